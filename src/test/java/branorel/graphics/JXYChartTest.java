/*
 * Pixel tests for the XY line chart. chart fixes both scales to 0..10, turns anti-aliasing off and
 * defines one red line set before adding the test's statements, then paints once into the image
 * field. at maps a value pair through a chosen pair of axes to a pixel and drops alpha; its short
 * form uses the bottom and left axes.
 */
package branorel.graphics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class JXYChartTest
{
	private static final int RED = 0xff0000, GREEN = 0x00ff00, BLUE = 0x0000ff;

	private BufferedImage image;

	// A 400x300 chart with fixed 0..10 scales and no anti-aliasing, painted once.
	private JXYChart chart(String cdl) throws Exception
	{
		JXYChart c = new JXYChart(null);
		c.setSize(400, 300);
		c.loadParams("BottomScale = (0,10,2); LeftScale = (0,10,2); AntiAlias = OFF;"
				+ "LineSets = (\"S\",red);" + cdl + " Update;");
		image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		c.paint(g);
		g.dispose();
		return c;
	}

	private int at(JXYChart c, NFAxis x, NFAxis y, double vx, double vy)
	{
		Point p = new Point(x.mapValue(vx).x, y.mapValue(vy).y);
		return image.getRGB(p.x, p.y) & 0xffffff;
	}

	private int at(JXYChart c, double vx, double vy)
	{
		return at(c, c.bottomAxis, c.leftAxis, vx, vy);
	}

	@Test
	void lineRunsThroughThePointsInDataOrderWithoutClosing() throws Exception
	{
		// The segments (2,2)-(8,8) and (8,8)-(2,8) pass (5,5) and (5,8). A closing segment back to
		// (2,2) would pass (2,5), which must stay unpainted.
		JXYChart c = chart("LineSet1 = (2,2),(8,8),(2,8); LineStyle = (SOLID,3,red,null);");
		assertEquals(RED, at(c, 5, 5));
		assertEquals(RED, at(c, 5, 8));
		assertFalse(at(c, 2, 5) == RED);
	}

	@Test
	void missingPointBreaksTheLine() throws Exception
	{
		// The null y value breaks the line, so nothing joins (2,2) to (8,2) through (5,2). The
		// next segment, from (8,2) to (8,8), is still drawn.
		JXYChart c = chart("LineSet1 = (2,2),(5,null),(8,2),(8,8); LineStyle = (SOLID,3,red,null);");
		assertFalse(at(c, 5, 2) == RED);
		assertEquals(RED, at(c, 8, 5));
	}

	@Test
	void fillColorFillsDownToTheBaseLine() throws Exception
	{
		// Lime fills from the line at 6 down to the base. So (5,3) is green, (5,8) above the line
		// is not, and x=1 outside the points' span is not.
		JXYChart c = chart("LineSet1 = (2,6),(8,6); LineStyle = (SOLID,1,red,lime);");
		assertEquals(GREEN, at(c, 5, 3));
		assertFalse(at(c, 5, 8) == GREEN);
		assertFalse(at(c, 1, 3) == GREEN);
	}

	@Test
	void fitDrawsACurveThroughThePoints() throws Exception
	{
		String data = "LineSet1 = (0,0),(5,10),(10,0); LineStyle = (SOLID,3,red,null,";
		// The plain line is straight, so it passes the midpoint (2.5,5) of the first segment.
		JXYChart c = chart(data + "NORMAL);");
		assertEquals(RED, at(c, 2.5, 5));
		c = chart(data + "FIT);");
		// The Catmull-Rom curve passes (2.19,5.63) half way between the first two points.
		assertEquals(RED, at(c, 2.1875, 5.625));
		assertFalse(at(c, 2.5, 5) == RED);
	}

	@Test
	void symbolsTakeColorTableColorsAndPointsGetActiveLabels() throws Exception
	{
		JXYChart c = chart("LineSet1 = (2,2),(8,8); LineStyle = (NONE,1,red,null);"
				+ "LineSymbol = (SQUARE,10,FILLED); LineColorTable1 = blue, lime;"
				+ "ActiveLabels1 = (\"first\",null,null);");
		// Each symbol takes the next colour from the colour table: blue for the first point, lime
		// for the second. The line style is NONE, so no red is drawn between them.
		assertEquals(BLUE, at(c, 2, 2));
		assertEquals(GREEN, at(c, 8, 8));
		assertFalse(at(c, 5, 5) == RED);
		NFDataSeries ds = (NFDataSeries) c.dataSeries.elementAt(0);
		NFActiveLabel first = (NFActiveLabel) ds.activeLabels.elementAt(0);
		NFActiveLabel second = (NFActiveLabel) ds.activeLabels.elementAt(1);
		assertEquals("first", first.label);
		// The second point has no listed label, so it gets a default one. That label names
		// LineSet1, has index 1 and text starting with the x value. findLabel at the point's pixel
		// returns that same object.
		assertEquals("LineSet1", second.selectedItemParam);
		assertEquals(1, second.selectedItemIndex);
		assertTrue(second.label.startsWith("(8"));
		Point p = c.bottomAxis.mapValue(8);
		assertSame(second, c.getActiveRegion().findLabel(p.x, c.leftAxis.mapValue(8).y));
	}

	@Test
	void valueLabelIsDrawnOnTheRequestedSide() throws Exception
	{
		JXYChart c = chart("LineSet1 = (5,5); LineValueLabelStyle = TOP;"
				+ "LineValueLabel = (\"\",blue,\"SansSerif\",14,0);");
		Point p = new Point(c.bottomAxis.mapValue(5).x, c.leftAxis.mapValue(5).y);
		int above = 0, below = 0;
		// Counts blue pixels in a band 31 pixels wide, up to 29 pixels above and below the point.
		for (int x = p.x - 15; x <= p.x + 15; x++)
			for (int d = 1; d < 30; d++)
			{
				above += (image.getRGB(x, p.y - d) & 0xffffff) == BLUE ? 1 : 0;
				below += (image.getRGB(x, p.y + d) & 0xffffff) == BLUE ? 1 : 0;
			}
		assertTrue(above > 5 && below == 0, above + " " + below);
	}

	@Test
	void eachSetIsDrawnOnTheAxesOfItsAxisMap() throws Exception
	{
		JXYChart c = chart("LineSets = (\"A\",red),(\"B\",blue);"
				+ "LineSet1 = (0,0),(10,10); LineSet2 = (0,100),(100,0);"
				+ "LineStyle = (SOLID,3,red,null),(SOLID,3,blue,null); LineAxis = null,(TOP,RIGHT);");
		// The second set's axis map places it on the top and right axes. The right axis autoscales
		// to reach 100, and (25,75) lies on B's line from (0,100) to (100,0).
		NFDataSeries b = (NFDataSeries) c.dataSeries.elementAt(1);
		assertSame(c.topAxis, b.XAxis);
		assertSame(c.rightAxis, b.YAxis);
		assertEquals(100, c.rightAxis.getMax(), 1e-9);
		assertEquals(BLUE, at(c, c.topAxis, c.rightAxis, 25, 75));
		assertEquals(RED, at(c, 2.5, 2.5));
	}
}
