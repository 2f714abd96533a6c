/*
 * Holds the state shared by the JSML tag types. It parses a tag's attribute text into
 * JSMLAttribute pairs, applies the known attributes to fields and keeps the rest as passthrough
 * text, then emits a client-side registration call for the tag. Sheet, cell and range attributes
 * may be literal references or sheet and range names, and names are looked up through the
 * JSClient. A sheet given by attribute is kept as text and is only resolved on the first
 * getSheetIndex call, so a SHEET attribute may come before or after CELL. Subclasses supply the
 * tag name and HTML output and may take attributes out before the base handles the rest.
 */
package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.jsheet.Range;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.omg.CORBA.COMM_FAILURE;

public abstract class JSMLBase implements Cloneable
{
	/**
	 * Shared by every instance to build default names JSML0, JSML1 and so on; it is only
	 * incremented under the class lock in processAttributes.
	 */
	static int nameCounter = 0;
	JSClient jsClient = null;						//connection to the JSServer
	String passthroughAttributes="";				//attributes to pass through to the output tag
	String name ="";
	/**
	 * A value of -1 means the sheet is not yet resolved, or could not be, which makes
	 * getSheetIndex try sheetIndexStr again.
	 */
	short sheetIndex = -1;
	String sheetIndexStr = null;					//this will be parsed at time of use, if processed from an attribute
	Cell cell = null;
	boolean readCell = false;
	/**
	 * By default a tag writes its cell but does not read it.
	 */
	boolean writeCell = true;
	String displayFunction="";
	String verifyFunction="";
	/**
	 * A value of -1 makes getDisplaySheetIndex fall back to the tag's own sheet.
	 */
	short displaySheetIndex = -1;
	String displaySheetIndexStr = null;
	Range displayRange = null;
	Range valueRange = null;
	Range resultRange = null;

	public JSMLBase()
	{		
	}
	public JSMLBase(JSClient jsClient)
	{
		setJSClient(jsClient);
	}
	public abstract String outputHTML(boolean addJS);
	public abstract String getTag();
	/**
	 * Builds one jsRegList.add call with the tag, sheet, cell, name, functions and read/write
	 * flags, then appends setValueRange and setResultRange statements when those ranges are set. A
	 * missing cell or display range is passed as an empty quoted string, so a cell at row 2, col 3
	 * becomes new Cell(2,3) and no cell becomes "". Every string goes through addQuotes so
	 * embedded double quotes cannot end the JavaScript literal.
	 */
	public String outputJavaScript()
	{		
		String displayRangeStr;
		if(getDisplayRange() == null)
			displayRangeStr = addQuotes("");
		else
			displayRangeStr = "new Range(" + getDisplayRange().top + "," + getDisplayRange().left + "," + getDisplayRange().bottom + "," + getDisplayRange().right + ")";

		String cellStr;
		if(getCell() == null)
			cellStr = addQuotes("");
		else
			cellStr = "new Cell(" + getCell().row + "," + getCell().col + ")";

		String vrString;
		if(getValueRange() == null)
			vrString = "";
		else
		{
			vrString = "\njsRegList.setValueRange(" + addQuotes(getName()) + ", " + "new Range(" + getValueRange().top + "," + getValueRange().left + "," + getValueRange().bottom + "," + getValueRange().right + "));";
		}

		String rrString;
		if(getResultRange() == null)
			rrString = "";
		else
		{
			rrString = "\njsRegList.setResultRange(" + addQuotes(getName()) + ", " + "new Range(" + getResultRange().top + "," + getResultRange().left + "," + getResultRange().bottom + "," + getResultRange().right + "));";
		}

		return "jsRegList.add(" + addQuotes(getTag()) + ", " + getSheetIndex() + ", " + cellStr + ", " + 
			  addQuotes(getName()) + ", " + addQuotes(getDisplayFunction()) + ", " + addQuotes(getVerifyFunction()) + ", " + 
			  getReadCell() + ", " + getWriteCell() + ", " + addQuotes("") + ", " + displayRangeStr + ");" + vrString + rrString;
	}
	/**
	 * The tag match ignores case, but the token must end with '>'; a token that fails either test
	 * is ignored and no attribute is set.
	 */
	protected void parseTag(String tokenStr) throws JSException
	{
		if((tokenStr.toUpperCase().startsWith("<" + getTag())) &&
			(tokenStr.endsWith(">")))
		{
			String attributeStr = tokenStr.substring(getTag().length() + 1);	//strip off the tag & <>
			// Drops the closing '>' so only the attribute text is left for parseAttributes.
			attributeStr = attributeStr.substring(0, attributeStr.length() - 1);
			processAttributes(parseAttributes(attributeStr));
		}
		else
			return;
	}
	
	public JSClient getJSClient()															{return jsClient;}
	public String getPassthroughAttributes()												{return passthroughAttributes;}
	public String getName()																	{return name;}
	/**
	 * Resolves lazily: a numeric string is used as the index, and otherwise it is matched exactly
	 * against the client's sheet names. A match is cached, but a failed lookup leaves -1, so the
	 * next call tries again. A missing client or a JSException also yields -1 rather than an
	 * error.
	 */
	public short getSheetIndex()																{
																							if((sheetIndex == -1) && (sheetIndexStr != null))
																							{
																								try
																								{
																									sheetIndex = Short.parseShort(sheetIndexStr);					//parse the string to get the sheet index
																								}
																								catch(NumberFormatException e)
																								{
																									try{
																										JSClient jsc = getJSClient();					//this might be a sheet name - get the jsClient
																										if(jsc == null)						//no connection to the server
																											throw new JSException((short) 0, "Unable to communicate with JSServer");

																										String sheetNames[] = jsc.getSheetNames();		//get the sheet names
																										// The position in the sheet-name list is taken as
																										// the sheet index.
																										for(short j=0; j<sheetNames.length; j++)
																											if(sheetNames[j].equals(sheetIndexStr)) //try to match the sheet name; if not found, this stays -1 for error
																											{
																												sheetIndex = j;
																												break;
																											}
																											
																									}catch(JSException e2){sheetIndex = -1;}									//if we get an error, there is no such sheet index
																								}
																							}
																							return sheetIndex;
																							}
	/**
	 * Copies the resolved sheet into the cell on each call, so a cell set before its SHEET
	 * attribute still ends up on the right sheet.
	 */
	public Cell getCell()																	
																							{
																							if(getSheetIndex() != -1)
																								if(cell != null)
																									cell.setSheetIndex(sheetIndex);	//this allows for parsing of the sheet separately from initialization	
																							return cell;
																							}
	public boolean getReadCell()															{return readCell;}
	public boolean getWriteCell()															{return writeCell;}
	public String getDisplayFunction()														{return displayFunction;}
	public String getVerifyFunction()														{return verifyFunction;}
	/**
	 * A tag with no DISPLAYSHEET shows its own sheet.
	 */
	public short getDisplaySheetIndex()														{if(displaySheetIndex == -1)
																								return getSheetIndex();
																							else
																								return displaySheetIndex;
																							}
	public Range getDisplayRange()															{return displayRange;}
	public Range getValueRange()															{return valueRange;}
	public Range getResultRange()															{return resultRange;}
	public void setJSClient(JSClient jsClient)												{this.jsClient = jsClient;}
	public void setPassthroughAttributes(String passthroughAttributes)						{this.passthroughAttributes = passthroughAttributes;}
	public void setName(String name)														{this.name = name;}
	public void setSheetIndex(short sheetIndex)												{this.sheetIndex = sheetIndex;}
	/**
	 * Clears any resolved index so the new text is parsed on the next getSheetIndex.
	 */
	public void setSheetIndex(String sheetIndex)											{this.sheetIndexStr = sheetIndex;
																								this.sheetIndex = -1;
																							}
	public void setCell(Cell c)																{cell = c;}
	/**
	 * Tries a literal cell reference first. If that fails, the text is taken as a range name and
	 * the cell becomes the top-left corner of the named range, with the tag's sheet set to the
	 * range's sheet.
	 */
	public void setCell(String cellRef) throws JSException											{	
																								try{	
																									cell = new Cell(cellRef);			//try to parse it as a cell
																									}
																								catch(Exception e)						//look for a named range
																								{
																										  	JSClient jsClient = getJSClient();
																											try
																											{
																												Range cr = jsClient.getNamedRange(cellRef);
																												cell = new Cell(cr.top, cr.left);
																												setSheetIndex(cr.sheetIdx);
																												return;
																											}
																											catch(JSException e2)
																											{
																												throw e2;
																											}
																											catch(COMM_FAILURE ce)
																											{
																												throw new JSException((short) 0, "Unable to communicate with server.");
																											}
																											catch(Exception ex)
																											{
																												// This also covers a null client, since calling
																												// getNamedRange on it fails and lands here.
																												throw new JSException((short) 0, "Invalid range name.");
																											}
																									}	
																								}
	public void setReadCell(boolean readCell)												{this.readCell = readCell;}
	/**
	 * Case-insensitive, so "True" and "TRUE" both give true, and any other text gives false.
	 */
	public void setReadCell(String readCell)												{if(readCell.toUpperCase().equals("TRUE"))
																									this.readCell = true;
																								else
																									this.readCell = false;
																							}
	public void setWriteCell(boolean writeCell)												{this.writeCell = writeCell;}
	public void setWriteCell(String writeCell)												{if(writeCell.toUpperCase().equals("TRUE"))
																									this.writeCell = true;
																								else
																									this.writeCell = false;
																							}
	public void setDisplayFunction(String displayFunction)									{this.displayFunction = displayFunction;}
	public void setVerifyFunction(String verifyFunction)									{this.verifyFunction = verifyFunction;}
	/**
	 * Unlike getSheetIndex, this resolves at once and throws when no client is set or no sheet has
	 * that exact name.
	 */
	public void setDisplaySheetIndex(String sheetName) throws JSException					{try{
																									displaySheetIndex = Short.parseShort(sheetName);					//parse the string to get the sheet index
																								}
																								catch(NumberFormatException e)
																								{
																									JSClient jsc = getJSClient();					//this might be a sheet name - get the jsClient
																									if(jsc == null)						//no connection to the server
																										throw new JSException((short) 0, "Unable to communicate with JSServer");

																									String sheetNames[] = jsc.getSheetNames();		//get the sheet names
																									for(short j=0; j<sheetNames.length; j++)
																										if(sheetNames[j].equals(sheetName)) //try to match the sheet name; if not this is an error
																										{
																											// Hands the position in the name list to the short
																											// overload.
																											setDisplaySheetIndex(j);
																											return;
																										}
																									throw new JSException((short) 0, "Invalid sheet name.");
																								}
																							}
	public void setDisplaySheetIndex(short displaySheetIndex)								{this.displaySheetIndex = displaySheetIndex;}
	/**
	 * A literal range is kept as parsed. A range name is looked up on the server, and the display
	 * sheet then follows that range's sheet. A later DISPLAYSHEET attribute can still replace that
	 * sheet.
	 */
	public void setDisplayRange(String displayRangeStr) throws JSException					
																							{							
																								try{	
																									displayRange = new Range(displayRangeStr);			//try to parse it as a range
																									}
																								catch(Exception e)						//look for a named range
																								{
																										  	JSClient jsClient = getJSClient();
																											try
																											{
																												displayRange = jsClient.getNamedRange(displayRangeStr);
																												setDisplaySheetIndex(displayRange.sheetIdx);
																												return;
																											}
																											catch(JSException e2)
																											{
																												throw e2;
																											}
																											catch(COMM_FAILURE ce)
																											{
																												throw new JSException((short) 0, "Unable to communicate with server.");
																											}
																											catch(Exception ex)
																											{
																												throw new JSException((short) 0, "Invalid range name.");
																											}
																									}	
																							}	
	/**
	 * Uses the same literal-then-named-range lookup as setDisplayRange, with the same error
	 * mapping.
	 */
	public void setValueRange(String valueRangeStr) throws JSException						
																							{							
																								try{	
																									valueRange = new Range(valueRangeStr);			//try to parse it as a range
																									}
																								catch(Exception e)						//look for a named range
																								{
																										  	JSClient jsClient = getJSClient();
																											try
																											{
																												valueRange = jsClient.getNamedRange(valueRangeStr);
																												setDisplaySheetIndex(valueRange.sheetIdx);
																												return;
																											}
																											catch(JSException e2)
																											{
																												throw e2;
																											}
																											catch(COMM_FAILURE ce)
																											{
																												throw new JSException((short) 0, "Unable to communicate with server.");
																											}
																											catch(Exception ex)
																											{
																												throw new JSException((short) 0, "Invalid range name.");
																											}
																									}	
																							}	
	public void setResultRange(String resultRangeStr) throws JSException						
																							{							
																								try{	
																									resultRange = new Range(resultRangeStr);			//try to parse it as a range
																									}
																								catch(Exception e)						//look for a named range
																								{
																										  	JSClient jsClient = getJSClient();
																											try
																											{
																												resultRange = jsClient.getNamedRange(resultRangeStr);
																												setDisplaySheetIndex(resultRange.sheetIdx);
																												return;
																											}
																											catch(JSException e2)
																											{
																												throw e2;
																											}
																											catch(COMM_FAILURE ce)
																											{
																												throw new JSException((short) 0, "Unable to communicate with server.");
																											}
																											catch(Exception ex)
																											{
																												throw new JSException((short) 0, "Invalid range name.");
																											}
																									}	
																							}	
	/**
	 * Splits text such as NAME="a" CELL=B2 READCELL into the pairs (NAME, "a") with its quotes
	 * kept, (CELL, B2), and (READCELL, null): a name runs over letters, digits, '_' and '-', and
	 * an optional '=' is followed by a quoted or whitespace-delimited value. Empty or blank text
	 * returns null, as does an unterminated quote, which discards every pair parsed so far.
	 */
	protected Vector parseAttributes(String attString){

		Vector attVector = new Vector();
		String att;
		String val;
		int i;
		attString = attString.trim();
		// Returning null here lets processAttributes treat blank text as having no attributes.
		if(attString.length() == 0) return null;
		while(attString.length() != 0)
		{
			i = 0;
			val = new String("");
			val = null;
			while((i < attString.length()) && ((Character.isLetterOrDigit(attString.charAt(i))) || (attString.charAt(i) == '_') || (attString.charAt(i) == '-')))
				i++;
			if((i == 0) && (!attString.startsWith("=")))
				i = 1;		//a character that cannot start a name is taken alone, so the loop always advances
			
			att = attString.substring(0, i);
			attString = attString.substring(i).trim();
			// Without '=', the attribute is kept with a null value.
			if((attString.length() > 0) && (attString.startsWith("=")))
			{
				attString = attString.substring(1).trim();
				i = 0;
				// A quoted value keeps its quotes; processAttributes removes them with
				// stripQuotes.
				if(attString.startsWith("\""))		//take as string value if next character is "
				{
					i++;
					while(((i >= attString.length()) || (attString.charAt(i) != '\"')) && (i < attString.length()))
						i++;
					if((i >= attString.length()) || (attString.charAt(i) != '\"'))	//unterminated quoted value
						return null;	
					else
						i++;

				}
				else
					while((i < attString.length()) && (!Character.isWhitespace(attString.charAt(i))))
						i++;
				val = attString.substring(0, i);
				// Skips one character past the value before trimming, then continues with the next
				// pair.
				if(i < attString.length())
					attString = attString.substring(i + 1).trim();
				else
					attString = "";
			}
			attVector.addElement(new JSMLAttribute(att, val)); 	
		}
		return attVector;
	}
	/**
	 * Attribute names are matched without regard to case, values have one pair of surrounding
	 * quotes removed, and each unknown attribute is added to the passthrough text with a leading
	 * space. A JSException from a setter stops processing, so later attributes are not applied and
	 * no default name is given.
	 */
	public void processAttributes(Vector attList) throws JSException
	{
		if(attList == null) return;
		JSMLAttribute attrib;
		for(int i=0; i<attList.size(); i++)
		{
			attrib = (JSMLAttribute) attList.elementAt(i);
		 if(attrib.getIdentifier().toUpperCase().equals("NAME"))
		 	setName(stripQuotes(attrib.getValue()));
		 else if(attrib.getIdentifier().toUpperCase().equals("SHEET"))	
		 	setSheetIndex(stripQuotes(attrib.getValue()));
		 else if(attrib.getIdentifier().toUpperCase().equals("CELL"))
		 	setCell(stripQuotes(attrib.getValue()));
		 else if(attrib.getIdentifier().toUpperCase().equals("READCELL"))
		 	setReadCell(stripQuotes(attrib.getValue()));
		 else if(attrib.getIdentifier().toUpperCase().equals("WRITECELL"))
		 	setWriteCell(stripQuotes(attrib.getValue()));
		 else if(attrib.getIdentifier().toUpperCase().equals("DISPLAYFUNCTION"))
		 	setDisplayFunction(stripQuotes(attrib.getValue()));
		 else if(attrib.getIdentifier().toUpperCase().equals("VERIFYFUNCTION"))
		 	setVerifyFunction(stripQuotes(attrib.getValue()));
		 else if(attrib.getIdentifier().toUpperCase().equals("DISPLAYSHEET"))
		 	setDisplaySheetIndex(stripQuotes(attrib.getValue()));
		 else if(attrib.getIdentifier().toUpperCase().equals("DISPLAYRANGE"))
		 	setDisplayRange(stripQuotes(attrib.getValue()));
		 else if(attrib.getIdentifier().toUpperCase().equals("VALUERANGE"))
		 	setValueRange(stripQuotes(attrib.getValue()));
		 else if(attrib.getIdentifier().toUpperCase().equals("RESULTRANGE"))
		 	setResultRange(stripQuotes(attrib.getValue()));
		 else
		 	setPassthroughAttributes(getPassthroughAttributes() + " " + attrib.getAttribute());
		}
		// A tag with no NAME gets a generated one. The lock keeps two threads from taking the same
		// counter value.
		if(getName().length() == 0)
			synchronized(JSMLBase.class)
			{
				setName("JSML" + nameCounter++);
			}

	}
	
	/**
	 * Removes one matching pair of single or double quotes; mixed quotes such as "a' are left as
	 * they are.
	 */
	protected String stripQuotes(String inputStr)
	{
		if(inputStr == null)
			return inputStr;
		
		String retStr = inputStr;
		if((retStr.startsWith("\"") && retStr.endsWith("\"")) ||
			(retStr.startsWith("\'") && retStr.endsWith("\'")))
			retStr = retStr.substring(1, retStr.length() - 1);
			
		return retStr;
	}
	/**
	 * Wraps the input in double quotes after turning each embedded double quote into &quot;, so
	 * a"b becomes "a&quot;b". Null is returned as null.
	 */
	protected String addQuotes(String input)
	{
		String quoteStr = "\"";
		String newStr = null;
		int i;
		if(input == null)
			return input;
		i = input.indexOf('\"');
		if(i == -1)
			newStr = input;
		else
		{
			newStr = "";
			do{
				newStr += input.substring(0, i) + "&quot;";
				input = input.substring(i + 1);
				i = input.indexOf('\"');
			}while(i != -1);
			newStr += input;
		}
		return quoteStr + newStr + quoteStr;
	}
	/**
	 * The request is not used; both overloads write the same way.
	 */
	public void saveToJSClient(HttpServletRequest req, JSClient jsc, String val) throws JSException
	{
		saveToJSClient(jsc, val);	
	}
	/**
	 * Writes only when the tag has a cell and writing is enabled, so tags with WRITECELL=false or
	 * no cell leave the sheet unchanged.
	 */
	public void saveToJSClient(JSClient jsc, String val) throws JSException
	{
		if(getCell() != null)
			if(getWriteCell())
				jsc.setCellEntry(getCell(), val);	
	}
	/**
	 * A range identifier starts with a letter or '_' and goes on with letters, digits or '_'. So
	 * _a1 passes, while 1a and the empty string fail.
	 */
	protected static boolean isRangeIdentifier(String candidate)
	{
		if(candidate.length() == 0) return false;
		if(!isRangeIdentifierStart(candidate.charAt(0))) return false;
		for(int i=1; i<candidate.length(); i++)
			if(!isRangeIdentifierPart(candidate.charAt(i))) return false;
		return true;
	}
	protected static boolean isRangeIdentifierStart(char ch)
	{
		if((ch == '_') || (Character.isLetter(ch)))
			return true;
		else
			return false;
	}
	protected static boolean isRangeIdentifierPart(char ch)
	{
		if((ch == '_') || (Character.isLetter(ch)) || (Character.isDigit(ch)))
			return true;
		else
			return false;
	}
}
