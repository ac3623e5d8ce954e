package branorel.util;

import java.util.Comparator;
import java.util.Vector;

/**
 * Sorting of Vectors.
 */
public class NFSort
{
	/** Sorts v in place, ascending by c (a negative result puts the first argument first). */
	public static void qsort(Vector v, Comparator c)
	{
		if (v == null || v.size() < 2)
			return;
		v.sort(c);
	}
}
