/*
 * Draws chart markers and bar boxes, and builds them from a parameter tuple. loadParams fills a
 * symbol from a parameter vector. The point draw turns type and pixel size into a polygon through
 * shape, then fills or outlines it and keeps that polygon so getOutline can return a copy later.
 * The bar draws use the colour set on the Graphics on entry as the face colour and restore it
 * before returning. The two-colour bar reuses the plain bar draw, then paints an inner band.
 */
package branorel.graphics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.util.Vector;

import branorel.util.NFParam;
import branorel.util.NFParamImage;

/**
 * A data marker (types 1-8 and 15, an image) or a bar box (types 9 and up). type 0 draws
 * nothing. style 1 is filled, 0 outlined. A size below 0 means 6 pixels.
 */
public class NFGraphSymbol {
  public static final int NONE = 0, SQUARE = 1, CIRCLE = 2, TRIANGLE = 3, DIAMOND = 4, CROSS = 5,
      X = 6, STAR = 7, DOWNTRIANGLE = 8, BAR = 9, IMAGE = 15;

  public int type;
  public int size = -1;
  public int style = 1;
  protected Color color, outlineColor;
  protected int outlineWidth, shadowWidth;
  protected Image image;
  protected NFLine borderLine;
  protected double scale = 1.0;
  private Polygon outline;

  public NFGraphSymbol() {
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

  public void setOutlineColor(Color c) {
    outlineColor = c;
  }

  public void setOutlineWidth(int w) {
    outlineWidth = w;
  }

  public void setImage(Image im) {
    image = im;
  }

  public void setShadowWidth(int w) {
    shadowWidth = w;
  }

  public void setBorderLine(NFLine l) {
    borderLine = l;
  }

  /** The outline of the last point marker drawn, or null. */
  public Polygon getOutline() {
    // Returns a copy so callers cannot change the stored polygon; it is null until a marker draws,
    // and after any draw that returns early.
    return (outline == null) ? null : new Polygon(outline.xpoints, outline.ypoints, outline.npoints);
  }

  /** The marker size in pixels after scaling. */
  public int getPixelSize() {
    // A negative size gives 6 pixels, unscaled; otherwise size 4 at scale 1.5 rounds to 6.
    return (size < 0) ? 6 : (int)Math.round(size * scale);
  }

  /**
   * Builds the polygon for type, centred on (x, y), with half-size h = s / 2; screen y grows
   * downward, so sines are subtracted to keep angles counter-clockwise.
   */
  private Polygon shape(int x, int y, int s) {
    int h = s / 2;
    Polygon p = new Polygon();
    switch (type) {
    case CIRCLE:
      for (int i = 0; i < 16; i++) {
        double a = i * Math.PI / 8;
        p.addPoint(x + (int)Math.round(h * Math.cos(a)), y - (int)Math.round(h * Math.sin(a)));
      }
      break;
    case TRIANGLE:
      p.addPoint(x, y - h);
      p.addPoint(x + h, y + h);
      p.addPoint(x - h, y + h);
      break;
    case DOWNTRIANGLE:
      p.addPoint(x - h, y - h);
      p.addPoint(x + h, y - h);
      p.addPoint(x, y + h);
      break;
    case DIAMOND:
      p.addPoint(x, y - h);
      p.addPoint(x + h, y);
      p.addPoint(x, y + h);
      p.addPoint(x - h, y);
      break;
    case STAR:
      // Ten points starting straight up, alternating outer radius h and inner radius h / 2; s = 12
      // gives radii 6 and 3.
      for (int i = 0; i < 10; i++) {
        double a = Math.PI / 2 + i * Math.PI / 5;
        int r = (i % 2 == 0) ? h : h / 2;
        p.addPoint(x + (int)Math.round(r * Math.cos(a)), y - (int)Math.round(r * Math.sin(a)));
      }
      break;
    // Square and every other type, including cross, X, image and the bar types, get the s by s
    // square; for an odd s = 7 it spans x - 3 to x + 4.
    default:
      p.addPoint(x - h, y - h);
      p.addPoint(x - h + s, y - h);
      p.addPoint(x - h + s, y - h + s);
      p.addPoint(x - h, y - h + s);
    }
    return p;
  }

  /** A point marker centred at (x, y) in the current colour. */
  public void draw(Graphics g, int x, int y) {
    // Cleared first so a marker that draws nothing leaves no stale outline behind.
    outline = null;
    if (type == NONE || g == null)
      return;
    int s = getPixelSize();
    // A size of 0, or a scale that rounds the size to 0, draws nothing.
    if (s <= 0)
      return;
    Color c = g.getColor();
    Polygon p = shape(x, y, s);
    // An image draws at its own size rather than s, and its rectangle becomes the outline; an
    // image type with no image falls through to the square.
    if (type == IMAGE && image != null) {
      int w = image.getWidth(null), h = image.getHeight(null);
      g.drawImage(image, x - w / 2, y - h / 2, null);
      outline = new Polygon(new int[] { x - w / 2, x - w / 2 + w, x - w / 2 + w, x - w / 2 },
          new int[] { y - h / 2, y - h / 2, y - h / 2 + h, y - h / 2 + h }, 4);
      return;
    }
    // The gray shadow is painted first and shifted down and right, so the marker covers all of it
    // but the offset edge.
    if (shadowWidth > 0) {
      g.setColor(Color.gray);
      Polygon sp = new Polygon(p.xpoints, p.ypoints, p.npoints);
      sp.translate(shadowWidth, shadowWidth);
      g.fillPolygon(sp);
      g.setColor(c);
    }
    int h = s / 2;
    if (type == CROSS || type == X) {
      NFLine l = new NFLine(null);
      // Stroke thickness is a quarter of the size, at least 1; s = 6 gives 1.
      l.setThickness(Math.max(1, s / 4));
      if (type == CROSS) {
        l.draw(g, x - h, y, x + h, y);
        l.draw(g, x, y - h, x, y + h);
      }
      else {
        l.draw(g, x - h, y - h, x + h, y + h);
        l.draw(g, x - h, y + h, x + h, y - h);
      }
    }
    else if (style == 0)
      g.drawPolygon(p);
    else
      g.fillPolygon(p);
    if (outlineColor != null && outlineWidth > 0) {
      NFLine l = new NFLine(outlineColor);
      l.setThickness(outlineWidth);
      l.setScale(scale);
      l.drawPoly(g, p);
    }
    g.setColor(c);
    // For cross and X the stored outline is the square from shape, not the strokes drawn.
    outline = p;
  }

  /**
   * A bar box (x, y, w, h) in the current colour or pattern, with its border line and, when
   * depth > 0, darker top and right faces offset by (depth, -depth).
   */
  public void draw(Graphics g, int x, int y, int w, int h, int depth, int layout, boolean front,
      boolean sides, NFPatternFill fill) {
    if (g == null)
      return;
    // Negative sizes are flipped so (x, y) becomes the top-left corner; x = 10, w = -4 becomes x =
    // 6, w = 4.
    if (w < 0) {
      x += w;
      w = -w;
    }
    if (h < 0) {
      y += h;
      h = -h;
    }
    Color c = g.getColor();
    // The side faces derive from the entry colour, the right face darker and the top brighter.
    // They are drawn before the front so the front covers their shared edge.
    if (depth > 0 && sides) {
      Polygon top = new Polygon(new int[] { x, x + depth, x + w + depth, x + w },
          new int[] { y, y - depth, y - depth, y }, 4);
      Polygon right = new Polygon(new int[] { x + w, x + w + depth, x + w + depth, x + w },
          new int[] { y, y - depth, y + h - depth, y + h }, 4);
      g.setColor(c.darker());
      g.fillPolygon(right);
      g.setColor(c.brighter());
      g.fillPolygon(top);
      if (borderLine != null) {
        borderLine.drawPoly(g, top);
        borderLine.drawPoly(g, right);
      }
      g.setColor(c);
    }
    if (front) {
      Polygon box = new Polygon(new int[] { x, x + w, x + w, x }, new int[] { y, y, y + h, y + h }, 4);
      if (fill != null && fill.pattern != NFPatternFill.NONE)
        NF12GraphicsUtil.patternFillPolygon(g, box, fill.fg, fill);
      else
        g.fillRect(x, y, w, h);
      if (borderLine != null)
        borderLine.drawPoly(g, box);
    }
    g.setColor(c);
  }

  /**
   * A two-colour symbol bar (types 13 and 14): the box in colors[0] with an inner band in
   * colors[1].
   */
  public void draw(Graphics g, int x, int y, int w, int h, Color[] colors, int[] values, int n,
      int depth, NFPatternFill fill) {
    if (g == null || colors == null || colors.length == 0)
      return;
    Color c = g.getColor();
    // A null first colour keeps the current colour for the box.
    g.setColor(colors[0] != null ? colors[0] : c);
    draw(g, x, y, w, h, depth, 1, true, true, fill);
    if (colors.length > 1 && colors[1] != null) {
      g.setColor(colors[1]);
      // Measured from the normalized corner, the band is the central half; a width of 20 gives a
      // start 5 pixels in and a band 10 wide.
      int ax = Math.min(x, x + w), ay = Math.min(y, y + h), aw = Math.abs(w), ah = Math.abs(h);
      g.fillRect(ax + aw / 4, ay + ah / 4, aw - aw / 2, ah - ah / 2);
    }
    g.setColor(c);
  }

  /**
   * A symbol from the elements of v from index on, in the order type, size, style, border
   * colour, border width, image, colour, shadow width.
   */
  public static NFGraphSymbol loadParams(NFParam p, Vector v, int index) {
    NFGraphSymbol s = new NFGraphSymbol();
    // A null vector gives the default symbol, whose type 0 draws nothing.
    if (v == null)
      return s;
    // The last argument of each NFRegionBox.symbol call is the default passed in: type 0, size -1,
    // style 1, widths 0.
    s.type = NFRegionBox.symbol(NFRegionBox.elem(v, index), p == null ? null : p.getSymbolTypeTable(), NONE);
    s.size = NFRegionBox.symbol(NFRegionBox.elem(v, index + 1), null, -1);
    s.style = NFRegionBox.symbol(NFRegionBox.elem(v, index + 2), p == null ? null : p.getSymbolStyleTable(), 1);
    s.outlineColor = NFRegionBox.color(NFRegionBox.elem(v, index + 3));
    s.outlineWidth = NFRegionBox.symbol(NFRegionBox.elem(v, index + 4), null, 0);
    Object im = NFRegionBox.elem(v, index + 5);
    // Accepts a parameter image wrapper or a plain Image; anything else leaves no image.
    s.image = (im instanceof NFParamImage) ? ((NFParamImage)im).im : (im instanceof Image ? (Image)im : null);
    s.color = NFRegionBox.color(NFRegionBox.elem(v, index + 6));
    s.shadowWidth = NFRegionBox.symbol(NFRegionBox.elem(v, index + 7), null, 0);
    return s;
  }
}
