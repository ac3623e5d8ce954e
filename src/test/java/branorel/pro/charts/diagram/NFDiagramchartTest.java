/*
 * Tests diagram charts: nodes placed at pixel points and joined by edges, polygons filled by
 * colour rules on their data, the operator matching those rules use, dwell events from active
 * labels, CDL round trips and lookup by name. Charts are painted into a 300 by 200 RGB image and
 * checked by the colour at known points. Node A sits at (60,60) and node B at (240,60), and poly
 * builds 80-pixel squares whose centres are (50,60) and (150,60).
 */
package branorel.pro.charts.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import branorel.graphics.JDiagram;
import branorel.graphics.JGraph;
import branorel.pro.common.NFActiveLabel;
import branorel.pro.common.NFLine;
import branorel.pro.common.NFPoint;
import branorel.pro.common.NFRegion;
import branorel.pro.common.TestCharts;
import branorel.pro.datamodel.NFDataModelDiagram;
import branorel.pro.event.NFChartActionEvent;
import branorel.pro.event.NFChartActionListener;
import branorel.pro.util.NFProUtil;
import branorel.util.NFCdf;

class NFDiagramchartTest
{
	static class Chart extends NFDiagramchart
	{
		protected void init(NFCdf cdf)
		{
			TestCharts.init(this, cdf);
		}

		JGraph graph()
		{
			return getGraph();
		}
	}

	static final int RED = 0xff0000, BLUE = 0x0000ff, GREEN = 0x00ff00, YELLOW = 0xffff00;

	static BufferedImage paint(Chart c)
	{
		JGraph g = c.graph();
		g.setSize(300, 200);
		BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D gr = img.createGraphics();
		g.paint(gr);
		gr.dispose();
		return img;
	}

	static int rgb(BufferedImage img, int x, int y)
	{
		return img.getRGB(x, y) & 0xffffff;
	}

	static NFNode node(String name, int x, int y, Color fill)
	{
		NFNode n = new NFNode(name);
		n.setText("");
		n.setPoint(new NFPoint(x, y));
		n.setRegion(new NFRegion(fill, NFRegion.BOX, 1));
		return n;
	}

	/**
	 * Green, solid, 3 pixels thick, with a 12 by 12 arrow head that the pixel checks measure.
	 */
	static NFNodeEdge edge(String from, String to)
	{
		NFNodeEdge e = new NFNodeEdge(from, to);
		e.setStyle(NFLine.SOLID);
		e.setThickness(3);
		e.setColor(Color.green);
		e.setArrowSize(new Dimension(12, 12));
		return e;
	}

	/** Node A red at (60,60), node B blue at (240,60), a green edge with a block head at B. */
	static void assertTwoNodesAndEdge(BufferedImage img)
	{
		assertEquals(RED, rgb(img, 60, 60));
		assertEquals(BLUE, rgb(img, 240, 60));
		assertEquals(GREEN, rgb(img, 150, 60));
		// Walks right along row 60 from the middle of the edge while the pixel is green, stopping
		// at the arrow's tip.
		int tip = 150;
		while (rgb(img, tip + 1, 60) == GREEN)
			tip++;
		// The head is 12 wide at its base, 12 px before the tip; the line itself is 3 px thick.
		assertEquals(GREEN, rgb(img, tip - 9, 64));
		assertEquals(GREEN, rgb(img, tip - 9, 56));
		// Row 64 is off the shaft at x 150, yet it is inside the head 9 pixels before the tip.
		assertEquals(0xffffff, rgb(img, 150, 64));
	}

	@Test
	void paintsTwoNodesJoinedByAnEdge()
	{
		Chart c = new Chart();
		c.addNode("A", "", 60, 60, null, new NFRegion(Color.red, NFRegion.BOX, 1));
		c.addNode("B", "", 240, 60, null, new NFRegion(Color.blue, NFRegion.BOX, 1));
		c.addEdge(edge("A", "B"));
		// C sits straight below A, so the plain edge A-C passes through (60,110).
		c.addEmptyNode("C", 60, 160);
		c.addEdge("A", "C");
		BufferedImage img = paint(c);
		assertTwoNodesAndEdge(img);
		// A plain edge is a solid black line.
		assertEquals(0, rgb(img, 60, 110));
	}

	@Test
	void anEdgeWithoutArrowSizeEndsAfterBothSizeSlots()
	{
		String[] cdl = { "A", "B", "green", "", "SOLID", "3", "", "", "", "B", "C" };
		// The expected return of 9 is the index of the following "B", so reading stops after the
		// empty size slots and before the next edge's fields.
		assertEquals(9, new NFNodeEdge().setCDL(cdl, 0));
	}

	@Test
	void drawsNodesAndEdgesLoadedFromADataModel()
	{
		// Two rows each yield a node, while the edge getter returns null for row 1.
		NFDataModelDiagram dm = new NFDataModelDiagram() {
			public NFNode getNode(int i)
			{
				return i == 0 ? node("A", 60, 60, Color.red) : node("B", 240, 60, Color.blue);
			}

			public NFNodeEdge getNodeEdge(int i)
			{
				return i == 0 ? edge("A", "B") : null;
			}

			public int getNumRows()
			{
				return 2;
			}
		};
		Chart c = new Chart();
		NFNodeSeries nodes = new NFNodeSeries();
		nodes.loadDataModel(dm);
		c.setNodes(nodes);
		NFNodeEdgeSeries edges = new NFNodeEdgeSeries();
		edges.loadDataModel(dm);
		c.setEdges(edges);
		assertTwoNodesAndEdge(paint(c));
	}

	static NFPoly poly(String tag, int x, Object data, Color fill)
	{
		// An 80 by 80 square from x to x + 80 and y 20 to 100, centred at (x + 40, 60).
		Polygon p = new Polygon(new int[] { x, x + 80, x + 80, x }, new int[] { 20, 20, 100, 100 }, 4);
		NFPoly poly = new NFPoly(tag, p);
		poly.setData(data);
		poly.setFillColor(fill);
		return poly;
	}

	@Test
	void polygonExpressionsColourPolygonsByTheirData()
	{
		Chart c = new Chart();
		c.addPolygon(poly("p", 10, new Integer(5), null));
		c.addPolygon(poly("q", 110, new Integer(1), Color.yellow));
		// p's data 5 is greater than 3, so p turns red; q's 1 fails the rule and q keeps its
		// yellow fill, until a less-than-3 rule turns it blue.
		c.addExpression(NFPolyExpr.GREATER_THAN, new Integer(3), null, Color.red);
		BufferedImage img = paint(c);
		assertEquals(RED, rgb(img, 50, 60));
		assertEquals(YELLOW, rgb(img, 150, 60));

		c.addExpression(NFPolyExpr.LESS_THAN, new Integer(3), null, Color.blue);
		assertEquals(BLUE, rgb(paint(c), 150, 60));
	}

	@Test
	void aResetChartHasNoExpressions()
	{
		Chart c = new Chart();
		c.resetState();
		assertEquals(0, c.getExpressions().size());
	}

	@Test
	void expressionOperatorsReadAsDataOpValue()
	{
		// Arguments are the operator, the data, the value and a second value for BETWEEN. "=="
		// matches 3 and 3.0 as numbers, while "=" and "<>" treat them as differing. Text compares
		// in text order, and text against a number fails ">".
		assertTrue(JDiagram.matches(">", "5", "3", null));
		assertFalse(JDiagram.matches("<", "5", "3", null));
		assertTrue(JDiagram.matches(">=", "3", "3.0", null));
		assertTrue(JDiagram.matches("==", "3", "3.0", null));
		assertFalse(JDiagram.matches("=", "3", "3.0", null));
		assertTrue(JDiagram.matches("<>", "3", "3.0", null));
		assertTrue(JDiagram.matches("!=", "abc", "abd", null));
		assertTrue(JDiagram.matches("BETWEEN", "4", "3", "5"));
		assertFalse(JDiagram.matches("between", "6", "3", "5"));
		assertFalse(JDiagram.matches(">", "abc", "3", null));
		assertTrue(JDiagram.matches("<", "abc", "abd", null));
	}

	@Test
	void activeLabelsOfNodesAndPolygonsAnswerADwell()
	{
		Chart c = new Chart();
		c.addPolygon(poly("p", 10, null, Color.yellow));
		NFPoly q = poly("q", 110, null, Color.yellow);
		q.setActiveLabel(new NFActiveLabel("poly q", null, null));
		c.addPolygon(q);
		c.addNode("A", "", 240, 60, null, null);
		// The node list is fetched, changed and set back on the chart.
		NFNodeSeries nodes = c.getNodes();
		((NFNode)nodes.elementAt(0)).setActiveLabel(new NFActiveLabel("node A", null, null));
		c.setNodes(nodes);
		final Vector events = new Vector();
		c.addChartActionListener(new NFChartActionListener() {
			public void chartActionPerformed(NFChartActionEvent e)
			{
				if (e.getType() == NFChartActionEvent.DWELL && e.getOnOff())
					events.addElement(e);
			}
		});
		paint(c);
		JGraph g = c.graph();
		// (150,60) lies inside polygon q and (240,60) on node A; p has no active label, so only q
		// reports, as item 1 of PolySet.
		g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_MOVED, 0, 0, 150, 60, 0, false));
		g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_MOVED, 0, 0, 240, 60, 0, false));
		assertEquals(2, events.size());
		NFChartActionEvent poly = (NFChartActionEvent)events.elementAt(0);
		assertEquals("poly q", poly.getActiveLabelObject().getLabel());
		assertEquals("PolySet", poly.getTargetItem());
		assertEquals(1, poly.getTargetItemIndex());
		NFChartActionEvent node = (NFChartActionEvent)events.elementAt(1);
		assertEquals("node A", node.getActiveLabelObject().getLabel());
		assertEquals("Nodes", node.getTargetItem());
	}

	@Test
	void cdlOfADiagramDrawsTheSameDiagramAgain()
	{
		Chart c = new Chart();
		c.addNode("A", "", 60, 60, null, new NFRegion(Color.red, NFRegion.BOX, 1));
		c.addNode("B", "Beta", 240, 60, null, null);
		c.addEdge(edge("A", "B"));
		c.addPolygon(poly("p", 10, new Integer(5), null));
		c.addPolygon(poly("q", 200, null, Color.yellow));
		c.addExpression(NFPolyExpr.GREATER_THAN, new Integer(3), null, Color.blue);
		NFNodeSeries nodes = c.getNodes();
		Vector region = new Vector();
		region.addElement(Color.green);
		region.addElement("BOX");
		region.addElement(new Integer(1));
		// Sets a green BOX region on the node series as a user object; the assertions show it
		// overriding A's red region and surviving the CDL round trip.
		NFProUtil.setUserObject(nodes, region, "region");
		c.setNodes(nodes);
		BufferedImage before = paint(c);
		assertEquals(GREEN, rgb(before, 60, 60));

		Chart d = new Chart();
		d.initializeFromString(c.getCDL());
		assertEquals(0, d.getNumErrors(), "" + d.getErrors());
		BufferedImage after = paint(d);
		// Every pixel of the copy must equal the original.
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 300; x++)
				assertEquals(rgb(before, x, y), rgb(after, x, y), "pixel " + x + "," + y);
		assertEquals(Color.green, ((NFNode)d.getNodes().elementAt(0)).getRegion().getFillColor());
	}

	@Test
	void polygonsAndNodesAddedOrLoadedAreDrawnAndFoundByName()
	{
		Chart c = new Chart();
		c.addNode("B", "", 240, 60, null, null);
		NFPoly fence = new NFPoly("Fence", new Polygon(new int[] { 10, 90, 90 }, new int[] { 20, 20, 100 }, 3));
		c.addPolygon(fence);
		// (50,20) lies on the triangle's top edge, drawn black.
		assertEquals(0, rgb(paint(c), 50, 20));
		assertTrue(c.getCDL().contains("PolySet"));
		assertSame(fence, c.getPolygons().getPoly("Fence"));
		assertSame(c.getNodes().elementAt(0), c.getNodes().getNode("B"));

		Chart d = new Chart();
		d.initializeFromString("PolySet = (\"Lake\",10,20,90,20,90,100); PolyColor = (\"Lake\",red); PolyDataSet = (\"Lake\",4);");
		NFPoly lake = d.getPolygons().getPoly("Lake");
		assertEquals("Lake", lake.getTagName());
		assertEquals(Color.red, lake.getFillColor());
		// Data read from CDL comes back as the text "4".
		assertEquals("4", lake.getData());
	}
}
