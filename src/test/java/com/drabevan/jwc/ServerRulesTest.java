package com.drabevan.jwc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drabevan.jwc.orb.CBook;
import com.drabevan.jwc.orb.CCell;
import com.drabevan.jwc.orb.CCellData;
import com.drabevan.jwc.orb.CConnection;
import com.drabevan.jwc.orb.CConnectionHelper;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CRange;
import com.drabevan.jwc.orb.CSession;
import com.drabevan.jwc.orb.CSheet;
import com.drabevan.jwc.orb.CSheetInfo;
import com.drabevan.jwc.orb.CValue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import jsheetserver.JSServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ShortHolder;

/**
 * A few server rules the client's jobs rest on, through the CORBA interfaces: a formula's value,
 * undo and redo, save and reopen from the data folder, the book password.
 */
public class ServerRulesTest {

    private static JSServer server;
    private static org.omg.CORBA.ORB orb;
    private static CConnection conn;

    @BeforeClass
    public static void start() throws Exception {
        File dir = Files.createTempDirectory("jsheet-rules").toFile();
        server = new JSServer("127.0.0.1", 0, dir, null);
        System.setProperty("org.glassfish.gmbal.no.multipleUpperBoundsException", "true");
        Properties p = new Properties();
        p.setProperty("org.omg.CORBA.ORBClass", "com.sun.corba.ee.impl.orb.ORBImpl");
        p.setProperty("com.sun.CORBA.ORBServerHost", "127.0.0.1");
        orb = org.omg.CORBA.ORB.init(new String[0], p);
        conn = CConnectionHelper.narrow(orb.string_to_object(server.getConnectionIOR()));
    }

    @AfterClass
    public static void stop() {
        orb.shutdown(false);
        orb.destroy();
        server.stop();
    }

    private static CSheet firstSheet(CBook book) throws CException {
        CSheetInfo[] sheets = book.getSheetNames();
        return book.getSheet(sheets[0].sheetNMID);
    }

    private static double number(CSheet sheet, int row, int col) throws CException {
        CCellData d = sheet.getCellData(new CCell(row, col));
        assertTrue("a number at " + row + "," + col, d.value.is_numVal());
        return d.value.numVal();
    }

    @Test
    public void formulaValue() throws Exception {
        CSession s = conn.logon("admin", "admin");
        CBook book = s.newBook("formulas", (short) 2);
        CSheet sheet = firstSheet(book);
        sheet.setCellEntry(new CCell(1, 1), "4");
        sheet.setCellEntry(new CCell(2, 1), "6");
        sheet.setCellEntry(new CCell(3, 1), "=(A1+A2)*2-SUM(A1:A2)/5");
        assertEquals("=(A1+A2)*2-SUM(A1:A2)/5", sheet.getCellEntry(new CCell(3, 1)));
        assertEquals(18.0, number(sheet, 3, 1), 1e-9);
        sheet.setCellEntry(new CCell(1, 1), "14");
        assertEquals("the formula follows its cells", 36.0, number(sheet, 3, 1), 1e-9);
        sheet.setCellEntry(new CCell(4, 1), "=A1/0");
        assertTrue(sheet.getCellData(new CCell(4, 1)).value.is_errVal());
        sheet.setCellEntry(new CCell(5, 1), "=AVERAGE(A1:A2)");
        assertTrue("functions other than SUM give an error", sheet.getCellData(new CCell(5, 1)).value.is_errVal());
        sheet.copyDown(new CRange[] {new CRange(3, 1, 3, 2)});
        book.closeBook();
        s.logoff();
    }

    @Test
    public void undoRedo() throws Exception {
        CSession s = conn.logon("admin", "admin");
        CBook book = s.newBook("undo", (short) 2);
        CSheet sheet = firstSheet(book);
        assertFalse(book.isUndoable());
        sheet.setCellEntry(new CCell(1, 1), "1");
        sheet.setCellEntry(new CCell(1, 1), "2");
        assertTrue(book.isUndoable());
        ShortHolder sh = new ShortHolder();
        CRange[] r = book.undo(sh);
        assertEquals(book.getSheetNames()[0].sheetNMID, sh.value);
        assertEquals(1, r.length);
        assertEquals("1", sheet.getCellEntry(new CCell(1, 1)));
        assertTrue(book.isRedoable());
        book.redo(sh);
        assertEquals("2", sheet.getCellEntry(new CCell(1, 1)));
        book.closeBook();
        s.logoff();
    }

    @Test
    public void saveAndReopen() throws Exception {
        CSession s = conn.logon("admin", "admin");
        CBook book = s.newBook("/admin/kept", (short) 2);
        CSheet sheet = firstSheet(book);
        sheet.setCellEntry(new CCell(1, 1), "21");
        sheet.setCellEntry(new CCell(1, 2), "=A1*2");
        sheet.setCellEntry(new CCell(2, 1), "some text");
        sheet.getSheetView().setColWidth(2, 2, 123);
        book.setPassword("", "secret", false);
        book.save();
        assertEquals(0, book.isModified());
        book.closeBook();
        assertEquals(0, server.getData().getOpenBooks().size());
        assertTrue(new File(server.getData().getDataFolder(), "admin/kept.jss").isFile());
        assertEquals("kept.jss", s.getFileList(3, "/admin", "*.jss")[0].fileName);

        try {
            s.openBook("/admin/kept", 1, "wrong");
            fail("opened with a wrong password");
        } catch (CException e) {
            assertEquals(e.errorText, 1259, e.errorNum);
        }
        CBook again = s.openBook("/admin/kept.jss", 1, "secret");
        CSheet sheet2 = firstSheet(again);
        assertEquals("=A1*2", sheet2.getCellEntry(new CCell(1, 2)));
        assertEquals(42.0, number(sheet2, 1, 2), 1e-9);
        CValue text = sheet2.getCellData(new CCell(2, 1)).value;
        assertEquals("some text", text.strVal());
        assertArrayEquals(new int[] {123}, sheet2.getSheetView().getColWidths(2, 2));
        again.closeBook();
        s.logoff();
    }
}
