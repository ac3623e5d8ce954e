package branorel.pro.charts.diagram;

import java.awt.Color;
import java.util.Hashtable;

import branorel.pro.common.NFBaseClass;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;

/**
 * A fill rule for polygons: an operator code, one or two operand values, and the color to fill
 * with.
 */
public class NFPolyExpr
		 extends NFBaseClass
{
	public static final int GREATER_THAN = 1;
	public static final int LESS_THAN = 2;
	public static final int EQUAL = 3;
	public static final int GREATER_THAN_OR_EQUAL = 4;
	public static final int LESS_THAN_OR_EQUAL = 5;
	public static final int NOT_EQUAL = 6;
	public static final int BETWEEN = 7;
	public static final int EQUAL_TEXT = 8;
	public static final int NOT_EQUAL_TEXT = 9;

	public static String GREATER_THAN_STRING = ">";
	public static String LESS_THAN_STRING = "<";
	public static String EQUAL_STRING = "==";
	public static String GREATER_THEN_OR_EQUAL_STRING = ">=";
	public static String LESS_THEN_OR_EQUAL_STRING = "<=";
	public static String NOT_EQUAL_STRING = "!=";
	public static String BETWEEN_STRING = "between";
	public static String EQUAL_TEXT_STRING = "=";
	public static String NOT_EQUAL_TEXT_STRING = "<>";

	/**
	 * Listed in constant order, so entry op - 1 is the string for operator op.
	 */
	public static String[ ] expressions =
	{
		GREATER_THAN_STRING,
		LESS_THAN_STRING,
		EQUAL_STRING,
		GREATER_THEN_OR_EQUAL_STRING,
		LESS_THEN_OR_EQUAL_STRING,
		NOT_EQUAL_STRING,
		BETWEEN_STRING,
		EQUAL_TEXT_STRING,
		NOT_EQUAL_TEXT_STRING
	};

	/**
	 * One table maps both ways: operator strings to Integer codes and Integer codes back to
	 * strings. The key types differ, so the two directions cannot collide.
	 */
	public static Hashtable expressionOpMap = null;
	static
	{
		// fill the hashtable based on strings
		expressionOpMap = new Hashtable( );

		expressionOpMap.put( GREATER_THAN_STRING, new Integer( GREATER_THAN ) );
		expressionOpMap.put( LESS_THAN_STRING, new Integer( LESS_THAN ) );
		expressionOpMap.put( EQUAL_STRING, new Integer( EQUAL ) );
		expressionOpMap.put( GREATER_THEN_OR_EQUAL_STRING, new Integer( GREATER_THAN_OR_EQUAL ) );
		expressionOpMap.put( LESS_THEN_OR_EQUAL_STRING, new Integer( LESS_THAN_OR_EQUAL ) );
		expressionOpMap.put( NOT_EQUAL_STRING, new Integer( NOT_EQUAL ) );
		expressionOpMap.put( BETWEEN_STRING, new Integer( BETWEEN ) );
		expressionOpMap.put( EQUAL_TEXT_STRING, new Integer( EQUAL_TEXT ) );
		expressionOpMap.put( NOT_EQUAL_TEXT_STRING, new Integer( NOT_EQUAL_TEXT ) );

		// fill the hashtable based on int
		expressionOpMap.put( new Integer( GREATER_THAN ), GREATER_THAN_STRING );
		expressionOpMap.put( new Integer( LESS_THAN ), LESS_THAN_STRING );
		expressionOpMap.put( new Integer( EQUAL ), EQUAL_STRING );
		expressionOpMap.put( new Integer( GREATER_THAN_OR_EQUAL ), GREATER_THEN_OR_EQUAL_STRING );
		expressionOpMap.put( new Integer( LESS_THAN_OR_EQUAL ), LESS_THEN_OR_EQUAL_STRING );
		expressionOpMap.put( new Integer( NOT_EQUAL ), NOT_EQUAL_STRING );
		expressionOpMap.put( new Integer( BETWEEN ), BETWEEN_STRING );
		expressionOpMap.put( new Integer( EQUAL_TEXT ), EQUAL_TEXT_STRING );
		expressionOpMap.put( new Integer( NOT_EQUAL_TEXT ), NOT_EQUAL_TEXT_STRING );
	}

	private int operator;
	private Object value1;
	private Object value2;
	private Color fillColor;

	/**
	 *  Constructor for the NFPolyExpr object
	 *
	 */
	public NFPolyExpr( )
	{
		// Only the no-argument constructor marks the object modified. The four-argument
		// constructor stores its operator without the check in setOperator.
		setModified( true );
	}

	/**
	 *  Constructor for the NFPolyExpr object
	 *
	 *  @param  theOperator   the operator
	 *  @param  theValue1     the first value
	 *  @param  theValue2     the second value
	 *  @param  theFillColor  the fill color
	 */
	public NFPolyExpr( int theOperator, Object theValue1, Object theValue2, Color theFillColor )
	{
		operator = theOperator;
		value1 = theValue1;
		value2 = theValue2;
		fillColor = theFillColor;
	}

	/**
	 *  Sets the operator attribute of the NFPolyExpr object
	 *
	 *  @param  newOperator  The new operator value
	 */
	public void setOperator( int newOperator )
	{
		// The code is checked against expressionOpMap before it is stored.
		NFProUtil.verifyConstant( expressionOpMap, newOperator, "Expression Operator " );
		setModified( true );
		operator = newOperator;
	}

	/**
	 *  Gets the operator attribute of the NFPolyExpr object
	 *
	 *  @return    The operator value
	 */
	public int getOperator( )
	{
		return operator;
	}

	/**
	 *  Sets the value1 attribute of the NFPolyExpr object
	 *
	 *  @param  newValue1  The new value1 value
	 */
	public void setValue1( Object newValue1 )
	{
		value1 = newValue1;
	}

	/**
	 *  Gets the value1 attribute of the NFPolyExpr object
	 *
	 *  @return    The value1 value
	 */
	public Object getValue1( )
	{
		return value1;
	}

	/**
	 *  Sets the value2 attribute of the NFPolyExpr object
	 *
	 *  @param  newValue2  The new value2 value
	 */
	public void setValue2( Object newValue2 )
	{
		value2 = newValue2;
	}

	/**
	 *  Gets the value2 attribute of the NFPolyExpr object
	 *
	 *  @return    The value2 value
	 */
	public Object getValue2( )
	{
		return value2;
	}

	/**
	 *  Sets the fillColor attribute of the NFPolyExpr object
	 *
	 *  @param  newFillColor  The new fillColor value
	 */
	public void setFillColor( Color newFillColor )
	{
		fillColor = newFillColor;
	}

	/**
	 *  Gets the fillColor attribute of the NFPolyExpr object
	 *
	 *  @return    The fillColor value
	 */
	public Color getFillColor( )
	{
		return fillColor;
	}


	/**
	 *  Returns the CDL of this expression
	 *
	 *  @return    the CDL string
	 */
	public String toString( )
	{
		return getCDL( );
	}

	/**
	 *  Sets the CDL attribute of the NFPolyExpr object
	 *
	 *  @param  cdl  The new CDL value
	 */
	public void setCDL( String cdl )
	{
		String[ ] t = NFProUtil.getAttributeArray( cdl );
		if ( ( t == null ) || ( t.length < 1 ) )
			return ;

		// The operator text is lowercased before lookup, and anything unrecognized becomes
		// EQUAL_TEXT.
		setOperator( getIntOperator( NFProUtil.removeQuotes( t[ 0 ] ) ) );
		if ( t.length > 1 )
		{
			String s = t[ 1 ];
			// At most one trailing and one leading quote are removed. For example, "abc" with
			// quotes becomes abc.
			if ( s.endsWith( "\"" ) )
				s = s.substring( 0, s.length( ) - 1 );
			if ( s.startsWith( "\"" ) )
				s = s.substring( 1 );
			// Parsed values are always stored as strings, so getCDL writes them back quoted even
			// when they are numeric.
			setValue1( s );
		}
		if ( t.length > 2 )
		{
			String s = t[ 2 ];
			if ( s.endsWith( "\"" ) )
				s = s.substring( 0, s.length( ) - 1 );
			if ( s.startsWith( "\"" ) )
				s = s.substring( 1 );
			setValue2( s );
		}
		if ( t.length > 3 )
		{
			setFillColor( NFColor.get( t[ 3 ] ) );
		}
	}

	/**
	 *  Gets the CDL attribute of the NFPolyExpr object
	 *
	 *  @return    The CDL value
	 */
	public String getCDL( )
	{
		// Always four fields, with empty slots for null values. For example, EQUAL with value1 of
		// Integer 5 and no value2 gives ("==",5,,color).
		StringBuffer sb = new StringBuffer( );
		sb.append( "(" );
		sb.append( new StringBuffer( "\"" ).append( getStringOperator( operator ) ).append( "\"" ).toString( ) );
		sb.append( "," );
		if ( value1 != null )
		{
			// Only Number values are written without quotes.
			if ( value1 instanceof Number )
				sb.append( value1.toString( ) );
			else
				sb.append( new StringBuffer( "\"" ).append( value1.toString( ) ).append( "\"" ).toString( ) );
		}
		sb.append( "," );
		if ( value2 != null )
		{
			if ( value2 instanceof Number )
				sb.append( value2.toString( ) );
			else
				sb.append( new StringBuffer( "\"" ).append( value2.toString( ) ).append( "\"" ).toString( ) );
		}
		sb.append( "," );
		sb.append( NFColor.toString( fillColor ) );
		sb.append( ")" );
		return sb.toString( );
	}


	/**
	 *  Gets the intOperator attribute of the NFPolyExpr object
	 *
	 *  @param  op  the operator string
	 *  @return     The intOperator value
	 */
	public static int getIntOperator( String op )
	{
		// Lowercasing lets "BETWEEN" match "between". An unknown string such as "~" maps to
		// EQUAL_TEXT (8).
		if ( expressionOpMap.containsKey( op.toLowerCase( ) ) )
		{
			return ( ( Integer ) expressionOpMap.get( op.toLowerCase( ) ) ).intValue( );
		}
		else
		{
			return EQUAL_TEXT;
		}
	}

	/**
	 *  Gets the stringOperator attribute of the NFPolyExpr object
	 *
	 *  @param  op  the operator constant
	 *  @return     The stringOperator value
	 */
	public static String getStringOperator( int op )
	{
		// An unknown code falls back to the EQUAL_TEXT string "=".
		if ( expressionOpMap.containsKey( new Integer( op ) ) )
		{
			return ( String ) expressionOpMap.get( new Integer( op ) );
		}
		else
		{
			return EQUAL_TEXT_STRING;
		}
	}
}
