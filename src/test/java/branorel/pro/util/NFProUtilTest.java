/*
 * Checks the NFProUtil helpers that the accessor classes use to read and write CDL text. It splits
 * attribute lists and tuple lists and strips set indexes off names. It converts values and dates
 * and checks switch strings and constants. It also loads templates, writes user objects as CDL,
 * and escapes or replaces text for HTML.
 */
package branorel.pro.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import branorel.pro.common.NFRegion;

/** The splitting, value and template rules the accessor classes rest on. */
class NFProUtilTest
{
	@Test
	void splittingKeepsQuotesNestingAndEmptyFields()
	{
		// The outer parentheses and the spaces around the list and its items are stripped.
		assertArrayEquals(new String[] { "white", "RAISED", "2" }, NFProUtil.getAttributeArray(" (white, RAISED, 2) "));
		// Empty fields stay as empty strings, the trailing one included, so six items come back.
		assertArrayEquals(new String[] { "", "NONE", "2", "", "TILE", "" }, NFProUtil.getAttributeArray("(,NONE,2,,TILE,)"));
		// Commas inside quotes or nested parentheses do not split, and the quotes are kept.
		assertArrayEquals(new String[] { "\"a,b\"", "(1,2)", "x" }, NFProUtil.getAttributeArray("(\"a,b\",(1,2),x)"));
		assertArrayEquals(new String[] { "BAR", "LINE" }, NFProUtil.getAttributeArray("BAR,LINE"));
		assertEquals(0, NFProUtil.getAttributeArray(null).length);
		assertEquals(0, NFProUtil.getAttributeArray("()").length);
		assertArrayEquals(new String[] { "(5,10)", "(7,221)" }, NFProUtil.getTupleArray("(5,10),(7,221)"));
		// Tuples split with or without a comma between them; one unnested tuple gives a single
		// item.
		assertArrayEquals(new String[] { "(a,red)", "(b,blue)" }, NFProUtil.getTupleArray("(a,red)(b,blue)"));
		assertEquals(1, NFProUtil.getTupleArray("(gainsboro,xc6c6c2,grey,null,TILE)").length);
		// Trailing digits become a separate set index, and a name with none gives one item.
		assertArrayEquals(new String[] { "LEFT", "2" }, NFProUtil.splitNameAndSetIndex("LEFT2"));
		assertArrayEquals(new String[] { "LEFT" }, NFProUtil.splitNameAndSetIndex("LEFT"));
	}

	@Test
	void valuesDatesAndSwitches()
	{
		assertEquals(12.5, NFProUtil.getDataObject("12.5"));
		assertEquals("1 DAYS", NFProUtil.getDataObject("\"1 DAYS\""));
		assertNull(NFProUtil.getDataObject("null"));
		Date d = new Date(1234567000L);
		// A date written with dateToCDLString reads back to the same Date.
		assertEquals(d, NFProUtil.getDataObject(NFProUtil.dateToCDLString(d, true)));
		// An impossible date gives null instead of rolling over into March.
		assertNull(NFProUtil.convertToDate(new String[] { NFProUtil.DEFAULT_DATE_FORMAT }, "31-Feb-2020 00:00:00"));
		assertTrue(NFProUtil.checkString("\"on\"", NFProUtil.ON, true));
		assertFalse(NFProUtil.checkString(null, NFProUtil.ON));
		assertEquals("NULL", NFProUtil.trimQuotes("\"NULL\""));
		assertThrows(IllegalArgumentException.class, () -> NFProUtil.verifyConstant(NFRegion.borderTypeMap, 99, "x"));
		assertThrows(IllegalArgumentException.class, () -> NFProUtil.verifyDiscreteData(new int[0]));
	}

	@Test
	void templatesAndUserObjects() throws Exception
	{
		assertEquals(9, NFProUtil.getCDLTemplate("ChartType = XYCHART;ChartWidth = 500;").type);
		Vector errors = new Vector();
		// With an errors vector, a missing file yields an empty template and one recorded error;
		// the overload without it throws instead.
		assertEquals(0, NFProUtil.getCDLTemplate(new java.io.File("/no/such/template"), errors).params.size());
		assertEquals(1, errors.size());
		assertThrows(Exception.class, () -> NFProUtil.getCDLTemplate(new java.io.File("/no/such/template")));

		Vector v = new Vector();
		v.add(java.awt.Color.red);
		v.add("two words");
		v.add(Double.valueOf(3));
		v.add(null);
		// Colors are written as x-prefixed hex, strings quoted, numbers as doubles and null as the
		// word null.
		assertEquals("(xff0000,\"two words\",3.0,null)", NFProUtil.userObject2CDL(v));
		Vector out = new Vector();
		assertTrue(NFProUtil.userObject2KeyValues("(a)", "Key", out));
		assertEquals("Key=(a)", out.get(0).toString());
		assertFalse(NFProUtil.userObject2KeyValues(null, "Key", out));
	}

	@Test
	void htmlHelpers()
	{
		assertEquals("1X2X", NFProUtil.replace("@a@", "X", "1@a@2@a@"));
		assertEquals("a&quot;b\"", NFProUtil.replaceVar("a\"b\"", "\"", "&quot;", false));
		assertEquals("&lt;b&gt; &amp; &quot;&#39;", NFProUtil.formatForHtml("<b> & \"'"));
		// With true, the apostrophe gets a backslash for script use, and the double quote becomes
		// an HTML entity.
		assertEquals("\\'x&quot;", NFProUtil.escapeQuotes("'x\"", true));
	}
}
