package branorel.pro.charts.box;

import java.awt.Color;

import branorel.pro.common.rectangular.NFDataSet;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

/**
 * The data of one box of a box chart with its legend name and color. Raw data is a list of
 * values; summary data is one tuple (min, 1st quartile, median, 3rd quartile, max[, mean]), and
 * the chart's DataType tells which of the two the set holds.
 */
public class NFBoxSet extends NFDataSet
{
	private Color color = null;

	public NFBoxSet()
	{
		setCDLNullString("null");
	}

	public NFBoxSet(String name, Color color)
	{
		this();
		setSetName(name);
		this.color = color;
	}

	public void addElement(double value)
	{
		super.addElement(new Double(value));
	}

	/** Adds one summary tuple (min, 1st quartile, median, 3rd quartile, max). */
	public void setSummary(double min, double q1, double median, double q3, double max)
	{
		super.addElement(new Object[] { new Double(min), new Double(q1), new Double(median),
			new Double(q3), new Double(max) });
	}

	/** Adds one summary tuple that also holds the mean. */
	public void setSummary(double min, double q1, double median, double q3, double max, double mean)
	{
		super.addElement(new Object[] { new Double(min), new Double(q1), new Double(median),
			new Double(q3), new Double(max), new Double(mean) });
	}

	public void setColor(Color c)
	{
		color = c;
		modified = true;
	}

	public Color getColor()
	{
		return color;
	}

	public void setLegendName(String name)
	{
		setSetName(name);
	}

	public String getLegendName()
	{
		return getSetName();
	}

	/** ("name",color), with null for an absent name or color. */
	public String getCDLAppearance()
	{
		String name = getSetName();
		return "(" + (name == null ? "null" : "\"" + name + "\"") + ","
			+ (color == null ? "null" : NFColor.toString(color)) + ")";
	}

	public void setCDLAppearance(String cdl)
	{
		try {
			String[] a = NFProUtil.getAttributeArray(cdl);
			if (a.length > 0 && notANull(a[0]))
				setSetName(NFProUtil.trimQuotes(a[0]));
			if (a.length > 1 && notANull(a[1]))
				color = NFColor.get(NFProUtil.trimQuotes(a[1]));
		} catch (Exception e) {
			NFDebug.exception("NFBoxSet.setCDLAppearance ", e);
		}
	}
}
