package com.drabevan.grid;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.Serializable;

/**
 * Turns key presses into current-cell moves and selection changes on the grid. It also runs a
 * thread that repeats a move for auto scroll.
 */
public class GXGridKeyControler implements KeyListener,Serializable
{
  
  protected GXCore1 m_target;
  protected volatile int m_nDirection=-1;
  protected volatile boolean m_bScroll=false;
  protected boolean m_bShiftMask=false;
  protected GXRange m_selRange;
  protected transient ScrollThread m_scrollThread;

  public GXGridKeyControler(GXCore1 target)
  {
    m_target = target;
  }
  public void keyPressed(KeyEvent e)
  {
    int key = e.getKeyCode();
    GXCell oCurCell = m_target.getCurrentCell();
       
    // Keys are ignored while there is no valid current cell.
    if ((oCurCell == null) || !oCurCell.isValid())
      return;

    GXRange selRg = m_target.getStartRange();
    boolean bShiftMask = (e.getModifiers()&KeyEvent.SHIFT_MASK) !=0;
    boolean controlKey = (e.getModifiers() & KeyEvent.CTRL_MASK) != 0;

    switch (key)
    {
       
       case KeyEvent.VK_TAB : onKeyTab(e); break;
       case KeyEvent.VK_HOME : onKeyHome(e);break;
       case KeyEvent.VK_END: onKeyEnd(e); break;
       case KeyEvent.VK_ENTER: onKeyEnter(bShiftMask); break;
       case KeyEvent.VK_ESCAPE : onKeyEscape(); break;
       case KeyEvent.VK_DELETE : onKeyDelete(e); break;
       case KeyEvent.VK_LEFT : onKeyLeft(bShiftMask, controlKey, selRg); break;
       case KeyEvent.VK_UP : onKeyUp(bShiftMask, controlKey, selRg); break;
       case KeyEvent.VK_RIGHT : onKeyRight(bShiftMask, controlKey, selRg); break;
       case KeyEvent.VK_DOWN : onKeyDown(bShiftMask, controlKey, selRg); break;
       case KeyEvent.VK_PAGE_UP : onKeyPageUp(bShiftMask, selRg); break;
       case KeyEvent.VK_PAGE_DOWN : onKeyPageDown(bShiftMask, selRg); break;
       
       default: onDefaultKeyProc(e); break;
    }
  }

  
  public void keyReleased(KeyEvent e) {}
  public void keyTyped(KeyEvent e) {}
  /**
   * After a 200 ms delay, repeats the move in m_nDirection while m_bScroll is set. It ends on
   * direction -1.
   */
  static  class ScrollThread extends Thread
  {
     
    GXGridKeyControler controller;
    ScrollThread(GXGridKeyControler ctrl)
    {
      controller= ctrl;
    }
    public void run()
    {
      try
      {
        sleep(200);
      }
      catch(java.lang.Exception e){}
      
      while(controller.m_bScroll)
      {
        if(controller.m_nDirection == -1)
					return;

				switch(controller.m_nDirection)
				{
					case KeyEvent.VK_RIGHT:
                                          controller.m_target.onMoveCurrentCell(KeyEvent.VK_RIGHT,controller.m_bShiftMask, controller.m_selRange);break;
	 
					case KeyEvent.VK_LEFT:
                                          controller.m_target.onMoveCurrentCell( KeyEvent.VK_LEFT,controller.m_bShiftMask, controller.m_selRange );break;
					case KeyEvent.VK_UP:
                                            controller.m_target.onMoveCurrentCell( KeyEvent.VK_UP,controller.m_bShiftMask, controller.m_selRange ); break;
					case KeyEvent.VK_DOWN:
                                            controller.m_target.onMoveCurrentCell(KeyEvent.VK_DOWN,controller.m_bShiftMask, controller.m_selRange );break;
				}
      }
    }
  }
  /**
   * A thread that is still alive just picks up the new direction, shift state and range. m_bScroll
   * is set after start(), and the thread first reads it only after its 200 ms delay.
   */
  public  void startAutoScroll( int direction, boolean bShiftMask, GXRange selRange )
  {
    m_nDirection=direction;
    m_bShiftMask=bShiftMask;
    m_selRange=selRange;
    if(m_scrollThread == null || !m_scrollThread.isAlive())
    {
      m_scrollThread = new ScrollThread(this);
      m_scrollThread.start();
      m_bScroll=true;
    }
    
  }
  /**
   * Clearing the flag and direction makes any loop that is still running leave on its next check.
   */
  public void stopAutoScroll()
  {
    m_bScroll=false;
    m_nDirection = -1;
    if(m_scrollThread != null)
    {
      m_scrollThread.interrupt();
      m_target.repaint();
    }
  }
  /**
   * nTop and nBottom are the new top and bottom rows. With shift, the bottom edge
   * grows by one unless the current cell is on it, and then the top edge moves down instead.
   * Example: rows 3..5 with the cell on 5 → 4..5.
   */
  protected void onKeyDown(boolean bShiftMask, boolean controlKey, GXRange selRg)
  {
    GXCell oCell;
    GXRange selrg = m_target.getSelectRange();
    GXRange oldSelrg=selrg;
    oCell = m_target.getCurrentCell();
   //when next cell moves out of the current window range then
        // this range must not exist.
        m_target.removeSelectedRange( selrg );

        int nTop, nBottom, nScrollRow;
        if(bShiftMask)
        {// if shift is down, handle selRange extension.
          if(controlKey)
          { // extend to the bottom of the frame
            if(oCell.row!=selrg.bottom)
            {
              nTop =  selrg.top;
             // Ctrl+Shift stretches to the last row, the index Ctrl alone moves to.
             nBottom  = m_target.getRowCount() - 1;
            }
            else
            {
              nTop =  selrg.bottom;
              nBottom  = m_target.getRowCount() - 1;
            }
            nScrollRow = nBottom;
          }
          else
          { // extend the block border Increasingly/Decreasingly
            if(oCell.row!=selrg.bottom)
            {
              nTop =  selrg.top;
              nBottom  = Math.min(selrg.bottom+1, m_target.getRowCount() - 1 );
              nScrollRow = nBottom;
            }
            else
            {
              nTop =  selrg.top+1;
              nBottom  = selrg.bottom;
              nScrollRow = nTop;
            }
          }
          selrg = new GXRange( nTop, selrg.left,  nBottom, selrg.right );
        }
        else
        {
          if(controlKey)
          {
            m_target.setCurrentCell(m_target.getRowCount() - 1, oCell.col );
          }
          else
          {
            //second parameter determines whether to do checkBlock.
            m_target.onMoveCurrentCell( KeyEvent.VK_DOWN, bShiftMask, selRg );
          }

          selrg = m_target.getSelectRange();
          nScrollRow = selrg.bottom;
        }

        if(selrg.left != selrg.right || selrg.top != selrg.bottom)
        {
          m_target.setSelectRange( selrg, true );
        }

        if( m_target.isAutoScroll() )
        {
          m_target.scrollToView( nScrollRow, oCell.col);
        }

        // Redraws the selection marks from the old range to the new one.
        m_target.printMark(oldSelrg, selrg);
  }
  /**
   * nLeft and nRight are the new left and right columns. The edge rules are the same as for the
   * down key.
   */
  protected void onKeyRight(boolean bShiftMask, boolean controlKey, GXRange selRg)
  {
    GXCell oCell;
    GXRange selrg = m_target.getSelectRange();
    GXRange oldSelrg=selrg;
    oCell = m_target.getCurrentCell();

       //when next cell moves out of the current window range then
        // this range must not exist.
        m_target.removeSelectedRange( selrg );

        int nLeft, nRight, nScrollCol;
        if( bShiftMask )
        { // if shift is down, handle selRange extension.
          if( controlKey )
          { // extend to the right of the frame
            if( oCell.col != selrg.right )
            {
              nLeft = selrg.left;
              nRight = m_target.getColCount() - 1;
            }
            else
            {
              nLeft =  selrg.right;
              nRight = m_target.getColCount() - 1;
            }
            nScrollCol = nRight;
          }
          else
          { // extend the block border Increasingly/Decreasingly
            if( oCell.col != selrg.right )
            {
              nLeft = selrg.left;
              nRight = Math.min( selrg.right + 1, m_target.getColCount() - 1 );
              nScrollCol = nRight;
            }
            else
            {
              nLeft = selrg.left+1;
              nRight = selrg.right;
              nScrollCol = nLeft;
            }
          }
          selrg = new GXRange( selrg.top, nLeft, selrg.bottom, nRight );
        }
        else
        {
          if( controlKey )
          {
            m_target.setCurrentCell( oCell.row, m_target.getColCount()-1 );
          }
          else
          {  //second parameter determines whether to do checkBlock.
            m_target.onMoveCurrentCell( KeyEvent.VK_RIGHT, bShiftMask, selRg );
          }

          selrg = m_target.getSelectRange();
          nScrollCol = selrg.right;
        }
        if( selrg.left != selrg.right || selrg.top != selrg.bottom )
        {
          m_target.setSelectRange( selrg, true );
        }

        if(m_target.isAutoScroll())
        {
          m_target.scrollToView( oCell.row,nScrollCol);
        }

        m_target.printMark( oldSelrg, selrg );
  }
  /**
   * nTop and nBottom are the new top and bottom rows. The top edge never goes above row 1.
   */
  protected void onKeyUp(boolean bShiftMask, boolean controlKey, GXRange selRg)
  {
      GXCell oCell;
      GXRange selrg = m_target.getSelectRange();
      GXRange oldSelrg=selrg;
    oCell = m_target.getCurrentCell();
      //when next cell moves out of the current window range then
        // this range must not exist.
        m_target.removeSelectedRange( selrg );

        int nTop, nBottom, nScrollRow;
        if( bShiftMask )
        { // if shift is down, handle selRange extension.
          if( controlKey )
          { // extend to the top of the frame
            if( oCell.row != selrg.top )
            {
              nTop = 1;
              nBottom = selrg.bottom;
            }
            else
            {
              nTop =  1;
              nBottom = selrg.top;
            }
            nScrollRow = nTop;
          }
          else
          { // extend the block border Increasingly/Decreasingly
            if( oCell.row != selrg.top )
            {
              nTop = Math.max( selrg.top - 1, 1 );
              nBottom = selrg.bottom;
              nScrollRow = nTop;
            }
            else
            {
              nTop = selrg.top;
              nBottom  = selrg.bottom - 1;
              nScrollRow = nBottom;
            }
          }
          selrg = new GXRange( nTop, selrg.left, nBottom, selrg.right );
        }
        else
        {
          if( controlKey )
          {
            m_target.setCurrentCell( 1, oCell.col );
          }
          else
          { //second parameter determines whether to do checkBlock.
            m_target.onMoveCurrentCell( KeyEvent.VK_UP, bShiftMask, selRg );
          }

          selrg = m_target.getSelectRange();
          nScrollRow = selrg.top;
        }

        if(selrg.left != selrg.right || selrg.top != selrg.bottom)
        {
            m_target.setSelectRange( selrg, true );
        }

        if( m_target.isAutoScroll())
        {
          m_target.scrollToView( nScrollRow, oCell.col );
        }

        m_target.printMark(oldSelrg, selrg);
  }
  /**
   * nLeft and nRight are the new left and right columns. The left edge never goes below column
   * 1.
   */
  protected void onKeyLeft(boolean bShiftMask, boolean controlKey, GXRange selRg)
  {
        GXCell oCell;
        GXRange selrg = m_target.getSelectRange();
        GXRange oldSelrg=selrg;
    oCell = m_target.getCurrentCell();
        //when next cell moves out of the current window range then
        // this range must not exist.
        m_target.removeSelectedRange( selrg );

        int nLeft, nRight, nScrollCol;
        if( bShiftMask )
        { // if shift is down, handle selRange extension.
          if( controlKey )
          { // extend to the left of the frame
            if( oCell.col != selrg.left )
            {
              nLeft = 1;
              nRight = selrg.right;
            }
            else
            {
              nLeft = 1;
              nRight = selrg.left;
            }
            nScrollCol = nLeft;
          }
          else
          { // extend the block border Increasingly/Decreasingly
            if( oCell.col != selrg.left )
            {
              nLeft = Math.max( selrg.left - 1, 1 );
              nRight  = selrg.right;
              nScrollCol = nLeft;
            }
            else
            {
              nLeft = selrg.left;
              nRight  = selrg.right - 1;
              nScrollCol = nRight;
            }
          }
          selrg = new GXRange( selrg.top, nLeft, selrg.bottom, nRight );
        }
        else
        {
          if(controlKey)
          {
            m_target.setCurrentCell( oCell.row,1 );
          }
          else
          { //second parameter determines whether to do checkBlock.
            m_target.onMoveCurrentCell(KeyEvent.VK_LEFT, bShiftMask, selRg );
          }
          selrg= m_target.getSelectRange();
          nScrollCol = selrg.left;
        }

        if( selrg.left != selrg.right || selrg.top != selrg.bottom )
        {
          m_target.setSelectRange( selrg, true );
        }

        if( m_target.isAutoScroll() )
        {
          m_target.scrollToView( oCell.row, nScrollCol );
        }

        m_target.printMark( oldSelrg, selrg );
  }
  protected void onKeyTab(KeyEvent e)
  {
    // Only Shift alone moves left. Other modifier mixes move right. Consuming the event keeps
    // focus traversal from acting on Tab.
    moveToNextCell((e.getModifiers() == KeyEvent.SHIFT_MASK)? KeyEvent.VK_LEFT:
      KeyEvent.VK_RIGHT);
    e.consume();
  }
  /**
   * A single-cell selection is dropped. The cell moves only when its style is missing or does not
   * allow Enter.
   */
  protected void onKeyEnter(boolean shiftMask)
  {
    GXStyle oCurCellStyle=m_target.getCurrentCellStyle();
    GXRange selrg= m_target.getSelectRange();
    if(selrg.getWidth()==1 && selrg.getHeight()==1)
      m_target.removeSelectedRange(selrg);
    if ((oCurCellStyle==null)||
       (oCurCellStyle!=null)&& !oCurCellStyle.getAllowEnter())
      moveToNextCell(shiftMask?KeyEvent.VK_UP:KeyEvent.VK_DOWN);
  }
  protected void onKeyEscape()
  {
    GXStyle oCurCellStyle=m_target.getCurrentCellStyle();
    if (oCurCellStyle!=null)
     {
     GXControl  oControl = oCurCellStyle.getControl();
    if( oControl != null )
     oControl.onCancelEdit();
    }
    m_target.setClickEditing(false);
  }
  protected void onKeyHome(KeyEvent e)
  {
    // Only Ctrl alone jumps to the first cell after the header rows and columns.
    if(e.getModifiers()==KeyEvent.CTRL_MASK)
      m_target.moveTo(m_target.getHeaderRows(), m_target.getHeaderCols() );
    else
    {
    GXCell oCurCell = m_target.getCurrentCell();
    if(oCurCell !=null)
      m_target.moveTo(oCurCell.row, m_target.getHeaderCols() );
    }
  }
  protected void onKeyEnd(KeyEvent e)
  {
    if(e.getModifiers()==KeyEvent.CTRL_MASK)
    m_target.moveTo(m_target.getRowCount() - 1, m_target.getColCount() - 1);
    else
    {
     GXCell oCurCell = m_target.getCurrentCell();
     if(oCurCell !=null)
       m_target.moveTo(oCurCell.row, m_target.getColCount() -1);
    }
  }
  /**
   * selRg is the start range from keyPressed. The selection spans from it to the new current row.
   */
  protected void onKeyPageDown(boolean bShiftMask, GXRange selRg)
  {
    // if shift is not down, just delegate handling to default method.
    boolean bMovedCell =  m_target.moveToNextCell(KeyEvent.VK_PAGE_DOWN );
    if( bMovedCell && bShiftMask )
    { // shift down, handle range extend
      GXRange selrg=null;
      GXRange oldSelrg = m_target.getSelectRange();
              // when next cell moves out of the current window range then this range
              // must not exist.
      m_target.removeSelectedRange(oldSelrg);

      GXCell oCell = m_target.getCurrentCell();
      if(oCell.row > selRg.bottom )
      {
        selrg = new GXRange( selRg.top, selRg.left, oCell.row, selRg.right );
      }
      else
      {
        selrg = new GXRange( oCell.row, selRg.left, selRg.bottom, selRg.right );
      }

      m_target.setSelectRange( selrg );
      m_target.printMark(selRg, selrg);
    }
  }

  protected void  onKeyPageUp(boolean bShiftMask, GXRange selRg)
  {
    // if shift is not down, just delegate handling to default method.
    boolean bMovedCell =  m_target.moveToNextCell( KeyEvent.VK_PAGE_UP );
    if( bMovedCell && bShiftMask )
    { // shift down, handle range shrink/extend
      GXRange selrg=null;
      GXRange oldSelrg = m_target.getSelectRange();
              // when next cell moves out of the current window range then this range
              // must not exist.
      m_target.removeSelectedRange( oldSelrg );

      GXCell oCell = m_target.getCurrentCell();
      if( oCell.row< selRg.top )
      {
        selrg = new GXRange( oCell.row, selRg.left, selRg.bottom, selRg.right );
      }
      else
      {
        selrg = new GXRange( selRg.top, selRg.left, oCell.row, selRg.right );
      }

      m_target.setSelectRange( selrg );
      m_target.printMark( selRg, selrg );
    }
  }
  protected void onKeyDelete(KeyEvent e)
  {
    onDefaultKeyProc(e);
  }
  protected void onControlKey(KeyEvent e)
  {
    m_target.onControlKey(e);
  }
  /**
   * Pressing Ctrl itself (VK_CONTROL) falls into the first branch and then returns. Other Ctrl
   * or Meta combinations go to onControlKey.
   */
  protected void onDefaultKeyProc(KeyEvent e)
  {
/*  we just do our own processing for normal keys and accelerators, but delegate
    control specific keys to the control to handle themselves */
    stopAutoScroll();
    if(((e.getModifiers() & KeyEvent.CTRL_MASK)==0) && 
      ((e.getModifiers() & KeyEvent.META_MASK)==0) || (e.getKeyCode()==KeyEvent.VK_CONTROL))
    { 
    if((e.getModifiers() & KeyEvent.CTRL_MASK)!=0)
      return;
    else if((e.getModifiers() & KeyEvent.ALT_MASK)!=0)
      return;
    else{
      char c = e.getKeyChar();
      if( c != 0 && c != KeyEvent.CHAR_UNDEFINED )
      {
        m_target.activateCurrentCell( true );
        GXStyle oStyle = m_target.getCurrentCellStyle();
        // On a read-only grid or cell the key is not passed on. Instead READ_ONLY fires with the
        // grid's read-only flag.
        if( oStyle != null && ( m_target.isReadOnly() || oStyle.getReadOnly() ) )
        {
          // don't forward the key to the control when the cell is disabled or
          // grid is disabled, just fire the READ_ONLY event.
           GXGridEvent gevt= new GXGridEvent(m_target, GXGridEvent.READ_ONLY,
            new Boolean(m_target.isReadOnly()));
           m_target.processGXGridEvent(gevt);
        }
        else
        {
          Component oCntrl = m_target.getAwtComponent() ;
          if( oCntrl != null && oCntrl.isShowing())
          {
            oCntrl.requestFocus();
            // The text field is cleared and then sent the same key, so the typed character
            // replaces the old content.
            if( oCntrl instanceof GXTextField )
              ((GXTextField)oCntrl).setText("");
            oCntrl.dispatchEvent(e);
          }
        }
        return;
      }
    }
    }
    else
      onControlKey(e);
  }
  /**
   * When the move fails, focus goes to the editing control if it is showing.
   */
  private void moveToNextCell(int nDirect)
  {
// move current cell to the spec direction; if the move succeeds the
// click editing mode is closed.
    if(m_target.moveToNextCell(nDirect))
        m_target.setClickEditing(false);
    else
    { // if not focusable, focus the editing cntrl
      Component oCntrl = m_target.getAwtComponent() ;
      if( oCntrl != null && oCntrl.isShowing() )
        oCntrl.requestFocus();
    }
  }

  
}
