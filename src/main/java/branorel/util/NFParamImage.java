package branorel.util;

import java.awt.Image;
import java.io.File;
import java.net.URL;
import javax.imageio.ImageIO;

/**
 * An image parameter value: the image and the URL text it came from (null for an image given as
 * an object).
 */
public class NFParamImage
{
	public Image im;
	public String url;

	public NFParamImage(Image im)
	{
		this(im, null);
	}

	public NFParamImage(Image im, String url)
	{
		this.im = im;
		this.url = url;
	}

	/**
	 * Loads the image at url: an absolute URL, a URL relative to the context's document base, or a
	 * file name.
	 */
	public static NFParamImage load(String url, NFContext context) throws NFParamException
	{
		try
		{
			URL base = context == null ? null : context.getDocumentBase();
			URL u;
			if (base != null)
				u = new URL(base, url);
			else if (url.indexOf(":/") > 1)
				u = new URL(url);
			else
				u = new File(url).toURI().toURL();
			Image im = ImageIO.read(u);
			if (im == null)
				throw new NFParamException("not an image: " + url);
			return new NFParamImage(im, url);
		}
		catch (NFParamException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new NFParamException("cannot load image " + url + ": " + e.getMessage());
		}
	}
}
