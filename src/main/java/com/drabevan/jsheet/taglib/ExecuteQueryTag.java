package com.drabevan.jsheet.taglib;

import com.drabevan.jwc.jsheet.db.JSDbException;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * This is the Java class which handles the &lt;j:executequery&gt; tag.
 *
 *
 */
public final class ExecuteQueryTag extends BaseBodyTag {
    private static final String[] attributes = {
	"queryname",
	"dbname"
    };
    
    private static final String[] requiredAttributes = {
    };

    private static final String[] passthroughAttributes = {
    };

    /** 
     * Constructor.  Accepts no arguments.
     */
    public ExecuteQueryTag()
    {
	setTagType("executequery");
	release();
    }
    
    /**
     * Cleans up local member variables so the object can be cleanly reused.
     */
    public void release()
    {
	super.release();
    }

   /**
     * Set the 'queryname' attribute.
     * 
     * @param  queryName  The name of the query to run.
     */
    public void setQueryname(String queryName)
    {
	setAttribute("queryname", queryName);
    }
    
    /**
     * This implements the logical &lt;j:executequery&gt; tag.  It requires that it be 
     * nested in a &lt;j:database&gt; tag.  
     */
    public int doStartTag() 
    {
	try {
	    if (! inDatabaseTag()) {
		throw new JSheetTagException(
		    "NOT_NESTED", "database", pageContext.getRequest().getLocale()
		);
	    }

	    // Notify the calling class that we need body tag to be 
	    // evaluated.
	    return EVAL_BODY_TAG;
	}
	catch (JSheetTagException e) {
	    try {
		displayError(pageContext.getOut(), e);
	    }
	    catch (IOException ee) { /* empty */	}
	}

	return SKIP_BODY;
    }
    
   /** 
    * This implements the logical &lt;j:executequery&gt; tag.  
    */
    public int doAfterBody() throws JspException 
    {
	return SKIP_BODY;
    }

    /**
     * Executes the query.  Uses either the associated querys dictionary
     * or the body of the &lt;j:executequery&gt; tag.
     */
    public int doEndTag() 
    {
	try {
	    String query = null;
	    
	    Queries queries = getQueries();
	    String dbName = null;
	    
	    if(getAttribute("dbname") == null)
	       dbName = getJSDatabaseName();
	    else 
	       dbName = getAttribute("dbname");
	    
	    if(dbName == null)
	      return EVAL_PAGE;
	    
	    // If no query was defined on the tag, then look for it within the
	    // body.
	    if (getAttribute("queryname") == null) {
		BodyContent bodyContent = getBodyContent();

		if (bodyContent == null) {
		    throw new JSheetTagException(
			"BAD_QUERY_NAME",
			"no body",
			pageContext.getRequest().getLocale()
		    );
		}

		query = bodyContent.getString();
	    }
	    
	    // Otherwise, check the associated queries list.
	    else {
		query = queries.getQuery(dbName, getAttribute("queryname"));
	    }	
	    
	    if (query == null) { 
		throw new JSheetTagException(
		    "BAD_QUERY_NAME",
		    getAttribute("queryname"),
		    pageContext.getRequest().getLocale()
		);
	    }
	    
	    // ignore the return 
	    try {
		getJSDatabase().runSQL(query);		
	    } catch (JSDbException e) {
		System.err.print("An database error has occurred: " + e.toString());
	    }
	    
	}
	catch (JSheetTagException e) {
	    try {
		displayError(pageContext.getOut(), e);
	    }
	    catch (IOException ee) { /* empty */	}
	}

	return EVAL_PAGE;
    }
}
