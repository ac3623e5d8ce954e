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
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import branorel.pro.charts.dial.TestDialchart;
import branorel.pro.common.NFImageGeneration;

class NFImageGenerationTest
{
	private static final int FILL = TestDialchart.FILL.getRGB() & 0xffffff;

	@AfterEach
	void defaults()
	{
		NFImageGeneration.setJPGQuality(75);
		NFImageGeneration.setTIFFCompression(NFImageGeneration.COMPRESSION_PACKBITS);
		NFImageGeneration.setPNGTransparency(false);
	}

	private static BufferedImage decode(byte[] b) throws Exception
	{
		return ImageIO.read(new ByteArrayInputStream(b));
	}

	private static int[] pixels(BufferedImage im)
	{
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
		Point p = c.at(50, 0.5);
		assertEquals(FILL, png.getRGB(p.x, p.y) & 0xffffff);
		BufferedImage awt = (BufferedImage) NFImageGeneration.getAWTImage(c, BufferedImage.TYPE_INT_ARGB);
		assertArrayEquals(pixels(awt), pixels(png));
	}

	@Test
	void everyOtherFormatDecodesToTheChart() throws Exception
	{
		TestDialchart c = TestDialchart.sample();
		String[] lossless = { "image/tiff", "image/tif", "image/bmp", "image/tga", "image/pict" };
		String[] jpeg = { "image/jpg", "image/x-jpg", "image/jpeg", "image/x-jpeg" };
		c.image();
		Point p = c.at(50, 0.5);
		for (String m : lossless) {
			BufferedImage im = decode(NFImageGeneration.generateImage(c, m));
			assertEquals(400 * 300, im.getWidth() * im.getHeight(), m);
			assertEquals(FILL, im.getRGB(p.x, p.y) & 0xffffff, m);
		}
		for (String m : jpeg) {
			BufferedImage im = decode(NFImageGeneration.generateImage(c, m));
			assertEquals(400, im.getWidth(), m);
			int d = Math.abs((im.getRGB(p.x, p.y) & 0xff) - (FILL & 0xff));
			assertTrue(d < 24, m + " blue off by " + d);
		}
		BufferedImage wbmp = decode(NFImageGeneration.generateImage(c, "image/wbmp"));
		assertEquals(300, wbmp.getHeight());
		assertEquals(0, wbmp.getRGB(p.x, p.y) & 0xffffff);
		assertEquals(0xffffff, wbmp.getRGB(1, 1) & 0xffffff);

		String xbm = new String(NFImageGeneration.generateImage(c, "image/xbm"), "US-ASCII");
		assertTrue(xbm.contains("_width 400") && xbm.contains("_height 300"));
		Matcher hex = Pattern.compile("0x([0-9a-fA-F]{2})").matcher(xbm);
		byte[] bits = new byte[50 * 300];
		for (int i = 0; hex.find(); i++)
			bits[i] = (byte) Integer.parseInt(hex.group(1), 16);
		assertEquals(1, (bits[p.y * 50 + p.x / 8] >> (p.x % 8)) & 1);
		assertEquals(0, bits[50 + 0] & 1);

		assertEquals(String.format("#%06X", FILL), xpmColor(NFImageGeneration.generateImage(c, "image/xpm"), p));
	}

	/** The colour of pixel p of an XPM image of 400x300. */
	private static String xpmColor(byte[] b, Point p) throws Exception
	{
		Matcher q = Pattern.compile("\"([^\"]*)\"").matcher(new String(b, "US-ASCII"));
		q.find();
		String[] h = q.group(1).split(" ");
		assertEquals("400 300", h[0] + " " + h[1]);
		int n = Integer.parseInt(h[2]), cpp = Integer.parseInt(h[3]);
		Map<String, String> colors = new HashMap<String, String>();
		for (int i = 0; i < n && q.find(); i++)
			colors.put(q.group(1).substring(0, cpp), q.group(1).replaceAll(".* ", ""));
		for (int y = 0; y <= p.y; y++)
			q.find();
		return colors.get(q.group(1).substring(p.x * cpp, p.x * cpp + cpp));
	}

	@Test
	void qualityCompressionAndTransparencyTakeEffect() throws Exception
	{
		TestDialchart c = TestDialchart.sample();
		NFImageGeneration.setJPGQuality(10);
		int low = NFImageGeneration.generateImage(c, "image/jpg").length;
		NFImageGeneration.setJPGQuality(95);
		assertTrue(low < NFImageGeneration.generateImage(c, "image/jpg").length);

		int packed = NFImageGeneration.generateImage(c, "image/tiff").length;
		NFImageGeneration.setTIFFCompression(NFImageGeneration.COMPRESSION_NONE);
		assertTrue(packed < NFImageGeneration.generateImage(c, "image/tiff").length);

		assertFalse(decode(NFImageGeneration.generateImage(c, "image/png")).getColorModel().hasAlpha());
		NFImageGeneration.setPNGTransparency(true);
		assertTrue(decode(NFImageGeneration.generateImage(c, "image/png")).getColorModel().hasAlpha());
	}

	@Test
	void unknownMimeTypeGivesTheWrappedFailure()
	{
		Exception e = assertThrows(Exception.class,
			() -> NFImageGeneration.generateImage(TestDialchart.sample(), "image/foo"));
		assertTrue(e.getMessage().startsWith("NFImageGeneration: generateImage() for mimeType, image/foo, failed: "),
			e.getMessage());
	}

	@Test
	void extensionNamedInImagePropsWritesItsMimeType() throws Exception
	{
		TestDialchart c = TestDialchart.sample();
		int before = TestImageExtension.finished;
		BufferedImage im = decode(NFImageGeneration.generateImage(c, "image/x-test"));
		assertEquals(before + 1, TestImageExtension.finished);
		Point p = c.at(50, 0.5);
		assertEquals(FILL, im.getRGB(p.x, p.y) & 0xffffff);
	}
}
