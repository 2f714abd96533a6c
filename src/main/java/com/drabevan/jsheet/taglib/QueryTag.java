package com.drabevan.jsheet.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * JSheet <code>Query</code>tag handler
 *
 * Usage:
 * <br>
 * <code>
 * &lt;jsheet:query name="getMarks"&gt;
 * select English, Maths from student where roll = ?1
 * &lt;/jsheet:query&gt;
 * </code>
 * <br>
 * Attributes:
 * <br>
 * <table border="1">
 * <tr><td>Attribute Name</td><td>Meaning</td></tr>
 * <tr><td>database</td><td>Name of the database property block.</td></tr>
 * <tr><td>name</td><td>Query name.Unique identifier for the query.</td></tr>
 * </table>
 */
public class QueryTag extends BaseBodyTag {

	private final static String[] attributes = {"database", "name"};

	private final static String[] requiredAttributes = {"name"};

	private final static String[] passthroughAttributes = {};

	public QueryTag() {

        super.setTagType("query");
        release();
    }

    /**
     * When tag reuse comes the attributes redefined.
     */
    public void release() {

        super.release();
    }

    public void setDatabase(String db) {
		setAttribute("database", db);
    }

	public int doStartTag() {

    	try {
			// process URL attributes
			processURLAttributes(attributes);

			// check for required parameters
			checkRequiredAttributes(requiredAttributes);

			// EVAL_BODY_TAG buffers the body so that doEndTag can read it as the query text.
			return EVAL_BODY_TAG;
		}
		catch(JSheetTagException e) {
			try {
				displayError(pageContext.getOut(), e);
			}
			catch(IOException ee) {
			}
        }
		return SKIP_BODY;
    }

    /**
     * The body is evaluated only once.
     */
    public int doAfterBody() throws JspException {
        return SKIP_BODY;
    }

	public int doEndTag() {

		String qstr = null;
		Queries queries = Queries.getInstance();

		try {
			qstr = (getBodyContent() == null) ? "" : getBodyContent().getString();

			// Only a completely empty body is rejected. Whitespace counts as content.
			if (qstr.length() == 0)
				throw new JSheetTagException("BAD_QUERY_NAME", "noqueryinbody ",
					pageContext.getRequest().getLocale());

			// The query is stored under database and name. database is null when omitted and is
			// passed on as it is.
			queries.setQuery(getAttribute("database"), getAttribute("name"), qstr);
		}
		catch(JSheetTagException e) {
			try {
				displayError(pageContext.getOut(), e);
			}
			catch(IOException ee) {
			}
		}
        // The rest of the page is evaluated even after an error.
        return EVAL_PAGE;
    }
}
