package branorel.pro.charts.polar;

import java.applet.Applet;
import java.util.Properties;

import javax.swing.JPanel;

import branorel.graphics.JGraph;
import branorel.graphics.NFPolarChart;
import branorel.pro.common.NFGraph;

/**
 * The pro polar chart: the engine NFPolarChart driven through the chart-wide settings of
 * NFGraph. Line sets hold (angle, value) points. Its own keys (LineSets, LineSetN, LineStyle,
 * PolarScale and the others) come from the template, and getCDL writes them back.
 */
public class NFPolarchart extends NFGraph
{
	protected NFPolarChart polar;

	public NFPolarchart()
	{
		super();
	}

	public NFPolarchart(JPanel panel)
	{
		super(panel);
	}

	public NFPolarchart(Properties runtimeProperties)
	{
		super(runtimeProperties);
	}

	public NFPolarchart(JPanel panel, Properties runtimeProperties)
	{
		super(panel, runtimeProperties);
	}

	protected JGraph createGraph(Applet applet)
	{
		polar = new NFPolarChart(applet);
		return polar;
	}

	public int getType()
	{
		return POLAR;
	}

	protected void setChartType()
	{
		chartType = "POLARCHART";
	}

	/**
	 * Writes the CDL of NFGraph, then the template's own statements that it does not write.
	 */
	public void writeChart(StringBuffer sb)
	{
		int from = sb.length();
		super.writeChart(sb);
		writeTemplateRest(sb, from);
	}

	public String getDefaultData()
	{
		return "ChartType = POLARCHART;"
			+ "ChartWidth = 400;"
			+ "ChartHeight = 400;"
			+ "Header = (\"Polar Chart\",black,\"SansSerif\",14,0);"
			+ "Background = (white,NONE,1);"
			+ "LineSets = (\"Series #1\",xa76100);"
			+ "LineSet1 = (0,10),(90,20),(180,15),(270,25);"
			+ "LineStyle = (SOLID,2,xa76100,null);"
			+ "PolarLabel = (\"ON\",black,\"SansSerif\",10,0);"
			+ "PolarLabelStep = 45;";
	}
}
