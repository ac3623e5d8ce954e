package branorel.pro.common.rectangular;

import branorel.pro.common.NFAxisMap;
import branorel.pro.common.NFSet;

/**
	This class is the base object for a set of data lines and/or bars.
	Its superclass has the properties that both classes of objects need.
	For now there is no such common property.
*/

public abstract class NFDataSet extends NFSet
{
	/**
	Define an x axis
	*/
	public void setXAxis (NFAxis xax)
	{
		// The map is reused when present, so setting the x axis keeps any y axis already defined,
		// and the reverse.
		NFAxisMap am = getAxisMap();
		if (am == null)
			am = new NFAxisMap();
		am.setXAxis(xax);
		// Setting the map back is needed when it was just created here; for an existing map it
		// reassigns the same object.
		setAxisMap (am);
	}

	/**
	Define a y axis
	*/
	public void setYAxis (NFAxis yax)
	{
		NFAxisMap am = getAxisMap();
		if (am == null)
			am = new NFAxisMap();
		am.setYAxis(yax);
		setAxisMap (am);
	}
}
