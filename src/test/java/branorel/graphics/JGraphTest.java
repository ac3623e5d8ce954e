/*
 * Tests of the base chart component without data series. They cover how statements are collected
 * and applied, sizing, background, titles, observer calls, anti-aliasing, note dragging, and an
 * inside legend drawn by a polar chart. Probe captures the plot rectangle and anti-aliasing state
 * that drawGraph receives, and Counter records observer callbacks. Painting and the inked and near
 * pixel checks come from the polar chart test.
 */
package branorel.graphics;

import static branorel.graphics.NFPolarChartTest.inked;
import static branorel.graphics.NFPolarChartTest.near;
import static branorel.graphics.NFPolarChartTest.paint;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import branorel.util.NFParamException;

class JGraphTest {
  /**
   * Titles on all four sides, so the test can check that each one takes space from the plot on its
   * own side.
   */
  static final String TITLES = "Header=(\"Head\",black,\"SansSerif\",14,0);"
      + "Footer=(\"Foot\",black,\"SansSerif\",14,0);"
      + "LeftTitle=(\"Left\",black,\"SansSerif\",14);RightTitle=(\"Right\",black,\"SansSerif\",14);";

  /** A chart that records the plot rectangle and anti-aliasing its drawGraph gets. */
  static class Probe extends JGraph {
    /**
     * The plot rectangle from the last drawGraph call; it stays null until the first paint.
     */
    Rectangle inner;
    boolean aa;

    Probe() {
      super(null);
    }

    protected void drawGraph(Graphics g, Rectangle r) {
      inner = r;
      // Read from the Graphics before delegating, so it shows the mode the chart set up for this
      // paint.
      aa = NFOffscreenImage.getAntiAliasing(g);
      super.drawGraph(g, r);
    }
  }

  static class Counter implements NFGraphObserver, NFDragObserver {
    int drawn, postDrags;
    /**
     * preDrags keeps each request as "cx,cy->nx,ny" text, and allow is the answer preDrag gives.
     */
    Vector preDrags = new Vector();
    boolean allow = true;

    public void graphDrawn(Graphics g) {
      drawn++;
    }

    public void graphTooSmall(Dimension d) {
    }

    public boolean preDrag(Object src, double cx, double cy, double nx, double ny) {
      preDrags.addElement(cx + "," + cy + "->" + nx + "," + ny);
      return allow;
    }

    public void postDrag(Object src, double nx, double ny) {
      postDrags++;
    }
  }

  @Test
  void statementsApplyOnlyAtUpdateAndAccumulate() throws Exception {
    Probe g = new Probe();
    g.loadParams("Header=(\"T\",black,\"SansSerif\",14,0);");
    // Statements from several loads accumulate. Nothing takes effect until the Update, so the
    // description stays empty and the image blank.
    g.loadParams("Background=(red,NONE,1)");
    assertEquals("", g.getTextualDescription());
    assertFalse(inked(paint(g, 200, 100), new Rectangle(0, 0, 200, 100)));

    g.loadParams("Update");
    assertEquals("T", g.getTextualDescription());
    BufferedImage img = paint(g, 200, 100);
    // After Update, the background is red at the corner and black header text sits near the top
    // centre.
    assertEquals(Color.red.getRGB(), img.getRGB(5, 5));
    assertTrue(near(img, 100, 12, 8, Color.black));

    // Unknown names are errors; clean() returns to a plain chart.
    assertThrows(NFParamException.class, () -> g.loadParams("NoSuchKey=1;Update;"));
    // clean() discards the applied statements, so the description and image are empty again.
    g.clean();
    assertEquals("", g.getTextualDescription());
    assertFalse(inked(paint(g, 200, 100), new Rectangle(0, 0, 200, 100)));
  }

  @Test
  void chartSizeSetsTheComponentSize() throws Exception {
    Probe g = new Probe();
    g.loadParams("ChartSize=(320,200);Update;");
    assertEquals(new Dimension(320, 200), g.getPreferredSize());
    assertEquals(new Dimension(320, 200), g.getSize());
    // Without a component size the chart size is painted.
    g.setSize(0, 0);
    BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
    g.paint(img.createGraphics());
    assertEquals(new Rectangle(5, 5, 310, 190), g.inner);
  }

  @Test
  void backgroundRegionFillsAndFrames() throws Exception {
    Probe g = new Probe();
    g.loadParams("Background=(null,BOX,2,\"null\",TILE,blue);Update;");
    BufferedImage img = paint(g, 100, 80);
    // The corners carry the blue frame while the inside stays white.
    assertEquals(Color.blue.getRGB(), img.getRGB(0, 0));
    assertEquals(Color.blue.getRGB(), img.getRGB(99, 79));
    assertEquals(Color.white.getRGB(), img.getRGB(5, 5));
    // The frame and the element spacing are taken off the plot rectangle.
    assertEquals(new Rectangle(7, 7, 86, 66), g.inner);

    g.loadParams("Background=(yellow,NONE,1);BackgroundFillPattern=(HORIZONTAL,black,null);Update;");
    img = paint(g, 100, 80);
    assertTrue(near(img, 50, 40, 4, Color.yellow));
    // The fill pattern draws black horizontal lines over the yellow fill, so both colours occur
    // within 4 pixels of the centre.
    assertTrue(near(img, 50, 40, 4, Color.black));
  }

  @Test
  void titlesAreDrawnAtTheirSidesAroundThePlot() throws Exception {
    Probe g = new Probe();
    g.loadParams(TITLES + "Update;");
    BufferedImage img = paint(g, 300, 200);
    Rectangle in = g.inner;
    assertTrue(inked(img, new Rectangle(100, 0, 100, in.y)), "header");
    assertTrue(inked(img, new Rectangle(100, in.y + in.height, 100, 200 - in.y - in.height)), "footer");
    assertTrue(inked(img, new Rectangle(0, 70, in.x, 60)), "left title");
    assertTrue(inked(img, new Rectangle(in.x + in.width, 70, 300 - in.x - in.width, 60)), "right title");
    assertFalse(inked(img, in));
    // Side titles are turned: they are taller than wide.
    assertTrue(in.x < 30 && in.y > 15 && 300 - in.x - in.width < 30 && 200 - in.y - in.height > 15);
    assertTrue(inked(img, new Rectangle(0, 85, in.x, 10)));
  }

  @Test
  void observersAreCalledOncePerPaint() throws Exception {
    Probe g = new Probe();
    Counter c = new Counter();
    g.addObserver(c);
    // The same observer is registered twice, and once more as a graph observer, yet it still gets
    // one graphDrawn per paint. The single removeObserver below stops every call.
    g.addObserver(c);
    g.addGraphObserver(c);
    paint(g, 50, 50);
    assertEquals(1, c.drawn);
    g.removeObserver(c);
    paint(g, 50, 50);
    assertEquals(1, c.drawn);
  }

  @Test
  void antiAliasIsMappedByName() throws Exception {
    Probe g = new Probe();
    g.loadParams("AntiAlias=\"ON\";Update;");
    paint(g, 50, 50);
    // The quoted "ON" maps to AA_BOTH and anti-aliased graphics. ONTEXT leaves drawGraph's
    // graphics without anti-aliasing.
    assertTrue(g.aa);
    assertEquals(NFOffscreenImage.AA_BOTH, g.getAntiAliasMode());
    g.loadParams("AntiAlias=ONTEXT;Update;");
    paint(g, 50, 50);
    assertFalse(g.aa);
    assertEquals(NFOffscreenImage.AA_ONTEXT, g.getAntiAliasMode());
  }

  @Test
  void draggableNoteMovesWhenTheDragObserversAllow() throws Exception {
    Probe g = new Probe();
    g.loadParams("Note1=(40,40,\"Drag me\");NoteBox1=(yellow,BOX,1);NoteDrag1=ON;Update;");
    assertTrue(near(paint(g, 200, 150), 40, 40, 0, Color.yellow));
    Counter c = new Counter();
    g.addObserver(c);
    // The press lands on the note, and the drag moves it to (100,90). preDrag receives the old and
    // new positions, and postDrag runs once after the move is allowed.
    g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_PRESSED, 0L, 0, 40, 40, 1, false));
    g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_DRAGGED, 0L, 0, 100, 90, 1, false));
    assertEquals("40.0,40.0->100.0,90.0", c.preDrags.lastElement());
    assertEquals(1, c.postDrags);
    BufferedImage img = paint(g, 200, 150);
    assertTrue(near(img, 100, 90, 0, Color.yellow));
    assertFalse(near(img, 40, 40, 0, Color.yellow));

    // A refused drag leaves the note where it is and calls no postDrag.
    c.allow = false;
    // No new press comes first: this drag continues from the earlier press, and preDrag now
    // refuses it.
    g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_DRAGGED, 0L, 0, 150, 120, 1, false));
    assertEquals(1, c.postDrags);
    assertTrue(near(paint(g, 200, 150), 100, 90, 0, Color.yellow));
  }

  @Test
  void insideLegendListsTheSeriesOverThePlot() throws Exception {
    NFPolarChart p = new NFPolarChart(null);
    p.loadParams("LineSets=(\"A\",red),(\"B\",blue);LineSet1=(0,1);LineSet2=(90,1);"
        + "Legend=(\"ON\",black,\"SansSerif\",10,0);LegendBox=(x00ff00,BOX,1);LegendLayout=(INSIDE,10,10);Update;");
    BufferedImage img = paint(p, 300, 200);
    Rectangle in = p.getInnerRect();
    // The legend box sits 10 pixels in from the plot corner, so its green frame lies a few pixels
    // further in.
    assertTrue(near(img, in.x + 13, in.y + 13, 1, Color.green));
    assertTrue(inked(img, new Rectangle(in.x + 10, in.y + 10, 60, 40)));
    Point red = null, blue = null;
    for (int y = in.y + 10; y < in.y + 60; y++)
      for (int x = in.x + 10; x < in.x + 30; x++) {
        if (red == null && img.getRGB(x, y) == Color.red.getRGB())
          red = new Point(x, y);
        if (blue == null && img.getRGB(x, y) == Color.blue.getRGB())
          blue = new Point(x, y);
      }
    assertNotNull(red);
    assertNotNull(blue);
    // Legend rows follow series order, so B's marker lies below A's.
    assertTrue(blue.y > red.y, "rows in series order");
  }
}
