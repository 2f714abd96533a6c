package com.drabevan.grid;

/**
 * Grid clipboard: cut, copy and paste of the selected range.
 */
public interface IGXCopyPaste
{
	public boolean canCut();
	public boolean cut();
	public GXRange copy();
	public boolean canPaste();
	public boolean canPaste(GXRange pasteRange);
	public boolean paste();
}
