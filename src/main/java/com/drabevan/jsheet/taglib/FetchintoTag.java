package com.drabevan.jsheet.taglib;

import com.drabevan.jwc.jsheet.JSClientSession;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.jsheet.db.JSDbCursor;
import com.drabevan.jwc.jsheet.db.JSDbException;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * This is the Java class which handles the &lt;j:fetchinto&gt; tag.
 *
 *
 */
public class FetchintoTag extends BaseBodyTag {
    private static final String[] attributes = {
      "datasource",
	"queryname",
      "cell",
      "mode"
    };

    private static final String[] requiredAttributes = {
      "datasource",
      "cell",
      "mode"
    };

    private static final String[] passthroughAttributes = {
    };

    private String the_query;
    private String the_mode;
    private boolean queryInBody = false;
    private JSDbCursor jsdbc = null;
    private boolean startFailed = false;

    /**
      * Constructor.  Accepts no arguments.
      */
    public FetchintoTag() {
	setTagType("fetchinto");
	release();
    }


    /**
     * Cleans up local member variables so the object can be cleanly reused.
     */
    public void release() {
	super.release();
    }

    /**
     * Set the 'queryname' attribute.
     *
     * @param  queryName  The name of the query to run.
     */
    public void setQueryname(String queryName) {
	setAttribute("queryname", queryName);
    }

    /**
     * Set the 'datasource' attribute.
     *
     * @param datasource  The name of the data source.
     */
    public void setDatasource(String datasource) {
	setAttribute("datasource", datasource);
    }

    /**
     * Set the 'mode' attribute.
     *
     * @param mode  The name of the insertion mode.
     */
    public void setMode(String mode) {
	setAttribute("mode", mode);
    }


    /**
     * This implements the logical &lt;j:fetchinto&gt; tag.  It requires
     * that it be nested in a &lt;j:database&gt; tag.
     */
    public int doStartTag() {
	startFailed = false;
	try {
	    if (!inDatabaseTag()) {
		throw new JSheetTagException(
		    "NOT_NESTED", "database", pageContext.getRequest().getLocale()
		);
	    }

	    processURLAttributes(attributes);
	    checkRequiredAttributes(requiredAttributes);

	    // Notify the calling class that we need body tag to be evaluated.
	    return EVAL_BODY_TAG;
	} catch (JSheetTagException e) {
	    startFailed = true;
	    try {
		displayError(pageContext.getOut(), e);
	    } catch (IOException ee) { /* empty */
	    }
	}

	return SKIP_BODY;
    }


    /**
     * This implements the logical &lt;j:fetchinto&gt; tag.
     */
    public int doAfterBody() throws JspException {
	return SKIP_BODY;
    }


    /**
     * Executes the query.  Uses either the associated querys dictionary or
     * the body of the &lt;j:fetchinto&gt; tag.
     */
    public int doEndTag() {
	// Runs the query only when nested in a database tag and the start
	// tag succeeded.

	if(inDatabaseTag() && !startFailed) {
	    boolean ok = true;

	    the_mode = getAttribute("mode");

	    try {

		if (getAttribute("queryname") == null) {
		    BodyContent bodyContent = getBodyContent();

		    if (bodyContent == null) {
			throw new JSheetTagException(
			    "BAD_QUERY_NAME",
			    "noqueryinbody ",
			    pageContext.getRequest().getLocale()
			);
		    }

		    the_query = bodyContent.getString();

		    if(the_query.length() == 0) {
			throw new JSheetTagException(
			    "BAD_QUERY_NAME",
			    "noquerygiven ",
			    pageContext.getRequest().getLocale()
			);
		    }

		    queryInBody = true;

		} else {
		    the_query = getAttribute("queryname");
		    queryInBody = false;
		}

		ok = dbRunQuery();

		if(ok != false)
		    doFetch();

	    } catch (JSheetTagException e) {
		try {
		    displayError(pageContext.getOut(), e);
		} catch (IOException ee) { /* empty */ }
	    }
	}

	return EVAL_PAGE;
    }

    private boolean dbRunQuery() throws JSheetTagException {
	String query = null;

	// Unless the query came from the body, look it up by name in the
	// queries of the data source.
	if (!queryInBody) {
	    query = getQueries().getQuery(getAttribute("datasource"), the_query);

	} else {
	    query = the_query;
	}

	if (query == null) {
	    throw new JSheetTagException(
		"BAD_QUERY_NAME",
		the_query,
		pageContext.getRequest().getLocale()
	    );
	}

	try {
	    jsdbc = getJSDatabase().runQuery(query, false);

	} catch (JSDbException e) {
	    throw new JSheetTagException(e);

	}

	return true;
    }

    private void doFetch() throws JSheetTagException {
	// Area selection option: 2 by default, 8 when fetching all rows.
	int areaOption = 2;

	if(the_mode.equals("all"))
	    areaOption = 8;

	try {
	    JSClientSession jsclient = (JSClientSession)getJSClient();

	    jsdbc.fetchInto(
		jsclient.getBookName() + ":" + jsclient.getSheetName() + "!" +
		getAttribute("cell"),
		areaOption
	    );

	} catch (JSException e) {
	    try {
		jsdbc.closeCursor();
	    } catch (JSDbException ee) { /* empty */ }
	    jsdbc = null;
	    throw new JSheetTagException(e);

	}

	try {
	    jsdbc.closeCursor();
	} catch (JSDbException e) {
	    throw new JSheetTagException(e);
	} finally {
	    jsdbc = null;
	}

	return;
    }

}
