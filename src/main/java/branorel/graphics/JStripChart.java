package branorel.graphics;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import branorel.util.NF12Util;
import branorel.util.NFParam;
import branorel.util.NFParamDef;
import branorel.util.NFTimeUnit;
import branorel.util.NFUtil;

/**
 * JStripChart draws live data that scrolls: each data set is a buffer of slots (samples), and
 * the plot shows a window of StripLayout's slotsShown slots over it.
 *
 * Parameters (besides the rectangular chart ones): DataSets = ("name",color),...; DataSet<N> =
 * the initial buffer of set N, oldest first; AppendDataSet<N> = one value appended to set N (each
 * statement counts, also several before one Update); BarLabels = the initial bottom slot labels;
 * BottomLabels / TopLabels = the label of the slot appended in the same Update (otherwise they
 * replace the labels); StripLayout = (slotsShown, LEFT|RIGHT, bufferSize, "undefined");
 * BarStyle = STACK|GROUP; BottomScale / TopScale = (slotsPerTic, ticStart, step, STATIC|DYNAMIC);
 * LineStyle, LineSymbol, DataAxis, LineFillPattern, LineColorTable<N>, ActiveLabels<N> and the
 * Line value label parameters as in JXYChart. A set whose LineStyle type is BAR is drawn as bars.
 *
 * The slot axes (bottom and top) are in buffer-index units: slot j of the buffer is at x = j.
 * With RIGHT fill the newest slot is always at the right edge; with LEFT fill the data starts at
 * the left edge and moves once the window is full. The oldest slots leave when the buffer holds
 * bufferSize slots. The undefined string and NaN mark missing values.
 *
 * Moving the window (when new slots arrive, or by dragging the plot) is a scroll: preScroll goes
 * to the scroll observers first and false keeps the window where it is; postScroll follows an
 * allowed scroll after the update. Scroll values are buffer slot indices.
 */
public class JStripChart extends JDataChart {

    /** BarStyle codes. */
    public static final int STACK = 2, GROUP = 3;

    /** BAR line style: a set drawn as bars. */
    public static final int BAR_STYLE = 9;

    private static final String[] SIDE_NAMES = { "Bottom", "Top" };

    private int slotsShown = 10, bufferSize = 100;
    private boolean fillFromLeft;
    private String undefined = "*";
    private int barStyle = GROUP;

    // Buffer index of the leftmost slot shown; negative while a RIGHT-filled strip is not full.
    private int first = -10;
    // True while the window follows the newest slot.
    private boolean follow = true;
    // Absolute number of the oldest slot in the buffer (slots dropped so far).
    private int base;
    // Slot labels of the bottom and top axes, by buffer index.
    private Vector[] slotLabels = { new Vector(), new Vector() };
    // The strip scale tuples of the bottom and top axes, or null.
    private Vector[] scales = new Vector[2];

    // Statements parsed since the last Update: {Integer set, String value} and label texts.
    private Vector appends = new Vector();
    private Vector[] labelAppends = { new Vector(), new Vector() };
    // {scrollMin, scrollMax, min, max} of an allowed scroll whose postScroll is due.
    private double[] postScroll;
    private boolean reloaded;

    private int dragX = -1, dragFirst;

    {
        MouseAdapter drag = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                java.awt.Rectangle r = getPlotRect();
                int keys = InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK;
                dragX = (r != null && r.contains(e.getPoint()) && (e.getModifiersEx() & keys) == 0) ? e.getX() : -1;
                dragFirst = first;
            }

            public void mouseDragged(MouseEvent e) {
                if (dragX >= 0)
                    dragTo(e.getX());
            }

            public void mouseReleased(MouseEvent e) {
                dragX = -1;
            }
        };
        addMouseListener(drag);
        addMouseMotionListener(drag);
    }

    public JStripChart(Applet applet) {
        initGraph(applet);
        initStripChart();
    }

    public JStripChart(Applet applet, int x, int y, int width, int height) {
        initGraph(applet);
        initStripChart();
        reshape(x, y, width, height);
    }

    protected void initStripChart() {
        super.initChart();
    }

    protected void defineParams() {
        if (param != null)
            return;
        super.defineParams();
        JXYChart.defineLineParams(this, param, "DataSets", "DataSet", "DataAxis", null);
        // Slot values are read as text so that the undefined string can mark a missing value.
        NFParamDef value = param.defineString("StripValue");
        for (int i = 0; i < MaxDataSets; i++) {
            param.defineVector("DataSet" + (i + 1), value);
            param.defineString("AppendDataSet" + (i + 1));
        }
        Vector v = new Vector();
        v.addElement(param.defineNumber("StripLayoutSlots"));
        v.addElement(param.defineString("StripLayoutFill"));
        v.addElement(param.defineNumber("StripLayoutBuffer"));
        v.addElement(param.defineString("StripLayoutUndefined"));
        param.defineTuple("StripLayout", v);
        param.defineString("BarStyle", "GROUP");
        param.defineVector("BarLabels", param.defineString("BarLabel"));
        for (int i = 0; i < SIDE_NAMES.length; i++) {
            String s = SIDE_NAMES[i];
            v = new Vector();
            v.addElement(param.defineNumber(s + "ScaleSlots"));
            v.addElement(param.defineDate(s + "ScaleStart"));
            v.addElement(param.defineString(s + "ScaleStep"));
            v.addElement(param.defineString(s + "ScaleType"));
            param.defineTuple(s + "Scale", v);
        }
    }

    /**
     * Parses cdl like JGraph does, but first queues every AppendDataSet<N>, BottomLabels and
     * TopLabels statement, so that several of them before one Update all count.
     */
    public synchronized void loadParams(String cdl) throws Exception {
        int queued = appends.size(), bottom = labelAppends[0].size(), top = labelAppends[1].size();
        int start = 0;
        boolean quoted = false;
        for (int i = 0; cdl != null && i <= cdl.length(); i++) {
            if (i < cdl.length() && cdl.charAt(i) == '"')
                quoted = !quoted;
            if (i == cdl.length() || (!quoted && cdl.charAt(i) == ';')) {
                queue(cdl.substring(start, i));
                start = i + 1;
            }
        }
        try {
            super.loadParams(cdl);
        }
        catch (Exception e) {
            // A text that does not load appends nothing.
            appends.setSize(Math.min(queued, appends.size()));
            labelAppends[0].setSize(Math.min(bottom, labelAppends[0].size()));
            labelAppends[1].setSize(Math.min(top, labelAppends[1].size()));
            throw e;
        }
    }

    private void queue(String statement) {
        int eq = statement.indexOf('=');
        if (eq < 0)
            return;
        String name = statement.substring(0, eq).trim(), value = statement.substring(eq + 1).trim();
        if (name.startsWith("AppendDataSet")) {
            int n = NFUtil.getNumber(name.substring("AppendDataSet".length()), 0);
            if (n >= 1 && n <= MaxDataSets)
                appends.addElement(new Object[] { Integer.valueOf(n), value });
        }
        for (int s = 0; s < SIDE_NAMES.length; s++)
            if (name.equals(SIDE_NAMES[s] + "Labels"))
                labelAppends[s].addElement(unquote(value));
    }

    private static String unquote(String s) {
        s = s.trim();
        return (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) ? s.substring(1, s.length() - 1) : s;
    }

    /** After the update, the postScroll of a scroll it made. */
    protected synchronized void updateGraph() throws Exception {
        try {
            super.updateGraph();
        }
        finally {
            appends.removeAllElements();
            labelAppends[0].removeAllElements();
            labelAppends[1].removeAllElements();
        }
        firePostScroll();
    }

    private void firePostScroll() {
        double[] p = postScroll;
        postScroll = null;
        if (p != null)
            firePostScroll(this, p[0], p[1], p[2], p[3]);
    }

    protected synchronized void loadParams() throws Exception {
        reloaded = false;
        super.loadParams();
        if (param.changed("StripLayout")) {
            Vector v = (Vector) param.get("StripLayout");
            slotsShown = Math.max(1, NFUtil.getNumber(v, 0, 10));
            fillFromLeft = "LEFT".equalsIgnoreCase(NFUtil.getString(v, 1, "RIGHT").replace('"', ' ').trim());
            bufferSize = Math.max(1, NFUtil.getNumber(v, 2, 100));
            undefined = unquote(NFUtil.getString(v, 3, "*"));
            reloaded = true;
        }
        if (param.changed("BarStyle")) {
            barStyle = "STACK".equalsIgnoreCase(NFUtil.getString(param.get("BarStyle"), "GROUP")
                    .replace('"', ' ').trim()) ? STACK : GROUP;
            graphChanged = true;
        }
        JXYChart.loadLineParams(this, STRIP_SERIES, "DataSets", "DataSet", "DataAxis", "ActiveLabels",
                bottomAxis, leftAxis);
        boolean appended = appendSlots();
        int n = getSlotCount();
        if (param.changed("BarLabels"))
            slotLabels[0] = new Vector((Vector) param.get("BarLabels"));
        for (int s = 0; s < SIDE_NAMES.length; s++) {
            String name = SIDE_NAMES[s] + "Labels";
            Vector given = param.changed(name) ? (Vector) param.get(name) : new Vector();
            if (!appended) {
                if (param.changed(name))
                    slotLabels[s] = new Vector(given);
                continue;
            }
            // Appended labels belong to the newest slots, one per statement.
            Vector add = (labelAppends[s].size() > 0) ? labelAppends[s] : given;
            if (add.size() > 0)
                slotLabels[s].setSize(Math.max(0, n - add.size()));
            for (int i = 0; i < add.size(); i++)
                slotLabels[s].addElement(add.elementAt(i));
        }
        int drop = n - bufferSize;
        if (drop > 0) {
            for (int i = 0; i < dataSeries.size(); i++) {
                NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
                if (ds.type == STRIP_SERIES)
                    dropOldest(ds, drop);
            }
            for (int s = 0; s < 2; s++)
                for (int i = 0; i < drop && slotLabels[s].size() > 0; i++)
                    slotLabels[s].removeElementAt(0);
            base += drop;
            n = getSlotCount();
            // The window keeps its slots, but not before the oldest one left.
            first = Math.max(first - drop, Math.min(0, newestFirst(n)));
        }
        if (appended)
            loadActiveLabels(param, STRIP_SERIES, "ActiveLabels", null, true, false);
        if (reloaded) {
            first = newestFirst(n);
            follow = true;
        }
        if (appended && follow)
            scroll(newestFirst(n));
        reset();
        if (appended || reloaded || drop > 0)
            graphChanged = layoutChanged = true;
    }

    /** Reloads the data of the strip sets that changed, keeping missing values as NaN. */
    protected boolean[] loadDataSets(NFParam param, int type, String prefix, boolean setsChanged,
            boolean perPoint) throws Exception {
        boolean[] changed = super.loadDataSets(param, type, prefix, setsChanged, perPoint);
        if (type != STRIP_SERIES)
            return changed;
        int k = 0;
        for (int i = 0; i < dataSeries.size(); i++) {
            NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
            if (ds.type != STRIP_SERIES)
                continue;
            k++;
            if (!changed[i])
                continue;
            Vector v = (Vector) getParam(prefix + k);
            ds.dataset.clear();
            for (int e = 0; v != null && e < v.size(); e++)
                ds.dataset.addPoint(slotValue(v.elementAt(e)));
            reloaded = true;
            base = 0;
        }
        return changed;
    }

    // A slot value: a number, or NaN for a missing value (null, the undefined string, bad text).
    private double slotValue(Object o) {
        if (o instanceof Number)
            return ((Number) o).doubleValue();
        if (o == null)
            return Double.NaN;
        String s = unquote(o.toString());
        if (s.equals(undefined))
            return Double.NaN;
        try {
            return Double.parseDouble(s);
        }
        catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    // Appends the queued AppendDataSet<N> values (or, without a queue, the changed values).
    private boolean appendSlots() throws Exception {
        Vector list = appends;
        if (list.size() == 0) {
            list = new Vector();
            for (int n = 1; n <= MaxDataSets; n++)
                if (param.changed("AppendDataSet" + n) && param.get("AppendDataSet" + n) != null)
                    list.addElement(new Object[] { Integer.valueOf(n), param.get("AppendDataSet" + n) });
        }
        boolean any = false;
        for (int i = 0; i < list.size(); i++) {
            Object[] a = (Object[]) list.elementAt(i);
            NFDataSeries ds = getDataSeries(((Integer) a[0]).intValue(), STRIP_SERIES);
            if (ds == null)
                continue;
            if (ds.dataset == null)
                ds.dataset = new branorel.util.NFDataSet();
            ds.dataset.addPoint(slotValue(a[1]));
            any = true;
        }
        return any;
    }

    private static void dropOldest(NFDataSeries ds, int drop) {
        if (ds.dataset == null || drop <= 0)
            return;
        branorel.util.NFDataSet kept = new branorel.util.NFDataSet();
        for (int j = drop; j < ds.dataset.size(); j++)
            kept.addPoint(ds.dataset.getNth(j));
        ds.dataset = kept;
    }

    // The number of slots in the buffer: the longest strip set.
    private int getSlotCount() {
        int n = 0;
        for (int i = 0; i < dataSeries.size(); i++) {
            NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
            if (ds.type == STRIP_SERIES && ds.dataset != null)
                n = Math.max(n, ds.dataset.size());
        }
        return n;
    }

    // The window start that shows the newest slot.
    private int newestFirst(int n) {
        return fillFromLeft ? Math.max(0, n - slotsShown) : n - slotsShown;
    }

    /**
     * Moves the window so that its leftmost slot is target (kept within the buffer), asking the
     * scroll observers first. Returns false when an observer refused.
     */
    protected synchronized boolean scroll(int target) {
        int n = getSlotCount(), newest = newestFirst(n);
        target = Math.max(Math.min(target, newest), Math.min(0, newest));
        if (target == first)
            return true;
        if (!firePreScroll(this, 0, n - 1, first, first + slotsShown - 1, target, target + slotsShown - 1))
            return false;
        first = target;
        postScroll = new double[] { 0, n - 1, first, first + slotsShown - 1 };
        reset();
        graphChanged = layoutChanged = true;
        return true;
    }

    // Dragging the plot by whole slots scrolls through the buffer.
    private void dragTo(int x) {
        Point p0 = bottomAxis.mapValue(0), p1 = bottomAxis.mapValue(1);
        int w = (p0 == null || p1 == null) ? 0 : Math.abs(p1.x - p0.x);
        if (w == 0)
            return;
        boolean moved;
        synchronized (this) {
            moved = scroll(dragFirst + Math.round((float) (dragX - x) / w)) && postScroll != null;
            follow = (first == newestFirst(getSlotCount()));
        }
        if (moved) {
            repaint();
            firePostScroll();
        }
    }

    /** The slot axes show the window; the other axes are autoscaled over the whole buffer. */
    public void setDefaultAxis(NFAxis axis) {
        int s = (axis == bottomAxis) ? 0 : (axis == topAxis) ? 1 : -1;
        if (s < 0) {
            super.setDefaultAxis(axis);
            return;
        }
        axis.setMinMax(first - 0.5, first + slotsShown - 0.5);
        Vector sc = scales[s];
        int perTic = Math.max(1, NFUtil.getNumber(sc, 0, (sc == null && slotLabels[s].size() > 0) ? 1 : 5));
        boolean dynamic = "DYNAMIC".equalsIgnoreCase(NFUtil.getString(sc, 3, "STATIC").replace('"', ' ').trim());
        int start = first;
        if (dynamic)
            start = first + Math.floorMod(-(base + first), perTic);
        Vector labels = new Vector();
        for (int j = start, k = 0; j < first + slotsShown; j += perTic, k++) {
            String l = (j >= 0 && j < slotLabels[s].size()) ? (String) slotLabels[s].elementAt(j) : null;
            if (l == null && (sc != null || slotLabels[s].size() == 0) && !(dynamic && j < 0))
                l = scaleLabel(axis, sc, perTic, dynamic ? Math.floorDiv(base + j, perTic) : k);
            labels.addElement(l == null ? "" : l);
        }
        axis.setSpacing(new NFSpacing(start, first + slotsShown - 1, perTic));
        axis.setTicLabels(labels, SIDE_NAMES[s] + "Labels");
        layoutChanged = true;
    }

    // The label of tic number k of a strip scale: ticStart + k * step, a date when ticStart is one.
    private static String scaleLabel(NFAxis axis, Vector sc, int perTic, long k) {
        Object start = NFUtil.getObject(sc, 1, null);
        String stepText = NFUtil.getString(sc, 2, null);
        double step = perTic;
        NFTimeUnit unit = null;
        if (stepText != null) {
            try {
                step = Double.parseDouble(stepText.replace('"', ' ').trim());
            }
            catch (NumberFormatException e) {
                unit = new NFTimeUnit(stepText);
            }
        }
        if (start instanceof Date) {
            Date d = (Date) start;
            for (long i = 0; i < k && i < 100000; i++)
                d = (unit != null) ? unit.addTo(d) : new Date(d.getTime() + Math.round(step * 1000));
            return (axis.formatType == NFAxis.DATE || axis.formatType == NFAxis.SIMPLEDATE)
                    ? axis.getLabel(d.getTime()) : NFParam.formatDate(d);
        }
        return axis.getLabel(NFUtil.getNumber(start, 0.0) + k * step);
    }

    /** The bottom and top scales are the strip form (slotsPerTic, ticStart, step, STATIC|DYNAMIC). */
    protected void loadAxisScale(String side, NFAxis axis, Vector v) {
        int s = side.equals("Bottom") ? 0 : side.equals("Top") ? 1 : -1;
        if (s < 0) {
            super.loadAxisScale(side, axis, v);
            return;
        }
        boolean any = false;
        for (int i = 0; v != null && i < v.size(); i++)
            any |= v.elementAt(i) != null;
        scales[s] = any ? v : null;
    }

    /** Bottom and top labels are slot labels, applied in loadParams. */
    protected void loadAxisLabels(String side, NFAxis axis, Vector v) {
        if (!side.equals("Bottom") && !side.equals("Top"))
            super.loadAxisLabels(side, axis, v);
    }

    /** With bars the value axis also covers 0, and with STACK bars the stacked sums. */
    protected double[] getMinMax(NFAxis axis) {
        double[] mm = super.getMinMax(axis);
        int n = getSlotCount();
        double[] pos = new double[n], neg = new double[n];
        boolean bars = false;
        for (int i = 0; i < dataSeries.size(); i++) {
            NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
            if (!isBar(ds) || ds.YAxis != axis)
                continue;
            bars = true;
            for (int j = 0; j < ds.dataset.size(); j++) {
                double v = ds.dataset.getNth(j);
                if (barStyle != STACK)
                    pos[j] = neg[j] = 0;
                else if (v > 0)
                    pos[j] += v;
                else if (v < 0)
                    neg[j] += v;
            }
        }
        for (int j = 0; bars && j < n; j++) {
            mm[0] = Math.min(mm[0], neg[j]);
            mm[1] = Math.max(mm[1], pos[j]);
        }
        return mm;
    }

    private static boolean isBar(NFDataSeries ds) {
        return ds.type == STRIP_SERIES && ds.dataset != null && ds.line != null
                && ds.line.getStyle() == BAR_STYLE;
    }

    protected void drawData(Graphics g) {
        int n = getSlotCount();
        int from = Math.max(0, first), to = Math.min(n, first + slotsShown) - 1;
        Vector bars = new Vector();
        for (int i = 0; i < dataSeries.size(); i++)
            if (isBar((NFDataSeries) dataSeries.elementAt(i)))
                bars.addElement(dataSeries.elementAt(i));
        for (int j = from; j <= to && bars.size() > 0; j++)
            drawBarSlot(g, bars, j);
        for (int i = 0; i < dataSeries.size(); i++) {
            NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
            if (ds.type == STRIP_SERIES && ds.dataset != null && !isBar(ds))
                drawLine(g, ds, from, to);
        }
    }

    // The bars of slot j: side by side (GROUP) or stacked (STACK), 80% of the slot wide.
    private void drawBarSlot(Graphics g, Vector bars, int j) {
        double pos = 0, neg = 0;
        for (int b = 0; b < bars.size(); b++) {
            NFDataSeries ds = (NFDataSeries) bars.elementAt(b);
            double v = ds.dataset.getNth(j);
            Point c = ds.XAxis.mapValue(j), c1 = ds.XAxis.mapValue(j + 1);
            if (Double.isNaN(v) || c == null || c1 == null)
                continue;
            int w = Math.max(1, (int) (Math.abs(c1.x - c.x) * 0.8)), x = c.x - w / 2, bw = w;
            double lo = 0, hi = v;
            if (barStyle == STACK) {
                lo = (v >= 0) ? pos : neg;
                hi = lo + v;
                if (v >= 0)
                    pos = hi;
                else
                    neg = hi;
            }
            else {
                bw = Math.max(1, w / bars.size());
                x += b * bw;
            }
            Point p0 = ds.YAxis.mapValue(clamp(ds.YAxis, lo)), p1 = ds.YAxis.mapValue(clamp(ds.YAxis, hi));
            int y = Math.min(p0.y, p1.y), h = Math.max(1, Math.abs(p0.y - p1.y));
            Graphics g2 = createClippedGraphics(g, ds.XAxis, ds.YAxis);
            Color col = getOverrideColor(STRIP_SERIES, getDataSeriesIndex(ds), j);
            g2.setColor(col != null ? col : ds.line.getColor() != null ? ds.line.getColor() : ds.c);
            g2.fillRect(x, y, bw, h);
            String text = ds.YAxis.getLabel(v);
            setActiveLabel(clip(g2), ds, j, x, y, bw, h, slotText(j, text), null, null, -1);
            if (ds.valueLabelStyle != JValueLabel.NONE)
                JValueLabel.drawRectValueLabel(lineValueLabel == null ? dwell.getLabel() : lineValueLabel, g2,
                        ds, x, y, bw, h, getValueLabel(getActiveLabel(ds, j), text), 0, v, true);
            g2.dispose();
        }
    }

    private static double clamp(NFAxis a, double v) {
        double lo = Math.min(a.getMin(), a.getMax()), hi = Math.max(a.getMin(), a.getMax());
        return Math.max(lo, Math.min(hi, v));
    }

    private static Shape clip(Graphics g) {
        return NFUtil.getJDKVersion() >= 1.2 ? NF12Util.getClip(g) : null;
    }

    // Active label text of slot j: (slot label, value), the slot label being the bottom label or
    // the slot number.
    private String slotText(int j, String value) {
        Object l = (j < slotLabels[0].size()) ? slotLabels[0].elementAt(j) : null;
        return "(" + (l != null ? l : String.valueOf(base + j)) + "," + value + ")";
    }

    // The line of a set through slots from..to (and the slots just outside, clipped), broken at
    // missing values; then symbols, active labels and value labels of the slots shown.
    private void drawLine(Graphics g, NFDataSeries ds, int from, int to) {
        Graphics g2 = createClippedGraphics(g, ds.XAxis, ds.YAxis);
        Shape clip = clip(g2);
        int setID = getDataSeriesIndex(ds);
        Point prev = null;
        for (int j = Math.max(0, from - 1); j <= to + 1 && j < ds.dataset.size(); j++) {
            Point p = point(ds, j);
            if (p != null && prev != null && ds.line != null && ds.line.getStyle() != NFLine.NONE) {
                g2.setColor(ds.line.getColor() != null ? ds.line.getColor() : ds.c);
                ds.line.draw(g2, prev.x, prev.y, p.x, p.y);
            }
            prev = p;
        }
        for (int j = from; j <= to && j < ds.dataset.size(); j++) {
            Point p = point(ds, j);
            if (p == null)
                continue;
            double v = ds.dataset.getNth(j);
            if (ds.sym != null && ds.sym.type != NFGraphSymbol.NONE) {
                Color col = getOverrideColor(STRIP_SERIES, setID, j);
                g2.setColor(col != null ? col : ds.sym.getColor() != null ? ds.sym.getColor() : ds.c);
                ds.sym.draw(g2, p.x, p.y);
            }
            String text = ds.YAxis.getLabel(v);
            setActiveLabel(clip, ds, j, p.x, p.y, dwellOffset, slotText(j, text));
            if (ds.valueLabelStyle != JValueLabel.NONE)
                drawLineValueLabel(g2, ds, p.x, p.y, getValueLabel(getActiveLabel(ds, j), text));
        }
        g2.dispose();
    }

    private static Point point(NFDataSeries ds, int j) {
        Point x = ds.XAxis.mapValue(j), y = ds.YAxis.mapValue(ds.dataset.getNth(j));
        return (x == null || y == null) ? null : new Point(x.x, y.y);
    }

    public void clean() {
        super.clean();
        slotsShown = 10;
        bufferSize = 100;
        fillFromLeft = false;
        undefined = "*";
        barStyle = GROUP;
        first = -slotsShown;
        follow = true;
        base = 0;
        slotLabels = new Vector[] { new Vector(), new Vector() };
        scales = new Vector[2];
        postScroll = null;
    }
}
