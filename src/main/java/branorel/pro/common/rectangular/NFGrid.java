package branorel.pro.common.rectangular;

import java.awt.Color;

import branorel.pro.common.NFAxisMap;
import branorel.pro.common.NFBaseClass;

/**
	This class defines a grid over the chart.
*/
public class NFGrid	extends NFBaseClass
{
	/**
		The axisMap contains the reference to the axes along which the grid is laid.
	*/
	private NFAxisMap axisMap = null;

	/**
		The background attributes of the grid
	*/
	private NFGridBackground background = null;

	/**
		The line attributes used to draw grid lines.
	*/
	private NFGridLine gridLine = null;
	
	/**
		Create a grid object.
		The grid lines are gray and the background is transparent.
	*/
	public NFGrid ()
	{
		// Line color gray with the NFGridLine defaults: style 1, thickness 1, layout BOTH.
		setGridLine (Color.gray);
		// A background with null fill and border colors, so nothing is filled or outlined.
		setBackground (null, null);
		modified = true;
	}

	/**
		Create a grid with background attributes specified.
	*/
	public NFGrid (Color fillColor, Color borderColor)
	{
		// No grid line is created here, so getGridLine returns null until one is set.
		setBackground (fillColor, borderColor);
	}

	/**
		Create a grid with foreground and background attributes specified.
	*/
	public NFGrid (Color lineColor, Color fillColor, Color borderColor)
	{
		setGridLine (lineColor);
		setBackground (fillColor, borderColor);
	}

	/**
		Most Object have a clone method. Objects containing nested objects
		need to have their own clone operator to get copies of those.
	*/
	public synchronized Object clone() throws CloneNotSupportedException
	{
		// The shallow copy still shares the axis map, background and grid line with this grid;
		// each one present is replaced by its own clone below.
		NFGrid nfg = (NFGrid) super.clone();
		if (axisMap != null)
			nfg.setAxisMap ((NFAxisMap) axisMap.clone());
		if (background != null)
			nfg.setBackground ((NFGridBackground) background.clone());
		if (gridLine != null)
			nfg.setGridLine ((NFGridLine) gridLine.clone());
		return nfg;
	}

	//-----------------------------------------  Axis -------------------------------------------------------

	/**
		Set the axis map. Grids for multiple overlay axes can be defined that way.
	*/
	public void setAxisMap (NFAxisMap am)
	{
		axisMap = am;
		// A null map throws here, unlike setGridLine(NFGridLine), which accepts null.
		am.setModified (true);
	}

	/**
		Get the axis map
	*/
	public NFAxisMap getAxisMap ()
	{
		return axisMap;
	}

	/**
		Define an x axis
	*/
	public void setXAxis (NFAxis xax)
	{
		// The x and y setters create the map lazily and share it, so either order keeps both axes.
		if (axisMap == null)
			axisMap = new NFAxisMap();
		axisMap.setXAxis(xax);
	}

	/**
		Define a y axis
	*/
	public void setYAxis (NFAxis yax)
	{
		if (axisMap == null)
			axisMap = new NFAxisMap();
		axisMap.setYAxis(yax);
	}

	//---------------------------------- Grid Line -------------------------------------------------------

	/**
		Set the color for the grid lines. Everything else is defaulted.
	*/
	public void setGridLine (Color color)
	{
		// Style 1 and thickness 1 with layout BOTH, matching the no-argument constructor.
		gridLine = new NFGridLine (NFGridLine.SOLID, 1, color, NFGridLine.BOTH);
		gridLine.setModified (true);
	}

	/**
		Set the grid line attributes. The layout parameter defines which lines of the grid
		are visible.
		@param style  - The line style; use one of the predefined constants.
		@param thickness - The line thickness.
		@param color - The line color; java.awt.Color can be used.
		@param layout - The layout of which lines exactly need to be drawn.
	*/
	public void setGridLine (int style, int thickness, Color color, int layout)
	{
		gridLine = new NFGridLine (style, thickness, color, layout);
		gridLine.setModified (true);
	}

	/**
	Set grid line from an already existing NFGridLine object
	*/
	public void setGridLine (NFGridLine nfgl)
	{
		gridLine = nfgl;
		if (nfgl != null)
			nfgl.setModified (true);
	}

	/**
	  get the gridLine information of this grid
	*/
	public NFGridLine getGridLine()
	{
		return gridLine;
	}

	// ------------------------------------------- Background -----------------------------------------------

	/**
	 Set the background by specifying fill and border colors. These may be null.
	*/
	public void setBackground (Color fill, Color border)
	{
		background = new NFGridBackground();
		background.setFillColor (fill);
		background.setBorderColor (border);
	}

	public void setBackground (NFGridBackground nfbg)
	{
		// May be null; no modified flag is set here, unlike the color form.
		background = nfbg;
	}

	public NFGridBackground getBackground ()
	{
		return background;
	}
}
