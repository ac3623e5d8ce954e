package branorel.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A calendar step of years, months, days, hours, minutes and seconds. The text form lists the
 * non-zero fields as "n UNIT" pairs, e.g. "1 DAYS 6 HOURS" ("0 SECONDS" when all are zero).
 */
public class NFTimeUnit
{
	private static final String[] UNITS = { "YEARS", "MONTHS", "DAYS", "HOURS", "MINUTES", "SECONDS" };
	private static final int[] FIELDS = { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
		Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND };

	private final int[] f = new int[6];

	public NFTimeUnit()
	{
	}

	public NFTimeUnit(int years, int months, int days, int hours, int minutes, int seconds)
	{
		f[0] = years;
		f[1] = months;
		f[2] = days;
		f[3] = hours;
		f[4] = minutes;
		f[5] = seconds;
	}

	/**
	 * Parses the text form. Units may be singular and in any case; a bare integer means seconds; one
	 * pair of surrounding quotes is ignored.
	 *
	 * @throws IllegalArgumentException on bad text
	 */
	public NFTimeUnit(String text)
	{
		String s = text == null ? "" : text.trim();
		if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
			s = s.substring(1, s.length() - 1).trim();
		String[] a = s.split("\\s+");
		if (s.length() == 0)
			throw new IllegalArgumentException("Empty time unit");
		if (a.length == 1)
		{
			f[5] = parse(a[0], text);
			return;
		}
		if (a.length % 2 != 0)
			throw new IllegalArgumentException("Bad time unit: " + text);
		for (int i = 0; i < a.length; i += 2)
		{
			int n = parse(a[i], text);
			String u = a[i + 1].toUpperCase(Locale.ENGLISH);
			int k = 0;
			while (k < 6 && !(UNITS[k].equals(u) || UNITS[k].equals(u + "S")))
				k++;
			if (k == 6)
				throw new IllegalArgumentException("Bad time unit: " + text);
			f[k] = n;
		}
	}

	private static int parse(String n, String text)
	{
		try
		{
			return Integer.parseInt(n);
		}
		catch (NumberFormatException e)
		{
			throw new IllegalArgumentException("Bad time unit: " + text);
		}
	}

	/** d moved on by this step (calendar addition). */
	public Date addTo(Date d)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		for (int i = 0; i < 6; i++)
			if (f[i] != 0)
				c.add(FIELDS[i], f[i]);
		return c.getTime();
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 6; i++)
			if (f[i] != 0)
				sb.append(sb.length() > 0 ? " " : "").append(f[i]).append(' ').append(UNITS[i]);
		return sb.length() == 0 ? "0 SECONDS" : sb.toString();
	}

	public boolean equals(Object o)
	{
		return o instanceof NFTimeUnit && java.util.Arrays.equals(f, ((NFTimeUnit)o).f);
	}

	public int hashCode()
	{
		return java.util.Arrays.hashCode(f);
	}
}
