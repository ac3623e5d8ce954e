/*
 * Draws a polar chart in which each line set is a list of (angle, value) points. The angle is in
 * degrees, measured clockwise from the top, and the value is mapped outward from the center along
 * a radial axis. defineParams declares the parameter names. loadParams reads them into dataSeries,
 * line and symbol styles, grids, axes, per-point color tables and angle-label settings, and sets
 * graphChanged. drawGraph first shrinks the plot rectangle until the angle labels fit, then paints
 * grids, fills and lines, extra axes, symbols with active labels, angle labels, notes and an
 * inside legend, in that order. The single radialAxis is re-aimed for every point, so its
 * direction is shared state that each setAxisLocation call overwrites.
 */
package branorel.graphics;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import branorel.util.NFDataPoint;
import branorel.util.NFDataSet;
import branorel.util.NFDebug;
import branorel.util.NFParam;
import branorel.util.NFParamDef;
import branorel.util.NFParamException;
import branorel.util.NFParamImage;
import branorel.util.NFSort;
import branorel.util.NFUtil;

public class NFPolarChart extends JGraph {

  /**
   * Gates the log helper and the revisedRect trace in drawGraph; while false, nothing is printed.
   */
  private final static boolean DEBUG = false;

  // Array of color tables for dataset point value colors
  protected Vector colorTables = new Vector(); 

  /**
   * Extra axes drawn at their own angles; drawGraph forces each to use radialAxis's min, max and
   * step before painting it.
   */
  protected Vector radialAxes = new Vector();
  /**
   * The value-to-pixel mapping for every data point; drawGraph re-points it and calls getPoint,
   * but never draws it. setAxis autoscales it and PolarScale sets its range.
   */
  protected NFRadialAxis radialAxis = new NFRadialAxis();
  /**
   * One NFDataSeries per LineSets entry; position i lines up with parameters LineSet(i+1),
   * LineStyle entry i, LineSymbol entry i, pattern i and color table i.
   */
  protected Vector dataSeries = new Vector();
  /**
   * Sorted by loadRadialGrids when there are two or more, then drawn from last to first.
   */
  protected Vector radiusGrids = new Vector();

  // Maximum number of polar datasets that can be parsed
  protected int MaxDataSets = 50;

  // Determines if the graph is always shown as a circle.
  protected static boolean ALWAYS_CIRCLE_DEFAULT = true;
  /**
   * Loaded from PolarSquare; when true, drawGraph trims the plot rectangle to a centered square.
   */
  protected boolean alwaysCircle = ALWAYS_CIRCLE_DEFAULT;
  /**
   * Style code handed to JValueLabel both when defining and when loading the Line value-label
   * parameters.
   */
  public static final int LINE_VALUE_LABEL_STYLE_DEFAULT = JValueLabel.NONE;
  /**
   * When null, point value labels are drawn with the dwell's label instead.
   */
  protected NFLabel lineValueLabel = null;

  // label ticks around the plot, and the amount of space between tick labels (angle)
  protected final static int LABEL_PAD = 2;
  /**
   * Template for the angle labels around the circle; drawLabels overwrites its text for each step
   * and restores it afterwards. Null, empty or exactly "OFF" disables the labels.
   */
  protected NFLabel label = null;
  /**
   * Null means no angle labels are drawn; loadParams builds it over 0..360 from PolarLabelStep.
   */
  protected NFSpacing labelSpacing = null;

  // The format type for radial labels.
  protected static int FORMAT_TYPE_DEFAULT = NFAxis.FLOAT;
  /**
   * Default 2 is the code that defineParams maps to FORMAT_TYPE "FLOAT".
   */
  protected int formatType = FORMAT_TYPE_DEFAULT;

  // The pattern of the label format
  protected static String FORMAT_STR_DEFAULT = null;
  /**
   * Optional pattern passed to NFUtil.formatNumericValue together with formatType.
   */
  protected String formatStr = FORMAT_STR_DEFAULT;

  /**
   * Both sizes stay at (-1, -1) until PolarSize is loaded, and both are passed to modifyDimensions
   * in drawGraph.
   */
  protected Dimension polarMinSize = new Dimension(-1, -1);
  protected Dimension polarMaxSize = new Dimension(-1, -1);

  public NFPolarChart(Applet applet) {
    initGraph(applet);
  }

  /**
   * initGraph runs before reshape, so the graph is set up before it is given its bounds.
   */
  public NFPolarChart(Applet applet, int x, int y, int w, int h) {
    initGraph(applet);
    reshape(x, y, w, h);
  }

  /**
   * Resets the state loaded from parameters so a later loadParams starts fresh; the axis
   * parameters are cleared through NFRadialAxis rather than field by field.
   */
  public void clean() {
    super.clean();

    if(radialAxes != null) {
      radialAxes.removeAllElements();
    }
    NFRadialAxis.cleanAxesParameters(param, false);
    dataSeries.removeAllElements();
    radiusGrids.removeAllElements();

    alwaysCircle = ALWAYS_CIRCLE_DEFAULT;

    lineValueLabel = null;
    label = null;
    labelSpacing = null;

    formatType = FORMAT_TYPE_DEFAULT;
    formatStr = FORMAT_STR_DEFAULT;
  }

  public void dwellChanged(){
    rebuildAllActiveLabels();
  }

  /**
   * Passes the scale to the main axis, every extra axis and both labels so they resize together;
   * symbols and lines get the scale when loadLineSymbol and loadLineStyle create them.
   */
  public void setScale(double sc){
    super.setScale(sc);
 
    radialAxis.setScale(sc);
    for(int i = 0; i < radialAxes.size(); i++) {
      NFRadialAxis ax = (NFRadialAxis)radialAxes.elementAt(i);
      ax.setScale(sc);
    }
    if(lineValueLabel != null) lineValueLabel.setScale(sc);
    if(label != null) label.setScale(sc);
  }

  public void rebuildAllActiveLabels(){
    if(dwell == null)
      return;
  }

  /**
   * True only for a non-null label with non-empty text that is not exactly "OFF" (the comparison
   * is case-sensitive).
   */
  private boolean hasLabel(NFLabel obj){
    if (obj != null){
      if (obj.getLabel() != null && obj.getLabel().length()>0 ){
        if(!obj.getLabel().equals("OFF"))
          return true;
      }
    }
    return false;
  }

  protected void drawGraph(Graphics g, Rectangle innerRect) {
    Rectangle revisedRect = null;

    NFRegionBorder nob = null;

    // Working copy, so shrinking for label overhang never changes innerRect, which is still used
    // for clipping and the legend.
    revisedRect = new Rectangle(innerRect.x, innerRect.y, innerRect.width, 
				innerRect.height);

    // We iterate as long as lines are still being chopped off
    do {
      // Each pass measures label overhang against innerRect, shrinks and shifts revisedRect, and
      // repeats until nothing hangs over or the rectangle collapses (null).
      nob = calculateOverhang(innerRect, revisedRect);
      // If nob is null, there is not enough space to draw the chart.
    } while (nob != null && (nob.left + nob.right + nob.top + nob.bottom) > 0);

    // A null result leaves the overhang-fitted rectangle unchanged.
    Rectangle sizedRect = modifyDimensions(revisedRect, polarMinSize, polarMaxSize);
    if(sizedRect != null)
      revisedRect = sizedRect;

    if(alwaysCircle) { 
      // Make sure it displays as a circle
      int m = Math.min(revisedRect.width, revisedRect.height);
      // Centers the square on the longer side: a 300x200 rectangle becomes 200x200, shifted right
      // by 50.
      revisedRect.x += (revisedRect.width - m) / 2;
      revisedRect.y += (revisedRect.height - m) / 2;
      revisedRect.height = m;
      revisedRect.width = m;
    }

    // Also covers a collapse from the overhang loop. Drawing stops here and listeners learn the
    // chart size that would leave room.
    if (revisedRect.width <= 0 || revisedRect.height <= 0) {
      NFDebug.print("*** Insufficient room to display graph ***");
      fireGraphTooSmall(new Dimension(revisedRect.width, revisedRect.height));
      return;
    }  

    // A separate clipped copy keeps data, symbols and labels inside innerRect; grids and axes draw
    // on the unclipped g.
    Graphics lineG = g.create();
    lineG.clipRect(innerRect.x, innerRect.y, 
	innerRect.width, innerRect.height);

    if(DEBUG)
      log("revisedRect = " + revisedRect);

    // Draw radial axis
    setAxisLocation(radialAxis, revisedRect, 0.0); // at 0 degrees

    Point center = null;

    // Draw radius grids
    setAxis();
    center = new Point(revisedRect.x + revisedRect.width / 2, 
	revisedRect.y + revisedRect.height / 2);

    // Drawn in reverse of the sorted order that loadRadialGrids produced.
    for (int i = radiusGrids.size() - 1; i >= 0; i--) {
      NFRadialGrid grid = (NFRadialGrid)radiusGrids.elementAt(i);
      grid.draw(g, revisedRect, 0.0);
    }

    // draw the data sets
    Vector polys = new Vector();
    // Builds one polygon per series with one vertex per dataset point, missing points included, so
    // vertex j always matches point j.
    for(int ls = 0; ls < dataSeries.size(); ls++) {
      NFDataSeries series = (NFDataSeries)dataSeries.elementAt(ls);

      if(series == null || series.dataset == null)
	continue;

      Polygon poly = new Polygon();
      Point start = null; // remember the first plotted point
      boolean missingPoint = false;
      boolean isFirst = true;
      for(int i = 0; i < series.dataset.size(); i++) {
        NFDataPoint p = series.dataset.getPoint(i);

        // A null point or a NaN angle or value is a missing point.
        if(p == null || Double.isNaN(p.getValue(0)) ||
	    Double.isNaN(p.getValue(1))) {
	  // We could have a missing data point here.  We can either add 
	  // this missing point to the points before and after it (resulting in a
	  // line that only has missing points or loses its fill color if
	  // the series is filled), or we can skip it (resulting in the symbol
	  // between missing points still showing a line).

	  // Resulting polygon can be used to draw lines, so set value to
	  // integer min in order to break up lines after calling fillPolygon

	  missingPoint = true;
	  // Sentinel vertex; the line loop and the symbol loop both test for it and skip it.
	  poly.addPoint(Integer.MIN_VALUE, Integer.MIN_VALUE);
	  if(start == null) {
	    isFirst = true;
	  }
	  continue;
        } 

        // Converts a clockwise-from-top angle into a counter-clockwise-from-right one: 0 becomes
        // 90 (straight up) and 90 becomes 0 (to the right).
        double angle = -(p.getValue(0) - 90.0); // starting at top, going clockwise
        // Re-aims the shared main axis at this point's angle before mapping the value, so the next
        // line depends on this call.
        setAxisLocation(radialAxis, revisedRect, angle);
	Point pnt = radialAxis.getPoint(p.getValue(1), false);
	if(start == null)
	  start = pnt;
	poly.addPoint(pnt.x, pnt.y);
      } 

      // keep the polygon for drawing the symbols later
      polys.addElement(poly);

      // A series is filled only if it has no missing points; a sentinel vertex would distort the
      // polygon.
      if(series.fillColor != null) {
	if(!missingPoint && poly.npoints > 0) {
	  lineG.setColor(series.fillColor);
	  // The pattern fill needs JDK 1.2 or later and a non-zero pattern; otherwise a plain solid
	  // fill is used.
	  if(NFUtil.getJDKVersion() >= 1.2 && series.pattern != null && series.pattern.pattern != 0) {
	    // The pattern is drawn with the line color, or the series
	    // color if there is none
	    Color lineColor = (series.line == null ||
				series.line.getColor() == null ? series.c:series.line.getColor()); 
	    NF12GraphicsUtil.patternFillPolygon(lineG, poly, lineColor, series.pattern);
	  } 
	  else
	    lineG.fillPolygon(poly);
	}
      } 
      // Draws segments between consecutive vertices only, so the shape is not closed back to its
      // first point. Any segment touching a sentinel is skipped, which breaks the line at missing
      // points.
      if(start != null && series.line != null) { // draw the line
	for(int i = 1; i < poly.npoints; i++) {
	  if(poly.xpoints[i - 1] == Integer.MIN_VALUE || 
	    poly.ypoints[i - 1] == Integer.MIN_VALUE ||
	    poly.xpoints[i] == Integer.MIN_VALUE || 
	    poly.ypoints[i] == Integer.MIN_VALUE)
	    continue;
          series.line.draw(lineG, poly.xpoints[i - 1], 
				    poly.ypoints[i - 1],
			            poly.xpoints[i],
				    poly.ypoints[i]);
	}
      } 
    }

    // draw the tick marks after the data in case they need to be drawn
    // on top of the data.
    for(int i = 0; i < radialAxes.size(); i++) {
      NFRadialAxis axis = (NFRadialAxis)radialAxes.elementAt(i);

      // Set the tic divisions to match the main radial axis
      axis.setTicDivisions(radialAxis.getMin(), radialAxis.getMax(), 
	  radialAxis.getStepSize());

      Vector labels = axis.getTicLabels();

      // set the tic labels again after the divisions changed
      if(labels != null && labels.size() > 0) {
	// Custom tick labels are applied again because changing the divisions may reset them.
	axis.setTicLabels(labels);
      }
      // Uses the same clockwise-from-top conversion as the data points.
      setAxisLocation(axis, revisedRect, -(axis.getAngle() - 90));
      axis.draw(g);
    }

    // Symbols and active labels come after the axes so they draw on top of them.
    for(int i = 0; i < polys.size(); i++) {
      Polygon p = (Polygon)polys.elementAt(i);
      NFDataSeries series = (NFDataSeries)dataSeries.elementAt(i);

      //draw Symbols
      int index = 0; //label index is 1 less
      for(int j = 0; j < p.npoints; j++) {
	// Increments before use, so index-1 always equals j.
	index++;
	if(p.xpoints[j] == Integer.MIN_VALUE || 
	      p.ypoints[j] == Integer.MIN_VALUE) {
	  // Missing points get a zero-size box at (-1, -1) and no text, so their active label keeps
	  // its slot.
	  setActiveLabel(series, index-1, -1, -1, 0, 0, 
	      null, series.sym);
	  continue;
	} 
	// With no symbol, a size of 1 stands in when sizing the active-label box.
	int ss = 1; // symbol size. Account for not having a symbol

	// Allow user to change color of data points
	if(series.sym != null) {
	  // Use default line color if no override color exists.
	  // Explicitly use LineSet color if available, otherwise use default color
	  Color c = getOverrideColor(i, j);
	  if(c == null) c = (series.sym != null && series.sym.getColor() != null) ? 
	    series.sym.getColor() : series.c;
	  lineG.setColor(c);
	  series.sym.draw(lineG, p.xpoints[j], p.ypoints[j]);
	  ss = series.sym.size;
        }

	// Vertex j came from dataset point j, so this is the point under the symbol.
	NFDataPoint point = series.dataset.getPoint(j);

	// Position the active label for this point
	String mainLbl = new StringBuffer("(").append(point.getValue(0)).append(
	      ",").append(point.getValue(1)).append(")").toString();

        // Centers a square hit box on the point. For example, dwellOffset 4 and symbol size 6 give
        // a 10x10 box starting 5 pixels up and left.
        setActiveLabel(series, index-1, p.xpoints[j]-(dwellOffset + ss)/2, 
	      p.ypoints[j]-(dwellOffset + ss)/2,(dwellOffset + ss), 
	      (dwellOffset + ss), mainLbl, series.sym);
	
	// A zero style means no value labels; any other style draws the value text next to the point.
	if(series.valueLabelStyle != JValueLabel.NONE) {
	  // Draw line values here if they are turned on
	  JValueLabel.drawPointValueLabel((lineValueLabel == null) ? 
		dwell.getLabel() : lineValueLabel, lineG, series,
	      p.xpoints[j], p.ypoints[j], 
	      getValueLabel(getActiveLabel(series, index-1), mainLbl));
	} 
      }
    }

    polys.removeAllElements();


    // Draw diameter-measurement axis labels over everything
    drawLabels(lineG, null, revisedRect, null);
    lineG.dispose();
    lineG = null;

    // Draw notesets
    if (notesets != null && notesets.size() > 0) NFNoteSet.drawAllNoteSets(
	notesets, g, null);

    // draw the legend last so it goes over everything else
      if(legend != null && legend.enabled() && legend.isInside()) {
	// The legend gets its own clipped copy so it cannot draw outside innerRect.
	Graphics lg = g.create();
	lg.clipRect(innerRect.x, innerRect.y, innerRect.width, innerRect.height);
	legend.draw(super.a, lg, innerRect, 10, colorTable);
	lg.dispose();
	lg = null;
      }

  } // drawGraph

  // defines the attributes associated with a point on the chart
  protected static void defineLineSymbol(NFParam param) {
    // The order of these elements sets the tuple indexes that loadLineSymbol reads: 0 type, 1
    // size, 2 style, 3 border color, 4 border width, 5 image, 6 color, 7 shadow width.
    Vector v = new Vector();
    Hashtable lineSymbolTypeHash = param.getSymbolTypeTable();
    Hashtable lineSymbolStyleHash = param.getSymbolStyleTable();

    v.addElement(param.defineSymbol("LineSymbolType", lineSymbolTypeHash, null));
    v.addElement(param.defineNumber("LineSymbolSize", null));
    v.addElement(param.defineSymbol("LineSymbolStyle", lineSymbolStyleHash,  
      null));
    v.addElement(param.defineColor("LineSymbolBorderColor", null));
    v.addElement(param.defineNumber("LineSymbolBorderWidth", null));
    v.addElement(param.defineImage("LineSymbolImage", null));
    v.addElement(param.defineColor("LineSymbolColor", null));
    v.addElement(param.defineNumber("LineSymbolShadowWidth", null));

    NFParamDef lineSymDef = param.defineTuple("LineSymbolTuple", v); 
    param.defineVector("LineSymbol", lineSymDef);
  }

  // loads the attributes associated with a point on the chart
  protected boolean loadLineSymbol(NFParam param) throws Exception {
    // Returns false when no LineSymbol entries exist, leaving the existing symbols untouched.
    Vector symbolS = (Vector)param.get("LineSymbol");

    if(symbolS == null || symbolS.size() == 0) 
      return(false);

    for(int i = 0; i < symbolS.size(); i++) {
      NFDataSeries ds = getDataSeries(i);

      // Entries beyond the number of loaded series are ignored.
      if(ds == null) break;

      // The default symbol (type 0, size 1, style 1) is created only once and then kept across
      // loads, so later entries only change it.
      if(ds.sym == null) {
	ds.sym = new NFGraphSymbol();
        //create initial values for symbol
	ds.sym.type = NFGraphSymbol.NONE;
	ds.sym.size = 1;
        ds.sym.style = 1;
        ds.sym.setScale(scale);
      }

      Vector v = (Vector)symbolS.elementAt(i);
      //SYMBOL TYPE
      Number n = null;

      // An empty tuple keeps the symbol's current settings.
      if(v == null || v.size() == 0){
        continue;
      }

      n = (Number)v.elementAt(0);
      if(n != null)
        ds.sym.type = n.intValue();

      //SYMBOL SIZE
      n = (Number)v.elementAt(1);
      if(n != null)
         ds.sym.size = n.intValue();

      //SYMBOL STYLE
      n = (Number)v.elementAt(2);
      if(n != null)
         ds.sym.style = n.intValue();

      //SYMBOL BORDERCOLOR
      Color C= (Color)v.elementAt(3);
      // Set even when null, so a missing border color clears any earlier one.
      ds.sym.setOutlineColor(C);

      //SYMBOL BORDERWIDTH
      n = (Number)v.elementAt(4);
      if(n != null)
        ds.sym.setOutlineWidth(n.intValue());

      //SYMBOL IMAGE
      NFParamImage pi = (NFParamImage)v.elementAt(5);
      // A missing image clears any image loaded before.
      if(pi != null) {   
        ds.sym.setImage(pi.im);
      }

      else { //no image
        ds.sym.setImage(null);
      }

      //SYMBOL COLOR
      C= NFUtil.getColor(v, 6, null);
      ds.sym.setColor(C);

      //SYMBOL SHADOW
      n = (Number)v.elementAt(7);
      // A NaN shadow width leaves the current shadow unchanged.
      if(n != null && !Double.isNaN(n.doubleValue()))
         ds.sym.setShadowWidth(n.intValue());
    }

    return true;
  }


  // defines the attributes associated with joining points on the chart.
  protected static void defineLineStyle(NFParam param) {
    // The order here fixes the indexes that loadLineStyle reads: 0 style, 1 width, 2 color, 3
    // fill.
    Vector v = new Vector();

    Hashtable lineStyleTable = param.getLineStyleTable();
    v.addElement(param.defineSymbol("LineStyleType", lineStyleTable, null));
    v.addElement(param.defineNumber("LineStyleWidth", null));
    v.addElement(param.defineColor("LineStyleColor", null));
    // note! no default!
    v.addElement(param.defineColor("LineStyleFill", null));

    NFParamDef lineStyleDef = param.defineTuple("LineStyleTuple", v); 
    param.defineVector("LineStyle", lineStyleDef);
  }


  // loads the attributes associated with joining points on the chart.
  protected boolean loadLineStyle(NFParam param) throws Exception {
    // Returns false when no LineStyle entries exist.
    Vector lineS = (Vector)param.get("LineStyle");

    if(lineS == null || lineS.size() == 0) 
      return(false);

    for(int i = 0; i < lineS.size(); i++) {
      NFDataSeries ds = getDataSeries(i);

      if(ds == null) break;

      // Defaults are a style 0 black line, thickness 1, created once per series.
      if(ds.line == null) {
	ds.line = new NFLine(null);
        //create initial values for line
	ds.line.setStyle(NFLine.NONE);
        ds.line.setThickness(1);
	ds.line.setColor(Color.black);
        ds.line.setScale(scale);
      }

      Vector v = (Vector)lineS.elementAt(i);
      //LINE STYLE
      Number n = (Number)v.elementAt(0);
      if(n != null)
        ds.line.setStyle(n.intValue());
      //LINE THICKNESS
      n = (Number)v.elementAt(1);
      if(n != null)
        ds.line.setThickness(n.intValue());
      //LINE COLOR
      Color C= (Color)v.elementAt(2);
      ds.line.setColor(C);
      // A null line color falls back to the series color.
      if(ds.line.getColor() == null)
        ds.line.setColor(ds.c);

      //FILL COLOR
      ds.fillColor = (Color)v.elementAt(3);
    }

    return true;
  }

  /**
   * Returns a 1-based position matching the LineSetN names: the first series gives 1 and an
   * unknown series gives 0 (-1 + 1). The exception path returns -1.
   */
  public int getDataSeriesIndex(NFDataSeries ds) {
    int index = -1;
    try {
      index = dataSeries.indexOf(ds);
    }
    catch (Exception e) {
      return -1;
    }
    return (index +1);
  }

  /**
   * An out-of-range index returns null, which the style and symbol loaders use to stop.
   */
  public NFDataSeries getDataSeries(int i) {
    try {
      return (NFDataSeries)dataSeries.elementAt(i);
    }
    catch (Exception e) {
      return null;
    }
  }

  protected void defineParams() {
    // Parameters are defined only once; later calls keep the existing definitions.
    if(param != null) // don't let anyone redefine everything
      return;

    super.defineParams();

    // Do this after defining super so its not wiped out.
    // MaxDataSets runtime property
    String mds = getRuntimeProperties().getProperty("MaxDataSets");
    // The runtime property can raise or lower the number of LineSetN, LineColorTableN and
    // ActiveLabelsN names defined below; if it is absent or unreadable, the current value is kept.
    MaxDataSets = NFUtil.getNumber(mds, MaxDataSets);

    param.defineChartType("ChartType", 16);

    // defines the attributes associated with joining points on the chart.
    defineLineStyle(param);

    // defines the attributes associated with a point on the chart
    defineLineSymbol(param);

    //defines the parameter names for specifying the pattern fill style
    NFPatternFill.definePatternFillParam(param, "LineFillPattern");

    NFRadialAxis.defineRadialAxes(param, false);
    NFRadialGrid.defineRadialGrids(param);

    // Whether the plot is always drawn as a circle
    param.defineString("PolarSquare", new String("ON"));

    // line sets
    Vector v0 = new Vector();
    v0.addElement(param.defineString("LineSetName"));
    v0.addElement(param.defineColor("LineSetColor", null));
    NFParamDef lineSetDef = param.defineTuple("LineSet", v0); 
    param.defineVector("LineSets", lineSetDef);

    Vector v1 = new Vector();
    // Each data point is a tuple of angle then value; loadLineSets reads them as indexes 0 and 1.
    v1.addElement(param.defineNumber("angle"));
    v1.addElement(param.defineDate("value"));

    NFParamDef pointDef = param.defineTuple("DataPoint", v1); 

    Vector v3 = new Vector();
    v3.addElement(param.defineDate("min"));
    v3.addElement(param.defineDate("max"));
    v3.addElement(param.defineDate("step"));
    NFParamDef scaleDef = param.defineTuple("PolarScale", v3);

    NFParamDef defColorDef = param.defineColor("DefaultColor");
    // Color Tables
    for(int i = 0; i < MaxDataSets; i++) {
	param.defineVector("LineSet" + (i + 1), pointDef);
	param.defineVector("LineColorTable" + (i + 1), defColorDef);
	//active label for line set
	param.defineActiveLabel("ActiveLabels"+ (i + 1));
    }

    param.defineString("ActiveLabelsEnabled", "ON");
    Hashtable formatTypes = new Hashtable();
    // Maps FormatType names to codes; the default 2 (FLOAT) matches FORMAT_TYPE_DEFAULT.
    formatTypes.put("FLOAT", new Integer(NFAxis.FLOAT));

    formatTypes.put("INTEGER", new Integer(NFAxis.INTEGER));
    formatTypes.put("DECIMAL", new Integer(NFAxis.DECIMAL));

    // Decimal formatted labels and custom pattern format
    Vector v5 = new Vector();
    v5.addElement(param.defineSymbol("FormatType", formatTypes, new Integer(NFAxis.FLOAT)));
    // Defines a format to apply to a label on a chart axis. This param will
    // override what is set in FormatType
    v5.addElement(param.defineString("FormatStr"));
    param.defineTuple("PolarLabelFormat", v5);

    param.defineLabel("PolarLabel"); 
    param.defineNumber("PolarLabelStep"); 

    /********** Line Value Label Parameters **************/
    JValueLabel.definePointValueLabel(param, "Line",
        LINE_VALUE_LABEL_STYLE_DEFAULT);
    
    /********** Line Value Label Parameters **************/

    defineSizeParams("PolarSize");

  }

  protected boolean loadLineSets(NFParam param) throws Exception {
    // Reloads only when LineSets or any LineSetN changed; otherwise it returns false and keeps the
    // current series.
    if(!param.changed("LineSets")) {
      boolean changed = false;
      for(int i = 0; i < MaxDataSets; i++) {
        if(param.changed("LineSet" + (i + 1))) {
	  changed = true;
	  break;
	}
      }
      if(!changed)
	return(false);
    }

    // Rebuilding makes new NFDataSeries objects, so symbols, lines, fills and patterns must be
    // loaded again afterwards, which is why loadParams runs the loaders after this.
    dataSeries.removeAllElements();
    if (legend != null)
      legend.clearDataSets();

    Vector lineSets = (Vector)param.get("LineSets");

    int j = lineSets == null ? 0 : lineSets.size();
    // An empty or absent LineSets still returns true, because removing all series is a change.
    if(lineSets == null || j <= 0) 
      return(true);

    // Series beyond MaxDataSets are not loaded, because their LineSetN names were never defined.
    for(int i = 0; i < j && i < MaxDataSets; i++) {
      NFDataSeries series = new NFDataSeries();
      dataSeries.addElement(series);
      if (legend != null)
        legend.addDataSet(series);
      if(series.dataset == null) 
        series.dataset = new NFDataSet();
      else
        series.dataset.clear();

      Vector ls = (Vector)lineSets.elementAt(i);

      series.name = (String)ls.elementAt(0);
      series.c = (Color)ls.elementAt(1);
      // A missing LineSetColor falls back to the default color for that position.
      if(series.c == null)
        series.c = defaultColor(i);

      Vector ps = (Vector)param.get("LineSet" + (i + 1));
      Vector v;

      for(int n = 0; n < ps.size(); n++) {
	v = (Vector)ps.elementAt(n);
	// A missing angle or value becomes NaN, which drawGraph treats as a missing point.
	series.dataset.addPoint(NFUtil.getNumber(v, 0, Double.NaN),
			        NFUtil.getNumber(v, 1, Double.NaN));
      }
    }

    return true;
  }


  /**
   * Rebuilds the legend entries from the current series, in series order.
   */
  protected void setLegendItems() {
    if (legend != null)
      legend.clearDataSets();
    for(int i=0; i < dataSeries.size(); i++){
      if (legend != null)
        legend.addDataSet((NFDataSeries)dataSeries.elementAt(i));

    }
  }

  protected boolean loadRadialGrids(NFParam param) throws Exception {
    boolean changed = NFRadialGrid.loadRadialGrids(param, radiusGrids);
    if(changed && radiusGrids.size() > 1) {
      // The first grid acts as the comparator for sorting the whole vector.
      NFRadialGrid sorter = (NFRadialGrid)radiusGrids.elementAt(0);
      NFSort.qsort(radiusGrids, sorter);
    }
    return(changed);
  }

  protected boolean loadRadialAxes(NFParam param) throws Exception {
    boolean changed = NFRadialAxis.loadRadialAxes(param, dwell, 
	false, radialAxes);
    if(changed) {
        // New axes need the chart's grouping and decimal symbols.
        setNumberFormat();
    }
    return(changed);
  }

  protected void loadActiveLabels(NFParam param) throws Exception {
    // Anything other than exactly ON, after the fallback for a missing value, disables the active
    // labels.
    boolean enabled = NFUtil.getString(param.get("ActiveLabelsEnabled"),
	"ON").equals("ON");

    // Remove active labels from the dwell
    for(int i = 0; i < dataSeries.size(); i++) {
      NFDataSeries series = (NFDataSeries)dataSeries.elementAt(i);
      if(dwell != null){
        // Old labels leave the dwell first, so reloading does not register duplicates.
        dwell.removeLabel(series.activeLabels);
      }
      
      series.activeLabels = new Vector();
      if(enabled) {
        Vector aParams = NFActiveLabel.loadAllParams(param, "ActiveLabels" + 
	    (i + 1));

        // One label per point: an explicit ActiveLabelsN entry when one exists at that position,
        // otherwise an automatic "(angle,value)" label. For example, point (45, 3.5) gives
        // "(45.0,3.5)".
        for(int j = 0; series.dataset != null && j < series.dataset.size(); j++) {
	  NFActiveLabel activeLabel = null;
	  if(aParams != null && j < aParams.size()) {
	    activeLabel = (NFActiveLabel)aParams.elementAt(j);
	  } 
	  else {
	    NFDataPoint point = series.dataset.getPoint(j);

	    String mainLbl = new StringBuffer("(").append(point.getValue(0)).append(
	      ",").append(point.getValue(1)).append(")").toString();

	    activeLabel = new NFActiveLabel(mainLbl, null, null);
	  }
	  series.activeLabels.addElement(activeLabel);
        }
        if(dwell != null){
          dwell.addLabels(series.activeLabels, series.activeLabels.size());
        }
      }
    }
  }


  protected synchronized void loadParams() throws Exception {

    // Records whether a legend existed before super.loadParams, so legend items are filled in only
    // when that call creates one.
    boolean  hadLegend = legend != null;
    super.loadParams();    

    if(legend != null && !hadLegend)
      setLegendItems();

    if(loadRadialAxes(param))
      graphChanged = true;

    // Line sets load before styles, symbols, patterns, color tables and active labels, because
    // those all index into dataSeries.
    if(loadLineSets(param))
      graphChanged = true;

    // loads the attributes associated with joining points on the chart.
    loadLineStyle(param);
    // Set unconditionally, so every load redraws whatever loadLineStyle returned.
    graphChanged = true;


    // loads the attributes associated with a point on the chart
    if(loadLineSymbol(param))
      graphChanged = true;

    if(loadRadialGrids(param))
      graphChanged = true;

    loadColorTable(param, "LineColorTable");

    // The fallback matches ALWAYS_CIRCLE_DEFAULT when the parameter has no value.
    if(param.changed("PolarSquare")) {
      String polarSquare = NFUtil.getString(param.get("PolarSquare"),
	  (ALWAYS_CIRCLE_DEFAULT ? "ON" : "OFF"));
      if(polarSquare != null && polarSquare.equalsIgnoreCase("ON"))
        alwaysCircle = true;
      else
        alwaysCircle = false;
      graphChanged = true;
    }
    if(param.changed("PolarSize")){
      loadSizeParams("PolarSize", polarMinSize, polarMaxSize);
      graphChanged = true;
    }

    // Decimal formatted labels and custom pattern format
    if(param.changed("PolarLabelFormat")) {
      Vector fv = (Vector)param.get("PolarLabelFormat");

      // Missing tuple elements fall back to the defaults.
      formatType = NFUtil.getNumber(fv, 0, FORMAT_TYPE_DEFAULT);
      formatStr = NFUtil.getString(fv, 1, FORMAT_STR_DEFAULT);
      graphChanged = true;
    }

    if(param.changed("PolarLabel")) {
      Vector f = (Vector)param.get("PolarLabel");

      // The label object is created once and then reused on later loads.
      if(label == null) {
        label = new NFLabel();
      }
      NFLabel.loadParams(label, f, 0);
      graphChanged = true;
    }

    if(param.changed("PolarLabelStep")) {
      Number step = (Number)param.get("PolarLabelStep");

      // A missing, NaN or non-positive step cancels the angle labels. For example, a step of 45
      // gives labels at 0, 45 and so on up to 315; drawLabels skips 360 because it would sit on
      // top of 0.
      if(step == null || Double.isNaN(step.doubleValue()) || step.doubleValue() <= 0.0) {
        labelSpacing = null; // cancel it
      }
      else {
        labelSpacing = new NFSpacing(0.0, 360.0, step.doubleValue());
      }
      graphChanged = true;
    }

    // Load the active labels for each dataset 
    loadActiveLabels(param);

    /********** Line Fill Pattern Parameters ****************/
    loadPatternFill(param, "LineFillPattern");

    /********** Line Value Label Parameters **************/
    lineValueLabel = JValueLabel.loadValueLabel(this, "Line", 
      LINE_VALUE_LABEL_STYLE_DEFAULT, dataSeries, lineValueLabel, 0);
    /********** Line Value Label Parameters  End  *****************/


    if(param.changed("PolarScale")) {
      Vector v = (Vector)param.get("PolarScale");

      // Missing min, max or step elements are passed as null.
      radialAxis.loadAxisScale(NFUtil.getObject(v, 0, null),
	  NFUtil.getObject(v, 1, null), NFUtil.getObject(v, 2, null));
      graphChanged = true;
    }
  }

  /**
   * Series beyond the loaded fill array get no pattern, which also clears any earlier one.
   */
  protected void loadPatternFill(NFParam param, String prefix) throws NFParamException {
    if(param.changed(prefix) ) {
      graphChanged = true;

      //determine the unique series and set attributes
      NFPatternFill[] fill =  NFPatternFill.loadPatternFillParam(param, prefix);
      for(int i = 0; i < dataSeries.size(); i++) {
        NFDataSeries series = (NFDataSeries)dataSeries.elementAt(i);
        series.pattern = (fill != null && i < fill.length) ? fill[i] : null;
      }
    }
  }

  // Strings for values labels
  protected String getValueLabel(NFActiveLabel al, String defaultStr) {
    // Ignores the active label and always uses the automatic "(angle,value)" text; subclasses can
    // override this to change value-label text.
    return defaultStr;
  }

  /**
   * Returns null for a null series, and otherwise the entry at index or the default null.
   */
  protected NFActiveLabel getActiveLabel(NFDataSeries ds, int index){
    return (NFActiveLabel)NFUtil.getObject(ds==null?null:ds.activeLabels,
	index,null);
  }

  protected void setActiveLabel(NFDataSeries ds, int index,  int x, int y, 
      int w, int h, String lbl, NFGraphSymbol s){
    // Does nothing while dwell is off, so active-label positions are updated only while dwell is
    // on.
    if(!dwellOn){ 
      return;
    }

    NFActiveLabel activeLabel = getActiveLabel(ds, index);
    
    if (activeLabel==null){
      return;
    }

    // Ties the label back to its parameter name, for example LineSet2 for the second series.
    activeLabel.selectedItemParam="LineSet"+
      String.valueOf(getDataSeriesIndex(ds));
    activeLabel.selectedItemIndex=index;

    // A label with no text becomes automatic. Once automatic, it stays so and takes the new text
    // on every draw.
    if(activeLabel.label == null || activeLabel.label.length() < 1){
      activeLabel.autoLabel = true;
    }
    if (activeLabel.autoLabel){
      activeLabel.setLabel(lbl);
    }

    // Flips a negative size into a positive one: x 10 with width -4 becomes x 6 with width 4.
    if(w < 0) {
      w = -w;
      x = x - w;
    }

    if(h < 0) {
      h = -h;
      y = y - h;
    }

    // Missing points arrive at (-1, -1), so they skip the symbol outline and get the plain box.
    if(s != null && (x != -1 || y != -1 )){
      Polygon poly = s.getOutline();
      if(poly  == null){
        activeLabel.setBounds(x,y,w,h);
      }
      else{
        activeLabel.setBounds(poly);
      }
    }
    else {
      activeLabel.setBounds(x,y,w,h);
    }
  }

    private static void log(String str) {
      if(DEBUG)
        System.out.println(str);
    }

    // returns radians for the specified degrees
    protected static double radians(double d) {
      // 180 degrees gives pi and 90 gives pi/2.
      return((d / 180.0) * Math.PI);
    }

    // points the axis from the center of the rectangle at the specified angle.
    protected void setAxisLocation(NFRadialAxis axis, Rectangle r, double angle){
      // Example: a 200x200 rectangle at (0,0) with angle 90 gives center (100,100), x = 100 and y
      // = 100 - 100 = 0. The axis then runs straight up; y is subtracted because screen y grows
      // downward.
      double theta = radians(angle);
      int halfWidth = r.width / 2;
      int halfHeight = r.height / 2;
      Point center = new Point(r.x + r.width / 2, 
        r.y + r.height / 2); 
      int x = center.x + (int)NFUtil.rint(halfWidth * Math.cos(theta));
      int y = center.y - (int)NFUtil.rint(halfHeight * Math.sin(theta));
      
    // The axis is set from the center plus the offset to the rectangle's edge, so it spans a
    // radius of the inscribed ellipse.
    axis.setAxis(center.x, center.y, x - center.x, y - center.y); 
  }

  // check to see if the label falls inside of the rectangle.  If not, 
  // record the overhang in the border supplied
  protected NFRegionBorder checkAxisLabel(Rectangle r, NFLabel l, 
      NFRegionBorder nob) {

    // The label position is treated as the label's center.
    Dimension d = l.getBounds(null);
    log("label=" + l.getLabel() + " d=" + d);
    Point pos = new Point(l.x, l.y); 
    // Each side keeps the largest overhang seen. For example, r.x 0 with a 20-wide label centered
    // at x 5 overhangs 5 on the left.
    if((pos.x - d.width / 2) < r.x) {
      int over = r.x - (pos.x - d.width / 2);
      if(over > nob.left) {
        log("label " + l.getLabel() + " over left=" + over);
        nob.left = over;
      }
    }
    if((pos.x + d.width / 2) > (r.x + r.width)) {
      int over = (pos.x + d.width / 2) - (r.x + r.width);
      if(over > nob.right) {
        log("label " + l.getLabel() + " over right=" + over);
        nob.right = over;
      }
    }
    if((pos.y - d.height / 2) < r.y) {
      int over = r.y - (pos.y - d.height / 2);
      if(over > nob.top) {
        log("label " + l.getLabel() + " over top=" + over);
        nob.top = over;
      }
    }
    if((pos.y + d.height / 2) > (r.y + r.height)) {
      int over = (pos.y + d.height / 2) - (r.y + r.height);
      if(over > nob.bottom) {
        log("label " + l.getLabel() + " over bottom=" + over);
        nob.bottom = over;
      }
    }
    return(nob);
  }

  // Paints labels around circle
  // When painting, set Graphics. If calculating nob, set Rectangles.
  protected void drawLabels(Graphics g, Rectangle r, Rectangle revisedRect,
      NFRegionBorder nob) {
    // Nothing is drawn or measured when the label is missing or off, so calculateOverhang then
    // finds no overhang.
    if(!hasLabel(label))
      return;

    if(labelSpacing != null) { 
      // Saves the template text so it can be restored once the numbers have replaced it.
      String lbl = label.getLabel();

      // Draw a label for each angle step
      for(int i = 0; i < labelSpacing.size(); i++) {
        double val = labelSpacing.getNthValue(i);
        // Check if drawn up at 360, 0
        if(val != 360) {
          // Same clockwise-from-top conversion as the data points, done in radians; (x1, y1) is
          // where that angle meets the ellipse edge.
          double angle = -(val - 90)/180.0 * Math.PI;
          double x1 = (revisedRect.x + revisedRect.width/2.0) + Math.cos(angle) * (revisedRect.width)/2.0;
          double y1 = (revisedRect.y + revisedRect.height/2.0) - Math.sin(angle) * (revisedRect.height)/2.0;
    
          String tmp = NFUtil.formatNumericValue(val, formatType, formatStr, groupSize, groupSymbol, decSymbol);
          label.setLabel(tmp);

          // LABEL_PAD widens the box so labels keep a small gap from the circle.
          Dimension d = label.getBounds(g);
	  d.width += LABEL_PAD;
	  d.height += LABEL_PAD;
          // Finds where the ray from the center to the edge point enters the label box centered on
          // that point.
          NFDataPoint intersect = getIntersection(x1-d.width/2.0, y1-d.height/2.0, d.width, d.height, 
	      revisedRect.x + revisedRect.width/2.0, revisedRect.y + revisedRect.height/2.0, x1, y1);

          // Moves the label outward by the part of the box inside the circle. At the top, the ray
          // meets the box's bottom at y1 + h/2, so the label moves to y1 - h/2 and its bottom edge
          // rests on the circle.
          label.setPos((int)NFUtil.rint(x1 + (intersect == null ? 0 : x1-intersect.getValue(0))), 
	       (int)NFUtil.rint(y1 + (intersect == null ? 0 : y1-intersect.getValue(1))));
          // Measuring runs only with both rectangle and border, which is how calculateOverhang
          // calls this.
          if(r != null && nob != null)  // only when measuring the overhang
            checkAxisLabel(r, label, nob);

          // A null Graphics means this pass only measures.
          if(g != null)
            label.draw(g);
        }
      }
      // Restores the template after the per-step numbers replaced it.
      label.setLabel(lbl); // reset the label in case it was a template label
    }
  }

  protected NFRegionBorder calculateOverhang(Rectangle r, 
      Rectangle revisedRect) {
    NFRegionBorder nob = new NFRegionBorder();

    nob.right = 0;
    nob.left = 0;
    nob.bottom = 0;
    nob.top = 0;

    // A measuring pass: no Graphics, and labels placed around the current revisedRect.
    drawLabels(null, r, revisedRect, nob);

    // Remove the overhang
    revisedRect.width -= (nob.right + nob.left);
    revisedRect.height -= (nob.top + nob.bottom);

    log("w=" + revisedRect.width + " h=" + revisedRect.height);

    // Null tells drawGraph to stop iterating; revisedRect is left with its non-positive size,
    // which drawGraph then reports as too small.
    if(revisedRect.width <= 0 || revisedRect.height <= 0) {
      return(null);
    }
    revisedRect.x += nob.left;
    revisedRect.y += nob.top;

    return(nob);
  }

  protected void loadNumberFormat(Vector nfv) {
    super.loadNumberFormat(nfv);
    // The axes must pick up the new grouping and decimal symbols too.
    setNumberFormat();
  }

  protected void setNumberFormat() {
    setNumberFormat(radialAxis);

    for(int i = 0; i < radialAxes.size(); i++) {
      setNumberFormat((NFRadialAxis)radialAxes.elementAt(i));
    }
  }

  protected void setNumberFormat(NFRadialAxis axis) {
    axis.setNumberFormat(getGroupSize(), getGroupSymbol(), getDecimalSymbol());
  }

  // autoscale the radial axis to the range of the data values.
  protected void setAxis() {
    // Only auto-scale the axis if the property is turned on.
    if(!radialAxis.autoscale)
      return;

    // minMax[0] holds the minimum and minMax[1] the maximum, both null until a valid value
    // appears. Values 3, NaN, 7 give autoscale(3, 7); with no data the call is autoscale(0, 0).
    // Angles are ignored.
    Double minMax[] = new Double[2];
    for(int i = 0; i < dataSeries.size(); i++) {
      NFDataSeries series = (NFDataSeries)dataSeries.elementAt(i);

      if(series == null || series.dataset == null)
	continue;

      for(int j = 0; j < series.dataset.size(); j++) {
        NFDataPoint p = series.dataset.getPoint(j);
        double val;

	if(p != null && !Double.isNaN(val = p.getValue(1))) {
	  minMax[0] = new Double(minMax[0] == null ? val : 
	      Math.min(val, minMax[0].doubleValue()));
	  minMax[1] = new Double(minMax[1] == null ? val :
	      Math.max(val, minMax[1].doubleValue()));
	}
      }
    }
    radialAxis.autoscale(minMax[0] == null ? 0 : minMax[0].doubleValue(),
      minMax[1] == null ? 0 : minMax[1].doubleValue());
  }

  // return the intersection of a line and a rectangle
  protected static NFDataPoint getIntersection(double x, double y, double width, 
      double height, double x0, double y0, double x1, double y1) {

    NFDataPoint intersectPoint = null;
    // Only the sign of the slope is used. The 0.01 nudge avoids dividing by zero, and it gives
    // vertical rays the sign of dy and horizontal rays the sign of dx.
    double slope = 0.0;
    // This is the line segment, lps.
    if(x1 == x0)
      slope = (y1 - y0) / (x1 - x0 + 0.01);
    else if(y1 == y0)
      slope = (y1 - y0 + 0.01) / (x1 - x0);
    else
      slope = (y1 - y0) / (x1 - x0);

    // This is the rectangle, rec.
    NFDataPoint startPoint = new NFDataPoint(x0, y0);
    // Corner names use screen coordinates, so "up" means the smaller y.
    NFDataPoint endPoint = new NFDataPoint(x1, y1);
    NFDataPoint upLeft = new NFDataPoint(x, y);
    NFDataPoint upRight = new NFDataPoint(x + width, y);
    NFDataPoint downLeft = new NFDataPoint(x, y + height);
    NFDataPoint downRight = new NFDataPoint(x + width, y + height);

    NFDataPoint first = null;

    // Quadrants here are in screen terms. With y growing downward, a negative slope going up heads
    // left and one going down heads right. The first side checked is the one the ray is most
    // likely to cross, and the second is a fallback.
    if(slope < 0) {
      // The slope is negative, so it is traversing the 2nd and 4th quadrants.
      if(y1 < y0) {
        // lps is going up into the 2nd quadrant
        // look along the upLeft and downLeft lines
        first = intersectionPoint(startPoint, endPoint, upLeft, downLeft);
	if(first == null) {
	  // If nothing was found, look along the downLeft and downRight lines
	  first = intersectionPoint(startPoint, endPoint, downLeft, downRight);
	}
      }
      else {
        // lps is going down into the 4th quadrant
        // look along the upRight and downRight lines
        first = intersectionPoint(startPoint, endPoint, upRight, downRight);
	if(first == null) { 
	  // If nothing was found, look along the upLeft and upRight lines
	  first = intersectionPoint(startPoint, endPoint, upLeft, upRight);
	}
      }
    }
    else {
      // The slope is positive, so it must be traversing the 1st or 3rd quadrant.
      if(y1 < y0) {
        // lps is going up into the 1st quadrant
        // look along the upRight and downRight lines
        first = intersectionPoint(startPoint, endPoint, upRight, downRight);
	if(first == null) {
	  // If nothing was found, look along the downLeft and downRight lines
	  first = intersectionPoint(startPoint, endPoint, downLeft, downRight);
	}
      }
      else {
        // lps is going down into the 3rd quadrant
        // look along the upLeft and downLeft lines
        first = intersectionPoint(startPoint, endPoint, upLeft, downLeft);
	if(first == null) { 
	  // If nothing was found, look along the upLeft and upRight lines
	  first = intersectionPoint(startPoint, endPoint, upLeft, upRight);
	}
      }
    }

    // Null when the ray crosses none of the sides that were checked.
    return(first);
  }

  protected static NFDataPoint intersectionPoint(NFDataPoint lp1, NFDataPoint lp2, 
      NFDataPoint r1, NFDataPoint r2) {
    // Without a crossing there is no point, so null is returned before dividing.
    if(!intersects(lp1, lp2, r1, r2))
      return(null);

    NFDataPoint offset = new NFDataPoint(lp1.getValue(0) - r1.getValue(0), 
	lp1.getValue(1) - r1.getValue(1));
    NFDataPoint dir = new NFDataPoint(lp2.getValue(0) - lp1.getValue(0), 
	lp2.getValue(1) - lp1.getValue(1));
    NFDataPoint edge = new NFDataPoint(r2.getValue(0) - r1.getValue(0), 
	r2.getValue(1) - r1.getValue(1));

    // First find r (the scalar along the segment, dir): 
    //   r = |offset x edge| / |dir x edge|
    // lps (x,y) = x_0 + r * dir_x, y_0 + r * dir_y
    double r = Math.abs((offset.getValue(0) * edge.getValue(1) - offset.getValue(1) * 
	edge.getValue(0)) / (dir.getValue(0) * edge.getValue(1) - dir.getValue(1) *
	edge.getValue(0)));
    // Example: segment (0,0)-(10,0) and edge (5,-1)-(5,1) give offset (-5,1), dir (10,0) and edge
    // (0,2). The cross products are -10 and 20, so r = 0.5 and the point is (5,0).
    double x2 = lp1.getValue(0) + r * dir.getValue(0);
    double y2 = lp1.getValue(1) + r * dir.getValue(1);

    return(new NFDataPoint(x2, y2));
  }

  protected static boolean intersects(NFDataPoint lp1, NFDataPoint lp2, 
      NFDataPoint r1, NFDataPoint r2) {
    // The segments intersect if the end points of each lie on opposite
    // sides of (or on) the other segment
    double area = triangularArea(lp1, lp2, r1);
    double area2 = triangularArea(lp1, lp2, r2);
    // Uses <= and >=, so an endpoint lying on the other line still counts as crossing.
    boolean test1 = ((area <= 0 && area2 >= 0) ||
	(area >= 0 && area2 <= 0));

    area = triangularArea(r1, r2, lp1);
    area2 = triangularArea(r1, r2, lp2);
    boolean test2 = ((area <= 0 && area2 >= 0) ||
	(area >= 0 && area2 <= 0));

    return(test1 && test2);
  }

  /**
   * Example: (0,0), (1,0), (0,1) gives 0.5, and swapping the last two gives -0.5; the sign tells
   * which side p2 lies on.
   */
  protected static double triangularArea(NFDataPoint p0, NFDataPoint p1, NFDataPoint p2) {
    // Signed area of the triangle p0, p1, p2: half the cross product of
    // (p1 - p0) and (p2 - p0)
    return(((p1.getValue(0) - p0.getValue(0)) * (p2.getValue(1) - p0.getValue(1)) - 
        (p1.getValue(1) - p0.getValue(1)) * (p2.getValue(0) - p0.getValue(0)))/2.0);
  }

  protected void loadColorTable(NFParam param, String p) throws Exception {
    for(int i = 0; i < dataSeries.size(); i++) {
      // Only series that exist are checked, and LineColorTableN is 1-based.
      if(param.changed(p + (i + 1))) {
        loadColorTable(param.get(p + (i + 1)), i);
        graphChanged = true;
      }
    }
  }

  protected void loadColorTable(Object ct, int index) {
    if(index >= colorTables.size()) {
      colorTables.ensureCapacity(index + 1);
      // pad the vector so the index can be set
      while(index >= colorTables.size()) {
        // Pads with nulls so setElementAt can reach the index. For example, size 1 with index 3
        // adds nulls at 1, 2 and 3, then sets 3.
        colorTables.addElement(null);
      }
    }

    colorTables.setElementAt(ct, index);
  }

  protected Color getOverrideColor(int series, int point) {
    // Null when the series has no table or the table has no entry at this point, which lets
    // drawGraph fall back to the symbol or series color.
    return(NFUtil.getColor((Vector)NFUtil.getObject(colorTables, series, null),
        point, null));
  }

}
