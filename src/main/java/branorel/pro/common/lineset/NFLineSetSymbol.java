package branorel.pro.common.lineset;

import branorel.pro.common.NFCDLGenerator;
import branorel.pro.common.NFSymbol;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

/**
* Symbol appearance of an <code>NFLineSet</code>, adding color, outline,
* image and shadow width attributes to <code>NFSymbol</code>.
*/
public class NFLineSetSymbol extends NFSymbol 
implements NFCDLGenerator {

	public static final int IMAGE = 15;

	private java.awt.Color color = null;
	private java.awt.Color outlineColor = null;
	private Integer outlineWidth = null;
  private String imageURL = null;
  private java.awt.Image image = null;
  private boolean usesImage = true;
  private boolean includesShadowWidth = true;
 	private Integer shadowWidth = null;

static { NFSymbol.typeMap.put ("IMAGE", new Integer (IMAGE));
	NFSymbol.typeMap.put (new Integer (IMAGE), "IMAGE");
	}

/**
* Constructor with no initial settings
*/
public NFLineSetSymbol () {
}

/**
* Constructor with symbol type and size, using dimension 2.
@param  symbolType the symbol type
@param  symbolSize the symbol size
*/
public NFLineSetSymbol (int symbolType, int symbolSize) {
	super (symbolType, symbolSize, 2);
	}

/**
* Constructor with symbol type, size and dimension.
@param  symbolType the symbol type
@param  symbolSize the symbol size
@param dimension the symbol dimension
*/
public NFLineSetSymbol (int symbolType, int symbolSize, int dimension) {
	super (symbolType, symbolSize, dimension);
	}

/**
* Sets the symbol color.
@param color symbol color
@see #getColor ()
*/
public void setColor (java.awt.Color color) {
	this.color = color;
	modified = true;
}

/**
* Gets the symbol color.
@see #setColor (java.awt.Color)
*/
public java.awt.Color getColor () {
	return color;
}

/**
* Sets the symbol outline color.
@param color outline color
@see #getOutlineColor ()
*/
public void setOutlineColor (java.awt.Color color) {
	outlineColor = color;
	modified = true;
}
/**
* Gets the symbol outline color.
@see #setOutlineColor (java.awt.Color)
*/
public java.awt.Color getOutlineColor () {
		return outlineColor;
	}

/**
* Sets the symbol outline width.
@see #getOutlineWidth ()
*/
public void setOutlineWidth (int newOutlineWidth) {
	outlineWidth = new Integer (newOutlineWidth);
	modified = true;
	}
/**
* Gets the symbol outline width; 1 if not set. 
@see #setOutlineWidth (int)
*/
public int getOutlineWidth () {
		if (outlineWidth == null) return 1;
		return outlineWidth.intValue ();
	}

/**
* Sets the image URL used for each data point. A non-null URL switches the type to IMAGE.
@see #getImageURL ()
*/
public void setImageURL (String newURLString) {
	// setType comes before the assignment because setType clears imageURL when the type is not
	// IMAGE.
	if (newURLString != null) setType (NFLineSetSymbol.IMAGE);
	imageURL = newURLString;
	modified = true;
	}

/**
* Sets the image used for each data point. A non-null image switches the type
* to IMAGE and clears the image URL.
@see #getImage ()
*/
public void setImage (java.awt.Image image) {
	if (image != null) {
		setType (NFLineSetSymbol.IMAGE);
		// Writes the field directly; calling setImageURL(null) would do nothing here since the
		// type is already IMAGE.
		imageURL = null;
	}
	// A null image leaves the type and the URL unchanged.
	this.image = image;
	modified = true;
	}

/**
* Gets the image URL used to render symbols on data points
@return imageURL image used to draw the symbol
@see #setImageURL (String)
*/
public String getImageURL () {
		return imageURL;
	}

/**
* Gets the image used to render symbols on data points
@return image used to draw the symbol
@see #setImage (java.awt.Image)
*/
public java.awt.Image getImage () {
		return image;
	}

/**
* Sets the symbol type. Switching away from the IMAGE type clears the image URL.
@param newSymbolType the new symbol type
@see #getType ()
*/
public void setType (int newSymbolType) {
	super.setType (newSymbolType);
	// setImageURL(null) does not call setType again, so there is no recursion.
	if (imageURL != null && newSymbolType != NFLineSetSymbol.IMAGE) 
		setImageURL (null);
	modified = true;
	}

/**
* Sets the shadow width. Values above 1 are reduced to 1.
*/
public void setShadowWidth (int newShadowWidth) {
	// Only the upper bound is enforced; 0 and negative values are stored as given.
	if (newShadowWidth > 1) newShadowWidth = 1;
	shadowWidth = new Integer (newShadowWidth);
	modified = true;
	}

/**
* Gets the symbol shadow width; 1 if not set.
*/
public int getShadowWidth () {
		return shadowWidth == null ? 1 : shadowWidth.intValue ();
	}

/**
* Returns the symbol as its CDL string. 
*/
public String toString () {
  return getCDL ();
	}
/**
* Outputs the CDL attributes of this symbol.
@return String containing CDL attributes with parenthesis.
@see #setCDL (java.lang.String)
*/
public String getCDL () {
  StringBuffer myCDL = new StringBuffer ();
	getCDL (myCDL, true);
  return myCDL.toString ();
	}

/**
* Appends the CDL attributes of this symbol to the buffer.
*
@return the buffer contents as a String.
@see #setCDL (java.lang.String)
*/
public String getCDL (StringBuffer sbCDL, boolean includeParens) {
	if (includeParens) sbCDL.append ("(");
	super.getCDL (sbCDL, false);
	sbCDL.append (",");
	if (outlineColor != null) sbCDL.append (branorel.util.NFColor.toString (getOutlineColor ()));
	else sbCDL.append ("null");
	sbCDL.append (",");
  // An unset outline width leaves an empty field, not "null", so reading it back leaves it unset.
  if (outlineWidth != null) sbCDL.append (getOutlineWidth () + "");
  sbCDL.append (",");
  if (usesImage) {
		// A URL is written only with the IMAGE type; the comma is written either way so later
		// fields keep their positions.
		if (imageURL != null && getType () == IMAGE ) {
			sbCDL.append ("\"" + getImageURL () + "\"");
			}
		sbCDL.append (",");
  	}
  if (color != null) sbCDL.append (branorel.util.NFColor.toString (getColor ()));
	else sbCDL.append ("null");
	sbCDL.append (",");
 	// When shadow width is excluded, the trailing comma is still written.
 	if (includesShadowWidth && shadowWidth != null) 
			sbCDL.append (getShadowWidth () + "");
	if (includeParens) sbCDL.append (")");
	return sbCDL.toString ();
}

/**
* Reads in and sets the CDL attributes of this symbol.
@param CDLString containing CDL attributes with parenthesis.
@see #getCDL ()
*/
public void setCDL (String CDLString) {
	if (CDLString == null) return;
	String[] strCommands = NFProUtil.getAttributeArray (CDLString);
	int nIndex = 0;
	// The returned index, which is -1 on failure, is discarded here.
	nIndex = setCDL (strCommands, nIndex);
	}

/**
* Sets the symbol attributes from a string array, starting at nIndex.
@return the index after the last attribute read, or -1 on error
@see #setCDL (java.lang.String)
*/
public int setCDL (String[] strCommands, int nIndex) {
	try {
		nIndex = super.setCDL (strCommands, nIndex);
		// Field order must match getCDL: outline color, outline width, optional image URL, color,
		// shadow width.
		if (strCommands.length > nIndex) {
			if (notANull (strCommands [nIndex])) 
				setOutlineColor (NFColor.get (strCommands [nIndex]));
		}
		nIndex++;
		if (strCommands.length > nIndex) {
			if (notANull (strCommands [nIndex])) 
				setOutlineWidth (Integer.parseInt (strCommands [nIndex]));
		}
		nIndex++;
    // usesImage must match the writer's setting, or every field after it is read one position off.
    if (usesImage) {
			if (strCommands.length > nIndex) {
				if (notANull (strCommands [nIndex])) 
					setImageURL (NFProUtil.trimQuotes (strCommands [nIndex]));
			}
			// Advanced only when the image field is present, mirroring the comma getCDL writes
			// only when usesImage is true.
			nIndex++;
    	}
		if (strCommands.length > nIndex) {
			if (notANull (strCommands [nIndex])) 
				setColor (NFColor.get (strCommands [nIndex]));
			}
		nIndex++;
  	if (includesShadowWidth && strCommands.length > nIndex) {
			if (notANull (strCommands [nIndex])) 
				setShadowWidth (Integer.parseInt (strCommands [nIndex]));
			}
		nIndex++;
		return nIndex;
		}
	catch (Exception e) {
		NFDebug.exception ("NFLineSetSymbol.setCDL: ", e);
		}
	return -1;
	}

/**
* Set to false to leave the image attribute out of the CDL for this symbol.
* The default is true.
*/
public void setUsesImage (boolean newUsesImage) {
	usesImage = newUsesImage;
	}

/**
* Set to false to leave the shadow width attribute out of the CDL for this symbol.
* The default is true.
@see #setShadowWidth (int) 
*/
public void setIncludesShadowWidth (boolean newIncludesShadowWidth) {
	includesShadowWidth = newIncludesShadowWidth;
	}
}
