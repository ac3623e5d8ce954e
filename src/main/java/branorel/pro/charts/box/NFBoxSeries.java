package branorel.pro.charts.box;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import branorel.pro.common.NFAxisMap;
import branorel.pro.common.NFVector;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFKeyValue;

/**
 * The box sets of a box chart (elements are NFBoxSet) and their CDL. For set i (from 1) the
 * series writes and reads DataSets (one ("name",color) tuple per set), DataSet&lt;i&gt; (the
 * values of set i, or its summary tuple) and DataAxis (one axis map per set, written when some
 * set has one).
 */
public class NFBoxSeries extends NFVector
{
	public NFBoxSeries()
	{
	}

	/**
	 * Builds the box sets from the chart state.
	 * @param state chart state; may be null
	 */
	public NFBoxSeries(Hashtable state)
	{
		if (state != null)
			read(state);
	}

	/** The CDL of the series as a vector of NFKeyValue. */
	public Vector getCDLVector()
	{
		Vector out = new Vector();
		if (size() == 0)
			return out;
		StringBuffer sets = new StringBuffer(), axis = new StringBuffer();
		Vector data = new Vector();
		boolean hasAxis = false;
		for (int i = 0; i < size(); i++)
		{
			NFBoxSet s = (NFBoxSet) elementAt(i);
			if (i > 0)
			{
				sets.append(',');
				axis.append(',');
			}
			if (s == null)
			{
				sets.append("null");
				axis.append("null");
				continue;
			}
			sets.append(s.getCDLAppearance());
			data.addElement(new NFKeyValue("DataSet" + (i + 1), s.getCDL()));
			NFAxisMap m = s.getAxisMap();
			axis.append(m == null ? "null" : m.getCDL());
			hasAxis |= m != null;
		}
		out.addElement(new NFKeyValue("DataSets", sets.toString()));
		for (int i = 0; i < data.size(); i++)
			out.addElement(data.elementAt(i));
		if (hasAxis)
			out.addElement(new NFKeyValue("DataAxis", axis.toString()));
		return out;
	}

	private void read(Hashtable state)
	{
		String[] sets = tuples(state.get("DataSets"));
		String[] axis = tuples(state.get("DataAxis"));
		int n = Math.max(sets.length, axis.length);
		for (Enumeration e = state.keys(); e.hasMoreElements(); )
			n = Math.max(n, setNumber((String) e.nextElement()));
		for (int i = 0; i < n; i++)
		{
			try {
				NFBoxSet s = new NFBoxSet();
				if (i < sets.length)
					s.setCDLAppearance(sets[i]);
				Object data = state.get("DataSet" + (i + 1));
				if (data != null)
					s.setCDL(data, null);
				if (i < axis.length && notANull(axis[i]))
				{
					NFAxisMap m = new NFAxisMap();
					m.setCDL(axis[i]);
					s.setAxisMap(m);
				}
				addElement(s);
			} catch (Exception ex) {
				NFDebug.exception("NFBoxSeries: set " + (i + 1), ex);
			}
		}
	}

	private static String[] tuples(Object value)
	{
		if (!(value instanceof String))
			return new String[0];
		return NFProUtil.getTupleArray((String) value);
	}

	// The set number of a key such as DataSet12, or 0 for any other key.
	private static int setNumber(String key)
	{
		if (!key.startsWith("DataSet") || key.length() == 7)
			return 0;
		try {
			return Integer.parseInt(key.substring(7));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
