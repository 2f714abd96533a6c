/*
 * Lets an object receive GXGridEvent notifications through one callback method.
 */
package com.drabevan.grid;

import java.util.EventListener;

public interface GXGridListener extends EventListener
{
	public void onGXGridEvent(GXGridEvent e);
}
