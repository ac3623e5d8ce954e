/*
 * Adapts single-column data to the row-and-column interface, with subclasses supplying each point
 * by index and the point count.
 */
package branorel.pro.datamodel;

public abstract class NFDataModel1D implements NFDataModel {

	public Object dataObject = null;
	public Object userData	= null;
	public boolean hasMoreData = true;

	public NFDataModel1D() {
	
	}

	public NFDataModel1D(Object data) {
		dataObject = data;
	}
	
	public abstract Object getData(int idx);

	public abstract int getNumPoints();

	public boolean hasMoreData() {
		return hasMoreData;
	}

	public final int getDataDimensions() {
		return 1;
	}

	public final Object elementAt(int idx) {
		return getData(idx);
	}
	
	/**
	 * Ignores col, so any column, even negative, returns the same point as elementAt(idx).
	 */
	public final Object elementAt(int idx, int col) {
		return getData(idx);
	}

	public final int getNRows() {
		return getNumPoints();
	}
}
