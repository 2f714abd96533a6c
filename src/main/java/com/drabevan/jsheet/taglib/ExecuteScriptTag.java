package com.drabevan.jsheet.taglib;

import com.drabevan.jwc.jsheet.JSException;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * This is the Java class which handles the &lt;j:executescript&gt; tag.
 *
 *
 */
public final class ExecuteScriptTag extends BaseBodyTag {
    private static final String[] attributes = {
    };
    private static final String[] requiredAttributes = {
    };

    private static final String[] passthroughAttributes = {
    };



    /**
     * Constructor.  Accepts no arguments.
     */
    public ExecuteScriptTag() {
	setTagType("executescript");
	release();
    }


    /**
     * Cleans up local member variables so the object can be cleanly reused.
     */
    public void release() {
	super.release();
    }


    /**
     * This implements the logical &lt;j:executescript&gt; tag. It requires
     * that it be nested in a &lt;j:connect&gt; tag.
     */
    public int doStartTag() {
	try {
	    if (!inConnectTag()) {
		throw new JSheetTagException(
		    "NOT_NESTED", "connect", pageContext.getRequest().getLocale()
		);
	    }

	    // Notify the calling class that we need body tag to be evaluated.
	    return EVAL_BODY_TAG;
	} catch (JSheetTagException e) {
	    try {
		displayError(pageContext.getOut(), e);
	    } catch (IOException ee) { /* empty */
	    }
	}

	return SKIP_BODY;
    }


    /**
     * This implements the logical &lt;j:executescript&gt; tag.
     */
    public int doAfterBody() throws JspException {
	return SKIP_BODY;
    }


    /**
     * Executes the Script.
     */
    public int doEndTag() {
	try {
	    // We have to get the actual body content.
	    BodyContent bodyContent = getBodyContent();
	    if (bodyContent == null) {
		return EVAL_PAGE;
	    }

	    // Execute the script.
	    getJSClient().executeScript(bodyContent.getString());
	} catch (JSException e) {
	    try {
		displayError(pageContext.getOut(), new JSheetTagException(e));
	    } catch (IOException ee) { /* empty */
	    }
	}

	return EVAL_PAGE;
    }
}
