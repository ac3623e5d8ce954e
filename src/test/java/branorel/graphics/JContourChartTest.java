/*
 * Checks three things for the contour chart: the bands between levels are filled with the level
 * colours, the same colours appear in the legend, and the rest of a load is still applied after an
 * empty data statement. It reuses paint and px from the bar chart test.
 */
package branorel.graphics;

import static branorel.graphics.JBarchartTest.paint;
import static branorel.graphics.JBarchartTest.px;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class JContourChartTest {
  @Test
  void contourBandsFillInOrderOfValue() throws Exception {
    JContourChart c = new JContourChart(null);
    // z = x: the bands are vertical stripes between the levels
    StringBuffer pts = new StringBuffer();
    // Builds a grid with x every 2 and y every 5, and z equal to x: 6 by 3, giving 18 points.
    for (int x = 0; x <= 10; x += 2)
      for (int y = 0; y <= 10; y += 5)
        pts.append(pts.length() > 0 ? "," : "").append("(" + x + "," + y + "," + x + ")");
    c.loadParams("ContourSets=(\"Field\",null);IDWPower=3;"
        + "ContourSet1=" + pts + ";ContourAxis=(BOTTOM,LEFT);"
        + "ContourLevels=2.5,5,7.5;ContourLevelStyle=(SOLID,1,null,xff0000),(SOLID,1,null,x00ff00),(SOLID,1,null,x0000ff);"
        + "Legend=(\"Levels\",black,\"SansSerif\",10,0);Update;");
    // Contour sets are counted under the series type 7.
    assertEquals(1, c.getDataSetCount(7));
    NFDataSeries ds = c.getDataSeries(1, 7);
    assertSame(c.bottomAxis, ds.XAxis);
    assertArrayEquals(new double[] { 0, 10 }, c.getMinMax(c.bottomAxis), 1e-9);
    BufferedImage img = paint(c);
    int y = px(c.leftAxis, 5);
    // Along y=5 each band takes the colour of its lower level. x=4 lies in 2.5..5 and is red, x=6
    // lies in 5..7.5 and is green, and x=9 lies above 7.5 and is blue.
    assertEquals(Color.red.getRGB(), img.getRGB(px(c.bottomAxis, 4), y));
    assertEquals(Color.green.getRGB(), img.getRGB(px(c.bottomAxis, 6), y));
    assertEquals(Color.blue.getRGB(), img.getRGB(px(c.bottomAxis, 9), y));
    // the legend, right of the plot, shows the three level colours
    int found = 0;
    Color[] cs = { Color.red, Color.green, Color.blue };
    // For each colour, the loop scans the area from 20 pixels right of the plot to the edge. The
    // labelled break stops at the first hit, so each colour counts at most once.
    for (int k = 0; k < 3; k++)
      search: for (int x = c.getPlotRect().x + c.getPlotRect().width + 20; x < 400; x++)
        for (int yy = 0; yy < 300; yy++)
          if (img.getRGB(x, yy) == cs[k].getRGB()) {
            found++;
            break search;
          }
    assertEquals(3, found);
    // An empty data feed does not stop the rest of its load: one level now, one band.
    c.loadParams("AddDataPoint=;ContourLevels=5;Update;");
    // With the single level at 5, x=9 lies above it and takes the first style's red.
    assertEquals(Color.red.getRGB(), paint(c).getRGB(px(c.bottomAxis, 9), y));
  }
}
