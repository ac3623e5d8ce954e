package branorel.pro.common.rectangular;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import branorel.pro.common.NFVector;

/**
 * The axes of one side of a rectangular chart: the primary axis (named after the side, such as
 * "Left") followed by the additional axes "Left2", "Left3" ... Each element is an NFAxis.
 */
public class NFAxisSeries extends NFVector
{
	public NFAxisSeries()
	{
	}

	/**
	 * Builds the primary axis of the side and every further axis of that side that has keys in
	 * the state table.
	 * @param state chart state; may be null
	 * @param side "Bottom", "Top", "Left" or "Right"
	 */
	public NFAxisSeries(Hashtable state, String side)
	{
		this(state, side, new NFAxis(state, side));
	}

	/**
	 * Same as NFAxisSeries(state, side) with an existing primary axis as first element.
	 */
	public NFAxisSeries(Hashtable state, String side, NFAxis primary)
	{
		addElement(primary);
		for (int k = 2; hasKeys(state, side + k); k++)
			addElement(new NFAxis(state, side + k));
	}

	private static boolean hasKeys(Hashtable state, String name)
	{
		if (state == null)
			return false;
		for (Enumeration e = state.keys(); e.hasMoreElements(); )
			if (NFAxis.owns(name, (String) e.nextElement()))
				return true;
		return false;
	}

	/**
	 * Names the axes after the side: element 0 gets the side, element i the side followed by
	 * i+1.
	 */
	public void setSide(String side)
	{
		for (int i = 0; i < size(); i++)
		{
			NFAxis a = (NFAxis) elementAt(i);
			if (a != null)
				a.setName(i == 0 ? side : side + (i + 1));
		}
	}

	/**
	 * The NFKeyValue pairs of all the axes, in order.
	 */
	public Vector getCDLVector()
	{
		Vector v = new Vector();
		for (int i = 0; i < size(); i++)
		{
			NFAxis a = (NFAxis) elementAt(i);
			if (a != null)
				v.addAll(a.getCDLVector());
		}
		return v;
	}
}
