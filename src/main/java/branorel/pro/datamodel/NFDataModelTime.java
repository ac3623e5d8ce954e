package branorel.pro.datamodel;

public abstract class NFDataModelTime implements NFDataModel
{

    public Object dataObject = null;
    public boolean hasMoreData = true;
    public Object userData = null;

    /**
     * Constructs a new data model
     */
    public NFDataModelTime()
    {
    }

    /**
     * Constructs a new data model
      * @param data the Object
     */
    public NFDataModelTime( Object data )
    {
        dataObject = data;
    }

    /**
     * Returns the start date and time for the ith value in the array
     */
    public abstract Object getStartDateTime( int idx );


    /**
     * Returns the stop date and time for the ith value in the array
     */
    public abstract Object getStopDateTime( int idx );


    /**
     * Returns the text at the ith value in the array
     */
    public abstract Object getTaskText( int idx );


    /**
     * Returns the color for the ith value in the array
     */
    public abstract Object getTaskColor( int idx );


    /**
     * Returns the text style string for the ith value in the array
     */
    public abstract Object getTaskTextStyle( int idx );


    /**
     * Obtains the number of points
     */
    public abstract int getNumTasks();


    /**
     * The NFDataModelTime object returns 5 values.
     */
    public int getDataDimensions()
    {
        // Matches columns 0 to 4 of elementAt(idx, col).
        return 5;
    }


    /**
     * Returns true if more data is available
     */
    public boolean hasMoreData()
    {
        return hasMoreData;
    }

	/**
	 * Returns start date for the task number (idx)
	 */
	public final Object elementAt( int idx )
	{
		// Same value as column 0.
		return getStartDateTime( idx );
	}


	/**
	 * Returns the value for the task number (idx) and column
	 * 0 = start date
	 * 1 = stop date
	 * 2 = task color
	 * 3 = task text value
	 * 4 = task text style
	 */
	public final Object elementAt( int idx, int col )
	{
		// Column 2 is the color and column 3 the text, the reverse of the order the getters are
		// declared in.
		switch ( col )
		{
			case 0:
				return getStartDateTime( idx );
			case 1:
				return getStopDateTime( idx );
			case 2:
				return getTaskColor( idx );
			case 3:
				return getTaskText( idx );
			case 4:
				return getTaskTextStyle( idx );
		}
		// Unlike the stock model, an unknown column yields null instead of a fallback value.
		return null;
	}
	
	public final int getNRows()
	{
		// The row count is the task count.
		return getNumTasks();
	}    
}//end NFDataModelTime
