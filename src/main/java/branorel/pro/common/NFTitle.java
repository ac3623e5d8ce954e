package branorel.pro.common;

import java.awt.Color;
import java.awt.Font;
import java.util.Hashtable;
import java.util.Vector;

import branorel.util.NFKeyValue;

/**
 * A chart title (Header, Footer, LeftTitle or RightTitle): a label written under the parameter
 * name and an optional box region written under the name plus "Box".
 */
public class NFTitle extends NFLabel
{
	private String parameterName = null;
	private NFRegion region = null;

	public NFTitle()
	{
	}

	public NFTitle(String text)
	{
		super(text);
	}

	public NFTitle(String text, Color color, Font font)
	{
		super(text, color, font);
	}

	/** Reads the label from state[name] and the box from state[name + "Box"]; state may be null. */
	public NFTitle(Hashtable state, String name)
	{
		parameterName = name;
		if (state == null || name == null)
			return;
		setCDL(state.get(name));
		Object box = state.get(name + "Box");
		if (box != null)
		{
			region = new NFRegion();
			region.setCDL(box);
			region.setModified(true);
		}
	}

	public void setCDLParameterName(String name)
	{
		parameterName = name;
	}

	public void setRegion(NFRegion r)
	{
		region = r;
		if (r != null)
			r.setModified(true);
	}

	public NFRegion getRegion()
	{
		return region;
	}

	public Object clone() throws CloneNotSupportedException
	{
		NFTitle t = (NFTitle) super.clone();
		if (region != null)
			t.region = (NFRegion) region.clone();
		return t;
	}

	/** The modified parts as NFKeyValue pairs; nothing without a parameter name. */
	public Vector getCDLVector()
	{
		Vector v = new Vector();
		if (parameterName == null)
			return v;
		if (modified)
			v.addElement(new NFKeyValue(parameterName, getCDL()));
		if (region != null && region.getModified())
			v.addElement(new NFKeyValue(parameterName + "Box", region.getCDL()));
		return v;
	}
}
