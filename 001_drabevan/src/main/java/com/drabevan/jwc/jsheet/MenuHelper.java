/*
 * Attaches one AWT popup menu to the main panel and shows it when the platform's popup trigger
 * fires over a component registered with it. The constructor adds the menu to the panel and
 * creates a single mouse listener that reads this helper's fields. addMenuListenerAll walks a
 * whole container tree so nested children get that listener. On a trigger, the listener first asks
 * the panel whether popups are allowed, then calls the menu listener's showMenu before displaying
 * the menu.
 */
package com.drabevan.jwc.jsheet;

import com.drabevan.grid.GXTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.PopupMenu;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MenuHelper {

    public MenuHelper(PopupMenu pp, MainPanel panel) {
        this.mp = pp;
        this.panel = panel;
        this.panel.add(pp);
        this.mo = new MouseHelper(this);
    }

    /**
     * Chains to the two-argument constructor, so the menu is added to the panel once, then stores
     * the listener that is called before every show.
     */
    public MenuHelper(PopupMenu pp, MainPanel panel, MenuListener ml) {
        this(pp, panel);
        this.panel = panel;
        this.ml = ml;
    }

    PopupMenu   mp;
    MouseHelper mo;
    MenuListener    ml;
    MainPanel   panel;


    public void addMenuListener(Component c) {
        c.addMouseListener(mo);
    }


    /**
     * Recurses depth-first into containers before registering on the container itself, so a click
     * on any nested child also reaches the listener.
     */
    public void addMenuListenerAll(Component c) {
        if (c instanceof Container) {
            Container container = (Container) c;
            for (int i = 0; i < container.getComponentCount(); ++i) {
                addMenuListenerAll(container.getComponent(i));
            }
        }
        c.addMouseListener(mo);
    }

	public PopupMenu getPopupMenu()
	{
		return mp;
	}

    static class MouseHelper extends MouseAdapter {
        private final MenuHelper menuHelper;

        MouseHelper(MenuHelper menuHelper) {
            this.menuHelper = menuHelper;
        }

        /**
         * Both press and release are checked because platforms differ on which of the two reports
         * isPopupTrigger.
         */
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                    if (!menuHelper.panel.showPopupMenu()) return;        // Intercept popup for certain locations.
                    Component c = (Component)e.getSource();
                    
                    // Over a grid text field the menu appears only when its label is "cell"; over
                    // any other component it appears whenever the panel allows it.
                    if (c instanceof GXTextField) {
                        if (menuHelper.mp.getLabel().equals("cell")) {
                            menuHelper.ml.showMenu(menuHelper.mp);
                            menuHelper.mp.show(c, e.getX(), e.getY());
                        }
                    } else {
                            menuHelper.ml.showMenu(menuHelper.mp);
                            menuHelper.mp.show(c, e.getX(), e.getY());
                    }
            }
        }
    }
}
