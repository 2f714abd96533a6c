package com.drabevan.jsheet.taglib;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import org.apache.ecs.html.Form;
import org.apache.ecs.html.Input;

/**
 * This is the Java class which implements the &lt;j:form&gt; tag.
 *
 */
public class FormTag extends BaseBodyTag {
    private static final String[] attributes = {
	"action",
	"name",
	"charset",	// The character set to use for the tag.

	// Standard HTML attributes:
	"classname",
	"click",	// Script to run when the form is clicked.

	// Passthrough HTML attributes:
	"accept",
	"dir",
	"enctype",
	"id",
	"lang",
	"method",
	"ondblclick",
	"onkeydown",
	"onkeypress",
	"onkeyup",
	"onmousedown",
	"onmousemove",
	"onmouseout",
	"onmouseover",
	"onmouseup",
	"onreset",
	"onsubmit",
	"style",
	"target",
	"title"
    };

    private static final String[] requiredAttributes = {
	// Nothing...
    };

    private static final String[] passthroughAttributes = {
	"accept",
	"dir",
	"enctype",
	"id",
	"lang",
	"method",
	"ondblclick",
	"onkeydown",
	"onkeypress",
	"onkeyup",
	"onmousedown",
	"onmousemove",
	"onmouseout",
	"onmouseover",
	"onmouseup",
	"onreset",
	"onsubmit",
	"style",
	"target",
	"title"
    };


    /**
     * Constructor. Accepts no parameters.
     */
    public FormTag() {
	setTagType("form");
	release();
    }


    /**
     * Cleans up local member variables so the object can be cleanly reused.
     */
    public void release() {
	super.release();

	setAttribute("charset", "UTF-8");
    }


    /**
     * Sets the action attribute for the form.
     *
     * @param action
     *        The URL to submit the form to.
     */
    public void setAction(String action) {
	setAttribute("action", action);
    }


    /**
     * Set the character set attribute.
     *
     * @param charset
     *        The character set to use for the form.
     */
    public void setCharset(String charset) {
	setAttribute("charset", charset);
    }


    /**
     * Set the 'enctype' attribute that indicates the encoding type that this
     * form will be sent to the server.
     *
     * @param enctype
     *        The encoding type.
     */
    public void setEnctype(String enctype) {
	setAttribute("enctype", enctype);
    }


    /**
     * Set the 'method' attribute.
     *
     * @param method
     *        The submit method.
     */
    public void setMethod(String method) {
	setAttribute("method", method);
    }


    /**
     * Sets the 'target' attribute.
     *
     * @param target
     *        The name of the target window to direct output.
     */
    public void setTarget(String target) {
	setAttribute("target", target);
    }


    /**
     * Set the onreset event handler.
     *
     * @param onreset
     *        JavaScript code to be run when the form is reset.
     */
    public void setOnreset(String onreset) {
	setAttribute("onreset", onreset);
    }


    /**
     * Set the onsubmit event handler.
     *
     * @param onsubmit
     *        JavaScript code to be run when the form is submitted.
     */
    public void setOnsubmit(String onsubmit) {
	setAttribute("onsubmit", onsubmit);
    }


    /**
     * This implements the logical &lt;j:form&gt; tag. It writes out the HTML
     * to initiate the form.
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

	    // Without an action, the form submits to the current request URI.
	    if (getAttribute("action") == null) {
		setAttribute(
		"action",
		((HttpServletRequest) pageContext.getRequest()).getRequestURI()
		);
	    }
	    out.println(getHTML());
	} catch (JSheetTagException e) {
	    try {
		displayError(out, e);
	    } catch (IOException ee) {
		/* empty */
	    }
	} catch (IOException e) { /* empty */

	}

	// Notify the calling class that we need body tag to be evaluated.
	return EVAL_BODY_TAG;
    }


    /**
     * This implements the logical &lt;/j:form&gt; tag. It writes out the close
     * HTML tag.
     */
    public int doEndTag() {
	JspWriter out = pageContext.getOut();

	try {
	    out.println("</form>");
	} catch (IOException e) { /* empty */

	}

	return EVAL_PAGE;
    }


    /**
     * Returns the HTML that opens the form, including the hidden
     * "__submitted" flag field.
     */
    String getHTML() {
	Form form = new Form();
	form.setNeedClosingTag(false);
	form.setAction(getAttribute("action"));
	form.setAcceptCharset(getAttribute("charset"));
	form.setName(getAttribute("name"));

	String click = getAttribute("click");
	if (click != null) {
	    form.setOnClick(click);
	}

	// If there is a style class, then set it.
	String classname = getAttribute("classname");
	if (classname != null) {
	    form.setClass(classname);
	}

	addPassthroughAttributes(form, passthroughAttributes);

	// Now, we need to put an input field on the output.
	Input flag = new Input();
	flag.setType("hidden");
	flag.setName("__submitted");
	flag.setValue("true");

	form.addElement(flag);

	return form.toString();
    }
}
