package branorel.pro.util;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFCDLGenerator;
import branorel.pro.common.NFVector;
import branorel.util.NFCdf;
import branorel.util.NFColor;
import branorel.util.NFKeyValue;
import branorel.util.NFParam;

/**
 * Static helpers shared by the pro classes: splitting CDL text into fields and tuples, quoting,
 * value and date conversion, constant checks, template loading, the style, data and user objects
 * kept on beans and vectors, and a few text helpers for HTML output.
 */
public final class NFProUtil
{
	public static final String ON = "ON";
	public static final String OFF = "OFF";
	/** The date pattern written by dateToCDLString and read by getDataObject (NFParam's). */
	public static final String DEFAULT_DATE_FORMAT = NFParam.DATE_FORMATS[0];

	private NFProUtil() {}

	// ------------------------------------------------------------ splitting

	/**
	 * Splits one tuple or list into its fields: one outer pair of parentheses around the whole
	 * text is removed, then the text is split at the commas outside quotes and nested
	 * parentheses. Fields are trimmed and keep their quotes; empty fields are kept. Null, "" and
	 * "()" give an empty array.
	 */
	public static String[] getAttributeArray(String s)
	{
		if (s == null)
			return new String[0];
		s = s.trim();
		if (s.startsWith("(") && closingIndex(s, 0) == s.length() - 1)
			s = s.substring(1, s.length() - 1).trim();
		if (s.length() == 0)
			return new String[0];
		return split(s);
	}

	/**
	 * Splits a list of tuples into one string per tuple, each keeping its parentheses. Adjacent
	 * tuples without a comma between them are split too; bare scalars give one element each.
	 */
	public static String[] getTupleArray(String s)
	{
		if (s == null)
			return new String[0];
		s = s.trim();
		if (s.length() == 0)
			return new String[0];
		return split(s);
	}

	// Index of the parenthesis closing the one at start, or -1.
	private static int closingIndex(String s, int start)
	{
		int depth = 0;
		boolean quoted = false;
		for (int i = start; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (quoted)
			{
				if (c == '\\')
					i++;
				else if (c == '"')
					quoted = false;
			}
			else if (c == '"')
				quoted = true;
			else if (c == '(')
				depth++;
			else if (c == ')' && --depth == 0)
				return i;
		}
		return -1;
	}

	private static String[] split(String s)
	{
		Vector parts = new Vector();
		StringBuffer cur = new StringBuffer();
		int depth = 0;
		boolean quoted = false;
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (quoted)
			{
				cur.append(c);
				if (c == '\\' && i + 1 < s.length())
					cur.append(s.charAt(++i));
				else if (c == '"')
					quoted = false;
				continue;
			}
			if (c == ',' && depth == 0)
			{
				parts.addElement(cur.toString().trim());
				cur.setLength(0);
				continue;
			}
			if (c == '(' && depth == 0 && cur.toString().trim().endsWith(")"))
			{
				// "(a)(b)": a new tuple directly after a closed one starts a new element.
				parts.addElement(cur.toString().trim());
				cur.setLength(0);
			}
			if (c == '"')
				quoted = true;
			else if (c == '(')
				depth++;
			else if (c == ')' && depth > 0)
				depth--;
			cur.append(c);
		}
		parts.addElement(cur.toString().trim());
		String[] ret = new String[parts.size()];
		parts.copyInto(ret);
		return ret;
	}

	// ------------------------------------------------------------ quotes and names

	/** Removes one surrounding pair of double quotes after trimming; null gives null. */
	public static String trimQuotes(String s)
	{
		if (s == null)
			return null;
		s = s.trim();
		if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
			return s.substring(1, s.length() - 1);
		return s;
	}

	/** Removes every double quote. */
	public static String removeQuotes(String s)
	{
		return s == null ? null : replace("\"", "", s);
	}

	/** Returns s in double quotes, without doubling quotes already there; null gives the word null. */
	public static String getQuotedString(String s)
	{
		if (s == null)
			return "null";
		return "\"" + trimQuotes(s) + "\"";
	}

	/** Splits a trailing run of digits off a name: "BOTTOM2" gives {"BOTTOM","2"}. */
	public static String[] splitNameAndSetIndex(String s)
	{
		if (s == null)
			return new String[] { "" };
		s = s.trim();
		int i = s.length();
		while (i > 0 && Character.isDigit(s.charAt(i - 1)))
			i--;
		if (i == s.length())
			return new String[] { s };
		return new String[] { s.substring(0, i), s.substring(i) };
	}

	// ------------------------------------------------------------ values, dates, switches

	/**
	 * Converts one CDL field to a value: a Double for numbers, a Date for date text in the CDL
	 * date format, otherwise the text itself (without quotes). Null, empty and null fields give
	 * null.
	 */
	public static Object getDataObject(String attr)
	{
		if (attr == null)
			return null;
		attr = attr.trim();
		String t = trimQuotes(attr);
		if (t.length() == 0 || t.equalsIgnoreCase("null"))
			return null;
		if (!attr.startsWith("\""))
		{
			try
			{
				return Double.valueOf(t);
			}
			catch (NumberFormatException e)
			{
			}
		}
		Date d = NFParam.parseDate(t.trim());
		return d != null ? (Object) d : t;
	}

	/** The data object of a vector, its own user object. */
	public static Object getDataObject(NFVector v)
	{
		return v == null ? null : v.getUserObject();
	}

	public static void setDataObject(NFVector v, Object o)
	{
		if (v != null)
			v.setUserObject(o);
	}

	/** Parses text with the first of the patterns that reads all of it; null when none does. */
	public static Date convertToDate(String[] patterns, String text)
	{
		if (patterns == null || text == null)
			return null;
		text = text.trim();
		for (int i = 0; i < patterns.length; i++)
		{
			if (patterns[i] == null)
				continue;
			try
			{
				SimpleDateFormat f = new SimpleDateFormat(patterns[i], Locale.US);
				f.setLenient(false);
				ParsePosition pos = new ParsePosition(0);
				Date d = f.parse(text, pos);
				if (d != null && pos.getIndex() == text.length())
					return d;
			}
			catch (Exception e)
			{
			}
		}
		return null;
	}

	/** Formats a date in DEFAULT_DATE_FORMAT, quoted when asked; null gives the word null. */
	public static String dateToCDLString(Date d, boolean quoted)
	{
		if (d == null)
			return "null";
		String s = NFParam.formatDate(d);
		return quoted ? "\"" + s + "\"" : s;
	}

	/** True when the value, without quotes, equals expected ignoring case. */
	public static boolean checkString(String value, String expected)
	{
		return checkString(value, expected, true);
	}

	public static boolean checkString(String value, String expected, boolean ignoreCase)
	{
		if (value == null || expected == null)
			return false;
		String s = trimQuotes(value.trim());
		return ignoreCase ? s.equalsIgnoreCase(expected) : s.equals(expected);
	}

	// ------------------------------------------------------------ validation

	/** Rejects a value that has no name in the two-way map. */
	public static void verifyConstant(Hashtable map, int value, String what)
	{
		if (map == null || map.get(Integer.valueOf(value)) == null)
			throw new IllegalArgumentException(what + "is not valid: " + value);
	}

	/** Accepts null, numbers, dates and strings only. */
	public static void verifyDiscreteData(Object o)
	{
		if (o != null && !(o instanceof Number) && !(o instanceof Date) && !(o instanceof String))
			throw new IllegalArgumentException("Data value is not valid: " + o.getClass().getName());
	}

	/** Rejects a vector holding a non-null element that is not an instance of c. */
	public static void verifyVectorContent(NFVector v, Class c)
	{
		if (v == null || c == null)
			return;
		for (int i = 0; i < v.size(); i++)
		{
			Object o = v.elementAt(i);
			if (o != null && !c.isInstance(o))
				throw new IllegalArgumentException("Vector element " + i + " is not a " + c.getName());
		}
	}

	// ------------------------------------------------------------ templates

	public static NFCdf getCDLTemplate(String text) throws Exception
	{
		return parseTemplate(text, null);
	}

	public static NFCdf getCDLTemplate(File f) throws Exception
	{
		return parseTemplate(read(new FileInputStream(f)), null);
	}

	public static NFCdf getCDLTemplate(URL u) throws Exception
	{
		return parseTemplate(read(u.openStream()), null);
	}

	public static NFCdf getCDLTemplate(InputStream in) throws Exception
	{
		return parseTemplate(read(in), null);
	}

	/** Parses the template; every failure goes into errors and gives an empty template. */
	public static NFCdf getCDLTemplate(String text, Vector errors)
	{
		try
		{
			return parseTemplate(text, errors);
		}
		catch (Exception e)
		{
			addError(errors, e);
			return new NFCdf();
		}
	}

	public static NFCdf getCDLTemplate(File f, Vector errors)
	{
		try
		{
			return parseTemplate(read(new FileInputStream(f)), errors);
		}
		catch (Exception e)
		{
			addError(errors, e);
			return new NFCdf();
		}
	}

	public static NFCdf getCDLTemplate(URL u, Vector errors)
	{
		try
		{
			return parseTemplate(read(u.openStream()), errors);
		}
		catch (Exception e)
		{
			addError(errors, e);
			return new NFCdf();
		}
	}

	private static void addError(Vector errors, Exception e)
	{
		if (errors != null)
			errors.addElement(e.getMessage() != null ? e.getMessage() : e.toString());
	}

	private static NFCdf parseTemplate(String text, Vector errors) throws Exception
	{
		if (text == null)
			throw new IllegalArgumentException("Template is null");
		return new NFCdf(text, errors);
	}

	// Reads the whole stream as text and closes it.
	private static String read(InputStream in) throws java.io.IOException
	{
		StringBuffer sb = new StringBuffer();
		try (Reader r = new InputStreamReader(in))
		{
			char[] buf = new char[4096];
			for (int n; (n = r.read(buf)) > 0;)
				sb.append(buf, 0, n);
		}
		return sb.toString();
	}

	// ------------------------------------------------------------ style, data and user objects

	/** The style object of a bean: a value taken from state as an object rather than text. */
	public static Object getStyleObject(NFBaseClass b)
	{
		return b == null ? null : b.getUserObject();
	}

	public static void setStyleObject(NFBaseClass b, Object o)
	{
		if (b != null)
			b.setUserObject(o);
	}

	/** The text held at index 0 of a vector or array style object, or null. */
	public static Object getStyleObjectData(NFBaseClass b)
	{
		Object o = getStyleObject(b);
		Object first = null;
		if (o instanceof Vector && ((Vector) o).size() > 0)
			first = ((Vector) o).elementAt(0);
		else if (o instanceof Object[] && ((Object[]) o).length > 0)
			first = ((Object[]) o)[0];
		return first instanceof String ? trimQuotes((String) first) : null;
	}

	/** Replaces the text at index 0 of a vector or array style object; otherwise does nothing. */
	public static void setStyleObjectData(NFBaseClass b, String data)
	{
		Object o = getStyleObject(b);
		String q = data == null ? "" : "\"" + data + "\"";
		if (o instanceof Vector && ((Vector) o).size() > 0 && ((Vector) o).elementAt(0) instanceof String)
			((Vector) o).setElementAt(q, 0);
		else if (o instanceof Object[] && ((Object[]) o).length > 0 && ((Object[]) o)[0] instanceof String)
			((Object[]) o)[0] = q;
	}

	/** A user object kept on a vector under a name. */
	public static Object getUserObject(NFVector v, String key)
	{
		return v == null ? null : v.getUserObject(key);
	}

	public static void setUserObject(NFVector v, Object o, String key)
	{
		if (v != null)
			v.setUserObject(o, key);
	}

	/**
	 * Writes a user object as CDL: a String as is, a CDL generator by its getCDL, a vector or
	 * array as a tuple of its items, anything else by toString. Null gives null.
	 */
	public static String userObject2CDL(Object o)
	{
		if (o == null)
			return null;
		if (o instanceof String)
			return (String) o;
		if (o instanceof NFCDLGenerator)
			return ((NFCDLGenerator) o).getCDL();
		if (o instanceof Vector)
			o = ((Vector) o).toArray();
		if (o instanceof Object[])
		{
			Object[] a = (Object[]) o;
			StringBuffer sb = new StringBuffer("(");
			for (int i = 0; i < a.length; i++)
			{
				if (i > 0)
					sb.append(",");
				sb.append(item2CDL(a[i]));
			}
			return sb.append(")").toString();
		}
		return o.toString();
	}

	private static String item2CDL(Object o)
	{
		if (o == null)
			return "null";
		if (o instanceof Color)
			return NFColor.toString((Color) o);
		if (o instanceof Date)
			return dateToCDLString((Date) o, true);
		if (o instanceof String)
		{
			String s = (String) o;
			return s.matches("[A-Za-z0-9_#.+-]+") || s.startsWith("\"") ? s : "\"" + s + "\"";
		}
		return userObject2CDL(o);
	}

	/**
	 * Adds the key-value pairs a user object stands for to out: NFKeyValue objects as they are,
	 * anything else as one pair under key. Returns false, adding nothing, for a null object.
	 */
	public static boolean userObject2KeyValues(Object o, String key, Vector out)
	{
		if (o == null)
			return false;
		if (o instanceof NFKeyValue)
		{
			out.addElement(o);
			return true;
		}
		if (o instanceof Vector && ((Vector) o).size() > 0)
		{
			Vector v = (Vector) o;
			boolean allPairs = true;
			for (int i = 0; i < v.size(); i++)
				allPairs &= v.elementAt(i) instanceof NFKeyValue;
			if (allPairs)
			{
				for (int i = 0; i < v.size(); i++)
					out.addElement(v.elementAt(i));
				return true;
			}
		}
		out.addElement(new NFKeyValue(key, userObject2CDL(o)));
		return true;
	}

	// ------------------------------------------------------------ text and HTML

	/** Replaces every literal occurrence of find in the text in. */
	public static String replace(String find, String with, String in)
	{
		return replaceVar(in, find, with, true);
	}

	/** Replaces the first, or with all every, literal occurrence of find in the text in. */
	public static String replaceVar(String in, String find, String with, boolean all)
	{
		if (in == null || find == null || find.length() == 0)
			return in;
		if (with == null)
			with = "";
		StringBuffer sb = new StringBuffer();
		int from = 0;
		int i;
		while ((i = in.indexOf(find, from)) >= 0)
		{
			sb.append(in, from, i).append(with);
			from = i + find.length();
			if (!all)
				break;
		}
		return sb.append(in.substring(from)).toString();
	}

	/** Escapes quotes for a JavaScript string inside an HTML attribute. */
	public static String escapeQuotes(String s, boolean forHtml)
	{
		if (s == null)
			return "";
		s = replace("'", "\\'", s);
		return replace("\"", forHtml ? "&quot;" : "\\\"", s);
	}

	/** Escapes the HTML special characters. */
	public static String formatForHtml(String s)
	{
		if (s == null)
			return "";
		s = replace("&", "&amp;", s);
		s = replace("<", "&lt;", s);
		s = replace(">", "&gt;", s);
		s = replace("\"", "&quot;", s);
		return replace("'", "&#39;", s);
	}
}
