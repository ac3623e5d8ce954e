package branorel.pro.common.rectangular;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import branorel.pro.common.NFAxisRange;
import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFDataMapper;
import branorel.pro.common.NFFormat;
import branorel.pro.common.NFLabel;
import branorel.pro.common.NFModalLabel;
import branorel.pro.common.NFVector;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFKeyValue;

/**
 * NFAxis holds the settings of one axis of a rectangular chart: its scale, tics, title, number
 * format and tic labels. The name ("Bottom", "Left", "Left2" ...) is the prefix of its CDL keys,
 * for example BottomScale, BottomTics, BottomAxisTitle, BottomFormat and BottomLabels. Other
 * keys of the axis read from a template (such as BottomTicLayout) are kept and written back
 * unchanged.
 */
public class NFAxis extends NFBaseClass implements NFDataMapper
{
	private String name = null;
	private NFAxisRange scale = null;
	private NFModalLabel tics = null;
	private NFLabel title = null;
	private NFFormat format = null;
	private NFVector labels = null;
	// Owned keys without a typed part, in the order read: NFKeyValue(key, raw value).
	private Vector raw = new Vector();

	public NFAxis()
	{
	}

	/**
	 * Builds the axis from the keys of the state table that belong to the given name.
	 * @param state chart state; may be null
	 * @param name key prefix, such as "Bottom" or "Left2"
	 */
	public NFAxis(Hashtable state, String name)
	{
		this.name = name;
		if (state == null || name == null)
			return;
		for (Enumeration e = state.keys(); e.hasMoreElements(); )
		{
			String key = (String) e.nextElement();
			if (owns(name, key))
				load(key.substring(name.length()), state.get(key));
		}
	}

	/**
	 * True when the key belongs to the axis of that name: the rest of the key starts with an
	 * upper-case letter and is not a title key (LeftTitle belongs to the chart, Left2Scale to
	 * axis Left2).
	 */
	public static boolean owns(String name, String key)
	{
		if (key == null || name == null || !key.startsWith(name) || key.length() == name.length())
			return false;
		String rest = key.substring(name.length());
		return Character.isUpperCase(rest.charAt(0)) && !rest.startsWith("Title");
	}

	private void load(String suffix, Object value)
	{
		try {
			if (value instanceof String)
			{
				String s = (String) value;
				if (suffix.equals("Scale"))
				{
					NFAxisRange r = makeNewAxisRange();
					r.setCDL(s);
					setScale(r);
					return;
				}
				if (suffix.equals("Tics"))
				{
					NFModalLabel l = new NFModalLabel();
					l.setCDL(s);
					setTics(l);
					return;
				}
				if (suffix.equals("AxisTitle"))
				{
					NFLabel l = new NFLabel();
					l.setCDL(s);
					setTitle(l);
					return;
				}
				if (suffix.equals("Format"))
				{
					NFFormat f = new NFFormat();
					f.setCDL(s);
					setFormat(f);
					return;
				}
				if (suffix.equals("Labels"))
				{
					NFVector v = new NFVector();
					v.setQuoteStrings(true);
					v.setCDL(s, String.class);
					setLabels(v);
					return;
				}
			}
			raw.addElement(new NFKeyValue(suffix, value));
		} catch (Exception ex) {
			NFDebug.exception("NFAxis: " + name + suffix, ex);
		}
	}

	/**
	 * Creates the range object the scale is parsed into; subclasses use their own range types.
	 */
	protected NFAxisRange makeNewAxisRange()
	{
		return new NFAxisRange();
	}

	public void setName(String name)
	{
		this.name = name;
		modified = true;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * The side part of the name, for example "Left" for "Left2".
	 */
	public String getSide()
	{
		if (name == null)
			return "";
		return NFProUtil.splitNameAndSetIndex(name)[0];
	}

	/**
	 * The index part of the name, for example 2 for "Left2"; 0 for a primary axis.
	 */
	public int getModifier()
	{
		if (name == null)
			return 0;
		String[] a = NFProUtil.splitNameAndSetIndex(name);
		if (a.length > 1 && a[1].length() > 0)
			return Integer.parseInt(a[1]);
		return 0;
	}

	/** Sets the range (min, max, step); null leaves the range to the chart. */
	public void setScale(NFAxisRange scale)
	{
		this.scale = scale;
		modified = true;
	}

	public NFAxisRange getScale()
	{
		return scale;
	}

	/** Sets whether tic labels are shown (the label's state) and their text style. */
	public void setTics(NFModalLabel tics)
	{
		this.tics = tics;
		modified = true;
	}

	public NFModalLabel getTics()
	{
		return tics;
	}

	/** Sets the axis title. */
	public void setTitle(NFLabel title)
	{
		this.title = title;
		modified = true;
	}

	public NFLabel getTitle()
	{
		return title;
	}

	/** Sets the number format of the tic labels. */
	public void setFormat(NFFormat format)
	{
		this.format = format;
		modified = true;
	}

	public NFFormat getFormat()
	{
		return format;
	}

	/** Sets text labels used in place of the numeric tic labels (an NFVector of String). */
	public void setLabels(NFVector labels)
	{
		this.labels = labels;
		if (labels != null)
			labels.setQuoteStrings(true);
		modified = true;
	}

	public NFVector getLabels()
	{
		return labels;
	}

	/**
	 * Returns the axis settings as NFKeyValue pairs with the name as key prefix: the typed
	 * parts that are set, then the other keys kept from the template.
	 */
	public Vector getCDLVector()
	{
		Vector v = new Vector();
		if (name == null)
			return v;
		if (scale != null)
			v.addElement(new NFKeyValue(name + "Scale", scale.getCDL()));
		if (tics != null)
			v.addElement(new NFKeyValue(name + "Tics", tics.getCDL()));
		if (title != null)
			v.addElement(new NFKeyValue(name + "AxisTitle", title.getCDL()));
		if (format != null)
			v.addElement(new NFKeyValue(name + "Format", format.getCDL()));
		if (labels != null)
			v.addElement(new NFKeyValue(name + "Labels", labels.getCDL()));
		for (int i = 0; i < raw.size(); i++)
		{
			NFKeyValue kv = (NFKeyValue) raw.elementAt(i);
			v.addElement(new NFKeyValue(name + kv.key, NFProUtil.userObject2CDL(kv.value)));
		}
		return v;
	}
}
