package branorel.pro.charts.combo;

import java.applet.Applet;
import java.io.IOException;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JPanel;

import branorel.graphics.JComboChart;
import branorel.graphics.JGraph;
import branorel.pro.charts.bar.NFBarchart;
import branorel.pro.common.NFLine;
import branorel.pro.common.NFModalLabel;
import branorel.pro.common.NFRegion;
import branorel.pro.common.NFVector;
import branorel.pro.common.barset.NFBarSeries;
import branorel.pro.common.lineset.NFAbstractLineChart;
import branorel.pro.common.lineset.NFLineSeries;
import branorel.pro.common.lineset.NFLineSet;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFParamException;

public class NFCombochart extends NFAbstractLineChart
{


/**
 *  This class can be used to draw combination charts. A combination chart displays bar and line data at the same time.
 *
 */

   // Barchart layout
   public final static int HORIZONTAL   = 2;
   public final static int VERTICAL     = 1;

   // Barchart representation types
   public final static int ROWS         = 1;
   public final static int STACK        = 2;
   public final static int GROUP        = 3;
   public final static int GROUPSTACK   = 4;

   // Barchart display ordering
   public final static int TOTAL        = 1;
   public final static int ITEM         = 2;
   
   // draw order
   public final static int DRAWBAR      = 0;
   public final static int DRAWLINE     = 1;
   public final static int DRAWFILL     = 2;
   public final static int DRAWSTOCK    = 3;
   
   // stack display order
   public final static int BOTTOMUP     = 0;
   public final static int TOPDOWN      = 1;
   
   /**
    * Each map holds both directions, String name to Integer code and Integer code to String name.
    * This lets one table serve parsing from state and writing names out.
    */
   public static Hashtable stackDisplayOrderMap = null;
   public static Hashtable drawOrderMap = null;
   
   static
   {
      stackDisplayOrderMap = new Hashtable();
      stackDisplayOrderMap.put("BOTTOMUP",new Integer(BOTTOMUP));
      stackDisplayOrderMap.put("TOPDOWN",new Integer(TOPDOWN));
      stackDisplayOrderMap.put(new Integer(BOTTOMUP),"BOTTOMUP");
      stackDisplayOrderMap.put(new Integer(TOPDOWN),"TOPDOWN");
      
      drawOrderMap = new Hashtable();
      drawOrderMap.put("BAR",new Integer(DRAWBAR));
      drawOrderMap.put("LINE",new Integer(DRAWLINE));
      drawOrderMap.put("LINEFILL",new Integer(DRAWFILL));
      drawOrderMap.put("STOCK",new Integer(DRAWSTOCK));
      drawOrderMap.put(new Integer(DRAWBAR),"BAR");
      drawOrderMap.put(new Integer(DRAWLINE),"LINE");
      drawOrderMap.put(new Integer(DRAWFILL),"LINEFILL");
      drawOrderMap.put(new Integer(DRAWSTOCK),"STOCK");
   }
   
   // This is the actual graph modal
   // that we are drawing to.
   protected JComboChart combo = null;
   
   // This contains the default parameters
   // for a combochart graph
   protected static String defaultData = 
         "ChartType       = COMBOCHART;" +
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
         "LineAxis        = (BOTTOM,LEFT);"+
         "BottomTicLayout = (AUTO,1,1);" +
         "BottomFormat    = (INTEGER,\"%s\",null,null);" +
         "GridLine        = (BOTH,SOLID,1);" +
         "Grid            = (gainsboro,xc6c6c2,grey,null,TILE);" +
         "AntiAlias       = \"ON\";" +
           "RightTitleBox   = (,NONE,2,,TILE,);" +
           "RightTitle      = (\" \",black,\"SansSerif\",12,0);";
 
           


   private NFVector dataLabels			= null;	
   private NFVector groupStackSegmentLabels	= null;
   private NFVector groupStackLabels	= null;
   private NFVector barActiveLabels		= null;	
   private NFBarSeries barSeries		= null; 
   private NFLine barBorder			= null;
   private int barDepth						= -1;
   private Integer barWidth			= null;
   private Integer orientation		= null;	
   private Integer barchartType		= null;
   private Integer stackType			= null;	
   private Integer stackDisplayOrder= null;
   private Boolean showGroupStackLabels          = null;
   private int[] drawOrder           = null;
   private NFModalLabel zAxisLabels		= null;


   private NFModalLabel barValueLabel			= null;
   private NFRegion barValueLabelRegion 	= null;

   private Boolean lineLabelsEnabled  = null;
   
   public NFCombochart()	
   { 

      super(); 
      isCombo(true);
   
   }

	public NFCombochart(JPanel panel)
	{
	   super(panel);
      isCombo(true);
	}

	public NFCombochart(Properties state) 
	{ 
		super(state); 
      isCombo(true);
	
	}

	public NFCombochart(JPanel panel, Properties state)
	{
	   super(panel, state);
      isCombo(true);
	}


/**
 *  The setChartType() method defines the chart type. See getType() for more info.
 *
 *
 */

	protected void setChartType()
	{
	   chartType = "COMBOCHART";
	}
	
   protected JGraph createGraph(Applet applet)
   {
      combo = new JComboChart(applet);
      return combo;
   }
   
/**
 * 	Sets the Barchart display order.  Valid values are 
 * 	BOTTOMUP (NFCombochart.BOTTOMUP) and TOPDOWN (NFCombochart.TOPDOWN)
 *
 */
   
   public void setStackDisplayOrder(int stackDisplayOrder)
   {
   
      this.stackDisplayOrder = new Integer(stackDisplayOrder);
      // The map holds both directions, name to Integer and Integer to name, so this lookup turns
      // the code into its name. An unknown code clears the cache and sends BOTTOMUP, so the getter
      // then falls back to state.
      String type = (String)stackDisplayOrderMap.get(this.stackDisplayOrder);
   	if(type == null) 
   	{
   		this.stackDisplayOrder = null;
   		type="BOTTOMUP";
   	}
   	
      sendData("StackDisplayOrder", type);
   	
   }


/**
 * 	Gets the Barchart display order.  Valid values are 
 * 	BOTTOMUP (NFCombochart.BOTTOMUP) and TOPDOWN (NFCombochart.TOPDOWN).  
 *   
 */
   
   public int getStackDisplayOrder()
   {
      
      if(stackDisplayOrder == null)
      {
         try
         {
            String order = (String)state.get("StackDisplayOrder");
            // An unknown name maps to null, so the default BOTTOMUP is returned below and state is
            // consulted again on the next call.
            if(order!=null) stackDisplayOrder = (Integer)stackDisplayOrderMap.get(order);
         }
         catch(Exception e) { }
      }
      //  Return default value...
      if(stackDisplayOrder == null) return BOTTOMUP;

      return stackDisplayOrder.intValue();
   
   }   


/**
 * 	If set to true, labels that represent all the values 
 * 	for the segments of a Group Stack (GROUPSTACK) will be displayed. If	set 
 * 	to false, these labels will be blanked.
 * 	  
 */
   
   public void setShowGroupStackLabels(boolean showIt)
   {   
      this.showGroupStackLabels = new Boolean(showIt);
      sendData("ShowGroupStackLabels", showIt?"ON":"OFF");   
   }
   
   
/**
 * 	Gets if the Group Stack values are shown or not.  The default is false.
 */
      
   public boolean getShowGroupStackLabels()
   {
      //  Try to retrieve from state...
      if(showGroupStackLabels == null) 
      {
         try
         {
            String value = (String)state.get("ShowGroupStackLabels");
            if(value !=null)
            {
            showGroupStackLabels = new Boolean(NFProUtil.trimQuotes(value).equalsIgnoreCase("ON"));
            }
         }
         catch(Exception e) { }
      }
      //  Return default value...
      if(showGroupStackLabels == null) return false;
   
      
      return showGroupStackLabels.booleanValue();
   
   }   
   
   
/**
 * 	Returns the default parameters for a combochart
 *
 *
 */

	public String getDefaultData()
	{ return defaultData; }

/**
 *  The getType() method returns the graph type.
 *
 *
 */

	public int getType() 
	{ return COMBO; }


/**
 * 	Adds a NFLineSet to the end of the current chart's line data. 
 *
 * 	@param lineSet the NFLineSet which will be added to the current chart.
 *
 *
 */

	public void addLineSet(NFLineSet lineSet)
	{
	   // Adding through this class marks the whole series as a 2D combo series. Every set,
	   // including those added earlier, is flagged as having tuple CDL so that all sets are
	   // written in one format.
	   NFLineSeries lineSeries = super.getLineSeries();
	   lineSeries.set2D(true);
	   lineSeries.isCombo(true);
		lineSeries.addElement(lineSet);
		int tot = lineSeries.size();
		for(int i=0;i<tot;i++) 
			{
			NFLineSet tmpSet = (NFLineSet)lineSeries.elementAt(i);
			tmpSet.setCDLHasTuples(true);
			}
	
		// The full series CDL is resent, not just the new set.
		sendData(lineSeries.getCDLVector());
	}


/**
 * 	Overrides setLineSeries to mark the series and each of its
 * 	line sets as combo data with tuples.
 *
 *
 */

	public void setLineSeries(NFLineSeries lineSeries) throws NFParamException
	{
	   
		// A null series is passed straight to the superclass without any combo marking.
		if(lineSeries==null) 
		{
			super.setLineSeries(lineSeries);
			return;
		}
	   lineSeries.isCombo(true);
	   lineSeries.set2D(true);

		int tot = lineSeries.size();
		for(int i=0;i<tot;i++) 
			{
			NFLineSet tmpSet = (NFLineSet)lineSeries.elementAt(i);
			tmpSet.setCDLHasTuples(true);
			}

		super.setLineSeries(lineSeries);

	}


	public NFLineSeries getLineSeries()
	{
	   // Marking is reapplied on every read, so sets inserted directly into the returned series
	   // still get tuple CDL. Null entries are skipped.
	   NFLineSeries lineSeries = super.getLineSeries();
	   lineSeries.set2D(true);
	   lineSeries.isCombo(true);
		
		int tot = lineSeries.size();
		for(int i=0;i<tot;i++) 
			{
			NFLineSet tmpSet = (NFLineSet)lineSeries.elementAt(i);
			if(tmpSet!=null) {tmpSet.setCDLHasTuples(true);}
			}

		return lineSeries;

	}

/**
 * 	Sets the border which goes around each bar in a bar chart.
 *
 *
 */
 
	public void setBarBorder(NFLine bb)
	{
		barBorder = bb;
		
		// Null sends the literal (NONE), not an empty value, so no border is drawn. The getter
		// then rebuilds an object from state.
		if(bb==null) { sendData("BarBorder","(NONE)"); return; }
		sendData("BarBorder",bb.getCDL());
	}

	public NFLine getBarBorder()
	{
		if(barBorder==null) 
		{ 
			barBorder = new NFLine();
			barBorder.setCDL(state.get("BarBorder")); 
		}
	
		return barBorder;
	}
	
	
/**
 * 	Sets the depth of the barchart segments.
 *
 *
 */
 
	public void setBarDepth(int bd)
	{
		barDepth = bd;
		sendData("Bar3DDepth",bd+""); 
	}

   public int getBarDepth()
	{
		// -1 means "not loaded". Unparsable state is logged and leaves -1.
		if(barDepth!= -1) return barDepth;
		
		try	{		
				try	{ String value = (String)state.get("Bar3DDepth");
						try	{ if(value!=null) barDepth = Integer.parseInt(value); }
						catch(Exception e) { NFDebug.exception("NFBarchart.getDepth: ",e); }
					} 
				catch(Exception e) { }
			}
		catch(Exception e) { }
				
		return barDepth;
	}
   
   
/**
 * 	Sets the width of the bars.
 * 	
 * 	@param bw is the width of the bars
 * 	
 	*
 */
 
		public void setBarWidth(int bw) 
	{ 
		barWidth = new Integer(bw); 
		sendData("BarWidth",bw+""); 
	}

   public int getBarWidth()
	{
		if(barWidth!=null) { return barWidth.intValue(); }
		
		try	{		
				try	{ String value = (String)state.get("BarWidth");
						try	{ if(value!=null) 
									{ barWidth = new Integer(value); }
							}
							catch(Exception e) { NFDebug.exception("NFBarchart.getBarWidth: ",e); }
					} 
				catch(Exception e) { }
		}
			catch(Exception e) { }
			
		// 60 is used only when neither a setter nor state supplies a width; this value is not
		// cached.
		if(barWidth==null) { return 60; }  //  default value.
			
		return barWidth.intValue();
	}


/**
 * 	Sets the orientation for barcharts.
 * 	
 * 	@param orien Either NFCombochart.VERTICAL or NFCombochart.HORIZONTAL.
 *
 *
 */
 
	public void setOrientation(int orien)
	{
		orientation = new Integer(orien);
		String or = (String)NFBarchart.orientationMap.get(orientation);
		// Unknown orientation codes still cache the raw Integer, but VERTICAL is sent instead.
		// writeChart skips the field when the map has no name for it.
		if(or == null) or="VERTICAL";
		sendData("GraphLayout",or);
	}
	
	public int getOrientation()
	{
		try	{
			
			if(orientation == null) 
			{
				String or = (String)state.get("GraphLayout");
				if(or != null) orientation = (Integer)NFBarchart.orientationMap.get(or); 
			}
			
		}
		catch(Exception e) { }
		if(orientation==null) return VERTICAL;
		return orientation.intValue();
	}
	
/**
 * 	Sets the type of barchart. Valid values are NFCombochart.ROWS, NFCombochart.STACK,
 * 	NFCombochart.GROUP, NFCombochart.GROUPSTACK
 *
 * 	@see #setStackType(int)
 *
 */

	public void setBarchartType(int bt)
	{
		barchartType = new Integer(bt);
		String ty = (String)NFBarchart.barchartTypeMap.get(barchartType);
		// An unknown type sends GROUP, while the raw code stays cached.
		if(ty == null) ty="GROUP";
		sendData("GraphType",ty);
	}
	
	public int getBarchartType()
	{
		try	{
			
			if(barchartType==null) 
			{ 
				String ty = (String)state.get("GraphType");
				if(ty!=null) barchartType = (Integer)NFBarchart.barchartTypeMap.get(ty);
			}

		}
		catch(Exception e) { }
		
		if(barchartType==null) return GROUP;

		return barchartType.intValue();
	}
	
	
/**
 * 	Barchart Stacktype defines if the stack should be by total (NFCombochart.TOTAL) 
 * 	or by item (NFCombochart.ITEM).
 *
 *
 */

	public void setStackType(int st)
	{
		
		stackType = new Integer(st);
		String ty = (String) NFBarchart.stackTypeMap.get(stackType);
		// An unknown stack type sends ITEM.
		if(ty == null) ty="ITEM";
		sendData("StackLabel",ty);
		
	}
	
	public int getStackType()
	{
		try	{
			
			if(stackType==null) 
			{ 
				String ty = (String)state.get("StackLabel");
				if(ty!=null) stackType = (Integer)NFBarchart.stackTypeMap.get(ty);
			}
			
		}
		catch(Exception e) { }
				
		if(stackType==null) return NFCombochart.ITEM;
		
		return stackType.intValue();
	}
	
	
/**
 * 	Sets the bar labels for barcharts.
 *
 * 	@param blabels is a NFVector which lists the labels which describe our bars.
 *
 *
 */
 
	public void setDataLabels(NFVector blabels) throws NFParamException
	{
		dataLabels = blabels;
		// A null argument clears the cache but sends nothing, so the previous BarLabels value
		// stays in state and the getter reloads it.
		if(blabels==null) return;

		//  Make sure quotes are inserted.
		blabels.setQuoteStrings(true);
		
		sendData("BarLabels",blabels.getCDL());
	}
	
	public NFVector getDataLabels()
	{
		if(dataLabels==null) 
		{ 
			dataLabels = new NFVector();
			try{ dataLabels.setCDL(state.get("BarLabels"),String.class); }
			catch(Exception e) { }
			dataLabels.setQuoteStrings(true);
			
		}

		return dataLabels;
	}
/**
 * 	Set the group stack labels for grouped stack combocharts.
 *
 * 	@param blabels is a NFVector which lists the labels which describe our bars.
 *
 *
 */
 
	public void setGroupStackLabels(NFVector blabels)
	{
		groupStackLabels = blabels;
		// Unlike setDataLabels, null here sends an empty value, which clears the labels.
		if(blabels==null){sendData("GroupStackLabels","");return;}

		//  Make sure quotes are inserted.
		groupStackLabels.setQuoteStrings(true);
		
		sendData("GroupStackLabels",groupStackLabels.getCDL());
	}

	
	public NFVector getGroupStackLabels()
	{
		if(groupStackLabels==null) 
		{ 
			groupStackLabels = new NFVector();
			try{ groupStackLabels.setCDL(state.get("GroupStackLabels"),String.class); }
			catch(Exception e) { }
			groupStackLabels.setQuoteStrings(true);
			
		}

		return groupStackLabels;
	}
	
/**
 * 	Sets the stacked sub labels for barcharts.
 *
 * 	@param slabels is a NFVector which lists the labels which describe our bars.
 *
 *
 */
 
	public void setGroupStackSegmentLabels(NFVector slabels)
	{
		this.groupStackSegmentLabels = slabels;
		if(slabels==null) {sendData("GroupStackSegmentLabels","");return;}
		
		//  Make sure quotes are inserted.
		groupStackSegmentLabels.setQuoteStrings(true);
		
		sendData("GroupStackSegmentLabels",groupStackSegmentLabels.getCDL());
	}

	
	public NFVector getGroupStackSegmentLabels()
	{
		if(groupStackSegmentLabels==null) 
		{ 
			groupStackSegmentLabels = new NFVector();
			try{ groupStackSegmentLabels.setCDL(state.get("GroupStackSegmentLabels"),String.class); }
			catch(Exception e) { }
			groupStackSegmentLabels.setQuoteStrings(true);
			
		}
		return groupStackSegmentLabels;
	}
		
/**
 * 	Sets labels which can be active.
 *
 *
 */

	public void setBarActiveLabels(NFVector alabels) throws NFParamException
	{
	
		barActiveLabels = alabels;
		// A null argument sends nothing, so the old state value survives.
		if(alabels==null) return;
		sendData("BarActiveLabels",alabels.getCDL());
				
	}

	public NFVector getBarActiveLabels()
	{
	
		if(barActiveLabels==null) 
		{ 
			
			barActiveLabels = new NFVector();
			
			try	{ barActiveLabels.setCDL(state.get("BarActiveLabels"),branorel.pro.common.NFActiveLabel.class); }
			catch(Exception e) { }
		
		}

		return barActiveLabels;
	}


/**
 * 	Sets the data for barcharts. Data is defined in NFBarSeries class.
 *
 * 	@see branorel.pro.common.barset.NFBarSeries
 *
 */

   public void setBarSeries(NFBarSeries series) throws NFParamException
	{
		barSeries = series;

		// A null series clears the cache only; no data is sent.
		if(series==null) return;
		// Only an explicit GROUPSTACK set earlier through setBarchartType switches to point-based
		// data. A type that exists only in state (barchartType still null) does not, so call
		// setBarchartType before setBarSeries.
		barSeries.setSaveAsPointBasedCDL(barchartType!=null && barchartType.intValue()==NFCombochart.GROUPSTACK);

	   sendData(barSeries.getCDLVector());

	}

	
	public NFBarSeries getBarSeries()
	{
		if(barSeries==null) 
		{ 
			barSeries = new NFBarSeries(state); 
		}

		return barSeries;
	}
	
	
/**
 *  Gets and sets the bar value label - this is the label text placed
 *  over the ends of bars.
 *
 * 	@param barValueLabelParam the bar value label
 *
 *
 */

	public void setBarValueLabel(NFModalLabel barValueLabelParam)
	{
		barValueLabel = barValueLabelParam;
		if(barValueLabelParam==null){ sendData("BarValueLabel",""); return; }
		
		// The label is marked modified before its CDL is taken, presumably so all of its fields
		// are emitted.
		barValueLabelParam.setModified(true);
		sendData("BarValueLabel",barValueLabelParam.getCDL());
	}

	public NFModalLabel getBarValueLabel()
	{
		
		if(barValueLabel==null)
		{

			barValueLabel = new NFModalLabel();

			try{ barValueLabel.setCDL(state.get("BarValueLabel")); }
		 	catch(Exception e) { }

		}
		return barValueLabel;

	}

  
/**
 *  Sets and gets the bounding box which is drawn around the bar value labels.
 *	
 *
 */

	public void setBarValueLabelRegion(NFRegion barValueLabelRegionParam)
	{
		barValueLabelRegion = barValueLabelRegionParam;
		if(barValueLabelRegionParam==null) {sendData("BarValueLabelBox",""); return;}
		
		barValueLabelRegionParam.setModified(true);
		sendData("BarValueLabelBox",barValueLabelRegionParam.getCDL());
	}

	public NFRegion getBarValueLabelRegion()
	{
		
		if(barValueLabelRegion==null)
		{

			barValueLabelRegion = new NFRegion();

			try{ barValueLabelRegion.setCDL(state.get("BarValueLabelBox")); }
		 	catch(Exception e) { }

		}

	   return barValueLabelRegion;

	}  
	
/**
 *  Defines the draw order. Set the order using an array containing NFCombochart.DRAWLINE,
 *  NFCombochart.DRAWBAR, NFCombochart.DRAWFILL, or NFCombochart.DRAWSTOCK.
 *   
 *
 */ 
	
	public void setDrawOrder(int[] drawOrderVector) throws NFParamException
		{
		
		this.drawOrder = drawOrderVector;
		// A null array clears the cache without sending anything, so getDrawOrder may reload the
		// old state value.
		if(drawOrderVector==null) return;
		
		//  make a string.
		StringBuffer names = new StringBuffer();
		int totr = drawOrderVector.length;
		for(int i=0;i<totr;i++)
			{
			// An unknown draw code yields null here, and StringBuffer.append writes the text
			// "null" into the list. For example, {0,9} produces "BAR,null".
			Object o = drawOrderMap.get(new Integer(drawOrderVector[i]));
			if(i>0) names.append(",");
			names.append(o);
			}

		sendData("DrawOrder",names.toString());
				
		}


	public int[] getDrawOrder()
		{
		
		if(drawOrder==null)
			{
			String drawOrderData = null;
			try{ drawOrderData = (String)state.get("DrawOrder"); }
		 	catch(Exception e) { }
			// When DrawOrder is absent, nothing is cached, so later calls re-read state and keep
			// returning null.
			if(drawOrderData==null) return null;

         String[] drawOrderArr = NFProUtil.getAttributeArray(drawOrderData);

         this.drawOrder = new int[drawOrderArr.length];
         int len = drawOrderArr.length;
         for(int i=0;i<len;i++)
         {
            // Unrecognised names leave the slot at 0, which is DRAWBAR. For example, "LINE,FOO"
            // reads back as {DRAWLINE, DRAWBAR}.
            Integer code = (Integer)drawOrderMap.get(drawOrderArr[i]);
            if(code!=null) this.drawOrder[i]=code.intValue();
         }
        	}


		return drawOrder;
		}
		

/**
 *   Sets the labels displayed for the z axis.
 * 
 * 	@param zAxisLabelsParam an object containing all the zAxisLabel data
 *
 *
 */

	public void setZAxisLabels(NFModalLabel zAxisLabelsParam)
	{
		zAxisLabels = zAxisLabelsParam;
		
		if(zAxisLabelsParam==null) {sendData("ZAxisLabels",""); return;}
		
		zAxisLabelsParam.setModified(true);
		sendData("ZAxisLabels",zAxisLabelsParam.getCDL());
	}

	public NFModalLabel getZAxisLabels()
	{
		
		if(zAxisLabels==null)
		{

			// Built with false, unlike the bar value label, which uses the no-arg constructor.
			zAxisLabels = new NFModalLabel(false);

			try{ zAxisLabels.setCDL(state.get("ZAxisLabels")); }
		 	catch(Exception e) { }

		}

	   return zAxisLabels;

	}   




/**
 *       enable this property to display labels on
 *       top of line symbols.
 *
 *   @param lineLabelsEnabledParam enabled
 *
 */

public void setLineLabelsEnabled(boolean lineLabelsEnabledParam)
{
   lineLabelsEnabled = new Boolean(lineLabelsEnabledParam);
   sendData("LineLabelsEnabled", lineLabelsEnabledParam?"ON":"OFF");
}


public boolean getLineLabelsEnabled()
{

   if(lineLabelsEnabled == null)
   {
      
      if(state!=null)
      {

         String enabled = (String)state.get("LineLabelsEnabled");
         // When state has no value, or there is no state at all, line labels default to enabled.
         if(enabled==null) lineLabelsEnabled = new Boolean(true);   
         else if(NFProUtil.checkString(enabled, NFProUtil.ON)) lineLabelsEnabled = new Boolean(true);
         else lineLabelsEnabled = new Boolean(false);
      }
      else lineLabelsEnabled = new Boolean(true);
   }
   
   return lineLabelsEnabled.booleanValue();
}

protected void initializeObjects()
{
   
   // With no state there is nothing to load; super.initializeObjects is skipped as well.
   if(state==null) return;
   
   // Line-chart objects are loaded before the bar and combo ones below.
   super.initializeObjects();
   
   for(Enumeration keys=state.keys();keys.hasMoreElements(); )
   {
   
      String key = (String)keys.nextElement();
      
      //  If key starts with any of these, then process it.
      if(key.startsWith("BarLabels")) getDataLabels();   
      else if(key.startsWith("GroupStackLabels")) getGroupStackLabels();   
      else if(key.startsWith("GroupStackSegmentLabels")) getGroupStackSegmentLabels();   
      else if(key.startsWith("BarActiveLabels")) getBarActiveLabels();   
      else if(key.startsWith("DataSet")) getBarSeries();   
      // This is a separate if-chain from the prefix checks above, so a key can match one
      // startsWith branch and also one exact-match branch. Each getter caches from state on its
      // first call.
      if(key.equals("Bar3DDepth")) getBarDepth();   
      else if(key.equals("BarBorder")) getBarBorder();   
      else if(key.equals("BarWidth")) getBarWidth();   
      else if(key.equals("GraphLayout")) getOrientation();   
      else if(key.equals("GraphType")) getBarchartType();   
      else if(key.equals("StackLabel")) getStackType();   
      else if(key.equals("BarValueLabel")) getBarValueLabel();   
      else if(key.equals("BarValueLabelBox")) getBarValueLabelRegion();   
      else if(key.equals("ZAxisLabels")) getZAxisLabels();   
      else if(key.equals("DrawOrder")) getDrawOrder();   
      else if(key.equals("LineLabelsEnabled")) getLineLabelsEnabled();   
      else if(key.equals("StackDisplayOrder")) getStackDisplayOrder();   
      else if(key.equals("ShowGroupStackLabels")) getShowGroupStackLabels();   
      
   }   

}	 


//------------------------------------------------------------------------------

   public void writeExternal(ObjectOutput out) throws IOException
   {
   
      StringBuffer buf = new StringBuffer();
      writeChart(buf);

      // getBytes uses the platform default charset.
      out.write(buf.toString().getBytes());

   }
   
   
   public void writeChart(StringBuffer buf)
   {
      
      super.writeChart(buf);
      
      if(dataLabels!=null)
      {
         
         dataLabels.getCDL("BarLabels",buf,false);
         
      }

      if(groupStackLabels!=null)
      {
         
         groupStackLabels.getCDL("GroupStackLabels",buf);
         
      }
      
      if(groupStackSegmentLabels!=null)
      {
         
         groupStackSegmentLabels.getCDL("GroupStackSegmentLabels",buf);
         
      }
      
      if(barActiveLabels!=null)
      {
         
         barActiveLabels.getCDL("BarActiveLabels",buf,false);
         
      }

      if(barSeries!=null)
      {
   		// The save format is recomputed at write time from the current bar chart type, because the
   		// type may have changed after setBarSeries ran. With GROUPSTACK the series is written
   		// point-based; with any other type, or no type set, it is not.
   		barSeries.setSaveAsPointBasedCDL(barchartType!=null && barchartType.intValue()==NFCombochart.GROUPSTACK);
   		writeVector(buf, barSeries.getCDLVector());
      }
      
      if(barBorder!=null)
      {
         buf.append("BarBorder\t= "+barBorder.getCDL()+";\n");
      }
      
      // Bar3DDepth is always written, even when never set, in which case the value is -1.
      // getBarDepth treats -1 as "not cached" and re-reads state, so a saved -1 round-trips as -1.
      buf.append("Bar3DDepth\t= "+barDepth+";\n");

      if(barWidth!=null) buf.append("BarWidth\t= "+barWidth+";\n");

      if(orientation!=null) 
      {
         String tmp = (String)NFBarchart.orientationMap.get(orientation);
         if(tmp!=null) buf.append("GraphLayout\t= "+tmp+";\n");
      }
      if(this.barchartType!=null) 
      {
         String tmp = (String)NFBarchart.barchartTypeMap.get(this.barchartType);
         if(tmp!=null) buf.append("GraphType\t= "+tmp+";\n");
      }
      if(this.stackType!=null)
      {
         String tmp = (String)NFBarchart.stackTypeMap.get(this.stackType);
         if(tmp!=null) buf.append("StackLabel\t= "+tmp+";\n");
		}
      
      if(barValueLabel!=null)
      {
         buf.append("BarValueLabel\t= "+barValueLabel.getCDL()+";\n");
      }
      if(barValueLabelRegion!=null)
      {
         buf.append("BarValueLabelBox\t= "+barValueLabelRegion.getCDL()+";\n");
      }
      if(zAxisLabels!=null)
      {
         buf.append("ZAxisLabels\t= "+zAxisLabels.getCDL()+";\n");
      }
      
      if(drawOrder!=null)
      {

         buf.append("DrawOrder");
         buf.append("\t= ");
         
         int totr = drawOrder.length;
         for(int i=0;i<totr;i++)
         {
            // Codes missing from drawOrderMap append "null" to the output, the same as in
            // setDrawOrder.
            Object o = drawOrderMap.get(new Integer(drawOrder[i]));
            if(i>0) buf.append(",");
            buf.append(o);
         }
         buf.append(";\n");

      }
      
      if(lineLabelsEnabled!=null)
      {
         String d = lineLabelsEnabled.booleanValue()?"ON":"OFF";
         buf.append("LineLabelsEnabled\t= "+d+";\n");
      }
      if(showGroupStackLabels!=null){
         // Unlike the other ON/OFF keys, this value is written in double quotes;
         // getShowGroupStackLabels trims quotes before comparing, so both quoted and bare forms
         // read back.
         buf.append("ShowGroupStackLabels\t= \""+(showGroupStackLabels.booleanValue()?"ON":"OFF")+"\";\n");
      }
      if(stackDisplayOrder!=null){
         String d = (String)stackDisplayOrderMap.get(stackDisplayOrder);
         buf.append("StackDisplayOrder\t= "+d+";\n");
      }

   }
   

//------------------------------------------------------------------------------

   public void resetState()
   {
      
      // Clearing these caches forces each getter to reload from state. barDepth returns to -1, its
      // "not loaded" marker.
      dataLabels = null;
      groupStackLabels = null;
      groupStackSegmentLabels = null;
      barActiveLabels = null;
      barSeries = null; 
      barBorder = null;
      barDepth = -1;
      barWidth = null;
      orientation = null;
      barchartType = null; 
      stackType = null;
      drawOrder = null;
      zAxisLabels = null;
      barValueLabel = null;
      barValueLabelRegion = null;
      lineLabelsEnabled = null;
      stackDisplayOrder = null;
      showGroupStackLabels = null;
   
      super.resetState();
   }

   
}  //  End of class
