package branorel.pro.common.lineset;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import branorel.pro.common.NFActiveLabel;
import branorel.pro.common.NFAxisMap;
import branorel.pro.common.NFColorTable;
import branorel.pro.common.NFFillPattern;
import branorel.pro.common.NFVector;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFKeyValue;

/**
 * The line sets of a chart (elements are NFLineSet) and their CDL. For set i (from 1) the
 * series writes and reads:
 * <ul>
 * <li>LineSets: one ("legend",color) tuple per set</li>
 * <li>LineSet&lt;i&gt;: the data of set i; (x,y) tuples when the series is 2D</li>
 * <li>LineStyle, LineSymbol, LineAxis, LineFillPattern, LineValueLabelStyle: one entry per
 *     set, null where the set has none</li>
 * <li>LineColorTable&lt;i&gt;: the point colors of set i</li>
 * <li>ActiveLabels&lt;i&gt; (LineActiveLabels&lt;i&gt; in a combo chart, whose bars use
 *     ActiveLabels&lt;i&gt;): the active labels of the points of set i</li>
 * </ul>
 * Subclasses change the set, active label and axis key names through the protected prefix
 * methods.
 */
public class NFLineSeries extends NFVector
{
	private boolean twoD;
	private boolean combo;
	// Active labels per set index (Integer from 0 -> NFVector of NFActiveLabel), one table per
	// prefix: the plain one and the one of combo charts.
	private Hashtable activeLabels = new Hashtable();
	private Hashtable comboActiveLabels = new Hashtable();

	public NFLineSeries()
	{
	}

	/**
	 * Builds the line sets from the chart state.
	 * @param state chart state; may be null
	 */
	public NFLineSeries(Hashtable state)
	{
		if (state != null)
			read(state);
	}

	protected String getCDLSetPrefix()
	{
		return "LineSet";
	}

	protected String getCDLActiveLabelsPrefix()
	{
		return combo ? "LineActiveLabels" : "ActiveLabels";
	}

	protected String getCDLAxisMapParam()
	{
		return "LineAxis";
	}

	/** Marks the data as two-dimensional: sets are written as (x,y) tuples. */
	public void set2D(boolean b)
	{
		twoD = b;
	}

	/** Marks the series as the line part of a combo chart. */
	public void isCombo(boolean b)
	{
		combo = b;
	}

	public boolean isCombo()
	{
		return combo;
	}

	/**
	 * Sets the active labels of the points of set index (from 0); null removes them.
	 */
	public void setActiveLabels(int index, NFVector labels)
	{
		Hashtable t = combo ? comboActiveLabels : activeLabels;
		if (labels == null)
			t.remove(Integer.valueOf(index));
		else
			t.put(Integer.valueOf(index), labels);
	}

	public NFVector getActiveLabels(int index)
	{
		return (NFVector) (combo ? comboActiveLabels : activeLabels).get(Integer.valueOf(index));
	}

	// ------------------------------------------------------------------ writing

	/**
	 * Returns the CDL of the series as a vector of NFKeyValue.
	 */
	public NFVector getCDLVector()
	{
		NFVector out = new NFVector();
		String p = getCDLSetPrefix();
		int n = size();
		if (n == 0)
		{
			// An empty value removes the chart's line sets.
			out.addElement(new NFKeyValue(p + "s", ""));
			return out;
		}
		Vector perSet = new Vector();
		StringBuffer sets = new StringBuffer();
		StringBuffer style = new StringBuffer(), symbol = new StringBuffer(), axis = new StringBuffer();
		StringBuffer fill = new StringBuffer(), valueLabel = new StringBuffer();
		boolean hasStyle = false, hasSymbol = false, hasAxis = false, hasFill = false, hasValueLabel = false;
		for (int i = 0; i < n; i++)
		{
			NFLineSet s = (NFLineSet) elementAt(i);
			if (i > 0)
			{
				sets.append(',');
				style.append(',');
				symbol.append(',');
				axis.append(',');
				fill.append(',');
				valueLabel.append(',');
			}
			if (s == null)
			{
				sets.append("null");
				style.append("null");
				symbol.append("null");
				axis.append("null");
				fill.append("null");
				valueLabel.append("NONE");
				continue;
			}
			sets.append(s.getCDLAppearance());
			perSet.addElement(new NFKeyValue(p + (i + 1), twoD ? s.getCDLAs2D() : s.getCDL()));
			hasStyle |= append(style, s.getLine() == null ? null : s.getLine().getCDL());
			hasSymbol |= append(symbol, s.getSymbol() == null ? null : s.getSymbol().getCDL());
			hasAxis |= append(axis, s.getAxisMap() == null ? null : s.getAxisMap().getCDL());
			hasFill |= append(fill, s.getFillPattern() == null ? null : s.getFillPattern().getCDL());
			valueLabel.append(s.getCDLLineValueLabelStyle());
			hasValueLabel |= s.getModifiedValueLabel();
			if (s.getColorTable() != null)
				perSet.addElement(new NFKeyValue("LineColorTable" + (i + 1), s.getColorTable().getCDL()));
			NFVector al = getActiveLabels(i);
			if (al != null)
				perSet.addElement(new NFKeyValue(getCDLActiveLabelsPrefix() + (i + 1), al.getCDL()));
		}
		out.addElement(new NFKeyValue(p + "s", sets.toString()));
		for (int i = 0; i < perSet.size(); i++)
			out.addElement(perSet.elementAt(i));
		if (hasStyle)
			out.addElement(new NFKeyValue("LineStyle", style.toString()));
		if (hasSymbol)
			out.addElement(new NFKeyValue("LineSymbol", symbol.toString()));
		if (hasAxis)
			out.addElement(new NFKeyValue(getCDLAxisMapParam(), axis.toString()));
		if (hasFill)
			out.addElement(new NFKeyValue("LineFillPattern", fill.toString()));
		if (hasValueLabel)
			out.addElement(new NFKeyValue("LineValueLabelStyle", valueLabel.toString()));
		return out;
	}

	private static boolean append(StringBuffer sb, String cdl)
	{
		sb.append(cdl == null ? "null" : cdl);
		return cdl != null;
	}

	// ------------------------------------------------------------------ reading

	private void read(Hashtable state)
	{
		String p = getCDLSetPrefix();
		String[] sets = tuples(state.get(p + "s"));
		String[] style = tuples(state.get("LineStyle"));
		String[] symbol = tuples(state.get("LineSymbol"));
		String[] axis = tuples(state.get(getCDLAxisMapParam()));
		String[] fill = tuples(state.get("LineFillPattern"));
		String[] valueLabel = tuples(state.get("LineValueLabelStyle"));
		int n = Math.max(sets.length, Math.max(Math.max(style.length, symbol.length),
				Math.max(axis.length, Math.max(fill.length, valueLabel.length))));
		for (Enumeration e = state.keys(); e.hasMoreElements(); )
			n = Math.max(n, setNumber((String) e.nextElement(), p));
		for (int i = 0; i < n; i++)
		{
			try {
				NFLineSet s = new NFLineSet();
				if (i < sets.length)
					s.setCDLAppearance(sets[i]);
				Object data = state.get(p + (i + 1));
				if (data != null)
					s.setCDL(data, null);
				if (i < fill.length && notANull(fill[i]))
				{
					NFFillPattern f = new NFFillPattern();
					f.setCDL(fill[i]);
					s.setFillPattern(f);
				}
				if (i < style.length && notANull(style[i]))
				{
					NFLineSetLine l = new NFLineSetLine();
					l.setCDL(style[i]);
					s.setLine(l);
				}
				if (i < symbol.length && notANull(symbol[i]))
				{
					NFLineSetSymbol y = new NFLineSetSymbol();
					y.setCDL(symbol[i]);
					s.setSymbol(y);
				}
				if (i < axis.length && notANull(axis[i]))
				{
					NFAxisMap m = new NFAxisMap();
					m.setCDL(axis[i]);
					s.setAxisMap(m);
				}
				if (i < valueLabel.length && notANull(valueLabel[i]))
					s.setCDLLineValueLabelStyle(NFProUtil.trimQuotes(valueLabel[i]));
				Object ct = state.get("LineColorTable" + (i + 1));
				if (ct != null)
				{
					NFColorTable t = new NFColorTable();
					t.setCDL(ct, Color.class);
					s.setColorTable(t);
				}
				readActiveLabels(activeLabels, state.get("ActiveLabels" + (i + 1)), i);
				readActiveLabels(comboActiveLabels, state.get("LineActiveLabels" + (i + 1)), i);
				addElement(s);
			} catch (Exception ex) {
				NFDebug.exception("NFLineSeries: set " + (i + 1), ex);
			}
		}
	}

	private static void readActiveLabels(Hashtable t, Object value, int i)
	{
		if (value == null)
			return;
		NFVector v = new NFVector();
		v.setCDL(value, NFActiveLabel.class);
		t.put(Integer.valueOf(i), v);
	}

	private static String[] tuples(Object value)
	{
		if (!(value instanceof String))
			return new String[0];
		return NFProUtil.getTupleArray((String) value);
	}

	// The set number of a key such as LineSet12, or 0 for any other key.
	private static int setNumber(String key, String prefix)
	{
		if (!key.startsWith(prefix) || key.length() == prefix.length())
			return 0;
		try {
			return Integer.parseInt(key.substring(prefix.length()));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
