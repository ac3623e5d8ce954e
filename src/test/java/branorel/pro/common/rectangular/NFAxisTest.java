/*
 * Checks how a rectangular chart's axes read a CDL template and write it back. An XY chart is
 * loaded from TEMPLATE and must report no errors. Its left axis series must hold the left axis
 * first and the second left axis after it. The written CDL must carry each scale and title once
 * and reload to identical text. A second test shows that an axis name such as Top2 gives a side
 * and a numeric modifier, which a line set's axis map then writes.
 */
package branorel.pro.common.rectangular;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import branorel.pro.charts.xy.NFXYchart;
import branorel.pro.common.NFAxisMap;
import branorel.pro.common.TestCharts;
import branorel.pro.common.lineset.NFLineSet;
import branorel.util.NFCdf;

class NFAxisTest
{
	/**
	 * Sends init through the shared TestCharts helper so the chart can be built without a page
	 * around it.
	 */
	static class XY extends NFXYchart
	{
		protected void init(NFCdf cdf)
		{
			TestCharts.init(this, cdf);
		}
	}

	private static final String TEMPLATE = "ChartType = XYCHART;"
			+ "LeftScale = (0,100,10); LeftTics = (\"OFF\",black,\"SansSerif\",10,0);"
			+ "LeftTitle = (\"Load\",black,\"SansSerif\",12,90);"
			+ "BottomAxisTitle = (\"Periods\",black,\"SansSerif\",10,0);"
			+ "BottomFormat = (FLOAT,\"0.0\",null,null); BottomTicLayout = (AUTO,2,1);"
			+ "TopLabels = \"a\",\"b\"; Left2Scale = (0,5,1);";

	@Test
	void axesReadTheTemplateAndWriteItBack()
	{
		XY xy = new XY();
		xy.initializeFromString(TEMPLATE);
		assertEquals(0, xy.getNumErrors(), String.valueOf(xy.getErrors()));
		// LeftTitle is the chart's title, not part of the left axis.
		NFAxis left = xy.getLeftAxis();
		assertNull(left.getTitle());
		// The second left axis joins the left axis series behind the left axis itself.
		NFAxisSeries lefts = xy.getLeftAxisSeries();
		assertEquals(2, lefts.size());
		assertEquals(left, lefts.elementAt(0));

		String cdl = xy.getCDL();
		// Scale numbers come back as doubles, with a tab before the equals sign: (0,100,10) is
		// written as (0.0,100.0,10.0).
		assertTrue(cdl.contains("LeftScale\t= (0.0,100.0,10.0);\n"), cdl);
		// Splitting on the key and subtracting one counts how often it occurs, so each key must be
		// written exactly once.
		assertEquals(1, cdl.split("LeftTitle\t=").length - 1, cdl);
		assertEquals(1, cdl.split("Left2Scale\t= \\(0.0,5.0,1.0\\);").length - 1, cdl);
		// The written chart reads back to the same axes.
		XY again = new XY();
		again.initializeFromString(cdl);
		assertEquals(cdl, again.getCDL());
	}

	@Test
	void sideAndModifierComeFromTheName()
	{
		// "Top2" splits into side "Top" and modifier 2; the axis map writes it upper-cased as
		// TOP2, yet getXAxisMap still gives plain TOP.
		NFAxis top2 = new NFAxis(null, "Top2");
		assertEquals("Top", top2.getSide());
		assertEquals(2, top2.getModifier());
		NFLineSet set = new NFLineSet();
		set.setXAxis(top2);
		set.setYAxis(new NFAxis(null, "Right"));
		assertEquals("(TOP2,RIGHT)", set.getAxisMap().getCDL());
		assertEquals(NFAxisMap.TOP, set.getAxisMap().getXAxisMap());
	}
}
