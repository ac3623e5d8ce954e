package branorel.pro.common.lineset;

import branorel.pro.common.NFCDLGenerator;
import branorel.pro.common.NFLine;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

/**
* Line appearance of an <code>NFLineSet</code>, adding a fill color
* and a spline drawing mode to <code>NFLine</code>.
*/
public class NFLineSetLine extends NFLine implements NFCDLGenerator {

	private java.awt.Color fillColor = null;

	private java.lang.Boolean drawSplineCurve = null;
	private java.lang.Boolean drawSplineCurveAndLine = null;


  /**
   * When false, getCDL leaves out the spline mode, and the output has one field fewer.
   */
  public boolean includeCDLSplineAttribute = true;
/**
* Constructor with no initial settings
*/
public NFLineSetLine () {
}

/**
* Constructor with lineStyle solid, the given color, and thickness of 1. 
*/
public NFLineSetLine (java.awt.Color color) {
	super ();
	// Style 1 matches the solid line the no-argument NFLineSet constructor asks for.
	setStyle (SOLID);
	setColor (color);
	setThickness (1);
	}

/**
* Constructor with lineStyle, color, and thickness specified.
* @param lineType the type of line used to connect the data points
* @param color the color of the line
* @param thickness the thickness of the line
*/
public NFLineSetLine (int lineType, java.awt.Color color, int thickness) {
	setStyle (lineType);
	setColor (color);
	setThickness (thickness);
}

/**
* Constructor with lineStyle, color, fill color, and thickness specified.
* @param lineType the type of line used to connect the data points
* @param lineColor the color of the line
* @param newFillColor the fill color
* @param thickness the thickness of the line
*/
public NFLineSetLine (int lineType, java.awt.Color lineColor, java.awt.Color newFillColor, int thickness) {
	// This constructor does not call super explicitly; the implicit no-argument superclass
	// constructor still runs first.
	setColor (lineColor);
	setThickness (thickness);
	setStyle (lineType);
	setFillColor (newFillColor);
}

/**
* Sets the fill color for this line 
*/
public void setFillColor (java.awt.Color color) {
	fillColor = color;
	modified = true;
}

/**
* Returns the fill color for this line 
*/
public java.awt.Color getFillColor  () {
		return fillColor;
	}

/** 
* Sets whether the line is drawn as a spline curve.
*/
public void setDrawSplineCurve (boolean newSplineCurve) {
	drawSplineCurve = new Boolean (newSplineCurve);
	modified = true;
}

/** 
* Returns whether the line is drawn as a spline curve; false if not set.
*/
public boolean getDrawSplineCurve () {
  if (drawSplineCurve == null) return false;
	return drawSplineCurve.booleanValue ();
}

/** 
* Sets whether both the spline curve and the line are drawn.
*/
public void setDrawSplineCurveAndLine (boolean newSplineCurveAndLine) {
	drawSplineCurveAndLine = new Boolean (newSplineCurveAndLine);
	modified = true;
}

/** 
* Returns whether both the spline curve and the line are drawn; false if not set.
*/
public boolean getDrawSplineCurveAndLine () {
  if (drawSplineCurveAndLine == null) return false;
	return drawSplineCurveAndLine.booleanValue ();
}

/**
* Generates a CDL string.
*/
public void getCDL (StringBuffer sbCDL, boolean includeParenths) {
  String strObjectName = NFProUtil.userObject2CDL (NFProUtil.getStyleObject (this));
	// A line registered as a named style object is written by its name only, with no attributes or
	// parentheses.
	if (strObjectName != null) {sbCDL.append (strObjectName); return;}
	if (includeParenths) sbCDL.append ("(");
	super.getCDL (sbCDL, false);
	sbCDL.append (",");
	if (fillColor != null) sbCDL.append (branorel.util.NFColor.toString (fillColor));
	else sbCDL.append ("null");
  if (includeCDLSplineAttribute) {
		sbCDL.append (",");
		// BOTH takes priority over FIT when both flags are true, so the written mode always has
		// one value.
		if (drawSplineCurveAndLine != null && drawSplineCurveAndLine.booleanValue ()) sbCDL.append ("BOTH");
		else if (drawSplineCurve != null && drawSplineCurve.booleanValue ()) sbCDL.append ("FIT");
		else sbCDL.append ("NORMAL");
		}
	if (includeParenths) sbCDL.append (")");
	}
	
/**
* Decodes a CDL string.
* @param strCDL the line attributes followed by fill color and spline mode (FIT, BOTH or NORMAL)
*/
public void setCDL (String strCDL) {
	// Marked modified before parsing, so it stays set even when the string fails to parse.
	modified = true;
	try {
		String[] strCommands = NFProUtil.getAttributeArray (strCDL);
		int nIndex = 0;
		nIndex = super.setCDL (strCommands, nIndex);

		if (strCommands.length > nIndex) {
			if (notANull (strCommands [nIndex])) {
				setFillColor (NFColor.get (strCommands [nIndex]));
		}}
		// The index advances even when the fill field is missing or "null", keeping the spline
		// field in its position.
		nIndex++;
		if (strCommands.length > nIndex) {
			if (notANull (strCommands [nIndex])) {
				String strSplineMode = strCommands [nIndex];
				if (strSplineMode.equals ("FIT")) {
					setDrawSplineCurve (true);
					setDrawSplineCurveAndLine (false);
				}
				else if (strSplineMode.equals ("BOTH")) {
					setDrawSplineCurve (false);
					setDrawSplineCurveAndLine (true);
				}
				else {
					setDrawSplineCurve (false);
					setDrawSplineCurveAndLine (false);
				}			
		}}
	}
	catch (Exception e) {
		NFDebug.exception ("NFLineSetLine.setCDL " + strCDL + " ", e);
		}
  }
}
