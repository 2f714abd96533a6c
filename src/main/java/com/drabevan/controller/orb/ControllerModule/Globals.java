/*
 * Declares a CORBA object interface that mostly holds integer constants shared by the controller's
 * code: bits for cell fonts, alignment, borders and attributes, masks that pick which style parts
 * apply, number format codes, sheet view options, and paired minimum and maximum limits for
 * settings. Flag groups use powers of two and are ORed together, while enumerated groups use small
 * consecutive values.
 */
package com.drabevan.controller.orb.ControllerModule;

/**
 * Every field below is implicitly public, static and final because it is declared in an interface,
 * including those written as plain final int, so callers use Globals.NAME without an instance.
 */
public interface Globals extends org.omg.CORBA.Object
{
	// Constants
	final int				FONT_PLAIN = (int) 0x0000;
	/**
	 * Style values are separate bits combined with OR: bold, italic and single underline give
	 * 0x0001 | 0x0002 | 0x0020 = 0x0023, and FONT_PLAIN is the value with no bit set.
	 */
	final int				FONT_BOLD = (int) 0x0001;
	final int				FONT_ITALIC = (int) 0x0002;
	final int				FONT_STRIKE_THROUGH = (int) 0x0004;
	final int				FONT_SUBSCRIPT = (int) 0x0008;
	final int				FONT_SUPERSCRIPT = (int) 0x0010;
	final int				FONT_UNDERLINE_SINGLE = (int) 0x0020;
	final int				FONT_UNDERLINE_DOUBLE = (int) 0x0040 ;
	final int				FONT_ACCOUNTING_SINGLE = (int) 0x00100;
	final int				FONT_ACCOUNTING_DOUBLE = (int) 0x00200;
	/**
	 * A family code shifted left by JAVAFONT_SHIFT sits above every style bit: JAVAFONT_SERIF (4)
	 * becomes 0x40000, and (0x40000 >> 16) & JAVAFONT_MASK gives back 4, with three bits holding
	 * codes 0 to 7.
	 */
	final int				JAVAFONT_SHIFT = 16;
	final int				JAVAFONT_MASK = 0x0007;
	final int				JAVAFONT_DIALOG = 0x0000;
	final int				JAVAFONT_DIALOGINPUT = 0x0001;
	final int				JAVAFONT_MONOSPACED = 0x0002;
	final int				JAVAFONT_SANSSERIF = 0x0003;
	final int				JAVAFONT_SERIF	= 0x0004;
	final int				JAVAFONT_SYMBOL	= 0x0005;

	final int				INCLUDE_ADDJAVAFONTMAP = 0x00010000;
	/**
	 * Horizontal and vertical alignment use separate nibbles, so one int holds both: HALIGN_CENTER
	 * | VALIGN_TOP = 0x13, where 0x13 & HALIGN_MASK = 0x03 and 0x13 & VALIGN_MASK = 0x10. Inside
	 * each nibble the values are ordinals, not bits.
	 */
	final int				HALIGN_MASK = 0x0000000F;
	final int				VALIGN_MASK = 0x000000F0;
	final int				HALIGN_GENERAL = 0x00000001;
	final int				HALIGN_LEFT = 0x00000002;
	final int				HALIGN_CENTER = 0x00000003;
	final int				HALIGN_RIGHT = 0x00000004;
	final int				HALIGN_JUSTIFY = 0x00000005;
	final int				HALIGN_FILL = 0x00000006;
	final int				VALIGN_TOP = 0x00000010;
	final int				VALIGN_BOTTOM = 0x00000020;
	final int				VALIGN_CENTER = 0x00000030;
	final int				VALIGN_JUSTIFY = 0x00000040;

	/**
	 * Side codes are consecutive values 0 to 4, so ORing two of them is not meaningful:
	 * LEFT_BORDER | TOP_BORDER = 2, which is TOP_BORDER alone.
	 */
	final int				LEFT_BORDER = (int) 0x0000;
	final int				RIGHT_BORDER = (int) 0x0001;
	final int				TOP_BORDER = (int) 0x0002;
	final int				BOTTOM_BORDER = (int) 0x0003;
	final int				DIAGONAL_BORDER  = (int) 0x0004;
	/**
	 * Line styles run from 0 to 13 (0x0D), all below 0x20, so a style fits beside the diagonal
	 * bits: BORDER_SLANT_DASH_DOT | DIAGONAL_BORDER_BOTH = 0x6D.
	 */
	final int				BORDER_NONE = (int) 0x0000;
	final int				BORDER_LINE = (int) 0x0001;
	final int				BORDER_MEDIUM = (int) 0x0002;
	final int				BORDER_DASHED = (int) 0x0003;
	final int				BORDER_DOTTED = (int) 0x0004;
	final int				BORDER_THICK = (int) 0x0005;
	final int				BORDER_DOUBLE = (int) 0x0006;
	final int				BORDER_HAIR = (int) 0x0007;
	final int				BORDER_MED_DASHED = (int) 0x0008;
	final int				BORDER_DASH_DOT = (int) 0x0009;
	final int				BORDER_MED_DASH_DOT = (int) 0x000A;
	final int				BORDER_DASH_DOT_DOT = (int)0x000B;
	final int				BORDER_MED_DASH_DOT_DOT = (int)0x000C;
	final int				BORDER_SLANT_DASH_DOT = (int) 0x000D;
	final int				DIAGONAL_BORDER_DOWN = (int) 0x0020;
	final int				DIAGONAL_BORDER_UP = (int) 0x0040;
	final int				DIAGONAL_BORDER_BOTH = (int) 0x0060;

	final int				ATTR_WRAPTEXT = (int) 0x0001;
	final int				ATTR_HIDDEN = (int) 0x0002;
	final int				ATTR_SHRINK_TO_FIT = (int) 0x0010;

	final int				NATTR_DATESEP_DFLT = (int) 0x0000;
	final int				NATTR_BLANK_ZEROS = (int) 0x0002;
	final int				NATTR_USE_COMMAS = (int) 0x0004;
	final int				NATTR_USE_PARENS = (int) 0x0008;
	/**
	 * The date separator codes form a two-bit field at 0x000C with values 0, 0x4, 0x8 and 0xC.
	 * These are the same bits as NATTR_USE_COMMAS and NATTR_USE_PARENS, so 0x0004 reads as either
	 * meaning, depending on which group is tested.
	 */
	final int				NATTR_DATESEP_DOT = (int) 0x0004;
	final int				NATTR_DATESEP_SLASH = (int) 0x0008;
	final int				NATTR_DATESEP_DASH = (int) 0x000c;

	/**
	 * INCLUDE_ masks pick which parts of a style apply: INCLUDE_FONT is NAME | STYLE | SIZE (0x7),
	 * INCLUDE_FONT_MERGE adds 0x8 to give 0xF, and INCLUDE_FONT_STYLE_ON is STYLE | 0x8 (0xA).
	 */
	final int				INCLUDE_FONT_NAME = (int) 0x0001;
	final int				INCLUDE_FONT_STYLE = (int) 0x0002;
	final int				INCLUDE_FONT_SIZE = (int) 0x0004;
	final int				INCLUDE_FONT = (int) 0x0007;
	final int				INCLUDE_FONT_STYLE_OFF = (int) 0x0008;
	final int				INCLUDE_FONT_STYLE_ON = (int) 0x000A;
	final int				INCLUDE_FONT_STYLE_HAS_MERGE = (int) 0x0008;
	final int				INCLUDE_FONT_STYLE_MERGEi = (int) 0x000A;
	final int				INCLUDE_FONT_MERGE = (int) 0x000F;
	final int				INCLUDE_FG = (int) 0x0010;
	final int				INCLUDE_BG = (int) 0x0020;
	final int				INCLUDE_ALIGN = (int) 0x0040;
	final int				INCLUDE_NEGATIVE = (int) 0x0100;
	final int				INCLUDE_CFORMAT = (int) 0x0200;
	final int				INCLUDE_FORMAT_TYPE = (int) 0x0400;
	final int				INCLUDE_PRECISION = (int) 0x0800;
	/**
	 * Equals NEGATIVE | CFORMAT | FORMAT_TYPE | PRECISION: 0x100 + 0x200 + 0x400 + 0x800 = 0xF00.
	 */
	final int				INCLUDE_NUMERIC_STYLE = (int) 0x0F00;
	final int				INCLUDE_BORDER = (int) 0x2000;
	final int				INCLUDE_ATTR = (int) 0x4000;
	final int				INCLUDE_ROTATE = (int) 0x8000;
	/**
	 * Sets every bit from 0x00001 to 0x10000 except 0x0008, so it includes INCLUDE_ADDJAVAFONTMAP
	 * but not INCLUDE_FONT_STYLE_OFF.
	 */
	final int				INCLUDE_ALL = (int) 0x1FFF7;

	final int				FORMAT_CURRENCY = (int) 0x0001;
	final int				FORMAT_DATE1 = (int) 0x0002;
	final int				FORMAT_DATE2 = (int) 0x0003;
	final int				FORMAT_DATE3 = (int) 0x0004;
	final int				FORMAT_DATE4 = (int) 0x0005;
	final int				FORMAT_DATE5 = (int) 0x0006;
	final int				FORMAT_DATE6 = (int) 0x0007;
	final int				FORMAT_DATE7 = (int) 0x0008;
	final int				FORMAT_DATE8 = (int) 0x0009;
	final int				FORMAT_DATE9 = (int) 0x000A;
	final int				FORMAT_DATE10 = (int) 0x000B;
	final int				FORMAT_FIXED = (int) 0x000C;
	final int				FORMAT_GENERAL = (int) 0x000D;
	final int				FORMAT_PERCENT = (int) 0x000E;
	final int				FORMAT_SCIENTIFIC = (int) 0x000F;
	final int				FORMAT_TIME1 = (int) 0x0010;
	final int				FORMAT_TIME2 = (int) 0x0011;
	final int				FORMAT_TIME3 = (int) 0x0012;
	final int				FORMAT_TIME4 = (int) 0x0013;
	final int				FORMAT_CUSTOM = (int) 0x0014;
	/**
	 * Each view option and PROPINCL_ value has its own bit, so several can be ORed together:
	 * PROPINCL_HEADINGS | PROPINCL_CELLGRID = 0x0600.
	 */
	final int				HIDE_CELLGRID = (int) 0x0001;
	final int				HIDE_HEADINGS = (int) 0x0002;
	final int				HIDE_FREEZE_PANE = (int) 0x0004;
	final int				HEADINGS_R1C1 = (int)0x0008;
	final int				PROPINCL_HIDE_FREEZE_PANE = (int) 0x0010;
	final int				PROPINCL_BGCOLOR = (int) 0x1000;
	final int				PROPINCL_BGIMAGE = (int) 0x2000;
	final int				PROPINCL_GRIDLINECOLOR = (int) 0x4000;
	final int				PROPINCL_FREEZEPANE = (int) 0x8000;
	final int				PROPINCL_HEADINGSR1C1 = (int) 0x0100;
	final int				PROPINCL_HEADINGS = (int) 0x0200;
	final int				PROPINCL_CELLGRID = (int) 0x0400;
	final int				PROPINCL_WORKAREA = (int) 0x0800;
	final int				PROPINCL_TOPLEFTCELL = (int) 0x0020;
	/**
	 * The transparency flag is the sign bit, outside the 24-bit RGB mask, so both fit in one int:
	 * 0x80FF0000 & COLOR_RGBMASK = 0xFF0000, and any value with the flag set is negative.
	 */
	final int				COLOR_TRANSPARENT = (int) 0x80000000;
	final int				COLOR_RGBMASK = 0xffffff;
    /**
     * The debug, delimiter and tracking values are ordinals starting at 1. The two DELIM_ groups
     * both reuse 1 to 4, so a value means nothing until its group is known.
     */
    public static final short DEBUG_OFF = 1;
    public static final short DEBUG_LOW = 2;
    public static final short DEBUG_HIGH = 3;
    public static final short DELIM_DEFAULT = 1;
    public static final short DELIM_WINDOWS = 2;
    public static final short DELIM_UNIX = 3;
    public static final short DELIM_MAC = 4;
    public static final short DELIM_TAB = 1;
    public static final short DELIM_VERTICALBAR = 2;
    public static final short DELIM_COMMA = 3;
    public static final short DELIM_POINT = 4;
    public static final short DELIM_SEMICOLON = 5;
    public static final short DELIM_COLON = 6;
    public static final short DELIM_SPACE = 7;
    public static final short TRACK_NONE = 1;
    public static final short TRACK_BG = 2;
    public static final short TRACK_BG_FADE = 3;
    public static final short TRACK_FG = 4;
    public static final short TRACK_FG_FADE = 5;
    /**
     * Audit, IOR handling and LOG_ values are powers of two, so one mask can enable several:
     * AUDIT_CONNECTION | AUDIT_DATA_CHANGES = 9.
     */
    public static final short AUDIT_CONNECTION = 1;
    public static final short AUDIT_BOOK_MANIP = 2;
    public static final short AUDIT_SHEET_MANIP = 4;
    public static final short AUDIT_DATA_CHANGES = 8;
    public static final short AUDIT_DATABASE_ACTIVITY = 16;
    public static final short AUDIT_RANGE_OBSERVER = 32;
    public static final short SUPPLY_IOR = 1;
    public static final short ORBIX_BIND = 2;
    public static final short STORE_IOR = 4;
    public static final short MIN_RETRIES = 1;
    public static final short MAX_RETRIES = 255;
    public static final short CONNECTIONTIMEOUT_MIN = 1;
    public static final short CONNECTIONTIMEOUT_MAX = 60;
    public static final short TRACKINGDURATION_MIN = 1;
    public static final short TRACKINGDURATION_MAX = 60;
    public static final short ROLLOVERYEAR_MIN = 1900;
    public static final short ROLLOVERYEAR_MAX = 2900;
    public static final short BROKENCONNTIMEOUT_MIN = 0;
    /**
     * Declared int rather than short because 60000 is larger than Short.MAX_VALUE (32767).
     */
    public static final int BROKENCONNTIMEOUT_MAX = 60000;
    public static final short REFRESHRATE_MIN = 1;
    public static final short REFRESHRATE_MAX = 30;
    public static final short SERVICEPORT_MIN = 1001;
    public static final short SERVICEPORT_MAX = 9001;
    public static final short NUMCLIENTS_MIN = 0;
    public static final short NUMCLIENTS_MAX = 255;
    public static final short BINDPORT_MIN = 1001;
    public static final short BINDPORT_MAX = 9001;
    public static final short FONTSIZE_MIN = 1;
    public static final short FONTSIZE_MAX = 60;
    public static final short PRECISION_MIN = -15;
    public static final short PRECISION_MAX = 15;
    public static final short MIN_SHEETS = 1;
    public static final short MAX_SHEETS = 32767;
    /**
     * Access values combine by OR: PUBLIC_READ | PUBLIC_WRITE = 3, and PUBLIC_NONE is the empty
     * set.
     */
    public static final int PUBLIC_NONE = 0;
    public static final int PUBLIC_READ = 1;
    public static final int PUBLIC_WRITE = 2;
    public static final int PUBLIC_SAVE = 4;
    public static final short LOG_SERIOUS_ERRORS = 1;
    public static final short LOG_WARNINGS = 2;
    public static final short LOG_CONNECTIONS = 4;
    public static final short LOG_CLIENT_REQUESTS = 8;
    public static final short LOG_SERVER_RESPONSES = 16;
    public static final short LOG_DEBUG_RESPONSES = 32;
    public static final short LOG_CALLBACKS = 64;
    Object _deref();
}
