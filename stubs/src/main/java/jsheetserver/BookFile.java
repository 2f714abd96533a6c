/*
 * Stand-in for the JSheet server (part of the server stand-in in stubs/): writes a book to a
 * plain text file in the data folder and reads it back. One record a line, fields split by tabs.
 */
package jsheetserver;

import com.drabevan.jwc.orb.CCell;
import com.drabevan.jwc.orb.CFont;
import com.drabevan.jwc.orb.CNumericStyle;
import com.drabevan.jwc.orb.CProtection;
import com.drabevan.jwc.orb.CRange;
import com.drabevan.jwc.orb.CSheetProperties;
import com.drabevan.jwc.orb.CStyle;
import com.drabevan.jwc.orb.NamedRange;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The book file format of the stand-in. */
public final class BookFile {

    private static final String MAGIC = "JSHEET-STANDIN-BOOK\t1";

    private BookFile() { }

    public static void save(BookModel b, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8))) {
            w.println(MAGIC);
            line(w, "password", b.passwordHash, b.readOnlyPassword);
            line(w, "recalc", b.autoRecalc, b.recalcType, b.recalcIterations, b.initialSheet);
            for (CProtection p : b.protections) line(w, "protection", p.password, p.flags);
            for (Map.Entry<String, NamedRange> e : b.names.entrySet())
                line(w, "name", e.getKey(), e.getValue().sheetNMID, range(e.getValue().range));
            for (String f : b.customFormats) line(w, "format", f);
            for (SheetModel s : b.sheets) {
                line(w, "sheet", s.name, s.nmid);
                CSheetProperties p = s.props;
                line(w, "props", p.attr, p.bgColor, p.bgImage, p.gridLineColor, p.freezePane.row, p.freezePane.col,
                        p.topleft.row, p.topleft.col, range(p.workarea));
                for (int i = 1; i < s.styles.size(); i++) line(w, "style", style(s.styles.get(i)));
                for (Map.Entry<Long, SheetModel.Cell> e : s.cells.entrySet())
                    line(w, "cell", Values.row(e.getKey()), Values.col(e.getKey()), e.getValue().style, e.getValue().entry);
                for (Map.Entry<Integer, Integer> e : s.rowHeights.entrySet()) line(w, "height", e.getKey(), e.getValue());
                for (Map.Entry<Integer, Integer> e : s.colWidths.entrySet()) line(w, "width", e.getKey(), e.getValue());
                for (CProtection p2 : s.sheetProtections) line(w, "sheetprotection", p2.password, p2.flags);
                for (CProtection p2 : s.rangeProtections) line(w, "rangeprotection", range(p2.range), p2.password, p2.flags);
                for (SheetModel.ChartDef c : s.charts.values())
                    line(w, "chart", c.name, c.template, c.title, range(c.range), c.plot, c.layout);
            }
        }
    }

    public static BookModel load(File file, String name) throws IOException {
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        if (lines.isEmpty() || !lines.get(0).equals(MAGIC)) throw new IOException("Not a book file: " + name);
        BookModel b = new BookModel(name);
        SheetModel s = null;
        for (int i = 1; i < lines.size(); i++) {
            String[] f = lines.get(i).split("\t", -1);
            for (int j = 0; j < f.length; j++) f[j] = unescape(f[j]);
            switch (f[0]) {
                case "password": b.passwordHash = f[1]; b.readOnlyPassword = Boolean.parseBoolean(f[2]); break;
                case "recalc":
                    b.autoRecalc = Boolean.parseBoolean(f[1]);
                    b.recalcType = n(f[2]);
                    b.recalcIterations = n(f[3]);
                    b.initialSheet = (short) n(f[4]);
                    break;
                case "protection": b.protections.add(new CProtection(new CRange(0, 0, 0, 0), f[1], n(f[2]))); break;
                case "name": b.names.put(f[1], new NamedRange((short) n(f[2]), range(f, 3))); break;
                case "format": b.customFormats.add(f[1]); break;
                case "sheet": s = b.addSheet(f[1], (short) n(f[2])); break;
                case "props":
                    s.props = new CSheetProperties(n(f[1]), n(f[2]), n(f[3]), n(f[4]), new CCell(n(f[5]), n(f[6])),
                            new CCell(n(f[7]), n(f[8])), range(f, 9));
                    break;
                case "style": s.styles.add(style(f)); break;
                case "cell":
                    s.cells.put(Values.key(n(f[1]), n(f[2])), new SheetModel.Cell(f[4], null, n(f[3])));
                    s.setEntry(n(f[1]), n(f[2]), f[4]);
                    break;
                case "height": s.rowHeights.put(n(f[1]), n(f[2])); break;
                case "width": s.colWidths.put(n(f[1]), n(f[2])); break;
                case "sheetprotection": s.sheetProtections.add(new CProtection(new CRange(0, 0, 0, 0), f[1], n(f[2]))); break;
                case "rangeprotection": s.rangeProtections.add(new CProtection(range(f, 1), f[5], n(f[6]))); break;
                case "chart":
                    s.charts.put(f[1], new SheetModel.ChartDef(f[1], f[2], f[3], range(f, 4), n(f[8]), n(f[9])));
                    break;
                default: break;
            }
        }
        for (SheetModel sh : b.sheets) sh.recalc();
        return b;
    }

    private static int n(String s) {
        return Integer.parseInt(s);
    }

    /** The four numbers of a range (not a String, so that line() writes its tabs as they are). */
    private static StringBuilder range(CRange r) {
        return new StringBuilder().append(r.top).append('\t').append(r.left).append('\t').append(r.bottom).append('\t').append(r.right);
    }

    private static CRange range(String[] f, int i) {
        return new CRange(n(f[i]), n(f[i + 1]), n(f[i + 2]), n(f[i + 3]));
    }

    private static StringBuilder style(CStyle s) {
        StringBuilder b = new StringBuilder();
        b.append(s.included).append('\t').append(s.attr).append('\t').append(escape(s.font.name)).append('\t')
                .append(s.font.style).append('\t').append(s.font.size).append('\t').append(s.align).append('\t')
                .append(s.fg).append('\t').append(s.bg);
        for (int x : s.borders) b.append('\t').append(x);
        CNumericStyle n = s.numericStyle;
        b.append('\t').append(n.negative).append('\t').append(escape(n.customFormat)).append('\t')
                .append(n.formatType).append('\t').append(n.precision).append('\t').append(n.attr);
        return b;
    }

    private static CStyle style(String[] f) {
        CStyle s = new CStyle();
        s.included = n(f[1]);
        s.attr = n(f[2]);
        s.font = new CFont(f[3], n(f[4]), n(f[5]));
        s.align = n(f[6]);
        s.fg = n(f[7]);
        s.bg = n(f[8]);
        s.borders = new int[5];
        for (int i = 0; i < 5; i++) s.borders[i] = n(f[9 + i]);
        s.numericStyle = new CNumericStyle(n(f[14]), f[15], n(f[16]), n(f[17]), n(f[18]));
        return s;
    }

    /** Writes one record; strings are escaped, other fields written as they print. */
    private static void line(PrintWriter w, String kind, Object... fields) {
        StringBuilder b = new StringBuilder(kind);
        for (Object o : fields) b.append('\t').append(o instanceof String ? escape((String) o) : String.valueOf(o));
        w.println(b);
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
    }

    private static String unescape(String s) {
        if (s.indexOf('\\') < 0) return s;
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char d = s.charAt(++i);
                b.append(d == 't' ? '\t' : d == 'n' ? '\n' : d == 'r' ? '\r' : d);
            } else b.append(c);
        }
        return b.toString();
    }

    /** Reads a text file into a new one-sheet book: the client's parse type 2 splits by commas, 3 by spaces, else by tabs. */
    public static BookModel importText(File file, String name, int parseType) throws IOException {
        BookModel b = BookModel.blank(name, 1);
        SheetModel s = b.sheets.get(0);
        try (BufferedReader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            String line;
            int row = 1;
            while ((line = r.readLine()) != null) {
                String[] f = line.split(parseType == 2 ? "," : parseType == 3 ? " " : "\t", -1);
                for (int c = 0; c < f.length; c++) if (!f[c].isEmpty()) s.setEntry(row, c + 1, f[c]);
                row++;
            }
        }
        s.recalc();
        return b;
    }

    /** Writes the first sheet's shown values as tab-separated text. */
    public static void exportText(BookModel b, File file) throws IOException {
        SheetModel s = b.sheets.get(0);
        CCell last = s.lastCell();
        List<String> out = new ArrayList<>();
        for (int r = 1; r <= last.row; r++) {
            StringBuilder sb = new StringBuilder();
            for (int c = 1; c <= last.col; c++) {
                if (c > 1) sb.append('\t');
                sb.append(Values.display(s.valueAt(r, c)));
            }
            out.add(sb.toString());
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), out, StandardCharsets.UTF_8);
    }
}
