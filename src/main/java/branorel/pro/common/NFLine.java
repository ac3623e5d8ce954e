package branorel.pro.common;

import java.awt.Color;
import java.util.Hashtable;

import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

/**
 * A line appearance written as the CDL tuple (STYLE,thickness,color); an unset style is written
 * empty.
 */
public class NFLine extends NFBaseClass implements NFCDLGenerator
{
	public static final int NONE = 0;
	public static final int SOLID = 1;
	public static final int DASHED = 2;
	public static final int DOTTED = 3;
	public static final int DOTDASH = 4;

	/** Style names to Integer codes and back; subclasses may add entries. */
	public static Hashtable lineTypeMap = new Hashtable();

	static
	{
		String[] names = { "NONE", "SOLID", "DASHED", "DOTTED", "DOTDASH" };
		for (int i = 0; i < names.length; i++)
		{
			lineTypeMap.put(names[i], Integer.valueOf(i));
			lineTypeMap.put(Integer.valueOf(i), names[i]);
		}
	}

	/** The style reported while none is set; subclasses may change it. */
	protected int DEFAULT_STYLE = NONE;

	private Integer style = null;
	private int thickness = 1;
	private Color color = null;

	public NFLine()
	{
	}

	public NFLine(int style, int thickness, Color color)
	{
		setStyle(style);
		setThickness(thickness);
		setColor(color);
	}

	public void setStyle(int s)
	{
		NFProUtil.verifyConstant(lineTypeMap, s, "Line style ");
		style = Integer.valueOf(s);
		modified = true;
	}

	/** Null leaves the style unchanged. */
	public void setStyle(Integer s)
	{
		if (s != null)
			setStyle(s.intValue());
	}

	public int getStyle()
	{
		return style == null ? DEFAULT_STYLE : style.intValue();
	}

	public void setThickness(int t)
	{
		thickness = t;
		modified = true;
	}

	public int getThickness()
	{
		return thickness;
	}

	public void setColor(Color c)
	{
		color = c;
		modified = true;
	}

	public Color getColor()
	{
		return color;
	}

	public String getCDL()
	{
		StringBuffer sb = new StringBuffer();
		getCDL(sb, true);
		return sb.toString();
	}

	public void getCDL(StringBuffer sb, boolean parens)
	{
		String s = NFProUtil.userObject2CDL(NFProUtil.getStyleObject(this));
		if (s != null)
		{
			sb.append(s);
			return;
		}
		if (parens)
			sb.append("(");
		// An unset style leaves its slot empty, so the engine's default line applies.
		if (style != null && lineTypeMap.get(style) != null)
			sb.append(lineTypeMap.get(style));
		sb.append(",").append(thickness).append(",");
		sb.append(color == null ? "null" : NFColor.toString(color));
		if (parens)
			sb.append(")");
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

	/** A String is parsed; any other object becomes the style object. */
	public void setCDL(Object o)
	{
		if (o instanceof String)
			setCDL((String) o);
		else if (o != null)
		{
			NFProUtil.setStyleObject(this, o);
			modified = true;
		}
	}

	/** Reads style, thickness and color from a[p..p+2]; returns p+3, or -1 on error. */
	public int setCDL(String[] a, int p)
	{
		modified = true;
		try
		{
			if (a.length > p && notANull(a[p]))
				setStyle((Integer) lineTypeMap.get(NFProUtil.trimQuotes(a[p])));
			if (a.length > p + 1 && notANull(a[p + 1]))
				setThickness(Integer.parseInt(NFProUtil.trimQuotes(a[p + 1])));
			if (a.length > p + 2 && notANull(a[p + 2]))
				setColor(NFColor.get(a[p + 2]));
			return p + 3;
		}
		catch (Exception e)
		{
			NFDebug.exception("NFLine.setCDL ", e);
			return -1;
		}
	}
}
