package branorel.pro.common;

/**
 * A named set of values, the base of note sets and data sets. Its name doubles as the legend
 * name, and its axis map tells which axes the values are drawn against.
 */
public class NFSet extends NFVector
{
	private String setName = null;
	private NFAxisMap axisMap = null;

	public NFSet()
	{
	}

	public void setSetName(String name)
	{
		setName = name;
		modified = true;
	}

	public String getSetName()
	{
		return setName;
	}

	public void setAxisMap(NFAxisMap map)
	{
		axisMap = map;
		modified = true;
	}

	public NFAxisMap getAxisMap()
	{
		return axisMap;
	}

	/** The largest element length: an Object[] counts its length, anything else 1; empty gives 1. */
	public int getMaxDimensions()
	{
		int max = 1;
		for (int i = 0; i < size(); i++)
		{
			Object o = elementAt(i);
			if (o instanceof Object[])
				max = Math.max(max, ((Object[]) o).length);
		}
		return max;
	}

	/**
	 * Value dim of element j: an Object[] element gives its item dim (null past its end), a scalar
	 * element is returned for any dim.
	 */
	public Object elementAt(int j, int dim)
	{
		Object o = elementAt(j);
		if (o instanceof Object[])
		{
			Object[] a = (Object[]) o;
			return dim < a.length ? a[dim] : null;
		}
		return o;
	}

	public synchronized Object clone() throws CloneNotSupportedException
	{
		NFSet s = (NFSet) super.clone();
		if (axisMap != null)
			s.axisMap = (NFAxisMap) axisMap.clone();
		return s;
	}
}
