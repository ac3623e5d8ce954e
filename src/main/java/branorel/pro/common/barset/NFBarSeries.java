package branorel.pro.common.barset;

import java.util.Hashtable;

import branorel.pro.common.NFActiveLabel;
import branorel.pro.common.NFAxisMap;
import branorel.pro.common.NFColorTable;
import branorel.pro.common.NFFillPattern;
import branorel.pro.common.NFVector;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFKeyValue;

/**
 * The bar data of a chart: a list of NFBarSet objects, written as the keys DataSets, DataSet<i>
 * (or, point-based, DataSet<i>_<j> for stack segment j), DataAxis, BarFillPattern,
 * BarColorTable<i> and ActiveLabels<i>. Sets are numbered from 1 in element order.
 */
public class NFBarSeries extends NFVector
{
	private boolean pointBased;

	public NFBarSeries()
	{
	}

	/** Builds the sets from the raw key table of a template; null is allowed. */
	public NFBarSeries(Hashtable state)
	{
		if (state == null) return;
		try {
			String[] sets = tuples(state.get("DataSets"));
			String[] axes = tuples(state.get("DataAxis"));
			String[] fills = tuples(state.get("BarFillPattern"));
			int n = Math.max(sets.length, Math.max(axes.length, fills.length));
			while (state.get("DataSet" + (n + 1)) != null || state.get(pointName(n, 0)) != null) n++;
			for (int i = 0; i < n; i++) {
				NFBarSet set = new NFBarSet();
				if (i < sets.length) set.setCDLAppearance(sets[i]);
				Object data = state.get("DataSet" + (i + 1));
				if (data != null) set.setCDL(data, null);
				readSegments(state, set, i);
				if (i < axes.length && notANull(axes[i])) {
					NFAxisMap map = new NFAxisMap();
					map.setCDL(axes[i]);
					set.setAxisMap(map);
				}
				if (i < fills.length && notANull(fills[i])) {
					NFFillPattern fill = new NFFillPattern();
					fill.setCDL(fills[i]);
					set.setFillPattern(fill);
				}
				Object labels = state.get("ActiveLabels" + (i + 1));
				if (labels != null) {
					NFVector al = new NFVector();
					al.setCDL(labels, NFActiveLabel.class);
					set.setActiveLabels(al);
				}
				Object table = state.get("BarColorTable" + (i + 1));
				if (table != null) {
					NFColorTable ct = new NFColorTable();
					ct.setCDL(table, java.awt.Color.class);
					set.setColorTable(ct);
				}
				addElement(set);
			}
		}
		catch (Exception e) {
			NFDebug.exception("NFBarSeries: ", e);
		}
	}

	/** The per-point name of stack segment seg of set (both 0-based), e.g. DataSet1_2. */
	static String pointName(int set, int seg)
	{
		return "DataSet" + (set + 1) + "_" + (seg + 1);
	}

	private static String[] tuples(Object value)
	{
		String[] t = (value instanceof String) ? NFProUtil.getTupleArray((String) value) : null;
		return t == null ? new String[0] : t;
	}

	// Point-based data: DataSet<i>_<j> holds segment j of every bar, so bar k gets an Object[]
	// whose entry j is element k of that list. Used only when DataSet<i> gave no data.
	private void readSegments(Hashtable state, NFBarSet set, int i)
	{
		java.util.Vector lists = new java.util.Vector();
		int bars = 0;
		for (int j = 0; state.get(pointName(i, j)) instanceof String; j++) {
			String[] values = NFProUtil.getAttributeArray((String) state.get(pointName(i, j)));
			lists.addElement(values);
			bars = Math.max(bars, values.length);
		}
		if (set.size() > 0) return;
		for (int k = 0; k < bars; k++) {
			Object[] segs = new Object[lists.size()];
			for (int j = 0; j < segs.length; j++) {
				String[] values = (String[]) lists.elementAt(j);
				segs[j] = (k < values.length && notANull(values[k])) ? NFProUtil.getDataObject(values[k]) : null;
			}
			set.addElement((Object) segs);
		}
	}

	/**
	 * True writes each set's stack segments as DataSet<i>_<j> lists (the GROUPSTACK form); false
	 * writes one value per bar in DataSet<i>, the sum of the segments for a group-stack bar.
	 */
	public void setSaveAsPointBasedCDL(boolean pointBased)
	{
		this.pointBased = pointBased;
	}

	/** The keys and CDL values of all sets, as NFKeyValue elements. */
	public NFVector getCDLVector()
	{
		NFVector out = new NFVector();
		int n = size();
		if (n == 0) return out;
		StringBuffer sets = new StringBuffer(), axes = new StringBuffer(), fills = new StringBuffer();
		boolean anyAxis = false, anyFill = false;
		for (int i = 0; i < n; i++) {
			NFBarSet set = (NFBarSet) elementAt(i);
			String sep = (i > 0) ? "," : "";
			sets.append(sep).append(set == null ? "null" : set.getCDLAppearance());
			NFAxisMap map = (set == null) ? null : set.getAxisMap();
			anyAxis |= map != null;
			axes.append(sep).append(map == null ? "null" : map.getCDL());
			NFFillPattern fill = (set == null) ? null : set.getFillPattern();
			anyFill |= fill != null;
			fills.append(sep).append(fill == null ? "null" : fill.getCDL());
		}
		out.addElement(new NFKeyValue("DataSets", sets.toString()));
		for (int i = 0; i < n; i++) {
			NFBarSet set = (NFBarSet) elementAt(i);
			if (set == null) continue;
			int segments = segmentCount(set);
			if (pointBased && segments > 0) {
				for (int j = 0; j < segments; j++)
					out.addElement(new NFKeyValue(pointName(i, j), segmentCDL(set, j)));
			}
			else out.addElement(new NFKeyValue("DataSet" + (i + 1), valuesCDL(set)));
			if (set.getColorTable() != null)
				out.addElement(new NFKeyValue("BarColorTable" + (i + 1), set.getColorTable().getCDL()));
			if (set.getActiveLabels() != null)
				out.addElement(new NFKeyValue("ActiveLabels" + (i + 1), set.getActiveLabels().getCDL()));
		}
		if (anyAxis) out.addElement(new NFKeyValue("DataAxis", axes.toString()));
		if (anyFill) out.addElement(new NFKeyValue("BarFillPattern", fills.toString()));
		return out;
	}

	// The largest number of segments of a group-stack bar in the set; 0 when no bar has segments.
	private static int segmentCount(NFBarSet set)
	{
		int max = 0;
		for (int k = 0; k < set.size(); k++)
			if (set.elementAt(k) instanceof Object[]) max = Math.max(max, ((Object[]) set.elementAt(k)).length);
		return max;
	}

	private static String segmentCDL(NFBarSet set, int j)
	{
		StringBuffer b = new StringBuffer();
		for (int k = 0; k < set.size(); k++) {
			Object bar = set.elementAt(k);
			Object v = (bar instanceof Object[]) ? (j < ((Object[]) bar).length ? ((Object[]) bar)[j] : null)
				: (j == 0 ? bar : null);
			b.append(k > 0 ? "," : "").append(v == null ? "null" : v.toString());
		}
		return b.toString();
	}

	private static String valuesCDL(NFBarSet set)
	{
		StringBuffer b = new StringBuffer();
		for (int k = 0; k < set.size(); k++) {
			Object bar = set.elementAt(k);
			if (bar instanceof Object[]) {
				double sum = 0;
				boolean any = false;
				Object[] segs = (Object[]) bar;
				for (int j = 0; j < segs.length; j++)
					if (segs[j] instanceof Number) { sum += ((Number) segs[j]).doubleValue(); any = true; }
				bar = any ? new Double(sum) : null;
			}
			b.append(k > 0 ? "," : "").append(bar == null ? "null" : bar.toString());
		}
		return b.toString();
	}
}
