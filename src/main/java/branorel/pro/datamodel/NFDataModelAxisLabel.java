package branorel.pro.datamodel;

public abstract class NFDataModelAxisLabel implements NFDataModel
{

    public Object dataObject = null;
    public boolean hasMoreData = true;
    public Object userData = null;

    /**
     * Constructs a new data model
     */
    public NFDataModelAxisLabel()
    {
    }

    /**
     * Constructs a new data model
     * @param data the Object
     */
    public NFDataModelAxisLabel( Object data )
    {
        dataObject = data;
    }

    /**
     * Returns the axis label for the ith value in the array
     */
    public abstract Object getAxisLabel( int idx );


    /**
     * Obtains the number of points
     */
    public abstract int getNumPoints();


    /**
     * The NFDataModelAxisLabel object returns 1 value.
     */
    public final int getDataDimensions()
    {
        // Final, so axis-label models always report one column.
        return 1;
    }


    /**
     * Returns true if more data is available
     */
    public boolean hasMoreData()
    {
        return hasMoreData;
    }

    public final Object elementAt(int idx) {
		return getAxisLabel(idx);
	}
	
	/**
	 * A single column means col is ignored and every value returns the axis label.
	 */
	public final Object elementAt(int idx, int col) {
		return getAxisLabel(idx);
	}
	
	public final int getNRows() {
		return getNumPoints();
	}
}//end NFDataModelAxisLabel
