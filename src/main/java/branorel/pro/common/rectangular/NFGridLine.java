package branorel.pro.common.rectangular;

import java.awt.Color;
import java.util.Hashtable;

import branorel.pro.common.NFCDLGenerator;
import branorel.pro.common.NFLine;
import branorel.pro.util.NFProUtil;

/**
	This class defines really just a line. Thru setting the layout parameter,
	it can be used to specify the representation of a grid
	<ul>
	<li>lines of a given direction,</li>
	<li>grids,</li>
	<li>vertical bars</li>
	</ul>

	In order to simplify coding the caller should call the constructor with the following parameters
	(line type, line thickness, line color, layout).

*/
public class NFGridLine extends NFLine
implements NFCDLGenerator
{
	/**
		Constant to show no lines
	*/
	static public final int NONE = 0;

	/**
		Constant layout value indicating verticle lines
	*/
	static public final int VERTICAL = 1;

	/**
		Constant layout value indicating horizontal lines
	*/
	static public final int HORIZONTAL = 2;

	/**
		Constant layout value indicating both horizontal and vertical
		lines.
	*/
	static public final int BOTH = 3;

	/**
		Line type value for bars; registered in the line type map as "BAR".
	*/
	static public final int BAR = 9;

	/**
	 * Adds BAR to the shared NFLine type map in both directions (name to value and value to name)
	 * once this class loads, so CDL written with BAR parses back.
	 */
	static
	{
		lineTypeMap.put ("BAR",		new Integer (BAR));
		lineTypeMap.put (new Integer (BAR),		"BAR");
	}

	/**
		Translation map between layout type and names for serialization
	*/
	static public Hashtable lineLayoutMap = null;

	static
	{
		// Each layout is stored both ways: name to Integer for setCDL and Integer to name for
		// getCDL.
		lineLayoutMap = new Hashtable();
		lineLayoutMap.put ("NONE",			new Integer (NONE));
		lineLayoutMap.put ("HORIZONTAL",	new Integer (HORIZONTAL));
		lineLayoutMap.put ("VERTICAL",		new Integer (VERTICAL));
		lineLayoutMap.put ("BOTH",			new Integer (BOTH));
		lineLayoutMap.put (new Integer (NONE),		"NONE");
		lineLayoutMap.put (new Integer (HORIZONTAL),	"HORIZONTAL");
		lineLayoutMap.put (new Integer (VERTICAL),	"VERTICAL");
		lineLayoutMap.put (new Integer (BOTH),		"BOTH");
	}

	/**
		The layout of this grid element. This is not part of the NFLine, which
		defines what the line looks like. The layout information describes how to
		mutltiply these lines to construct grids or horizontal and vertical lines.
	*/
	private Integer layout = null;

	/**
		Create an empty GridLine object
	*/
	public NFGridLine ()
	{
		// DEFAULT_STYLE is reassigned by every constructor call.
		DEFAULT_STYLE = SOLID;
	}

	/**
		Create an GridLine object specifying style, width, and color.
		The layout parameter defines how to compose lines to grid lines.
	*/
	public NFGridLine (int style, int width, Color color, int layout)
	{
		super (style, width, color);
		// Rejects values not in lineLayoutMap through verifyConstant before storing them.
		setLayout (layout);
		modified = true;
		DEFAULT_STYLE = SOLID;
	}

	/**
		Set layout type. This is one of #NONE, #HORIZONTAL, #VERTICAL, #BOTH
	*/
	public void setLayout (int layout)
	{
		// Only NONE, VERTICAL, HORIZONTAL and BOTH pass, since they are the only Integer keys in
		// the map.
		NFProUtil.verifyConstant (lineLayoutMap, layout, "Layout type ");
		this.layout = new Integer (layout);
		modified = true;
	}

	/**
		Get the layout set on this GridLine. If not explicitly set. The default
		is#BOTH.
	*/
	public int getLayout ()
	{
		// Unset layout reads as BOTH, so an empty grid line still draws both directions.
		if (layout == null)
			return BOTH;
		return layout.intValue();
	}


	/**
		Get Chart Data Language (CDL)
		for {@link NFGridLine} objects: layout, style and thickness.
	*/
	public String getCDL ()
	{
		StringBuffer sb = new StringBuffer();
		// add open paren
		sb.append ("(");
		// append layout information
		String layoutString = (String) lineLayoutMap.get (new Integer(getLayout()));
		// An unknown name leaves its slot empty but keeps the commas, e.g. "(BOTH,,1)", so
		// positions still match setCDL.
		if (layoutString != null)
			sb.append (layoutString);
		sb.append (",");
		// append style information
		String styleString = (String) lineTypeMap.get (new Integer(this.getStyle()));
		if (styleString != null)
			sb.append (styleString);
		sb.append (",");
		// append width information
		sb.append (new StringBuffer(String.valueOf(this.getThickness())).append("").toString());
		// add close paren
		sb.append (")");
		return sb.toString();
	}

	public String toString()
	{
		return getCDL();
	}

	// implementation of NFCDLGeneration here
	/**
		Add data based on specified CDL to this line.
	*/
	public void setCDL (String cdlFragment)
	{
		String[] values = NFProUtil.getAttributeArray (cdlFragment);
		// Fields parse by position: layout, style, thickness. Unknown names are skipped; a
		// non-numeric thickness throws NumberFormatException.
		if (values.length > 0 && notANull(values[0]))
		{
			Integer l = (Integer) lineLayoutMap.get (values[0]);
			if (l != null)
				this.setLayout (l.intValue());
		}
		if (values.length > 1 && notANull(values[1]))
		{
			Integer s = (Integer) NFLine.lineTypeMap.get (values[1]);
			if (s != null)
				this.setStyle (s.intValue());
		}
		if (values.length > 2 && notANull(values[2]))
			this.setThickness (Integer.parseInt (values[2]));
	}
}
