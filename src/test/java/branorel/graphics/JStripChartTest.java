/*
 * Pixel tests for the strip chart. chart sets a strip of four slots filled from the left and a
 * fixed 0..10 value axis. It adds two bar series; A's second value is "*", which StripLayout
 * declares as the undefined marker. chart then paints once, and at reads a pixel by slot and value
 * with alpha masked off.
 */
package branorel.graphics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class JStripChartTest
{
	private static final int RED = 0xff0000, BLUE = 0x0000ff, WHITE = 0xffffff;

	private BufferedImage image;

	// Two bar sets in four slots, filled from the left, on a fixed 0..10 value axis.
	private JStripChart chart(String cdl) throws Exception
	{
		JStripChart c = new JStripChart(null);
		c.setSize(400, 300);
		c.loadParams("AntiAlias = OFF; LeftScale = (0,10,2); StripLayout = (4,LEFT,10,\"*\");"
				+ "DataSets = (\"A\",red),(\"B\",blue); DataSet1 = 2, *, 4; DataSet2 = 3, 3, 3;"
				+ "LineStyle = (BAR,1,red,null),(BAR,1,blue,null);" + cdl + " Update;");
		paint(c);
		return c;
	}

	private void paint(JStripChart c)
	{
		image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		c.paint(g);
		g.dispose();
	}

	private int at(JStripChart c, double slot, double value)
	{
		return image.getRGB(c.bottomAxis.mapValue(slot).x, c.leftAxis.mapValue(value).y) & 0xffffff;
	}

	@Test
	void barSetsShareASlotSideBySideOrStackedAndTheUndefinedValueIsMissing() throws Exception
	{
		JStripChart c = chart("BarStyle = GROUP;");
		assertEquals(RED, at(c, -0.2, 1));
		// In GROUP style, A lies left of the slot centre and B right of it. Slot 1 has no A bar,
		// but its B bar is present.
		assertEquals(BLUE, at(c, 0.2, 1));
		assertEquals(WHITE, at(c, 0.8, 1), "slot 1 of A is undefined");
		assertEquals(BLUE, at(c, 1.2, 1));
		c = chart("BarStyle = STACK;");
		// In STACK style, slot 0 has A at 0..2 and B at 2..5, so 4 is blue and 5.5 is white. In
		// slot 1, A is undefined, so B starts from zero and covers 2.
		assertEquals(RED, at(c, 0, 1));
		assertEquals(BLUE, at(c, 0, 4));
		assertEquals(BLUE, at(c, 1, 2));
		assertEquals(WHITE, at(c, 0, 5.5));
	}

	@Test
	void staticScaleLabelsStayInPlaceAndDynamicOnesMoveWithTheSlots() throws Exception
	{
		// Three appends bring the data to six slots, more than the four shown, so the window
		// scrolls.
		String append = "AppendDataSet1 = 1; AppendDataSet1 = 1; AppendDataSet1 = 1; Update;";
		JStripChart c = chart("BottomScale = (2,0,10,STATIC);");
		// STATIC keeps the tic labels 0 and 10 fixed even after the appends scroll the slots.
		assertEquals("[0, 10]", c.bottomAxis.getTicLabels().toString());
		c.loadParams(append);
		assertEquals("[0, 10]", c.bottomAxis.getTicLabels().toString());
		c = chart("BottomScale = (2,0,10,DYNAMIC);");
		c.loadParams(append);
		// Six slots, four shown: the window starts at slot 2, whose tic is the second one.
		assertEquals("[10, 20]", c.bottomAxis.getTicLabels().toString());
	}
}
