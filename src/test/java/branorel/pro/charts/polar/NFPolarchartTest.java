/*
 * Tests the polar chart through TestPolar, whose init goes through TestCharts.init, because
 * constructing NFPolarchart itself throws the licence error. The paint helper sizes both the chart
 * and its root panel before drawing into an RGB image. pixels flattens that image so that two
 * charts, or one chart before and after a change, can be compared as arrays. The tests cover the
 * licence refusal, drawing the default data, a getCDL round trip of a full template, and the
 * effect of the angle label step.
 */
package branorel.pro.charts.polar;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import branorel.pro.common.NFGraph;
import branorel.pro.common.TestCharts;
import branorel.util.NFCdf;

class NFPolarchartTest
{
	/**
	 * Every chart built in these tests is this subclass; only the overridden init separates it
	 * from NFPolarchart.
	 */
	static class TestPolar extends NFPolarchart
	{
		@Override
		protected void init(NFCdf cdf)
		{
			TestCharts.init(this, cdf);
		}
	}

	/**
	 * The chart and its root panel get the same size, so layout and painting agree on w by h.
	 */
	static BufferedImage paint(NFGraph chart, int w, int h)
	{
		chart.setSize(w, h);
		chart.getRootPanel().setSize(w, h);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		chart.paint(g);
		g.dispose();
		return img;
	}

	@Test
	void licenceRefusesEveryChart()
	{
		RuntimeException e = assertThrows(RuntimeException.class, () -> new NFPolarchart());
		assertEquals("Invalid License.  Check your license file.", e.getMessage());
		// Even after a key is set, building a chart from a template fails. The loop unwinds the
		// cause chain down to the innermost exception, which carries the licence message.
		NFGraph.setLicenseKey("BranoRelPro4.6 KEY=ANYTHING");
		Exception f = assertThrows(Exception.class, () -> NFGraph.getGraphFromTemplate("ChartType = POLARCHART;"));
		while (f.getCause() != null)
			f = (Exception) f.getCause();
		assertEquals("Invalid License.  Check your license file.", f.getMessage());
	}

	@Test
	void defaultDataDrawsThePolarChart()
	{
		TestPolar p = new TestPolar();
		p.initializeFromString(p.getDefaultData());
		assertEquals(0, p.getNumErrors(), String.valueOf(p.getErrors()));
		BufferedImage img = paint(p, 400, 400);
		int lineColor = 0;
		// Counts pixels of the default line colour over the whole image. More than 50 means a line
		// was drawn, not just a stray pixel.
		for (int x = 0; x < 400; x++)
			for (int y = 0; y < 400; y++)
				if ((img.getRGB(x, y) & 0xffffff) == 0xa76100)
					lineColor++;
		assertTrue(lineColor > 50, "line pixels " + lineColor);
	}

	static int[] pixels(NFGraph chart)
	{
		return paint(chart, 400, 400).getRGB(0, 0, 400, 400, null, 0, 400);
	}

	@Test
	void getCDLGivesBackTheTemplatesLines()
	{
		TestPolar p = new TestPolar();
		// The template sets two line sets with styles, symbols, a scale, labels, a grid and axes,
		// so many keys pass through getCDL. AntiAlias = OFF keeps edges from being blended, which
		// matters for the pixel comparison.
		p.initializeFromString("ChartType = POLARCHART; ChartWidth = 400; ChartHeight = 400; AntiAlias = OFF;"
				+ "LineSets = (\"A\",red),(\"B\",blue); LineSet1 = (0,4),(120,8),(240,6); LineSet2 = (60,3),(180,9);"
				+ "LineStyle = (SOLID,2,red,null),(DASHED,1,blue,null); LineSymbol = (SQUARE,6,FILLED);"
				+ "PolarScale = (0,10,2); PolarLabel = (\"ON\",black,\"SansSerif\",10,0); PolarLabelStep = 30;"
				+ "PolarGrid = (4,xeeeeee,grey,1,30); PolarAxes = (0,black),(90,green);");
		TestPolar copy = new TestPolar();
		copy.initializeFromString(p.getCDL());
		// The error counts of both charts are summed, so a failure prints both error lists.
		assertEquals(0, p.getNumErrors() + copy.getNumErrors(), p.getErrors() + " " + copy.getErrors());
		assertArrayEquals(pixels(p), pixels(copy), copy.getCDL());
	}

	@Test
	void defaultPolarChartShowsItsAngleLabels()
	{
		TestPolar p = new TestPolar();
		p.initializeFromString(p.getDefaultData());
		int[] withLabels = pixels(p);
		// A label step of 0 must change the image, which shows that the default chart does paint
		// its angle labels.
		p.sendData("PolarLabelStep", "0");
		assertFalse(java.util.Arrays.equals(withLabels, pixels(p)));
	}
}
