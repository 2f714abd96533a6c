package com.drabevan.jsheet.taglib;

import com.drabevan.jwc.jsheet.JSClientSession;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.jsheet.db.JSDatabase;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/*****************************************************************************
 * DatabaseTag -- The DatabaseTag class creates the jsp tag &lt;jsheet:database&gt;
 * nested in the connect tag. 
 * 
 * <br><i>See Also:</i> 
 * {@link ConnectTag}
 *****************************************************************************/
public final class DatabaseTag extends BaseBodyTag {
  private static final String[] attributes = {
      "dbuser",
      "dbpassword",
      "dbname",
      "name"
  };
  private static final String[] requiredAttributes = {
      "dbuser",
      "dbpassword",
      "dbname"
  };

  private static final String[] passthroughAttributes = {

  };

  private JSDatabase jsdb = null;

  

  /*************************************************************************
   * DatabaseTag
   * 
   * The constructor for the DatabaseTag class sets the tag name to be
   * "database."
   ************************************************************************/
  public DatabaseTag() {
    setTagType("database");
    release();
  }

  
  
  /*************************************************************************
   * release
   *
  *************************************************************************/
  public void release() {
    super.release();
  }

  
  
  /*************************************************************************
   * getJSDatabase
   * 
   * The getJSDatabase method retrieves the JSDatabase object created by
   * this JSDatabase tag and returns it to methods that use this tag.
   * 
   * Returns: The JSDatabase created by this DatabaseTag
   ************************************************************************/
  public final JSDatabase getJSDatabase() {
    return jsdb;
  }


  /*************************************************************************
   * doStartTag
   * 
   * The doStartTag method processes the attributes of the DatabaseTag
   * and instantiates a JSDatabase object.  The tag must be nested within
   * a ConnectTag.
   * 
   * Returns: BodyTag.EVAL_BODY_TAG to continue processing the entire
   *          body of this tag, or TagSupport.SKIP_BODY if an error occurred
   ************************************************************************/
  public int doStartTag() {
    JspWriter out = pageContext.getOut();

    try {
      if (!inConnectTag()) {
        throw new JSheetTagException(
            "NOT_NESTED",
            "connect",
            pageContext.getRequest().getLocale()
            );
      }
      processURLAttributes(attributes);
      readProperties();
      checkRequiredAttributes(requiredAttributes);
      JSClientSession jsClient = (JSClientSession) getJSClient();
      try {
        jsdb = jsClient._dbConnect(
            getAttribute("dbname"),
            getAttribute("dbuser"),
            getAttribute("dbpassword")
            );
      } catch (JSException e) {
        throw new JSheetTagException(e);
      }
    } catch (JSheetTagException e) {
      try {
        displayError(out, e);
        return SKIP_BODY;
      } catch (IOException ioE) {
        return SKIP_BODY;
      }
    }
    return EVAL_BODY_TAG;
  }



  /*************************************************************************
   * doEndTag
   * 
   * The doEndTag method disconnects the JSDatabase object created in
   * the DatabaseTag from the actual database.
   * 
   * Returns: TagSupport.EVAL_PAGE to continue processing the page
   ************************************************************************/
  public int doEndTag() {
    if (jsdb != null) {
      try {
        jsdb.disconnect();
      } catch (JSException e) { 
        return EVAL_PAGE ;
      }
      finally {
        jsdb = null;
      }  
    }
    return EVAL_PAGE;
  }

 
  /*************************************************************************
   * readProperties
   *
   * If the organization has a property file of site defaults for the tag
   * library, we read them here.
   ************************************************************************/
  private void readProperties() {
    // Get the location from which to read the supporting files.
    // This can be anyplace the supporting files are available.

    readProperty(null, "jssupportpath");

    // If no property name was specified by the page designer, we can do nothing.

    String name = getAttribute("name");
    if (name == null) return;

    // Read any property values that would later be assigned to missing attributes.

    readProperty(name, "dbname");
    readProperty(name, "dbuser");
    readProperty(name, "dbpassword");
  }

}
