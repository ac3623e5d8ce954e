package branorel.pro.common;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFKeyValue;

/**
 * The note sets of a chart. Set i (counted from 1) is written as NoteSet{i} ("name",JUSTIFY),
 * Note{i} (its notes), NoteLabel{i}, NoteBox{i}, NoteLine{i}, NoteAxis{i} and NoteDrag{i}; other
 * Note* parameters are kept as written.
 */
public class NFNoteSeries extends NFVector
{
	private TreeMap raw = new TreeMap();

	public NFNoteSeries()
	{
	}

	/** Reads the Note* parameters of state; null gives an empty series. */
	public NFNoteSeries(Hashtable state)
	{
		if (state == null)
			return;
		for (Enumeration e = state.keys(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			if (!key.startsWith("Note"))
				continue;
			Object value = state.get(key);
			String[] ni = NFProUtil.splitNameAndSetIndex(key);
			NFNoteSet set = ni.length > 1 && value instanceof String ? getSet(ni[0], Integer.parseInt(ni[1])) : null;
			if (set == null || !read(set, ni[0], (String) value))
				raw.put(key, value);
		}
		modified = false;
	}

	private static final String[] NAMES = { "NoteSet", "Note", "NoteLabel", "NoteBox", "NoteLine",
		"NoteAxis", "NoteDrag" };

	// The set at index i (from 1) when name is a note set key, created when missing.
	private NFNoteSet getSet(String name, int i)
	{
		if (i < 1 || java.util.Arrays.asList(NAMES).indexOf(name) < 0)
			return null;
		if (size() < i)
			setSize(i);
		if (elementAt(i - 1) == null)
			setElementAt(new NFNoteSet(), i - 1);
		return (NFNoteSet) elementAt(i - 1);
	}

	private boolean read(NFNoteSet set, String name, String value)
	{
		try
		{
			if (name.equals("NoteSet"))
				set.setCDLAppearance(value);
			else if (name.equals("Note"))
				set.setCDL(value, NFNote.class);
			else if (name.equals("NoteLabel"))
			{
				NFModalLabel l = new NFModalLabel();
				l.setCDL(value);
				set.setLabel(l);
			}
			else if (name.equals("NoteBox"))
			{
				NFRegion r = new NFRegion();
				r.setCDL(value);
				set.setRegion(r);
			}
			else if (name.equals("NoteLine"))
			{
				NFArrowLine l = new NFArrowLine();
				l.setCDL(value);
				set.setLine(l);
			}
			else if (name.equals("NoteAxis"))
			{
				NFAxisMap m = new NFAxisMap();
				m.setCDL(value);
				set.setAxisMap(m);
			}
			else
				set.setDragEnabled(NFProUtil.checkString(value, NFProUtil.ON));
			return true;
		}
		catch (Exception e)
		{
			NFDebug.exception("NFNoteSeries: " + name, e);
			return false;
		}
	}

	/** Adds the set unless this series already holds it. */
	public void addUniqueSet(NFNoteSet s)
	{
		for (int i = 0; i < size(); i++)
			if (elementAt(i) == s)
				return;
		addElement(s);
	}

	public synchronized Object clone() throws CloneNotSupportedException
	{
		NFNoteSeries s = (NFNoteSeries) super.clone();
		s.raw = new TreeMap(raw);
		return s;
	}

	/** The parameters of every set, then the other Note* parameters, as NFKeyValue pairs. */
	public Vector getCDLVector()
	{
		Vector v = new Vector();
		for (int i = 0; i < size(); i++)
		{
			if (!(elementAt(i) instanceof NFNoteSet))
				continue;
			NFNoteSet set = (NFNoteSet) elementAt(i);
			int n = i + 1;
			v.addElement(new NFKeyValue("NoteSet" + n, set.getCDLAppearance()));
			if (set.size() > 0)
				v.addElement(new NFKeyValue("Note" + n, set.getCDL()));
			if (set.getLabel() != null)
				v.addElement(new NFKeyValue("NoteLabel" + n, set.getLabel().getCDL()));
			if (set.getRegion() != null)
				v.addElement(new NFKeyValue("NoteBox" + n, set.getRegion().getCDL()));
			if (set.getLine() != null)
				v.addElement(new NFKeyValue("NoteLine" + n, set.getLine().getCDL()));
			if (set.getAxisMap() != null)
				v.addElement(new NFKeyValue("NoteAxis" + n, set.getAxisMap().getCDL()));
			v.addElement(new NFKeyValue("NoteDrag" + n, set.getDragEnabled() ? NFProUtil.ON : NFProUtil.OFF));
		}
		for (Object key : raw.keySet())
			v.addElement(new NFKeyValue((String) key, raw.get(key)));
		return v;
	}
}
