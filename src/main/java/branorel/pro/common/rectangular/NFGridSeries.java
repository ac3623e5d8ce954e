package branorel.pro.common.rectangular;

import java.util.Hashtable;
import java.util.Vector;

import branorel.pro.common.NFAxisMap;
import branorel.pro.common.NFLine;
import branorel.pro.common.NFVector;
import branorel.pro.util.NFProUtil;
import branorel.util.NFKeyValue;

/**
	This utility class holds the hashtable representation of a grid series.
	This series consists of three components: grid background, grid line, and axis usage.
	The hashmap contains
	<ul><li>Grid contains the background details of the grids
		(colors and image)</li>
	<li>GridLine defines the "lines" of the grid
		 (layout, line type, and thickness)</li>
	<li>GridAxis defines which axis (x and y) the grid is overlaid upon. The index into the
		axis array is what is used to connect the grid to the axis.</li>
	</ul>
*/

public class NFGridSeries extends NFVector
{
	/** 
		Hashtable containing the grid information. Internally, this is the object being worked on.
	*/ 
	private Hashtable values = null;

	/** 
		Create an instance of this object.
	*/ 
	public NFGridSeries ()
	{
	}

	/** 
		Create an instance of this object that is preloaded with the preconditioned hashtable.
	*/ 
	public NFGridSeries (Hashtable params)
	{
		values = params;
		initializeFromHashtable();
	}

	/**
		Get the CDL vector. The returned vector is a set of key-value pairs of type NFKeyValue.
	*/
	public Vector getCDLVector ()
	{ 
		int i;
		// Empty series and empty sub vectors are written as "()".
		setCDLNullString ("()");
		Vector vector = new Vector();
		NFVector gridVector = new NFVector();
		NFProUtil.setDataObject (gridVector, NFProUtil.getUserObject (this, "grid"));
		NFVector axisVector = new NFVector();
		NFVector gridLineVector = new NFVector();
		NFProUtil.setDataObject (gridLineVector, NFProUtil.getUserObject (this, "gridLine"));
		gridVector.setCDLNullString ("()");
		axisVector.setCDLNullString ("()");
		gridLineVector.setCDLNullString ("()");
		NFLine line = null;
		for (i = 0; i < this.size(); i++)
		{
			// Null entries are skipped entirely, so the Grid, GridLine and GridAxis lists stay the
			// same length and index-aligned.
			NFGrid grid = (NFGrid) this.elementAt (i);
			if (grid != null)
			{
				line = grid.getGridLine();
				NFGridBackground gBack = grid.getBackground();
				NFAxisMap axisMap = grid.getAxisMap();
				// Keep the background's line color in step with the grid line color.
				// A null line color leaves the background's line color unchanged.
				if (line != null && gBack != null && line.getColor() != null)
					gBack.syncLC (line.getColor());
				gridVector.addElement (gBack);
				gridLineVector.addElement (line);
				axisVector.addElement (axisMap);
			}
		}
		vector.addElement (new NFKeyValue ("Grid", gridVector.getCDL()));
		vector.addElement (new NFKeyValue ("GridLine", gridLineVector.getCDL()));
		vector.addElement (new NFKeyValue ("GridAxis", axisVector.getCDL()));
		return vector;
	}

	/** 
		Initializes the grid series with information provided in the hashtable (from CDL files).
	*/ 
	public void initializeFromHashtable ()
	{
		if (values == null)
			return;
		Object grid = values.get ("Grid");
		Object gl = values.get ("GridLine");
		// GridAxis must be a String; any other type throws ClassCastException.
		String gridAxis = (String) values.get ("GridAxis");
		String [] gridBG = null;
		String [] gridLineArray = null;
		String [] axisArray = null;
		int numberOfGrids = 0;
		if (grid != null)
		{
			if (grid instanceof String)
			{
				gridBG = NFProUtil.getTupleArray ((String) grid);
				// The grid count is the longest of the three tuple lists, e.g. two backgrounds and
				// three axis maps give three grids; the third uses defaults for its background.
				numberOfGrids = Math.max (numberOfGrids, gridBG.length);
			} else
				NFProUtil.setUserObject (this, grid, "grid");
		}
		if (gridAxis != null)
		{
			axisArray = NFProUtil.getTupleArray (gridAxis);
			numberOfGrids = Math.max (numberOfGrids, axisArray.length);
		}
		if (gl != null)
		{
			if (gl instanceof String)
			{
				gridLineArray = NFProUtil.getTupleArray ((String) gl);
				numberOfGrids = Math.max (numberOfGrids, gridLineArray.length);
			} else
				NFProUtil.setUserObject (this, gl, "gridLine");
		}
		for (int i = 0; i < numberOfGrids; i++)
		{
			// Starts from the default gray BOTH line and transparent background; each tuple
			// present replaces a part.
			NFGrid newGrid = new NFGrid();
			if (gridBG != null && gridBG.length > i)
			{
				NFGridBackground bg = new NFGridBackground();
				bg.setCDL (gridBG[i]);
				newGrid.setBackground (bg);
			}
			if (gridLineArray != null && gridLineArray.length > i)
			{
				NFGridLine line = new NFGridLine();
				line.setCDL (gridLineArray[i]);
				newGrid.setGridLine (line);
			}
			if (axisArray != null && axisArray.length > i)
			{
				NFAxisMap map = new NFAxisMap();
				map.setCDL (axisArray[i]);
				// setAxisMap throws on null, but a fresh map is never null here.
				newGrid.setAxisMap (map);
			}
	        addElement (newGrid);
		}
	}
}
