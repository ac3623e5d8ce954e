package branorel.graphics;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * Pattern fills drawn with Java2D paints.
 */
public class NF12GraphicsUtil
{
	/** Distance between hatch lines, in pixels. */
	private static final int TILE = 8;

	/**
	 * Fills p with the pattern: a hatch (1-6) of 1-pixel lines every 8 pixels, a gradient (7-10)
	 * across p's bounds, or the pattern's image (15). The background is pattern.bg, or g's current
	 * colour; the lines and the gradient's far end use pattern.fg, else fg, else black. A context
	 * that is not a Graphics2D, or an unknown code, gets a plain fill. g's colour and paint are
	 * restored.
	 */
	public static void patternFillPolygon(Graphics g, Polygon p, Color fg, NFPatternFill pattern)
	{
		fill(g, p, fg, pattern);
	}

	private static void fill(Graphics g, Shape s, Color fg, NFPatternFill pattern)
	{
		Paint paint = !(g instanceof Graphics2D) || pattern == null ? null : paint(g, s, fg, pattern);
		if (paint == null)
		{
			if (g instanceof Graphics2D)
				((Graphics2D)g).fill(s);
			else
				g.fillPolygon((Polygon)s);
			return;
		}
		Graphics2D g2 = (Graphics2D)g;
		Paint old = g2.getPaint();
		Color c = g2.getColor();
		g2.setPaint(paint);
		g2.fill(s);
		g2.setPaint(old);
		g2.setColor(c);
	}

	private static Paint paint(Graphics g, Shape s, Color fg, NFPatternFill f)
	{
		Color bg = f.bg != null ? f.bg : g.getColor();
		Color line = f.fg != null ? f.fg : fg != null ? fg : Color.black;
		Rectangle r = s.getBounds();
		int code = f.pattern;
		if (code >= NFPatternFill.FSLASH && code <= NFPatternFill.GRID)
		{
			BufferedImage t = new BufferedImage(TILE, TILE, BufferedImage.TYPE_INT_ARGB);
			int b = bg.getRGB(), l = line.getRGB();
			for (int y = 0; y < TILE; y++)
				for (int x = 0; x < TILE; x++)
				{
					boolean fs = x + y == TILE - 1, bs = x == y, h = y == 0, v = x == 0;
					boolean on = code == NFPatternFill.FSLASH ? fs : code == NFPatternFill.BSLASH ? bs : code == NFPatternFill.DGRID ? fs || bs : code == NFPatternFill.HORIZONTAL ? h : code == NFPatternFill.VERTICAL ? v : h || v;
					t.setRGB(x, y, on ? l : b);
				}
			return new TexturePaint(t, new Rectangle(0, 0, TILE, TILE));
		}
		switch (code)
		{
		case NFPatternFill.GRADIENTVERTICAL:
			return new GradientPaint(r.x, r.y, bg, r.x, r.y + r.height, line);
		case NFPatternFill.GRADIENTHORIZONTAL:
			return new GradientPaint(r.x, r.y, bg, r.x + r.width, r.y, line);
		case NFPatternFill.GRADIENTFDIAG:
			return new GradientPaint(r.x, r.y + r.height, bg, r.x + r.width, r.y, line);
		case NFPatternFill.GRADIENTBDIAG:
			return new GradientPaint(r.x, r.y, bg, r.x + r.width, r.y + r.height, line);
		case NFPatternFill.IMAGE:
		{
			if (f.image == null)
				return null;
			int w = f.image.getWidth(null), h = f.image.getHeight(null);
			if (w <= 0 || h <= 0)
				return null;
			BufferedImage t = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics tg = t.getGraphics();
			tg.drawImage(f.image, 0, 0, null);
			tg.dispose();
			return new TexturePaint(t, new Rectangle(r.x, r.y, w, h));
		}
		default:
			return null;
		}
	}
}
