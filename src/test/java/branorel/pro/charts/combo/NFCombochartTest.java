/*
 * Tests charts that combine a bar series with line sets. The helper chart fixes a 0..10 value axis
 * over four categories. paintIt paints 400 by 300 and keeps the image and plot rectangle, and at
 * turns a category and value into a pixel of that image, so each colour check follows a paintIt.
 * Further tests cover draw order, stacking and its order, autoscaling to stack sums, the graph's
 * loadParams accepting every CDL statement the bar settings produce, and the switches for value
 * labels.
 */
package branorel.pro.charts.combo;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import branorel.graphics.JDataChart;
import branorel.pro.common.NFActiveLabel;
import branorel.pro.common.NFLine;
import branorel.pro.common.NFModalLabel;
import branorel.pro.common.NFRegion;
import branorel.pro.common.NFVector;
import branorel.pro.common.TestCharts;
import branorel.pro.common.barset.NFBarSeries;
import branorel.pro.common.barset.NFBarSet;
import branorel.pro.common.lineset.NFLineSet;
import branorel.pro.common.lineset.NFLineSetSymbol;
import branorel.pro.common.lineset.NFValueLabelConstants;
import branorel.util.NFCdf;
import branorel.util.NFKeyValue;

class NFCombochartTest
{
	static class Combo extends NFCombochart
	{
		protected void init(NFCdf cdf)
		{
			TestCharts.init(this, cdf);
		}

		/**
		 * Both are set by paintIt and read by at.
		 */
		BufferedImage image;
		Rectangle plot;

		branorel.graphics.JGraph getGraphForTest()
		{
			return getGraph();
		}

		// The colour at a category and value of the last painting.
		int at(double category, double value)
		{
			// Category c sits at the centre of the (c + 0.5)th of four slots: with plot x 50 and
			// width 300, category 1 maps to 50 + round(112.5) = 163. The value row counts up from
			// the plot bottom: value 2 on a plot at y 20 that is 200 high gives 20 + 200 - 40 =
			// 180.
			int x = plot.x + (int) Math.round((category + 0.5) / 4 * plot.width);
			int y = plot.y + plot.height - (int) Math.round(value / 10 * plot.height);
			return image.getRGB(x, y) & 0xffffff;
		}

		// Paints 400x300 and keeps the plot rectangle.
		void paintIt()
		{
			image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
			getGraph().setSize(400, 300);
			Graphics2D g = image.createGraphics();
			paint(g);
			g.dispose();
			// Read after the paint, so at uses the rectangle of that painting.
			plot = ((JDataChart) getGraph()).getPlotRect();
		}
	}

	private static final int RED = 0xff0000, BLUE = 0x0000ff, GREEN = 0x00ff00, MAGENTA = 0xff00ff;

	// Four categories on a fixed 0..10 value axis, flat bars, no anti-aliasing.
	private static Combo chart()
	{
		Combo c = new Combo();
		// The fixed 0..10 scale makes at's value / 10 mapping hold, and a zero 3D depth keeps bar
		// tops flat for the colour checks.
		c.initializeFromString("ChartType = COMBOCHART; AntiAlias = OFF; LeftScale = (0,10,2);"
				+ "Bar3DDepth = 0; BarWidth = 80;");
		return c;
	}

	private static NFBarSet bars(String name, Color color, double... values)
	{
		NFBarSet s = new NFBarSet(name, color);
		for (int i = 0; i < values.length; i++)
			s.addElement(values[i]);
		return s;
	}

	private static NFLineSet line(Color color, double... values)
	{
		NFLineSet s = new NFLineSet(1, 3, color);
		s.setColor(color);
		for (int i = 0; i < values.length; i++)
			s.addElement(values[i]);
		return s;
	}

	@Test
	void barsAndLinesPaintTogetherWithLinePointsOnTheBarCategories() throws Exception
	{
		Combo c = chart();
		NFBarSeries series = new NFBarSeries();
		series.addElement(bars("A", Color.red, 2, 3, 2, 3));
		series.addElement(bars("B", Color.blue, 3, 2, 3, 2));
		c.setBarSeries(series);
		NFLineSet l1 = line(Color.green, 6, 8, 6, 8);
		l1.setSymbol(new NFLineSetSymbol(NFLineSetSymbol.SQUARE, 9));
		c.addLineSet(l1);
		c.addLineSet(line(Color.magenta, 9, 9, 9, 9));
		c.paintIt();
		// Grouped bars: A left and B right of each category centre.
		assertEquals(RED, c.at(-0.15, 1));
		assertEquals(BLUE, c.at(0.15, 1));
		assertEquals(BLUE, c.at(3.15, 1));
		// The line symbols sit on the category centres.
		for (int i = 0; i < 4; i++)
			assertEquals(GREEN, c.at(i, (i % 2 == 0) ? 6 : 8), "category " + i);
		// Halfway between two points at 9, the horizontal line passes through value 9.
		assertEquals(MAGENTA, c.at(1.5, 9));
	}

	@Test
	void drawOrderDecidesWhetherBarsOrLinesAreOnTop() throws Exception
	{
		Combo c = chart();
		NFBarSeries series = new NFBarSeries();
		series.addElement(bars("A", Color.red, 5, 5, 5, 5));
		c.setBarSeries(series);
		c.addLineSet(line(Color.green, 2, 2, 2, 2));
		c.paintIt();
		// The line at 2 crosses bars 5 high, so the pixel shows whichever is drawn last.
		assertEquals(GREEN, c.at(1, 2), "lines are drawn last by default");
		c.setDrawOrder(new int[] { NFCombochart.DRAWLINE, NFCombochart.DRAWBAR });
		c.paintIt();
		assertEquals(RED, c.at(1, 2));
		c.setDrawOrder(new int[] { NFCombochart.DRAWBAR, NFCombochart.DRAWLINE });
		c.paintIt();
		assertEquals(GREEN, c.at(1, 2));
	}

	@Test
	void stackedBarsSumTheSetsAndTheLinesStayUnstacked() throws Exception
	{
		Combo c = chart();
		c.setBarchartType(NFCombochart.STACK);
		NFBarSeries series = new NFBarSeries();
		series.addElement(bars("A", Color.red, 3, 1, 3, 1));
		series.addElement(bars("B", Color.blue, 4, 2, 4, 2));
		c.setBarSeries(series);
		c.addLineSet(line(Color.green, 1, 1, 1, 1));
		c.paintIt();
		// Bottom-up, A fills 0..3 and B fills 3..7, so 2 is red, 6.5 is blue and 7.5 is empty;
		// TOPDOWN puts B at 0..4 and A at 4..7.
		assertEquals(RED, c.at(0, 2));
		assertEquals(BLUE, c.at(0, 6.5));
		assertEquals(0xffffff, c.at(0, 7.5) & 0xffffff, "the stack ends at 3 + 4");
		// The line keeps its own value of 1 instead of being added onto the stack.
		assertEquals(GREEN, c.at(0.4, 1));
		// TOPDOWN stacks the second set first.
		c.setStackDisplayOrder(NFCombochart.TOPDOWN);
		c.paintIt();
		assertEquals(BLUE, c.at(0, 2));
		assertEquals(RED, c.at(0, 6));
	}

	@Test
	void stackedBarsWidenTheAutoscaledValueAxisToTheSums() throws Exception
	{
		Combo c = new Combo();
		// Without LeftScale the axis is autoscaled; the stack sums are 70 and 30.
		c.initializeFromString("ChartType = COMBOCHART; AntiAlias = OFF; Bar3DDepth = 0;"
				+ "GraphType = STACK; DataSets = (\"A\",red),(\"B\",blue);"
				+ "DataSet1 = 30, 10; DataSet2 = 40, 20;");
		c.paintIt();
		// The topmost blue row lies inside the plot and below its top edge: 70 is on the axis.
		int top = -1;
		// Finds the first row from the top that holds blue; break leaves the inner loop, and top
		// >= 0 stops the outer one.
		for (int y = 0; y < 300 && top < 0; y++)
			for (int x = 0; x < 400; x++)
				if ((c.image.getRGB(x, y) & 0xffffff) == BLUE)
				{
					top = y;
					break;
				}
		assertTrue(top > c.plot.y, "stack clipped at " + top);
	}

	@Test
	void everyKeyOfTheBarSettingsIsKnownToTheEngine()
	{
		Combo c = chart();
		NFBarSeries series = new NFBarSeries();
		NFBarSet s = bars("A", Color.red, 1, 2);
		s.addElement(new double[] { 1, 2 });
		NFVector barLabels = new NFVector();
		barLabels.addElement(new NFActiveLabel("bar", null, null));
		s.setActiveLabels(barLabels);
		series.addElement(s);
		c.setBarchartType(NFCombochart.GROUPSTACK);
		// The series is sent as point-based CDL, then again in the other form, one statement at a
		// time.
		assertDoesNotThrow(() -> {
			c.setBarSeries(series);
			sendEach(c, series.getCDLVector());
			series.setSaveAsPointBasedCDL(false);
			sendEach(c, series.getCDLVector());
		});
		NFVector labels = new NFVector();
		labels.addElement("Q1");
		NFVector active = new NFVector();
		active.addElement(new NFActiveLabel("a", null, null));
		StringBuffer cdl = new StringBuffer();
		assertDoesNotThrow(() -> {
			c.setBarBorder(new NFLine());
			c.setBarBorder(null);
			c.setDataLabels(labels);
			c.setGroupStackLabels(labels);
			c.setGroupStackSegmentLabels(labels);
			c.setBarActiveLabels(active);
			c.setBarValueLabel(new NFModalLabel());
			c.setBarValueLabelRegion(new NFRegion());
			c.setZAxisLabels(new NFModalLabel(false));
			c.setShowGroupStackLabels(true);
			c.setStackType(NFCombochart.TOTAL);
			c.setLineLabelsEnabled(false);
			c.setDrawOrder(new int[] { 9 });
			c.writeChart(cdl);
			send(c, cdl.toString());
		});
	}

	@Test
	void barValueLabelsAndLineLabelsAreSwitchedByTheirSettings() throws Exception
	{
		Combo c = chart();
		NFBarSeries series = new NFBarSeries();
		series.addElement(bars("A", Color.red, 2, 3, 2, 3));
		c.setBarSeries(series);
		NFLineSet l = line(Color.green, 7, 7, 7, 7);
		l.setLineValueLabelStyle(NFValueLabelConstants.TOP);
		c.addLineSet(l);
		c.setLineLabelsEnabled(false);
		c.paintIt();
		// The black pixel count with no value labels is the baseline for the next two paints.
		int none = count(c.image, 0x000000);
		c.setBarValueLabel(new NFModalLabel());
		c.setBarValueLabelRegion(new NFRegion(Color.yellow, NFRegion.BOX, 1));
		c.paintIt();
		int bars = count(c.image, 0x000000);
		assertTrue(bars > none, "no bar value labels");
		assertTrue(count(c.image, 0xffff00) > 0, "no value label box");
		c.setLineLabelsEnabled(true);
		c.paintIt();
		assertTrue(count(c.image, 0x000000) > bars, "no line value labels");
	}

	private static int count(BufferedImage im, int rgb)
	{
		int n = 0;
		for (int y = 0; y < im.getHeight(); y++)
			for (int x = 0; x < im.getWidth(); x++)
				if ((im.getRGB(x, y) & 0xffffff) == rgb)
					n++;
		return n;
	}

	/**
	 * Sends each key-value pair as its own statement, so a rejected key fails on that one call.
	 */
	private static void sendEach(Combo c, NFVector pairs) throws Exception
	{
		for (int i = 0; i < pairs.size(); i++)
		{
			NFKeyValue kv = (NFKeyValue) pairs.elementAt(i);
			c.getGraphForTest().loadParams(kv.key + "=" + kv.value + ";");
		}
	}

	// Loads the statements of a writeChart text one by one, each must be known.
	private static void send(Combo c, String cdl) throws Exception
	{
		// Parse errors land in this vector, which must stay empty.
		Vector errors = new Vector();
		NFCdf cdf = new NFCdf(cdl, errors);
		assertEquals(0, errors.size(), errors.toString());
		for (int i = 0; i < cdf.statements.size(); i++)
		{
			NFKeyValue kv = (NFKeyValue) cdf.statements.elementAt(i);
			// Keys starting with "Chart" are not sent; all others go to loadParams one by one.
			if (!kv.key.startsWith("Chart"))
				c.getGraphForTest().loadParams(kv.key + "=" + kv.value + ";");
		}
	}
}
