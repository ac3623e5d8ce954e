package branorel.pro.charts.diagram;

import java.awt.Dimension;

import branorel.pro.common.NFArrowLine;
import branorel.pro.common.NFLine;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

 /**
  * A NFNodeEdge class contains properties of an edge
  */

public class NFNodeEdge extends NFArrowLine
{
  	/**
     * The name of the node where the edge begins
     */

  	private String startNode = null;

  	/**
     * The name of the node where the edge ends
     */

  	private String endNode = null;

  	/**
     * Constructor
    */
 	public NFNodeEdge()
  	{
    	setModified(true);
  	}

  	/**
     * Constructor.
     * @param startNode Name of the node where the edge begins.
     * @param endNode Name of the node where the edge ends.
     */

  	public NFNodeEdge(String startNode, String endNode)
  	{
    	this.startNode = startNode;
    	this.endNode = endNode;
    	setModified(true);
  	}

	/**
     * Sets the node where the edge begins
     * @param startNode NFNode where the edge begins
     */

  	public void setStartNode(NFNode startNode)
  	{
    	// Only the node's name is stored, so renaming the node later does not update this edge.
    	if(startNode == null)
      		this.startNode = null;
    	else
      		this.startNode = startNode.getNodeName();
    	setModified(true);
  	}

	/**
     * Sets the node where the edge ends
     * @param endNode NFNode where the edge ends
     */

  	public void setEndNode( NFNode endNode )
  	{
    	if(endNode == null)
      		this.endNode = null;
    	else
      		this.endNode = endNode.getNodeName();
    	setModified(true);
  	}

	/**
     * Gets the node where the edge ends
     * @return name of the node where the edge ends
     */

  	public String getEndNodeName()
  	{
    	return this.endNode;
  	}

	/**
     * Gets the node where the edge begins
     * @return name of the node where the edge begins
     */

  	public String getStartNodeName()
  	{
    	return this.startNode;
  	}

	/**
     * Returns properties for the edge in CDL format
     * @return CDL contents of the edge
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
    	if(cdl == null)
    	{
      		setStyle(NFLine.NONE);
      		return;
    	}
    	String attrs[] = NFProUtil.getAttributeArray(cdl);
    	if(attrs != null && attrs.length >= 1)
      		setCDL( attrs, 0 );
    	else
      		setStyle(NFLine.NONE);
  	}

	/**
     * Initialize the state of the object from a CDL fragment (Array).
     * @param cdl CDL segments describing the state of the object.
     * @param start first element in cdl that pertains to this object.
     * @return index following the last element used, or -1 on error
     */

	public int setCDL(String cdl[], int start)
  	{
    	modified = true;
    	try{
      		int index = start;
      		// Field order is start, end, color, end point style, line style, thickness, arrow
      		// shape, then width and height; the index moves past each slot even when it is empty
      		// or null.
      		if(cdl.length > index && notANull(cdl[index] ) )
        		startNode = NFProUtil.trimQuotes( cdl[index] );
      			index++;
      		if(cdl.length > index && notANull(cdl[index]) )
        			endNode = NFProUtil.trimQuotes( cdl[index] );
      			index++;
      		if(cdl.length > index && notANull(cdl[index]) )
        			{ setColor( NFColor.get( cdl[index] )); }
      			index++;

	  		if( cdl.length > index && notANull( cdl[index] ) )
	  		{
	  			// Names not found in the map are ignored, but an unknown line style below falls
	  			// back to 0.
	  			Integer endPtStyle = (Integer) endPointStyleMap.get(cdl[index] );
	  			if( endPtStyle != null)
					{ setEndPointStyle( endPtStyle.intValue());}
	  		}
	  		index++;

	  		if(cdl.length > index && notANull( cdl[index] ) )
      		{
      			Object styleObj = NFLine.lineTypeMap.get( cdl[index] );
      			if( styleObj == null)
        			{setStyle( NFLine.NONE );}
      			else
        			{setStyle( ((Integer)styleObj).intValue());}
      		}
      		index++;

			if( cdl.length > index && notANull( cdl[index] ) )
        		{ setThickness(Integer.parseInt(cdl[index])); }
      		index++;

			if( cdl.length > index && notANull( cdl[index] ) )
			{
				Integer arrowShape = (Integer) arrowShapeMap.get( cdl[index] );
				if( arrowShape != null)
					{ setArrowShape( arrowShape.intValue()); }
			}
			index++;

			// The arrow size needs both width and height; if either is missing, neither is set.
			if( cdl.length > index + 1 && notANull( cdl[index] ) && notANull( cdl[index+1]))
			{
	  			Dimension arrowSize = new Dimension();
	  			arrowSize.width = Integer.parseInt( cdl[index] );
	  			arrowSize.height = Integer.parseInt( cdl[index+1] );
	  			setArrowSize( arrowSize );
			}
			// The width and height slots are passed over together, so the index returned is start
			// plus 9.
			index += 2;

	      	return index;
    	}
    	catch(Exception e)
    	{
      		NFDebug.exception("setCDL ", e);
    	}
    	// On a parse error, -1 is returned and fields already set are kept.
    	return -1;
  	}

	/**
	 * Sets the arrow attributes from a CDL fragment.
     * @param cdl  CDL formatted arrow definitions
     */

  	public void setArrowCDL(String cdl)
  	{
    	// The arrow attributes go to the NFArrowLine parser, which skips this class's start and
    	// end node fields.
    	super.setCDL(NFProUtil.getAttributeArray(cdl), 0);
  	}
}
