package com.drabevan.util;

import com.drabevan.jwc.dialog.ErrorDlg;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.jsheet.JSValue;
import com.drabevan.jwc.jsheet.JSValueMatrix;
import com.drabevan.jwc.jsheet.Range;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CRange;
import com.drabevan.jwc.orb.CValue;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.image.ImageProducer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import org.omg.CORBA.Any;
import org.omg.CORBA.TCKind;

/**
 * This class contains a collection of static utility functions.
 */
public class Util {

	private static boolean   debugOn = false;
	private static ErrorDlg  errorDlg = null;
	private static Clipboard clipBoard = null;

	/**
	 * This sets the debug flag true or false.
	 * @param dbg The value of the debugOn flag, true or false.
	 */
	public static void setDebug(boolean dbg) {
		debugOn = dbg;
	}

	/**
	 * This returns the debug flag true or false.
	 * @return The value of the debugOn flag, true or false.
	 */
	public static boolean getDebug() {
		return debugOn;
	}

	public static void setClipboard(Clipboard cb) {
		clipBoard = cb;
	}

	public static Clipboard getClipboard() {
		return clipBoard;
	}

	public static void msg(String s)
	{
		if (debugOn)
			System.out.println(s);
		return;
	}

	/**
	 * This method gets the Frame for a component.
	 * @param c The component for which to find the frame.
	 */
	public static Frame getFrame(Component c)
	{
		// Search starts at the parent, so c itself is never returned. With no Frame above, a new
		// unshown Frame is returned, never null.
		while ((c = c.getParent()) != null)
			if (c instanceof Frame)
				return((Frame)c);
		return(new Frame());
	}

	/**
	 * This method gets the outermost Frame for a component.
	 * @param c The component for which to find the frame.
	 */
	public static Frame getOutermostFrame(Component c)
	{
	    // Climbs to the root. A new Frame is returned if the root isn't a Frame.
	    while ((c.getParent()) != null)
	        c = c.getParent();
	    if (c instanceof Frame)
	    	return((Frame)c);
		return(new Frame());
	}

	/**
	 * This method gets the Applet for a component.
	 * @param c The component for which to find the applet.
	 */
	public static Applet getApplet(Component c)
	{
		while ((c = c.getParent()) != null)
			if (c instanceof Applet)
				return((Applet)c);
		return(null);
	}

	/**
	 * Returns null if the resulting string isn't a valid URL.
	 */
	public static URL getApplicationURL(String path) {
		try {
			return new URL("file:/" + path);
		} catch (MalformedURLException e) {
		    return null;
		}

	}

	public static URL getAppletURL(URL baseURL, String path) {
		try {
			return new URL(baseURL, path);
		} catch (MalformedURLException e) {
		    return null;
		}
	}

	public static Image loadImage(java.lang.Class cls, String name) {
        URL imageURL;
        Image img;
        try {
			// A missing resource or content that isn't an ImageProducer throws here, and every
			// failure yields null.
			imageURL = cls.getResource(name);
    		img = Toolkit.getDefaultToolkit().createImage(
						(ImageProducer)imageURL.getContent());
		} catch (Exception e) {
		    return null;
		}
        return img;
	}

	/**
	 * Display an error message with the supplied string in an error dialog
	 * associated with the supplied Frame.
	 * @param errorString The error message String to be displayed.
	 * @param frame       The Frame to be used.
	 */
	public static void errorMsg(String errorString, Frame frame) {
		Util.errorMsg(errorString, frame, false);
	}

	/**
	 * Display an error message with the supplied string in an error dialog
	 * associated with the supplied Frame.
	 * @param errorString The error message String to be displayed.
	 * @param frame       The Frame to be used.
	 */
	public static void errorMsg(String errorString, Frame frame, boolean warning)
	{
		// One dialog is shared by all calls. frame is used only when it is first created, and
		// later calls ignore it.
		if (errorDlg == null)
			errorDlg = new ErrorDlg(frame, errorString, warning);
		else {
			errorDlg.setText(errorString);
			errorDlg.setWarning(warning);
		}

		errorDlg.show();
	}

	public static void printStackTrace(String msg)
	{
		try {
		    // Throws and catches to print the current call stack, labelled with msg.
		    throw new Exception(msg);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}

	/**
 	 * Converts pixels into twips.
 	 * @param pixels The number of pixels to convert.
 	 * @return The converted number of twips.
 	 */
	public static final int convertP2T(int pixels) {
		int screenRes =
			Toolkit.getDefaultToolkit().getScreenResolution();
		// 1440 twips per inch: 10 pixels at 96 dpi gives 150 twips.
		return (pixels * 1440 / screenRes);
	}

   /**
	* Converts twips into pixels.
	* @param twips The number of twips to convert.
	* @return The converted number of pixels.
 	*/
	public static final int convertT2P(int twips) {
		int screenRes =
			Toolkit.getDefaultToolkit().getScreenResolution();
		// 1440 twips per inch: 150 twips at 96 dpi gives 10 pixels.
		return (twips * screenRes / 1440);
	}

	/**
	 * Clip Range object to cRange.
	 */
	public static final boolean clipRange(Range range,
				Range cRange)
	{
		// Changes range in place. Returns true if any edge moved, and doesn't check that the
		// result is non-empty.
		boolean clipped = false;
		if (range.top < cRange.top) {
			range.top = cRange.top;
			clipped = true;
		}
		if (range.left < cRange.left) {
			range.left = cRange.left;
			clipped = true;
		}
		if (range.bottom > cRange.bottom) {
			range.bottom = cRange.bottom;
			clipped = true;
		}
		if (range.right > cRange.right) {
			range.right = cRange.right;
			clipped = true;
		}
		return clipped;
	}

	/**
	 * Converts a column number to a column heading for the column
	 * header strip (A, B, ..., Z, AA, AB, ..., ZZ, AAA, ...)
	 * note that A-Z counts as A-Z and not as A0-A25.
	 * @param colNum  The column number to be converted (begins at 1)
	 * @return The column heading.
	 */
	public static final String colNum2ColHeading(int colNum)
	{
		String result = "";
		int tempCol = colNum;
		do {
			// Bijective base 26 with no zero digit. A remainder of 0 becomes Z and borrows one
			// from the next digit: 26 gives Z, 27 gives AA, 52 gives AZ.
			int val = tempCol % 26 + (int)'A' - 1;
			if (val < (int) 'A')
			{
				result = "Z" + result;
				if (tempCol > 0)
					tempCol--;
			}
			else
				result = "" + (char)val + result;
		}
		while ((tempCol = tempCol/26) != 0);
		return result;
	}

	/**
	 * Convert an array of CRange to an array of Range.
	 */
	public static final Range[] convertCRangeToRange(CRange oldranges[])
	{
		Range newranges[] = new Range[oldranges.length];
		for (int i = 0; i < oldranges.length; i++)
			newranges[i] = new Range(oldranges[i]);
		return newranges;
	}

	/**
	 * Convert an array of CRange to an array of Range.
	 */
	public static final Range[] convertCRangeToRange(CRange oldranges[], short rngstyle)
	{
		Range newranges[] = new Range[oldranges.length];
		for (int i = 0; i < oldranges.length; i++)
			newranges[i] = new Range(oldranges[i], rngstyle);
		return newranges;
	}

	/**
	 * Convert a Range to an array of CRange.
	 */
	public static final CRange[] convertRangeToCRange(Range range)
	{
		CRange ret[] = new CRange[1];
		ret [0] = range.asCRange();
		return ret;
	}

	/**
	 * Convert an array of Range to an array of CRange.
	 */
	public static final CRange[] convertRangeToCRange(Range oldranges[])
	{
		CRange newranges[] = new CRange[oldranges.length];
		for (int i = 0; i < oldranges.length; i++)
			newranges[i] = oldranges[i].asCRange();
		return newranges;
	}

	/**
	 * Alpha is dropped. null maps to Integer.MIN_VALUE, which has the high bit set, so
	 * convertCColorToColor turns it back into null.
	 */
	public static final int convertColorToCColor(Color color) {
 		if (color == null)
 			return Integer.MIN_VALUE;
   		else
     		return color.getRGB() & 0x00FFFFFF;
	}

	public static final Color convertCColorToColor(int cColor) {
		// Color is transparent
		if ((cColor & 0x80000000) != 0) {
			return null;
		} else {
			return new Color(cColor & 0x00FFFFFF);
		}
	}

	/**
	 * Like convertCColorToColor, but transparent becomes white instead of null.
	 */
	public static final Color convertCColorToColorWhite(int cColor) {
		// Color is transparent
		if ((cColor & 0x80000000) != 0) {
			return Color.white;
		} else {
			return new Color(cColor & 0x00FFFFFF);
		}
	}

	public static final Vector newVector(Object items[])
	{
		if (items == null)
			return null;

		Vector ret = new Vector(items.length);
		for (int i = 0; i < items.length; i++)
			ret.addElement(items[i]);
		return ret;
	}

	/**
	 * A CORBA long is 32 bits but is stored as a Long. Unlisted kinds are added as the Any itself.
	 */
	public static final Vector newVector(Any items[])
	{
		Vector ret = new Vector(items.length);

		for (int i = 0; i < items.length; i++)
			if (items[i].type().kind() == TCKind.tk_short)
				ret.addElement(new Short(items[i].extract_short()));
			else if (items[i].type().kind() == TCKind.tk_long)
				ret.addElement(new Long(items[i].extract_long()));
			else if (items[i].type().kind() == TCKind.tk_float)
				ret.addElement(new Float(items[i].extract_float()));
			else if (items[i].type().kind() == TCKind.tk_double)
				ret.addElement(new Double(items[i].extract_double()));
			else if (items[i].type().kind() == TCKind.tk_char)
				ret.addElement(new Character(items[i].extract_char()));
			else if (items[i].type().kind() == TCKind.tk_string)
				ret.addElement(new String(items[i].extract_string()));
			else if (items[i].type().kind() == TCKind.tk_boolean)
				ret.addElement(new Boolean(items[i].extract_boolean()));
			else ret.addElement(items[i]);

		return ret;
	}

	public static final Vector newVector(int items[])
	{
		if (items == null)
			return null;

		Vector ret = new Vector(items.length);
		for (int i = 0; i < items.length; i++)
			ret.addElement(new Integer(items[i]));
		return ret;
	}

	public static final Vector newVector(CValue rowValues[]) throws CException
	{
		Vector ret = new Vector(rowValues.length);

		// Date-times become Doubles like numbers, so the result doesn't tell them apart. Any other
		// kind aborts the whole conversion.
		for (int i = 0; i < rowValues.length; i++)
			if (rowValues[i].is_numVal())
				ret.addElement(new Double(rowValues[i].numVal()));
			else if (rowValues[i].is_strVal())
				ret.addElement(new String(rowValues[i].strVal()));
			else if (rowValues[i].is_dateTime())
				ret.addElement(new Double(rowValues[i].dateTime()));
			else
				throw new CException((short)10006, "Invalid parameter");

		return ret;
	}

	/** Return a Vector that has the contents of the JSValueMatrix passed to me.
	 */
	public static final Vector newVector(JSValueMatrix matrix) throws CException {
		// Accepts only a one-dimensional matrix.
		if ((matrix.getdim2() > 1) || (matrix.getdim3() > 1)) {
			throw new CException((short)10006, "Invalid parameter");
		} else {
			Vector ret = new Vector(matrix.getdim1());
			for (int i = 0; i < matrix.getdim1(); i++) {
				JSValue curr = matrix.getFirstDimensionElement(i);
				addJSValueToVector(ret, curr);
			}
			return ret;
		}
	}

	public static final Vector newVector(JSValueMatrix matrix, int dim1) throws CException {
		if ((matrix.getdim3() > 1) || (dim1 >= matrix.getdim1())) {
			throw new CException((short)10006, "Invalid parameter");
		} else {
			Vector ret = new Vector(matrix.getdim2());
			// Row dim1 of a two-dimensional matrix in flat storage. With dim2 of 3, row 2 reads
			// elements 6 to 8.
			int start = dim1 * (matrix.getdim2());
			int end = (dim1 + 1) * (matrix.getdim2());
			for (int i = start; i < end; i++) {
				JSValue curr = matrix.getFirstDimensionElement(i);
				addJSValueToVector(ret, curr);
			}
			return ret;
		}
	}

	public static final Vector newVector(JSValueMatrix matrix, int dim1, int dim2) throws CException {
		if ((dim1 >= matrix.getdim1()) || (dim2 >= matrix.getdim2())) {
			throw new CException((short)10006, "Invalid parameter");
		} else {
			Vector ret = new Vector(matrix.getdim3());
			// The offset is (dim1 * dim2 + dim2 index) * dim3. With dimensions 4 and 5, indexes 1
			// and 2 read elements 30 to 34.
			int start = ((dim1 * matrix.getdim2() * matrix.getdim3()) +
						 (dim2 * matrix.getdim3()));
			int end = ((dim1 * matrix.getdim2() * matrix.getdim3()) +
					   ((dim2 + 1) * matrix.getdim3()));
			for (int i = start; i < end; i++) {
				JSValue curr = matrix.getFirstDimensionElement(i);
				addJSValueToVector(ret, curr);
			}
			return ret;
		}
	}

	private static void addJSValueToVector(Vector vec, JSValue value) throws CException {
		try {
			if (value.is_numVal()) {
				vec.addElement(new Double(value.get_numVal()));
			} else if (value.is_strVal()) {
				vec.addElement(new String(value.get_strVal()));
			} else if (value.is_dateTime()) {
				vec.addElement(new Double(value.get_dateTime()));
			} else if (value.is_nullVal()) {
				vec.addElement(null);
			} else {
				throw new CException((short)10006, "Invalid parameter");
			}
		} catch (JSException e) {
			throw new CException((short)10006, "Invalid parameter");
		}
	}
		

	/**
	 * Replaces every occurrence of a substring with another string.
	 * If any argument is null, or the input or the substring to be
	 * replaced is empty, the input is returned unchanged.
	 *
	 * @param inputString            the string to search
	 * @param substringToBeReplaced  the substring to look for
	 * @param substringToReplaceWith the replacement
	 * @return the resulting string
	 */
	public static final String replaceSubstrings(
		String inputString,
		String substringToBeReplaced,
		String substringToReplaceWith)
	{
		String returnString = "";
		int fromIndex = 0;
		int foundIndex = 0;

		if (inputString == null ||
				substringToBeReplaced == null ||
				substringToReplaceWith == null ||
				inputString.length() == 0 ||
				substringToBeReplaced.length() == 0)
			return inputString;

		// Matches are non-overlapping and taken left to right, so replacing "aa" with "b" in "aaa"
		// gives "ba".
		while ((foundIndex = inputString.indexOf(substringToBeReplaced, fromIndex)) != -1) {
			returnString = returnString + inputString.substring(fromIndex, foundIndex) + substringToReplaceWith;
			fromIndex = foundIndex + substringToBeReplaced.length();
		}
		returnString = returnString + inputString.substring(fromIndex);

		return returnString;
	}

	public static final String cr2lf(String s)
	{
		int cr = '\r';
		int lf = '\n';

		if ( s == null || s.equals("") || s.indexOf(cr) == -1 )
			return s;

		char charArray1[] = new char[1], charArray2[] = new char[1];
		charArray1[0] = (char) cr;
		String replaceString = new String(charArray1);
		charArray2[0] = (char) lf;
		String withString = new String(charArray2);

		char charArray3[] = new char[2];
		charArray3[0] = (char) cr;
		charArray3[1] = (char) lf;
		String crlfString = new String(charArray3);

		// CRLF pairs are collapsed to CR first, then every CR becomes LF. "a\r\nb\rc" gives
		// "a\nb\nc". In the other order each CRLF would become two line feeds.
		return replaceSubstrings( replaceSubstrings(s, crlfString, replaceString), replaceString, withString);
	}
}
