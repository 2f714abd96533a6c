package com.drabevan.jsheet.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;

/*****************************************************************************
 * BaseBodyTag -- The base class of the jsheet tags that have a body.
 *
 * <p>
 * It adds the body handling of a BodyTag to BaseTag: by default the body is
 * evaluated once and written out as it is. Tags that take their body as data
 * (a query, a script) override doAfterBody and read getBodyContent().
 ******************************************************************************/
public abstract class BaseBodyTag extends BaseTag implements BodyTag {

  protected BodyContent bodyContent = null;

  public void release()
  {
    super.release();
    bodyContent = null;
  }

  public void setBodyContent(BodyContent b)
  {
    bodyContent = b;
  }

  public BodyContent getBodyContent()
  {
    return bodyContent;
  }

  public JspWriter getPreviousOut()
  {
    return bodyContent.getEnclosingWriter();
  }

  public void doInitBody() throws JspException
  {
  }

  /** Writes the evaluated body to the page. */
  public int doAfterBody() throws JspException
  {
    try
    {
      if (bodyContent != null)
      {
        bodyContent.writeOut(getPreviousOut());
        bodyContent.clearBody();
      }
    }
    catch (IOException e)
    {
      throw new JspException(e.getMessage());
    }
    return SKIP_BODY;
  }
}
