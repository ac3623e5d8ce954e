package branorel.pro.datamodel;

public abstract class NFDataModel3D implements NFDataModel {

		public Object dataObject = null;
        public boolean hasMoreData = true;
        public Object userData = null;

        /**
         * Constructs a new data model
         */
        public NFDataModel3D() {
        }

        /**
         * Constructs a new data model
          * @param data the user Object
         */
        public NFDataModel3D(Object data) {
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
         * Returns the z value for the ith value in the array
         */
        public abstract Object getZ(int idx);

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

	public int getDataDimensions() {
		return 3;
	}

	/**
	 * Single-index access yields Y, even though X is the fallback column below.
	 */
	public final Object elementAt(int idx) {
		return getY( idx );
	}
	
	/**
	 * Column 0 and any unlisted value, negative or too large, return X. This differs from the 2D
	 * model, which falls back to Y.
	 */
	public final Object elementAt(int idx, int col) {
		switch( col ) {
		case 1:
			return getY( idx );
		case 2:
			return getZ( idx );
		default:
			return getX( idx );
		}
	}
	
	public final int getNRows() {
		return getNumPoints();
	}
    
}//end NFDataModel3D
