package branorel.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Date;
import java.util.Vector;

import branorel.util.NFParam;
import branorel.util.NFParamException;
import branorel.util.NFUtil;

/**
 * A value axis running from the centre of a polar chart outward at an angle: it maps values to
 * points and draws its line, tick marks and tick labels. The extra axes of a polar chart come from
 * PolarAxes = (angle, color), ..., styled by PolarAxisTics (a label tuple; OFF hides the tick
 * labels) and labelled by PolarAxisLabels = "a", "b", ... (label i at tick i). A radar chart uses
 * the prefix Radar instead of Polar.
 */
public class NFRadialAxis {
  public boolean autoscale = true;
  protected double min = 0, max = 1, step = 0.2;
  protected Double fixedMin, fixedMax, fixedStep;
  protected double angle;
  protected Color color = Color.black;
  protected NFLabel ticLabel = new NFLabel(null, Color.black, "SansSerif", 10, 0);
  protected boolean showTicLabels = true;
  protected Vector ticLabels;
  protected int x0, y0, dx, dy;
  protected double scale = 1.0;
  protected int groupSize = 3;
  protected String groupSymbol = ",", decSymbol = ".";

  public NFRadialAxis() {
  }

  public NFRadialAxis(double angle, Color color) {
    this.angle = angle;
    if (color != null)
      this.color = color;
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

  /** Degrees, clockwise from the top. */
  public double getAngle() {
    return angle;
  }

  public void setTicDivisions(double min, double max, double step) {
    this.min = min;
    this.max = max;
    this.step = step;
  }

  /** The custom tick labels, or null for numeric ones. */
  public Vector getTicLabels() {
    return ticLabels;
  }

  public void setTicLabels(Vector v) {
    ticLabels = v;
  }

  public void setScale(double s) {
    scale = (s > 0) ? s : 1.0;
    ticLabel.setScale(scale);
  }

  public void setNumberFormat(int groupSize, String groupSymbol, String decSymbol) {
    this.groupSize = groupSize;
    this.groupSymbol = groupSymbol;
    this.decSymbol = decSymbol;
  }

  private static Double value(Object o) {
    if (o instanceof Date)
      return Double.valueOf(((Date)o).getTime());
    if (o instanceof Number && !Double.isNaN(((Number)o).doubleValue()))
      return Double.valueOf(((Number)o).doubleValue());
    return null;
  }

  /** Fixes the given parts of the range (null = automatic). */
  public void loadAxisScale(Object min, Object max, Object step) {
    fixedMin = value(min);
    fixedMax = value(max);
    fixedStep = value(step);
    autoscale = fixedMin == null || fixedMax == null;
    if (!autoscale) {
      this.min = fixedMin.doubleValue();
      this.max = fixedMax.doubleValue();
      this.step = (fixedStep != null && fixedStep.doubleValue() > 0) ? fixedStep.doubleValue()
          : NFAxis.niceStep(this.max - this.min);
    }
  }

  /**
   * Picks a nice range over the data for the parts PolarScale did not fix. The range always
   * includes 0, the centre of the chart; no data gives 0..1.
   */
  public void autoscale(double dataMin, double dataMax) {
    double lo = (fixedMin != null) ? fixedMin.doubleValue() : Math.min(0, dataMin);
    double hi = (fixedMax != null) ? fixedMax.doubleValue() : Math.max(0, dataMax);
    if (hi <= lo)
      hi = lo + 1;
    step = (fixedStep != null && fixedStep.doubleValue() > 0) ? fixedStep.doubleValue() : NFAxis.niceStep(hi - lo);
    min = (fixedMin != null) ? lo : Math.floor(lo / step + 1e-9) * step;
    max = (fixedMax != null) ? hi : Math.ceil(hi / step - 1e-9) * step;
  }

  /** Places the axis from (x0, y0), where min maps, to (x0+dx, y0+dy), where max maps. */
  public void setAxis(int x0, int y0, int dx, int dy) {
    this.x0 = x0;
    this.y0 = y0;
    this.dx = dx;
    this.dy = dy;
  }

  public Point getPoint(double value, boolean clamp) {
    double f = (max == min) ? 0 : (value - min) / (max - min);
    if (clamp)
      f = Math.max(0, Math.min(1, f));
    return new Point(x0 + (int)Math.round(f * dx), y0 + (int)Math.round(f * dy));
  }

  /** The text of tick i at value v: the custom label or the formatted number. */
  protected String ticText(int i, double v) {
    if (ticLabels != null && ticLabels.size() > 0)
      return (i < ticLabels.size() && ticLabels.elementAt(i) != null) ? ticLabels.elementAt(i).toString() : null;
    return NFUtil.formatNumericValue(v, NFUtil.FLOAT, null, groupSize, groupSymbol, decSymbol);
  }

  /** The axis line, a tick mark at every step and the tick labels beside the ticks. */
  public void draw(Graphics g) {
    if (g == null)
      return;
    Color old = g.getColor();
    NFLine l = new NFLine(color);
    l.setScale(scale);
    l.draw(g, x0, y0, x0 + dx, y0 + dy);
    double len = Math.sqrt(dx * dx + dy * dy);
    if (len == 0 || !(step > 0) || max <= min) {
      g.setColor(old);
      return;
    }
    // Unit normal to the axis, on its clockwise side.
    double nx = -dy / len, ny = dx / len;
    int tic = (int)Math.round(3 * scale);
    NFSpacing s = new NFSpacing(min, max, step);
    for (int i = 0; i < s.size() && i < 1000; i++) {
      double v = s.getNthValue(i);
      Point p = getPoint(v, false);
      l.draw(g, p.x - (int)Math.round(nx * tic), p.y - (int)Math.round(ny * tic),
          p.x + (int)Math.round(nx * tic), p.y + (int)Math.round(ny * tic));
      String t = showTicLabels ? ticText(i, v) : null;
      if (t == null || t.length() == 0)
        continue;
      ticLabel.setLabel(t);
      Dimension d = ticLabel.getBounds(g);
      double off = tic + 2 + Math.abs(nx) * d.width / 2.0 + Math.abs(ny) * d.height / 2.0;
      ticLabel.setPos(p.x + (int)Math.round(nx * off), p.y + (int)Math.round(ny * off));
      ticLabel.draw(g);
    }
    ticLabel.setLabel(null);
    g.setColor(old);
  }

  private static String prefix(boolean radar) {
    return radar ? "Radar" : "Polar";
  }

  /** Defines <prefix>Axes, <prefix>AxisTics and <prefix>AxisLabels. */
  public static void defineRadialAxes(NFParam p, boolean radar) {
    String px = prefix(radar);
    Vector v = new Vector();
    v.addElement(p.defineNumber(px + "AxisAngle"));
    v.addElement(p.defineColor(px + "AxisColor"));
    p.defineVector(px + "Axes", p.defineTuple(px + "AxisTuple", v));
    p.defineLabel(px + "AxisTics");
    p.defineVector(px + "AxisLabels", p.defineString(px + "AxisLabel"));
  }

  /** Marks the axis parameters as not loaded (their values are reset with the table's). */
  public static void cleanAxesParameters(NFParam p, boolean radar) {
    if (p == null)
      return;
    String px = prefix(radar);
    p.setLoaded(px + "Axes", false);
    p.setLoaded(px + "AxisTics", false);
    p.setLoaded(px + "AxisLabels", false);
  }

  /**
   * Rebuilds axes from the parameters when one of them changed; returns whether it did. dwell is
   * the chart's active region (the axes register no active labels).
   */
  public static boolean loadRadialAxes(NFParam p, NFActiveRegion dwell, boolean radar, Vector axes)
      throws NFParamException {
    String px = prefix(radar);
    if (!p.changed(px + "Axes") && !p.changed(px + "AxisTics") && !p.changed(px + "AxisLabels"))
      return false;
    axes.removeAllElements();
    Vector list = (Vector)p.get(px + "Axes");
    Vector tics = (Vector)p.get(px + "AxisTics");
    Vector labels = (Vector)p.get(px + "AxisLabels");
    for (int i = 0; list != null && i < list.size(); i++) {
      Vector t = (Vector)list.elementAt(i);
      if (t == null || t.size() == 0)
        continue;
      NFRadialAxis a = new NFRadialAxis(NFRegionBox.symbol(NFRegionBox.elem(t, 0), null, 0),
          NFRegionBox.color(NFRegionBox.elem(t, 1)));
      if (tics != null) {
        NFLabel.loadParams(a.ticLabel, tics, 0);
        a.showTicLabels = !"OFF".equalsIgnoreCase(a.ticLabel.getLabel());
      }
      if (labels != null && labels.size() > 0)
        a.ticLabels = labels;
      axes.addElement(a);
    }
    return true;
  }
}
