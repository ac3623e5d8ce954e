package branorel.pro.charts.diagram;

import java.util.Hashtable;
import java.util.Vector;

import branorel.pro.common.NFActiveLabel;
import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFRegion;
import branorel.pro.common.NFTextStyle;
import branorel.pro.common.NFVector;
import branorel.pro.datamodel.NFDataModelDiagram;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFKeyValue;

/**
 * Ordered list of NFNode objects, also indexed by node name. Read from and written to the CDL keys
 * "Nodes", "ActiveLabels", "NodeLabel" and "NodeBox".
 */
public class NFNodeSeries extends NFVector
{

	/**
	 * Held only so initializeFromHashtable can read it during construction. It is transient, so it
	 * is not kept through serialization.
	 */
	private transient Hashtable hashtable = null;
	private boolean hasNodes = false;
	private boolean hasLabelStyles = false;
	private boolean hasLabelRegions = false;
	private boolean hasActiveLabels = false;
	// hashtable to search for nodes by name
	private Hashtable nodesByName = new Hashtable( );

	/**
	 *  Constructor for the NFNodeSeries object
	 *
	 */
	public NFNodeSeries( )
	{
	}

	/**
	 *  Constructor for the NFNodeSeries object
	 *
	 *  @param  hashtable  the CDL key/value pairs to initialize from
	 */
	public NFNodeSeries( Hashtable hashtable )
	{
		this.hashtable = hashtable;
		initializeFromHashtable( );
	}

	/**
	 *  Add a feature to the Element attribute of the NFNodeSeries object
	 *
	 *  @param  element  The feature to be added to the Element attribute
	 */
	public void addElement( Object element )
	{
		// Indexing is skipped if the element is not an NFNode. The element is still appended either
		// way. A later node with the same name replaces the earlier one in the index.
		try
		{
			// index the node by name
			NFNode node = ( NFNode ) element;
			nodesByName.put( node.getNodeName( ), node );
		}
		catch ( Exception ignore )
		{}

		super.addElement( element );
	}


	/**
	 *  Loads the nodes of the given diagram data model
	 *
	 *  @param  data  the diagram data model
	 */
	public void loadDataModel( NFDataModelDiagram data )
	{
		// Reloading discards both the current elements and the name index. Null data leaves the
		// series empty.
		setSize( 0 );
	 	nodesByName = new Hashtable( );

		if ( data == null )
			return ;

		int numRows = data.getNumRows( );
		for ( int i = 0; i < numRows; i++ )
		{
			NFNode node = data.getNode( i );
			if ( node != null )
			{
				addElement( node );
				nodesByName.put( node.getNodeName( ), node );
			}
		}

		hasNodes = true;
	}

	/**
	 *  Looks up a node by its name
	 *
	 *  @param  name  the node name
	 *  @return       the node, or null if not found
	 */
	public NFNode getNode( String name )
	{
		// Returns null if no nodes have been loaded yet.
		if ( nodesByName != null && name != null )
			return ( NFNode ) nodesByName.get( name );
		return null;
	}

	/**
	 *  Gets the cDLNodes attribute of the NFNodeSeries object
	 *
	 *  @param  vector  the vector the key/value pairs are added to
	 */
	protected void getCDLNodes( Vector vector )
	{
		// A non-string "Nodes" value stored as the data object is written back in place of the
		// per-node tuples.
		if ( NFProUtil.userObject2KeyValues( NFProUtil.getDataObject( this ), "Nodes", vector ) )
		{
			return ;
		}

		// skip all null elements
		NFVector v = null;

		v = new NFVector( );
		// Entries in v are matched to nodes by position when read back, so every non-null node
		// contributes one tuple.
		v.setCDLNullString( "()" );
		for ( int i = 0; i < size( ); i++ )
		{
			NFNode node = ( NFNode ) elementAt( i );
			if ( node != null )
				v.addElement( node );
		}
		vector.addElement( new NFKeyValue( "Nodes", v.getCDL( ) ) );
	}


	/**
	 *  Gets the cDLNodeLabelStyles attribute of the NFNodeSeries object
	 *
	 *  @return    The cDLNodeLabelStyles value
	 */
	protected String getCDLNodeLabelStyles( )
	{
		// A user object stored under "label" takes precedence over per-node styles.
		String cdl = NFProUtil.userObject2CDL( NFProUtil.getUserObject( this, "label" ) );
		if ( cdl != null )
		{
			return cdl;
		}

		NFVector v = null;

		v = new NFVector( );
		// Written for nodes that have no text style, so the label tuples stay aligned with the
		// node tuples.
		v.setCDLNullString( "(black,sansserif,10)" );
		for ( int i = 0; i < size( ); i++ )
		{
			NFNode node = ( NFNode ) elementAt( i );
			if ( node != null )
				v.addElement( node.getTextStyle( ) );
		}
		return v.getCDL( );
	}


	/**
	 *  Gets the cDLNodeLabelRegions attribute of the NFNodeSeries object
	 *
	 *  @return    The cDLNodeLabelRegions value
	 */
	protected String getCDLNodeLabelRegions( )
	{
		String cdl = NFProUtil.userObject2CDL( NFProUtil.getUserObject( this, "region" ) );
		if ( cdl != null )
		{
			return cdl;
		}

		NFVector v = null;

		v = new NFVector( );
		// Written for nodes that have no region, so the NodeBox tuples stay aligned with the node
		// tuples.
		v.setCDLNullString( "(gray, SHADOW, 3)" );
		for ( int i = 0; i < size( ); i++ )
		{
			NFNode node = ( NFNode ) elementAt( i );
			if ( node != null )
				v.addElement( node.getRegion( ) );
		}
		return v.getCDL( );
	}


	/**
	 *  Gets the cDLNodeActiveLabels attribute of the NFNodeSeries object
	 *
	 *  @param  vector  the vector the key/value pairs are added to
	 */
	protected void getCDLNodeActiveLabels( Vector vector )
	{
		if ( NFProUtil.userObject2KeyValues( NFProUtil.getUserObject( this, "activeLabel" ), "ActiveLabels", vector ) )
		{
			return ;
		}

		NFVector v = null;

		v = new NFVector( );
		// Written for nodes that have no active label, so positions stay aligned with the node
		// tuples.
		v.setCDLNullString( "()" );
		for ( int i = 0; i < size( ); i++ )
		{
			NFNode node = ( NFNode ) elementAt( i );
			if ( node != null )
				v.addElement( node.getActiveLabel( ) );
		}
		vector.addElement( new NFKeyValue( "ActiveLabels", v.getCDL( ) ) );
	}


	/**
	 *  Gets the cDLVector attribute of the NFNodeSeries object
	 *
	 *  @return    The cDLVector value
	 */
	public Vector getCDLVector( )
	{
		Vector vector = new Vector( );

		// The flags are recomputed here, so each section is written only if a stored object exists
		// or some element reports a modification.
		updateFlags( );

		if ( hasNodes )
			getCDLNodes( vector );

		if ( hasActiveLabels )
			getCDLNodeActiveLabels( vector );

		if ( hasLabelStyles )
			vector.addElement( new NFKeyValue( "NodeLabel", getCDLNodeLabelStyles( ) ) );

		if ( hasLabelRegions )
			vector.addElement( new NFKeyValue( "NodeBox", getCDLNodeLabelRegions( ) ) );

		return vector;
	}


	/**
	 *  Builds the nodes from the CDL key/value pairs
	 *
	 */
	protected void initializeFromHashtable( )
	{
		if ( hashtable == null )
			return ;

		// Without a "Nodes" key nothing is loaded, even if label, region or active-label keys are
		// present.
		Object nodes = hashtable.get( "Nodes" );
		if ( nodes == null )
			return ;

		Object activeLabels = hashtable.get( "ActiveLabels" );
		Object labels = hashtable.get( "NodeLabel" );
		Object regions = hashtable.get( "NodeBox" );

		String[ ] nodeTuples = null;
		String[ ] labelTuples = null;
		String[ ] regionTuples = null;
		String[ ] activeTuples = null;

		// A string value is parsed into per-node tuples. Any other value is kept whole as a user
		// object and written back unchanged.
		if ( labels != null )
		{
			if ( labels instanceof String )
			{
				labelTuples = NFProUtil.getTupleArray( ( String ) labels );
			}
			else
			{
				NFProUtil.setUserObject( this, labels, "label" );
				hasLabelStyles = true;
			}
		}

		if ( regions != null )
		{
			if ( regions instanceof String )
			{
				regionTuples = NFProUtil.getTupleArray( ( String ) regions );
			}
			else
			{
				NFProUtil.setUserObject( this, regions, "region" );
				hasLabelRegions = true;
			}
		}

		if ( nodes instanceof String )
		{
			nodeTuples = NFProUtil.getTupleArray( ( String ) nodes );
		}
		else
		{
			NFProUtil.setDataObject( this, nodes );
			hasNodes = true;
		}

		if ( activeLabels != null )
		{
			if ( activeLabels instanceof String )
			{
				activeTuples = NFProUtil.getTupleArray( ( String ) activeLabels );
			}
			else
			{
				NFProUtil.setUserObject( this, activeLabels, "activeLabel" );
				hasActiveLabels = true;
			}
		}

		// determine number of nodes for this series
		int elemCount = 0;
		// One node is created per row of the longest tuple array. For example, a non-string Nodes
		// value plus three NodeLabel tuples gives nodes named Node0, Node1 and Node2.
		if ( ( nodeTuples != null ) && ( nodeTuples.length > elemCount ) )
			elemCount = nodeTuples.length;
		if ( ( activeTuples != null ) && ( activeTuples.length > elemCount ) )
			elemCount = activeTuples.length;
		if ( ( labelTuples != null ) && ( labelTuples.length > elemCount ) )
			elemCount = labelTuples.length;
		if ( ( regionTuples != null ) && ( regionTuples.length > elemCount ) )
			elemCount = regionTuples.length;

		// Previous contents are cleared only once a "Nodes" key is known to exist.
		setSize( 0 );
	 	nodesByName = new Hashtable( );

		for ( int i = 0; i < elemCount; i++ )
		{
			try
			{
				NFNode node = new NFNode( );

				if ( ( nodeTuples != null ) && ( i < nodeTuples.length ) )
					node.setCDL( nodeTuples[ i ] );
				else
					node.setNodeName( "Node" + i );
				nodesByName.put( node.getNodeName( ), node );

				// Attribute tuples are applied by position. Nodes beyond the end of a shorter
				// array keep their defaults.
				if ( ( activeTuples != null ) && ( i < activeTuples.length ) )
				{
					NFActiveLabel al = new NFActiveLabel( );
					al.setCDL( activeTuples[ i ] );
					node.setActiveLabel( al );
				}

				if ( ( regionTuples != null ) && ( i < regionTuples.length ) )
				{
					NFRegion region = new NFRegion( );
					region.setCDL( regionTuples[ i ] );
					node.setRegion( region );
				}

				if ( ( labelTuples != null ) && ( i < labelTuples.length ) )
				{
					NFTextStyle ts = new NFTextStyle( );
					ts.setCDL( labelTuples[ i ] );
					node.setTextStyle( ts );
				}

				addElement( node );
			}
			catch ( Exception ex )
			{
				// A row whose tuple fails to parse is logged and skipped. The remaining rows are
				// still built.
				NFDebug.exception( "NFNodeSeries.initializeFromHashtable", ex );
			}
		}
	}

	/**
	 *  Recomputes which CDL sections have to be written
	 */
	private void updateFlags( )
	{
		// Each flag is true if a stored object exists or any node or node attribute reports being
		// modified.
		hasNodes = NFProUtil.getDataObject( this ) != null;
		hasLabelStyles = NFProUtil.getUserObject( this, "label" ) != null;
		hasLabelRegions = NFProUtil.getUserObject( this, "region" ) != null;
		hasActiveLabels = NFProUtil.getUserObject( this, "activeLabel" ) != null;
		for ( int i = 0; i < size( ); i++ )
		{
			NFNode node = ( NFNode ) elementAt( i );

			if ( node != null )
			{
				if ( node.getModified( ) )
					hasNodes = true;
				NFBaseClass bc;
				bc = node.getTextStyle( );
				if ( ( bc != null ) && bc.getModified( ) )
					hasLabelStyles = true;
				bc = node.getRegion( );
				if ( ( bc != null ) && bc.getModified( ) )
					hasLabelRegions = true;
				bc = node.getActiveLabel( );
				if ( ( bc != null ) && bc.getModified( ) )
					hasActiveLabels = true;
			}
		}
	}
}
