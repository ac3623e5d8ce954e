package branorel.pro.charts.dial;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import branorel.graphics.JGraph;
import branorel.graphics.NFActiveLabel;
import branorel.pro.common.NFAxisRange;
import branorel.pro.common.TestCharts;
import branorel.util.NFCdf;

/**
 * A dial chart started behind the licence check, and the sample dial the dial and image tests
 * draw: a half circle (0 to 180 degrees) over 0..100, filled FILL, a RED sector from 70 to 100 in
 * the outer fifth, and a GREEN hand at 25 (45 degrees).
 */
public class TestDialchart extends NFDialchart
{
	public static final Color FILL = new Color(51, 102, 204);
	public static final Color RED = Color.red;
	public static final Color GREEN = new Color(0, 153, 0);

	public NFDial dial;
	public NFDialHand hand;

	protected void init(NFCdf cdf)
	{
		TestCharts.init(this, cdf);
	}

	/** A 400x300 chart holding the sample dial. */
	public static TestDialchart sample()
	{
		TestDialchart c = new TestDialchart();
		c.setSize(400, 300);
		c.dial = new NFDial("D1");
		c.dial.setStartAngle(0);
		c.dial.setStopAngle(180);
		c.dial.setRadiusPercent(90);
		c.dial.setScale(new NFAxisRange(0, 100, 10));
		c.dial.setTicPosition(NFDial.OUTSIDE);
		c.dial.setFillColor(FILL);
		c.dial.setDrawBorderToCenter(true);
		c.dial.addSector(new NFDialSector("S1", 70, 100, RED));
		((NFDialSector) c.dial.getSectors().elementAt(0)).setInnerRadiusPercent(80);
		c.hand = new NFDialHand("H1");
		c.hand.setValue(25);
		c.hand.setLength(90);
		c.hand.setTipColor(GREEN);
		c.hand.setShaftColor(GREEN);
		c.hand.setShaftWidth(3);
		c.dial.addHand(c.hand);
		c.addDial(c.dial);
		return c;
	}

	public JGraph graph()
	{
		return getGraph();
	}

	public BufferedImage image()
	{
		BufferedImage im = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		getGraph().setSize(400, 300);
		Graphics2D g = im.createGraphics();
		paint(g);
		g.dispose();
		return im;
	}

	/** The point at value v and fraction f of the radius of the painted sample dial. */
	public Point at(double v, double f)
	{
		// The dial's active area is its wedge: bounds (cx - r, cy - r, 2r, r).
		NFActiveLabel l = (NFActiveLabel) getGraph().getActiveRegion().getActiveLabels().elementAt(0);
		Rectangle b = l.areaPoly.getBounds();
		double r = b.width / 2.0, a = Math.toRadians(v * 1.8);
		return new Point((int) Math.round(b.x + r + f * r * Math.cos(a)),
			(int) Math.round(b.y + r - f * r * Math.sin(a)));
	}
}
