package branorel.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A parsed CDL template: "Key = value;" statements. ChartType, ChartWidth, ChartHeight and
 * ChartName are picked out into type, width, height and name; params maps every key to its raw
 * value text (trimmed, quotes kept).
 */
public class NFCdf
{
	/** Chart code from ChartType (the codes of pro NFGraph); 0 when absent or unknown. */
	public int type = 0;
	public int width = 400;
	public int height = 400;
	/** ChartName without its quotes. */
	public String name = "";
	/** Key to raw value text. */
	public Hashtable params = new Hashtable();
	/** The statements (NFKeyValue key, raw value text) in template order; a later duplicate replaces the earlier. */
	public Vector statements = new Vector();

	public NFCdf()
	{
	}

	public NFCdf(String text, Vector errors)
	{
		parse(text, errors);
	}

	/** Adds the statements of text; syntax errors go to errors (may be null) and parsing goes on. */
	public void parse(String text, Vector errors)
	{
		Vector st = NFLoadParams.splitStatements(text);
		for (int i = 0; i < st.size(); i++)
		{
			NFKeyValue kv = (NFKeyValue)st.elementAt(i);
			String v = (String)kv.value;
			if (v == null)
			{
				if (!"Update".equalsIgnoreCase(kv.key))
					error(errors, kv.key + ": statement without '='");
				continue;
			}
			if (!validName(kv.key))
			{
				error(errors, "Bad parameter name '" + kv.key + "'");
				continue;
			}
			for (int j = 0; j < statements.size(); j++)
				if (((NFKeyValue)statements.elementAt(j)).key.equals(kv.key))
					statements.removeElementAt(j--);
			statements.addElement(kv);
			params.put(kv.key, v);
			String u = unquote(v);
			if (kv.key.equals("ChartType"))
			{
				Integer t = NFParam.lookup(NFParam.getChartTypeTable(), u);
				if (t == null)
					t = number(u);
				if (t == null || t.intValue() < 0)
				{
					type = 0;
					error(errors, "ChartType: unknown chart type " + v);
				}
				else
					type = t.intValue();
			}
			else if (kv.key.equals("ChartWidth") || kv.key.equals("ChartHeight"))
			{
				Integer n = number(u);
				if (n == null)
					error(errors, kv.key + ": bad number " + v);
				else if (kv.key.equals("ChartWidth"))
					width = n.intValue();
				else
					height = n.intValue();
			}
			else if (kv.key.equals("ChartName"))
				name = u;
		}
	}

	private static boolean validName(String s)
	{
		if (s.length() == 0)
			return false;
		for (int i = 0; i < s.length(); i++)
			if (!Character.isLetterOrDigit(s.charAt(i)) && s.charAt(i) != '_')
				return false;
		return true;
	}

	private static Integer number(String s)
	{
		try
		{
			return Integer.valueOf((int)Double.parseDouble(s));
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	private static String unquote(String s)
	{
		s = s.trim();
		if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
			return s.substring(1, s.length() - 1);
		return s;
	}

	private static void error(Vector errors, String msg)
	{
		if (errors != null)
			errors.addElement(msg);
	}

	/**
	 * Loads every statement, in template order, through loader. A statement that fails adds one
	 * message to errors (may be null) and the others still load. ChartType, ChartWidth, ChartHeight
	 * and ChartName are skipped when the chart does not define them. No Update is sent.
	 */
	public void loadParams(NFLoadParams loader, Vector errors)
	{
		NFParam p = loader.getParam();
		for (int i = 0; i < statements.size(); i++)
		{
			NFKeyValue kv = (NFKeyValue)statements.elementAt(i);
			if (kv.key.startsWith("Chart") && p.getParamDef(kv.key) == null
				&& (kv.key.equals("ChartType") || kv.key.equals("ChartWidth")
					|| kv.key.equals("ChartHeight") || kv.key.equals("ChartName")))
				continue;
			try
			{
				loader.loadParam(kv.key, (String)kv.value);
			}
			catch (Exception e)
			{
				error(errors, e.getMessage());
			}
		}
	}
}
