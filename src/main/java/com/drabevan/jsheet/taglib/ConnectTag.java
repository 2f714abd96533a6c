package com.drabevan.jsheet.taglib;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSClientSession;
import com.drabevan.jwc.jsheet.JSException;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

import org.apache.ecs.html.Applet;
import org.apache.ecs.html.Param;
import org.apache.ecs.html.Script;

/*****************************************************************************
 * ConnectTag -- The ConnectTag class implements the jsp tag "connect".
 *
 * <p>
 * The ConnectTag is used to establish a connection to a JSheet server, and
 * open or create a book (spreadsheet file). A ConnectTag cannot be nested
 * in another ConnectTag.
 *
 * <p>
 * The format of the connect tag is:
 * <br><code>&lt;jsheet:connect
 * <br>&nbsp;&nbsp;&nbsp;[name="name"]
 * <br>&nbsp;&nbsp;&nbsp;[loadbalance="true|false"]
 * <br>&nbsp;&nbsp;&nbsp;[host="host"]
 * <br>&nbsp;&nbsp;&nbsp;[port="port"]
 * <br>&nbsp;&nbsp;&nbsp;[user="user"]
 * <br>&nbsp;&nbsp;&nbsp;[password="pass"]
 * <br>&nbsp;&nbsp;&nbsp;[mode="batch|interactive|palm"]
 * <br>&nbsp;&nbsp;&nbsp;[javascriptexceptions="true|false"]
 * <br>&nbsp;&nbsp;&nbsp;[servlet="servlet"]
 * <br>&nbsp;&nbsp;&nbsp;[applet="applet"]
 * <br>&nbsp;&nbsp;&nbsp;[openbookname="book"]
 * <br>&nbsp;&nbsp;&nbsp;[bookpassword="password"]
 * <br>&nbsp;&nbsp;&nbsp;[newbookname="name"]
 * <br>&nbsp;&nbsp;&nbsp;[templatename="name"]
 * <br>&nbsp;&nbsp;&nbsp;[shared="true|false"]
 * <br>&nbsp;&nbsp;&nbsp;[sheet="sheet"]
 * <br>&nbsp;&nbsp;&nbsp;[timeout=minutes]
 * <br>&nbsp;&nbsp;&nbsp;&gt;
 * <br>&nbsp;&nbsp;&nbsp;body
 * <br>&lt;/jsheet:connect&gt;
 * <br></code>
 *
 * where:
 *
 * <p>
 * &nbsp;&nbsp;&nbsp;<code>host</code>
 * is the host where the JSheet server is running.
 * Default: none.
 *
 * <p>
 * &nbsp;&nbsp;&nbsp;<code>port</code>
 * is the port on which the JSheet server is running (e.g., port="2001").
 *
 * <p>
 * &nbsp;&nbsp;&nbsp;<code>loadbalance</code>
 * denotes whether or not the JSheet server should be chosen using load balancing (e.g., loadbalance="true").
 *
 * <p>
 * &nbsp;&nbsp;&nbsp;<code>user</code>
 * is the user with which to connect to the JSheet server (e.g., user="batch").
 * Default: none.
 *
 * <p>
 * &nbsp;&nbsp;&nbsp;<code>password</code>
 * is the password with which to connect to the JSheet server (e.g., password="http").
 * Default: none.
 *
 * <p>
 * &nbsp;&nbsp;&nbsp;<code>mode</code>
 * defines the mode in which to run the jsheet taglibrary. Possible values include "batch", "interactive" or "palm".
 * Default: "batch".
 *
 * <p>
 * &nbsp;&nbsp;&nbsp;<code>servlet</code>
 * is the servlet which acts as a proxy for issuing JavaScript requests to the JSheet
 * server. In batch mode the servlet attribute must not be given. In other modes,
 * this parameter should indicate the path of the servlet (e.g., servlet="/jsheetservlet/RegList")
 * Default: none.
 *
 * <p>
 * &nbsp;&nbsp;&nbsp;<code>applet</code>
 * is the JavaScript name of the applet which acts as a proxy for the JavaScript
 * directed to the JSheet server. In batch mode the applet attribute must not be given.
 * Default: none.
 *
 * <p>
 * &nbsp;&nbsp;&nbsp;<code>javascriptexceptions</code>
 * controls whether or not to display server messages in a JavaScript exception handler.
 * Default: "true".
 *
 * <p>
 * &nbsp;&nbsp;&nbsp;<code>openbookname</code>
 * is the name of an existing JSheet book to open.
 * Default: none.
 *
 * <p>
 * &nbsp;&nbsp;&nbsp;<code>bookpassword</code>
 * is the password required to open the book.
 * Default: none.
 *
 * <p>
 * &nbsp;&nbsp;&nbsp;<code>newbookname</code>
 * is the name of a new JSheet book to create.
 * Default: none.
 *
 * <p>
 * &nbsp;&nbsp;&nbsp;<code>sheet</code>
 * is the sheet to make active.
 * Default: "0".
 *
 * <p>
 * &nbsp;&nbsp;&nbsp;<code>shared</code>
 * specifies whether the book should be opened/created in shared mode.
 * Default: "false".
 *
 * <p>
 * &nbsp;&nbsp;&nbsp;<code>timeout</code>
 * specifies the maximum number of minutes that the HTTP session holding the connection to the JSheet Server may stay inactive between client requests to the web server. If the value is set to 0, the connection is removed from the session at the end of the ConnectTag.
 * Default: "30".
 ******************************************************************************/
public class ConnectTag extends BaseBodyTag {
  private static final String attributes[] = {
          "applet",
          "appletpoll",
          "host",
          "javascriptexceptions",
          "mode",
          "name",
          "newbookname",
          "openbookname",
          "bookpassword",
          "password",
          "port",
          "servlet",
          "shared",
          "sheet",
          "templatename",
          "timeout",
          "loadbalance",
          "user",
  };

  private static final String requiredAttributes[] = {
          "host",
          "user",
          "password",
  };

    private static final String[] passthroughAttributes = {

    };

  private int tagCount = 0;
  private JSClientSession jsClient = null;

  static final int MODE_BATCH = 0;
  static final int MODE_INTERACTIVE = 1;
  static final int MODE_PALM = 2;

  private int mode = MODE_BATCH;
  private boolean newBook = false;


  static final String modes[] = {
    "batch",
    "interactive",
    "palm",
  };


  private int timeout = 1800;      // set to 30 minutes


  /*************************************************************************
   * ConnectTag
   *
   * The constructor for the ConnectTag class sets the tag name to be
   * "connect" and initializes the tag variables.
   ************************************************************************/
  public ConnectTag()
  {
    setTagType("connect");
    release();
  }


  /**************************************************************************
   * release
   *
   **************************************************************************/
  public void release()
  {
    if (jsClient != null)
    {
      if (jsClient.unlockJSClient(this))
      {
        try     { jsClient.disconnect(); }
        catch   (Exception e) { }
        jsClient = null;
      }
    }

    super.release();

    setAttribute("sheet", "0");
    setAttribute("mode", modes[MODE_BATCH]);
    setAttribute("shared", "false");
    setAttribute("timeout", "30");
    setAttribute("javascriptexceptions", "true");
  }


  /*************************************************************************
   * setJavascriptexceptions
   *
   * The setJavascriptexceptions method is used by the servlet container to
   * set the tag attribute.
   *
   * Arguments:
   *   value (String): controls whether to display JavaScript exceptions
   ************************************************************************/
  public void setJavascriptexceptions(String value)
  {
    setAttribute("javascriptexceptions", value);
  }


  /*************************************************************************
   * setHost
   *
   * The setHost method is used by the servlet container to set the tag
   * attribute.
   *
   * Arguments:
   *   value (String): the name of the JSheet server host machine
   ************************************************************************/
  public void setHost(String value)
  {
    setAttribute("host", value);
  }


  /*************************************************************************
   * setPort
   *
   * The setPort method is used by the servlet container to set the tag
   * attribute.
   *
   * Arguments:
   *   value (String): the port on which the JSheet server is listening
   ************************************************************************/
  public void setPort(String value)
  {
    setAttribute("port", value);
  }


  /*************************************************************************
   * setLoadbalance
   *
   * The setLoadbalance method is used by the servlet container to set the tag
   * attribute.
   *
   * Arguments:
   *   value (String): denotes whether or not the JSheet server should be
   *                   chosen using load balancing
   ************************************************************************/
  public void setLoadbalance(String value)
  {
    setAttribute("loadbalance", value);
  }

  /*************************************************************************
   * setUser
   *
   * The setUser method is used by the servlet container to set the tag
   * attribute.
   *
   * Arguments:
   *   value (String): the name of the JSheet session user
   ************************************************************************/
  public void setUser(String value)
  {
    setAttribute("user", value);
  }


  /*************************************************************************
   * setPassword
   *
   * The setPassword method is used by the servlet container to set the tag
   * attribute.
   *
   * Arguments:
   *   value (String): the JSheet session password
   ************************************************************************/
  public void setPassword(String value)
  {
    setAttribute("password", value);
  }


  /*************************************************************************
   * setMode
   *
   * The setMode method is used by the servlet container to set the tag
   * attribute.
   *
   * Arguments:
   *   value (String): "batch", "interactive" or "palm"
   ************************************************************************/
  public void setMode(String value)
  {
    setAttribute("mode", value);
  }


  /*************************************************************************
   * mode2number
   *
   * The mode2number method returns the mode number corresponding to the
   * mode name.
   *
   * Arguments:
   *   value (String): the mode name
   *
   * Returns: The mode number.  If the mode name is not recognized, this
   *          methods returns -1.
   ************************************************************************/
  public int mode2number(String value)
  {
    int i = modes.length - 1;
    while ( (i > -1) && !value.equals(modes[i]) ) i--;
    return i;
  }


  /*************************************************************************
   * validateMode
   *
   * The validateMode method converts the mode name into the mode
   * number, generating an error if the mode name is not valid.
   *
   * Arguments:
   *   value (String): the mode name
   *
   * Returns: The mode number.
   ************************************************************************/
  public int validateMode(String value) throws JSheetTagException
  {
    int mode = mode2number(value);
    if ( (mode < 0) || (mode > modes.length) )
    {
      StringBuffer sb = new StringBuffer();
      if (modes.length > 2)
      {
        for (int i=0; i<modes.length - 1; i++)
        {
          sb.append(modes[i]).append(", ");
        }
      }
      else
      {
        sb.append(modes[MODE_BATCH]);
      }
      throw new JSheetTagException(
                         "UNKNOWN_MODE",
                         new String[] {value, sb.toString(), modes[modes.length-1]},
                         pageContext.getRequest().getLocale()
                                  );
    }
    return mode;
  }


  /*************************************************************************
   * setApplet
   *
   * The setApplet method is used by the servlet container to set the tag
   * attribute.
   *
   * Arguments:
   *   value (String): the JavaScript name of the applet
   ************************************************************************/
  public void setApplet(String value)
  {
    setAttribute("applet", value);
  }


  /*************************************************************************
   * setShared
   *
   * The setShared method is used by the servlet container to set the tag
   * attribute.
   *
   * Arguments:
   *   value (String): "true" if the book is opened/created in shared mode
   ************************************************************************/
  public void setShared(String value)
  {
    setAttribute("shared", value);
  }


  /*************************************************************************
   * setTemplatename
   *
   * The setTemplatename method is used by the servlet container to set the
   * tag attribute.
   *
   * Arguments:
   *   value (String): the template name uponinitial opening.
   ************************************************************************/
  public void setTemplatename(String value)
  {
    setAttribute("templatename", value);
  }


  /*************************************************************************
   * setOpenbookname
   *
   * The setOpenbookname method is used by the servlet container to set the
   * tag attribute.
   *
   * Arguments:
   *   value (String): the name of the book
   ************************************************************************/
  public void setOpenbookname(String value)
  {
    setAttribute("openbookname", value);
  }


  /*************************************************************************
   * setBookpassword
   *
   * The setBookpassword method is used by the servlet container to set the
   * tag attribute.
   *
   * Arguments:
   *   value (String): the book password
   ************************************************************************/
  public void setBookpassword(String value)
  {
    setAttribute("bookpassword", value);
  }


  /*************************************************************************
   * setNewbookname
   *
   * The setNewbookname method is used by the servlet container to set the
   * tag attribute.
   *
   * Arguments:
   *   value (String): the name of the book
   ************************************************************************/
  public void setNewbookname(String value)
  {
    setAttribute("newbookname", value);
  }


  /*************************************************************************
   * setTimeout
   *
   * The setTimeout method is used by the servlet container to set the tag
   * attribute.
   *
   * Arguments:
   *   value (String): the timeout for the jsheet tag in minutes
   ************************************************************************/
  public void setTimeout(String value)
  {
    setAttribute("timeout", value);
  }


  /*************************************************************************
   * setServlet
   *
   * The setServlet method is used by the servlet container to set the tag
   * attribute.
   *
   * Arguments:
   *   value (String): the servlet to be used to communicate with the JSheet
   *                   server
   ************************************************************************/
  public void setServlet(String value)
  {
    setAttribute("servlet", value);
  }


  /*************************************************************************
   * setAppletpoll
   *
   * The setAppletpoll method is used by the servlet container to set the
   * tag attribute.
   *
   * Arguments:
   *   value (String): the time interval at which to poll the applet
   ************************************************************************/
  public void setAppletpoll(String value)
  {
    setAttribute("appletpoll", value);
  }


  /*************************************************************************
   * doStartTag
   *
   * The doStartTag method is called by the Servlet container when it
   * starts processing the ConnectTag.  The method initializes the
   * attributes and then processes the attributes by creating, retrieving,
   * or configuring the JSClient.
   *
   * Returns: BodyTag.EVAL_BODY_TAG to process the body, or
   *          TagSupport.SKIP_BODY if an error occurred.
   ************************************************************************/
  public int doStartTag()
  {
    JspWriter out = pageContext.getOut();

    try
    {
      // Can't have a ConnectTag nested in another ConnectTag.

      if (inConnectTag())
        throw new JSheetTagException(
                                    "MUST_BE_OUTER_TAG",
                                    "connect",
                                    pageContext.getRequest().getLocale()
                                    );

      // If the "name" attribute is not defined, give a default name.
      // Otherwise, make sure the "name" attribute is a valid variable name.

      if (getAttribute("name") == null)
      {
        setAttribute("name", getDefaultTagName());
      }
      else
      {
        checkForJavaScriptIdentifier("name");
      }

      // Process URL attributes and read any appropriate values that are stored
      // in properties files.

      processURLAttributes(attributes);

      readProperties();

      // Make sure the required attributes are set.

      checkRequiredAttributes(requiredAttributes);

      // Validate the attribute values.

      checkForBoolean("shared");

      // Process and validate the mode attributes.

      mode = validateMode( getAttribute("mode") );

      try
      {
        timeout = Integer.parseInt( getAttribute("timeout") );

        if (timeout < 0) throw new NumberFormatException();

        // convert minutes into seconds
        timeout *= 60;
      }
      catch (NumberFormatException e)
      {
        throw new JSheetTagException(
                                    "NONNEGATIVE_INTEGER",
                                    "timeout",
                                    pageContext.getRequest().getLocale()
                                    );
      }



      // Process and validate the servlet/applet attributes.

      String servlet = getAttribute("servlet");
      String applet  = getAttribute("applet");


      if (isBatchMode())
      {
        if ( (servlet != null) || (applet != null) )
        {
          throw new JSheetTagException(
                                      "VALUE_REQUIRES_NEITHER_ATTRIBUTE",
                                      new String[] {"mode", "batch", "servlet", "applet"},
                                      pageContext.getRequest().getLocale()
                                      );
        }
      }
      else if (isInteractiveMode())
      {
        // The user must specify an applet or servlet or a servlet property

        if (applet == null)
        {
          if (servlet == null)
          {
            // try the property file -- concatenate several properties to form key
            // e.g., <name>.servlet

            if ( readProperty(getAttribute("name"), "servlet", "jsclientproxyservlet") == null)
              throw new JSheetTagException(
                                          "VALUE_REQUIRES_EITHER_ATTRIBUTE",
                                          new String[] {"mode", "interactive", "servlet", "applet"},
                                          pageContext.getRequest().getLocale()
                                          );
          }

          if ( readProperty(getAttribute("name"), "appletpoll") == null) setAttribute("appletpoll", "10");
          else checkForNonNegativeInteger(getAttribute("appletpoll"));
        }
        else
        {
          // Validate the JavaScript object name for the applet.

          checkForJavaScriptIdentifier("applet");
        }

        // Validate the attribute value.

        checkForBoolean("javascriptexceptions");
      }

      try
      {
        // Create a JSClient session and set global attributes of the JSClient.
        // Then process the tag's attributes on the JSClient.

        setJSClientSession();

        // In interactive mode, insert JavaScript into the page.

        if (isInteractiveMode())
        {
          Script script = new Script();
          script.setLanguage("JavaScript");
          script.setSrc(getJSSupportPath() + "jsheetlib.js");
          out.println(script.toString());

          Script script3 = new Script();
          script3.setLanguage("JavaScript");

          // If no applet was specified, use ours.

          if (applet == null)
          {
            out.println(getApplet());
            script3.addElement("regList = new RegList(\"JSClientProxy\")");
          }
          else
          {
            script3.addElement("regList = new RegList(\"" + applet + "\")");
          }

          out.println(script3.toString());

          // Insert JavaScript code to handle exceptions from applet

          if ( getAttributeAsBoolean("javascriptexceptions") )
          {
            Script script5 = new Script();
            script5.setLanguage("JavaScript");
            script5.addElement("function exceptionThrown(errorText)\n" +
                               "{\n" +
                               "alert(\"An error has occured\\n\" + errorText);\n" +
                               "}");
            script5.addElement("\n");
            script5.addElement("function exceptionThrown(errorNum, errorText)\n" +
                               "{\n" +
                               "alert(\"An error has occured\\n\" + errorNum + \" \" + errorText);\n" +
                               "}");
            out.println(script5.toString());
          }
        }
        else  // not interactive mode
        {
          if ( jsClient.isConnected() ) // if disconnected, ignore the form submit
          {
            handleFormSubmit();
          }
        }
      }
      catch (JSException e)
      {
        throw new JSheetTagException(e);
      }
    }
    catch (JSheetTagException e)
    {
      try
      {
        displayError(out, e);
        disconnect();
        pageContext.getSession().removeAttribute("jsclient");
        return SKIP_BODY;
      }
      catch (IOException ioE)
      {
        disconnect();
        pageContext.getSession().removeAttribute("jsclient");
        return SKIP_BODY;
      }
    }
    catch (IOException e) { }

    return EVAL_BODY_TAG;
  }


  /*************************************************************************
   * doEndTag
   *
   * The doEndTag method is called by the Servlet container when it
   * processes the ending &lt;/connect&gt; tag.  At this point, the tag
   * unlocks the JSClient.
   *
   * Returns: TagSupport.EVAL_PAGE to continue processing the rest of the
   *          page
   ************************************************************************/
  public int doEndTag()
  {

    try
    {
      HttpSession session = pageContext.getSession();
      if (session != null)
      {
        jsClient = (JSClientSession) session.getAttribute("jsclient");

        if (jsClient != null)
        {
          jsClient.unlockJSClient(this);
          jsClient = null;
        }

        if ( getAttribute("applet") != null)
        {
          session.removeAttribute("jsclient");
        }

        if (timeout == 0) session.removeAttribute("jsclient");
        else session.setMaxInactiveInterval(timeout);
      }
    }
    catch (IllegalStateException e)
    {
    }


    // Note: We don't disconnect since the book
    // may persist in a HttpSession after we complete.

    return EVAL_PAGE;
  }


  /*************************************************************************
   * getJSClient
   *
   * This is a protected access method to the JSClient session object.
   *
   * Returns: The JSClient for this session
   ************************************************************************/
  protected JSClient getJSClient()
  {
    return jsClient;
  }


  /*************************************************************************
   * isBatchMode
   *
   * Is the tag running a batch mode servlet?
   *
   * Returns: True if running a batch mode servlet
   ************************************************************************/
  protected boolean isBatchMode()
  {
    return getMode() == MODE_BATCH;
  }


  /*************************************************************************
   * isInteractiveMode
   *
   * Is the tag running an interactive mode servlet?
   *
   * Returns: True if the tag is running an interactive mode servlet
   ************************************************************************/
  protected boolean isInteractiveMode()
  {
    return getMode() == MODE_INTERACTIVE;
  }


  /*************************************************************************
   * isPalmMode
   *
   * Is the tag running a palm mode servlet?
   *
   * Returns: True if the tag is running a palm mode servlet
   ************************************************************************/
  protected boolean isPalmMode()
  {
    return getMode() == MODE_PALM;
  }


  /*************************************************************************
   * getMode
   *
   * The getMode method returns the mode in which this servlet runs.
   *
   * Returns: The mode
   ************************************************************************/
  protected int getMode()
  {
    return mode;
  }


  /*************************************************************************
   * isNewBook
   *
   * Is the current book a new one?
   *
   * Returns: True if the book was created (new or from a template)
   ************************************************************************/
  protected boolean isNewBook()
  {
    return newBook;
  }


  /*************************************************************************
   * getDefaultTagName
   *
   * Return the default name of this tag instance.
   *
   * Returns: The default tag name
   ************************************************************************/
  protected String getDefaultTagName()
  {
    return "tag" + tagCount++;
  }


  /*************************************************************************
   * getSheet
   *
   * The getSheet returns the sheet attribute.
   *
   * Returns: The sheet attribute
   ************************************************************************/
  protected String getSheet()
  {
    return getAttribute("sheet");
  }


  /*************************************************************************
   * disconnect
   *
   * This method disconnects from the JSheet server. A new session must be
   * established for any future tags.
   ************************************************************************/
  private void disconnect()
  {
    try
    {
      if (jsClient.unlockJSClient(this)) jsClient.disconnect();
      jsClient = null;
    }
    catch (Exception e) { }
  }


  /*************************************************************************
   * getApplet
   *
   * The getApplet method returns Applet tag information that downloads
   * the default JSheet Java applet to the client.
   *
   * Returns: The string form of the applet tag to be downloaded
   ************************************************************************/
  protected String getApplet()
  {
    org.apache.ecs.html.Applet applet = new org.apache.ecs.html.Applet();
    applet.setName("JSClientProxy");
    applet.setCode("com.drabevan.jsheet.taglib.applets.JSClientProxy");

    try
    {
      applet.setCodeBase(properties.getString(getAttribute("name") + "." + "applet" + "." + "codebase"));
    }
    catch (MissingResourceException e)
    {
      applet.setCodeBase(".");
    }

    try
    {
      applet.setArchive(properties.getString(getAttribute("name") + "." + "applet" + "." + "archive"));
    }
    catch (MissingResourceException e)
    {
      applet.setArchive("JSheetTagLibraryClient.jar");
    }

    applet.addElement( new org.apache.ecs.html.Param().setName("servlet").setValue( getAttribute("servlet") ) );
    applet.addElement( new org.apache.ecs.html.Param().setName("poll").setValue( getAttribute("appletpoll") ) );
    applet.addAttribute("mayscript", "true");
    applet.setHeight(0);
    applet.setWidth(0);

    return applet.toString();
  }


  /*************************************************************************
   * handleFormSubmit
   *
   * If the form was submited, then for each field with a name beginning
   * with double underscore
   * ("__") we assign the field value to the cell indicated by the indicator
   * type and cell coordinate.
   *
   * The value of a "__" field has the form type:sheet:cell[:default]; the
   * value assigned is taken from the field of the same name without the
   * "__" prefix, or the default if that field is missing.
   ************************************************************************/
  private void handleFormSubmit() throws JSheetTagException, JSException
  {
    if (getURLAttribute("__submitted") == null) return;

    HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

    Enumeration e = request.getParameterNames();
    while (e.hasMoreElements())
    {
      String paramName = (String) e.nextElement();
      if (!paramName.startsWith("__")) continue;

      String param = request.getParameter(paramName);
      if (param == null) continue;

      StringTokenizer st = new StringTokenizer(param, ":");
      if (!st.hasMoreTokens()) continue;
      String type = (String) st.nextToken();

      if (!st.hasMoreTokens()) continue;
      String sheet = (String) st.nextToken();

      if (!st.hasMoreTokens()) continue;
      String coord = (String) st.nextToken();

      String defaultValue = null;

      if (st.hasMoreTokens())
      {
        defaultValue = st.nextToken();
      }

      String value = request.getParameter(paramName.substring(2));

      if (value == null)
      {
        value = defaultValue;
      }

      if (value == null)
      {
        continue;
      }

      // Check for a date type; if so, convert the date into a JSheet date value.

      if (type.equals("date"))
      {
        try
        {
          Date date = null;

          if (isPalmMode())
          {
            String dateFormatString = "yyyy-MM-dd";
            SimpleDateFormat fmt = new SimpleDateFormat(dateFormatString);
            date = fmt.parse(value);
          }
          else
          {
            DateFormat df;
            df = DateFormat.getDateInstance(java.text.DateFormat.MEDIUM,
                                            request.getLocale());
            date = df.parse(value);
          }

          long time = date.getTime();
          value = Long.toString(jsClient.jdate2wzdate(time));
        }
        catch (ParseException ex) { }
      }

      setActiveSheet(sheet);
      jsClient._setCellEntry(new Cell(coord), value);
    }

    // Check to see if the page is to be saved.

    if ( getURLAttribute("__save") != null)
    {
      jsClient.saveBook();
    }
  }


  /*************************************************************************
   * setJSClientSession
   *
   * The setJSClientSession method creates a JSClient session, sets any
   * parameters that must be set prior to connecting to the server,
   * connects to the server, and opens/creates a book and then displays
   * the sheets.
   ************************************************************************/
  protected void setJSClientSession() throws JSException, JSheetTagException
  {
    String host        = getAttribute("host");
    String user        = getAttribute("user");
    String port        = getAttribute("port");
    String password    = getAttribute("password");
    String openBookName      = getAttribute("openbookname");
    String bookPassword      = getAttribute("bookpassword");
    String newBookName= getAttribute("newbookname");
    String templateName= getAttribute("templatename");
    String sheet = getAttribute("sheet");
    String shared = getAttribute("shared");
    // 1 = shared, 2 = exclusive
    int sharedMode = getAttributeAsBoolean("shared") ? 1 : 2;
    String applet = getAttribute("applet");
    String loadbalance = getAttribute("loadbalance");
    // 1 = load balancing on, 2 = off
    int loadbalanceMode = (getAttributeAsBoolean("loadbalance")) ? 1 : 2;


    // An empty port leaves the client's default port in place.
     if (port == null) port = "";


    if ( (openBookName != null) && (newBookName != null) )
    {
      throw new JSheetTagException(
                                  "MAXIMUM_OF_1_ATTRIBUTE",
                                  new String[] {"newbookname", "openbookname"},
                                  pageContext.getRequest().getLocale()
                                  );
    }
    else if ( (openBookName != null) && (templateName != null) )
    {
      throw new JSheetTagException(
                                  "MAXIMUM_OF_1_ATTRIBUTE",
                                  new String[] {"openbookname", "templatename"},
                                  pageContext.getRequest().getLocale()
                                  );
    }
    else if ( (openBookName == null) && (templateName == null) && (newBookName == null) )
    {
      throw new JSheetTagException(
                                  "MISSING_THREE_ATTRIBUTES",
                                  new String[] {"newbookname", "openbookname", "templatename"},
                                  pageContext.getRequest().getLocale()
                                  );
    }
    else if ( (sharedMode == 1)
              && (newBookName != null)
              && (newBookName.equals("")) )
    {
      throw new JSheetTagException(
                                  "UNSPECIFIED_ATTRIBUTE",
                                  new String[] {"newbookname", "shared", "true"},
                                  pageContext.getRequest().getLocale()
                                  );
    }
    else if ( (sharedMode == 1)
              && (newBookName == null)
              && (templateName != null) )
    {
      throw new JSheetTagException(
                                  "UNSPECIFIED_ATTRIBUTE",
                                  new String[] {"openbookname", "shared", "true"},
                                  pageContext.getRequest().getLocale()
                                  );
    }




    else if ( (loadbalanceMode == 1)
           && (sharedMode == 1) )
    {
      throw new JSheetTagException(
                                  "INVALID_ATTRIBUTE_COMBINATION",
                                  new String[] {"loadbalance", "true", "shared", "true"},
                                  pageContext.getRequest().getLocale()
                                  );
    }


    // Reuse the JSClientSession stored in the HTTP session if possible.
    HttpSession session = pageContext.getSession();

    synchronized (session) // synchronize fetching and storing jsclient
    {
      jsClient = (JSClientSession) session.getAttribute("jsclient");

      // See if we can reuse the current JSClient...

      if (jsClient != null)
      {
        if (jsClient.lockJSClient(this)) // lock so that only one sheet tag at a time can use the jsclient
        {
          // Check to see if any connection important attributes have changed.
          // If so, disconnect.

          if ( (jsClient.getAttribute("host").equals(host))
               &&
               (jsClient.getAttribute("port").equals(port))
               &&
               (jsClient.getAttribute("user").equals(user))
               &&
               (jsClient.getAttribute("password").equals(password))
               &&
               (jsClient.getAttribute("mode").equals("" + getMode()))
             )
          {
            // Currently connected; check to see if anything important has changed.
            // If so, close the current book and reopen.

            if ( hasParameterChanged( (String) jsClient.getAttribute("shared"), shared)
                 ||
                 hasParameterChanged( (String) jsClient.getAttribute("templatename"), templateName)
                 ||
                 hasParameterChanged( (String) jsClient.getAttribute("openbookname"), openBookName)
                 ||
                 hasParameterChanged( (String) jsClient.getAttribute("bookpassword"), bookPassword)
                 ||
                 hasParameterChanged( (String) jsClient.getAttribute("newbookname"), newBookName)
               )
            {
              // If closing the book fails, disconnect.

              try
              {
                jsClient.closeBook();
              }
              catch (JSException e)
              {
                jsClient.disconnect();
                jsClient = null;
              }
            }
          }
          else
          {
            jsClient.disconnect();
            jsClient = null;
          }
        }
        else // in use by another sheet tag
        {
          throw new JSheetTagException(
                                      "ALREADY_IN_USE",
                                      "JSClientSession",
                                      pageContext.getRequest().getLocale()
                                      );
        }
      }

      // If there is no current JSClient, we have to try to create a new one...

      if (jsClient == null)
      {
        jsClient = new JSClientSession();

        if (!jsClient.lockJSClient(this)) // jsClient still in use by some other sheet tag
        {
          throw new JSheetTagException(
                                   "ALREADY_IN_USE",
                                   "JSClientSession",
                                   pageContext.getRequest().getLocale()
                                   );
        }

        // We always set OpenNewBook to false, since we don't want to open a new book
        // with every JSClientSession created; the book is opened later below.

        jsClient.setOpenNewBook(false);
        jsClient.setShowInfoDialogs(false);
        jsClient.setShowGridComponents(false);

        // Don't connect at startup; the connection is made explicitly below.

        jsClient.setConnectAtStartup(false);

        try
        {
          jsClient.setPort( Integer.parseInt(port) );
        }
        catch (NumberFormatException e)
        {
        }

        jsClient.setLoadbalance(loadbalanceMode == 1);

        // Start the client and connect to the server.
        jsClient.start(isInteractiveMode() && applet == null);

        jsClient.connect(host, user, password);

        // Store the new JSClient in the session object.

        session.setAttribute("jsclient", jsClient);
      }


      // Open or create the book if none is open.

      if (!jsClient.isBookOpen())
      {
        if ( (newBookName == null) && (templateName == null) )
        {
          jsClient.openBook(openBookName, sharedMode, bookPassword == null ? "" : bookPassword);
          newBook = false;
        }
        else
        {
          if (templateName != null)
          {
            jsClient.newBookFromTemplate(newBookName == null ? "" : newBookName,
                                         templateName, "", sharedMode);
            newBook = true;
          }
          else
          {
            jsClient.newBook(newBookName, sharedMode);
            newBook = true;
          }
        }

        // Cache some of the key attributes with client session so that if the client
        // session is reused, we can make sure that certain parameters
        // haven't changed.

        jsClient.setAttribute("host", host);
        jsClient.setAttribute("port", port);
        jsClient.setAttribute("user", user);
        jsClient.setAttribute("password", password);
        jsClient.setAttribute("mode", "" + getMode());

        if (sheet != null)  jsClient.setAttribute("sheet", sheet);
        if (shared != null) jsClient.setAttribute("shared", shared);
        if (templateName !=null) jsClient.setAttribute("templatename", templateName);
        if (newBookName != null) jsClient.setAttribute("newbookname", newBookName);
        if (openBookName != null) jsClient.setAttribute("openbookname", openBookName);
        if (bookPassword != null) jsClient.setAttribute("bookpassword", bookPassword);
      }

      setActiveSheet(sheet);
    }
  }


  /*************************************************************************
   * hasParameterChanged
   *
   * The hasParameterChanged method checks if two strings are different
   * since they were stored in previous connections.
   *
   * Arugments:
   *   oldValue (String): the old value
   *   newValue (String): the current value (or null)
   *
   * Returns: True if the parameter has changed in value or has gone from
   *          non-null to null (or vice versa)
   ************************************************************************/
  private boolean hasParameterChanged(String oldValue, String newValue)
  {
    if ( (newValue == null) && (oldValue == null) )
    {
      return false;
    }
    else if ( (newValue == null && oldValue != null)
              ||
              (newValue != null && oldValue == null) )
    {
      return true;
    }
    else if ( !oldValue.equals(newValue) )
    {
      return true;
    }

    return false;
  }


  /*************************************************************************
   * readProperties
   *
   * If the organization has a property file of site defaults for the tag
   * library, we read them here.
   ************************************************************************/
  private void readProperties()
  {
    // Get the location from which to read the supporting files.
    // This can be anyplace the supporting files are available.

    readProperty(null, "jssupportpath");

    // If no property name was specified by the page designer, we can do nothing.

    String name = getAttribute("name");
    if (name == null) return;


    readProperty(name, "host");
    readProperty(name, "port");
    readProperty(name, "user");
    readProperty(name, "password");
    readProperty(name, "timeout", "sessiontimeout");
  }


}        // public class ConnectTag ...............
