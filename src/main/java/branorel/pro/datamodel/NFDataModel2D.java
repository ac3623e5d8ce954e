package branorel.pro.datamodel;

public abstract class NFDataModel2D implements NFDataModel {

		public Object dataObject = null;
        public boolean hasMoreData = true;
        public Object userData = null;

        /**
         * Constructs a new data model
         */
        public NFDataModel2D() {
        }

        /**
         * Constructs a new data model
          * @param data the user Object
         */
        public NFDataModel2D(Object data) {
             dataObject = data;
        }

        /**
         * Returns the x value for the ith value in the array
         */
        public abstract Object getX(int idx);

 /**
         * Returns the y value for the ith value in the array
         */
        public abstract Object getY(int idx);

        /**
         * Returns the number of points
         */
        public abstract int getNumPoints();

        /**
         * Returns true if more data is available
         */
        public boolean hasMoreData() {
            return hasMoreData;
        }

	/**
	 * Not final, unlike the 1D model. elementAt still only knows X and Y whatever count a subclass
	 * reports.
	 */
	public int getDataDimensions() {
		return 2;
	}

	/**
	 * Single-index access yields Y, not X.
	 */
	public final Object elementAt(int idx) {
		return getY( idx );
	}
	
	/**
	 * Only column 0 gives X. Every other value, including negative or out-of-range columns,
	 * returns Y.
	 */
	public final Object elementAt(int idx, int col) {
		switch( col ) {
		case 0:
			return getX( idx );
		default:
			return getY( idx );
		}
	}
	
	public final int getNRows() {
		return getNumPoints();
	}
	    
}//end NFDataModel2D
