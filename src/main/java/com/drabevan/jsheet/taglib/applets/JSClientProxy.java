/*
 * Relays calls from the page's JavaScript to a servlet over HTTP. Each call is serialized into
 * byteOut as a method name, an int argument count and the arguments. It is posted to the URL from
 * the "servlet" parameter, and one serialized result is read back. getEvents posts "getEvents"
 * with no arguments and reads back pairs of callback name and EventObject, invoking the same-named
 * method on jsCallbacks for each. Failures are reported through jsCallbacks.exceptionThrown;
 * handleException also calls stop(). init creates the shared buffer, and start reads the
 * parameters, builds jsCallbacks and starts a PollThread.
 */
package com.drabevan.jsheet.taglib.applets;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.CellStyle;
import com.drabevan.jwc.jsheet.JSCallbacks;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.jsheet.Range;

import java.applet.Applet;
import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.EventObject;

import netscape.javascript.JSObject;

/**
  The Java acting as a true Client to the server
*/

public final class JSClientProxy extends Applet {
   /**
    * Target URL read from the "servlet" applet parameter in start(); send() builds a new URL from
    * it for every request.
    */
   String servlet=null;
   /**
    * Request buffer shared by sendMethod and getEvents; created in init(), emptied before each
    * request, and only written while the applet's own lock is held.
    */
   ByteArrayOutputStream byteOut=null;
   /**
    * Set in start() from the "poll" parameter; a missing or non-numeric value makes parseInt throw
    * NumberFormatException, which restores 10.
    */
   int poll=10; // polling rate in seconds
   JSObject jsObject = null;
   JSCallbacks jsCallbacks = null;
   /**
    * Cleared by stop() together with interrupting thePollThread.
    */
   boolean keeppolling=true;
   Thread thePollThread; // thread that does the polling

   public void saveBook() throws Exception {
      sendMethod("saveBook",null);
   }

   /**
    * toHexString gives one or two lowercase digits for 0..255, so single digits are padded; for
    * example Color(255, 8, 0) gives "ff", "08" and "00", which becomes "#ff0800".
    */
   public String colorToHTMLColor(Color in) {
      String red = Integer.toHexString(in.getRed());
      String green = Integer.toHexString(in.getGreen());
      String blue = Integer.toHexString(in.getBlue());
      if (red.length() == 1) red = "0" + red;
      if (green.length() == 1) green = "0" + green;
      if (blue.length() == 1) blue = "0" + blue;
      return "#" + red + green + blue;
   }

   public Color getBGColor() throws Exception {
      return (Color)sendMethod("getBGColor",null);
   }

   /**
    * These getters cast the reply directly; when sendMethod returns null (no reply body, or a
    * reported error) the caller gets null.
    */
   public CellStyle getCellStyle(Cell c) throws Exception {
      return (CellStyle)sendMethod("getCellStyle",new Object[]{c});
   }

   public String getCellEntry(Cell c) throws Exception {
      return (String)sendMethod("getCellEntry",new Object[]{c});
   }

   public String getCellDisplay(Cell c) throws Exception {
      return (String)sendMethod("getCellDisplay",new Object[]{c});
   }

   public String getCellHTML(Cell c, int type) throws Exception {
      // The int is boxed because every argument travels as an Object in the serialized request.
      return (String)sendMethod("getCellHTML",new Object[]{c,
                                                           new Integer(type)});
   }


   /**
    * If sendMethod throws, tmp keeps 1 and "1" is returned; if sendMethod returns null, null is
    * returned instead of an id.
    */
   public String addSheetObserver(Range r) throws Exception {
      int jsObserverId = 1;
      Integer tmp = new Integer(jsObserverId);

      try {
         tmp = (Integer)sendMethod("addSheetObserver", new Object[]{r});
      } catch (java.io.EOFException e1) {
         // nothing to do here
      } catch (Exception e) {
         System.out.println("Caught an exception in addSheetObserver!");
         System.out.println("  Exception is: " + e.toString());
         e.printStackTrace();
      }

      // we take the method returned int, make it a String
      // and return this String
      return (tmp != null ? tmp.toString() : null);

   }

   public String addChartSheetObserver(Range r, int des) throws Exception {
      String returnArg = "1"; // returned to JavaScript as a String

      // The descriptor is handed to jsCallbacks before the observer is registered, so it is
      // already set when the server replies.
      jsCallbacks.setAddingObserver(des);
      try {
         returnArg = addSheetObserver(r);
      } catch (Exception e) {
         e.printStackTrace();
      }

      System.out.println("returnArg: " + returnArg); // debugging
      return(returnArg);
   }


   /**
    * The server's reply is read but discarded.
    */
   public void setCellEntry(Cell c, String value) throws Exception {
      sendMethod("setCellEntry",new Object[]{
                    c,value});
                 }

   public String getBookName() throws Exception {
      return (String)sendMethod("getBookName",null);
   }

   /**
    * Loads the named class and calls its no-argument constructor; returns null when the class is
    * missing, abstract or not accessible.
    */
   public Object createObject(String cName) throws Exception {
       Object o = null;
       try {
          o = Class.forName(cName).newInstance();
       } catch (InstantiationException ie1) {

       } catch (ClassNotFoundException ie2) {

       } catch (IllegalAccessException ie0) {

       }
       return o;
   }


    /**
     * Round-trip test: the string goes to the server and its reply comes back unchanged in type.
     */
    public String echo(String test) throws Exception {
       return (String)sendMethod("echo",new Object[]{test});
    }
    public String reverseEcho(String test) throws Exception {
       return (String)sendMethod("reverseEcho",new Object[]{test});
    }

public void getEvents() {
    ObjectInputStream reply=null;
    String methodName=null;
    EventObject evObj=null;
    Method toCall=null;

    System.out.println("polling for event...");
    try {
        synchronized (this) {
        // Emptying the buffer keeps the previous request's bytes out of this one; each new
        // ObjectOutputStream writes its own stream header, which the servlet's single
        // ObjectInputStream per request expects.
        byteOut.reset();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.reset();
        out.writeObject("getEvents");
        out.writeInt(0);
        out.close();
        // Only building and posting the request holds the lock; reading the reply does not, so
        // sendMethod can reuse byteOut while events are being read.
        reply=send(byteOut);
        }

        if (reply != null) {
          // read events until the stream ends; a failed callback does not stop the loop
          while (true) {
            try {
                  // At the end of the reply this read throws EOFException, which none of the inner
                  // handlers catch; it reaches the outer handler below, and that is the normal way
                  // the loop ends.
                  methodName = (String)reply.readObject();
                  System.out.println("RECEIVED: methodName = "+methodName);

                  evObj = (EventObject)reply.readObject();

                  // The lookup needs a public method whose parameter type is exactly the event's
                  // runtime class; otherwise NoSuchMethodException is reported and the next pair
                  // is read.
                  toCall = jsCallbacks.getClass().getMethod(methodName,
                                                    new Class[]{evObj.getClass()});

                  toCall.invoke(jsCallbacks,new Object[]{evObj});

         } catch (NoSuchMethodException e1) {
               e1.printStackTrace();
               handleException(e1.getLocalizedMessage());
         } catch (IllegalAccessException e2) {
               e2.printStackTrace();
               handleException(e2.getLocalizedMessage());
         } catch (InvocationTargetException e3) {
               e3.printStackTrace();
               handleException(e3.getLocalizedMessage());
         } catch (NullPointerException e5) {
               e5.printStackTrace();
               jsCallbacks.exceptionThrown("Invalid/Unknown JavaScript Function Call");
         } catch (InvalidClassException e7) {
               e7.printStackTrace();
               handleException(e7.getLocalizedMessage());
         } catch (StreamCorruptedException e8) {
               e8.printStackTrace();
               handleException(e8.getLocalizedMessage());
               // These two errors end the loop, because the reply can no longer be read as name
               // and event pairs; the other errors go on to the next pair.
               break;
         } catch (OptionalDataException e9) {
               e9.printStackTrace();
               handleException(e9.getLocalizedMessage());
               break;
         }
          }

      }
    } catch (EOFException e4) {
          // nothing to do here
    } catch (FileNotFoundException e0) {
          e0.printStackTrace();
          // A FileNotFoundException from the connection is reported as a failure to reach the
          // server.
          handleException("Cannot connect to server!");
    } catch (ClassNotFoundException e1) {
          e1.printStackTrace();
          handleException(e1.getLocalizedMessage());
    } catch (ClassCastException e2) {
          e2.printStackTrace();
          handleException(e2.getMessage());
    } catch (IOException e3) {
          e3.printStackTrace();
          handleException(e3.getLocalizedMessage());
    } catch (NullPointerException e5) {
                      e5.printStackTrace();
          jsCallbacks.exceptionThrown("Invalid/Unknown JavaScript Function Call");
    } finally {
         try {
             // Runs after a normal end of stream as well as after any error.
             if (reply!=null) {
                 reply.close();
             }
         } catch (IOException e3) {
             e3.printStackTrace();
         }
    }
}

 /**
  * Writes the name, the argument count, then each argument, matching what the servlet reads. Holds
  * the applet's lock, the same one getEvents takes while writing byteOut. Returns null when there
  * is no reply body, when the server sent back an exception, or after an IOException or
  * ClassNotFoundException, which handleException reports.
  */
 synchronized Object sendMethod(String methodName, Object[] params) throws Exception{
   ObjectInputStream reply=null;
   Object result=null;
   try {
            byteOut.reset();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.reset();
            out.writeObject(methodName);
            if (params != null) {
               out.writeInt(params.length);
               for (int i=0; i<params.length;i++) {
                   out.writeObject(params[i]);
               }
            } else {
                   // Null params are sent as a count of 0, so the servlet looks up a method with
                   // no parameters.
                   out.writeInt(0);
            }

            out.close();
            reply=send(byteOut);

            if (reply != null) {

               try {
                   // Exactly one object is read per call, and the stream is closed even if the
                   // read throws.
                   result=reply.readObject();
               } finally {
                   reply.close();
               }
               // A JSException is reported with its number and text, and result is cleared, so the
               // general Exception check below does not report it a second time.
               if (result instanceof JSException) {
                   System.out.println("JSException: "+((JSException)result).errorNum+":"+((JSException)result).errorText);
                   jsCallbacks.exceptionThrown(((JSException)result).errorNum,((JSException)result).errorText);
                   result=null;
               }
               if (result instanceof Exception) {
                   System.out.println("Exception:"+((Exception)result).getMessage());
                   jsCallbacks.exceptionThrown(((Exception)result).getMessage());
                   result=null;
               }
            }
   } catch (IOException e1) {
         e1.printStackTrace();
         handleException(e1.getMessage());
   } catch (ClassNotFoundException e2) {
         e2.printStackTrace();
         handleException(e2.getMessage());
   }
   return result;
}

/**
 * Posts the buffered request and returns a stream over the reply. It returns null when the reply's
 * content length is 0 or unknown (-1), and callers treat that as no result.
 */
ObjectInputStream send(ByteArrayOutputStream out) throws IOException{
                URL url = new URL(servlet);
                URLConnection urlConn = url.openConnection();
                urlConn.setUseCaches(false);
                urlConn.setDoOutput(true);
                urlConn.setDoInput(true);
                urlConn.setRequestProperty("Content-type","application/octet-stream");
                // The length is the buffer size, which is the exact number of bytes writeTo copies
                // below.
                urlConn.setRequestProperty("Content-length",""+out.size());
                DataOutputStream wr=new DataOutputStream(urlConn.getOutputStream());
                ObjectInputStream replyobj=null;
                out.writeTo(wr);
                wr.flush();
                wr.close();
                wr=null;
                if (urlConn.getContentLength() > 0) {
                 replyobj=new ObjectInputStream(urlConn.getInputStream());
               }
               return replyobj;
}

   /**
    * Reports the message, then calls stop(), which ends polling if a poll thread is held.
    */
   private void handleException(String message) {
          jsCallbacks.exceptionThrown(message);
          stop();
   }

   public void init() {
      System.out.println("Applet Initializing");
      // Created here so the buffer already exists before start() begins polling.
      this.byteOut = new ByteArrayOutputStream();
   }

   public void destroy() {
     try {byteOut.close();} catch (IOException e) {}
   }

   public void start() {
      this.servlet = getParameter("servlet");
      try {
         this.poll = Integer.parseInt(getParameter("poll"));
      } catch (NumberFormatException e){ // fall back to the default rate
         this.poll = 10;
      }
      try {
         // When the browser window cannot be reached, the errors below are ignored and jsCallbacks
         // keeps its previous value.
         this.jsObject = JSObject.getWindow(this);
         this.jsCallbacks = new JSCallbacks(jsObject);
      } catch (java.lang.UnsatisfiedLinkError e1) {
        // Ignore!
      } catch (java.lang.SecurityException e2) {
        // Ignore!
      } catch (Exception e3) {
           // Ignore!
      }

      // A new PollThread is started on every start(), each given this applet.
      new PollThread(this).start();

   }

   public void stop() {
      if ( thePollThread != null ) {
         keeppolling = false;
         // thePollThread is cleared before the interrupt, so a second stop() finds null and does
         // nothing.
         Thread killme = thePollThread;
         thePollThread = null;
         killme.interrupt();
      }
   }

}
