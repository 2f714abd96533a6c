/*
 * Holds the connection and workbook settings read from a JSML_CONNECT tag and feeds them to the
 * server client and the page script. processAttributes fills the fields, connect passes host, user
 * and password to JSClient.connect, and outputJavaScript sends the applet frame, applet, book name
 * and sheet index to jsRegList.setDefaults. The tag itself renders no HTML. getSheetIndex turns
 * the SHEET string into a numeric index, asking the server for sheet names when the string is not
 * a number, and caches an index once found.
 */
package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;

import java.util.Vector;

/**
 * This represents a connection made to a server with a particular
 * userName/password combination.
 *
 * Attributes handled by this class are
 *   <JSML_CONNECT
 *     HOST="server"
 *     USER="userName"
 *     PASSWORD="password"
 *     APPLET="applet_name"
 *     APPLETFRAME="JSML_appletFrame_name"
 *     JSMLFRAME="JSML_frame_name"
 *     BOOKNAME="book_name"
 *     TEMPLATENAME="template_name"
 *     BOOKPASSWORD="book_password"
 *     SHEET="default_sheet_name_or_number"
 *     BATCH="batch_mode"
 *     SHARED="whether_to_open_book_shared"
 *     OPENNEWBOOK="whether_to_open_new_book">
 */
public class JSMLConnect extends JSMLBase
{
  /**
   * Every string field starts empty rather than null, so an attribute left out of the tag appears
   * as an empty quoted string in the script and as an empty argument to connect.
   */
  String host = "";
  String user = "";
  String password = "";
  String applet = "";
  String appletFrame = "";
  String jsmlFrame = "";
  String bookName = "";
  String bookPassword = "";
  boolean shared = false;
  String templateName = "";
  String sheet = "";
  /**
   * -1 marks an index not yet resolved; getSheetIndex keeps trying to resolve it while it stays
   * -1.
   */
  int sheetIndex = -1;
  boolean batch = false;
  boolean openNewBook = false;

  public JSMLConnect()
  {
    super(null);
  }

  public JSMLConnect(JSClient jsc)
  {
    super(jsc);
  }

  public String getTag() { return("JSML_CONNECT"); }

  public String outputHTML(boolean addJS)
  {
    return("");
  }

  public String outputJavaScript()
  {
    // The emitted call sets the client defaults; the trailing statement assigns the JSML frame
    // name to the page variable myFrame.
    String returnString = "jsRegList.setDefaults(" + 
      addQuotes(getAppletFrame()) + "," +
  addQuotes(getApplet()) + "," +
  addQuotes(getBookName()) + "," +
  getSheetIndex() + "); ";

    returnString += "myFrame = " + addQuotes(getJSMLFrame()) + ";";
    return(returnString);
  }

  public String getHost() { return host; }
  public String getUser() { return user; }
  public String getPassword() { return password; }

  public String getApplet() { return applet; }
  public String getAppletFrame() { return appletFrame; }
  public String getJSMLFrame() { return jsmlFrame; }
  public String getBookName() { return bookName; }
  public String getTemplateName() { return templateName; }
  public String getBookPassword() { return bookPassword; }

  /**
   * Gets the mode to open the book in, chosen according to the value
   * stored in the shared variable.  1 means shared mode, otherwise 2.
   */
  public int getBookOpenMode()
  {
    if (getShared() == true)
      return(1);
    else
      return(2);
  }

  public boolean getShared() { return shared; }
  public String getSheet() { return sheet; }
  /**
   * Resolution order: a SHEET that parses as a short is used directly, so "2" gives 2. Otherwise
   * each server sheet name is compared with sheetIndexStr and the first match's position is taken.
   * A null client, any JSException, or no match leaves -1, so later calls query the server again.
   */
  public int getSheetIndex(JSClient jc)
    { 
      if (sheetIndex == -1 && sheet != null) {
	try {
	  sheetIndex = Short.parseShort(sheet);
	}
	catch (NumberFormatException ex) {
	  try {
            // Throwing here sends a missing client into the same catch that resets the index to
            // -1.
            if (jc == null)
              throw new JSException((short)0, "Unable to communicate with JSServer");

	    String sheetNames[] = jc.getSheetNames();
	    for (short i = 0; i < sheetNames.length; i++) {
	      if (sheetNames[i].equals(sheetIndexStr)) {
		sheetIndex = i;
		break;
	      }
	    }
	  }
	  catch (JSException ex2) {
	    sheetIndex = -1;
	  }
	}
      }
      return sheetIndex;
    }
  public boolean getBatch() { return batch; }
  public boolean getOpenNewBook() { return openNewBook; }

  public void setHost(String newHost) { host = newHost; }
  public void setUser(String newUser) { user = newUser; }
  public void setPassword(String newPassword) { password = newPassword; }

  public void setApplet(String newApplet) { applet = newApplet; }
  public void setAppletFrame(String newAppletFrame) { appletFrame = newAppletFrame; }
  public void setJSMLFrame(String newJSMLFrame) { jsmlFrame = newJSMLFrame; }
  public void setBookName(String newBookName) { bookName = newBookName; }
  public void setTemplateName(String newTemplateName) { templateName = newTemplateName; }
  public void setBookPassword(String newBookPassword) { bookPassword = newBookPassword; }
  public void setShared(boolean newShared) { shared = newShared; }
  /**
   * Only "true" in any letter case sets true; any other text sets false, and a null string throws
   * on toUpperCase. setBatch and setOpenNewBook follow the same rule.
   */
  public void setShared(String newShared) {
    if (newShared.toUpperCase().equals("TRUE"))
      setShared(true);
    else
      setShared(false);
  }
  public void setSheet(String newSheet) { sheet = newSheet; }
  public void setBatch(boolean newBatch) { batch = newBatch; }
  public void setBatch(String newBatch) {
    if (newBatch.toUpperCase().equals("TRUE"))
      setBatch(true);
    else
      setBatch(false);
  }

  public void setOpenNewBook(boolean newOpenNewBook) { openNewBook = newOpenNewBook; }
  public void setOpenNewBook(String newOpenNewBook) {
    if (newOpenNewBook.toUpperCase().equals("TRUE"))
      setOpenNewBook(true);
    else
      setOpenNewBook(false);
  }

    public void processAttributes(Vector attrv)
      throws JSException
    {
      if (attrv == null)
        return;

      // Backward traversal keeps indexes valid while consumed attributes are removed; names match
      // in any letter case.
      for (int i=attrv.size()-1; i >= 0; i--) {
        JSMLAttribute ja = (JSMLAttribute)(attrv.elementAt(i));

	if (ja.getIdentifier().toUpperCase().equals("APPLET")) {
	    setApplet(stripQuotes(ja.getValue()));
	    attrv.removeElementAt(i);
        } else if (ja.getIdentifier().toUpperCase().equals("APPLETFRAME")) {
          setAppletFrame(stripQuotes(ja.getValue()));
          attrv.removeElementAt(i);
        } else if (ja.getIdentifier().toUpperCase().equals("JSMLFRAME")) {
          setJSMLFrame(stripQuotes(ja.getValue()));
          attrv.removeElementAt(i);
        } else if (ja.getIdentifier().toUpperCase().equals("BOOKNAME")) {
	  setBookName(stripQuotes(ja.getValue()));
          attrv.removeElementAt(i);
        } else if (ja.getIdentifier().toUpperCase().equals("BOOKPASSWORD")) {
          setBookPassword(stripQuotes(ja.getValue()));
          attrv.removeElementAt(i);
        } else if (ja.getIdentifier().toUpperCase().equals("SHARED")) {
          setShared(stripQuotes(ja.getValue()));
          attrv.removeElementAt(i);
        } else if (ja.getIdentifier().toUpperCase().equals("TEMPLATENAME")) {
          setTemplateName(stripQuotes(ja.getValue()));
          attrv.removeElementAt(i);
        } else if (ja.getIdentifier().toUpperCase().equals("HOST")) {
	  setHost(stripQuotes(ja.getValue()));
	  attrv.removeElementAt(i);
	}
	else if (ja.getIdentifier().toUpperCase().equals("USER")) {
	  setUser(stripQuotes(ja.getValue()));
	  attrv.removeElementAt(i);
	}
	else if (ja.getIdentifier().toUpperCase().equals("PASSWORD")) {
	  setPassword(stripQuotes(ja.getValue()));
	  attrv.removeElementAt(i);
	}
	else if (ja.getIdentifier().toUpperCase().equals("BATCH")) {
	  setBatch(stripQuotes(ja.getValue()));
	  attrv.removeElementAt(i);
	}
	else if (ja.getIdentifier().toUpperCase().equals("SHEET")) {
	  // SHEET is stored but stays in the vector, so super.processAttributes also receives it.
	  setSheet(stripQuotes(ja.getValue()));
	}
        else if (ja.getIdentifier().toUpperCase().equals("OPENNEWBOOK")) {
          setOpenNewBook(stripQuotes(ja.getValue()));
          attrv.removeElementAt(i);
        }
      }

      super.processAttributes(attrv);
    }

    /**
     * Uses whatever host, user and password processAttributes stored; before that they are empty
     * strings.
     */
    public void connect(JSClient jc)
      throws JSException
    {
      jc.connect(getHost(), getUser(), getPassword());
    }
}
