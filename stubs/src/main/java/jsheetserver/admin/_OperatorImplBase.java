/*
 * Stand-in for the JSheet server's administration objects (part of the server stand-in in
 * stubs/): servant base for ControllerModule::Operator. It reads each request's
 * arguments, calls the method of the same name and writes the result, or the
 * ControllerException it raised.
 */
package jsheetserver.admin;

import com.drabevan.controller.orb.ControllerModule.*;

/**
 * Dispatches each incoming request by operation name across 32 operations. The static table maps
 * the name to a case number; that case reads the arguments from the input stream in the order they
 * were sent, calls the abstract method that a subclass supplies and writes the return value to the
 * reply. Each case wraps its call in a try, so a ControllerException becomes an exception reply
 * instead of a normal reply. viewLog also writes its totalLines out value after the returned text.
 * A name that is not in the table raises BAD_OPERATION, and _ids returns a copy of the shared id
 * array.
 */
public abstract class _OperatorImplBase extends org.omg.CORBA.portable.ObjectImpl
                implements com.drabevan.controller.orb.ControllerModule.Operator, org.omg.CORBA.portable.InvokeHandler
{
  // Constructors
  public _OperatorImplBase ()
  {
  }

  private static java.util.Map<String,Integer> _methods = new java.util.HashMap<String,Integer> ();
  static
  {
    _methods.put ("addObserver", 0);
    _methods.put ("getFileList", 1);
    _methods.put ("getOpenBookList", 2);
    _methods.put ("getUsersForBook", 3);
    _methods.put ("getDBConnectionList", 4);
    _methods.put ("getConnectionList", 5);
    _methods.put ("getBookList", 6);
    _methods.put ("getObservers", 7);
    _methods.put ("getChartObservers", 8);
    _methods.put ("sendMessage", 9);
    _methods.put ("broadcastMessage", 10);
    _methods.put ("getConnectionCount", 11);
    _methods.put ("getConfigDirPath", 12);
    _methods.put ("getUserDirPath", 13);
    _methods.put ("getUserList", 14);
    _methods.put ("getGroupList", 15);
    _methods.put ("getUsersInGroup", 16);
    _methods.put ("getUserGroupList", 17);
    _methods.put ("getUserPath", 18);
    _methods.put ("getServerDetails", 19);
    _methods.put ("getCorbaDebugLevel", 20);
    _methods.put ("getAuditInfo", 21);
    _methods.put ("viewAuditUsers", 22);
    _methods.put ("viewUserAudit", 23);
    _methods.put ("getLogInfo", 24);
    _methods.put ("viewLog", 25);
    _methods.put ("getBookTemplateStyle", 26);
    _methods.put ("getClientPrefs", 27);
    _methods.put ("getTextExportSeparator", 28);
    _methods.put ("getEOLSeparator", 29);
    _methods.put ("getLicenseInfo", 30);
    _methods.put ("getLicenseFile", 31);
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
       case 0:  // Operator/addObserver
       {
         try {
           MessageObserver msgObserver = MessageObserverHelper.read (in);
           CObsManager $result = this.addObserver (msgObserver);
           out = $rh.createReply();
           CObsManagerHelper.write (out, $result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 1:  // Operator/getFileList
       {
         try {
           int type = in.read_long ();
           String folder = in.read_string ();
           String pattern = in.read_string ();
           com.drabevan.controller.orb.FileInfo[] $result = this.getFileList (type, folder, pattern);
           out = $rh.createReply();
           com.drabevan.controller.orb.FileInfoListHelper.write (out, $result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 2:  // Operator/getOpenBookList
       {
         try {
           BookStruct[] $result = this.getOpenBookList ();
           out = $rh.createReply();
           BookListHelper.write (out, $result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 3:  // Operator/getUsersForBook
       {
         try {
           int bookId = in.read_long ();
           ConnStruct[] $result = this.getUsersForBook (bookId);
           out = $rh.createReply();
           ConnListHelper.write (out, $result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 4:  // Operator/getDBConnectionList
       {
         try {
           DBStruct[] $result = this.getDBConnectionList ();
           out = $rh.createReply();
           DBListHelper.write (out, $result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 5:  // Operator/getConnectionList
       {
         try {
           ConnStruct[] $result = this.getConnectionList ();
           out = $rh.createReply();
           ConnListHelper.write (out, $result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 6:  // Operator/getBookList
       {
         try {
           int bookId = in.read_long ();
           BookStruct[] $result = this.getBookList (bookId);
           out = $rh.createReply();
           BookListHelper.write (out, $result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 7:  // Operator/getObservers
       {
         try {
           int bookId = in.read_long ();
           String sheetName = in.read_string ();
           ObsStruct[] $result = this.getObservers (bookId, sheetName);
           out = $rh.createReply();
           ObsListHelper.write (out, $result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 8:  // Operator/getChartObservers
       {
         try {
           int bookId = in.read_long ();
           String sheetName = in.read_string ();
           CObsStruct[] $result = this.getChartObservers (bookId, sheetName);
           out = $rh.createReply();
           CObsListHelper.write (out, $result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 9:  // Operator/sendMessage
       {
         try {
           int connId = in.read_long ();
           String text = in.read_string ();
           this.sendMessage (connId, text);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 10:  // Operator/broadcastMessage
       {
         try {
           String text = in.read_string ();
           this.broadcastMessage (text);
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 11:  // Operator/getConnectionCount
       {
         try {
           short $result = this.getConnectionCount ();
           out = $rh.createReply();
           out.write_short ($result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 12:  // Operator/getConfigDirPath
       {
         try {
           String $result = this.getConfigDirPath ();
           out = $rh.createReply();
           out.write_string ($result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 13:  // Operator/getUserDirPath
       {
         try {
           String $result = this.getUserDirPath ();
           out = $rh.createReply();
           out.write_string ($result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 14:  // Operator/getUserList
       {
         try {
           String[] $result = this.getUserList ();
           out = $rh.createReply();
           org.omg.CORBA.StringSeqHelper.write (out, $result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 15:  // Operator/getGroupList
       {
         try {
           String[] $result = this.getGroupList ();
           out = $rh.createReply();
           org.omg.CORBA.StringSeqHelper.write (out, $result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 16:  // Operator/getUsersInGroup
       {
         try {
           String g = in.read_string ();
           String[] $result = this.getUsersInGroup (g);
           out = $rh.createReply();
           org.omg.CORBA.StringSeqHelper.write (out, $result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 17:  // Operator/getUserGroupList
       {
         try {
           String user = in.read_string ();
           String[] $result = this.getUserGroupList (user);
           out = $rh.createReply();
           org.omg.CORBA.StringSeqHelper.write (out, $result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 18:  // Operator/getUserPath
       {
         try {
           String user = in.read_string ();
           String $result = this.getUserPath (user);
           out = $rh.createReply();
           out.write_string ($result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 19:  // Operator/getServerDetails
       {
         try {
           ServerInfo $result = this.getServerDetails ();
           out = $rh.createReply();
           ServerInfoHelper.write (out, $result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 20:  // Operator/getCorbaDebugLevel
       {
         try {
           short $result = this.getCorbaDebugLevel ();
           out = $rh.createReply();
           out.write_short ($result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 21:  // Operator/getAuditInfo
       {
         try {
           AuditInfo $result = this.getAuditInfo ();
           out = $rh.createReply();
           AuditInfoHelper.write (out, $result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 22:  // Operator/viewAuditUsers
       {
         try {
           UserAudit[] $result = this.viewAuditUsers ();
           out = $rh.createReply();
           UserAuditArrayHelper.write (out, $result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 23:  // Operator/viewUserAudit
       {
         try {
           UserAudit user = UserAuditHelper.read (in);
           AuditStruct[] $result = this.viewUserAudit (user);
           out = $rh.createReply();
           AuditArrayHelper.write (out, $result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 24:  // Operator/getLogInfo
       {
         try {
           LogInfo $result = this.getLogInfo ();
           out = $rh.createReply();
           LogInfoHelper.write (out, $result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 25:  // Operator/viewLog
       {
         try {
           int lines = in.read_long ();
           int offset = in.read_long ();
           org.omg.CORBA.IntHolder totalLines = new org.omg.CORBA.IntHolder ();
           String $result = this.viewLog (lines, offset, totalLines);
           out = $rh.createReply();
           out.write_string ($result);
           out.write_long (totalLines.value);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 26:  // Operator/getBookTemplateStyle
       {
         try {
           BookTemplateInfo $result = this.getBookTemplateStyle ();
           out = $rh.createReply();
           BookTemplateInfoHelper.write (out, $result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 27:  // Operator/getClientPrefs
       {
         try {
           ClientPrefs $result = this.getClientPrefs ();
           out = $rh.createReply();
           ClientPrefsHelper.write (out, $result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 28:  // Operator/getTextExportSeparator
       {
         try {
           short $result = this.getTextExportSeparator ();
           out = $rh.createReply();
           out.write_short ($result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 29:  // Operator/getEOLSeparator
       {
         try {
           short $result = this.getEOLSeparator ();
           out = $rh.createReply();
           out.write_short ($result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 30:  // Operator/getLicenseInfo
       {
         try {
           LicenseInfo $result = this.getLicenseInfo ();
           out = $rh.createReply();
           LicenseInfoHelper.write (out, $result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 31:  // Operator/getLicenseFile
       {
         try {
           String $result = this.getLicenseFile ();
           out = $rh.createReply();
           out.write_string ($result);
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
    "IDL:ControllerModule/Operator:1.0"};

  public String[] _ids ()
  {
    return __ids.clone ();
  }

  public java.lang.Object _deref ()
  {
    return this;
  }
} // class _OperatorImplBase
