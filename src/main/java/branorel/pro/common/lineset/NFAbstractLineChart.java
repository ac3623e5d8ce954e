package branorel.pro.common.lineset;

import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JPanel;

import branorel.pro.common.rectangular.NFDataChart;
import branorel.util.NFParamException;

/**
 * Base class of the rectangular charts that draw line sets (the XY and combo charts). It holds
 * the line series and sends its CDL to the chart.
 */
public abstract class NFAbstractLineChart extends NFDataChart
{
	// No initializers: NFGraph's constructor may already have called the getters (see NFGraph).
	protected NFLineSeries lineSeries;
	private boolean comboFlag;

	// Key prefixes of the line series; a state key starting with one of them builds the series.
	private static final String[] LINE_KEYS = { "LineSet", "LineStyle", "LineSymbol", "LineAxis",
		"LineColorTable", "LineFillPattern", "LineActiveLabels", "LineValueLabelStyle" };

	public NFAbstractLineChart()
	{
		super();
	}

	public NFAbstractLineChart(Properties p)
	{
		super(p);
	}

	public NFAbstractLineChart(JPanel parent)
	{
		super(parent);
	}

	public NFAbstractLineChart(JPanel parent, Properties p)
	{
		super(parent, p);
	}

	/**
	 * Returns the line series, built from the chart state on first use; never null.
	 */
	public NFLineSeries getLineSeries()
	{
		if (lineSeries == null)
			lineSeries = new NFLineSeries(state);
		lineSeries.isCombo(comboFlag);
		return lineSeries;
	}

	/**
	 * Sets the line series and sends it to the chart; null clears it without sending.
	 */
	public void setLineSeries(NFLineSeries ls) throws NFParamException
	{
		lineSeries = ls;
		if (ls == null)
			return;
		ls.isCombo(comboFlag);
		sendData(ls.getCDLVector());
	}

	/**
	 * Marks the chart as a combo chart, whose line series uses its own active label keys.
	 */
	protected void isCombo(boolean combo)
	{
		comboFlag = combo;
		if (lineSeries != null)
			lineSeries.isCombo(combo);
	}

	protected void initializeObjects()
	{
		if (state == null)
			return;
		super.initializeObjects();
		for (Enumeration e = state.keys(); e.hasMoreElements(); )
		{
			String key = (String) e.nextElement();
			boolean line = !comboFlag && key.startsWith("ActiveLabels");
			for (int i = 0; !line && i < LINE_KEYS.length; i++)
				line = key.startsWith(LINE_KEYS[i]);
			if (line)
			{
				getLineSeries();
				return;
			}
		}
	}

	public void writeChart(StringBuffer sb)
	{
		super.writeChart(sb);
		if (lineSeries != null)
			writeVector(sb, lineSeries.getCDLVector());
	}

	public void resetState()
	{
		lineSeries = null;
		super.resetState();
	}
}
