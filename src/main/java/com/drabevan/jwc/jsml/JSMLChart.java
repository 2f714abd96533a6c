/*
 * Turns a JSML_CHART tag into an IMG element whose source is a chart servlet URL carrying the
 * book, sheet, size, title and either a chart name or a template and range. Chart-specific
 * attributes are taken out of the parsed list before the base class handles the rest, so they do
 * not reach the passthrough text. The JSMLConnect supplies the book name, open mode and starting
 * sheet.
 */
package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.servlet.ServletUtil;

import java.util.Vector;

public class JSMLChart extends JSMLBase
{
	/**
	 * Used as the image source path; a SERVLETNAME attribute replaces it.
	 */
	String servletName = "/servlet/jsmlchart";		//default chart servlet
	String chartName = null;			//if this is not null, use the named chart
	String chartTemplate = "";			//otherwise, use template
	String chartTitle = "";
	/**
	 * Size is kept as text, and "-1" means not given.
	 */
	String height = "-1";
	String width = "-1";
	JSMLConnect connect = null;
	
	/**
	 * Starts on the connection's sheet when one is given; a SHEET attribute can replace it later.
	 */
	public JSMLChart(JSClient jsClient, JSMLConnect connect)
	{
		super(jsClient);
		setConnect(connect);
		if(connect != null)
			setSheetIndex(connect.getSheet());
	}
	public String getTag()		{return "JSML_CHART";}
	/**
	 * Requires a non-null connect once a chart name or template is set, because the URL reads its
	 * book name and open mode.
	 */
	public String outputHTML(boolean addJS)
	{
		String retStr;
		if((getChartName() == null) && ((getChartTemplate() == null) || (getChartTemplate().length() == 0)))
			retStr = "<H1>No chart name or template specified.</H1>";
		else
		{
			retStr = "<IMG NAME=" + addQuotes(getName()) + " SRC=\"" + getServletName() + "?" + 
						"BOOKNAME=" + getConnect().getBookName() + "&" + 
						"SHEET=" + getSheetIndex() + "&" + 
						"HEIGHT=" + getHeight() + "&" +
						"WIDTH=" + getWidth() + "&" +
						"TITLE=" + getChartTitle();
			// Open mode 1 is sent as SHARED=true and any other mode as SHARED=false.
			if(getConnect().getBookOpenMode() == 1)
				retStr += "&SHARED=true";
			else
				retStr += "&SHARED=false";
			// A chart name takes precedence over a template; only the template form sends the
			// display range.
			if(getChartName() != null)
				retStr += "&NAME=" + getChartName();
			else
				retStr += "&TEMPLATE=" + getChartTemplate() + "&RANGE=" + ServletUtil.rangeToString(getDisplayRange());
			retStr += "\" " + passthroughAttributes;
			// Height and width are always in the URL, but they become IMG attributes only when
			// they were given.
			if(!getHeight().equals("-1"))
				retStr += " HEIGHT=" + addQuotes(getHeight());
			if(!getWidth().equals("-1"))
				retStr += " WIDTH=" + addQuotes(getWidth());
			retStr +=  ">";
		}
		
		return retStr;
	}
	/**
	 * Charts add no client-side registration.
	 */
	public String outputJavaScript()
	{
		return "";
	}
	/**
	 * Walks the list backwards so removing element i does not shift entries still to be visited.
	 * As a result, when CDT and CHARTTEMPLATE both appear, the one earlier in the tag is applied
	 * last and wins.
	 */
	public void processAttributes(Vector attList) throws JSException
	{
		if(attList == null) return;
		JSMLAttribute attrib;
		for(int i=attList.size() - 1; i>=0; i--)
		{
			attrib = (JSMLAttribute) attList.elementAt(i);
		 if(attrib.getIdentifier().toUpperCase().equals("SERVLETNAME"))
		 {	
		 	setServletName(stripQuotes(attrib.getValue()));
		 	attList.removeElementAt(i);
		 }
		 else if(attrib.getIdentifier().toUpperCase().equals("CHARTNAME"))
		 {
		 	setChartName(stripQuotes(attrib.getValue()));
		 	attList.removeElementAt(i);
		 }
		 else if(attrib.getIdentifier().toUpperCase().equals("CDT"))
		 {
		 	setChartTemplate(stripQuotes(attrib.getValue()));
		 	attList.removeElementAt(i);
		 }
		 else if(attrib.getIdentifier().toUpperCase().equals("CHARTTEMPLATE"))
		 {
		 	setChartTemplate(stripQuotes(attrib.getValue()));
		 	attList.removeElementAt(i);
		 }
		 else if(attrib.getIdentifier().toUpperCase().equals("TITLE"))
		 {
		 	setChartTitle(stripQuotes(attrib.getValue()));
		 	attList.removeElementAt(i);
		 }
		 else if(attrib.getIdentifier().toUpperCase().equals("HEIGHT"))
		 {
		 	setHeight(stripQuotes(attrib.getValue()));
		 	attList.removeElementAt(i);
		 }
		 else if(attrib.getIdentifier().toUpperCase().equals("WIDTH"))
		 {
		 	setWidth(stripQuotes(attrib.getValue()));
		 	attList.removeElementAt(i);
		 }
		}
		super.processAttributes(attList);
	}
	
	public String getServletName()												{return servletName;}
	public JSMLConnect getConnect()												{return connect;}
	public String getChartName()												{return chartName;}
	public String getChartTemplate()											{return chartTemplate;}
	public String getChartTitle()												{return chartTitle;}
	public String getHeight()													{return height;}
	public String getWidth()													{return width;}
	public void setServletName(String servletName)								{this.servletName = servletName;}
	public void setConnect(JSMLConnect connect)									{this.connect = connect;}
	public void setChartName(String chartName)									{this.chartName = chartName;}
	public void setChartTemplate(String chartTemplate)							{this.chartTemplate = chartTemplate;}
	public void setChartTitle(String chartTitle)								{this.chartTitle = chartTitle;}
	public void setHeight(String height)										{this.height = height;}
	public void setWidth(String width)											{this.width = width;}
}
