package com.drabevan.jwc.servlet;

import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.jsml.JSMLBase;
import com.drabevan.jwc.jsml.JSMLConnect;
import com.drabevan.jwc.jsml.JSMLForm;
import com.drabevan.jwc.jsml.JSMLHidden;
import com.drabevan.jwc.jsml.JSMLParser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet for handling JSML tags.  It parses a JSML page and processes the
 * forms submitted from such pages.
 *
 */
public class TagServlet extends HttpServlet {
    
    // ******* INSTANCE VARIABLES *******
    
    // default JSDS login information
    String defaultHost = "";
    String defaultUser = "";
    String defaultPassword = "";

    
    // ******* SERVLET CALLBACK METHODS *******

    /** Called when the servlet is loaded; reads the default login information. */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        if(getInitParameter("host") != null)
            defaultHost = getInitParameter("host");
        if(getInitParameter("user") != null)
            defaultUser = getInitParameter("user");
        if(getInitParameter("password") != null)
            defaultPassword = getInitParameter("password");
    }

    /** Called when the servlet is unloaded. */
    public void destroy() {
        super.destroy();
    }

    /**
     * Called by the server (via the service method) to allow a servlet to handle a GET request. 
     * <p><b>Servlet Parameters:</b><br>
     *  <i>bookname:</i> the name of the book to open.<br>
     *  <i>bookpassword:</i> password to open the book.<br>
     *  <i>shared:</i> if true, opens the book in shared mode.<br>
     *  <i>templatename:</i> the name of the template to create the book from.<br>
     *  <i>sheet:</i> the name of the sheet to use.<br>
     *  <i>applet:</i> the applet setting for the connection.<br>
     */
     public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
                
        // variables for parameters
        String host = null;
        String user = null;
        String password = null;
        JSClient client = null;

        // Retrieve the session object.
        HttpSession session = req.getSession(true);
            
        // Parse the connection parameters.  They may be stored in the
        // session object or passed into this servlet.  A value of null
        // indicates that the value has not been set.
        host = ServletUtil.getStringParameter(req, "host", (String)session.getValue("JSML.host"));
        user = ServletUtil.getStringParameter(req, "user", (String)session.getValue("JSML.user"));
        password = ServletUtil.getStringParameter(req, "password", (String)session.getValue("JSML.password"));
        if(host == null)	host = defaultHost;
        if(user == null)	user = defaultUser;
        if( (password == null) && (defaultPassword == null) )
            password = "";
        else if(password == null)	password = defaultPassword;
            
        // get or create the JSClient object stored in the session.  It also serves as
        // the lock for the synchronization block below.
        client = (JSClient)session.getValue("JSML.jsclient");
        if(client == null) {
            client = new JSClient();
            client.setShowGridComponents(false);
            client.setShowExceptions(false);
            session.putValue("JSML.jsclient", client);
        }

        synchronized( client ) {
            // check for batch form processing
            if( req.getParameter("pageID") != null ) {
                if( processBatchForm(req, res, session, client) ) return;
            }

            res.setContentType( "text/html" );
            PrintWriter out = new PrintWriter(res.getOutputStream() );
            FileInputStream fin = null;
            BufferedReader bufin = null;
            String pathName;
	
            // retrieve the file name to parse from the request
            if (req.getPathInfo() == null) {
                pathName = req.getRealPath(req.getServletPath());
            } else {
                pathName = req.getPathTranslated();
            }

            // make the necessary input streams to process the request.
            fin = new FileInputStream(pathName);
            bufin = new BufferedReader(new InputStreamReader(fin)); 

            // get the connection parameters
            String bookName = ServletUtil.getStringParameter(req,"bookname", "");
            String pwd = ServletUtil.getStringParameter(req,"bookpassword", "");
            boolean shared = ServletUtil.getBooleanParameter(req,"shared", false).booleanValue();			
            String templateName = ServletUtil.getStringParameter(req, "templatename", "");
            String sheetName = ServletUtil.getStringParameter(req, "sheet", "");
            String applet = ServletUtil.getStringParameter(req,"applet", "");

            // make the JSMLConnect object from the parameters retrieved above
            JSMLConnect connect = new JSMLConnect(client);
            connect.setApplet(applet);
            connect.setBookName(bookName);
            connect.setBookPassword(pwd);
            connect.setShared(shared);
            connect.setTemplateName(templateName);
            connect.setSheet(sheetName);
            connect.setHost(host);
            connect.setUser(user);
            connect.setPassword(password);

            // set up the JSMLParser object.
            JSMLParser jsmlParser = new JSMLParser(bufin, out, client, connect);

            try {
                // parse the file and retrieve the resulting JSML Connect object.
                jsmlParser.parse();
                JSMLConnect tempConn = jsmlParser.getJSMLConnect();
            
                // save the host, user, password and book password so they can be automatically accessed
                // in the future.
                res.addCookie(new Cookie("host", tempConn.getHost()));
                res.addCookie(new Cookie("user", tempConn.getUser()));
                session.putValue("JSML.host", tempConn.getHost());
                session.putValue("JSML.user", tempConn.getUser());
                session.putValue("JSML.password", tempConn.getPassword());
                session.putValue("JSML.bookpassword", tempConn.getBookPassword());
            }
            catch(JSException e) {
                out.println("Error Number: " + e.errorNum  + "<BR>");
                out.println("Error Text: " + JSMLHidden.htmlEncode(e.errorText) + "<BR>");
                out.println("</BODY></HTML>");
            }
            finally {
                fin.close();
                out.close();
                try{
                    if(client.getFileName() != null) client.closeBook();
                    session.putValue("JSML.page"+jsmlParser.getPageID(), jsmlParser.getTagVector());
                    client.disconnect();
                } catch(JSException e) {
                }
            }
        }
     }
	
     /**
      * Called by the server (via the service method) to allow a servlet to handle a POST request. 
      * Parameters are identical to doGet.
      * @see #doGet
      */
     public void doPost( HttpServletRequest req,HttpServletResponse res ) throws ServletException, IOException {
        doGet(req,res);
     }

    protected boolean processBatchForm(HttpServletRequest req, HttpServletResponse res, HttpSession session, JSClient client) 
        throws IOException {
        String error = null;
        int pageID = ServletUtil.getIntParameter(req, "pageID", 0).intValue();
        Vector tags = (Vector)session.getValue("JSML.page"+pageID);
        int saveBook = 0;
        String nextPage = null;
        if(tags == null) 
            error = "No page data found.";
        else if( tags.size() == 0 )
            error = "No page data found.";
        else {
            JSMLBase jtag = (JSMLBase)tags.elementAt(0);
            if( jtag.getTag().equals("JSML_CONNECT") == false )
                error = "Improper page data.";
            else {
                try {
                    // connect has the info for opening the book and logging in if necessary
                    JSMLConnect connect = (JSMLConnect)jtag;
                    // make connection
                    if(client.isLoggedOn() == false)
                        connect.connect(client);
                    // open the book
                    if(connect.getTemplateName().equals("") == false) {
                        // open from template
                        client.newBookFromTemplate(connect.getBookName(), connect.getTemplateName(), connect.getBookPassword(), connect.getBookOpenMode());
                    }
                    else if(connect.getOpenNewBook() == false) {
                        // open existing book with a lengthened call timeout
                        JSClient.setCallTimeout(2*JSClient.getCallTimeout());
                        client.openBook(connect.getBookName(), connect.getBookOpenMode(), connect.getBookPassword());
                    }
                    else {
                        // open new book
                        client.newBook(connect.getBookName(), connect.getBookOpenMode());
                    }
                }
                catch(JSException e) {
                    error = e.errorNum + "<BR>" + e.errorText;
                }
                finally {
                    JSClient.resetCallTimeout();
                }
                
                if( error == null ) {
                    // now process the tags (skip over the connect tag itself)
                    for(int i=1; i<tags.size(); i++) {
                        JSMLBase tag = (JSMLBase)tags.elementAt(i);
                        try {
                            if( tag.getTag().equals("JSML_SAVE") ) saveBook = 1;
                            else if( tag.getTag().equals("JSML_FORM") )
                                nextPage = ((JSMLForm)tag).getNextPage();
                            else {
                                tag.saveToJSClient(req,client, ServletUtil.getStringParameter(req, tag.getName(), null));
                            }
                        }
                        catch(JSException e) {
                            error = e.errorNum + "<BR>" + e.errorText;
                            break;
                        }
                    }
                }
            }
        }
        
        // save book
        if( (saveBook != 0) && (error == null) ) {
            try {
                client.saveBook(); 
            }
            catch(JSException e) {
                error = e.errorNum + "<BR>" + e.errorText;
            }
        }
        
        // leave the client as doGet does: book closed and logged off
        try {
            if(client.getFileName() != null) client.closeBook();
            client.disconnect();
        } catch(JSException e) {
        }

        // display errors and exit
        if( error != null ) {
            res.setContentType( "text/html" );
            PrintWriter out = new PrintWriter(res.getOutputStream() );
            out.println("<HTML><HEAD></HEAD><BODY>");
            out.println("<H1>Error processing JSML form.</H1>");
            out.println(error);
            out.println("</BODY></HTML>");
            out.close();
            return true;
        }
        else if( nextPage != null ) {
            res.sendRedirect(nextPage);
            return true;
        }
        else {
            res.sendRedirect(req.getRequestURI());
            return false;
        }
    }

}
