/*
 * Keeps the series registered with addDataSet and draws each named one as a row of a colour swatch
 * and its name, under an optional title, inside a box. load reads the legend parameters into the
 * enabled flag, title, text style, box and placement. getPreferredSize measures rows, title and
 * box insets with the same row height and gap that draw uses, and draw places the box from that
 * size before painting each swatch through drawSwatch. The scale, taken from the owner or
 * setScale, enlarges swatch, gaps and fonts together.
 */
package branorel.graphics;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import branorel.util.NFParam;
import branorel.util.NFParamException;

/**
 * The chart legend: one row per named series (a swatch, then the name), under an optional
 * title, in the LegendBox region. Placed at a side of the chart or inside the plot area.
 * Parameters: Legend = ("title"|ON|OFF, color, "font", size, angle), LegendBox = region,
 * LegendLayout = (RIGHT|LEFT|TOP|BOTTOM|INSIDE, x, y).
 */
public class NFLegend {
  /**
   * Each code equals the name's position in the array below, so the LAYOUTS values that load looks
   * up match these constants.
   */
  public static final int RIGHT = 0, LEFT = 1, TOP = 2, BOTTOM = 3, INSIDE = 4;
  public static final Hashtable LAYOUTS = new Hashtable();
  static {
    String[] n = { "RIGHT", "LEFT", "TOP", "BOTTOM", "INSIDE" };
    for (int i = 0; i < n.length; i++)
      LAYOUTS.put(n[i], Integer.valueOf(i));
  }

  protected JGraph owner;
  /**
   * Series in insertion order, without duplicates; a series' index here picks its default colour,
   * so unnamed series still hold an index though they get no row.
   */
  protected Vector dataSets = new Vector();
  protected boolean enabled = true;
  protected NFLabel title;
  protected NFLabel style = new NFLabel(null, Color.black, "SansSerif", 12, 0);
  protected NFRegionBox box = new NFRegionBox(Color.white, NFRegionBox.BOX, 1, Color.black);
  protected int position = RIGHT;
  /**
   * Offsets of an inside legend from the plot area's corner; -1 means unset, and draw then uses
   * the top-right placement inset by margin.
   */
  protected int x = -1, y = -1;
  protected double scale = 1.0;

  public NFLegend(JGraph owner) {
    this.owner = owner;
    // load sets the same padding on a box read from LegendBox, so both boxes pad alike.
    box.padding = 3;
    if (owner != null)
      setScale(owner.scale);
  }

  public boolean enabled() {
    return enabled;
  }

  public boolean isInside() {
    return position == INSIDE;
  }

  public int getPosition() {
    return position;
  }

  public void clearDataSets() {
    dataSets.removeAllElements();
  }

  public void addDataSet(NFDataSeries ds) {
    if (ds != null && !dataSets.contains(ds))
      dataSets.addElement(ds);
  }

  public void removeDataSet(NFDataSeries ds) {
    dataSets.removeElement(ds);
  }

  public void setScale(double s) {
    // A non-positive scale falls back to 1.0, so the swatch and gaps never shrink to zero or
    // below.
    scale = (s > 0) ? s : 1.0;
    style.setScale(scale);
    if (title != null)
      title.setScale(scale);
  }

  /** Applies Legend, LegendBox and LegendLayout. */
  public void load(NFParam p) throws NFParamException {
    Object v = p.get("Legend");
    if (v instanceof Vector) {
      // The first tuple element fills the shared text style, and its text then decides: OFF
      // disables the legend, ON or empty text keeps it without a title, and any other text becomes
      // the title.
      NFLabel.loadParams(style, (Vector)v, 0);
      String t = style.getLabel();
      enabled = t == null || !t.equalsIgnoreCase("OFF");
      title = null;
      if (t != null && !t.equalsIgnoreCase("ON") && enabled && t.length() > 0) {
        // A separate label loaded from the same tuple, so the title shares colour, font, size and
        // angle with the rows but keeps its own text.
        title = NFLabel.loadParams(new NFLabel(null, Color.black, "SansSerif", 12, 0), (Vector)v, 0);
        title.setScale(scale);
      }
    }
    // When from yields null, the previous box stays.
    NFRegionBox b = NFRegionBox.from(p.get("LegendBox"), owner == null ? null : owner.getContext());
    if (b != null) {
      b.padding = 3;
      box = b;
    }
    Object l = p.get("LegendLayout");
    if (l instanceof Vector) {
      Vector lv = (Vector)l;
      // A missing layout name falls back to RIGHT; missing x or y stay -1, which draw treats as
      // unset.
      position = NFRegionBox.symbol(NFRegionBox.elem(lv, 0), LAYOUTS, RIGHT);
      x = NFRegionBox.symbol(NFRegionBox.elem(lv, 1), null, -1);
      y = NFRegionBox.symbol(NFRegionBox.elem(lv, 2), null, -1);
    }
  }

  /**
   * Only named series get a row; getPreferredSize and draw both use this list, so their row counts
   * agree.
   */
  private Vector shown() {
    Vector v = new Vector();
    for (int i = 0; i < dataSets.size(); i++) {
      NFDataSeries ds = (NFDataSeries)dataSets.elementAt(i);
      if (ds.name != null)
        v.addElement(ds);
    }
    return v;
  }

  private int swatch() {
    // At scale 1.5 the swatch is 18 px.
    return (int)Math.round(12 * scale);
  }

  private boolean horizontal() {
    return position == TOP || position == BOTTOM;
  }

  public Dimension getPreferredSize(Graphics g) {
    Vector v = shown();
    // Without a Graphics, a 1x1 image's Graphics supplies the font metrics, so the size can be
    // found before painting.
    FontMetrics fm = (g != null ? g : new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_ARGB).createGraphics())
        .getFontMetrics(style.getFont());
    // Row height is the taller of swatch and text plus 2: a 12 px swatch and a 15 px font height
    // give 17 px rows.
    int row = Math.max(swatch(), fm.getHeight()) + 2, gap = (int)Math.round(4 * scale);
    int w = 0, h = 0;
    for (int i = 0; i < v.size(); i++) {
      int ew = swatch() + gap + fm.stringWidth(((NFDataSeries)v.elementAt(i)).name);
      if (horizontal()) {
        // Side-by-side entries are separated by 2*gap, matching the cx step in draw: entries 40
        // and 50 wide at gap 4 give 98.
        w += ew + (i > 0 ? 2 * gap : 0);
        h = row;
      }
      else {
        w = Math.max(w, ew);
        h += row;
      }
    }
    if (title != null) {
      Dimension t = title.getBounds(g);
      w = Math.max(w, t.width);
      // The title adds its height plus 2 px, the same step draw takes below it.
      h += t.height + 2;
    }
    NFRegionBorder in = box.getInsets();
    return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
  }

  /**
   * Draws the legend: centred in r when placed at a side, or, inside, at the top-right corner of
   * r inset by margin (or at r.x+x, r.y+y when LegendLayout gives them).
   */
  public void draw(Applet a, Graphics g, Rectangle r, int margin, Vector colorTable) {
    if (!enabled || g == null || r == null)
      return;
    Dimension d = getPreferredSize(g);
    int lx, ly;
    if (isInside()) {
      // With r at x 50 and 400 wide, a 100 px legend and margin 10, the default lx is 340, flush
      // against the right edge less margin.
      lx = (x >= 0) ? r.x + x : r.x + r.width - d.width - margin;
      ly = (y >= 0) ? r.y + y : r.y + margin;
    }
    else {
      lx = r.x + (r.width - d.width) / 2;
      ly = r.y + (r.height - d.height) / 2;
    }
    box.draw(g, new Rectangle(lx, ly, d.width, d.height));
    NFRegionBorder in = box.getInsets();
    int cx = lx + in.left, cy = ly + in.top;
    if (title != null) {
      Dimension t = title.getBounds(g);
      // The title is placed by its centre, centred across the whole box width.
      title.setPos(lx + d.width / 2, cy + t.height / 2);
      title.draw(g);
      cy += t.height + 2;
    }
    // Colour is saved here and restored after the rows.
    Color oldC = g.getColor();
    g.setFont(style.getFont());
    FontMetrics fm = g.getFontMetrics();
    int s = swatch(), row = Math.max(s, fm.getHeight()) + 2, gap = (int)Math.round(4 * scale);
    Vector v = shown();
    for (int i = 0; i < v.size(); i++) {
      NFDataSeries ds = (NFDataSeries)v.elementAt(i);
      int sy = cy + (row - s) / 2;
      // The index in dataSets, not in the shown list, keeps default colours the same when unnamed
      // series are skipped.
      drawSwatch(g, ds, dataSets.indexOf(ds), cx, sy, s);
      g.setColor(style.getColor() != null ? style.getColor() : Color.black);
      // Baseline: the font's height is centred in the row, then the ascent is added.
      g.drawString(ds.name, cx + s + gap, cy + (row - fm.getHeight()) / 2 + fm.getAscent());
      if (horizontal())
        cx += s + gap + fm.stringWidth(ds.name) + 2 * gap;
      else
        cy += row;
    }
    g.setColor(oldC);
  }

  /**
   * The colour falls back from the series colour to its symbol's colour, then to the owner's
   * default for index i, then black. A series with no fill or pattern but a line or marker gets a
   * line across the middle and/or a marker at the centre; any other gets a filled square,
   * patterned when it has a pattern.
   */
  private void drawSwatch(Graphics g, NFDataSeries ds, int i, int x, int y, int s) {
    Color c = ds.c;
    if (c == null && ds.sym != null)
      c = ds.sym.getColor();
    if (c == null)
      c = (owner != null) ? owner.defaultColor(i) : Color.black;
    boolean filled = ds.fillColor != null || (ds.pattern != null && ds.pattern.pattern != NFPatternFill.NONE);
    // Only symbol types above NONE and below BAR count as markers; the rest fall through to the
    // square.
    boolean marker = ds.sym != null && ds.sym.type != NFGraphSymbol.NONE && ds.sym.type < NFGraphSymbol.BAR;
    if (!filled && (ds.line != null || marker)) {
      if (ds.line != null) {
        g.setColor(ds.line.getColor() != null ? ds.line.getColor() : c);
        ds.line.draw(g, x, y + s / 2, x + s, y + s / 2);
      }
      if (marker) {
        g.setColor(ds.sym.getColor() != null ? ds.sym.getColor() : c);
        ds.sym.draw(g, x + s / 2, y + s / 2);
      }
      return;
    }
    g.setColor(ds.fillColor != null ? ds.fillColor : c);
    java.awt.Polygon p = new java.awt.Polygon(new int[] { x, x + s, x + s, x },
        new int[] { y, y, y + s, y + s }, 4);
    // The pattern's foreground is the line colour when a line exists, otherwise the resolved
    // colour.
    if (ds.pattern != null && ds.pattern.pattern != NFPatternFill.NONE)
      NF12GraphicsUtil.patternFillPolygon(g, p, ds.line == null ? c : ds.line.getColor(), ds.pattern);
    else
      g.fillPolygon(p);
  }
}
