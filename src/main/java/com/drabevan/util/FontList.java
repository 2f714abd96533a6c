/*
 * Keeps a static, lazily built table of font names: the toolkit's fonts, marked as present on the
 * system, followed by extra names added on request in sorted order. getFontList builds the table
 * and seeds it with a fixed set of common names through checkFontInSystem. The lookup methods go
 * through getFontIndex, which builds the table first if needed and compares names loosely.
 */
package com.drabevan.util;

import java.awt.Toolkit;

public class FontList
{

	private static FontListItem fontItems[];

    private static class FontListItem
	{
		String name;
		boolean inSystem;

		FontListItem(String name, boolean inSystem)
		{
			this.name = name;
			this.inSystem = inSystem;
		}
	};

	private static boolean isInitialized  = false;
	private static int numSystem		  = 0;
	private static int numFonts 		  = 0;

	private static final String times = "times";
	private static final String timesRoman = "timesroman";
	private static final String guaranteedFonts[] =
	{ "Arial", "Courier", "Courier New", "Helvetica", "Symbol", "Times New Roman", "TimesRoman" };

	/**
	 * Names compare case-insensitively with spaces removed, and "times" counts as "timesroman". So
	 * "Times New Roman" becomes "timesnewroman", while "TimesRoman" and "times" match each other.
	 */
	private static boolean matchFonts(String font1, String font2)
	{
		String tmp1, tmp2;
		tmp1 = font1.toLowerCase();
		tmp1 = (tmp1.equals(times)) ? timesRoman : Util.replaceSubstrings( tmp1, " ", "" );
		tmp2 = font2.toLowerCase();
		tmp2 = (tmp2.equals(times)) ? timesRoman : Util.replaceSubstrings( tmp2, " ", "" );
		return tmp1.equals(tmp2);
	}

	public static final String[] getFontList(boolean reload)
	{
		if (reload || !isInitialized || fontItems == null || fontItems.length == 0)
		{
			String toolKitFonts[] = Toolkit.getDefaultToolkit().getFontList();
			int nFonts = toolKitFonts.length;
			int numGuaranteedFonts = guaranteedFonts.length;
			numFonts = 0;
			numSystem = 0;

			// one slot less: "DialogInput" is left out
			fontItems = new FontListItem[nFonts-1];

			for (int i=0;i<nFonts;i++)
				if (!matchFonts(toolKitFonts[i], "DialogInput"))
				{
					if (toolKitFonts[i].equalsIgnoreCase("times"))
					toolKitFonts[i] = timesRoman;
					fontItems[(numSystem)++] = new FontListItem(toolKitFonts[i], true);
				}

			numFonts = numSystem;

			// Set before the guaranteed names are checked, because getFontIndex would otherwise
			// call back into getFontList and rebuild the table again.
			isInitialized = true;

			for (int i=0;i<numGuaranteedFonts;i++)
 				checkFontInSystem(guaranteedFonts[i], true);
		}

		String fontNames[] = new String[numFonts];
		for (int i=0;i<numFonts;i++)
			fontNames[i] = fontItems[i].name;

		return  fontNames;
	}

	private static final int getFontIndex(String face, boolean addIfNeeded)
	{
		if (!isInitialized || fontItems == null || fontItems.length == 0)
			getFontList(false);
		int nFonts = fontItems.length;

		for (int i=0; i<nFonts; i++)
			if (matchFonts(face, fontItems[i].name))
				return i;

		if (addIfNeeded)
		{
			// insert the new font in sorted position after the system fonts
			boolean notInserted = true;
			FontListItem newFontItems[] = new FontListItem[nFonts + 1];
			for (int i=0; i<numSystem; i++)
				newFontItems[i] = fontItems[i];

			// Walks from the new last slot downward, shifting earlier-added names up by one until
			// face sorts at or after the previous name (case-sensitive compareTo) or the system
			// block is reached. With two system fonts and "Courier" already added, adding "Arial"
			// moves Courier to slot 3 and puts Arial at slot 2.
			for (int i=nFonts; i>=numSystem; i--)
				if (notInserted &&
					(i == numSystem || face.compareTo(fontItems[i-1].name) >= 0))
				{
					newFontItems[i] = new FontListItem(face, false);
					notInserted = false;
					nFonts = i;
					numFonts++;
				}
				else
					newFontItems[i] = fontItems[i-(notInserted?1:0)];
			fontItems = newFontItems;
			return nFonts;
		}
		return -1;
	}

	public static final boolean checkFontInSystem(String name, boolean addIfNeeded)
	{
		int index = getFontIndex(name, addIfNeeded);
		if (index < 0)
			return false;
		return fontItems[index].inSystem;
	}

	public static final String getFontName(String fontName, boolean addIfNeeded)
	{
		int index = getFontIndex(fontName, addIfNeeded);
		if (index < 0)
			return fontName;
		return fontItems[index].name;
	}
}
