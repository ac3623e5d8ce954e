/*
 * Renders a sample dial chart whose dial and hand carry active labels into a server-side image and
 * checks the click map built from them. The map holds one element per label, latest label first.
 * createImageMap fills the @label@, @param@ and @index@ placeholders of the handler templates into
 * HTML AREA tags, escaping text for both HTML and script. The coordinates of an area must match
 * the bounds of the element's shape. A circle must be written as points on its outline.
 */
package branorel.pro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Polygon;
import java.awt.geom.Ellipse2D;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import branorel.pro.charts.dial.TestDialchart;
import branorel.pro.common.NFActiveLabel;
import branorel.pro.common.NFImageGeneration;

class NFImageMapCreatorTest
{
	@Test
	void imageMapOfAChartWithTwoActiveLabels() throws Exception
	{
		TestDialchart c = TestDialchart.sample();
		c.dial.setActiveLabel(new NFActiveLabel("dial one", "http://example.com/dial", "_top"));
		c.hand.setActiveLabel(new NFActiveLabel("O'Brien & Sons", "http://example.com/hand", null));
		c.setDials(c.getDials());
		NFServerGeneratedImage img = NFImageGeneration.getServerGeneratedImage(c, "image/png", "Dials", true);
		assertEquals("Dials", img.getTitle());
		NFServerGeneratedImage.MapElement[] map = img.getMap();
		// Later labels come first: the hand, then the dial.
		assertEquals(2, map.length);
		assertEquals("Hands", map[0].getSelectedItemParam());
		assertEquals("Dials", map[1].getSelectedItemParam());

		// Both areas get index 0 in their handlers below, while each carries its own label and
		// parameter.
		String html = NFImageMapCreator.createImageMap(map, "dialmap", "show('@label@','@param@',@index@)", "hide()", "@label@", null);
		assertTrue(html.startsWith("<MAP NAME=\"dialmap\">\n<AREA SHAPE=POLY COORDS=\""), html);
		assertTrue(html.endsWith("</MAP>"), html);
		String[] areas = html.split("<AREA ");
		// Splitting on the AREA tag leaves the MAP header plus one piece per area, so three pieces
		// means two areas.
		assertEquals(3, areas.length);
		// In the handler the apostrophe is escaped for the script too, so the string does not end early.
		assertTrue(areas[1].contains(" HREF=\"http://example.com/hand\" onMouseOver=\"show('O\\&#39;Brien &amp; Sons','Hands',0)\""
			+ " onMouseOut=\"hide()\" alt=\"O&#39;Brien &amp; Sons\""), areas[1]);
		// TARGET is written only when the label has one; the hand's null target produces no TARGET
		// attribute.
		assertTrue(areas[2].contains(" HREF=\"http://example.com/dial\" TARGET=\"_top\" onMouseOver=\"show('dial one','Dials',0)\""), areas[2]);

		Matcher m = Pattern.compile("COORDS=\"([^\"]*)\"").matcher(areas[2]);
		assertTrue(m.find());
		String[] xy = m.group(1).split(",");
		// Rebuilds the polygon from the COORDS x,y pairs so its bounds can be compared with the
		// element's shape.
		Polygon p = new Polygon();
		for (int i = 0; i + 1 < xy.length; i += 2)
			p.addPoint(Integer.parseInt(xy[i]), Integer.parseInt(xy[i + 1]));
		assertEquals(map[1].getElement().getBounds(), p.getBounds());

		// A curved area is written as points along its outline, not its control points.
		html = NFImageMapCreator.createImageMap(new NFServerGeneratedImage.MapElement[] {
			new NFServerGeneratedImage.MapElement("c", null, null, new Ellipse2D.Double(0, 0, 100, 100), 0, "x", null) },
			"m", null, null, null, null);
		m = Pattern.compile("COORDS=\"([^\"]*)\"").matcher(html);
		assertTrue(m.find());
		xy = m.group(1).split(",");
		for (int i = 0; i + 1 < xy.length; i += 2)
			assertEquals(50, Math.hypot(Integer.parseInt(xy[i]) - 50, Integer.parseInt(xy[i + 1]) - 50), 2, m.group(1));
	}
}
