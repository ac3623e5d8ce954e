package branorel.pro.datamodel;

/**
 * All four row accessors stay abstract. Only the holder fields and the hasMoreData flag are
 * supplied here.
 */
public abstract class NFDataModelAdapter implements NFDataModel {

	public Object dataObject = null;
	/**
	 * Stays true until a subclass or caller clears it.
	 */
	public boolean hasMoreData = true;
	public Object userData = null;
	
    /**
     * Constructs a new data model
     */
    public NFDataModelAdapter() {
    }

    /**
     * Constructs a new data model
      * @param data the user Object
     */
    public NFDataModelAdapter(Object data) {
         dataObject = data;
    }

   /**
     * Returns true if more data is available
     */
    public boolean hasMoreData() {
        return hasMoreData;
    }
	
	public abstract int getNRows();
	
	public abstract int getDataDimensions();
	
	public abstract Object elementAt(int idx);
	
	public abstract Object elementAt(int idx, int col);
	
}
