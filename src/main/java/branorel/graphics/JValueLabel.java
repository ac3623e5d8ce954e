package branorel.graphics;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Hashtable;
import java.util.Vector;

import branorel.util.NFParam;
import branorel.util.NFParamException;

/**
 * Value labels: the text of a point or bar drawn next to it. Parameters for a series prefix:
 * <prefix>ValueLabel (label), <prefix>ValueLabelBox (region) and <prefix>ValueLabelStyle, one
 * position per series of the type (NONE, TOP, BOTTOM, RIGHT, LEFT, TOPLEFT, TOPRIGHT,
 * BOTTOMLEFT, BOTTOMRIGHT, CENTER).
 */
public class JValueLabel {
  public static final int NONE = 0, TOP = 3, BOTTOM = 4, RIGHT = 5, LEFT = 6, TOPLEFT = 7,
      TOPRIGHT = 8, BOTTOMLEFT = 9, BOTTOMRIGHT = 10, CENTER = 11;
  public static final Hashtable STYLES = new Hashtable();
  static {
    String[] n = { "NONE", null, null, "TOP", "BOTTOM", "RIGHT", "LEFT", "TOPLEFT", "TOPRIGHT",
        "BOTTOMLEFT", "BOTTOMRIGHT", "CENTER" };
    for (int i = 0; i < n.length; i++)
      if (n[i] != null)
        STYLES.put(n[i], Integer.valueOf(i));
  }

  protected JValueLabel() {
  }

  public static void definePointValueLabel(NFParam p, String prefix, int styleDefault) {
    p.defineLabel(prefix + "ValueLabel");
    NFRegionBox.define(p, prefix + "ValueLabelBox");
    p.defineVector(prefix + "ValueLabelStyle",
        p.defineSymbol(prefix + "ValueLabelStyleType", STYLES, Integer.valueOf(styleDefault)));
  }

  public static void defineRectValueLabel(NFParam p, String prefix, int styleDefault) {
    definePointValueLabel(p, prefix, styleDefault);
  }

  public static NFLabel loadValueLabel(JGraph g, String prefix, int seriesType, Vector dataSeries,
      NFLabel current, int styleDefault) throws NFParamException {
    return loadValueLabel(g, prefix, seriesType, dataSeries, current, styleDefault, false);
  }

  /**
   * Sets valueLabelStyle on every series of type seriesType (from the style vector, else
   * styleDefault; 0 when the label text is OFF), and rebuilds the label when its parameters
   * changed or force. Returns null when <prefix>ValueLabel has no value.
   */
  public static NFLabel loadValueLabel(JGraph g, String prefix, int seriesType, Vector dataSeries,
      NFLabel current, int styleDefault, boolean force) throws NFParamException {
    NFParam p = g.param;
    Vector lv = (Vector)p.get(prefix + "ValueLabel");
    Object sv = p.get(prefix + "ValueLabelStyle");
    Vector styles = (sv instanceof Vector) ? (Vector)sv : null;
    boolean off = lv != null && lv.size() > 0 && "OFF".equalsIgnoreCase(String.valueOf(lv.elementAt(0)));
    int k = 0;
    for (int i = 0; dataSeries != null && i < dataSeries.size(); i++) {
      NFDataSeries ds = (NFDataSeries)dataSeries.elementAt(i);
      if (ds == null || ds.type != seriesType)
        continue;
      int st = NFRegionBox.symbol(styles == null ? null : NFRegionBox.elem(styles, k), STYLES, styleDefault);
      ds.valueLabelStyle = off ? NONE : st;
      k++;
    }
    boolean changed = p.changed(prefix + "ValueLabel") || p.changed(prefix + "ValueLabelBox")
        || p.changed(prefix + "ValueLabelStyle");
    if (changed)
      g.graphChanged = true;
    if (lv == null)
      return null;
    if (changed || force || current == null) {
      current = NFLabel.loadParams(new NFLabel(null, java.awt.Color.black, "SansSerif", 10, 0), lv, 0);
      NFRegionBox b = NFRegionBox.from(p.get(prefix + "ValueLabelBox"), g.getContext());
      if (b != null)
        b.padding = 1;
      current.setBox(b);
      current.setScale(g.scale);
    }
    return current;
  }

  private static boolean drawable(NFLabel l, Graphics g, NFDataSeries ds, String text) {
    return l != null && g != null && ds != null && ds.valueLabelStyle != NONE && text != null
        && text.length() > 0;
  }

  /** Draws text in the label's style centred at (cx, cy), then restores the label. */
  private static void drawAt(NFLabel l, Graphics g, String text, int cx, int cy) {
    String old = l.getLabel();
    l.setLabel(text);
    l.setPos(cx, cy);
    l.draw(g);
    l.setLabel(old);
  }

  /** Offsets (dx, dy) of direction style: -1, 0 or 1 each. */
  private static int[] dir(int style) {
    switch (style) {
    case TOP: return new int[] { 0, -1 };
    case BOTTOM: return new int[] { 0, 1 };
    case RIGHT: return new int[] { 1, 0 };
    case LEFT: return new int[] { -1, 0 };
    case TOPLEFT: return new int[] { -1, -1 };
    case TOPRIGHT: return new int[] { 1, -1 };
    case BOTTOMLEFT: return new int[] { -1, 1 };
    case BOTTOMRIGHT: return new int[] { 1, 1 };
    default: return new int[] { 0, 0 };
    }
  }

  /** Draws text next to the point (x, y), beyond the symbol, in the series' style direction. */
  public static void drawPointValueLabel(NFLabel l, Graphics g, NFDataSeries ds, int x, int y, String text) {
    if (!drawable(l, g, ds, text))
      return;
    String old = l.getLabel();
    l.setLabel(text);
    Dimension d = l.getBounds(g);
    l.setLabel(old);
    int gap = (int)Math.round(3 * l.scale) + (ds.sym == null ? 0 : ds.sym.getPixelSize() / 2);
    int[] v = dir(ds.valueLabelStyle);
    drawAt(l, g, text, x + v[0] * (gap + d.width / 2), y + v[1] * (gap + d.height / 2));
  }

  /**
   * Draws text at the side of the bar (x, y, w, h) the style gives; TOP is beyond the value end
   * (above a positive vertical bar, below a negative one, right of a positive horizontal bar),
   * CENTER inside. A depth shifts the label
   * onto the front/top face.
   */
  public static void drawRectValueLabel(NFLabel l, Graphics g, NFDataSeries ds, int x, int y, int w,
      int h, String text, int depth, double value, boolean vertical) {
    if (!drawable(l, g, ds, text))
      return;
    if (w < 0) {
      x += w;
      w = -w;
    }
    if (h < 0) {
      y += h;
      h = -h;
    }
    String old = l.getLabel();
    l.setLabel(text);
    Dimension d = l.getBounds(g);
    l.setLabel(old);
    int gap = (int)Math.round(3 * l.scale);
    int[] v = dir(ds.valueLabelStyle);
    int dx = v[0], dy = v[1];
    if (!vertical) {
      // A horizontal bar grows to the right, so TOP (the value end) is its right side.
      int t = dx;
      dx = -dy;
      dy = t;
    }
    if (value < 0) {
      // The value end of a negative bar is at the bottom (vertical) or the left (horizontal).
      if (vertical)
        dy = -dy;
      else
        dx = -dx;
    }
    int cx = x + w / 2 + dx * (w / 2 + gap + d.width / 2);
    int cy = y + h / 2 + dy * (h / 2 + gap + d.height / 2);
    if (depth > 0 && (dx > 0 || dy < 0)) {
      cx += depth;
      cy -= depth;
    }
    drawAt(l, g, text, cx, cy);
  }
}
