package branorel.pro.charts.diagram;

import branorel.pro.common.NFActiveLabel;
import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFCDLGenerator;
import branorel.pro.common.NFPoint;
import branorel.pro.common.NFRegion;
import branorel.pro.common.NFTextStyle;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;

/**
 * NFNode contains properties for a node in a diagram
 *
*/

public class NFNode extends NFBaseClass implements NFCDLGenerator
{
  	/**
     * Name of node
     */
  	private String nodeName = null;

  	/**
     * Text within node
     */
  	private String text = null;

  	/**
     * Location of node (upper-left corner)
     */
  	private NFPoint point = null;

  	/**
     * Text property for node
     */
  	private NFTextStyle textStyle = null;

  	/**
     * Region property for node
     */
  	private NFRegion region = null;

  	/**
     * Label property for node
     */
  	private NFActiveLabel activeLabel = null;


  	/**
       * Constructor. Sets node name to unique string
    */

    public NFNode()
  	{
    	// The name is "Node" followed by a random double, so a clash is unlikely but not ruled
    	// out.
    	nodeName = new StringBuffer("Node").append(Math.random()).toString();
    		setModified(true);
  	}

  	/**
       * Constructor
       * @param nodeName name of node
    */

    public NFNode(String nodeName)
  	{
    	this.nodeName = nodeName;
    		setModified(true);
  	}

  	/**
       * Gets name of node
       * @return name of node
    */

    public String getNodeName()
  	{
    	return nodeName;
  	}

  	/**
       * Sets the name of the node
       * @param nodeName name of node
    */

    public void setNodeName(String nodeName)
  	{
    	// A null name is ignored and the old name is kept; unlike the other setters, this does not
    	// mark the node as modified.
    	if( nodeName != null)
      		this.nodeName = nodeName;
  	}

  	/**
       * Sets text in the node
       * @param text text in the node
    */

  	public void setText(String text)
  	{
    		this.text = text;
    		setModified(true);
  	}

  	/**
       * Gets text in the node
       * @return text in the node
    */

  	public String getText()
  	{
    		return text;
  	}

  	/**
       * Sets the position of the node
       * @param point NFPoint
    */

  	public void setPoint(NFPoint point)
  	{
    		this.point = point;
    		setModified(true);
  	}

  	/**
       * Gets the position of the node
       * @return NFPoint
    */

  	public NFPoint getPoint()
  	{
    		return this.point;
  	}

  	/**
       * Gets the x coordinate of the node
       * @return x coordinate of the node
    */

  	public double getX()
  	{
    	// With no point, both coordinates read as 0, which matches the "0,0" that getCDL writes.
    	if( point == null)
      		return 0;
    	else
      		return point.getX();
  	}

  	/**
       * Gets the y coordinate of the node
       * @return y coordinate of the node
    */
  	public double getY()
  	{
    	if( point == null)
      		return 0;
    	else
        return point.getY();
  	}

  	/**
       * Sets the x coordinate of the node
       * @param x x coordinate of the node
    */

  	public void setX(double x)
  	{
    	// Setting x creates a point at y 0, so calling setX then setY yields a full point; neither
    	// call marks the node as modified.
    	if( point == null)
      		this.point = new NFPoint(x, 0.0);
    	else
      		point.setX(x);
   	}

  	/**
       * Sets the y coordinate of the node
       * @param y y coordinate of the node
    */

  	public void setY(double y)
  	{
    	if( point == null)
      		this.point = new NFPoint(0.0, y);
    	else
      		point.setY(y);
  	}

  	/**
       * Sets text style properties for a node
       * @param textStyle NFTextStyle object containing properties for text in node
    */

  	public void setTextStyle(NFTextStyle textStyle)
  	{
    		this.textStyle = textStyle;
    	// The node keeps a reference, and flags the style itself as modified so its attributes are
    	// written out.
    	if(textStyle == null)
      		return;
    		textStyle.setModified(true);
 	}

  	/**
       * Gets text style properties for a node
       * @return NFTextStyle object containing properties for text in node
    */

  	public NFTextStyle getTextStyle()
  	{
    	return textStyle;
  	}

  	/**
       * Sets the region for a node
       * @param region NFRegion object containing properties for the node
    */

  	public void setRegion(NFRegion region)
  	{
    		this.region = region;
    	if(region == null)
      		return;
    		region.setModified(true);
  	}

  	/**
       * Gets the region for a node
       * @return region NFRegion object containing properties for the node
    */

  	public NFRegion getRegion()
  	{
   		return region;
  	}

  	/**
       * Sets the active label for a node
       * @param activeLabel NFActiveLabel object containing properties for the node
    */

  	public void setActiveLabel(NFActiveLabel activeLabel)
  	{
    		this.activeLabel = activeLabel;
    	if(activeLabel == null)
      		return;
    		activeLabel.setModified(true);
  	}

  	/**
       * Gets active label for a node
       * @return activeLabel NFActiveLabel object containing properties for the node
    */

  	public NFActiveLabel getActiveLabel()
  	{
    		return activeLabel;
  	}

  	/**
       * Returns string of properties in CDL format
       * @return - CDL format - (<node name>, <nodetext>, <x>, <y>)
    */
  	public String toString()
  	{
    	return getCDL();
  	}

  	/**
     * Initialize the state of the object from a CDL fragment.
     * @param cdl CDL segments describing the state of the object.
     */

    public void setCDL(String cdl)
    {
      try
      {
        String [] attrs = NFProUtil.getAttributeArray(cdl);
        // CDL order is name, text, x, y; absent or null fields keep their current values.
        if( attrs.length > 0 && notANull( attrs[0] ) )
          nodeName = NFProUtil.trimQuotes(attrs[0] );

        if( attrs.length > 1 && notANull( attrs[1] ) )
          setText( NFProUtil.trimQuotes(attrs[1] ));

        // The point is set only when both coordinates are given, so a lone x is ignored.
        if( attrs.length > 3 && notANull( attrs[2] ) && notANull( attrs[3] ))
        {
          // A number that will not parse throws, and the catch logs it; fields already set by then
          // are kept.
          Double x = new Double( attrs[2] );
          Double y = new Double( attrs[3] );
          setPoint( new NFPoint( x.doubleValue(), y.doubleValue() ));
        }

      }
      catch( Exception e)
      {
        NFDebug.exception( "setCDL " + cdl + " ", e);
      }
     }
    /**
     * Get the CDL representation of the object. This method assumes that
     * the object has been populated, either through the cdl constructor
     * or through the setCDL method
     * @return A CDL String that represents the object.
     */
  	public String getCDL()
  	{
    	StringBuffer cdl = new StringBuffer();
    		String nodeName, text;

    	cdl.append("(");

    	// A null name or text is written bare, with no quotes, so it appears as the word null; a
    	// node named A with text B at 10,20 gives ("A","B",10,20).
    	nodeName = getNodeName();
    	if( nodeName != null)
      		cdl.append("\"");
      	cdl.append( nodeName );
    	if( nodeName != null)
      		cdl.append("\"");
    	cdl.append(",");

    	text = getText();
    	if( text != null)
      		cdl.append("\"");
      	cdl.append( text );
    	if( text != null)
      		cdl.append("\"");
    	cdl.append(",");

    	NFPoint point = getPoint();
    	if( point == null)
      		cdl.append( "0,0" );
    	else
      		point.getCDL( cdl, false );

      	cdl.append(")");
    		return cdl.toString();
  	}

}
