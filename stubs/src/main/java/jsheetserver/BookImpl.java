/*
 * Stand-in for the JSheet server (part of the server stand-in in stubs/): the CBook a session
 * gets for an open book: sheets, named ranges, protection and password, recalc settings, save,
 * undo and redo, book observers.
 */
package jsheetserver;

import com.drabevan.jwc.orb.CBookObserver;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CProtection;
import com.drabevan.jwc.orb.CRange;
import com.drabevan.jwc.orb.CSheet;
import com.drabevan.jwc.orb.CSheetInfo;
import com.drabevan.jwc.orb.NamedRange;
import com.drabevan.jwc.orb.ObserverManager;
import com.drabevan.jwc.orb._CBookImplBase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.ShortHolder;

/** One session's handle on a shared book. */
public class BookImpl extends _CBookImplBase implements ObserverManagerImpl.Owner {

    public static final short ERR_NO_SHEET = 8220;
    public static final short ERR_SHEET_NAME = 8221;
    public static final short ERR_NO_NAME = 8222;

    final SessionImpl session;
    final BookModel model;
    final String password;
    private final Map<Short, SheetImpl> sheets = new HashMap<>();
    private final List<ObserverManagerImpl> mine = new ArrayList<>();
    private boolean closed;

    BookImpl(SessionImpl session, BookModel model, String password) {
        this.session = session;
        this.model = model;
        this.password = password == null ? "" : password;
    }

    public BookModel getModel() { return model; }

    public SessionImpl getSession() { return session; }

    /** A call returns after the callbacks it caused for this client have run. */
    public org.omg.CORBA.portable.OutputStream _invoke(String method, org.omg.CORBA.portable.InputStream in,
            org.omg.CORBA.portable.ResponseHandler rh) {
        return Notifier.call(session, () -> super._invoke(method, in, rh));
    }

    public void remove(ObserverManagerImpl m) {
        synchronized (model.observers) {
            model.observers.remove(m);
        }
    }

    private SheetModel sheet(short nmid) throws CException {
        SheetModel s = model.sheet(nmid);
        if (s == null) throw new CException(ERR_NO_SHEET, "No sheet " + nmid);
        return s;
    }

    int permissions() {
        return BookModel.permissions(model.protections, password);
    }

    int sheetPermissions(SheetModel s) {
        return BookModel.permissions(s.sheetProtections, password);
    }

    void checkWrite() throws CException {
        if ((permissions() & 2) == 0) throw new CException(SessionImpl.ERR_PERMISSION, "No permission to change this book");
    }

    // ---- observers, sheets ----

    public ObserverManager addObserver(CBookObserver obs) {
        ObserverManagerImpl m = new ObserverManagerImpl(this, obs, null, "book");
        session.data().getOrb().connect(m);
        synchronized (model.observers) {
            model.observers.add(m);
        }
        mine.add(m);
        return m;
    }

    public CSheet getSheet(short nmid) throws CException {
        synchronized (model) {
            SheetModel s = sheet(nmid);
            if ((sheetPermissions(s) & 1) == 0) throw new CException(SessionImpl.ERR_PERMISSION, "No permission to read " + s.name);
            SheetImpl si = sheets.get(nmid);
            if (si == null) {
                si = new SheetImpl(this, s);
                session.data().getOrb().connect(si);
                sheets.put(nmid, si);
            }
            return si;
        }
    }

    public CSheetInfo[] getSheetNames() {
        synchronized (model) {
            CSheetInfo[] list = new CSheetInfo[model.sheets.size()];
            for (int i = 0; i < list.length; i++) list[i] = new CSheetInfo(model.sheets.get(i).name, model.sheets.get(i).nmid);
            return list;
        }
    }

    public short getInitialSheet() {
        synchronized (model) {
            return model.sheet(model.initialSheet) != null ? model.initialSheet : model.sheets.get(0).nmid;
        }
    }

    public void setInitialSheet(short nmid) throws CException {
        synchronized (model) {
            sheet(nmid);
            model.initialSheet = nmid;
        }
    }

    public void insertSheetAt(short index, String name) throws CException {
        checkWrite();
        synchronized (model) {
            if (name == null || name.trim().isEmpty() || model.sheet(name) != null)
                throw new CException(ERR_SHEET_NAME, "Sheet name in use: " + name);
            int at = Math.max(0, Math.min(index, model.sheets.size()));
            SheetModel s = model.addSheet(at, name);
            model.modified |= 1;
            final short nmid = s.nmid;
            model.notifyBook(o -> ((CBookObserver) o).sheetInserted(name, (short) at, nmid));
        }
    }

    public void deleteSheet(short nmid) throws CException {
        checkWrite();
        synchronized (model) {
            SheetModel s = sheet(nmid);
            if (model.sheets.size() == 1) throw new CException(ERR_NO_SHEET, "A book keeps one sheet at least");
            model.sheets.remove(s);
            model.modified |= 1;
            model.notifyBook(o -> ((CBookObserver) o).sheetRemoved(nmid));
        }
    }

    public void moveSheet(short nmid, short newIndex) throws CException {
        checkWrite();
        synchronized (model) {
            SheetModel s = sheet(nmid);
            final int from = model.indexOf(nmid);
            model.sheets.remove(from);
            final int to = Math.max(0, Math.min(newIndex, model.sheets.size()));
            model.sheets.add(to, s);
            model.modified |= 1;
            model.notifyBook(o -> ((CBookObserver) o).sheetMoved(nmid, to));
        }
    }

    public void setSheetName(short nmid, String name) throws CException {
        checkWrite();
        synchronized (model) {
            SheetModel s = sheet(nmid);
            SheetModel other = model.sheet(name);
            if (name == null || name.trim().isEmpty() || (other != null && other != s))
                throw new CException(ERR_SHEET_NAME, "Sheet name in use: " + name);
            s.name = name;
            model.modified |= 1;
            model.notifyBook(o -> ((CBookObserver) o).sheetNameChanged(name, nmid));
        }
    }

    // ---- named ranges ----

    public NamedRange getNamedRange(String name) throws CException {
        synchronized (model) {
            NamedRange r = model.names.get(name);
            if (r == null) throw new CException(ERR_NO_NAME, "No range named " + name);
            return new NamedRange(r.sheetNMID, Values.copy(r.range));
        }
    }

    public String[] getNamedRanges() {
        synchronized (model) {
            return model.names.keySet().toArray(new String[0]);
        }
    }

    public void setNamedRange(String name, NamedRange range) throws CException {
        if (name == null || !name.matches("[A-Za-z_][A-Za-z0-9_.]*") || Values.parseCell(name) != null)
            throw new CException(ERR_NO_NAME, "Invalid range name: " + name);
        synchronized (model) {
            sheet(range.sheetNMID);
            model.names.put(name, new NamedRange(range.sheetNMID, Values.copy(range.range)));
            model.modified |= 1;
        }
    }

    public void removeRangeName(String name) throws CException {
        synchronized (model) {
            if (model.names.remove(name) == null) throw new CException(ERR_NO_NAME, "No range named " + name);
            model.modified |= 1;
        }
    }

    public void renameRangeName(String oldName, String newName) throws CException {
        synchronized (model) {
            NamedRange r = model.names.get(oldName);
            if (r == null) throw new CException(ERR_NO_NAME, "No range named " + oldName);
            if (model.names.containsKey(newName)) throw new CException(ERR_NO_NAME, "Name in use: " + newName);
            setNamedRange(newName, r);
            model.names.remove(oldName);
        }
    }

    // ---- protection and password ----

    private static void addTo(List<CProtection> list, String password, int flags) {
        for (CProtection p : list) {
            if (p.password.equals(password)) {
                p.flags = flags;
                return;
            }
        }
        list.add(new CProtection(new CRange(0, 0, 0, 0), password, flags));
    }

    private static boolean removeFrom(List<CProtection> list, String password) {
        return list.removeIf(p -> p.password.equals(password));
    }

    public void addProtection(String password, int flags) {
        synchronized (model) {
            addTo(model.protections, password, flags);
            model.modified |= 1;
        }
    }

    public void removeProtection(String password, int flags) throws CException {
        synchronized (model) {
            if (!removeFrom(model.protections, password)) throw new CException(SessionImpl.ERR_PASSWORD, "No protection for that password");
            model.modified |= 1;
        }
    }

    public int getProtection() {
        synchronized (model) {
            return permissions();
        }
    }

    public CProtection[] getProtectionList() {
        synchronized (model) {
            return copy(model.protections);
        }
    }

    private static CProtection[] copy(List<CProtection> list) {
        CProtection[] a = new CProtection[list.size()];
        for (int i = 0; i < a.length; i++) a[i] = new CProtection(Values.copy(list.get(i).range), list.get(i).password, list.get(i).flags);
        return a;
    }

    /** Sheet -1 means every sheet. */
    public void addSheetProtection(short nmid, String password, int flags) throws CException {
        synchronized (model) {
            if (nmid == -1) for (SheetModel s : model.sheets) addTo(s.sheetProtections, password, flags);
            else addTo(sheet(nmid).sheetProtections, password, flags);
            model.modified |= 1;
        }
    }

    public void removeSheetProtection(short nmid, String password, int flags) throws CException {
        synchronized (model) {
            boolean found = false;
            if (nmid == -1) for (SheetModel s : model.sheets) found |= removeFrom(s.sheetProtections, password);
            else found = removeFrom(sheet(nmid).sheetProtections, password);
            if (!found) throw new CException(SessionImpl.ERR_PASSWORD, "No protection for that password");
            model.modified |= 1;
        }
    }

    public int getSheetProtection(short nmid) throws CException {
        synchronized (model) {
            return sheetPermissions(sheet(nmid));
        }
    }

    public CProtection[] getSheetProtectionList(short nmid) throws CException {
        synchronized (model) {
            return copy(sheet(nmid).sheetProtections);
        }
    }

    /** Sets the password needed to open the book; the old one must match. */
    public void setPassword(String oldPassword, String newPassword, boolean readOnly) throws CException {
        synchronized (model) {
            if (!model.passwordHash.isEmpty() && !model.passwordHash.equals(BookModel.hash(oldPassword)))
                throw new CException(SessionImpl.ERR_PASSWORD, "Wrong password");
            model.passwordHash = BookModel.hash(newPassword);
            model.readOnlyPassword = readOnly;
            model.modified |= 1;
        }
    }

    public boolean isPasswordSet(boolean flag) {
        synchronized (model) {
            return !model.passwordHash.isEmpty();
        }
    }

    // ---- state, recalc ----

    public String getFullName() { return model.name; }

    public String[] getUserList() {
        synchronized (model) {
            List<String> names = new ArrayList<>();
            for (SessionImpl s : model.users) names.add(s.getUser().name);
            return names.toArray(new String[0]);
        }
    }

    public String[] getCustomFormats() {
        synchronized (model) {
            return model.customFormats.toArray(new String[0]);
        }
    }

    public int isModified() {
        synchronized (model) {
            // the stand-in marks changes with bit 1; the client reads bit 2 as "changed since saved"
            return model.modified != 0 ? model.modified | 2 : 0;
        }
    }

    public void clearModified(int flag) {
        synchronized (model) {
            model.modified &= ~flag;
        }
    }

    /** 1 when the session may save the book. */
    public int isSaveable() {
        synchronized (model) {
            return (permissions() & 8) != 0 ? 1 : 0;
        }
    }

    public boolean getRecalcMode() {
        synchronized (model) {
            return model.autoRecalc;
        }
    }

    public void setRecalcMode(boolean mode) {
        synchronized (model) {
            model.autoRecalc = mode;
        }
    }

    public int getRecalcType() {
        synchronized (model) {
            return model.recalcType;
        }
    }

    public void setRecalcType(int type) {
        synchronized (model) {
            model.recalcType = type;
        }
    }

    public int getRecalcIterationNum() {
        synchronized (model) {
            return model.recalcIterations;
        }
    }

    public void setRecalcIterationNum(int num) {
        synchronized (model) {
            model.recalcIterations = num;
        }
    }

    /** Keeps the iteration count, which getRecalcIterationNum reads back. */
    public void setRecalcIterationRange(short sheet, CRange range, int a, int b) {
        setRecalcIterationNum(a);
    }

    public void recalc(boolean flag) {
        synchronized (model) {
            for (SheetModel s : model.sheets) {
                java.util.TreeMap<Long, SheetModel.Cell> before = s.copyCells();
                s.recalc();
                boolean auto = model.autoRecalc;
                model.autoRecalc = false;
                model.changed(s, before);
                model.autoRecalc = auto;
            }
        }
    }

    /** The client sends the sheet's index here (not its name ID, as elsewhere). */
    public void recalcRange(short index, CRange range) throws CException {
        synchronized (model) {
            if (index < 0 || index >= model.sheets.size()) throw new CException(ERR_NO_SHEET, "No sheet at " + index);
            SheetModel s = model.sheets.get(index);
            java.util.TreeMap<Long, SheetModel.Cell> before = s.copyCells();
            s.recalc();
            boolean auto = model.autoRecalc;
            model.autoRecalc = false;
            model.changed(s, before);
            model.autoRecalc = auto;
        }
    }

    // ---- undo, redo ----

    public boolean isUndoable() {
        synchronized (model) {
            return model.canUndo();
        }
    }

    public boolean isRedoable() {
        synchronized (model) {
            return model.canRedo();
        }
    }

    public CRange[] undo(ShortHolder sheet) throws CException {
        return step(true, sheet);
    }

    public CRange[] redo(ShortHolder sheet) throws CException {
        return step(false, sheet);
    }

    private CRange[] step(boolean back, ShortHolder sheet) throws CException {
        checkWrite();
        synchronized (model) {
            short[] nmid = {sheet.value};
            CRange[] r = model.step(back, nmid);
            if (r == null) throw new CException(ERR_NO_SHEET, back ? "Nothing to undo" : "Nothing to redo");
            sheet.value = nmid[0];
            return r;
        }
    }

    // ---- save, close ----

    public void save() throws CException {
        write(model.name, true);
    }

    /** Type 0 (or a .jss/.jst name) writes a book file; a .txt name writes tab-separated text. */
    public void saveAsType(int type, String name) throws CException {
        String full = session.fullName(name);
        if (!full.equals(model.name) && session.file(full).exists())
            throw new CException(SessionImpl.ERR_EXISTS, "File exists: " + full);
        boolean text = full.toLowerCase().endsWith(".txt");
        if (text) {
            write(full, false);
            return;
        }
        synchronized (session.data().getOpenBooks()) {
            if (session.data().getOpenBooks().containsKey(full) && !full.equals(model.name))
                throw new CException(SessionImpl.ERR_IN_USE, "A book of this name is open: " + full);
            session.data().getOpenBooks().remove(model.name);
            model.name = full;
            session.data().getOpenBooks().put(full, model);
        }
        write(full, true);
    }

    private void write(String full, boolean book) throws CException {
        synchronized (model) {
            if ((permissions() & 8) == 0) throw new CException(SessionImpl.ERR_PERMISSION, "No permission to save this book");
            File f = session.file(full);
            try {
                if (book) BookFile.save(model, f);
                else BookFile.exportText(model, f);
            } catch (IOException e) {
                throw new CException(SessionImpl.ERR_SAVE, "Can't save " + full + ": " + e.getMessage());
            }
            if (book) {
                model.modified = 0;
                model.notifyBookSaved();
            }
        }
    }

    public void closeBook() {
        synchronized (model) {
            if (closed) return;
            closed = true;
            for (ObserverManagerImpl m : mine) remove(m);
            for (SheetImpl s : sheets.values()) s.dropObservers();
            model.users.remove(session);
            final String who = session.getUser().name;
            model.notifyBook(o -> ((CBookObserver) o).clientLeft(who));
            if (model.users.isEmpty()) {
                synchronized (session.data().getOpenBooks()) {
                    session.data().getOpenBooks().remove(model.name);
                }
            }
        }
        session.closed(this);
    }

    /** Closes the book for every session (administration). */
    public static void closeForAll(BookModel model) {
        model.notifyBook(o -> ((CBookObserver) o).bookClosed());
    }
}
