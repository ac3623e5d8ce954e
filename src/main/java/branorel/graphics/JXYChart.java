package branorel.graphics;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.util.Vector;

import branorel.util.NF12Util;
import branorel.util.NFDataPoint;
import branorel.util.NFParam;
import branorel.util.NFParamDef;
import branorel.util.NFUtil;

/**
* Extends JDataChart, being a two-axis chart that draws line sets of (x,y) points: lines through
* the points in data order, area fills down to the base line, symbols, value labels and an active
* label per point, each set on its own pair of axes.
*
* Parameters: LineSets = ("name",color),...; LineSet<N> = (x,y),...; LineStyle = one
* (STYLE,width,color,fillColor,NORMAL|FIT|BOTH) per set; LineSymbol; LineAxis; LineFillPattern;
* LineColorTable<N>; ActiveLabels<N>; LineValueLabel, LineValueLabelBox, LineValueLabelStyle.
*
* The static helpers defineLineParams, loadLineParams and drawLines serve every JDataChart that
* draws line sets (the combo chart uses them for its lines).
*/
public class JXYChart extends JDataChart
{
	/** Spline modes, the last field of a LineStyle tuple. */
	public static final int NORMAL = 0, FIT = 1, BOTH = 2;

	/**
		Constructs a graph of given dimensions.

		@param	applet	Applet from which this graph is created.
		@param	x	Horizontal position of graph from the origin of the applet canvas.
		@param	y	Vertical position of graph from the origin of the applet canvas.
		@param	width	Horizontal size of graph in pixels.
		@param	height	Vertical size of graph in pixels.
	*/
	public JXYChart( Applet applet, int x, int y, int width, int height )
	{
		initGraph( applet );
		initXYChart();
		reshape( x, y, width, height );
	}

	/**
		Constructs a graph of default dimensions.

		@param	applet	Applet from which this graph is created.
	*/
	public JXYChart( Applet applet )
	{
		initGraph( applet );
		initXYChart();
	}

	protected void initXYChart()
	{
		super.initChart();
	}

	protected void defineParams()
	{
		if ( param != null )
			return;	// Only call once
		super.defineParams();
		// ActiveLabels<N> are defined by JDataChart.
		defineLineParams( this, param, "LineSets", "LineSet", "LineAxis", null );
	}

	protected synchronized void loadParams() throws Exception
	{
		super.loadParams();
		loadLineParams( this, LINE_SERIES, "LineSets", "LineSet", "LineAxis", "ActiveLabels",
						bottomAxis, leftAxis );
	}

	protected void drawData( Graphics g )
	{
		drawLines( this, g, LINE_SERIES, true, true );
	}

	// ------------------------------------------------------------ shared line-set helpers

	/**
		Defines the line-set parameters: setsName (name, color), setPrefix<N> data, axisName,
		LineStyle, LineSymbol, LineFillPattern, LineColorTable<N>, activePrefix<N> (when not
		null; JDataChart defines ActiveLabels<N>) and the Line value label parameters.
	*/
	static void defineLineParams( JDataChart c, NFParam param, String setsName, String setPrefix,
								  String axisName, String activePrefix )
	{
		Vector set = new Vector();
		set.addElement( param.defineString( "LineSetName" ) );
		set.addElement( param.defineColor( "LineSetColor", null ) );
		param.defineVector( setsName, param.defineTuple( "LineSetTuple", set ) );

		Vector point = new Vector();
		point.addElement( param.defineDate( "LineX" ) );
		point.addElement( param.defineDate( "LineY" ) );
		NFParamDef pointDef = param.defineTuple( "LinePoint", point );
		NFParamDef colorDef = param.defineColor( "DefaultColor" );
		for ( int i = 0; i < c.MaxDataSets; i++ )
			{
			param.defineVector( setPrefix + (i + 1), pointDef );
			param.defineVector( "LineColorTable" + (i + 1), colorDef );
			if ( activePrefix != null )
				param.defineActiveLabel( activePrefix + (i + 1) );
			}
		c.defineDataAxisParams( param, axisName );
		c.defineLineSymbol( param, "LineSymbol" );
		c.defineLine( param, "LineStyle", true, true, true );
		NFPatternFill.definePatternFillParam( param, "LineFillPattern" );
		JValueLabel.definePointValueLabel( param, "Line", JValueLabel.NONE );
	}

	/**
		Loads the line sets of series type type (see defineLineParams). Series without a
		LineStyle tuple get a solid line in their color. Resets the axes when data changed.
	*/
	static void loadLineParams( JDataChart c, int type, String setsName, String setPrefix,
								String axisName, String activePrefix, NFAxis defX, NFAxis defY )
								throws Exception
	{
		NFParam param = c.param;
		boolean all = c.loadDataSetParams( param, type, setsName, axisName, defX, defY );
		boolean[] changed = c.loadDataSets( param, type, setPrefix, all );
		boolean any = all;
		for ( int i = 0; i < changed.length; i++ )
			any |= changed[i];
		c.loadActiveLabels( param, type, activePrefix, changed );
		c.loadColorTable( param, type, "LineColorTable" );
		if ( all || param.changed( "LineSymbol" ) )
			{
			c.graphChanged = true;
			c.loadDataSeriesSymbol( param, "LineSymbol", type, null );
			}
		if ( all || param.changed( "LineStyle" ) )
			{
			c.graphChanged = true;
			c.loadLine( param, c.dataSeries, type, "LineStyle", true );
			Vector styles = (Vector)param.get( "LineStyle" );
			int k = 0;
			for ( int i = 0; i < c.dataSeries.size(); i++ )
				{
				NFDataSeries ds = (NFDataSeries)c.dataSeries.elementAt( i );
				if ( ds.type != type )
					continue;
				Vector st = (Vector)NFUtil.getObject( styles, k++, null );
				if ( ds.line == null )
					{
					ds.line = NFLine.createCopy( JDataChart.defaultLineStyle );
					ds.line.setStyle( NFLine.SOLID );
					ds.line.setScale( c.scale );
					}
				if ( ds.line.getColor() == null )
					ds.line.setColor( ds.c );
				// The spline mode travels in info, which line series do not use otherwise.
				ds.info = Integer.valueOf( NFUtil.getNumber( st, 4, NORMAL ) );
				}
			}
		c.loadPatternFill( param, type, "LineFillPattern" );
		c.lineValueLabel = JValueLabel.loadValueLabel( c, "Line", type, c.dataSeries,
													  c.lineValueLabel, JValueLabel.NONE, all );
		if ( any )
			{
			c.reset();
			c.layoutChanged = true;
			}
	}

	/**
		Draws the line sets of series type type: their area fills when fills is set, and their
		lines, symbols, active labels and value labels when lines is set.
	*/
	static void drawLines( JDataChart c, Graphics g, int type, boolean fills, boolean lines )
	{
		for ( int i = 0; i < c.dataSeries.size(); i++ )
			{
			NFDataSeries ds = (NFDataSeries)c.dataSeries.elementAt( i );
			if ( ds.type != type || ds.dataset == null || ds.XAxis == null || ds.YAxis == null )
				continue;
			boolean swap = ds.XAxis.isVertical();
			NFAxis h = swap ? ds.YAxis : ds.XAxis;
			NFAxis v = swap ? ds.XAxis : ds.YAxis;
			Graphics g2 = c.createClippedGraphics( g, h, v );
			Point[] pts = mapPoints( ds, swap );
			if ( fills )
				fillSeries( c, g2, ds, pts, v, swap );
			if ( lines )
				{
				drawSeriesLine( g2, ds, pts );
				drawSymbols( c, g2, ds, pts, type );
				}
			g2.dispose();
			}
	}

	// Device points of a series; null for missing points. A one-dimensional point is the value
	// at its index.
	private static Point[] mapPoints( NFDataSeries ds, boolean swap )
	{
		Point[] pts = new Point[ds.dataset.size()];
		for ( int j = 0; j < pts.length; j++ )
			{
			NFDataPoint p = ds.dataset.getPoint( j );
			if ( p == null || p.getDimensions() < 1 )
				continue;
			boolean xy = p.getDimensions() >= 2;
			Point px = ds.XAxis.mapValue( xy ? p.getValue( 0 ) : j );
			Point py = ds.YAxis.mapValue( p.getValue( xy ? 1 : 0 ) );
			if ( px != null && py != null )
				pts[j] = swap ? new Point( py.x, px.y ) : new Point( px.x, py.y );
			}
		return pts;
	}

	// Fills the area between the line and the base line; a set with missing points is not filled.
	private static void fillSeries( JDataChart c, Graphics g, NFDataSeries ds, Point[] pts,
									NFAxis valueAxis, boolean swap )
	{
		if ( ds.fillColor == null || pts.length == 0 )
			return;
		for ( int j = 0; j < pts.length; j++ )
			if ( pts[j] == null )
				return;
		Point base = c.getBaseLine( valueAxis );
		Polygon poly = new Polygon();
		for ( int j = 0; j < pts.length; j++ )
			poly.addPoint( pts[j].x, pts[j].y );
		Point last = pts[pts.length - 1], first = pts[0];
		if ( swap )
			{
			poly.addPoint( base.x, last.y );
			poly.addPoint( base.x, first.y );
			}
		else
			{
			poly.addPoint( last.x, base.y );
			poly.addPoint( first.x, base.y );
			}
		g.setColor( ds.fillColor );
		if ( ds.pattern != null && ds.pattern.pattern != 0 )
			NF12GraphicsUtil.patternFillPolygon( g, poly,
				ds.line != null && ds.line.getColor() != null ? ds.line.getColor() : ds.c, ds.pattern );
		else
			g.fillPolygon( poly );
	}

	// Straight segments between consecutive points (NORMAL, BOTH) and a Catmull-Rom curve
	// through them (FIT, BOTH); the line breaks at missing points.
	private static void drawSeriesLine( Graphics g, NFDataSeries ds, Point[] pts )
	{
		if ( ds.line == null || ds.line.getStyle() == NFLine.NONE )
			return;
		int mode = ds.info instanceof Integer ? ((Integer)ds.info).intValue() : NORMAL;
		g.setColor( ds.line.getColor() != null ? ds.line.getColor() : ds.c );
		int start = 0;
		while ( start < pts.length )
			{
			if ( pts[start] == null )
				{
				start++;
				continue;
				}
			int end = start;
			while ( end + 1 < pts.length && pts[end + 1] != null )
				end++;
			for ( int j = start; j < end; j++ )
				{
				if ( mode != FIT )
					ds.line.draw( g, pts[j].x, pts[j].y, pts[j + 1].x, pts[j + 1].y );
				if ( mode != NORMAL )
					drawSplineSegment( g, ds.line, pts[Math.max( j - 1, start )], pts[j],
									   pts[j + 1], pts[Math.min( j + 2, end )] );
				}
			start = end + 1;
			}
	}

	// The Catmull-Rom segment from p1 to p2, drawn as short straight pieces.
	private static void drawSplineSegment( Graphics g, NFLine line, Point p0, Point p1, Point p2, Point p3 )
	{
		final int STEPS = 12;
		int px = p1.x, py = p1.y;
		for ( int s = 1; s <= STEPS; s++ )
			{
			double t = (double)s / STEPS, t2 = t * t, t3 = t2 * t;
			double x = 0.5 * ( 2 * p1.x + ( p2.x - p0.x ) * t
						+ ( 2 * p0.x - 5 * p1.x + 4 * p2.x - p3.x ) * t2
						+ ( 3 * p1.x - p0.x - 3 * p2.x + p3.x ) * t3 );
			double y = 0.5 * ( 2 * p1.y + ( p2.y - p0.y ) * t
						+ ( 2 * p0.y - 5 * p1.y + 4 * p2.y - p3.y ) * t2
						+ ( 3 * p1.y - p0.y - 3 * p2.y + p3.y ) * t3 );
			int nx = (int)Math.round( x ), ny = (int)Math.round( y );
			line.draw( g, px, py, nx, ny );
			px = nx;
			py = ny;
			}
	}

	// Symbols, active labels and value labels of every point.
	private static void drawSymbols( JDataChart c, Graphics g, NFDataSeries ds, Point[] pts, int type )
	{
		Shape clip = NFUtil.getJDKVersion() >= 1.2 ? NF12Util.getClip( g ) : null;
		int setID = c.getDataSeriesIndex( ds );
		for ( int j = 0; j < pts.length; j++ )
			{
			if ( pts[j] == null )
				continue;
			NFDataPoint p = ds.dataset.getPoint( j );
			boolean xy = p.getDimensions() >= 2;
			double x = xy ? p.getValue( 0 ) : j, y = p.getValue( xy ? 1 : 0 );
			if ( ds.sym != null && ds.sym.type != NFGraphSymbol.NONE )
				{
				Color col = c.getOverrideColor( type, setID, j );
				if ( col == null )
					col = ds.sym.getColor() != null ? ds.sym.getColor() : ds.c;
				g.setColor( col );
				ds.sym.draw( g, pts[j].x, pts[j].y );
				}
			String text = "(" + ds.XAxis.getLabel( x ) + "," + ds.YAxis.getLabel( y ) + ")";
			c.setActiveLabel( clip, ds, j, pts[j].x, pts[j].y, c.dwellOffset, text );
			if ( ds.valueLabelStyle != JValueLabel.NONE )
				c.drawLineValueLabel( g, ds, pts[j].x, pts[j].y,
					c.getValueLabel( c.getActiveLabel( ds, j ), ds.YAxis.getLabel( y ) ) );
			}
	}
}
