/*
 * Carries one grid notification: an integer kind taken from the constants below, an optional
 * argument object, and the source grid held by EventObject. The key controller, for example,
 * builds a READ_ONLY event whose argument is a Boolean of the grid's read-only flag and hands it
 * to processGXGridEvent.
 */
package com.drabevan.grid;

import java.util.EventObject;

public class GXGridEvent extends EventObject
{
  
  /**
   * IDs are not contiguous; 4, 13 and 23 to 28 are unassigned here.
   */
  public static final int TOP_ROW_CHANGED = 1;
  public static final int LEFT_COL_CHANGED = 2;
  public static final int LEAVE_CURRENT_CELL = 3;
  public static final int CURRENT_CELL_CHANGED = 5;
  public static final int CELL_VALUE_CHANGED = 6;
  public static final int SIZE_COLUMN_START = 7;
  public static final int SIZE_ROW_START = 8;
  public static final int SIZE_COLUMN = 9;
  public static final int SIZE_ROW = 10;
  public static final int SIZE_COLUMN_FINISHED = 11;
  public static final int SIZE_ROW_FINISHED = 12;
  public static final int DRAG_COLUMN_STARTED = 14;
  public static final int DRAG_ROW_STARTED = 15;
  public static final int DRAG_COLUMN_FINISHED = 16;
  public static final int DRAG_ROW_FINISHED = 17;
  public static final int DOUBLE_CLICKED = 18;
  public static final int SELECT_RANGE = 19;
  public static final int DESELECT_RANGE = 20;
  public static final int REMOVE_RANGE = 21;
  public static final int CLEAR_SELECTED_RANGES = 22;
  public static final int CELL_FOCUSED = 29;
  public static final int TEXT_MODIFIED = 30;
  public static final int ACTIVATE_CELL = 31;
  public static final int READ_ONLY = 32;
 
  
  
 
       
  int m_nID;
  
  
  Object m_oArg;
  /**
   * EventObject rejects a null source with IllegalArgumentException.
   */
  public GXGridEvent(GXCore1 source,
                   int               id,
                   Object            arg)
  {
    super(source);
    m_nID = id;
    m_oArg =  arg;
  } 
  
  public int getID()
  {
		return m_nID;
  		}
  public Object getArg()
  {
		return m_oArg;
	}
  /**
   * With ID 6 and a null argument this appends " [ID= 6] [arg= null]".
   */
  public String toString()
  {
		return super.toString() +
	       " [ID= " + getID()  + "]" +
	       " [arg= " + getArg() + "]";
	  }
}
