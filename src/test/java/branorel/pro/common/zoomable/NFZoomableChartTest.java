/*
 * Checks that the mouse zoom settings are read from a template, shown by the getters, written to
 * CDL and obeyed by the zoom engine. Whether a shift-drag zooms is judged by painting the chart to
 * pixels before and after the drag and comparing them. The settings must survive a CDL round trip,
 * and resetState must return them to defaults that are no longer written.
 */
package branorel.pro.common.zoomable;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import branorel.pro.charts.bar.NFBarchart;
import branorel.pro.common.TestCharts;
import branorel.util.NFCdf;

/** The zoom settings, through a pro bar chart (an NFZoomableChart) behind the licence check. */
class NFZoomableChartTest
{
	static class Bar extends NFBarchart
	{
		@Override
		protected void init(NFCdf cdf)
		{
			TestCharts.init(this, cdf);
		}
	}

	/**
	 * Lays out the root panel at 400x300, paints it into an RGB image and returns all pixels row
	 * by row, so two paints can be compared with Arrays.equals.
	 */
	static int[] paint(Bar b)
	{
		b.getRootPanel().setSize(400, 300);
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		b.paint(g);
		g.dispose();
		return img.getRGB(0, 0, 400, 300, null, 0, 400);
	}

	// A shift-drag across the middle of the plot; true when the painted chart changed.
	static boolean shiftDragZooms(Bar b)
	{
		int[] before = paint(b);
		javax.swing.JComponent g = b.getRootPanel();
		// Press at (150,100) and release at (250,200) with shift held; no drag events are sent in
		// between.
		g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_PRESSED, 0, InputEvent.SHIFT_DOWN_MASK, 150, 100, 1, false));
		g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_RELEASED, 0, InputEvent.SHIFT_DOWN_MASK, 250, 200, 1, false));
		return !Arrays.equals(before, paint(b));
	}

	@Test
	void zoomSettingsDriveTheEngineAndRoundTrip()
	{
		Bar b = new Bar();
		b.initializeFromString(b.getDefaultData() + "MouseMetaDown = ZOOMOUT;DisableZoom = ON;");
		assertEquals(0, b.getNumErrors(), String.valueOf(b.getErrors()));
		assertEquals(NFZoomableChart.ZOOMOUT, b.getMouseMetaDown());
		// Only the meta key was set, so shift keeps ZOOMIN; it still does not zoom here because
		// DisableZoom is ON.
		assertEquals(NFZoomableChart.ZOOMIN, b.getMouseShiftDown());
		assertFalse(b.getZoomingEnabled());
		assertTrue(b.getCDL().contains("MouseMetaDown\t= ZOOMOUT;\n"));
		assertFalse(shiftDragZooms(b));

		b.setZoomingEnabled(true);
		b.setMouseShiftDown(NFZoomableChart.NOZOOM);
		assertFalse(shiftDragZooms(b));
		b.setMouseShiftDown(NFZoomableChart.ZOOMIN);
		assertTrue(shiftDragZooms(b));
		// 9 is none of the zoom constants, so the setter rejects it.
		assertThrows(IllegalArgumentException.class, () -> b.setMouseControlDown(9));

		Bar c = new Bar();
		c.initializeFromString(b.getCDL());
		assertEquals(0, c.getNumErrors(), String.valueOf(c.getErrors()));
		assertTrue(c.getZoomingEnabled());
		assertEquals(NFZoomableChart.ZOOMIN, c.getMouseShiftDown());
		assertTrue(c.getCDL().contains("MouseShiftDown\t= ZOOMIN;\n"));
		c.resetState();
		// After a reset, meta falls back to ZOOMIN, and settings left at their defaults are not
		// written to the CDL at all.
		assertEquals(NFZoomableChart.ZOOMIN, c.getMouseMetaDown());
		assertFalse(c.getCDL().contains("Mouse"));
	}
}
