/*
 * Builds bar charts from CDL text, paints them into 400 by 300 RGB images and checks the result.
 * One test measures the red bars against the data ratio 10:20:30; the other checks that a chart
 * rebuilt from getCDL paints exactly the same pixels.
 */
package branorel.pro.charts.bar;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import branorel.pro.common.TestCharts;
import branorel.util.NFCdf;

class NFBarchartTest
{
	/**
	 * Lets the test construct a chart whose init hands the parsed CDL to TestCharts.init.
	 */
	static class Bar extends NFBarchart
	{
		protected void init(NFCdf cdf)
		{
			TestCharts.init(this, cdf);
		}
	}

	// Heights of the red runs along row y, left to right.
	private static int[] redBarHeights(BufferedImage im, int y)
	{
		int[] h = new int[10];
		int n = 0;
		for (int x = 0; x < im.getWidth(); x++)
		{
			boolean red = (im.getRGB(x, y) & 0xffffff) == 0xff0000;
			// A run starts where a pixel is red and its left neighbour is not, and at x 0 every
			// red pixel starts one; only the first ten runs are kept.
			boolean before = x > 0 && (im.getRGB(x - 1, y) & 0xffffff) == 0xff0000;
			if (red && !before && n < h.length)
			{
				int top = y;
				// The height comes from climbing column x + 1 while the pixel above is red; it is
				// y minus the top row reached.
				while (top > 0 && (im.getRGB(x + 1, top - 1) & 0xffffff) == 0xff0000)
					top--;
				h[n++] = y - top;
			}
		}
		return java.util.Arrays.copyOf(h, n);
	}

	@Test
	void barchartTemplatePaintsItsBars()
	{
		Bar bar = new Bar();
		bar.initializeFromString("ChartType = BARCHART; ChartWidth = 400; ChartHeight = 300;"
				+ "DataSets = (\"Sales\",red); DataSet1 = 10, 20, 30; BarLabels = \"A\",\"B\",\"C\";"
				+ "LeftScale = (0,30,10); AntiAlias = OFF;");
		assertEquals(0, bar.getNumErrors(), String.valueOf(bar.getErrors()));
		BufferedImage im = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		bar.paint(g);
		g.dispose();
		// Scan upwards from the bottom for the first row that crosses the bars.
		int[] h = new int[0];
		// Rows rise from the bottom until one crosses all three bars, that is, until three red
		// runs are found.
		for (int y = 299; y > 0 && h.length < 3; y--)
			h = redBarHeights(im, y);
		assertEquals(3, h.length);
		// Data 10, 20 and 30 on a 0..30 scale give heights 1, 2 and 3 times the first, within two
		// pixels.
		assertTrue(Math.abs(h[1] - 2 * h[0]) <= 2 && Math.abs(h[2] - 3 * h[0]) <= 2,
				h[0] + " " + h[1] + " " + h[2]);
	}

	private static int[] pixels(Bar bar)
	{
		BufferedImage im = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		bar.paint(g);
		g.dispose();
		// All 120000 pixels come back in row order with scan width 400, so two arrays compare
		// pixel for pixel.
		return im.getRGB(0, 0, 400, 300, null, 0, 400);
	}

	@Test
	void getCDLGivesBackTheTemplatesBars()
	{
		Bar bar = new Bar();
		bar.initializeFromString("ChartType = BARCHART; ChartWidth = 400; ChartHeight = 300; AntiAlias = OFF;"
				+ "DataSets = (\"2023\",red),(\"2024\",blue); DataSet1 = 12,30,18; DataSet2 = 20,25,8;"
				+ "BarLabels = \"Apples\",\"Pears\",\"Plums\"; GraphType = GROUP; Bar3DDepth = 10;"
				+ "LeftScale = (0,40,10); Legend = (\"ON\",black,\"SansSerif\",10,0);");
		Bar copy = new Bar();
		copy.initializeFromString(bar.getCDL());
		assertEquals(0, bar.getNumErrors() + copy.getNumErrors(), bar.getErrors() + " " + copy.getErrors());
		assertArrayEquals(pixels(bar), pixels(copy), copy.getCDL());
	}
}
