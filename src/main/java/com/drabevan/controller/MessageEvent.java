/*
 * Event carrying a message id, the text, the sending user and the connection id as a string, with
 * getters and no setters. MsgObserver builds one for each incoming message and uses the text as
 * the event source.
 */
package com.drabevan.controller;

import java.util.EventObject;

/*
 * This class represents a message Event fired by OperatorLink.
 */
public class MessageEvent extends EventObject{
   
	//Private Members..............
    private int id;
    private String msg;
    private String user;
	private String connId;
    
    //Constants
    public static final int CLIENT_MSG = 0;
    
    //Constructor
    public MessageEvent(Object src , int id, String msg, String user, String connId) {
		  super(src);
	      this.id = id;
    	  this.msg = msg;
    	  this.user = user;
    	  this.connId = connId;
    }
    
    public int getId() {
		return id;
	}
    
    public String getMessage(){
    	return msg;
    }
    
    public String getUser(){
    	return user;
    }
    
    public String getConnectionID(){
    	return connId;
    }
}
