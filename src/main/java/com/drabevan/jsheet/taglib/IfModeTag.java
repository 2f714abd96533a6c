package com.drabevan.jsheet.taglib;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspWriter;

/**
 * This is the Java class which handles the &lt;j:ifmode&gt; tag. It is used to
 * ensure that the content:
 * <ul>
 * <li>The mode is one of the passed parameters.</li>
 * </ul>
 * If all these conditions are met, then the contents of the tag will be
 * evaluated.
 *
 * <b>Example: </b>
 * <pre><code>
 * <j:ifmode mode="server">
 * This text would appear if the rendering mode were set to server.
 * </j:ifmode>
 * </code></pre>
 *
 *
 */
public final class IfModeTag extends BaseBodyTag {
    private static final String[] attributes = {
	// The modes that the tag accepts.
	"mode",
	"name"
    };

    private static final String[] requiredAttributes = {
	"mode"
    };

    private static final String[] passthroughAttributes = {
	// There are currently no passthrough attributes.
    };

    private boolean display = false;


    /**
     * Constructor. Accepts no parameters.
     */
    public IfModeTag() {
	setTagType("ifmode");
	release();
    }


    /**
     * Sets the 'mode' attribute for the tag.
     *
     * @param mode
     *        The mode the tag accepts.
     */
    public void setMode(String mode) {
	setAttribute("mode", mode);
    }


    /**
     * Cleans up local member variables so the object can be cleanly reused.
     */
    public void release() {
	super.release();

	display = false;
    }


    /**
     * This implements the logical &lt;j:ifmode&gt; tag. It requires that it
     * be nested in a &lt;j:connect&gt; tag.
     */
    public int doStartTag() {
	JspWriter out = pageContext.getOut();

	try {
	    if (!inConnectTag()) {
		throw new JSheetTagException(
		"NOT_NESTED", "connect", pageContext.getRequest().getLocale()
		);
	    }

	    processURLAttributes(attributes);

	    // If there is no name, set one to the default tag name.
	    if (getAttribute("name") == null) {
		setAttribute("name", getDefaultTagName());
	    } else {
		checkForJavaScriptIdentifier("name");
	    }

	    checkRequiredAttributes(requiredAttributes);

	    // Determine if this render mode is acceptable.
	    StringTokenizer list =
		new StringTokenizer(getAttribute("mode"), "|");


	    boolean found = false;
	    ConnectTag connect = getConnectTag();
	    int mode = connect.getMode();

	    while (list.hasMoreTokens()) {
		if (mode == connect.validateMode(list.nextToken())) {
		    found = true;
		}
	    }

	    if (found) {
		// Notify the calling class that we want the body to be 
		// evaluated.
		return EVAL_BODY_TAG;
	    }
	} catch (JSheetTagException e) {
	    try {
		displayError(out, e);
	    } catch (IOException ee) { 
	       /* Do Nothing */
	    }
	}

	// Notify the calling class that we want the body to be skipped.
	return SKIP_BODY;
    }
}
