package com.drabevan.jsheet.taglib;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSClientSession;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.jsheet.JSValue;
import com.drabevan.jwc.jsheet.Range;
import com.drabevan.jwc.jsheet.db.JSDatabase;
import com.drabevan.jwc.servlet.ServletUtil;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.ecs.ElementAttributes;
import org.apache.ecs.html.Input;

/*****************************************************************************
 * BaseTag -- The base class of the jsheet tags.
 *
 * <p>
 * A tag keeps its attributes as strings in an attribute store; the
 * set&lt;Attribute&gt; methods the servlet container calls put them there.
 * BaseTag checks the attribute values, turns cell and range attributes into
 * Cell and Range objects of the sheet, finds the enclosing connect, form and
 * database tags, writes the common parts of the HTML and reads the site
 * properties (the JSheetTagLibrary bundle), whose &lt;name&gt;.&lt;attribute&gt;
 * values stand in for attributes a page leaves out.
 ******************************************************************************/
public abstract class BaseTag extends TagSupport {

  private static final String SITE_PROPERTIES = "com.drabevan.jsheet.taglib.JSheetTagLibrary";

  /** The site properties, or null if the bundle is missing. */
  protected ResourceBundle properties = null;

  private Hashtable attributes = new Hashtable();
  private String tagType = null;

  public BaseTag()
  {
    try
    {
      properties = ResourceBundle.getBundle(SITE_PROPERTIES);
    }
    catch (MissingResourceException e)
    {
      properties = null;
    }
  }


  // ******* attribute store *******

  protected void setTagType(String type)
  {
    tagType = type;
  }

  public void release()
  {
    super.release();
    attributes.clear();
  }

  /** Sets an attribute; a null value removes it. */
  protected void setAttribute(String name, String value)
  {
    if (value == null) attributes.remove(name);
    else attributes.put(name, value);
  }

  /** Returns the attribute's value, or null if it is not set. */
  protected String getAttribute(String name)
  {
    return (String) attributes.get(name);
  }

  protected boolean getAttributeAsBoolean(String name)
  {
    return "true".equalsIgnoreCase(getAttribute(name));
  }

  /** Returns the request parameter of that name, or null. */
  protected String getURLAttribute(String name)
  {
    return pageContext.getRequest().getParameter(name);
  }

  /** A request parameter named like one of the attributes replaces that attribute's value. */
  protected void processURLAttributes(String[] names)
  {
    for (int i = 0; i < names.length; i++)
    {
      String value = getURLAttribute(names[i]);
      if (value != null) setAttribute(names[i], value);
    }
  }


  // ******* checks *******

  protected void checkRequiredAttributes(String[] names) throws JSheetTagException
  {
    for (int i = 0; i < names.length; i++)
    {
      if (getAttribute(names[i]) == null)
        throw new JSheetTagException("MISSING_ATTRIBUTE", names[i], getLocale());
    }
  }

  /** An attribute that is set must be "true" or "false". */
  protected void checkForBoolean(String name) throws JSheetTagException
  {
    String value = getAttribute(name);
    if ( (value != null) && !value.equals("true") && !value.equals("false") )
      throw new JSheetTagException("NOT_BOOLEAN", new String[] {name, value}, getLocale());
  }

  /** An attribute that is set must be an integer of 0 or more. */
  protected void checkForNonNegativeInteger(String name) throws JSheetTagException
  {
    String value = getAttribute(name);
    if (value == null) return;
    try
    {
      if (Integer.parseInt(value) >= 0) return;
    }
    catch (NumberFormatException e) { }
    throw new JSheetTagException("NONNEGATIVE_INTEGER", name, getLocale());
  }

  protected void checkForJavaScriptIdentifier(String name) throws JSheetTagException
  {
    String value = getAttribute(name);
    boolean ok = (value != null) && (value.length() > 0)
                 && Character.isJavaIdentifierStart(value.charAt(0));
    for (int i = 1; ok && i < value.length(); i++)
      ok = Character.isJavaIdentifierPart(value.charAt(i));
    if (!ok)
      throw new JSheetTagException("INVALID_IDENTIFIER", new String[] {name, value}, getLocale());
  }

  /** A range attribute and its list attribute may not both be given. */
  protected void checkRangeList(String rangeName, String listName) throws JSheetTagException
  {
    if ( (getAttribute(rangeName) != null) && (getAttribute(listName) != null) )
      throw new JSheetTagException("MAXIMUM_OF_1_ATTRIBUTE", new String[] {rangeName, listName}, getLocale());
  }


  // ******* sheet model *******

  /**
   * Returns the cell the attribute names (a reference such as R2C3 or A1, or a range name) on
   * the sheet the sheet attribute names.
   */
  protected Cell getCellObject(String cellName, String sheetName) throws JSheetTagException
  {
    String value = getAttribute(cellName);
    Cell cell;
    try
    {
      cell = new Cell(value);
      cell.sheetIdx = getSheetIndex(getAttribute(sheetName));
    }
    catch (Exception e)
    {
      try
      {
        Range range = getJSClientSession()._getNamedRange(value);
        cell = new Cell(range.top, range.left, range.sheetIdx);
      }
      catch (Exception e2)
      {
        throw new JSheetTagException("INVALID_CELL", new String[] {cellName, value}, getLocale());
      }
    }
    return cell;
  }

  protected Range getRangeObject(String rangeName, String sheetName) throws JSheetTagException
  {
    return getRangeObject(rangeName, getSheetIndex(getAttribute(sheetName)));
  }

  /**
   * Returns the range the attribute names (a reference or a range name) on the given sheet, or
   * null if the attribute is not set.
   */
  protected Range getRangeObject(String rangeName, short sheetIdx) throws JSheetTagException
  {
    String value = getAttribute(rangeName);
    if (value == null) return null;
    return toRange(rangeName, value, sheetIdx);
  }

  /** Returns the ranges of a comma separated list of references and range names. */
  protected List getRanges(String rangeName, short sheetIdx) throws JSheetTagException
  {
    Vector ranges = new Vector();
    StringTokenizer st = new StringTokenizer(getAttribute(rangeName), ",");
    while (st.hasMoreTokens())
      ranges.addElement(toRange(rangeName, st.nextToken().trim(), sheetIdx));
    return ranges;
  }

  private Range toRange(String rangeName, String value, short sheetIdx) throws JSheetTagException
  {
    Range range;
    try
    {
      range = new Range(value);
      range.sheetIdx = sheetIdx;
    }
    catch (Exception e)
    {
      try
      {
        range = getJSClientSession()._getNamedRange(value);
      }
      catch (Exception e2)
      {
        throw new JSheetTagException("INVALID_RANGE", new String[] {rangeName, value}, getLocale());
      }
    }
    return range;
  }

  protected String[] getRangeListValues(String rangeName, String sheetName, String listName)
    throws JSheetTagException
  {
    return getRangeListValues(getRangeObject(rangeName, sheetName), sheetName, listName);
  }

  /**
   * Returns the display texts of the range's cells, row by row, or when there is no range the
   * comma separated items of the list attribute, or none.
   */
  protected String[] getRangeListValues(Range range, String sheetName, String listName)
    throws JSheetTagException
  {
    if (range != null)
    {
      try
      {
        JSClientSession jsClient = getJSClientSession();
        if (range.sheetIdx < 0) range.sheetIdx = getSheetIndex(getAttribute(sheetName));
        String[] values = jsClient._getRangeDisplay(range);
        // _getRangeDisplay moves the cached sheet; point it back at the active one.
        jsClient._getCSheet(jsClient._getActiveSheet());
        return values;
      }
      catch (JSException e)
      {
        throw new JSheetTagException(e);
      }
    }

    String list = getAttribute(listName);
    if (list == null) return new String[0];

    StringTokenizer st = new StringTokenizer(list, ",");
    String[] values = new String[st.countTokens()];
    for (int i = 0; i < values.length; i++)
      values[i] = st.nextToken().trim();
    return values;
  }

  protected boolean stringEqualsCellValue(String s, JSValue value)
  {
    return ServletUtil.stringEqualsCValue(s, value);
  }

  /**
   * Makes the sheet (an index or a name) the active sheet of the book, and the one whose cells
   * the JSClientSession reads.
   */
  protected void setActiveSheet(String sheet) throws JSheetTagException
  {
    try
    {
      JSClientSession jsClient = getJSClientSession();
      short sheetIdx = getSheetIndex(sheet);
      jsClient._setActiveSheet(sheetIdx);
      jsClient.resetSheets();
      jsClient._getSheet(sheetIdx);
      jsClient._getCSheet(sheetIdx);
      jsClient._getCSheetView(sheetIdx);
    }
    catch (JSException e)
    {
      throw new JSheetTagException(e);
    }
  }

  private short getSheetIndex(String sheet) throws JSheetTagException
  {
    short sheetIdx = -1;
    try
    {
      if (sheet == null) sheet = getConnectSheet();
      sheetIdx = getJSClientSession()._getSheetIndex(sheet);
    }
    catch (JSException e) { }
    if (sheetIdx < 0)
      throw new JSheetTagException("INVALID_SHEET", sheet, getLocale());
    return sheetIdx;
  }

  protected String getConnectSheet()
  {
    ConnectTag connect = getConnectTag();
    return (connect == null) ? null : connect.getSheet();
  }


  // ******* context *******

  protected boolean inConnectTag()
  {
    return getConnectTag() != null;
  }

  protected boolean inFormTag()
  {
    return getFormTag() != null;
  }

  protected boolean inDatabaseTag()
  {
    return findAncestorWithClass(this, DatabaseTag.class) != null;
  }

  protected ConnectTag getConnectTag()
  {
    return (ConnectTag) findAncestorWithClass(this, ConnectTag.class);
  }

  protected FormTag getFormTag()
  {
    return (FormTag) findAncestorWithClass(this, FormTag.class);
  }

  protected JSClient getJSClient()
  {
    ConnectTag connect = getConnectTag();
    return (connect == null) ? null : connect.getJSClient();
  }

  private JSClientSession getJSClientSession()
  {
    return (JSClientSession) getJSClient();
  }

  protected JSDatabase getJSDatabase()
  {
    DatabaseTag database = (DatabaseTag) findAncestorWithClass(this, DatabaseTag.class);
    return (database == null) ? null : database.getJSDatabase();
  }

  /** The name of the enclosing database tag, under which its queries are kept. */
  protected String getJSDatabaseName()
  {
    DatabaseTag database = (DatabaseTag) findAncestorWithClass(this, DatabaseTag.class);
    return (database == null) ? null : database.getAttribute("name");
  }

  protected Queries getQueries()
  {
    return Queries.getInstance();
  }

  protected boolean isBatchMode()
  {
    ConnectTag connect = getConnectTag();
    return (connect != null) && connect.isBatchMode();
  }

  protected boolean isInteractiveMode()
  {
    ConnectTag connect = getConnectTag();
    return (connect != null) && connect.isInteractiveMode();
  }

  protected boolean isPalmMode()
  {
    ConnectTag connect = getConnectTag();
    return (connect != null) && connect.isPalmMode();
  }

  protected boolean isNewBook()
  {
    ConnectTag connect = getConnectTag();
    return (connect != null) && connect.isNewBook();
  }

  /** Tags get their default names from the connect tag, which numbers them. */
  protected String getDefaultTagName()
  {
    ConnectTag connect = getConnectTag();
    return (connect == null) ? tagType : connect.getDefaultTagName();
  }

  protected String getSheet()
  {
    return getAttribute("sheet");
  }

  protected boolean isIEBrowser()
  {
    String agent = ((HttpServletRequest) pageContext.getRequest()).getHeader("User-Agent");
    return (agent != null) && (agent.indexOf("MSIE") != -1);
  }


  // ******* output *******

  /** Copies each of the named attributes that is set onto the element. */
  protected void addPassthroughAttributes(ElementAttributes element, String[] names)
  {
    for (int i = 0; i < names.length; i++)
    {
      String value = getAttribute(names[i]);
      if (value != null) element.addAttribute(names[i], value);
    }
  }

  /**
   * The hidden field that tells the connect tag of the next request where the form field
   * goes: it is named __&lt;name&gt; and holds type:sheet:RnCn.
   */
  protected Input getDescriptionTag(String name, String sheet, String cell)
  {
    return getDescriptionTag(name, sheet, cell, null);
  }

  /** As above, with the value written when the form sends no field of that name. */
  protected Input getDescriptionTag(String name, String sheet, String cell, String defaultValue)
  {
    String value = tagType + ":" + sheet + ":" + cell;
    if (defaultValue != null) value += ":" + defaultValue;

    Input input = new Input();
    input.setType("hidden");
    input.setName("__" + name);
    input.setValue(value);
    return input;
  }

  /** Writes the error's message into the page. */
  protected void displayError(JspWriter out, JSheetTagException e) throws IOException
  {
    String message = e.getMessage();
    StringBuffer sb = new StringBuffer();
    for (int i = 0; (message != null) && i < message.length(); i++)
    {
      char c = message.charAt(i);
      if (c == '<') sb.append("&lt;");
      else if (c == '>') sb.append("&gt;");
      else if (c == '&') sb.append("&amp;");
      else if (c == '"') sb.append("&quot;");
      else sb.append(c);
    }
    out.println("<p class=\"jsheeterror\">" + sb + "</p>");
  }

  /** Makes a JavaScript string literal of the text. */
  protected String addQuotes(String text)
  {
    if (text == null) return "null";
    StringBuffer sb = new StringBuffer("\"");
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if (c == '\n') { sb.append("\\n"); continue; }
      if (c == '\r') { sb.append("\\r"); continue; }
      if ( (c == '<') || (c == '>') || (c == 0x2028) || (c == 0x2029) )
      {
        String hex = Integer.toHexString(c);
        sb.append("\\u");
        for (int j = hex.length(); j < 4; j++) sb.append('0');
        sb.append(hex);
        continue;
      }
      if ( (c == '"') || (c == '\\') ) sb.append('\\');
      sb.append(c);
    }
    return sb.append('"').toString();
  }

  /** The path of the JavaScript and image support files (site property jssupportpath). */
  protected String getJSSupportPath()
  {
    ConnectTag connect = getConnectTag();
    String path = (connect == null) ? null : connect.getAttribute("jssupportpath");
    if (path == null) path = readProperty("jssupportpath");
    return (path == null) ? "" : path;
  }


  // ******* site properties *******

  protected String readProperty(String attribute)
  {
    return readProperty(null, attribute, attribute);
  }

  protected String readProperty(String name, String attribute)
  {
    return readProperty(name, attribute, attribute);
  }

  /**
   * Returns the attribute's value. An attribute that is not set takes the site property
   * &lt;name&gt;.&lt;key&gt; (or &lt;key&gt; when name is null), if there is one.
   */
  protected String readProperty(String name, String attribute, String key)
  {
    String value = getAttribute(attribute);
    if ( (value != null) || (properties == null) ) return value;

    try
    {
      value = properties.getString( (name == null) ? key : name + "." + key );
      setAttribute(attribute, value);
    }
    catch (MissingResourceException e)
    {
      value = null;
    }
    return value;
  }

  private Locale getLocale()
  {
    return pageContext.getRequest().getLocale();
  }


  // ******* attribute setters used by the tags that define none of their own *******

  public void setId(String value)                 { super.setId(value); setAttribute("id", value); }
  public void setName(String value)               { setAttribute("name", value); }
  public void setSheet(String value)              { setAttribute("sheet", value); }
  public void setCell(String value)               { setAttribute("cell", value); }
  public void setRange(String value)              { setAttribute("range", value); }
  public void setAutorefresh(String value)        { setAttribute("autorefresh", value); }
  public void setUpdatesheet(String value)        { setAttribute("updatesheet", value); }
  public void setShowcellentry(String value)      { setAttribute("showcellentry", value); }
  public void setChange(String value)             { setAttribute("change", value); }
  public void setClick(String value)              { setAttribute("click", value); }
  public void setClassname(String value)          { setAttribute("classname", value); }
  public void setDisabled(String value)           { setAttribute("disabled", value); }
  public void setReadonly(String value)           { setAttribute("readonly", value); }
  public void setLabellist(String value)          { setAttribute("labellist", value); }
  public void setLabelrange(String value)         { setAttribute("labelrange", value); }
  public void setLabelsheet(String value)         { setAttribute("labelsheet", value); }
  public void setValuelist(String value)          { setAttribute("valuelist", value); }
  public void setValuerange(String value)         { setAttribute("valuerange", value); }
  public void setValuesheet(String value)         { setAttribute("valuesheet", value); }
  public void setDbname(String value)             { setAttribute("dbname", value); }
  public void setDbuser(String value)             { setAttribute("dbuser", value); }
  public void setDbpassword(String value)         { setAttribute("dbpassword", value); }
  public void setWidth(String value)              { setAttribute("width", value); }
  public void setHeight(String value)             { setAttribute("height", value); }
  public void setBorder(String value)             { setAttribute("border", value); }
  public void setSize(String value)               { setAttribute("size", value); }
  public void setMaxlength(String value)          { setAttribute("maxlength", value); }
  public void setAccept(String value)             { setAttribute("accept", value); }
  public void setAccesskey(String value)          { setAttribute("accesskey", value); }
  public void setAlign(String value)              { setAttribute("align", value); }
  public void setAlt(String value)                { setAttribute("alt", value); }
  public void setDir(String value)                { setAttribute("dir", value); }
  public void setHspace(String value)             { setAttribute("hspace", value); }
  public void setVspace(String value)             { setAttribute("vspace", value); }
  public void setIsmap(String value)              { setAttribute("ismap", value); }
  public void setUsemap(String value)             { setAttribute("usemap", value); }
  public void setLang(String value)               { setAttribute("lang", value); }
  public void setLongdesc(String value)           { setAttribute("longdesc", value); }
  public void setStyle(String value)              { setAttribute("style", value); }
  public void setTabindex(String value)           { setAttribute("tabindex", value); }
  public void setTitle(String value)              { setAttribute("title", value); }
  public void setOnblur(String value)             { setAttribute("onblur", value); }
  public void setOnfocus(String value)            { setAttribute("onfocus", value); }
  public void setOnselect(String value)           { setAttribute("onselect", value); }
  public void setOndblclick(String value)         { setAttribute("ondblclick", value); }
  public void setOnkeydown(String value)          { setAttribute("onkeydown", value); }
  public void setOnkeypress(String value)         { setAttribute("onkeypress", value); }
  public void setOnkeyup(String value)            { setAttribute("onkeyup", value); }
  public void setOnmousedown(String value)        { setAttribute("onmousedown", value); }
  public void setOnmousemove(String value)        { setAttribute("onmousemove", value); }
  public void setOnmouseout(String value)         { setAttribute("onmouseout", value); }
  public void setOnmouseover(String value)        { setAttribute("onmouseover", value); }
  public void setOnmouseup(String value)          { setAttribute("onmouseup", value); }
}
