package branorel.pro.charts.diagram;

import java.awt.Color;
import java.awt.Polygon;

import branorel.pro.common.NFActiveLabel;
import branorel.pro.common.NFBaseClass;
import branorel.pro.util.NFProUtil;

/**
 * A tagged polygon with an optional fill color, active label and data object. Only the tag and the
 * points take part in its CDL form.
 */
public class NFPoly
		 extends NFBaseClass
{
	/**
	 *  Constructor for the NFPoly object
	 *
	 */
	public NFPoly( )
	{
		setModified( true );
	}

	private String tagName;
	private Polygon polygon;
	private Color fillColor;
	private NFActiveLabel activeLabel;
	private Object data;

	/**
	 *  Constructor for the NFPoly object
	 *
	 *  @param  theTagName   the tag name
	 *  @param  thePolygon   the polygon
	 */
	public NFPoly( String theTagName, Polygon thePolygon )
	{
		tagName = theTagName;
		polygon = thePolygon;
		setModified( true );
	}

	/**
	 *  Sets the tagName attribute of the NFPoly object
	 *
	 *  @param  newTagName  The new tagName value
	 */
	public void setTagName( String newTagName )
	{
		tagName = newTagName;
		setModified( true );
	}

	/**
	 *  Gets the tagName attribute of the NFPoly object
	 *
	 *  @return    The tagName value
	 */
	public String getTagName( )
	{
		return tagName;
	}

	/**
	 *  Sets the polygon attribute of the NFPoly object
	 *
	 *  @param  newPolygon  The new polygon value
	 */
	public void setPolygon( Polygon newPolygon )
	{
		polygon = newPolygon;
		setModified( true );
	}

	/**
	 *  Gets the polygon attribute of the NFPoly object
	 *
	 *  @return    The polygon value
	 */
	public Polygon getPolygon( )
	{
		return polygon;
	}

	/**
	 *  Sets the fillColor attribute of the NFPoly object
	 *
	 *  @param  newFillColor  The new fillColor value
	 */
	public void setFillColor( Color newFillColor )
	{
		fillColor = newFillColor;
		setModified( true );
	}

	/**
	 *  Gets the fillColor attribute of the NFPoly object
	 *
	 *  @return    The fillColor value
	 */
	public Color getFillColor( )
	{
		return fillColor;
	}

	public void setActiveLabel( NFActiveLabel newActiveLabel )
	{
		activeLabel = newActiveLabel;
		setModified( true );
		// NFPolySet writes the labels only when one of them is modified, as NFNode marks its own.
		if ( newActiveLabel != null )
			newActiveLabel.setModified( true );
	}

	/**
	 *  Gets the activeLabel attribute of the NFPoly object
	 *
	 *  @return    The activeLabel value
	 */
	public NFActiveLabel getActiveLabel( )
	{
		return activeLabel;
	}

	/**
	 *  Sets the data attribute of the NFPoly object
	 *
	 *  @param  newData  The new data value
	 */
	public void setData( Object newData )
	{
		data = newData;
		setModified( true );
	}

	/**
	 *  Gets the data attribute of the NFPoly object
	 *
	 *  @return    The data value
	 */
	public Object getData( )
	{
		return data;
	}


	/**
	 *  Returns the CDL of this polygon
	 *
	 *  @return    the CDL string
	 */
	public String toString( )
	{
		return getCDL( );
	}

	/**
	 *  Sets the cDL attribute of the NFPoly object
	 *
	 *  @param  cdl  The new cDL value
	 */
	public void setCDL( String cdl )
	{
		// The first attribute is the tag and the rest are read as x,y pairs. Null or empty input
		// leaves the object unchanged.
		String[ ] t = NFProUtil.getAttributeArray( cdl );
		if ( ( t == null ) || ( t.length < 1 ) )
			return ;

		setTagName( NFProUtil.trimQuotes( t[ 0 ] ) );
		// The old polygon is replaced even if no pair parses. The field is assigned directly, so
		// setPolygon is not called here.
		polygon = new Polygon( );
		// A pair that fails to parse, or a trailing unpaired value, is dropped. For example,
		// tag,1,2,3,4,5 gives points (1,2) and (3,4).
		for ( int i = 1; i < t.length; i += 2 )
		{
			try
			{
				int x = Integer.parseInt( t[ i ] );
				int y = Integer.parseInt( t[ i + 1 ] );
				polygon.addPoint( x, y );
			}
			catch ( Exception ex )
			{}
		}
	}

	/**
	 *  Gets the cDL attribute of the NFPoly object
	 *
	 *  @return    The cDL value
	 */
	public String getCDL( )
	{
		// The output is the quoted tag followed by ",x,y" for each point. A null polygon yields
		// just the tag in parentheses.
		StringBuffer sb = new StringBuffer( );
		sb.append( "(" );

		sb.append( NFProUtil.getQuotedString( getTagName( ) ) );

		if ( polygon != null )
		{
			for ( int i = 0; i < polygon.npoints; i++ )
			{
				sb.append( new StringBuffer( "," ).append( polygon.xpoints[ i ] ).append( "," ).append( polygon.ypoints[ i ] ).toString( ) );
			}
		}

		sb.append( ")" );

		return sb.toString( );
	}
}
