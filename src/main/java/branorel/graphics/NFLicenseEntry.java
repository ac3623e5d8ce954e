package branorel.graphics;

/**
 * One entry of a licence; NFLicense2 never returns one, as it accepts no key.
 */
public class NFLicenseEntry
{
	public NFLicenseEntry()
	{
	}
}
