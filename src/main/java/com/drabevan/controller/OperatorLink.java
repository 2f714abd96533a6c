/*
 * Wraps the Operator object taken from a JSConnection and forwards administration calls to it,
 * turning a ControllerException into a ManagerException with the same text and number. The
 * despatch overloads pick the Operator call from a Manager command code, with one overload per
 * argument count. Unknown codes fall through: the setters do nothing and the getters return the
 * string "NULL", except the array getter, which returns null. Message events from MsgObserver
 * reach registered listeners through fireEvent; addObserver is the only call that passes
 * ControllerException through unconverted.
 */
package com.drabevan.controller;

import com.drabevan.controller.orb.ControllerModule.AuditInfo;
import com.drabevan.controller.orb.ControllerModule.AuditStruct;
import com.drabevan.controller.orb.ControllerModule.BookStruct;
import com.drabevan.controller.orb.ControllerModule.BookTemplateInfo;
import com.drabevan.controller.orb.ControllerModule.CObsManager;
import com.drabevan.controller.orb.ControllerModule.ClientPrefs;
import com.drabevan.controller.orb.ControllerModule.ConnStruct;
import com.drabevan.controller.orb.ControllerModule.ControllerException;
import com.drabevan.controller.orb.ControllerModule.DBStruct;
import com.drabevan.controller.orb.ControllerModule.LicenseInfo;
import com.drabevan.controller.orb.ControllerModule.LogInfo;
import com.drabevan.controller.orb.ControllerModule.MessageObserver;
import com.drabevan.controller.orb.ControllerModule.ObsStruct;
import com.drabevan.controller.orb.ControllerModule.Operator;
import com.drabevan.controller.orb.ControllerModule.ServerInfo;
import com.drabevan.controller.orb.ControllerModule.UserAudit;
import com.drabevan.controller.orb.FileInfo;

import java.util.Vector;

import org.omg.CORBA.IntHolder;

public class OperatorLink {
    /**
     * Taken once from the connection in the constructor; every forwarding method calls this
     * reference.
     */
    private Operator op = null;

    private JSConnection conn = null;
    /**
     * A listener added twice sits in the Vector twice and reads each event twice; removeElement
     * takes out only the first occurrence.
     */
    private Vector listeners = new Vector();

    public OperatorLink(JSConnection conn) {
        this.conn = conn;
        this.op = this.conn.getOperator();
    }

    public void addMessageListener(MessageListener pdl) {
        listeners.addElement(pdl);
    }

    public void removeMessageListener(MessageListener pdl) {
        listeners.removeElement(pdl);
    }

    /*
     * This method is called from MsgObserver to report
     * any message from the Orb Client.
     */
    public void fireEvent (MessageEvent mev) {
        MessageListener p;
		// Both switch branches call read, so every registered listener gets every event whatever
		// its id.
		for (int i=0; i< listeners.size(); i++) {
            p = (MessageListener)listeners.elementAt(i);
            switch (mev.getId()) {
                case MessageEvent.CLIENT_MSG:
					 p.read(mev);
					 break;
				default:
                     p.read(mev);
            }
        }
    }

    //Methods forwarded to Operator
    public FileInfo[] getFileList (int type, String path, String filter)
            throws ManagerException {
        try {
            return op.getFileList (type, path, filter);
        } catch (ControllerException ce) {
            throw new ManagerException (ce.errorText, ce.errorNum);
        }
    }

    public ConnStruct[] getUsersForBookList(long sheetid) throws ManagerException{
        try {
            // The long id is narrowed to int, which keeps only the low 32 bits: 4294967297L
            // becomes 1.
            return op.getUsersForBook((int)sheetid);
        } catch (ControllerException ce) {
            throw new ManagerException (ce.errorText, ce.errorNum);
        }
    }
        // Obtain the available Books registered on the Server side
    public BookStruct[] getBookList(int type) throws ManagerException{
        try {
            return op.getBookList(type);
        } catch (ControllerException ce) {
            throw new ManagerException (ce.errorText, ce.errorNum);
        }
    }

    public DBStruct[] getDBConnectionList() throws ManagerException{
        try {
            return op.getDBConnectionList();
        } catch (ControllerException ce) {
            throw new ManagerException (ce.errorText, ce.errorNum);
        }
    }
    
    public BookStruct[] getOpenBookList() throws ManagerException{
        try {
            return op.getOpenBookList();
        } catch (ControllerException ce) {
            throw new ManagerException (ce.errorText, ce.errorNum);
        }
    }

    public AuditInfo getAuditInfo() throws ManagerException{
        try {
            return op.getAuditInfo();
        } catch (ControllerException ce) {
            throw new ManagerException (ce.errorText, ce.errorNum);
        }
    }

    public LogInfo getLogInfo() throws ManagerException{
        try {
            return op.getLogInfo();
        } catch (ControllerException ce) {
            throw new ManagerException (ce.errorText, ce.errorNum);
        }
    }

    public LicenseInfo getLicenseInfo() throws ManagerException{
        try {
            return op.getLicenseInfo();
        } catch (ControllerException ce) {
            throw new ManagerException (ce.errorText, ce.errorNum);
        }
    }

    public BookTemplateInfo getBookTemplateStyle() throws ManagerException{
        try {
            return op.getBookTemplateStyle();
        } catch (ControllerException ce) {
            throw new ManagerException (ce.errorText, ce.errorNum);
        }
    }

    public ClientPrefs getClientPrefs() throws ManagerException{
        try {
            return op.getClientPrefs();
        } catch (ControllerException ce) {
            throw new ManagerException (ce.errorText, ce.errorNum);
        }
    }

    public ServerInfo getServerInfo() throws ManagerException{
        try {
            return op.getServerDetails();
        } catch (ControllerException ce) {
            throw new ManagerException (ce.errorText, ce.errorNum);
        }
    }

    public ConnStruct[] getConnectionList() throws ManagerException{
        try {
            return op.getConnectionList();
        } catch (ControllerException ce) {
            throw new ManagerException (ce.errorText, ce.errorNum);
        }
    }

    public ObsStruct[] getObserverList(long connID, String user)
                   throws ManagerException{
        try {
            // The connection id is narrowed to int the same way as in getUsersForBookList.
            return op.getObservers((int)connID, user);
        } catch (ControllerException ce) {
            throw new ManagerException (ce.errorText, ce.errorNum);
        }
    }

    /**
     * Only BROADCASTMSG does anything, and it sends o.toString(), so o must not be null; other
     * codes return without any call or error.
     */
    public void despatchSet(Object o, int CMD) throws ManagerException{
        try{
            switch(CMD){
                case Manager.BROADCASTMSG:
						op.broadcastMessage(o.toString());
						break;
                default:
            }
        }catch (ControllerException ce) {
                throw new ManagerException (ce.errorText, ce.errorNum);
        }
    }


    public void despatchSet(Object obj1, Object obj2, int CMD) throws ManagerException{
        try{
            switch(CMD){
                case Manager.SENDMSG:
						// obj1 must be a Long, and passing an Integer throws ClassCastException;
						// its value is narrowed to the int connection id and obj2's text is the
						// message.
						op.sendMessage(((Long)obj1).intValue(), obj2.toString());
						break;
                default:
            }
        }catch (ControllerException ce) {
                throw new ManagerException (ce.errorText, ce.errorNum);
        }
    }

    public Object despatchGet(int CMD) throws ManagerException{
        try{
            switch(CMD){
                case Manager.CONNECTIONCOUNT:
                        // The count is boxed so that it fits the Object return, and callers must
                        // cast it back; an unrecognized code yields the string "NULL" rather than
                        // null.
                        return new Integer(op.getConnectionCount());
                case Manager.LICENSE:
                        return op.getLicenseFile();
			 	case Manager.USERDIRPATH:
                        return op.getUserDirPath();
                case Manager.CONFIGPATH:
                        return op.getConfigDirPath();
                default:
                    return "NULL";
            }
        }catch (ControllerException ce) {
                throw new ManagerException (ce.errorText, ce.errorNum);
        }
    }

// -----To be returned as arrays------------------------
    public Object[]	despatchGet(Object obj, int CMD) throws ManagerException{

        // obj is read as a String for the two membership lookups and as a UserAudit for
        // AUDITUSEREVENT, and the other codes ignore it; an unrecognized code returns null, unlike
        // the other getters.
        try{
            switch(CMD){
                case Manager.USERLIST:
					return op.getUserList();
                case Manager.GROUPLIST:
					return op.getGroupList();
                case Manager.GROUPSUSERLIST:
					return op.getUsersInGroup( (String) obj);
				case Manager.USERSGROUPLIST:
					return op.getUserGroupList((String) obj);
			    case Manager.AUDITUSERLIST:
					return op.viewAuditUsers();
			    case Manager.AUDITUSEREVENT:
					return op.viewUserAudit((UserAudit) obj);
                default:
					return null;
            }
        }catch (ControllerException ce) {
                throw new ManagerException (ce.errorText, ce.errorNum);
        }
    }

// -----To be returned as String -------------------
    public Object despatchGet(Object obj1, Object obj2, int CMD) throws ManagerException{

        try{

            switch(CMD){
                case Manager.USERDIRPATH:
					// The same USERDIRPATH code as the no-argument getter, but here obj1 is a user
					// name and the per-user path comes back; obj2 is not read.
					return op.getUserPath( (String) obj1);
				default:
					return "NULL";
            }
        }catch (ControllerException ce) {
                throw new ManagerException (ce.errorText, ce.errorNum);
        }
    }
// -----To be returned as Objects -------------------
    public CObsManager addObserver(MessageObserver obs) throws ControllerException{
		 // ControllerException is passed to the caller unchanged here, unlike every other
		 // forwarding method.
		 return op.addObserver(obs);
    }
// To be returned as String.
    public Object despatchGet(Object obj1, Object obj2, Object obj3, int CMD) throws ManagerException{
        try{
            switch(CMD){
                case Manager.VIEWLOG:
					// obj1 and obj2 must be Integers and obj3 an IntHolder, the CORBA
					// out-parameter holder that the call can fill alongside its return value.
					return op.viewLog( (Integer)  obj1, (Integer) obj2, (IntHolder) obj3);
				default:
					return "NULL";
            }
        }catch (ControllerException ce) {
                throw new ManagerException (ce.errorText, ce.errorNum);
        }
    }
}
