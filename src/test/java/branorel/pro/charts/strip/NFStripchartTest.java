/*
 * Drives the strip chart through the Strip subclass. Strip paints into a 400x300 image, keeps the
 * plot rectangle, and turns a window position and a value into a pixel so that symbol colours can
 * be sampled. The tests append data slots and check which slots the window shows under left or
 * right fill, how the buffer drops its oldest slot, and how a mouse drag scrolls. They also check
 * that a listener can refuse a pre-scroll, and that the strip scale and every key the chart writes
 * load back into the engine. paintIt must run before at, x or drag, because those read the image
 * and plot rectangle it sets.
 */
package branorel.pro.charts.strip;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Date;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import branorel.graphics.JDataChart;
import branorel.graphics.JGraph;
import branorel.graphics.NFActiveLabel;
import branorel.pro.common.NFAxisMap;
import branorel.pro.common.NFColorTable;
import branorel.pro.common.NFFillPattern;
import branorel.pro.common.rectangular.NFGridLine;
import branorel.pro.common.NFModalLabel;
import branorel.pro.common.NFRegion;
import branorel.pro.common.NFVector;
import branorel.pro.common.lineset.NFLineSet;
import branorel.pro.common.lineset.NFValueLabelConstants;
import branorel.pro.common.TestCharts;
import branorel.pro.event.NFChartActionEvent;
import branorel.pro.event.NFChartScrollListener;
import branorel.util.NFCdf;
import branorel.util.NFKeyValue;
import branorel.util.NFTimeUnit;

class NFStripchartTest
{
	static class Strip extends NFStripchart
	{
		protected void init(NFCdf cdf)
		{
			TestCharts.init(this, cdf);
		}

		/**
		 * These fields are set by each paintIt call and stay as they were until the next paint.
		 */
		BufferedImage image;
		Rectangle plot;
		/**
		 * The number of window slots, copied in by chart() because x divides by it.
		 */
		int shown;

		JGraph graph()
		{
			return getGraph();
		}

		void paintIt()
		{
			image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
			getGraph().setSize(400, 300);
			Graphics2D g = image.createGraphics();
			paint(g);
			g.dispose();
			plot = ((JDataChart) getGraph()).getPlotRect();
		}

		int x(int position)
		{
			// Returns the centre of a window slot, with the plot width split into shown equal
			// slots. For example, with shown = 4 and a plot 200 wide, position 2 is 2.5/4 × 200 =
			// 125 pixels right of plot.x.
			return plot.x + (int) Math.round((position + 0.5) / shown * plot.width);
		}

		// The colour at a window position (0 = left) and value of the last painting.
		int at(int position, double value)
		{
			// Value 0 is the plot's bottom edge and 10 its top, matching the fixed 0..10 LeftScale
			// set in chart(). With a plot 200 high, value 5 lands 100 pixels up.
			return image.getRGB(x(position), plot.y + plot.height - (int) Math.round(value / 10 * plot.height))
					& 0xffffff;
		}

		boolean labelled(String text)
		{
			// Scans every active label for an exact text match, such as (C,5).
			Vector v = getGraph().getActiveRegion().getActiveLabels();
			for (int i = 0; i < v.size(); i++)
				if (text.equals(((NFActiveLabel) v.elementAt(i)).label))
					return true;
			return false;
		}

		void drag(int fromX, int toX)
		{
			JGraph g = getGraph();
			int y = plot.y + plot.height / 2;
			// Sends a full press, drag and release at mid plot height directly to the graph,
			// moving the pointer from fromX to toX.
			g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_PRESSED, 0, 0, fromX, y, 1, false));
			g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_DRAGGED, 0, 0, toX, y, 1, false));
			g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_RELEASED, 0, 0, toX, y, 1, false));
		}
	}

	/**
	 * Plain RGB values, comparable to what at returns once alpha is masked off.
	 */
	private static final int RED = 0xff0000, BLUE = 0x0000ff;

	// Two sets (red 1,2 and blue 3,4) with square symbols on a fixed 0..10 value axis.
	private static Strip chart(int shown, int buffer, boolean left)
	{
		Strip s = new Strip();
		// The fixed 0..10 scale lets at() turn values into pixels, the 8-pixel square symbols give
		// a patch wide enough for a single-pixel sample, and AntiAlias = OFF keeps the colours
		// exact.
		s.initializeFromString("ChartType = STRIPCHART; AntiAlias = OFF; LeftScale = (0,10,2);"
				+ "DataSets = (\"A\",red),(\"B\",blue); DataSet1 = 1, 2; DataSet2 = 3, 4;"
				+ "LineStyle = (SOLID,3,red,null),(SOLID,3,blue,null);"
				+ "LineSymbol = (SQUARE,8,FILLED,null,0,null),(SQUARE,8,FILLED,null,0,null);");
		s.setStripLayout(shown, buffer, left, "*");
		s.shown = shown;
		return s;
	}

	/**
	 * Records each pre- and post-scroll call as text, with its ranges cut to int. preScroll
	 * answers with allow, so a test can refuse or permit a scroll.
	 */
	static class Scrolls implements NFChartScrollListener
	{
		boolean allow;
		Vector calls = new Vector();

		public boolean preScroll(Object c, double smin, double smax, double cmin, double cmax, double nmin,
				double nmax)
		{
			calls.addElement("pre " + (int) cmin + ".." + (int) cmax + " to " + (int) nmin + ".." + (int) nmax);
			return allow;
		}

		public void postScroll(Object c, double smin, double smax, double min, double max)
		{
			calls.addElement("post " + (int) smin + ".." + (int) smax + " " + (int) min + ".." + (int) max);
		}

		public void chartActionPerformed(NFChartActionEvent e)
		{
		}
	}

	@Test
	void appendedSlotsMoveAlongAndTheOldestLeaveTheBuffer()
	{
		// The window shows 4 slots and the buffer keeps 5, with LEFT fill.
		Strip s = chart(4, 5, true);
		s.addDataSlot(new double[] { 5, 6 }, "C", null);
		s.paintIt();
		// LEFT fill: slots 0..2 at the left, the newest (5, 6) third.
		assertEquals(RED, s.at(2, 5));
		assertEquals(BLUE, s.at(2, 6));
		assertTrue(s.labelled("(C,5)"), "slot label C");
		// Two slots sent without update, then one update: both arrive.
		s.setAlwaysUpdate(false);
		s.addDataSlot(new double[] { 7, 8 }, "D", null);
		s.addDataSlot(new double[] { 9, 9.5 }, "E", null);
		// sendUpdate delivers both queued slots at once. alwaysUpdate is then restored, so slot F
		// shows as soon as it is added.
		s.sendUpdate();
		s.setAlwaysUpdate(true);
		s.addDataSlot(new double[] { 3, 1 }, "F", null);
		s.paintIt();
		// Six slots in a buffer of five: slot 1,2 left; the window shows 5,7,9,3.
		assertEquals(RED, s.at(0, 5));
		// Slot F, with red 3 and blue 1, sits at the last window position, 3.
		assertEquals(RED, s.at(3, 3));
		assertEquals(BLUE, s.at(3, 1));
		assertTrue(s.labelled("(F,3)"), "slot label F");
		// Dragging right by two slots stops at the oldest slot kept (2); the dropped one (1) is gone.
		s.drag(s.x(0), s.x(2));
		s.paintIt();
		// The buffer of five now keeps 2,5,7,9,3 and the window shows 5,7,9,3. A two-slot drag can
		// only reach back one slot, so the window becomes 2,5,7,9, with red 2 at position 0 and
		// red 5 at position 1.
		assertEquals(RED, s.at(0, 2));
		assertEquals(RED, s.at(1, 5));
	}

	@Test
	void aRefusedPreScrollKeepsTheWindowAndPostScrollFollowsAnAllowedOne()
	{
		// The window shows 3 slots from a buffer of 10, with RIGHT fill. The listener starts with
		// allow false, so the first scroll is refused.
		Strip s = chart(3, 10, false);
		Scrolls l = new Scrolls();
		s.addChartActionListener(l);
		s.addDataSlot(new double[] { 6, 7 });
		s.paintIt();
		// RIGHT fill: the window stays on slots -1..1, so the new slot is not shown.
		assertEquals("[pre -1..1 to 0..2]", l.calls.toString());
		// Position 2 still shows the template slot with red 2, not the new red 6, so the refused
		// scroll left the window in place.
		assertEquals(RED, s.at(2, 2));
		l.allow = true;
		// This time the scroll is allowed: the window moves to slots 1..3, and postScroll receives
		// 0..3 as its first range and 1..3, the new window, as its second. Position 2 then shows
		// this slot's red 8, and position 1 shows the earlier slot's red 6.
		s.addDataSlot(new double[] { 8, 9 });
		s.paintIt();
		assertEquals("post 0..3 1..3", l.calls.lastElement());
		assertEquals(RED, s.at(2, 8));
		assertEquals(RED, s.at(1, 6));
	}

	@Test
	void theStripScaleTravelsAsCDLAndTheEngineTakesIt()
	{
		// Builds a range of 2 slots per tic starting at Date(0) with the time step
		// NFTimeUnit(0,0,1,0,0,0), DYNAMIC. A fresh range given its CDL must write the same text
		// and return the same slots and step.
		NFStripAxisRange r = new NFStripAxisRange(2, new Date(0), new NFTimeUnit(0, 0, 1, 0, 0, 0),
				NFStripAxisRange.DYNAMIC);
		NFStripAxisRange back = new NFStripAxisRange();
		back.setCDL(r.getCDL());
		assertEquals(r.getCDL(), back.getCDL());
		assertEquals(2, back.getSlotsPerTic());
		assertEquals(new NFTimeUnit(0, 0, 1, 0, 0, 0), back.getStepAsTimeUnit());

		Strip s = chart(4, 10, false);
		NFStripAxis axis = (NFStripAxis) s.getBottomAxis();
		// A numeric STATIC scale replaces the default. setBottomAxis must accept it, and
		// writeChart must emit it under BottomScale.
		axis.setScale(5, 100.0, 10.0, NFStripAxisRange.STATIC);
		assertDoesNotThrow(() -> s.setBottomAxis(axis));
		StringBuffer cdl = new StringBuffer();
		s.writeChart(cdl);
		assertTrue(cdl.indexOf("BottomScale\t= (5,100.0,10.0,STATIC);") >= 0, cdl.toString());
		Strip t = new Strip();
		// A fresh chart read from that CDL gets back the scale and also the four-slot window, so
		// the strip layout is part of the written chart.
		t.initializeFromString(cdl.toString());
		assertEquals("(5,100.0,10.0,STATIC)", t.getBottomAxis().getScale().getCDL());
		assertEquals(4, t.getNumberOfSlotsShown());
	}

	@Test
	void everyKeyTheStripChartSendsIsKnownToTheEngine() throws Exception
	{
		// Sets many line-series, label, axis and bar options, writes the chart, and replays each
		// statement on its own through loadParams, so any statement that makes loadParams throw is
		// reported by its key.
		Strip s = chart(4, 10, false);
		// Loading NFGridLine adds BAR to the line styles; a set with that style is drawn as bars.
		Class.forName(NFGridLine.class.getName());
		NFStripLineSeries ls = new NFStripLineSeries();
		NFLineSet set = new NFLineSet(2, Color.green, 6, NFGridLine.BAR, 2, Color.green);
		set.addElement(1.0);
		set.setFillPattern(new NFFillPattern(NFFillPattern.FSLASH, Color.black, Color.white));
		NFColorTable ct = new NFColorTable();
		ct.addElement(Color.red);
		set.setColorTable(ct);
		set.setLineValueLabelStyle(NFValueLabelConstants.TOP);
		set.setAxisMap(new NFAxisMap(NFAxisMap.TOP, NFAxisMap.RIGHT));
		ls.addElement(set);
		NFVector al = new NFVector();
		al.addElement(new branorel.pro.common.NFActiveLabel("x", null, null));
		ls.setActiveLabels(0, al);
		s.setLineSeries(ls);
		s.setBarStyle(NFStripchart.STACK);
		s.setLineValueLabel(new NFModalLabel());
		s.setLineValueLabelRegion(new NFRegion());
		s.setUndefinedString("-");
		NFStripAxis top = new NFStripAxis();
		top.setScale(2, new Date(0), new NFTimeUnit(0, 0, 1, 0, 0, 0), NFStripAxisRange.DYNAMIC);
		s.setTopAxis(top);
		StringBuffer cdl = new StringBuffer();
		s.writeChart(cdl);
		Vector errors = new Vector();
		// Parsing the written text with NFCdf must report no errors before its statements are
		// replayed.
		NFCdf cdf = new NFCdf(cdl.toString(), errors);
		assertEquals(0, errors.size(), errors.toString());
		JGraph g = s.graph();
		for (int i = 0; i < cdf.statements.size(); i++)
		{
			NFKeyValue kv = (NFKeyValue) cdf.statements.elementAt(i);
			// Keys starting with Chart, such as ChartType, are left out of the replay.
			if (!kv.key.startsWith("Chart"))
				assertDoesNotThrow(() -> g.loadParams(kv.key + "=" + kv.value + ";"), kv.key);
		}
		// Keys for appending a value, bottom and top labels, and an Update statement are also sent
		// together in a single call.
		assertDoesNotThrow(() -> g.loadParams("AppendDataSet1=2.0;BottomLabels=b;TopLabels=t;Update;"));
	}
}
