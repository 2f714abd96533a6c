/*
 * Stand-in for the JSheet server (part of the server stand-in in stubs/): the CSession a logon
 * returns: books (new, from template, open, text import, delete), file lists from the data
 * folder, user properties, messages between sessions, databases and kill-client.
 */
package jsheetserver;

import com.drabevan.jwc.orb.CBook;
import com.drabevan.jwc.orb.CDatabase;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CNumericStyle;
import com.drabevan.jwc.orb.CProperty;
import com.drabevan.jwc.orb.CSessionObserver;
import com.drabevan.jwc.orb.CValue;
import com.drabevan.jwc.orb.DBException;
import com.drabevan.jwc.orb.EvaluateValue;
import com.drabevan.jwc.orb.FileInfo;
import com.drabevan.jwc.orb.ObserverManager;
import com.drabevan.jwc.orb.ParseInfo;
import com.drabevan.jwc.orb.StringArrayHolder;
import com.drabevan.jwc.orb._CSessionImplBase;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** One logged-on user. */
public class SessionImpl extends _CSessionImplBase implements ObserverManagerImpl.Owner {

    public static final short ERR_PASSWORD = 1259;
    public static final short ERR_NOT_FOUND = 8202;
    public static final short ERR_PERMISSION = 8203;
    public static final short ERR_IN_USE = 8204;
    public static final short ERR_EXISTS = 4313;
    public static final short ERR_SAVE = 8218;
    public static final short ERR_NAME = 8205;

    private static int counter;

    private final ServerData data;
    private final ServerData.User user;
    private final int id;
    private final long logonTime = System.currentTimeMillis();
    private final List<ObserverManagerImpl> observers = new ArrayList<>();
    private final List<BookImpl> books = new ArrayList<>();
    /** The clipboard: rows of cells copied, or null. */
    SheetModel.Cell[][] clipboard;
    /** Where the clipboard cells were copied from (for moving references), or null for text. */
    com.drabevan.jwc.orb.CCell clipboardOrigin;

    public SessionImpl(ServerData data, ServerData.User user) {
        this.data = data;
        this.user = user;
        synchronized (SessionImpl.class) {
            this.id = ++counter;
        }
    }

    public ServerData.User getUser() { return user; }

    public int getId() { return id; }

    public SessionImpl getSession() { return this; }

    public long getLogonTime() { return logonTime; }

    /** The books this session has open. */
    public List<BookImpl> getBooks() {
        synchronized (books) {
            return new ArrayList<>(books);
        }
    }

    ServerData data() { return data; }

    public void remove(ObserverManagerImpl m) {
        synchronized (observers) {
            observers.remove(m);
        }
    }

    // ---- messages and kill-client ----

    public ObserverManager addObserver(CSessionObserver obs) {
        ObserverManagerImpl m = new ObserverManagerImpl(this, obs, null, "session");
        data.getOrb().connect(m);
        synchronized (observers) {
            observers.add(m);
        }
        return m;
    }

    /** Passes a message to this session's observers. */
    public void deliver(String type, String message) {
        Notifier.notify(observers, null, o -> ((CSessionObserver) o).messageReceived(type, message));
    }

    public void broadcastMessage(String type, String message) {
        List<SessionImpl> all;
        synchronized (data.getSessions()) {
            all = new ArrayList<>(data.getSessions());
        }
        // the client names the recipient; the recipient is told who sent it
        for (SessionImpl s : all) if (s != this && s.user.name.equals(type)) s.deliver(user.name, message);
        data.message(this, message);
    }

    /** Tells the client to end, then logs the session off. */
    public void kill(boolean immediate) {
        Notifier.notify(observers, null, o -> ((CSessionObserver) o).killClient(immediate));
        Notifier.later(this, this::logoff);
    }

    public void logoff() {
        data.audit(this, "LGF", "");
        for (BookImpl b : getBooks()) b.closeBook();
        synchronized (data.getSessions()) {
            data.getSessions().remove(this);
        }
        synchronized (observers) {
            observers.clear();
        }
        Notifier.drop(this);
    }

    // ---- books ----

    /** The full name of a book ("/folder/name.jss") and its file in the data folder. */
    String fullName(String name) throws CException {
        String n = name == null ? "" : name.trim().replace('\\', '/');
        while (n.startsWith("/")) n = n.substring(1);
        if (n.isEmpty()) throw new CException(ERR_NAME, "No book name given");
        for (String part : n.split("/"))
            if (part.equals("..") || part.equals(".")) throw new CException(ERR_NAME, "Invalid book name: " + name);
        String last = n.substring(n.lastIndexOf('/') + 1);
        if (last.indexOf('.') < 0) n = n + ".jss";
        return "/" + n;
    }

    File file(String fullName) {
        return new File(data.getDataFolder(), fullName.substring(1));
    }

    void opened(BookImpl b) {
        synchronized (books) {
            books.add(b);
        }
    }

    void closed(BookImpl b) {
        synchronized (books) {
            books.remove(b);
        }
    }

    /** Joins an open book or opens it from its file (or a new one from `create`). */
    private CBook open(String fullName, int mode, String password, BookModel create, int parseType) throws CException {
        Map<String, BookModel> open = data.getOpenBooks();
        BookModel model;
        synchronized (open) {
            model = open.get(fullName);
            if (model != null) {
                if (create != null) throw new CException(ERR_IN_USE, "A book of this name is open: " + fullName);
                if (model.exclusive || mode == 2) throw new CException(ERR_IN_USE, "The book is in use: " + fullName);
                if (!model.passwordHash.isEmpty() && !model.passwordHash.equals(BookModel.hash(password)))
                    throw new CException(ERR_PASSWORD, "Password required for " + fullName);
            } else {
                if (create != null && file(fullName).exists()) throw new CException(ERR_EXISTS, "File exists: " + fullName);
                if (create != null) model = create;
                else {
                    File f = file(fullName);
                    if (!f.isFile()) throw new CException(ERR_NOT_FOUND, "File not found: " + fullName);
                    try {
                        model = parseType == 0 ? BookFile.load(f, fullName) : BookFile.importText(f, fullName, parseType);
                    } catch (IOException | RuntimeException e) {
                        throw new CException(ERR_NOT_FOUND, "Can't read " + fullName + ": " + e.getMessage());
                    }
                    if (!model.passwordHash.isEmpty() && !model.passwordHash.equals(BookModel.hash(password)))
                        throw new CException(ERR_PASSWORD, "Password required for " + fullName);
                }
                model.exclusive = mode == 2;
                open.put(fullName, model);
            }
        }
        BookImpl b = new BookImpl(this, model, password);
        data.getOrb().connect(b);
        synchronized (model) {
            model.users.add(this);
        }
        opened(b);
        data.audit(this, "SOB", model.name);
        final String who = user.name;
        model.notifyBook(o -> ((com.drabevan.jwc.orb.CBookObserver) o).clientJoined(who));
        return b;
    }

    public CBook newBook(String name, short mode) throws CException {
        String full = fullName(name);
        return open(full, mode, "", BookModel.blank(full, 3), 0);
    }

    public CBook newBookFromTemplate(String name, String template, String password, short mode) throws CException {
        if (template == null || template.isEmpty()) return newBook(name, mode);
        String tfull = fullName(template);
        File t = file(tfull);
        if (!t.isFile()) throw new CException(ERR_NOT_FOUND, "Template not found: " + tfull);
        String full = fullName(name == null || name.isEmpty() ? "Untitled" : name);
        BookModel model;
        try {
            model = BookFile.load(t, full);
        } catch (IOException | RuntimeException e) {
            throw new CException(ERR_NOT_FOUND, "Can't read template " + tfull + ": " + e.getMessage());
        }
        if (!model.passwordHash.isEmpty() && !model.passwordHash.equals(BookModel.hash(password)))
            throw new CException(ERR_PASSWORD, "Password required for " + tfull);
        model.modified = 1;
        return open(full, mode, password, model, 0);
    }

    public CBook openBook(String name, int mode, String password) throws CException {
        return open(fullName(name), mode, password, null, 0);
    }

    public CBook openText(String name, int mode, ParseInfo info) throws CException {
        return open(fullName(name), mode, "", null, info.parseType);
    }

    public void deleteBook(String name) throws CException {
        String full = fullName(name);
        synchronized (data.getOpenBooks()) {
            if (data.getOpenBooks().containsKey(full)) throw new CException(ERR_IN_USE, "The book is open: " + full);
        }
        File f = file(full);
        if (!f.isFile()) throw new CException(ERR_NOT_FOUND, "File not found: " + full);
        if (!f.delete()) throw new CException(ERR_SAVE, "Can't delete " + full);
    }

    public FileInfo[] getOpenBookList() {
        List<FileInfo> list = new ArrayList<>();
        synchronized (data.getOpenBooks()) {
            for (Map.Entry<String, BookModel> e : data.getOpenBooks().entrySet())
                if (!e.getValue().exclusive) list.add(new FileInfo(e.getKey(), 1, 0));
        }
        return list.toArray(new FileInfo[0]);
    }

    /** Files and folders of a folder of the data folder; type 1 files, 2 folders, 3 both. */
    public FileInfo[] getFileList(int type, String folder, String pattern) throws CException {
        String rel = folder == null ? "" : folder.replace('\\', '/');
        while (rel.startsWith("/")) rel = rel.substring(1);
        for (String part : rel.split("/"))
            if (part.equals("..")) throw new CException(ERR_NAME, "Invalid folder: " + folder);
        File dir = rel.isEmpty() ? data.getDataFolder() : new File(data.getDataFolder(), rel);
        String regex = glob(pattern == null || pattern.isEmpty() ? "*" : pattern);
        List<FileInfo> list = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            java.util.Arrays.sort(files);
            for (File f : files) {
                boolean isDir = f.isDirectory();
                if (isDir && (type & 2) == 0 && type != 0) continue;
                if (!isDir && (type & 1) == 0 && type != 0) continue;
                if (!isDir && !f.getName().toLowerCase().matches(regex)) continue;
                // Days since 1899-12-30, the date serial numbers of spreadsheets.
                double stamp = f.lastModified() / 86400000.0 + 25569;
                list.add(new FileInfo(f.getName(), isDir ? 2 : 1, stamp));
            }
        }
        return list.toArray(new FileInfo[0]);
    }

    private static String glob(String pattern) {
        StringBuilder b = new StringBuilder();
        for (char c : pattern.toLowerCase().toCharArray()) {
            if (c == '*') b.append(".*");
            else if (c == '?') b.append('.');
            else b.append(java.util.regex.Pattern.quote(String.valueOf(c)));
        }
        return b.toString();
    }

    public String[] getUsersForBook(String book) throws CException {
        BookModel m;
        synchronized (data.getOpenBooks()) {
            m = data.getOpenBooks().get(fullName(book));
        }
        if (m == null) return new String[0];
        synchronized (m) {
            List<String> names = new ArrayList<>();
            for (SessionImpl s : m.users) names.add(s.user.name);
            return names.toArray(new String[0]);
        }
    }

    // ---- user properties ----

    public CValue getUserProperty(String group, String name) {
        return Values.toCValue(data.getUserValue(user.name, group, name));
    }

    public void setUserProperty(String group, String name, CValue value) throws CException {
        if (data.findProperty(group, name) == null) throw new CException(ERR_NAME, "No property " + group + "." + name);
        data.setUserValue(user.name, group, name, Values.fromCValue(value));
    }

    public void getUserPropertyGroups(StringArrayHolder groups, StringArrayHolder labels) {
        groups.value = data.getPropertyGroups().keySet().toArray(new String[0]);
        labels.value = data.getPropertyGroups().values().toArray(new String[0]);
    }

    public CProperty[] getUserPropertyList(String group) {
        List<CProperty> list = new ArrayList<>();
        for (ServerData.Property p : data.getProperties()) {
            if (!p.group.equals(group)) continue;
            list.add(new CProperty(p.name, p.description, p.valueFlag,
                    Values.toCValue(data.getUserValue(user.name, group, p.name)), p.minimum, p.maximum,
                    p.list == null ? new String[0] : p.list));
        }
        return list.toArray(new CProperty[0]);
    }

    // ---- values ----

    public EvaluateValue Evaluate(String formula) {
        EvaluateValue v = new EvaluateValue();
        v.value(Values.toCValue(Formula.evaluate(formula, (r, c) -> null)));
        return v;
    }

    public String FormattedValue(CValue value, CNumericStyle style) {
        return format(Values.fromCValue(value), style);
    }

    /**
     * A number shown by a numeric style as the client's format types mean it: 1 currency ($), 0 and
     * 7 fixed, 9 percent, 10 scientific, with the precision's decimals, commas (attr 4) and
     * parentheses for negatives (attr 8); 8 General and the others show the number as it is,
     * rounded to the precision below 15.
     */
    static String format(Object v, CNumericStyle style) {
        if (!(v instanceof Double)) return Values.display(v);
        double d = (Double) v;
        int type = style.formatType, p = style.precision;
        if (type == 10) return String.format(java.util.Locale.ROOT, "%." + Math.max(0, p) + "E", d);
        if (type != 0 && type != 1 && type != 7 && type != 9)
            return p < 0 || p >= 15 ? Values.display(v) : Values.display(java.math.BigDecimal.valueOf(d).setScale(p, java.math.RoundingMode.HALF_UP).doubleValue());
        java.math.BigDecimal b = java.math.BigDecimal.valueOf(Math.abs(type == 9 ? d * 100 : d)).setScale(p, java.math.RoundingMode.HALF_UP);
        String s = (style.attr & 4) == 0 ? b.toPlainString() : new java.text.DecimalFormat("#,##0" + (p > 0 ? "." + "0".repeat(p) : ""),
                java.text.DecimalFormatSymbols.getInstance(java.util.Locale.ROOT)).format(b);
        s = (type == 1 ? "$" : "") + s + (type == 9 ? "%" : "");
        return d >= 0 ? s : (style.attr & 8) != 0 ? "(" + s + ")" : "-" + s;
    }

    /** Runs a script's commands, one a line or split by ';': "recalc" recalculates the session's books. */
    public void executeScript(String script) {
        for (String command : script.trim().split("\\s*[;\\n]\\s*"))
            if (command.equalsIgnoreCase("recalc")) for (BookImpl b : getBooks()) b.recalc(true);
    }

    // ---- databases ----

    /** The data sources (JDBC URLs) listed in databases.txt of the data folder. */
    public String[] getDatabases() {
        File f = new File(data.getDataFolder(), "databases.txt");
        if (!f.isFile()) return new String[0];
        try {
            List<String> list = new ArrayList<>();
            for (String l : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
                if (!l.trim().isEmpty() && !l.startsWith("#")) list.add(l.trim());
            return list.toArray(new String[0]);
        } catch (IOException e) {
            return new String[0];
        }
    }

    public CDatabase connect(String connectionName, String userID, String password) throws DBException {
        DatabaseImpl db = DatabaseImpl.open(this, connectionName, userID, password);
        data.getOrb().connect(db);
        return db;
    }
}
