package branorel.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * The parameter table of one chart: the definitions, the current values and the changed and
 * loaded flags. Values arrive as CDL text (through NFLoadParams) or as Java objects (setAttr); both
 * are converted through the definition, so numbers are Doubles, colours Colors, symbol names the
 * Integers of their table, images NFParamImage, and tuples and vectors java.util.Vectors.
 */
public class NFParam
{
	/** Date text forms, tried in order (English month names). */
	public static final String[] DATE_FORMATS = { "dd-MMM-yyyy HH:mm:ss", "dd-MMM-yyyy" };

	private static final Hashtable symbolTypes = table(
		"NONE 0 SQUARE 1 CIRCLE 2 TRIANGLE 3 DIAMOND 4 CROSS 5 X 6 STAR 7 DOWNTRIANGLE 8 "
		+ "BAR 9 CYLINDER 10 PYRAMID 11 CONE 12 SYMBOLBAR 13 DOUBLESYMBOLBAR 14 IMAGE 15");
	private static final Hashtable symbolStyles = table("OUTLINE 0 FILLED 1");
	private static final Hashtable lineStyles = table("NONE 0 SOLID 1 DASHED 2 DOTTED 3 DOTDASH 4 BAR 9");
	private static final Hashtable chartTypes = table(
		"BARCHART 1 BOXCHART 2 COMBOCHART 3 DIAGRAM 4 DIAGRAMCHART 4 PIECHART 5 STRIPCHART 6 "
		+ "STOCKCHART 7 TIMECHART 8 XYCHART 9 LINECHART 10 MULTICHART 11 DIALCHART 12 TABLECHART 13 "
		+ "BUBBLECHART 14 RADARCHART 15 POLARCHART 16");

	private final Hashtable defs = new Hashtable();
	private final Map values = new HashMap();
	private final HashSet changedNames = new HashSet();
	private final HashSet loadedNames = new HashSet();
	private NFContext context;

	public NFParam()
	{
	}

	private static Hashtable table(String pairs)
	{
		Hashtable t = new Hashtable();
		String[] s = pairs.split(" ");
		for (int i = 0; i + 1 < s.length; i += 2)
			t.put(s[i], Integer.valueOf(s[i + 1]));
		return t;
	}

	/** Symbol type names (NONE 0 ... IMAGE 15) to Integer. Shared; callers must not change it. */
	public static Hashtable getSymbolTypeTable()
	{
		return symbolTypes;
	}

	/** Symbol style names (OUTLINE 0, FILLED 1) to Integer. */
	public static Hashtable getSymbolStyleTable()
	{
		return symbolStyles;
	}

	/** Line style names (NONE 0, SOLID 1, DASHED 2, DOTTED 3, DOTDASH 4, BAR 9) to Integer. */
	public static Hashtable getLineStyleTable()
	{
		return lineStyles;
	}

	/** ChartType words (BARCHART 1 ... POLARCHART 16, as the chart codes of pro NFGraph) to Integer. */
	public static Hashtable getChartTypeTable()
	{
		return chartTypes;
	}

	/** The context that relative image URLs are resolved against. */
	public void setContext(NFContext c)
	{
		context = c;
	}

	public NFContext getContext()
	{
		return context;
	}

	// ------------------------------------------------------------------ definitions

	private NFParamDef define(NFParamDef d)
	{
		// A later definition of the same name replaces the earlier one.
		defs.put(d.getName(), d);
		return d;
	}

	public NFParamDef defineNumber(String name)
	{
		return defineNumber(name, null);
	}

	public NFParamDef defineNumber(String name, Number def)
	{
		return define(new NFParamDef(name, NFParamDef.NUMBER, def, null, null, null));
	}

	/** A date: a number (milliseconds, given as Double) or quoted "dd-MMM-yyyy HH:mm:ss" text (a Date). */
	public NFParamDef defineDate(String name)
	{
		return define(new NFParamDef(name, NFParamDef.DATE, null, null, null, null));
	}

	public NFParamDef defineString(String name)
	{
		return defineString(name, null);
	}

	public NFParamDef defineString(String name, String def)
	{
		return define(new NFParamDef(name, NFParamDef.STRING, def, null, null, null));
	}

	public NFParamDef defineColor(String name)
	{
		return defineColor(name, null);
	}

	public NFParamDef defineColor(String name, Color def)
	{
		return define(new NFParamDef(name, NFParamDef.COLOR, def, null, null, null));
	}

	public NFParamDef defineSymbol(String name, Hashtable table, Integer def)
	{
		return define(new NFParamDef(name, NFParamDef.SYMBOL, def, table, null, null));
	}

	public NFParamDef defineImage(String name, NFParamImage def)
	{
		return define(new NFParamDef(name, NFParamDef.IMAGE, def, null, null, null));
	}

	/** A tuple of the given element definitions; the value is a Vector with one entry per element. */
	public NFParamDef defineTuple(String name, Vector elementDefs)
	{
		return define(new NFParamDef(name, NFParamDef.TUPLE, null, null, elementDefs, null));
	}

	/** A list of values of one definition; the value is a Vector, never null. */
	public NFParamDef defineVector(String name, NFParamDef elementDef)
	{
		return define(new NFParamDef(name, NFParamDef.VECTOR, null, null, null, elementDef));
	}

	/** A label tuple: (text, color, font name, size, angle). */
	public NFParamDef defineLabel(String name)
	{
		Vector v = new Vector();
		v.addElement(defineString(name + "Text"));
		v.addElement(defineColor(name + "Color"));
		v.addElement(defineString(name + "Font"));
		v.addElement(defineNumber(name + "Size"));
		v.addElement(defineNumber(name + "Angle"));
		return defineTuple(name, v);
	}

	/** A line tuple: (style from getLineStyleTable(), thickness, color). */
	public NFParamDef defineLine(String name)
	{
		Vector v = new Vector();
		v.addElement(defineSymbol(name + "Style", lineStyles, null));
		v.addElement(defineNumber(name + "Width"));
		v.addElement(defineColor(name + "Color"));
		return defineTuple(name, v);
	}

	/** A vector of active-label tuples (label, url, target). */
	public NFParamDef defineActiveLabel(String name)
	{
		Vector v = new Vector();
		defineActiveLabel(name, v);
		return defineVector(name, defineTuple(name + "Tuple", v));
	}

	/**
	 * Appends the active-label element definitions (label, url, target) to v and returns the index
	 * of the first one.
	 */
	public int defineActiveLabel(String name, Vector v)
	{
		int first = v.size();
		v.addElement(defineString(name + "Label"));
		v.addElement(defineString(name + "URL"));
		v.addElement(defineString(name + "Target"));
		return first;
	}

	/**
	 * Appends the graph-symbol element definitions to v: type, size, style, border color, border
	 * width, image, color, shadow width. Returns the index of the first one.
	 */
	public int defineGraphSymbol(String name, Vector v)
	{
		int first = v.size();
		v.addElement(defineSymbol(name + "Type", symbolTypes, null));
		v.addElement(defineNumber(name + "Size"));
		v.addElement(defineSymbol(name + "Style", symbolStyles, null));
		v.addElement(defineColor(name + "BorderColor"));
		v.addElement(defineNumber(name + "BorderWidth"));
		v.addElement(defineImage(name + "Image", null));
		v.addElement(defineColor(name + "Color"));
		v.addElement(defineNumber(name + "ShadowWidth"));
		return first;
	}

	/** A symbol parameter over the ChartType words, defaulting to the given chart code. */
	public NFParamDef defineChartType(String name, int def)
	{
		return defineSymbol(name, chartTypes, Integer.valueOf(def));
	}

	/** The definition of name, or null when it is not defined. */
	public NFParamDef getParamDef(String name)
	{
		return name == null ? null : (NFParamDef)defs.get(name);
	}

	private NFParamDef need(String name) throws NFParamException
	{
		NFParamDef d = getParamDef(name);
		if (d == null)
			throw new NFParamException("Unknown parameter: " + name);
		return d;
	}

	// ------------------------------------------------------------------ values and flags

	/**
	 * The current value. An unset vector gives an empty Vector, any other unset parameter its
	 * default. Repeated calls give the same object.
	 */
	public Object get(String name) throws NFParamException
	{
		NFParamDef d = need(name);
		if (values.containsKey(name))
			return values.get(name);
		if (d.getKind() == NFParamDef.VECTOR)
		{
			Vector v = new Vector();
			values.put(name, v);
			return v;
		}
		return d.getDefault();
	}

	/** True when name got a value or setChanged since the flags were last cleared. */
	public boolean changed(String name)
	{
		return name != null && changedNames.contains(name);
	}

	/** Marks name changed without touching its value. */
	public void setChanged(String name)
	{
		if (name != null)
			changedNames.add(name);
	}

	/** Clears every changed flag; the owner calls it after applying an Update. */
	public void clearChanged()
	{
		changedNames.clear();
	}

	/** True when name got a value since the last resetValues or setLoaded(name,false). */
	public boolean isLoaded(String name)
	{
		return name != null && loadedNames.contains(name);
	}

	public void setLoaded(String name, boolean loaded)
	{
		if (loaded)
			loadedNames.add(name);
		else
			loadedNames.remove(name);
	}

	/** Returns every parameter to its default and clears the changed and loaded flags. */
	public void resetValues()
	{
		values.clear();
		changedNames.clear();
		loadedNames.clear();
	}

	/** Stores an already converted value and marks it changed and loaded. */
	public void set(String name, Object value) throws NFParamException
	{
		need(name);
		store(name, value);
	}

	private void store(String name, Object value)
	{
		values.put(name, value);
		changedNames.add(name);
		loadedNames.add(name);
	}

	/** Parses CDL value text for name and stores it. On an error the old value and flag stay. */
	public void load(String name, String text) throws NFParamException
	{
		store(name, parseValue(need(name), text));
	}

	// ------------------------------------------------------------------ setAttr (Java objects)

	/** Replaces the whole value of key with the objects, converted through its definition. */
	public void setAttr(String key, Vector objects) throws NFParamException
	{
		NFParamDef d = need(key);
		store(key, convert(d, objects, key));
	}

	/** Replaces element index (0-based) of tuple or vector key; a vector grows as needed. */
	public void setAttr(String key, int index, Object value) throws NFParamException
	{
		NFParamDef d = need(key);
		Vector v = copy(key, d);
		NFParamDef ed = elementDef(d, index, key);
		put(v, index, convert(ed, value, key), d);
		store(key, v);
	}

	/** In vector key (of tuples), replaces element attribute of tuple index. */
	public void setAttr(String key, int index, int attribute, Object value) throws NFParamException
	{
		NFParamDef d = need(key);
		Vector v = copy(key, d);
		NFParamDef td = elementDef(d, index, key);
		Object t = index < v.size() ? v.elementAt(index) : null;
		Vector tv = tupleCopy(td, t, key);
		put(tv, attribute, convert(elementDef(td, attribute, key), value, key), td);
		put(v, index, tv, d);
		store(key, v);
	}

	/**
	 * In a vector of tuples, replaces the tuple whose first element equals item (appending it when
	 * there is none). In a tuple, item names an element (by definition name or Integer index).
	 */
	public void setAttr(String key, Object item, Object value) throws NFParamException
	{
		NFParamDef d = need(key);
		Vector v = copy(key, d);
		if (d.getKind() == NFParamDef.TUPLE)
		{
			int i = attrIndex(d, item, key);
			put(v, i, convert(elementDef(d, i, key), value, key), d);
		}
		else
		{
			int i = find(v, item);
			put(v, i, convert(elementDef(d, i, key), value, key), d);
		}
		store(key, v);
	}

	/**
	 * In a vector of tuples, sets element attribute (a definition name or an Integer index) of the
	 * tuple whose first element equals item; a new tuple starting with item is appended when none does.
	 */
	public void setAttr(String key, Object item, Object attribute, Object value) throws NFParamException
	{
		NFParamDef d = need(key);
		Vector v = copy(key, d);
		int i = find(v, item);
		NFParamDef td = elementDef(d, i, key);
		Vector tv = tupleCopy(td, i < v.size() ? v.elementAt(i) : null, key);
		if (i >= v.size())
			put(tv, 0, convert(elementDef(td, 0, key), item, key), td);
		int a = attrIndex(td, attribute, key);
		put(tv, a, convert(elementDef(td, a, key), value, key), td);
		put(v, i, tv, d);
		store(key, v);
	}

	private Vector copy(String key, NFParamDef d) throws NFParamException
	{
		if (d.getKind() != NFParamDef.TUPLE && d.getKind() != NFParamDef.VECTOR)
			throw new NFParamException(key + ": not a tuple or vector parameter");
		Object o = get(key);
		return tupleCopy(d, o, key);
	}

	private Vector tupleCopy(NFParamDef d, Object o, String key) throws NFParamException
	{
		if (d.getKind() != NFParamDef.TUPLE && d.getKind() != NFParamDef.VECTOR)
			throw new NFParamException(key + ": not a tuple or vector parameter");
		Vector v = o instanceof Vector ? new Vector((Vector)o) : new Vector();
		if (d.getKind() == NFParamDef.TUPLE)
			pad(d, v);
		return v;
	}

	private static int find(Vector v, Object item)
	{
		for (int i = 0; i < v.size(); i++)
		{
			Object t = v.elementAt(i);
			if (t instanceof Vector && ((Vector)t).size() > 0)
			{
				Object f = ((Vector)t).elementAt(0);
				if (f == null ? item == null : (f.equals(item) || item != null && f.toString().equals(item.toString())))
					return i;
			}
		}
		return v.size();
	}

	private static int attrIndex(NFParamDef td, Object attr, String key) throws NFParamException
	{
		if (attr instanceof Number)
			return ((Number)attr).intValue();
		Vector el = td.getElements();
		for (int i = 0; el != null && i < el.size(); i++)
			if (((NFParamDef)el.elementAt(i)).getName().equals(attr))
				return i;
		throw new NFParamException(key + ": unknown attribute " + attr);
	}

	private static NFParamDef elementDef(NFParamDef d, int i, String key) throws NFParamException
	{
		if (i < 0)
			throw new NFParamException(key + ": bad index " + i);
		if (d.getKind() == NFParamDef.VECTOR)
			return d.getElementDef();
		if (d.getKind() == NFParamDef.TUPLE && i < d.getElements().size())
			return (NFParamDef)d.getElements().elementAt(i);
		throw new NFParamException(key + ": bad index " + i);
	}

	private static void put(Vector v, int i, Object value, NFParamDef d)
	{
		while (v.size() <= i)
			v.addElement(null);
		v.setElementAt(value, i);
	}

	private static void pad(NFParamDef d, Vector v)
	{
		Vector el = d.getElements();
		for (int i = v.size(); i < el.size(); i++)
			v.addElement(((NFParamDef)el.elementAt(i)).getDefault());
	}

	/** Converts a Java object to the value type of d. A String for a non-string definition is parsed as CDL. */
	public Object convert(NFParamDef d, Object o, String key) throws NFParamException
	{
		int k = d.getKind();
		if (o instanceof String && k != NFParamDef.STRING)
			return parseValue(d, (String)o);
		if (o instanceof Object[])
			o = new Vector(java.util.Arrays.asList((Object[])o));
		if (o == null)
			return k == NFParamDef.VECTOR ? new Vector() : null;
		switch (k)
		{
		case NFParamDef.TUPLE:
		{
			Vector in = o instanceof Vector ? (Vector)o : new Vector(java.util.Collections.singletonList(o));
			Vector out = new Vector();
			Vector el = d.getElements();
			for (int i = 0; i < el.size() && i < in.size(); i++)
				out.addElement(convert((NFParamDef)el.elementAt(i), in.elementAt(i), key));
			pad(d, out);
			return out;
		}
		case NFParamDef.VECTOR:
		{
			Vector in = o instanceof Vector ? (Vector)o : new Vector(java.util.Collections.singletonList(o));
			Vector out = new Vector();
			for (int i = 0; i < in.size(); i++)
				out.addElement(convert(d.getElementDef(), in.elementAt(i), key));
			return out;
		}
		case NFParamDef.STRING:
			return o instanceof Font ? ((Font)o).getName() : o.toString();
		case NFParamDef.NUMBER:
			if (o instanceof Number)
				return Double.valueOf(((Number)o).doubleValue());
			if (o instanceof Date)
				return Double.valueOf(((Date)o).getTime());
			break;
		case NFParamDef.DATE:
			if (o instanceof Number)
				return Double.valueOf(((Number)o).doubleValue());
			if (o instanceof Date)
				return o;
			break;
		case NFParamDef.COLOR:
			if (o instanceof Color)
				return o;
			break;
		case NFParamDef.SYMBOL:
			if (o instanceof Number)
				return Integer.valueOf(((Number)o).intValue());
			break;
		case NFParamDef.IMAGE:
			if (o instanceof NFParamImage)
				return o;
			if (o instanceof Image)
				return new NFParamImage((Image)o, null);
			if (o instanceof URL)
				return NFParamImage.load(o.toString(), context);
			break;
		}
		throw new NFParamException(key + ": cannot use " + o.getClass().getName() + " as " + d.getName());
	}

	// ------------------------------------------------------------------ CDL value text

	/** One lexical item of a value: an atom (text) or a parenthesised group (kids). */
	static final class Item
	{
		String text;
		boolean quoted;
		Vector kids;

		Item(String text, boolean quoted, Vector kids)
		{
			this.text = text;
			this.quoted = quoted;
			this.kids = kids;
		}

		boolean isNullWord()
		{
			return kids == null && !quoted && "null".equalsIgnoreCase(text);
		}
	}

	/**
	 * Splits value text into items: comma-separated atoms and parenthesised groups. Quotes protect
	 * , ( ) ; and =. An empty slot is a null entry; adjacent groups need no comma between them.
	 */
	static Vector parseItems(String s) throws NFParamException
	{
		int[] pos = { 0 };
		return parseList(s, pos, false);
	}

	private static Vector parseList(String s, int[] pos, boolean nested) throws NFParamException
	{
		Vector items = new Vector();
		Item cur = null;
		boolean comma = false;
		int n = s.length();
		while (true)
		{
			while (pos[0] < n && Character.isWhitespace(s.charAt(pos[0])))
				pos[0]++;
			if (pos[0] >= n)
			{
				if (nested)
					throw new NFParamException("missing ')'");
				break;
			}
			char c = s.charAt(pos[0]);
			if (c == ')')
			{
				if (!nested)
					throw new NFParamException("unbalanced ')'");
				pos[0]++;
				break;
			}
			if (c == ',')
			{
				items.addElement(cur);
				cur = null;
				comma = true;
				pos[0]++;
				continue;
			}
			if (c == '(')
			{
				if (cur != null)
					items.addElement(cur);
				pos[0]++;
				cur = new Item(null, false, parseList(s, pos, true));
				continue;
			}
			String t;
			boolean q = c == '"';
			if (q)
			{
				int e = s.indexOf('"', pos[0] + 1);
				if (e < 0)
					throw new NFParamException("missing closing quote");
				t = s.substring(pos[0] + 1, e);
				pos[0] = e + 1;
			}
			else
			{
				int st = pos[0];
				while (pos[0] < n && ",()\"".indexOf(s.charAt(pos[0])) < 0)
					pos[0]++;
				t = s.substring(st, pos[0]).trim();
			}
			if (cur != null && cur.kids == null)
			{
				cur.text += t;
				cur.quoted |= q;
			}
			else
			{
				if (cur != null)
					items.addElement(cur);
				cur = new Item(t, q, null);
			}
		}
		if (cur != null || comma)
			items.addElement(cur);
		return items;
	}

	/** Converts CDL value text through definition d. */
	public Object parseValue(NFParamDef d, String text) throws NFParamException
	{
		try
		{
			Vector items = parseItems(text == null ? "" : text);
			int k = d.getKind();
			if (k == NFParamDef.VECTOR)
			{
				if (items.size() == 1 && items.elementAt(0) != null && ((Item)items.elementAt(0)).isNullWord())
					return new Vector();
				return vector(d, items);
			}
			if (items.isEmpty())
				return null;
			if (k == NFParamDef.TUPLE)
			{
				Item it = (Item)items.elementAt(0);
				if (items.size() == 1 && it != null && it.isNullWord())
					return null;
				if (items.size() == 1 && it != null && it.kids != null)
					items = it.kids;
				return tuple(d, items);
			}
			if (items.size() == 1)
				return item(d, (Item)items.elementAt(0));
			if (k == NFParamDef.STRING)
				return text.trim();
			throw new NFParamException("one value expected");
		}
		catch (NFParamException e)
		{
			throw new NFParamException(d.getName() + ": " + e.getMessage());
		}
		catch (RuntimeException e)
		{
			throw new NFParamException(d.getName() + ": " + e);
		}
	}

	private Vector tuple(NFParamDef d, Vector items) throws NFParamException
	{
		Vector el = d.getElements();
		Vector out = new Vector();
		for (int i = 0; i < el.size(); i++)
		{
			NFParamDef ed = (NFParamDef)el.elementAt(i);
			out.addElement(i < items.size() ? item(ed, (Item)items.elementAt(i)) : ed.getDefault());
		}
		return out;
	}

	private Vector vector(NFParamDef d, Vector items) throws NFParamException
	{
		NFParamDef ed = d.getElementDef();
		Vector out = new Vector();
		if (ed.getKind() == NFParamDef.TUPLE)
		{
			boolean group = false;
			for (int i = 0; i < items.size(); i++)
				group |= items.elementAt(i) != null && ((Item)items.elementAt(i)).kids != null;
			if (!group)
			{
				// No parenthesised item: the whole value is one tuple.
				if (!items.isEmpty())
					out.addElement(tuple(ed, items));
				return out;
			}
		}
		else if (items.size() == 1 && items.elementAt(0) != null && ((Item)items.elementAt(0)).kids != null)
			items = ((Item)items.elementAt(0)).kids;
		for (int i = 0; i < items.size(); i++)
			out.addElement(item(ed, (Item)items.elementAt(i)));
		return out;
	}

	private Object item(NFParamDef d, Item it) throws NFParamException
	{
		int k = d.getKind();
		if (k == NFParamDef.TUPLE || k == NFParamDef.VECTOR)
		{
			if (it == null || it.kids != null && it.kids.isEmpty())
				return new Vector();
			if (it.isNullWord())
				return null;
			Vector items = it.kids;
			if (items == null)
			{
				items = new Vector();
				items.addElement(it);
			}
			return k == NFParamDef.TUPLE ? tuple(d, items) : vector(d, items);
		}
		// A scalar may stand in one pair of parentheses.
		while (it != null && it.kids != null)
		{
			if (it.kids.size() > 1)
				throw new NFParamException("one value expected");
			it = it.kids.isEmpty() ? null : (Item)it.kids.elementAt(0);
		}
		if (it == null || it.isNullWord())
			return null;
		return scalar(d, it.text, it.quoted);
	}

	private Object scalar(NFParamDef d, String t, boolean quoted) throws NFParamException
	{
		String s = t.trim();
		switch (d.getKind())
		{
		case NFParamDef.STRING:
			return quoted ? t : s;
		case NFParamDef.NUMBER:
			if (s.length() == 0)
				return null;
			try
			{
				return Double.valueOf(s);
			}
			catch (NumberFormatException e)
			{
				throw new NFParamException("bad number " + t);
			}
		case NFParamDef.DATE:
			if (s.length() == 0)
				return null;
			try
			{
				return Double.valueOf(s);
			}
			catch (NumberFormatException e)
			{
				Date dt = parseDate(s);
				if (dt == null)
					throw new NFParamException("bad date " + t);
				return dt;
			}
		case NFParamDef.COLOR:
		{
			if (s.length() == 0 || s.equalsIgnoreCase("null"))
				return null;
			Color c = NFColor.get(s);
			if (c == null)
				throw new NFParamException("unknown color " + t);
			return c;
		}
		case NFParamDef.SYMBOL:
		{
			if (s.length() == 0)
				return null;
			Integer i = lookup(d.getSymbolTable(), s);
			if (i != null)
				return i;
			try
			{
				return Integer.valueOf(s);
			}
			catch (NumberFormatException e)
			{
				throw new NFParamException("unknown name " + t);
			}
		}
		case NFParamDef.IMAGE:
			if (s.length() == 0 || s.equalsIgnoreCase("null"))
				return null;
			return NFParamImage.load(s, context);
		default:
			throw new NFParamException("one value expected");
		}
	}

	/** The Integer for name in table: exact match first, then the upper-cased name. */
	public static Integer lookup(Hashtable table, String name)
	{
		if (table == null || name == null)
			return null;
		Object o = table.get(name);
		if (!(o instanceof Integer))
			o = table.get(name.toUpperCase(Locale.ENGLISH));
		return o instanceof Integer ? (Integer)o : null;
	}

	/** The name of value in table, or null. */
	public static String reverseLookup(Hashtable table, Object value)
	{
		if (table != null)
			for (Enumeration e = table.keys(); e.hasMoreElements();)
			{
				Object k = e.nextElement();
				if (k instanceof String && table.get(k).equals(value))
					return (String)k;
			}
		return null;
	}

	/** Parses "dd-MMM-yyyy HH:mm:ss" or "dd-MMM-yyyy" (English months); null when neither fits. */
	public static Date parseDate(String s)
	{
		for (int i = 0; i < DATE_FORMATS.length; i++)
		{
			SimpleDateFormat f = new SimpleDateFormat(DATE_FORMATS[i], Locale.ENGLISH);
			f.setLenient(false);
			java.text.ParsePosition p = new java.text.ParsePosition(0);
			Date d = f.parse(s, p);
			if (d != null && p.getIndex() == s.length())
				return d;
		}
		return null;
	}

	/** The date as "dd-MMM-yyyy HH:mm:ss". */
	public static String formatDate(Date d)
	{
		return new SimpleDateFormat(DATE_FORMATS[0], Locale.ENGLISH).format(d);
	}
}
