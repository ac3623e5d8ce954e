/*
 * Describes how a region is drawn and converts that description to and from CDL. It covers fill
 * color, border type, width and color, and an optional background image given by URL or Image
 * object, with a layout. Two static maps turn border and layout constants into names and back;
 * they are used to check setBorderType and to write and read the names. setCDL reads six
 * positional attributes: fill color, border, border width, image URL, image format and border
 * color. getCDL writes the same order, but stops after the width when neither URL nor border color
 * is set. CDL from an attached style object replaces the generated text.
 */
package branorel.pro.common;

import java.awt.Color;
import java.awt.Image;
import java.util.Hashtable;
import java.util.Vector;

import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

/**
 *  Contains information needed to render a region
 */

public class NFRegion extends NFBaseClass implements NFCDLGenerator {

	//
	// Border types.
	//

	public static final int NONE   = 0;
	public static final int BOX    = 1;
	public static final int SHADOW = 2;
	public static final int RAISED = 3;
	public static final int RECESS = 4;

	//
	// Background image layout constants.
	//

	public static final int TILE   = 0;
	public static final int SIZE   = 1;
	public static final int CENTER = 4;

	//
	// Private members.
	//

	private Color fillColor = null;
	/**
	 * A new region has no fill or border color, border NONE, width 1 and layout TILE.
	 */
	private int borderType = NONE;
	private int borderWidth = 1;
	private String imageURL = null;
	private int imageFormat = TILE;
	private Color borderColor = null;
	/**
	 * The Image is held only in memory: getCDL never writes it, and getObjects puts it in place of
	 * the URL.
	 */
	private Image image = null;

	//
	// Public members.
	//

	public static Hashtable borderTypeMap = null;
	/**
	 * Each map keys names (Strings) and constants (Integers) in one table, so one lookup serves
	 * both directions without clashes.
	 */
	public static Hashtable imageLayoutMap = null;




	/*
	 * Populate the border type and image layout maps.
	 */

	static
	{
		// setBorderType checks its argument against this map, so a border constant is accepted
		// only if it has an entry here.
		borderTypeMap = new Hashtable ();

		borderTypeMap.put ("NONE",   new Integer (NONE));
		borderTypeMap.put ("BOX",    new Integer (BOX));
		borderTypeMap.put ("SHADOW", new Integer (SHADOW));
		borderTypeMap.put ("RAISED", new Integer (RAISED));
		borderTypeMap.put ("RECESS", new Integer (RECESS));

		borderTypeMap.put (new Integer (NONE),   "NONE");
		borderTypeMap.put (new Integer (BOX),    "BOX");
		borderTypeMap.put (new Integer (SHADOW), "SHADOW");
		borderTypeMap.put (new Integer (RAISED), "RAISED");
		borderTypeMap.put (new Integer (RECESS), "RECESS");

		imageLayoutMap = new Hashtable ();

		imageLayoutMap.put ("TILE",   new Integer (TILE));
		imageLayoutMap.put ("SIZE",   new Integer (SIZE));
		imageLayoutMap.put ("CENTER", new Integer (CENTER));

		// getCDL and getObjects find layout names here; a format with no entry is written as TILE
		// by getCDL.
		imageLayoutMap.put (new Integer (TILE),   "TILE");
		imageLayoutMap.put (new Integer (SIZE),   "SIZE");
		imageLayoutMap.put (new Integer (CENTER), "CENTER");
	}  // static initialization




	public NFRegion ()
	{
		super ();
	}  // NFRegion




	/**
	 * Going through the setters sends borderType through the same verifyConstant check as
	 * setBorderType and marks the region modified.
	 */
	public NFRegion (Color fillColor, int borderType, int borderWidth)
	{
		setFillColor (fillColor);
		setBorderType (borderType);
		setBorderWidth (borderWidth);
	}  // NFRegion




	/**
	 *	Get the background fill color.
	 *
	 *	@return		A java.awt.Color object.
	 */

	public Color getFillColor ()
	{
		return fillColor;
	}  // getFillColor




	/**
	 *	Set the background fill color.
	 *
	 *	@param		fillColor	A java.awt.Color object.
	 */

	public void setFillColor (Color fillColor)
	{
		this.fillColor = fillColor;
		modified = true;
	}  // setFillColor




	public Color getBorderColor ()
	{
		return borderColor;
	}  // getBorderColor




	public void setBorderColor (Color borderColor)
	{
		this.borderColor = borderColor;
		modified = true;
	}  // setBorderColor




	public int getBorderType ()
	{
		return borderType;
	}  // getBorderType




	public void setBorderType (int borderType)
	{
		NFProUtil.verifyConstant (borderTypeMap, borderType,
			"Border type ");
		// The check runs before the assignment, so an unmapped value is seen before the field
		// changes.
		this.borderType = borderType;
		modified = true;
	}  // setBorderType




	public int getBorderWidth ()
	{
		return borderWidth;
	}  // getBorderWidth




	public void setBorderWidth (int borderWidth)
	{
		this.borderWidth = borderWidth;
		modified = true;
	}  // setBorderWidth




	public int getImageFormat ()
	{
		return imageFormat;
	}  // getImageFormat




	/**
	 * Unlike the border type, the value is not checked against imageLayoutMap here.
	 */
	public void setImageFormat (int imageFormat)
	{
		this.imageFormat = imageFormat;
		modified = true;
	}  // setImageFormat




	public String getImageURL ()
	{
		return imageURL;
	}  // getImageURL




	public void setImageURL (String imageURL)
	{
		this.imageURL = imageURL;
		modified = true;
	}  // setImageURL




	public void setImage (Image image)
	{
		this.image = image;
		modified = true;
	}  // setImage




	public Image getImage ()
	{
		return image;
	}  // getImage




	/**
	 *	Set from a CDL string, or store any other object as the style object.
	 */

	public void setCDL (Object attribute)
	{
		// A null argument is ignored. Any object that is not a String is stored as the style
		// object, which getCDL may later write in place of the fields.
		if (attribute == null)
			return;

		if (attribute instanceof String)
			setCDL ((String)attribute);
		else
		{
			NFProUtil.setStyleObject (this, attribute);
			modified = true;
		}
	}  // setCDL




	public void setCDL (String cdl)
	{
		if (cdl == null)
			return;
		String[] attributes = NFProUtil.getAttributeArray (cdl);
		setCDL (attributes, 0);
	}  // setCDL




	public void setCDL (String[] attributes, int index)
	{
		// The index is the first position of the region's attributes in the array, so the six
		// fields can sit inside a longer attribute list.
		if (attributes == null)
			return;

		try
		{
			//
			// Set the fill color if possible.
			//

			if (attributes.length > index && notANull (attributes [index]))
			{
				setFillColor (NFColor.get (NFProUtil.trimQuotes (attributes [index])));
			}
			// The index advances whether or not the slot was used, so every attribute keeps its
			// fixed position and "null" works as a placeholder.
			index++;

			//
			// BORDER
			//

			if (attributes.length > index && notANull (attributes [index]))
			{
				// An unknown border name becomes NONE instead of raising an error.
				Integer ret = (Integer)borderTypeMap.get (NFProUtil.trimQuotes (attributes [index]));
				if (ret == null)
					setBorderType (NFRegion.NONE);
				else
					setBorderType (ret.intValue ());
			}
			index++;

			//
			// BORDERWIDTH
			//

			if (attributes.length > index && notANull (attributes [index]))
			{
				// A width that parseInt rejects throws and ends parsing at the catch. For example,
				// (red,BOX,wide,"a.gif") sets the fill and border but not the URL.
				setBorderWidth (Integer.parseInt (attributes [index]));
			}
			index++;

			//
			// IMAGE
			//

			if (attributes.length > index && notANull (attributes [index]))
			{
				setImageURL (NFProUtil.trimQuotes (attributes [index]));
			}
			index++;

			//
			// IMAGEFORMAT
			//

			if (attributes.length > index && notANull (attributes [index]))
			{
				// An unknown layout name becomes TILE.
				Integer ret = (Integer)imageLayoutMap.get (NFProUtil.trimQuotes (attributes [index]));
				if (ret == null)
					setImageFormat (NFRegion.TILE);
				else
					setImageFormat (ret.intValue ());
			}
			index++;

			//
			// BORDERCOLOR
			//

			if (attributes.length > index && notANull (attributes [index]))
			{
				setBorderColor (NFColor.get (NFProUtil.trimQuotes (attributes [index])));
			}
		}
		catch (Exception ex)
		{
			NFDebug.exception ("setCDL ", ex);
		}
	}  // setCDL




	public String getCDL ()
	{
		StringBuffer cdl = new StringBuffer ();
		getCDL (cdl, true);
		return cdl.toString ();
	}  // getCDL




	/**
	 *	Generate an alphanumeric string that represents the contents of this
	 *	object.
	 *
	 *	@return		A String object.
	 */

	public String toString ()
	{
		return getCDL ();
	}




	/**
	 * Returns five elements in CDL order: fill color, border name, width, image or URL, and layout
	 * name. The border color is not included, and a constant with no map entry yields a null
	 * element.
	 */
	public Vector getObjects ()
	{
		Vector objects = new Vector ();

		objects.addElement (getFillColor ());
		objects.addElement (borderTypeMap.get (new Integer (getBorderType ())));
		objects.addElement (new Integer (getBorderWidth ()));

		Image image = getImage ();
		if (image != null)
			objects.addElement (image);
		else
			objects.addElement (getImageURL ());

		objects.addElement (imageLayoutMap.get (new Integer (imageFormat)));

		return objects;
	}




	public void getCDL (StringBuffer cdl, boolean nested)
	{
		//
		// If there is a user object for the CDL string, then use the CDL
		// from that object instead of constructing the CDL from the internal
		// attributes.
		//

		String ret = NFProUtil.userObject2CDL (NFProUtil.getStyleObject (this));
		// The style object's CDL is appended as given, with no parentheses added even when nested
		// is true.
		if (ret != null)
		{
			cdl.append (ret);
			return;
		}

		if (nested)
			cdl.append ("(");

		//
		// FILLCOLOR
		//

		if (fillColor != null)
			cdl.append (NFColor.toString (fillColor));
		else
			cdl.append ("null");

		//
		// BORDER
		//

		cdl.append (",");
		String borderString = (String)borderTypeMap.get (
			new Integer (borderType));
		if (borderString == null)
			cdl.append ("NONE");
		else
			cdl.append (borderString);

		//
		// BORDERWIDTH
		//

		cdl.append (",");
		cdl.append (borderWidth + "");

		//
		// IMAGE
		//

		if (imageURL == null && borderColor == null)
		{
			// With neither URL nor border color set, the output is the short form, for example
			// (fillcolor,BOX,2).
			if (nested)
				cdl.append (")");
			return;
		}
		// If only a border color is set, StringBuffer appends the null URL as the text null, so
		// the output has ,"null",TILE before the color.
		cdl.append (",\"");
		cdl.append (imageURL);

		//
		// IMAGEFORMAT
		//

		cdl.append ("\",");
		String layoutString = (String)imageLayoutMap.get (
			new Integer (imageFormat));
		if (layoutString == null)
			cdl.append ("TILE");
		else
			cdl.append (layoutString);

		//
		// BORDERCOLOR
		//

		if (borderColor != null)
		{
			// Border color is written last and only when set, matching the sixth position that
			// setCDL reads.
			cdl.append (",");
			cdl.append (NFColor.toString (borderColor));
		}

		//
		// Append enclosing attribute parentheses.
		//

		if (nested)
			cdl.append (")");
	}  // getCDL




}  // NFRegion


/*
 *  end of NFRegion.java
 */
