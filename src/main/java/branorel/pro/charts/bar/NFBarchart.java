package branorel.pro.charts.bar;

import java.applet.Applet;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JPanel;

import branorel.graphics.JBarchart;
import branorel.graphics.JGraph;
import branorel.pro.common.rectangular.NFDataChart;

/**
 * NFBarchart - javabean interface to the Java bar chart (engine JBarchart). Its settings come
 * from a CDL template (initializeFromString and the other initializeFrom methods) and from
 * sendData, and getCDL writes them back. It also holds the name tables of the bar layouts, bar
 * chart types and stack label types, which NFCombochart uses for its bars.
 */
public class NFBarchart extends NFDataChart
{
	// Bar layout
	public final static int HORIZONTAL = 2;
	public final static int VERTICAL = 1;

	// Bar chart types
	public final static int ROWS = 1;
	public final static int STACK = 2;
	public final static int GROUP = 3;
	public final static int GROUPSTACK = 4;

	// Stack label types
	public final static int TOTAL = 1;
	public final static int ITEM = 2;

	/** Bar layout names (GraphLayout) to Integer and back. */
	public static Hashtable orientationMap = new Hashtable();
	/** Bar chart type names (GraphType) to Integer and back. */
	public static Hashtable barchartTypeMap = new Hashtable();
	/** Stack label names (StackLabel) to Integer and back. */
	public static Hashtable stackTypeMap = new Hashtable();
	static {
		put(orientationMap, "VERTICAL", VERTICAL);
		put(orientationMap, "HORIZONTAL", HORIZONTAL);
		put(barchartTypeMap, "ROWS", ROWS);
		put(barchartTypeMap, "STACK", STACK);
		put(barchartTypeMap, "GROUP", GROUP);
		put(barchartTypeMap, "GROUPSTACK", GROUPSTACK);
		put(stackTypeMap, "TOTAL", TOTAL);
		put(stackTypeMap, "ITEM", ITEM);
	}

	private static void put(Hashtable map, String name, int value)
	{
		map.put(name, Integer.valueOf(value));
		map.put(Integer.valueOf(value), name);
	}

	// No initializer: createGraph runs inside NFGraph's constructor.
	protected JBarchart bar;

	/** Built-in CDL script of a bar chart with one data set of three bars. */
	protected static String defaultData =
	"ChartType       = BARCHART;" +
	"ChartWidth      = 400;" +
	"ChartHeight     = 300;" +
	"Background      = (white,NONE,4,null,TILE,black);" +
	"Header          = (\"Title\",black,\"SansSerif\",14,0);" +
	"BottomTics      = (\"ON\",black,\"SansSerif\",10,null,null);" +
	"LeftTics        = (\"ON\",black,\"SansSerif\",10,null,null);" +
	"LeftScale       = (0,null,null);" +
	"DataSets        = (\"Server #1\",xa76100);" +
	"DataSet1        = 10, 20, 30;" +
	"BarLabels       = \"A\", \"B\", \"C\";" +
	"GridLine        = (HORIZONTAL,SOLID,1);" +
	"Grid            = (gainsboro,xc6c6c2,grey,null,TILE);" +
	"AntiAlias       = \"ON\";";

	public NFBarchart()
	{
		super();
	}

	public NFBarchart(JPanel parent)
	{
		super(parent);
	}

	public NFBarchart(Properties p)
	{
		super(p);
	}

	public NFBarchart(JPanel parent, Properties p)
	{
		super(parent, p);
	}

	protected void setChartType()
	{
		chartType = "BARCHART";
	}

	protected JGraph createGraph(Applet applet)
	{
		bar = new JBarchart(applet);
		return bar;
	}

	public String getDefaultData()
	{
		return defaultData;
	}

	public int getType()
	{
		return BAR;
	}

	/**
	 * Writes the CDL of NFDataChart, then the template's own statements that it does not write
	 * (DataSets, DataSetN, BarLabels, GraphType, Bar3DDepth and the other bar keys), so a chart
	 * loaded from getCDL paints the same bars.
	 */
	public void writeChart(StringBuffer sb)
	{
		int from = sb.length();
		super.writeChart(sb);
		writeTemplateRest(sb, from);
	}
}
