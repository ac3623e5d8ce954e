package branorel.pro.common.rectangular;

import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

import branorel.pro.common.NFCDLGenerator;
import branorel.pro.common.NFRegion;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

/**
This class describes the characteristics of the background to one of the grids
imposed on a chart.
*/
public class NFGridBackground extends NFRegion implements NFCDLGenerator
{
	private Color lineColor = null;

	/**
	 * Called by NFGridSeries to copy the grid line color in before output; it marks this region
	 * modified like a normal set.
	 */
	protected void syncLC (Color c)
	{

		lineColor = c;
		modified = true;
	}

	/**
	 Set the color used for the lines.
	*/
	public void setLineColor (Color lc)
	{
		lineColor = lc;
		modified = true;
	}

	/**
	 Get the color used for the lines.
	*/
	public Color getLineColor ()
	{
		return lineColor;
	}

	/**
	 This method imports data from a CDL fragment.
	 The format expects the following items contained:
	 line color, fill color, border color, image URL, image layout.
	*/
	public void setCDL (String cdl)
	{
		if (cdl == null)
			return;
		// Positions follow the order written by getCDL: line, fill, border, image URL, layout.
		String [] values = NFProUtil.getAttributeArray (cdl);
		setCDL (values, 0);
	}

	/**
	 This method imports data from a CDL fragment, starting at position i.
	 The format expects the following items contained:
	 line color, fill color, border color, image URL, image layout.
	*/
	public void setCDL (String[] values, int i)
	{
		if (values == null)
			return;
		try
		{
			// line color
			if (values.length > i && notANull(values[i]))
				syncLC (NFColor.get (values[i]));
			++i;
			if (values.length > i && notANull(values[i]))
				setFillColor (NFColor.get (values[i]));
			++i;
			if (values.length > i && notANull(values[i]))
				setBorderColor (NFColor.get (values[i]));
			++i;
			// image
			if (values.length > i && notANull(values[i]))
				setImageURL (values[i]);
			++i;
			if (values.length > i && notANull(values[i]))
			{
				// Only layout names found in imageLayoutMap take effect; unknown names are
				// ignored.
				Integer ft = (Integer) imageLayoutMap.get (values[i]);
				if (ft != null)
					setImageFormat (ft.intValue());
			}
			++i;
		} catch (Exception e)
		{
			// Fields set before the failure keep their new values; the rest keep their old ones.
			NFDebug.exception("setCDL ", e);
		}
	}

	// CDL generation methods

	/**
	 Define toString to return the CDL representation of this background
	 region, including the enclosing parentheses.
	 <table>
	  <tr><th><b>Element Name </b></th> <th><b> value type </b></th></tr>
	  <tr><td>lineColor</td><td>Color</td></tr>
	  <tr><td>fillColor</td><td>Color</td></tr>
	  <tr><td>borderColor</td><td>Color</td></tr>
	  <tr><td>imageURL</td><td>String</td></tr>
	  <tr><td>image layout</td><td>String</td></tr>
	 </table>
	*/
	public String toString()
	{
		return getCDL();
	}

	/**
	 Define getCDL to return the CDL representation of this background
	 region. The string will be a valid CDL fragment including the
	 enclosing parentheses.
	*/
	public String getCDL ()
	{
		StringBuffer sb = new StringBuffer();
		getCDL (sb, true);
		return sb.toString();
	}

	/**
	 Append the CDL representation of this background region to sb,
	 enclosed in parentheses if parens is true.
	*/
	public void getCDL (StringBuffer sb, boolean parens)
	{
		if (parens)
			sb.append ("(");

		// The three color slots are always written, using "null" as a placeholder so setCDL can
		// skip them by position.
		if (lineColor != null)
			sb.append (NFColor.toString(lineColor));
		else
			sb.append ("null");
		sb.append (",");
		if (getFillColor() != null)
			sb.append (NFColor.toString(getFillColor()));
		else
			sb.append ("null");
		sb.append (",");
		if (getBorderColor() != null)
			sb.append (NFColor.toString(getBorderColor()));
		else
			sb.append ("null");
		// Without an image URL the output stops after the border color, so the layout is written
		// only when a URL exists.
		if (getImageURL() == null)
		{
			if (parens)
				sb.append (")");
			return;
		}
		sb.append (",");
		// Quotes are added only where missing, so a URL already stored with quotes is not quoted
		// twice, e.g. "a.gif" and a.gif both become "a.gif".
		if (! getImageURL().startsWith("\""))
			sb.append("\"");
		sb.append (getImageURL());
		if (! getImageURL().endsWith("\""))
			sb.append("\"");
		String layout = (String) imageLayoutMap.get (new Integer(getImageFormat()));
		// An image format with no name in imageLayoutMap is left out rather than written as null.
		if (layout != null)
			sb.append (new StringBuffer(",").append(layout).toString());

		if (parens)
			sb.append (")");
	}

	/**
	 Get the objects making up this background as a vector. The vector
	 will have the following:
	 <ul><li>lineColor   (type: Color)  </li> <li> fillColor (type: Color) </li>
	     <li>borderColor </li> <li> image, or image URL if there is no image </li><li> image format name</li>
	     </ul>
	*/
	public Vector getObjects ()
	{
		// Always five elements in fixed order; the image takes precedence over its URL in the
		// fourth slot.
		Vector retValues = new Vector();
		retValues.addElement (getLineColor());
		retValues.addElement (getFillColor());
		retValues.addElement (getBorderColor());
		Image image = this.getImage();
		if (image != null)
			retValues.addElement (image);
		else
			retValues.addElement (getImageURL());
		retValues.addElement (imageLayoutMap.get (new Integer(getImageFormat())));
		return retValues;
	}
}
