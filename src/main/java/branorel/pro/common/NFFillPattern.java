package branorel.pro.common;

import java.awt.Color;
import java.util.Hashtable;

import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

/**
 *  Used to specfiy the fill pattern used for an area. 
 */
public class NFFillPattern extends NFBaseClass implements NFCDLGenerator
{
	/**
	 * 0 is NONE; the no-argument constructor leaves modified false.
	 */
	private int fillType = NONE;
	private Color foreground = null;
	private Color background = null;
	private String imageURL = null;

	public static final int NONE = 0;
	public static final int FSLASH = 1;
	public static final int BSLASH = 2;
	public static final int DGRID = 3;
	public static final int HORIZONTAL = 4;
	public static final int VERTICAL = 5;
	public static final int GRID = 6;

	public static final int GRADIENTVERTICAL = 7;
	public static final int GRADIENTHORIZONTAL = 8; 
	public static final int GRADIENTFDIAG = 9; 
	public static final int GRADIENTBDIAG = 10; 

	public static final int IMAGE = 15;

	/**
	 * One table maps both ways: a String name gives its Integer, and an Integer gives its name.
	 * The key types differ, so the two directions cannot collide.
	 */
	public static Hashtable fillTypeMap = null;
	static
	{
		//Map of the fill types with a string to int and vise-versa
		fillTypeMap = new Hashtable();
		fillTypeMap.put("NONE",          new Integer(NONE));
		fillTypeMap.put("FSLASH",        new Integer(FSLASH));
		fillTypeMap.put("BSLASH",        new Integer(BSLASH));
		fillTypeMap.put("DGRID",         new Integer(DGRID));
		fillTypeMap.put("HORIZONTAL",    new Integer(HORIZONTAL));
		fillTypeMap.put("VERTICAL",      new Integer(VERTICAL));
		fillTypeMap.put("GRID",          new Integer(GRID));

		fillTypeMap.put("GRADIENTVERTICAL",  new Integer(GRADIENTVERTICAL));
		fillTypeMap.put("GRADIENTHORIZONTAL",new Integer(GRADIENTHORIZONTAL));
		fillTypeMap.put("GRADIENTFDIAG",     new Integer(GRADIENTFDIAG));
		fillTypeMap.put("GRADIENTBDIAG",     new Integer(GRADIENTBDIAG));

		fillTypeMap.put("IMAGE",          new Integer(IMAGE));

		//Reverse map
		fillTypeMap.put(new Integer(NONE),          "NONE");
		fillTypeMap.put(new Integer(FSLASH),        "FSLASH");
		fillTypeMap.put(new Integer(BSLASH),        "BSLASH");
		fillTypeMap.put(new Integer(DGRID),         "DGRID");
		fillTypeMap.put(new Integer(HORIZONTAL),    "HORIZONTAL");
		fillTypeMap.put(new Integer(VERTICAL),      "VERTICAL");
		fillTypeMap.put(new Integer(GRID),          "GRID");

		fillTypeMap.put(new Integer(GRADIENTVERTICAL),  "GRADIENTVERTICAL");
		fillTypeMap.put(new Integer(GRADIENTHORIZONTAL),"GRADIENTHORIZONTAL");
		fillTypeMap.put(new Integer(GRADIENTFDIAG),     "GRADIENTFDIAG");
		fillTypeMap.put(new Integer(GRADIENTBDIAG),     "GRADIENTBDIAG");

		fillTypeMap.put(new Integer(IMAGE),         "IMAGE");
	}

	/** Constructs a fill pattern with NFFillPattern.NONE */
	public NFFillPattern()
	{		
	}

	/** Constructs a fill pattern with type = fill. */
	public NFFillPattern(int fill)
	{
		// Unlike setType, the constructors do not check the value against fillTypeMap.
		fillType = fill;
		setModified(true);
	}

	/** Constructs a fill pattern with the given values */
	public NFFillPattern(int fill, java.awt.Color f, java.awt.Color b)
	{
		fillType = fill;
		foreground = f;
		background = b;
		setModified(true);
	}

	/** Sets the fill type. */
	public void setType(int i)
	{
		// Verify constants
		NFProUtil.verifyConstant(fillTypeMap, i, "Fill type ");
		fillType = i;
		setModified(true);
	}

	/** Returns the fill type */
	public int getType()
	{
		return fillType;
	}

	/** Sets the foreground color for the fill pattern */
	public void setForeground(java.awt.Color c)
	{
		foreground = c;
		setModified(true);
	}

	/** Returns the color of the foreground of the fill pattern. */
	public java.awt.Color getForeground()
	{
		return foreground;
	}

	/** Sets the background color for the fill pattern */
	public void setBackground(Color c)
	{
		background = c;
		setModified(true);
	}

	/** Returns the background color of the fill pattern */
	public java.awt.Color getBackground()
	{
		return background;
	}

	/** Sets the URL from which to load the fill images. */
	public void setImageURL(String URL)
	{
		imageURL = URL;
		setModified(true);
	}

	/** Gets the URL from which to load the fill images. */
	public String getImageURL()
	{
		return imageURL;
	}

	/** The following function is used to generate the CDL for label */
	public String getCDL()
	{
		StringBuffer buf = new StringBuffer();
		getCDL(buf, true);
		return(buf.toString());
	}
	/**
	 * A CDL string from an attached style object replaces the whole output, with no parentheses.
	 * Otherwise the output is "(TYPE,fg,bg,url)", and the URL appears only for IMAGE. For example,
	 * new NFFillPattern(FSLASH) gives "(FSLASH,null,null,)", with the trailing comma always
	 * present.
	 */
	public void getCDL(StringBuffer buf, boolean paren)
	{
		//Custom object, just pass through
		Object uo = NFProUtil.getStyleObject(this);
		String cdl = NFProUtil.userObject2CDL(uo);
		if (cdl != null)
		{
			buf.append(cdl);
			return;
		}

		if (paren)
			buf.append("(");
		
		// An integer that is not in the map is written as NONE.
		String style_type = (String)fillTypeMap.get(new Integer(getType()));
		if (style_type == null)
			style_type = "NONE";
		buf.append(style_type);
		buf.append(",");

		Color c = getForeground();
		if (c == null)
			buf.append("null");
		else
			buf.append(NFColor.toString(c));
		buf.append(",");

		c = getBackground();
		if (c == null)
			buf.append("null");
		else
			buf.append(NFColor.toString(c));
		buf.append(",");
		if (getType() == IMAGE)
		{		
			if (getImageURL() != null)
				buf.append(new StringBuffer("\"").append(getImageURL()).
					append("\"").toString());
		}
		if (paren)
			buf.append(")");
	}


	public void setCDL(Object styleObj)
	{
		if (styleObj == null)
			return;

		if (styleObj instanceof String)
			setCDL((String)styleObj);
		else
		{
			// A non-String value is kept as the style object, which getCDL then emits in place of
			// the fields.
			NFProUtil.setStyleObject(this, styleObj);
			modified = true;
		}
	}

	public void setCDL(String s)
	{
		if (s == null)
			return;
		String[] a = NFProUtil.getAttributeArray(s);
		setCDL(a, 0);
	}

	/**
	 * Reads four positional fields starting at offset: type, foreground, background and image URL.
	 * A null, empty or "null" field leaves the current value. The return is offset + 4 even when a
	 * is shorter, so callers can parse the next item in the same array. After an exception it is
	 * the index of the field that failed.
	 */
	public int setCDL(String[] a, int offset)
	{
		if (a == null)
			return offset;

		int array_index = offset;
		try
		{
			if (a.length > array_index && notANull(a[array_index]))
			{
				// The lookup is case-sensitive, and an unknown name sets NONE rather than keeping
				// the current type.
				Integer type = (Integer)fillTypeMap.get(a[array_index]);
				if (type != null)
					setType(type.intValue());
				else
					setType(NFFillPattern.NONE);
			}

			array_index++;
			if (a.length > array_index && notANull(a[array_index]))
				setForeground(NFColor.get(a[array_index]));

			array_index++;
			if (a.length > array_index && notANull(a[array_index]))
				setBackground(NFColor.get(a[array_index]));

			array_index++;
			// The URL is stored for any type, but getCDL writes it only when the type is IMAGE.
			if (a.length > array_index && notANull(a[array_index]))
				setImageURL(NFProUtil.trimQuotes(a[array_index]));

			array_index++;
		}
		catch (Exception ex)
		{
			NFDebug.exception("setCDL ", ex); 
		}

		return array_index;
	}


	/** Returns the CDL of this object */
	public String toString()
	{
		return getCDL();
	}
}
