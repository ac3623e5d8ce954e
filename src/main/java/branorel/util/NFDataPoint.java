package branorel.util;

/**
 * A point with 0..n double coordinates (0 = x, 1 = y, 2 = z). Equal points have the same number
 * of coordinates and == coordinates (NaN equals NaN, -0.0 equals 0.0).
 */
public class NFDataPoint
{
	private double[] v;

	public NFDataPoint()
	{
		v = new double[0];
	}

	public NFDataPoint(double x)
	{
		v = new double[] { x };
	}

	public NFDataPoint(double x, double y)
	{
		v = new double[] { x, y };
	}

	public NFDataPoint(double x, double y, double z)
	{
		v = new double[] { x, y, z };
	}

	public int getDimensions()
	{
		return v.length;
	}

	/** Coordinate i, or NaN when the point has no such coordinate. */
	public double getValue(int i)
	{
		return i >= 0 && i < v.length ? v[i] : Double.NaN;
	}

	/**
	 * Sets coordinate i. Past the last coordinate the point grows (gaps become NaN) when grow is
	 * true; otherwise the call is ignored.
	 */
	public void setValue(int i, double d, boolean grow)
	{
		if (i < 0)
			return;
		if (i >= v.length)
		{
			if (!grow)
				return;
			double[] n = java.util.Arrays.copyOf(v, i + 1);
			java.util.Arrays.fill(n, v.length, i, Double.NaN);
			v = n;
		}
		v[i] = d;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof NFDataPoint))
			return false;
		double[] w = ((NFDataPoint)o).v;
		if (w.length != v.length)
			return false;
		for (int i = 0; i < v.length; i++)
			if (!(v[i] == w[i] || Double.isNaN(v[i]) && Double.isNaN(w[i])))
				return false;
		return true;
	}

	public int hashCode()
	{
		int h = v.length;
		for (int i = 0; i < v.length; i++)
			h = 31 * h + Double.hashCode(v[i] == 0.0 ? 0.0 : v[i]);
		return h;
	}

	public String toString()
	{
		return java.util.Arrays.toString(v);
	}
}
