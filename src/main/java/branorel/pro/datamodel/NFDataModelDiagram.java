package branorel.pro.datamodel;

import branorel.pro.charts.diagram.NFNode;
import branorel.pro.charts.diagram.NFNodeEdge;

public abstract class NFDataModelDiagram implements NFDataModel {

		public Object dataObject = null;
        public boolean hasMoreData = true;
        public Object userData = null;

        /**
         * Constructs a new data model
         */
        public NFDataModelDiagram() {
        }

        /**
         * Constructs a new data model
          * @param data the user Object
         */
        public NFDataModelDiagram(Object data) {
             dataObject = data;
        }

	/**
	 * Returns an NFNode for the index.
	 */
	public abstract NFNode getNode(int idx);

	public final Object elementAt(int idx) {
		return getNode( idx );
	}
	
	/**
	 * This will return the NFNodeEdge object associated with the link point
	 * identified by the index.
	 */
	public abstract NFNodeEdge getNodeEdge( int idx );
	
	/**
	 * Columns beyond the edge column return null rather than falling back to a default.
	 */
	public final Object elementAt(int idx, int col) {
		switch( col ) {
		case 0:
			return getNode( idx );
		case 1:
			return getNodeEdge( idx );
		default:
			return null;
		}
	}
        /**
         * Returns the number of rows
         */
        public abstract int getNumRows();
	
	/**
	 * The row count comes from getNumRows, not getNumPoints as in the other models.
	 */
	public final int getNRows() {
		return getNumRows();
	}

        /**
         * The NFDataModelDiagram object returns 1 value.
         */
	public int getDataDimensions() {
		// Reports 1, although elementAt(idx, col) serves the node at column 0 and the edge at
		// column 1.
		return 1;
	}
        /**
         * Returns true if more data is available
         */
        public boolean hasMoreData() {
            return hasMoreData;
        }
    
}//end NFDataModelDiagram
