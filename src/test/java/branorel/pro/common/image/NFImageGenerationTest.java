/*
 * Checks that images written by NFImageGeneration decode to the painted chart, using a sample dial
 * chart whose FILL colour sits at a known point. Each test decodes the bytes with ImageIO and
 * compares pixels, image size or byte length. The format settings are static, so defaults restores
 * JPEG quality 75, PNG transparency off and PackBits TIFF compression after every test, which
 * keeps later tests unaffected.
 */
package branorel.pro.common.image;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import branorel.pro.charts.dial.TestDialchart;
import branorel.pro.common.NFImageGeneration;

class NFImageGenerationTest
{
	/**
	 * The fill colour's RGB without alpha, for comparing with decoded pixels masked the same way.
	 */
	private static final int FILL = TestDialchart.FILL.getRGB() & 0xffffff;

	@AfterEach
	void defaults()
	{
		NFImageGeneration.setJPGQuality(75);
		NFImageGeneration.setPNGTransparency(false);
		NFImageGeneration.setTIFFCompression(NFImageGeneration.COMPRESSION_PACKBITS);
	}

	private static BufferedImage decode(byte[] b) throws Exception
	{
		return ImageIO.read(new ByteArrayInputStream(b));
	}

	private static int[] pixels(BufferedImage im)
	{
		// Reads all pixels row by row as ARGB ints, so two images compare by array equality.
		return im.getRGB(0, 0, im.getWidth(), im.getHeight(), null, 0, im.getWidth());
	}

	@Test
	void pngDecodesToThePaintedChart() throws Exception
	{
		TestDialchart c = TestDialchart.sample();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		NFImageGeneration.writeImage(c, NFImageGeneration.MIME_TYPE_PNG, os);
		BufferedImage png = decode(os.toByteArray());
		assertEquals(400, png.getWidth());
		assertEquals(300, png.getHeight());
		// The pixel at the point given by c.at(50, 0.5) must have the fill colour.
		Point p = c.at(50, 0.5);
		assertEquals(FILL, png.getRGB(p.x, p.y) & 0xffffff);
		BufferedImage awt = (BufferedImage) NFImageGeneration.getAWTImage(c, BufferedImage.TYPE_INT_ARGB);
		// The PNG must hold exactly the pixels of the ARGB image from getAWTImage.
		assertArrayEquals(pixels(awt), pixels(png));
	}

	@Test
	void tiffJpegAndWbmpDecodeToTheChart() throws Exception
	{
		TestDialchart c = TestDialchart.sample();
		c.image();
		Point p = c.at(50, 0.5);
		byte[] packed = NFImageGeneration.generateImage(c, "image/tiff");
		assertEquals(FILL, decode(packed).getRGB(p.x, p.y) & 0xffffff);
		// PackBits, the default compression, is used, and setTIFFCompression changes it.
		NFImageGeneration.setTIFFCompression(NFImageGeneration.COMPRESSION_NONE);
		// The uncompressed TIFF must be larger than the PackBits one.
		assertTrue(packed.length < NFImageGeneration.generateImage(c, "image/tiff").length);
		NFImageGeneration.setJPGQuality(10);
		int low = NFImageGeneration.generateImage(c, "image/jpg").length;
		NFImageGeneration.setJPGQuality(95);
		BufferedImage jpeg = decode(NFImageGeneration.generateImage(c, "image/jpg"));
		// Higher JPEG quality gives more bytes, and the decoded blue channel stays within 24 of
		// the fill's despite lossy compression.
		assertTrue(low < NFImageGeneration.generateImage(c, "image/jpg").length);
		assertTrue(Math.abs((jpeg.getRGB(p.x, p.y) & 0xff) - (FILL & 0xff)) < 24);
		BufferedImage wbmp = decode(NFImageGeneration.generateImage(c, "image/wbmp"));
		// WBMP is one bit deep, so the filled point decodes to black and the corner near 1,1 to
		// white.
		assertEquals(0, wbmp.getRGB(p.x, p.y) & 0xffffff);
		assertEquals(0xffffff, wbmp.getRGB(1, 1) & 0xffffff);
	}

	@Test
	void pngTransparencyTakesEffect() throws Exception
	{
		TestDialchart c = TestDialchart.sample();
		// Without transparency the decoded PNG has no alpha channel; with transparency it has one.
		assertFalse(decode(NFImageGeneration.generateImage(c, "image/png")).getColorModel().hasAlpha());
		NFImageGeneration.setPNGTransparency(true);
		assertTrue(decode(NFImageGeneration.generateImage(c, "image/png")).getColorModel().hasAlpha());
	}

	@Test
	void unknownMimeTypeGivesTheWrappedFailure()
	{
		Exception e = assertThrows(Exception.class,
			() -> NFImageGeneration.generateImage(TestDialchart.sample(), "image/foo"));
		// The message names the method and the MIME type before the cause.
		assertTrue(e.getMessage().startsWith("NFImageGeneration: generateImage() for mimeType, image/foo, failed: "),
			e.getMessage());
	}

	@Test
	void extensionNamedInImagePropsWritesItsMimeType() throws Exception
	{
		TestDialchart c = TestDialchart.sample();
		// finished is static, so the count is taken before the call and exactly one increase is
		// expected.
		int before = TestImageExtension.finished;
		BufferedImage im = decode(NFImageGeneration.generateImage(c, "image/x-test"));
		assertEquals(before + 1, TestImageExtension.finished);
		Point p = c.at(50, 0.5);
		assertEquals(FILL, im.getRGB(p.x, p.y) & 0xffffff);
	}
}
