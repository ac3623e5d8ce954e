package branorel.graphics;

import java.applet.Applet;
import java.util.Date;

/**
 * The licence verifier of the pro charts. It accepts no key: every check fails, so every pro
 * chart refuses to start with "Invalid License.  Check your license file.". A key passed in is
 * ignored. The engine charts themselves carry no licence check.
 */
public final class NFLicense2
{
	private NFLicense2() {}

	public static boolean isLicenseValid(String product, Applet applet)
	{
		return false;
	}

	public static boolean isLicenseEvaluation()
	{
		return false;
	}

	public static boolean getShowBanner()
	{
		return false;
	}

	public static Date getExpirationDate()
	{
		return null;
	}

	public static NFLicenseEntry getLicenseEntry()
	{
		return null;
	}

	public static void setKey(String k)
	{
		// No key is accepted, so none is kept.
	}
}
