package com.drabevan.controller;

import com.drabevan.controller.orb.ControllerModule._MessageObserverImplBase;

/*
 * This class is notified of the Messages from Orb side.
 * And it fires an event through the OperatorLink.
 */
public final class MsgObserver extends _MessageObserverImplBase{

    	OperatorLink op;
		
    	public MsgObserver(OperatorLink op){
			this.op = op;
    	}
    	
    	//This method is called from the Client ORB
    	public void receiveMessage(String msg, String user, int connid){
			// The message text doubles as the event source, so a null message fails in the
			// EventObject constructor. connid is passed on as a decimal string.
			op.fireEvent(new MessageEvent(msg, MessageEvent.CLIENT_MSG, msg, user , Integer.toString(connid)));
        }
}
