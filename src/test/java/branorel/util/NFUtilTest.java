/*
 * Checks the lenient readers in NFUtil, which return a default for missing, out-of-range or
 * unreadable input. It also covers number formatting with custom grouping and separators,
 * NFDataSet and NFDataPoint with their handling of NaN and dimensions, and equality by value.
 * NFTimeUnit is checked through its text form and date arithmetic. Pattern and gradient fills are
 * checked through the pixels they paint.
 */
package branorel.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import branorel.graphics.NF12GraphicsUtil;
import branorel.graphics.NFPatternFill;

/** The lenient value readers, number formatting, the data containers, time units and pattern fills. */
class NFUtilTest
{
	@Test
	void readersFallBackToTheDefault()
	{
		Vector v = new Vector(Arrays.asList("20.7", null, new Date(5), Color.red, Double.NaN));
		// Readable text is parsed, while unreadable text or null falls back to the default.
		assertEquals(20, NFUtil.getNumber("20", 5));
		assertEquals(5, NFUtil.getNumber("abc", 5));
		assertEquals(5, NFUtil.getNumber(null, 5));
		// 3.9 is cut down to 3, and NaN takes the default 7.
		assertEquals(3, NFUtil.getNumber(3.9, 0));
		assertEquals(7, NFUtil.getNumber(Double.NaN, 7));
		// "20.7" read with an int default gives 20, and a null entry gives the default.
		assertEquals(20, NFUtil.getNumber(v, 0, 9));
		assertEquals(9, NFUtil.getNumber(v, 1, 9));
		assertEquals(9, NFUtil.getNumber((Vector)null, 0, 9));
		// The Date at index 2 reads as its milliseconds, 5.0.
		assertEquals(5.0, NFUtil.getNumber(v, 2, Double.NaN));
		// Out-of-range indexes give the default, but a stored NaN is returned as NaN even with a
		// default of 1.0.
		assertTrue(Double.isNaN(NFUtil.getNumber(v, 7, Double.NaN)));
		assertTrue(Double.isNaN(NFUtil.getNumber(v, 4, 1.0)));
		assertEquals("ON", NFUtil.getString(null, "ON"));
		assertEquals("ON", NFUtil.getString(v, 1, "ON"));
		assertEquals("d", NFUtil.getObject(v, -1, "d"));
		assertEquals(Color.red, NFUtil.getColor(v, 3, null));
		// The string at index 0 is not a Color, so the default null comes back.
		assertNull(NFUtil.getColor(v, 0, null));
		assertEquals(2.0, NFUtil.rint(2.4));
		// rint rounds to the nearest whole number: 2.4 gives 2.0 and -2.6 gives -3.0.
		assertEquals(-3.0, NFUtil.rint(-2.6));
	}

	@Test
	void formatNumericValue()
	{
		// The trailing zero is dropped in 1,234,567.5, while the call with 1 rounds to 1.234.568
		// using swapped separators.
		assertEquals("1,234,567.5", NFUtil.formatNumericValue(1234567.5, 2, null, 3, ",", "."));
		assertEquals("1.234.568", NFUtil.formatNumericValue(1234567.5, 1, null, 3, ".", ","));
		// A group size of 2 with a space separator turns -1234.25 into -12 34,25.
		assertEquals("-12 34,25", NFUtil.formatNumericValue(-1234.25, 5, null, 2, " ", ","));
		assertEquals("3.14", NFUtil.formatNumericValue(3.14159, 2, "0.00", 3, ",", "."));
		// A format pattern overrides the built-in grouping; here 12.2 is written as 12 inside the
		// text.
		assertEquals("12 units", NFUtil.formatNumericValue(12.2, 1, "%s units", 3, ",", "."));
		StringBuffer sb = new StringBuffer();
		NFUtil.appendNameValuePair(sb, "a", "1");
		NFUtil.appendNameValuePair(sb, "b", "2");
		// The ampersand appears only between pairs, never before the first.
		assertEquals("a=1&b=2", sb.toString());
	}

	@Test
	void dataSetDimensionsAndMissingValues()
	{
		NFDataSet s = new NFDataSet();
		s.addPoint(1);
		s.addPoint(Double.NaN);
		s.addPoint(3);
		// A NaN point still counts toward the size.
		assertEquals(3, s.size());
		assertEquals(1.0, s.getNth(0));
		assertEquals(3.0, s.getNth(2, 1));
		assertTrue(Double.isNaN(s.getNth(1)));
		// Past the end, getNth gives NaN and getPoint gives null.
		assertTrue(Double.isNaN(s.getNth(5)));
		assertNull(s.getPoint(5));
		// NaN is skipped in the first dimension's range; a dimension with no values gives
		// MAX_VALUE and -MAX_VALUE, so any real value would replace both.
		assertArrayEquals(new double[] { 1, 3 }, s.getMinMax(1));
		assertArrayEquals(new double[] { Double.MAX_VALUE, -Double.MAX_VALUE }, s.getMinMax(2));
		s.addNull();
		NFDataPoint p = s.getPoint(3);
		assertEquals(0, p.getDimensions());
		// With true, setting index 2 grows the point to three dimensions; index 5 with false does
		// not grow it, so it stays at three.
		p.setValue(2, 7, true);
		p.setValue(5, 1, false);
		assertEquals(3, p.getDimensions());
		assertEquals(7.0, p.getValue(2));
		// Unset dimensions read as NaN.
		assertTrue(Double.isNaN(p.getValue(0)));
		s.clear();
		assertEquals(0, s.size());
	}

	@Test
	void dataPointsAreEqualByValue()
	{
		Hashtable h = new Hashtable();
		h.put(new NFDataPoint(0.0, 1), "a");
		// 0.0 and -0.0 give equal points that share a hash slot, NaN equals NaN, and points with
		// different dimension counts differ.
		assertEquals("a", h.get(new NFDataPoint(-0.0, 1)));
		assertEquals(new NFDataPoint(Double.NaN, 1, 2), new NFDataPoint(Double.NaN, 1, 2));
		assertNotEquals(new NFDataPoint(1, 2), new NFDataPoint(1, 2, 0));
	}

	@Test
	void timeUnitTextRoundTrip()
	{
		for (NFTimeUnit u : new NFTimeUnit[] { new NFTimeUnit(), new NFTimeUnit(1, 2, 3, 4, 5, 30) })
			assertEquals(u, new NFTimeUnit(u.toString()));
		assertEquals("0 SECONDS", new NFTimeUnit().toString());
		// Text is case-insensitive and may be quoted; the third argument counts days, the fourth
		// hours.
		assertEquals(new NFTimeUnit(0, 0, 1, 6, 0, 0), new NFTimeUnit("\"1 day 6 Hours\""));
		// A bare number is taken as seconds, the sixth argument.
		assertEquals(new NFTimeUnit(0, 0, 0, 0, 0, 30), new NFTimeUnit("30"));
		assertThrows(IllegalArgumentException.class, () -> new NFTimeUnit("3 FORTNIGHTS"));
		// One day added to the epoch gives 86400000 milliseconds.
		assertEquals(new Date(86400000L), new NFTimeUnit(0, 0, 1, 0, 0, 0).addTo(new Date(0)));
	}

	@Test
	void patternFillHatchesInsideThePolygonOnly()
	{
		BufferedImage im = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(Color.green);
		g.fillRect(0, 0, 60, 60);
		g.setColor(Color.white);
		Polygon sq = new Polygon(new int[] { 10, 50, 50, 10 }, new int[] { 10, 10, 50, 50 }, 4);
		// The graphics keep their current color afterwards.
		NF12GraphicsUtil.patternFillPolygon(g, sq, Color.black, new NFPatternFill(NFPatternFill.FSLASH, null, null));
		assertEquals(Color.white, g.getColor());
		int black = 0, white = 0;
		for (int x = 10; x < 50; x++)
			for (int y = 10; y < 50; y++)
			{
				int rgb = im.getRGB(x, y) & 0xffffff;
				black += rgb == 0 ? 1 : 0;
				white += rgb == 0xffffff ? 1 : 0;
			}
		// Inside the square the hatch leaves black lines on a white fill, while the points checked
		// outside it stay green.
		assertTrue(black > 100 && white > 1000, black + " " + white);
		assertEquals(Color.green.getRGB(), im.getRGB(5, 5));
		assertEquals(Color.green.getRGB(), im.getRGB(55, 30));
		NF12GraphicsUtil.patternFillPolygon(g, sq, null, new NFPatternFill(NFPatternFill.GRADIENTHORIZONTAL, Color.red, Color.blue));
		// The horizontal gradient comes out blue at the square's left edge and red at its right.
		assertTrue((im.getRGB(11, 30) & 0xff) > 200 && (im.getRGB(48, 30) >> 16 & 0xff) > 200);
	}
}
