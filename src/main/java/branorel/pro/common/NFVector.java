package branorel.pro.common;

import java.awt.Color;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

/**
 * An ordered list of values that reads and writes itself as a CDL list. It wraps a
 * java.util.Vector rather than extending it, so that subclasses may declare a clone that throws
 * CloneNotSupportedException. Its user object, when set, is written instead of the elements;
 * further user objects can be kept under names.
 */
public class NFVector implements Cloneable, java.io.Serializable, NFCDLGenerator
{
	private Vector elements = new Vector();
	protected boolean modified = false;
	private Object userObject = null;
	private Hashtable namedUserObjects = null;
	private boolean cdlHasTuples = false;
	private boolean quoteStrings = false;
	private String cdlNullString = "";

	public NFVector()
	{
	}

	// ------------------------------------------------------------ collection

	public void addElement(Object o)
	{
		elements.addElement(o);
		modified = true;
	}

	public Object elementAt(int i)
	{
		return elements.elementAt(i);
	}

	public int size()
	{
		return elements.size();
	}

	public boolean isEmpty()
	{
		return elements.isEmpty();
	}

	public void setSize(int n)
	{
		elements.setSize(n);
		modified = true;
	}

	public void setElementAt(Object o, int i)
	{
		elements.setElementAt(o, i);
		modified = true;
	}

	public void insertElementAt(Object o, int i)
	{
		elements.insertElementAt(o, i);
		modified = true;
	}

	public void removeElementAt(int i)
	{
		elements.removeElementAt(i);
		modified = true;
	}

	public boolean removeElement(Object o)
	{
		modified = true;
		return elements.removeElement(o);
	}

	public void removeAllElements()
	{
		elements.removeAllElements();
		modified = true;
	}

	public int indexOf(Object o)
	{
		return elements.indexOf(o);
	}

	public boolean contains(Object o)
	{
		return elements.contains(o);
	}

	public Enumeration elements()
	{
		return elements.elements();
	}

	/** A java.util.Vector copy of the elements. */
	public Vector toVector()
	{
		return new Vector(elements);
	}

	// ------------------------------------------------------------ flags and user objects

	public void setModified(boolean b)
	{
		modified = b;
	}

	public boolean getModified()
	{
		return modified;
	}

	public void setUserObject(Object o)
	{
		userObject = o;
	}

	public Object getUserObject()
	{
		return userObject;
	}

	public void setUserObject(Object o, String key)
	{
		if (namedUserObjects == null)
			namedUserObjects = new Hashtable();
		if (o == null)
			namedUserObjects.remove(key);
		else
			namedUserObjects.put(key, o);
	}

	public Object getUserObject(String key)
	{
		return namedUserObjects == null ? null : namedUserObjects.get(key);
	}

	public void setCDLHasTuples(boolean b)
	{
		cdlHasTuples = b;
	}

	/** The text written for a null element and for an empty vector. */
	public void setCDLNullString(String s)
	{
		cdlNullString = s == null ? "" : s;
	}

	public void setQuoteStrings(boolean b)
	{
		quoteStrings = b;
	}

	public boolean getQuoteStrings()
	{
		return quoteStrings;
	}

	/** Same rule as NFBaseClass.notANull. */
	protected boolean notANull(String s)
	{
		if (s == null)
			return false;
		s = NFProUtil.trimQuotes(s);
		return !(s.equalsIgnoreCase("null") || s.length() < 1);
	}

	public synchronized Object clone() throws CloneNotSupportedException
	{
		NFVector v = (NFVector) super.clone();
		v.elements = new Vector(elements);
		if (namedUserObjects != null)
			v.namedUserObjects = new Hashtable(namedUserObjects);
		return v;
	}

	// ------------------------------------------------------------ CDL

	/**
	 * The elements joined with commas: strings quoted when quoteStrings is set, arrays and nested
	 * vectors as tuples, null elements and an empty vector as the null string. A user object is
	 * written instead when one is set.
	 */
	public String getCDL()
	{
		String s = NFProUtil.userObject2CDL(userObject);
		if (s != null)
			return s;
		if (size() == 0)
			return cdlNullString;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size(); i++)
		{
			if (i > 0)
				sb.append(",");
			sb.append(element2CDL(elementAt(i), cdlNullString));
		}
		return sb.toString();
	}

	private String element2CDL(Object o, String nullString)
	{
		if (o == null)
			return nullString;
		if (o instanceof String)
			return quoteStrings ? "\"" + o + "\"" : (String) o;
		if (o instanceof Date)
			return NFProUtil.dateToCDLString((Date) o, true);
		if (o instanceof Color)
			return NFColor.toString((Color) o);
		if (o instanceof NFVector)
			return "(" + ((NFVector) o).getCDL() + ")";
		if (o instanceof Object[])
		{
			Object[] a = (Object[]) o;
			StringBuffer sb = new StringBuffer("(");
			for (int i = 0; i < a.length; i++)
			{
				if (i > 0)
					sb.append(",");
				sb.append(element2CDL(a[i], "null"));
			}
			return sb.append(")").toString();
		}
		if (o instanceof NFCDLGenerator)
			return ((NFCDLGenerator) o).getCDL();
		return o.toString();
	}

	/** Appends "key\t= cdl;\n". */
	public void getCDL(String key, StringBuffer buf)
	{
		getCDL(key, buf, true);
	}

	/** As getCDL(key, buf); with writeEmpty false an empty vector without user object writes nothing. */
	public void getCDL(String key, StringBuffer buf, boolean writeEmpty)
	{
		if (!writeEmpty && size() == 0 && userObject == null)
			return;
		buf.append(key + "\t= " + getCDL() + ";\n");
	}

	public String toString()
	{
		return getCDL();
	}

	public void setCDL(String cdl)
	{
		setCDL(cdl, null);
	}

	/**
	 * Replaces the elements with those read from value. A String is parsed into elements of the
	 * given class (String, Color, Double, Integer, Date or a CDL generator with a no-argument
	 * constructor); with no class, tuples become Object[] and scalars Double, Date or String.
	 * Any other non-null object is kept as the user object. Null changes nothing.
	 */
	public void setCDL(Object value, Class cls)
	{
		if (value == null)
			return;
		if (!(value instanceof String))
		{
			userObject = value;
			modified = true;
			return;
		}
		String text = (String) value;
		removeAllElements();
		boolean generator = cls != null && NFCDLGenerator.class.isAssignableFrom(cls);
		String[] pieces = NFProUtil.getTupleArray(text);
		boolean tuples = generator || cdlHasTuples;
		for (int i = 0; cls == null && i < pieces.length; i++)
			tuples |= pieces[i].startsWith("(");
		if (!tuples)
			pieces = NFProUtil.getAttributeArray(text);
		else if (generator && pieces.length > 1 && !text.trim().startsWith("("))
			pieces = new String[] { text }; // no parentheses: the whole text is one tuple
		for (int i = 0; i < pieces.length; i++)
		{
			Object o = null;
			String p = pieces[i];
			try
			{
				if (!(p.equals(cdlNullString) && p.length() > 0) && notANull(p) && !p.equals("()"))
					o = parseElement(p, cls, generator);
			}
			catch (Exception e)
			{
				NFDebug.exception("NFVector.setCDL ", e);
			}
			addElement(o);
		}
	}

	private Object parseElement(String p, Class cls, boolean generator) throws Exception
	{
		if (cls == String.class)
			return NFProUtil.trimQuotes(p);
		if (cls == Color.class)
			return NFColor.get(NFProUtil.trimQuotes(p));
		if (cls == Double.class || cls == Number.class)
			return Double.valueOf(NFProUtil.trimQuotes(p));
		if (cls == Integer.class)
			return Integer.valueOf(NFProUtil.trimQuotes(p));
		if (cls == Date.class)
			return NFProUtil.getDataObject(p);
		if (generator)
		{
			NFCDLGenerator g = (NFCDLGenerator) cls.getDeclaredConstructor().newInstance();
			g.setCDL(p);
			return g;
		}
		if (p.startsWith("("))
		{
			String[] a = NFProUtil.getAttributeArray(p);
			Object[] t = new Object[a.length];
			for (int j = 0; j < a.length; j++)
				t[j] = NFProUtil.getDataObject(a[j]);
			cdlHasTuples = true;
			return t;
		}
		return NFProUtil.getDataObject(p);
	}
}
