/*
 * Checks how a polar chart passes engine callbacks on to its chart action listeners. Painting and
 * mouse events on the root JGraph reach the typed listener methods and also arrive as
 * NFChartActionEvent objects at plain listeners. Listener records each callback as a string and
 * gives every boolean query one fixed answer, so the tests can read both the order of calls and
 * which listeners were asked. The tests pin down how answers are combined: dwell answers are ORed
 * and false with no listener, drag asking stops at the first refusal and allows the drag with no
 * listener, and scroll answers are ANDed and true with no listener.
 */
package branorel.pro.common;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import branorel.graphics.JGraph;
import branorel.pro.charts.polar.NFPolarchart;
import branorel.pro.event.*;
import branorel.util.NFCdf;

/** Engine callbacks reach the chart action listeners by the rules of NFGraph.dispatchChartAction. */
class NFGraphEventsTest
{
	/**
	 * Its init goes through TestCharts.init, so each test gets a working chart with its root
	 * JGraph, observers and listener support in place.
	 */
	static class Polar extends NFPolarchart
	{
		@Override
		protected void init(NFCdf cdf)
		{
			TestCharts.init(this, cdf);
		}
	}

	/** Records every call; the typed answers are set per listener. */
	static class Listener implements NFChartDragListener, NFChartScrollListener, NFChartDwellListener,
		NFChartGraphListener
	{
		/**
		 * Holds the callbacks in the order they arrived; the tests compare its toString, such as
		 * "[drawn, preDrag]", so every recorded string must keep its exact form.
		 */
		final Vector<String> calls = new Vector<String>();
		/**
		 * Returned by every boolean callback, so one instance stands for either an agreeing or a
		 * refusing listener.
		 */
		boolean answer;

		Listener(boolean answer)
		{
			this.answer = answer;
		}

		public void chartActionPerformed(NFChartActionEvent e)
		{
			calls.add("action " + e.getType());
		}

		public boolean preDrag(Object p, double cx, double cy, double nx, double ny)
		{
			calls.add("preDrag");
			return answer;
		}

		public void postDrag(Object p, double nx, double ny)
		{
			calls.add("postDrag");
		}

		public boolean preScroll(Object p, double a, double b, double c, double d, double e, double f)
		{
			// Only the last two scroll values are recorded; the scroll test passes 1 and 6 there
			// and expects "preScroll 1.0,6.0".
			calls.add("preScroll " + e + "," + f);
			return answer;
		}

		public void postScroll(Object p, double a, double b, double c, double d)
		{
			calls.add("postScroll");
		}

		public boolean dwellDisplay(boolean on, NFActiveLabel l)
		{
			calls.add("dwell " + on);
			return answer;
		}

		public boolean dwellPress(Event e, int x, int y, NFActiveLabel l)
		{
			// The coordinates are recorded so the test can check that the press arrived at the
			// centre of the label.
			calls.add("press " + x + "," + y);
			return answer;
		}

		public void graphTooSmall(Dimension d)
		{
			calls.add("tooSmall");
		}

		public void graphDrawn(Graphics g)
		{
			calls.add("drawn");
		}
	}

	/** Only the generic interface. */
	static class Plain implements NFChartActionListener
	{
		/**
		 * Keeps the whole event so tests can read its type, graphics, source, label and scale
		 * values.
		 */
		final Vector<NFChartActionEvent> events = new Vector<NFChartActionEvent>();

		public void chartActionPerformed(NFChartActionEvent e)
		{
			events.add(e);
		}
	}

	/**
	 * Gives the root panel a 400 by 400 size before painting into an off-screen image, so the
	 * engine has a non-empty area to draw into.
	 */
	static void paint(NFGraph chart)
	{
		chart.getRootPanel().setSize(400, 400);
		BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		chart.paint(g);
		g.dispose();
	}

	/**
	 * Builds a mouse event with no modifiers, time zero and a click count of 1, and dispatches it
	 * straight to the JGraph.
	 */
	static void mouse(JGraph g, int id, int x, int y)
	{
		g.dispatchEvent(new MouseEvent(g, id, 0, 0, x, y, 1, false));
	}

	@Test
	void drawingAndDwellReachTheListeners()
	{
		Polar p = new Polar();
		p.initializeFromString(p.getDefaultData());
		Listener typed = new Listener(true);
		Plain plain = new Plain();
		p.addChartActionListener(typed);
		p.addChartActionListener(plain);
		// One paint gives exactly one drawn callback on the typed listener and one GRAPHDRAWN
		// event on the plain listener, with graphics set and the chart as source.
		paint(p);
		assertEquals("[drawn]", typed.calls.toString());
		assertEquals(NFChartActionEvent.GRAPHDRAWN, plain.events.get(0).getType());
		assertNotNull(plain.events.get(0).getGraphics());
		assertSame(p, plain.events.get(0).getSource());

		JGraph g = (JGraph) p.getRootPanel();
		branorel.graphics.NFActiveLabel l = (branorel.graphics.NFActiveLabel) g.getActiveRegion().getActiveLabels().get(0);
		// Aiming at the centre of the first active label's box makes the move start a dwell on
		// that label and makes the press count as a dwell press.
		int x = (l.xmin + l.xmax) / 2, y = (l.ymin + l.ymax) / 2;
		mouse(g, MouseEvent.MOUSE_MOVED, x, y);
		mouse(g, MouseEvent.MOUSE_PRESSED, x, y);
		assertEquals("[drawn, dwell true, press " + x + "," + y + "]", typed.calls.toString());
		NFChartActionEvent dwell = plain.events.get(1);
		assertEquals(NFChartActionEvent.DWELL, dwell.getType());
		assertEquals(l.label, dwell.getActiveLabelObject().getLabel());
		assertEquals(NFChartActionEvent.DWELLPRESS, plain.events.get(2).getType());

		// Once plain is removed, a second paint must leave its list at three events.
		p.removeChartActionListener(plain);
		paint(p);
		assertEquals(3, plain.events.size());
	}

	@Test
	void dwellAnswersAreOredAndDefaultToFalse()
	{
		Polar p = new Polar();
		// With no listener, both dwell queries answer false.
		assertFalse(p.dwellDisplay(true, null));
		assertFalse(p.dwellPress(null, 1, 2, null));
		Listener yes = new Listener(true), no = new Listener(false);
		p.addChartActionListener(yes);
		p.addChartActionListener(no);
		assertTrue(p.dwellDisplay(true, null));
		// The refusing listener is still asked after the other one said yes, so the answers are
		// ORed without stopping early.
		assertEquals(1, no.calls.size());
		p.removeChartActionListener(yes);
		// Only the refusing listener is left, so the answer is false.
		assertFalse(p.dwellPress(null, 1, 2, null));
		// A listener that removes itself in its callback does not keep the next one from being asked.
		Listener leaving = new Listener(false)
		{
			public boolean dwellDisplay(boolean on, NFActiveLabel l)
			{
				p.removeChartActionListener(this);
				return super.dwellDisplay(on, l);
			}
		};
		// leaving is asked first and removes itself during the call; yes must still be asked, and
		// its true must decide the result.
		p.addChartActionListener(leaving);
		p.addChartActionListener(yes);
		assertTrue(p.dwellDisplay(true, null));
		assertEquals(1, leaving.calls.size());
	}

	@Test
	void noteDragAsksTheDragListeners()
	{
		Polar p = new Polar();
		NFNoteSet set = new NFNoteSet(new NFModalLabel(), new NFRegion(Color.green, NFRegion.BOX, 1),
			new NFAxisMap(NFAxisMap.PIXEL, NFAxisMap.PIXEL));
		p.addNote(new NFNote("drag me", 200, 200), set);
		// With no listener, a drag is allowed.
		assertTrue(p.preDrag(p, 0, 0, 1, 1));
		Listener no = new Listener(false), yes = new Listener(true);
		Plain plain = new Plain();
		p.addChartActionListener(no);
		p.addChartActionListener(yes);
		p.addChartActionListener(plain);
		paint(p);
		JGraph g = (JGraph) p.getRootPanel();
		// Presses on the note's position, then drags 20 pixels right and 10 down, so the event's
		// new x is 220.
		mouse(g, MouseEvent.MOUSE_PRESSED, 200, 200);
		mouse(g, MouseEvent.MOUSE_DRAGGED, 220, 210);
		// The first refusal ends the asking: the second drag listener is skipped and nothing moves.
		assertEquals("[drawn, preDrag]", no.calls.toString());
		assertEquals("[drawn]", yes.calls.toString());
		assertEquals(NFChartActionEvent.PREDRAG, plain.events.lastElement().getType());
		assertEquals(220.0, plain.events.lastElement().getNewX());

		p.removeChartActionListener(no);
		// With only the agreeing listener left, the drag goes ahead and postDrag follows.
		mouse(g, MouseEvent.MOUSE_DRAGGED, 230, 215);
		assertEquals("[drawn, preDrag, postDrag]", yes.calls.toString());
		assertEquals(NFChartActionEvent.POSTDRAG, plain.events.lastElement().getType());
	}

	@Test
	void scrollAnswersAreAndedAndDefaultToTrue()
	{
		Polar p = new Polar();
		// With no listener, scrolling is allowed.
		assertTrue(p.preScroll(p, 0, 10, 0, 5, 1, 6));
		Listener yes = new Listener(true), no = new Listener(false);
		Plain plain = new Plain();
		p.addChartActionListener(yes);
		p.addChartActionListener(no);
		p.addChartActionListener(plain);
		// One refusal makes the whole answer false, and the plain listener still gets an event
		// whose new scale maximum is the last argument, 6.
		assertFalse(p.preScroll(p, 0, 10, 0, 5, 1, 6));
		assertEquals("[preScroll 1.0,6.0]", yes.calls.toString());
		assertEquals(6.0, plain.events.get(0).getNewScaleMax());
		// postScroll reaches every listener, including the one that refused, and the event's scale
		// minimum is the third number passed, 1.
		p.postScroll(p, 0, 10, 1, 6);
		assertEquals("postScroll", no.calls.lastElement());
		assertEquals(1.0, plain.events.get(1).getScaleMin());
	}
}
