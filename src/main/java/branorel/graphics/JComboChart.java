package branorel.graphics;

import java.applet.Applet;
import java.awt.Graphics;
import java.util.Hashtable;
import java.util.Vector;

import branorel.util.NFUtil;

/**
 * JComboChart draws bars and lines together. The bar series and every bar parameter come from
 * JBarchart; the line sets (LineSets, LineSet<N> as (x,y) tuples, LineStyle, LineSymbol,
 * LineAxis, LineFillPattern, LineColorTable<N>, LineActiveLabels<N>, LineValueLabel...) are
 * loaded and drawn with the line-set helpers of JXYChart. The x of a line point is a bar
 * category index, so line points sit on the bar categories.
 *
 * DrawOrder lists the groups in painting order (BAR, LINE, LINEFILL, STOCK); unknown words are
 * ignored and groups not listed follow in the default order LINEFILL, BAR, STOCK, LINE.
 * LineLabelsEnabled = OFF hides the line value labels. A BarValueLabel not in mode OFF shows the
 * bar values (at the TOP unless BarValueLabelStyle says otherwise). With a horizontal layout the
 * lines are transposed like the bars. With 3D bars the lines lie on the front plane. The engine
 * defaults follow the pro combo chart: BarWidth 60 and StackLabel ITEM.
 */
public class JComboChart extends JBarchart {

    /** Draw order groups, the codes of the DrawOrder words. */
    public static final int DRAWBAR = 0, DRAWLINE = 1, DRAWFILL = 2, DRAWSTOCK = 3;

    private static final String[] DRAW_WORDS = { "BAR", "LINE", "LINEFILL", "STOCK" };

    private static final int[] DEFAULT_DRAW_ORDER = { DRAWFILL, DRAWBAR, DRAWSTOCK, DRAWLINE };

    /** The pro combo chart reports a bar width of 60 percent when none is given. */
    private static final int BAR_WIDTH_DEFAULT = 60;

    protected int[] drawOrder = DEFAULT_DRAW_ORDER;

    protected boolean lineLabelsEnabled = true;

    // The defaults that differ from JBarchart (BarWidth 60, StackLabel ITEM) are applied on the
    // first load after construction or clean().
    private boolean defaultsPending = true;

    // The bar layout the line series were last loaded for.
    private int lineLayout = 1;

    public JComboChart(Applet applet) {
        super(applet);
    }

    public JComboChart(Applet applet, int x, int y, int width, int height) {
        super(applet, x, y, width, height);
    }

    protected void defineParams() {
        if (param != null)
            return;
        super.defineParams();
        param.defineNumber("BarWidth", Integer.valueOf(BAR_WIDTH_DEFAULT));
        Hashtable stackLabelTypes = new Hashtable();
        stackLabelTypes.put("TOTAL", Integer.valueOf(STACKTOTAL));
        stackLabelTypes.put("ITEM", Integer.valueOf(STACKITEM));
        param.defineSymbol("StackLabel", stackLabelTypes, Integer.valueOf(STACKITEM));
        JXYChart.defineLineParams(this, param, "LineSets", "LineSet", "LineAxis", "LineActiveLabels");
        param.defineVector("DrawOrder", param.defineString("DrawOrderGroup"));
        param.defineString("LineLabelsEnabled", "ON");
    }

    protected synchronized void loadParams() throws Exception {
        if (defaultsPending) {
            defaultsPending = false;
            param.setChanged("BarWidth");
            param.setChanged("StackLabel");
        }
        super.loadParams();
        if (barLayout != lineLayout) {
            lineLayout = barLayout;
            param.setChanged("LineSets");
        }
        JXYChart.loadLineParams(this, LINE_SERIES, "LineSets", "LineSet", "LineAxis",
                "LineActiveLabels", XValuesAxis, YValuesAxis);
        if (param.changed("DrawOrder")) {
            Vector words = (Vector) param.get("DrawOrder");
            int[] order = new int[words.size()];
            for (int i = 0; i < order.length; i++)
                order[i] = drawCode(NFUtil.getString(words, i, null));
            drawOrder = (order.length == 0) ? DEFAULT_DRAW_ORDER : order;
            graphChanged = true;
        }
        if (param.changed("LineLabelsEnabled")) {
            lineLabelsEnabled = !"OFF".equalsIgnoreCase(
                    NFUtil.getString(param.get("LineLabelsEnabled"), "ON").replace('"', ' ').trim());
            graphChanged = true;
        }
        modalBarValueLabels();
        // The value label styles are applied again on every load, so they are cleared every time.
        for (int i = 0; !lineLabelsEnabled && i < dataSeries.size(); i++) {
            NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
            if (ds.type == LINE_SERIES)
                ds.valueLabelStyle = JValueLabel.NONE;
        }
    }

    /**
     * A BarValueLabel whose mode (field 0) is not OFF shows the bar values at the TOP when
     * BarValueLabelStyle gives no style: the pro combo chart sends the modal label only.
     */
    private void modalBarValueLabels() throws Exception {
        Vector label = (Vector) param.get("BarValueLabel");
        Vector styles = (Vector) param.get("BarValueLabelStyle");
        if (label == null || label.size() == 0 || styles.size() > 0
                || "OFF".equalsIgnoreCase(String.valueOf(label.elementAt(0)).replace('"', ' ').trim()))
            return;
        for (int i = 0; i < dataSeries.size(); i++) {
            NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
            if (ds.type == BAR_SERIES)
                ds.valueLabelStyle = JValueLabel.TOP;
        }
    }

    // The group code of a DrawOrder word; -1 for an unknown word.
    private static int drawCode(String word) {
        for (int i = 0; word != null && i < DRAW_WORDS.length; i++)
            if (DRAW_WORDS[i].equalsIgnoreCase(word.trim()))
                return i;
        return -1;
    }

    /** Line series take the axis roles of the bars: transposed in a horizontal layout. */
    protected void loadDataSetParams(NFDataSeries ds, int type, Object tuple) {
        super.loadDataSetParams(ds, type, tuple);
        if (ds.type == LINE_SERIES && barLayout == 2 && !ds.XAxis.isVertical() && ds.YAxis.isVertical()) {
            NFAxis x = ds.XAxis;
            ds.XAxis = ds.YAxis;
            ds.YAxis = x;
        }
    }

    /**
     * JBarchart swaps the axes it is given in a horizontal layout, as bars pass (category, value);
     * the line helpers pass (horizontal, vertical) already, so those are swapped back first.
     */
    protected Graphics createClippedGraphics(Graphics g, NFAxis a, NFAxis b) {
        if (barLayout == 2 && !a.isVertical())
            return super.createClippedGraphics(g, b, a);
        return super.createClippedGraphics(g, a, b);
    }

    /**
     * The category axis spans the bars and the x values of the lines on it; without bars it is
     * autoscaled over the line x values.
     */
    public void setDefaultAxis(NFAxis axis) {
        if (axis != XValuesAxis || !axis.autoscale) {
            super.setDefaultAxis(axis);
            return;
        }
        double[] bars = { Double.MAX_VALUE, -Double.MAX_VALUE };
        double[] lines = { Double.MAX_VALUE, -Double.MAX_VALUE };
        for (int i = 0; i < dataSeries.size(); i++) {
            NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
            if (ds.XAxis != axis || ds.dataset == null)
                continue;
            if (ds.type != BAR_SERIES)
                lines = getMinMax(ds, axis, lines);
            else if (ds.dataset.size() > 0) {
                bars[0] = -0.5;
                bars[1] = Math.max(bars[1], ds.dataset.size() - 0.5);
            }
        }
        if (bars[1] != -Double.MAX_VALUE)
            axis.setMinMax(Math.min(bars[0], lines[0] - 0.5), Math.max(bars[1], lines[1] + 0.5));
        else if (lines[1] != -Double.MAX_VALUE)
            axis.autoscale(lines[0], lines[1]);
        else
            axis.autoscale(0, 0);
        layoutChanged = true;
    }

    /** Paints the groups in DrawOrder, then the groups it does not list. */
    protected void drawData(Graphics g) {
        if (dataSeries.size() < 1)
            return;
        boolean[] done = new boolean[DRAW_WORDS.length];
        for (int i = 0; i < drawOrder.length; i++)
            drawGroup(g, drawOrder[i], done);
        for (int i = 0; i < DEFAULT_DRAW_ORDER.length; i++)
            drawGroup(g, DEFAULT_DRAW_ORDER[i], done);
    }

    // STOCK has no series in this chart, so it draws nothing.
    private void drawGroup(Graphics g, int group, boolean[] done) {
        if (group < 0 || done[group])
            return;
        done[group] = true;
        if (group == DRAWBAR)
            drawBars(g);
        else if (group == DRAWLINE)
            JXYChart.drawLines(this, g, LINE_SERIES, false, true);
        else if (group == DRAWFILL)
            JXYChart.drawLines(this, g, LINE_SERIES, true, false);
    }

    public void clean() {
        super.clean();
        drawOrder = DEFAULT_DRAW_ORDER;
        lineLabelsEnabled = true;
        defaultsPending = true;
    }
}
