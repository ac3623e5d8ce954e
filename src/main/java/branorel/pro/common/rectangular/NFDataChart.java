package branorel.pro.common.rectangular;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JPanel;

import branorel.pro.common.NFVector;
import branorel.pro.common.zoomable.NFZoomableChart;

/**
 * NFDataChart is the base class of the charts drawn on rectangular axes. It holds the four
 * axes (Bottom, Top, Left, Right), the additional axes of each side and the grids, and sends
 * their CDL to the chart.
 */
public abstract class NFDataChart extends NFZoomableChart
{
	// No initializers: NFGraph's constructor may already have called the getters (see NFGraph).
	protected NFAxis bottomAxis, topAxis, leftAxis, rightAxis;
	protected NFAxisSeries bottomAxisSeries, topAxisSeries, leftAxisSeries, rightAxisSeries;
	protected NFGridSeries gridSeries;

	private static final String[] SIDES = { "Bottom", "Top", "Left", "Right" };

	public NFDataChart()
	{
		super();
	}

	public NFDataChart(Properties p)
	{
		super(p);
	}

	public NFDataChart(JPanel parent)
	{
		super(parent);
	}

	public NFDataChart(JPanel parent, Properties p)
	{
		super(parent, p);
	}

	// ----------------------------------------------------------------- axes

	public NFAxis getBottomAxis()
	{
		if (bottomAxis == null)
			bottomAxis = new NFAxis(state, "Bottom");
		return bottomAxis;
	}

	public void setBottomAxis(NFAxis axis)
	{
		bottomAxis = axis;
		sendAxis(axis, "Bottom");
	}

	public NFAxis getTopAxis()
	{
		if (topAxis == null)
			topAxis = new NFAxis(state, "Top");
		return topAxis;
	}

	public void setTopAxis(NFAxis axis)
	{
		topAxis = axis;
		sendAxis(axis, "Top");
	}

	public NFAxis getLeftAxis()
	{
		if (leftAxis == null)
			leftAxis = new NFAxis(state, "Left");
		return leftAxis;
	}

	public void setLeftAxis(NFAxis axis)
	{
		leftAxis = axis;
		sendAxis(axis, "Left");
	}

	public NFAxis getRightAxis()
	{
		if (rightAxis == null)
			rightAxis = new NFAxis(state, "Right");
		return rightAxis;
	}

	public void setRightAxis(NFAxis axis)
	{
		rightAxis = axis;
		sendAxis(axis, "Right");
	}

	private void sendAxis(NFAxis axis, String side)
	{
		if (axis == null)
			return;
		axis.setName(side);
		sendData(axis.getCDLVector());
	}

	// ----------------------------------------------------------------- axis series

	/**
	 * The axes of the bottom side; element 0 is the bottom axis itself.
	 */
	public NFAxisSeries getBottomAxisSeries()
	{
		if (bottomAxisSeries == null)
			bottomAxisSeries = new NFAxisSeries(state, "Bottom", getBottomAxis());
		return bottomAxisSeries;
	}

	/**
	 * Sets the axes of the bottom side: element 0 becomes the bottom axis, element i the axis
	 * named Bottom(i+1).
	 */
	public void setBottomAxisSeries(NFAxisSeries series)
	{
		bottomAxisSeries = series;
		if (series != null && series.size() > 0)
			bottomAxis = (NFAxis) series.elementAt(0);
		sendAxisSeries(series, "Bottom");
	}

	public NFAxisSeries getTopAxisSeries()
	{
		if (topAxisSeries == null)
			topAxisSeries = new NFAxisSeries(state, "Top", getTopAxis());
		return topAxisSeries;
	}

	public void setTopAxisSeries(NFAxisSeries series)
	{
		topAxisSeries = series;
		if (series != null && series.size() > 0)
			topAxis = (NFAxis) series.elementAt(0);
		sendAxisSeries(series, "Top");
	}

	public NFAxisSeries getLeftAxisSeries()
	{
		if (leftAxisSeries == null)
			leftAxisSeries = new NFAxisSeries(state, "Left", getLeftAxis());
		return leftAxisSeries;
	}

	public void setLeftAxisSeries(NFAxisSeries series)
	{
		leftAxisSeries = series;
		if (series != null && series.size() > 0)
			leftAxis = (NFAxis) series.elementAt(0);
		sendAxisSeries(series, "Left");
	}

	public NFAxisSeries getRightAxisSeries()
	{
		if (rightAxisSeries == null)
			rightAxisSeries = new NFAxisSeries(state, "Right", getRightAxis());
		return rightAxisSeries;
	}

	public void setRightAxisSeries(NFAxisSeries series)
	{
		rightAxisSeries = series;
		if (series != null && series.size() > 0)
			rightAxis = (NFAxis) series.elementAt(0);
		sendAxisSeries(series, "Right");
	}

	private void sendAxisSeries(NFAxisSeries series, String side)
	{
		if (series == null)
			return;
		series.setSide(side);
		sendData(series.getCDLVector());
	}

	// ----------------------------------------------------------------- grids

	/**
	 * The grids (keys Grid, GridLine and GridAxis).
	 */
	public NFGridSeries getGridSeries()
	{
		if (gridSeries == null)
			gridSeries = new NFGridSeries(state);
		return gridSeries;
	}

	public void setGridSeries(NFGridSeries grids)
	{
		gridSeries = grids;
		if (grids != null)
			sendData(grids.getCDLVector());
	}

	// ----------------------------------------------------------------- NFVector transport

	/**
	 * Sends a vector of NFKeyValue pairs held in an NFVector; see sendData(Vector).
	 */
	public void sendData(NFVector pairs)
	{
		sendData(pairs == null ? null : pairs.toVector());
	}

	public void sendData(NFVector pairs, boolean update)
	{
		sendData(pairs == null ? null : pairs.toVector(), update);
	}

	protected void writeVector(StringBuffer buffer, NFVector pairs)
	{
		writeVector(buffer, pairs == null ? null : pairs.toVector());
	}

	// ----------------------------------------------------------------- state

	/**
	 * Builds the axis and grid objects for the keys of the state table.
	 */
	protected void initializeObjects()
	{
		if (state == null)
			return;
		super.initializeObjects();
		for (Enumeration e = state.keys(); e.hasMoreElements(); )
		{
			String key = (String) e.nextElement();
			if (key.equals("Grid") || key.equals("GridLine") || key.equals("GridAxis"))
				getGridSeries();
			for (int s = 0; s < SIDES.length; s++)
			{
				if (NFAxis.owns(SIDES[s], key))
					getAxis(s);
				else if (key.startsWith(SIDES[s]) && key.length() > SIDES[s].length()
						&& Character.isDigit(key.charAt(SIDES[s].length())))
					getAxisSeries(s);
			}
		}
	}

	private NFAxis getAxis(int side)
	{
		switch (side)
		{
			case 0: return getBottomAxis();
			case 1: return getTopAxis();
			case 2: return getLeftAxis();
			default: return getRightAxis();
		}
	}

	private NFAxisSeries getAxisSeries(int side)
	{
		switch (side)
		{
			case 0: return getBottomAxisSeries();
			case 1: return getTopAxisSeries();
			case 2: return getLeftAxisSeries();
			default: return getRightAxisSeries();
		}
	}

	public void writeChart(StringBuffer sb)
	{
		super.writeChart(sb);
		NFAxis[] axes = { bottomAxis, topAxis, leftAxis, rightAxis };
		NFAxisSeries[] series = { bottomAxisSeries, topAxisSeries, leftAxisSeries, rightAxisSeries };
		for (int s = 0; s < axes.length; s++)
		{
			if (axes[s] != null)
				writeVector(sb, axes[s].getCDLVector());
			// The primary axis is written above; the further axes of the side follow.
			for (int i = 0; series[s] != null && i < series[s].size(); i++)
			{
				NFAxis a = (NFAxis) series[s].elementAt(i);
				if (a != null && a != axes[s])
					writeVector(sb, a.getCDLVector());
			}
		}
		if (gridSeries != null)
			writeVector(sb, gridSeries.getCDLVector());
	}

	public void resetState()
	{
		bottomAxis = topAxis = leftAxis = rightAxis = null;
		bottomAxisSeries = topAxisSeries = leftAxisSeries = rightAxisSeries = null;
		gridSeries = null;
		super.resetState();
	}
}
