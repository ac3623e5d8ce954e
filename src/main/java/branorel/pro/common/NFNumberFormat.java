/*
 * Holds a decimal symbol, a group symbol and a group size, which default to ".", "," and 3, and
 * converts them to and from a parenthesised CDL attribute string. Each setter raises the inherited
 * modified flag, but the three-argument constructor assigns the fields directly and leaves that
 * flag alone. getCDL writes both symbols in double quotes and the size bare, so the defaults give
 * (".",",",3). setCDL reads the same three positions back.
 */
package branorel.pro.common;

import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;

/**
 *  Number format information.
 */

public class NFNumberFormat extends NFBaseClass  implements NFCDLGenerator {

	private String decimalSymbol = ".";	
	private String groupSymbol = ",";	
	private int groupSize = 3;	



	/**
	 *	Constructor.
	 */

	public NFNumberFormat () 
	{
	}




	public NFNumberFormat ( String decimal , String group , int size )
	{
		this.decimalSymbol = decimal;
		this.groupSymbol = group;
		this.groupSize = size;
	}




	public void setDecimalSymbol ( String d )
	{
		this.decimalSymbol = d;
		modified = true;
	}




	public String getDecimalSymbol ()
	{
		return decimalSymbol;
	}




	public void setGroupSymbol ( String g )
	{
		this.groupSymbol = g;
		modified = true;
	}




	public String getGroupSymbol ()
	{
		return groupSymbol;
	}




	public void setGroupSize ( int size )
	{
		this.groupSize = size;
		modified = true;
	}




	public int getGroupSize ()
	{
		return groupSize;
	}




	/**
	 *	Set the decimal symbol, group symbol and group size from a CDL string.
	 *	An unparsable group size is ignored.
	 */

	public void setCDL ( String s )
	{
		String [] attributes = NFProUtil.getAttributeArray (s);
		if (attributes.length > 0 && notANull (attributes [0]))
		{
			setDecimalSymbol (NFProUtil.trimQuotes (attributes[0]));
		}

		// Each position is checked on its own, so "null" or a short list changes only the fields
		// that are present.
		if (attributes.length > 1 && notANull (attributes [1]))
		{
			setGroupSymbol (NFProUtil.trimQuotes (attributes[1]));
		}

		if (attributes.length > 2 && notANull (attributes [2]))
		{
			try
			{
				// A size that Integer.parseInt rejects, such as 3.5, is dropped and the previous
				// size stays.
				setGroupSize (Integer.parseInt (attributes[2]));
			}
			catch (Exception ex)
			{
			}
		}
	}




	public String toString ()
	{
		return getCDL ();
	}




	public String getCDL ()
	{
		StringBuffer ret = new StringBuffer ();

		try
		{
			ret.append ("(");
			ret.append ("\"");
			String ds = getDecimalSymbol ();
			// A null symbol is written as empty quotes, so the field count stays fixed at three.
			if (ds != null)
				ret.append (ds);
			ret.append ("\"");
			ret.append (",");
			ret.append ("\"");
			String gs = getGroupSymbol ();
			if (gs != null)
				ret.append (gs);
			ret.append ("\"");
			ret.append (",");
			ret.append (getGroupSize() + "");
			ret.append (")");
		}
		catch (Exception ex)
		{
			NFDebug.exception ("getCDL", ex);
		}

		return ret.toString ();
	}




}  // NFNumberFormat


/*
 *  end of NFNumberFormat.java
 */
