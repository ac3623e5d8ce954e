package branorel.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import branorel.util.NFDataPoint;
import branorel.util.NFDataSet;
import branorel.util.NFParam;
import branorel.util.NFParamDef;
import branorel.util.NFParamImage;
import branorel.util.NFUtil;

/**
 * JDataChart handles the common features of numbers based charts: the four side axes (plus the
 * slant axis of 3D charts), their CDL parameters, the data series and their loaders, min/max and
 * autoscaling, grids, 3D depth, clipping, active and value labels, and mouse zoom.
 *
 * Series are told apart by NFDataSeries.type; the subclass defines its own series parameters and
 * loads them with the generic helpers here.
 */
public abstract class JDataChart extends JGraph {
  /** Series type codes (1 bar and 7 contour are used by JBarchart and JContourChart). */
  public static final int BAR_SERIES = 1, LINE_SERIES = 2, STOCK_SERIES = 3, BOX_SERIES = 4,
      STRIP_SERIES = 5, CONTOUR_SERIES = 7;

  /** Zoom actions of MouseMetaDown, MouseShiftDown and MouseControlDown. */
  public static final int NOZOOM = 0, ZOOMIN = 1, ZOOMOUT = 2;

  /** Side prefixes of the axis parameters, in the order of axesVectors. */
  protected static final String[] SIDES = { "Bottom", "Top", "Left", "Right" };

  /** Axes per side: the main axis (e.g. "Left") and the further ones "Left2" ... named in CDL. */
  public static final int MAX_SIDE_AXES = 4;

  /** Template line copied by the series loaders; never changed itself. */
  public static final NFLine defaultLineStyle = new NFLine(null);

  /** 3D depth used when Bar3DDepth has no value: -1 = automatic. */
  public int DEPTH_3D_DEFAULT = -1;

  /** All series of the chart, in load order. */
  protected Vector dataSeries = new Vector();
  protected int MaxDataSets = 50;
  protected int MaxPoints = 20;

  protected NFAxis bottomAxis = new NFAxis(NFAxis.BOTTOM), topAxis = new NFAxis(NFAxis.TOP),
      leftAxis = new NFAxis(NFAxis.LEFT), rightAxis = new NFAxis(NFAxis.RIGHT),
      rightSlantAxis = new NFAxis(NFAxis.SLANT);
  /** The category (X) axis and value (Y) axis; they swap with a horizontal layout. */
  protected NFAxis XValuesAxis = bottomAxis, YValuesAxis = leftAxis;
  /** Axes per side: [0] bottom, [1] top (X axes), [2] left, [3] right (Y axes); element 0 is the main one. */
  protected Vector[] axesVectors = new Vector[4];

  /** Configured depth: -1 automatic, 0 flat, >0 pixels. */
  protected int depth3D = DEPTH_3D_DEFAULT;
  /** Effective depth in pixels, from the last get3DDepth(true). */
  protected int defaultDepth = 0;
  /** Set when axis geometry must be recomputed before the next draw. */
  protected boolean layoutChanged = true;

  protected NFGraphSymbol defaultLineSymbol = new NFGraphSymbol();
  /** Style of point value labels; null means the dwell label. */
  protected NFLabel lineValueLabel;

  private Hashtable colorTables = new Hashtable();
  private Hashtable fills = new Hashtable();
  private Hashtable dataPrefixes = new Hashtable();
  private Hashtable segmentLabels = new Hashtable();
  private Vector grids = new Vector();
  private boolean walls3D;
  private Rectangle plotRect, lastRect;

  // zoom state
  private int[] zoomActions = { ZOOMIN, ZOOMIN, ZOOMIN };
  private boolean zoomDisabled;
  private Hashtable zoomSaved;
  private Point dragStart, dragEnd;

  {
    for (int i = 0; i < 4; i++)
      axesVectors[i] = new Vector();
    axesVectors[0].addElement(bottomAxis);
    axesVectors[1].addElement(topAxis);
    axesVectors[2].addElement(leftAxis);
    axesVectors[3].addElement(rightAxis);
    for (int i = 0; i < 4; i++)
      for (int j = 1; j < MAX_SIDE_AXES; j++)
        axesVectors[i].addElement(new NFAxis(((NFAxis)axesVectors[i].elementAt(0)).getSide()));
    rightSlantAxis.visible = true;
    rightSlantAxis.showAxisAndLine(false, false);
    MouseAdapter zoom = new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        zoomPress(e);
      }

      public void mouseDragged(MouseEvent e) {
        if (dragStart != null) {
          dragEnd = e.getPoint();
          repaint();
        }
      }

      public void mouseReleased(MouseEvent e) {
        zoomRelease(e);
      }
    };
    addMouseListener(zoom);
    addMouseMotionListener(zoom);
  }

  ////////////////////
  // Life cycle

  protected void initChart() {
    XValuesAxis = bottomAxis;
    YValuesAxis = leftAxis;
    depth3D = DEPTH_3D_DEFAULT;
    defaultDepth = 0;
    for (int i = 0; i < 4; i++)
      for (int j = 0; j < axesVectors[i].size(); j++)
        ((NFAxis)axesVectors[i].elementAt(j)).autoscale = true;
    rightSlantAxis.showAxisAndLine(false, false);
    defaultLineSymbol.type = NFGraphSymbol.NONE;
    layoutChanged = true;
  }

  protected void defineParams() {
    if (param != null)
      return;
    super.defineParams();
    MaxDataSets = NFUtil.getNumber(getRuntimeProperties().getProperty("MaxDataSets"), MaxDataSets);

    Hashtable formats = new Hashtable();
    String[] fn = { "NONE", "INTEGER", "FLOAT", "DATE", "SIMPLEDATE", "DECIMAL" };
    for (int i = 0; i < fn.length; i++)
      formats.put(fn[i], Integer.valueOf(i));
    for (int i = 0; i < SIDES.length * MAX_SIDE_AXES; i++) {
      String s = axisName(i / MAX_SIDE_AXES, i % MAX_SIDE_AXES);
      Vector v = new Vector();
      v.addElement(param.defineDate(s + "ScaleMin"));
      v.addElement(param.defineDate(s + "ScaleMax"));
      v.addElement(param.defineString(s + "ScaleStep"));
      param.defineTuple(s + "Scale", v);
      param.defineLabel(s + "Tics");
      v = new Vector();
      v.addElement(param.defineSymbol(s + "FormatType", formats, Integer.valueOf(0)));
      v.addElement(param.defineString(s + "FormatStr"));
      v.addElement(param.defineDate(s + "FormatTimeBase"));
      v.addElement(param.defineString(s + "FormatTimeUnit"));
      param.defineTuple(s + "Format", v);
      v = new Vector();
      v.addElement(param.defineString(s + "TicLayoutMode"));
      v.addElement(param.defineNumber(s + "TicLayoutLabels"));
      v.addElement(param.defineNumber(s + "TicLayoutTics"));
      param.defineTuple(s + "TicLayout", v);
      param.defineLabel(s + "AxisTitle");
      param.defineVector(s + "Labels", param.defineString(s + "Label"));
    }

    Hashtable layouts = new Hashtable();
    layouts.put("TILE", Integer.valueOf(0));
    layouts.put("SIZE", Integer.valueOf(1));
    layouts.put("CENTER", Integer.valueOf(4));
    Vector v = new Vector();
    v.addElement(param.defineColor("GridLineColor", null));
    v.addElement(param.defineColor("GridFillColor", null));
    v.addElement(param.defineColor("GridBorderColor", null));
    v.addElement(param.defineImage("GridImage", null));
    v.addElement(param.defineSymbol("GridImageLayout", layouts, Integer.valueOf(0)));
    param.defineVector("Grid", param.defineTuple("GridTuple", v));
    Hashtable gridLayouts = new Hashtable();
    String[] gl = { "NONE", "VERTICAL", "HORIZONTAL", "BOTH" };
    for (int i = 0; i < gl.length; i++)
      gridLayouts.put(gl[i], Integer.valueOf(i));
    Hashtable styles = new Hashtable(param.getLineStyleTable());
    styles.put("BAR", Integer.valueOf(9));
    v = new Vector();
    v.addElement(param.defineSymbol("GridLineLayout", gridLayouts, Integer.valueOf(3)));
    v.addElement(param.defineSymbol("GridLineStyle", styles, Integer.valueOf(1)));
    v.addElement(param.defineNumber("GridLineWidth", Integer.valueOf(1)));
    param.defineVector("GridLine", param.defineTuple("GridLineTuple", v));
    defineDataAxisParams(param, "GridAxis");

    for (int i = 0; i < MaxDataSets; i++)
      param.defineActiveLabel("ActiveLabels" + (i + 1));
    if (param.getParamDef("ActiveLabelsEnabled") == null)
      param.defineString("ActiveLabelsEnabled", "ON");

    Hashtable zoom = new Hashtable();
    zoom.put("NOZOOM", Integer.valueOf(NOZOOM));
    zoom.put("ZOOMIN", Integer.valueOf(ZOOMIN));
    zoom.put("ZOOMOUT", Integer.valueOf(ZOOMOUT));
    param.defineSymbol("MouseMetaDown", zoom, Integer.valueOf(ZOOMIN));
    param.defineSymbol("MouseShiftDown", zoom, Integer.valueOf(ZOOMIN));
    param.defineSymbol("MouseControlDown", zoom, Integer.valueOf(ZOOMIN));
    param.defineString("DisableZoom", "OFF");
  }

  protected synchronized void loadParams() throws Exception {
    boolean hadLegend = (legend != null);
    super.loadParams();
    if (legend != null && !hadLegend) {
      legend.clearDataSets();
      for (int i = 0; i < dataSeries.size(); i++)
        legend.addDataSet((NFDataSeries)dataSeries.elementAt(i));
    }
    for (int i = 0; i < 4; i++)
      for (int j = 0; j < axesVectors[i].size(); j++)
        loadAxisParams(axisName(i, j), (NFAxis)axesVectors[i].elementAt(j));
    loadGridParams();
    String[] zp = { "MouseMetaDown", "MouseShiftDown", "MouseControlDown" };
    for (int i = 0; i < zp.length; i++)
      if (param.changed(zp[i]))
        zoomActions[i] = NFUtil.getNumber(param.get(zp[i]), ZOOMIN);
    if (param.changed("DisableZoom"))
      zoomDisabled = NFUtil.getString(param.get("DisableZoom"), "OFF").replace('"', ' ').trim()
          .equalsIgnoreCase("ON");
  }

  /** The CDL prefix of axis j of side i: "Bottom", "Bottom2", ... */
  protected static String axisName(int side, int j) {
    return SIDES[side] + (j == 0 ? "" : String.valueOf(j + 1));
  }

  /** Loads the Scale, Tics, Format, TicLayout, AxisTitle and Labels parameters of axis s ("Left2"). */
  protected void loadAxisParams(String s, NFAxis axis) throws Exception {
    boolean changed = false;
    if (param.changed(s + "Tics")) {
      axis.loadAxisTics((Vector)param.get(s + "Tics"));
      changed = true;
    }
    if (param.changed(s + "Format")) {
      axis.loadAxisFormat((Vector)param.get(s + "Format"));
      changed = true;
    }
    if (param.changed(s + "TicLayout")) {
      axis.loadTicLayout((Vector)param.get(s + "TicLayout"));
      changed = true;
    }
    if (param.changed(s + "AxisTitle")) {
      axis.loadAxisTitle((Vector)param.get(s + "AxisTitle"));
      changed = true;
    }
    if (param.changed(s + "Labels")) {
      loadAxisLabels(s, axis, (Vector)param.get(s + "Labels"));
      changed = true;
    }
    if (param.changed(s + "Scale")) {
      loadAxisScale(s, axis, (Vector)param.get(s + "Scale"));
      changed = true;
    }
    if (changed)
      layoutChanged = graphChanged = true;
  }

  /** Applies the value of side+"Labels": the tic labels of the axis. */
  protected void loadAxisLabels(String side, NFAxis axis, Vector v) {
    axis.setTicLabels(v, side + "Labels");
  }

  /** Applies the value of side+"Scale", (min, max, step), then autoscales the axis. */
  protected void loadAxisScale(String side, NFAxis axis, Vector v) {
    axis.loadAxisScale(NFUtil.getObject(v, 0, null), NFUtil.getObject(v, 1, null),
        NFUtil.getObject(v, 2, null));
    setDefaultAxis(axis);
  }

  public void clean() {
    super.clean();
    for (int i = 0; i < dataSeries.size(); i++)
      if (dwell != null)
        dwell.removeLabel(((NFDataSeries)dataSeries.elementAt(i)).activeLabels);
    dataSeries.removeAllElements();
    colorTables.clear();
    fills.clear();
    segmentLabels.clear();
    grids.removeAllElements();
    for (int i = 0; i < 4; i++)
      for (int j = 0; j < axesVectors[i].size(); j++)
        ((NFAxis)axesVectors[i].elementAt(j)).clean();
    rightSlantAxis.clean();
    rightSlantAxis.showAxisAndLine(false, false);
    lineValueLabel = null;
    depth3D = DEPTH_3D_DEFAULT;
    defaultDepth = 0;
    zoomSaved = null;
    zoomActions = new int[] { ZOOMIN, ZOOMIN, ZOOMIN };
    zoomDisabled = false;
    layoutChanged = true;
  }

  public void reset() {
    setDefaultAxes();
    setDefaultGrid();
  }

  public void setScale(double s) {
    super.setScale(s);
    for (int i = 0; i < 4; i++)
      for (int j = 0; j < axesVectors[i].size(); j++)
        ((NFAxis)axesVectors[i].elementAt(j)).setScale(scale);
    rightSlantAxis.setScale(scale);
    if (lineValueLabel != null)
      lineValueLabel.setScale(scale);
    for (int i = 0; i < dataSeries.size(); i++) {
      NFDataSeries ds = (NFDataSeries)dataSeries.elementAt(i);
      if (ds.line != null)
        ds.line.setScale(scale);
      if (ds.sym != null)
        ds.sym.setScale(scale);
    }
    layoutChanged = true;
  }

  protected void loadNumberFormat(Vector nfv) {
    super.loadNumberFormat(nfv);
    for (int i = 0; i < 4; i++)
      for (int j = 0; j < axesVectors[i].size(); j++)
        ((NFAxis)axesVectors[i].elementAt(j)).setNumberFormat(getGroupSize(), getGroupSymbol(),
            getDecimalSymbol());
    rightSlantAxis.setNumberFormat(getGroupSize(), getGroupSymbol(), getDecimalSymbol());
    layoutChanged = true;
  }

  ////////////////////
  // Drawing

  /** Draws the series. */
  protected abstract void drawData(Graphics g);

  /** A cheaper drawData for fast redraws. */
  protected void drawDataLite(Graphics g) {
    drawData(g);
  }

  protected void drawGraph(Graphics g, Rectangle innerRect) {
    if (layoutChanged || !innerRect.equals(lastRect) || plotRect == null)
      layoutAxes(g, innerRect);
    if (plotRect == null || plotRect.width <= 0 || plotRect.height <= 0) {
      fireGraphTooSmall(new Dimension(plotRect == null ? 0 : plotRect.width,
          plotRect == null ? 0 : plotRect.height));
      return;
    }
    int d = get3DDepth();
    drawGrids(g, d);
    for (int i = 0; i < 4; i++)
      for (int j = 0; j < axesVectors[i].size(); j++)
        ((NFAxis)axesVectors[i].elementAt(j)).draw(g);
    rightSlantAxis.draw(g);
    // The data labels lose the areas of the last paint, so only what drawData draws is active.
    for (int i = 0; i < dataSeries.size(); i++) {
      NFDataSeries ds = (NFDataSeries)dataSeries.elementAt(i);
      clearBounds(ds.activeLabels);
      Vector[] segs = (Vector[])segmentLabels.get(ds);
      for (int j = 0; segs != null && j < segs.length; j++)
        clearBounds(segs[j]);
    }
    drawData(g);
    if (notesets != null && notesets.size() > 0)
      NFNoteSet.drawAllNoteSets(notesets, g, axesVectors);
    if (legend != null && legend.enabled() && legend.isInside()) {
      Graphics lg = g.create();
      lg.clipRect(innerRect.x, innerRect.y, innerRect.width, innerRect.height);
      legend.draw(a, lg, innerRect, 10, colorTable);
      lg.dispose();
    }
    if (dragStart != null && dragEnd != null) {
      g.setColor(Color.gray);
      g.drawRect(Math.min(dragStart.x, dragEnd.x), Math.min(dragStart.y, dragEnd.y),
          Math.abs(dragEnd.x - dragStart.x), Math.abs(dragEnd.y - dragStart.y));
    }
  }

  private static void clearBounds(Vector labels) {
    for (int i = 0; labels != null && i < labels.size(); i++)
      ((NFActiveLabel)labels.elementAt(i)).setBounds(0, 0, 0, 0);
  }

  /** The plot rectangle (front plane) of the last layout, or null. */
  public Rectangle getPlotRect() {
    return (plotRect == null) ? null : new Rectangle(plotRect);
  }

  /**
   * Places the axes in innerRect: room for tic labels and titles on each side and for the 3D
   * depth at the right and top; then the slant axis and the grids.
   */
  protected void layoutAxes(Graphics g, Rectangle r) {
    lastRect = new Rectangle(r);
    for (int i = 0; i < 4; i++)
      for (int j = 0; j < axesVectors[i].size(); j++) {
        NFAxis a = (NFAxis)axesVectors[i].elementAt(j);
        a.visible = (j == 0 && (i == 0 || i == 2)) || a.isShownByParam() || isUsed(a);
      }
    int d = Math.max(0, defaultDepth);
    placeAxes(g, r, d);
    for (int pass = 0; pass < 3; pass++) {
      int nd = get3DDepth(true);
      if (nd == d)
        break;
      placeAxes(g, r, d = nd);
    }
    setRightSlantAxis();
    setDefaultGrid();
    layoutChanged = false;
  }

  private boolean isUsed(NFAxis a) {
    for (int i = 0; i < dataSeries.size(); i++) {
      NFDataSeries ds = (NFDataSeries)dataSeries.elementAt(i);
      if (ds.XAxis == a || ds.YAxis == a)
        return true;
    }
    return false;
  }

  // room for the axes of a side, which stand one outside the other
  private int sideExtent(Graphics g, int side) {
    int e = 0;
    for (int j = 0; j < axesVectors[side].size(); j++)
      e += ((NFAxis)axesVectors[side].elementAt(j)).getExtent(g);
    return e;
  }

  private void placeAxes(Graphics g, Rectangle r, int d) {
    int pad = (int)Math.round(8 * scale);
    int b = sideExtent(g, 0), t = sideExtent(g, 1), l = sideExtent(g, 2), rt = sideExtent(g, 3);
    // half a label may stick out at the ends of the horizontal axes
    int over = Math.max(bottomAxis.getLabelSize(g).width, topAxis.getLabelSize(g).width) / 2;
    int vover = Math.max(leftAxis.getLabelSize(g).height, rightAxis.getLabelSize(g).height) / 2;
    if (rightSlantAxis.showAxis && d > 0)
      rt = Math.max(rt, rightSlantAxis.getLabelSize(g).width + 8);
    int L = r.x + Math.max(l, over) + pad, R = r.x + r.width - Math.max(rt, over) - pad - d;
    int T = r.y + Math.max(t, vover) + pad + d, B = r.y + r.height - Math.max(b, vover) - pad;
    int W = R - L, H = B - T;
    plotRect = new Rectangle(L, T, W, H);
    int[] off = new int[4];
    for (int i = 0; i < 4; i++)
      for (int j = 0; j < axesVectors[i].size(); j++) {
        NFAxis a = (NFAxis)axesVectors[i].elementAt(j);
        if (i == 0)
          a.setAxis(L, B + off[i], W, 0);
        else if (i == 1)
          a.setAxis(L, T - off[i], W, 0);
        else if (i == 2)
          a.setAxis(L - off[i], B, 0, -H);
        else
          a.setAxis(R + off[i], B, 0, -H);
        off[i] += a.getExtent(g);
      }
  }

  /** Places the slant (depth) axis from the right end of the bottom axis, hidden. */
  protected void setRightSlantAxis() {
    int d = get3DDepth();
    Point p = bottomAxis.mapValue(bottomAxis.getMax());
    if (p == null)
      return;
    rightSlantAxis.setAxis(bottomAxis.getMaxCoord(), p.y, d, -d);
    rightSlantAxis.showAxisAndLine(false, false);
  }

  /** Forgets the cached layout. The axis roles are kept. */
  protected void cleanLayoutParameters() {
    lastRect = null;
    plotRect = null;
    defaultDepth = 0;
    layoutChanged = true;
  }

  /**
   * After a subclass swapped XValuesAxis and YValuesAxis: clears tic labels, spacing and active
   * labels of the side axes and marks the loaded axis and grid parameters changed again.
   */
  protected void handleLayoutChange() {
    cleanLayoutParameters();
    zoomSaved = null;
    for (int i = 0; i < 4; i++)
      for (int j = 0; j < axesVectors[i].size(); j++) {
        NFAxis a = (NFAxis)axesVectors[i].elementAt(j);
        a.clearTicLabels();
        a.setSpacing(null);
        a.setActiveLabels(null);
      }
    String[] suffixes = { "Scale", "Tics", "Format", "TicLayout", "AxisTitle", "Labels" };
    for (int i = 0; i < SIDES.length * MAX_SIDE_AXES; i++)
      for (int j = 0; j < suffixes.length; j++)
        setChangedIfLoaded(axisName(i / MAX_SIDE_AXES, i % MAX_SIDE_AXES) + suffixes[j]);
    setChangedIfLoaded("Grid");
    setChangedIfLoaded("GridLine");
    setChangedIfLoaded("GridAxis");
    layoutChanged = graphChanged = true;
  }

  public int get3DDepth() {
    return get3DDepth(false);
  }

  /** The effective depth: 0 unless depth3D > 0, clamped to the value and category axis lengths. */
  protected int get3DDepth(boolean recalculate) {
    if (depth3D <= 0)
      return (defaultDepth = 0);
    if (!recalculate)
      return defaultDepth;
    int dep = depth3D;
    int ylen = YValuesAxis.getMaxCoord() - YValuesAxis.getMinCoord();
    int xlen = XValuesAxis.getMaxCoord() - XValuesAxis.getMinCoord();
    if (dep > ylen / 2)
      dep = ylen / 2;
    if (dep > xlen / 3)
      dep = xlen / 3;
    return (defaultDepth = Math.max(0, dep));
  }

  /** g clipped to the plot area of (horizontal axis, vertical axis), with the 3D faces. */
  protected Graphics createClippedGraphics(Graphics g, NFAxis hAxis, NFAxis vAxis) {
    int d = get3DDepth();
    Graphics c = g.create();
    int x = hAxis.getMinCoord(), y = vAxis.getMinCoord() - d;
    c.clipRect(x, y, hAxis.getMaxCoord() + d - x + 1, vAxis.getMaxCoord() - y + 1);
    return c;
  }

  /** True when (x, y) is NaN or outside the ranges, so the caller skips it. */
  protected boolean clipPoint(double x, double y, double minx, double maxx, double miny, double maxy) {
    return Double.isNaN(x) || Double.isNaN(y) || x < Math.min(minx, maxx) || x > Math.max(minx, maxx)
        || y < Math.min(miny, maxy) || y > Math.max(miny, maxy);
  }

  ////////////////////
  // Series

  /** Defines name as a vector of axis-map tuples (xAxisName, yAxisName), one per series. */
  protected void defineDataAxisParams(NFParam param, String name) {
    Vector v = new Vector();
    v.addElement(param.defineString(name + "X"));
    v.addElement(param.defineString(name + "Y"));
    param.defineVector(name, param.defineTuple(name + "Tuple", v));
  }

  /** The axis named by an axis map field such as BOTTOM, TOP2 or LEFT; def when unknown. */
  protected NFAxis resolveAxis(Object name, boolean x, NFAxis def) {
    if (name == null)
      return def;
    String s = name.toString().replace('"', ' ').trim().toUpperCase();
    String[] sides = x ? new String[] { "BOTTOM", "TOP" } : new String[] { "LEFT", "RIGHT" };
    for (int i = 0; i < 2; i++)
      if (s.startsWith(sides[i])) {
        Vector v = axesVectors[(x ? 0 : 2) + i];
        int n = NFUtil.getNumber(s.substring(sides[i].length()), 1);
        return (NFAxis)v.elementAt((n >= 2 && n <= v.size()) ? n - 1 : 0);
      }
    return def;
  }

  /**
   * Rebuilds the series of type from the sets parameter when it or the axis map changed; keeps
   * existing series objects in order. Returns true when the series were (re)built.
   */
  protected boolean loadDataSetParams(NFParam param, int type, String setsName, String axisName,
      NFAxis defX, NFAxis defY) throws Exception {
    if (!param.changed(setsName) && !param.changed(axisName))
      return false;
    Vector sets = (Vector)param.get(setsName);
    Vector maps = (Vector)param.get(axisName);
    Vector old = seriesOfType(type);
    int n = (sets == null) ? 0 : Math.min(sets.size(), MaxDataSets);
    for (int k = n; k < old.size(); k++) {
      NFDataSeries ds = (NFDataSeries)old.elementAt(k);
      if (dwell != null)
        dwell.removeLabel(ds.activeLabels);
      if (legend != null)
        legend.removeDataSet(ds);
      dataSeries.removeElement(ds);
      segmentLabels.remove(ds);
    }
    for (int k = 0; k < n; k++) {
      NFDataSeries ds;
      if (k < old.size())
        ds = (NFDataSeries)old.elementAt(k);
      else {
        ds = new NFDataSeries();
        dataSeries.addElement(ds);
      }
      ds.type = type;
      Vector m = (Vector)NFUtil.getObject(maps, k, null);
      ds.XAxis = resolveAxis(NFUtil.getObject(m, 0, null), true, defX);
      ds.YAxis = resolveAxis(NFUtil.getObject(m, 1, null), false, defY);
      if (legend != null) {
        legend.removeDataSet(ds);
        legend.addDataSet(ds);
      }
      // an empty tuple "()" gives (null, null): no name, default colour
      Vector t = (sets.elementAt(k) instanceof Vector) ? new Vector((Vector)sets.elementAt(k)) : new Vector();
      if (t.size() < 2)
        t.setSize(2);
      loadDataSetParams(ds, type, t);
    }
    graphChanged = layoutChanged = true;
    return true;
  }

  /** Base loading of one set tuple (name, color): for types no subclass handles. */
  protected void loadDataSetParams(NFDataSeries ds, int type, Object tuple) {
    Vector v = (Vector)tuple;
    if (ds.dataset == null)
      ds.dataset = new NFDataSet();
    else
      ds.dataset.clear();
    ds.name = NFUtil.getString(v, 0, null);
    ds.c = NFUtil.getColor(v, 1, null);
    if (ds.c == null)
      ds.c = defaultColor(getDataSeriesIndex(ds));
  }

  protected boolean[] loadDataSets(NFParam param, int type, String prefix, boolean setsChanged)
      throws Exception {
    return loadDataSets(param, type, prefix, setsChanged, false);
  }

  /**
   * Reloads the data of each series of type whose set parameter prefix+N (or, with perPoint, one
   * of its per-point parameters) changed. Entry i of the result is true when dataSeries[i] was
   * reloaded.
   */
  protected boolean[] loadDataSets(NFParam param, int type, String prefix, boolean setsChanged,
      boolean perPoint) throws Exception {
    dataPrefixes.put(Integer.valueOf(type), prefix);
    boolean[] changed = new boolean[Math.max(dataSeries.size(), 1)];
    int k = -1;
    for (int i = 0; i < dataSeries.size(); i++) {
      NFDataSeries ds = (NFDataSeries)dataSeries.elementAt(i);
      if (ds.type != type)
        continue;
      k++;
      boolean reload = setsChanged || param.changed(prefix + (k + 1));
      for (int j = 0; perPoint && !reload && j < MaxPoints; j++)
        reload = param.changed(getPerPointName(prefix, k, j));
      if (!reload)
        continue;
      if (ds.dataset == null)
        ds.dataset = new NFDataSet();
      else
        ds.dataset.clear();
      Vector v = (Vector)getParam(prefix + (k + 1));
      for (int e = 0; v != null && e < v.size(); e++)
        if (v.elementAt(e) != null)
          loadDataItem(ds, type, v.elementAt(e));
      for (int j = 0; perPoint && j < MaxPoints; j++) {
        Vector pv = (Vector)getParam(getPerPointName(prefix, k, j));
        if (pv != null && pv.size() > 0)
          loadDataItem(ds, type, j, pv);
      }
      changed[i] = true;
      graphChanged = true;
    }
    return changed;
  }

  /** The value of a parameter, or null when it is not defined. */
  protected Object getParam(String name) {
    try {
      return (param.getParamDef(name) == null) ? null : param.get(name);
    }
    catch (Exception e) {
      return null;
    }
  }

  /** Base loading of one data item: a Number, or a tuple (x, y[, z]) converted by the series axes. */
  protected void loadDataItem(NFDataSeries ds, int type, Object item) {
    if (item instanceof Number)
      ds.dataset.addPoint(((Number)item).doubleValue());
    else if (item instanceof Vector) {
      Vector t = (Vector)item;
      double x = ds.XAxis.getValue(NFUtil.getObject(t, 0, null));
      double y = ds.YAxis.getValue(NFUtil.getObject(t, 1, null));
      if (t.size() > 2)
        ds.dataset.addPoint(x, y, ds.XAxis.getValue(NFUtil.getObject(t, 2, null)));
      else
        ds.dataset.addPoint(x, y);
    }
  }

  /** Element i of the vector item is dimension dim of point i; missing points are padded. */
  protected void loadDataItem(NFDataSeries ds, int type, int dim, Object item) {
    Vector v = (Vector)item;
    for (int i = 0; i < Math.max(ds.dataset.size(), v.size()); i++) {
      while (i >= ds.dataset.size())
        ds.dataset.addNull();
      ds.dataset.getPoint(i).setValue(dim, NFUtil.getNumber(v, i, Double.NaN), true);
    }
  }

  /** Name of the per-point parameter of set i (0-based) and point or segment j, e.g. DataSet1_2. */
  protected static String getPerPointName(String prefix, int dataSetIndex, int pointIndex) {
    return prefix + (dataSetIndex + 1) + "_" + (pointIndex + 1);
  }

  private Vector seriesOfType(int type) {
    Vector v = new Vector();
    for (int i = 0; i < dataSeries.size(); i++)
      if (((NFDataSeries)dataSeries.elementAt(i)).type == type)
        v.addElement(dataSeries.elementAt(i));
    return v;
  }

  protected int getDataSetCount(int type) {
    return seriesOfType(type).size();
  }

  /** The 1-based n-th series of type, or null. */
  protected NFDataSeries getDataSeries(int n, int type) {
    Vector v = seriesOfType(type);
    return (n >= 1 && n <= v.size()) ? (NFDataSeries)v.elementAt(n - 1) : null;
  }

  /** 0-based index of ds among the series of its type, or -1. */
  protected int getDataSeriesIndex(NFDataSeries ds) {
    return (ds == null) ? -1 : seriesOfType(ds.type).indexOf(ds);
  }

  /** The largest number of dimensions of a point of ds. */
  protected int getDataSetDimensions(NFDataSeries ds) {
    int n = 0;
    for (int i = 0; ds != null && ds.dataset != null && i < ds.dataset.size(); i++) {
      NFDataPoint p = ds.dataset.getPoint(i);
      if (p != null)
        n = Math.max(n, p.getDimensions());
    }
    return n;
  }

  /** The largest point count of the series on axis (as X axis), or of all series when axis is null. */
  protected int getMaxBars(NFAxis axis) {
    int n = 0;
    for (int i = 0; i < dataSeries.size(); i++) {
      NFDataSeries ds = (NFDataSeries)dataSeries.elementAt(i);
      if ((axis == null || ds.XAxis == axis) && ds.dataset != null)
        n = Math.max(n, ds.dataset.size());
    }
    return n;
  }

  ////////////////////
  // Ranges

  /** {min, max} of the data on axis; {MAX_VALUE, -MAX_VALUE} when there is none. */
  protected double[] getMinMax(NFAxis axis) {
    double[] mm = { Double.MAX_VALUE, -Double.MAX_VALUE };
    for (int i = 0; i < dataSeries.size(); i++) {
      NFDataSeries ds = (NFDataSeries)dataSeries.elementAt(i);
      if ((ds.XAxis == axis || ds.YAxis == axis) && ds.dataset != null)
        mm = getMinMax(ds, axis, mm);
    }
    return mm;
  }

  /**
   * Widens minMax by ds on axis: points of 2 or more dimensions give dimension 0 to the X axis and
   * 1 to the Y axis; 1-dimensional points give the index range to X and the value to Y.
   */
  protected double[] getMinMax(NFDataSeries ds, NFAxis axis, double[] minMax) {
    if (ds.dataset == null)
      return minMax;
    for (int i = 0; i < ds.dataset.size(); i++) {
      NFDataPoint p = ds.dataset.getPoint(i);
      if (p == null || p.getDimensions() == 0)
        continue;
      double v;
      if (p.getDimensions() >= 2)
        v = p.getValue(ds.XAxis == axis ? 0 : 1);
      else
        v = (ds.XAxis == axis) ? i : p.getValue(0);
      if (Double.isNaN(v))
        continue;
      minMax[0] = Math.min(minMax[0], v);
      minMax[1] = Math.max(minMax[1], v);
    }
    return minMax;
  }

  /** Autoscales every side axis, then marks the layout changed. */
  public void setDefaultAxes() {
    for (int i = 0; i < 4; i++)
      for (int j = 0; j < axesVectors[i].size(); j++)
        setDefaultAxis((NFAxis)axesVectors[i].elementAt(j));
    layoutChanged = true;
  }

  /** Sets the range of an autoscaled axis from the data on it; value axes of bars include 0. */
  public void setDefaultAxis(NFAxis axis) {
    if (!axis.autoscale)
      return;
    double[] mm = getMinMax(axis);
    axis.includeZero = false;
    for (int i = 0; i < dataSeries.size(); i++) {
      NFDataSeries ds = (NFDataSeries)dataSeries.elementAt(i);
      axis.includeZero |= (ds.type == BAR_SERIES && ds.YAxis == axis);
    }
    if (mm[1] == -Double.MAX_VALUE)
      axis.autoscale(0, 0);
    else
      axis.autoscale(mm[0], mm[1]);
    layoutChanged = true;
  }

  /** Pixel point of the bar origin on valueAxis: 0, or the range end nearest to 0. */
  protected Point getBaseLine(NFAxis valueAxis) {
    double lo = Math.min(valueAxis.getMin(), valueAxis.getMax());
    double hi = Math.max(valueAxis.getMin(), valueAxis.getMax());
    return valueAxis.mapValue(lo > 0 ? lo : hi < 0 ? hi : 0);
  }

  ////////////////////
  // Grids

  private static class Grid {
    Color line = Color.gray, fill, border;
    Image image;
    int imageLayout, layout = 3, style = 1, width = 1;
    NFAxis x, y;
  }

  /** Rebuilds the grids from Grid, GridLine and GridAxis (index-aligned; the longest sets the count). */
  protected void loadGridParams() throws Exception {
    if (!param.changed("Grid") && !param.changed("GridLine") && !param.changed("GridAxis"))
      return;
    Vector g = (Vector)param.get("Grid"), l = (Vector)param.get("GridLine"),
        a = (Vector)param.get("GridAxis");
    grids.removeAllElements();
    int n = Math.max(g == null ? 0 : g.size(), Math.max(l == null ? 0 : l.size(), a == null ? 0 : a.size()));
    for (int i = 0; i < n; i++) {
      Grid gr = new Grid();
      Vector t = (Vector)NFUtil.getObject(g, i, null);
      if (t != null) {
        gr.line = NFUtil.getColor(t, 0, Color.gray);
        gr.fill = NFUtil.getColor(t, 1, null);
        gr.border = NFUtil.getColor(t, 2, null);
        Object im = NFUtil.getObject(t, 3, null);
        gr.image = (im instanceof NFParamImage) ? ((NFParamImage)im).im : null;
        gr.imageLayout = NFUtil.getNumber(t, 4, 0);
      }
      t = (Vector)NFUtil.getObject(l, i, null);
      gr.layout = NFUtil.getNumber(t, 0, 3);
      gr.style = NFUtil.getNumber(t, 1, 1);
      gr.width = NFUtil.getNumber(t, 2, 1);
      t = (Vector)NFUtil.getObject(a, i, null);
      gr.x = resolveAxis(NFUtil.getObject(t, 0, null), true, bottomAxis);
      gr.y = resolveAxis(NFUtil.getObject(t, 1, null), false, leftAxis);
      grids.addElement(gr);
    }
    graphChanged = true;
  }

  /** Brings the grids up to the current axes; with depth, adds the 3D walls. */
  protected void setDefaultGrid() {
    walls3D = false;
    if (get3DDepth() > 0)
      setDefault3DGrid();
  }

  /** With depth, the floor and the side wall are drawn besides the back wall. */
  protected void setDefault3DGrid() {
    walls3D = true;
  }

  // grids are drawn on the back plane (shifted by (+d,-d)); lines at the tic values of the axes
  private void drawGrids(Graphics g, int d) {
    Color old = g.getColor();
    for (int i = 0; i < grids.size(); i++) {
      Grid gr = (Grid)grids.elementAt(i);
      int x0 = gr.x.getMinCoord(), x1 = gr.x.getMaxCoord(), y0 = gr.y.getMinCoord(), y1 = gr.y.getMaxCoord();
      Rectangle r = new Rectangle(x0 + d, y0 - d, x1 - x0, y1 - y0);
      if (gr.fill != null) {
        g.setColor(gr.fill);
        g.fillRect(r.x, r.y, r.width, r.height);
        if (d > 0 && walls3D) {
          g.setColor(gr.fill.darker());
          g.fillPolygon(new int[] { x0, x0 + d, x1 + d, x1 }, new int[] { y1, y1 - d, y1 - d, y1 }, 4);
          g.fillPolygon(new int[] { x0, x0 + d, x0 + d, x0 }, new int[] { y1, y1 - d, y0 - d, y0 }, 4);
        }
      }
      if (gr.image != null)
        drawImage(g, gr.image, r, gr.imageLayout);
      NFLine line = new NFLine(gr.line);
      line.setStyle(gr.style == 9 ? NFLine.SOLID : gr.style);
      line.setThickness(gr.width);
      line.setScale(scale);
      g.setColor(gr.line);
      if (gr.layout == 1 || gr.layout == 3) {
        double[] t = gr.x.getTicValues();
        for (int k = 0; k < t.length; k++) {
          Point p = gr.x.mapValue(t[k]);
          line.draw(g, p.x + d, y0 - d, p.x + d, y1 - d);
          if (d > 0 && walls3D)
            line.draw(g, p.x, y1, p.x + d, y1 - d);
        }
      }
      if (gr.layout == 2 || gr.layout == 3) {
        double[] t = gr.y.getTicValues();
        for (int k = 0; k < t.length; k++) {
          Point p = gr.y.mapValue(t[k]);
          line.draw(g, x0 + d, p.y - d, x1 + d, p.y - d);
          if (d > 0 && walls3D)
            line.draw(g, x0, p.y, x0 + d, p.y - d);
        }
      }
      if (gr.border != null) {
        g.setColor(gr.border);
        g.drawRect(r.x, r.y, r.width, r.height);
      }
    }
    g.setColor(old);
  }

  private void drawImage(Graphics g, Image im, Rectangle r, int layout) {
    int w = im.getWidth(null), h = im.getHeight(null);
    if (w <= 0 || h <= 0)
      return;
    Graphics c = g.create();
    c.clipRect(r.x, r.y, r.width, r.height);
    if (layout == 1)
      c.drawImage(im, r.x, r.y, r.width, r.height, null);
    else if (layout == 4)
      c.drawImage(im, r.x + (r.width - w) / 2, r.y + (r.height - h) / 2, null);
    else
      for (int y = r.y; y < r.y + r.height; y += h)
        for (int x = r.x; x < r.x + r.width; x += w)
          c.drawImage(im, x, y, null);
    c.dispose();
  }

  ////////////////////
  // Colours, patterns, lines and symbols

  protected void loadColorTable(NFParam param, int type, String prefix) throws Exception {
    loadColorTable(param, type, prefix, false);
  }

  /** Stores the per-point colour tables prefix+N (and per segment with perPoint), keyed by index. */
  protected void loadColorTable(NFParam param, int type, String prefix, boolean perPoint)
      throws Exception {
    for (int k = 0; k < MaxDataSets; k++) {
      if (param.changed(prefix + (k + 1))) {
        colorTables.put(type + ":" + k, param.get(prefix + (k + 1)));
        graphChanged = true;
      }
      for (int j = 0; perPoint && j < MaxPoints; j++) {
        String n = getPerPointName(prefix, k, j);
        if (param.changed(n)) {
          colorTables.put(type + ":" + k + ":" + j, param.get(n));
          graphChanged = true;
        }
      }
    }
  }

  protected Color getOverrideColor(int type, int seriesIndex, int pointIndex) {
    return getOverrideColor(type, seriesIndex, pointIndex, -1);
  }

  /** The colour of a point from the colour table of its series (or segment), or null. */
  protected Color getOverrideColor(int type, int seriesIndex, int pointIndex, int segmentIndex) {
    Object t = colorTables.get(type + ":" + seriesIndex + (segmentIndex >= 0 ? ":" + segmentIndex : ""));
    return (t instanceof Vector) ? NFUtil.getColor((Vector)t, pointIndex, null) : null;
  }

  /** Gives series k of type the k-th fill pattern of prefix (loaded when it changed). */
  protected void loadPatternFill(NFParam param, int type, String prefix) throws Exception {
    loadPatternFill(param, dataSeries, type, prefix, false);
  }

  protected void loadPatternFill(NFParam param, Vector list, int type, String prefix, boolean force)
      throws Exception {
    if (param.changed(prefix) || force || !fills.containsKey(prefix)) {
      NFPatternFill[] f = NFPatternFill.loadPatternFillParam(param, prefix);
      fills.put(prefix, (f == null) ? new NFPatternFill[0] : f);
      if (param.changed(prefix))
        graphChanged = true;
    }
    NFPatternFill[] f = (NFPatternFill[])fills.get(prefix);
    int k = 0;
    for (int i = 0; i < list.size(); i++) {
      NFDataSeries ds = (NFDataSeries)list.elementAt(i);
      if (ds.type == type)
        ds.pattern = (k < f.length) ? f[k++] : null;
    }
  }

  /** Defines name as a vector of line tuples (style, width[, color][, fill][, spline]). */
  protected void defineLine(NFParam param, String name, boolean withColor, boolean withFill,
      boolean withSpline) {
    Vector v = new Vector();
    v.addElement(param.defineSymbol(name + "Type", param.getLineStyleTable(), null));
    v.addElement(param.defineNumber(name + "Width", null));
    if (withColor)
      v.addElement(param.defineColor(name + "Color", null));
    if (withFill)
      v.addElement(param.defineColor(name + "Fill", null));
    if (withSpline) {
      Hashtable sp = new Hashtable();
      sp.put("NORMAL", Integer.valueOf(0));
      sp.put("FIT", Integer.valueOf(1));
      sp.put("BOTH", Integer.valueOf(2));
      v.addElement(param.defineSymbol(name + "Spline", sp, null));
    }
    param.defineVector(name, param.defineTuple(name + "Tuple", v));
  }

  /** Applies tuple i of the line vector name to the i-th element of list with type. */
  protected void loadLine(NFParam param, Vector list, int type, String name, boolean withSpline)
      throws Exception {
    Vector lines = (Vector)param.get(name);
    NFParamDef def = param.getParamDef(name + "Color");
    int k = 0;
    for (int i = 0; i < list.size(); i++) {
      NFDataSeries ds = (NFDataSeries)list.elementAt(i);
      if (ds.type != type)
        continue;
      Vector t = (Vector)NFUtil.getObject(lines, k++, null);
      if (t == null || t.size() == 0)
        continue;
      if (ds.line == null) {
        ds.line = NFLine.createCopy(defaultLineStyle);
        ds.line.setScale(scale);
      }
      ds.line.setStyle(NFUtil.getNumber(t, 0, ds.line.getStyle()));
      ds.line.setThickness(NFUtil.getNumber(t, 1, ds.line.getThickness()));
      int f = 2;
      if (def != null) {
        Color c = NFUtil.getColor(t, f++, null);
        ds.line.setColor(c != null ? c : ds.c);
      }
      ds.fillColor = NFUtil.getColor(t, f, null);
    }
  }

  /** Defines name as a vector of symbol tuples (type, size, style, borderColor, borderWidth, image, color, shadowWidth). */
  protected void defineLineSymbol(NFParam param, String name) {
    Vector v = new Vector();
    v.addElement(param.defineSymbol(name + "Type", param.getSymbolTypeTable(), null));
    v.addElement(param.defineNumber(name + "Size", null));
    v.addElement(param.defineSymbol(name + "Style", param.getSymbolStyleTable(), null));
    v.addElement(param.defineColor(name + "BorderColor", null));
    v.addElement(param.defineNumber(name + "BorderWidth", null));
    v.addElement(param.defineImage(name + "Image", null));
    v.addElement(param.defineColor(name + "Color", null));
    v.addElement(param.defineNumber(name + "ShadowWidth", null));
    param.defineVector(name, param.defineTuple(name + "Tuple", v));
  }

  /** Gives series k of type the symbol of tuple k of name, or a copy of def when it has none. */
  protected void loadDataSeriesSymbol(NFParam param, String name, int type, NFGraphSymbol def)
      throws Exception {
    Vector syms = (Vector)param.get(name);
    int k = 0;
    for (int i = 0; i < dataSeries.size(); i++) {
      NFDataSeries ds = (NFDataSeries)dataSeries.elementAt(i);
      if (ds.type != type)
        continue;
      Vector v = (Vector)NFUtil.getObject(syms, k++, null);
      if (v == null || v.size() == 0) {
        if (ds.sym == null && def != null) {
          ds.sym = new NFGraphSymbol();
          ds.sym.type = def.type;
          ds.sym.size = def.size;
          ds.sym.style = def.style;
          ds.sym.setColor(def.getColor());
          ds.sym.setScale(scale);
        }
        continue;
      }
      if (ds.sym == null) {
        ds.sym = new NFGraphSymbol();
        ds.sym.setScale(scale);
      }
      ds.sym.type = NFUtil.getNumber(v, 0, ds.sym.type);
      ds.sym.size = NFUtil.getNumber(v, 1, ds.sym.size);
      ds.sym.style = NFUtil.getNumber(v, 2, ds.sym.style);
      ds.sym.setOutlineColor(NFUtil.getColor(v, 3, null));
      ds.sym.setOutlineWidth(NFUtil.getNumber(v, 4, 0));
      Object im = NFUtil.getObject(v, 5, null);
      ds.sym.setImage((im instanceof NFParamImage) ? ((NFParamImage)im).im : null);
      ds.sym.setColor(NFUtil.getColor(v, 6, null));
      ds.sym.setShadowWidth(NFUtil.getNumber(v, 7, 0));
    }
  }

  ////////////////////
  // Active labels and value labels

  protected void loadActiveLabels(NFParam param, int type, String prefix, boolean[] changedSets)
      throws Exception {
    loadActiveLabels(param, type, prefix, changedSets, false, false);
  }

  /**
   * Rebuilds the active labels (one per point; explicit ones from prefix+N, otherwise automatic)
   * of each series of type whose data or labels changed, or all with force.
   */
  protected void loadActiveLabels(NFParam param, int type, String prefix, boolean[] changedSets,
      boolean force, boolean perPoint) throws Exception {
    boolean enabled = NFUtil.getString(getParam("ActiveLabelsEnabled"), "ON").replace('"', ' ').trim()
        .equalsIgnoreCase("ON");
    force |= param.changed("ActiveLabelsEnabled");
    int k = -1;
    for (int i = 0; i < dataSeries.size(); i++) {
      NFDataSeries ds = (NFDataSeries)dataSeries.elementAt(i);
      if (ds.type != type)
        continue;
      k++;
      boolean act = force || (changedSets != null && i < changedSets.length && changedSets[i])
          || param.changed(prefix + (k + 1));
      for (int j = 0; perPoint && !act && j < MaxPoints; j++)
        act = param.changed(getPerPointName(prefix, k, j));
      if (!act)
        continue;
      if (dwell != null)
        dwell.removeLabel(ds.activeLabels);
      Vector[] segs = (Vector[])segmentLabels.remove(ds);
      for (int j = 0; segs != null && j < segs.length; j++)
        if (dwell != null)
          dwell.removeLabel(segs[j]);
      ds.activeLabels = new Vector();
      int n = (ds.dataset == null) ? 0 : ds.dataset.size();
      if (!enabled)
        continue;
      ds.activeLabels = makeLabels(param, prefix + (k + 1), n);
      if (perPoint) {
        segs = new Vector[getDataSetDimensions(ds)];
        for (int j = 0; j < segs.length; j++)
          segs[j] = makeLabels(param, getPerPointName(prefix, k, j), n);
        segmentLabels.put(ds, segs);
      }
    }
  }

  private Vector makeLabels(NFParam param, String name, int n) throws Exception {
    Vector given = (param.getParamDef(name) == null) ? new Vector() : NFActiveLabel.loadAllParams(param, name);
    Vector v = new Vector();
    for (int j = 0; j < n; j++)
      v.addElement((j < given.size() && given.elementAt(j) != null) ? given.elementAt(j) : new NFActiveLabel());
    if (dwell != null)
      dwell.addLabels(v, v.size());
    return v;
  }

  protected NFActiveLabel getActiveLabel(NFDataSeries ds, int index) {
    return (NFActiveLabel)NFUtil.getObject(ds == null ? null : ds.activeLabels, index, null);
  }

  /** The active label of a point, or of a segment of it when segment >= 0. */
  protected NFActiveLabel getActiveLabel(NFDataSeries ds, int point, int segment) {
    if (segment >= 0 && ds != null) {
      Vector[] segs = (Vector[])segmentLabels.get(ds);
      if (segs != null && segment < segs.length) {
        Object l = NFUtil.getObject(segs[segment], point, null);
        if (l != null)
          return (NFActiveLabel)l;
      }
    }
    return getActiveLabel(ds, point);
  }

  /** Positions the active label of a bar (or segment): its outline, or the rectangle within clip. */
  protected void setActiveLabel(Shape clip, NFDataSeries ds, int point, int x, int y, int w, int h,
      String text, Polygon area, NFGraphSymbol sym, int segment) {
    if (!dwellOn)
      return;
    NFActiveLabel al = getActiveLabel(ds, point, segment);
    if (al == null)
      return;
    String prefix = (String)dataPrefixes.get(Integer.valueOf(ds.type));
    int k = getDataSeriesIndex(ds);
    al.selectedItemParam = (prefix == null) ? null
        : (segment >= 0) ? getPerPointName(prefix, k, segment) : prefix + (k + 1);
    al.selectedItemIndex = point;
    if (al.label == null || al.label.length() < 1)
      al.autoLabel = true;
    if (al.autoLabel)
      al.setLabel(text);
    if (w < 0) {
      w = -w;
      x -= w;
    }
    if (h < 0) {
      h = -h;
      y -= h;
    }
    Polygon p = (area != null) ? area : (sym != null && sym.type < NFGraphSymbol.BAR) ? sym.getOutline() : null;
    if (p != null) {
      al.setBounds(p);
      return;
    }
    Rectangle r = new Rectangle(x, y, w, h);
    if (clip != null)
      r = r.intersection(clip.getBounds());
    al.setBounds(r.x, r.y, Math.max(0, r.width), Math.max(0, r.height));
  }

  /** Positions the active label of a point: a box of size plus the symbol size centred on (x, y). */
  protected void setActiveLabel(Shape clip, NFDataSeries ds, int index, int x, int y, int size,
      String text) {
    int s = size + ((ds != null && ds.sym != null) ? ds.sym.getPixelSize() : 1);
    setActiveLabel(clip, ds, index, x - s / 2, y - s / 2, s, s, text, null, null, -1);
  }

  /** The text of a value label; subclasses may use the active label. */
  protected String getValueLabel(NFActiveLabel al, String defaultText) {
    return defaultText;
  }

  protected void drawLineValueLabel(Graphics g, NFDataSeries ds, int x, int y, String text) {
    JValueLabel.drawPointValueLabel(lineValueLabel == null ? dwell.getLabel() : lineValueLabel, g, ds,
        x, y, text);
  }

  ////////////////////
  // Zoom

  private int zoomAction(MouseEvent e) {
    int m = e.getModifiersEx();
    if ((m & InputEvent.META_DOWN_MASK) != 0)
      return zoomActions[0];
    if ((m & InputEvent.SHIFT_DOWN_MASK) != 0)
      return zoomActions[1];
    if ((m & InputEvent.CTRL_DOWN_MASK) != 0)
      return zoomActions[2];
    return NOZOOM;
  }

  private void zoomPress(MouseEvent e) {
    dragStart = dragEnd = null;
    if (zoomDisabled || plotRect == null || !plotRect.contains(e.getPoint()))
      return;
    int act = zoomAction(e);
    if (act == ZOOMOUT) {
      zoomOut();
      repaint();
    }
    else if (act == ZOOMIN)
      dragStart = e.getPoint();
  }

  private void zoomRelease(MouseEvent e) {
    if (dragStart == null)
      return;
    Point s = dragStart;
    dragStart = dragEnd = null;
    int x = Math.min(s.x, e.getX()), y = Math.min(s.y, e.getY());
    int w = Math.abs(e.getX() - s.x), h = Math.abs(e.getY() - s.y);
    if (w > 2 && h > 2)
      zoomIn(new Rectangle(x, y, w, h));
    repaint();
  }

  /** Narrows every placed side axis to the pixel rectangle r; the ranges before are kept for zoomOut. */
  public synchronized void zoomIn(Rectangle r) {
    if (zoomSaved == null)
      zoomSaved = new Hashtable();
    for (int i = 0; i < 4; i++)
      for (int j = 0; j < axesVectors[i].size(); j++) {
        NFAxis a = (NFAxis)axesVectors[i].elementAt(j);
        if (!zoomSaved.containsKey(a))
          zoomSaved.put(a, new Object[] { Double.valueOf(a.getMin()), Double.valueOf(a.getMax()),
              Boolean.valueOf(a.autoscale) });
        double v1 = a.getValueAt(i < 2 ? r.x : r.y + r.height);
        double v2 = a.getValueAt(i < 2 ? r.x + r.width : r.y);
        a.autoscale = false;
        a.setMinMax(Math.min(v1, v2), Math.max(v1, v2));
      }
    layoutChanged = graphChanged = true;
  }

  /** Restores the ranges from before the first zoomIn. */
  public synchronized void zoomOut() {
    if (zoomSaved == null)
      return;
    for (java.util.Enumeration e = zoomSaved.keys(); e.hasMoreElements();) {
      NFAxis a = (NFAxis)e.nextElement();
      Object[] s = (Object[])zoomSaved.get(a);
      a.setMinMax(((Double)s[0]).doubleValue(), ((Double)s[1]).doubleValue());
      a.autoscale = ((Boolean)s[2]).booleanValue();
    }
    zoomSaved = null;
    reset();
    layoutChanged = graphChanged = true;
  }
}
