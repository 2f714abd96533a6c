/*
 * Provides an AWT dialog with OK and Cancel buttons whose outcome is read through getStatus after
 * it closes. Button clicks, Enter, Escape and the window close box all lead to okPressed or
 * cancelPressed, which set status and then dispose. Each instance is owned by its own hidden
 * Frame, and dispose tears that owner down as well.
 */
package com.drabevan.jwc.dialog;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class BaseDlg extends Dialog implements ActionListener,KeyListener,FocusListener
{
   public static final boolean STATUS_OK = true;
   public static final boolean STATUS_CANCEL = false;

   protected Button ok, cancel;
   protected boolean status;
		    
   protected Frame parent;

   protected Frame proxy = null;

   public BaseDlg(Frame parent)
   {
      this(parent, true);
   }
    
   public BaseDlg(Frame parent, boolean modal)
   {
      // The owner is a new, never-shown Frame, not parent; parent is kept only so it can be
      // re-enabled and refocused when the dialog closes.
      super(new Frame(), modal);
      this.parent = parent;
      this.addKeyListener(this);
      this.addFocusListener(this);
    
   	ok = new Button("OK");
   	ok.addActionListener(this);
      ok.addKeyListener(this);
    
   	cancel = new Button("Cancel");
   	cancel.addActionListener(this);
      cancel.addKeyListener(this);
   	
      this.addWindowListener(new WindowAdapter()
      {
         public void windowClosing (WindowEvent we)
         {
	         if(we.getSource() == BaseDlg.this)
	            cancelPressed();
         }
      });	
   }

   public void show()
   {
      pack();
    
      //Find maximum size of the screen
      Dimension screenSize = this.getToolkit().getScreenSize();
    
      //set the location of the parent
      Rectangle parentBounds=getParent().getBounds();
      // While the owner frame is not showing, getLocationOnScreen throws and the catch puts its
      // zero-size bounds at the screen centre; with a 1024x768 screen and a 200x100 dialog, the
      // owner sits at (512,384) and the dialog at (412,334).
      try
      { 
         Point parentLoc = getParent().getLocationOnScreen();
         parentBounds.setLocation(parentLoc);
      }
      catch(IllegalComponentStateException e)
      {
         parentBounds.setLocation((screenSize.width-parentBounds.width)/2,
            (screenSize.height-parentBounds.height)/2);
      }
    
      // center the this at parent's locaion
      Rectangle bounds = getBounds();
      Point p = new Point(parentBounds.x+(parentBounds.width-bounds.width)/2,
         parentBounds.y+(parentBounds.height-bounds.height)/2);
      // The max clamps run before the min clamps, so a dialog wider or taller than the screen ends
      // at a negative coordinate.
      p.x=Math.max(p.x, 0);
      p.y=Math.max(p.y, 0);
      p.x=Math.min(p.x, screenSize.width-bounds.width);
      p.y=Math.min(p.y, screenSize.height-bounds.height);
    
      setLocation(p);
      super.show();
   }

   public void dispose()
   {
      // Disposing the owner disposes its owned windows again through this method; by then this
      // dialog is no longer displayable, so the owner is disposed once.
      boolean wasDisplayable = isDisplayable();
      if(this.isVisible())
      {
         // A 10x10 frame placed off screen is shown before the dialog hides and is disposed at the
         // end of this method.
         if(proxy == null)
         {
            proxy = new Frame();
            proxy.setSize(10, 10);
            proxy.setLocation(-100, -100);
         }
         proxy.show();
         setVisible(false);
         if (parent!=null) 
         {
            parent.setEnabled(true);
            parent.requestFocus();
         }
      }
      super.dispose();
      if (wasDisplayable)
      {
         getOwner().dispose();
      }
      if (proxy!=null)
      {
         proxy.dispose();
      }
   }
   
   public Insets getInsets()
   {
      Insets ins = super.getInsets();
      // Left and right use a flat 8 pixels instead of the frame's own insets; top and bottom add 8
      // to them.
      return new Insets(ins.top+8, 8, ins.bottom+8, 8);
   }
   
   public boolean getStatus()
   {
      return status;
   }
   
   public void okPressed()
   {
      status = STATUS_OK;
      dispose();
   }
   
   public void cancelPressed()
   {
	   status = STATUS_CANCEL;
	   dispose();
   }

   public void actionPerformed(ActionEvent e)
   {
      Object src = e.getSource();
	   if(src == ok)
	      okPressed();
	   else if(src == cancel)
	      cancelPressed();
   }

   public void keyPressed(KeyEvent ke)
   {
      // The dialog and both buttons register this listener, so Enter confirms even while the
      // Cancel button has focus.
      if(ke.getKeyCode()==KeyEvent.VK_ENTER)
	      okPressed();
      else if(ke.getKeyCode()==KeyEvent.VK_ESCAPE)
	      cancelPressed();
   }
  
   public void keyReleased(KeyEvent ke)
   {
   }
  
   public void keyTyped(KeyEvent ke)
   {
   }

   public void focusGained(FocusEvent fe)
   {
      // Focus moves on to the first child that accepts it, taken in the order the components were
      // added.
      int num=this.getComponentCount();
      Component c;
      for(int i=0;i<num;i++)
      {
         c=this.getComponent(i);
         if(c.isFocusTraversable())
         {
            c.requestFocus();
            break;
         }
      }
   }
    
   public void focusLost(FocusEvent fe)
   {}
}
