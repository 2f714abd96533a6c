/*
 * An AWT List that keeps a parallel Vector of strings beside the displayed items, so each visible
 * row can carry a hidden data value. Each add, delete and clear is applied to both the list and
 * the Vector at the same index. Lookups map between the two by position.
 */
package com.drabevan.util;

import java.awt.List;
import java.util.Vector;

public class ExtendedDataList extends List
{
	Vector extendedDataItems = new Vector();

	public ExtendedDataList() {
        super();
    }

    public ExtendedDataList(int rows) {
        super(rows);
    }

    public ExtendedDataList(int rows, boolean multipleMode) {
        super(rows, multipleMode);
    }

	/**
	 * An index below -1, or not below the current size, becomes -1, which appends. List also adds
	 * at the end for a negative index or one past its last item, so both sequences stay aligned.
	 */
	public synchronized void addExtendedDataItem(String item, int index) {
		if (index < -1 || index >= extendedDataItems.size())
			index = -1;
		if (index == -1)
			extendedDataItems.addElement(item);
		else
			extendedDataItems.insertElementAt(item, index);
	}

	public void addItem(String displayItem) {
		addItem(displayItem, displayItem);
	}

    public void addItem(String item, int index) {
		addItem(item, item, index);
    }

	public void addItem(String displayItem, String extendedDataItem) {
		addItem(displayItem, extendedDataItem, -1);
	}

	public void addItem(String displayItem, String extendedDataItem, int index) {
		super.addItem(displayItem, index);
		addExtendedDataItem(extendedDataItem, index);
	}

	public synchronized void clear() {
		super.clear();
		extendedDataItems = new Vector();
	}

	public synchronized void delItems(int start, int end) {
		super.delItems(start, end);
		// Removes from end back to start, so earlier removals do not shift the positions still
		// waiting to be removed.
		for (int i = end; i >= start; i--)
			extendedDataItems.removeElementAt(i);
	}

	public int getIndexOf(String extendedDataItem) {
		int index = extendedDataItems.indexOf(extendedDataItem);
		if (index < 0)
			throw new IllegalArgumentException("item "  +
                extendedDataItem + " not found in list");
		return index;
	}

	public String getExtendedDataItem(int index) {
		return (String)extendedDataItems.elementAt(index);
	}

	public synchronized String[] getExtendedDataItems() {
		String[] extendedData = new String[extendedDataItems.size()];
		extendedDataItems.copyInto(extendedData);
		return extendedData;
	}

	/**
	 * Matches the displayed text, not the extended data. It throws, rather than returning -1, when
	 * no row equals the item.
	 */
	public int getListIndexOf(String item) {
		int cnt = getItemCount();
		for (int i=0; i<cnt; i++)
			if (super.getItem(i).equals(item))
				return i;
		throw new IllegalArgumentException("item "  +
            item + " not found in list");
	}

	protected String paramString()
    {
        int selected = getSelectedIndex();
        return (super.paramString() + ",selected=" + getSelectedItem() +
	        ", Extended Data=" + (selected >= 0 ? getExtendedDataItem(selected) : null));
    }

	public void removeAll() {
		clear();
	}
}
