package branorel.pro.common;

import java.util.Date;

import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFTimeUnit;

/*
* NFAxisRange contains the range of values for axis.
*/

public class NFAxisRange extends NFRange implements NFCDLGenerator
{
	/**
	 * Holds a Double for a numeric step or an NFTimeUnit for a time step; which one it is decides
	 * how the step is written out.
	 */
	private Object step = null;

	/**
	* Default constructor
	*/
	public NFAxisRange ()	{
	}

	/**
	* Constructs NFAxisRange
	* @param min Minimum numeric value on axis range
	* @param max Maximum numeric value on axis range
	* @param step Difference between tick marks
	*/
	public NFAxisRange (double min, double max, double step) {
		setMin (min);
		setMax (max);
		setStep (step);
	}

	/**
	* Constructs NFAxisRange
	* @param min Minimum date value on axis range
	* @param max Maximum date value on axis range
	* @param step Difference between tick marks
	*/
	public NFAxisRange (Date min, Date max, double step) {
		setMin (min);
		setMax (max);
		setStep (step);
	}

	/**
	* Use this method to set difference between tick marks.
	* @param step Difference between tick marks
	*/
	public void setStep (double step) {
		this.step = new Double (step);
		setModified(true);
	}

	/**
	* Use this method to set difference between tick marks.
	* @param step Difference between tick marks
	*/
	public void setStep (NFTimeUnit step) {
		this.step = step;
		setModified(true);
	}

	/**
	* Use this method to set difference between tick marks.
	* @param step Difference between tick marks
	*/
	public void setStep (Object step) {
		this.step = step;
		setModified(true);
	}

	/**
	* Use this method to get difference between tick marks.
	*/
	public double getStep () {
		// This cast works only for numeric steps; use getStepObject or getStepAsTimeUnit when the
		// step may be a time unit.
		if (step == null)
			return 0;
		return ( (Double)step).doubleValue ();
	}

	public NFTimeUnit getStepAsTimeUnit () {
		if (step == null)
			return new NFTimeUnit ();
		else if (step instanceof NFTimeUnit)
			return (NFTimeUnit)step;
		// A numeric step is passed to NFTimeUnit as its sixth argument; for example, 30.7 becomes
		// 30, because intValue drops the fraction.
		return new NFTimeUnit (0, 0, 0, 0, 0, ( (Double)step).intValue ());
	}

	public Object getStepObject () {
		return step;
	}

	//////////////////////////////////////////////////////////
	// Command Definition Language methods
	//////////////////////////////////////////////////////////

	public void getCDL (StringBuffer buf, boolean bIncParens) {
		if (bIncParens)
			buf.append ("(");

		super.getCDL (buf, false);
		buf.append (",");

		// A numeric step is written bare and a time step is quoted, which is how setCDL tells them
		// apart; an unset step is written as null.
		if (step != null) {
			if (step instanceof Double)
				buf.append (getStep () + "");
			else
				buf.append ("\"" + getStepAsTimeUnit ().toString () + "\"");
		}
		else
			buf.append ("null");
		if (bIncParens)
			buf.append (")");
	}

	/////////////////////////////////////////////////////////
	// Import from Command Definition Language
	//////////////////////////////////////////////////////////

	public int setCDL (String attribs[], int pos) {
		try {
			pos = super.setCDL (attribs, pos);

			if ( (attribs.length > pos) && notANull(attribs[pos])) // if this attribute specified
			{
				Object o = NFProUtil.getDataObject (attribs[pos]);
				// A quoted value is read as a time unit and anything else as a number; a value
				// that is neither makes the cast fail, and -1 is returned.
				if (o instanceof String)
				{
					String x = NFProUtil.trimQuotes ( (String)o);
					setStep (new NFTimeUnit (x));
				}
				else
					setStep ( ( (Double)o).doubleValue ());
			}

			pos++;

		} catch (Exception e) { NFDebug.exception ("setCDL ", e); return -1; }

		return pos;
	}
}
