package branorel.pro.charts.dial;

import java.awt.Color;
import java.awt.Font;
import java.util.Hashtable;

import branorel.pro.common.NFActiveLabel;
import branorel.pro.common.NFAxisRange;
import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFFillPattern;
import branorel.pro.common.NFFormat;
import branorel.pro.common.NFLine;
import branorel.pro.common.NFTextStyle;
import branorel.pro.common.NFVector;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

/**
 * NFDialchart uses instances of NFDial to specify the layout and color of a
 * Dial Chart.  Each data set of a Dial Chart is specified by an instance of
 * NFDial.  NFDial specifies, start angle the stop angle of the dial, the radius of
 * the dial as a percentage, the color of the dial border, the scale for the
 * tic marks, the labels for the tic marks, the style for the tic labels, a flag
 * to indicate the position of the tic marks   (INSIDE or OUTSIDE the data line)
 * hands for the dial, sectors for the dial, and active labels.
 * @see branorel.pro.charts.dial#NFDialchart
 * @see branorel.pro.charts.dial#NFDialHand
 * @see branorel.pro.charts.dial#NFDialSector
 */


public class NFDial extends NFBaseClass {
	/**
	 * No tic marks are drawn
	 */
	public final static int NONE = 0;
	/**
	 * Tic marks are drawn inside the data line
	 */
	public final static int INSIDE = 1;
	/**
	 * Tic marks are drawn outside the data line
	 */
	public final static int OUTSIDE = 2;
	/**
	 * Maps strings to position settings.
	 */
	public static Hashtable ticPositionMap = null;
	static {
		// Two-way map: names map to Integer codes for setCDLDial, and the same codes map back to
		// names for getCDLDial. A position outside 0..2 has no entry.
		ticPositionMap = new Hashtable();
		ticPositionMap.put("NONE",new Integer(NONE));
		ticPositionMap.put("INSIDE",new Integer(INSIDE));
		ticPositionMap.put("OUTSIDE",new Integer(OUTSIDE));
		ticPositionMap.put(new Integer(NONE),"NONE");
		ticPositionMap.put(new Integer(INSIDE),"INSIDE");
		ticPositionMap.put(new Integer(OUTSIDE),"OUTSIDE");
	}
	private String dialName				= null; // name to identify the dial
	private Double startAngle			= null;	// default starting angle
	private Double stopAngle			= null; // default stopping angle
	private Double radiusPercent		= null;	// radius percentage
	private int ticPosition				= NONE; // Tic positions
	private Color ticColor				= null; // color of tic marks
	private Integer ticWidth			= null;	// width of the tic marks
	private Double ticLength			= null;	// Length of the tic marks
	private Boolean showTicLabels		= null;	// flag to force labels to display
	private Double ticLabelPosition		= null; // % from the center to place labels
	private NFTextStyle ticLabelStyle	= null;	// Style of the text of the labels
	private NFVector ticLabels			= null;	// label for tic marks <String>s
	private NFAxisRange scale			= null;	// scale for tic marks
	private boolean connectBorderEnds	= false; // flag to connect border ends to the
											// center
	private boolean drawBorderToCenter	= false; // flag to connect border from start angle to center
	private NFFormat format				= null;	// number format to use on all numbers
	private NFLine borderLine			= null;	// line object for the border
	private Color fillColor				= null;	// color to fill the dial with
	private NFActiveLabel activeLabel	= null;	// Active label to used to make label active
	private NFVector hands				= null;	// NFDialHand objects
	private NFVector sectors			= null;	// NFDialSector object
	private NFFillPattern fillPattern	= null;	// Fillpattern to use in the dial background
	// Modification flags
	private boolean dialModified 		= false;
	private boolean ticsModified 		= false;
	private boolean fillModified 		= false;
 	private boolean activeLabelModified = false;
	private boolean scaleModified 		= false;
	private boolean formatModified 		= false;
 	private boolean borderModified 		= false;
	private boolean fillPatternModified = false;

	/**
	 *  Create a NFDial with a default dial name of "Dial" with a random number following it.
	 */
	public NFDial() {
		// The random suffix keeps unnamed dials distinct, since every CDL section identifies its
		// dial by this name.
		this.dialName = new StringBuffer("Dial").append(Math.random()).toString();
		dialModified = true;
	}
	/**
	 * Create a NFDial with a name to identify the instance.
	 * @param name String name to identify the NFDial
	 */
	public NFDial(String name) {
		// A null name gets the same random default as the no-argument constructor, so dialName is
		// never left null.
		if(name != null)
			this.dialName = name;
		else
			this.dialName = new StringBuffer("Dial").append(Math.random()).toString();
		dialModified = true;
	}
	/**
	 * NFDial sub-objects such as NFFillPattern should also be cloned.
	 */
	public synchronized Object clone() throws CloneNotSupportedException {
		// super.clone copies every field by reference. The lines below replace the sub-objects
		// that have setters with clones, while hands, sectors, fillColor and ticColor stay shared
		// with the original. Each setter also raises its modification flag on the copy.
		NFDial ret = (NFDial)super.clone();
		// setFillPattern also overwrites fillColor with the pattern's foreground, or black when it
		// has none. So the copy's fillColor can differ from the original's if setFillColor was
		// called after setFillPattern.
		if(fillPattern != null) ret.setFillPattern((NFFillPattern)fillPattern.clone());
		if(ticLabelStyle != null) ret.setTicLabelStyle((NFTextStyle)ticLabelStyle.clone());
		if(scale != null) ret.setScale((NFAxisRange)scale.clone());
		if(ticLabels != null) ret.setTicLabels((NFVector)ticLabels.clone());
		if(activeLabel != null) ret.setActiveLabel((NFActiveLabel)activeLabel.clone());
		if(borderLine != null) ret.setBorderLine((NFLine)borderLine.clone());
		if(format != null) ret.setFormat((NFFormat)format.clone());
		return ret;
	}
	/**
	 * Set the name of this dial
	 * @param name String name to identify the NFDial
	 */
	public void setDialName(String name) {
		// As in the constructor, null yields a random name rather than null.
		if(name != null)
			this.dialName = name;
		else
			this.dialName = new StringBuffer("Dial").append(Math.random()).toString();
		dialModified = true;
	}
	/**
	 * Get the dial name of the NFDial
	 * @return String name identifying the NFDial
	 */
	public String getDialName() {
		return dialName;
	}
	/**
	 * Set the start angle of this dial measured in degrees.
	 * @param angle double angle to start the dial 0 is to the right of the circle
	 */
	public void setStartAngle(double angle) {
		startAngle = new Double(angle);
		dialModified = true;
	}
	/**
	 * Get the start angle of this dial.
	 * @return double start angle in degrees and 0 is to the right of the circle
	 */
	public double getStartAngle() {
		if(startAngle == null)
			return 0;
		return startAngle.doubleValue();
	}
	/**
	 * Set the stop angle of this dial measured in degrees.
	 * @param angle double stop angle in degrees and 0 is to the right of the circle
	 */
	public void setStopAngle(double angle) {
		stopAngle = new Double(angle);
		dialModified = true;
	}
	/**
	 * Get the stop angle of this dial measured in degrees and 0 is with the
	 * right of the circle.
	 * @return double stop angle of this dial.
	 */
	public double getStopAngle() {
		// An unset stop angle defaults to 359, not 360.
		if(stopAngle == null)
			return 359;
		return stopAngle.doubleValue();
	}
	/**
	 * Set the radius in percentage of the data border from the center of this
	 * dial.  The percentage is a number between 0 and 100.
	 * @param percent double percentage of the radius to draw the data border line
	 */
	public void setRadiusPercent(double percent) {
		this.radiusPercent = new Double(percent);
		dialModified = true;
	}
	/**
	 * Get the radius in percentage of the data border line from the center of
	 * this dial.  The percentage is a number between 0 and 100.
	 * @return double percentage of the radius to draw the data border line
	 */
	public double getRadiusPercent() {
		if(radiusPercent == null)
			return 100.0;
		return radiusPercent.doubleValue();
	}
	/**
	 * Set the position to place the tic marks around the dial.  Valid values
	 * are NONE, INSIDE, and OUTSIDE.
	 * @param position int position of the tic marks
	 */
	public void setTicPosition(int position) {
		// Tic position is serialized in the dial section by getCDLDial, which is why this marks
		// dialModified rather than ticsModified.
		this.ticPosition = position;
		dialModified = true;
	}
	/**
	 * Get the position to place the tic marks around the dial.  NONE, INSIDE,
	 * of OUTSIDE is returned.
	 * @return int representing the position
	 */
	public int getTicPosition() {
		return ticPosition;
	}
	/**
	 * Set the scale of the dial from min to max with interval inc.
	 * @param min double representing the beginning of the dial
	 * @param max double representing the end of the dial
	 * @param inc double interval between tic marks.
	 */
	public void setScale(double min,double max,double inc) {
		NFAxisRange range = new NFAxisRange(min,max,inc);
		setScale(range);
	}
	/**
	 * Set the scale of the dial from an instance of NFAxisRange.
	 * @param range NFAxisRange object to use a the scale of this dial
	 */
	public void setScale(NFAxisRange range) {
		this.scale = range;
		scaleModified = true;
	}
	/**
	 * Get the scale used by this dial
	 * @return NFAxisRange scale used by this dial
	 */
	public NFAxisRange getScale() {
		return scale;
	}
	/**
	 * Add a String label for a tic location on the dial.  They are numbered
	 * starting from 0
	 * @param label String representing the current tic location on the dial
	 */
	public void addTicLabel(String label) {
		// Null labels are ignored. Labels are numbered in the order they are added.
		if(label == null)
			return;
		if(ticLabels == null)
			ticLabels = new NFVector();
		ticLabels.addElement(label);
		ticsModified = true;
	}
	/**
	 * Set the labels of the tic marks on the dial
	 * @param labels NFVector of String objects representing the labels of the tics
	 */
	public void setTicLabels(NFVector labels) {
		ticLabels = labels;
		ticsModified = true;
	}
	/**
	 * Get the labels of the tic marks
	 * @return NFVector of String object representing the labels of the tic marks.
	 */
	public NFVector getTicLabels() {
		return ticLabels;
	}
	/**
	 * Set the look of the tic marks.
	 * @param color Color of the tic marks
	 * @param width int width of the tic marks
	 * @param length int length of the tic marks
	 */
	public void setTicLine(Color color,int width,int length) {
		// The int length is widened to double by setTicLength.
		setTicColor(color);
		setTicWidth(width);
		setTicLength(length);
	}
	/**
	 * Set the color of the tic marks
	 * @param color Color of the tic marks
	 */
	public void setTicColor(Color color) {
		ticColor = color;
		ticsModified = true;
	}
	/**
	 * Get the color of the tic marks
	 * @return Color of the tic marks
	 */
	public Color getTicColor() {
		return ticColor;
	}
	/**
	 * Set the thickness of the tic marks
	 * @param width int thickness of the lines
	 */
	public void setTicWidth(int width) {
		ticWidth = new Integer(width);
		ticsModified = true;
	}
	/**
	 * Get the thickness of the tic mark lines
	 * @return int thickness of the lines
	 */
	public int getTicWidth() {
		if(ticWidth == null)
			return 1;
		return ticWidth.intValue();
	}
	/**
	 * Set the length of the tic marks in pixels
	 * @param length double length in pixels of the tic marks
	 */
	public void setTicLength(double length) {
		ticLength = new Double(length);
		ticsModified = true;
	}
	/**
	 * Get the length of the tic marks in pixels
	 * @return double length of the tic marks in pixels
	 */
	public double getTicLength() {
		if(ticLength == null)
			return 3;
		return ticLength.doubleValue();
	}
	/**
	 * Force tic labels to be displayed with tic marks.
	 * @param show boolean if set to false then the labels are not forced to be displayed.
	 */
	public void setShowTicLabels(boolean show) {
		showTicLabels = new Boolean(show);
		ticsModified = true;
	}
	/**
	 * Get the flag to display tic labels in any case.
	 * @return boolean if set to true, then labels are always force to be displayed.
	 */
	public boolean getShowTicLabels() {
		if(showTicLabels == null)
			return true;
		return showTicLabels.booleanValue();
	}
	/**
	 * Set the position of the tic label from the center in percentage
	 * @param position double 0 places at the center and 100 places at the outer dial
	 */
	public void setTicLabelPosition(double position) {
		ticLabelPosition = new Double(position);
		ticsModified = true;
	}
	/**
	 * Get the position of the label from the center of the dial in percentage
	 * @return double representing the position 0 places at center and 100 places at the outer dial
	 */
	public double getTicLabelPosition() {
		if(ticLabelPosition == null) {
			// The unset default follows ticPosition at call time: 1.10 when OUTSIDE, .60
			// otherwise. getCDLDialTicStyle writes this default out, so once reparsed it becomes a
			// fixed value that no longer follows ticPosition.
			if(ticPosition == OUTSIDE)
				return 1.10;
			else
				return .60;
		}
		return ticLabelPosition.doubleValue();
	}
	/**
	 * Set the style of the tic marks
	 * @param color Color to draw the text in
	 * @param font Font to use for the text
	 * @param angle int angle 0 is left to right other values are then rotated from this
	 */
	public void setTicLabelStyle(Color color,Font font,int angle) {
		NFTextStyle style = new NFTextStyle(color,font);
		style.setAngle(angle);
		setTicLabelStyle(style);
	}
	/**
	 * Set the text style of the tic labels
	 * @param style NFTextStyle contains the attributes of the text to use for the labels
	 */
	public void setTicLabelStyle(NFTextStyle style) {
		ticLabelStyle = style;
		ticsModified = true;
	}
	/**
	 * Get the style of the tic marks
	 * @return NFTextStyle containing the attributes of the text to use for the labels
	 */
	public NFTextStyle getTicLabelStyle() {
		return ticLabelStyle;
	}
	/*
	 * Set the flag to connect the border ends to the center of the dial
	 * @param connect boolean if set to true, connect the ends of the border to the center of the dial
	 */
	public void setConnectBorderEnds(boolean connect) {
		// This flag is written in both the border and the fill sections, so both are marked
		// modified.
		connectBorderEnds = connect;
		borderModified = true;
		fillModified = true;
	}
	/**
	 * Get the flag to connect the border ends to the center of the dial
	 * @return boolean if set to true the ends of the border are connected to the center
	 */
	public boolean getConnectBorderEnds() {
		return connectBorderEnds;
	}
	/**
	 * set the flag to connect the border to the from the start angle to the
	 * center.
	 * @param center boolean if set to true the border will be drawn to the center.
	 */
	public void setDrawBorderToCenter(boolean center) {
		// Written in both the border and fill sections, so both are marked modified.
		drawBorderToCenter = center;
		borderModified = true;
		fillModified = true;
	}
	/**
	 * Get the flag to connect the border to the center
	 * @return boolean if set to true the border will be drawn to the center
	 */
	public boolean getDrawBorderToCenter() {
		return drawBorderToCenter;
	}
	/**
	 * Set the number format to use on all numbers on this dial.
	 * @param format NFFormat object containing the number format specification
	 */
	public void setFormat(NFFormat format) {
		this.format = format;
		formatModified = true;
	}
	/**
	 * Get the number format used by this dial
	 * @return NFFormat object containing the number format to use
	 */
	public NFFormat getFormat() {
		return format;
	}
	/**
	 * Set the attributes to use on the border of the dial
	 * @param line NFLine object to use for the border of the dial
	 */
	public void setBorderLine(NFLine line) {
		this.borderLine = line;
		borderModified = true;
	}
	/**
	 * Get the NFLine object to use for the border of the dial
	 * @return NFLine object to use for the border of the dial
	 */
	public NFLine getBorderLine() {
		return borderLine;
	}
	/**
	 * Set the color to fill the dial with
	 * @param color Color to use to fill the dial
	 */
	public void setFillColor(Color color) {
		fillColor = color;
		fillModified = true;
	}
	/**
	 * Get the color used to fill the dial
	 * @return Color used to fill the dial
	 */
	public Color getFillColor() {
		return fillColor;
	}
	/**
	 * Set the specification of the active labels of the dial
	 * @param activeLabel NFActiveLabel object containing the specification of the active labels of the dial
	 */
	public void setActiveLabel(NFActiveLabel activeLabel) {
		this.activeLabel = activeLabel;
		activeLabelModified = true;
	}
	/**
	 * Get the specification of the active labels of the dial
	 * @return NFActiveLabel object containing the specification of the active labels of the dial
	 */
 	public NFActiveLabel getActiveLabel() {
 		return activeLabel;
 	}
    /**
    * Specifies the fill pattern for the dial background.
    * This method sets the foreground color in the NFFillPattern object
    * as this instance's fillcolor, to maintain consistency when reading
    * Dial properties.
    * NOTE: this methods is convenience only: see NFFillPattern.
	* @param fillPattern NFFillPattern to use as the background of the dial.
    */
	 public void setFillPattern(NFFillPattern fillPattern) {
		// A null pattern throws NullPointerException here, before any field changes. Setting the
		// pattern also replaces fillColor, so a later setFillColor call wins over the pattern's
		// foreground and an earlier one is lost.
		Color foreground = fillPattern.getForeground();
		if (foreground == null)
			foreground = Color.black;
		setFillColor(foreground);
		this.fillPattern = fillPattern;
		fillPatternModified = true;
	}
    /**
    * Retrieve the background NFFillPattern for this dial.
    * Will return null if not found.
 	* @return NFFillPattern to use as the background of the dial.  Returns null if not found.
    */
	public NFFillPattern getFillPattern() {
		return fillPattern;
	}
    /**
     * Add a NFDialHand to this dial.
     * NFDialHand is an overlay for a hand that is drawn to point to a value on the dial.
     * @param hand NFDialHand object to be added to this dial.
     */
	public void addHand(NFDialHand hand) {
		// Unlike setHands, the element type is not checked and no modification flag is set.
		if(hands == null)
			hands = new NFVector();
		hands.addElement(hand);
	}
    /**
     * Set the hands of this dial.  hands is a NFVector of NFHand objects.
     * @param hands NFVector containing NFHand objects which represent the hands to be overlaid on the dial.
     */
     static Class handClassCache = null;
	 public void setHands(NFVector hands) {
	 	// The NFDialHand class is looked up once and cached in a static field. Concurrent first
	 	// calls may each look it up, and each stores the same Class. A failed lookup is rethrown
	 	// as NoClassDefFoundError. No modification flag is set here.
	 	Class check = handClassCache;
	 	if (check == null) try {
       		check = Class.forName("branorel.pro.charts.dial.NFDialHand");
       	} catch (ClassNotFoundException e) {
    	   throw new NoClassDefFoundError(e.getMessage());
      	}
     	handClassCache = check;
		NFProUtil.verifyVectorContent(hands,check);
		this.hands = hands;
	}
    /**    * Get the hands of this dial.    * @return hands NFVector containing NFHand objects which represent the hands to be overlaid on the dial.    */
	public NFVector getHands() {
		return hands;
	}
    /**
     * Add a NFDialSector to this dial.
     * @param sector NFDialSector object to be added to this dial.
     */
	public void addSector(NFDialSector sector) {
		// Unlike setSectors, the element type is not checked and no modification flag is set.
		if(sectors == null)
			sectors = new NFVector();
		sectors.addElement(sector);
	}
    /**
     * Set the sectors of this dial.
     * NFSector is an overlay for a sector that is drawn across the dial.
     * @param sectors NFVector containing NFSector objects which represent the sectors of the dial.
     */
     static Class sectorClassCache = null;
	 public void setSectors(NFVector sectors) {
	 	// Same caching as setHands, applied to NFDialSector. No modification flag is set here.
	 	Class check = sectorClassCache;
	 	if (check == null) try {
       		check = Class.forName("branorel.pro.charts.dial.NFDialSector");
       	} catch (ClassNotFoundException e) {
    	   throw new NoClassDefFoundError(e.getMessage());
      	}
     	sectorClassCache = check;
		NFProUtil.verifyVectorContent(sectors,check);
		this.sectors = sectors;
	}
    /**
     * Get the NFSectors of this dial
     * @return sectors NFVector containing NFSector objects which represent the sectors of the dial.
     */
	public NFVector getSectors() {
		return sectors;
	}
	/**
	 * Convert the dial specifications to CDL.  This gives the name of the dial
	 * the start angle, stop angle, radius percent, and the tic position.  This
	 * is used in conjuction with the NFDialchart.  This is used internally by
	 * NFDialchart to produce CDL.
	 * @return String containing the CDL describing this dial specifications.
	 */
	public String getCDLDial() {
		// Field order is name, start, stop, radius, tic position, and must match the indices read
		// by setCDLDial. Unset values are written as their defaults, e.g.
		// ("Dial1",0.0,359.0,100.0,NONE).
		StringBuffer retStr = new StringBuffer();
		retStr.append("(");
		// name
		retStr.append(new StringBuffer().append("\"").append(getDialName()).append("\"").toString());
		retStr.append(",");
		retStr.append(new StringBuffer().append(getStartAngle()).append("").toString());
		retStr.append(",");
		retStr.append(new StringBuffer().append(getStopAngle()).append("").toString());
		retStr.append(",");
		retStr.append(new StringBuffer().append(getRadiusPercent()).append("").toString());
		retStr.append(",");
		// This uses the reverse entries of ticPositionMap. An unmapped code returns null, which
		// StringBuffer appends as the text null.
		retStr.append((String)ticPositionMap.get(new Integer(getTicPosition())));
		retStr.append(")");
		return retStr.toString();
	}
	/**
	 * Extract the NFDial specifications from the CDL String.  This gives the name of the dial
	 * the start angle, stop angle, radius percent, and the tic position.  This
	 * is used in conjuction with the NFDialchart.  This is used internally by
	 * NFDialchart to extract CDL.
	 * @param String cdl String containing CDL of only this part of the NFDial specification
	 */
	public void setCDLDial(String cdl) {
		if(cdl == null)
			return;
		try {
			String values[] = NFProUtil.getAttributeArray(cdl);
			if(values == null)
				return;
			// Each field is optional, and a short array or empty field leaves the current value. A
			// non-numeric field throws NumberFormatException, which is caught below after the
			// earlier fields have already been applied.
			int i = 0;
			String tmpStr = null;
			// name
			if(values.length > i && notANull(values[i]))
				setDialName(NFProUtil.trimQuotes(values[i]));
			// startAngle
			i++;
			if(values.length > i && notANull(values[i])) {
				tmpStr = values[i];
				if(tmpStr.length() > 0)
					setStartAngle(new Double(tmpStr));
			}
			// stopAngle
			i++;
			if(values.length > i && notANull(values[i])) {
				tmpStr = values[i];
				if(tmpStr.length() > 0)
					setStopAngle(new Double(tmpStr));
			}
			// radius percentage
			i++;
			if(values.length > i && notANull(values[i])) {
				tmpStr = values[i];
				if(tmpStr.length() > 0)
					setRadiusPercent(new Double(tmpStr));
			}
			// Tic mark position
			i++;
			if(values.length > i && notANull(values[i])) {
				// The lookup is exact and case-sensitive; an unknown name leaves the tic position
				// unchanged.
				Integer ticPosition = (Integer)ticPositionMap.get(values[i]);
				if(ticPosition != null)
					setTicPosition(ticPosition.intValue());
			}
		} catch (Exception e) {
			NFDebug.exception("setCDLDial: " + cdl + " ",e);
			return;
		}
	}
	/**
	 * Produce the tic mark CDL used to describe this NFDial object.
	 * @return String containing CDL that can be used to create this object.
	 */
	public String getCDLDialTics() {
		// An unset tic color leaves an empty field, e.g. ("Dial1",,1,3.0) with the default width
		// and length.
		StringBuffer retStr = new StringBuffer();
		// name
		retStr.append("(");
		retStr.append(new StringBuffer().append("\"").append(dialName).append("\"").toString());
		retStr.append(",");
		// Tic color
		if(getTicColor() != null)
			retStr.append(NFColor.toString(getTicColor()));
		// Tic mark width
		retStr.append(",");
		retStr.append(new StringBuffer().append(getTicWidth()).append("").toString());
		// Tic mark length
		retStr.append(",");
		retStr.append(new StringBuffer().append(getTicLength()).append("").toString());
		retStr.append(")");
		return retStr.toString();
	}
	/**
	 * Extract the tic mark specifications from the CDL String.
	 * @param String cdl String containing CDL of only this part of the NFDial specification
	 */
	public void setCDLDialTics(String cdl) {
		if(cdl == null)
			return;
		try {
			String values[] = NFProUtil.getAttributeArray(cdl);
			if(values == null)
				return;
			// Index 0 holds the dial name and is not applied here.
			int i = 1;
			String tmpStr = null;
			// Tic mark color
			if(values.length > i && notANull(values[i]))
				setTicColor(NFColor.get(values[i]));
			// Tic mark width
			i++;
			if(values.length > i && notANull(values[i])) {
				tmpStr = values[i];
				if(tmpStr.length() > 0)
					setTicWidth(new Integer(tmpStr));
			}
			// Tic mark length
			i++;
			if(values.length > i && notANull(values[i])) {
				tmpStr = values[i];
				if(tmpStr.length() > 0)
					setTicLength(new Double(tmpStr));
			}
		} catch (Exception e) {
			NFDebug.exception("setCDLDialTics: " + cdl + " ",e);
			return;
		}
	}
	/**
	 * Produce the CDL used to describe the style of the tic labels of this NFDial object.
	 * @return String containing CDL that can be used to create this object.
	 */
	public String getCDLDialTicStyle() {
		StringBuffer retStr = new StringBuffer();
		// name
	 	retStr.append("(");
	 	retStr.append(new StringBuffer().append("\"").append(dialName).append("\"").toString());
	 	// Show tic labels
	 	retStr.append(",");
	 	retStr.append(getShowTicLabels() ? "ON" : "OFF");
	 	// Tic label position
	 	retStr.append(",");
	 	retStr.append(new StringBuffer().append(getTicLabelPosition()).append("").toString());
	 	// Tic label text style
	 	retStr.append(",");
	 	// With no style, the section ends in an empty field after the trailing comma.
	 	NFTextStyle tmp = getTicLabelStyle();
		if(tmp != null)
			tmp.getCDL(retStr,false);
		retStr.append(")");
		return retStr.toString();
	}
	/**
	 * Extract the tic mark style specifications from the CDL String.
	 * @param String cdl String containing CDL of only this part of the NFDial tic label style specification
	 */
	public void setCDLDialTicStyle(String cdl) {
		if(cdl == null)
			return;
		try {
			String values[] = NFProUtil.getAttributeArray(cdl);
			if(values == null)
				return;
			// Index 0 is the dial name and is skipped.
			int i = 1;
			String tmpStr = null;
			// Show tic labels
			if(values.length > i && notANull(values[i]))
				setShowTicLabels(!values[i].equals("OFF"));
			// Tic label position
			i++;
			if(values.length > i && notANull(values[i])) {
				tmpStr = values[i];
				if(tmpStr.length() > 0)
					setTicLabelPosition(new Double(tmpStr));
			}
			// TIc label text style
			i++;
			// Unlike the earlier fields there is no null check here. Any field after the label
			// position replaces the text style with a new one parsed from index i onward.
			if(values.length > i) {
				NFTextStyle tmp = new NFTextStyle();
				tmp.setCDL(values,i);
				setTicLabelStyle(tmp);
			}
		} catch (Exception e) {
			NFDebug.exception("setCDLDialTicStyle: " + cdl + " ",e);
			return;
		}
	}
	/**
	 * Produce the CDL used to describe the fill pattern of this NFDial object.
	 * @return String containing CDL that can be used to create this object.
	 */
	public String getCDLDialFillPattern() {
		StringBuffer retStr = new StringBuffer();
		// name
		retStr.append("(");
		if (dialName != null)
			retStr.append("\"");
		retStr.append(dialName);
		if (dialName != null)
			retStr.append("\"");
		// fill pattern
		retStr.append(",");
		NFFillPattern tmp = getFillPattern();
		if(tmp != null)
			tmp.getCDL(retStr,false);
		retStr.append(")");
		return retStr.toString();
	}
	/**
	 * Extract the fill pattern specifications from the CDL String.
	 * @param String cdl String containing CDL of only this part of the NFDial fill pattern specification
	 */
	public void setCDLDialFillPattern(String cdl) {
		if(cdl == null)
			return;
		try {
			String values[] = NFProUtil.getAttributeArray(cdl);
			if(values == null)
				return;
			int i = 1;
			// fill pattern
			if(values.length > i) {
				NFFillPattern tmp = new NFFillPattern();
				tmp.setCDL(values,i);
				// This goes through setFillPattern, so fillColor becomes the pattern's foreground
				// (black if none). It overrides any color read earlier by setCDLDialFill.
				setFillPattern(tmp);
			}
		} catch (Exception e) {
			NFDebug.exception("setCDLDialFillPattern: " + cdl + " ",e);
			return;
		}
	}
	/**
	 * Produce the tic mark labels CDL used to describe this NFDial object.
	 * @return String containing CDL that can be used to create this object.
	 */
	public String getCDLDialTicLabels() {
		StringBuffer retStr = new StringBuffer();
		// name
		retStr.append("(");
		retStr.append(new StringBuffer().append("\"").append(dialName).append("\"").toString());
		// Labels
		NFVector tmp = getTicLabels();
		// A null list and an empty list produce the same ("name") section.
		if(tmp == null) {
		 	retStr.append(")");
			return retStr.toString();
		}
		for(int t=0;t<tmp.size();t++) {
			retStr.append(",");
			// Only non-null labels are quoted; a null element is written as the bare text null.
			if(tmp.elementAt(t) != null)
			 retStr.append("\"");
			 retStr.append(tmp.elementAt(t));
			 if(tmp.elementAt(t) != null)
			 	retStr.append("\"");
		}
		retStr.append(")");
	 	return retStr.toString();
	}
	/**
	 * Extract the tic mark label specifications from the CDL String.
	 * @param String cdl String containing CDL of only this part of the NFDial specification
	 */
	public void setCDLDialTicLabels(String cdl) {
		if(cdl == null)
			return;
		String values[] = NFProUtil.getAttributeArray(cdl);
		if(values == null)
			return;
		if(values.length < 1)
			return;
		// Entry 0 is the dial name, so a section holding only the name yields an empty, non-null
		// label list. Parse errors are not caught in this method.
		NFVector tmpnames = new NFVector();
		for(int t=1;t<values.length;t++)
			tmpnames.addElement(NFProUtil.trimQuotes(values[t]));
		setTicLabels(tmpnames);
	}
	/**
	 * Produce the NFAxisRange used to describe this NFDial object.
	 * @return String containing CDL that can be used to create this object.
	 */
	public String getCDLDialScale() {
		StringBuffer retStr = new StringBuffer();
		// name
		retStr.append("(");
		retStr.append(new StringBuffer().append("\"").append(dialName).append("\"").toString());
		// Scale
		if(getScale() == null) {
			retStr.append(")");
			return retStr.toString();
		}
		retStr.append(",");
		getScale().getCDL(retStr,false);
		retStr.append(")");
		return retStr.toString();
	}
	/**
	 * Extract the NFAxisRange specifications from the CDL String.
	 * @param String cdl String containing CDL of only this part of the NFDial specification
	 */
	public void setCDLDialScale(String cdl) {
		if(cdl == null)
			return;
		String values[] = NFProUtil.getAttributeArray(cdl);
		if(values == null)
			return;
		if(values.length < 1)
			return;
		// Even when only the name is present, the scale is replaced by a new NFAxisRange parsed
		// from index 1.
		NFAxisRange tmp = new NFAxisRange();
		tmp.setCDL(values,1);
		setScale(tmp);
	}
	/**
	 * Produce the NFFormat format used to describe this NFDial object.
	 * @return String containing CDL that can be used to create this object.
	 */
	public String getCDLDialFormat() {
		StringBuffer retStr = new StringBuffer();
		// name
		retStr.append("(");
		retStr.append(new StringBuffer().append("\"").append(dialName).append("\"").toString());
		retStr.append(",");
		if(format != null)
			format.getCDL(retStr,false);
		retStr.append(")");
		return retStr.toString();
	}
	/**
	 * Produce the NFLine border used to describe this NFDial object.
	 * @return String containing CDL that can be used to create this object.
	 */
	public String getCDLDialBorder() {
		StringBuffer retStr = new StringBuffer();
		// name
		retStr.append("(");
		retStr.append(new StringBuffer().append("\"").append(dialName).append("\"").toString());
		// Border specifications
		retStr.append(",");
		// Without a border line a default spec is written, so parsing this section back always
		// creates an NFLine. CENTER is checked first, so when both flags are true only CENTER is
		// written.
		if(borderLine == null)
			retStr.append("SOLID, 1, black");
		else
			borderLine.getCDL(retStr,false);
		// Border fill specifications
		retStr.append(",");
		// If drawing from center then center
		if(getDrawBorderToCenter())
			retStr.append("CENTER");
		else
		// Connect to end if not drawing from center
		if(getConnectBorderEnds())
			retStr.append("ENDTOEND");
		else
		retStr.append("NONE");
		retStr.append(")");
		return retStr.toString();
	}
	/**
	 * Extract the number format specifications from the CDL String.
	 * @param String cdl String containing CDL of only this part of the NFDial specification
	 */
	public void setCDLDialFormat(String cdl) {
		if(cdl == null)
			return;
		String values[] = NFProUtil.getAttributeArray(cdl);
		if(values == null) return;
		if(values.length > 1) {
			// NFFormat.setCDL takes a whole array rather than a start index, so the fields after
			// the name are copied into their own array. A section holding only the name leaves the
			// format unchanged.
			String formatValues[] = new String[values.length-1];
			System.arraycopy(values,1,formatValues,0,values.length-1);
			NFFormat tmp = new NFFormat();
			tmp.setCDL(formatValues);
			setFormat(tmp);
		}
	}
	/**
	 * Extract the dial border CDL from the CDL String.
	 * @param String cdl String containing CDL of only this part of the NFDial specification
	 */
	public void setCDLDialBorder(String cdl) {
		if(cdl == null)
			return;
		// Get cdl values
		String values[] = NFProUtil.getAttributeArray(cdl);
		if(values == null)
			return;
		if(values.length < 1)
			return;
		// The new line is installed before its fields are parsed. If parseInt below throws, the
		// dial keeps a partly filled NFLine, and since this method has no catch the exception
		// reaches the caller.
		NFLine tmp = new NFLine();
		setBorderLine(tmp);
		// extract values from cdl
		// border line style
		int i = 1;
		if(values.length > i && notANull(values[i]))
			tmp.setStyle((Integer) NFLine.lineTypeMap.get(values[i]));
		// border line width
		i++;
		if(values.length > i && notANull(values[i]))
			tmp.setThickness(Integer.parseInt(values[i]));
		// border line color
		i++;
		if(values.length > i && notANull(values[i]))
			tmp.setColor(NFColor.get(values[i]));
		// Border fill specifications
		// Connect the ends
		i++;
		// CENTER and ENDTOEND each set only their own flag and leave the other as it was, while
		// any other value clears both. Because CENTER takes precedence on output, reading ENDTOEND
		// while drawBorderToCenter is already true still writes back CENTER.
		if(values.length > i && notANull(values[i])) {
			if(values[i].equalsIgnoreCase("CENTER"))
				setDrawBorderToCenter(true);
			else
			if(values[i].equalsIgnoreCase("ENDTOEND"))
				setConnectBorderEnds(true);
			else {
				setDrawBorderToCenter(false);
				setConnectBorderEnds(false);
			}
		}
	}
	/**
	 * Produce the Dial Fill CDL used to describe this NFDial object.
	 * @return String containing CDL that can be used to create this object.
	 */
	public String getCDLDialFill() {
		StringBuffer retStr = new StringBuffer();
		// name
		retStr.append("(");
		retStr.append(new StringBuffer().append("\"").append(dialName).append("\"").toString());
		// Fill color
		retStr.append(",");
		if(fillColor != null)
			retStr.append(NFColor.toString(fillColor));
		// Fill attributes
		retStr.append(",");
		// If drawing from center then center
		if(getDrawBorderToCenter())
			retStr.append("CENTER");
		else
		// Connect to end if not drawing from center
		if(getConnectBorderEnds())
			retStr.append("ENDTOEND");
		else
		retStr.append("NONE");
		retStr.append(")");
		return retStr.toString();
	}
	/**
	 * Extract the dial fill CDL from the CDL String.
	 * @param String cdl String containing CDL of only this part of the NFDial specification
	 */
	public void setCDLDialFill(String cdl) {
		if(cdl == null)
			return;
		// Get cdl values
		String values[] = NFProUtil.getAttributeArray(cdl);
		if(values == null)
			return;
		if(values.length < 1)
			return;
		// extract values from cdl
		int i = 1;
		// Dial fill color
		if(values.length > i && notANull(values[i]))
			setFillColor(NFColor.get(values[i]));
		// Fill border to center
		i++;
		// Same rule as setCDLDialBorder. Both sections carry the same two flags, so whichever of
		// the two methods runs last decides them.
		if(values.length > i && notANull(values[i])) {
			if(values[i].equalsIgnoreCase("CENTER"))
				setDrawBorderToCenter(true);
			else
			if(values[i].equalsIgnoreCase("ENDTOEND"))
				setConnectBorderEnds(true);
			else {
				setDrawBorderToCenter(false);
				setConnectBorderEnds(false);
			}
		}
	}
	/**
	 * Produce the CDL used to describe the Active Label of this NFDial object.
	 * @return String containing CDL that can be used to create this object.
	 */
	public String getCDLDialActiveLabel() {
		StringBuffer retStr = new StringBuffer();
		// name
		retStr.append("(");
		retStr.append(new StringBuffer().append("\"").append(dialName).append("\"").toString());
		// Active label
		NFActiveLabel tmp = getActiveLabel();
		if(tmp == null) {
			retStr.append(")");
			return retStr.toString();
		}
	 	retStr.append(",");
		tmp.getCDL(retStr,false);
		retStr.append(")");
		return retStr.toString();
	}
	/**
	 * Extract the Active Label specifications from the CDL String.
	 * @param String cdl String containing CDL of only this part of the NFDial Active Label specification
	 */
	public void setCDLDialActiveLabel(String cdl) {
		if(cdl == null)
			return;
		String values[] = NFProUtil.getAttributeArray(cdl);
		if(values == null)
			return;
		if(values.length < 1)
			return;
		// As with the scale, a section holding only the name still replaces the active label.
		NFActiveLabel tmp = new NFActiveLabel();
		tmp.setCDL(values,1);
		setActiveLabel(tmp);
	}
	/**
	 * Once set, these flags are never cleared by this class.
	 */
	public boolean getDialModified() {
		return dialModified;
	}
	public boolean getTicsModified() {
		return ticsModified;
	}
	public boolean getFillModified() {
		return fillModified;
	}
	public boolean getActiveLabelModified() {
		return activeLabelModified;
	}
	public boolean getScaleModified() {
		return scaleModified;
	}
	public boolean getFormatModified() {
		return formatModified;
	}
	public boolean getBorderModified() {
		return borderModified;
	}
	public boolean getFillPatternModified() {
		return fillPatternModified;
	}
}
/*	End of File */
