package com.drabevan.grid;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A cell renderer and editor. The grid loads a style into it, draws cells through it and reads the
 * edited value back from it.
 */
public interface GXControl
{
	public void onInitGXControl(GXStyle style);

	/**
	 * true loads the style into the control, false writes the control's value into the style.
	 */
	public void onSetGXStyle(GXStyle style, boolean bToWnd);

	public boolean onCancelEdit();

	public boolean onValidate();

	public boolean onValidateString(String szVal);

	public void onInvalidKeyPressed(char c);

	public void draw(Graphics g, Rectangle rect, int row, int col, GXStyle style);

	public boolean getModify();
}
