/*
 * Serves the requests of the applet proxy for the JSClientSession stored in the HTTP session. It
 * reads a method name, and then either sends back the session's buffered events unchanged, or
 * reads an argument count and arguments and calls the public method of that name by reflection.
 * The return value, or the exception raised, is serialized as the single reply object.
 */
package com.drabevan.jsheet.taglib.servlets;

import com.drabevan.jwc.jsheet.JSClientSession;
import com.drabevan.jwc.jsheet.JSException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JSClientProxy extends HttpServlet 
{
	
	public void init() throws ServletException {}
	
	public void destroy() 
	{ 
	} 
	protected void service(HttpServletRequest req, HttpServletResponse res) 
	throws ServletException, IOException 
	{ 
		res.setContentType("application/octet-stream");
		ByteArrayOutputStream baos = null;
		Object result = null;
		boolean isEvents = false;

		try
		{
			// Without a "jsclient" session attribute the body is never read, and the reply is a
			// JSException with number 1234.
			JSClientSession jsclient = 
			    (JSClientSession)req.getSession().getAttribute("jsclient");
			ObjectInputStream in = null;
			String methodName = null;
			if (jsclient != null)
			{
				in = new ObjectInputStream(req.getInputStream());
				methodName = (String)in.readObject();
				System.out.println("Servlet: methodName is " + methodName);
			}
			try
			{
			    if (jsclient == null)    
			    {
			        result = new JSException((short)1234,"cannot find client");
		    	}
		    	else if (methodName.equals("getEvents"))
		    	{
		    	    // The events buffer is sent as it is, not wrapped in a serialized result.
		    	    isEvents = true;
		    	    baos = jsclient.getEvents();
		    	}
		    	else
		    	{
			    	int nArgs = in.readInt();

			    	Object [] args = null;
			    	Class [] argTypes = null;

			    	if (nArgs > 0)
			    	{
				    	args = new Object[nArgs];
				    	argTypes = new Class[nArgs];
					
				    	for (int j=0; j < nArgs; j++)
				    	{
						args[j] = in.readObject();
						// The lookup uses the arguments' runtime classes, so only a method
						// declared with exactly those classes matches; with a count of 0 both
						// arrays stay null, which getMethod and invoke treat as no parameters.
						argTypes[j]= args[j].getClass();
				    	}
			    	}

			    	Method m = jsclient.getClass().getMethod(methodName, argTypes);
			    	result = m.invoke(jsclient, args);
		    	}
			}
			catch(NoSuchMethodException e)
			{
				result = e;
				System.out.println("Servlet: NoSuchMethodException");
			}
			catch(IllegalAccessException e)
			{
				result = e;
				System.out.println("Servlet: IllegalAccessException");
			}
			catch(InvocationTargetException e)
			{
				System.out.println("Servlet: InvocationTargetException");
				// The exception thrown inside the called method is sent, rather than its
				// reflection wrapper.
				result = e.getTargetException();
			}
		}
		catch(ClassNotFoundException e)
		{
			result= e;
			System.out.println("Servlet: ClassNotFoundException");
		}
		catch(IOException e)
		{
			result = e;
			System.out.println("Servlet: IOException");
		}
		catch(Exception e)
		{
			result = e;
			System.out.println("Servlet: Exception");
		}
		
		if (!isEvents)
		{
		    baos = new ByteArrayOutputStream(); 
		    ObjectOutputStream ostream = new ObjectOutputStream(baos);
		
		    ostream.writeObject(result);	
		    ostream.close();
		}

		synchronized(baos)
		{
		    res.setContentLength(baos.size());
		    ServletOutputStream out = res.getOutputStream();
		    baos.writeTo(out);
		    out.close();
		    // Emptying the buffer after it is written means events already sent are not sent again
		    // on the next poll.
		    baos.reset();
		}
	} 	
}
