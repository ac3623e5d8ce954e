/*
 * Checks the sample dial from TestDialchart by painting it into an image and reading pixels at
 * polar points given by its at helper. The hand's colour must lie along its angle, the sector's
 * colour only in its outer band, and the fill everywhere else. Dwell lookups over the hand and
 * over the dial must return different labels, and setHandValue must move the painted hand. A dial
 * carrying tics, a format, a border, a second hand and active labels must survive a CDL round trip
 * both statement for statement and pixel for pixel.
 */
package branorel.pro.charts.dial;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import branorel.graphics.NFActiveLabel;
import branorel.pro.common.NFFormat;
import branorel.pro.common.NFLine;
import branorel.pro.common.NFTextStyle;

class NFDialchartTest
{
	/**
	 * Masks off the alpha byte so a pixel compares as plain 0xRRGGBB against Color.getRGB() &
	 * 0xffffff.
	 */
	private static int rgb(BufferedImage im, Point p)
	{
		return im.getRGB(p.x, p.y) & 0xffffff;
	}

	@Test
	void paintsHandAlongItsAngleAndSectorInItsBand()
	{
		TestDialchart c = TestDialchart.sample();
		BufferedImage im = c.image();
		// Value 25 of 0..100 on a 180-degree dial lies at 45 degrees, and fractions from 0.2 to
		// 0.7 of the radius stay inside the hand's length of 90 percent.
		for (double f = 0.2; f <= 0.7; f += 0.1)
			assertEquals(TestDialchart.GREEN.getRGB() & 0xffffff, rgb(im, c.at(25, f)), "hand at " + f);
		// Value 85 falls in the 70..100 sector and 0.9 of the radius is above its 80 percent inner
		// radius, so red shows there. At 0.6 of the radius the same angle is below the band and
		// shows the fill, as does value 50, which lies outside the sector.
		assertEquals(TestDialchart.RED.getRGB() & 0xffffff, rgb(im, c.at(85, 0.9)));
		assertEquals(TestDialchart.FILL.getRGB() & 0xffffff, rgb(im, c.at(85, 0.6)));
		assertEquals(TestDialchart.FILL.getRGB() & 0xffffff, rgb(im, c.at(50, 0.9)));

		// A dwell over the hand finds the hand's label, over the dial the dial's.
		Point p = c.at(25, 0.5);
		// The hand's label carries the hand name and its value, H1: 25.
		NFActiveLabel l = c.graph().getActiveRegion().findLabel(p.x, p.y);
		assertEquals("Hands", l.selectedItemParam);
		assertEquals("H1: 25", l.label);
		// Value 60 lies at 108 degrees, well away from the hand at 45 degrees, so the dial's own
		// label answers there.
		p = c.at(60, 0.5);
		assertEquals("Dials", c.graph().getActiveRegion().findLabel(p.x, p.y).selectedItemParam);
	}

	@Test
	void changingHandValueMovesTheHand()
	{
		TestDialchart c = TestDialchart.sample();
		// Value 75 maps to 135 degrees. The old place at 25 must show only fill, so the hand is
		// moved rather than drawn a second time.
		c.setHandValue(c.hand, 75);
		BufferedImage im = c.image();
		assertEquals(TestDialchart.GREEN.getRGB() & 0xffffff, rgb(im, c.at(75, 0.5)));
		assertEquals(TestDialchart.FILL.getRGB() & 0xffffff, rgb(im, c.at(25, 0.5)));
	}

	@Test
	void templateRoundTrip()
	{
		TestDialchart c = TestDialchart.sample();
		NFDial d = c.dial;
		// Each optional dial and hand setting made here has to come back from the CDL, or the
		// sorted-line and pixel comparisons below fail.
		d.setTicLine(Color.blue, 2, 6);
		d.setTicLabelStyle(new NFTextStyle(Color.blue, new Font("SansSerif", Font.PLAIN, 9)));
		d.setTicLabelPosition(1.2);
		d.addTicLabel("low");
		d.setFormat(new NFFormat(NFFormat.DECIMAL, "0.0"));
		d.setBorderLine(new NFLine(1, 2, Color.darkGray));
		d.setActiveLabel(new branorel.pro.common.NFActiveLabel("dial", "http://example.com/d", "_top"));
		NFDialHand h2 = new NFDialHand("H2");
		h2.setValue(60);
		h2.setEndStyle(NFDialHand.NEEDLEFILL);
		h2.setTipColor(Color.orange);
		h2.setShowHandLabel(true);
		h2.setHandLabel("sixty");
		h2.setHandLabelStyle(new NFTextStyle(Color.black, new Font("SansSerif", Font.PLAIN, 10)));
		h2.setActiveLabel(new branorel.pro.common.NFActiveLabel("h2", "http://example.com/h", null));
		d.addHand(h2);
		c.hand.setHandLabelStyle(new NFTextStyle(Color.black, new Font("SansSerif", Font.PLAIN, 10)));
		c.setDials(c.getDials());
		String cdl = c.getCDL();

		TestDialchart c2 = new TestDialchart();
		c2.initializeFromString(cdl);
		assertEquals(0, c2.getNumErrors(), String.valueOf(c2.getErrors()));
		// A template without a name comes back with ChartName = "" (NFGraph.initializeData).
		String[] a = cdl.split("\n"), b = c2.getCDL().replaceFirst("ChartName\t= \"\";\n", "").split("\n");
		// Both lists are sorted first, so only the set of statements has to match, not their
		// order.
		Arrays.sort(a);
		Arrays.sort(b);
		assertArrayEquals(a, b);
		BufferedImage i1 = c.image(), i2 = c2.image();
		// Both charts are painted at 400x300 and must match in every pixel.
		assertArrayEquals(i1.getRGB(0, 0, 400, 300, null, 0, 400), i2.getRGB(0, 0, 400, 300, null, 0, 400));
		// Both keys must appear in the CDL, which shows that the tic labels and the hand's active
		// labels are written out rather than left at their defaults.
		assertTrue(cdl.contains("DialTicLabels") && cdl.contains("HandActiveLabels"), cdl);
	}
}
