package branorel.pro.common;

import java.util.Date;
import java.util.Hashtable;

import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFTimeUnit;

/**
 * This class is used to specifiy the format of labels, for example
 * the labels of tick marks. A format consists of a format type, a
 * format string and, for dates, an optional time base and NFTimeUnit.
 */
public class NFFormat extends NFBaseClass implements NFCDLGenerator
{ 
	/**
	 * A new format is INTEGER with no format string.
	 */
	private int formatType = INTEGER;
	private String format = null;
	private Date timeBase = null;
	private NFTimeUnit timeUnit = null;

	public static final int NONE = 0;
	public static final int INTEGER = 1;
	public static final int FLOAT = 2;
	public static final int DATE = 3;
	public static final int SIMPLEDATE = 4;
	public static final int DECIMAL = 5;

	public static Hashtable formatTypeMap = null;
	static
	{
		//Map of the format types with a string to int and vise-versa
		formatTypeMap = new Hashtable();
		formatTypeMap.put("NONE",new Integer(NONE));
		formatTypeMap.put("INTEGER", new Integer(INTEGER));
		formatTypeMap.put("FLOAT", new Integer(FLOAT));
		formatTypeMap.put("DATE", new Integer(DATE));
		formatTypeMap.put("SIMPLEDATE", new Integer(SIMPLEDATE));
		formatTypeMap.put("DECIMAL", new Integer(DECIMAL));

		formatTypeMap.put(new Integer(NONE), "NONE");
		formatTypeMap.put(new Integer(INTEGER), "INTEGER");
		formatTypeMap.put(new Integer(FLOAT), "FLOAT");
		formatTypeMap.put(new Integer(DATE), "DATE");
		formatTypeMap.put(new Integer(SIMPLEDATE), "SIMPLEDATE");
		formatTypeMap.put(new Integer(DECIMAL), "DECIMAL");
	}

	/** Creates a new default NFFormat object	*/
	public NFFormat()
	{
	}

	/** Creates a NFFormat object witht he given format and format type. */
	public NFFormat(int f, String s)
	{
		// This constructor bypasses verifyConstant and leaves modified false.
		formatType = f;
		format = s;
	}
	
	/** This method sets the format type. */
	public void setFormatType(int f)
	{
		// Verify constants
		NFProUtil.verifyConstant(formatTypeMap, f, "Format type ");
		formatType = f;
		setModified(true);
	}

	/** Gets the format type as a format constant. */
	public int getFormatType()
	{
		return formatType;
	}

	/** Sets the format string for a format. */
	public void setFormat(String s)
	{
		format = s;
		setModified(true);
	}

	/** Gets the format string. */
	public String getFormat()
	{
		return format;
	}

	/** Sets the time base for the format types DATE and SIMPLEDATE. */
	public void setTimeBase(Date b)
	{
		timeBase = b;
		setModified(true);
	}

	/**	Returns the time base for the format types DATE and SIMPLEDATE. */
	public Date getTimeBase()
	{
		return timeBase;
	}

	/**	Sets the NFTimeUnit used to format for a DATE or SIMPLEDATE format type. */
	public void setTimeUnit(NFTimeUnit tu)
	{
		timeUnit = tu;
		setModified(true);
	}

	/** Returns the NFTimeUnit used to format for a DATE or SIMPLEDATE format type. */
	public NFTimeUnit getTimeUnit()
	{
		return timeUnit;
	}


	public void setCDL(Object styleObj)
	{
		if (styleObj == null)
			return;

		if (styleObj instanceof String)
			setCDL((String)styleObj);
		else
		{
			NFProUtil.setStyleObject(this, styleObj);
			modified = true;
		}
	}

	public void setCDL(String s)
	{
		try
		{
			String[] a = NFProUtil.getAttributeArray(s);
			setCDL(a);
		}
		catch (Exception e)
		{
			NFDebug.exception("setCDL cdl:"+s, e);
		}
	}

	public void setCDL(String[] a)
	{
		// Runs before any checks, so even input with too few fields marks the object modified. A
		// null array throws inside the try and is only logged.
		setModified(true);

		try
		{
			if (a.length < 2)
				return;
	
			// Type and format string are applied only together. An unknown type name keeps the
			// current type but still sets the string.
			if (a.length > 1 && notANull(a[0]) && notANull(a[1]))
			{
				Integer f = (Integer)formatTypeMap.get(a[0]);
				if (f != null)
					setFormatType(f.intValue());
				setFormat(NFProUtil.trimQuotes(a[1]));
			}
	
			if (a.length > 2 && notANull(a[2]))
			{
				// The patterns are tried in order. If none parses, the exception skips the time
				// unit field, because it comes later.
				String[] formats =
				{ 
				     "dd-MMM-yyyy HH:mm:ss",
				     NFProUtil.DEFAULT_DATE_FORMAT
				};
				Date b = NFProUtil.convertToDate(formats, NFProUtil.trimQuotes(a[2]));
				if (b == null)
					throw new Exception("Could not parse time base of "+a[2]);
				setTimeBase(b);
			}
	
			// The time unit is stored even without a time base, but getCDL writes it only after a
			// time base. This keeps the fourth field positional.
			if (a.length > 3 && notANull(a[3]))
				setTimeUnit(new NFTimeUnit(NFProUtil.trimQuotes(a[3])));
		}
		catch (Exception e)
		{
			NFDebug.exception("setCDL", e);
		}
	}


	/** Returns the CDL string for the DataFormat object.	*/
	public String getCDL()
	{
		StringBuffer buf = new StringBuffer();
		getCDL(buf);
		return(buf.toString());
	}

	/** Appends the CDL string for the DataFormat object to the buffer.	*/
	public void getCDL(StringBuffer buf)
	{
		getCDL(buf, true);
	}

	/** Appends the CDL, optionally enclosed in parentheses */
	public void getCDL(StringBuffer buf, boolean parenFlag)
	{
		// A CDL string from an attached style object overrides all fields.
		String cdl = NFProUtil.userObject2CDL(NFProUtil.getStyleObject(this));
		if (cdl != null)
		{
			buf.append(cdl);
			return;
		}

		try
		{
			String f = (String)formatTypeMap.get(new Integer(formatType));
			if (parenFlag)
				buf.append("(");
			
			buf.append(f);
			buf.append(",");
			// A null format leaves the field empty, for example "(INTEGER,)". new NFFormat(FLOAT,
			// "0.00") gives "(FLOAT,\"0.00\")".
			if (format != null)
			{
				buf.append("\"");
				buf.append(format);
				buf.append("\"");
			}
	
			if (timeBase != null)
			{
				buf.append(",");
				buf.append(NFProUtil.dateToCDLString(timeBase, true));
			}
	
			if (timeBase != null && timeUnit != null)
			{
				buf.append(",\"");
				buf.append(timeUnit.toString());
				buf.append("\"");
			}

	
			if (parenFlag)
				buf.append(")");
		}
		catch (Exception e)
		{
			NFDebug.exception("getCDLAxisMap", e);
		}
	}



	/** Returns the CDL string for the DataFormat object.	*/
	public String toString()
	{
		return getCDL();
	}

	protected static final String DEFAULT_DATE_FORMAT = "dd-MMM-yyyy HH:mm:ss";
}
