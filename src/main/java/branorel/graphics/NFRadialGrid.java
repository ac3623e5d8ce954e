/*
 * Turns each tuple of the PolarGrid parameter into one band and draws it as a filled, outlined
 * ellipse with optional spokes. loadRadialGrids rebuilds the caller's grid list only when the
 * parameter changed, and the caller can sort that list with compare so smaller bands come first.
 * draw works from the chart's bounding rectangle and a start angle for the spokes.
 */
package branorel.graphics;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Comparator;
import java.util.Vector;

import branorel.util.NFParam;
import branorel.util.NFParamException;

/**
 * A circular band of a polar chart: the ellipse inscribed in the plot, scaled to radiusPercent,
 * filled and outlined, with spokes every spokeStep degrees. Read from
 * PolarGrid = (radiusPercent, fillColor, lineColor, lineWidth, spokeStepDegrees), ...
 * Grids sort ascending by radius.
 */
public class NFRadialGrid implements Comparator {
  public double radiusPercent = 100;
  public Color fillColor, lineColor;
  public int lineWidth = 1;
  public double spokeStep;

  public NFRadialGrid() {
  }

  /**
   * Orders by radiusPercent alone, so two grids with the same radius compare as equal whatever
   * their colors.
   */
  public int compare(Object a, Object b) {
    return Double.compare(((NFRadialGrid)a).radiusPercent, ((NFRadialGrid)b).radiusPercent);
  }

  public static void defineRadialGrids(NFParam p) {
    Vector v = new Vector();
    v.addElement(p.defineNumber("PolarGridRadius"));
    v.addElement(p.defineColor("PolarGridFill"));
    v.addElement(p.defineColor("PolarGridLine"));
    v.addElement(p.defineNumber("PolarGridLineWidth"));
    v.addElement(p.defineNumber("PolarGridSpokeStep"));
    p.defineVector("PolarGrid", p.defineTuple("PolarGridTuple", v));
  }

  /** Rebuilds grids from PolarGrid when it changed; returns whether it did. */
  public static boolean loadRadialGrids(NFParam p, Vector grids) throws NFParamException {
    if (!p.changed("PolarGrid"))
      return false;
    grids.removeAllElements();
    Vector list = (Vector)p.get("PolarGrid");
    for (int i = 0; list != null && i < list.size(); i++) {
      Vector t = (Vector)list.elementAt(i);
      if (t == null || t.size() == 0)
        continue;
      NFRadialGrid g = new NFRadialGrid();
      Object r = NFRegionBox.elem(t, 0);
      // A missing or NaN radius keeps the field default of 100, the full circle.
      if (r instanceof Number && !Double.isNaN(((Number)r).doubleValue()))
        g.radiusPercent = ((Number)r).doubleValue();
      g.fillColor = NFRegionBox.color(NFRegionBox.elem(t, 1));
      g.lineColor = NFRegionBox.color(NFRegionBox.elem(t, 2));
      // Accepts a Number or a numeric string, truncated to an int; anything else gives 1.
      g.lineWidth = NFRegionBox.symbol(NFRegionBox.elem(t, 3), null, 1);
      Object s = NFRegionBox.elem(t, 4);
      if (s instanceof Number && !Double.isNaN(((Number)s).doubleValue()))
        g.spokeStep = ((Number)s).doubleValue();
      grids.addElement(g);
    }
    return true;
  }

  /** Draws the band in r (the chart's circle) with spokes starting at angle (clockwise from top). */
  public void draw(Graphics g, Rectangle r, double angle) {
    if (g == null || r == null)
      return;
    // Example: r = (0,0,200,100) and radiusPercent 50 give f 0.5, rx 50, ry 25 and centre
    // (100,50), so the oval is drawn at (50,25) with size 100x50.
    double f = radiusPercent / 100.0;
    double rx = r.width * f / 2, ry = r.height * f / 2;
    double cx = r.x + r.width / 2.0, cy = r.y + r.height / 2.0;
    int x = (int)Math.round(cx - rx), y = (int)Math.round(cy - ry), w = (int)Math.round(2 * rx), h = (int)Math.round(2 * ry);
    Color old = g.getColor();
    if (fillColor != null) {
      g.setColor(fillColor);
      g.fillOval(x, y, w, h);
    }
    if (lineColor != null && lineWidth > 0) {
      // A copy of the context carries the stroke, so the line width does not stay set on the
      // caller's Graphics after draw returns.
      Graphics c = g.create();
      c.setColor(lineColor);
      if (c instanceof java.awt.Graphics2D)
        ((java.awt.Graphics2D)c).setStroke(new java.awt.BasicStroke(lineWidth));
      c.drawOval(x, y, w, h);
      if (spokeStep > 0)
        for (double a = angle; a < angle + 360 - 1e-9; a += spokeStep) {
          // Turns "clockwise from the top" into a math angle: a = 0 gives t = 90° and an end at
          // (cx, cy-ry), the top; a = 90 gives t = 0 and an end at (cx+rx, cy), the right.
          double t = Math.toRadians(90 - a);
          c.drawLine((int)Math.round(cx), (int)Math.round(cy), (int)Math.round(cx + rx * Math.cos(t)),
              (int)Math.round(cy - ry * Math.sin(t)));
        }
      c.dispose();
    }
    g.setColor(old);
  }
}
