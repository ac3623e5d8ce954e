/*
 * Draws dial charts: one or more dials, each an arc from a start to a stop angle (degrees,
 * counter-clockwise, 0 to the right) around the centre of the plot area, with a fill, coloured
 * sectors, a border, tics along the arc at the scale steps and tic labels, and hands pointing at
 * their values. The scale min..max maps linearly onto start..stop. Every parameter is a vector with
 * one tuple per dial, hand or sector, whose first element is the dial's, hand's or sector's name:
 *   Dials            ("name", start, stop, radiusPercent, NONE|INSIDE|OUTSIDE)
 *   DialTics         ("name", color, width, length)
 *   DialTicStyle     ("name", ON|OFF, labelPosition, color, "font", size, angle, ...)
 *   DialTicLabels    ("name", "label0", "label1", ...)
 *   DialScale        ("name", min, max, step)
 *   DialFormat       ("name", NONE|INTEGER|FLOAT|DATE|SIMPLEDATE|DECIMAL, "pattern", ...)
 *   DialBorder       ("name", STYLE, width, color, CENTER|ENDTOEND|NONE)
 *   DialFill         ("name", color, CENTER|ENDTOEND|NONE)
 *   DialFillPattern  ("name", TYPE, fg, bg, "image")
 *   DialActiveLabels ("name", "label", "url", "target")
 *   Hands            ("name", tipColor, shaftColor, "dialName", "handLabel")
 *   HandData         ("name", value, lengthPercent)
 *   HandStyle        ("name", NONE|LINE|BLOCK|SHARP|ROUND|NEEDLELINE|NEEDLEFILL|NEEDLEBUTTON, tipWidth, shaftWidth)
 *   HandLabelStyle   ("name", ON|OFF, position, color, "font", size, angle, ...)
 *   HandActiveLabels ("name", "label", "url", "target")
 *   Sectors          ("name", "dialName", startValue, stopValue, innerPercent, outerPercent, color)
 * Positions of labels are fractions of the radius (0.6 = 60 %); values above 2 are read as percent.
 * A tuple whose name matches no dial or hand is ignored. Any change rebuilds all dials and hands.
 */
package branorel.graphics;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import java.util.function.BiConsumer;

import branorel.util.NFParamDef;
import branorel.util.NFUtil;

public class JDialchart extends JGraph {

  /** Tic positions. */
  public static final int NONE = 0, INSIDE = 1, OUTSIDE = 2;
  /** Ways to close the dial's arc: open, through the centre (a wedge), or by the chord. */
  public static final int OPEN = 0, CENTER = 1, ENDTOEND = 2;
  /** Hand end styles, as pro NFDialHand names them. */
  public static final int LINE = 1, BLOCK = 2, SHARP = 3, ROUND = 4, NEEDLELINE = 5,
      NEEDLEFILL = 6, NEEDLEBUTTON = 7;
  /** The most labels one DialTicLabels tuple may hold. */
  public static final int MAX_TIC_LABELS = 100;

  static final Hashtable TIC_POSITIONS = new Hashtable(), HAND_STYLES = new Hashtable();
  static {
    String[] t = { "NONE", "INSIDE", "OUTSIDE" };
    for (int i = 0; i < t.length; i++)
      TIC_POSITIONS.put(t[i], Integer.valueOf(i));
    String[] h = { "NONE", "LINE", "BLOCK", "SHARP", "ROUND", "NEEDLELINE", "NEEDLEFILL", "NEEDLEBUTTON" };
    for (int i = 0; i < h.length; i++)
      HAND_STYLES.put(h[i], Integer.valueOf(i));
  }

  private static final String[] KEYS = { "Dials", "DialTics", "DialTicStyle", "DialTicLabels",
      "DialScale", "DialFormat", "DialBorder", "DialFill", "DialFillPattern", "DialActiveLabels",
      "Hands", "HandData", "HandStyle", "HandLabelStyle", "HandActiveLabels", "Sectors" };

  /** One Dial per Dials tuple, in order. */
  protected Vector dials = new Vector();
  /** One Hand per Hands tuple whose dial exists, in order. */
  protected Vector hands = new Vector();
  /** The active labels registered with the dwell: the dials' first, then the hands'. */
  private Vector activeLabels = new Vector();

  protected static class Dial {
    String name;
    double start = 0, stop = 359, radius = 100;
    int ticPosition = NONE;
    Color ticColor;
    int ticWidth = 1;
    double ticLength = 3;
    boolean showTicLabels = true;
    double ticLabelPosition = Double.NaN;
    NFLabel ticLabel = new NFLabel(null, Color.black, "SansSerif", 10, 0);
    String[] ticLabels;
    double min = 0, max = 100, step = Double.NaN;
    int formatType = NFAxis.NONE;
    String format;
    NFLine border = new NFLine(Color.black);
    int close = OPEN;
    Color fill;
    NFPatternFill pattern;
    NFActiveLabel activeLabel;
    Vector sectors = new Vector();
    /** Geometry of the last paint. */
    Point center = new Point();
    double r;
  }

  protected static class Hand {
    String name, label;
    Dial dial;
    Color tipColor, shaftColor;
    double value = 0, length = 100;
    int style = SHARP;
    double tipWidth = 5, shaftWidth = 1;
    boolean showLabel = false;
    double labelPosition = 0.6;
    NFLabel labelStyle = new NFLabel(null, Color.black, "SansSerif", 10, 0);
    NFActiveLabel activeLabel;
  }

  protected static class Sector {
    double start = Double.NaN, stop = Double.NaN, inner = 0, outer = 100;
    Color color;
  }

  public JDialchart(Applet applet) {
    initGraph(applet);
  }

  public JDialchart(Applet applet, int x, int y, int w, int h) {
    initGraph(applet);
    reshape(x, y, w, h);
  }

  public void clean() {
    super.clean();
    if (dwell != null)
      dwell.removeLabel(activeLabels);
    activeLabels = new Vector();
    dials.removeAllElements();
    hands.removeAllElements();
  }

  public void setScale(double sc) {
    super.setScale(sc);
    for (int i = 0; i < dials.size(); i++) {
      Dial d = (Dial)dials.elementAt(i);
      d.border.setScale(scale);
      d.ticLabel.setScale(scale);
    }
    for (int i = 0; i < hands.size(); i++)
      ((Hand)hands.elementAt(i)).labelStyle.setScale(scale);
  }

  protected void defineParams() {
    if (param != null)
      return;
    super.defineParams();
    param.defineChartType("ChartType", 12);

    define("Dials", new NFParamDef[] { param.defineNumber("DialStart"), param.defineNumber("DialStop"),
        param.defineNumber("DialRadius"), param.defineSymbol("DialTicPosition", TIC_POSITIONS, null) });
    define("DialTics", new NFParamDef[] { param.defineColor("DialTicColor"),
        param.defineNumber("DialTicWidth"), param.defineNumber("DialTicLength") });
    define("DialTicStyle", textStyle("DialTicStyle"));
    NFParamDef[] labels = new NFParamDef[MAX_TIC_LABELS];
    for (int i = 0; i < labels.length; i++)
      labels[i] = param.defineString("DialTicLabel");
    define("DialTicLabels", labels);
    define("DialScale", new NFParamDef[] { param.defineDate("DialScaleMin"),
        param.defineDate("DialScaleMax"), param.defineString("DialScaleStep") });
    define("DialFormat", new NFParamDef[] { param.defineString("DialFormatType"),
        param.defineString("DialFormatPattern"), param.defineString("DialFormatTimeBase"),
        param.defineString("DialFormatTimeUnit") });
    define("DialBorder", new NFParamDef[] {
        param.defineSymbol("DialBorderStyle", param.getLineStyleTable(), null),
        param.defineNumber("DialBorderWidth"), param.defineColor("DialBorderColor"),
        param.defineString("DialBorderClose") });
    define("DialFill", new NFParamDef[] { param.defineColor("DialFillColor"),
        param.defineString("DialFillClose") });
    define("DialFillPattern", new NFParamDef[] {
        param.defineSymbol("DialFillPatternType", NFPatternFill.TYPES, null),
        param.defineColor("DialFillPatternFg"), param.defineColor("DialFillPatternBg"),
        param.defineImage("DialFillPatternImage", null) });
    define("DialActiveLabels", activeLabel("DialActiveLabel"));
    define("Hands", new NFParamDef[] { param.defineColor("HandTipColor"),
        param.defineColor("HandShaftColor"), param.defineString("HandDial"),
        param.defineString("HandLabel") });
    define("HandData", new NFParamDef[] { param.defineNumber("HandValue"),
        param.defineNumber("HandLength") });
    define("HandStyle", new NFParamDef[] { param.defineSymbol("HandEndStyle", HAND_STYLES, null),
        param.defineNumber("HandTipWidth"), param.defineNumber("HandShaftWidth") });
    define("HandLabelStyle", textStyle("HandLabelStyle"));
    define("HandActiveLabels", activeLabel("HandActiveLabel"));
    define("Sectors", new NFParamDef[] { param.defineString("SectorDial"),
        param.defineNumber("SectorStart"), param.defineNumber("SectorStop"),
        param.defineNumber("SectorInner"), param.defineNumber("SectorOuter"),
        param.defineColor("SectorColor") });
  }

  /** Defines key as a vector of tuples: the name, then the given elements. */
  private void define(String key, NFParamDef[] elements) {
    Vector v = new Vector();
    v.addElement(param.defineString(key + "Name"));
    for (int i = 0; i < elements.length; i++)
      v.addElement(elements[i]);
    param.defineVector(key, param.defineTuple(key + "Tuple", v));
  }

  /** ON|OFF, position, then the text style fields (color, font, size, angle, alignment, decoration). */
  private NFParamDef[] textStyle(String p) {
    return new NFParamDef[] { param.defineString(p + "Show"), param.defineNumber(p + "Position"),
        param.defineColor(p + "Color"), param.defineString(p + "Font"), param.defineNumber(p + "Size"),
        param.defineNumber(p + "Angle"), param.defineString(p + "Alignment"),
        param.defineString(p + "Decoration") };
  }

  private NFParamDef[] activeLabel(String p) {
    Vector v = new Vector();
    param.defineActiveLabel(p, v);
    NFParamDef[] a = new NFParamDef[v.size()];
    v.copyInto(a);
    return a;
  }

  protected synchronized void loadParams() throws Exception {
    super.loadParams();
    boolean changed = param.changed("ActiveLabelsEnabled");
    for (int i = 0; i < KEYS.length; i++)
      changed |= param.changed(KEYS[i]);
    if (!changed)
      return;
    loadDials();
    loadActiveLabels();
    graphChanged = true;
  }

  /** The tuples of key, each a Vector starting with the name. */
  private Vector tuples(String key) throws Exception {
    Object o = param.get(key);
    return (o instanceof Vector) ? (Vector)o : new Vector();
  }

  private static String name(Vector t) {
    return NFUtil.getString(t, 0, null);
  }

  private Dial findDial(String name) {
    for (int i = 0; name != null && i < dials.size(); i++)
      if (name.equals(((Dial)dials.elementAt(i)).name))
        return (Dial)dials.elementAt(i);
    return null;
  }

  private Hand findHand(String name) {
    for (int i = 0; name != null && i < hands.size(); i++)
      if (name.equals(((Hand)hands.elementAt(i)).name))
        return (Hand)hands.elementAt(i);
    return null;
  }

  /** Runs body on each tuple of key whose name is a known dial. */
  private void eachDial(String key, BiConsumer<Dial, Vector> body) throws Exception {
    Vector v = tuples(key);
    for (int i = 0; i < v.size(); i++) {
      Vector t = (Vector)v.elementAt(i);
      Dial d = findDial(name(t));
      if (d != null)
        body.accept(d, t);
    }
  }

  /** Runs body on each tuple of key whose name is a known hand. */
  private void eachHand(String key, BiConsumer<Hand, Vector> body) throws Exception {
    Vector v = tuples(key);
    for (int i = 0; i < v.size(); i++) {
      Vector t = (Vector)v.elementAt(i);
      Hand h = findHand(name(t));
      if (h != null)
        body.accept(h, t);
    }
  }

  private static int close(Object word, int def) {
    String s = NFUtil.getString(word, null);
    if (s == null)
      return def;
    return s.equalsIgnoreCase("CENTER") ? CENTER : s.equalsIgnoreCase("ENDTOEND") ? ENDTOEND : OPEN;
  }

  private static boolean on(Object word, boolean def) {
    String s = NFUtil.getString(word, null);
    return s == null ? def : !s.trim().equalsIgnoreCase("OFF");
  }

  /** Applies (color, font, size, angle) at index start of t to l. */
  private static void loadTextStyle(NFLabel l, Vector t, int start) {
    Color c = NFUtil.getColor(t, start, null);
    if (c != null)
      l.setColor(c);
    l.setFont(NFUtil.getString(t, start + 1, null), NFUtil.getNumber(t, start + 2, -1));
    l.setAngle(NFUtil.getNumber(t, start + 3, l.getAngle()));
  }

  protected void loadDials() throws Exception {
    dials.removeAllElements();
    hands.removeAllElements();
    Vector v = tuples("Dials");
    for (int i = 0; i < v.size(); i++) {
      Vector t = (Vector)v.elementAt(i);
      if (name(t) == null || findDial(name(t)) != null)
        continue;
      Dial d = new Dial();
      d.name = name(t);
      d.start = NFUtil.getNumber(t, 1, d.start);
      d.stop = NFUtil.getNumber(t, 2, d.stop);
      d.radius = NFUtil.getNumber(t, 3, d.radius);
      d.ticPosition = NFUtil.getNumber(t, 4, NONE);
      d.border.setScale(scale);
      d.ticLabel.setScale(scale);
      dials.addElement(d);
    }
    eachDial("DialTics", (d, t) -> {
      d.ticColor = NFUtil.getColor(t, 1, d.ticColor);
      d.ticWidth = NFUtil.getNumber(t, 2, d.ticWidth);
      d.ticLength = NFUtil.getNumber(t, 3, d.ticLength);
    });
    eachDial("DialTicStyle", (d, t) -> {
      d.showTicLabels = on(NFUtil.getObject(t, 1, null), true);
      d.ticLabelPosition = NFUtil.getNumber(t, 2, Double.NaN);
      loadTextStyle(d.ticLabel, t, 3);
    });
    eachDial("DialTicLabels", (d, t) -> {
      d.ticLabels = new String[t.size() - 1];
      for (int j = 1; j < t.size(); j++)
        d.ticLabels[j - 1] = NFUtil.getString(t, j, null);
    });
    eachDial("DialScale", (d, t) -> {
      d.min = NFUtil.getNumber(t, 1, d.min);
      d.max = NFUtil.getNumber(t, 2, d.max);
      d.step = NFUtil.getNumber(t, 3, Double.NaN);
    });
    eachDial("DialFormat", (d, t) -> {
      String type = NFUtil.getString(t, 1, "NONE").trim().toUpperCase();
      String[] types = { "NONE", "INTEGER", "FLOAT", "DATE", "SIMPLEDATE", "DECIMAL" };
      for (int j = 0; j < types.length; j++)
        if (types[j].equals(type))
          d.formatType = j;
      d.format = NFUtil.getString(t, 2, null);
    });
    eachDial("DialBorder", (d, t) -> {
      d.border.setStyle(NFUtil.getNumber(t, 1, NFLine.SOLID));
      d.border.setThickness(NFUtil.getNumber(t, 2, 1));
      d.border.setColor(NFUtil.getColor(t, 3, Color.black));
      d.close = close(NFUtil.getObject(t, 4, null), d.close);
    });
    eachDial("DialFill", (d, t) -> {
      d.fill = NFUtil.getColor(t, 1, null);
      d.close = close(NFUtil.getObject(t, 2, null), d.close);
    });
    eachDial("DialFillPattern",
        (d, t) -> d.pattern = NFPatternFill.fromTuple(new Vector(t.subList(1, t.size()))));
    eachDial("DialActiveLabels", (d, t) -> d.activeLabel = NFActiveLabel.loadParams(param, t, 0));
    v = tuples("Sectors");
    for (int i = 0; i < v.size(); i++) {
      Vector t = (Vector)v.elementAt(i);
      Dial d = findDial(NFUtil.getString(t, 1, null));
      if (d == null)
        continue;
      Sector s = new Sector();
      s.start = NFUtil.getNumber(t, 2, Double.NaN);
      s.stop = NFUtil.getNumber(t, 3, Double.NaN);
      s.inner = NFUtil.getNumber(t, 4, s.inner);
      s.outer = NFUtil.getNumber(t, 5, s.outer);
      s.color = NFUtil.getColor(t, 6, defaultColor(d.sectors.size()));
      d.sectors.addElement(s);
    }
    v = tuples("Hands");
    for (int i = 0; i < v.size(); i++) {
      Vector t = (Vector)v.elementAt(i);
      Dial d = findDial(NFUtil.getString(t, 3, null));
      if (name(t) == null || d == null || findHand(name(t)) != null)
        continue;
      Hand h = new Hand();
      h.name = name(t);
      h.dial = d;
      h.tipColor = NFUtil.getColor(t, 1, null);
      h.shaftColor = NFUtil.getColor(t, 2, null);
      h.label = NFUtil.getString(t, 4, null);
      h.labelStyle.setScale(scale);
      hands.addElement(h);
    }
    eachHand("HandData", (h, t) -> {
      h.value = NFUtil.getNumber(t, 1, h.value);
      h.length = NFUtil.getNumber(t, 2, h.length);
    });
    eachHand("HandStyle", (h, t) -> {
      h.style = NFUtil.getNumber(t, 1, h.style);
      h.tipWidth = NFUtil.getNumber(t, 2, h.tipWidth);
      h.shaftWidth = NFUtil.getNumber(t, 3, h.shaftWidth);
    });
    eachHand("HandLabelStyle", (h, t) -> {
      h.showLabel = on(NFUtil.getObject(t, 1, null), false);
      h.labelPosition = NFUtil.getNumber(t, 2, h.labelPosition);
      loadTextStyle(h.labelStyle, t, 3);
    });
    eachHand("HandActiveLabels", (h, t) -> h.activeLabel = NFActiveLabel.loadParams(param, t, 0));
  }

  /**
   * One active label per dial and per hand: the one given under DialActiveLabels or
   * HandActiveLabels, else an automatic one (the dial's name, the hand's name and value).
   */
  protected void loadActiveLabels() throws Exception {
    if (dwell != null)
      dwell.removeLabel(activeLabels);
    activeLabels = new Vector();
    if (!NFUtil.getString(param.get("ActiveLabelsEnabled"), "ON").equalsIgnoreCase("ON"))
      return;
    for (int i = 0; i < dials.size(); i++) {
      Dial d = (Dial)dials.elementAt(i);
      if (d.activeLabel == null)
        d.activeLabel = new NFActiveLabel();
      d.activeLabel.selectedItemParam = "Dials";
      d.activeLabel.selectedItemIndex = i;
      activeLabels.addElement(d.activeLabel);
    }
    for (int i = 0; i < hands.size(); i++) {
      Hand h = (Hand)hands.elementAt(i);
      if (h.activeLabel == null)
        h.activeLabel = new NFActiveLabel();
      h.activeLabel.selectedItemParam = "Hands";
      h.activeLabel.selectedItemIndex = i;
      activeLabels.addElement(h.activeLabel);
    }
    if (dwell != null)
      dwell.addLabels(activeLabels, activeLabels.size());
  }

  /** Gives the label its outline and, when it has no text of its own, the automatic text. */
  private void setActiveLabel(NFActiveLabel l, Polygon outline, String text) {
    if (!dwellOn || l == null || !activeLabels.contains(l))
      return;
    if (l.label == null || l.label.length() < 1)
      l.autoLabel = true;
    if (l.autoLabel)
      l.setLabel(text);
    l.setBounds(outline);
  }

  /** The scale step: DialScale's, else a tenth of the range. */
  private static double step(Dial d) {
    return (d.step > 0) ? d.step : Math.abs(d.max - d.min) / 10;
  }

  /** The angle in degrees of value v on dial d. */
  protected static double angle(Dial d, double v) {
    if (d.max == d.min)
      return d.start;
    return d.start + (v - d.min) / (d.max - d.min) * (d.stop - d.start);
  }

  private static Point point(Dial d, double angle, double r) {
    double a = Math.toRadians(angle);
    return new Point((int)Math.round(d.center.x + r * Math.cos(a)),
        (int)Math.round(d.center.y - r * Math.sin(a)));
  }

  /** A label position: a fraction of the radius, or percent when above 2. */
  private static double fraction(double p) {
    return p > 2 ? p / 100 : p;
  }

  private static double ticLabelPosition(Dial d) {
    if (!Double.isNaN(d.ticLabelPosition))
      return fraction(d.ticLabelPosition);
    return d.ticPosition == OUTSIDE ? 1.10 : 0.60;
  }

  /** The value as text by the dial's format. */
  protected String format(Dial d, double v) {
    if (d.formatType == NFAxis.DATE || d.formatType == NFAxis.SIMPLEDATE) {
      try {
        return new SimpleDateFormat(d.format != null ? d.format : "dd-MMM-yyyy").format(new Date((long)v));
      }
      catch (IllegalArgumentException e) {
        return new Date((long)v).toString();
      }
    }
    int type = d.formatType == NFAxis.NONE ? (v == Math.rint(v) ? NFUtil.INTEGER : NFUtil.FLOAT) : d.formatType;
    return NFUtil.formatNumericValue(v, type, d.format, getGroupSize(), getGroupSymbol(), getDecimalSymbol());
  }

  /** The arc of dial d at radius r between two angles, closed as given. */
  private static Arc2D arc(Dial d, double r, double a1, double a2, int close) {
    int type = close == CENTER ? Arc2D.PIE : close == ENDTOEND ? Arc2D.CHORD : Arc2D.OPEN;
    return new Arc2D.Double(d.center.x - r, d.center.y - r, 2 * r, 2 * r, Math.min(a1, a2),
        Math.abs(a2 - a1), type);
  }

  /** The shape's outline as a polygon (curves flattened). */
  protected static Polygon polygon(Shape s) {
    Polygon p = new Polygon();
    double[] c = new double[6];
    for (PathIterator it = s.getPathIterator(null, 0.5); !it.isDone(); it.next())
      if (it.currentSegment(c) != PathIterator.SEG_CLOSE)
        p.addPoint((int)Math.round(c[0]), (int)Math.round(c[1]));
    return p;
  }

  protected void drawGraph(Graphics g, Rectangle innerRect) {
    if (dials.size() > 0)
      drawDials(g, innerRect);
    super.drawGraph(g, innerRect);
  }

  protected void drawDials(Graphics g, Rectangle r) {
    // The dials share one centre. Their wedges, widened to the tic labels, are fitted into r
    // (in units of the base radius), leaving room for outside tics and half a label.
    Rectangle2D u = null;
    double pad = 0;
    for (int i = 0; i < dials.size(); i++) {
      Dial d = (Dial)dials.elementAt(i);
      double f = d.radius / 100 * (d.showTicLabels ? Math.max(1, ticLabelPosition(d)) : 1);
      Rectangle2D b = new Arc2D.Double(-f, -f, 2 * f, 2 * f, Math.min(d.start, d.stop),
          Math.abs(d.stop - d.start), Arc2D.PIE).getBounds2D();
      u = (u == null) ? b : u.createUnion(b);
      if (d.ticPosition == OUTSIDE)
        pad = Math.max(pad, d.ticLength * scale);
      if (d.showTicLabels) {
        d.ticLabel.setLabel(format(d, d.max));
        Dimension size = d.ticLabel.getBounds(g);
        pad = Math.max(pad, Math.max(size.width, size.height) / 2.0);
      }
    }
    double base = Math.min((r.width - 2 * pad - 4) / Math.max(u.getWidth(), 1e-9),
        (r.height - 2 * pad - 4) / Math.max(u.getHeight(), 1e-9));
    if (base <= 0 || base > 1e6) {
      fireGraphTooSmall(new Dimension(r.width, r.height));
      return;
    }
    Point center = new Point((int)Math.round(r.x + r.width / 2.0 - u.getCenterX() * base),
        (int)Math.round(r.y + r.height / 2.0 - u.getCenterY() * base));
    Graphics2D g2 = (Graphics2D)g.create();
    g2.clipRect(r.x, r.y, r.width, r.height);
    for (int i = 0; i < dials.size(); i++) {
      Dial d = (Dial)dials.elementAt(i);
      d.center = center;
      d.r = base * d.radius / 100;
      drawDial(g2, d);
    }
    for (int i = 0; i < hands.size(); i++)
      drawHand(g2, (Hand)hands.elementAt(i));
    g2.dispose();
  }

  protected void drawDial(Graphics2D g, Dial d) {
    // The fill needs a closed area, so an open dial is filled as a wedge.
    Arc2D area = arc(d, d.r, d.start, d.stop, d.close == ENDTOEND ? ENDTOEND : CENTER);
    Polygon outline = polygon(area);
    if (d.pattern != null && d.pattern.pattern != NFPatternFill.NONE) {
      g.setColor(d.fill != null ? d.fill : Color.white);
      NF12GraphicsUtil.patternFillPolygon(g, outline, d.border.getColor(), d.pattern);
    }
    else if (d.fill != null) {
      g.setColor(d.fill);
      g.fill(area);
    }
    for (int i = 0; i < d.sectors.size(); i++) {
      Sector s = (Sector)d.sectors.elementAt(i);
      double a1 = angle(d, Double.isNaN(s.start) ? d.min : s.start);
      double a2 = angle(d, Double.isNaN(s.stop) ? d.max : s.stop);
      Area band = new Area(arc(d, d.r * s.outer / 100, a1, a2, CENTER));
      if (s.inner > 0)
        band.subtract(new Area(arc(d, d.r * s.inner / 100, a1, a2, CENTER)));
      g.setColor(s.color);
      g.fill(band);
    }
    Polygon border = polygon(arc(d, d.r, d.start, d.stop, d.close));
    for (int i = 1; i < border.npoints; i++)
      d.border.draw(g, border.xpoints[i - 1], border.ypoints[i - 1], border.xpoints[i], border.ypoints[i]);
    if (d.close != OPEN && border.npoints > 1)
      d.border.draw(g, border.xpoints[border.npoints - 1], border.ypoints[border.npoints - 1],
          border.xpoints[0], border.ypoints[0]);
    drawTics(g, d);
    setActiveLabel(d.activeLabel, outline, d.name);
  }

  protected void drawTics(Graphics2D g, Dial d) {
    double step = step(d);
    if (step <= 0 || Double.isNaN(step))
      return;
    int n = (int)Math.floor(Math.abs(d.max - d.min) / step + 1e-9) + 1;
    double dir = d.max >= d.min ? 1 : -1;
    NFLine tic = new NFLine(d.ticColor != null ? d.ticColor
        : d.border.getColor() != null ? d.border.getColor() : Color.black);
    tic.setThickness(d.ticWidth);
    tic.setScale(scale);
    double len = d.ticLength * scale;
    for (int i = 0; i < n && i < 1000; i++) {
      double v = d.min + dir * i * step;
      double a = angle(d, v);
      if (d.ticPosition != NONE) {
        Point p1 = point(d, a, d.ticPosition == INSIDE ? d.r - len : d.r);
        Point p2 = point(d, a, d.ticPosition == INSIDE ? d.r : d.r + len);
        tic.draw(g, p1.x, p1.y, p2.x, p2.y);
      }
      if (d.showTicLabels) {
        String text = (d.ticLabels != null && i < d.ticLabels.length) ? d.ticLabels[i] : null;
        d.ticLabel.setLabel(text != null ? text : format(d, v));
        Point p = point(d, a, d.r * ticLabelPosition(d));
        d.ticLabel.setPos(p.x, p.y);
        d.ticLabel.draw(g);
      }
    }
  }

  protected void drawHand(Graphics2D g, Hand h) {
    Dial d = h.dial;
    double a = angle(d, h.value);
    double len = d.r * h.length / 100;
    double tw = Math.max(1, h.tipWidth * scale), sw = Math.max(1, h.shaftWidth * scale);
    Color tipColor = h.tipColor != null ? h.tipColor : h.shaftColor != null ? h.shaftColor : Color.black;
    Color shaftColor = h.shaftColor != null ? h.shaftColor : tipColor;
    Point tip = point(d, a, len);
    Polygon shape;
    if (h.style >= NEEDLELINE) {
      // A tapered needle from a base of tip width at the centre to the point.
      shape = new Polygon();
      add(shape, point(d, a + 90, tw / 2));
      shape.addPoint(tip.x, tip.y);
      add(shape, point(d, a - 90, tw / 2));
      g.setColor(tipColor);
      if (h.style == NEEDLELINE)
        g.drawPolygon(shape);
      else
        g.fillPolygon(shape);
      if (h.style == NEEDLEBUTTON)
        g.fillOval(d.center.x - (int)tw, d.center.y - (int)tw, 2 * (int)tw, 2 * (int)tw);
    }
    else {
      NFLine shaft = new NFLine(shaftColor);
      shaft.setThickness((int)Math.round(sw));
      shaft.draw(g, d.center.x, d.center.y, tip.x, tip.y);
      shape = wedge(d, a, 0, len, sw / 2 + 2);
      Polygon head = null;
      double back = Math.min(len, 2 * tw);
      if (h.style == SHARP || h.style == LINE) {
        head = new Polygon();
        add(head, offset(point(d, a, len - back), a + 90, tw));
        head.addPoint(tip.x, tip.y);
        add(head, offset(point(d, a, len - back), a - 90, tw));
      }
      else if (h.style == BLOCK)
        head = wedge(d, a, len - back, len, tw / 2);
      g.setColor(tipColor);
      if (h.style == LINE)
        g.drawPolyline(head.xpoints, head.ypoints, head.npoints);
      else if (head != null)
        g.fillPolygon(head);
      else if (h.style == ROUND)
        g.fillOval(tip.x - (int)tw, tip.y - (int)tw, 2 * (int)tw, 2 * (int)tw);
      if (head != null) {
        Area outline = new Area(shape);
        outline.add(new Area(head));
        shape = polygon(outline);
      }
    }
    String text = h.label != null ? h.label : format(d, h.value);
    if (h.showLabel) {
      Point p = point(d, a, len * fraction(h.labelPosition));
      h.labelStyle.setLabel(text);
      h.labelStyle.setPos(p.x, p.y);
      h.labelStyle.draw(g);
    }
    setActiveLabel(h.activeLabel, shape, h.name + ": " + format(d, h.value));
  }

  private static void add(Polygon p, Point q) {
    p.addPoint(q.x, q.y);
  }

  private static Point offset(Point p, double angle, double by) {
    double a = Math.toRadians(angle);
    return new Point((int)Math.round(p.x + by * Math.cos(a)), (int)Math.round(p.y - by * Math.sin(a)));
  }

  /** The band along angle a from radius r1 to r2, reaching halfWidth out on each side. */
  private static Polygon wedge(Dial d, double a, double r1, double r2, double halfWidth) {
    Polygon p = new Polygon();
    add(p, offset(point(d, a, r1), a + 90, halfWidth));
    add(p, offset(point(d, a, r2), a + 90, halfWidth));
    add(p, offset(point(d, a, r2), a - 90, halfWidth));
    add(p, offset(point(d, a, r1), a - 90, halfWidth));
    return p;
  }
}
