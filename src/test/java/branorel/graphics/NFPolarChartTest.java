/*
 * Checks a polar chart by loading CDL text, painting it into an off-screen ARGB image and testing
 * pixel colours at places worked out from the chart's active labels. Each data point's label text
 * is "(angle,value)", and its bounding box gives the point's screen centre. The tests therefore
 * derive the circle's centre and radius from the points themselves rather than from layout
 * constants, and every label lookup follows a paint of the chart. Mouse events are dispatched to
 * the component, and a recording observer captures the dwell and press callbacks.
 */
package branorel.graphics;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class NFPolarChartTest {
  /**
   * Four points at 0, 90, 180 and 270 degrees on a 0..2 scale: the three with value 2 lie on the
   * circle and the one at 90 degrees lies halfway out, which the first test uses to find the
   * centre and radius.
   */
  static final String CDL = "Header=(\"Polar\",black,\"SansSerif\",14,0);"
      + "LineSets=(\"Alpha\",red);"
      + "LineSet1=(0,2),(90,1),(180,2),(270,2);"
      + "LineStyle=(SOLID,2,red,null);"
      + "LineSymbol=(SQUARE,6,FILLED);"
      + "PolarScale=(0,2,1);"
      + "PolarLabel=(\"ON\",black,\"SansSerif\",10,0);PolarLabelStep=90;"
      + "Legend=(\"ON\",black,\"SansSerif\",10,0);"
      + "NoteSet1=(\"n\",TOPLEFT);Note1=(4,270,\"Note\");NoteBox1=(yellow,BOX,1);";

  /**
   * The size is set before painting so the chart lays out for w by h; in an ARGB image untouched
   * pixels keep alpha 0, which inked uses to tell background from ink.
   */
  static BufferedImage paint(JGraph g, int w, int h) {
    g.setSize(w, h);
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2 = img.createGraphics();
    g.paint(g2);
    g2.dispose();
    return img;
  }

  /**
   * Looks in the (2r+1) by (2r+1) square round (x,y), ignoring pixels off the image, and compares
   * full ARGB values, so the colour must match exactly and be opaque; r = 1 checks nine pixels.
   */
  static boolean near(BufferedImage img, int x, int y, int r, Color c) {
    for (int i = x - r; i <= x + r; i++)
      for (int j = y - r; j <= y + r; j++)
        if (i >= 0 && j >= 0 && i < img.getWidth() && j < img.getHeight() && img.getRGB(i, j) == c.getRGB())
          return true;
    return false;
  }

  /** True when the area holds a pixel that is neither white nor transparent. */
  static boolean inked(BufferedImage img, Rectangle r) {
    for (int i = Math.max(0, r.x); i < Math.min(img.getWidth(), r.x + r.width); i++)
      for (int j = Math.max(0, r.y); j < Math.min(img.getHeight(), r.y + r.height); j++) {
        int p = img.getRGB(i, j);
        if ((p >>> 24) != 0 && p != Color.white.getRGB())
          return true;
      }
    return false;
  }

  /**
   * Integer midpoint of the label's box, e.g. xmin 10 and xmax 15 give x 12.
   */
  static Point centre(NFActiveLabel l) {
    return new Point((l.xmin + l.xmax) / 2, (l.ymin + l.ymax) / 2);
  }

  /**
   * Returns the first label whose text equals the given one, or null, which makes a following
   * centre call throw.
   */
  static NFActiveLabel label(JGraph g, String text) {
    Vector v = g.getActiveRegion().getActiveLabels();
    for (int i = 0; i < v.size(); i++)
      if (text.equals(((NFActiveLabel)v.elementAt(i)).label))
        return (NFActiveLabel)v.elementAt(i);
    return null;
  }

  @Test
  void polarChartFromCdlDrawsLinesLabelsTitleLegendAndNote() throws Exception {
    NFPolarChart p = new NFPolarChart(null);
    p.loadParams(CDL + "Update;");
    BufferedImage img = paint(p, 400, 300);

    // Points sit at their angle (clockwise from the top) and radius (value / max).
    Point top = centre(label(p, "(0.0,2.0)")), bottom = centre(label(p, "(180.0,2.0)"));
    Point right = centre(label(p, "(90.0,1.0)")), left = centre(label(p, "(270.0,2.0)"));
    // Top and bottom both have the maximum value 2, so they lie on the circle: with top.y 40 and
    // bottom.y 240, cy is 140 and r is 100.
    int cx = top.x, cy = (top.y + bottom.y) / 2, r = (bottom.y - top.y) / 2;
    assertTrue(r > 50, "radius " + r);
    assertEquals(cx, bottom.x, 1);
    assertEquals(cx - r, left.x, 2);
    assertEquals(cy, left.y, 2);
    // Value 1 of a maximum of 2 sits at half the radius, e.g. cx + 50 when r is 100.
    assertEquals(cx + r / 2, right.x, 2);
    assertEquals(cy, right.y, 2);
    // The line joins consecutive points in the line colour.
    assertTrue(near(img, (top.x + right.x) / 2, (top.y + right.y) / 2, 1, Color.red));
    assertTrue(near(img, (right.x + bottom.x) / 2, (right.y + bottom.y) / 2, 1, Color.red));
    // Angle labels round the circle: "90" right of it, "0" above it.
    assertTrue(inked(img, new Rectangle(cx + r + 1, cy - 6, 20, 12)));
    assertTrue(inked(img, new Rectangle(cx - 6, top.y - 16, 12, 14)));
    // Title in the top band, legend swatch right of the plot, note box at its pixel anchor.
    assertTrue(inked(img, new Rectangle(150, 0, 100, 20)));
    Rectangle in = p.getInnerRect();
    assertTrue(near(img, in.x + in.width + 20, in.y + in.height / 2, 20, Color.red));
    assertTrue(near(img, 8, 274, 2, Color.yellow));
  }

  @Test
  void polarSizeLimitsTheCircle() throws Exception {
    NFPolarChart p = new NFPolarChart(null);
    p.loadParams(CDL + "PolarSize=(,,100,100);Update;");
    paint(p, 400, 300);
    // With PolarSize capping the area at 100 by 100, the two points at the maximum value span the
    // circle's diameter.
    int d = centre(label(p, "(180.0,2.0)")).y - centre(label(p, "(0.0,2.0)")).y;
    assertEquals(100, d, 2);
  }

  @Test
  void polarChartWithoutRoomReportsTooSmall() throws Exception {
    NFPolarChart p = new NFPolarChart(null);
    p.loadParams(CDL + "Update;");
    // One-element arrays hold the results because the anonymous observer can only capture
    // effectively final locals.
    Dimension[] got = new Dimension[1];
    int[] drawn = new int[1];
    p.addGraphObserver(new NFGraphObserver() {
      public void graphDrawn(Graphics g) {
        drawn[0]++;
      }

      public void graphTooSmall(Dimension d) {
        got[0] = d;
      }
    });
    paint(p, 40, 30);
    // The recommended minimum size, larger than the chart, not the negative room left.
    assertTrue(got[0].width > 40 && got[0].height > 30, String.valueOf(got[0]));
    // graphDrawn still fires once even though the chart reported too little room.
    assertEquals(1, drawn[0]);
  }

  /**
   * Logs each dwell callback as text and returns answer: false leaves the chart to show its own
   * tooltip, and true suppresses it.
   */
  static class Recorder implements NFDwellObserver {
    Vector calls = new Vector();
    boolean answer;

    public boolean dwellDisplay(boolean on, NFActiveLabel l) {
      calls.addElement((on ? "on " : "off ") + l.label);
      return answer;
    }

    public boolean dwellPress(Event e, int x, int y, NFActiveLabel l) {
      calls.addElement("press " + l.label + " " + (e.id == Event.MOUSE_DOWN) + " " + e.clickCount + " " + x + "," + y);
      return answer;
    }
  }

  static void mouse(JGraph g, int id, Point pt) {
    // Builds a mouse event with click count 1 at the point; the press check expects that count
    // back.
    g.dispatchEvent(new MouseEvent(g, id, 0L, 0, pt.x, pt.y, 1, false));
  }

  @Test
  void hoverShowsDwellLabelAndPressIsReported() throws Exception {
    NFPolarChart p = new NFPolarChart(null);
    p.loadParams(CDL + "DwellLabelBox=(cyan,BOX,1);Update;");
    paint(p, 400, 300);
    Recorder rec = new Recorder();
    p.addDwellObserver(rec);
    Point pt = centre(label(p, "(90.0,1.0)"));

    mouse(p, MouseEvent.MOUSE_MOVED, pt);
    assertEquals("on (90.0,1.0)", rec.calls.lastElement());
    BufferedImage img = paint(p, 400, 300);
    // The tooltip box starts DwellOffset (4) pixels right of and below the mouse.
    assertTrue(near(img, pt.x + 7, pt.y + 7, 1, Color.cyan));

    mouse(p, MouseEvent.MOUSE_PRESSED, pt);
    assertEquals("press (90.0,1.0) true 1 " + pt.x + "," + pt.y, rec.calls.lastElement());

    // Moving to (2,2), far from the plotted points, ends the dwell, and the next paint shows no
    // tooltip box.
    mouse(p, MouseEvent.MOUSE_MOVED, new Point(2, 2));
    assertEquals("off (90.0,1.0)", rec.calls.lastElement());
    assertFalse(near(paint(p, 400, 300), pt.x + 7, pt.y + 7, 2, Color.cyan));

    // An observer that handles the hover suppresses the tooltip.
    rec.answer = true;
    mouse(p, MouseEvent.MOUSE_MOVED, pt);
    assertFalse(near(paint(p, 400, 300), pt.x + 7, pt.y + 7, 2, Color.cyan));
  }
}
