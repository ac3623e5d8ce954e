package branorel.util;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.net.URL;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

/**
 * The CDL loader of one chart: applies "Name = value;" statements to an NFParam. The command
 * Update is not applied here; loadParams reports it to the owner, which then runs its update.
 */
public class NFLoadParams
{
	private final NFParam param;
	private Applet app;

	public NFLoadParams(NFParam p)
	{
		param = p;
	}

	public NFParam getParam()
	{
		return param;
	}

	/** The applet of the chart, or null. */
	public Applet getApp()
	{
		return app;
	}

	public void setApp(Applet a)
	{
		app = a;
	}

	/** The context relative image URLs are resolved against (kept by the NFParam). */
	public void setContext(NFContext c)
	{
		param.setContext(c);
	}

	public NFContext getContext()
	{
		return param.getContext();
	}

	/**
	 * Splits CDL text into statements: NFKeyValue(name, value text) for "name = value", and
	 * NFKeyValue(word, null) for a command such as Update. A statement ends at the first ';' outside
	 * double quotes, or at the end of the text. Names and values are trimmed.
	 */
	public static Vector splitStatements(String text)
	{
		Vector out = new Vector();
		if (text == null)
			return out;
		int n = text.length();
		int start = 0;
		int eq = -1;
		boolean quote = false;
		for (int i = 0; i <= n; i++)
		{
			char c = i < n ? text.charAt(i) : ';';
			if (c == '"')
				quote = !quote;
			else if (c == '=' && !quote && eq < 0)
				eq = i;
			else if (c == ';' && (!quote || i == n))
			{
				String st = text.substring(start, i).trim();
				if (st.length() > 0)
				{
					if (eq < 0)
						out.addElement(new NFKeyValue(st, null));
					else
						out.addElement(new NFKeyValue(text.substring(start, eq).trim(), text.substring(eq + 1, i).trim()));
				}
				start = i + 1;
				eq = -1;
				quote = false;
			}
		}
		return out;
	}

	/**
	 * Loads a value: CDL statement text (a String), an NFKeyValue, a Vector of those, or a Map of
	 * name to value. A String value is parsed as CDL; another object is converted as by setAttr.
	 * Stops at the first failing statement (the ones before it stay applied).
	 *
	 * @return true when an Update command was among the statements
	 */
	public boolean loadParams(Object value) throws NFParamException
	{
		boolean update = false;
		try
		{
			if (value instanceof String)
			{
				Vector st = splitStatements((String)value);
				for (int i = 0; i < st.size(); i++)
				{
					NFKeyValue kv = (NFKeyValue)st.elementAt(i);
					update |= loadParam(kv.key, (String)kv.value);
				}
			}
			else if (value instanceof NFKeyValue)
			{
				NFKeyValue kv = (NFKeyValue)value;
				update = loadEntry(kv.key, kv.value);
			}
			else if (value instanceof Vector)
			{
				Vector v = (Vector)value;
				for (int i = 0; i < v.size(); i++)
					update |= loadParams(v.elementAt(i));
			}
			else if (value instanceof Map)
			{
				for (Object o : ((Map)value).entrySet())
				{
					Map.Entry e = (Map.Entry)o;
					update |= loadEntry(String.valueOf(e.getKey()), e.getValue());
				}
			}
			else if (value != null)
				throw new NFParamException("Cannot load a " + value.getClass().getName());
		}
		catch (NFParamException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new NFParamException(String.valueOf(e));
		}
		return update;
	}

	private boolean loadEntry(String key, Object v) throws NFParamException
	{
		if (v == null || v instanceof String)
			return loadParam(key, (String)v);
		NFParamDef d = param.getParamDef(key);
		if (d == null)
			throw new NFParamException("Unknown parameter: " + key);
		param.set(key, param.convert(d, v, key));
		return false;
	}

	/**
	 * Applies one statement. A null value is a command: Update (any case) is reported by the result,
	 * and a defined name is marked changed with no value.
	 */
	public boolean loadParam(String name, String value) throws NFParamException
	{
		if (value == null)
		{
			boolean update = "Update".equalsIgnoreCase(name);
			if (param.getParamDef(name) != null)
				param.set(name, null);
			else if (!update)
				throw new NFParamException("Unknown command: " + name);
			return update;
		}
		if (name.length() == 0)
			throw new NFParamException("Missing parameter name before '=" + value + "'");
		param.load(name, value);
		return false;
	}

	/**
	 * The CDL value text for value under definition def; loading the text back gives the value.
	 * A String for a non-string definition is taken as CDL text already.
	 */
	public String getCDLForDef(NFParamDef def, Object value) throws NFParamException
	{
		if (def == null)
			throw new NFParamException("Invalid Parameter Name");
		StringBuffer sb = new StringBuffer();
		write(sb, def, value, true);
		return sb.toString();
	}

	private void write(StringBuffer sb, NFParamDef d, Object v, boolean top) throws NFParamException
	{
		if (v instanceof Object[])
			v = new Vector(java.util.Arrays.asList((Object[])v));
		int k = d.getKind();
		if (v == null)
		{
			if (top || k != NFParamDef.TUPLE && k != NFParamDef.VECTOR)
				sb.append("null");
			return;
		}
		if (v instanceof String && k != NFParamDef.STRING && k != NFParamDef.IMAGE)
		{
			sb.append(v);
			return;
		}
		switch (k)
		{
		case NFParamDef.STRING:
			sb.append('"').append(v instanceof Font ? ((Font)v).getName() : v.toString()).append('"');
			return;
		case NFParamDef.COLOR:
			if (v instanceof Color)
			{
				sb.append(NFColor.toString((Color)v));
				return;
			}
			break;
		case NFParamDef.NUMBER:
		case NFParamDef.DATE:
			if (v instanceof Number)
			{
				sb.append(v);
				return;
			}
			if (v instanceof Date)
			{
				if (k == NFParamDef.NUMBER)
					sb.append(((Date)v).getTime());
				else
					sb.append('"').append(NFParam.formatDate((Date)v)).append('"');
				return;
			}
			break;
		case NFParamDef.SYMBOL:
			if (v instanceof Number)
			{
				String s = NFParam.reverseLookup(d.getSymbolTable(), Integer.valueOf(((Number)v).intValue()));
				sb.append(s != null ? s : String.valueOf(((Number)v).intValue()));
				return;
			}
			break;
		case NFParamDef.IMAGE:
		{
			String url = v instanceof NFParamImage ? ((NFParamImage)v).url : v instanceof URL || v instanceof String ? v.toString() : null;
			if (url == null)
				throw new NFParamException(d.getName() + ": an image without a URL cannot be written as CDL");
			if (url.startsWith("\""))
				sb.append(url);
			else
				sb.append('"').append(url).append('"');
			return;
		}
		case NFParamDef.TUPLE:
		{
			Vector el = d.getElements();
			if (v instanceof Font)
			{
				// A font for a label tuple (text, color, font, size, ...): only the font slots.
				Font f = (Font)v;
				sb.append("(,,\"").append(f.getName()).append("\",").append(f.getSize()).append(')');
				return;
			}
			Vector in = v instanceof Vector ? (Vector)v : null;
			if (in == null)
				break;
			sb.append('(');
			for (int i = 0; i < in.size() && i < el.size(); i++)
			{
				if (i > 0)
					sb.append(',');
				write(sb, (NFParamDef)el.elementAt(i), in.elementAt(i), false);
			}
			sb.append(')');
			return;
		}
		case NFParamDef.VECTOR:
		{
			Vector in = v instanceof Vector ? (Vector)v : null;
			if (in == null)
				break;
			NFParamDef ed = d.getElementDef();
			for (int i = 0; i < in.size(); i++)
			{
				if (i > 0)
					sb.append(',');
				Object e = in.elementAt(i);
				if (e == null && ed.getKind() == NFParamDef.TUPLE)
					sb.append("null");
				else
					write(sb, ed, e, false);
			}
			return;
		}
		}
		throw new NFParamException(d.getName() + ": cannot write a " + v.getClass().getName());
	}
}
