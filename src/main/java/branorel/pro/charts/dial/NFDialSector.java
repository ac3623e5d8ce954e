package branorel.pro.charts.dial;

import java.awt.Color;

import branorel.pro.common.NFBaseClass;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

/**
 * NFDialSector is a coloured band drawn across a dial (NFDial.addSector): it covers the dial's
 * scale from a start value to a stop value, between an inner and an outer radius given in percent
 * of the dial radius. A sector is identified by its name in the CDL, which also names the dial it
 * belongs to: ("name","dialName",start,stop,innerPercent,outerPercent,fillColor).
 * @see branorel.pro.charts.dial.NFDial
 */
public class NFDialSector extends NFBaseClass {
	private String sectorName		= null;
	private Double startValue		= null;	// unset: the start of the dial's scale
	private Double stopValue		= null;	// unset: the end of the dial's scale
	private Double innerPercent		= null;	// unset: 0
	private Double outerPercent		= null;	// unset: 100
	private Color fillColor			= null;

	/**
	 * Create a NFDialSector named "Sector" followed by a random number.
	 */
	public NFDialSector() {
		this(null);
	}
	/**
	 * Create a NFDialSector with a name; null gives a random name as the no-argument constructor.
	 */
	public NFDialSector(String name) {
		setSectorName(name);
	}
	/**
	 * Create a NFDialSector covering start to stop on the dial's scale, filled with color.
	 */
	public NFDialSector(String name, double start, double stop, Color color) {
		this(name);
		setStartValue(start);
		setStopValue(stop);
		setFillColor(color);
	}
	public void setSectorName(String name) {
		sectorName = (name != null) ? name : "Sector" + Math.random();
		modified = true;
	}
	public String getSectorName() {
		return sectorName;
	}
	/** Set the scale value at which the sector starts. */
	public void setStartValue(double value) {
		startValue = new Double(value);
		modified = true;
	}
	/** The start value, or the dial scale's start (NaN here) when unset. */
	public double getStartValue() {
		return startValue == null ? Double.NaN : startValue.doubleValue();
	}
	/** Set the scale value at which the sector stops. */
	public void setStopValue(double value) {
		stopValue = new Double(value);
		modified = true;
	}
	/** The stop value, or the dial scale's end (NaN here) when unset. */
	public double getStopValue() {
		return stopValue == null ? Double.NaN : stopValue.doubleValue();
	}
	/** Set the inner radius of the band in percent (0..100) of the dial radius. */
	public void setInnerRadiusPercent(double percent) {
		innerPercent = new Double(percent);
		modified = true;
	}
	public double getInnerRadiusPercent() {
		return innerPercent == null ? 0 : innerPercent.doubleValue();
	}
	/** Set the outer radius of the band in percent (0..100) of the dial radius. */
	public void setOuterRadiusPercent(double percent) {
		outerPercent = new Double(percent);
		modified = true;
	}
	public double getOuterRadiusPercent() {
		return outerPercent == null ? 100 : outerPercent.doubleValue();
	}
	public void setFillColor(Color color) {
		fillColor = color;
		modified = true;
	}
	public Color getFillColor() {
		return fillColor;
	}
	/**
	 * Produce the CDL of this sector on the dial named dialName:
	 * ("name","dialName",start,stop,inner,outer,fillColor); unset values are written as null.
	 */
	public String getCDLSector(String dialName) {
		StringBuffer sb = new StringBuffer("(\"").append(sectorName).append("\",\"");
		sb.append(dialName).append("\",");
		sb.append(startValue == null ? "null" : startValue.toString()).append(",");
		sb.append(stopValue == null ? "null" : stopValue.toString()).append(",");
		sb.append(getInnerRadiusPercent()).append(",").append(getOuterRadiusPercent()).append(",");
		sb.append(fillColor == null ? "null" : NFColor.toString(fillColor)).append(")");
		return sb.toString();
	}
	/**
	 * Read a sector section written by getCDLSector. The dial name (index 1) is left to the caller.
	 */
	public void setCDLSector(String cdl) {
		if (cdl == null)
			return;
		try {
			String values[] = NFProUtil.getAttributeArray(cdl);
			if (values.length > 0 && notANull(values[0]))
				setSectorName(NFProUtil.trimQuotes(values[0]));
			if (values.length > 2 && notANull(values[2]))
				setStartValue(Double.parseDouble(values[2]));
			if (values.length > 3 && notANull(values[3]))
				setStopValue(Double.parseDouble(values[3]));
			if (values.length > 4 && notANull(values[4]))
				setInnerRadiusPercent(Double.parseDouble(values[4]));
			if (values.length > 5 && notANull(values[5]))
				setOuterRadiusPercent(Double.parseDouble(values[5]));
			if (values.length > 6 && notANull(values[6]))
				setFillColor(NFColor.get(values[6]));
		} catch (Exception e) {
			NFDebug.exception("setCDLSector: " + cdl + " ", e);
		}
	}
}
