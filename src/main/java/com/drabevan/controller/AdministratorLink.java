package com.drabevan.controller;

import com.drabevan.controller.orb.CStyle;
import com.drabevan.controller.orb.ControllerModule.Admin;
import com.drabevan.controller.orb.ControllerModule.ControllerException;

/**
 *
 * <p>Description: This is the linkage to the admin object obtained from the
 * connection. The Manager class performs operation despatching by opcode.
 */
public class AdministratorLink extends Manager
  {
  /**
   * The admin link is taken from conn once, in the constructor. conn must already be logged on at
   * that point; otherwise admin is null and every despatch fails with a NullPointerException.
   */
  private OperatorLink oper = null;
  private Admin admin = null;
  private JSConnection conn = null;

  /**
   * AdministratorLink constructor.
   * @param conn JSConnection - link to our connection helper class
   * @param oper OperatorLink - link to our Operator equivilant class
   */
  public AdministratorLink( JSConnection conn, OperatorLink oper )
    {
    this.oper = oper;
    this.conn = conn;

    // Create the admin object from the connection class
    admin = conn.getAdmin();
    }

  /**
   * Despatch a set method call that takes no parameter using the operator
   * opcode.
   * @param op int - the opcode to despatch
   */
  public void despatchSet( int op ) throws ManagerException
    {
    // Any opcode other than 54 or 64 is silently ignored.
    try
      {
      switch( op )
        {
        case Manager.CLEARAUDIT:
          admin.clearAudit();
          break;

        case Manager.CLEARLOG:
          admin.clearLog();
          break;

        default:
        }
      }

    catch( ControllerException e )
      {
      // The error text and number are copied unchanged, so callers only need to handle
      // ManagerException.
      throw new ManagerException( e.errorText, e.errorNum );
      }
    }

  /**
   * Despatch an operator set command given a single casted object parameter
   * and the operator opcode
   * @param add Object to convert into target java type
   * @param op int - the opcode to despatch
   */
  public void despatchSet( Object add, int op ) throws ManagerException
    {
    // The opcode fixes what add must be: Short, Boolean, Integer or String, as each cast below
    // shows. A wrong wrapper type or a null add throws ClassCastException or NullPointerException,
    // and these are not converted to ManagerException.
    try
      {
      switch( op )
        {
        case Manager.SHUTDOWN:
          admin.shutdownServer( ((Short)add).shortValue() );
          break;

        case Manager.LISTENPORT:
          admin.setBindPort( ((Short)add).shortValue() );
          break;

        case Manager.BINDTYPE:
          admin.setBindType( ((Short)add).shortValue() );
          break;

        case Manager.CLIENTRETRIES:
          admin.setClientRetries( ((Short)add).shortValue() );
          break;

        case Manager.CORBADEBUG:
          admin.setCorbaDebug( ((Short)add).shortValue() );
          break;

        case Manager.AUDITLEVEL:
          admin.setAuditLevel( ((Short)add).shortValue() );
          break;

        case Manager.LOGLEVEL:
          admin.setLogLevel( ((Short)add).shortValue() );
          break;

        case Manager.BROKENCONNECTIONTIMEOUT:
          admin.setBrokenConnectionTimeout( ((Short)add).shortValue() );
          break;

        case Manager.TEXTDELIMETER:
          admin.setTextExportSeparator( ((Short)add).shortValue() );
          break;

        case Manager.EOLDELIMETER:
          admin.setEOLSeparator( ((Short)add).shortValue() );
          break;

        case Manager.BOOKPERMISSION:
          admin.setBookPublicPermissions( ((Short)add).shortValue() );
          break;

        case Manager.BOOKSHEETCOUNT:
          admin.setBookSheetCount( ((Short)add).shortValue() );
          break;

        case Manager.CELLTRACKDURATION:
          admin.setCellTrackingDuration( ((Short)add).shortValue() );
          
          break;

        case Manager.CELLTRACKMODE:
          admin.setCellUpdateTrackingMode( ((Short)add).shortValue() );
          break;

        ///////////////// SHORT VALUES SHORT VALUES ////////////////////
        ///////////////////////////////////////////////////////////////
        ///////////////////////////////////////////////////////////////
        /////////////////// BOOLEAN VALUES BOOLEAN VALUES ///////////////
        case Manager.STARTUPAUDIT:
          admin.enableAuditOnStart( ((Boolean)add).booleanValue() );
          break;

        case Manager.CLEARSTARTUPAUDIT:
          admin.enableClearAuditOnStart( ((Boolean)add).booleanValue() );
          break;

        case Manager.CLEARSTARTUPLOG:
          admin.enableClearLogOnStart( ((Boolean)add).booleanValue() );
          break;

        case Manager.STARTUPLOG:
          admin.enableLoggingOnStart( ((Boolean)add).booleanValue() );
          break;

        case Manager.ISLOG:
          admin.enableLogging( ((Boolean)add).booleanValue() );
          break;

        case Manager.STARTUPSERVICE:
          admin.enableServiceOnStartup( ((Boolean)add).booleanValue() );
          break;

        case Manager.ISAUDIT:
          admin.enableAuditing( ((Boolean)add).booleanValue() );
          break;

        case Manager.FORMULABAR:
          admin.enableShowFormulaBar( ((Boolean)add).booleanValue() );
          break;

        case Manager.FORMATBAR:
          admin.enableShowFormatBar( ((Boolean)add).booleanValue() );
          break;

        case Manager.STATUSBAR:
          admin.enableShowStatusBar( ((Boolean)add).booleanValue() );
          break;

        case Manager.CELLREFERENCE:
          admin.enableCartesianHeadingFormat( ((Boolean)add).booleanValue() );
          break;

        //////////////// BOOLEAN VALUES BOOLEAN VALUES ///////////////////
        ///////////////////////////////////////////////////////////////////
        ///////////////////////////////////////////////////////////////////
        /////////////////// INTEGER VALUES INTEGER VALUES /////////////////
        case Manager.CELLTRACKUPCOLOR:
          admin.setCellTrackingUpColor( ((Integer)add).intValue() );
          break;

        case Manager.CELLTRACKDOWNCOLOR:
          admin.setCellTrackingDownColor( ((Integer)add).intValue() );
          break;

        //////////////// INTEGER VALUES INTEGER VALUES ///////////////////
        ///////////////////////////////////////////////////////////////////
        ///////////////////////////////////////////////////////////////////
        case Manager.CONFIGPATH:
          admin.setConfigDirPath( (String)add );
          break;

        case Manager.ROLLOVERYEAR:
          admin.setRolloverYear( ((Short)add).shortValue() );
          break;

        case Manager.KILLALLCLIENTS:
          admin.terminateAllClients( ((Short)add).shortValue() );
          break;

        case Manager.LOGPATH:
          admin.setLogPath( (String)add );
          break;

        case Manager.AUDITPATH:
          admin.setAuditPath( (String)add );
          break;

        case Manager.IORFILE:
          admin.setIORFile( (String)add );
          break;

        // Opcode 70 has to stay listed even though it does nothing; removing it would send it to
        // default and make it throw "No such method".
        case Manager.REFRESHCOUNT:
          // accepted but nothing is set
          break;

        case Manager.SERVERNAME:
          admin.setServerName( (String)add );
          break;

        case Manager.SERVICEPORT:
          admin.setServicePort( ((Short)add).shortValue() );
          break;

        case Manager.NEWGROUP:
          admin.addGroup( ((String)add) );
          break;

        case Manager.DELGROUP:
          admin.deleteGroup( ((String)add) );
          break;

        case Manager.DELUSER:
          admin.deleteUser( ((String)add) );
          break;

        default:
          // Only this overload rejects an unknown opcode. The no-argument and multi-argument
          // overloads let an unknown opcode fall through to an empty default, so nothing happens
          // and no error is raised.
          throw new ManagerException( "No such method" );
        }
      }

    catch( ControllerException e )
      {
      throw new ManagerException( e.errorText, e.errorNum );
      }
    }

  /**
   * Despatch a operator set command given a pair of casted object parameters
   * and an opcode.
   * @param add Object to convert into target java type
   * @param add1 Object to convert
   * @param op int - the opcode to despatch
   */
  public void despatchSet( Object add, Object add1, int op )
    throws ManagerException
    {
    try
      {
      switch( op )
        {
        case Manager.KILLSQL:
          // add arrives as a Long but the interface takes an int, so intValue() keeps only the low
          // 32 bits; for example 4294967297L becomes 1.
          admin.terminateDBConnection( ((Long)add).intValue() );
          break;

        case Manager.KILLCLIENT:
          admin.terminateClient( ((Long)add).intValue(),
            ((Short)add1).shortValue() );
          break;

        case Manager.BOOKSTYLE:
          admin.setBookTemplateStyle( (CStyle)add,
            ((Integer)add1).intValue() );
          break;

        case Manager.USERPASSWORD:
          admin.setUserPassword( (String)add, (String)add1 );
          break;

        default:
        }
      }

    catch( ControllerException e )
      {
      throw new ManagerException( e.errorText, e.errorNum );
      }
    }

  /**
   * Despatch a operator set command given a casted object parameter, a casted
   * object parameter array and an opcode.
   * @param add Object to convert into target java type
   * @param add1 Object array to convert
   * @param op int - the opcode to despatch
   */
  public void despatchSet( Object add, Object[] add1, int op )
    throws ManagerException
    {
    try
      {
      switch( op )
        {
        case Manager.SETGROUP:
          // add1 must really be a String[]. An Object[] that merely holds strings fails this cast.
          admin.setGroup( ((String)add), ((String[])add1) );
          break;

        default:
        }
      }

    catch( ControllerException e )
      {
      throw new ManagerException( e.errorText, e.errorNum );
      }
    }

  /**
   * Despatch a operator set command given three casted object parameters
   * and an opcode.
   * @param add Object to convert into target java type
   * @param add1 Object to convert
   * @param add2 Object to convert
   * @param op int - the opcode to despatch
   */
  public void despatchSet( Object add, Object add1, Object add2, int op )
    throws ManagerException
    {
    try
      {
      switch( op )
        {
        case Manager.NEWUSER:
          admin.addUser( ((String)add), ((String)add1),
            ((String)add2) );
          break;

        default:
        }
      }

    catch( ControllerException e )
      {
      throw new ManagerException( e.errorText, e.errorNum );
      }
    }

  /**
   * Despatch a operator get command given an opcode.
   * @param op int - the opcode to despatch
   */
  public Object despatchGet( int op ) throws ManagerException
    {
    // Reads are not dispatched here. Every get goes through the operator link, so get opcodes use
    // the operator's numbering.
    return oper.despatchGet( op );
    }
  }
