/*
 * Unit tests of the axis on its own: mapping values to pixels once the axis is placed, autoscaling
 * and fixed scales, number formats and tic labels, and drawing a bottom axis into an image. Date
 * labels are checked through a chart's parameters. ink is the pixel search helper used by the
 * drawing test.
 */
package branorel.graphics;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class NFAxisTest {
  @Test
  void mapsValuesAlongThePlacedSegment() {
    NFAxis a = new NFAxis(NFAxis.BOTTOM);
    // Before setAxis has placed the axis, mapValue returns null.
    assertNull(a.mapValue(0));
    a.setAxis(50, 250, 300, 0);
    a.setMinMax(-0.5, 2.5);
    // The axis runs 300 pixels in x from (50,250) and covers 3 units, so each unit is 100 pixels.
    // Value 0 maps to 50+0.5*100=100, and pixel 200 maps back to value 1.
    assertEquals(new Point(100, 250), a.mapValue(0));
    assertEquals(100, a.mapValue(1).x - a.mapValue(0).x);
    assertEquals(50, a.getMinCoord());
    assertEquals(350, a.getMaxCoord());
    assertEquals(1.0, a.getValueAt(200), 1e-9);
    NFAxis b = new NFAxis(NFAxis.LEFT);
    b.setAxis(50, 250, 0, -200);
    b.setMinMax(0, 40);
    // A length of -200 runs upward from y=250. Value 10 is a quarter of 0..40, giving 250-50=200.
    assertEquals(new Point(50, 200), b.mapValue(10));
    assertEquals(50, b.getMinCoord());
    assertEquals(250, b.getMaxCoord());
    assertNull(b.mapValue(Double.NaN));
  }

  @Test
  void autoscaleRoundsOutToANiceStepAndKeepsFixedParts() {
    NFAxis a = new NFAxis(NFAxis.LEFT);
    a.autoscale(-15, 30);
    assertEquals(-20, a.getMin(), 1e-9);
    assertEquals(30, a.getMax(), 1e-9);
    assertEquals(10, a.getStepSize(), 1e-9);
    assertTrue(Arrays.equals(new double[] { -20, -10, 0, 10, 20, 30 }, a.getTicValues()));
    // An empty range of 0..0 widens to 0..1. The range 0.013..0.092 rounds out to 0..0.1.
    a.autoscale(0, 0);
    assertEquals(0, a.getMin(), 1e-9);
    assertEquals(1, a.getMax(), 1e-9);
    a.autoscale(0.013, 0.092);
    assertEquals(0, a.getMin(), 1e-9);
    assertEquals(0.1, a.getMax(), 1e-9);

    // Only the maximum is fixed at 100, so autoscaling stays on. The minimum still comes from the
    // data, rounded to 0.
    a.loadAxisScale(null, Double.valueOf(100), null);
    assertTrue(a.autoscale);
    a.autoscale(3, 42);
    assertEquals(0, a.getMin(), 1e-9);
    assertEquals(100, a.getMax(), 1e-9);
    // Fixing both ends and the step "5" turns autoscaling off and gives tics at 5, 10 and 15.
    a.loadAxisScale(Double.valueOf(5), Double.valueOf(15), "5");
    assertFalse(a.autoscale);
    assertEquals(5, a.getMin(), 1e-9);
    assertTrue(Arrays.equals(new double[] { 5, 10, 15 }, a.getTicValues()));
    // setMinMax (bar category axes, zoom) leaves the autoscale flag alone
    a.loadAxisScale(null, null, null);
    a.setMinMax(-0.5, 2.5);
    assertTrue(a.autoscale);
  }

  @Test
  void labelsFollowFormatSpacingAndTicLabels() {
    NFAxis a = new NFAxis(NFAxis.BOTTOM);
    assertEquals("1,234.5", a.getLabel(1234.5));
    // Swapping the separators turns 1,234.5 into 1.234,5. The INTEGER format then rounds 1234.6 to
    // 1235, and %s places it before " pcs".
    a.setNumberFormat(3, ".", ",");
    assertEquals("1.234,5", a.getLabel(1234.5));
    Vector f = new Vector();
    f.addElement(Integer.valueOf(NFAxis.INTEGER));
    f.addElement("%s pcs");
    a.loadAxisFormat(f);
    assertEquals("1.235 pcs", a.getLabel(1234.6));

    a.setMinMax(0.5, 2.5);
    a.setSpacing(new NFSpacing(0, 2, 1));
    Vector l = new Vector(Arrays.asList(new String[] { "Q1", "Q2", "Q3" }));
    a.setTicLabels(l, "BarLabels");
    // With this spacing and range, the tics fall on 1 and 2. ticText picks the tic label by the
    // value's index, so value 1 gives "Q2".
    assertTrue(Arrays.equals(new double[] { 1, 2 }, a.getTicValues()));
    assertEquals("Q2", a.ticText(0, 1));
    a.clearTicLabels();
    a.setSpacing(null);
    // Without spacing or tic labels, the first tic falls back to the range minimum, 0.5.
    assertEquals(0.5, a.getTicValues()[0], 1e-9);
  }

  @Test
  void aDateFormatWithATimeBaseLabelsValuesAsTimeUnitsAfterIt() throws Exception {
    JXYChart c = new JXYChart(null);
    // The DATE format with a base time and a one-day unit labels each value k as the base plus k
    // days, giving seven labels for 0..6.
    c.loadParams("BottomScale = (0,6,1); BottomFormat = (DATE,null,\"01-Jan-2024 00:00:00\",\"1 DAYS\"); Update;");
    double[] t = c.bottomAxis.getTicValues();
    String[] l = new String[t.length];
    for (int k = 0; k < t.length; k++)
      l[k] = c.bottomAxis.ticText(k, t[k]);
    assertArrayEquals(new String[] { "01-Jan-2024", "02-Jan-2024", "03-Jan-2024", "04-Jan-2024", "05-Jan-2024",
        "06-Jan-2024", "07-Jan-2024" }, l);
  }

  @Test
  void drawsLineTicLabelsAndTitleBelowABottomAxis() {
    NFAxis a = new NFAxis(NFAxis.BOTTOM);
    a.setAxis(20, 20, 160, 0);
    a.setMinMax(0, 10);
    Vector t = new Vector(Arrays.asList(new Object[] { "X axis", Color.red, "SansSerif", Integer.valueOf(12), null }));
    a.loadAxisTitle(t);
    BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, 200, 100);
    a.draw(g);
    // getExtent is the depth that the labels and title take below the axis. It bounds the search
    // area for the title.
    int below = a.getExtent(g);
    // The axis line lies at y=20, the black tic labels lie below it and the red title further
    // down. Nothing is drawn above y=18.
    assertEquals(Color.black.getRGB(), img.getRGB(100, 20));
    assertTrue(ink(img, 20, 27, 200, 40, Color.black), "tic labels");
    assertTrue(ink(img, 0, 35, 200, 20 + below, Color.red), "title");
    assertFalse(ink(img, 0, 0, 200, 18, Color.black));
  }

  static boolean ink(BufferedImage img, int x0, int y0, int x1, int y1, Color c) {
    // Only y is clamped to the image height; callers keep x1 within the width.
    for (int x = x0; x < x1; x++)
      for (int y = y0; y < Math.min(y1, img.getHeight()); y++)
        if (img.getRGB(x, y) == c.getRGB())
          return true;
    return false;
  }
}
