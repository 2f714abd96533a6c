package com.drabevan.jwc.servlet;

import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.jsheet.Range;
import com.drabevan.jwc.jsml.JSMLHidden;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * A Servlet for returning chart images.  Charts are taken from JSheet, which
 * suppports both named charts and inline charts (i.e. created without saving
 * as a chart using a range and a chart type).
 *
 */
public class ChartServlet extends HttpServlet {

	// ******* INSTANCE VARIABLES *******

	// default JSDS login information
	String defaultHost = null;
	String defaultUser = null;
	String defaultPassword = "";
	String errorPath = null;

	// ******* SERVLET CALLBACK METHODS *******

	/** Called when the servlet is loaded; reads the default login information. */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		defaultHost = getInitParameter("host");
		defaultUser = getInitParameter("user");
		defaultPassword = getInitParameter("password");
		errorPath = getInitParameter("errorpath");
	}

	/** Called when the servlet is unloaded. */
	public void destroy() {
		super.destroy();
	}

	/** Closes the book and disconnects the client, ignoring any errors. */
	private void closeQuietly(JSClient client) {
		try { client.closeBook(); } catch(Exception ce) {}
		try { client.disconnect(); } catch(Exception ce) {}
	}

	/**
	 * Called by the server (via the service method) to allow a servlet to handle a GET request. 
	 * <p><b>Servlet Parameters:</b><br>
	 * 	<i>bookname:</i> the name of the book the chart is in.<br>
	 *  <i>bookpassword:</i> the password to open the book, else the one the last JSML page's connect gave.<br>
	 *  <i>shared:</i> if true, opens the book in shared mode.<br>
	 *  <i>sheet:</i> the name or index of the sheet the chart is in.<br>
	 *  <i>range:</i> the range of cells to use for the "new" chart.  Must be either the range 
	 * 			or the name of a range in the sheet.<br>
	 *  <i>template:</i> the name of the template the chart is in.<br>
	 *  <i>name:</i> the name of the chart (if chart has been saved).<br>
	 *  <i>height:</i> the height of the "new" chart in pixels.<br>
	 *  <i>width:</i> the width of the "new" chart in pixels.<br>
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		
		// variables for the request parameters
		String host = null;
		String user = null;
		String password = null;
		String bookName = null;
		String bookPassword = "";
		int mode = 2;
		String sheetName = null;
		short sheetIndex = -1;
		String chartName = null;
		String rangeText = null;
		Range range = null;
		String templateName = null;
		int height = 400;
		int width = 400;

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
		if(password == null)	password = defaultPassword;

		// assign the parameters
		bookName = 	ServletUtil.getStringParameter(req, "bookname", bookName);
		bookPassword = 	ServletUtil.getStringParameter(req, "bookpassword", (String)session.getValue("JSML.bookpassword"));
		if(bookPassword == null)	bookPassword = "";
		chartName = 	ServletUtil.getStringParameter(req, "name", chartName);
		templateName = 	ServletUtil.getStringParameter(req, "template", templateName);
		sheetName = 	ServletUtil.getStringParameter(req, "sheet", sheetName);
		height	=	ServletUtil.getIntParameter(req, "height", height).intValue();
		width =		ServletUtil.getIntParameter(req, "width", width).intValue();
		rangeText =	ServletUtil.getStringParameter(req, "range", null);
		if( ServletUtil.getBooleanParameter(req, "shared", false).booleanValue() == true )
			mode = 1;
		else
			mode = 2;

		// validate paramters
		if((host != null) && (user != null)) {

			JSClient client = new JSClient();
			byte chartBytes[];

			// connect to JSDS and open the book
			try {
				// set the client to not use a grid component and not display exceptions
				client.setShowGridComponents(false);
				client.setShowExceptions(false);

				client.connect(host, user, password);
				// Lengthen the call timeout for the chart request.
				JSClient.setCallTimeout(2*JSClient.getCallTimeout());
				client.openBook(bookName, mode, bookPassword);

				// set up sheet 
				try {
					// if a short is passed in
					sheetIndex = Short.parseShort(sheetName);
				}
				catch(NumberFormatException e) {
					// if a sheetName is passed in
					String sheets[] = client.getSheetNames();
					for(short i=0; i<sheets.length; i++) {
						if(sheets[i].equals(sheetName)) 
							sheetIndex = i;
					}
				}

				// interpret the range parameter as a range reference or a named range
				if( rangeText != null ) {
					try {
						range = new Range(rangeText);
						range.sheetIdx = sheetIndex;
					}
					catch( Exception e) {
						range = client.getNamedRange(rangeText);
						if(sheetIndex == -1)
							sheetIndex = range.sheetIdx;
					}
				}

				// retrieve the chart (either the named chart from the sheet,
				//  or a new chart based on a range)
				if(chartName != null) {
					chartBytes = client.getChartAsBytes(chartName, 1, sheetIndex);
				}
				else {
					chartBytes = client.newChartAsBytes(templateName, "", range, width, height);
				}

				// output the image
				res.setContentType( "image/gif" );	   
				ServletOutputStream out = res.getOutputStream();
				out.write(chartBytes);
				out.close();

				client.closeBook();
				client.disconnect();
			}

			// if JSheet returned an exception show the error number and text
			catch(JSException  e) {
				res.setContentType("text/html");
				PrintWriter p = new PrintWriter(res.getOutputStream());
				p.println("<HTML><BODY>");
				p.println("Server Error: Unable to create chart.<BR>");
				p.println("Error Number: " + e.errorNum  + "<BR>");
				p.println("Error Text: " + JSMLHidden.htmlEncode(e.errorText) + "<BR>");
				p.println("</BODY></HTML>");
				p.close();
				System.out.println(e.getMessage());
				e.printStackTrace();
				closeQuietly(client);
				return;
			}
			// if some other exception occurred, show it
			catch(Exception e) {
				res.setContentType("text/html");
				PrintWriter p = new PrintWriter(res.getOutputStream());
				p.println("<HTML><BODY>");
				p.println("Server Error: Unable to create chart.<BR>");
				p.println("Error Message: " + JSMLHidden.htmlEncode(e.getMessage())  + "<BR>");
				p.println("</BODY></HTML>");
				p.close();
				System.out.println(e.getMessage());
				e.printStackTrace();
				closeQuietly(client);
				return;
			}
			// reset the call timeout.
			finally {
				JSClient.resetCallTimeout();
			}
		}
		else {
			// if host or user not set, report that the user is not logged in
			res.setContentType("text/html");
			PrintWriter p = new PrintWriter(res.getOutputStream());
			p.println("<HTML><BODY>Error: You are not logged in.</BODY></HTML>");
			p.close();
			return;
		}
	}
	
	/**
	 * Called by the server (via the service method) to allow a servlet to handle a POST request. 
 	 * See doGet for parameters.
 	 * @see #doGet
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		doGet(req,res);
	}

}
