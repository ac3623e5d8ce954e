package branorel.pro.datamodel;

public abstract class NFDataModelStock implements NFDataModel
{

    public Object dataObject = null;
    public boolean hasMoreData = true;
    public Object userData = null;

    /**
     * Constructs a new data model
     */
    public NFDataModelStock()
    {
    }

    /**
     * Constructs a new data model
      * @param data the Object
     */
    public NFDataModelStock( Object data )
    {
        dataObject = data;
    }

    /**
     * Returns the Open for the ith value in the array
     */
    public abstract Object getOpen( int idx );


    /**
     * Returns the Close for the ith value in the array
     */
    public abstract Object getClose( int idx );


    /**
     * Returns the High for the ith value in the array
     */
    public abstract Object getHigh( int idx );


    /**
     * Returns the Low for the ith value in the array
     */
    public abstract Object getLow( int idx );


    /**
     * Obtains the number of points
     */
    public abstract int getNumPoints();


    /**
     * The NFDataModelStock object returns 4 values.
     */
    public int getDataDimensions()
    {
        // Matches columns 0 to 3 of elementAt(idx, col).
        return 4;
    }


    /**
     * Returns true if more data is available
     */
    public boolean hasMoreData()
    {
        return hasMoreData;
    }
    
	/**
	 * Returns the Close for the ith value in the array.
	 */
	public final Object elementAt(int idx)
	{
		// Same value as column 3, so both access paths agree on Close.
		return getClose( idx );
	}


	/**
	 *	One of the four columns is returned, close is returned by default.
	 *  High 		= 0
	 *	Low 		= 1
	 *	Open 		= 2
	 *	Close 	= 3
	 */
	public final Object elementAt( int idx, int col )
	{
		// Column order is High, Low, Open, Close, not the order the getters are declared in. Any
		// column outside 0 to 3, including negative ones, falls through to Close.
		switch ( col )
		{
			case 0:
				return getHigh( idx );
			case 1:
				return getLow( idx );
			case 2:
				return getOpen( idx );
			case 3:
			default:
				return getClose( idx );
		}
	}
	
	public final int getNRows()
	{
		return getNumPoints();
	}    
}//end NFDataModelStock
