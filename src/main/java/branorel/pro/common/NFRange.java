package branorel.pro.common;

import java.util.Date;

import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;

/**
 *  Range holds a pair of values.
 */

public class NFRange extends NFBaseClass implements NFCDLGenerator
{

	//
	// Private members.
	//

	private Object min = null;
	private Object max = null;
	/**
	 * Values returned by getMin and getMax when no bound has been set: 0 and 100.
	 */
	private double defaultMin = 0D;
	private double defaultMax = 100D;




	public NFRange ()
	{
		
	}  // NFRange




	public NFRange (double min, double max)
	{
		setMin (min);
		setMax (max);
	}  // NFRange




	public NFRange (Date min, Date max)
	{
		setMin (min);
		setMax (max);
	}
			



	public void setMin (double min)
	{
		this.min = new Double (min);
		setModified (true);
	}  // setMin




	public void setMin (Date min)
	{
		this.min = min;
		setModified (true);
	}  // setMin




	public void setMin (Object min)
	{
		this.min = min;
		setModified (true);
	}  // setMin




	/**
	 * A Date bound is returned as its milliseconds value, so both kinds of bound can be compared
	 * as doubles.
	 */
	public double getMin ()
	{
		if (min == null)
			return defaultMin;
		else if (min instanceof Date)
			return (double)((Date)min).getTime ();
		else
			return ((Double)min).doubleValue ();
	}  // getMin




	public Date getMinAsDate ()
	{
		if (min == null)
			return new Date ();
		else if (min instanceof Date)
			return (Date)min;
		else
			return new Date (((Double)min).longValue());
	}  // getMinAsDate




	public Object getMinObject ()
	{
		return min;
	}  // getMinObject




	public void setMax (double max)
	{
		this.max = new Double (max);
		setModified (true);
	}  // setMax




	public void setMax (Date max)
	{
		this.max = max;
		setModified (true);
	}  // setMax




	public void setMax (Object max)
	{
		this.max = max;
		setModified (true);
	}  // setMax




	public double getMax ()
	{
		if (max == null)
			return defaultMax;
		else if (max instanceof Date)
			return (double)((Date)max).getTime ();
		else
			return ((Double)max).doubleValue ();
	}  // getMax




	public Object getMaxObject ()
	{
		return max;
	}  // getMaxObject

	public Date getMaxAsDate ()
	{
		if (max == null)
			return new Date ();
		else if (max instanceof Date)
			return (Date)max;
		else
			return new Date (((Double)max).longValue());
	}  // getMaxAsDate




	public String toString ()
	{
		return getCDL ();
	}  // toString




	public String getCDL ()
	{
		StringBuffer cdl = new StringBuffer ();
		getCDL (cdl, true);
		return cdl.toString ();
	}  // getCDL




	/**
	 *	Construct a CDL string that represents the range and append it
	 *	to the string buffer. If the nested parameter is true, then enclose
	 *	the CDL in attribute parentheses.
	 *
	 *	@param		cdl		A StringBuffer object to append with CDL.
	 *	@param		nested	A boolean indicating whether to enclose in parentheses.
	 */

	public void getCDL(StringBuffer cdl, boolean nested)
	{
		if (nested)
			cdl.append ("(");

		// Unlike NFPoint, an unset bound is written as the word null, for example (null,100.0).
		if (min != null)
		{
			if (min instanceof Double)
				cdl.append (getMin() + "");
			else
				cdl.append (NFProUtil.dateToCDLString (getMinAsDate(), true));
		}
		else
			cdl.append ("null");

		cdl.append (",");
		if (max != null)
		{
			if (max instanceof Double)
				cdl.append (getMax() + "");
			else
				cdl.append (NFProUtil.dateToCDLString (getMaxAsDate(), true));
		}
		else
			cdl.append ("null");

		if (nested)
			cdl.append (")");
	}  // getCDL




	public void setCDL (String cdl)
	{
		if (cdl == null)
			return;
		String [] attributes = NFProUtil.getAttributeArray (cdl);
		setCDL (attributes, 0);
	}




	/**
	 *	Set range attributes from an array of attribute strings. Return 
	 *	the next index of attribute fields to process. Return -1 on errors.
	 *
	 *	@param		attrArray		An array of String values.
	 *	@param		start			An index into the string array.
	 *
	 *	@return		An integer, the next attribute index.
	 */

	public int setCDL(String[] attrArray, int start)
	{
		int ret = start;

		try
		{
			Object minObject = null;
			Object maxObject = null;
			// A missing or null field leaves that bound unchanged.
			if (attrArray.length > ret && notANull (attrArray[ret]))
			{
				minObject = NFProUtil.getDataObject (attrArray[ret]);
				if (minObject instanceof Double)
					setMin (((Double)minObject).doubleValue ());
				else
					setMin ((Date)minObject);
			}
			// The index moves past each slot whether or not it was set, so the caller always gets
			// start + 2 on success.
			ret++;
			if (attrArray.length > ret && notANull (attrArray[ret]))
			{
				maxObject = NFProUtil.getDataObject (attrArray[ret]);
				if (maxObject instanceof Double)
					setMax (((Double)maxObject).doubleValue ());
				else
					setMax ((Date)maxObject);
			}
			ret++;
		}
		catch (Exception ex)
		{
			NFDebug.exception ("setCDL ", ex);
			// -1 tells callers reading further fields from the same array that parsing went wrong.
			ret = -1;
		}

		return ret;
	}  // setCDL




}  // NFRange


/*
 *	end of NFRange.java
 */
