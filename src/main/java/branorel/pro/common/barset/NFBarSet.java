package branorel.pro.common.barset;

import java.awt.Color;

import branorel.pro.common.NFColorTable;
import branorel.pro.common.NFFillPattern;
import branorel.pro.common.NFVector;
import branorel.pro.common.rectangular.NFDataSet;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

/**
 * One set of bar data with its appearance: a legend name, a color, an optional fill pattern, an
 * optional color table with one color per bar and optional active labels, one per bar. Each element is one bar: a Number, or an Object[]
 * of Numbers whose entries are the segments of a group-stack bar. Missing values are null.
 */
public class NFBarSet extends NFDataSet
{
	private Color color;
	private NFFillPattern fillPattern;
	private NFColorTable colorTable;
	private NFVector activeLabels;

	public NFBarSet()
	{
		setCDLNullString("null");
	}

	public NFBarSet(String legendName, Color color)
	{
		this();
		setLegendName(legendName);
		setColor(color);
	}

	/** Adds one bar value. */
	public void addElement(double value)
	{
		super.addElement(new Double(value));
	}

	/** Adds one group-stack bar: one value per stack segment. */
	public void addElement(double[] segments)
	{
		Object[] o = new Object[segments.length];
		for (int i = 0; i < segments.length; i++) o[i] = new Double(segments[i]);
		super.addElement(o);
	}

	public void setLegendName(String name) { setSetName(name); }

	public String getLegendName() { return getSetName(); }

	public void setColor(Color c)
	{
		color = c;
		setModified(true);
	}

	public Color getColor() { return color; }

	public void setFillPattern(NFFillPattern p)
	{
		fillPattern = p;
		setModified(true);
	}

	public NFFillPattern getFillPattern() { return fillPattern; }

	public void setColorTable(NFColorTable ct)
	{
		colorTable = ct;
		setModified(true);
	}

	public NFColorTable getColorTable() { return colorTable; }

	/** The active labels of the bars (NFActiveLabel elements, one per bar); null for none. */
	public void setActiveLabels(NFVector labels)
	{
		activeLabels = labels;
		setModified(true);
	}

	public NFVector getActiveLabels() { return activeLabels; }

	/** The DataSets entry of this set: ("name",color), with null for an unset color. */
	public String getCDLAppearance()
	{
		String name = getLegendName();
		return "(" + (name == null ? "null" : "\"" + name + "\"") + ","
			+ (color == null ? "null" : NFColor.toString(color)) + ")";
	}

	public void setCDLAppearance(String cdl)
	{
		try {
			String[] a = NFProUtil.getAttributeArray(cdl);
			if (a.length > 0 && notANull(a[0])) setLegendName(NFProUtil.trimQuotes(a[0]));
			if (a.length > 1 && notANull(a[1])) setColor(NFColor.get(a[1]));
		}
		catch (Exception e) {
			NFDebug.exception("NFBarSet.setCDLAppearance: ", e);
		}
	}
}
