/*
 * Wraps a JXYChart in the shared line-chart bean so that scatter data can be set through line
 * series. createGraph builds the JXYChart and also keeps it in xy. The chart type is fixed as
 * XYCHART. defaultData supplies a starting definition whose single line set holds six points.
 * setLineSeries and getLineSeries both mark the series as 2D and flag each non-null line set as
 * holding tuples, so values are read as (x,y) pairs. addLineSet goes through the same path.
 */
package branorel.pro.charts.xy;

import java.applet.Applet;
import java.util.Properties;

import javax.swing.JPanel;

import branorel.graphics.JGraph;
import branorel.graphics.JXYChart;
import branorel.pro.common.NFVector;
import branorel.pro.common.lineset.NFAbstractLineChart;
import branorel.pro.common.lineset.NFLineSeries;
import branorel.pro.common.lineset.NFLineSet;
import branorel.util.NFParamException;

/**
* NFXYchart - javabean interface to Java Scatter/XYChart.
* This class extends branorel.pro.common.lineset.NFAbstractLineChart.
*/

public class NFXYchart extends NFAbstractLineChart
{
	protected JXYChart xy = null;

	/**
	 * Semicolon-separated definition returned by getDefaultData; LineSet1 lists points as pairs,
	 * so (5,10) is x=5, y=10 and the set has six points.
	 */
	protected static String defaultData =
	"ChartType       = XYCHART;" +
	"ChartWidth      = 400;" +
	"ChartHeight     = 300;" +
	"Background      = (white,NONE,4,null,TILE,black);" +
	"Header          = (\"Title\",black,\"SansSerif\",14,0);" +
	"BottomTics      = (\"ON\",black,\"SansSerif\",10,null,null);" +
	"LeftTics        = (\"ON\",black,\"SansSerif\",10,null,null);" +
	"LeftScale       = (null,null,null);" +
	"BottomAxisTitle = (\"Periods\",black,\"SansSerif\",10,0);" +
	"LineSets        = (\"Server #1\",xa76100);" +
	"LineSymbol      = (NONE,0,FILLED,null,0,null);" +
	"LineStyle       = (SOLID,3,xa76100,null);" +
	"LineSet1        = (5,10),(7,221),(4,18),(22,25),(54,22),(88,14);" +
	"LineAxis        = (BOTTOM,LEFT);" +
	"BottomTicLayout = (AUTO,1,1);" +
	"BottomFormat    = (INTEGER,\"%s\",null,null);" +
	"GridLine        = (BOTH,SOLID,1);" +
	"Grid            = (gainsboro,xc6c6c2,grey,null,TILE);" +
	"AntiAlias       = \"ON\";" +
	"RightTitleBox   = (,NONE,2,,TILE,);" +
	"RightTitle      = (\" \",black,\"SansSerif\",12,0);"
;

	public NFXYchart ()
	{
		super ();
	}

	public NFXYchart (JPanel parent)
	{
		super(parent);
	}

	public NFXYchart (Properties p)	{
		super (p);
	}

	public NFXYchart (JPanel parent, Properties p)	{
		super(parent, p);
	}

	protected void setChartType ()
	{
		chartType = "XYCHART";
	}

	protected JGraph createGraph (Applet applet)
	{
		// The chart is kept in xy as well as returned to the caller.
		xy = new JXYChart (applet);
		return xy;
	}

	public String getDefaultData ()
	{
		return defaultData;
	}	

	public int getType ()
	{
		return XY;
	}

	/**
	 * Appends to the current series and passes it back through setLineSeries so the new set also
	 * gets the tuple flag; an NFParamException from that call is caught and ignored.
	 */
	public void addLineSet (NFLineSet lineSet)	{
		NFLineSeries ls = getLineSeries ();
		ls.addElement (lineSet);
		try {
			setLineSeries (ls);
		} catch (NFParamException nfe) {
		}
	}

	public void setLineSeries (NFLineSeries ls) throws NFParamException 	{
		// A null series is handed on without the 2D and tuple marking.
		if (ls == null)	{
			super.setLineSeries (ls);
			return;
		}

		ls.set2D (true);

			NFVector lset;
			for (int i=0; i < ls.size (); i++ ) {
			
			    lset = (NFLineSet) ls.elementAt (i);
			
			    // Null entries are skipped; every other entry is cast to NFLineSet, so an element
			    // of another type throws ClassCastException.
			    if (lset != null)
				lset.setCDLHasTuples (true);
			}

		super.setLineSeries (ls);
	}


	public NFLineSeries getLineSeries ()
	{
		// The flags are applied again on every read, so line sets already stored in the series are
		// marked as well.
		NFLineSeries ls = super.getLineSeries ();
		ls.set2D (true);

				NFVector lset;
				for (int i=0; i < ls.size (); i++ ) {
				
				    lset = (NFLineSet) ls.elementAt (i);
				
				    if (lset != null)
					lset.setCDLHasTuples (true);
				
				}

		return ls;
	}


}
