/*
 * Bridges spreadsheet session, book and sheet events to JavaScript by calling a same-named
 * function on the held window object, with the event's fields as arguments. Every handler does
 * nothing when the window is null and swallows any exception from the call, so a missing or
 * failing script function never reaches the event source. For open, cell-value and style events
 * the script function acts as a veto: if it returns Boolean false, the underscore-prefixed default
 * function is skipped. The observer map counts pending observer additions so that a multi-cell
 * value update can consume one of them instead of running the default cell handler.
 */
package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.orb.CCellData;
import com.drabevan.util.Util;

import java.util.Hashtable;

import netscape.javascript.JSObject;

public class JSCallbacks implements SessionListener, BookListener,
		SheetListener, JavaScriptException {

	/**
	 * Holds one entry per setAddingObserver call, keyed by the number's decimal string and mapped
	 * to that number; cellValueUpdated removes one entry per multi-cell update through
	 * popObserverMap.
	 */
	private Hashtable addObservermap = new Hashtable();
	/**
	 * Script window every callback is invoked on; null turns all callbacks into no-ops.
	 */
	private JSObject win;

	public JSCallbacks(JSObject win) {
		this.win = win;
	}

	public void messageReceived(SessionEvent e) {
		if (win != null) {
			try {
				win.call("messageReceived", new Object[] {
						e.getSender(), e.getMsg() });
			} catch (Exception ex) {
			}
		}
	}

	public void killClient(SessionEvent e) {
		if (win != null) {
			try {
				win.call("killClient", new Object[] {
						new Boolean(e.getFlag()) });
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * The two calls sit in separate try blocks, so a failing bookOpened function still lets
	 * _bookOpened run; a null or non-Boolean return also lets it run, and only Boolean false stops
	 * it.
	 */
	public void bookOpened(SessionEvent e) {
		Object ret = null;

		if (win != null) {
			try {
				ret = win.call("bookOpened", new Object[] { e.getName() });
			} catch (Exception ex) {
			}

			try {
				// The class name is compared as a string, so only a java.lang.Boolean result
				// counts as a veto.
				if (ret != null
						&& ret.getClass().getName().equals("java.lang.Boolean")
						&& !((Boolean) ret).booleanValue()) {
					return;
				}

				win.call("_bookOpened", new Object[] { e.getName() });
			} catch (Exception ex) {
			}
		}
	}

	public void bookClosed(SessionEvent e) {
		if (win != null) {
			try {
				win.call("bookClosed", new Object[] { e.getName() });
			} catch (Exception ex) {
			}
		}
	}

	public void sheetNameChanged(BookEvent e) {
		if (win != null) {
			try {
				win.call("sheetNameChanged", new Object[] {
						e.getName(), new Integer(e.getSheetIndex()) });
			} catch (Exception ex) {
			}
		}
	}

	public void sheetMoved(BookEvent e) {
		if (win != null) {
			try {
				win.call("sheetMoved", new Object[] {
						new Integer(e.getFrom()), new Integer(e.getTo()) });
			} catch (Exception ex) {
			}
		}
	}

	public void sheetInserted(BookEvent e) {
		if (win != null) {
			try {
				win.call("sheetInserted", new Object[] {
						e.getName(), new Integer(e.getSheetIndex()) });
			} catch (Exception ex) {
			}
		}
	}

	public void sheetRemoved(BookEvent e) {
		if (win != null) {
			try {
				win.call("sheetRemoved", new Object[] { new Integer(
						e.getSheetIndex()) });
			} catch (Exception ex) {
			}
		}
	}

	public void clientJoined(BookEvent e) {
		if (win != null) {
			try {
				win.call("clientJoined", new Object[] { e.getName() });
			} catch (Exception ex) {
			}
		}
	}

	public void clientLeft(BookEvent e) {
		if (win != null) {
			try {
				win.call("clientLeft", new Object[] { e.getName() });
			} catch (Exception ex) {
			}
		}
	}

	public void bookSaved(BookEvent e) {
		if (win != null) {
			try {
				win.call("bookSaved", new Object[] { e.getName() });
			} catch (Exception ex) {
			}
		}
	}

	public void activeSheetChanged(BookEvent e) {
		if (win != null) {
			try {
				win.call("activeSheetChanged", new Object[] { new Integer(
						e.getSheetIndex()) });
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Unlike the session-level bookClosed, this book-level close calls forceBookClosed with no
	 * arguments.
	 */
	public void bookClosed(BookEvent e) {
		if (win != null) {
			try {
				win.call("forceBookClosed", new Object[] {});
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Calls cellValueUpdated once per changed cell, passing a Cell built from the cell reference
	 * and sheet index, the formatted string and the flags. A Boolean false from any call returns
	 * at once, skipping the remaining cells and all defaults. An exception ends the first loop but
	 * still reaches the default step.
	 */
	public void cellValueUpdated(SheetEvent e) {
		Object ret = null;

		if (win != null) {
			CCellData[] cdata = e.getCellData();
			try {
				for (int i = 0; i < cdata.length; i++) {
					ret = win.call("cellValueUpdated", new Object[] {
							new Cell(cdata[i].cell, e.getSheetIndex()),
							cdata[i].formattedString,
							new Integer(cdata[i].flags) });

					if (ret != null
							&& ret.getClass().getName().equals("java.lang.Boolean")
							&& !((Boolean) ret).booleanValue()) {
						return;
					}
				}
			} catch (Exception ex) {
			}

			// With observer additions pending and more than one cell in the event, one pending
			// entry is consumed and no _cellValueUpdated calls are made; otherwise the default
			// function runs for each cell. For example, after setAddingObserver(1), a 3-cell
			// update removes "1" and makes no default calls, while a single-cell update still gets
			// its default call.
			if (!addObservermap.isEmpty() && cdata.length > 1) {
				popObserverMap();
			} else {
				try {
					for (int i = 0; i < cdata.length; i++) {
						win.call("_cellValueUpdated", new Object[] {
								new Cell(cdata[i].cell, e.getSheetIndex()),
								cdata[i].formattedString,
								new Integer(cdata[i].flags) });
					}
				} catch (Exception ex) {
				}
			}
		}
	}

	public void insertedRight(SheetEvent e) {
		if (win != null) {
			try {
				win.call("insertedRight", new Object[] { e.getRange() });
			} catch (Exception ex) {
			}
		}
	}

	public void insertedDown(SheetEvent e) {
		if (win != null) {
			try {
				win.call("insertedDown", new Object[] { e.getRange() });
			} catch (Exception ex) {
			}
		}
	}

	public void deletedLeft(SheetEvent e) {
		if (win != null) {
			try {
				win.call("deletedLeft", new Object[] { e.getRange() });
			} catch (Exception ex) {
			}
		}
	}

	public void deletedUp(SheetEvent e) {
		if (win != null) {
			try {
				win.call("deletedUp", new Object[] { e.getRange() });
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * A null return makes getClass throw inside the try; the catch swallows it, so null, like any
	 * result other than Boolean false, lets _cellStyleUpdated run.
	 */
	public void cellStyleUpdated(SheetEvent e) {
		Object ret = null;

		if (win != null) {
			try {
				ret = win.call("cellStyleUpdated",
						new Object[] { e.getRange() });

				if (ret.getClass().getName().equals("java.lang.Boolean")
						&& !((Boolean) ret).booleanValue()) {
					return;
				}
			} catch (Exception ex) {
			}

			try {
				win.call("_cellStyleUpdated", new Object[] { e.getRange() });
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Same veto scheme as cellStyleUpdated, applied to range-level style changes.
	 */
	public void rangeStyleUpdated(SheetEvent e) {
		Object ret = null;

		if (win != null) {
			try {
				ret = win.call("rangeStyleUpdated",
						new Object[] { e.getRange() });

				if (ret.getClass().getName().equals("java.lang.Boolean")
						&& !((Boolean) ret).booleanValue()) {
					return;
				}
			} catch (Exception ex) {
			}

			try {
				win.call("_rangeStyleUpdated", new Object[] { e.getRange() });
			} catch (Exception ex) {
			}
		}
	}

	public void styleIndexCleared(SheetEvent e) {
		if (win != null) {
			try {
				win.call("styleIndexCleared", new Object[] {});
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Passes the sheet index, the start and end of the updated rows, and the sizes as converted by
	 * Util.newVector.
	 */
	public void rowHeightUpdated(SheetEvent e) {
		if (win != null) {
			try {
				win.call("rowHeightUpdated", new Object[] {
						new Integer(e.getSheetIndex()),
						new Integer(e.getStart()), new Integer(e.getEnd()),
						Util.newVector(e.getSizes()) });
			} catch (Exception ex) {
			}
		}
	}

	public void colWidthUpdated(SheetEvent e) {
		if (win != null) {
			try {
				win.call("colWidthUpdated", new Object[] {
						new Integer(e.getSheetIndex()),
						new Integer(e.getStart()), new Integer(e.getEnd()),
						Util.newVector(e.getSizes()) });
			} catch (Exception ex) {
			}
		}
	}

	public void sheetPropertiesUpdated(SheetEvent e) {
		if (win != null) {
			try {
				win.call("sheetPropertiesUpdated", new Object[] {});
			} catch (Exception ex) {
			}
		}
	}

	public void topRowChanged(SheetEvent e) {
		if (win != null) {
			try {
				win.call("topRowChanged", new Object[] {
						new Integer(e.getSheetIndex()),
						new Integer(e.getValue()) });
			} catch (Exception ex) {
			}
		}
	}

	public void leftColChanged(SheetEvent e) {
		if (win != null) {
			try {
				win.call("leftColChanged", new Object[] {
						new Integer(e.getSheetIndex()),
						new Integer(e.getValue()) });
			} catch (Exception ex) {
			}
		}
	}

	public void textModified(SheetEvent e) {
		if (win != null) {
			try {
				win.call("textModified", new Object[] {
						e.getCell(), e.getEntryString() });
			} catch (Exception ex) {
			}
		}
	}

	public void activeCellChanged(SheetEvent e) {
		if (win != null) {
			try {
				win.call("activeCellChanged", new Object[] { e.getCell() });
			} catch (Exception ex) {
			}
		}
	}

	public void doubleClicked(SheetEvent e) {
		if (win != null) {
			try {
				win.call("doubleClicked", new Object[] { e.getCell() });
			} catch (Exception ex) {
			}
		}
	}

	public void exceptionThrown(String msg) {
		if (win != null) {
			try {
				win.call("exceptionThrown", new Object[] { msg });
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Overload used when an error code is available; the script function receives the code as its
	 * first argument.
	 */
	public void exceptionThrown(int code, String msg) {
		if (win != null) {
			try {
				win.call("exceptionThrown", new Object[] { new Integer(code),
						msg });
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Records that an observer with this number is being added; a repeated number overwrites the
	 * same key, so the map size does not grow.
	 */
	public void setAddingObserver(int num) {
		synchronized (addObservermap) {
			addObservermap.put(new String(String.valueOf(num)), new Integer(
					num));
		}
	}

	/**
	 * Removes the entry whose key equals the current map size, so entries added as 1, 2, 3 leave
	 * in the order "3", "2", "1"; a size that matches no key removes nothing.
	 */
	private void popObserverMap() {
		// The key is computed before the lock is taken, so the size read is not guarded by it.
		String key = new String(String.valueOf(addObservermap.size()));
		synchronized (addObservermap) {
			addObservermap.remove(key);
		}
	}
}
