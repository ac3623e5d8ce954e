package branorel.pro.common;

import java.util.Hashtable;

import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;

/**
 * A data point symbol written as the CDL fields TYPE,size,STYLE. The style is called the
 * dimension here; a dimension without a style name is written empty, so the engine default
 * applies.
 */
public class NFSymbol extends NFBaseClass implements NFCDLGenerator
{
	public static final int NONE = 0;
	public static final int SQUARE = 1;
	public static final int CIRCLE = 2;
	public static final int TRIANGLE = 3;
	public static final int DIAMOND = 4;
	public static final int CROSS = 5;
	public static final int X = 6;
	public static final int STAR = 7;
	public static final int DOWNTRIANGLE = 8;
	// Bar shapes.
	public static final int BAR = 9;
	public static final int CYLINDER = 10;
	public static final int PYRAMID = 11;
	public static final int CONE = 12;
	public static final int SYMBOLBAR = 13;
	public static final int DOUBLESYMBOLBAR = 14;

	public static final int OUTLINE = 0;
	public static final int FILLED = 1;

	/** Type names to Integer codes and back; subclasses may add entries. */
	public static Hashtable typeMap = new Hashtable();
	public static Hashtable styleMap = new Hashtable();

	static
	{
		String[] names = { "NONE", "SQUARE", "CIRCLE", "TRIANGLE", "DIAMOND", "CROSS", "X", "STAR",
			"DOWNTRIANGLE", "BAR", "CYLINDER", "PYRAMID", "CONE", "SYMBOLBAR", "DOUBLESYMBOLBAR" };
		for (int i = 0; i < names.length; i++)
		{
			typeMap.put(names[i], Integer.valueOf(i));
			typeMap.put(Integer.valueOf(i), names[i]);
		}
		styleMap.put("OUTLINE", Integer.valueOf(OUTLINE));
		styleMap.put(Integer.valueOf(OUTLINE), "OUTLINE");
		styleMap.put("FILLED", Integer.valueOf(FILLED));
		styleMap.put(Integer.valueOf(FILLED), "FILLED");
	}

	private Integer type = null;
	private Integer size = null;
	private Integer dimension = null;

	public NFSymbol()
	{
	}

	public NFSymbol(int type, int size, int dimension)
	{
		setType(type);
		setSize(size);
		setDimension(dimension);
	}

	public void setType(int t)
	{
		NFProUtil.verifyConstant(typeMap, t, "Symbol type ");
		type = Integer.valueOf(t);
		modified = true;
	}

	/** The type, NONE when unset. */
	public int getType()
	{
		return type == null ? NONE : type.intValue();
	}

	public void setSize(int s)
	{
		size = Integer.valueOf(s);
		modified = true;
	}

	/** The size, 0 when unset. */
	public int getSize()
	{
		return size == null ? 0 : size.intValue();
	}

	public void setDimension(int d)
	{
		dimension = Integer.valueOf(d);
		modified = true;
	}

	public String getCDL()
	{
		return getCDL(new StringBuffer(), true);
	}

	/** Appends the fields and returns the whole buffer. */
	public String getCDL(StringBuffer sb, boolean parens)
	{
		if (parens)
			sb.append("(");
		if (type != null && typeMap.get(type) != null)
			sb.append(typeMap.get(type));
		sb.append(",");
		if (size != null)
			sb.append(size);
		sb.append(",");
		if (dimension != null && styleMap.get(dimension) != null)
			sb.append(styleMap.get(dimension));
		if (parens)
			sb.append(")");
		return sb.toString();
	}

	public String toString()
	{
		return getCDL();
	}

	public void setCDL(String cdl)
	{
		if (cdl != null)
			setCDL(NFProUtil.getAttributeArray(cdl), 0);
	}

	/** Reads type, size and style from a[p..p+2]; returns p+3, or -1 on error. */
	public int setCDL(String[] a, int p)
	{
		modified = true;
		try
		{
			Integer v = a.length > p ? (Integer) typeMap.get(NFProUtil.trimQuotes(a[p])) : null;
			if (v != null)
				setType(v.intValue());
			if (a.length > p + 1 && notANull(a[p + 1]))
				setSize(Integer.parseInt(NFProUtil.trimQuotes(a[p + 1])));
			v = a.length > p + 2 ? (Integer) styleMap.get(NFProUtil.trimQuotes(a[p + 2])) : null;
			if (v != null)
				setDimension(v.intValue());
			return p + 3;
		}
		catch (Exception e)
		{
			NFDebug.exception("NFSymbol.setCDL ", e);
			return -1;
		}
	}
}
