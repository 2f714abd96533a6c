/*
 * Converts between java.awt.Color and an int that packs red into the low byte, green into bits
 * 8-15 and blue into bits 16-23, with no alpha. For example, red 0x12, green 0x34 and blue 0x56
 * pack to 0x563412.
 */
package com.drabevan.controller.util;

import java.awt.Color;

public final class ColorConvertor
{
	public static Color getColor(long value)
	{
		// Bits above 23 are ignored, and the resulting Color is fully opaque.
		int temp = (int)value;
		return new Color(temp&0x000000FF,temp>>8&0x000000FF,temp>>16&0x000000FF);
	}
	public static Long getLong(java.awt.Color color)
	{
		return new Long(0<<24|color.getBlue()<<16|color.getGreen()<<8|color.getRed());
	}
	public static int getValue(java.awt.Color color)
	{
		return (int)(0|color.getBlue()<<16|color.getGreen()<<8|color.getRed());
	}
	public static Integer getCColor(Color color)
	{
		return new Integer((int)(0|color.getBlue()<<16|color.getGreen()<<8|color.getRed()));
	}
}
