package branorel.pro.common;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

import branorel.util.NFKeyValue;

/**
 * The chart legend: the Legend label (its mode ON/OFF, or a title text, and its text style),
 * the LegendBox region, and every other Legend* parameter kept as written.
 */
public class NFLegend extends NFBaseClass
{
	private NFModalLabel label = null;
	private NFRegion region = null;
	private TreeMap raw = new TreeMap();

	public NFLegend()
	{
	}

	/** Reads the Legend* parameters of state; null gives an empty legend. */
	public NFLegend(Hashtable state)
	{
		if (state == null)
			return;
		for (Enumeration e = state.keys(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			Object value = state.get(key);
			if (key.equals("Legend"))
			{
				label = new NFModalLabel();
				label.setCDL(value);
			}
			else if (key.equals("LegendBox"))
			{
				region = new NFRegion();
				region.setCDL(value);
				region.setModified(true);
			}
			else if (key.startsWith("Legend"))
				raw.put(key, value);
		}
	}

	public void setLabel(NFModalLabel l)
	{
		label = l;
		if (l != null)
			l.setModified(true);
		modified = true;
	}

	public NFModalLabel getLabel()
	{
		return label;
	}

	public void setRegion(NFRegion r)
	{
		region = r;
		if (r != null)
			r.setModified(true);
		modified = true;
	}

	public NFRegion getRegion()
	{
		return region;
	}

	public Object clone() throws CloneNotSupportedException
	{
		NFLegend l = (NFLegend) super.clone();
		if (label != null)
			l.label = (NFModalLabel) label.clone();
		if (region != null)
			l.region = (NFRegion) region.clone();
		l.raw = new TreeMap(raw);
		return l;
	}

	/** Legend, LegendBox and the other parameters as NFKeyValue pairs. */
	public Vector getCDLVector()
	{
		Vector v = new Vector();
		if (label != null)
			v.addElement(new NFKeyValue("Legend", label.getCDL()));
		if (region != null && region.getModified())
			v.addElement(new NFKeyValue("LegendBox", region.getCDL()));
		for (Object key : raw.keySet())
			v.addElement(new NFKeyValue((String) key, raw.get(key)));
		return v;
	}
}
