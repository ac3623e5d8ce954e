package branorel.pro.charts.box;

import java.applet.Applet;
import java.awt.Color;
import java.io.IOException;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JPanel;

import branorel.graphics.JBoxchart;
import branorel.graphics.JGraph;
import branorel.pro.common.NFActiveLabel;
import branorel.pro.common.NFLine;
import branorel.pro.common.NFVector;
import branorel.pro.common.rectangular.NFDataChart;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;
import branorel.util.NFParamException;

/**
<p>This class holds data that is specifically used by JBoxchart.<br>

<p>These parameters are found in NFBoxchart:<br>
-BoxHeight<br>
-BoxLabels<br>
-BoxWidth<br>
-GraphLayout<br>
-MedianColor<br>
-OutlierColor<br>
-BoxSymbolWidth<br>
*/

public class NFBoxchart extends NFDataChart
{
	
	///////////////////////////////////////////////
	//DATA:

	protected JBoxchart box = null;
	/**
	 * An empty default: this chart has no built-in sample data.
	 */
	protected static String defaultData = "";
	protected static int
		DEFAULT_SYMBOL_WIDTH = 95,
		DEFAULT_BOX_WIDTH = 75,
		DEFAULT_PERCENTILEN = 10;
	
	/** @param HORIZONTAL Horizontal layout constant
	@param VERTICAL Vertical layout constant
	@param STANDARD Standard box plot constant
	@param EDA Exploratory data analysis plot constant
	@param GAUSSIAN Gaussian plot constant
	@param TENNINETY 10-90 plot constant
	@param PERCENTN Percentile-N plot constant
	@param BOX_WHISKER Box whisker constant
	@param LINE_WHISKER Line whisker constant
	@param OVER Fences over the whiskers constant
	@param UNDER Fences under the whiskers constant
	@param OFF No relative scaling constant
	@param LINEAR Linear scaling constant
	@param SQRT Square root scaling constant
	*/
	public static final int		
		HORIZONTAL = 2, 
		VERTICAL = 1, 
		STANDARD = 0, 
		EDA = 1, 
		GAUSSIAN = 3,
		TENNINETY = 2, 
		PERCENTN = 4, 
		BOX_WHISKER = 0, 
		LINE_WHISKER = 1, 
		OVER = 0, 
		UNDER = 1, 
		OFF = 0, 
		LINEAR = 1, 
		SQRT = 2;
	
	protected static Hashtable 
		relativeBoxSymbolWidthMap = null, 
		fencePositionMap = null, 
		whiskerTypeMap = null, 
		graphLayoutMap = null, 
		plotTypeMap = null, 
		onOffMap = null;

	///////////////////////////////////////////////
	//DATA:

	private NFVector 
		dataLabels = null,
		boxActiveLabels = null;
	private NFBoxSeries boxSeries = null;
	private Color 
		outlierColor = null, 
		medianColor = null; 
	private Integer 
		boxHeight = null;
	private Boolean
		dataIsSummary = null,
		dataIsSummaryWithMean = null;
	private Integer 
		boxWidth = null, 
		boxSymbolWidth = null, 
		layout = null, 
		plotType = null, 
		whiskerType = null, 
		fencePosition = null;
	private Boolean boxFences = null,
		dataPointJitter = null;
	private Color 
		dataPointColor = null,
		meanColor = null;
	private NFLine meanLine = null;
	private Integer minimumDataPoints = null;
	private Boolean showDataPoints = null;
	private NFVector meanActiveLabels = null;
	private Boolean naturalDisplayOrder = null;
	private Integer relativeBoxSymbolWidth = null;
	private NFVector 
		boxLimitLineStyle = null,
		boxLimitLines = null;
	private Integer percentileN = null;
	
	private boolean drawFences = true;
	static Class activeLabelClass;
	static Class lineClass;
	static Class stringClass;

	/**
	 * Each map holds both directions: the CDL word maps to the constant and the constant maps back
	 * to the word. The setters verify a constant and read its word, and the getters turn a state
	 * string back into the constant. EDA and LINEAR are both 1, but since each pair lives in its
	 * own map the keys do not collide.
	 */
	static
	{
		
		relativeBoxSymbolWidthMap = new Hashtable();
		relativeBoxSymbolWidthMap.put("OFF", new Integer(OFF));
		relativeBoxSymbolWidthMap.put("LINEAR", new Integer(LINEAR));
		relativeBoxSymbolWidthMap.put("SQRT", new Integer(SQRT));
		relativeBoxSymbolWidthMap.put(new Integer(OFF), "OFF");
		relativeBoxSymbolWidthMap.put(new Integer(LINEAR), "LINEAR");
		relativeBoxSymbolWidthMap.put(new Integer(SQRT), "SQRT");

		fencePositionMap = new Hashtable();
		fencePositionMap.put("OVER", new Integer(OVER));
		fencePositionMap.put("UNDER", new Integer(UNDER));
		fencePositionMap.put(new Integer(OVER), "OVER");
		fencePositionMap.put(new Integer(UNDER), "UNDER");

		whiskerTypeMap = new Hashtable();
		whiskerTypeMap.put("BOX", new Integer(BOX_WHISKER));
		whiskerTypeMap.put("LINE", new Integer(LINE_WHISKER));
		whiskerTypeMap.put(new Integer(BOX_WHISKER), "BOX");
		whiskerTypeMap.put(new Integer(LINE_WHISKER), "LINE");

		graphLayoutMap = new Hashtable();
		graphLayoutMap.put("HORIZONTAL", new Integer(HORIZONTAL));
		graphLayoutMap.put("VERTICAL", new Integer(VERTICAL));
		graphLayoutMap.put(new Integer(HORIZONTAL), "HORIZONTAL");
		graphLayoutMap.put(new Integer(VERTICAL), "VERTICAL");

		plotTypeMap = new Hashtable();
		plotTypeMap.put("STANDARD", new Integer(STANDARD));
		plotTypeMap.put("EDA", new Integer(EDA));
		plotTypeMap.put("GAUSSIAN", new Integer(GAUSSIAN));
		plotTypeMap.put("TENNINETY", new Integer(TENNINETY));
		plotTypeMap.put("PERCENTN", new Integer(PERCENTN));
		plotTypeMap.put(new Integer(STANDARD), "STANDARD");
		plotTypeMap.put(new Integer(EDA), "EDA");
		plotTypeMap.put(new Integer(GAUSSIAN), "GAUSSIAN");
		plotTypeMap.put(new Integer(TENNINETY), "TENNINETY");
		plotTypeMap.put(new Integer(PERCENTN), "PERCENTN");

		onOffMap = new Hashtable();
		// The quoted forms let a state value such as "ON", written with its quotes, resolve too.
		// The reverse entries yield only the unquoted words, so writeChart emits ON or OFF bare.
		onOffMap.put("ON", new Boolean(true));
		onOffMap.put("\"ON\"", new Boolean(true));
		onOffMap.put("OFF", new Boolean(false));
		onOffMap.put("\"OFF\"", new Boolean(false));
		onOffMap.put(new Boolean(true), "ON");
		onOffMap.put(new Boolean(false), "OFF");
	
	}

	///////////////////////////////////////////////
	//METHODS:

	/**
	Create an empty boxchart controller.
	*/
	public NFBoxchart (){
	}

	/**
	Create a boxchart controller and listen for events on the supplied container.
	*/
	public NFBoxchart(JPanel container){
		super(container);
	}

	/**
	Create a boxchart controller and initialize it to the given CDL.
	*/
	public NFBoxchart(Properties props)
	{
		super(props);
	}
	
	/**
	Create a boxchart controller and listen for events on the supplied container.  Initialize it
	with the given CDL
	*/
	public NFBoxchart(JPanel container, Properties props)
	{
		super(container, props);
	}
	
	protected void setChartType()
	{
		chartType = "BOXCHART";
	}

	protected JGraph createGraph(Applet applet)
	{
		// The graph is kept in box as well as returned, so code in this class can reach the
		// JBoxchart directly.
		box = new JBoxchart(applet);
		return box;
	}

	/** 
	Get the default CDL data String for the chart.
	*/
	public String getDefaultData()
	{	
		return defaultData;
	}
	
	/**
		Sets color in which outliers are drawn.
		@param c Color of outliers.
	*/
	public void setOutlierColor(Color c)
	{	
		this.outlierColor = c;
		sendData("OutlierColor", NFColor.toString(c));
	}

	/**
		Gets color in which outliers are drawn.
	*/
	public Color getOutlierColor()
	{	
		if (outlierColor == null)
		try {	
			outlierColor = NFColor.get((String)state.get("OutlierColor"));
		} catch (Exception e) {
			NFDebug.exception("getOutlierColor ", e);
		}
		return outlierColor;
	}

	/**
		Sets color in which median is drawn.
		@param c Color of median.
	*/
	public void setMedianColor(Color c)
	{	
		this.medianColor = c;
		sendData("MedianColor", NFColor.toString(c));
	}

	/**
		Gets color in which median is drawn.
	*/
	public Color getMedianColor()
	{	
		if (medianColor == null)
		try {
			medianColor = NFColor.get((String)state.get("MedianColor"));
		} catch (Exception e) {
			NFDebug.exception("getMedianColor ", e);
		}
		return medianColor;
	}

	/**
		Sets color in which mean is drawn.
		@param c Color of mean.
	*/
	public void setMeanColor(Color c)
	{	
		this.meanColor = c;
		sendData("MeanColor", NFColor.toString(c));
	}

	/**
		Gets color in which mean is drawn.
	*/
	public Color getMeanColor()
	{	
		if (meanColor == null)
		try {
			meanColor = NFColor.get((String)state.get("MeanColor"));
		} catch (Exception e) {
			NFDebug.exception("getMeanColor ", e);
		}
		return meanColor;
	}

	/**
		Sets color in which all data points are drawn.
		@param c Color of data points.
	*/
	public void setDataPointColor(Color c)
	{	
		this.dataPointColor = c;
		sendData("DataPointColor", NFColor.toString(c));
	}

	/**
		Gets color in which data points are drawn.
	*/
	public Color getDataPointColor()
	{	
		if (dataPointColor == null)
		try {
			dataPointColor = NFColor.get((String)state.get("DataPointColor"));
		} catch (Exception e) {
			NFDebug.exception("getDataPointColor ", e);
		}
		return dataPointColor;
	}
	
	/**
		Sets the height of the boxes in both raw and horizontal layout.  The box height is the % of the chart (0 -100) in a horizontal layout and % of the groupwidth for each box in raw layout.
		@param i Percentage of the graph in which to draw boxes.
	*/
	public void setBoxHeight(int i)
	{
		this.boxHeight = new Integer(i);
		sendData("BoxHeight", i + "");
	}
	
	/**
		Box height is the % of the chart (0 - 100) in a horizontal layout and % of the groupwidth for each box in raw layout.
	*/
	public int getBoxHeight()
	{
		if (boxHeight == null)
		try {
			String temp = (String)state.get("BoxHeight");
			// A missing key returns 0 without caching, so the state is read again on the next
			// call.
			if(temp != null)
				boxHeight = new Integer(temp);
			else
				return 0;
		} catch (Exception e) {
			NFDebug.exception("getBoxHeight ", e);
		}		
		// A BoxHeight that will not parse is logged and gives 0, as a missing one does.
		return boxHeight == null ? 0 : boxHeight.intValue();
	}


	/**
	Add a set of box data to the chart.<br>
	@param boxSet the box data set to add
	*/
	public void addBoxSet(NFBoxSet boxSet)
	{
		if (boxSeries == null)
			boxSeries = new NFBoxSeries();
		
		// The series is created on first use, and the CDL for the whole series is sent again after
		// every addition, not only the new set.
		boxSeries.addElement(boxSet);
		sendData(boxSeries.getCDLVector());
		
	}

	/**
		Set a collection of boxSets.
		@param boxSeries series of boxdata
		@see NFBoxSeries
	*/
	public void setBoxSeries(NFBoxSeries boxSeries) throws NFParamException
	{
		this.boxSeries = boxSeries;
		// Passing null clears the cached series but sends nothing, so data sent earlier stays in
		// effect in the graph.
		if (boxSeries == null) 
			return;
		sendData(boxSeries.getCDLVector());
	}

	/**
		Get the set of boxSets associated with this boxController.
		@return NFBoxSeries Series of boxdata sets
		@see NFBoxSeries
	*/
	public NFBoxSeries getBoxSeries() 
	{	
		// When no series is cached it is built from the current state; an empty state still gives
		// a non-null series.
		if (boxSeries == null)
			boxSeries = new NFBoxSeries (state);
		return boxSeries;
	}	

	/**
		Set the type of the dataset associated with this boxController.  Default is raw data.
		@param isSummary 'true' if the dataset is composed of summary
		rather than raw data.
	*/
	public void setDataIsSummary(boolean isSummary)
	{
		setDataIsSummary(isSummary, false);
	}
	
	/**
		Set the type of the dataset associated with this boxController.  Default is raw data.
		@param isSummary 'true' if the dataset is composed of summary rather than raw data.
		@param withMean 'true' if the summary data includes the mean.
	*/
	public void setDataIsSummary(boolean isSummary, boolean withMean)
	{
		dataIsSummary = new Boolean(isSummary);
		dataIsSummaryWithMean = new Boolean(isSummary && withMean);
		
		if (isSummary)		
			sendData("DataType", (withMean ? "SUMMARYWITHMEAN" : "SUMMARY"));
		else
			sendData("DataType", "RAW");

	}

	/**
		Is the dataset associated with this boxController composed of raw data
		(month, day, year or x, y, z) or summary data (min, 1st quad, median, 3rd quad, max)?
		@return boolean True if the dataset is composed of summary data.
	*/
	public boolean getDataIsSummary()
	{
		if(dataIsSummary == null)	
		{
			// Any DataType other than SUMMARY or SUMMARYWITHMEAN, matched ignoring case, is cached
			// as raw data; a missing key returns false without caching.
			String temp = state == null ? null : (String)state.get("DataType");
			if(temp != null)
				dataIsSummary = new Boolean(
					(temp.equalsIgnoreCase("SUMMARY")) 
					|| (temp.equalsIgnoreCase("SUMMARYWITHMEAN")));
			else
				return false;
				
		}
		return(dataIsSummary.booleanValue());
	}

	/**
		Does the dataset associated with this boxController is composed of
		summary data with mean (min, 1st quad, median, 3rd quad, max, mean)?
		@return boolean True if the dataset is composed of summary with mean data.
	*/
	public boolean getDataIsSummaryWithMean()
	{
		if(dataIsSummaryWithMean == null)
		{
			
			String temp = state == null ? null : (String)state.get("DataType");
			if(temp != null)
				dataIsSummaryWithMean = new Boolean((temp.equalsIgnoreCase("SUMMARYWITHMEAN")));
			else
				return false;
				
		}
		return(dataIsSummaryWithMean.booleanValue());
	}

	/**
		Set the minimum data points required to display a box for that set.
		If the number of data points is less than this value, then
		regardless of the mean and median settings, just draw individual points.
		@param num minimum number of data points
	*/
	public void setMinimumDataPoints(int num)
	{
		this.minimumDataPoints = new Integer(num);
		sendData("MinimumDataPoints", this.minimumDataPoints + "");
	}
	
	/**
		Return the minimum acceptable number of data points need to draw a box plot
		for that set. If the number of data points is less than this value, draw 
		individual points only, regardless of the plot type.
	*/
	public int getMinimumDataPoints()
	{
		if(minimumDataPoints == null)
		try {
				String temp = (String)state.get("MinimumDataPoints");
				if(temp != null)
					minimumDataPoints = new Integer(temp);
				else
					return 0;
		} catch (Exception e) {
			NFDebug.exception("getMinimumDataPoints ", e);
		}		
		
		return minimumDataPoints == null ? 0 : minimumDataPoints.intValue();
	}

	
	/**
		Set the layout of the box plots: either as rows (horizontal), or columns (vertical).<br>
		@param layout either VERTICAL or HORIZONTAL
		@see NFBoxchart
	*/
	public void setLayout(int layout)
	{
		// verifyConstant is given the map that holds both directions, so an int outside HORIZONTAL
		// and VERTICAL finds no word there; the same pattern guards the other enumerated setters.
		NFProUtil.verifyConstant(graphLayoutMap, layout, "Box Layout type ");
		this.layout = new Integer(layout);
		sendData("GraphLayout", (String)graphLayoutMap.get(this.layout));
	}

	/**
		Get the layout of the box plots, either rows (horizontal), or columns (vertical).<br>
		@return HORIZONTAL or VERTICAL
		@see NFBoxchart
	*/
	public int getLayout()
	{
		if(layout == null)
		{
			try{
				String temp = (String)state.get("GraphLayout");
				if(temp != null)	
					layout = (Integer)graphLayoutMap.get(temp);
			} catch (Exception e) {
			}
		}
		// A missing or unknown GraphLayout word leaves layout null and gives VERTICAL without
		// caching, so the lookup repeats on each call.
		if(layout ==null)
			return VERTICAL;
		else
			return layout.intValue();
	}
	
	/**
		Set the box width as a percentage of the group width.  Valid values are between 0 and 100.
		@param i default is 75%
	*/
	public void setBoxWidth(int i)
	{
		// Values are clamped to 0..100, not rejected; for example 150 is stored and sent as 100,
		// and -5 as 0.
		if (i < 0) i = 0;
		if (i > 100) i = 100;
		this.boxWidth = new Integer(i);
		sendData("BoxWidth", i + "");
	}

	/**
		Get the box width as a percentage of the group width.  Valid values are between 0 and 100.
		default is 75%
	*/
	public int getBoxWidth()
	{
		if (boxWidth == null)
		{
			try {
				String temp = (String)state.get("BoxWidth");
				if(temp != null)
				{
					try {
						boxWidth = new Integer(temp);
					} catch (Exception e) {
						NFDebug.exception("getBoxWidth: ", e);
					}
				}
			} catch (Exception e) {
			}
		}
		// A missing or unparsable value falls back to 75 without caching it; a parse failure is
		// logged each time it is retried.
		if (boxWidth == null)
			return DEFAULT_BOX_WIDTH;
		else
			return boxWidth.intValue();
	}
	
	/**
		Set the symbol width as a percentage of the box width.  Valid values are between 0 and 100. Default is 95%.
		@param i width of the boxes.
	*/
	public void setBoxSymbolWidth(int i)
	{
		// Clamped to 0..100 in the same way; 120 is stored as 100.
		if(i < 0)
			i = 0;
		if (i > 100)
			i = 100;
		this.boxSymbolWidth = new Integer(i);
		sendData("BoxSymbolWidth", i + "");
	}

	/**
		Get the symbol width as a percentage of the box width.  Valid values are between 0 and 100. Default is 95%.
	*/
	public int getBoxSymbolWidth()
	{
		if(this.boxSymbolWidth == null)
		{
			try {
				String temp = (String)state.get("BoxSymbolWidth");
				if(temp != null)
				{
					try{ 
						boxSymbolWidth = new Integer(temp);
					} catch (NumberFormatException e) {
						NFDebug.exception("getBoxSymbolWidth: ", e);
					}
				}
			} catch (Exception e){
			}
		}		
		// The fallback is 95, the same default that the setter documents.
		if(boxSymbolWidth == null)
			return DEFAULT_SYMBOL_WIDTH;
		else
			return boxSymbolWidth.intValue();
	}

	/**
		Set the plot style, either standard min-max box plot, EDA(exploratory data analysis), T10 (trimmed 10-90%), gaussian, or PercentN.
		@param i either STANDARD, EDA, TENNINETY, GAUSSIAN, or PERCENTN
		@see NFBoxchart
	*/
	public void setPlotType(int i)
	{
		// The label passed here says Box Layout type even though this checks a plot type.
		NFProUtil.verifyConstant(plotTypeMap, i, "Box Layout type ");
		this.plotType = new Integer(i);
		sendData("PlotType", (String)plotTypeMap.get(this.plotType));
	}
	
	/**
		Get the plot style, either standard min-max box plot, EDA(exploratory data analysis), T10 (trimmed 10-90%), gaussian, or percentile-N
		@return either STANDARD, EDA, TENNINETY, GAUSSIAN, or PERCENTN
		@see NFBoxchart
	*/
	public int getPlotType()
	{
		if(plotType == null)
		{
			try {
				String temp = (String)state.get("PlotType");
				if(temp != null)
					this.plotType =(Integer)plotTypeMap.get(temp);
			} catch (Exception e){
			}
		}		
		if(plotType == null)
			return STANDARD;
		else
			return plotType.intValue();
		
	}	
	
	/**
		Set N of the Percentile-N plot.
	*/
	public void setPercentileN(int n)
	{
		this.percentileN = new Integer(n);
		sendData("PercentileN", percentileN + "");
	}
	
	/**
		Get N of the Percentile-N plot.
	*/
	public int getPercentileN()
	{
		if(this.percentileN == null)
		{
			try {
				String temp = (String)state.get("PercentileN");
				if(temp != null)
				{
					try{ 
						percentileN = new Integer(temp);
					} catch (NumberFormatException e) {
						NFDebug.exception("getPercentileN: ", e);
					}
				}
			} catch (Exception e){
			}
		}		
		// An unset or unparsable N falls back to 10.
		if(percentileN == null)
			return DEFAULT_PERCENTILEN;
		else
			return percentileN.intValue();
		
	}	
	
	/**
    Set how line whiskers indicate 1st and 3rd quadrants, either as boxes, or line.  
   */  
  public void setWhiskerType(int i) 
  {
      NFProUtil.verifyConstant(whiskerTypeMap, i, "Whisker type ");
    	this.whiskerType = new Integer(i);
    	sendData("WhiskerType", (String)whiskerTypeMap.get(this.whiskerType));
  }
  /**
   Get how line whiskers indicate 1st and 3rd quadrants, either as boxes, or line.  
   */
  public int getWhiskerType() 
  {  
  	if(whiskerType == null)
    {
      try {
      	String temp = (String)state.get("WhiskerType");
      	if(temp != null)
      		whiskerType = (Integer)whiskerTypeMap.get(temp);
      } catch (Exception e){
      }
    }    
    if(whiskerType == null)
    	return BOX_WHISKER;
   	else  
    	return whiskerType.intValue();
  }	
	

	/**
  	Set where to place fences in respect to the whiskers either over or under the boxes in vertical layouts or over or under the line whiskers in horizontal layouts.
  	*/
  public void setFencePosition(int i) 
	{
		NFProUtil.verifyConstant(fencePositionMap, i, "Fence Position type ");
    this.fencePosition = new Integer(i);
    sendData("FencePosition", (String)fencePositionMap.get(this.fencePosition));
  }
  	/**
  	Get where to place fences in respect to the whiskers, either over or under the boxes in vertical layouts or over or under the line whiskers in horizontal layouts.
  	*/
  public int getFencePosition(){  
  	if(fencePosition == null)
    {
      try {
      	String temp = (String)state.get("FencePosition");
      	if(temp != null)
      		fencePosition =(Integer)fencePositionMap.get(temp);
      } catch (Exception e) {
      }
    }    
    if(fencePosition == null)
    	return OVER;
   	else  
    	return fencePosition.intValue(); 
  }
 
	/**
  	If set to 'drawFences=true', then draw the symbols representing the min and max values.  If false draw nothing.  
  	Application default is true.
  */
	public void setDrawFences(boolean draw)
	{
		drawFences = draw;
		sendData("DrawFences", (String)onOffMap.get(new Boolean(drawFences)));
	}
  	
  	/**
  		Get whether fences are drawn at the min and max values. 
  		Application default is true.  
  	*/
	public boolean getDrawFences()
	{
		return drawFences;
	}
  
	/**
	 * Reads DrawFences from the state into the primitive field; a missing key or a value not found
	 * in onOffMap leaves the current value, which starts as true.
	 */
	protected void initDrawFences() {
		if(state != null) {
	  	String temp = (String)state.get("DrawFences");
  		if(temp != null) {
  			Boolean lDrawFences = (Boolean)onOffMap.get(temp);
  			if(lDrawFences != null) {
					drawFences = lDrawFences.booleanValue();
				}
			}
		}
	}
  
	/**
		If set to 'boxFences=true', then draw the symbols (lines, or rectangles) representing the 1st and 3rd quads, otherwise draw nothing.  
		Application default is true
	*/
  public void setBoxFences(boolean draw)
  {
  	this.boxFences = new Boolean(draw);
    sendData("BoxFences", (String)onOffMap.get(this.boxFences));
  }

  	/**
  	Get whether the box fences are drawn or not.
  	*/
 	public boolean getBoxFences()
  {  
    if(boxFences == null)
    {
      try {
      	String temp = (String)state.get("BoxFences");
      	if(temp != null)
      		boxFences = (Boolean)onOffMap.get(temp);
      } catch (Exception e) {
      }
    }    
    // BoxFences is on by default; an unknown word such as YES also falls through to true, because
    // the lookup gives null.
    if(boxFences == null)
    	return true;
   	else  
    	return boxFences.booleanValue(); 
  } 
  
	/**
	If set to 'naturalDisplayOrder = true' then draw the boxsets on the plot in the order they were entered rather than sorted.
	*/
  public void setNaturalDisplayOrder(boolean draw)
  {
  	this.naturalDisplayOrder = new Boolean(draw);
    sendData("NaturalDisplayOrder", (String)onOffMap.get(this.naturalDisplayOrder));
  }

  	/**
  		Get whether the box sets are drawn in the order they were entered rather than sorted.
  	*/
 	public boolean getNaturalDisplayOrder()
  {  
    if(naturalDisplayOrder == null)
    {
      try {
      	String temp = (String)state.get("NaturalDisplayOrder");
      	if(temp != null)
      		naturalDisplayOrder = (Boolean)onOffMap.get(temp);
      } catch (Exception e) {
      }
    }    
    if(naturalDisplayOrder == null)
    	return false;
   	else  
    	return naturalDisplayOrder.booleanValue(); 
  }

	/**
		Shows all the data points in every data series as small colored circles while also drawing the box representation of the data.<br>
		Defaults to false.  Set this to true if you still want to see the data points while using box representation.
		@param bool True if you want to see the data points as well as the box.
	 
		*/
  public void setShowDataPoints(boolean bool)
  {
  	this.showDataPoints = new Boolean(bool);
    sendData("ShowDataPoints", (String)onOffMap.get(this.showDataPoints));
  }
  
  public boolean getShowDataPoints(){  
    if(showDataPoints == null)
    {
      try {
      	String temp = (String)state.get("ShowDataPoints");
      	if(temp != null)
      		showDataPoints = (Boolean)onOffMap.get(temp);
      } catch (Exception e) {
      }
    }    
    if(showDataPoints == null)
    	return false;
   	else  
    	return showDataPoints.booleanValue(); 
  }  

	/**
	Set the method used to dynamically set the box symbol size based on the number of data points in each box as a percent of the median number of points in all the groups. The default is OFF or 0%.
	0 indicates this behavior is turned off. 1 indicates this behavior is linearly dependant on the number of data points relative to the entire median number points in the boxes of the plot. 2 indicates this behavior is dependant on the square root of the percentage relative to the median number of data points. The behavior is calculated as a percentage of the BoxWidth.
	*/
	public void setRelativeBoxSymbolWidth(int method)
	{
		NFProUtil.verifyConstant(relativeBoxSymbolWidthMap, method, "Ralative Box Symbol Width type ");
		this.relativeBoxSymbolWidth = new Integer(method);
		sendData("RelativeBoxSymbolWidth", (String)relativeBoxSymbolWidthMap.get(relativeBoxSymbolWidth));
	}
	
	/**
	Return the method used to dynamically set the box symbol size based on the number of data points in each box as a percent of the median number of points in all the groups. The default is OFF or 0%.
	0 indicates this behavior is turned off. 1 indicates this behavior is linearly dependant on the number of data points relative to the entire median number points in the boxes of the plot. 2 indicates this behavior is dependant on the square root of the percentage relative to the median number of data points. The behavior is calculated as a percentage of the BoxWidth.
	 */
	public int getRelativeBoxSymbolWidth()
	{
		if(relativeBoxSymbolWidth == null)
		{
			try {
				String temp = (String)state.get("RelativeBoxSymbolWidth"); 
				if(temp != null)
				relativeBoxSymbolWidth = (Integer)relativeBoxSymbolWidthMap.get(temp);
				} catch (Exception e) {
				}
		}
		if(relativeBoxSymbolWidth == null)
			return OFF;
		else
			return relativeBoxSymbolWidth.intValue();		
	}
	
	/**
		Data points can be jittered.  When opaque mean is displayed some data points are now hidden <br>
		behind the mean bar.  This can be mitigated by jittering data points.  The default is true.<br>
		@param jitter indicates whether point data will be jittered
	 
		*/
  public void setDataPointJitter(boolean jitter)
  {
  	this.dataPointJitter = new Boolean(jitter);
    sendData("DataPointJitter", (String)onOffMap.get(this.dataPointJitter));
  }
  
  public boolean getDataPointJitter(){  
    if(dataPointJitter == null)
    {
      try {
      	String temp = (String)state.get("DataPointJitter");
      	if(temp != null)
      		dataPointJitter = (Boolean)onOffMap.get(temp);
      } catch (Exception e) {
      }
    }    
    // Jitter is on by default, as the setter documents; showDataPoints and naturalDisplayOrder
    // fall back to false instead.
    if(dataPointJitter == null)
    	return true;
   	else  
    	return dataPointJitter.booleanValue(); 
  }  

	/**
	Set the color and width of box mean line.
	
	*/
	public void setMeanLine(int meanLineStyle, int lineWidth, Color lineColor){
		this.meanLine = new NFLine(meanLineStyle, lineWidth, lineColor);
		// The constructor call never yields null, so the "(NONE)" branch cannot run in this
		// overload; it does run in setMeanLine(NFLine) when null is passed.
		if (meanLine == null)
			sendData("MeanLine", "(NONE)");
		else   
			sendData("MeanLine", meanLine.getCDL());  
	}

	/**
	Set the color and width of box mean line.
	*/
	public void setMeanLine(NFLine mLine)
	{
		this.meanLine = mLine;
		if (meanLine == null)
			sendData("MeanLine", "(NONE)");
		else   
			sendData("MeanLine", meanLine.getCDL());  
	}
	
	/**
	Get the style, color and width of box mean line.
	*/
	public NFLine getMeanLine(){
	
		if(meanLine == null)
		{
			String temp = state == null ? null : (String)state.get("MeanLine");
			if(temp != null)
			{
				meanLine = new NFLine();
				meanLine.setCDL(temp);
			}
		}
		return meanLine;
	}
	
	/**
	Add an NFActiveLabel to the ActiveLabel vector.
	@param mal The NFActiveLabel to add
	*/
	public void addMeanActiveLabel(NFActiveLabel mal)
	{
		if (meanActiveLabels == null)
			meanActiveLabels = new NFVector();
		meanActiveLabels.addElement(mal);
		// Only marks the vector as modified and sends nothing, unlike the set methods; the labels
		// reach the graph only when they are sent later, for example through setMeanActiveLabels.
		meanActiveLabels.setModified(true);
	}

	/**
	Set a vector of NFActiveLabels that will be shown on dataItems in the chart.
	@param mals vector of NFActiveLabels
	*/
	public void setMeanActiveLabels(NFVector mals)
	{
		meanActiveLabels = mals;
		if (meanActiveLabels == null)
			sendData("MeanActiveLabels", "");
		else
			sendData("MeanActiveLabels", meanActiveLabels.getCDL());
	}

	/**
	Return a vector of NFActiveLabels that will be shown on dataItems in the chart.
	@return Vector of NFActiveLabels
	*/
	public NFVector getMeanActiveLabels()
	{
		if (meanActiveLabels == null)
		{
			meanActiveLabels = new NFVector();
			try{
				// A missing key or a parse failure is swallowed, which leaves an empty vector
				// cached; after that the state is not read again until resetState.
				meanActiveLabels.setCDL(state.get("MeanActiveLabels"), getActiveLabelClass());
			} catch (Exception e) {}
		}
		return meanActiveLabels;
	}
	/**
		Set style and color of box fences.
		@param lineStyles Vector or line styles
	*/
	public void setBoxLimitLineStyle(NFVector lineStyles)
	{
		this.boxLimitLineStyle = lineStyles;
		if (boxLimitLineStyle == null)
			sendData("BoxLimitLineStyle", "");
		else
			sendData("BoxLimitLineStyle", boxLimitLineStyle.getCDL());
	}

	/**
		@return A vector of NFLines styles associated with the lines in the BoxLimitLine vector.
		Each Entry in the vector contains LineStyle, Color and LineWidth for the lineStyle associated with the BoxLimitLine vector.
	*/
	public NFVector getBoxLimitLineStyle()
	{
		if (boxLimitLineStyle == null)
		{
			boxLimitLineStyle = new NFVector();
			try {
				boxLimitLineStyle.setCDL(state.get("BoxLimitLineStyle"), 
					getLineClass());
			} catch (Exception e) {
			}
		}
		return boxLimitLineStyle;
	}
	/**
		Set a vector of lines that will be drawn on top of the box plot to indicate inner fences.
		@param lines vector of lines
	*/
	public void setBoxLimitLines(NFVector lines)
	{
		boxLimitLines = lines;
		if (boxLimitLines == null)
			sendData("BoxLimitLines", "");
		else
		{
			// Limit lines are tuples in CDL, so the flag has to be set before getCDL, and also
			// before setCDL in the getter; otherwise the parse or the output takes a different
			// form.
			boxLimitLines.setCDLHasTuples(true);
			sendData("BoxLimitLines", boxLimitLines.getCDL());
		}
	}

	/**
	@return a vector of lines that will be drawn on top of the box plot to indicate inner fences.
	*/
	public NFVector getBoxLimitLines()
	{
		if (boxLimitLines == null)
		{
			boxLimitLines = new NFVector();
			boxLimitLines.setCDLHasTuples(true);
			try {
				// No element class is passed here, unlike the other vectors, which give
				// NFActiveLabel, NFLine or String.
				boxLimitLines.setCDL(state.get("BoxLimitLines"), null);
			} catch (Exception e) {
			}
		}
		return boxLimitLines;
	}
	
	/**
		Adds one inner fence/box fence/limit line style to the vector.
		@param newStyle - new limit line style
	*/
	public void addBoxLimitLineStyle(NFLine newStyle)
	{
		// Goes through the getter so that styles already in the state are kept, then sends the
		// whole list again.
		NFVector styles = getBoxLimitLineStyle();
		styles.addElement(newStyle);
		this.setBoxLimitLineStyle(styles);
	}
	
	/**
	Returns the chart type identifier of the box chart.
	*/
	public int getType(){
		// A fixed chart type code for box charts.
		return BOX;
	}

	/**
		Initialize all of NFBoxchart's data from state data in the Hashtable
	*/
	protected void initializeObjects() 
	{
		if (state == null)
			return;	
		
		// The superclass is initialised before the box settings are pulled from the state; when
		// the state is null neither step runs.
		super.initializeObjects();

		// Each recognised key calls its getter only to fill the cached field from the state; the
		// return values are dropped. The startsWith tests also match any longer key that begins
		// with the same name.
		for (Enumeration t = state.keys(); t.hasMoreElements();)
		{			
			String key = (String)t.nextElement();

			//box specific
			if (key.startsWith("DataSet"))
			{
				// Any key that begins with DataSet builds the whole series from the state once;
				// later DataSet keys find boxSeries already set and do nothing.
				getBoxSeries();
			}
			if (key.equals("OutlierColor"))
				getOutlierColor();
			if (key.equals("MedianColor"))
				getMedianColor();
			if (key.equals("MeanColor"))
				getMeanColor(); 
			if (key.equals("DataType"))
				getDataIsSummary();
			if (key.equals("BoxHeight"))
				getBoxHeight();
			if (key.equals("BoxWidth"))
				getBoxWidth();
			if (key.equals("BoxSymbolWidth"))
				getBoxSymbolWidth();
			if (key.equals("GraphLayout")) 
				getLayout(); 
			if (key.equals("PlotType"))
				getPlotType();
			if (key.equals("WhiskerType"))
				getWhiskerType();
			if (key.equals("FencePosition"))
				getFencePosition();
			if (key.equals("BoxFences"))
				getBoxFences();
			// getDrawFences only returns the field, so the stored value is read through
			// initDrawFences.
			if (key.equals("DrawFences"))
				initDrawFences();
			if (key.equals("DataPointJitter"))
				getDataPointJitter();
			if (key.equals("DataPointColor"))
				getDataPointColor();
			if (key.equals("MeanLine"))
				getMeanLine();
			if (key.equals("MinimumDataPoints"))
				getMinimumDataPoints();
			if (key.equals("ShowDataPoints"))
				getShowDataPoints();
			if (key.equals("NaturalDisplayOrder"))
				getNaturalDisplayOrder();
			if (key.equals("RelativeBoxSymbolWidth"))
				getRelativeBoxSymbolWidth();
			if (key.startsWith("MeanActiveLabels")) 
				getMeanActiveLabels();
			if (key.equals("BoxLabels"))
				getDataLabels();
			if (key.equals("BoxActiveLabels"))
				getBoxActiveLabels();
			if (key.startsWith("BoxLimitLineStyle"))
				getBoxLimitLineStyle();
			if (key.startsWith("BoxLimitLines"))
				getBoxLimitLines();
			if (key.startsWith("PercentileN"))
				getPercentileN();
		}
	}

	/**
		Serializes the NFBoxchart into an external stream.
	*/
	public void writeExternal(ObjectOutput out) throws IOException 
	{
		// The stream gets the CDL text as bytes in the platform default charset and no length
		// prefix, so a reader has to know where the text ends.
		StringBuffer sb = new StringBuffer();
		this.writeChart(sb);
		out.write(sb.toString().getBytes());
	}

	/** 
		Output the CDL for this NFBoxchart to the StringBuffer.
		@param sb The StringBuffer that the CDL text will be written to.
	*/
	public void writeChart(StringBuffer sb)
	{
		// The superclass settings come first and the box settings follow. Only fields that were
		// set or cached are written, so values left at their defaults stay out of the output.
		super.writeChart(sb);
		if (dataLabels != null)
			dataLabels.getCDL("BoxLabels", sb);
		if (boxActiveLabels  != null)
			boxActiveLabels.getCDL("BoxActiveLabels", sb);
		if(boxSeries != null)
				writeVector(sb, boxSeries.getCDLVector());
		if(outlierColor != null)
			sb.append("OutlierColor\t= " + NFColor.toString(outlierColor) + 
				";\n");
		// DataType is written when either flag was cached, and SUMMARYWITHMEAN is tested first
		// because a summary-with-mean set also reads as summary in getDataIsSummary.
		if((dataIsSummary != null) || (dataIsSummaryWithMean != null))
			sb.append("DataType\t= " + (getDataIsSummaryWithMean()
					? "SUMMARYWITHMEAN" : (getDataIsSummary() ? "SUMMARY" : "RAW"))
					+ ";\n");
		if(boxHeight != null) 
			sb.append("BoxHeight\t= " + getBoxHeight() + ";\n");
		String tempstring;
		if(plotType != null){
			tempstring = (String)plotTypeMap.get(plotType);
			if(tempstring != null) 
				sb.append("PlotType\t= " + tempstring + ";\n");
		}
		if(layout != null){
			tempstring = (String)graphLayoutMap.get(layout);
			if(tempstring != null)
				sb.append("GraphLayout\t= " + tempstring + ";\n");
		}
		if(dataPointJitter != null){
			tempstring = (String)onOffMap.get(dataPointJitter);
			if(tempstring != null)
				sb.append("DataPointJitter\t= " + tempstring + ";\n");
		}
		if(boxFences != null){
			tempstring = (String)onOffMap.get(boxFences);
			if (tempstring != null)
				sb.append("BoxFences\t= " + tempstring + ";\n");
		}
		// DrawFences is always written, unlike the other settings, because it is held as a
		// primitive with no unset state; a chart never touched still writes ON.
		sb.append("DrawFences\t= " + onOffMap.get(new Boolean(drawFences)) + ";\n");
		 
		if(showDataPoints != null){
			tempstring = (String)onOffMap.get(showDataPoints);
			if (tempstring != null)
				sb.append("ShowDataPoints\t= " + tempstring + ";\n");	
		}
		if(naturalDisplayOrder != null){
			tempstring = (String)onOffMap.get(naturalDisplayOrder);
			if(tempstring != null)
				sb.append("NaturalDisplayOrder\t= " + tempstring + ";\n");	
		}					
		if(relativeBoxSymbolWidth!=null){
			tempstring = (String)relativeBoxSymbolWidthMap.get(relativeBoxSymbolWidth);
			if(tempstring != null)
				sb.append("RelativeBoxSymbolWidth\t= " + tempstring + ";\n");
		}
		if(whiskerType != null){
			tempstring = (String)whiskerTypeMap.get(whiskerType);
			if(tempstring != null)
				sb.append("WhiskerType\t= " + tempstring + ";\n");
		}
		if(fencePosition != null){
			tempstring = (String)fencePositionMap.get(fencePosition);
			if(tempstring != null)
				sb.append("FencePosition\t= " + tempstring + ";\n");
		}					
		if(boxSymbolWidth != null) 
			sb.append("BoxSymbolWidth\t= " + getBoxSymbolWidth()
				+ ";\n");
		if(boxWidth != null) 
			sb.append("BoxWidth\t= " + getBoxWidth() + ";\n");
		if(medianColor != null)
			sb.append("MedianColor\t= " + NFColor.toString(medianColor)
				+ ";\n");
		if(dataPointColor != null)
			sb.append("DataPointColor\t= " + NFColor.toString(dataPointColor)
				+ ";\n");
		if(meanLine != null)
			sb.append("MeanLine\t= " + meanLine.getCDL() + ";\n");
		if(meanColor != null)
			sb.append("MeanColor\t= " + NFColor.toString(meanColor)
				+ ";\n");
		if(minimumDataPoints != null)
			sb.append("MinimumDataPoints\t= " + getMinimumDataPoints()+";\n");
		if(meanActiveLabels != null)
			meanActiveLabels.getCDL("MeanActiveLabels", sb);
		if(boxLimitLines != null)
			boxLimitLines.getCDL("BoxLimitLines", sb);
		if(boxLimitLineStyle != null)
			boxLimitLineStyle.getCDL("BoxLimitLineStyle", sb);
		if(percentileN != null)
			sb.append("PercentileN\t= " + getPercentileN() + ";\n");
		
	}
	
	/**
		Clears the cached box chart settings, then resets the inherited state.
	*/
	public void resetState()
	{
		dataLabels = null;
		boxActiveLabels = null;
		boxSeries = null;
		outlierColor = null;
		medianColor = null;
		boxHeight = null;
		dataIsSummary = null;
		dataIsSummaryWithMean = null;
		boxWidth = null;
		boxSymbolWidth = null;
		layout = null;
		plotType = null;
		whiskerType = null;
		fencePosition = null;
		boxFences = null;
		dataPointJitter = null;
		dataPointColor = null;
		meanColor = null;
		meanLine = null;
		minimumDataPoints = null;
		showDataPoints = null;
		naturalDisplayOrder = null;
		relativeBoxSymbolWidth = null;
		meanActiveLabels = null;
		boxLimitLines = null;
		boxLimitLineStyle = null;
		percentileN = null;

		// The box fields are cleared before the superclass state, so each getter reads again from
		// whatever state is current next time. drawFences is a primitive and is not reset here.
		super.resetState();
	}

	/**
		Set vector of text labels for each dataset drawn in the chart.
		@param l Vector of strings for labels.
	*/
	public void setDataLabels(NFVector l)
	{
		this.dataLabels = l;
		if (dataLabels == null)
			sendData("BoxLabels", "");
		else {
			// Labels are quoted in CDL so that text containing spaces or separators stays as a
			// single item; the getter sets the same flag after parsing.
			dataLabels.setQuoteStrings(true);
		sendData("BoxLabels", dataLabels.getCDL());
	}
		
}

	/**
		Return a vector of text labels for each dataset drawn in the chart.
		@return Vector of strings for labels.
	*/
	public NFVector getDataLabels()
	{
		if (dataLabels == null)
		{
			dataLabels = new NFVector();
			try{
				dataLabels.setCDL(state.get("BoxLabels"), getStringClass());
			} catch (Exception e) {}
			dataLabels.setQuoteStrings(true);
		}
		return dataLabels;	
	}
	
	/**
	Set a NFVector of NFActiveLabels that will be shown on dataItems in the chart.
	@param bals vector of NFActiveLabels
	*/
	public void setBoxActiveLabels(NFVector bals)
	{
		boxActiveLabels = bals;
		if (boxActiveLabels == null)
			sendData("BoxActiveLabels", "");
		else
			sendData("BoxActiveLabels", boxActiveLabels.getCDL());
	}

	/**
	Return a vector of NFActiveLabels that will be shown on dataItems in the chart.
	@return Vector of NFActiveLabels
	*/
	public NFVector getBoxActiveLabels()
	{
		if (boxActiveLabels == null)
		{
			boxActiveLabels = new NFVector();
			try{
				boxActiveLabels.setCDL(state.get("BoxActiveLabels"), getActiveLabelClass());
			} catch (Exception e) { }
		}
		return boxActiveLabels;
	}

	// Lazily resolves and caches the element class used when parsing active label vectors.
	private static Class getActiveLabelClass()
	{
		// The class is loaded by name and cached. A missing class is turned into
		// NoClassDefFoundError, an Error, so the catch (Exception) blocks in the getters do not
		// catch it. The unsynchronized check can load it twice, which does no harm.
		if (activeLabelClass == null)
		{
			try {
				activeLabelClass = Class.forName("branorel.pro.common.NFActiveLabel");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		return activeLabelClass;
	}

	// Lazily resolves and caches the element class used when parsing line style vectors.
	private static Class getLineClass()
	{
		if (lineClass == null)
		{
			try {
				lineClass = Class.forName("branorel.pro.common.NFLine");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		return lineClass;
	}

	// Lazily resolves and caches the element class used when parsing label vectors.
	private static Class getStringClass()
	{
		if (stringClass == null)
		{
			try {
				stringClass = Class.forName("java.lang.String");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		return stringClass;
	}

}
