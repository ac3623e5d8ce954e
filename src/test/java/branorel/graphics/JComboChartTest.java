/*
 * Pixel tests for the combined bar and line chart. chart loads a base of flat bars, no
 * anti-aliasing and a lime line with 9-pixel filled squares, then appends the test's statements
 * and paints once into the image field. at reads that image by mapping one value on each axis to
 * its pixel and masking off alpha.
 */
package branorel.graphics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class JComboChartTest
{
	private static final int RED = 0xff0000, GREEN = 0x00ff00;

	private BufferedImage image;

	private JComboChart chart(String cdl) throws Exception
	{
		JComboChart c = new JComboChart(null);
		c.setSize(400, 300);
		c.loadParams("AntiAlias = OFF; Bar3DDepth = 0; LineSets = (\"L\",lime);"
				+ "LineStyle = (SOLID,3,lime,null); LineSymbol = (SQUARE,9,FILLED,null,0,null);" + cdl + " Update;");
		image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		c.paint(g);
		g.dispose();
		return c;
	}

	private int at(NFAxis h, double vh, NFAxis v, double vv)
	{
		// The horizontal axis supplies x and the vertical axis supplies y, so callers pass the
		// axes in whichever roles the layout gives them.
		return image.getRGB(h.mapValue(vh).x, v.mapValue(vv).y) & 0xffffff;
	}

	@Test
	void horizontalLayoutTransposesTheLinesWithTheBars() throws Exception
	{
		JComboChart c = chart("GraphLayout = HORIZONTAL; DataSets = (\"A\",red); DataSet1 = 2, 4, 6;"
				+ "LineSet1 = (0,5),(1,7),(2,3); BottomScale = (0,10,2);");
		assertEquals(c.leftAxis, c.XValuesAxis);
		// Categories run up the left axis, values along the bottom.
		assertEquals(RED, at(c.bottomAxis, 1, c.leftAxis, 0));
		// The bar at category 2 reaches 6, which covers the value 5. The transposed line points
		// (1,7) and (2,3) show up green.
		assertEquals(RED, at(c.bottomAxis, 5, c.leftAxis, 2));
		assertEquals(GREEN, at(c.bottomAxis, 7, c.leftAxis, 1));
		assertEquals(GREEN, at(c.bottomAxis, 3, c.leftAxis, 2));
	}

	@Test
	void theCategoryAxisCoversTheLinePointsBesideTheBarsAndUnknownDrawWordsAreSkipped() throws Exception
	{
		JComboChart c = chart("DataSets = (\"A\",red); DataSet1 = 2, 4; LineSet1 = (0,5),(3,6);"
				+ "LeftScale = (0,10,2); DrawOrder = FOO,BAR,null;");
		// The category axis runs to 3.5 to cover the line point at x=3, although the bars fill
		// only categories 0 and 1.
		assertEquals(-0.5, c.bottomAxis.getMin());
		assertEquals(3.5, c.bottomAxis.getMax());
		assertEquals(GREEN, at(c.bottomAxis, 3, c.leftAxis, 6));
		// Without bars the lines' x values are autoscaled like an XY chart.
		c = chart("LineSet1 = (4,10),(88,14);");
		assertEquals(GREEN, at(c.bottomAxis, 88, c.leftAxis, 14));
	}

	@Test
	void stackedBarsTakeTheColorTableOfTheirBarSeriesWhenALineSeriesComesFirst() throws Exception
	{
		JComboChart c = chart("DataSets = (\"A\",red); LineSet1 = (0,9),(1,9);");
		// B, added now, is the chart's third series but its second bar series.
		c.loadParams("GraphType = STACK; DataSets = (\"A\",red),(\"B\",blue); DataSet1 = 2, 4; DataSet2 = 3, 3;"
				+ "BarColorTable2 = yellow, yellow; LeftScale = (0,10,2); Update;");
		c.paint(image.createGraphics());
		// At category 0, A fills 0..2 and B fills 2..5. Value 4 therefore falls in B, which takes
		// yellow from its colour table. At category 1, value 3 lies inside A's 0..4 and stays red.
		assertEquals(0xffff00, at(c.bottomAxis, 0, c.leftAxis, 4));
		assertEquals(RED, at(c.bottomAxis, 1, c.leftAxis, 3));
	}
}
