/*
 * Forwards session, book and sheet events to JavaScript by calling same-named functions on a
 * JSObject window, wrapping primitives as Integer or Boolean objects. Every handler does nothing
 * when the window is null and silently drops any exception from the call. For book opening, cell
 * values and cell and range styles, the named function acts as a hook: unless it returns Boolean
 * false, a matching function with a leading underscore runs next. All public methods are
 * synchronized on the instance, and the observer map filled by setAddingObserver changes how
 * multi-cell value updates reach the underscore function.
 */
package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.orb.CCellData;
import com.drabevan.util.Util;

import java.util.Hashtable;

import netscape.javascript.JSObject;

public class JSCallbacks implements SessionListener, BookListener, SheetListener, JavaScriptException
{
    /**
     * Null turns every handler into a no-op.
     */
    private JSObject win = null;
    /**
     * Maps a count's decimal string to the same count as an Integer; cellValueUpdated consumes
     * entries through popObserverMap.
     */
    private Hashtable addObservermap;	// Initialized in the constructor

   	public JSCallbacks(JSObject w)
   	{
    	win = w;
		// Created here, so the map is never null even when w is.
		this.addObservermap = new Hashtable();
   	}

   	public synchronized void messageReceived(SessionEvent e)
   	{
        if (win != null) {
            try {
                win.call("messageReceived", new Object[]{ e.getSender(), e.getMsg() } );
            } catch (Exception ex) {
	    	}
		}
    }

   	public synchronized void killClient(SessionEvent e)
   	{
        if (win != null) {
            try {
                win.call("killClient", new Object[]{ new Boolean(e.getFlag()) } );
            } catch (Exception ex) {
            }
		}
   	}

   	public synchronized void bookOpened(SessionEvent e)
   	{
   		// Stays null when the hook throws or returns nothing, which still lets the default run.
   		Object ret=null;

        if (win != null) {
            try {
                ret = win.call("bookOpened", new Object[]{ e.getName() } );
            } catch (Exception ex) {
            }

	    	try {
				// Only a Boolean false suppresses _bookOpened; null, true or another type, such as
				// a string, lets it run.
				if (ret==null || !ret.getClass().getName().equals("java.lang.Boolean") || ((Boolean)ret).booleanValue()==true) 
                    win.call("_bookOpened", new Object[]{ e.getName() } );
	     	} catch (Exception ex) {
			}
		}
   	}

   	public synchronized void bookClosed(SessionEvent e)
   	{
        if (win != null) {
            try {
                win.call("bookClosed", new Object[]{ e.getName() } );
            } catch (Exception ex) {
            }
        }
    }

   	public synchronized void sheetNameChanged(BookEvent e)
   	{
        if (win != null) {
            try {
                win.call("sheetNameChanged", new Object[]{ e.getName(), new Integer(e.getSheetIndex()) } );
            } catch (Exception ex) {
            }
        }
    }

   	public synchronized void sheetMoved(BookEvent e)
   	{
        if (win != null) {
            try {
                win.call("sheetMoved", new Object[]{ new Integer(e.getFrom()), new Integer(e.getTo()) } );
            } catch (Exception ex) {
            }
        }
    }

   	public synchronized void sheetInserted(BookEvent e)
   	{
        if (win != null) {
            try {
                win.call("sheetInserted", new Object[]{ e.getName(), new Integer(e.getSheetIndex()) } );
            } catch (Exception ex) {
            }
        }
    }

   	public synchronized void sheetRemoved(BookEvent e)
   	{
        if (win != null) {
            try {
                win.call("sheetRemoved", new Object[]{ new Integer(e.getSheetIndex()) } );
            } catch (Exception ex) {
            }
        }
    }

   	public synchronized void clientJoined(BookEvent e)
   	{
        if (win != null) {
            try {
                win.call("clientJoined", new Object[]{ e.getName() } );
            } catch (Exception ex) {
            }
        }
    }

   	public synchronized void clientLeft(BookEvent e)
   	{
        if (win != null) {
            try {
                win.call("clientLeft", new Object[]{ e.getName() } );
            } catch (Exception ex) {
            }
        }
    }

   	public synchronized void bookSaved(BookEvent e)
   	{
        if (win != null) {
            try {
                win.call("bookSaved", new Object[]{ e.getName() } );
            } catch (Exception ex) {
            }
        }
    }

   	public synchronized void activeSheetChanged(BookEvent e)
   	{
        if (win != null) {
            try {
                win.call("activeSheetChanged", new Object[]{ new Integer(e.getSheetIndex()) } );
            } catch (Exception ex) {
            }
        }
    }

   	/**
   	 * Unlike the session-level bookClosed, this book-level overload calls forceBookClosed with no
   	 * arguments.
   	 */
   	public synchronized void bookClosed(BookEvent e)
   	{
        if (win != null) {
            try {
                win.call("forceBookClosed", new Object[]{ } );
            } catch (Exception ex) {
            }
        }
    }

   	public synchronized void cellValueUpdated(SheetEvent e)
   	{
		Object ret;

        if (win != null) {
            int i;
			CCellData[] data = e.getCellData();
            try {
                // The hook runs per cell; a Boolean false for any cell returns at once, so no
                // default call is made for any cell in the batch. If a call throws, the remaining
                // hooks are skipped but the default phase still runs.
                for (i = 0; i < data.length; i++) {
                    ret = win.call("cellValueUpdated",
                                   new Object[]{ new Cell(data[i].cell, e.getSheetIndex()),
                                   data[i].formattedString,
                                   new Integer(data[i].flags) });
					if (ret!=null && ret.getClass().getName().equals("java.lang.Boolean") && ((Boolean)ret).booleanValue()==false) 
                        return;
				}
            } catch (Exception ex) {
	        }

	    	// With pending observer entries and more than one cell, one entry is removed instead
	    	// of calling the default: three cells with entries '1' and '2' remove '2' and skip
	    	// _cellValueUpdated, while a single cell always gets the default.
	    	if (!addObservermap.isEmpty() && (data.length>1)) 
				popObserverMap();
	    	else {
		    // An exception here ends the default calls for the remaining cells.
		    try {
					for (i = 0; i < data.length; i++)
		    			win.call("_cellValueUpdated",
				     			new Object[]{ new Cell(data[i].cell, e.getSheetIndex()),
				     			data[i].formattedString,
				     			new Integer(data[i].flags)});
	    		} catch (Exception ex) {
	    		}
			}
		}
    }

   	public synchronized void insertedRight(SheetEvent e)
   	{
        if (win != null)
            try {
                win.call("insertedRight", new Object[]{ e.getRange()} );
            } catch (Exception ex) {
            }
   	}

   	public synchronized void insertedDown(SheetEvent e)
   	{
        if (win != null)
            try {
                win.call("insertedDown", new Object[]{ e.getRange() } );
            } catch (Exception ex) {
            }
   	}

   	public synchronized void deletedLeft(SheetEvent e)
   	{
        if (win != null)
            try {
                win.call("deletedLeft", new Object[]{ e.getRange() } );
            } catch (Exception ex) {
            }
   	}

   	public synchronized void deletedUp(SheetEvent e)
   	{
        if (win != null)
            try {
                win.call("deletedUp", new Object[]{ e.getRange() } );
            } catch (Exception ex) {
            }
   	}

    public synchronized void cellStyleUpdated(SheetEvent e)
    {
		Object ret;

        if (win != null) {	
			try {
                ret = win.call( "cellStyleUpdated", new Object[]{ e.getRange() } );
		    	// A false return skips _cellStyleUpdated; an exception in the hook call falls
		    	// through to it.
		    	if (ret!=null && ret.getClass().getName().equals("java.lang.Boolean") && ((Boolean)ret).booleanValue()==false) 
                    return;
			} catch (Exception ex) {
			}

		try {
                win.call( "_cellStyleUpdated", new Object[]{ e.getRange() } );
	    	} catch (Exception ex) {
	    	}	    	
		}
    }

    public synchronized void rangeStyleUpdated(SheetEvent e)
    {
		Object ret;

        if (win != null) {
			try {
                ret = win.call( "rangeStyleUpdated", new Object[]{ e.getRange() } );
		    	// Same hook rule as cellStyleUpdated.
		    	if (ret!=null && ret.getClass().getName().equals("java.lang.Boolean") && ((Boolean)ret).booleanValue()==false) 
                    return;
			} catch (Exception ex) {
			}

			try {
                win.call( "_rangeStyleUpdated", new Object[]{ e.getRange() } );
		    } catch (Exception ex) {
	    	}
		}
    }

   	public synchronized void styleIndexCleared(SheetEvent e)
   	{
        if (win != null) {
            try {
                win.call( "styleIndexCleared", new Object[]{ } );
            } catch (Exception ex) {
			}
		}
   	}

   	public synchronized void rowHeightUpdated(SheetEvent e)
   	{
        if (win != null) {
            try {
                // Passes the sheet index, the start and end values and the sizes converted by
                // Util.newVector as four arguments.
                win.call("rowHeightUpdated", new Object[]{ new Integer(e.getSheetIndex()),
                                                        	new Integer(e.getStart()),
                                                           new Integer(e.getEnd()),
                                                        	Util.newVector(e.getSizes()) } );

            } catch (Exception ex) {
			}
		}
   	}

   	public synchronized void colWidthUpdated(SheetEvent e)
   	{
        if (win != null) {
            try {
                // Same argument layout as rowHeightUpdated.
                win.call("colWidthUpdated", new Object[]{ new Integer(e.getSheetIndex()),
                                                          new Integer(e.getStart()),
                                                          new Integer(e.getEnd()),
                                                          Util.newVector(e.getSizes()) } );

            } catch (Exception ex) {
			}
		}
   	}

   	public synchronized void sheetPropertiesUpdated(SheetEvent e)
   	{
        if (win != null) {
            try {
                win.call("sheetPropertiesUpdated", new Object[]{ } );
            } catch (Exception ex) {
			}
		}
   	}

   	public synchronized void topRowChanged(SheetEvent e)
   	{
        if (win != null) {
            try {
                win.call("topRowChanged", new Object[] { new Integer(e.getSheetIndex()), new Integer(e.getValue()) });
            } catch (Exception ex) {
			}
		}
   	}

   	public synchronized void leftColChanged(SheetEvent e)
   	{
        if (win != null) {
            try {
                win.call("leftColChanged", new Object[] { new Integer(e.getSheetIndex()), new Integer(e.getValue()) });
            } catch (Exception ex) {
			}
		}
   	}

   	public synchronized void textModified(SheetEvent e)
   	{
        if (win != null) {
            try {
                win.call("textModified", new Object[] { e.getCell(), e.getEntryString() });
            } catch (Exception ex) {
			}
		}
   	}

   	public synchronized void activeCellChanged(SheetEvent e)
   	{
        if (win != null) {
            try {
                win.call("activeCellChanged", new Object[] { e.getCell() });
            } catch (Exception ex) {
			}
		}
   	}

   	public synchronized void doubleClicked(SheetEvent e)
   	{
        if (win != null) {
            try {
                win.call("doubleClicked", new Object[] { e.getCell() });
            } catch (Exception ex) {
			}
		}
   	}

   	public synchronized void exceptionThrown(String str)
   	{
        if (win != null) {
            try {
                win.call("exceptionThrown", new Object[] { str });
            } catch (Exception ex) {
	    	}
		}
   	}

	public synchronized void exceptionThrown(int nErrorCode, String str)
   	{
        if (win != null) {
            try {
                // Shares the JavaScript name with the one-argument overload, adding the error code
                // as a leading Integer.
                win.call("exceptionThrown", new Object[] { new Integer(nErrorCode), str});
            } catch (Exception ex) {
	    	}
		}
   	}

   	// Bookkeeping of pending observer additions, keyed by count.
	public synchronized void setAddingObserver(int nCount)
	{
		Integer iCount;
		String sCount;

		// Locks the map as well as the instance; registering the same count twice overwrites one
		// key, so the size grows only for new counts.
		synchronized(addObservermap)
		{
			iCount = new Integer(nCount);
			sCount = new String(String.valueOf(nCount));
			addObservermap.put(sCount, iCount);
		}
	}

	/**
	 * Removes the entry keyed by the current size as text: with '1', '2' and '3' it removes '3'.
	 * When keys are not 1 to n, e.g. only '5', it looks up '1', finds nothing and the map is left
	 * unchanged.
	 */
	private synchronized  void popObserverMap()
	{
		String sCount;

		sCount = new String(String.valueOf(addObservermap.size()));
		synchronized(addObservermap)
		{
			addObservermap.remove(sCount);
		}
	}
}
