package branorel.pro.common.rectangular;

import java.util.Date;

import branorel.pro.common.NFAxisRange;
import branorel.pro.common.NFCDLGenerator;
import branorel.util.NFDebug;

/**
	This class defines a single instance of an axis range attribute for
	a scale set container. Basically it defines
	<ul><li>a NFAxisRange object</li>
	    <li>a percentage value </ul>
	the NFAxisRange object defines the min and max value of a scale.
	The percentage defines the size of the scale relative to some other
	scale.
	
	@see branorel.pro.common.NFAxisRange
	
*/

public
class NFScaleSetAxisRange extends NFAxisRange implements NFCDLGenerator
{
	/**
		This double value defines the size of this range compared
		to other instances of NFAxisRange of *this* parent
		class, as a percentage value between zero and one hundred.
	*/
	private Double percent = null;

	/**
		Empty Constructor: at the time of construction nothing
		procedes.
	*/
	public NFScaleSetAxisRange() { }

	/**
		Construct this object with default values for the
		range and the percentage.
		
		@param min minimum value of the scale
		@param max maximum value of the range
		@param step the step size. This can be zero to show
		       no ticks: both minor and major ticks collide.
		@param perc Default percentage
	*/		    
	public NFScaleSetAxisRange (double min,double max,double step,double perc)
	{
		super();
		// Each setter applies in order, and setPercent marks the object modified.
		this.setMin(min);
		this.setMax(max);
		this.setStep(step);
		this.setPercent(perc);
	}

	/**
		Construct this object with default values for the
		range and the percentage.
		
		@param min minimum value of the scale
		@param max maximum value of the range
		@param step the step size. This can be zero to show
		       no ticks: both minor and major ticks collide.
		@param perc Default percentage
	*/		    
	public NFScaleSetAxisRange (Date min,Date max,double step,double perc)
	{
		super();
		this.setMin(min);
		this.setMax(max);
		this.setStep(step);
		this.setPercent(perc);
	}

	/**
		Define the percentage - a value between 0 and 100.
		
		@param perc the percentage of coverage of this scale.
	*/
	public void setPercent (double perc)
	{
		// No range check: values outside 0 to 100 are stored unchanged.
		percent= new Double(perc);
		setModified (true);
	}

	/**
		Get the percentage value. The default is 100.
		
		@return percentage of coverage of this scale's length.
	*/	
	public double getPercent()
	{
		// Unset reads as 100, meaning the scale takes its full length.
		if (percent == null)
			return 100;
		else
			return percent;
	}

	/**
		get the CDL String which comprises this
		range data followed by the percentage.
	 */
 	public void getCDL (StringBuffer sb,boolean withParenthesis )
 	{
		if (withParenthesis)
			sb.append ("(");
		super.getCDL (sb, false);
		sb.append (",");
		// The raw field decides, so an unset percent is written as "null", not the 100 default,
		// and reads back as unset.
		if (percent != null)
			sb.append (new StringBuffer(String.valueOf(getPercent())).append("").toString());
		else
			sb.append ("null");
		if (withParenthesis)
			sb.append (")");
	}
	/**
		Set the data from the CDL stream. This method overwrites
		any data defined before with the new data provided here.

		@param params the array of attributes defining the range of this scale.
		@param index the index showing the position in the array from which
		        on this element can be found.

		@return a integer showing the array position of the next unprocessed
		        attribute, or -1 if parsing failed. Attribute are unprocessed
			when they do not belong to the self-contained CDL stream of this class.
	**/
	public int setCDL (String []params,int index)
	{
 		int v = index;
		try {
			// The parent consumes the range fields and returns the index of the next one, which
			// holds the percent.
			v = super.setCDL(params,index);
			if (params.length>v && notANull(params[v]))
				setPercent(new Double (params[v]).doubleValue());
			// The percent slot is counted even when absent or null, e.g. index 0 with a parent
			// using 3 fields returns 4.
			return ++v;
		}
		catch (Exception e)
		{
			NFDebug.exception ("setCDL ", e);
			// -1 signals failure; fields parsed before the error keep their new values.
			return -1;
		}
	}
}
