package com.drabevan.jwc.jsheet;

import java.awt.Menu;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

/**
 * Listens to the popup menus of the MainPanel: items send actions, checkbox items item events,
 * and showMenu runs just before a menu is shown, to set checks and enabled flags.
 */
public interface MenuListener extends ActionListener, ItemListener {
    public void showMenu(Menu menu);
}
