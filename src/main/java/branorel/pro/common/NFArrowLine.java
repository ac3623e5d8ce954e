/*
 * Extends NFLine with an end-point style, an arrow shape and an arrow size, and reads and writes
 * them as CDL after the attributes handled by NFLine. Each of two static hashtables maps a
 * constant's name to its Integer and that Integer back to the name. The setters use these tables
 * to check values, setCDL uses them to parse names, and getCDL uses them to write names. setCDL
 * lets the superclass read its own slots first, then reads style, shape and a width/height pair.
 * It returns the next position, or -1 on an exception. getCDL writes the fields in the same order.
 */
package branorel.pro.common;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Hashtable;

import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;

/**
* NFArrowLine represents line with arrows.
*/

public class NFArrowLine extends NFLine implements NFCDLGenerator
{
        // Endpoint styles
        public static final int FROMTO     = 1;
        public static final int TOFROM    = 2;
        public static final int BOTH     = 3;
        public static final int NONE     = 0;
        // Arrow Styles
        public static final int RECTANGLE= 4;
        public static final int ELLIPSE  = 5;
        /**
         * Shape values reuse numbers of the end-point styles (LINE equals FROMTO, ROUND equals
         * RECTANGLE), so the table a number is looked up in decides its meaning.
         */
        public static final int LINE     = 1;
        public static final int BLOCK    = 2;
        public static final int SHARP    = 3;
        public static final int ROUND    = 4;


	/**
	 * Null means unset; the getters then supply defaults, and getCDL writes empty slots.
	 */
	private Dimension arrowSize = null;
	private Integer endPointStyle = null;
	private Integer arrowShape = null;

	/**
	 * Keys are both String names and Integer constants, so one table serves parsing by name and
	 * writing a name for a stored number.
	 */
	public static Hashtable endPointStyleMap = null;

	public static Hashtable arrowShapeMap = null;



	static 	{
		endPointStyleMap = new Hashtable ();
		endPointStyleMap.put ("NONE", new Integer (NONE));
		endPointStyleMap.put ("FROMTO", new Integer (FROMTO));
		endPointStyleMap.put ("TOFROM", new Integer (TOFROM));
		endPointStyleMap.put ("BOTH", new Integer (BOTH));
		endPointStyleMap.put ("RECTANGLE", new Integer (RECTANGLE));
		endPointStyleMap.put ("ELLIPSE", new Integer (ELLIPSE));

		endPointStyleMap.put (new Integer (NONE), "NONE");
		endPointStyleMap.put (new Integer (FROMTO), "FROMTO");
		endPointStyleMap.put (new Integer (TOFROM), "TOFROM");
		endPointStyleMap.put (new Integer (BOTH), "BOTH");
		endPointStyleMap.put (new Integer (RECTANGLE), "RECTANGLE");
		endPointStyleMap.put (new Integer (ELLIPSE), "ELLIPSE");

		arrowShapeMap = new Hashtable ();
		arrowShapeMap.put ("NONE", new Integer (NONE));
		arrowShapeMap.put ("LINE", new Integer (LINE));
		arrowShapeMap.put ("BLOCK", new Integer (BLOCK));
		arrowShapeMap.put ("SHARP", new Integer (SHARP));
		arrowShapeMap.put ("ROUND", new Integer (ROUND));

		arrowShapeMap.put (new Integer (NONE), "NONE");
		arrowShapeMap.put (new Integer (LINE), "LINE");
		arrowShapeMap.put (new Integer (BLOCK), "BLOCK");
		arrowShapeMap.put (new Integer (SHARP), "SHARP");
		arrowShapeMap.put (new Integer (ROUND), "ROUND");
	}

	public NFArrowLine ()
	{
	}

	public NFArrowLine (int lineWidth, int lineStyle, Color color, int endPointStyle)
	{
		// The superclass constructor takes the style before the width, the reverse of this
		// constructor's parameter order.
		super (lineStyle, lineWidth, color);
		setEndPointStyle (endPointStyle);
	}

	/**
	 * Unlike setArrowShape and setArrowSize, this setter leaves the modified flag unchanged.
	 */
	public void setEndPointStyle (int endPointStyle)
	{
		NFProUtil.verifyConstant (endPointStyleMap, endPointStyle, "End point style ");
		this.endPointStyle = new Integer (endPointStyle);
	}

	public int getEndPointStyle ()
	{
		// An unset style reads as FROMTO, but getCDL writes an empty slot for it, so the default
		// is not written out.
		if (endPointStyle == null)
			return FROMTO;
		return endPointStyle.intValue ();
	}

	public void setArrowShape (int arrowShape)
	{
		NFProUtil.verifyConstant (arrowShapeMap, arrowShape, "Arrow shape ");
		this.arrowShape = new Integer (arrowShape);
		setModified(true);
	}

	public int getArrowShape ()	{
		if (arrowShape == null)
			return BLOCK;
		return arrowShape.intValue ();
	}

	public void setArrowSize (Dimension s)
	{
		arrowSize = s;
		setModified(true);
	}

	public Dimension getArrowSize ()
	{
		// When unset, a new 6x6 Dimension is built on each call; otherwise the stored object
		// itself is returned, so a caller who changes it changes this line's arrow size.
		if (arrowSize == null)
			return new Dimension (6, 6);
		return arrowSize;
	}

	public String toString ()
	{
		StringBuffer buf = new StringBuffer ();
		getCDL (buf, true);
		return buf.toString ();
	}

	public String getCDL ()	{
		StringBuffer buf = new StringBuffer ();
		getCDL (buf, true);
		return buf.toString ();
	}

	public void getCDL (StringBuffer buf, boolean bIncParens)
	{
		if (bIncParens)
			buf.append ("(");

		// The parent writes its own attributes without parentheses, and this method's three new
		// fields follow them.
		super.getCDL (buf, false);
		buf.append (",");
		if (endPointStyle != null)
			buf.append ( (String)endPointStyleMap.get (new Integer (getEndPointStyle ())));

		buf.append (",");
		if (arrowShape != null)
			buf.append ( (String)arrowShapeMap.get (new Integer (getArrowShape ())));

		buf.append (",");
		// The size takes two slots: 8x10 writes 8,10, while the else branch adds a single comma
		// that, after the preceding one, leaves two empty slots.
		if (arrowSize != null)
			buf.append (arrowSize.width + "," +
				    arrowSize.height);
		else
			buf.append (",");

		if (bIncParens)
			 buf.append (")");
	}

	public void setCDL (String cdl)	{
		if (cdl == null)
			return;

		String attribs[] = NFProUtil.getAttributeArray (cdl);
		setCDL (attribs, 0);
	}

	public int setCDL (String args[], int pos) {
		modified = true;

		try {
			pos = super.setCDL (args, pos);

			if ( (args.length > pos) && notANull(args[pos] ) ) {// if this attribute specified
				// Names are used as lookup keys without change, so a name missing from the table
				// leaves the style as it was.
				Integer x = (Integer)endPointStyleMap.get(args[pos]);
				if (x != null)
					setEndPointStyle (x.intValue ());
			}

			pos++;
			if ( (args.length > pos) && notANull(args[pos] ) ) {// if this attribute specified
				Integer x = (Integer)arrowShapeMap.get(args[pos]);
				if (x != null)
					setArrowShape (x.intValue ());
			}

			pos++;
			// Width and height must both be present and non-null or neither is set; a non-integer
			// value throws, and the method returns -1.
			if ( (args.length > pos + 1) && notANull(args[pos] ) && notANull(args[pos + 1] ) ) {// if this attribute specified
				Dimension d = new Dimension ();
				d.width = Integer.parseInt (args[pos]);
				d.height = Integer.parseInt (args[pos + 1]);
				setArrowSize (d);
			}

			// Both size slots are skipped even when they are empty, so pos stays aligned with
			// getCDL's output.
			pos += 2;

		} catch (Exception e) { NFDebug.exception ("setCDL ", e); return -1; }

		// For example, if the superclass returns 5, the style is read at 5, the shape at 6 and the
		// size at 7 and 8, and 9 is returned.
		return pos;
	}
}
