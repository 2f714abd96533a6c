/*
 * Holds a client's display and behaviour settings as twelve public fields, which ClientPrefsHelper
 * marshals in declaration order. Every field is a primitive, so the inherited clone already yields
 * an independent copy.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class ClientPrefs
    implements java.lang.Cloneable
{
    //	Instance members
    public boolean showFormatBar;
    public boolean showFormulaBar;
    public boolean showStatusBar;
    public short cellUpdateTrackMode;
    /**
     * Both colour fields travel as 32-bit CORBA longs, the same width as Java int.
     */
    public int cellTrackUpColor;
    public int cellTrackDownColor;
    /**
     * cellTrackDuration, brokenConnectionTimeout, rolloverYr, textDelimeter and eolDelimeter
     * travel as unsigned 16-bit values held in signed shorts. A wire value of 65535 shows up here
     * as -1, and masking with 0xFFFF gives 65535 back.
     */
    public short cellTrackDuration;
    public boolean cellReferenceFormat;
    public short brokenConnectionTimeout;
    public short rolloverYr;
    public short textDelimeter;
    public short eolDelimeter;

    //	Constructors
    public ClientPrefs()
    {
    }

    public ClientPrefs(boolean showFormatBar, boolean showFormulaBar, boolean showStatusBar, short cellUpdateTrackMode, int cellTrackUpColor, int cellTrackDownColor, short cellTrackDuration, boolean cellReferenceFormat, short brokenConnectionTimeout, short rolloverYr, short textDelimeter, short eolDelimeter)
    {
        this.showFormatBar = showFormatBar;
        this.showFormulaBar = showFormulaBar;
        this.showStatusBar = showStatusBar;
        this.cellUpdateTrackMode = cellUpdateTrackMode;
        this.cellTrackUpColor = cellTrackUpColor;
        this.cellTrackDownColor = cellTrackDownColor;
        this.cellTrackDuration = cellTrackDuration;
        this.cellReferenceFormat = cellReferenceFormat;
        this.brokenConnectionTimeout = brokenConnectionTimeout;
        this.rolloverYr = rolloverYr;
        this.textDelimeter = textDelimeter;
        this.eolDelimeter = eolDelimeter;
    }

    public java.lang.Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (java.lang.CloneNotSupportedException ex)
        {
            throw new java.lang.Error(ex.getMessage());
        }
    }
}
