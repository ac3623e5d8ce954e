/*
 * Stores one data point whose x and y are kept as Objects, so that the CDL text can show whether
 * each coordinate is a number or a java.util.Date. The getters expect one of those two types. The
 * double getters turn a Date into its epoch milliseconds and return DEFAULT_X or DEFAULT_Y when
 * the coordinate is unset. The AsDate getters go the other way: they truncate a Double to whole
 * milliseconds and return the current time when the coordinate is unset. getCDL writes x,y and
 * setCDL reads it back through NFProUtil.getDataObject. Every setter marks the point modified.
 */
package branorel.pro.common;

import java.awt.Point;
import java.util.Date;

import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;

/**
 *  Holds one data point.
 */

public class NFPoint 
	extends NFBaseClass 
	implements NFCDLGenerator
{

	/**
	 * These are what getX and getY return while a coordinate is null; being static and not final,
	 * any change applies to every point.
	 */
	static public double DEFAULT_X = 0D;
	static public double DEFAULT_Y = 0D;

	protected Object x = null;
	protected Object y = null;




	/**
	 *	Constructor.
	 */

	public NFPoint ()
	{
	}




	/**
	 * References are copied, so a Date coordinate is shared with the source; clone builds its copy
	 * through this constructor.
	 */
	public NFPoint (NFPoint src)
	{
		setX (src.getXObject ());
		setY (src.getYObject ());
	}




	public NFPoint (double x, double y)
	{
		setX (x);
		setY (y);
	}




	public NFPoint (Point src)
	{
		setX ((double)src.x);
		setY ((double)src.y);
	}




	public NFPoint (int x, int y)
	{
		setX ((double)x);
		setY ((double)y);
	}




	public NFPoint (Date x, Date y)
	{
		setX (x);
		setY (y);
	}




	public void setX (Object x)
	{
		this.x = x;
		setModified (true);
	}




	public void setX (Date x)
	{
		this.x = x;
		setModified (true);
	}




	public void setX (double x)
	{
		this.x = new Double (x);
		setModified (true);
	}




	public void setY (Object y)
	{
		this.y = y;
		setModified (true);
	}




	public void setY (Date y)
	{
		this.y = y;
		setModified (true);
	}




	public void setY (double y)
	{
		this.y = new Double (y);
		setModified (true);
	}




	public double getX ()
	{
		// A Date at 1000 ms returns 1000.0; any type other than Date or Double fails the cast.
		if (x == null)
			return DEFAULT_X;
		else if (x instanceof java.util.Date)
			return (double)((Date)x).getTime();
		else
			return ((Double)x).doubleValue ();
	}




	public double getY ()
	{
		if (y == null)
			return DEFAULT_Y;
		else if (y instanceof java.util.Date)
			return (double)((Date)y).getTime();
		else
			return ((Double)y).doubleValue ();
	}




	public Object getXObject ()
	{
		return x;
	}




	public Object getYObject ()
	{
		return y;
	}




	public Date getXAsDate ()
	{
		// Null gives a new Date for the current moment, so two calls on an empty point differ; a
		// Double of 1500.9 gives the Date at 1500 ms.
		if (x == null)
			return new Date ();
		else if (x instanceof java.util.Date)
			return (Date)x;
		else
			return new Date (((Double)x).longValue());
	}




	public Date getYAsDate ()
	{
		if (y == null)
			return new Date ();
		else if (y instanceof java.util.Date)
			return (Date)y;
		else
			return new Date (((Double)y).longValue());
	}




	/**
	 *	Construct a CDL representation of the data point
	 *	<br> (x, y) 
	 *
	 *	@return		String containing a CDL representation of the point.
	 */
    
	public String getCDL ()
	{
		StringBuffer ret = new StringBuffer ();
		getCDL (ret, true);
		return ret.toString ();
	}




	/**
	 *	Append the CDL of the point, enclosed in parentheses when nested.
	 */

	public void getCDL (StringBuffer ret, boolean nested)
	{
		String startOfPoint = "";
		String endOfPoint = "";

		if (nested)
		{
			startOfPoint = "(";
			endOfPoint = ")";
		}

		ret.append (startOfPoint);
		// A null coordinate writes nothing between the separators, so a point with x = 2.5 and no
		// y gives "(2.5,)" when nested.
		if (x != null)
		{
			// Anything that is not a Double is formatted as a date through getXAsDate.
			if (x instanceof Double)
				ret.append (getX() + "");
			else
				ret.append (NFProUtil.dateToCDLString (getXAsDate (), true));
		}
		ret.append (",");
		if (y != null)
		{
			if (y instanceof Double)
				ret.append (getY() + "");
			else
				ret.append (NFProUtil.dateToCDLString (getYAsDate (), true));
		}

		ret.append (endOfPoint);
	}




	/**
	 *	Construct a data point from a CDL representation.
	 */

	public void setCDL (String s)
	{
		// Null input leaves the point unchanged.
		if (s == null)
			return;

		String [] attributes = NFProUtil.getAttributeArray (s);

		int index = 0;

		try
		{
			Object xo = null;
			Object yo = null;
			if (attributes.length > index && notANull (attributes [index]))
			{
				// getDataObject decides between Double and Date; any other result fails the Date
				// cast and lands in the catch.
				xo = NFProUtil.getDataObject (attributes [index]);
				if (xo instanceof Double)
					setX (((Double)xo).doubleValue ());
				else
					setX ((Date)xo);
			}
			// The index advances even when x is skipped, so y is always read from the second
			// attribute.
			index++;
			if (attributes.length > index && notANull (attributes [index]))
			{
				yo = NFProUtil.getDataObject (attributes [index]);
				if (yo instanceof Double)
					setY (((Double)yo).doubleValue ());
				else
					setY ((Date)yo);
			}
		}
		catch (Exception ex)
		{
			// An exception after x was set leaves the new x in place beside the old y.
			NFDebug.exception ("setCDL ", ex);
		}
	}




	/**
	 *	Return a copy.
	 */

	public synchronized Object clone ()
		throws CloneNotSupportedException
	{
		return new NFPoint (this);
	}




}  // NFPoint


/*
 *  end of NFPoint.java
 */
