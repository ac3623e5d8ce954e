package branorel.pro.charts.diagram;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Polygon;
import java.io.IOException;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JPanel;

import branorel.graphics.JDiagram;
import branorel.graphics.JGraph;
import branorel.pro.common.NFGraph;
import branorel.pro.common.NFPoint;
import branorel.pro.common.NFRegion;
import branorel.pro.common.NFTextStyle;
import branorel.pro.common.NFVector;
import branorel.pro.util.NFProUtil;

/**
* NFDiagramchart - chart that displays a diagram made of nodes, edges,
* polygons and polygon expressions.
*/

public class NFDiagramchart extends NFGraph {

    /**
     * Diagram object used for drawing an Diagramchart
     */
    protected JDiagram diagram = null;

    /**
     * Default data
     */
    protected static String defaultData = "";

    /**
     * Each collection stays null until first added, set or read, so writeChart and
     * initializeObjects can tell "never touched" apart from "empty".
     */
    private NFNodeSeries nodes = null;
    private NFNodeEdgeSeries edges = null;
    private NFPolySet polygons = null;
    private NFVector expressions = null;

    /**
       * Empty constructor
    */
    public NFDiagramchart() {
        /* do nothing */
    }

    /**
       * Constructor
       * @param container parent container
    */
    public NFDiagramchart(JPanel container) {
        super(container);
    }

    /**
       * Constructor
       * @param state Properties defining NFDiagramchart initial state
    */
    public NFDiagramchart(Properties state) {
        super(state);
    }

    /**
       * Constructor
       * @param container parent container
       * @param state Properties defining NFDiagramchart initial state
    */
    public NFDiagramchart(JPanel container, Properties state) {
        super(container, state);
    }

    /**
     * Sets value of chartType as defined in NFGraph
     */
    protected void setChartType() {
        chartType = "DIAGRAM";
    }

    /**
     * Creates JDiagram within graph
     *
     * @param container parent object
     * @return JDiagram object
     */
    protected JGraph createGraph(Applet container) {
        // The diagram field is kept so this chart holds the same object it hands to the base class
        // as its graph.
        diagram = new JDiagram(container);
        return diagram;
    }

    /**
     * Return default data
     */
    public String getDefaultData() {
        return defaultData;
    }

    /**
       * Adds a node to the Diagramchart
       * @param nodeName name of node
       * @param x x position of node center
       * @param y y position of node center
       * @param textStyle node text style
       * @param region contains border style and fill color
     */
    public void addNode(String nodeName, int x, int y, NFTextStyle textStyle,
                        NFRegion region) {
        addNode(nodeName, nodeName, x, y, textStyle, region);
    }

    /**
       * Adds a node to the Diagramchart
       * @param nodeName name of node
       * @param text text to display in node center
       * @param x x position of node center
       * @param y y position of node center
       * @param textStyle node text style
       * @param region contains border style and fill color
     */
    public void addNode(String nodeName, String text, int x, int y,
                        NFTextStyle textStyle, NFRegion region) {
        // A new node is always appended, even when a node with the same name already exists;
        // nothing here replaces or rejects duplicates.
        NFNode node = new NFNode(nodeName);
        // The series made here takes no state, so nodes already in state are not loaded first;
        // calling getNodes beforehand keeps them.
        if (nodes == null) {
            nodes = new NFNodeSeries();
        }
        node.setText(text);
        if (textStyle != null) {
            node.setTextStyle(textStyle);
        }
        if (region != null) {
            node.setRegion(region);
        }
        node.setPoint(new NFPoint(x, y));
        nodes.addElement(node);
        // The whole node series is resent after every add, so adding n nodes one by one sends n
        // growing batches.
        sendData(nodes.getCDLVector());
    }

    /**
       * Adds a node with no text to the diagram
       * @param nodeName name of node
       * @param x x position of upper left corner of node
       * @param y y position of upper left corner of node
     */

    public void addEmptyNode(String nodeName, int x, int y) {
        // Empty text is sent as two quotes in the CDL, unlike null text, which is written
        // unquoted.
        addNode(nodeName, "", x, y, null, null);
    }

    /**
       * Adds a node to the diagram (text inside node is set equal to nodeName)
       * @param nodeName name of node
       * @param x x position of upper left corner of node
       * @param y y position of upper left corner of node
     */

    public void addNode(String nodeName, int x, int y) {
        addNode(nodeName, nodeName, x, y, null, null);
    }

    /**
       * Sets all nodes in the diagram
       * @param nodes NFNodeSeries
     */

    public void setNodes(NFNodeSeries nodes) {
        // A null argument clears the field but sends nothing, so the graph keeps drawing the nodes
        // it last received.
        this.nodes = nodes;
        if (nodes == null) {
            return;
        }
        sendData(nodes.getCDLVector());
    }

    /**
       * Gets all nodes in the diagram
       * @return NFNodeSeries
     */

    public NFNodeSeries getNodes() {
        if (nodes == null) {
            // Built from state on first read, so nodes given in the initial properties become
            // visible here.
            nodes = new NFNodeSeries(state);
        }
        return nodes;
    }

    /**
       * Adds an edge to the diagram
       * @param startNode name of node edge began
       * @param endNode name of node edge ended
     */

    public void addEdge(String startNode, String endNode) {
        NFNodeEdge edge = new NFNodeEdge(startNode, endNode);
        addEdge(edge);
    }

    /**
       * Adds an edge to the diagram
       * @param edge NFNodeEdge
     */

    public void addEdge(NFNodeEdge edge) {
        if (edges == null) {
            // Like addNode, the series is made without state, so edges from state are dropped
            // unless getEdges ran first.
            edges = new NFNodeEdgeSeries();
        }
        edges.addElement(edge);
        // The full edge series is resent after each add.
        sendData(edges.getCDLVector());
    }

    /**
       * Sets all edges in the diagram
       * @param edges NFNodeEdgeSeries
     */

    public void setEdges(NFNodeEdgeSeries edges) {
        // Null clears the field without sending, so the graph keeps the edges it already has.
        this.edges = edges;
        if (edges == null) {
            return;
        }
        sendData(edges.getCDLVector());
    }

    /**
       * Gets all edges in the diagram
       * @return NFNodeEdgeSeries
     */

    public NFNodeEdgeSeries getEdges() {
        if (edges == null) {
            // Loads edges and their arrow settings from state on first read.
            edges = new NFNodeEdgeSeries(state);
        }
        return edges;
    }

    /**
       * Adds a polygon to the diagram
       * @param name name of polygon
       * @param p Polygon in absolute coordinates (pixels)
       * @param fillColor polygon fill color
     */

    public void addPolygon(String name, Polygon p, Color fillColor) {
        // The fill color is passed as given, including null.
        NFPoly poly = new NFPoly(name, p);
        poly.setFillColor(fillColor);
        addPolygon(poly);
    }

    /**
       * Adds a polygon to the diagram
       * @param poly NFPoly
     */

    public void addPolygon(NFPoly poly) {
        if (polygons == null) {
            // Made without state, so polygons from state are not merged in unless getPolygons ran
            // first.
            polygons = new NFPolySet();
        }
        polygons.addElement(poly);
        sendData(polygons.getCDLVector());
    }

    /**
       * Sets all polygons in the diagram
       * @param polygons NFPolySet
     */

    public void setPolygons(NFPolySet polygons) {
        // Null clears the field without sending anything to the graph.
        this.polygons = polygons;
        if (polygons == null) {
            return;
        }
        sendData(polygons.getCDLVector());
    }

    /**
       * Gets all polygons in the diagram
       * @return NFPolySet
     */

    public NFPolySet getPolygons() {
        if (polygons == null) {
            polygons = new NFPolySet(state);
        }
        return polygons;
    }

    /**
       * Add an expression making a region on the diagram
     */

    public void addExpression(int expressionType, Object region1, Object region2, Color fillColor) {
        // region1 and region2 are passed as they come, with no check of their type.
        NFPolyExpr expr = new NFPolyExpr(expressionType, region1, region2, fillColor);
        addExpression(expr);
    }

    /**
       * Add an expression making a region on the diagram
     */

    public void addExpression(NFPolyExpr expr) {
        // A plain NFVector is used here, not one built from state, so expressions already in state
        // are dropped unless getExpressions ran first.
        if (expressions == null) {
            expressions = new NFVector();
        }
        expressions.addElement(expr);
        // Expressions go out under the single key "PolyExpr", unlike the series, which supply
        // their own keys.
        sendData("PolyExpr", expressions.getCDL());
    }

    /**
       * Sets all polygon expressions in the diagram
       * @param expressions NFVector of NFPolyExpr
     */

    public void setExpressions(NFVector expressions) {
        // Null clears the field; the graph keeps the expressions it last received.
        this.expressions = expressions;
        if (expressions == null) {
            return;
        }
        sendData("PolyExpr", expressions.getCDL());
    }

    /**
       * Gets all polygon expressions in the diagram
       * @return NFVector of NFPolyExpr
     */

    public NFVector getExpressions() {
        if (expressions == null) {
            expressions = new NFVector();
            //we know we have a value if this is not null 	
            Object peObj = state == null ? null : state.get("PolyExpr");
            if (peObj != null) {
                if (peObj instanceof String) {
                    String [] strArray = NFProUtil.getTupleArray((String)peObj);
                    NFPolyExpr expr;
                    for (int i = 0; i < strArray.length; i++) {
                        expr = new NFPolyExpr();
                        // Each tuple becomes its own NFPolyExpr, in the same order as in the
                        // string.
                        expr.setCDL(strArray[i]);
                        expressions.addElement(expr);
                    }
                } else {
                    expressions.setUserObject(peObj);
                }
            }
        }
        return expressions;
    }

    /**
     * Returns diagram type
     *
     * @return int - The chart type code constant for a diagram
     */
    public int getType() {
        return DIAGRAM;
    }

    /**
       * Initializes all objects
     */
    protected void initializeObjects() {
        // Without state there is nothing to load, so even the base initialization is skipped.
        if (state == null) {
            return;//abort if no data yet
        }
        super.initializeObjects();
        Enumeration en = state.keys();
        String key;
        while (en.hasMoreElements()) {
            key = (String) en.nextElement();
            // A prefix match, so any key beginning with "Nodes" triggers loading, unlike the exact
            // matches below.
            if (key.startsWith("Nodes")) {//peek at each state item to see if starts with "Nodes"
                // The getters fill the fields as a side effect; their return values are not needed
                // here.
                getNodes(); //force loading of Nodes object
            }
            if( key.equals("Edges") ) {
                getEdges();
            }
            if( key.equals("PolySet") ) {
                getPolygons();
            }
			if( key.equals("PolyExpr") ) {
				getExpressions();
			}
        }
    }

    /**
       * Writes the chart definition to the output
       * @param out ObjectOutput
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        StringBuffer buffer = new StringBuffer();
        writeChart(buffer);
        // The bytes come from String.getBytes, so they use the platform default charset.
        out.write(buffer.toString().getBytes());
    }

	public void writeChart(StringBuffer buffer) {
		// Base chart output comes first; each collection is written only if it was loaded or set.
		super.writeChart(buffer);
		if(nodes != null) {
			writeVector(buffer, nodes.getCDLVector());
		}
		if(edges != null) {
			writeVector(buffer, edges.getCDLVector());
		}
		if(polygons != null) {
			writeVector(buffer, polygons.getCDLVector());
		}
		if(expressions != null) {
			// Expressions append their own "PolyExpr" entry straight into the buffer instead of
			// going through writeVector.
			expressions.getCDL("PolyExpr", buffer);
		}	
	}
/**
* Resets the chart objects to their initial state.
*/
public void resetState(){
	// Nulling the fields lets the getters rebuild from state again on their next call.
	nodes = null;
	edges= null;
	expressions = null;
	polygons = null;
	super.resetState();
}
}
