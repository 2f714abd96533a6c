package com.drabevan.grid;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.util.Vector;

/**
 * The grid's view: sizes and positions of rows and columns, hit testing, painting of headings,
 * cells, grid lines, borders and covers, and the cell styles.
 * <p>
 * Row and column 0 are the headings, so counts include them. Rows before getFrozenRows() (the
 * heading and any frozen rows) stay on screen; the rest start at m_nTopRow. Columns likewise.
 * Sizes are kept in GXGridParam as logical units; one logical unit is one pixel.
 */
public class GXCore extends Panel
//####################################################################
{
	protected GXGridParam m_gxParam;
	protected int m_nTopRow, m_nLeftCol;
	/**
	 * The view last reported through onCurrentViewChanged.
	 */
	protected int m_prevTopRow, m_prevLeftCol, m_prevBottomRow, m_prevRightCol;
	protected IGXCover m_gxCover;

	boolean m_bDrawHLine = true, m_bDrawVLine = true;
	Color m_gridLineColor = new Color(192, 192, 192);
	/**
	 * true: columns are headed A, B, ..; false: 1, 2, ..
	 */
	boolean m_bHeadingType = true;
	boolean m_bDoubleBuffering = true;
	transient Image m_offImage;
	transient Vector m_stylePool;
	private transient GXStyle m_paintStyle;

	public GXCore(int rows, int cols)
	{
		m_gxParam = new GXGridParam().setData(new GXData(rows, cols))
			.setProperties(new GXProperties()).setStylesMap(new GXStylesMap());
		// dropping whole rows or columns does nothing (GXDragDropImp), so those moves start off
		m_gxParam.setMoveRows(false);
		m_gxParam.setMoveCols(false);
		m_nTopRow = m_gxParam.getFrozenRows();
		m_nLeftCol = m_gxParam.getFrozenCols();
		m_gxCover = new GXCoverImp(this);
		setLayout(null);
		setBackground(Color.white);
		setForeground(Color.black);
		setFont(new Font("Dialog", Font.PLAIN, 12));
	}

	public GXGridParam getParam()
	{
		return m_gxParam;
	}

	// ---------------------------------------------------------------------
	//   Counts and sizes
	// ---------------------------------------------------------------------
	public int getRowCount()
	{
		return m_gxParam.getData().getRowCount();
	}

	public int getColCount()
	{
		return m_gxParam.getData().getColCount();
	}

	public void setRowCount(int rows)
	{
		m_gxParam.getData().storeRowCount(rows);
		invalidateTable();
	}

	public void setColCount(int cols)
	{
		m_gxParam.getData().storeColCount(cols);
		invalidateTable();
	}

	public int getStartRow()
	{
		return m_gxParam.getData().getStartRow();
	}

	public int getStartCol()
	{
		return m_gxParam.getData().getStartCol();
	}

	public void setDefaultRowHeight(int height)
	{
		m_gxParam.m_nDefaultHeight = height_DPtoLP(height);
		invalidateTable();
	}

	public void setDefaultColWidth(int width)
	{
		m_gxParam.m_nDefaultWidth = width_DPtoLP(width);
		invalidateTable();
	}

	public int height_DPtoLP(int height)
	{
		return height;
	}

	public int width_DPtoLP(int width)
	{
		return width;
	}

	/**
	 * In pixels; 0 for a hidden row and for rows outside the grid.
	 */
	public int getRowHeight(int row)
	{
		if(row < 0 || row >= getRowCount())
			return 0;
		Integer h = (Integer) m_gxParam.getRowHeights().get(new Integer(row));
		return h != null ? h.intValue() : m_gxParam.m_nDefaultHeight;
	}

	public int getColWidth(int col)
	{
		if(col < 0 || col >= getColCount())
			return 0;
		Integer w = (Integer) m_gxParam.getColWidths().get(new Integer(col));
		return w != null ? w.intValue() : m_gxParam.m_nDefaultWidth;
	}

	public boolean isRowHidden(int row)
	{
		return getRowHeight(row) == 0;
	}

	public boolean isColHidden(int col)
	{
		return getColWidth(col) == 0;
	}

	protected void saveRowHeight(int row, int height)
	{
		m_gxParam.getRowHeights().put(new Integer(row), new Integer(height_DPtoLP(height)));
	}

	protected void saveColWidth(int col, int width)
	{
		m_gxParam.getColWidths().put(new Integer(col), new Integer(width_DPtoLP(width)));
	}

	public void storeRowHeight(int row, int height)
	{
		saveRowHeight(row, height);
	}

	/**
	 * Back to the default height.
	 */
	public void storeRowHeight(int row)
	{
		m_gxParam.getRowHeights().remove(new Integer(row));
	}

	public void storeColWidth(int col, int width)
	{
		saveColWidth(col, width);
	}

	public void storeColWidth(int col)
	{
		m_gxParam.getColWidths().remove(new Integer(col));
	}

	public int getHeaderRows()
	{
		return m_gxParam.getHeaderRows();
	}

	public int getHeaderCols()
	{
		return m_gxParam.getHeaderCols();
	}

	public int getFrozenRows()
	{
		return m_gxParam.getFrozenRows();
	}

	public int getFrozenCols()
	{
		return m_gxParam.getFrozenCols();
	}

	// ---------------------------------------------------------------------
	//   Positions
	// ---------------------------------------------------------------------
	public int getTopRow()
	{
		return m_nTopRow;
	}

	public int getLeftCol()
	{
		return m_nLeftCol;
	}

	public Dimension getGridDimension()
	{
		Dimension d = getSize();
		Insets in = getInsets();
		return new Dimension(Math.max(0, d.width - in.left - in.right),
			Math.max(0, d.height - in.top - in.bottom));
	}

	/**
	 * Offset of the row's top edge from the top inset. Rows scrolled out above the top row get a
	 * negative offset.
	 */
	int rowY(int row)
	{
		int frozen = getFrozenRows(), y = 0;
		if(row < frozen)
		{
			for(int i = 0; i < row; i++)
				y += getRowHeight(i);
			return y;
		}
		for(int i = 0; i < frozen; i++)
			y += getRowHeight(i);
		if(row >= m_nTopRow)
			for(int i = m_nTopRow; i < row; i++)
				y += getRowHeight(i);
		else
			for(int i = row; i < m_nTopRow; i++)
				y -= getRowHeight(i);
		return y;
	}

	int colX(int col)
	{
		int frozen = getFrozenCols(), x = 0;
		if(col < frozen)
		{
			for(int i = 0; i < col; i++)
				x += getColWidth(i);
			return x;
		}
		for(int i = 0; i < frozen; i++)
			x += getColWidth(i);
		if(col >= m_nLeftCol)
			for(int i = m_nLeftCol; i < col; i++)
				x += getColWidth(i);
		else
			for(int i = col; i < m_nLeftCol; i++)
				x -= getColWidth(i);
		return x;
	}

	/**
	 * The last row whose top edge lies inside the window (it may be cut off at the bottom).
	 */
	public int getLastVisibleRow()
	{
		int limit = getGridDimension().height, y = 0, last = m_nTopRow;
		for(int i = 0; i < getFrozenRows(); i++)
			y += getRowHeight(i);
		for(int r = m_nTopRow; r < getRowCount() && y < limit; r++)
		{
			last = r;
			y += getRowHeight(r);
		}
		return Math.min(last, getRowCount() - 1);
	}

	public int getLastVisibleCol()
	{
		int limit = getGridDimension().width, x = 0, last = m_nLeftCol;
		for(int i = 0; i < getFrozenCols(); i++)
			x += getColWidth(i);
		for(int c = m_nLeftCol; c < getColCount() && x < limit; c++)
		{
			last = c;
			x += getColWidth(c);
		}
		return Math.min(last, getColCount() - 1);
	}

	/**
	 * Scrolling rows on screen, from the top row to the last visible row.
	 */
	public int getMaxVisibleRows()
	{
		return getLastVisibleRow() - m_nTopRow + 1;
	}

	public int getMaxVisibleCols()
	{
		return getLastVisibleCol() - m_nLeftCol + 1;
	}

	public Rectangle calcRectFromRowCol(int row, int col)
	{
		Insets in = getInsets();
		return new Rectangle(in.left + colX(col), in.top + rowY(row), getColWidth(col),
			getRowHeight(row));
	}

	/**
	 * null for a null or invalid range. Whole rows and columns span the window; ends beyond the
	 * window are cut at its edge.
	 */
	public Rectangle calcRectFromRange(GXRange range)
	{
		if(range == null || !range.isValid())
			return null;
		Insets in = getInsets();
		Dimension d = getGridDimension();
		int x1 = in.left, x2 = in.left + d.width, y1 = in.top, y2 = in.top + d.height;
		if(!range.isCols() && !range.isTable())
		{
			y1 = in.top + rowY(range.top);
			int b = Math.min(range.bottom, Math.max(range.top, getLastVisibleRow() + 1));
			y2 = in.top + rowY(b) + getRowHeight(b);
		}
		if(!range.isRows() && !range.isTable())
		{
			x1 = in.left + colX(range.left);
			int r = Math.min(range.right, Math.max(range.left, getLastVisibleCol() + 1));
			x2 = in.left + colX(r) + getColWidth(r);
		}
		return new Rectangle(x1, y1, x2 - x1, y2 - y1);
	}

	/**
	 * The cell under the point, in the window coordinates. Points above or left of the grid
	 * give row or column 0, points past its end the last row or column. Never null.
	 */
	public GXCell calcValidClientRowColFromPt(int x, int y)
	{
		Insets in = getInsets();
		return new GXCell(rowAt(y - in.top), colAt(x - in.left));
	}

	private int rowAt(int y)
	{
		int count = getRowCount(), acc = 0;
		if(y < 0)
			return 0;
		for(int r = 0; r < getFrozenRows() && r < count; r++)
		{
			acc += getRowHeight(r);
			if(y < acc)
				return r;
		}
		int r = m_nTopRow;
		for(; r < count; r++)
		{
			acc += getRowHeight(r);
			if(y < acc)
				return r;
		}
		return Math.max(0, count - 1);
	}

	private int colAt(int x)
	{
		int count = getColCount(), acc = 0;
		if(x < 0)
			return 0;
		for(int c = 0; c < getFrozenCols() && c < count; c++)
		{
			acc += getColWidth(c);
			if(x < acc)
				return c;
		}
		int c = m_nLeftCol;
		for(; c < count; c++)
		{
			acc += getColWidth(c);
			if(x < acc)
				return c;
		}
		return Math.max(0, count - 1);
	}

	// ---------------------------------------------------------------------
	//   Headings
	// ---------------------------------------------------------------------
	public boolean getHeadingType()
	{
		return m_bHeadingType;
	}

	public void setHeadingType(boolean alpha)
	{
		m_bHeadingType = alpha;
		invalidateTable();
	}

	/**
	 * 1 is "A", 26 "Z", 27 "AA".
	 */
	public String alphaHeading(int col)
	{
		StringBuffer sb = new StringBuffer();
		for(int n = col; n > 0; n = (n - 1) / 26)
			sb.insert(0, (char) ('A' + (n - 1) % 26));
		return sb.toString();
	}

	/**
	 * "B3" for row 3, column 2; "R3C2" when columns are numbered.
	 */
	public String getCellAddress(int row, int col)
	{
		if(m_bHeadingType)
			return alphaHeading(col) + row;
		return "R" + row + "C" + col;
	}

	// ---------------------------------------------------------------------
	//   Styles
	// ---------------------------------------------------------------------
	public boolean getStyleRowCol(int row, int col, GXStyle style)
	{
		return getStyleRowCol(row, col, style, 0);
	}

	/**
	 * Lays the cell's stored style over the given style. Mode 2 lays the table style first, so
	 * the result is the whole look of the cell; other modes give the cell's own style. A style
	 * that names no control gets the table's (not included). Returns whether the cell has a
	 * stored style.
	 */
	public boolean getStyleRowCol(int row, int col, GXStyle style, int mode)
	{
		GXStyle stored = m_gxParam.getData().getStyleRowCol(row, col);
		if(mode == 2)
			style.changeStyle(m_gxParam.getStylesMap().m_tableStyle, 1);
		if(stored != null)
			style.changeStyle(stored, 1);
		if(style.getControl() == null)
			style.m_control = m_gxParam.getStylesMap().m_tableStyle.getControl();
		return stored != null;
	}

	public void getTableStyle(GXStyle style)
	{
		style.changeStyle(m_gxParam.getStylesMap().m_tableStyle, 2);
	}

	public void setTableStyle(GXStyle style)
	{
		m_gxParam.getStylesMap().m_tableStyle.changeStyle(style, 2);
		invalidateTable();
	}

	public boolean isBaseStyleUsed()
	{
		return m_gxParam.isBaseStyleUsed();
	}

	/**
	 * A cleared style from the pool; give it back with recycleStyleObject.
	 */
	protected GXStyle getStyleObject()
	{
		if(m_stylePool != null && !m_stylePool.isEmpty())
		{
			GXStyle s = (GXStyle) m_stylePool.lastElement();
			m_stylePool.removeElementAt(m_stylePool.size() - 1);
			return s;
		}
		return new GXStyle();
	}

	protected void recycleStyleObject(GXStyle style)
	{
		if(style == null)
			return;
		if(m_stylePool == null)
			m_stylePool = new Vector();
		style.clearAllIncludes();
		if(m_stylePool.size() < 64 && !m_stylePool.contains(style))
			m_stylePool.addElement(style);
	}

	/**
	 * Writes the cell's style into the store: mode 1 lays the style over the stored one, 2
	 * replaces it, 4 (with a null style) clears it.
	 */
	protected boolean saveStyleRowCol(int row, int col, GXStyle style, int mode)
	{
		return m_gxParam.getData().storeStyleRowCol(row, col, style, mode, 0);
	}

	/**
	 * The way a change to a cell is saved: edits and pastes come through here.
	 */
	public boolean storeStyleRowCol(int row, int col, GXStyle style, int mode, int prop)
	{
		boolean b = saveStyleRowCol(row, col, style, mode);
		invalidateCell(row, col);
		return b;
	}

	// ---------------------------------------------------------------------
	//   Covers
	// ---------------------------------------------------------------------
	public void paintCovers(Graphics g)
	{
		m_gxCover.paintCovers(g);
	}

	public GXCell isCellBeCovered(int row, int col)
	{
		return m_gxCover.isCellBeCovered(row, col);
	}

	public int getCoverCount()
	{
		return m_gxCover.getCoverCount();
	}

	public GXCover getCoverAt(int i)
	{
		return m_gxCover.getCoverAt(i);
	}

	// ---------------------------------------------------------------------
	//   Painting
	// ---------------------------------------------------------------------
	public boolean getDrawHLine()
	{
		return m_bDrawHLine;
	}

	public boolean getDrawVLine()
	{
		return m_bDrawVLine;
	}

	public void setDrawHLine(boolean b)
	{
		m_bDrawHLine = b;
	}

	public void setDrawVLine(boolean b)
	{
		m_bDrawVLine = b;
	}

	public void setGridLineColor(Color c)
	{
		m_gridLineColor = c;
	}

	public void setDoubleBuffering(boolean b)
	{
		m_bDoubleBuffering = b;
	}

	public boolean isDoubleBuffering()
	{
		return m_bDoubleBuffering;
	}

	/**
	 * While locked the grid does not paint; unlocking repaints it.
	 */
	public void setLockUpdate(boolean lock)
	{
		m_gxParam.m_bUpdateLocked = lock;
		if(!lock)
			repaint();
	}

	public void setCursor(int type)
	{
		setCursor(Cursor.getPredefinedCursor(type));
	}

	public int getCursorType()
	{
		return getCursor().getType();
	}

	public void invalidateCell(int row, int col)
	{
		Rectangle r = calcRectFromRowCol(row, col);
		repaint(r.x - 2, r.y - 2, r.width + 4, r.height + 4);
	}

	public void invalidateRange(GXRange range)
	{
		Rectangle r = calcRectFromRange(range);
		if(r != null)
			repaint(r.x - 2, r.y - 2, r.width + 4, r.height + 4);
	}

	public void repaintRange(GXRange range)
	{
		invalidateRange(range);
	}

	public void invalidateRows(int from, int to)
	{
		GXRange r = new GXRange();
		r.setRows(from, to);
		invalidateRange(r);
	}

	public void invalidateCols(int from, int to)
	{
		GXRange r = new GXRange();
		r.setCols(from, to);
		invalidateRange(r);
	}

	public void invalidateTable()
	{
		repaint();
	}

	/**
	 * Paints at once.
	 */
	public void update()
	{
		Graphics g = getGraphics();
		if(g != null)
		{
			paint(g);
			g.dispose();
		}
	}

	public void update(Graphics g, int x, int y, int w, int h)
	{
		g.clipRect(x, y, w, h);
		paint(g);
	}

	public void update(Graphics g)
	{
		paint(g);
	}

	public void paint(Graphics g)
	{
		if(m_gxParam.m_bUpdateLocked)
			return;
		Dimension d = getSize();
		if(d.width <= 0 || d.height <= 0)
			return;
		if(m_bDoubleBuffering && !(g instanceof java.awt.PrintGraphics))
		{
			if(m_offImage == null || m_offImage.getWidth(null) != d.width
					|| m_offImage.getHeight(null) != d.height)
				m_offImage = createImage(d.width, d.height);
			if(m_offImage != null)
			{
				Graphics og = m_offImage.getGraphics();
				Rectangle clip = g.getClipBounds();
				if(clip != null)
					og.setClip(clip);
				draw(og);
				og.dispose();
				g.drawImage(m_offImage, 0, 0, this);
				return;
			}
		}
		draw(g);
	}

	/**
	 * Paints the visible part of the grid: headings, cells, grid lines, borders, covers and then
	 * the marks (drawMarks).
	 */
	public synchronized void draw(Graphics g)
	{
		Dimension size = getSize();
		Rectangle clip = g.getClipBounds();
		if(clip == null)
			clip = new Rectangle(0, 0, size.width, size.height);
		g.setColor(getBackground());
		g.fillRect(clip.x, clip.y, clip.width, clip.height);

		Insets in = getInsets();
		Dimension d = getGridDimension();
		int[] rows = visible(true, d.height), cols = visible(false, d.width);
		int[] ry = new int[rows.length], cx = new int[cols.length];
		for(int i = 0, y = in.top; i < rows.length; y += getRowHeight(rows[i]), i++)
			ry[i] = y;
		for(int j = 0, x = in.left; j < cols.length; x += getColWidth(cols[j]), j++)
			cx[j] = x;

		if(m_paintStyle == null)
			m_paintStyle = new GXStyle();
		GXStyle style = m_paintStyle;
		for(int i = 0; i < rows.length; i++)
		{
			int r = rows[i], h = getRowHeight(r);
			for(int j = 0; j < cols.length; j++)
			{
				int c = cols[j], w = getColWidth(c);
				if(h == 0 || w == 0)
					continue;
				if(r < getHeaderRows() || c < getHeaderCols())
				{
					if(clip.intersects(cx[j], ry[i], w, h))
						drawHeader(g, r, c, cx[j], ry[i], w, h);
					continue;
				}
				if(isCellBeCovered(r, c) != null)
					continue;
				int cw = w;
				GXRange span = getDrawSpan(r, c);
				if(span != null)
				{
					if(span.left != c && j > 0 && cols[j - 1] >= span.left)
						continue;
					for(int k = Math.max(c, span.left) + 1; k <= span.right; k++)
						cw += getColWidth(k);
				}
				if(!clip.intersects(cx[j], ry[i], cw, h))
					continue;
				style.clearAllIncludes();
				int sr = r, sc = span != null ? span.left : c;
				getStyleRowCol(sr, sc, style, 2);
				drawCell(g, sr, sc, cx[j], ry[i], cw, h, style);
				drawGridLines(g, sr, sc, cx[j], ry[i], cw, h, style);
				drawCellBorders(g, sr, sc, cx[j], ry[i], cw, h, style);
			}
		}
		style.clearAllIncludes();
		Graphics cg = g.create();
		int hy = in.top + rowY(getFrozenRows()), hx = in.left + colX(getFrozenCols());
		cg.clipRect(hx, hy, d.width, d.height);
		paintCovers(cg);
		cg.dispose();
		drawMarks(g);
	}

	/**
	 * The rows (or columns) on screen, frozen ones first.
	 */
	private int[] visible(boolean bRows, int limit)
	{
		int count = bRows ? getRowCount() : getColCount();
		int frozen = bRows ? getFrozenRows() : getFrozenCols();
		int first = bRows ? m_nTopRow : m_nLeftCol;
		Vector v = new Vector();
		int pos = 0;
		for(int i = 0; i < frozen && i < count && pos < limit; i++)
		{
			v.addElement(new Integer(i));
			pos += bRows ? getRowHeight(i) : getColWidth(i);
		}
		for(int i = Math.max(first, frozen); i < count && pos < limit; i++)
		{
			v.addElement(new Integer(i));
			pos += bRows ? getRowHeight(i) : getColWidth(i);
		}
		int[] a = new int[v.size()];
		for(int i = 0; i < a.length; i++)
			a[i] = ((Integer) v.elementAt(i)).intValue();
		return a;
	}

	/**
	 * The columns a cell's text runs over, or null; GXGridCore gives the float ranges.
	 */
	GXRange getDrawSpan(int row, int col)
	{
		return null;
	}

	/**
	 * Draws the selection and the current cell; GXCore1 fills it in.
	 */
	void drawMarks(Graphics g)
	{
	}

	private void drawHeader(Graphics g, int r, int c, int x, int y, int w, int h)
	{
		g.setColor(SystemColor.control);
		g.fillRect(x, y, w, h);
		g.setColor(Color.white);
		g.drawLine(x, y, x + w - 2, y);
		g.drawLine(x, y, x, y + h - 2);
		g.setColor(Color.gray);
		g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
		g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
		String s = null;
		if(r < getHeaderRows() && c >= getHeaderCols() && r == 0)
			s = m_bHeadingType ? alphaHeading(c) : String.valueOf(c);
		else if(c < getHeaderCols() && r >= getHeaderRows() && c == 0)
			s = String.valueOf(r);
		if(s == null)
			return;
		Font f = getFont();
		if(f != null)
			g.setFont(f);
		FontMetrics fm = g.getFontMetrics();
		g.setColor(Color.black);
		Graphics cg = g.create();
		cg.clipRect(x, y, w, h);
		cg.drawString(s, x + (w - fm.stringWidth(s)) / 2, y + (h - fm.getHeight()) / 2 + fm.getAscent());
		cg.dispose();
	}

	/**
	 * Paints the cell's background and value through its control (the table's when the style has
	 * none).
	 */
	public void drawCell(Graphics g, int row, int col, int x, int y, int w, int h, GXStyle style)
	{
		GXControl control = style.getControl();
		if(control == null)
			control = m_gxParam.getStylesMap().m_tableStyle.getControl();
		if(control == null)
			control = m_gxParam.getGXControl(1);
		if(control != null)
			control.draw(g, new Rectangle(x, y, w, h), row, col, style);
	}

	/**
	 * The bottom and right grid lines of the cell.
	 */
	public void drawGridLines(Graphics g, int row, int col, int x, int y, int w, int h, GXStyle style)
	{
		g.setColor(m_gridLineColor);
		if(m_bDrawHLine)
			g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
		if(m_bDrawVLine)
			g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
	}

	/**
	 * Sides 0 top, 1 left, 2 bottom, 3 right, 4 and 5 the diagonals. Types 1 thin, 2 thick, 3
	 * dotted, 4 double.
	 */
	public void drawCellBorders(Graphics g, int row, int col, int x, int y, int w, int h, GXStyle style)
	{
		for(int side = 0; side < 6; side++)
		{
			GXBorder b = style.getBorder(side);
			if(b == null || b.m_nType == 0)
				continue;
			g.setColor(b.m_color != null ? b.m_color : Color.black);
			int x1, y1, x2, y2, dx = 0, dy = 0;
			switch(side)
			{
				case 0: x1 = x; y1 = y; x2 = x + w - 1; y2 = y; dy = 1; break;
				case 1: x1 = x; y1 = y; x2 = x; y2 = y + h - 1; dx = 1; break;
				case 2: x1 = x; y1 = y + h - 1; x2 = x + w - 1; y2 = y1; dy = -1; break;
				case 3: x1 = x + w - 1; y1 = y; x2 = x1; y2 = y + h - 1; dx = -1; break;
				case 4: x1 = x; y1 = y; x2 = x + w - 1; y2 = y + h - 1; break;
				default: x1 = x; y1 = y + h - 1; x2 = x + w - 1; y2 = y; break;
			}
			if(b.m_nType == 3)
			{
				int len = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
				for(int i = 0; i <= len; i += 2)
				{
					int px = x1 + (len == 0 ? 0 : (x2 - x1) * i / len);
					int py = y1 + (len == 0 ? 0 : (y2 - y1) * i / len);
					g.drawLine(px, py, px, py);
				}
				continue;
			}
			g.drawLine(x1, y1, x2, y2);
			if(b.m_nType == 2 && side < 4)
				g.drawLine(x1 + dx, y1 + dy, x2 + dx, y2 + dy);
			else if(b.m_nType == 4 && side < 4)
				g.drawLine(x1 + 2 * dx, y1 + 2 * dy, x2 + 2 * dx, y2 + 2 * dy);
		}
	}
}
