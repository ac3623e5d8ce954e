package branorel.pro.charts.diagram;

import java.util.Hashtable;
import java.util.Vector;

import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFVector;
import branorel.pro.datamodel.NFDataModelDiagram;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFKeyValue;

/**
* NFNodeEdgeSeries
* Contains a vector of NFNodeEdge objects.
*/

public class NFNodeEdgeSeries extends NFVector
{

	/**
     * The initial state that was used to set up this series.
     * We hold a reference to the state to avoid having
     * to perform deep copies to the state hashtable.
     */
	private transient Hashtable state = null;

	/**
     * Indicates if this vector has user objects or modified edges
     */

	private boolean hasUserData = false;

	/**
     * Construct an empty data instance.
     */

	public NFNodeEdgeSeries(){

	}

	/**
     * Construct a series using the parameters supplied by the Hashtable state.
     * @param state Hash table of param name/user defined series object or
     *                param name/CDL String pairs.
     */

	public NFNodeEdgeSeries(Hashtable state)
  	{

    	this.state = state;
    	initializeFromHashtable();

  	}

	/**
     * Load data from data model
     */

  	public void loadDataModel(NFDataModelDiagram dm)
  	{
    	// The series is always cleared first, so a null model leaves it empty.
    	setSize(0);
    	if(dm == null)
    	{
      		return;
    	}

		int nEdges = dm.getNumRows();

		for (int i=0; i<nEdges; i++)
       	{
	  		NFNodeEdge edge = dm.getNodeEdge(i);
	  		if (edge != null) {
	    		addElement(edge);
	  		}
		}
  	}

	/**
    * Return a vector of KeyValue objects, representing the series state
    * in CDL format.
    * @param keyVector Vector of KeyValue objects to append the series state to.
    */

	public void getCDLNodeEdges(Vector keyVector)
  	{
    		// see if we have user data
    	Object userObj = NFProUtil.getDataObject( this );
    	// User data given under "Edges" replaces the generated CDL completely.
    	if( NFProUtil.userObject2KeyValues( userObj, "Edges", keyVector ) )
      		{ return; }

    	String startNode=null;
    	String endNode=null;

    	NFNodeEdge edge;
    	Object entry[];
    	NFVector vect = new NFVector();
    		vect.setCDLHasTuples(true);
    		vect.setQuoteStrings(true);

    	for (int i=0; i<size(); i++)
    	{
      		edge = (NFNodeEdge)elementAt(i);

      		if (edge != null)
      		{
  	    		// Only the start and end names are written here; color and arrow style go out
  	    		// separately under "EdgeArrow".
  	    		entry = new Object[2];

	    		entry[0] = edge.getStartNodeName();
	    		entry[1] = edge.getEndNodeName();

	    		vect.addElement(entry);
      		}
    	}
    		// add to key vector
    	keyVector.addElement( new NFKeyValue("Edges", vect.getCDL() ));
  	}


	/**
    * Return a string arrow attributes in CDL format.
    */

  	public String getCDLNodeEdgeArrow()
  	{

   	 	// A stored "arrow" user object takes priority over the per-edge attributes.
   	 	String attributes = NFProUtil.userObject2CDL( NFProUtil.getUserObject(this,"arrow") );
    	if( attributes != null)
      		{ return attributes; }

    	NFNodeEdge edge;
    	NFVector vect = new NFVector();

    	for (int i=0; i<size(); i++)
    	{
      		edge = (NFNodeEdge)elementAt(i);

      		if (edge != null)
      		{
				vect.addElement( edge );
      		}
    	}
    	return vect.getCDL();
  	}


        /**
         * Create a CDL representation of the state of this data series.
         * @return A KeyValue Vector containing the component parts that represent this series.
         */


    public Vector getCDLVector()
    {
    	Vector keyVector = new Vector();
    		updateFlags();

    	// Nothing is sent unless user objects are present or an edge is marked modified; otherwise
    	// the returned vector is empty.
    	if( hasUserData)
    	{
    		getCDLNodeEdges(keyVector);
      		keyVector.addElement( new NFKeyValue("EdgeArrow", getCDLNodeEdgeArrow()) );
    	}

    	return keyVector;
    }

    /**
     * Initialize the edges from the initialization hash table.
     */

    protected void initializeFromHashtable()
    {

      	if( state == null)
        	{ return; }

      		// Get edge CDL.
      	Object cdlObject = state.get( "Edges" );
      	if( cdlObject == null)
        	{ return;}
      		// Get arrow CDL.
      	Object arrowObj = state.get( "EdgeArrow" );

      	// Edge and arrow lists are matched by index; when both are user objects, neither is parsed
      	// and the series ends up empty.
      	String arrows[] = null;
      	if( arrowObj != null )
      	{
        	if( arrowObj instanceof String)
        	{
          	arrows = NFProUtil.getTupleArray( (String)arrowObj );
        	}
        	else
        	{
          		// we have user data
          		//save the vector of user objects
          	NFProUtil.setUserObject( this, arrowObj, "arrow" );
          		// set the flag to indicate we have user objects
          	hasUserData = true;
        	}
      	}

    		// now get the edge vector
      	String cdl[] = null;//make sure its null

    	if( cdlObject instanceof String)
      	{
          cdl = NFProUtil.getTupleArray( (String) cdlObject );
      	}
    	else
      	{
      		// we have user data
      		//save the vector of user objects
			NFProUtil.setDataObject( this, cdlObject );
      		//set the flag to indicate we have user objects
			hasUserData = true;
      	}

		// The longer list sets the count, so an arrow with no matching edge still yields an edge
		// with null names.
		int maxLen = 0;
      	// make sure we get the larger of the two vectors
      	if( cdl != null && cdl.length > maxLen)
        	{maxLen = cdl.length;}

      	if( arrows != null && arrows.length > maxLen)
        	{maxLen = arrows.length;}

      	setSize(0);//clear vector

      	for( int i=0; i< maxLen; i++ )
      	{
        	// A bad entry is logged and skipped, so later indices shift and no longer line up with
        	// their arrows.
        	try
        	{
          		NFNodeEdge edge = new NFNodeEdge();
		  		if( cdl != null && i< cdl.length)
            	{ edge.setCDL(cdl[i]); }

          		if( arrows != null && i< arrows.length)
            		{edge.setArrowCDL( arrows[i] );}

          		addElement( edge );
        	}
        	catch( Exception e)
        	{
          		NFDebug.exception("NFNodeEdgeSeries.initializeFromHashtable", e);
        	}
      	}

  	}


	/**
	* Check if series data has been changed
	*/

  	private void updateFlags()
  	{
    	NFBaseClass indiv;

    	// Recomputed on every call, so the flag from initialization is replaced by the current
    	// user objects and edge modified flags.
    	hasUserData = (NFProUtil.getUserObject(this,"arrow") != null ||
                   	NFProUtil.getDataObject( this ) != null );

      	for( int i=0; i<size(); i++)
      	{
        	indiv = (NFNodeEdge) elementAt(i);

        	if( indiv != null && indiv.getModified() )
          		hasUserData = true;
      	}

  	}

}
