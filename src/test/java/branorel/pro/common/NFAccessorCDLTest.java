/*
 * Sets CDL text into each accessor object and checks that getCDL writes back identical text, then
 * reads fields to show the text was parsed and not merely stored. Further checks cover partial
 * input keeping earlier values, and state tables for titles, dwell and note series turning into
 * key/value pairs. Others cover dates given as CDL text or as milliseconds in ranges and points,
 * and the IllegalArgumentException thrown for unknown type, style and justify codes.
 */
package branorel.pro.common;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Font;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import branorel.pro.util.NFProUtil;
import branorel.util.NFKeyValue;

/** CDL round trips of the accessor classes, one test per family. */
class NFAccessorCDLTest
{
	// Reads cdl into o and checks that o writes the same text back.
	private static void roundTrip(NFCDLGenerator o, String cdl)
	{
		o.setCDL(cdl);
		assertEquals(cdl, o.getCDL());
	}

	/**
	 * Turns a vector of NFKeyValue into a key-to-value table, so CDL output can be compared
	 * regardless of order. If a key repeats, its last value wins.
	 */
	private static Hashtable pairs(Vector kv)
	{
		Hashtable h = new Hashtable();
		for (Object o : kv)
			h.put(((NFKeyValue) o).key, ((NFKeyValue) o).value);
		return h;
	}

	@Test
	void regionsAndFillPatterns()
	{
		NFRegion r = new NFRegion();
		// Colours are written as x plus six hex digits, so xff0000 reads back as Color.red and
		// x0000ff as Color.blue.
		roundTrip(r, "(xff0000,BOX,2,\"bg.png\",SIZE,x0000ff)");
		assertEquals(Color.red, r.getFillColor());
		assertEquals(NFRegion.BOX, r.getBorderType());
		assertEquals(Color.blue, r.getBorderColor());
		// Missing and null fields keep the values already set.
		r.setCDL("(,null,5)");
		assertEquals(Color.red, r.getFillColor());
		assertEquals(5, r.getBorderWidth());

		NFFillPattern f = new NFFillPattern();
		roundTrip(f, "(BSLASH,xffffff,x000000,)");
		assertEquals(NFFillPattern.BSLASH, f.getType());
		assertThrows(IllegalArgumentException.class, () -> new NFFillPattern().setType(99));
	}

	@Test
	void labelsAndTextStyles()
	{
		NFLabel l = new NFLabel();
		roundTrip(l, "(\"Title\",x000000,\"Serif\",14,90)");
		assertEquals("Title", l.getText());
		assertEquals(new Font("Serif", Font.PLAIN, 14), l.getFont());
		assertEquals(90, l.getAngle());
		// Empty fields round-trip as empty text rather than turning into defaults.
		roundTrip(new NFLabel(), "(,xff0000,,,)");
		// A style object from state is written back in place of the fields.
		NFLabel o = new NFLabel();
		o.setCDL(new Vector(java.util.Arrays.asList("\"old\"", Color.red)));
		o.setText("new");
		assertEquals("(\"new\",xff0000)", o.getCDL());

		NFModalLabel m = new NFModalLabel();
		roundTrip(m, "(\"OFF\",x000000,\"Dialog\",12,0)");
		// The mode text OFF sets the label's state to false.
		assertFalse(m.getState());
		// Any other mode text, as in DwellLabel = ("",...), is kept as written.
		roundTrip(new NFModalLabel(), "(\"\",x000000,\"SansSerif\",10,)");

		NFActiveLabel a = new NFActiveLabel();
		roundTrip(a, "(\"Sales\",\"http://x.org/a\",\"_blank\")");
		assertEquals("http://x.org/a", a.getURL());
	}

	@Test
	void titlesAndDwellWriteTheirKeys()
	{
		Hashtable state = new Hashtable();
		state.put("Header", "(\"T\",x000000,\"SansSerif\",14,0)");
		state.put("HeaderBox", "(xffffff,BOX,1)");
		// A title built from state under the Header key writes back exactly the Header and
		// HeaderBox entries. With null state it writes nothing.
		Hashtable out = pairs(new NFTitle(state, "Header").getCDLVector());
		assertEquals(state, out);
		assertTrue(new NFTitle(null, "Footer").getCDLVector().isEmpty());

		state = new Hashtable();
		state.put("DwellLabel", "(\"ON\",x0000ff,\"SansSerif\",10,0)");
		state.put("DwellBox", "(xffff00,SHADOW,1)");
		NFDwell d = new NFDwell(state);
		assertTrue(d.getDwellEnabled());
		d.setDwellEnabled(false);
		// The rebuilt dwell writes its box under DwellLabelBox, although it was read from
		// DwellBox, and its label mode follows setDwellEnabled.
		out = pairs(new NFDwell(d.getLabel(), d.getRegion()).getCDLVector());
		assertEquals("(\"OFF\",x0000ff,\"SansSerif\",10,0)", out.get("DwellLabel"));
		assertEquals("(xffff00,SHADOW,1)", out.get("DwellLabelBox"));
	}

	@Test
	void numberAndDataFormats()
	{
		NFNumberFormat n = new NFNumberFormat();
		// The last field is read as the group size.
		roundTrip(n, "(\",\",\".\",4)");
		assertEquals(4, n.getGroupSize());

		NFFormat f = new NFFormat();
		roundTrip(f, "(FLOAT,\"0.00\")");
		assertEquals("0.00", f.getFormat());
		// A date one 365-day year after the epoch, written as CDL date text.
		String date = NFProUtil.dateToCDLString(new Date(86400000L * 365), true);
		roundTrip(new NFFormat(), "(DATE,\"dd.MM.\"," + date + ",\"2 DAYS\")");
	}

	@Test
	void rangesPointsAndAreas()
	{
		NFRange r = new NFRange();
		roundTrip(r, "(-1.5,20.0)");
		assertEquals(20.0, r.getMax());
		Date d = new Date(1000L * 3600 * 24 * 400);
		NFRange dr = new NFRange();
		// A date 400 days after the epoch, paired with a null maximum, must round-trip and come
		// back from getMinAsDate.
		roundTrip(dr, "(" + NFProUtil.dateToCDLString(d, true) + ",null)");
		assertEquals(d, dr.getMinAsDate());
		// Dates given as milliseconds keep their full value.
		long ms = 1_700_000_000_000L;
		assertEquals(new Date(ms), new NFRange(ms, ms).getMinAsDate());
		assertEquals(new Date(ms), new NFRange(ms, ms).getMaxAsDate());
		assertEquals(new Date(ms), new NFPoint(ms, ms).getXAsDate());
		assertEquals(new Date(ms), new NFPoint(ms, ms).getYAsDate());

		NFAxisRange a = new NFAxisRange();
		roundTrip(a, "(0.0,100.0,10.0)");
		assertEquals(10.0, a.getStep());
		// Null bounds, and a step written as time-unit text, round-trip unchanged.
		roundTrip(new NFAxisRange(), "(null,null,\"1 MONTHS\")");

		NFPoint p = new NFPoint();
		roundTrip(p, "(1.0,-2.5)");
		assertEquals(-2.5, p.getY());

		NFAreaSize s = new NFAreaSize();
		// Trailing empty fields are kept as written.
		roundTrip(s, "(10.0,20.0,,)");

		NFNote note = new NFNote();
		roundTrip(note, "(1.0,2.0,\"peak\")");
		assertEquals("peak", note.getText());
	}

	@Test
	void linesArrowsAndSymbols()
	{
		NFLine l = new NFLine();
		roundTrip(l, "(DASHED,3,xa76100)");
		assertEquals(NFLine.DASHED, l.getStyle());
		assertEquals(new Color(0xa76100), l.getColor());
		l.setCDL("(NONE)");
		assertEquals(NFLine.NONE, l.getStyle());
		assertEquals(3, l.getThickness());
		// The array form of setCDL returns the index just past its fields: starting at index 1,
		// three fields end at 4.
		assertEquals(4, new NFLine().setCDL(new String[] { "x", "SOLID", "1", "x000000" }, 1));
		assertThrows(IllegalArgumentException.class, () -> new NFLine().setStyle(77));

		NFArrowLine a = new NFArrowLine();
		roundTrip(a, "(SOLID,2,x00ff00,BOTH,SHARP,8,4)");
		assertEquals(NFArrowLine.BOTH, a.getEndPointStyle());
		assertEquals(new java.awt.Dimension(8, 4), a.getArrowSize());
		// Without an arrow size both of its slots are passed over.
		assertEquals(7, new NFArrowLine().setCDL(new String[] { "SOLID", "1", "x000000", "BOTH", "SHARP", "", "", "x" }, 0));
		// The constructor takes thickness, style, colour and end style. The unset arrow fields are
		// written as empty fields.
		assertEquals("(DOTTED,2,xff0000,TOFROM,,,)",
			new NFArrowLine(2, NFLine.DOTTED, Color.red, NFArrowLine.TOFROM).getCDL());

		NFSymbol s = new NFSymbol();
		roundTrip(s, "(DIAMOND,6,OUTLINE)");
		assertEquals(NFSymbol.DIAMOND, s.getType());
	}

	@Test
	void axisMaps()
	{
		NFAxisMap m = new NFAxisMap();
		// TOP2 splits into the axis TOP and the index 2.
		roundTrip(m, "(TOP2,RIGHT)");
		assertEquals(NFAxisMap.TOP, m.getXAxisMap());
		assertEquals(2, m.getXAxisMapIndex());
	}

	@Test
	void lineSets()
	{
		branorel.pro.common.lineset.NFLineSet ls = new branorel.pro.common.lineset.NFLineSet();
		ls.setCDLAppearance("(\"S1\",xa76100)");
		assertEquals("(\"S1\",xa76100)", ls.getCDLAppearance());
		// For these two-dimensional points, getCDL writes only the y values while getCDLAs2D
		// writes both.
		ls.setCDL("(5,10),(7,221)", null);
		assertEquals("(5.0,10.0),(7.0,221.0)", ls.getCDLAs2D());
		assertEquals("10.0,221.0", ls.getCDL());
		branorel.pro.common.lineset.NFLineSet one = new branorel.pro.common.lineset.NFLineSet();
		one.addElement(7);
		one.addElement(9.5);
		// A set given no x values numbers its points from 0, and values added as integers are
		// written without a decimal part.
		assertEquals("(0,7),(1,9.5)", one.getCDLAs2D());
		assertThrows(IllegalArgumentException.class, () -> one.addElement(new Object(), 1));
		// The rejected element leaves the size at 2.
		assertEquals(2, one.size());
		// A set of symbols only keeps the fill color it is given.
		branorel.pro.common.lineset.NFLineSet symbols = new branorel.pro.common.lineset.NFLineSet(2, Color.red, 5);
		symbols.setFillColor(Color.blue);
		assertEquals(Color.blue, symbols.getFillColor());
	}

	@Test
	void vectorsAndNoteSets()
	{
		NFVector v = new NFVector();
		v.setQuoteStrings(true);
		// With quoting on and String as the element class, quotes are stripped on reading and
		// added back on writing.
		v.setCDL("\"Mon\",\"Tue\"", String.class);
		assertEquals("Tue", v.elementAt(1));
		assertEquals("\"Mon\",\"Tue\"", v.getCDL());
		NFVector t = new NFVector();
		// With a null class, numeric pairs become Object[] of doubles, while a non-number such as
		// x stays as text.
		t.setCDL("(1,2),(3,x)", null);
		assertArrayEquals(new Object[] { 1.0, 2.0 }, (Object[]) t.elementAt(0));
		assertEquals("(1.0,2.0),(3.0,x)", t.getCDL());
		NFVector c = new NFVector();
		c.setCDL("red,x00ff00,null", Color.class);
		assertEquals(Color.green, c.elementAt(1));
		assertNull(c.elementAt(2));
		c.setCDLNullString("()");
		// Null elements are written with the null string just set.
		assertEquals("xff0000,x00ff00,()", c.getCDL());
		NFVector labels = new NFVector();
		labels.setCDL("(\"a\",,),(\"b\",\"http://b\",)", NFActiveLabel.class);
		assertEquals("b", ((NFActiveLabel) labels.elementAt(1)).getLabel());

		NFNoteSet set = new NFNoteSet(new NFModalLabel(false), new NFRegion(Color.yellow, NFRegion.BOX, 1));
		set.setNoteSetName("A");
		set.setJustify(NFNoteSet.TOPLEFT);
		set.addNote(new NFNote("x", 1, 2));
		set.setAxisMap(new NFAxisMap(NFAxisMap.PIXEL, NFAxisMap.PERCENT));
		NFNoteSeries series = new NFNoteSeries();
		series.addUniqueSet(set);
		// Adding the same set a second time leaves only one.
		series.addUniqueSet(set);
		assertEquals(1, series.size());
		// The series writes NoteSet and Note keys numbered from 1. A series read back from that
		// table writes the same table and keeps the justify value and the modal state.
		Hashtable state = pairs(series.getCDLVector());
		assertEquals("(\"A\",TOPLEFT)", state.get("NoteSet1"));
		assertEquals("(1.0,2.0,\"x\")", state.get("Note1"));
		NFNoteSeries back = new NFNoteSeries(state);
		assertEquals(state, pairs(back.getCDLVector()));
		NFNoteSet s2 = (NFNoteSet) back.elementAt(0);
		assertEquals(NFNoteSet.TOPLEFT, s2.getJustify());
		assertFalse(s2.getLabel().getState());
		assertThrows(IllegalArgumentException.class, () -> set.setJustify(42));
	}
}
