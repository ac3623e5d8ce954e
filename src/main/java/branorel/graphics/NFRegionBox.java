/*
 * Turns a six-element region value into a box that paints a rectangle. from reads each element
 * through elem, color, symbol and image, so every element may be an object, a number or a name.
 * define declares the matching parameter tuple. draw paints the fill, the pattern, the image and
 * the border in that order, and getInsets gives the space the border, shadow and padding take
 * inside the rectangle.
 */
package branorel.graphics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import branorel.util.NFColor;
import branorel.util.NFContext;
import branorel.util.NFParam;
import branorel.util.NFParamDef;
import branorel.util.NFParamImage;

/**
 * A region value (fill, BORDER, borderWidth, "image", LAYOUT, borderColor) turned into
 * something that draws: the fill, the image, then the border. Values come parsed from CDL or raw
 * from setAttr, so every element may be an object or its name.
 */
public class NFRegionBox {
  /**
   * These codes equal the positions of the names in the BORDERS table built below, so the table
   * and the constants have to keep the same order.
   */
  public static final int NONE = 0, BOX = 1, SHADOW = 2, RAISED = 3, RECESS = 4;
  public static final int TILE = 0, SIZE = 1, CENTER = 4;
  /**
   * Keys are upper-case names, and symbol upper-cases its input before the lookup, so names match
   * in any case.
   */
  static final Hashtable BORDERS = new Hashtable(), LAYOUTS = new Hashtable();
  static {
    String[] b = { "NONE", "BOX", "SHADOW", "RAISED", "RECESS" };
    for (int i = 0; i < b.length; i++)
      BORDERS.put(b[i], Integer.valueOf(i));
    LAYOUTS.put("TILE", Integer.valueOf(TILE));
    LAYOUTS.put("SIZE", Integer.valueOf(SIZE));
    LAYOUTS.put("CENTER", Integer.valueOf(CENTER));
  }

  public Color fill;
  public int border = NONE;
  public int borderWidth = 1;
  public Image image;
  public int layout = TILE;
  public Color borderColor;
  /** A fill pattern painted over the fill (the background's BackgroundFillPattern). */
  public NFPatternFill pattern;
  /** Extra space between the border and the content (used for label boxes). */
  public int padding;

  public NFRegionBox() {
  }

  public NFRegionBox(Color fill, int border, int borderWidth, Color borderColor) {
    this.fill = fill;
    this.border = border;
    this.borderWidth = borderWidth;
    this.borderColor = borderColor;
  }

  /** Defines region parameter name: (fill, BORDER, width, "image", LAYOUT, borderColor). */
  public static NFParamDef define(NFParam p, String name) {
    Vector v = new Vector();
    v.addElement(p.defineColor(name + "Fill", null));
    v.addElement(p.defineSymbol(name + "Border", BORDERS, null));
    v.addElement(p.defineNumber(name + "BorderWidth"));
    v.addElement(p.defineImage(name + "Image", null));
    v.addElement(p.defineSymbol(name + "Layout", LAYOUTS, null));
    v.addElement(p.defineColor(name + "BorderColor", null));
    return p.defineTuple(name, v);
  }

  /** The box for a region value, or null when the value is absent. */
  public static NFRegionBox from(Object value, NFContext ctx) {
    // An array is turned into a Vector so that raw setAttr values and parsed CDL values take the
    // same path.
    if (value instanceof Object[])
      value = new Vector(java.util.Arrays.asList((Object[])value));
    if (!(value instanceof Vector))
      return null;
    Vector v = (Vector)value;
    NFRegionBox b = new NFRegionBox();
    b.fill = color(elem(v, 0));
    b.border = symbol(elem(v, 1), BORDERS, NONE);
    // A negative width becomes 0, and a missing width becomes 1.
    b.borderWidth = Math.max(0, symbol(elem(v, 2), null, 1));
    b.image = image(elem(v, 3), ctx);
    b.layout = symbol(elem(v, 4), LAYOUTS, TILE);
    b.borderColor = color(elem(v, 5));
    return b;
  }

  static Object elem(Vector v, int i) {
    // An index past the end gives null, so short tuples leave the later fields at their defaults.
    Object o = (i < v.size()) ? v.elementAt(i) : null;
    if (o instanceof String) {
      String s = ((String)o).trim();
      if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
        s = s.substring(1, s.length() - 1).trim();
      // Example: "\" red \"" becomes "red", while "", "\"\"" and "NULL" all become null.
      return (s.length() == 0 || s.equalsIgnoreCase("null")) ? null : s;
    }
    return o;
  }

  static Color color(Object o) {
    if (o instanceof Color)
      return (Color)o;
    return (o instanceof String) ? NFColor.get((String)o) : null;
  }

  /** A Number, or a name looked up in table (any case); def otherwise. */
  static int symbol(Object o, Hashtable table, int def) {
    if (o instanceof Number)
      return Double.isNaN(((Number)o).doubleValue()) ? def : ((Number)o).intValue();
    if (o instanceof String) {
      String s = ((String)o).toUpperCase();
      if (table != null && table.get(s) != null)
        return ((Integer)table.get(s)).intValue();
      try {
        // A string that is not a table name is parsed as a number and truncated, so "2.7" gives 2.
        // A string that is not a number either gives def.
        return (int)Double.parseDouble(s);
      }
      catch (NumberFormatException e) {
        return def;
      }
    }
    return def;
  }

  static Image image(Object o, NFContext ctx) {
    if (o instanceof Image)
      return (Image)o;
    if (o instanceof NFParamImage)
      return ((NFParamImage)o).im;
    if (!(o instanceof String))
      return null;
    try {
      // The name is resolved against the context's document base when there is one, and otherwise
      // as a local file path. Any failure gives null, and a null image is not drawn.
      URL base = (ctx == null) ? null : ctx.getDocumentBase();
      URL u = (base == null) ? new java.io.File((String)o).toURI().toURL() : new URL(base, (String)o);
      return javax.imageio.ImageIO.read(u);
    }
    catch (Exception e) {
      return null;
    }
  }

  /** Space taken by the border (and shadow) plus the padding, on each side. */
  public NFRegionBorder getInsets() {
    // Example: SHADOW with borderWidth 3 and padding 2 gives 5 at the top and left and 8 at the
    // bottom and right. With NONE only the padding counts.
    int w = (border == NONE ? 0 : borderWidth) + padding;
    int extra = (border == SHADOW) ? borderWidth : 0;
    return new NFRegionBorder(w, w, w + extra, w + extra);
  }

  public void draw(Graphics g, Rectangle r) {
    if (g == null || r == null)
      return;
    Color old = g.getColor();
    int bw = (border == NONE) ? 0 : borderWidth;
    int sh = (border == SHADOW) ? bw : 0;
    // A shadow makes the box sh pixels narrower and shorter, so the gray strips drawn at its right
    // and bottom still fall inside r.
    Rectangle in = new Rectangle(r.x, r.y, r.width - sh, r.height - sh);
    if (fill != null) {
      g.setColor(fill);
      g.fillRect(in.x, in.y, in.width, in.height);
    }
    if (pattern != null && pattern.pattern != NFPatternFill.NONE) {
      // The fill color is set before the pattern is painted over the filled area.
      if (fill != null)
        g.setColor(fill);
      NF12GraphicsUtil.patternFillPolygon(g, new java.awt.Polygon(new int[] { in.x, in.x + in.width,
          in.x + in.width, in.x }, new int[] { in.y, in.y, in.y + in.height, in.y + in.height }, 4),
          pattern.fg, pattern);
    }
    if (image != null)
      drawImage(g, in);
    if (bw > 0) {
      if (sh > 0) {
        g.setColor(Color.gray);
        g.fillRect(in.x + sh, in.y + in.height, in.width, sh);
        g.fillRect(in.x + in.width, in.y + sh, sh, in.height);
      }
      Color c = (borderColor != null) ? borderColor : Color.black;
      Color light = c, dark = c;
      // Raised and recessed borders are shaded from the fill, or from light gray when there is no
      // fill, with the light edges at the top and left. Recessed swaps the two.
      if (border == RAISED || border == RECESS) {
        Color base = (fill != null) ? fill : Color.lightGray;
        light = base.brighter();
        dark = base.darker().darker();
        if (border == RECESS) {
          Color t = light;
          light = dark;
          dark = t;
        }
      }
      for (int i = 0; i < bw; i++) {
        // Ring i is inset by i pixels on each side, and the -1 is there because drawLine includes
        // both end points. The loop stops once a ring has no room left.
        int x = in.x + i, y = in.y + i, w = in.width - 2 * i - 1, h = in.height - 2 * i - 1;
        if (w < 0 || h < 0)
          break;
        g.setColor(light);
        g.drawLine(x, y, x + w, y);
        g.drawLine(x, y, x, y + h);
        g.setColor(dark);
        g.drawLine(x, y + h, x + w, y + h);
        g.drawLine(x + w, y, x + w, y + h);
      }
    }
    g.setColor(old);
  }

  private void drawImage(Graphics g, Rectangle r) {
    int iw = image.getWidth(null), ih = image.getHeight(null);
    // A size that is not yet known (negative) or zero skips the image, so this call does not wait
    // for it to load.
    if (iw <= 0 || ih <= 0)
      return;
    Graphics c = g.create();
    // The clip is set on a copy, so tiles or a centred image larger than the rectangle are cut at
    // its edges and the caller's clip is left as it was.
    c.clipRect(r.x, r.y, r.width, r.height);
    if (layout == SIZE)
      c.drawImage(image, r.x, r.y, r.width, r.height, null);
    else if (layout == CENTER)
      c.drawImage(image, r.x + (r.width - iw) / 2, r.y + (r.height - ih) / 2, null);
    else
      for (int y = r.y; y < r.y + r.height; y += ih)
        for (int x = r.x; x < r.x + r.width; x += iw)
          c.drawImage(image, x, y, null);
    c.dispose();
  }
}
