/*
 * Stand-in for the JSheet server's administration objects (part of the server stand-in in
 * stubs/): servant base for ControllerModule::Admin. It reads each request's
 * arguments, calls the method of the same name and writes the result, or the
 * ControllerException it raised.
 */
package jsheetserver.admin;

import com.drabevan.controller.orb.ControllerModule.*;

public abstract class _AdminImplBase extends org.omg.CORBA.portable.ObjectImpl
                implements com.drabevan.controller.orb.ControllerModule.Admin, org.omg.CORBA.portable.InvokeHandler
{
  // Constructors
  public _AdminImplBase ()
  {
  }

  private static java.util.Map<String,Integer> _methods = new java.util.HashMap<String,Integer> ();
  static
  {
    _methods.put ("shutdownServer", 0);
    _methods.put ("terminateClient", 1);
    _methods.put ("terminateAllClients", 2);
    _methods.put ("terminateDBConnection", 3);
    _methods.put ("addUser", 4);
    _methods.put ("deleteUser", 5);
    _methods.put ("addGroup", 6);
    _methods.put ("deleteGroup", 7);
    _methods.put ("setGroup", 8);
    _methods.put ("addGroupUser", 9);
    _methods.put ("removeGroupUser", 10);
    _methods.put ("setUserPassword", 11);
    _methods.put ("setUserDirPath", 12);
    _methods.put ("setConfigDirPath", 13);
    _methods.put ("setServerPreferences", 14);
    _methods.put ("setBindType", 15);
    _methods.put ("setServerName", 16);
    _methods.put ("setServicePort", 17);
    _methods.put ("setBindPort", 18);
    _methods.put ("setIORFile", 19);
    _methods.put ("enableServiceOnStartup", 20);
    _methods.put ("setClientRetries", 21);
    _methods.put ("setCorbaDebug", 22);
    _methods.put ("setLogLevel", 23);
    _methods.put ("setLogPath", 24);
    _methods.put ("enableLogging", 25);
    _methods.put ("enableLoggingOnStart", 26);
    _methods.put ("enableClearLogOnStart", 27);
    _methods.put ("clearLog", 28);
    _methods.put ("setAuditLevel", 29);
    _methods.put ("setAuditPath", 30);
    _methods.put ("enableAuditing", 31);
    _methods.put ("enableAuditOnStart", 32);
    _methods.put ("enableClearAuditOnStart", 33);
    _methods.put ("clearAudit", 34);
    _methods.put ("setBookPublicPermissions", 35);
    _methods.put ("setBookSheetCount", 36);
    _methods.put ("setBookTemplateStyle", 37);
    _methods.put ("enableShowFormatBar", 38);
    _methods.put ("enableShowFormulaBar", 39);
    _methods.put ("enableShowStatusBar", 40);
    _methods.put ("setCellUpdateTrackingMode", 41);
    _methods.put ("setCellTrackingUpColor", 42);
    _methods.put ("setCellTrackingDownColor", 43);
    _methods.put ("setCellTrackingDuration", 44);
    _methods.put ("setRolloverYear", 45);
    _methods.put ("setBrokenConnectionTimeout", 46);
    _methods.put ("enableCartesianHeadingFormat", 47);
    _methods.put ("setTextExportSeparator", 48);
    _methods.put ("setEOLSeparator", 49);
  }

  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    java.lang.Integer __method = _methods.get($method);
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {
       case 0:  // Admin/shutdownServer
       {
         try {
           short shutdown_flag = in.read_short ();
           this.shutdownServer (shutdown_flag);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 1:  // Admin/terminateClient
       {
         try {
           int clientId = in.read_long ();
           short mode = in.read_short ();
           this.terminateClient (clientId, mode);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 2:  // Admin/terminateAllClients
       {
         try {
           short mode = in.read_short ();
           this.terminateAllClients (mode);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 3:  // Admin/terminateDBConnection
       {
         try {
           int clientId = in.read_long ();
           this.terminateDBConnection (clientId);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 4:  // Admin/addUser
       {
         try {
           String personName = in.read_string ();
           String password = in.read_string ();
           String userDirPath = in.read_string ();
           this.addUser (personName, password, userDirPath);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 5:  // Admin/deleteUser
       {
         try {
           String personName = in.read_string ();
           this.deleteUser (personName);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 6:  // Admin/addGroup
       {
         try {
           String groupName = in.read_string ();
           this.addGroup (groupName);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 7:  // Admin/deleteGroup
       {
         try {
           String groupName = in.read_string ();
           this.deleteGroup (groupName);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 8:  // Admin/setGroup
       {
         try {
           String personName = in.read_string ();
           String[] newGroupNames = org.omg.CORBA.StringSeqHelper.read (in);
           this.setGroup (personName, newGroupNames);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 9:  // Admin/addGroupUser
       {
         try {
           String personName = in.read_string ();
           String groupToJoin = in.read_string ();
           this.addGroupUser (personName, groupToJoin);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 10:  // Admin/removeGroupUser
       {
         try {
           String personName = in.read_string ();
           String groupToLeave = in.read_string ();
           this.removeGroupUser (personName, groupToLeave);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 11:  // Admin/setUserPassword
       {
         try {
           String personName = in.read_string ();
           String password = in.read_string ();
           this.setUserPassword (personName, password);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 12:  // Admin/setUserDirPath
       {
         try {
           String userDirPath = in.read_string ();
           this.setUserDirPath (userDirPath);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 13:  // Admin/setConfigDirPath
       {
         try {
           String configDirPath = in.read_string ();
           this.setConfigDirPath (configDirPath);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 14:  // Admin/setServerPreferences
       {
         try {
           ServerInfo serverInfo = ServerInfoHelper.read (in);
           this.setServerPreferences (serverInfo);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 15:  // Admin/setBindType
       {
         try {
           short bindType = in.read_short ();
           this.setBindType (bindType);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 16:  // Admin/setServerName
       {
         try {
           String serverName = in.read_string ();
           this.setServerName (serverName);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 17:  // Admin/setServicePort
       {
         try {
           short nsPort = in.read_short ();
           this.setServicePort (nsPort);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 18:  // Admin/setBindPort
       {
         try {
           short manualBind = in.read_short ();
           this.setBindPort (manualBind);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 19:  // Admin/setIORFile
       {
         try {
           String iorFile = in.read_string ();
           this.setIORFile (iorFile);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 20:  // Admin/enableServiceOnStartup
       {
         try {
           boolean serviceOnStartup = in.read_boolean ();
           this.enableServiceOnStartup (serviceOnStartup);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 21:  // Admin/setClientRetries
       {
         try {
           short clientRetries = in.read_short ();
           this.setClientRetries (clientRetries);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 22:  // Admin/setCorbaDebug
       {
         try {
           short orbDebugFlag = in.read_short ();
           this.setCorbaDebug (orbDebugFlag);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 23:  // Admin/setLogLevel
       {
         try {
           short logLevel = in.read_short ();
           this.setLogLevel (logLevel);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 24:  // Admin/setLogPath
       {
         try {
           String logPath = in.read_string ();
           this.setLogPath (logPath);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 25:  // Admin/enableLogging
       {
         try {
           boolean enableLogging = in.read_boolean ();
           this.enableLogging (enableLogging);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 26:  // Admin/enableLoggingOnStart
       {
         try {
           boolean enableLogOnStart = in.read_boolean ();
           this.enableLoggingOnStart (enableLogOnStart);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 27:  // Admin/enableClearLogOnStart
       {
         try {
           boolean enableClearLogOnStart = in.read_boolean ();
           this.enableClearLogOnStart (enableClearLogOnStart);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 28:  // Admin/clearLog
       {
         try {
           this.clearLog ();
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 29:  // Admin/setAuditLevel
       {
         try {
           short auditLevel = in.read_short ();
           this.setAuditLevel (auditLevel);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 30:  // Admin/setAuditPath
       {
         try {
           String audilPath = in.read_string ();
           this.setAuditPath (audilPath);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 31:  // Admin/enableAuditing
       {
         try {
           boolean enableAudit = in.read_boolean ();
           this.enableAuditing (enableAudit);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 32:  // Admin/enableAuditOnStart
       {
         try {
           boolean enableAuditOnStart = in.read_boolean ();
           this.enableAuditOnStart (enableAuditOnStart);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 33:  // Admin/enableClearAuditOnStart
       {
         try {
           boolean enableClearAuditOnStart = in.read_boolean ();
           this.enableClearAuditOnStart (enableClearAuditOnStart);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 34:  // Admin/clearAudit
       {
         try {
           this.clearAudit ();
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 35:  // Admin/setBookPublicPermissions
       {
         try {
           short permission = in.read_short ();
           this.setBookPublicPermissions (permission);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 36:  // Admin/setBookSheetCount
       {
         try {
           short sheetCount = in.read_short ();
           this.setBookSheetCount (sheetCount);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 37:  // Admin/setBookTemplateStyle
       {
         try {
           com.drabevan.controller.orb.CStyle cStyle = com.drabevan.controller.orb.CStyleHelper.read (in);
           int fontSize = in.read_long ();
           this.setBookTemplateStyle (cStyle, fontSize);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 38:  // Admin/enableShowFormatBar
       {
         try {
           boolean showFormatBar = in.read_boolean ();
           this.enableShowFormatBar (showFormatBar);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 39:  // Admin/enableShowFormulaBar
       {
         try {
           boolean showFormulaBar = in.read_boolean ();
           this.enableShowFormulaBar (showFormulaBar);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 40:  // Admin/enableShowStatusBar
       {
         try {
           boolean showStatusBar = in.read_boolean ();
           this.enableShowStatusBar (showStatusBar);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 41:  // Admin/setCellUpdateTrackingMode
       {
         try {
           short cellUpdateMode = in.read_short ();
           this.setCellUpdateTrackingMode (cellUpdateMode);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 42:  // Admin/setCellTrackingUpColor
       {
         try {
           int cellTrackingUp = in.read_long ();
           this.setCellTrackingUpColor (cellTrackingUp);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 43:  // Admin/setCellTrackingDownColor
       {
         try {
           int cellTrackingDown = in.read_long ();
           this.setCellTrackingDownColor (cellTrackingDown);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 44:  // Admin/setCellTrackingDuration
       {
         try {
           short duration = in.read_short ();
           this.setCellTrackingDuration (duration);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 45:  // Admin/setRolloverYear
       {
         try {
           short rollOverYear = in.read_short ();
           this.setRolloverYear (rollOverYear);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 46:  // Admin/setBrokenConnectionTimeout
       {
         try {
           short timeout = in.read_short ();
           this.setBrokenConnectionTimeout (timeout);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 47:  // Admin/enableCartesianHeadingFormat
       {
         try {
           boolean enableCartesianHeadingFormat = in.read_boolean ();
           this.enableCartesianHeadingFormat (enableCartesianHeadingFormat);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 48:  // Admin/setTextExportSeparator
       {
         try {
           short separator = in.read_short ();
           this.setTextExportSeparator (separator);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 49:  // Admin/setEOLSeparator
       {
         try {
           short separator = in.read_short ();
           this.setEOLSeparator (separator);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       default:
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:ControllerModule/Admin:1.0"};

  public String[] _ids ()
  {
    return __ids.clone ();
  }

  public java.lang.Object _deref ()
  {
    return this;
  }
} // class _AdminImplBase
