/*
 * Stand-in for the JSheet server (part of the server stand-in in stubs/): the CChart object: a
 * plain bar chart of a range's numbers, drawn when asked and returned as GIF bytes.
 */
package jsheetserver;

import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CRange;
import com.drabevan.jwc.orb._CChartImplBase;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** A chart of the book (by name) or of a fixed range. */
public class ChartImpl extends _CChartImplBase {

    private static final Color[] COLORS = {
        new Color(0x33, 0x66, 0xCC), new Color(0xDC, 0x39, 0x12), new Color(0xFF, 0x99, 0x00),
        new Color(0x10, 0x96, 0x18), new Color(0x99, 0x00, 0x99)
    };

    private final SheetImpl sheet;
    private final String chartName;
    private final CRange range;
    private final String title;
    private final int width;
    private final int height;

    ChartImpl(SheetImpl sheet, String chartName, CRange range, String title, int width, int height) {
        this.sheet = sheet;
        this.chartName = chartName;
        this.range = range;
        this.title = title;
        this.width = width;
        this.height = height;
    }

    /** The image as GIF bytes (every image type gives GIF). */
    public byte[] getImage(int imageType) throws CException {
        List<double[]> series = new ArrayList<>();
        synchronized (sheet.model) {
            CRange r = range;
            if (chartName != null) {
                SheetModel.ChartDef c = sheet.sheet.charts.get(chartName);
                if (c == null) throw new CException(SheetImpl.ERR_CHART, "No chart " + chartName);
                r = c.range;
            }
            for (int row = r.top; row <= r.bottom; row++) {
                double[] s = new double[r.right - r.left + 1];
                for (int col = r.left; col <= r.right; col++) {
                    Object v = sheet.sheet.valueAt(row, col);
                    s[col - r.left] = v instanceof Double ? (Double) v : 0;
                }
                series.add(s);
            }
        }
        return gif(draw(series));
    }

    /** One group of bars per column, one bar per row of the range. */
    private BufferedImage draw(List<double[]> series) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLACK);
        if (title != null && !title.isEmpty()) g.drawString(title, 10, 15);
        int left = 40;
        int top = 25;
        int bottom = height - 20;
        int right = width - 10;
        double max = 0;
        double min = 0;
        int groups = 0;
        for (double[] s : series) {
            groups = Math.max(groups, s.length);
            for (double d : s) {
                max = Math.max(max, d);
                min = Math.min(min, d);
            }
        }
        if (max == min) max = min + 1;
        int zero = bottom - (int) ((0 - min) / (max - min) * (bottom - top));
        g.drawLine(left, top, left, bottom);
        g.drawLine(left, zero, right, zero);
        g.drawString(Values.number(max), 2, top + 5);
        g.drawString(Values.number(min), 2, bottom);
        if (groups > 0 && !series.isEmpty()) {
            double groupWidth = (double) (right - left) / groups;
            double barWidth = Math.max(1, groupWidth * 0.8 / series.size());
            for (int gi = 0; gi < groups; gi++) {
                for (int si = 0; si < series.size(); si++) {
                    double[] s = series.get(si);
                    if (gi >= s.length) continue;
                    int y = bottom - (int) ((s[gi] - min) / (max - min) * (bottom - top));
                    int x = left + (int) (gi * groupWidth + groupWidth * 0.1 + si * barWidth);
                    g.setColor(COLORS[si % COLORS.length]);
                    g.fillRect(x, Math.min(y, zero), (int) Math.max(1, barWidth - 1), Math.abs(zero - y));
                }
            }
        }
        g.dispose();
        return img;
    }

    private static byte[] gif(BufferedImage img) throws CException {
        try {
            BufferedImage indexed = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_BYTE_INDEXED);
            Graphics2D g = indexed.createGraphics();
            g.drawImage(img, 0, 0, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!ImageIO.write(indexed, "gif", out)) throw new IOException("no GIF writer");
            return out.toByteArray();
        } catch (IOException e) {
            throw new CException(SheetImpl.ERR_CHART, "Can't draw the chart: " + e.getMessage());
        }
    }
}
