/*
 * Holds a text style (color, font, angle, alignment, decoration) and converts it to and from a
 * comma-separated CDL field list. Setters set the inherited modified flag, and getters return
 * defaults for an unset angle, alignment or decoration. getCDL writes a style object kept for this
 * instance in place of the fields, and setCDL(Object) stores a non-string value as that object.
 * setCDL(String[], int) reads fields from a start index and changes only the fields that are
 * present.
 */
package branorel.pro.common;

import java.awt.Color;
import java.awt.Font;
import java.util.Hashtable;

import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

/**
 * A text appearance written as the CDL fields color,"fontName",size,angle followed, when set,
 * by ALIGNMENT and DECORATION. A bold or italic font carries its style in the name, as
 * Font.decode reads it ("Serif-BOLD", "Serif-ITALIC", "Serif-BOLDITALIC"). Unset fields are
 * written empty and leave values unchanged when read.
 */
public class NFTextStyle extends NFBaseClass implements NFCDLGenerator
{
	// Alignment, with the values of NFNoteSet.
	public static final int RIGHT = 0;
	public static final int LEFT = 1;
	public static final int CENTER = 4;
	// Decoration.
	public static final int NONE = 0;
	public static final int SHADOW = 1;
	public static final int UNDERLINE = 2;

	/**
	 * Each map links both ways, from name String to Integer and from Integer to name, so one table
	 * serves parsing and writing. RIGHT and NONE are both 0 but sit in separate maps, so they do
	 * not collide.
	 */
	public static Hashtable alignmentMap = new Hashtable();
	public static Hashtable decorationMap = new Hashtable();

	static
	{
		put(alignmentMap, "RIGHT", RIGHT);
		put(alignmentMap, "LEFT", LEFT);
		put(alignmentMap, "CENTER", CENTER);
		put(decorationMap, "NONE", NONE);
		put(decorationMap, "SHADOW", SHADOW);
		put(decorationMap, "UNDERLINE", UNDERLINE);
	}

	private static void put(Hashtable m, String name, int v)
	{
		m.put(name, Integer.valueOf(v));
		m.put(Integer.valueOf(v), name);
	}

	private Color color = null;
	private Font font = null;
	private Integer angle = null;
	private Integer alignment = null;
	private Integer decoration = null;

	public NFTextStyle()
	{
	}

	public NFTextStyle(Color c, Font f)
	{
		setColor(c);
		setFont(f);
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

	public void setFont(Font f)
	{
		font = f;
		modified = true;
	}

	public Font getFont()
	{
		return font;
	}

	public void setAngle(int a)
	{
		angle = Integer.valueOf(a);
		modified = true;
	}

	/** The angle in degrees, 0 when unset. */
	public int getAngle()
	{
		return angle == null ? 0 : angle.intValue();
	}

	public void setAlignment(int a)
	{
		// The value is checked against the constants registered in alignmentMap before it is
		// stored.
		NFProUtil.verifyConstant(alignmentMap, a, "Alignment ");
		alignment = Integer.valueOf(a);
		modified = true;
	}

	/** The alignment, CENTER when unset. */
	public int getAlignment()
	{
		return alignment == null ? CENTER : alignment.intValue();
	}

	public void setDecoration(int d)
	{
		NFProUtil.verifyConstant(decorationMap, d, "Decoration ");
		decoration = Integer.valueOf(d);
		modified = true;
	}

	/** The decoration, NONE when unset. */
	public int getDecoration()
	{
		return decoration == null ? NONE : decoration.intValue();
	}

	public String getCDL()
	{
		StringBuffer sb = new StringBuffer();
		getCDL(sb, true);
		return sb.toString();
	}

	public void getCDL(StringBuffer sb, boolean parens)
	{
		// When a style object is kept for this instance, its CDL replaces every field, parentheses
		// included.
		String s = NFProUtil.userObject2CDL(NFProUtil.getStyleObject(this));
		if (s != null)
		{
			sb.append(s);
			return;
		}
		if (parens)
			sb.append("(");
		// An unset color is written as the literal null, while the other unset fields are left
		// empty.
		sb.append(color == null ? "null" : NFColor.toString(color)).append(",");
		if (font != null)
			sb.append("\"" + font.getName() + (font.isBold() ? (font.isItalic() ? "-BOLDITALIC" : "-BOLD")
				: font.isItalic() ? "-ITALIC" : "") + "\"");
		sb.append(",");
		if (font != null)
			sb.append(font.getSize());
		sb.append(",");
		if (angle != null)
			sb.append(angle);
		// When only decoration is set, an empty alignment field keeps decoration sixth. For
		// example, a color with only SHADOW set writes color,,,,,SHADOW.
		if (alignment != null || decoration != null)
			sb.append(",").append(alignment == null ? "" : alignmentMap.get(alignment));
		if (decoration != null)
			sb.append(",").append(decorationMap.get(decoration));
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

	/** Reads color, font name, size, angle, alignment and decoration from a[p..]. */
	public void setCDL(String[] a, int p)
	{
		// This is set even when no field parses.
		modified = true;
		try
		{
			// Missing, empty or null fields leave the current value unchanged.
			if (a.length > p && notANull(a[p]))
				setColor(NFColor.get(a[p]));
			String name = a.length > p + 1 && notANull(a[p + 1]) ? NFProUtil.trimQuotes(a[p + 1]) : null;
			String size = a.length > p + 2 && notANull(a[p + 2]) ? NFProUtil.trimQuotes(a[p + 2]) : null;
			if (name != null || size != null)
			{
				// The font's missing parts come from the current font, or from SansSerif plain 10
				// when there is none. With no font, size "14" alone gives SansSerif plain 14. With
				// a 12-point font, "Serif-BOLD" alone gives Serif bold 12.
				Font old = font != null ? font : new Font("SansSerif", Font.PLAIN, 10);
				Font named = name != null ? Font.decode(name) : old;
				setFont(new Font(named.getName(), named.getStyle(),
					size != null ? Integer.parseInt(size) : old.getSize()));
			}
			if (a.length > p + 3 && notANull(a[p + 3]))
				setAngle(Integer.parseInt(NFProUtil.trimQuotes(a[p + 3])));
			// Only exact names registered in the map are taken. Any other text, such as a
			// lower-case or quoted name, is skipped without changing the alignment.
			Integer v = a.length > p + 4 ? (Integer) alignmentMap.get(a[p + 4]) : null;
			if (v != null)
				setAlignment(v.intValue());
			v = a.length > p + 5 ? (Integer) decorationMap.get(a[p + 5]) : null;
			if (v != null)
				setDecoration(v.intValue());
		}
		catch (Exception e)
		{
			// Fields read before the failure keep their new values, and the fields after it are
			// not read.
			NFDebug.exception("NFTextStyle.setCDL ", e);
		}
	}
}
