/*
 * Pixel tests for the bar chart. Each test builds a chart from a parameter string, paints it into
 * a 400x300 image and reads single pixels at positions computed from the chart's own axes, so the
 * checks follow the axis scaling rather than fixed coordinates. The static helpers chart, paint
 * and px are reused by other chart tests. Painting must come before any pixel lookup, because
 * paint sizes the component and that size places the axes.
 */
package branorel.graphics;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class JBarchartTest {
  /**
   * Two series over three categories. B holds a negative value, so the value axis must reach below
   * zero. Bar3DDepth=0 keeps the bars flat, so the front faces alone carry the colour.
   */
  static final String BARS = "DataSets=(\"A\",blue),(\"B\",red);DataSet1=10,20,30;DataSet2=5,-15,25;"
      + "BarLabels=\"Q1\",\"Q2\",\"Q3\";Bar3DDepth=0;";
  static final int BLUE = Color.blue.getRGB(), RED = Color.red.getRGB();

  static JBarchart chart(String cdl) throws Exception {
    JBarchart c = new JBarchart(null);
    // Update is appended so that every statement in cdl is applied in one step.
    c.loadParams(cdl + "Update;");
    return c;
  }

  static BufferedImage paint(JGraph c) {
    // The size is set before painting because the axes are laid out from the component size.
    c.setSize(400, 300);
    BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    c.paint(g);
    g.dispose();
    return img;
  }

  static int at(BufferedImage img, int x, int y) {
    return img.getRGB(x, y);
  }

  /** Pixel x of the vertical value axis a at value v (or y of a vertical axis). */
  static int px(NFAxis a, double v) {
    Point p = a.mapValue(v);
    return a.isVertical() ? p.y : p.x;
  }

  @Test
  void groupBarsReachTheirValuesOnTheValueAxis() throws Exception {
    JBarchart c = chart("GraphType=GROUP;" + BARS);
    BufferedImage img = paint(c);
    // Autoscaling rounds the data range -15..30 out to steps of ten, giving -20..30. The category
    // axis spans half a slot beyond the indices 0..2 on each side.
    assertEquals(-20, c.leftAxis.getMin(), 1e-9);
    assertEquals(30, c.leftAxis.getMax(), 1e-9);
    assertEquals(-0.5, c.bottomAxis.getMin(), 1e-9);
    assertEquals(2.5, c.bottomAxis.getMax(), 1e-9);
    // The two series split each group, so a quarter of the bar size from the group centre falls in
    // the middle of one half. For example, category 0 minus q lands in A's bar.
    int q = c.getBarSize() / 4;
    // A = 10 at Q1 (left half of the group), B = -15 at Q2 (right half)
    int xa = px(c.bottomAxis, 0) - q, xb = px(c.bottomAxis, 1) + q;
    // Sampling half a unit inside and half a unit outside the bar's end brackets its edge at the
    // value.
    assertEquals(BLUE, at(img, xa, px(c.leftAxis, 9.5)));
    assertNotEquals(BLUE, at(img, xa, px(c.leftAxis, 10.5)));
    assertEquals(RED, at(img, xb, px(c.leftAxis, -14.5)));
    assertNotEquals(RED, at(img, xb, px(c.leftAxis, -15.5)));
    // The negative bar grows down from zero, so the space above zero in B's half must not be red.
    assertNotEquals(RED, at(img, xb, px(c.leftAxis, 0.5)));

    // with depth the side face lies right of the front face
    c = chart("GraphType=GROUP;" + BARS + "Bar3DDepth=16;");
    img = paint(c);
    int d = c.get3DDepth();
    // The requested depth of 16 comes back from get3DDepth as 8.
    assertEquals(8, d);
    int right = px(c.bottomAxis, 0) + c.getBarSize() / 2;
    // A pixel half the depth to the right of the front face lies on the side face. Two pixels
    // beyond the full depth is past the bar and stays white.
    assertNotEquals(Color.white.getRGB(), at(img, right + d / 2, px(c.leftAxis, 2.5)));
    assertEquals(Color.white.getRGB(), at(img, right + d + 2, px(c.leftAxis, 2.5)));
    Graphics g = img.createGraphics();
    // The plot clip is widened by the depth to the right and upward, so the 3D faces are not cut
    // off. Its right edge is the axis maximum plus d, and its top is the left axis minimum
    // coordinate minus d.
    Rectangle clip = c.createClippedGraphics(g, c.bottomAxis, c.leftAxis).getClipBounds();
    assertEquals(c.bottomAxis.getMaxCoord() + d, clip.x + clip.width - 1);
    assertEquals(c.leftAxis.getMinCoord() - d, clip.y);
  }

  @Test
  void horizontalLayoutSwapsCategoryAndValueAxes() throws Exception {
    JBarchart c = chart("GraphType=GROUP;GraphLayout=HORIZONTAL;" + BARS);
    NFDataSeries a = c.getDataSeries(1, 1);
    // In horizontal layout the categories move to the left axis, which becomes both XValuesAxis
    // and the series' XAxis. The values run along the bottom axis, whose raw data range is
    // -15..30.
    assertSame(c.leftAxis, c.XValuesAxis);
    assertSame(c.leftAxis, a.XAxis);
    assertSame(c.bottomAxis, a.YAxis);
    assertArrayEquals(new double[] { -15, 30 }, c.getMinMax(c.bottomAxis), 1e-9);
    assertEquals(-0.5, c.leftAxis.getMin(), 1e-9);
    // Only the category axis carries tic labels (the bar labels); the value axis has none.
    assertNotNull(c.leftAxis.getTicLabels());
    assertNull(c.bottomAxis.getTicLabels());
    BufferedImage img = paint(c);
    // A (lower half of the Q1 row) grows along x to 10
    int y = px(c.leftAxis, 0) + c.getBarSize() / 4;
    assertEquals(BLUE, at(img, px(c.bottomAxis, 9.5), y));
    assertNotEquals(BLUE, at(img, px(c.bottomAxis, 10.5), y));

    // Switching back to vertical reassigns the axes of the same series object, so the swap is
    // redone on each Update.
    c.loadParams("GraphLayout=VERTICAL;Update;");
    assertSame(c.bottomAxis, a.XAxis);
    assertSame(c.leftAxis, a.YAxis);
    assertNotNull(c.bottomAxis.getTicLabels());
    assertNull(c.leftAxis.getTicLabels());
  }

  @Test
  void stackedValueRangesSumTheRows() throws Exception {
    JBarchart c = chart("GraphType=STACK;DataSets=(\"A\",blue),(\"B\",red);DataSet1=1,5,3;DataSet2=2,-4;Bar3DDepth=0;");
    // Positive and negative parts stack separately. Row 0 sums 1+2=3, row 1 gives 5 above zero and
    // -4 below, and row 2 gives 3, so the range is -4..5.
    assertArrayEquals(new double[] { -4, 5 }, c.getMinMax(c.leftAxis), 1e-9);
    BufferedImage img = paint(c);
    int x = px(c.bottomAxis, 0);
    // At category 0, A fills 0..1 and B sits on top from 1 to 3. So 0.5 is blue, 2.5 is red and
    // 3.5 is above the stack.
    assertEquals(BLUE, at(img, x, px(c.leftAxis, 0.5)));
    assertEquals(RED, at(img, x, px(c.leftAxis, 2.5)));
    assertNotEquals(RED, at(img, x, px(c.leftAxis, 3.5)));

    // Set 1 has two stacked layers. Row 0 sums 3+2=5, and row 1 gives 4 above zero and -2 below,
    // so the range is -2..5. The series reports two dimensions.
    c = chart("GraphType=GROUPSTACK;DataSets=(\"A\",blue);DataSet1_1=3,4;DataSet1_2=2,-2;Bar3DDepth=0;");
    assertArrayEquals(new double[] { -2, 5 }, c.getMinMax(c.leftAxis), 1e-9);
    assertEquals(2, c.getDataSetDimensions(c.getDataSeries(1, 1)));
  }

  /**
   * Dispatches a synthetic button-1 event straight to the component. mods carries the modifier
   * mask: shift drives the drag zoom, and ctrl drives the action chosen by MouseControlDown.
   */
  static void mouse(JGraph c, int id, int mods, Point p) {
    c.dispatchEvent(new MouseEvent(c, id, 0, mods, p.x, p.y, 1, false, MouseEvent.BUTTON1));
  }

  @Test
  void dragZoomNarrowsTheAxesAndZoomOutRestoresThem() throws Exception {
    JBarchart c = chart("GraphType=GROUP;MouseControlDown=ZOOMOUT;" + BARS);
    paint(c);
    // The drag runs from category 0 at value 20 to category 2 at value 0. The tolerances below
    // allow for pixel rounding of these corners.
    Point s = new Point(px(c.bottomAxis, 0), px(c.leftAxis, 20)), e = new Point(px(c.bottomAxis, 2), px(c.leftAxis, 0));
    int sh = InputEvent.SHIFT_DOWN_MASK;
    mouse(c, MouseEvent.MOUSE_PRESSED, sh, s);
    mouse(c, MouseEvent.MOUSE_DRAGGED, sh, e);
    mouse(c, MouseEvent.MOUSE_RELEASED, sh, e);
    assertEquals(0, c.bottomAxis.getMin(), 0.02);
    assertEquals(2, c.bottomAxis.getMax(), 0.02);
    assertEquals(0, c.leftAxis.getMin(), 0.2);
    assertEquals(20, c.leftAxis.getMax(), 0.2);
    // A zoom fixes the scales, so autoscaling is switched off on the value axis.
    assertFalse(c.leftAxis.autoscale);
    BufferedImage img = paint(c);
    // zoomed: B = 5 at Q1 now reaches a quarter of the plot height
    int xb = px(c.bottomAxis, 0) + c.getBarSize() / 4;
    assertEquals(RED, at(img, xb, px(c.leftAxis, 4.5)));

    // The ctrl press, mapped to ZOOMOUT, restores the autoscaled ranges and the autoscale flag at
    // once, with no release needed.
    mouse(c, MouseEvent.MOUSE_PRESSED, InputEvent.CTRL_DOWN_MASK, new Point(xb, px(c.leftAxis, 10)));
    assertEquals(-0.5, c.bottomAxis.getMin(), 1e-9);
    assertEquals(-20, c.leftAxis.getMin(), 1e-9);
    assertEquals(30, c.leftAxis.getMax(), 1e-9);
    assertTrue(c.leftAxis.autoscale);

    // With DisableZoom set, the same shift drag leaves the value axis at its autoscaled minimum.
    c.loadParams("DisableZoom=ON;Update;");
    paint(c);
    mouse(c, MouseEvent.MOUSE_PRESSED, sh, s);
    mouse(c, MouseEvent.MOUSE_RELEASED, sh, e);
    assertEquals(-20, c.leftAxis.getMin(), 1e-9);
  }

  @Test
  void afterAZoomOnlyTheDrawnBarsAreActive() throws Exception {
    JBarchart c = chart("GraphType=GROUP;ActiveLabels1=(\"A1\",,),(\"A2\",,),(\"A3\",,);"
        + "ActiveLabels2=(\"B1\",,),(\"B2\",,),(\"B3\",,);" + BARS);
    paint(c);
    // The zoom rectangle covers categories 0.6 to 2.4, which leaves the Q1 bars outside the drawn
    // area.
    Point s = new Point(px(c.bottomAxis, 0.6), px(c.leftAxis, 30)), e = new Point(px(c.bottomAxis, 2.4), px(c.leftAxis, -20));
    c.zoomIn(new Rectangle(s.x, s.y, e.x - s.x, e.y - s.y));
    paint(c);
    int x = px(c.bottomAxis, 1) - c.getBarSize() / 4;
    // findLabel in A's half of Q2 returns A2, so the active regions follow the zoomed axes.
    assertEquals("A2", c.getActiveRegion().findLabel(x, px(c.leftAxis, 4)).label);
    for (Object o : c.getActiveRegion().getActiveLabels()) {
      NFActiveLabel l = (NFActiveLabel)o;
      // Labels ending in 1 belong to the hidden first category and must have zero width. Every
      // other label must have a nonzero span.
      assertEquals(l.label.endsWith("1"), l.xmax == l.xmin, l.label);
    }
  }
}
