/*
 * Paints into an RGB image of the requested size, writes it out as PNG, and counts the calls to
 * finished. getGraphics must come first, since output writes the image that it created; finished
 * only raises the static counter that the tests read.
 */
package branorel.pro.common.image;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import javax.imageio.ImageIO;

/** The extension /image.props names for "image/x-test": it writes the painted image as PNG. */
public class TestImageExtension implements NFImageExtension
{
	static int finished;
	private BufferedImage image;

	public Graphics getGraphics(Dimension size, Properties props)
	{
		image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		return image.createGraphics();
	}

	public void output(OutputStream out, Graphics g) throws IOException
	{
		ImageIO.write(image, "png", out);
	}

	public void finished(Graphics g)
	{
		finished++;
	}
}
