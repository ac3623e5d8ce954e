/*
 * Tests the XY chart through the XY subclass. XY paints into a 400x300 image, exposes the plot
 * rectangle, and replays key/value pairs one at a time through loadParams. The pixel helpers find
 * a colour's bounding box, the x of its topmost pixel, whether it appears in a rectangle, and how
 * many pixels it has in a band of rows. Using these, the tests check line shape and placement,
 * axis mapping, and the effect of axis scale, tics, title, format and a month step without fixed
 * coordinates. Other tests check that the line series, axis and grid keys load back, and that line
 * sets are read from a template.
 */
package branorel.pro.charts.xy;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import branorel.pro.common.NFActiveLabel;
import branorel.pro.common.NFAxisMap;
import branorel.pro.common.NFAxisRange;
import branorel.pro.common.NFColorTable;
import branorel.pro.common.NFFillPattern;
import branorel.pro.common.NFFormat;
import branorel.pro.common.NFLabel;
import branorel.pro.common.NFModalLabel;
import branorel.pro.common.NFVector;
import branorel.pro.common.TestCharts;
import branorel.pro.common.lineset.NFLineSeries;
import branorel.pro.common.lineset.NFLineSet;
import branorel.pro.common.lineset.NFValueLabelConstants;
import branorel.pro.common.rectangular.NFAxis;
import branorel.graphics.JDataChart;
import branorel.util.NFCdf;
import branorel.util.NFKeyValue;
import branorel.util.NFTimeUnit;

class NFXYchartTest
{
	static class XY extends NFXYchart
	{
		protected void init(NFCdf cdf)
		{
			TestCharts.init(this, cdf);
		}

		BufferedImage image()
		{
			BufferedImage im = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
			getGraph().setSize(400, 300);
			Graphics2D g = im.createGraphics();
			paint(g);
			g.dispose();
			return im;
		}

		Rectangle plot()
		{
			return ((JDataChart) getGraph()).getPlotRect();
		}

		/**
		 * Each pair is sent as one key=value; statement, so the first statement that loadParams
		 * rejects stops the loop with its exception.
		 */
		void sendEach(Vector pairs) throws Exception
		{
			for (int i = 0; i < pairs.size(); i++)
			{
				NFKeyValue kv = (NFKeyValue) pairs.elementAt(i);
				getGraph().loadParams(kv.key + "=" + kv.value + ";");
			}
		}
	}

	/**
	 * The default data's line colour, compared with alpha masked off.
	 */
	private static final int ORANGE = 0xa76100;

	// Bounds {minX, minY, maxX, maxY} of the pixels of that color, or null.
	private static int[] bounds(BufferedImage im, int rgb)
	{
		// b stays null until the first match. That match seeds all four bounds, and each later
		// match widens them.
		int[] b = null;
		for (int y = 0; y < im.getHeight(); y++)
			for (int x = 0; x < im.getWidth(); x++)
				if ((im.getRGB(x, y) & 0xffffff) == rgb)
				{
					if (b == null)
						b = new int[] { x, y, x, y };
					b[0] = Math.min(b[0], x);
					b[1] = Math.min(b[1], y);
					b[2] = Math.max(b[2], x);
					b[3] = Math.max(b[3], y);
				}
		return b;
	}

	/**
	 * Rows are scanned top down and left to right, so the first match is the highest pixel, and
	 * the leftmost one in that row.
	 */
	private static int topmostX(BufferedImage im, int rgb)
	{
		for (int y = 0; y < im.getHeight(); y++)
			for (int x = 0; x < im.getWidth(); x++)
				if ((im.getRGB(x, y) & 0xffffff) == rgb)
					return x;
		return -1;
	}

	/**
	 * Both ends are inclusive, and callers keep the rectangle inside the image.
	 */
	private static boolean any(BufferedImage im, int rgb, int x0, int y0, int x1, int y1)
	{
		for (int y = y0; y <= y1; y++)
			for (int x = x0; x <= x1; x++)
				if ((im.getRGB(x, y) & 0xffffff) == rgb)
					return true;
		return false;
	}

	private static XY defaultChart()
	{
		XY xy = new XY();
		xy.initializeFromString(xy.getDefaultData());
		return xy;
	}

	@Test
	void defaultDataPaintsLineThroughItsSixPoints()
	{
		BufferedImage im = defaultChart().image();
		int[] b = bounds(im, ORANGE);
		assertTrue(b != null, "no line drawn");
		// x runs 4..88: the line spans most of the plot width; the peak (7,221) sits near its left
		// end, right of the leftmost point (4,18), so the line doubles back.
		assertTrue(b[2] - b[0] > 200, "line too narrow: " + (b[2] - b[0]));
		int peak = topmostX(im, ORANGE);
		// The data runs from x 4 to 88, a span of 84, and the peak at x 7 lies 3/84 of the way
		// along. That puts it past the leftmost pixel but inside the first eighth of the line's
		// width.
		assertTrue(peak > b[0] + 3 && peak < b[0] + (b[2] - b[0]) / 8, "peak at " + peak);
		// From the peak the line drops to (4,18) and (22,25): orange low on both sides of it.
		int low = b[3] - (b[3] - b[1]) / 8;
		assertTrue(any(im, ORANGE, b[0], low, b[0] + 2, b[3]));
		assertTrue(any(im, ORANGE, b[2] - 2, low, b[2], b[3]));
	}

	@Test
	void twoLineSetsAreDrawnInTheirColorsOnTheirAxes() throws Exception
	{
		XY xy = defaultChart();
		xy.setLineSeries(new NFLineSeries());
		// An empty line series must leave no orange at all.
		assertEquals(null, bounds(xy.image(), ORANGE));
		NFLineSet a = new NFLineSet(1, 4, Color.red);
		a.addElement(0.0, 0.0);
		a.addElement(10.0, 10.0);
		NFLineSet b = new NFLineSet(1, 4, Color.blue);
		b.addElement(0.0, 1000.0);
		b.addElement(10.0, 0.0);
		// Set b falls from 1000 to 0 and is mapped to the right axis, while red keeps the default
		// axes.
		b.setAxisMap(new NFAxisMap(NFAxisMap.BOTTOM, NFAxisMap.RIGHT));
		NFLineSeries ls = new NFLineSeries();
		ls.addElement(a);
		xy.setLineSeries(ls);
		xy.addLineSet(b);
		BufferedImage im = xy.image();
		int[] r = bounds(im, 0xff0000), u = bounds(im, 0x0000ff);
		assertTrue(r != null && u != null);
		// w and h are taken from the red line's box. The blue checks reuse them, which holds only
		// while both lines span the same plot area.
		int w = r[2] - r[0], h = r[3] - r[1];
		// Red rises from bottom-left to top-right on the left axis; blue falls from top-left to
		// bottom-right on its own right axis (on the left axis it would leave the plot).
		assertTrue(any(im, 0xff0000, r[0], r[3] - h / 5, r[0] + w / 5, r[3]));
		assertTrue(any(im, 0xff0000, r[2] - w / 5, r[1], r[2], r[1] + h / 5));
		assertTrue(any(im, 0x0000ff, r[0], r[1], r[0] + w / 5, r[1] + h / 5));
		assertTrue(any(im, 0x0000ff, r[2] - w / 5, r[3] - h / 5, r[2], r[3]));
	}

	@Test
	void everyKeyOfAFullLineSeriesIsKnownToTheEngine()
	{
		XY xy = defaultChart();
		// A set with every optional part, mapped to the TOP and RIGHT axes. It is added after the
		// default set, so its active labels go at index 1.
		NFLineSet s = new NFLineSet(2, Color.green, 6, 1, 2, Color.green);
		s.addElement(1.0, 2.0);
		s.setFillPattern(new NFFillPattern(NFFillPattern.FSLASH, Color.black, Color.white));
		NFColorTable ct = new NFColorTable();
		ct.addElement(Color.red);
		s.setColorTable(ct);
		s.setLineValueLabelStyle(NFValueLabelConstants.TOP);
		s.setAxisMap(new NFAxisMap(NFAxisMap.TOP, NFAxisMap.RIGHT));
		NFLineSeries ls = xy.getLineSeries();
		ls.addElement(s);
		NFVector al = new NFVector();
		al.addElement(new NFActiveLabel("x", null, null));
		ls.setActiveLabels(1, al);
		// getCDLVector returns an NFVector, and toVector turns it into the Vector that sendEach
		// takes.
		assertDoesNotThrow(() -> xy.sendEach(ls.getCDLVector().toVector()));
		NFAxis axis = xy.getTopAxis();
		NFVector labels = new NFVector();
		labels.addElement("A");
		// The top axis is given a label so that its CDL has labels to send.
		axis.setLabels(labels);
		assertDoesNotThrow(() -> xy.sendEach(axis.getCDLVector()));
		assertDoesNotThrow(() -> xy.sendEach(xy.getGridSeries().getCDLVector()));
	}

	@Test
	void getLineSeriesReadsTheTemplateLineSets()
	{
		XY xy = new XY();
		xy.initializeFromString("ChartType = XYCHART; LineSets = (\"A\",red),(\"B\",blue);"
				+ "LineSet1 = (1,2),(3,4); LineSet2 = (5,6); LineAxis = (BOTTOM,LEFT),(TOP,RIGHT);");
		NFLineSeries ls = xy.getLineSeries();
		assertEquals(2, ls.size());
		NFLineSet b = (NFLineSet) ls.elementAt(1);
		assertEquals("B", b.getLegendName());
		assertEquals(Color.blue, b.getColor());
		// Elements are Object[] pairs of x and y. The second set's only point is (5,6), so index 1
		// holds 6.0.
		assertEquals(6.0, ((Object[]) b.elementAt(0))[1]);
		assertEquals(NFAxisMap.TOP, b.getAxisMap().getXAxisMap());
		// Integers from the template are written back as doubles, with a tab before the equals
		// sign.
		assertTrue(xy.getCDL().contains("LineSet1\t= (1.0,2.0),(3.0,4.0);"));
	}

	@Test
	void axisSettingsChangeThePaintedAxes()
	{
		XY xy = defaultChart();
		BufferedImage before = xy.image();
		int[] b0 = bounds(before, ORANGE);

		// Scale: the bottom axis runs from 4 to 172 in place of 0 to 100, so the line (x 4..88)
		// covers half the width in place of 84%.
		NFAxis bottom = xy.getBottomAxis();
		bottom.setScale(new NFAxisRange(4, 172, 12));
		xy.setBottomAxis(bottom);
		int[] b1 = bounds(xy.image(), ORANGE);
		double ratio = (b1[2] - b1[0]) / (double) (b0[2] - b0[0]);
		// The line's share of the width goes from 84/100 = 0.84 to 84/168 = 0.5, so the expected
		// ratio is about 0.595, allowing 0.05 either way.
		assertEquals(0.5 / 0.84, ratio, 0.05);

		// Tics off: no tic labels under the plot; a title: text where there was none.
		BufferedImage scaled = xy.image();
		bottom.setTics(new NFModalLabel(false));
		bottom.setTitle(new NFLabel("Weeks", Color.red, new Font("SansSerif", Font.BOLD, 14)));
		xy.setBottomAxis(bottom);
		BufferedImage ticsOff = xy.image();
		// The band starts two pixels below the line's lowest pixel and covers 15 rows. It must
		// hold fewer black pixels once the tics are turned off.
		int below = b1[3] + 2;
		assertTrue(count(scaled, 0x000000, below, below + 14) > count(ticsOff, 0x000000, below, below + 14));
		// The red title must appear somewhere in the image.
		assertTrue(bounds(ticsOff, 0xff0000) != null);

		// Format: the left tic labels get decimals and need more room.
		NFAxis left = xy.getLeftAxis();
		left.setFormat(new NFFormat(NFFormat.FLOAT, "0.000"));
		xy.setLeftAxis(left);
		// Wider left tic labels push the plot, and with it the line's left end, to the right.
		assertTrue(bounds(xy.image(), ORANGE)[0] > bounds(ticsOff, ORANGE)[0]);
	}

	@Test
	void aMonthStepPutsATicAtEachMonthStart() throws Exception
	{
		XY xy = defaultChart();
		NFLineSet s = new NFLineSet(1, 2, Color.red);
		// Three dated points. The scale runs from the first of one month to the first of the sixth
		// month after it. The step of 0 given to the constructor is replaced by the one-month step
		// set on the next line.
		s.addElement(new GregorianCalendar(2024, 0, 15).getTime(), 3.0);
		s.addElement(new GregorianCalendar(2024, 2, 1).getTime(), 7.0);
		s.addElement(new GregorianCalendar(2024, 4, 20).getTime(), 5.0);
		NFLineSeries ls = new NFLineSeries();
		ls.addElement(s);
		xy.setLineSeries(ls);
		NFAxis bottom = xy.getBottomAxis();
		NFAxisRange r = new NFAxisRange(new GregorianCalendar(2024, 0, 1).getTime(),
				new GregorianCalendar(2024, 6, 1).getTime(), 0);
		r.setStep(new NFTimeUnit("1 MONTH"));
		bottom.setScale(r);
		bottom.setFormat(new NFFormat(NFFormat.DATE, "MMM yy"));
		xy.setBottomAxis(bottom);
		BufferedImage im = xy.image();
		// Tic marks hang below the axis line at the plot's bottom edge: one at each month start of
		// 2024, January 1st to July 1st (182 days), so February's gap is shorter than January's.
		Rectangle p = xy.plot();
		// y is two pixels below the plot's bottom edge, where the tic marks hang. Each black pixel
		// across the plot width, plus two pixels on either side, counts as one tic.
		int y = p.y + p.height + 2;
		// Day offsets of each month start from the beginning of the range. The third entry is 60
		// because February has 29 days in that year.
		int[] days = { 0, 31, 60, 91, 121, 152, 182 };
		Vector tics = new Vector();
		for (int x = p.x - 2; x <= p.x + p.width + 2; x++)
			if ((im.getRGB(x, y) & 0xffffff) == 0)
				tics.addElement(Integer.valueOf(x));
		assertEquals(days.length, tics.size(), "tics at " + tics);
		for (int k = 0; k < days.length; k++)
			assertEquals(p.x + p.width * days[k] / 182.0, (Integer) tics.elementAt(k), 1.5);
	}

	private static int count(BufferedImage im, int rgb, int y0, int y1)
	{
		// Rows past the bottom of the image are skipped, so a band near the edge does not throw.
		int n = 0;
		for (int y = y0; y <= y1 && y < im.getHeight(); y++)
			for (int x = 0; x < im.getWidth(); x++)
				if ((im.getRGB(x, y) & 0xffffff) == rgb)
					n++;
		return n;
	}
}
