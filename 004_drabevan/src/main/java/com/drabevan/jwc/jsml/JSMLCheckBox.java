/*
 * Renders a spreadsheet-bound checkbox, or a vertical group of them, as HTML and as JavaScript
 * registration calls, and writes submitted form values back into cells through a JSClient. Each of
 * the rendering and saving methods treats the control as a group only when both a display range
 * and a value range are set. A group of N rows yields controls named name_0 to name_(N-1). The
 * JavaScript, HTML and save paths walk the rows in the same order, so those suffixes line up
 * across them. processAttributes consumes TRUEVALUE and FALSEVALUE and hands the remaining
 * attributes to the base class.
 */
package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.servlet.ServletUtil;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class JSMLCheckBox extends JSMLBase{
	/**
	 * These strings are written to the cell for the checked and unchecked states, and the true
	 * value is compared against the cell to decide CHECKED. They default to "1" and "0" unless
	 * attributes override them.
	 */
	String trueValue  = "1";
	String falseValue = "0" ;

	public JSMLCheckBox(JSClient client) {
		super(client);
	}

	public JSMLCheckBox(JSClient client, JSMLConnect connect) {
		super(client);
		if (connect != null)
			setSheetIndex(connect.getSheet());		
	}

	public String getTag() {
		return "JSML_CHECKBOX";
	}
	
	public String outputJavaScript() {
		String js = "";
		// When either range is missing, the control is one checkbox bound to a single cell and
		// registered under its plain name.
		if( !(getDisplayRange()!=null && getValueRange()!=null) ){
			// Simply setting the True/False value is enough for non-range checkboxes
			return super.outputJavaScript() +
				   "\njsRegList.setTrueValue(" + 	addQuotes(getName()) 
						                   + "," + addQuotes(getTrueValue()) + ");" +
				    "\njsRegList.setFalseValue(" +addQuotes(getName())	
						                   + "," + addQuotes(getFalseValue()) + ");";
		}

		// Check Box group
		int numDisplayRows = 	getDisplayRange().bottom - getDisplayRange().top + 1;

		// The row count includes both ends, so a display range from row 3 to row 5 gives 5 - 3 + 1
		// = 3 checkboxes, named name_0, name_1 and name_2. The registered cell starts at the
		// top-left of the value range.
		Cell currentDisplayCell = new Cell(	getValueRange().top,
											getValueRange().left);

		for (int count = 0; count < numDisplayRows; count++) {
			// Each group member is registered with empty strings as its last two arguments, and is
			// then given the group's true and false values.
			js += "jsRegList.add("  + addQuotes(getTag())				+ ", " + 	
									getSheetIndex()						+ ", " + 
									"new Cell("							+ currentDisplayCell.row       + 
							  "," + currentDisplayCell.col		+ ")"	+ ", " + 
			
									addQuotes(getName() + "_" + count)	+ ", " +
									addQuotes(getDisplayFunction())		+ ", " +
									addQuotes(getVerifyFunction())		+ ", " + 
									getReadCell()						+ ", " + 
									getWriteCell()						+ ", " + 
									addQuotes("")						+ ", " + 
									addQuotes("") + ");\n";
			// The row advances right after the add call so that the next iteration registers the
			// next row; the two set calls below use only the name.
			currentDisplayCell.row++;
			js += "jsRegList.setTrueValue(" 	+ addQuotes(getName() +"_"+count) 
								 		  + "," + addQuotes(getTrueValue()) + ");\n"; 
			js += "jsRegList.setFalseValue(" 	+ addQuotes(getName() +"_"+count) 
								  		  + "," + addQuotes(getFalseValue()) + ");\n"; 
		}

		return js;
	}



	/**
	 * @param hasOnClick true to add an ONCLICK handler that calls jsClick
	 */
	public String outputHTML(boolean hasOnClick) {
		String html 			= "";
		String checkedString 	= "";
		String onClickString 	= "";

		if (hasOnClick){
			onClickString = " ONCLICK=\"jsClick(this)\"";
		}

		// A single checkbox is CHECKED only when read-cell is on and
		// ServletUtil.stringEqualsCValue matches the cell value to the true value; otherwise it
		// renders unchecked.
		if (!(getDisplayRange()!=null && getValueRange()!=null) ) {

			// Single checkbox over here
			if (getReadCell()) {
				try {
					JSClient jsclient = getJSClient();

					String cellValueString = jsclient.getCellValue(getCell());

					if (ServletUtil.stringEqualsCValue(getTrueValue(),cellValueString))
						checkedString = " CHECKED";

				}catch(JSException e) {
					// Leave the checkbox unchecked if the cell can't be read
					e.getMessage();
				}
			}
			html +=		"<INPUT TYPE=" + "\"CHECKBOX\""								+ 
					    " NAME="	   + addQuotes(getName())	+
					    onClickString		+
					    passthroughAttributes								+ 
					    checkedString										+ ">";
			return html;
		}

		// Check Box group
		try {
			// Any JSException while reading the group's cells abandons the whole group and returns
			// the exception's errorText in place of the markup.
			JSClient jsclient = getJSClient();
		
			int numDisplayRows = getDisplayRange().bottom - getDisplayRange().top + 1;
			
			Cell currentDisplayCell = new Cell(	getDisplayRange().top,
												getDisplayRange().left,
												getDisplaySheetIndex());			
			Cell currentValueCell = null;
			if(getValueRange() != null) {
				currentValueCell = new Cell(
									getValueRange().top,
									getValueRange().left,
									getSheetIndex());
			} else {
				currentValueCell = new Cell(
									getDisplayRange().top,
									getDisplayRange().left,
									getDisplaySheetIndex());
			}

			// Loop through the cells separately
			for (int count = 0; count < numDisplayRows; count++) {

				// The checked state comes from the value cell and the label from the display cell
				// at the same row offset.
				String cellValueString = jsclient.getCellValue(currentValueCell);
	
				// checkedString is reset on every row, so one checked box does not carry over to
				// the next.
				if (ServletUtil.stringEqualsCValue(getTrueValue(),cellValueString))
						checkedString = " CHECKED";
				else
					checkedString = "";				
	
				html +=		"\n<INPUT TYPE=" + 
						"\"CHECKBOX\""		  + 
						" NAME="	          + addQuotes(getName()+"_"+count) +
						onClickString		  +
						checkedString         +
						passthroughAttributes +
						">" + escapeHtml(jsclient.getCellDisplay(currentDisplayCell));
	
				// <BR> is placed only between items, so the group ends without a trailing break.
				if(count != (numDisplayRows-1))
					html +=	"<BR>";
				currentDisplayCell.row++;
				currentValueCell.row++;
			}

		}catch(JSException e) {
			return(e.errorText);
		}

		return(html);


	}

	public void processAttributes(Vector attributes) throws JSException {

		if (attributes == null) 
			return;

		// Walking backwards lets matched entries be removed by index without shifting the entries
		// still to visit. Identifiers match case-insensitively.
		for (int count = attributes.size()-1; count >= 0; count--) {
			JSMLAttribute attribute = (JSMLAttribute)attributes.elementAt(count);
			if(attribute.getIdentifier().toUpperCase().equals("TRUEVALUE")) {
				setTrueValue(stripQuotes(attribute.getValue()));
				attributes.removeElementAt(count);
			}else if (attribute.getIdentifier().toUpperCase().equals("FALSEVALUE")) {
				setFalseValue(stripQuotes(attribute.getValue()));
				attributes.removeElementAt(count);
			}

		}
		super.processAttributes(attributes);
	}

	/**
	 * Replaces the five HTML-special characters with entities; for example, a<b & "c" becomes
	 * a&lt;b &amp; &quot;c&quot;. Null passes through unchanged.
	 */
	private static String escapeHtml(String text) {
		if (text == null)
			return text;
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&':  sb.append("&amp;");  break;
				case '<':  sb.append("&lt;");   break;
				case '>':  sb.append("&gt;");   break;
				case '"':  sb.append("&quot;"); break;
				case '\'': sb.append("&#39;");  break;
				default:   sb.append(c);
			}
		}
		return sb.toString();
	}

	public String getTrueValue() {
		return trueValue;
	}
	public String getFalseValue() {
		return falseValue;
	}
	public void setTrueValue(String trueValue) {
		this.trueValue = trueValue;
	}
	public void setFalseValue(String falseValue) {
		this.falseValue = falseValue;
	}

	public void saveToJSClient(HttpServletRequest request, JSClient jsclient, String pageID) throws JSException {
		
		// Nothing is written unless write-cell is enabled.
		if (!getWriteCell())
			return;

		// Browsers leave unchecked checkboxes out of a submitted form. A missing name_i parameter
		// therefore writes the false value and any present value writes the true value, row by row
		// from the top of the value range.
		if (getDisplayRange()!=null && getValueRange()!=null) {
			// Check Box group
			int numDisplayRows = 	getDisplayRange().bottom - getDisplayRange().top + 1;

			Cell currentDisplayCell = new Cell(	getValueRange().top,
												getValueRange().left,
												getSheetIndex());

			for (int count = 0; count < numDisplayRows; count++){

				String retString =	ServletUtil.getStringParameter(	request, 
																	getName() + "_" + count, 
																	null);

				if (retString == null)
					jsclient.setCellEntry(currentDisplayCell, getFalseValue());
				else
					jsclient.setCellEntry(currentDisplayCell, getTrueValue());

				currentDisplayCell.row++;			
			}

			return; 
		}

		
		// A single checkbox needs a bound cell. It writes the false value when pageID is null and
		// the true value otherwise, without reading the request.
		if (getCell()==null)
			return;

		if (pageID==null)
			jsclient.setCellEntry(getCell(),getFalseValue());
		else
			jsclient.setCellEntry(getCell(),getTrueValue());
		
	}
}
