/*
 * Holds a line's style, thickness and colour and draws segments and polygon outlines with a Java2D
 * stroke built from them. Drawing happens on a copy of the Graphics, so the caller's colour and
 * stroke stay as they were. createCopy and loadParams build new instances, and the scale
 * multiplies the thickness only when the stroke is made.
 */
package branorel.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.util.Vector;

import branorel.util.NFParam;

/**
 * A line style: style code (0 none, 1 solid, 2 dashed, 3 dotted, 4 dot-dash; 9, the bar grid
 * type, draws solid), thickness and colour. A null colour draws in the Graphics' current colour.
 */
public class NFLine {
  public static final int NONE = 0, SOLID = 1, DASHED = 2, DOTTED = 3, DOTDASH = 4;

  protected int style = SOLID;
  protected int thickness = 1;
  protected Color color;
  protected double scale = 1.0;

  public NFLine(Color color) {
    this.color = color;
  }

  public int getStyle() {
    return style;
  }

  public void setStyle(int s) {
    style = s;
  }

  public int getThickness() {
    return thickness;
  }

  public void setThickness(int t) {
    thickness = t;
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color c) {
    color = c;
  }

  public void setScale(double s) {
    scale = (s > 0) ? s : 1.0;
  }

  /** The stroke width in pixels after scaling. */
  public int getWidth() {
    // Thickness 2 at scale 1.5 gives 3 px; the result is at least 1.
    return Math.max(1, (int)Math.round(thickness * scale));
  }

  private Stroke stroke() {
    float w = getWidth();
    float[] dash = null;
    // Dash lengths grow with the width: a 2 px dashed line runs 12 on, 8 off. Any other code, 9
    // included, gets no dash array and draws solid.
    if (style == DASHED)
      dash = new float[] { 6 * w, 4 * w };
    else if (style == DOTTED)
      dash = new float[] { w, 2 * w };
    else if (style == DOTDASH)
      dash = new float[] { 6 * w, 3 * w, w, 3 * w };
    return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f);
  }

  public void draw(Graphics g, int x1, int y1, int x2, int y2) {
    // No output for style NONE, a null Graphics or thickness of zero or less.
    if (style == NONE || g == null || thickness <= 0)
      return;
    // The copy takes the colour and stroke and is disposed after, leaving g unchanged.
    Graphics c = g.create();
    if (color != null)
      c.setColor(color);
    // A plain Graphics draws a default one-pixel solid line.
    if (c instanceof Graphics2D)
      ((Graphics2D)c).setStroke(stroke());
    c.drawLine(x1, y1, x2, y2);
    c.dispose();
  }

  public void drawPoly(Graphics g, Polygon p) {
    if (style == NONE || g == null || p == null || thickness <= 0)
      return;
    Graphics c = g.create();
    if (color != null)
      c.setColor(color);
    if (c instanceof Graphics2D)
      ((Graphics2D)c).setStroke(stroke());
    c.drawPolygon(p);
    c.dispose();
  }

  public static NFLine createCopy(NFLine src) {
    // A null src yields the defaults: solid, thickness 1, no colour, scale 1.
    NFLine l = new NFLine(null);
    if (src != null) {
      l.style = src.style;
      l.thickness = src.thickness;
      l.color = src.color;
      l.scale = src.scale;
    }
    return l;
  }

  /** A line from a (style, width, color) tuple; null elements keep the defaults. */
  public static NFLine loadParams(NFParam p, Vector v) {
    NFLine l = new NFLine(null);
    if (v == null)
      return l;
    java.util.Hashtable t = (p != null) ? p.getLineStyleTable() : null;
    // Style names resolve through the parameter line-style table, defaulting to SOLID; thickness
    // defaults to 1 and the colour may stay null.
    l.style = NFRegionBox.symbol(NFRegionBox.elem(v, 0), t, SOLID);
    l.thickness = NFRegionBox.symbol(NFRegionBox.elem(v, 1), null, 1);
    l.color = NFRegionBox.color(NFRegionBox.elem(v, 2));
    return l;
  }
}
