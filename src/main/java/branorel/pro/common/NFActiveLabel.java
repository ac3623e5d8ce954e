/*
 * Holds a label, a URL and a target, and converts them to and from a three-position CDL attribute
 * list. The setters strip quotes from non-null values and mark the object modified. setCDL reads
 * the attributes in the order label, URL, target, and getCDL writes them back quoted and
 * comma-separated in that same order, so its output can be parsed again.
 */
package branorel.pro.common;

import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;

public class NFActiveLabel extends NFBaseClass implements NFCDLGenerator
{
	// Member Variables

	private String 
		label = null,
		url = null,
		target = null;

	////////////////////////////////////////////////////////
	// NFActiveLabel Constructor / setup methods
	////////////////////////////////////////////////////////

	public NFActiveLabel ()	{
	}

	/**
	 * Unlike the setters, this constructor stores values as given: quotes are not trimmed and
	 * modified is not set.
	 */
	public NFActiveLabel (String label, String url, String target)	{
		this.label = label;
		this.url = url;
		this.target = target;
	}

	////////////////////////////////////////////////////////
	// Setup methods
	////////////////////////////////////////////////////////

	public void setLabel (String label) {
		// The trimmed value replaces the parameter before it is stored, so passing null clears the
		// label.
		if (label != null)
			label = NFProUtil.trimQuotes (label);
		this.label = label;
		modified = true;
	}

	public String getLabel () {
		return label;
	}

	public void setURL (String url)	{
		if (url != null)
			this.url = NFProUtil.trimQuotes (url);
		else
			this.url = url;
		modified = true;
	}

	public String getURL ()	{
		return url;
	}

	public void setTarget (String target) {
		if (target != null)
			this.target = NFProUtil.trimQuotes (target);
		else
			this.target = target;
		modified = true;
	}

	public String getTarget ()	{
		return target;
	}

	//////////////////////////////////////////////////////////
	// Command Definition Language methods
	//////////////////////////////////////////////////////////

	public void setCDL (String cdl)
	{
		if (cdl == null)
			return;

		// Splits the CDL text into attribute strings; reading starts at position 0.
		String attribs[] = NFProUtil.getAttributeArray (cdl);
		setCDL (attribs, 0);
	}

	/////////////////////////////////////////////////////////
	// Import from Command Definition Language
	//////////////////////////////////////////////////////////

	public void setCDL (String args[], int pos)	{
		// Reads up to three slots starting at pos; a slot past the array end or holding a null
		// marker leaves its field unchanged, and any exception is logged through NFDebug and
		// swallowed.
		try {
			// Set even when no slot is present, so an empty attribute list still marks the object
			// modified.
			modified = true;

			if ( (args.length > pos) && notANull(args[pos] ) ) // if this attribute specified
				setLabel (args[pos]);

			pos++;
			if ( (args.length > pos) && notANull(args[pos] ) ) // if this attribute specified
				setURL (args[pos]);

			pos++;
			if ( (args.length > pos) && notANull(args[pos] ) ) // if this attribute specified
				setTarget (args[pos]);

		} catch (Exception e) { NFDebug.exception ("setCDL", e); }
	}

	///////////////////////////////////////
	// Export to Command Definition Language
	///////////////////////////////////////

	public void getCDL (StringBuffer buf, boolean bIncParens)
	{
		// Null fields leave empty slots between the commas, so a label Home with no URL or target
		// gives ("Home",,).
		if (bIncParens)
			buf.append ("(");

		if (label != null)	{
			buf.append ("\"");
			buf.append (label);
			buf.append ("\"");
		}

		buf.append (",");

		if (url != null)
		{
			buf.append ("\"");
			buf.append (url);
			buf.append ("\"");
		}

		buf.append (",");

		if (target != null)
		{
			buf.append ("\"");
			buf.append (target);
			buf.append ("\"");
		}

		if (bIncParens)
			buf.append (")");
	}

	public String getCDL ()
	{
		StringBuffer buf = new StringBuffer ();
		// The no-argument form always includes the parentheses; toString returns the same text.
		getCDL (buf, true);
		return buf.toString ();
	}

	public String toString ()	{
		return getCDL ();
	}
}
