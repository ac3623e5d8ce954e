/*
 * Checks that bar data sets built from a table of template keys write the same keys back through
 * getCDLVector. state builds that table from alternating key and value strings. cdl turns the
 * written NFKeyValue pairs into a map so the whole output can be compared, including after a
 * second round trip. Colours come back as x-prefixed RGB values and numbers as doubles, and null
 * entries stay null.
 */
package branorel.pro.common.barset;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import branorel.pro.common.NFVector;
import branorel.util.NFKeyValue;

class NFBarSeriesTest
{
	/**
	 * Reads keyValues in pairs: index 0 is a key and index 1 its value, index 2 the next key, and
	 * so on.
	 */
	private static Hashtable state(String... keyValues)
	{
		Hashtable h = new Hashtable();
		for (int i = 0; i < keyValues.length; i += 2)
			h.put(keyValues[i], keyValues[i + 1]);
		return h;
	}

	/**
	 * Keeps each value in its text form, so the comparison is of the written strings.
	 */
	private static Map cdl(NFVector pairs)
	{
		Map m = new TreeMap();
		for (int i = 0; i < pairs.size(); i++)
		{
			NFKeyValue kv = (NFKeyValue) pairs.elementAt(i);
			m.put(kv.key, kv.value.toString());
		}
		return m;
	}

	@Test
	void setsReadFromATemplateAreWrittenBackUnderTheSameKeys()
	{
		NFBarSeries s = new NFBarSeries(state("DataSets", "(\"Q1\",red),(\"Q2\",null)",
				"DataSet1", "1, 2, 3", "DataSet2", "4, null, 6", "DataAxis", "(BOTTOM,LEFT),(TOP,RIGHT)",
				"BarColorTable1", "red, blue", "BarFillPattern", "null,(FSLASH,black,white)",
				"ActiveLabels2", "(\"a\",,),(\"b\",,)"));
		assertEquals(2, s.size());
		Map m = cdl(s.getCDLVector());
		assertEquals("(\"Q1\",xff0000),(\"Q2\",null)", m.get("DataSets"));
		assertEquals("1.0,2.0,3.0", m.get("DataSet1"));
		assertEquals("4.0,null,6.0", m.get("DataSet2"));
		assertEquals("(BOTTOM,LEFT),(TOP,RIGHT)", m.get("DataAxis"));
		assertEquals("xff0000,x0000ff", m.get("BarColorTable1"));
		assertEquals("null,(FSLASH,x000000,xffffff,)", m.get("BarFillPattern"));
		assertEquals("(\"a\",,),(\"b\",,)", m.get("ActiveLabels2"));
		// Exactly the seven input keys are written and no others.
		assertEquals(7, m.size(), m.toString());
		assertEquals(m, cdl(new NFBarSeries(new Hashtable(m)).getCDLVector()));
	}

	@Test
	void groupStackSegmentsTravelAsPointBasedListsOrAsBarTotals()
	{
		NFBarSeries s = new NFBarSeries(state("DataSets", "(\"A\",red)",
				"DataSet1_1", "1, 2", "DataSet1_2", "3, null"));
		s.setSaveAsPointBasedCDL(true);
		Map m = cdl(s.getCDLVector());
		assertEquals("1.0,2.0", m.get("DataSet1_1"));
		assertEquals("3.0,null", m.get("DataSet1_2"));
		assertEquals(null, m.get("DataSet1"));
		assertEquals(m, cdl(new NFBarSeries(new Hashtable(m)) {{ setSaveAsPointBasedCDL(true); }}.getCDLVector()));
		s.setSaveAsPointBasedCDL(false);
		// As bar totals, segments add point by point: 1 plus 3 gives 4, and 2 plus null gives 2.
		assertEquals("4.0,2.0", cdl(s.getCDLVector()).get("DataSet1"));
	}
}
