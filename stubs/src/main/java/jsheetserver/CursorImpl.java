/*
 * Stand-in for the JSheet server (part of the server stand-in in stubs/): the CCursor over the
 * rows of a query: fetching rows, describing columns and fetching rows into cells of a book.
 */
package jsheetserver;

import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CRange;
import com.drabevan.jwc.orb.CValue;
import com.drabevan.jwc.orb.DBException;
import com.drabevan.jwc.orb.DBRowSet;
import com.drabevan.jwc.orb.ValueMatrix;
import com.drabevan.jwc.orb._CCursorImplBase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/** The rows of one query; rows read are kept, so fetchAt can go back. */
public class CursorImpl extends _CCursorImplBase {

    private final DatabaseImpl db;
    private final Statement statement;
    private final ResultSet rs;
    private final int cols;
    private final List<Object[]> rows = new ArrayList<>();
    private boolean atEnd;
    /** The next row fetch gives (0-based). */
    private int position;

    CursorImpl(DatabaseImpl db, Statement statement, ResultSet rs) throws SQLException {
        this.db = db;
        this.statement = statement;
        this.rs = rs;
        this.cols = rs.getMetaData().getColumnCount();
    }

    private boolean have(int index) throws DBException {
        try {
            while (rows.size() <= index && !atEnd) {
                if (!rs.next()) {
                    atEnd = true;
                    break;
                }
                Object[] r = new Object[cols];
                for (int i = 0; i < cols; i++) {
                    Object o = rs.getObject(i + 1);
                    r[i] = o == null ? null : o instanceof Number ? ((Number) o).doubleValue() : o.toString();
                }
                rows.add(r);
            }
            return rows.size() > index;
        } catch (SQLException e) {
            throw new DBException(DatabaseImpl.ERR_DB, e.getMessage());
        }
    }

    /** Up to `count` rows from row `from` (0-based); count < 1 means all. */
    private List<Object[]> read(int from, int count) throws DBException {
        List<Object[]> out = new ArrayList<>();
        for (int i = from; (count < 1 || out.size() < count) && have(i); i++) out.add(rows.get(i));
        return out;
    }

    private DBRowSet rowSet(List<Object[]> list) {
        CValue[] values = new CValue[list.size() * cols];
        int k = 0;
        for (Object[] r : list) for (Object o : r) values[k++] = Values.toCValue(o);
        return new DBRowSet(list.size(), new ValueMatrix(list.size(), cols, 1, values));
    }

    public DBRowSet fetch(int count) throws DBException {
        List<Object[]> list = read(position, count);
        position += list.size();
        return rowSet(list);
    }

    /** Rows from a 1-based row number. */
    public DBRowSet fetchAt(int row, int count) throws DBException {
        List<Object[]> list = read(Math.max(0, row - 1), count);
        position = Math.max(0, row - 1) + list.size();
        return rowSet(list);
    }

    public int getNumCols() {
        return cols;
    }

    /** The column names as one row of text values. */
    public ValueMatrix describeColumns() throws DBException {
        try {
            CValue[] names = new CValue[cols];
            for (int i = 0; i < cols; i++) names[i] = Values.toCValue(rs.getMetaData().getColumnLabel(i + 1));
            return new ValueMatrix(1, cols, 1, names);
        } catch (SQLException e) {
            throw new DBException(DatabaseImpl.ERR_DB, e.getMessage());
        }
    }

    /**
     * Writes the remaining rows into cells from `dest` ("book:sheet!A1", "sheet!A1" or "A1", in a
     * book the session has open); option 8 (all rows) and the default 2 both write every row left.
     */
    public CRange fetchInto(String dest, short option) throws DBException, CException {
        String book = null;
        String sheetName = null;
        String cell = dest;
        int bang = dest.lastIndexOf('!');
        if (bang >= 0) {
            sheetName = dest.substring(0, bang);
            cell = dest.substring(bang + 1);
            int colon = sheetName.lastIndexOf(':');
            if (colon >= 0) {
                book = sheetName.substring(0, colon);
                sheetName = sheetName.substring(colon + 1);
            }
        }
        int[] at = Values.parseCell(cell);
        if (at == null) throw new CException(SheetImpl.ERR_RANGE, "Invalid cell " + cell);
        BookImpl target = null;
        for (BookImpl b : db.session.getBooks()) {
            String n = b.model.name;
            if (book == null || book.isEmpty() || n.equalsIgnoreCase(book) || n.toLowerCase().endsWith("/" + book.toLowerCase())
                    || n.toLowerCase().endsWith("/" + book.toLowerCase() + ".jss")) {
                target = b;
                break;
            }
        }
        if (target == null) throw new CException(SessionImpl.ERR_NOT_FOUND, "No open book " + book);
        SheetModel sm;
        synchronized (target.model) {
            sm = sheetName == null || sheetName.isEmpty() ? target.model.sheets.get(0) : target.model.sheet(sheetName);
        }
        if (sm == null) throw new CException(BookImpl.ERR_NO_SHEET, "No sheet " + sheetName);
        SheetImpl sheet = (SheetImpl) target.getSheet(sm.nmid);
        List<Object[]> list = read(position, 0);
        position += list.size();
        CRange r = new CRange(at[0], at[1], at[0] + Math.max(1, list.size()) - 1, at[1] + cols - 1);
        CValue[] values = new CValue[list.size() * cols];
        int k = 0;
        for (Object[] row : list) for (Object o : row) values[k++] = Values.toCValue(o);
        if (values.length > 0) sheet.setRangeValues(r, values);
        return r;
    }

    public void closeCursor() throws DBException {
        try {
            statement.close();
        } catch (SQLException e) {
            throw new DBException(DatabaseImpl.ERR_DB, e.getMessage());
        }
    }
}
