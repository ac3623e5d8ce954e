package branorel.pro.charts.polar;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import branorel.pro.common.NFGraph;
import branorel.pro.common.TestCharts;
import branorel.util.NFCdf;

class NFPolarchartTest
{
	static class TestPolar extends NFPolarchart
	{
		@Override
		protected void init(NFCdf cdf)
		{
			TestCharts.init(this, cdf);
		}
	}

	static BufferedImage paint(NFGraph chart, int w, int h)
	{
		chart.setSize(w, h);
		chart.getRootPanel().setSize(w, h);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		chart.paint(g);
		g.dispose();
		return img;
	}

	@Test
	void licenceRefusesEveryChart()
	{
		RuntimeException e = assertThrows(RuntimeException.class, () -> new NFPolarchart());
		assertEquals("Invalid License.  Check your license file.", e.getMessage());
		NFGraph.setLicenseKey("BranoRelPro4.6 KEY=ANYTHING");
		Exception f = assertThrows(Exception.class, () -> NFGraph.getGraphFromTemplate("ChartType = POLARCHART;"));
		while (f.getCause() != null)
			f = (Exception) f.getCause();
		assertEquals("Invalid License.  Check your license file.", f.getMessage());
	}

	@Test
	void defaultDataDrawsThePolarChart()
	{
		TestPolar p = new TestPolar();
		p.initializeFromString(p.getDefaultData());
		assertEquals(0, p.getNumErrors(), String.valueOf(p.getErrors()));
		BufferedImage img = paint(p, 400, 400);
		int lineColor = 0;
		for (int x = 0; x < 400; x++)
			for (int y = 0; y < 400; y++)
				if ((img.getRGB(x, y) & 0xffffff) == 0xa76100)
					lineColor++;
		assertTrue(lineColor > 50, "line pixels " + lineColor);
	}
}
