package branorel.util;

import java.util.Vector;

/**
 * The data of one engine series: an ordered list of NFDataPoint. In getNth(int,int) and
 * getMinMax the dimension is 1-based (dimension d is the point's getValue(d-1)), so for data added
 * with addPoint(v), getNth(i), getNth(i,1) and getMinMax(1) all refer to v.
 */
public class NFDataSet
{
	private final Vector points = new Vector();

	public NFDataSet()
	{
	}

	public void clear()
	{
		points.removeAllElements();
	}

	public int size()
	{
		return points.size();
	}

	public void addPoint(double v)
	{
		points.addElement(new NFDataPoint(v));
	}

	public void addPoint(double x, double y)
	{
		points.addElement(new NFDataPoint(x, y));
	}

	public void addPoint(double x, double y, double z)
	{
		points.addElement(new NFDataPoint(x, y, z));
	}

	/** Appends a point with no coordinates. */
	public void addNull()
	{
		points.addElement(new NFDataPoint());
	}

	/** Point i, or null when out of range. */
	public NFDataPoint getPoint(int i)
	{
		return i >= 0 && i < points.size() ? (NFDataPoint)points.elementAt(i) : null;
	}

	/** The same as getNth(i, 1). */
	public double getNth(int i)
	{
		return getNth(i, 1);
	}

	/** Dimension dim (1-based) of point i; NaN when there is no such point or value. */
	public double getNth(int i, int dim)
	{
		NFDataPoint p = getPoint(i);
		return p == null ? Double.NaN : p.getValue(dim - 1);
	}

	/** {min, max} of dimension dim (1-based) ignoring NaN; {MAX_VALUE, -MAX_VALUE} when there is no value. */
	public double[] getMinMax(int dim)
	{
		double[] r = { Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int i = 0; i < points.size(); i++)
		{
			double d = getNth(i, dim);
			if (!Double.isNaN(d))
			{
				r[0] = Math.min(r[0], d);
				r[1] = Math.max(r[1], d);
			}
		}
		return r;
	}
}
