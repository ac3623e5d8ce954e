package branorel.pro.common;

import java.util.Hashtable;
import java.util.Vector;

import branorel.util.NFDebug;
import branorel.util.NFKeyValue;

/**
 * This class is used for displaying information on a dwell. 
 */
public class NFDwell extends NFBaseClass	
{
	private NFModalLabel label = null;
	private NFRegion region = null;

	/** Constructor. Sets the modal label and region to the passed in values.*/
	public NFDwell(NFModalLabel l, NFRegion r)
	{
		// Both setters replace null with a new object and mark it modified, so this constructor
		// always leaves label and region non-null and both are written by getCDLVector.
		setLabel(l);
		setRegion(r);
	}


	/** Constructor	 */
	public NFDwell()
	{
	}

	/** Constructs a NFDwell object given a Hashtable */
	public NFDwell(Hashtable h)
	{
		initializeFromHashtable(h);
	}

	/** Sets the enablement state of the dwell (boolean). */
	public void setDwellEnabled(boolean b)
	{
		//No Label object so make one inorder to set the state.
		if (label == null)
			label = new NFModalLabel();

		label.setState(b);
	}

	/** Gets the enablement state of the dwell. Returns true or false */
	public boolean getDwellEnabled()
	{
		if (label == null)
			return false;
		else
			return label.getState();
	}

	/** Sets the text label to the NFModalLabel object. */
	public void setLabel(NFModalLabel l)
	{
		label = l;
		if (label == null)
			label = new NFModalLabel();
		label.setModified(true);
	}

	/** Returns a NFModalLabel object for this dwell object */
	public NFModalLabel getLabel()
	{
		return label;
	}

	/** Sets the region that the this object occupies. */
	public void setRegion(NFRegion r)
	{
		region = r;
		if (region == null)
			region = new NFRegion();
		region.setModified(true);
	}

	/** Returns the NFRegion object for this dwell object. */
	public NFRegion getRegion()
	{
		return region;
	}

	/** Returns a cloned copy of the this object. */
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone copies only the references, so the setters swap in clones to stop the copy
		// sharing label and region; the clones are then marked modified.
		NFDwell ret = (NFDwell)super.clone();
		if (label != null)
			ret.setLabel((NFModalLabel)label.clone());
		if (region != null)
			ret.setRegion((NFRegion)region.clone());

		return ret;
	}

	/** Returns a vector of the CDL for this object. */
	public Vector getCDLVector()
	{
		Vector v = new Vector();
		try
		{
			if ((label != null) && (label.modified))
				v.addElement(new NFKeyValue("DwellLabel", label.getCDL()));
			// The region is written under "DwellLabelBox", which initializeFromHashtable reads
			// only when "DwellBox" is absent.
			if ((region != null) && (region.modified))
				v.addElement(new NFKeyValue("DwellLabelBox", region.getCDL()));
		}
		catch (Exception ex)
		{
			NFDebug.exception("getCDLVector failed:", ex); 
		}
		return v;
	}

	/**
	 * A key missing from h leaves the current label or region untouched. Objects built here bypass
	 * the setters, so they are not marked modified here.
	 */
	protected void initializeFromHashtable(Hashtable h)
	{
		if (h == null)
			return;

		Object label_cdl = h.get("DwellLabel");
		Object region_cdl = h.get("DwellBox");

		// Fall back to the alternative key for the region
		if (region_cdl == null)
			region_cdl = h.get("DwellLabelBox"); 

		if (label_cdl != null)
		{
			label = new NFModalLabel();
			label.setCDL(label_cdl);
		}

		if (region_cdl != null)
		{
			region = new NFRegion();
			region.setCDL(region_cdl);
		}
	}
}
