package branorel.pro.common;

import java.util.Hashtable;

import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;

/**
* NFAxisMap maps data to an X axis and a Y axis, and parses/saves this mapping as Command Definition Language.
*/
public class NFAxisMap extends NFBaseClass implements NFCDLGenerator {
	////////////////////////////////////////////////////////
	// Hashtables for Command Definition Language
	////////////////////////////////////////////////////////

	public static Hashtable axisSideMap = null;

	////////////////////////////////////////////////////////
	// Constants
	////////////////////////////////////////////////////////

	public static final int XAXIS = 0;
	public static final int YAXIS = 1;

	public static final int BOTTOM = 3;
	public static final int TOP = 2;
	public static final int LEFT = 1;
	public static final int RIGHT = 0;

	public static final int PIXEL = 9;
	public static final int PERCENT = 10;

	////////////////////////////////////////////////////////
	// Static initialization
	////////////////////////////////////////////////////////

	static {
		// Like the other lookup tables, this one maps both name to value and value to name.
		axisSideMap = new Hashtable ();
		axisSideMap.put ("LEFT", new Integer (LEFT));
		axisSideMap.put ("RIGHT", new Integer (RIGHT));
		axisSideMap.put ("TOP", new Integer (TOP));
		axisSideMap.put ("BOTTOM", new Integer (BOTTOM));
		axisSideMap.put ("PIXEL", new Integer (PIXEL));
		axisSideMap.put ("PERCENT", new Integer (PERCENT));

		axisSideMap.put (new Integer (LEFT), "LEFT");
		axisSideMap.put (new Integer (RIGHT), "RIGHT");
		axisSideMap.put (new Integer (TOP), "TOP");
		axisSideMap.put (new Integer (BOTTOM), "BOTTOM");
		axisSideMap.put (new Integer (PIXEL), "PIXEL");
		axisSideMap.put (new Integer (PERCENT), "PERCENT");
	}

	////////////////////////////////////////////////////////
	// Member variables
	////////////////////////////////////////////////////////

	private Integer
		xAxisMap = null,
		yAxisMap = null;

	private int
		xAxisMapIndex = 0,		// optional index of axis that data refers to ( if you have multiple left scales, etc )
		yAxisMapIndex = 0;		// optional index of axis that data refers to ( if you have multiple left scales, etc )

	private NFDataMapper
		xAxis = null,
		yAxis = null;

	////////////////////////////////////////////////////////
	// Constructors
	////////////////////////////////////////////////////////

	public NFAxisMap ()	{
	}

	public NFAxisMap (int mapX, int mapY)	{
		setXAxisMap (mapX);
		setYAxisMap (mapY);
		modified = true;
	}

	public NFAxisMap (NFDataMapper xAxis, NFDataMapper yAxis)	{
		this.xAxis = xAxis;
		this.yAxis = yAxis;
		modified = true;
	}

	////////////////////////////////////////////////////////
	// Set/Get Methods
	////////////////////////////////////////////////////////

	public void setXAxis (NFDataMapper xAxis)
	{
		// The side name from the mapper is upper-cased and looked up; a side that is not in the
		// table, or is invalid for this axis, throws here.
		this.xAxis = xAxis;
		if (this.xAxis != null)
			setXAxisMap ( ( (Integer)axisSideMap.get (xAxis.getSide ().toUpperCase ())).intValue ());
		setModified (true);
	}

	public NFDataMapper getXAxis () {
		return this.xAxis;
	}

	public void setYAxis (NFDataMapper yAxis) {
		this.yAxis = yAxis;
		if (this.yAxis != null)
			setYAxisMap ( ( (Integer)axisSideMap.get (yAxis.getSide ().toUpperCase ())).intValue ());
		setModified (true);
	}

	public NFDataMapper getYAxis ()	{
		return this.yAxis;
	}

	public void setXAxisMap (int axis)
	{
		switch (axis)
		{
				case BOTTOM:
				case TOP:
				case PIXEL:
				case PERCENT:
					xAxisMap = new Integer (axis);
			setModified( true );
					return;
		}
		// Any value that is not valid for the X axis is rejected, including LEFT and RIGHT.
		throw new IllegalArgumentException ("XAxis map is not valid: " + axis);
	}

	/**
	 * When nothing has been set, the X axis defaults to BOTTOM and the Y axis to LEFT.
	 */
	public int getXAxisMap ()
	{
		if (xAxisMap == null)
			return BOTTOM;
		return ( xAxisMap.intValue () );
	}

	/**
	* Use this method to set an optional index of the XAxis that the data refers to.
	*
	* @param mapIndex - index of axis that data refers to ( if you have multiple left scales, etc )
	*/
	public void setXAxisMapIndex (int mapIndex)	{
		xAxisMapIndex = mapIndex;
		setModified( true );
	}

	/**
	* Retrieves the index of the XAxis that the data refers to.
	*/
	public int getXAxisMapIndex () {
		return xAxisMapIndex;
	}

	public void setYAxisMap (int axis)
	{
		switch (axis)
		{
				case RIGHT:
				case LEFT:
				case PIXEL:
				case PERCENT:
					yAxisMap = new Integer (axis);
			setModified( true );
					return;
		}
		throw new IllegalArgumentException ("YAxis map is not valid: " + axis);
	}

	public int getYAxisMap ()
	{
		if (yAxisMap == null)
			return LEFT;
		return ( yAxisMap.intValue () );
	}

	/**
	* Use this method to set an optional index of the YAxis that the data refers to.
	*
	* @param mapIndex - index of axis that data refers to ( if you have multiple left scales, etc )
	*/
	public void setYAxisMapIndex (int mapIndex)	{
		yAxisMapIndex = mapIndex;
		setModified( true );
	}

	/**
	* Retrieves the index of the YAxis that the data refers to.
	*/
	public int getYAxisMapIndex ()	{
		return yAxisMapIndex;
	}

	////////////////////////////////////////////////////////
	// Command Definition Language Methods
	////////////////////////////////////////////////////////

	public void setCDL (String cdlString)	{
		// Input with any field count other than exactly two is ignored completely, and the mapping
		// is left as it was.
		String attribs[] = NFProUtil.getAttributeArray (cdlString);
		if (attribs.length == 2)
		{
			setAxisFromCDL (attribs[0], XAXIS);
			setAxisFromCDL (attribs[1], YAXIS);
		}
	}

	public String toString ()
	{
		return getCDL ();
	}

	public String getCDL ()	{
		StringBuffer buf = new StringBuffer ();
		getCDL (buf);
		return buf.toString ();
	}

	public void getCDL (StringBuffer buf)
	{
		try {

			String xs = "";
			String ys = "";

			String xa = "";
			String ya = "";

			// The index is written straight after the side name, e.g. BOTTOM with index 2 gives
			// "BOTTOM2"; an index of 0 is left off.
			xa = (String)axisSideMap.get (new Integer (getXAxisMap ()));
			ya = (String)axisSideMap.get (new Integer (getYAxisMap ()));

			if (xAxisMapIndex > 0)
				xs = xAxisMapIndex + "";

			if (yAxisMapIndex > 0)
				ys = yAxisMapIndex + "";

			// set left/right to left/right + modifier
			if (xAxis != null)
			{
				if ( ( (getXAxisMap () == LEFT) ||
				       (getXAxisMap () == RIGHT) ||
				       (getXAxisMap () == TOP) ||
				       (getXAxisMap () == BOTTOM) ) &&
				     (xAxis.getModifier () > 0) )
				{
					xs = xAxis.getModifier () + "";
				}
			}

			if (yAxis != null)
			{
				if ( ( (getYAxisMap () == LEFT) ||
				       (getYAxisMap () == RIGHT) ||
				       (getYAxisMap () == TOP) ||
				       (getYAxisMap () == BOTTOM) ) &&
				     (yAxis.getModifier () > 0) )
				{
					ys = yAxis.getModifier () + "";
				}
			}

			buf.append ("(");
			buf.append (xa + xs);
			buf.append (",");
			buf.append (ya + ys);
			buf.append (")");

		} catch (Exception e) { NFDebug.exception ("getCDL", e); }
	}

	private void setAxisFromCDL (String axisMapValue, int which)
	{
		String name = NFProUtil.trimQuotes (axisMapValue);
		try
		{
			if (which == XAXIS)
			{
				// The name is split into a side and an optional trailing index. An unknown side
				// falls back to BOTTOM for X and LEFT for Y, and an index that does not parse is
				// logged and skipped.
				String[] xa = NFProUtil.splitNameAndSetIndex (name.toUpperCase ());
				Integer z = (Integer)axisSideMap.get (xa[0]);
				setXAxisMap (z == null ? NFAxisMap.BOTTOM : z.intValue ());

				if (xa.length > 1 && xa[1].length () > 0)
					setXAxisMapIndex (Integer.parseInt (xa[1]));
			}
			else
			{
				String[] ya = NFProUtil.splitNameAndSetIndex (name.toUpperCase ());
				Integer z = (Integer)axisSideMap.get (ya[0]);
				setYAxisMap (z == null ? NFAxisMap.LEFT : z.intValue ());

				if (ya.length > 1 && ya[1].length () > 0)
					setYAxisMapIndex (Integer.parseInt (ya[1]));
			}

		} catch (Exception e) { NFDebug.exception ("setCDLAxisIndex", e); }

	}
}
