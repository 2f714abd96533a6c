/*
 * Attaches one AWT popup menu to a MainPanel and shows it when the platform's popup-trigger mouse
 * gesture happens over a registered component. A single MouseHelper does the checking, and before
 * showing the menu it lets the MenuListener prepare it.
 */
package com.drabevan.jwc.jsheet;

import com.drabevan.grid.GXTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.PopupMenu;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MenuHelper {

public
MenuHelper(PopupMenu pmenu, MainPanel _p) {
  mp = pmenu;
  panel = _p;
  panel.add(mp);
  mo = new MouseHelper(this);
}

public
MenuHelper(PopupMenu _mp, MainPanel _p, MenuListener _ml) {

  this(_mp, _p);
  panel = _p;
  ml = _ml;

}

public
void addMenuListener(Component cmp) {
  cmp.addMouseListener(mo);
}

public
void addMenuListenerAll(Component cmp) {



  // Walks the component tree depth-first, because children receive their own mouse events and must
  // also raise the menu.
  if(cmp instanceof Container) {
    Container cntainer = (Container)cmp;
    for(int item = 0; item < cntainer.getComponentCount(); item++)
      addMenuListenerAll(cntainer.getComponent(item));
  }
  cmp.addMouseListener(mo);
}

public
PopupMenu getPopupMenu() {
  return  mp;
}

static
class MouseHelper extends MouseAdapter {

MouseHelper(MenuHelper _menuHelper) {
  menuHelper = _menuHelper;
}

/**
 * Both press and release are checked because platforms differ on which of the two is the popup
 * trigger.
 */
public
void mousePressed(MouseEvent mouseevent) {
  maybeShowPopup(mouseevent);
}

public
void mouseReleased(MouseEvent mouseevent) {
  maybeShowPopup(mouseevent);
}

private
void maybeShowPopup(MouseEvent mouseevent) {
  if(mouseevent.isPopupTrigger()) {
    if(!menuHelper.panel.showPopupMenu()) return;
    Component c = (Component)mouseevent.getSource();
    // Inside grid text fields only the menu labeled "cell" is shown; other menus stay hidden
    // there.
    if(c instanceof GXTextField) {
      if(menuHelper.mp.getLabel().equals("cell")) {
        menuHelper.ml.showMenu(menuHelper.mp);
        menuHelper.mp.show(c, mouseevent.getX(), mouseevent.getY());
      }

    } else {
      menuHelper.ml.showMenu(menuHelper.mp);
      menuHelper.mp.show(c, mouseevent.getX(), mouseevent.getY());
    }
    
  }
}

private final
MenuHelper menuHelper;
}

PopupMenu mp;
MouseHelper mo;
MenuListener ml;
MainPanel panel;
}
