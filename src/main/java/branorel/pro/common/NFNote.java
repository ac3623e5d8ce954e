/*
 * Pairs a text with the point coordinates kept by NFPoint. getCDL lets NFPoint write the
 * coordinates without parentheses, then appends the quoted text. setCDL lets NFPoint parse the
 * tuple, then takes field 2 as the text.
 */
package branorel.pro.common;

import java.util.Date;

import branorel.pro.util.NFProUtil;

/**
 * A note: a text placed at a point, written as the CDL tuple (x,y,"text").
 */
public class NFNote extends NFPoint
{
	private String text = null;

	public NFNote()
	{
	}

	public NFNote(String text, double x, double y)
	{
		super(x, y);
		setText(text);
	}

	public NFNote(String text, Date x, Date y)
	{
		super(x, y);
		setText(text);
	}

	public void setText(String text)
	{
		this.text = text;
		setModified(true);
	}

	public String getText()
	{
		return text;
	}

	public void getCDL(StringBuffer sb, boolean nested)
	{
		if (nested)
			sb.append("(");
		super.getCDL(sb, false);
		sb.append(",");
		// A null text leaves the field after the last comma empty.
		if (text != null)
			sb.append("\"" + text + "\"");
		if (nested)
			sb.append(")");
	}

	public String toString()
	{
		return getCDL();
	}

	public void setCDL(String s)
	{
		if (s == null)
			return;
		super.setCDL(s);
		String[] a = NFProUtil.getAttributeArray(s);
		// Field 2 is the text, after the two coordinates.
		if (a.length > 2 && notANull(a[2]))
			setText(NFProUtil.trimQuotes(a[2]));
	}

	public synchronized Object clone() throws CloneNotSupportedException
	{
		// Builds a fresh note and copies each field, keeping the modified flag.
		NFNote n = new NFNote();
		n.x = x;
		n.y = y;
		n.text = text;
		n.modified = modified;
		return n;
	}
}
