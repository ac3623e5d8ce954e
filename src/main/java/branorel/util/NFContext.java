package branorel.util;

import java.applet.Applet;
import java.net.URL;

/**
 * Where a chart runs: its applet and document base, and the process-wide user agent type.
 */
public class NFContext
{
	private static int userAgentType = 0;

	private URL documentBase;
	private Applet applet;

	public NFContext()
	{
	}

	public static int getUserAgentType()
	{
		return userAgentType;
	}

	public static void setUserAgentType(int t)
	{
		userAgentType = t;
	}

	public void setDocumentBase(URL u)
	{
		documentBase = u;
	}

	/** The document base; when unset, the applet's (null without either). */
	public URL getDocumentBase()
	{
		if (documentBase == null && applet != null)
		{
			try
			{
				return applet.getDocumentBase();
			}
			catch (RuntimeException e)
			{
				return null;
			}
		}
		return documentBase;
	}

	public void setApplet(Applet a)
	{
		applet = a;
	}
}
