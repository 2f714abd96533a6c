package com.drabevan.jsheet.taglib;

/**
 * This is the Java class which handles the &lt;j:ifsubmitted&gt; tag. It is
 * used to ensure that the form has indeed been submitted, i.e. that the
 * "__submitted" parameter exists in the request string. If this condition is
 * met, then the contents of the tag will be evaluated.
 *
 * <b>Example: </b>
 * <pre><code>
 * <j:ifsubmitted>
 * This text would appear if the form was indeed submitted.
 * </j:ifsubmitted>
 * </code></pre>
 *
 *
 */
public final class IfSubmittedTag extends BaseBodyTag {
    private static final String[] attributes = {
	// There are currently no attributes for this tag.
    };

    private static final String[] requiredAttributes = {
	// There are currently no required attributes for this tag.
    };

    private static final String[] passthroughAttributes = {
	// There are currently no passthrough attributes.
    };


    /**
     * Constructor. Accepts no parameters.
     */
    public IfSubmittedTag() {
	setTagType("ifsubmitted");
	release();
    }


    /**
     * Cleans up local member variables so the object can be cleanly reused.
     */
    public void release() {
	super.release();
    }


    /**
     * This implements the logical &lt;j:ifsubmitted&gt; tag.
     */
    public int doStartTag() {
	// Check for the parameter in the query string.
	if (getURLAttribute("__submitted") != null) {
	    // Notify the calling class that we want the body to be evaluated.
	    return EVAL_BODY_TAG;
	}

	// Notify the calling class that we want the body to be skipped.
	return SKIP_BODY;
    }
}
