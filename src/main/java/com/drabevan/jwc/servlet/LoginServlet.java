package com.drabevan.jwc.servlet;

import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.jsml.JSMLHidden;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.omg.CORBA.SystemException;

/**
 * Connects to JSheet
 * <p><b>Servlet Parameters:</b><br>
 *  <i>host:</i> the host or IP address where JSDS is installed.<br>
 *  <i>user:</i> the user name to log in as.<br>
 *  <i>password:</i> user's password.<br>
 *	<i>success:</i> path to the file to go to in case of a successful connection.<br>
 *  <i>failure:</i> path to the file to go to in case of a failed connection. (ooptional)<br>
 */
public class LoginServlet extends HttpServlet {

	// ******* SERVLET CALLBACK METHODS *******

	/** Called when the servlet is loaded. */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/** Called when the servlet is unloaded. */
	public void destroy() {
		super.destroy();
	}

	/**
	 * Called by the server (via the service method) to allow a servlet to handle a GET request. 
 	 * See Servlet Parameters above.  
 	 * @see #doGet
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		String host = null;
		String user = null;
		String password = null;
		String error = "";
		int invalidPwd = 0;
		boolean success = false;
		String successPath = null;
		String failurePath = null;
		JSClient client = new JSClient();

		// Parse the parameters. 
		host = 		ServletUtil.getStringParameter(req, "host", null);
		user = 		ServletUtil.getStringParameter(req, "user", null);
		password = 	ServletUtil.getStringParameter(req, "password", null);
		successPath = 	ServletUtil.getStringParameter(req, "success", null);
		failurePath = 	ServletUtil.getStringParameter(req, "failure", null);

		// validate parameters
		if( (host == null) || (user == null) || (password == null) ) {
			System.out.println("The following parameters must be set: host, user, and password.\n");
			throw new ServletException("One or more required parameters not set." +
									" The following parameters must be set: host, user, and password.");
		}

		// Set the client to work without a grid component and not display exceptions.
		client.setShowGridComponents(false);
		client.setShowExceptions(false);

		// connect to JSDS
		try {
			success = true;
			client.connect(host, user, password);
		}
		catch(JSException  e) {
			success = false;
			error = "Error: " + JSMLHidden.htmlEncode(e.errorText);
			if( e.errorNum == 8201) invalidPwd = 1;
		}
		catch(SystemException  e) {
			success = false;
			error = "System Error: Unable to communicate with server " + JSMLHidden.htmlEncode(host);
		}
		catch(Exception e) {
			success = false;
			error = "General Error: " + JSMLHidden.htmlEncode(e.getMessage());
		}

		// the check is done: release the connection, the session keeps only the login values
		try { client.disconnect(); } catch(Exception e) {}

		// retrieve the session object
		HttpSession session = req.getSession(true);

		// if successfully logged in, redirect to the success page
		if(success) {
			session.putValue("JSML.host", host);
			session.putValue("JSML.user", user);
			session.putValue("JSML.password", password);
			// if a success page was specified, use it.
			if(successPath  != null && isLocalPath(successPath)) {
				res.sendRedirect(res.encodeRedirectUrl(successPath));
				return;
			}
			// otherwise show a short message saying it was successful.
			else {
				res.setContentType("text/html");
				PrintWriter p = res.getWriter();
				p.println("<HTML><BODY>You were successfully logged in.</BODY></HTML>");
			}
		}
		// if not successful, redirect to the failure page and log out
		else {
			session.removeValue("JSML.host");
			session.removeValue("JSML.user");
			session.removeValue("JSML.password");

			// if a failure page was specified and the login was rejected, redirect to it
			if(failurePath != null && invalidPwd != 0 && isLocalPath(failurePath)) {
				res.sendRedirect(res.encodeRedirectUrl(failurePath));
				return;
			}
			// otherwise show a short message saying it was not successful.
			else {
				res.setContentType("text/html");
				PrintWriter p = res.getWriter();
				p.println("<HTML><BODY>");
				p.println("You were not logged in.<BR>");
				p.println(error);
				p.println("</BODY></HTML>");			
			}
		}
	}

	/**
	 * Called by the server (via the service method) to allow a servlet to handle a POST request. 
 	 * See Servlet Parameters above.  
 	 * @see #doGet
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		doGet(req,res);
	}

	/** Returns true if the path refers to a location on this site rather than another host. */
	private static boolean isLocalPath(String path) {
		if(path.startsWith("//") || path.startsWith("\\") || path.startsWith("/\\"))
			return false;
		int colon = path.indexOf(':');
		if(colon < 0)
			return true;
		for(int i = 0; i < colon; i++) {
			char c = path.charAt(i);
			if(c == '/' || c == '?' || c == '#')
				return true;
		}
		return false;
	}

}
