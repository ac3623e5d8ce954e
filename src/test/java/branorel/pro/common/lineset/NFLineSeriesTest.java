/*
 * Checks that a line series writes its sets to CDL key-value pairs and can be rebuilt from them.
 * The series comes from getCDLVector as an NFVector of NFKeyValue pairs, which toState turns into
 * a Hashtable. That table is both compared against expected text and handed to the NFLineSeries
 * constructor. The second test builds a series straight from a hand-written state to show how
 * combo mode keeps line and bar active labels apart.
 */
package branorel.pro.common.lineset;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import branorel.pro.common.NFActiveLabel;
import branorel.pro.common.NFAxisMap;
import branorel.pro.common.NFVector;
import branorel.util.NFKeyValue;

class NFLineSeriesTest
{
	/**
	 * Copies each pair's key and value into a Hashtable; a key that appears twice keeps its later
	 * value, as Hashtable.put overwrites.
	 */
	private static Hashtable toState(NFVector pairs)
	{
		Hashtable h = new Hashtable();
		for (int i = 0; i < pairs.size(); i++)
		{
			NFKeyValue kv = (NFKeyValue) pairs.elementAt(i);
			h.put(kv.key, kv.value);
		}
		return h;
	}

	@Test
	void twoSetsSurviveCdlRoundTrip()
	{
		NFLineSet a = new NFLineSet("A", Color.red);
		a.setColor(Color.red);
		a.addElement(1.0, 2.0);
		a.addElement(3.0, 4.0);
		a.setAxisMap(new NFAxisMap(NFAxisMap.BOTTOM, NFAxisMap.LEFT));
		// The later checks expect symbol type 2 and line thickness 3 to come back from these
		// arguments after the round trip.
		NFLineSet b = new NFLineSet(2, Color.blue, 7, 1, 3, Color.blue);
		b.setLegendName("B");
		b.addElement(5.0, 6.0);
		b.setAxisMap(new NFAxisMap(NFAxisMap.TOP, NFAxisMap.RIGHT));
		b.setLineValueLabelStyle(NFValueLabelConstants.TOP);
		NFLineSeries s = new NFLineSeries();
		s.set2D(true);
		s.addElement(a);
		s.addElement(b);
		NFVector labels = new NFVector();
		labels.addElement(new NFActiveLabel("p1", null, null));
		// Labels go to the second set only, so after reading back the first set has null labels
		// and the second has "p1".
		s.setActiveLabels(1, labels);

		Hashtable state = toState(s.getCDLVector());
		// Points are written as parenthesised pairs; the axis maps of all sets share one LineAxis
		// entry, in set order.
		assertEquals("(1.0,2.0),(3.0,4.0)", state.get("LineSet1"));
		assertEquals("(BOTTOM,LEFT),(TOP,RIGHT)", state.get("LineAxis"));

		NFLineSeries r = new NFLineSeries(state);
		assertEquals(2, r.size());
		NFLineSet ra = (NFLineSet) r.elementAt(0), rb = (NFLineSet) r.elementAt(1);
		assertEquals("A", ra.getLegendName());
		assertEquals("B", rb.getLegendName());
		assertEquals(Color.red, ra.getColor());
		assertEquals(Color.blue, rb.getColor());
		assertArrayEquals(new Object[] { 5.0, 6.0 }, (Object[]) rb.elementAt(0));
		assertEquals(2, ra.size());
		assertEquals(NFAxisMap.RIGHT, rb.getAxisMap().getYAxisMap());
		assertEquals(3, rb.getLine().getThickness());
		assertEquals(2, rb.getSymbol().getType());
		assertEquals(NFValueLabelConstants.TOP, rb.getLineValueLabelStyle());
		assertNull(r.getActiveLabels(0));
		assertEquals("p1", ((NFActiveLabel) r.getActiveLabels(1).elementAt(0)).getLabel());
		// Written back as 2D data, the read series gives the same CDL.
		r.set2D(true);
		assertEquals(state, toState(r.getCDLVector()));
	}

	@Test
	void comboSeriesKeepsLineActiveLabelsApartFromBarLabels()
	{
		Hashtable state = new Hashtable();
		state.put("LineSets", "(\"L\",red)");
		state.put("LineSet1", "(0,1)");
		// State keys are 1-based, so ActiveLabels1 becomes getActiveLabels(0) below.
		state.put("ActiveLabels1", "(\"bar\",null,null)");
		state.put("LineActiveLabels1", "(\"line\",null,null)");
		NFLineSeries s = new NFLineSeries(state);
		// In combo mode only the line labels are written, under LineActiveLabels; the bar labels
		// are not written but stay held, as the check after switching combo off shows.
		s.isCombo(true);
		Hashtable out = toState(s.getCDLVector());
		assertTrue(((String) out.get("LineActiveLabels1")).contains("line"));
		assertFalse(out.containsKey("ActiveLabels1"));
		s.isCombo(false);
		assertEquals("bar", ((NFActiveLabel) s.getActiveLabels(0).elementAt(0)).getLabel());
	}
}
