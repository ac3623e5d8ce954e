package branorel.pro.common.lineset;

import java.util.Date;
import java.util.Hashtable;

import branorel.pro.common.NFColorTable;
import branorel.pro.common.NFFillPattern;
import branorel.pro.common.NFVector;
import branorel.pro.common.rectangular.NFDataSet;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

/**
 * A data set of a chart together with its appearance: a <code>NFLineSetLine</code>,
 * an optional <code>NFLineSetSymbol</code>, an optional <code>NFFillPattern</code>,
 * a color, a color table, a legend name and a line value label style.
 */
public class NFLineSet extends NFDataSet implements NFValueLabelConstants {

  private java.awt.Color color = null;
  private NFLineSetLine line = null;
  private NFFillPattern fillPattern = null;
  private NFLineSetSymbol symbol = null;
  private boolean modifiedAppearance = false;
  private Integer lineValueLabelStyle = null;
  private boolean modifiedValueLabel = false;  
  private NFColorTable colorTable;


/**
 * Constructor with a solid line of thickness 1 and no color.
 */
public NFLineSet() {
	// Every constructor sets the CDL null string to "null", the token the setCDL parsers skip via
	// notANull.
	super();
	setCDLNullString ("null");
	// No symbol is created here, so getSymbol returns null until setSymbol is called.
	setLine (new NFLineSetLine (NFLineSetLine.SOLID, null, 1));
	// Set last because the setters called above touch only the line and symbol flags, not this
	// one.
	modifiedAppearance = true;
}
public NFLineSet (java.awt.Color color) {
	super();
	setCDLNullString ("null");
	setLine (new NFLineSetLine (color));
	setSymbol (new NFLineSetSymbol (NFLineSetSymbol.NONE, 5));
	modifiedAppearance = true;
}
public NFLineSet (String legendString, java.awt.Color color) {
	super();
	setCDLNullString ("null");
	setLine (new NFLineSetLine (color));
	setSymbol (new NFLineSetSymbol (NFLineSetSymbol.NONE, 5));
	setLegendName (legendString);
	modifiedAppearance = true;
}
/**
 * Constructor with a symbol and a color.
 */
public NFLineSet(int symbolType, java.awt.Color symbolColor, int symbolSize) {
	super();
	setCDLNullString ("null");
	// The symbol color goes to the set's own color field, not to the NFLineSetSymbol.
	setColor (symbolColor);
	setSymbol (new NFLineSetSymbol (symbolType, symbolSize));
	modifiedAppearance = true;
}

public NFLineSet(int lineType, int thickness, java.awt.Color color) {
	super();
	setCDLNullString ("null");
	setLine (new NFLineSetLine (lineType, color, thickness));
	modifiedAppearance = true;
}

/**
 * Constructor with a color, a symbol and a line.
 */
public NFLineSet(int symbolType, java.awt.Color symbolColor, int symbolSize, int lineType, int thickness, java.awt.Color lineColor) {
	super();
	setCDLNullString ("null");
	setColor (symbolColor);
	setSymbol (new NFLineSetSymbol (symbolType, symbolSize));
	setLine (new NFLineSetLine (lineType, lineColor, thickness));
	modifiedAppearance = true;
}
/**
 * Clones the object.
 */
public synchronized Object clone() throws CloneNotSupportedException {
	// super.clone copies references, so each mutable part below is cloned again to keep the copy
	// from sharing it with the original.
	NFLineSet newData = (NFLineSet) super.clone ();
	// setFillPattern also writes the pattern's foreground into the clone's line, so the clone first
	// gets a line of its own and the original's is left alone; the line is then replaced on the
	// next step by a fresh clone of the original's.
	if (line != null) newData.setLine ((NFLineSetLine) line.clone ());
	if (fillPattern != null) newData.setFillPattern ((NFFillPattern) fillPattern.clone ());
	if (line != null) newData.setLine ((NFLineSetLine) line.clone ());
	if (symbol != null) newData.setSymbol ((NFLineSetSymbol) symbol.clone ());
	// Re-setting the style runs the constant check again and sets modifiedValueLabel on the clone.
	if (lineValueLabelStyle != null) newData.setLineValueLabelStyle (lineValueLabelStyle.intValue ());
	return newData;
}

/**
 Adds an int to the data set as an <code>Integer</code>.
 */
public void addElement (int number) {
	super.addElement (new Integer(number));
}

/**
 Adds a double to the data set as a <code>Double</code>.
 */
public void addElement (double number) {
	super.addElement (new Double(number));
}

/**
 Adds any object that extends the <code>java.lang.Number</code> class,
	such as an Integer or Float.
 */
public void addElement (Number number) {
	super.addElement (number);
}

/**
 Adds a <code>java.util.Date</code> to the data set.
 */
public void addElement (Date date) {
	super.addElement (date);
}

/**
 Adds a two-element entry to the data set after verifying both values.
 */
public void addElement (Object data, Object data1) {
	// Both values are checked before the array is built, so a rejected value leaves the data set
	// unchanged.
	NFProUtil.verifyDiscreteData (data);
	NFProUtil.verifyDiscreteData (data1);
	Object[] newData = new Object[2];
	newData [0] = data;
	newData [1] = data1;
	super.addElement (newData);
	}  
	
public boolean getModifiedAppearance () {
	return modifiedAppearance;
	}  
	
/**
 Sets the symbol.
@see #getSymbol ()
*/
public void setSymbol (NFLineSetSymbol newSymbol) {
	symbol = newSymbol;
	// A null symbol throws NullPointerException here after the field is already assigned.
	symbol.setModified (true);
}

/**
* Gets the symbol. 
*/
public NFLineSetSymbol getSymbol () {
		return symbol;
	}
/**
 Sets the line. Should not be null.
@see #getLine ()
*/
public void setLine (NFLineSetLine newLine) {
	line = newLine;
	// A null line throws NullPointerException here after the field is already assigned.
	line.setModified (true);
}

/**
* Gets the line. 
*/
public NFLineSetLine getLine () {
		return line;
	}
/**
 Sets the fill color of the line.
@see #setLine (NFLineSetLine) 
@see #getFillColor ()
*/
public void setFillColor (java.awt.Color newFillColor) {
	NFLineSetLine thisLine = getLine ();
	// When there is no line, a solid line in the fill color is made and stored in the set.
	if (thisLine == null) setLine (thisLine = new NFLineSetLine (newFillColor));
	thisLine.setFillColor (newFillColor);
}

/**
* Gets the fill color of the line, or null if there is no line. 
*/
public java.awt.Color getFillColor () {
	if (line == null) return null;
	return line.getFillColor ();
}
/**
 Sets the color. 
@see #setFillPattern (NFFillPattern) 
@see #getColor ()
*/
public void setColor (java.awt.Color c) {
	color = c;
	modifiedAppearance = true;
}

/**
* Sets the color table. A null table also clears the color.
*/
public void setColorTable (NFColorTable ct) {
	colorTable = ct;
	modifiedAppearance = true;
	// Clearing the table also clears the color and marks the appearance modified twice, which is
	// harmless.
	if (ct == null) setColor (null);
}

/**
 Gets the color. 
@see #setColor (Color)
*/
public java.awt.Color getColor () {
	return color;
}
/**
* Gets the color table. 
*/
public NFColorTable getColorTable () {
		return colorTable;
	}
/**
 Sets the fill pattern. Its foreground color (black if none) becomes the fill color.
@see #setFillColor (Color)
*/
public void setFillPattern (NFFillPattern newPattern) {
	// A null pattern throws NullPointerException here before any field changes.
	java.awt.Color fillColor = newPattern.getForeground ();
	if (fillColor == null) fillColor = java.awt.Color.black;
	// The fill color is written to the line before the pattern is stored.
	setFillColor (fillColor);
	fillPattern = newPattern;
	fillPattern.setModified (true);
}

/**
* Gets the fill pattern. 
*/
public NFFillPattern getFillPattern () {
		return fillPattern;
	}
	
/**
* Sets the legend names. It is done by calling the <code>setSetName (String)</code>
* method.
*/
public void setLegendName (String name) {
	setSetName (name);
	modifiedAppearance = true;
}

/**
* Gets the legend names. It is done by calling the <code>getSetName ()</code>
* method.
*/
public String getLegendName () {
	return getSetName ();
}

/**
 * Maps in both directions: style name to Integer and Integer to name, so one table serves parsing
 * and writing.
 */
public static Hashtable lineValueLabelStyleMap = null;
static { 
	lineValueLabelStyleMap = new Hashtable ();
	lineValueLabelStyleMap.put ("NONE", new Integer (NONE)); 
	lineValueLabelStyleMap.put ("RIGHT", new Integer (RIGHT)); 
	lineValueLabelStyleMap.put ("LEFT", new Integer (LEFT)); 
	lineValueLabelStyleMap.put ("TOP", new Integer (TOP)); 
	lineValueLabelStyleMap.put ("BOTTOM", new Integer (BOTTOM)); 
	lineValueLabelStyleMap.put ("TOPLEFT", new Integer (TOPLEFT)); 
	lineValueLabelStyleMap.put ("TOPRIGHT", new Integer (TOPRIGHT)); 
	lineValueLabelStyleMap.put ("BOTTOMLEFT", new Integer (BOTTOMLEFT)); 
	lineValueLabelStyleMap.put ("BOTTOMRIGHT", new Integer (BOTTOMRIGHT)); 
	lineValueLabelStyleMap.put ("CENTER", new Integer (CENTER)); 
	lineValueLabelStyleMap.put (new Integer (NONE), "NONE"); 
	lineValueLabelStyleMap.put (new Integer (RIGHT), "RIGHT"); 
	lineValueLabelStyleMap.put (new Integer (LEFT), "LEFT"); 
	lineValueLabelStyleMap.put (new Integer (TOP), "TOP"); 
	lineValueLabelStyleMap.put (new Integer (BOTTOM), "BOTTOM"); 
	lineValueLabelStyleMap.put (new Integer (TOPLEFT), "TOPLEFT"); 
	lineValueLabelStyleMap.put (new Integer (TOPRIGHT), "TOPRIGHT"); 
	lineValueLabelStyleMap.put (new Integer (BOTTOMLEFT), "BOTTOMLEFT"); 
	lineValueLabelStyleMap.put (new Integer (BOTTOMRIGHT), "BOTTOMRIGHT"); 
	lineValueLabelStyleMap.put (new Integer (CENTER), "CENTER"); 
	}

/**
* Sets the line label display style for an NFLineSet.
*/
public void setLineValueLabelStyle (int newLineValueLabelStyle) {
	// Runs before the field is assigned, so a style missing from the map leaves the previous style
	// in place.
	NFProUtil.verifyConstant (lineValueLabelStyleMap, newLineValueLabelStyle,"Line value label style type ");
	lineValueLabelStyle = new Integer (newLineValueLabelStyle);
	modifiedValueLabel = true;
}

/**
* Gets the line label display style for an NFLineSet.
*/
public int getLineValueLabelStyle () {
	// An unset style reads as NONE but getModifiedValueLabel stays false.
	if (lineValueLabelStyle == null) return NONE;
	return lineValueLabelStyle.intValue ();
	}  
	
/**
* Returns whether the line value label style has been set.
*/
public boolean getModifiedValueLabel () {
	return modifiedValueLabel;
}

/**
* Generates a CDL string for this set's appearance attributes:
* the legend name and the color.
*/
public String getCDLAppearance () {
	StringBuffer sbCDL = new StringBuffer ();
	sbCDL.append ("(");
	sbCDL.append ("\"");
	// The legend name is not escaped; a name containing a quote yields CDL that may not parse
	// back.
	sbCDL.append (getLegendName ());
	sbCDL.append ("\"");
	sbCDL.append (",");
	// The literal matches the CDL null string, so setCDLAppearance leaves the color unset on
	// reading it back.
	if (getColor () == null) sbCDL.append ("null");
	else sbCDL.append (branorel.util.NFColor.toString (getColor ()));
	sbCDL.append (")");
	return sbCDL.toString ();
}

/**
* Decodes a CDL string to set the appearance.
* @param strCDL appearance string, for example "(ABC,red)".
@see #getCDLAppearance
*/
public void setCDLAppearance (String strCDL) {
	try {
		String[] strCommands = NFProUtil.getAttributeArray (strCDL);
		if (strCommands.length > 0) {
			// The "null" token leaves the current legend name as it is rather than clearing it.
			if (notANull (strCommands [0])) {
				setLegendName (NFProUtil.trimQuotes (strCommands [0]));
				}
		}
		if (strCommands.length > 1) {
			if (notANull (strCommands [1])) 
				setColor (NFColor.get (strCommands [1]));
		}
	}
	  catch (Exception e) {
		NFDebug.exception ("setCDLAppearance: ", e);
		}
}

/**
* Generates the CDL string for the data. For data with more than one
* dimension only the second value of each entry is written.
@return CDL string for this NFLineSet
*/
public String getCDL () {
	// For 2D data only element 1 of each entry is written, so the first coordinate is lost;
	// getCDLAs2D keeps both.
	if (getMaxDimensions () == 1) return super.getCDL ();
	NFVector cdb = new NFVector ();
	cdb.setQuoteStrings (getQuoteStrings ());
	for (int j = 0; j < size (); j++) {
		cdb.addElement (elementAt (j, 1));
		}
	return cdb.getCDL ();
}

/**
* Generates the CDL string as (index, value) tuples, unless the data is already 2D.
*/
public String getCDLAs2D () {
	// Other data gets each entry's index as x: values 7 and 9 become tuples (0,7) and (1,9).
	if (getMaxDimensions () == 2) return super.getCDL ();
	NFVector cdb = new NFVector ();
	cdb.setQuoteStrings (getQuoteStrings ());
	cdb.setCDLHasTuples (true);
	Object [] newXY = null;
	for (int j = 0; j < size (); j++) {
		newXY = new Object[2];
		newXY [0] = new Integer (j);
		newXY [1] = elementAt (j, 0);
		cdb.addElement (newXY);
		}
	return cdb.getCDL ();
}

public String getCDLTuples () {
	// This flag is set on the set itself and remains on after the call, affecting later getCDL
	// output.
	setCDLHasTuples (true);
	return super.getCDL ();
}

public String getCDLDefault () {
	return super.getCDL ();
}

public String getCDLLineValueLabelStyle () {
	// The style is always a value in the map, because setLineValueLabelStyle checks it, so the
	// lookup is not null.
	return (String) lineValueLabelStyleMap.get (new Integer (getLineValueLabelStyle ()));
	}

public void setCDLLineValueLabelStyle (String style) {
	try {
		Integer styleObject = (Integer) lineValueLabelStyleMap.get (style);
		// Names not found in the map are ignored silently and the current style stays.
		if (styleObject != null) setLineValueLabelStyle (styleObject);
	}
	  catch (Exception e) {
		NFDebug.exception ("setCDLLineValueLabelStyle: ", e);
		}
	}


}
