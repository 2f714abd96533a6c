/*
 * Serves a chart image for the spreadsheet client kept in the caller's HTTP session under
 * "jsclient". Request parameters pick the sheet by number or name, an optional range by address or
 * range name, and either an existing chart by name or a template plus size for a new chart. The
 * bytes go back as image/gif. Any failure becomes status 500 if the response is not yet committed.
 * The client call timeout is doubled for the request and reset afterwards.
 */
package com.drabevan.jsheet.taglib.servlets;

import com.drabevan.jwc.jsheet.JSClientSession;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.jsheet.Range;
import com.drabevan.jwc.servlet.ServletUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ChartTagServlet extends HttpServlet
{
  public void doGet(HttpServletRequest request,
		    HttpServletResponse response)
    throws ServletException, IOException
  {
    String  defaultSheet      = null;
    // -1 means no sheet has been chosen yet; it stays -1 when a sheet name matches nothing.
    short   sheetIdx          = -1;
    Range   range             = null;
    String  defaultChartName  = null;
    String  defaultTemplate   = null;
    int     defaultHeight     = 400;
    int     defaultWidth      = 400;

    HttpSession session = request.getSession(false);
    String chartName    = ServletUtil.getStringParameter(request, "chartname",     defaultChartName);
    String chartTemplate= ServletUtil.getStringParameter(request, "charttemplate",  defaultTemplate) ;
    String sheet        = ServletUtil.getStringParameter(request, "sheet",          defaultSheet);
    int height          = ServletUtil.getIntParameter(request,    "height",         defaultHeight);
    int width           = ServletUtil.getIntParameter(request,    "width",          defaultWidth);
    String rangeName    = ServletUtil.getStringParameter(request, "range",          null);
    
    JSClientSession client= session == null ? null : (JSClientSession)session.getAttribute("jsclient");

    try
    {
      JSClientSession.setCallTimeout(2 * JSClientSession.getCallTimeout());
      if (sheet!=null)
      {
	  try
	  {
	      sheetIdx = Short.parseShort(sheet);
	  }
	  catch (NumberFormatException e)
	  {
	      // The value is not a number, so it is looked up by name; later equal names overwrite
	      // earlier ones, so the last match wins.
	      String[] sheetNames = client.getSheetNames();
          int i = 0;
          for (i = 0; i < sheetNames.length; i++)
          {
              if (sheetNames[i].equals(sheet) == true)
                  sheetIdx = (short)i;
          }
	  }
      }
      else
      {
	  sheetIdx = client.getActiveSheet();
      }

      if (rangeName != null)
      {
	  try
	  {
	      // A string that Range accepts is used as an address on the chosen sheet. Anything it
	      // rejects is looked up as a range name, and that range's own sheet is used only when no
	      // sheet was picked.
	      range = new Range(rangeName);
	      range.sheetIdx = sheetIdx;
	  }
	  catch (Exception e)
	  {
	      range = client.getNamedRange(rangeName);
	      if (sheetIdx == -1)
		  sheetIdx = range.sheetIdx;
	  }
      }
      
      byte [] imageBytes = null;
      // An existing chart is fetched from the chosen sheet; otherwise the chosen sheet is made
      // active and a new chart is drawn over the range.
      if (chartName != null)
        imageBytes = client._getChartAsBytes(chartName, 1, sheetIdx);
      else
      {
	  client.setActiveSheet(sheetIdx);
	  imageBytes = client._newChartAsBytes(chartTemplate, "",
					       range, width, height);
      }
      response.setContentType("image/gif");
      response.getOutputStream().write(imageBytes);
    }
    catch(JSException e)
    {
      if (!response.isCommitted())
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    }
    catch(Exception e)
    {
      if (!response.isCommitted())
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    }
    finally
    {
      JSClientSession.resetCallTimeout();
    }
  }

  public void doPost(HttpServletRequest request,
		     HttpServletResponse response)
    throws ServletException, IOException
  {
    doGet(request, response);
  }
}
