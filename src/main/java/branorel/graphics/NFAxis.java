package branorel.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import branorel.util.NFTimeUnit;
import branorel.util.NFUtil;

/**
 * An axis of a rectangular chart: the value range, its placement in pixels (the minimum value
 * maps to (x0,y0), the maximum to (x0+dx,y0+dy)), the tic values and their labels, and the title.
 */
public class NFAxis {
  public static final int BOTTOM = 0, TOP = 1, LEFT = 2, RIGHT = 3, SLANT = 4;

  /** Format types of the Format parameter: NONE, INTEGER, FLOAT, DATE, SIMPLEDATE, DECIMAL. */
  public static final int NONE = 0, INTEGER = 1, FLOAT = 2, DATE = 3, SIMPLEDATE = 4, DECIMAL = 5;

  /** Length of a tic mark in pixels before scaling. */
  protected static final int TIC = 5;

  /** True when the range comes from the data (JDataChart.setDefaultAxis); setMinMax keeps it. */
  public boolean autoscale = true;

  /** When set, autoscale widens the data range to include 0 (value axes of bars). */
  public boolean includeZero;

  /** Whether the chart draws this axis at all; bottom and left axes are drawn by default. */
  public boolean visible;

  protected int side;
  protected int x0, y0, dx, dy;
  protected boolean placed;
  protected double min = 0, max = 1, step = 0.2;
  // parts of the range fixed by the Scale parameter (NaN = automatic)
  protected double fixedMin = Double.NaN, fixedMax = Double.NaN, fixedStep = Double.NaN;
  // a Scale step that is a time unit: tics at min and each unit after it (null = numeric step)
  protected NFTimeUnit stepUnit;
  // the time base (ms, NaN = none) and unit of a date Format: v is labelled as base + v units
  protected double timeBase = Double.NaN;
  protected NFTimeUnit timeUnit;
  protected NFSpacing spacing;
  protected Vector ticLabels, activeLabels;
  protected String ticLabelsParam;
  protected boolean showAxis = true, showLine = true, ticsOn = true, shownByParam;
  protected NFLabel ticLabel = newTicLabel(), title;
  protected Color lineColor = Color.black;
  protected int formatType = NONE;
  protected String formatStr;
  protected int labelEvery = 1, ticEvery = 1;
  protected int groupSize = 3;
  protected String groupSymbol = ",", decSymbol = ".";
  protected double scale = 1.0;

  public NFAxis() {
    this(BOTTOM);
  }

  public NFAxis(int side) {
    this.side = side;
    visible = (side == BOTTOM || side == LEFT);
  }

  private static NFLabel newTicLabel() {
    NFLabel l = new NFLabel();
    l.setFont("SansSerif", 10);
    return l;
  }

  public int getSide() {
    return side;
  }

  public boolean isVertical() {
    return side == LEFT || side == RIGHT;
  }

  /** Places the axis as the segment from (x, y) to (x+dx, y+dy). */
  public void setAxis(int x, int y, int dx, int dy) {
    x0 = x;
    y0 = y;
    this.dx = dx;
    this.dy = dy;
    placed = true;
  }

  /** Value to pixel point on the axis line; null for NaN or before the axis is placed. */
  public Point mapValue(double v) {
    if (Double.isNaN(v) || !placed)
      return null;
    double f = (max == min) ? 0 : (v - min) / (max - min);
    return new Point((int)Math.round(x0 + f * dx), (int)Math.round(y0 + f * dy));
  }

  /** The value at a pixel coordinate along the axis direction (inverse of mapValue). */
  public double getValueAt(int coord) {
    boolean h = Math.abs(dx) >= Math.abs(dy);
    int o = h ? x0 : y0, d = h ? dx : dy;
    return (d == 0) ? min : min + (coord - o) * (max - min) / d;
  }

  public double getMin() {
    return min;
  }

  public double getMax() {
    return max;
  }

  public double getStepSize() {
    return step;
  }

  public int getMinCoord() {
    return (Math.abs(dx) >= Math.abs(dy)) ? Math.min(x0, x0 + dx) : Math.min(y0, y0 + dy);
  }

  public int getMaxCoord() {
    return (Math.abs(dx) >= Math.abs(dy)) ? Math.max(x0, x0 + dx) : Math.max(y0, y0 + dy);
  }

  /** Sets the range; autoscale and explicit spacing are left as they are. */
  public void setMinMax(double min, double max) {
    this.min = min;
    this.max = max;
    step = (fixedStep > 0) ? fixedStep : niceStep(max - min);
  }

  /** A step of 1, 2 or 5 times a power of ten giving about five tics over range. */
  protected static double niceStep(double range) {
    range = Math.abs(range);
    if (!(range > 0) || Double.isInfinite(range))
      return 1;
    double raw = range / 5, mag = Math.pow(10, Math.floor(Math.log10(raw)));
    double f = raw / mag;
    return mag * (f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10);
  }

  /**
   * Sets a "nice" range around the data range (with 0 when includeZero): the bounds are rounded
   * out to the step. Parts fixed by loadAxisScale win; no data (0,0) gives 0..1.
   */
  public void autoscale(double dataMin, double dataMax) {
    if (includeZero) {
      dataMin = Math.min(dataMin, 0);
      dataMax = Math.max(dataMax, 0);
    }
    double lo = Double.isNaN(fixedMin) ? dataMin : fixedMin;
    double hi = Double.isNaN(fixedMax) ? dataMax : fixedMax;
    if (lo > hi) {
      double t = lo;
      lo = hi;
      hi = t;
    }
    if (lo == hi) {
      double d = (lo == 0) ? 1 : Math.abs(lo) * 0.1;
      if (Double.isNaN(fixedMax) || !Double.isNaN(fixedMin))
        hi += d;
      if (Double.isNaN(fixedMin) && lo != 0)
        lo -= d;
    }
    double st = (fixedStep > 0) ? fixedStep : niceStep(hi - lo);
    if (Double.isNaN(fixedMin))
      lo = Math.floor(lo / st + 1e-9) * st;
    if (Double.isNaN(fixedMax))
      hi = Math.ceil(hi / st - 1e-9) * st;
    min = lo;
    max = hi;
    step = st;
  }

  /**
   * Applies a Scale tuple (min, max, step). Each part is null (automatic), a Number, a Date or a
   * numeric String; the step may also be a time unit. With both min and max given the axis stops
   * autoscaling.
   */
  public void loadAxisScale(Object mn, Object mx, Object st) {
    fixedMin = getValue(mn);
    fixedMax = getValue(mx);
    fixedStep = getValue(st);
    stepUnit = Double.isNaN(fixedStep) ? toTimeUnit(st) : null;
    if (!(fixedStep > 0))
      fixedStep = Double.NaN;
    autoscale = Double.isNaN(fixedMin) || Double.isNaN(fixedMax);
    if (!autoscale)
      setMinMax(fixedMin, fixedMax);
  }

  /** CDL value to double: Number, Date (ms), numeric String; anything else is NaN. */
  public double getValue(Object o) {
    if (o instanceof Number)
      return ((Number)o).doubleValue();
    if (o instanceof Date)
      return ((Date)o).getTime();
    if (o instanceof String) {
      try {
        return Double.parseDouble(((String)o).replace('"', ' ').trim());
      }
      catch (NumberFormatException e) {
        return Double.NaN;
      }
    }
    return Double.NaN;
  }

  // A time unit from CDL text ("1 MONTHS"), or null when o is not one.
  private static NFTimeUnit toTimeUnit(Object o) {
    try {
      return (o instanceof String) ? new NFTimeUnit((String)o) : null;
    }
    catch (IllegalArgumentException e) {
      return null;
    }
  }

  public void setSpacing(NFSpacing s) {
    spacing = s;
  }

  public void setTicLabels(Vector labels) {
    setTicLabels(labels, null);
  }

  /** String labels for the tics (label i at tic i); paramName is the CDL parameter they came from. */
  public void setTicLabels(Vector labels, String paramName) {
    ticLabels = (labels == null || labels.size() == 0) ? null : labels;
    ticLabelsParam = paramName;
  }

  public Vector getTicLabels() {
    return ticLabels;
  }

  public void clearTicLabels() {
    ticLabels = null;
    ticLabelsParam = null;
  }

  /** Active labels for the tic labels, in the same order; null removes them. */
  public void setActiveLabels(Vector labels) {
    activeLabels = labels;
  }

  /** showAxis: tic marks and labels; showLine: the axis line. */
  public void showAxisAndLine(boolean showAxis, boolean showLine) {
    this.showAxis = showAxis;
    this.showLine = showLine;
  }

  /** Applies a tics tuple (ON|OFF, color, font, size, angle): visibility and style of the labels. */
  public void loadAxisTics(Vector v) {
    String on = (v == null || v.size() == 0 || v.elementAt(0) == null) ? null
        : v.elementAt(0).toString().replace('"', ' ').trim();
    ticsOn = !"OFF".equalsIgnoreCase(on);
    shownByParam = "ON".equalsIgnoreCase(on);
    ticLabel = NFLabel.loadParams(newTicLabel(), v, 0);
    ticLabel.setScale(scale);
    if (ticLabel.getColor() != null)
      lineColor = ticLabel.getColor();
  }

  /** Applies a title label tuple; an empty or "OFF" text removes the title. */
  public void loadAxisTitle(Vector v) {
    NFLabel l = new NFLabel();
    l.setFont("SansSerif", 10);
    if (side == LEFT)
      l.setAngle(90);
    else if (side == RIGHT)
      l.setAngle(270);
    l = NFLabel.loadParams(l, v, 0);
    l.setScale(scale);
    title = l.isShown() ? l : null;
  }

  /** Applies a format tuple (type, "pattern", timeBase, "timeUnit"). */
  public void loadAxisFormat(Vector v) {
    Object t = (v == null || v.size() == 0) ? null : v.elementAt(0);
    formatType = (t instanceof Number) ? ((Number)t).intValue() : NONE;
    Object s = (v == null || v.size() < 2) ? null : v.elementAt(1);
    formatStr = (s == null || s.toString().length() == 0) ? null : s.toString();
    timeBase = (v == null || v.size() < 3) ? Double.NaN : getValue(v.elementAt(2));
    timeUnit = (v == null || v.size() < 4) ? null : toTimeUnit(v.elementAt(3));
  }

  /** Applies a tic layout tuple (mode, n1, n2): a label on every n1-th tic, a mark on every n2-th. */
  public void loadTicLayout(Vector v) {
    labelEvery = Math.max(1, (int)num(v, 1, 1));
    ticEvery = Math.max(1, (int)num(v, 2, 1));
  }

  private double num(Vector v, int i, double def) {
    double d = (v == null || i >= v.size()) ? Double.NaN : getValue(v.elementAt(i));
    return Double.isNaN(d) ? def : d;
  }

  public void setNumberFormat(int groupSize, String groupSymbol, String decSymbol) {
    this.groupSize = groupSize;
    this.groupSymbol = groupSymbol;
    this.decSymbol = decSymbol;
  }

  public void setScale(double s) {
    scale = (s > 0) ? s : 1.0;
    ticLabel.setScale(scale);
    if (title != null)
      title.setScale(scale);
  }

  /** Back to the state of a new axis (the placement is kept). */
  public void clean() {
    autoscale = true;
    fixedMin = fixedMax = fixedStep = timeBase = Double.NaN;
    stepUnit = timeUnit = null;
    min = 0;
    max = 1;
    step = 0.2;
    spacing = null;
    ticLabels = activeLabels = null;
    ticLabelsParam = null;
    showAxis = showLine = ticsOn = true;
    shownByParam = false;
    ticLabel = newTicLabel();
    ticLabel.setScale(scale);
    title = null;
    lineColor = Color.black;
    formatType = NONE;
    formatStr = null;
    labelEvery = ticEvery = 1;
  }

  /** Whether a Tics or AxisTitle parameter asked for this axis to be shown. */
  public boolean isShownByParam() {
    return shownByParam || title != null;
  }

  /**
   * The tic values inside the range: the explicit spacing, min and each time unit step after it,
   * or multiples of the step.
   */
  public double[] getTicValues() {
    Vector v = new Vector();
    double eps = Math.abs(max - min) * 1e-9;
    double lo = Math.min(min, max) - eps, hi = Math.max(min, max) + eps;
    if (spacing != null) {
      for (int i = 0; i < spacing.size() && v.size() < 1000; i++) {
        double t = spacing.getNthValue(i);
        if (t >= lo && t <= hi)
          v.addElement(new double[] { t, i });
      }
    }
    else if (stepUnit != null) {
      Date d = new Date((long)Math.min(min, max));
      for (int i = 0; d.getTime() <= hi && i < 1000; i++, d = stepUnit.addTo(d))
        v.addElement(new double[] { d.getTime(), i });
    }
    else if (step > 0) {
      double start = Math.ceil(lo / step) * step;
      for (int i = 0; start + i * step <= hi && i < 1000; i++) {
        double t = start + i * step;
        v.addElement(new double[] { Math.abs(t) < step * 1e-9 ? 0 : t, i });
      }
    }
    double[] r = new double[v.size()];
    ticIndex = new int[v.size()];
    for (int i = 0; i < r.length; i++) {
      double[] e = (double[])v.elementAt(i);
      r[i] = e[0];
      ticIndex[i] = (int)e[1];
    }
    return r;
  }

  // index of each tic of the last getTicValues into the spacing (the tic label index)
  private int[] ticIndex = new int[0];

  /** v formatted with the axis format and number symbols; with a time base, v is in time units. */
  public String getLabel(double v) {
    if (Double.isNaN(v) || Double.isInfinite(v))
      return "";
    String pattern = formatStr, s;
    if (formatType == DATE || formatType == SIMPLEDATE) {
      boolean plain = pattern == null || pattern.indexOf("%s") >= 0;
      String dp = (formatType == DATE) ? "dd-MMM-yyyy" : "dd-MMM-yyyy HH:mm:ss";
      if (!Double.isNaN(timeBase) && timeUnit != null) {
        Date d = new Date((long)timeBase);
        for (long i = 0; i < (long)v && i < 100000; i++)
          d = timeUnit.addTo(d);
        v = d.getTime();
      }
      try {
        s = new SimpleDateFormat(plain ? dp : pattern, Locale.ENGLISH).format(new Date((long)v));
      }
      catch (IllegalArgumentException e) {
        s = new SimpleDateFormat(dp, Locale.ENGLISH).format(new Date((long)v));
      }
      return (pattern != null && plain) ? pattern.replace("%s", s) : s;
    }
    return NFUtil.formatNumericValue(v, (formatType == INTEGER || formatType == DECIMAL) ? formatType : FLOAT,
        formatStr, groupSize, groupSymbol, decSymbol);
  }

  /** The text of tic k (of the last getTicValues) with value v. */
  protected String ticText(int k, double v) {
    if (ticLabels != null) {
      int i = (k < ticIndex.length) ? ticIndex[k] : k;
      Object o = (i < ticLabels.size()) ? ticLabels.elementAt(i) : null;
      // group-stack labels mark series names with '\0'; they are drawn as plain text
      return (o == null) ? "" : o.toString().replace("\u0000", "");
    }
    return getLabel(v);
  }

  private boolean labelsShown() {
    return showAxis && ticsOn;
  }

  /** Room the axis needs across its direction: tic marks, labels and title, in pixels. */
  public int getExtent(Graphics g) {
    if (!visible)
      return 0;
    Dimension d = getLabelSize(g);
    int e = showAxis ? tic() : 0;
    if (labelsShown() && (d.width > 0 || d.height > 0))
      e += 2 + (isVertical() || side == SLANT ? d.width : d.height);
    if (title != null) {
      Dimension t = title.getBounds(g);
      e += 4 + (isVertical() ? t.width : t.height);
    }
    return e + 2;
  }

  /** The largest tic label, or 0x0 when labels are not shown. */
  public Dimension getLabelSize(Graphics g) {
    Dimension r = new Dimension(0, 0);
    if (!labelsShown())
      return r;
    double[] t = getTicValues();
    for (int k = 0; k < t.length; k += labelEvery) {
      ticLabel.setLabel(ticText(k, t[k]));
      Dimension d = ticLabel.getBounds(g);
      r.width = Math.max(r.width, d.width);
      r.height = Math.max(r.height, d.height);
    }
    return r;
  }

  private int tic() {
    return (int)Math.round(TIC * scale);
  }

  /** Draws the line, the tic marks, the tic labels (positioning their active labels) and the title. */
  public void draw(Graphics g) {
    if (!visible || !placed || (dx == 0 && dy == 0))
      return;
    Color old = g.getColor();
    g.setColor(lineColor);
    if (showLine)
      g.drawLine(x0, y0, x0 + dx, y0 + dy);
    int t = tic(), ox = 0, oy = 0;
    if (side == BOTTOM) oy = 1;
    else if (side == TOP) oy = -1;
    else if (side == LEFT) ox = -1;
    else ox = 1;
    Dimension max = new Dimension(0, 0);
    if (showAxis) {
      double[] v = getTicValues();
      for (int k = 0; k < v.length; k++) {
        Point p = mapValue(v[k]);
        if (k % ticEvery == 0)
          g.drawLine(p.x, p.y, p.x + ox * t, p.y + oy * t);
        if (!ticsOn || k % labelEvery != 0)
          continue;
        ticLabel.setLabel(ticText(k, v[k]));
        Dimension d = ticLabel.getBounds(g);
        max.width = Math.max(max.width, d.width);
        max.height = Math.max(max.height, d.height);
        int cx = p.x + ox * (t + 2 + d.width / 2), cy = p.y + oy * (t + 2 + d.height / 2);
        ticLabel.setPos(cx, cy);
        ticLabel.draw(g);
        NFActiveLabel al = (activeLabels == null) ? null
            : (NFActiveLabel)(ticIndex[k] < activeLabels.size() ? activeLabels.elementAt(ticIndex[k]) : null);
        if (al != null) {
          al.setBounds(cx - d.width / 2, cy - d.height / 2, d.width, d.height);
          al.selectedItemParam = ticLabelsParam;
          al.selectedItemIndex = ticIndex[k];
        }
      }
    }
    if (title != null && side != SLANT) {
      Dimension d = title.getBounds(g);
      int off = (showAxis ? t : 0) + (labelsShown() ? 2 + (isVertical() ? max.width : max.height) : 0) + 4;
      int cx = x0 + dx / 2, cy = y0 + dy / 2;
      title.setPos(cx + ox * (off + d.width / 2), cy + oy * (off + d.height / 2));
      title.draw(g);
    }
    g.setColor(old);
  }
}
