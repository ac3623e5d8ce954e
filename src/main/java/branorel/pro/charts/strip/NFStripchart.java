package branorel.pro.charts.strip;

import java.applet.Applet;
import java.io.IOException;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JPanel;

import branorel.graphics.JGraph;
import branorel.graphics.JStripChart;
import branorel.pro.common.NFModalLabel;
import branorel.pro.common.NFRegion;
import branorel.pro.common.lineset.NFLineSet;
import branorel.pro.common.rectangular.NFAxis;
import branorel.pro.common.rectangular.NFAxisSeries;
import branorel.pro.common.rectangular.NFDataChart;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFParamException;

/**
 * Implements the interactive strip chart.
 *
 */
public class NFStripchart extends NFDataChart
{
  /**
  * Stack style constant for the BarStyle property.
  */
  public static final int STACK = 2;

  /**
  * Group style constant for the BarStyle property.
  */
  public static final int GROUP = 3;

 /**
  * Encloses members that contain the CDL equivalents for
  * BarStyle values. Access to this hashtable is accomplished
  * using either STACK/GROUP or [int] constants where appropriate.
  */
  static public Hashtable barstyleTypeMap = null;

  static {
    // The table is two-way, so getBarStyle can look up a name and writeChart can look up the
    // Integer.
    barstyleTypeMap = new Hashtable();
    barstyleTypeMap.put("STACK", new Integer(STACK));
    barstyleTypeMap.put("GROUP", new Integer(GROUP));
    barstyleTypeMap.put(new Integer(STACK), "STACK");
    barstyleTypeMap.put(new Integer(GROUP), "GROUP");
  }

 /**
  * Reference to the underlying strip chart graph.
  */
  protected JStripChart strip = null;

 /**
  * Default CDL for the strip chart.
  */
  protected static String defaultData = "ChartType = STRIPCHART;" +
                         "DwellLabel = (\"\",black,\"SansSerif\",10,0);" +
                         "Background = (white, RAISED, 2);" +
                         "Header = (\"Default Title\",black,\"SansSerif\",10);" +
                         "Footer = (\"Default Title\",black,\"SansSerif\",10);" +
                         "BottomTics = (ON,black,\"SansSerif\",10,0);" +
                         "LeftTics = (ON,black,\"SansSerif\",10,0);" +
                         "DataSets = (\"Server 1\", dodgerblue);" +
                         "DataSet1 = 100, 125, 245.78, 147, 67;" +
                         "BottomTicLayout = (AUTO);" +
                         "BarLabels\t= \"Mon\", \"Tue\", \"Wed\", \"Thu\", \"Fri\";";

 /**
  * @serial
  */
  private NFStripLineSeries lineSeries = null;

 /**
  * @serial
  */
  private Integer barStyle = null;

 /**
  * @serial
  */
  private Integer slotsShown = null;

 /**
  * @serial
  */
  private Boolean fillFromLeft = null;

 /**
  * @serial
  */
  private Integer bufferSize = null;

 /**
  * @serial
  */
  private String undefinedString = null;

 /**
  * @serial
  */
  private NFModalLabel lineValueLabel = null;

 /**
  * @serial
  */
  private NFRegion lineValueLabelRegion = null;

 /**
  * @serial
  */
  private boolean layoutModified = false;

  // constructors

 /**
  * Default constructor.
  */
  public NFStripchart()
  {
    super();
  }

 /**
  * Constructor that takes a JPanel component as a parameter.
  */
  public NFStripchart(JPanel myChart)
  {
    super(myChart);
  }

 /**
  * Constructor that takes a properties object as a parameter.
  */
  public NFStripchart(Properties props)
  {
    super(props);
  }

 /**
  * Constructor that takes a JPanel component and properties object as parameters.
  */
  public NFStripchart(JPanel myChart, Properties props)
  {
    super(myChart, props);
  }

  // implementations of abstract protected methods

  protected void setChartType()
  {
    chartType = "STRIPCHART";
  }

  protected JGraph createGraph(Applet app)
  {
    strip = new JStripChart(app);
    return strip;
  }

  public String getDefaultData()
  {
    return defaultData;
  }

 /**
  * Sets the bar style (STACK or GROUP); unknown values are sent as GROUP.
  */
  public void setBarStyle(int style)
  {
    String newStyle;

    barStyle = new Integer(style);
    // Only the name sent is replaced by GROUP; the field keeps the original value, so writeChart
    // later leaves BarStyle out for that value.
    newStyle = (String)barstyleTypeMap.get(barStyle);
    if (newStyle == null)
      newStyle = "GROUP";

    sendData("BarStyle", newStyle);
  }

 /**
  * Gets the current stacked bar style.
  */
  public int getBarStyle()
  {
    // The style is read lazily from chart state only while no style has been set; a name not in
    // the table stays null and reads as GROUP.
    if ((barStyle == null) && (state != null)) {
      String styleStr = (String)state.get("BarStyle");
      if (styleStr != null)
        barStyle = (Integer)barstyleTypeMap.get(styleStr);
    }
    return (barStyle == null)? GROUP : barStyle.intValue();
  }

 /**
  * Adds a line set to the chart's line series.
  * @param lines The line set to add.
  */
  public void addLineSet(NFLineSet lines)
  {
    if (lines == null)
      return;

    if (lineSeries == null)
      lineSeries = new NFStripLineSeries();

    lineSeries.addElement(lines);
    // The whole series is sent again after each addition, not only the new set.
    sendData(lineSeries.getCDLVector());
  }

 /**
  * Convenience method for setting the current line series to the specified NFStripLineSeries
  * object.
  * @param series  An NFStripLineSeries comprising all line sets to assign.
  */
  public void setLineSeries(NFStripLineSeries series)
         throws NFParamException
  {
    // Passing null clears the series locally but sends nothing to the chart.
    this.lineSeries = series;
    if (lineSeries == null)
      return;

    sendData(lineSeries.getCDLVector());
  }

  /**
  * Convenience method for reading the current NFStripLineSeries set.
  */
  public NFStripLineSeries getLineSeries()
  {
    if (lineSeries == null)
      lineSeries = new NFStripLineSeries(state);
    return lineSeries;
  }

  public int getType()
  {
    return STRIP;
  }

  public void setBottomAxis(NFAxis axis)
  {
    // Only strip axes are accepted, since the strip range setters depend on NFStripAxisRange.
    if (!(axis instanceof NFStripAxis))
      throw new RuntimeException("setBottomAxis(): Input axis object must be an instance of NFStripAxis");

    super.setBottomAxis(axis);

    // The line series is sent again after the axis change; its CDL includes the DataAxis mapping.
    if (lineSeries != null)
      sendData(lineSeries.getCDLVector());
  }

  public NFAxis getBottomAxis()
  {
    if (bottomAxis != null) {
      return bottomAxis;
    }
    // Made lazily from the "Bottom" state entries and cached until resetState.
    bottomAxis = new NFStripAxis(state, "Bottom");
    return bottomAxis;
  }

 /**
  * Inherited from NFDataChart but not supported in this class.
  */
  public void setBottomAxisSeries(NFAxisSeries series)
  {
    // inapplicable method
  }

  /**
  * Inherited from NFDataChart but not supported in this class.
  */
  public NFAxisSeries getBottomAxisSeries()
  {
    // inapplicable method
    return null;
  }

  public void setTopAxis(NFAxis axis)
  {
    if (!(axis instanceof NFStripAxis))
      throw new RuntimeException("setTopAxis(): Input axis object must be an instance of NFStripAxis");

    super.setTopAxis(axis);
  }

  public NFAxis getTopAxis()
  {
    if (topAxis != null) {
      return topAxis;
    }
    topAxis = new NFStripAxis(state, "Top");
    return topAxis;
  }

 /**
  * Inherited from NFDataChart but not supported in this class.
  */
  public void setTopAxisSeries(NFAxisSeries series)
  {
    // inapplicable method
  }

  /**
  * Inherited from NFDataChart but not supported in this class.
  */
  public NFAxisSeries getTopAxisSeries()
  {
    // inapplicable method
    return null;
  }

  /**
  * This method appends a slot of data values to the chart's data buffer.
  * The chart redraws when its alwaysUpdate property is set to true.
  */
  public synchronized void addDataSlot(double[] dataSlot)
  {
    if (dataSlot == null)
      return;

    for (int i = 0; i < dataSlot.length; i++) {
      // Value i goes to AppendDataSet(i+1), so the array order must match the data-set order.
      // Sending without update lets the whole slot be drawn once.
      sendData("AppendDataSet"+(i+1), dataSlot[i] + "", false);
    }
    if (getAlwaysUpdate())
      sendUpdate();
  }

  /**
  * This method appends a slot of data values to the chart's data buffer,
  * and sets its top and bottom axis labels for this slot.
  * The chart redraws when its alwaysUpdate property is set to true.
  */
  public synchronized void addDataSlot(double[] dataSlot, String bottomLabel, String topLabel)
  {
    if (dataSlot == null)
      return;

    for (int i = 0; i < dataSlot.length; i++) {
      sendData("AppendDataSet"+(i+1), dataSlot[i] + "", false);
    }
    if (bottomLabel != null) {
      // Labels apply to this slot; a null label leaves that axis out.
      sendData("BottomLabels", bottomLabel, false);
    }
    if (topLabel != null) {
      sendData("TopLabels", topLabel, false);
    }
    if (getAlwaysUpdate())
      sendUpdate();
  }

  /**
  * Convenience method for setting the stripLayout CDL statement.
  */
  public void setStripLayout(int slotsShown, int bufferSize, boolean fillFromLeft, String undefinedString)
  {
    // Every layout setter sends the whole StripLayout statement, built from all four fields with
    // defaults filled in.
    this.slotsShown = new Integer(slotsShown);
    this.bufferSize = new Integer(bufferSize);
    this.fillFromLeft = new Boolean(fillFromLeft);
    this.undefinedString = undefinedString;
    this.layoutModified = true;
    sendData("StripLayout", stripLayoutText());
  }

  /**
  * Convenience method for setting the number of slots shown property of the StripLayout CDL property.
  */
  public void setNumberOfSlotsShown(int slotsShown)
  {
    this.slotsShown = new Integer(slotsShown);
    this.layoutModified = true;
    sendData("StripLayout", stripLayoutText());
  }

  /**
  * Convenience method for getting the number of slots shown property of the StripLayout CDL property.
  */
  public int getNumberOfSlotsShown()
  {
    return (slotsShown == null)? 10 : slotsShown.intValue();
  }

  /**
  * Convenience method for setting the data buffer size property of the StripLayout CDL property.
  */
  public void setDataBufferSize(int bufferSize)
  {
    this.bufferSize = new Integer(bufferSize);
    this.layoutModified = true;
    sendData("StripLayout", stripLayoutText());
  }

  /**
  * Convenience method for getting the data buffer size property of the StripLayout CDL property.
  */
  public int getDataBufferSize()
  {
    return (bufferSize == null)? 100 : bufferSize.intValue();
  }

  /**
  * Convenience method for setting the fill from left property of the StripLayout CDL property.
  * If true, the layout is sent as LEFT, otherwise as RIGHT.
  */
  public void setFillFromLeft(boolean left)
  {
    this.fillFromLeft = new Boolean(left);
    layoutModified = true;
    sendData("StripLayout", stripLayoutText());
  }

  /**
  * Convenience method for getting the fill from left property of the StripLayout CDL property.
  * Defaults to false.
  */
  public boolean getFillFromLeft()
  {
    return (fillFromLeft == null)? false : fillFromLeft.booleanValue();
  }

  /**
  * Convenience method for setting the undefined string property of the StripLayout CDL property.
  * Surrounding double quotes are stripped from the given string.
  */
  public void setUndefinedString(String undefinedString)
  {
    this.undefinedString = undefinedString;
    if (undefinedString != null) {
      // Quotes are stripped because stripLayoutText adds its own; for example, "\"-\"" is stored
      // as "-".
      if (this.undefinedString.startsWith("\""))
        this.undefinedString = this.undefinedString.substring(1);
      if (this.undefinedString.endsWith("\""))
        this.undefinedString = this.undefinedString.substring(0, this.undefinedString.length() - 1);
    }
    layoutModified = true;
    sendData("StripLayout", stripLayoutText());
  }

  /**
  * Convenience method for getting the undefined string property of the StripLayout CDL property.
  * Defaults to "*".
  */
  public String getUndefinedString()
  {
    return (undefinedString == null)? "*" : undefinedString;
  }

 /**
  * Utility method for making the currently defined stripLayout attributes CDL text.
  */
  private String stripLayoutText()
  {
    StringBuffer cdl = new StringBuffer();

    cdl.append("(");
    // Written as (slots,LEFT|RIGHT,buffer,"undef"), which is the field order initializeStripLayout
    // reads.
    cdl.append(getNumberOfSlotsShown() + ",");
    cdl.append((getFillFromLeft())? "LEFT" : "RIGHT");
    cdl.append(",");
    cdl.append(getDataBufferSize() + ",");
    // getUndefinedString never returns null, so the quotes are always added.
    if (getUndefinedString() != null)
      cdl.append("\"");
    cdl.append(getUndefinedString());
    if (getUndefinedString() != null)
      cdl.append("\"");
    cdl.append(")");
    return cdl.toString();
  }

 /**
  * Utility method for initializing the strip chart's layout properties from the
  * StripLayout state entry.
  */
  private void initializeStripLayout()
  {
    if (state == null)
      return;

    String layoutStr = (String)state.get("StripLayout");
    if (layoutStr == null)
      return;

    // suspend updates while applying the layout attributes, then
    // restore AlwaysUpdate to its original value

    boolean oldUpdate = getAlwaysUpdate();
    // Each setter below sends StripLayout, so updates are turned off to give a single redraw at
    // the end.
    setAlwaysUpdate(false);
    try {
      String[] attributes = NFProUtil.getAttributeArray(layoutStr);

      // A parse error stops the remaining fields, but the fields already applied stay and
      // AlwaysUpdate is still restored.
      if (attributes.length > 0)
        setNumberOfSlotsShown(Integer.parseInt(attributes[0]));
      if (attributes.length > 1)
        setFillFromLeft(attributes[1].equals("LEFT"));
      if (attributes.length > 2)
        setDataBufferSize(Integer.parseInt(attributes[2]));
      if (attributes.length > 3)
        setUndefinedString(attributes[3]);
    }
    catch (Exception ex) {
      NFDebug.exception("NFStripchart.initializeStripLayout: ", ex);
    }

    setAlwaysUpdate(oldUpdate);
    if (oldUpdate == true)
      sendUpdate();
  }

  /**
   * Enables and describes the format of the dwell label that displays the value of lines
   * in this chart as they dwell.
   */
  public void setLineValueLabel(NFModalLabel label)
  {
    lineValueLabel = label;
    if (lineValueLabel == null) {
      // Null clears the label by sending an empty value.
      sendData("LineValueLabel", "");
      return;
    }
    lineValueLabel.setModified(true);
    sendData("LineValueLabel", lineValueLabel.getCDL());
  }

  /**
  * Reads the current settings of a label that displays the value of lines
  * in this chart as they dwell. An empty NFModalLabel instance will be returned if the LineValueLabel.CDL
  * property is currently undefined.
  */
  public NFModalLabel getLineValueLabel()
  {
    if (lineValueLabel == null) {
      lineValueLabel = new NFModalLabel();
      try {
        // A missing or malformed entry leaves an empty label, and the exception is ignored.
        lineValueLabel.setCDL((String)state.get("LineValueLabel"));
      }
      catch (Exception ex) { }
    }
    return lineValueLabel;
  }

  /**
   * Sets the backplane label box.
   */
  public void setLineValueLabelRegion(NFRegion region)
  {
    lineValueLabelRegion = region;
    if (lineValueLabelRegion == null) {
      sendData("LineValueLabelBox", "");
      return;
    }
    lineValueLabelRegion.setModified(true);
    sendData("LineValueLabelBox", lineValueLabelRegion.getCDL());
  }

  /**
  * Reads the current settings of the backplane label box. An empty NFRegion instance will be
  * returned if the LineValueLabelBox.CDL property is currently undefined.
  */
  public NFRegion getLineValueLabelRegion()
  {
    if (lineValueLabelRegion == null) {
      lineValueLabelRegion = new NFRegion();
      try {
        lineValueLabelRegion.setCDL((String)state.get("LineValueLabelBox"));
      }
      catch (Exception ex) { }
    }
    return lineValueLabelRegion;
  }

  protected void initializeObjects()
  {
    if (state == null)
      return;

    super.initializeObjects();

    // cycle through top level keys and instantiate data objects as necessary

    Enumeration keys = state.keys();
    while (keys.hasMoreElements()) {
      String cdlName = (String)keys.nextElement();

      if (cdlName.equals("BarStyle")) {
        // Any StripLayout state key is applied at once, so the setters also mark layoutModified
        // and cause writeChart to output it.
        getBarStyle();
      }
      if (cdlName.startsWith("DataSet")) {
        // Any key starting with DataSet, including DataSets, builds the line series; after the
        // first one the call only returns the cached series.
        getLineSeries();
      }
      if (cdlName.startsWith("StripLayout")) {
        initializeStripLayout();
      }
      if (cdlName.equals("LineValueLabel")) {
        getLineValueLabel();
      }
      if (cdlName.equals("LineValueLabelBox")) {
        getLineValueLabelRegion();
      }
    }
  }

  public void writeExternal(ObjectOutput out) throws IOException
  {
    StringBuffer sb = new StringBuffer();
    writeChart(sb);
    // The bytes use the platform default charset.
    out.write(sb.toString().getBytes());
  }

  public void writeChart(StringBuffer out)
  {
    super.writeChart(out);

    if (lineSeries != null)
      writeVector(out, lineSeries.getCDLVector());

    if (barStyle != null) {
      String cdlBarStyle = (String)barstyleTypeMap.get(barStyle);
      if (cdlBarStyle != null)
        out.append("BarStyle\t= "+cdlBarStyle+";\n");
    }

    // StripLayout is written only after a setter has run, so default layouts are not written out.
    if (layoutModified == true) {
      out.append("StripLayout\t= "+stripLayoutText()+";\n");
    }

    if (lineValueLabel != null)
      out.append("LineValueLabel\t= "+lineValueLabel.getCDL()+";\n");
    if (lineValueLabelRegion != null)
      out.append("LineValueLabelBox\t= "+lineValueLabelRegion.getCDL()+";\n");
  }

  public void resetState()
  {
    lineSeries = null;
    barStyle = null;
    slotsShown = null;
    fillFromLeft = null;
    bufferSize = null;
    undefinedString = null;
    layoutModified = false;
    lineValueLabel = null;
    lineValueLabelRegion = null;
    // The local fields are cleared before the superclass reset runs.
    super.resetState();
  }
}
