package branorel.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * Static helpers that read parameter values leniently (a missing or unreadable value gives the
 * default) and format numbers. None throws a checked exception.
 */
public class NFUtil
{
	/** Number format types (as in pro NFFormat). */
	public static final int INTEGER = 1;
	public static final int FLOAT = 2;

	/** o as an int: a Number (NaN gives def), a numeric String (truncated); def otherwise. */
	public static int getNumber(Object o, int def)
	{
		double d = getNumber(o, Double.NaN);
		return Double.isNaN(d) ? def : (int)d;
	}

	/** o as a double: a Number, a numeric String or a Date (its milliseconds); def otherwise. */
	public static double getNumber(Object o, double def)
	{
		if (o instanceof Number)
			return ((Number)o).doubleValue();
		if (o instanceof Date)
			return ((Date)o).getTime();
		if (o instanceof String)
		{
			try
			{
				return Double.parseDouble(((String)o).trim());
			}
			catch (NumberFormatException e)
			{
				return def;
			}
		}
		return def;
	}

	public static int getNumber(Vector v, int i, int def)
	{
		return getNumber(getObject(v, i, null), def);
	}

	public static double getNumber(Vector v, int i, double def)
	{
		return getNumber(getObject(v, i, null), def);
	}

	/** null gives def, a String itself, anything else its toString(). */
	public static String getString(Object o, String def)
	{
		return o == null ? def : o.toString();
	}

	public static String getString(Vector v, int i, String def)
	{
		return getString(getObject(v, i, null), def);
	}

	/** Element i of v, or def when v is null, i is out of range or the element is null. */
	public static Object getObject(Vector v, int i, Object def)
	{
		if (v == null || i < 0 || i >= v.size())
			return def;
		Object o = v.elementAt(i);
		return o == null ? def : o;
	}

	/** Element i of v when it is a Color, else def. */
	public static Color getColor(Vector v, int i, Color def)
	{
		Object o = getObject(v, i, null);
		return o instanceof Color ? (Color)o : def;
	}

	/** The Java specification version: "1.8" gives 1.8, "17" gives 17.0; 1.2 when unreadable. */
	public static double getJDKVersion()
	{
		String s = System.getProperty("java.specification.version", "");
		try
		{
			String[] a = s.split("\\.");
			return Double.parseDouble(a.length > 1 ? a[0] + "." + a[1] : a[0]);
		}
		catch (RuntimeException e)
		{
			return 1.2;
		}
	}

	/** The nearest whole number (ties as Math.rint). */
	public static double rint(double d)
	{
		return Math.rint(d);
	}

	/**
	 * Formats v by type INTEGER (rounded), FLOAT or DECIMAL, grouping the integer digits by
	 * groupSize with groupSymbol and writing decimalSymbol for the point. fmt may be a
	 * DecimalFormat pattern ("0.00"), or text holding %s, which the formatted number replaces.
	 */
	public static String formatNumericValue(double v, int type, String fmt, int groupSize, String groupSymbol, String decimalSymbol)
	{
		String pattern = fmt != null && fmt.length() > 0 && fmt.indexOf("%s") < 0 ? fmt : null;
		DecimalFormat f;
		try
		{
			f = new DecimalFormat(pattern != null ? pattern : type == INTEGER ? "0" : "0.##########", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
		}
		catch (IllegalArgumentException e)
		{
			f = new DecimalFormat(type == INTEGER ? "0" : "0.##########", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
			pattern = null;
		}
		if (pattern == null)
			f.setGroupingUsed(false);
		String s = f.format(type == INTEGER && pattern == null ? Math.rint(v) : v);
		if (pattern == null)
			s = group(s, groupSize, groupSymbol, decimalSymbol);
		if (fmt != null && fmt.indexOf("%s") >= 0)
			s = fmt.replace("%s", s);
		return s;
	}

	private static String group(String s, int size, String gs, String ds)
	{
		int e = s.indexOf('E');
		String exp = e >= 0 ? s.substring(e) : "";
		if (e >= 0)
			s = s.substring(0, e);
		String sign = s.startsWith("-") ? "-" : "";
		s = s.substring(sign.length());
		int p = s.indexOf('.');
		String in = p < 0 ? s : s.substring(0, p);
		String fr = p < 0 ? "" : s.substring(p + 1);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < in.length(); i++)
		{
			if (i > 0 && size > 0 && gs != null && (in.length() - i) % size == 0)
				sb.append(gs);
			sb.append(in.charAt(i));
		}
		if (fr.length() > 0)
			sb.append(ds == null ? "." : ds).append(fr);
		return sign + sb + exp;
	}

	/** Appends "name=value" to sb, with '&' before every pair but the first. */
	public static void appendNameValuePair(StringBuffer sb, String name, String value)
	{
		if (sb == null)
			return;
		if (sb.length() > 0)
			sb.append('&');
		sb.append(name).append('=').append(value);
	}

	/** Draws an "Evaluation" banner inside r; the Graphics colour and font are restored. */
	public static void showEval(Graphics g, Rectangle r)
	{
		if (g == null || r == null)
			return;
		Color c = g.getColor();
		Font f = g.getFont();
		try
		{
			String s = "Evaluation Copy";
			g.setFont(new Font("SansSerif", Font.BOLD, 12));
			int w = g.getFontMetrics().stringWidth(s) + 8;
			int h = g.getFontMetrics().getHeight() + 4;
			int x = r.x + Math.max(0, (r.width - w) / 2);
			int y = r.y + Math.max(0, r.height - h - 4);
			g.setColor(Color.yellow);
			g.fillRect(x, y, w, h);
			g.setColor(Color.black);
			g.drawRect(x, y, w - 1, h - 1);
			g.drawString(s, x + 4, y + h - 4 - g.getFontMetrics().getDescent());
		}
		catch (RuntimeException e)
		{
			NFDebug.exception("showEval", e);
		}
		finally
		{
			g.setColor(c);
			g.setFont(f);
		}
	}
}
