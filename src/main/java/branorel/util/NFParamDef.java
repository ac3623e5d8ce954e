package branorel.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The definition of one parameter, or of one element of a tuple or vector parameter. Created by
 * the define methods of NFParam and not changed afterwards.
 */
public class NFParamDef
{
	public static final int NUMBER = 1;
	public static final int DATE = 2;
	public static final int STRING = 3;
	public static final int COLOR = 4;
	public static final int SYMBOL = 5;
	public static final int IMAGE = 6;
	public static final int TUPLE = 7;
	public static final int VECTOR = 8;

	private final String name;
	private final int kind;
	private final Object def;
	private final Hashtable table;
	private final Vector elements;
	private final NFParamDef elementDef;

	NFParamDef(String name, int kind, Object def, Hashtable table, Vector elements, NFParamDef elementDef)
	{
		this.name = name;
		this.kind = kind;
		this.def = def;
		this.table = table;
		// The element list is copied, so later changes to the caller's Vector do not alter it.
		this.elements = elements == null ? null : new Vector(elements);
		this.elementDef = elementDef;
	}

	public String getName()
	{
		return name;
	}

	/** One of NUMBER, DATE, STRING, COLOR, SYMBOL, IMAGE, TUPLE, VECTOR. */
	public int getKind()
	{
		return kind;
	}

	/** The value of the parameter before one is loaded (an unset vector gives an empty Vector instead). */
	public Object getDefault()
	{
		return def;
	}

	/** Name to Integer table of a SYMBOL definition. */
	public Hashtable getSymbolTable()
	{
		return table;
	}

	/** The element definitions (NFParamDef) of a TUPLE definition. */
	public Vector getElements()
	{
		return elements;
	}

	/** The definition of each item of a VECTOR definition. */
	public NFParamDef getElementDef()
	{
		return elementDef;
	}

	public String toString()
	{
		return name;
	}
}
