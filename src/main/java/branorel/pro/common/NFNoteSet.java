package branorel.pro.common;

import java.awt.Color;
import java.util.Hashtable;

import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;

/**
 *  A collection of NFNotes.
 */

public class NFNoteSet extends NFSet 
{

	//
	// Justification attributes.
	//

	public static final int TOPLEFT     = 6;
	public static final int TOP         = 2;
	public static final int TOPRIGHT    = 5;
	public static final int LEFT        = 1;
	public static final int CENTER      = 4;
	public static final int RIGHT       = 0;
	public static final int BOTTOMLEFT  = 8;
	public static final int BOTTOM      = 3;
	public static final int BOTTOMRIGHT = 7;

	/**
	 * Holds each justification name mapped to its constant and each constant mapped back to its
	 * name, so one table serves both parsing and CDL output and lets setJustify reject values not
	 * listed here.
	 */
	public static Hashtable noteJustificationMap = null;

	//
	// Private members.
	//

	private int justify = CENTER;
	/**
	 * The label, region and line are held by reference; clone replaces each with its own copy so
	 * the copy shares none of them.
	 */
	private NFModalLabel label = null;
	private NFRegion region = null;
	private NFArrowLine line = null;
	/**
	 * Left null until setDragEnabled is called, so getDragEnabled can tell "never set" (treated as
	 * enabled) from an explicit false.
	 */
	private Boolean dragEnabled = null;




	/**
	 *	Populate the justification map in both directions.
	 */

	static
	{
		noteJustificationMap = new Hashtable ();

		noteJustificationMap.put ("TOPLEFT",     new Integer (TOPLEFT));
		noteJustificationMap.put ("TOP",         new Integer (TOP));
		noteJustificationMap.put ("TOPRIGHT",    new Integer (TOPRIGHT));
		noteJustificationMap.put ("LEFT",        new Integer (LEFT));
		noteJustificationMap.put ("CENTER",      new Integer (CENTER));
		noteJustificationMap.put ("RIGHT",       new Integer (RIGHT));
		noteJustificationMap.put ("BOTTOMLEFT",  new Integer (BOTTOMLEFT));
		noteJustificationMap.put ("BOTTOM",      new Integer (BOTTOM));
		noteJustificationMap.put ("BOTTOMRIGHT", new Integer (BOTTOMRIGHT));

		noteJustificationMap.put (new Integer (TOPLEFT),     "TOPLEFT");
		noteJustificationMap.put (new Integer (TOP),         "TOP");
		noteJustificationMap.put (new Integer (TOPRIGHT),    "TOPRIGHT");
		noteJustificationMap.put (new Integer (LEFT),        "LEFT");
		noteJustificationMap.put (new Integer (CENTER),      "CENTER");
		noteJustificationMap.put (new Integer (RIGHT),       "RIGHT");
		noteJustificationMap.put (new Integer (BOTTOMLEFT),  "BOTTOMLEFT");
		noteJustificationMap.put (new Integer (BOTTOM),      "BOTTOM");
		noteJustificationMap.put (new Integer (BOTTOMRIGHT), "BOTTOMRIGHT");
	}  // static




	public NFNoteSet ()
	{
	}  // NFNoteSet




	public NFNoteSet (NFModalLabel label, NFRegion region)
	{
		// Going through the setters marks the passed label and region as modified.
		setLabel (label);
		setRegion (region);
	}  // NFNoteSet




	public NFNoteSet (NFAxisMap axisMap)
	{
		setAxisMap (axisMap);
	}  // NFNoteSet




	public NFNoteSet (NFModalLabel label, NFRegion region, NFAxisMap axisMap)
	{
		setLabel (label);
		setRegion (region);
		setAxisMap (axisMap);
	}  // NFNoteSet




	public synchronized Object clone () 
		throws CloneNotSupportedException
	{
		// The base clone copies these fields by reference, so each non-null part is cloned and set
		// again below; a null part stays null in the copy.
		NFNoteSet copy = (NFNoteSet)super.clone ();

		if (label != null)
			copy.setLabel ((NFModalLabel)label.clone ());
		if (region != null)
			copy.setRegion ((NFRegion)region.clone ());
		if (line != null)
			copy.setLine ((NFArrowLine)line.clone ());

		return copy;
	}




	public void setLabel (NFModalLabel label)
	{
		this.label = label;
		if (label != null)
			label.setModified (true);
	}  // setLabel




	public NFModalLabel getLabel ()
	{
		return label;
	}  // getLabel




	public void setRegion (NFRegion region)
	{
		this.region = region;
		if (region != null)
			region.setModified (true);
	}  // setRegion




	public NFRegion getRegion ()
	{
		return region;
	}  // getRegion




	public void setLine (NFArrowLine line)
	{
		this.line = line;
		if (line != null)
			line.setModified (true);
	}  // setLine




	public NFArrowLine getLine ()
	{
		return line;
	}  // getLine




	/**
	 *	Add a note to the note set.
	 *
	 *	@param	  note	A NFNote instance.
	 */

	public void addNote (NFNote note)
	{
		addElement (note);
		// Marks the set itself as modified; the note's own modified flag is not touched here.
		modified = true;
	}  // addNote




	/**
	 *	Set the justification type to one of the attribute types defined
	 *	in this class. Constrain to one of the defined types.
	 *
	 *	@param		justify		The justification constant.
	 */

	public void setJustify (int justify)
	{
		// Checks the value against the justification map before it is stored; only the nine
		// constants above are meant to pass.
		NFProUtil.verifyConstant (noteJustificationMap, justify,
			"Justify type ");
		this.justify = justify;
	}  // setJustify




	/**
	 *	Returns the noteset's justification.
	 *
	 *	@return		Note justification constant value.
	 */

	public int getJustify ()
	{
		return justify;
	}  // getJustify




	public void setNoteSetName (String setName)
	{
		this.setSetName (setName);
	}  // setNoteSetName




	public String getNoteSetName ()
	{
		return getSetName ();
	}  // getNoteSetName




	public void setFillColor (Color fillColor)
	{
		// A fill color with no region creates a default region on demand, so a later getFillColor
		// returns this color rather than null.
		if (region == null)
			region = new NFRegion ();
		region.setFillColor (fillColor);
	}  // setFillColor




	public Color getFillColor ()
	{
		// Returns null instead of creating a region, so reading never adds a region.
		if (region == null)
			return null;
		else
			return region.getFillColor ();
	}  // getFillColor




	public void setLineColor (Color lineColor)
	{
		// As with the fill color, a line is created on demand so the color has somewhere to live.
		if (line == null)
			line = new NFArrowLine ();
		line.setColor (lineColor);
	}  // setLineColor




	public Color getLineColor ()
	{
		if (line == null)
			return null;
		else
			return line.getColor ();
	}  // getLineColor




	public void setDragEnabled (boolean dragEnabled)
	{
		// Wrapped in a Boolean so the field can stay null until the first call.
		this.dragEnabled = new Boolean (dragEnabled);
	}  // setDragEnabled




	/**
	 *	Dragging is enabled unless it has been explicitly set.
	 */

	public boolean getDragEnabled ()
	{
		if (dragEnabled == null)
			return true;
		else
			return dragEnabled.booleanValue ();
	}  // getDragEnabled




	/**
	 *	Construct a CDL string from the appearance attributes for the noteset.
	 *
	 *	@return		A string, the CDL re-presentation of the noteset attributes.
	 */

	public String getCDLAppearance ()
	{
		// Output looks like ("name",TOPLEFT); a null name gives an empty pair of quotes, as in
		// ("",CENTER).
		String ns = getNoteSetName ();
		StringBuffer ret = new StringBuffer ();

		ret.append ("(");
		ret.append ("\"");
		if (ns != null)
			ret.append (ns);
		ret.append ("\"");
		ret.append (",");

		// Any value missing from the map is written as CENTER, so the output always parses back.
		String s = (String)noteJustificationMap.get (new Integer (justify));
		if (s == null)
			ret.append ("CENTER");
		else
			ret.append (s);

		ret.append (")");
		return ret.toString ();
	}  // getCDLAppearance




	/**
	 *	Set the noteset name and justification from a CDL string.
	 */

	public void setCDLAppearance (String cdl)
	{
		try
		{
			String[] fields = NFProUtil.getAttributeArray (cdl);
			// A missing or null field leaves the current value unchanged.
			if (fields.length > 0 && notANull (fields [0]))
				setNoteSetName (NFProUtil.trimQuotes (fields [0]));
			if (fields.length > 1 && notANull (fields [1]))
			{
				// The name is looked up as given, without trimming quotes, so only a bare word
				// such as TOP matches; anything else resets to CENTER.
				Integer ret = (Integer)noteJustificationMap.get (fields [1]);
				if (ret == null)
					setJustify (CENTER);
				else
					setJustify (ret.intValue ());
			}
		}
		catch (Exception ex)
		{
			// A parse failure is logged and swallowed; fields set before the failure keep their
			// new values.
			NFDebug.exception ("setCDLAppearance: ", ex);
		}
	}  // setCDLAppearance




}  // NFNoteSet


/*
 *	end of NFNoteSet.java
 */
