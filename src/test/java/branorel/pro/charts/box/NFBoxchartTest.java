/*
 * Tests the box chart in three ways: raw or summary data painted into a 300 by 300 image and
 * measured through the one red box, JBoxchart.computeStats checked directly for each plot type,
 * and CDL text written by one chart read back by another. measure finds the box edges and whisker
 * ends in pixels. row maps a value to a pixel row linearly between the whisker ends at 10 and 90,
 * so each painted chart uses data whose extremes are 10 and 90.
 */
package branorel.pro.charts.box;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import branorel.graphics.JBoxchart;
import branorel.graphics.JGraph;
import branorel.pro.common.NFActiveLabel;
import branorel.pro.common.NFLine;
import branorel.pro.common.NFVector;
import branorel.pro.common.TestCharts;
import branorel.pro.event.NFChartActionEvent;
import branorel.pro.event.NFChartActionListener;
import branorel.util.NFCdf;

class NFBoxchartTest
{
	/**
	 * Gives the test access to the chart's graph, which it sizes, paints and sends mouse events
	 * to.
	 */
	static class Chart extends NFBoxchart
	{
		protected void init(NFCdf cdf)
		{
			TestCharts.init(this, cdf);
		}

		JGraph graph()
		{
			return getGraph();
		}
	}

	static final int RED = 0xff0000, BLUE = 0x0000ff;

	static BufferedImage paint(Chart c)
	{
		JGraph g = c.graph();
		g.setSize(300, 300);
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D gr = img.createGraphics();
		g.paint(gr);
		gr.dispose();
		return img;
	}

	static int rgb(BufferedImage img, int x, int y)
	{
		return img.getRGB(x, y) & 0xffffff;
	}

	/**
	 * Measures the one red box: {q3 row, median row, q1 row, whisker top row, whisker bottom row,
	 * centre column}. The box outline lies just outside the red fill, and the whiskers run on from
	 * it along the centre column.
	 */
	static int[] measure(BufferedImage img)
	{
		// Bounding box of the red fill; 9999 and -1 are start values that the first red pixel
		// replaces.
		int minX = 9999, maxX = -1, minY = 9999, maxY = -1;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if (rgb(img, x, y) == RED)
				{
					minX = Math.min(minX, x);
					maxX = Math.max(maxX, x);
					minY = Math.min(minY, y);
					maxY = Math.max(maxY, y);
				}
		int c = (minX + maxX) / 2;
		int median = -1;
		// The median line crosses the fill, so the last non-red row in the centre column is taken
		// as its row.
		for (int y = minY; y <= maxY; y++)
			if (rgb(img, c, y) != RED)
				median = y;
		// The outline is one row outside the fill; from there the walk climbs while the next pixel
		// is black, ending at the whisker's top row, and the walk down mirrors it.
		int top = minY - 1;
		while (rgb(img, c, top - 1) == 0)
			top--;
		int bottom = maxY + 1;
		while (rgb(img, c, bottom + 1) == 0)
			bottom++;
		return new int[] { minY - 1, median, maxY + 1, top, bottom, c };
	}

	/** The row of value v, from the rows of the whisker ends at 10 (bottom) and 90 (top). */
	static double row(int[] m, double v)
	{
		// E.g. with whisker rows 250 (value 10) and 50 (value 90), value 50 maps to 250 + 40 / 80
		// * (50 - 250) = 150.
		return m[4] + (v - 10) / 80.0 * (m[3] - m[4]);
	}

	static void assertRow(int[] m, double value, int actual)
	{
		assertEquals(row(m, value), actual, 1.01, "row of " + value);
	}

	@Test
	void paintsABoxPlotFromRawData()
	{
		Chart c = new Chart();
		NFBoxSet s = new NFBoxSet("A", Color.red);
		double[] v = { 90, 10, 50, 20, 70, 30 };
		for (int i = 0; i < v.length; i++)
			s.addElement(v[i]);
		c.addBoxSet(s);
		// Index 0.25 * 5 = 1.25 lies a quarter of the way from 20 to 30, giving 22.5; index 2.5
		// gives 40 and index 3.75 gives 65.
		int[] m = measure(paint(c));
		// Quartiles at p(n-1) of 10,20,30,50,70,90: 22.5, 40 and 65.
		assertRow(m, 65, m[0]);
		assertRow(m, 40, m[1]);
		assertRow(m, 22.5, m[2]);
		assertTrue(m[4] - m[3] > 100);
	}

	@Test
	void statisticsFollowThePlotType()
	{
		// The NaN is dropped, leaving n = 10 values 1..9 and 100: q1 at index 2.25 is 3.25, the
		// median at 4.5 is 5.5, q3 at 6.75 is 7.75, and the mean is 145 / 10 = 14.5.
		double[] v = { 100, 1, 2, 3, 4, 5, 6, 7, 8, 9, Double.NaN };
		JBoxchart.BoxStats b = JBoxchart.computeStats(v, JBoxchart.STANDARD, 10);
		assertEquals(10, b.n);
		assertEquals(3.25, b.q1, 1e-9);
		assertEquals(5.5, b.median, 1e-9);
		assertEquals(7.75, b.q3, 1e-9);
		assertEquals(14.5, b.mean, 1e-9);
		assertEquals(1, b.lo, 1e-9);
		assertEquals(100, b.hi, 1e-9);
		assertEquals(0, b.outliers.length);

		// Under EDA the expected result makes 100 an outlier and puts the upper whisker at 9, the
		// largest value left.
		b = JBoxchart.computeStats(v, JBoxchart.EDA, 10);
		assertEquals(1, b.lo, 1e-9);
		assertEquals(9, b.hi, 1e-9);
		assertArrayEquals(new double[] { 100 }, b.outliers, 1e-9);

		// Whiskers go to the 10th and 90th percentiles: index 0.9 gives 1.9 and index 8.1 gives 9
		// + 0.1 * 91 = 18.1, leaving 1 and 100 outside.
		b = JBoxchart.computeStats(v, JBoxchart.TENNINETY, 0);
		assertEquals(1.9, b.lo, 1e-9);
		assertEquals(18.1, b.hi, 1e-9);
		assertArrayEquals(new double[] { 1, 100 }, b.outliers, 1e-9);

		// With N = 20, indexes 1.8 and 7.2 give 2.8 and 8.2, so 1, 2, 9 and 100 lie outside.
		b = JBoxchart.computeStats(v, JBoxchart.PERCENTN, 20);
		assertEquals(2.8, b.lo, 1e-9);
		assertEquals(8.2, b.hi, 1e-9);
		assertArrayEquals(new double[] { 1, 2, 9, 100 }, b.outliers, 1e-9);

		b = JBoxchart.computeStats(new double[] { 2, 4, 4, 4, 5, 5, 7, 9 }, JBoxchart.GAUSSIAN, 10);
		// The values have mean 5 and squared deviations summing to 32, divided by n - 1 = 7 for
		// the sample standard deviation; the quartiles and the whisker are the mean plus multiples
		// of it.
		double sd = Math.sqrt(32 / 7.0);
		assertEquals(5, b.median, 1e-9);
		assertEquals(5 - 0.6745 * sd, b.q1, 1e-9);
		assertEquals(5 + 0.6745 * sd, b.q3, 1e-9);
		assertEquals(5 + 1.96 * sd, b.hi, 1e-9);
		assertEquals(0, b.outliers.length);

		// An input with no number left gives null.
		assertEquals(null, JBoxchart.computeStats(new double[] { Double.NaN }, JBoxchart.EDA, 10));
	}

	@Test
	void drawsSummaryDataWithAndWithoutTheMean()
	{
		Chart c = new Chart();
		// The second flag switches the mean marker, since with false no blue pixel appears;
		// setSummary gets the raw test's figures plus a mean of 50, so the same rows apply.
		c.setDataIsSummary(true, true);
		c.setMeanColor(Color.blue);
		NFBoxSet s = new NFBoxSet("A", Color.red);
		s.setSummary(10, 22.5, 40, 65, 90, 50);
		c.addBoxSet(s);
		BufferedImage img = paint(c);
		int[] m = measure(img);
		assertRow(m, 65, m[0]);
		assertRow(m, 22.5, m[2]);
		int mean = -1;
		// The last blue row in the centre column marks the mean.
		for (int y = 0; y < 300; y++)
			if (rgb(img, m[5], y) == BLUE)
				mean = y;
		assertRow(m, 50, mean);

		c.setDataIsSummary(true, false);
		img = paint(c);
		for (int y = 0; y < 300; y++)
			assertFalse(rgb(img, m[5], y) == BLUE);
		assertEquals(m[0], measure(img)[0]);
	}

	@Test
	void activeLabelsOfBoxesAndMeansAnswerADwell()
	{
		Chart c = new Chart();
		c.setMeanColor(Color.blue);
		NFBoxSet s = new NFBoxSet("A", Color.red);
		double[] v = { 10, 20, 30, 50, 70, 90 };
		for (int i = 0; i < v.length; i++)
			s.addElement(v[i]);
		c.addBoxSet(s);
		NFVector boxes = new NFVector();
		boxes.addElement(new NFActiveLabel("box A", null, null));
		c.setBoxActiveLabels(boxes);
		NFVector means = new NFVector();
		means.addElement(new NFActiveLabel("mean A", null, null));
		c.setMeanActiveLabels(means);
		final Vector events = new Vector();
		c.addChartActionListener(new NFChartActionListener() {
			public void chartActionPerformed(NFChartActionEvent e)
			{
				if (e.getType() == NFChartActionEvent.DWELL && e.getOnOff())
					events.addElement(e.getActiveLabelObject().getLabel());
			}
		});
		BufferedImage img = paint(c);
		int[] m = measure(img);
		JGraph g = c.graph();
		// The first move lands just above the q1 row inside the box. The second lands at the row
		// of 45, the mean of 10, 20, 30, 50, 70 and 90, where the mean marker lies.
		g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_MOVED, 0, 0, m[5] + 3, m[2] - 3, 0, false));
		g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_MOVED, 0, 0, m[5] + 3, (int)row(m, 45), 0, false));
		assertEquals("[box A, mean A]", events.toString());
	}

	@Test
	void settingsComeBackThroughATemplate()
	{
		Chart c = new Chart();
		NFBoxSet s = new NFBoxSet("A", Color.red);
		s.addElement(1);
		s.addElement(2.5);
		c.addBoxSet(s);
		c.setOutlierColor(Color.blue);
		c.setMedianColor(Color.green);
		c.setMeanColor(Color.orange);
		c.setDataPointColor(Color.gray);
		c.setDataIsSummary(false);
		NFVector active = new NFVector();
		active.addElement(new NFActiveLabel("box", "http://x/y", "_top"));
		c.setBoxActiveLabels(active);
		c.setMeanActiveLabels(active);
		c.setPlotType(NFBoxchart.PERCENTN);
		c.setPercentileN(20);
		c.setLayout(NFBoxchart.HORIZONTAL);
		c.setWhiskerType(NFBoxchart.LINE_WHISKER);
		c.setFencePosition(NFBoxchart.UNDER);
		c.setDrawFences(false);
		c.setBoxFences(false);
		c.setNaturalDisplayOrder(true);
		c.setShowDataPoints(true);
		c.setDataPointJitter(false);
		c.setRelativeBoxSymbolWidth(NFBoxchart.SQRT);
		c.setBoxWidth(60);
		c.setBoxSymbolWidth(80);
		c.setBoxHeight(40);
		c.setMinimumDataPoints(3);
		c.setMeanLine(NFLine.DASHED, 2, Color.orange);
		NFVector labels = new NFVector();
		labels.addElement("first");
		c.setDataLabels(labels);
		NFVector lines = new NFVector();
		lines.addElement(new Object[] { new Double(1.5) });
		c.setBoxLimitLines(lines);
		c.addBoxLimitLineStyle(new NFLine(NFLine.DOTTED, 3, Color.red));

		Chart d = new Chart();
		d.initializeFromString(c.getCDL());
		assertEquals(0, d.getNumErrors(), "" + d.getErrors());
		// Order aside, each line of the first chart's CDL must appear in the copy's.
		for (String line : c.getCDL().split("\n"))
			assertTrue(d.getCDL().contains(line), line);
		assertFalse(d.getDrawFences());
		NFLine style = (NFLine)d.getBoxLimitLineStyle().elementAt(0);
		assertEquals(NFLine.DOTTED, style.getStyle());
		assertEquals(3, style.getThickness());
	}

	@Test
	void sizesThatAreNotNumbersReadAsZero()
	{
		Chart c = new Chart();
		// Non-numeric sizes read as 0, and the 0 height is not written back into the CDL.
		c.initializeFromString("BoxHeight = high; MinimumDataPoints = few;");
		assertEquals(0, c.getBoxHeight());
		assertEquals(0, c.getMinimumDataPoints());
		assertFalse(c.getCDL().contains("BoxHeight"));
	}
}
