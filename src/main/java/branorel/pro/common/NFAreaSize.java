/*
 * Stores an optional x location, y location, width and height, and converts them to and from a
 * four-slot CDL tuple. Each value is a Double that stays null until it is set. The getters return
 * -1.0 for an unset value. The two value constructors clear the modified flag after setting their
 * values, so a newly built object counts as unmodified.
 */
package branorel.pro.common;

import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;

public class NFAreaSize extends NFBaseClass implements NFCDLGenerator
{
	/**
	 * Null means unset; getCDL writes an empty slot and the getters return -1.0 for it.
	 */
	protected Double xLocation = null, yLocation = null, width = null, height = null;

	public NFAreaSize()	{
	}

	public NFAreaSize(double width, double height)	{
		setWidth(width);
		setHeight(height);
		// Each setter marks the object modified, and this reset undoes that so that construction
		// alone is not counted as a change.
		setModified(false);
	}

	public NFAreaSize(double x, double y, double width, double height) {
		setXLocation(x);
		setYLocation(y);
		setWidth(width);
		setHeight(height);
		setModified(false);
	}

	public String getCDL () {
		StringBuffer buf = new StringBuffer ();
		getCDL (buf);
		return buf.toString ();
	}

	/**
	 * Slots are always written in the order x, y, width, height; for example, width 100 and height
	 * 50 with no location give (,,100.0,50.0).
	 */
	public void getCDL (StringBuffer buf) {
		buf.append("(");
		if (xLocation != null)
			buf.append (getXLocation () + "");
		buf.append (",");
		if (yLocation != null)
			buf.append (getYLocation () + "");
		buf.append (",");
		if (width != null)
			buf.append (getWidth () + "");
		buf.append (",");
		if (height != null)
			buf.append (getHeight () + "");
		buf.append(")");
	}

	public void setCDL (String cdl)	{
		if (cdl == null)
			return;

		String args[] = NFProUtil.getAttributeArray (cdl);

		// pos steps through the four slots in getCDL order; a missing or null slot leaves its
		// value unchanged.
		int pos = 0;
		try {
			Object o = null;

			if ( (args.length > pos) && notANull(args[pos] ) ) {// if this attribute specified
				o = NFProUtil.getDataObject(args[pos]);
				// Only a value that parses to a Double is applied; any other parsed object leaves
				// the field as it was.
				if(o instanceof Double)
					setXLocation( ( (Double)o ).doubleValue() );
			}
			pos++;

			if ( (args.length > pos) && notANull(args[pos] ) ) {// if this attribute specified
				o = NFProUtil.getDataObject(args[pos]);
				if(o instanceof Double)
					setYLocation( ( (Double)o ).doubleValue() );
			}
			pos++;

			if ( (args.length > pos) && notANull(args[pos] ) ) {// if this attribute specified
				o = NFProUtil.getDataObject(args[pos]);
				if(o instanceof Double)
					setWidth( ( (Double)o ).doubleValue() );
			}
			pos++;

			if ( (args.length > pos) && notANull(args[pos] ) ) {// if this attribute specified
				o = NFProUtil.getDataObject(args[pos]);
				if(o instanceof Double)
					setHeight( ( (Double)o ).doubleValue() );
			}
		} catch (Exception e) {
			// An exception stops the parse, but the values set before it are kept.
			NFDebug.exception("setCDL ", e);
		}
	}

	public void setXLocation(double d) {
		xLocation = new Double(d);
		setModified(true);
	}

	public double getXLocation() {
		// Because unset reads as -1.0, a stored -1.0 cannot be told apart from an unset value
		// through this getter.
		if ( xLocation == null )
			return -1.0D;
		return ( xLocation.doubleValue() );
	}

	public void setYLocation(double d) {
		yLocation = new Double(d);
		setModified(true);
	}

	public double getYLocation() {
		if ( yLocation == null )
			return -1.0D;
		return ( yLocation.doubleValue() );
	}

	public void setWidth(double d) {
		width = new Double(d);
		setModified(true);
	}

	public double getWidth() {
		if ( width == null )
			return -1.0D;
		return ( width.doubleValue() );
	}

	public void setHeight(double d) {
		height = new Double(d);
		setModified(true);
	}

	public double getHeight() {
		if ( height == null )
			return -1.0D;
		return ( height.doubleValue() );
	}

}
