package branorel.graphics;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import branorel.util.NF12Util;
import branorel.util.NFDataPoint;
import branorel.util.NFDataSet;
import branorel.util.NFDebug;
import branorel.util.NFParam;
import branorel.util.NFParamDef;
import branorel.util.NFParamException;
import branorel.util.NFUtil;

/**
* Extends JDataChart, being a two-axis chart which interpolates
* 3-dimensional data (X, Y, Z) to produce a contour plot.
* Contour plots are drawn as filled vector polygons.
*
*/
public class JContourChart extends JDataChart
{
	// Debugging
	private static final boolean DEBUG = false;

/**
	Constructs a graph of given dimensions and database.

	@param	applet	Applet from which this graph is created.
	@param	x	Horizontal position of graph from the origin of the applet canvas.
	@param	y	Vertical position of graph from the origin of the applet canvas.
	@param	width	Horizontal size of graph in pixels.
	@param	height	Vertical size of graph in pixels.
*/
    public JContourChart( Applet applet, int x, int y, int width, int height )
	{
		initGraph( applet );
		initContourChart();
	    reshape( x, y, width, height );
    }

/**
	Constructs a graph of default dimensions and database.

	@param	applet	Applet from which this graph is created.
*/
    public JContourChart( Applet applet )
	{
		initGraph( applet );
		initContourChart();
	}

    protected void initContourChart()
	{
		super.initChart();

	}

    public void reset()
    {
        setDefaultAxes();
        setDefaultGrid();
    }
    
	public void setScale( double scale )
	{
		super.setScale( scale );

		// Level series keep their own line and symbol objects, which are not in dataSeries, so
		// their scale has to be updated here too.
		int size = levels.size();
		for ( int i = 0; i < size; i++ )
			{
			NFDataSeries series = (NFDataSeries)levels.elementAt( i );
				if ( series.line != null )
			        series.line.setScale( scale );
				if ( series.sym != null )
			        series.sym.setScale( scale );
			}
	}

    protected void drawData( Graphics g )
    {
		int[] xAxes = { 0, 1 };
		int[] yAxes = { 2, 3 };

		for ( int a1 = 0;  a1 < xAxes.length;  a1++ )
		for ( int i = 0;  i < (axesVectors[xAxes[a1]] != null ?
							   axesVectors[xAxes[a1]].size() : 0);  i++ )
			{
			NFAxis xAxis = (NFAxis)axesVectors[xAxes[a1]].elementAt( i );
			for ( int a2 = 0;  a2 < yAxes.length;  a2++ )
			for ( int ii = 0;  ii < (axesVectors[yAxes[a2]] != null ?
										axesVectors[yAxes[a2]].size() : 0);  ii++ )
				{
				NFAxis yAxis = (NFAxis)axesVectors[yAxes[a2]].elementAt( ii );

				// Gather dataSets to paint from this X/Y axis mix
				Vector dataSets = new Vector();
				for ( int ii2 = 0;  ii2 < dataSeries.size(); ii2++ )
					{
					NFDataSeries series = (NFDataSeries)dataSeries.elementAt( ii2 );
					// Only contour series, the series type used throughout this class,
					// and only those bound to this axis pair are drawn together.
					if ( series.type == CONTOUR_SERIES &&
						 series.XAxis == xAxis &&
						 series.YAxis == yAxis )
						 dataSets.addElement( series );
					}
				if ( dataSets.size() <= 0 )
					continue;


	            Graphics g2 = createClippedGraphics( g, xAxis, yAxis );

				drawSets( g2, dataSets, xAxis, yAxis );

	            g2.dispose();

				}
			}
    }

/*
	This method draws the contour sets.  The dataset parameter contains
	(X,Y,Z) data that must be converted to contour levels.
	The makeGrid method imposes a grid over the data suitable for
	contouring.
*/
    protected void drawSets( Graphics graphics,
									Vector dataSets, NFAxis xAxis, NFAxis yAxis )
    {
		// Bail out if no contour levels defined
		if ( levels.size() < 1 )
			return;

		// Save the clip-rect for dwell purposes
        Shape savedClip =
            ( NFUtil.getJDKVersion() >= 1.2 ? NF12Util.getClip( graphics ) : null );

		// Make grid of contour boxes
		NFDataPoint[][] gridPoints
			= makeGrid( dataSets, cellsWide, cellsHigh, idwPower, 
						xAxis, yAxis );
			
		// Make contour polygons at each contour level
		Vector allLevelLines = makeContours( gridPoints, levels, xAxis, yAxis );

		// Walk through all levels and draw polygons for each level
		for ( int i = 0; i < allLevelLines.size(); i++ )
			{
			// Extract next level information
			NFDataSeries set = (NFDataSeries)levels.elementAt( i );
			Vector levelLines = (Vector)allLevelLines.elementAt( i );

			// Walk through all polygons for this level
			for ( int ii = 0;
				  levelLines != null && ii < levelLines.size(); ii++ )
				{
				// Extract polygon
				Polygon poly = (Polygon)levelLines.elementAt( ii );

				// Extract line and fill color
				Color lineColor =
					(set.line!=null) ? set.line.getColor() : null;
				// A level's own fill color takes priority over its base color.
				Color fillColor = ( set.fillColor != null ) ?
										set.fillColor : set.c;

				// Paint it
				if ( fillColor != null )
					{
					graphics.setColor( fillColor );
		            if ( NFUtil.getJDKVersion() >= 1.2 &&
						 set.pattern != null && set.pattern.pattern != 0 )
		            	NF12GraphicsUtil.patternFillPolygon( graphics, poly,
												lineColor, set.pattern );
		            else
						graphics.fillPolygon( poly );
					}

				// Draw outline
				if ( set.line != null && lineColor != null )
					{
					graphics.setColor( lineColor );
	                set.line.drawPoly( graphics, poly );
					}
				}
			}

		// Walk through all user data points drawing symbols
		// and labels
		double minx, maxx, miny, maxy;
		minx = xAxis.getMin();
		maxx = xAxis.getMax();
		miny = yAxis.getMin();
		maxy = yAxis.getMax();
		for ( int i = 0; i < dataSets.size(); i++ )
			{
			// Get next series to graph
			NFDataSeries set = (NFDataSeries)dataSets.elementAt(i);
			int setID = getDataSeriesIndex( set );

			// Walk through all datapoints
			for ( int ii = 0; set != null &&
							  set.dataset != null &&
							  ii < set.dataset.size(); ii++ )
				{
				// Get next data point
				NFDataPoint dp = set.dataset.getPoint( ii );

				// Map location of point
				Point xPoint = xAxis.mapValue( dp.getValue(0) );
				Point yPoint = yAxis.mapValue( dp.getValue(1) );
				if ( xPoint == null || yPoint == null )
					continue;

				// Clip?
				if ( clipPoint( dp.getValue(0), dp.getValue(1),
								minx, maxx, miny, maxy ) )
					continue;

				// Paint symbol
				Color c = getOverrideColor(
									CONTOUR_SERIES, setID, ii );
				if ( c != null )
					graphics.setColor( c );
				else if ( set.sym != null && set.sym.getColor() != null )
					graphics.setColor( set.sym.getColor() );
				else
					graphics.setColor( set.c );

				// Paint symbol
				if ( set.sym != null )
					set.sym.draw( graphics, xPoint.x, yPoint.y );

			    // Add an active label for this data point (for dwell)
			    double labelZ = dp.getValue(2);
				String labelText =
					formatLevelValue( labelZ,
									  String.valueOf( labelZ ) );
			    setActiveLabel( savedClip, set, ii,
								xPoint.x, yPoint.y,
		               			dwellOffset,
		               			labelText );

		        // Paint the value label
		        if ( set.valueLabelStyle != JValueLabel.NONE )
	    		    drawLineValueLabel( graphics, set, xPoint.x, yPoint.y,
				        				getValueLabel(
											getActiveLabel(set, ii),
											labelText ) );
		   		}
			}
    	}

    protected void drawDataLite( Graphics g )
	{
		drawData( g );
	}

/**
	Defines all parameters settable in this class.
*/
    protected void defineParams()
    {
    	// Parameters are defined once. Later calls return straight away because param is already
    	// set.
    	if ( param != null )
    		return;	// Only call once
    	super.defineParams();

		Vector singlePoint = new Vector();
		singlePoint.addElement( param.defineNumber( "Set" ) );
		singlePoint.addElement( param.defineDate( "pX" ) );		
		singlePoint.addElement( param.defineDate( "pY" ) );		
		singlePoint.addElement( param.defineDate( "pZ" ) );		
	    param.defineActiveLabel( "Active", singlePoint );

	    param.defineVector( "AddDataPoint",
	    	param.defineTuple( "singlePoint", singlePoint ) );


		// Define special contour color table entry
		Vector contourColorSet = new Vector();
		contourColorSet.addElement( param.defineString( "ContourSetName" ) );
		contourColorSet.addElement(
			param.defineColor( "ContourSetColor", null ) );
		param.defineVector( "ContourSets",
			param.defineTuple( "ContourSetTuple", contourColorSet ) );

		// Define a user color table entry
		NFParamDef defColor = param.defineColor( "DefaultColor" );
		// Each set N gets a ContourSetN data vector of (X,Y,Z) tuples and a ContourColorTableN
		// color vector.
		for ( int i = 0;  i < MaxDataSets; i++ )
			{
		    String setName = "ContourSet" + (1+i);
			Vector dataColumn = new Vector();
			dataColumn.addElement(
				param.defineDate( setName + "X" ) );
			dataColumn.addElement(
				param.defineDate( setName + "Y" ) );
			dataColumn.addElement(
				param.defineDate( setName + "Z" ) );
			NFParamDef dataColumnTuple =
				param.defineTuple( setName + "Tuple", dataColumn );
		    param.defineVector( "ContourSet" + (1+i),
             	dataColumnTuple );
		    param.defineVector( "ContourColorTable" + (1+i),
		    	defColor );
			}

    	// Axis params
		defineDataAxisParams(param, "ContourAxis");

		// Symbol for the data points
		defineLineSymbol( param, "ContourSymbol" );

		defineContourFormat( param );

		defineLine( param, "ContourLevelStyle",
					   true, true, false );
		NFPatternFill.definePatternFillParam( param, "ContourLevelFillPattern" );

        // Define all value label parameters
        JValueLabel.definePointValueLabel( param, "Contour", JValueLabel.NONE );

		param.defineNumber( "IDWPower", new Double( IDW_POWER_DEFAULT ) );

		Vector interpGrid = new Vector();
    	interpGrid.addElement(
	    	param.defineNumber( "CellsWide", new Integer( CELLS_WIDE_DEFAULT ) ) );
		interpGrid.addElement(
			param.defineNumber( "CellsHigh", new Integer( CELLS_HIGH_DEFAULT ) ) );
		param.defineTuple( "ContourInterpolationGrid", interpGrid );

		param.defineVector( "ContourLevels",	// One value param
					param.defineNumber( "LevelValue", null ) );
		param.defineVector( "ContourLevelLabels",	// One label param
					param.defineString( "LevelLabel", null ) );
    }

	protected void defineContourFormat( NFParam param )
	{
		Hashtable types = new Hashtable();
		types.put( "FLOAT", new Integer( NFAxis.FLOAT ) );
		types.put( "INTEGER", new Integer( NFAxis.INTEGER ) );
		types.put( "DECIMAL", new Integer( NFAxis.DECIMAL ) );
		Vector format = new Vector();
    	format.addElement( param.defineSymbol(
    		"ContourFormatType", types, new Integer( NFAxis.FLOAT ) ) );
    	format.addElement( param.defineString( "ContourFormatStr", null ) );
    	param.defineTuple( "ContourFormat", format );
	}

	//--------------------------------------------------------------
	// Load Parameter settings
/**
	Transfers the currently defined temporary parameter values associated
	with this instance to its real values.

	@exception	Exception	Thrown when one or more parameters
            has an illegal value.
*/
    protected synchronized void loadParams() throws Exception
    {
    	boolean hadLegend = legend != null;
		super.loadParams();
    	// A legend created during this load has no entries yet, so the existing contour levels are
    	// added to it.
    	if ( legend != null && hadLegend == false )
    		{
    		legend.clearDataSets();
			for ( Enumeration e = levels.elements();
				  e.hasMoreElements(); )
				legend.addDataSet( (NFDataSeries)e.nextElement() );
    		}

		final String CONTOUR_STR = "JContourChart: ";

		// Append new data items (for realtime data feeds)
		if ( param.changed( "AddDataPoint" ) )
			{
			Vector dataTable = (Vector)param.get( "AddDataPoint" );
			if ( dataTable == null )
				dataTable = new Vector();	// Nothing to add
			
			for ( Enumeration e = dataTable.elements();
				  e.hasMoreElements(); )
				{
				Vector row = (Vector)e.nextElement();

				int setID;
				Object valX, valY, valZ;
				try	{
					// The external set number is 1-based. For example, Set=1 maps to dataSeries
					// index 0.
					setID = ((Number)row.elementAt(0)).intValue() - 1;	// external IDs are 1-based
					valX = row.elementAt(1);
					valY = row.elementAt(2);
					valZ = row.elementAt(3);
					}
				catch ( Exception ex )
				    {
					// Just ignore --> no row to process
					NFDebug.print( CONTOUR_STR + "AddDataPoint: first four attributes are needed" );
					continue;
				    }

				// Add new data point
				if ( setID < 0 || setID >= dataSeries.size() )
					{
			    	NFDebug.print( CONTOUR_STR+"AddDataPoint: Illegal data set ID" );
					continue;
					}
				else
				try	{
					NFDataSeries series =
						(NFDataSeries)dataSeries.elementAt( setID );
					series.dataset.addPoint(
									   series.XAxis.getValue( valX ),
									   series.YAxis.getValue( valY ),
									   series.XAxis.getValue( valZ ) );
			    	graphChanged = true;

			        // Allow a dwell for this point?
			        if ( dwell != null )
			    		{
			    		NFActiveLabel lab =
			    			NFActiveLabel.loadParams( param, row, 3 );
				    	NFActiveLabel phLabel = dwell.addLabel( lab );
				    	series.activeLabels.addElement( phLabel );
			    		}
				    }
				catch ( Exception ex )
				    {
					// ignore
					NFDebug.print( CONTOUR_STR+"AddDataPoint: "+ex.getMessage() );
				    }
				}
			}

		// Get characteristics of contour sets that require
		// re-paint
		boolean allSetsChanged =
			loadDataSetParams( param, CONTOUR_SERIES,
						"ContourSets", "ContourAxis", bottomAxis, leftAxis );

		// Read active labels before actual data since points need to
		// allocate their own labels explicitly
		boolean[] dataChanged = loadDataSets( param,
					CONTOUR_SERIES, "ContourSet", allSetsChanged );
		loadActiveLabels( param,
					CONTOUR_SERIES, "ActiveLabels", dataChanged );

		loadColorTable( param, CONTOUR_SERIES, "ContourColorTable" );

		if ( param.changed( "ContourInterpolationGrid" ) )
			{
	    	graphChanged = true;

			Vector interpGrid =
				(Vector)param.get( "ContourInterpolationGrid" );
			cellsWide = NFUtil.getNumber( interpGrid, 0, CELLS_WIDE_DEFAULT );
			// There must be at least one cell on each side. The grid then has at least 2x2 points,
			// which makeVertices needs.
			cellsWide = ( cellsWide < 1 ) ? 1 : cellsWide;
			cellsHigh = NFUtil.getNumber( interpGrid, 1, CELLS_HIGH_DEFAULT );
			cellsHigh = ( cellsHigh < 1 ) ? 1 : cellsHigh;
			}

		if ( param.changed( "IDWPower" ) )
			{
	    	graphChanged = true;
			idwPower = NFUtil.getNumber(
							param.get( "IDWPower" ), IDW_POWER_DEFAULT );
			}

        // Get value label format
        if ( param.changed( "ContourFormat" ) )
	    	{
    		allSetsChanged = true;	// Force re-drawing of contour sets
			graphChanged = true;
		    loadContourFormat( param );
            }

		// Re-set line/symbol settings?
		if ( allSetsChanged ||
			 param.changed( "ContourSymbol" ) )
			{
			allSetsChanged = true;	// Make sure is set
	    	graphChanged = true;

			// Copy contourSymbol to any dataset that does not have it defined
			loadDataSeriesSymbol( param, "ContourSymbol",
						CONTOUR_SERIES, defaultLineSymbol );
			}

		// Get data values labels
    	lineValueLabel =
	    	JValueLabel.loadValueLabel( this, "Contour",
	    					CONTOUR_SERIES,
	    					 dataSeries, lineValueLabel,
	    					 JValueLabel.NONE, allSetsChanged );

		// Get contour levels
		boolean contourChanged = false;
		if ( param.changed( "ContourLevels" ) )
			{
			contourChanged = true;
	    	graphChanged = true;

			// Extract levels
			Vector contours = (Vector)param.get( "ContourLevels" );

			// clear double entries in legend
			if ( legend != null )
				legend.clearDataSets();

			// Create a line series for the contour lines
			levels.removeAllElements();
			for ( int i = 0;
				  contours != null && i < contours.size(); i++ )
				{
				Object obj = contours.elementAt( i );
				if ( obj == null )
					continue;

				NFDataSeries line = new NFDataSeries();
				line.info = obj;	// e.g. contour level value
				line.line = NFLine.createCopy( JDataChart.defaultLineStyle );
				line.line.setStyle( NFLine.SOLID );
				line.line.setScale( scale );
				line.sym = new NFGraphSymbol();
				line.sym.type = NFGraphSymbol.CIRCLE;
				line.sym.size = -1;
				line.sym.setScale( scale );
				line.c = defaultColor( i );
				levels.addElement( line );

				// The level is read back through info as a Number. A non-numeric entry would fail
				// the cast here and in every later getLevelValue call.
				double contourValue = getLevelValue( levels, levels.size() - 1 );
	            line.name = formatLevelValue( contourValue, 
	            			contourValue + ""
							 );
				// update legend
				if ( legend != null )
					legend.addDataSet( line );
				}		// end make new contour levels
			}

		// Contour level labels?
		if ( contourChanged == true ||
			 param.changed( "ContourLevelLabels" ) )
			{
	    	graphChanged = true;
			Vector contourLabels = (Vector)param.get( "ContourLevelLabels" );
			for ( int i = 0; i < levels.size(); i++ )
				{
				NFDataSeries series = (NFDataSeries)levels.elementAt( i );
				double contourValue = getLevelValue( levels, i );
				// A missing label at index i falls back to the formatted level value.
				series.name = NFUtil.getString( contourLabels, i,
								formatLevelValue( contourValue, 
	            			contourValue + "" )
								);
				}
			}

		// Fill polys with vector patterns?
		loadPatternFill( param, levels,
					0, "ContourLevelFillPattern",
					contourChanged );

		// See if any contour levels require re-paint
		if ( contourChanged ||
			 param.changed( "ContourLevelStyle" ) )
			{
			allSetsChanged = true;	// Make sure "allSetsChanged" is set
	    	graphChanged = true;

			// Load line styles for the contour levels
			loadLine( param, levels,
					   0, "ContourLevelStyle", false );
			}

        // Did any datasets change?
		for ( int i = 0; i < dataChanged.length; i++ )
			{
			// A single change is enough to reset the axes, so the loop stops at the first one.
			if ( allSetsChanged || dataChanged[i] )
				{
				reset();
				layoutChanged = true;
				break;
				}
			}
    }

	protected void loadContourFormat( NFParam param )
	                throws NFParamException
	{
		Vector fmt =
			(Vector)param.get( "ContourFormat" );
	    formatType = NFUtil.getNumber(
			fmt, 0, FORMAT_TYPE_DEFAULT );
		formatStr = NFUtil.getString(
			fmt, 1, FORMAT_STR_DEFAULT );
	}
	//
	//--------------------------------------------------------------
	
	// Load name and color of one contour set
	protected void loadDataSetParams( NFDataSeries set, int seriesType, 
									  Object element )
	{
		// Series that are not contour series go to the inherited handling.
		if ( set.type != CONTOUR_SERIES )
			{
			super.loadDataSetParams( set, seriesType, element );
			return;
			}

		// The point list is reused and cleared, so reloading a set replaces its points and does
		// not add to them.
		if ( set.dataset == null )
			set.dataset = new NFDataSet();
		else
		    set.dataset.clear();

		// Load dataSet parameters
	    Vector row = (Vector)element;
	    set.name = (String)row.elementAt( 0 );
    	set.c = (Color)row.elementAt( 1 );
		if ( set.c == null	)
			set.c = defaultColor( seriesType );
		if ( legend != null )
			legend.removeDataSet( set );
	}

	// Parse 1 data-item from entire param.<element>Data param
	protected void loadDataItem( NFDataSeries set, int seriesType,
								Object element )
	{
		if ( set.type != CONTOUR_SERIES )
			{
			super.loadDataItem( set, seriesType, element );
			return;
			}

		// Parse row
	    Vector row = (Vector)element;
		Object vX = row.elementAt( 0 );
		Object vY = row.elementAt( 1 );
		Object vZ = row.elementAt( 2 );
		// Add the data point
		set.dataset.addPoint( set.XAxis.getValue( vX ),
							  set.YAxis.getValue( vY ),
							  set.XAxis.getValue( vZ ) );
	}

    //
    // V A R I A B L E S
    //

    protected static final int LL = 0;
    protected static final int LR = 1;
    protected static final int UL = 2;
    protected static final int UR = 3;
    protected static final int CENTER = 4;
    protected static final int BOX_SIZE = 5;

    // Action table for triangle intersection type and crossing side,
    // indexed by the status (0 below, 1 on, 2 above level) of the
    // three triangle corners
	protected static int[][][] ACTION_TABLE =
	{
		{ { 0, 0, 8 }, { 0, 2, 5 }, { 7, 6, 9 } },	// 1st corner below level
		{ { 0, 3, 4 }, { 1, 0, 1 }, { 4, 3, 0 } },	// 1st corner on level
		{ { 9, 6, 7 }, { 5, 2, 0 }, { 8, 0, 0 } }	// 1st corner above level
	};

	//==============================================================
	// Contours

    protected int				FORMAT_TYPE_DEFAULT = -1;
    protected int				formatType = FORMAT_TYPE_DEFAULT;
    protected String			FORMAT_STR_DEFAULT = null;
    protected String			formatStr = FORMAT_STR_DEFAULT;

	protected static int CELLS_WIDE_DEFAULT = 20;
	protected int cellsWide = CELLS_WIDE_DEFAULT;	// Number of grid cells across
	protected static int CELLS_HIGH_DEFAULT = 20;
	protected int cellsHigh = CELLS_HIGH_DEFAULT; // number of grid cells high

	protected Vector	levels = new Vector();

	// Power of inverse distance weighting
	protected static double IDW_POWER_DEFAULT = 1;
	protected double idwPower = IDW_POWER_DEFAULT;

	// Define the weight to use for those (z) values at an (x,y) location
	// that match an existing point
	protected static double SAME_POINT_INVERSE_DISTANCE = Integer.MAX_VALUE;

	//-----------------------------------------------------------------
/**
	Interpolates the points of the given data sets onto a regular grid
	using inverse distance weighting.
	@param	dataSets	The data series holding the irregular points.
	@param	numCellsWide	Number of grid cells across.
	@param	numCellsHigh	Number of grid cells high.
	@param	power	Power applied to the distances.
	@param	xAxis	The X axis.
	@param	yAxis	The Y axis.
	@return	The interpolated grid, indexed [y][x].
	*/
	protected static NFDataPoint[][] makeGrid(
						Vector dataSets, int numCellsWide, int numCellsHigh,
							double power, NFAxis xAxis, NFAxis yAxis )
	{
		double cellWidth, cellHeight, xMin, xMax, yMin, yMax;
		xMin = xAxis.getMin();
		xMax = xAxis.getMax();
		yMin = yAxis.getMin();
		yMax = yAxis.getMax();
		// With a 0-100 axis and 20 cells, cellWidth is 5, and grid points fall at 0, 5, ..., 100,
		// giving 21 columns.
		cellWidth = ( xMax - xMin )
						/ (double)( numCellsWide );
		cellHeight = ( yMax - yMin )
						/ (double)( numCellsHigh );

		NFDataPoint[][] grid = new NFDataPoint[numCellsHigh+1][numCellsWide+1];
		for ( int x = 0; x <= numCellsWide; x++ )
			{
			for ( int y = 0; y <= numCellsHigh; y++ )
				{
				double px, py;
				px = xMin + ( x * cellWidth );
				py = yMin + ( y * cellHeight );

				// Using all points, calculate a distance-weighted value
				// for the point (px,py)
				double totalZ = 0;	// temp holder of z values
				double totalW = 0;	// total weights
				for ( int i = 0; i < dataSets.size(); i++ )
					{
					// Get next set
					NFDataSeries series =
						(NFDataSeries)dataSets.elementAt( i );

					// For each point in this set
					for ( int j = 0; j < series.dataset.size(); j++ )
						{
						NFDataPoint point = series.dataset.getPoint( j );
						if ( point == null )
							continue;

						// Get distance from data point to grid point (px, py)
						double distance = distance( px, py,
									point.getValue(0), point.getValue(1) );
						// The power is applied to the distance before inverting it, so the weight
						// is 1/d^power. Example: d=2 with power 2 gives a weight of 0.25.
						if ( power != 1 )
							distance = Math.pow( distance, power );

						// Calculate weight
						double w = ( distance > 0 ) ? 1 / distance :
											SAME_POINT_INVERSE_DISTANCE;

						totalZ += point.getValue(2) * w;
						totalW += w;
						}
				}

				// Make an interpolated grid point
				NFDataPoint newDataPoint =
					new NFDataPoint( px, py, totalZ / totalW );
				grid[y][x] = newDataPoint;
			}
		}

		return grid;
	}

	/**
	@param	x1	X value of the 1st point.
	@param	y1	Y value of the 1st point.
	@param	x2	X value of the 2nd point.
	@param	y2	Y value of the 2nd point.
	*/
	protected static double distance( double x1, double y1,
													double x2, double y2)
	{
		return ( Math.sqrt( (x2-x1)*(x2-x1) + (y2-y1)*(y2-y1) ) );
	}

	/*
		Makes the contour polygons for each level from a regular grid.
		@param	grid	The interpolated grid.
		@param	levels	Vector of contour level series.
	*/
	protected static Vector makeContours(
					NFDataPoint[][] grid, Vector levels,
					NFAxis xAxis, NFAxis yAxis )
		{
			// These are the sizes of the bordered grid built by makeVertices, one extra row and
			// column on each side.
			int gridH = grid.length + 2;
			int gridW = grid[0].length + 2;

			// Hashtable for (x,y) pair to polygon point list
			Hashtable table = new Hashtable();
			
			// Vector where we save polygons, array indexed by level
			Vector polyLevels = new Vector();

			// Create expanded grid to eliminate potential edge affects
			NFDataPoint big[][] = makeVertices( grid, getLevelValue( levels, 0 ) );

			// Make a list per level, containing all boxes lying across that contour level.
			Vector[] boxes = new Vector[levels.size()];
			for ( int i = 0; i < levels.size(); i++ )
				boxes[i] = new Vector();
			// gridW bounds the first index and gridH the second, and makeBox reads
			// vertices[x+1][y+1]. The walk covers every cell of the bordered grid only while its
			// width and height agree, as with the equal 20x20 defaults.
			for ( int y = 0; y < gridW - 1; y++ )
			for ( int x = 0; x < gridH - 1; x++ )
				{
					// Make a box on the grid at (x,y) position in grid space
					makeBox( big, x, y, levels, boxes );
				}

			// Now just convert each box to an array of triangle-based polys
			for ( int i = 0; i < levels.size(); i++ )
				{
				// Grab the boxes from this level
				Vector levelBoxes = boxes[i];

				// If no boxes to process, save empty (to index levels)
				if ( levelBoxes == null || levelBoxes.size() < 1 )
					{
					// A null entry keeps polyLevels aligned by index with levels. drawSets reads
					// both with the same index.
					polyLevels.addElement( null );
					continue;
					}

				for ( int ii = 0; ii < levelBoxes.size(); ii++ )
					{
					NFDataPoint[] box =
						(NFDataPoint[])levelBoxes.elementAt( ii );

					// Get contour level
					double level = getLevelValue( levels, i );
				
					// The box is cut into four triangles that meet at the center point. Each
					// triangle is contoured linearly, which avoids the ambiguous saddle case of a
					// square cell.
					processTriangle( box, level, LL, CENTER, LR, table );
					processTriangle( box, level, LR, CENTER, UR, table );
					processTriangle( box, level, UR, CENTER, UL, table );
					processTriangle( box, level, UL, CENTER, LL, table );
				}

				// Make polygons for this level
				Vector levelPolys = makePoly( table, xAxis, yAxis );
				polyLevels.addElement( levelPolys );
				}

			return polyLevels;
		}

	/**
		Given a grid, make a grid enclosed by an extra border of vertices
		set to the given level.
		@param	grid	The grid.
		@return	the enclosed grid.
	*/
	protected static NFDataPoint[][] makeVertices( NFDataPoint[][] grid, double level )
	{
		int gridH = grid.length + 2;
		int gridW = grid[0].length + 2;
		int i;

		NFDataPoint[][] vertices = new NFDataPoint[gridH][gridW];
		for ( i = 0; i < grid.length; i++ )
			{
			// The left and right border points extrapolate by one column spacing. This needs at
			// least two grid columns, which holds because cellsWide is kept at 1 or more.
			vertices[i+1][0]
				= new NFDataPoint(
							grid[i][0].getValue(0)
							- (grid[i][1].getValue(0)-grid[i][0].getValue(0)),
							grid[i][0].getValue(1),
							level );
			vertices[i+1][gridW-1]
				= new NFDataPoint(
							grid[i][grid[i].length-1].getValue(0)
							+ (grid[i][grid[i].length-1].getValue(0)
							 - grid[i][grid[i].length-2].getValue(0)),
							grid[i][grid[i].length-1].getValue(1),
							level );
			System.arraycopy( grid[i], 0, vertices[i+1], 1, grid[i].length );
			}

		// Create top row, bottom
		for ( i = 0; i < gridW; i++ )
			{
			// The top and bottom border rows extrapolate by one row spacing from rows 1 and 2 (or
			// the last two real rows), so the grid needs at least two rows.
			vertices[0][i]
				= new NFDataPoint(
					vertices[1][i].getValue(0),
					vertices[1][i].getValue(1) - (vertices[2][i].getValue(1)-vertices[1][i].getValue(1)),
					level );

			vertices[gridH-1][i]
				= new NFDataPoint(
					vertices[gridH-2][i].getValue(0),
					vertices[gridH-2][i].getValue(1)
						+ (vertices[gridH-2][i].getValue(1) - vertices[gridH-3][i].getValue(1)),
					level );
			}

		return vertices;
	}

	protected static NFDataPoint[] makeBox( NFDataPoint[][] vertices,
				int x, int y, Vector levels, Vector[] boxes )
	{
		// Setup four corner coordinates of box
		NFDataPoint[] box = new NFDataPoint[BOX_SIZE];
		// Corner indexes follow vertices[row][column] with row as the first index. LL and LR come
		// from row x+1 and UL and UR from row x.
		box[LL] = vertices[x+1][y];
		box[LR] = vertices[x+1][y+1];
		box[UL] = vertices[x][y];
		box[UR] = vertices[x][y+1];

		// Find range of box's z values.
		// This allows to easily determine whether a level
		// crosses the box
		double min = Math.min(
						Math.min( box[LL].getValue(2), box[LR].getValue(2) ),
						Math.min( box[UL].getValue(2), box[UR].getValue(2) ) );
		double max = Math.max(
						Math.max( box[LL].getValue(2), box[LR].getValue(2) ),
						Math.max( box[UL].getValue(2), box[UR].getValue(2) ) );

		// Set box's center to average of all corner values
		double centerZ = 0.25 * (box[UL].getValue(2) + box[UR].getValue(2) +
						 box[LL].getValue(2) + box[LR].getValue(2));
		box[CENTER] = new NFDataPoint(
						box[UL].getValue(0) + (box[UR].getValue(0)-box[UL].getValue(0))/2.0,
						box[UL].getValue(1) + (box[LL].getValue(1)-box[UL].getValue(1))/2.0,
						centerZ );

		// Save this box in list for each level that this box needs to be drawn
		for ( int i = 0; i < levels.size(); i++ )
			{
			// Get contour level
			double level = getLevelValue( levels, i );
			// Is this level even in this box?
			if ( !( level >= min && level <= max ) )
				continue;

			Vector levelBoxes = boxes[i];
			levelBoxes.add( box );
			}

		return box;
	}

	/*
	 * Removes the links between points that both join three segments.
	 */
	protected static void cleanPolygons( Hashtable table )
	{
		Enumeration keys = table.keys();
		while ( keys.hasMoreElements() )
			{
			NFDataPoint point = (NFDataPoint)keys.nextElement();
			if ( point == null )
				continue;

			Vector vector = (Vector)table.get( point );

			// Only points joining three segments are handled
			if ( vector.size() != 3 )
				continue;
				
			for ( int j = 0; j < vector.size(); j++ )
				{
				NFDataPoint otherPoint = (NFDataPoint)vector.elementAt( j );
				Vector otherVector = (Vector)table.get( otherPoint );
				if ( otherVector != null &&
					 otherVector.size() == 3 )
					{
					// Both sides of the link are removed together, so the two-way invariant kept
					// by setSegmentPoints still holds.
					otherVector.remove( point );
					vector.remove( otherPoint );
					}
				}
			}
	}
	
	protected static Vector makePoly( Hashtable table,
										NFAxis xAxis, NFAxis yAxis )
	{
		double x, y;
		Polygon poly, polys[] = null;
		NFDataPoint point = null, next = null;
		Vector vector = new Vector();	// vector of points in a polygon
		Vector polygons = new Vector();	// vector of polygons

		Point mapPoint;

		// Disconnect points associated with two different fragments that
		// would otherwise create two separate polys
		cleanPolygons( table );

		while ( table.size() > 0 )
			{
			// Create initial poly data attributes (tuple of lists)
			poly = new Polygon();
			vector.removeAllElements();

			// Get an initial point from the hash table
			point = (NFDataPoint)table.keys().nextElement();
			// The contour walk stops after one full polygon because every step removes segments.
			// The table only ever shrinks, so the outer loop ends.
			if ( point == null )
				break;

			// Follow the segments from the initial point
			NFDataPoint firstPoint = point;
			boolean reversed = false;
			vector.addElement( point );
			while ( point != null )
				{
				// The walk first extends from the current end. When that end has no neighbours
				// left, it restarts from the first point and prepends points from there, so an
				// open contour is built in one piece whichever point it starts from.
				next = getSegment( point, table );
				
				// Continue from the start point in the other direction
				if ( next == null )
					{
					next = getSegment( firstPoint, table );
					reversed = true;
					}
				if ( next == null )
					{
					// No more segments for this polygon
					}
				else
					{
					if ( reversed == false )
						vector.addElement( next );
					else
						vector.insertElementAt(next,0);
					}

				// Next
				point = next;
				}

			// create polys here
			for ( int i = 0; i < vector.size(); i++ )
				{
				point = (NFDataPoint)vector.elementAt(i);

				mapPoint = xAxis.mapValue( point.getValue(0) );
				x = mapPoint.x;
				mapPoint = yAxis.mapValue( point.getValue(1) );
				y = mapPoint.y;
				poly.addPoint( (int)x, (int)y );
				}
			polygons.addElement( poly );
			}

		return polygons;
	}

	
	/**
	The NFDataPoint key is a NFDataPoint representing an (x,y) location,
	whose Vector attribute is a list of other NFDataPoints, each
	representing the opposing x,y location connected to the first point.
	This method adds the segPoint to the vector for the point key.
	*/
	protected static void setSegment( NFDataPoint point,
									  NFDataPoint segPoint,
									  Hashtable table )
	{
		// Duplicate links are skipped, so a triangle side shared by two triangles that both lie on
		// the level is recorded once. This relies on NFDataPoint equality and hashing for points
		// built separately from the same coordinates.
		Vector vn = (Vector)table.get( point );
		if ( vn == null )
			vn = new Vector();
		else if ( vn.contains( segPoint ) )
			return;
		vn.addElement( segPoint );
		table.put( point, vn );
	}

	/**
	 * Get a segment point from a contour point.  Threads the contour lines together.
	 *
	*/
	protected static NFDataPoint getSegment( NFDataPoint point,
												  Hashtable table )
	{
		Vector vn = (Vector)table.get( point );
		if ( vn == null )
			return null;

		// The first neighbour is consumed and the back link from that neighbour is removed as
		// well, so each segment is walked only once. Keys whose lists become empty are dropped,
		// which lets makePoly end when the table is empty.
		NFDataPoint p = (NFDataPoint)vn.elementAt(0);
		vn.remove(0);
		if ( vn.size() < 1)
			table.remove( point );

		Vector vn2;
		if ( p != null &&
			 ( vn2 = (Vector)table.get( p ) ) != null )
			{
			vn2.remove( point );
			if ( vn2.size() < 1 )
				table.remove( p );
			}

		return p;
	}

	/**
	 * Returns the status of a corner's Z value relative to the level:
	 * 2 above, 0 below, 1 equal.
	 */
	protected static int status( NFDataPoint[] box, int cornerPoint,
					 double level )
	{
		// Z value is 3rd arg in dataset
		if ( box[cornerPoint].getValue(2) > level )
			return 2;// above level
		if ( box[cornerPoint].getValue(2) < level )
			return 0;// below level

		// On the level
		return 1;
	}

	protected static void processTriangle( NFDataPoint[] box, double level,
		int corner1, int corner2, int corner3, Hashtable table )
	{
		// Does the level intersect through the triangle?
		int action = ACTION_TABLE[
							status( box, corner1, level )
						][status( box, corner2, level )
						][status( box, corner3, level )];
		// Triangles wholly above or below the level, or touching it at a single corner, add no
		// segment.
		if ( action == 0 )
			return;	// Not on this triangle

		double x1, y1, x2, y2;	// Two points along intersection border
		switch ( action )
			{
			// The Two Corner Cases
			case 1:
				x1 = box[corner1].getValue(0);
				y1 = box[corner1].getValue(1);
				x2 = box[corner2].getValue(0);
				y2 = box[corner2].getValue(1);
				break;
			case 2:
				x1 = box[corner2].getValue(0);
				y1 = box[corner2].getValue(1);
				x2 = box[corner3].getValue(0);
				y2 = box[corner3].getValue(1);
				break;
			case 3:
				x1 = box[corner3].getValue(0);
				y1 = box[corner3].getValue(1);
				x2 = box[corner1].getValue(0);
				y2 = box[corner1].getValue(1);
				break;

			// The One Corner - One Crossing cases
			case 4:
				x1 = box[corner1].getValue(0);
				y1 = box[corner1].getValue(1);
				x2 = xsect( box, level, corner2, corner3);
				y2 = ysect( box, level, corner2, corner3);
				break;
			case 5:
				x1 = box[corner2].getValue(0);
				y1 = box[corner2].getValue(1);
				x2 = xsect( box, level, corner3, corner1);
				y2 = ysect( box, level, corner3, corner1);
				break;
			case 6:
				x1 = box[corner3].getValue(0);
				y1 = box[corner3].getValue(1);
				x2 = xsect( box, level, corner1, corner2);
				y2 = ysect( box, level, corner1, corner2);
				break;

			// The Two Crossings cases
			case 7:
				x1 = xsect( box, level, corner1, corner2);
				y1 = ysect( box, level, corner1, corner2);
				x2 = xsect( box, level, corner2, corner3);
				y2 = ysect( box, level, corner2, corner3);
				break;
			case 8:
				x1 = xsect( box, level, corner2, corner3);
				y1 = ysect( box, level, corner2, corner3);
				x2 = xsect( box, level, corner3, corner1);
				y2 = ysect( box, level, corner3, corner1);
				break;
			case 9:
				x1 = xsect( box, level, corner3, corner1);
				y1 = ysect( box, level, corner3, corner1);

				x2 = xsect( box, level, corner1, corner2);
				y2 = ysect( box, level, corner1, corner2);
				break;
			default:
				return;
			}

		// Mark connection for the segments
		setSegmentPoints( x1, y1, x2, y2, table );
	}

	//--------------------------------------------------------

	/**
	Compute the x intersection of the level.
	@param	box	The points of a box.
	@param	level	The level.
	@param	corner1	The index of the 1st box corner.
	@param	corner2	The index of the adjacent corner.
	*/
	protected static double xsect( NFDataPoint[] box, double level,
										int corner1, int corner2)
	{
		// Linear interpolation along the edge corner1-corner2 to where Z equals level. Example: Z1=2
		// at x=0, Z2=6 at x=4, level 3 gives ((6-3)*0 - (2-3)*4)/((6-3)-(2-3)) = 4/4 = 1. The
		// denominator is Z2-Z1, so it is zero when both corners share a Z value; the action table
		// only routes edges whose ends lie on opposite sides of the level here.
		return ( ( box[corner2].getValue(2) - level ) * box[corner1].getValue(0)
			- ( box[corner1].getValue(2) - level ) * box[corner2].getValue(0) )
		   / ( box[corner2].getValue(2) - level - ( box[corner1].getValue(2) - level ) );
	}
	/**
	Compute the y intersection of the level.
	@param	box	The points of a box.
	@param	level	The level.
	@param	corner1	The index of the 1st box corner.
	@param	corner2	The index of the adjacent corner.
	*/
	protected static double ysect( NFDataPoint[] box, double level,
										int corner1, int corner2)
	{
		// Same interpolation as xsect, applied to the Y coordinate with the same weights, so the
		// returned (x,y) lies on the straight edge between the two corners.
		return ( ( box[corner2].getValue(2) - level ) * box[corner1].getValue(1)
			- ( box[corner1].getValue(2) - level ) * box[corner2].getValue(1) )
		   / ( box[corner2].getValue(2) - level - ( box[corner1].getValue(2) - level ) );
	}
	/**
	Create and mark a segment between two points in the table.
	The segment line connects a point (the map key) to the other (attribute).
	Must double up since lines only connect in the positive direction, and
	need reverse traversal also.
	@param	x1	The 1st point x value.
	@param	y1	The 1st point y value.
	@param	x2	The 2nd point x value.
	@param	y2	The 2nd point y value.
	@param	table	The table storing these points.
	*/
	protected static void setSegmentPoints( double x1, double y1,
											double x2, double y2,
											Hashtable table )
	{
		// Get 1st point
		// Get 2nd point
		NFDataPoint point = new NFDataPoint(x1, y1);
		NFDataPoint segPoint = new NFDataPoint(x2, y2);

		// New, make two...
		setSegment( point, segPoint, table );
		setSegment( segPoint, point, table );
	}

	protected static double getLevelValue( Vector levels, int which )
	{
		return ((Number)((NFDataSeries)levels.elementAt( which )).info).doubleValue();
	}

	private String formatLevelValue( double value, String defaultVal )
	{
		// NaN is labeled directly and is never passed to the numeric formatter.
		if ( Double.isNaN( value ))
		    return "NaN";

		// Integer, float or decimal format
		if ( formatType == NFAxis.INTEGER ||
			 formatType == NFAxis.FLOAT ||
			 formatType == NFAxis.DECIMAL )
			return NFUtil.formatNumericValue( value,
						formatType, formatStr,
						getGroupSize(), getGroupSymbol(),
						getDecimalSymbol() );

	    return defaultVal;
	}
}
