/*
 * Defines a data source read by row and column, plus a more-data flag.
 */
package branorel.pro.datamodel;

public interface NFDataModel {

	public abstract boolean hasMoreData();

	public abstract int getNRows();
	
	public abstract int getDataDimensions();
	
	public abstract Object elementAt(int idx);
	
	public abstract Object elementAt(int idx, int col);
}
