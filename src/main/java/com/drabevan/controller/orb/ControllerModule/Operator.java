/*
 * Declares the remote operations a controller client can call through an object reference. These
 * cover listing files, books, connections, database connections, observers, users and groups, and
 * sending messages to one connection or to all. Others read server, audit, log, template,
 * preference, separator and license details. Because the interface extends org.omg.CORBA.Object,
 * OperatorHelper can narrow and bind references of this type. Every operation except _deref
 * declares ControllerException, which callers must handle.
 */
package com.drabevan.controller.orb.ControllerModule;

import com.drabevan.controller.orb.FileInfo;

import org.omg.CORBA.IntHolder;

public interface Operator  extends org.omg.CORBA.Object  
{
    public static final int TYPE_FOLDER = 2;
    public static final int TYPE_FILE = 1;
    public abstract CObsManager addObserver(MessageObserver msgObserver)  throws ControllerException;
    public abstract FileInfo[] getFileList(int type, String folder, String pattern)  throws ControllerException;
    public abstract BookStruct[] getOpenBookList()  throws ControllerException;
    public abstract ConnStruct[] getUsersForBook(int bookId)  throws ControllerException;
    public abstract DBStruct[] getDBConnectionList()  throws ControllerException;
    public abstract ConnStruct[] getConnectionList()  throws ControllerException;
    public abstract BookStruct[] getBookList(int bookId)  throws ControllerException;
    /**
     * Observers are looked up by book id and sheet name and come back in the same ObsStruct[]
     * shape that ObsListHelper marshals.
     */
    public abstract ObsStruct[] getObservers(int bookId, java.lang.String sheetName)  throws ControllerException;
    public abstract CObsStruct[] getChartObservers(int bookId, java.lang.String sheetName)  throws ControllerException;
    public abstract void sendMessage(int connId, java.lang.String text)  throws ControllerException;
    public abstract void broadcastMessage(java.lang.String text)  throws ControllerException;
    /**
     * Several counts and settings come back as short, the Java form of IDL short, so their values
     * lie between -32768 and 32767.
     */
    public abstract short getConnectionCount()  throws ControllerException;
    public abstract java.lang.String getConfigDirPath()  throws ControllerException;
    public abstract java.lang.String getUserDirPath()  throws ControllerException;
    public abstract String[] getUserList()  throws ControllerException;
    public abstract String[] getGroupList()  throws ControllerException;
    public abstract String[] getUsersInGroup(String g)  throws ControllerException;
    public abstract java.lang.String[] getUserGroupList(java.lang.String user)  throws ControllerException;
    public abstract java.lang.String getUserPath(java.lang.String user)  throws ControllerException;
    public abstract ServerInfo getServerDetails()  throws ControllerException;
    public abstract short getCorbaDebugLevel()  throws ControllerException;
    public abstract AuditInfo getAuditInfo()  throws ControllerException;
    public abstract UserAudit[] viewAuditUsers()  throws ControllerException;
    public abstract AuditStruct[] viewUserAudit(UserAudit user)  throws ControllerException;
    public abstract LogInfo getLogInfo()  throws ControllerException;
    /**
     * totalLines is an out parameter: the caller passes an IntHolder and reads its value after the
     * call, alongside the returned text for the requested lines and offset.
     */
    public abstract java.lang.String viewLog(int lines, int offset, IntHolder totalLines)  throws ControllerException;
    public abstract BookTemplateInfo getBookTemplateStyle()  throws ControllerException;
    public abstract ClientPrefs getClientPrefs()  throws ControllerException;
    public abstract short getTextExportSeparator()  throws ControllerException;
    public abstract short getEOLSeparator()  throws ControllerException;
    public abstract LicenseInfo getLicenseInfo()  throws ControllerException;
    public abstract java.lang.String getLicenseFile()  throws ControllerException;
    /**
     * _deref is the only member that declares no ControllerException, and it returns a plain Java
     * object rather than a CORBA type.
     */
    public abstract java.lang.Object _deref();
}
