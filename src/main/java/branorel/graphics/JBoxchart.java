/*
 * Draws one box plot per box series from CDL parameters. loadParams copies changed parameters into
 * fields and reads each data set through the loadDataSetParams and loadDataItem overrides.
 * computeAllStats then builds a BoxStats for each series into stats and puts the series into boxes
 * in display order, which also sets the category tic labels. loadBoxActiveLabels builds the hover
 * texts from those statistics, so it must run after computeAllStats. The getMinMax and
 * setDefaultAxis overrides size the axes from boxes and stats, and drawData paints each box
 * through drawBox and then the limit lines.
 */
package branorel.graphics;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import branorel.util.NFDataPoint;
import branorel.util.NFParamDef;

/**
 * JBoxchart draws one box plot per data set along the category axis (the bottom axis, or the
 * left axis in a horizontal layout), with the values on the other axis.
 * <p>
 * Parameters: DataSets = ("name",color),...; DataSet&lt;N&gt; = the values of box N (RAW), or
 * (min, 1st quartile, median, 3rd quartile, max[, mean]) (SUMMARY, SUMMARYWITHMEAN); DataAxis;
 * DataType; PlotType and PercentileN; GraphLayout; BoxWidth, BoxSymbolWidth (percent),
 * RelativeBoxSymbolWidth, BoxHeight; WhiskerType, BoxFences, DrawFences, FencePosition;
 * MedianColor, MeanColor, MeanLine, OutlierColor; ShowDataPoints, DataPointColor,
 * DataPointJitter, MinimumDataPoints; NaturalDisplayOrder; BoxLabels; BoxActiveLabels,
 * MeanActiveLabels; BoxLimitLines = (value[,"label"]),... with BoxLimitLineStyle.
 * <p>
 * Statistics of raw data: quartiles by linear interpolation at p(n-1); the whiskers end at the
 * minimum and maximum (STANDARD), at the last values inside the 1.5 IQR fences (EDA), at the 10th
 * and 90th percentiles (TENNINETY), at the Nth and (100-N)th percentiles (PERCENTN), or at
 * mean +- 1.96 sd with the box at mean +- 0.6745 sd around the mean (GAUSSIAN). Values beyond
 * the whiskers are outliers. Unless NaturalDisplayOrder is ON the boxes are sorted by label.
 */
public class JBoxchart extends JDataChart {

  /**
   * Codes stored by the symbol parameters through table in defineParams; intParam reads them back
   * and the code compares them with ==, so values must stay distinct within each group.
   */
  public static final int VERTICAL = 1, HORIZONTAL = 2;
  public static final int RAW = 0, SUMMARY = 1, SUMMARYWITHMEAN = 2;
  public static final int STANDARD = 0, EDA = 1, TENNINETY = 2, GAUSSIAN = 3, PERCENTN = 4;
  public static final int OFF = 0, LINEAR = 1, SQRT = 2;
  public static final int BOX_WHISKER = 0, LINE_WHISKER = 1;
  public static final int OVER = 0, UNDER = 1;

  protected int layout = VERTICAL;
  protected int dataType = RAW;
  protected int plotType = STANDARD;
  /**
   * Only used by PERCENTN; computeStats clamps it to 0..50 before dividing by 100.
   */
  protected int percentileN = 10;
  /**
   * Fraction of the category slot in pixels given to a box; percent turns the BoxWidth number 75
   * into 0.75.
   */
  protected double boxWidth = 0.75;
  /**
   * Further fraction of the allotted width, multiplied by the relative-width factor in getBoxSize.
   */
  protected double boxSymbolWidth = 0.95;
  /**
   * Replaces boxWidth only in horizontal layout and only when above zero.
   */
  protected double boxHeight = 0;
  protected int relativeWidth = OFF;
  protected int whiskerType = BOX_WHISKER;
  protected int fencePosition = OVER;
  protected boolean boxFences = true;
  protected boolean drawFences = true;
  protected boolean showDataPoints = false;
  protected boolean dataPointJitter = true;
  protected boolean naturalOrder = false;
  /**
   * Raw boxes with fewer values than this are drawn as bare points, with no box or whiskers.
   */
  protected int minimumDataPoints = 0;
  /**
   * Null colors mean black at draw time; a non-null meanColor also makes the mean visible in
   * meanShown.
   */
  protected Color medianColor, meanColor, outlierColor, dataPointColor;
  protected NFLine meanLine;
  /**
   * May be null; indexed by data series index, not by display position.
   */
  protected Vector boxLabels;
  protected Vector boxActiveLabels = new Vector();
  protected Vector meanActiveLabels = new Vector();
  /** Limit lines: {Double value, String label, NFLine style}. */
  protected Vector limitLines = new Vector();

  /** The box series in display order, and the statistics of each. */
  protected Vector boxes = new Vector();
  /**
   * Keyed by NFDataSeries; a series with no usable values gets no entry, and getStats returns null
   * for it.
   */
  protected Hashtable stats = new Hashtable();

  /** The statistics of one box. */
  public static class BoxStats {
    public int n;
    /**
     * lo and hi are the whisker ends; mean stays NaN for summary data given without a mean, which
     * hides the mean line.
     */
    public double min, q1, median, q3, max, lo, hi, mean = Double.NaN;
    /**
     * Sorted and finite for raw data; for summary data both arrays stay empty, so no outliers or
     * points are drawn.
     */
    public double[] outliers = new double[0];
    public double[] values = new double[0];
  }

  public JBoxchart(Applet applet) {
    initGraph(applet);
    initBoxchart();
  }

  public JBoxchart(Applet applet, int x, int y, int width, int height) {
    initGraph(applet);
    initBoxchart();
    // Sets the chart bounds after the chart state has been set up.
    reshape(x, y, width, height);
  }

  protected void initBoxchart() {
    super.initChart();
  }

  public void reset() {
    // loadParams calls this after the statistics change so the axes are set up again for the new
    // boxes.
    setDefaultAxes();
  }

  public void clean() {
    // Removes the old labels from dwell before replacing the vectors, so no stale hover labels
    // stay registered; every field then returns to its initial value, including the vertical axis
    // roles.
    super.clean();
    cleanLayoutParameters();
    if (dwell != null) {
      dwell.removeLabel(boxActiveLabels);
      dwell.removeLabel(meanActiveLabels);
    }
    boxActiveLabels = new Vector();
    meanActiveLabels = new Vector();
    limitLines.removeAllElements();
    boxes.removeAllElements();
    stats.clear();
    boxLabels = null;
    layout = VERTICAL;
    XValuesAxis = bottomAxis;
    YValuesAxis = leftAxis;
    dataType = RAW;
    plotType = STANDARD;
    percentileN = 10;
    boxWidth = 0.75;
    boxSymbolWidth = 0.95;
    boxHeight = 0;
    relativeWidth = OFF;
    whiskerType = BOX_WHISKER;
    fencePosition = OVER;
    boxFences = drawFences = dataPointJitter = true;
    showDataPoints = naturalOrder = false;
    minimumDataPoints = 0;
    medianColor = meanColor = outlierColor = dataPointColor = null;
    meanLine = null;
  }

  public void setScale(double sc) {
    // Line styles built earlier keep their own scale, so the mean line and the NFLine in slot 2 of
    // each limit-line entry are rescaled here.
    super.setScale(sc);
    if (meanLine != null)
      meanLine.setScale(scale);
    for (int i = 0; limitLines != null && i < limitLines.size(); i++)
      ((NFLine)((Object[])limitLines.elementAt(i))[2]).setScale(scale);
  }

  protected void defineParams() {
    // A non-null param means the definitions already exist; defining them twice is skipped.
    if (param != null)
      return;
    super.defineParams();

    param.defineChartType("ChartType", 2);
    param.defineSymbol("GraphLayout", table("VERTICAL", VERTICAL, "HORIZONTAL", HORIZONTAL),
        Integer.valueOf(VERTICAL));
    param.defineSymbol("DataType", table("RAW", RAW, "SUMMARY", SUMMARY, "SUMMARYWITHMEAN",
        SUMMARYWITHMEAN), Integer.valueOf(RAW));
    param.defineSymbol("PlotType", table("STANDARD", STANDARD, "EDA", EDA, "TENNINETY", TENNINETY,
        "GAUSSIAN", GAUSSIAN, "PERCENTN", PERCENTN), Integer.valueOf(STANDARD));
    param.defineNumber("PercentileN", Integer.valueOf(10));
    // Widths are given in percent; percent() turns them into fractions capped at 1.
    param.defineNumber("BoxWidth", Integer.valueOf(75));
    param.defineNumber("BoxSymbolWidth", Integer.valueOf(95));
    param.defineNumber("BoxHeight", Integer.valueOf(0));
    param.defineSymbol("RelativeBoxSymbolWidth", table("OFF", OFF, "LINEAR", LINEAR, "SQRT", SQRT),
        Integer.valueOf(OFF));
    param.defineSymbol("WhiskerType", table("BOX", BOX_WHISKER, "LINE", LINE_WHISKER),
        Integer.valueOf(BOX_WHISKER));
    param.defineSymbol("FencePosition", table("OVER", OVER, "UNDER", UNDER), Integer.valueOf(OVER));
    param.defineString("BoxFences", "ON");
    param.defineString("DrawFences", "ON");
    param.defineString("ShowDataPoints", "OFF");
    param.defineString("DataPointJitter", "ON");
    param.defineString("NaturalDisplayOrder", "OFF");
    param.defineNumber("MinimumDataPoints", Integer.valueOf(0));
    param.defineColor("MedianColor", null);
    param.defineColor("MeanColor", null);
    param.defineColor("OutlierColor", null);
    param.defineColor("DataPointColor", null);
    param.defineLine("MeanLine");

    Vector v = new Vector();
    v.addElement(param.defineString("DataSetName"));
    v.addElement(param.defineColor("DataSetColor", null));
    param.defineVector("DataSets", param.defineTuple("DataSet", v));
    // Values are defined as dates so that both numbers and dates arrive in loadDataItem, which
    // accepts either.
    NFParamDef value = param.defineDate("DataValue");
    for (int i = 0; i < MaxDataSets; i++)
      param.defineVector("DataSet" + (i + 1), value);
    defineDataAxisParams(param, "DataAxis");

    param.defineVector("BoxLabels", param.defineString("Label"));
    param.defineActiveLabel("BoxActiveLabels");
    param.defineActiveLabel("MeanActiveLabels");
    v = new Vector();
    v.addElement(param.defineNumber("BoxLimitValue"));
    v.addElement(param.defineString("BoxLimitLabel"));
    param.defineVector("BoxLimitLines", param.defineTuple("BoxLimitLine", v));
    param.defineVector("BoxLimitLineStyle", param.defineLine("BoxLimitStyle"));
  }

  /**
   * Pairs alternate name, code: table("OVER", 0, "UNDER", 1) maps "OVER" to 0. An odd count of
   * arguments throws an index exception on the last name.
   */
  private static Hashtable table(Object... nameCode) {
    Hashtable t = new Hashtable();
    for (int i = 0; i < nameCode.length; i += 2)
      t.put(nameCode[i], nameCode[i + 1]);
    return t;
  }

  private int intParam(String name, int def) throws Exception {
    Object o = param.get(name);
    // A missing or non-numeric value yields the default.
    return (o instanceof Number) ? ((Number)o).intValue() : def;
  }

  private boolean onParam(String name, boolean def) throws Exception {
    Object o = param.get(name);
    if (o == null)
      return def;
    // Quotes and blanks are stripped, so "\"ON\"" and " on " both give true; an empty string keeps
    // the default and any other text gives false.
    String s = o.toString().replace("\"", "").trim();
    return s.length() == 0 ? def : s.equalsIgnoreCase("ON");
  }

  private double percent(String name, double def) throws Exception {
    Object o = param.get(name);
    if (!(o instanceof Number))
      return def;
    // Negative values are taken as positive and the result is capped at 1: 75 gives 0.75, -150
    // gives 1.0.
    return Math.min(1.0, Math.abs(((Number)o).doubleValue()) / 100.0);
  }

  protected synchronized void loadParams() throws Exception {
    super.loadParams();
    // Collects changes that alter the statistics, the box order, the labels or the axis ranges;
    // changes that only affect drawing leave it false.
    boolean statsChanged = false;

    if (param.changed("GraphLayout")) {
      layout = intParam("GraphLayout", VERTICAL);
      // XValuesAxis is always the category axis and YValuesAxis the value axis, whichever screen
      // side they sit on.
      if (layout == HORIZONTAL) {
        XValuesAxis = leftAxis;
        YValuesAxis = bottomAxis;
      }
      else {
        XValuesAxis = bottomAxis;
        YValuesAxis = leftAxis;
      }
      handleLayoutChange();
      // Marking DataSets changed and loading again makes the series re-read their axes under the
      // new layout, where loadDataSetParams swaps them.
      param.setChanged("DataSets");
      super.loadParams();
      statsChanged = true;
    }
    if (param.changed("DataType")) {
      dataType = intParam("DataType", RAW);
      statsChanged = true;
    }
    if (param.changed("PlotType")) {
      plotType = intParam("PlotType", STANDARD);
      statsChanged = true;
    }
    if (param.changed("PercentileN")) {
      percentileN = intParam("PercentileN", 10);
      statsChanged = true;
    }
    // Widths only affect drawing, so they do not trigger a recompute.
    if (param.changed("BoxWidth"))
      boxWidth = percent("BoxWidth", 0.75);
    if (param.changed("BoxSymbolWidth"))
      boxSymbolWidth = percent("BoxSymbolWidth", 0.95);
    if (param.changed("BoxHeight"))
      boxHeight = percent("BoxHeight", 0);
    if (param.changed("RelativeBoxSymbolWidth"))
      relativeWidth = intParam("RelativeBoxSymbolWidth", OFF);
    if (param.changed("WhiskerType"))
      whiskerType = intParam("WhiskerType", BOX_WHISKER);
    if (param.changed("FencePosition"))
      fencePosition = intParam("FencePosition", OVER);
    if (param.changed("BoxFences"))
      boxFences = onParam("BoxFences", true);
    if (param.changed("DrawFences"))
      drawFences = onParam("DrawFences", true);
    // Recomputing here also runs reset and sets layoutChanged, since shown points need the value
    // axis to cover every raw value.
    if (param.changed("ShowDataPoints")) {
      showDataPoints = onParam("ShowDataPoints", false);
      statsChanged = true;
    }
    if (param.changed("DataPointJitter"))
      dataPointJitter = onParam("DataPointJitter", true);
    if (param.changed("NaturalDisplayOrder")) {
      naturalOrder = onParam("NaturalDisplayOrder", false);
      statsChanged = true;
    }
    if (param.changed("MinimumDataPoints"))
      minimumDataPoints = intParam("MinimumDataPoints", 0);
    if (param.changed("MedianColor"))
      medianColor = (Color)param.get("MedianColor");
    if (param.changed("MeanColor"))
      meanColor = (Color)param.get("MeanColor");
    if (param.changed("OutlierColor"))
      outlierColor = (Color)param.get("OutlierColor");
    if (param.changed("DataPointColor"))
      dataPointColor = (Color)param.get("DataPointColor");
    if (param.changed("MeanLine")) {
      Vector v = (Vector)param.get("MeanLine");
      // An empty MeanLine vector gives no mean line, leaving the mean to meanColor or
      // SUMMARYWITHMEAN.
      meanLine = (v == null || v.size() == 0) ? null : NFLine.loadParams(param, v);
      if (meanLine != null)
        meanLine.setScale(scale);
    }
    if (param.changed("BoxLabels")) {
      boxLabels = (Vector)param.get("BoxLabels");
      statsChanged = true;
    }
    if (param.changed("BoxLimitLines") || param.changed("BoxLimitLineStyle")) {
      loadLimitLines();
      statsChanged = true;
    }

    // Both loaders report which data sets changed; any changed set, or a changed set list, forces
    // a recompute.
    boolean setsChanged = loadDataSetParams(param, BOX_SERIES, "DataSets", "DataAxis", XValuesAxis,
        YValuesAxis);
    boolean[] changed = loadDataSets(param, BOX_SERIES, "DataSet", setsChanged);
    for (int i = 0; i < changed.length; i++)
      statsChanged |= changed[i];
    statsChanged |= setsChanged;

    // Statistics come first because the automatic active-label texts read them through getStats.
    if (statsChanged)
      computeAllStats();
    if (statsChanged || param.changed("BoxActiveLabels") || param.changed("MeanActiveLabels")
        || param.changed("ActiveLabelsEnabled"))
      loadBoxActiveLabels();
    graphChanged = true;
    if (statsChanged) {
      reset();
      layoutChanged = true;
    }
  }

  /**
   * Rebuilds every limit line from scratch. Style i pairs with tuple i of BoxLimitLines, even when
   * earlier tuples are skipped for lacking a numeric value. A missing style still yields a line,
   * defaulted to black. Each entry is {value, label, line}, the layout read by setScale, getMinMax
   * and drawLimitLines.
   */
  protected void loadLimitLines() throws Exception {
    limitLines.removeAllElements();
    Vector values = (Vector)param.get("BoxLimitLines");
    Vector styles = (Vector)param.get("BoxLimitLineStyle");
    for (int i = 0; values != null && i < values.size(); i++) {
      Object t = values.elementAt(i);
      Object value = (t instanceof Vector && ((Vector)t).size() > 0) ? ((Vector)t).elementAt(0) : null;
      if (!(value instanceof Number))
        continue;
      Object label = ((Vector)t).size() > 1 ? ((Vector)t).elementAt(1) : null;
      Object st = (styles != null && i < styles.size()) ? styles.elementAt(i) : null;
      NFLine line = NFLine.loadParams(param, st instanceof Vector ? (Vector)st : null);
      if (line.getColor() == null)
        line.setColor(Color.black);
      line.setScale(scale);
      limitLines.addElement(new Object[] { value, label, line });
    }
  }

  protected void loadDataSetParams(NFDataSeries ds, int type, Object tuple) {
    // Series of other types keep the base handling.
    if (ds.type != BOX_SERIES) {
      super.loadDataSetParams(ds, type, tuple);
      return;
    }
    // The dataset is reused when present, so reloading replaces the values rather than appending.
    if (ds.dataset == null)
      ds.dataset = new branorel.util.NFDataSet();
    else
      ds.dataset.clear();
    Vector v = (Vector)tuple;
    ds.name = (v == null || v.size() < 1) ? null : (String)v.elementAt(0);
    ds.c = (v == null || v.size() < 2) ? null : (Color)v.elementAt(1);
    // Without a given color the series takes the default color for its index.
    if (ds.c == null)
      ds.c = defaultColor(getDataSeriesIndex(ds));
    if (layout == HORIZONTAL) {
      NFAxis x = ds.XAxis;
      NFAxis y = ds.YAxis;
      // Swaps only when X is a horizontal axis and Y a vertical one, so a series already on
      // swapped axes is not swapped back on a second load.
      if ((x == bottomAxis || x == topAxis) && (y == leftAxis || y == rightAxis)) {
        ds.XAxis = y;
        ds.YAxis = x;
      }
    }
  }

  protected void loadDataItem(NFDataSeries ds, int type, Object item) {
    if (ds.type != BOX_SERIES) {
      super.loadDataItem(ds, type, item);
      return;
    }
    // Dates become epoch milliseconds; any other item becomes NaN, which finite later drops.
    if (item instanceof Number)
      ds.dataset.addPoint(((Number)item).doubleValue());
    else if (item instanceof Date)
      ds.dataset.addPoint(((Date)item).getTime());
    else
      ds.dataset.addPoint(Double.NaN);
  }

  // ------------------------------------------------------------------ statistics

  /** The value at fraction p of the sorted values s, interpolated linearly at p(n-1). */
  static double quantile(double[] s, double p) {
    // s must hold at least one value. With s = {1, 2, 3, 4} and p = 0.25: h = 0.75, i = 0, result
    // 1 + 0.75 * (2 - 1) = 1.75. p = 1 returns the last value.
    double h = p * (s.length - 1);
    int i = (int)Math.floor(h);
    if (i >= s.length - 1)
      return s[s.length - 1];
    if (i < 0)
      return s[0];
    return s[i] + (h - i) * (s[i + 1] - s[i]);
  }

  /**
   * The statistics of raw values (NaN ignored) for a plot type; n is the PERCENTN percentage.
   * Returns null when there are no values.
   */
  public static BoxStats computeStats(double[] values, int plotType, int n) {
    // NaN and infinite values are dropped before sorting, so they count neither in n nor in the
    // mean.
    double[] s = finite(values);
    if (s.length == 0)
      return null;
    Arrays.sort(s);
    BoxStats b = new BoxStats();
    b.values = s;
    b.n = s.length;
    double sum = 0;
    for (int i = 0; i < s.length; i++)
      sum += s[i];
    b.mean = sum / s.length;
    b.min = s[0];
    b.max = s[s.length - 1];
    b.q1 = quantile(s, 0.25);
    b.median = quantile(s, 0.5);
    b.q3 = quantile(s, 0.75);
    // STANDARD keeps the whiskers at min and max, which leaves no outliers.
    b.lo = b.min;
    b.hi = b.max;
    switch (plotType) {
      case EDA: {
        // For 1, 2, 3, 4, 100: q1 = 2, q3 = 4, iqr = 2, fences -1 and 7, so lo = 1, hi = 4, and
        // 100 becomes an outlier.
        double iqr = b.q3 - b.q1, lf = b.q1 - 1.5 * iqr, uf = b.q3 + 1.5 * iqr;
        for (int i = 0; i < s.length; i++)
          if (s[i] >= lf) {
            b.lo = s[i];
            break;
          }
        for (int i = s.length - 1; i >= 0; i--)
          if (s[i] <= uf) {
            b.hi = s[i];
            break;
          }
        break;
      }
      case TENNINETY:
      case PERCENTN: {
        // PERCENTN with n = 60 is clamped to 50, giving p = 0.5 and both whiskers at the median; n
        // = 5 gives the 5th and 95th percentiles.
        double p = (plotType == TENNINETY) ? 0.1 : Math.max(0, Math.min(50, n)) / 100.0;
        b.lo = quantile(s, p);
        b.hi = quantile(s, 1 - p);
        break;
      }
      case GAUSSIAN: {
        double ss = 0;
        for (int i = 0; i < s.length; i++)
          ss += (s[i] - b.mean) * (s[i] - b.mean);
        // Sample standard deviation over n - 1; a single value gives sd 0, so box and whiskers all
        // collapse onto the mean.
        double sd = (s.length > 1) ? Math.sqrt(ss / (s.length - 1)) : 0;
        b.median = b.mean;
        b.q1 = b.mean - 0.6745 * sd;
        b.q3 = b.mean + 0.6745 * sd;
        b.lo = b.mean - 1.96 * sd;
        b.hi = b.mean + 1.96 * sd;
        break;
      }
      default:
        break;
    }
    // Outliers are the values strictly beyond the whisker ends, in ascending order.
    int k = 0;
    double[] out = new double[s.length];
    for (int i = 0; i < s.length; i++)
      if (s[i] < b.lo || s[i] > b.hi)
        out[k++] = s[i];
    b.outliers = Arrays.copyOf(out, k);
    return b;
  }

  /**
   * The statistics given as a summary (min, q1, median, q3, max[, mean]); the whiskers end at
   * min and max. Returns null when fewer than five values are given.
   */
  public static BoxStats summaryStats(double[] v, boolean withMean) {
    // Values past the sixth are ignored. n stays 0, so describe omits the count and relative
    // widths treat the box as empty.
    if (v.length < 5)
      return null;
    BoxStats b = new BoxStats();
    b.min = b.lo = v[0];
    b.q1 = v[1];
    b.median = v[2];
    b.q3 = v[3];
    b.max = b.hi = v[4];
    if (withMean && v.length > 5)
      b.mean = v[5];
    return b;
  }

  private static double[] finite(double[] v) {
    double[] s = new double[v.length];
    int k = 0;
    // Keeps the input order; only the length shrinks.
    for (int i = 0; i < v.length; i++)
      if (!Double.isNaN(v[i]) && !Double.isInfinite(v[i]))
        s[k++] = v[i];
    return Arrays.copyOf(s, k);
  }

  private static double[] values(NFDataSeries ds) {
    int n = (ds.dataset == null) ? 0 : ds.dataset.size();
    double[] v = new double[n];
    for (int i = 0; i < n; i++) {
      NFDataPoint p = ds.dataset.getPoint(i);
      // Only the first value of each point is used; a missing point becomes NaN.
      v[i] = (p == null) ? Double.NaN : p.getValue(0);
    }
    return v;
  }

  /** The label of the k-th box series: its BoxLabels entry, else its name. */
  protected String getBoxLabel(NFDataSeries ds, int k) {
    // k is the data series index, so BoxLabels entries follow series order, not the sorted display
    // order.
    Object o = (boxLabels != null && k < boxLabels.size()) ? boxLabels.elementAt(k) : null;
    return (o != null) ? o.toString() : ds.name;
  }

  /** Computes the statistics of every box and the display order, and sets the category labels. */
  protected void computeAllStats() {
    // Every box series gets a display slot even when its stats are null; drawData later skips it,
    // leaving the slot empty.
    stats.clear();
    boxes.removeAllElements();
    Vector labels = new Vector();
    for (int i = 0; i < dataSeries.size(); i++) {
      NFDataSeries ds = (NFDataSeries)dataSeries.elementAt(i);
      if (ds.type != BOX_SERIES)
        continue;
      int k = getDataSeriesIndex(ds);
      double[] v = values(ds);
      BoxStats b = (dataType == RAW) ? computeStats(v, plotType, percentileN)
          : summaryStats(v, dataType == SUMMARYWITHMEAN);
      if (b != null)
        stats.put(ds, b);
      String label = getBoxLabel(ds, k);
      int at = boxes.size();
      // Insertion sort walking back only past strictly greater labels, so equal labels keep series
      // order and null labels come first: labels B, A, C end up as A, B, C.
      while (!naturalOrder && at > 0 && compareLabels(label, (String)labels.elementAt(at - 1)) < 0)
        at--;
      boxes.insertElementAt(ds, at);
      labels.insertElementAt(label, at);
    }
    Vector tics = new Vector();
    boolean any = false;
    for (int i = 0; i < labels.size(); i++) {
      // Null labels become empty tics so positions stay aligned with boxes.
      tics.addElement(labels.elementAt(i) == null ? "" : labels.elementAt(i));
      any |= labels.elementAt(i) != null;
    }
    // Tic labels and a step-1 spacing from 0 to n-1 are set only when at least one label exists;
    // otherwise the axis returns to plain numbering.
    if (any && tics.size() > 0) {
      XValuesAxis.setTicLabels(tics, boxLabels != null && boxLabels.size() > 0 ? "BoxLabels" : "DataSets");
      XValuesAxis.setSpacing(new NFSpacing(0, tics.size() - 1, 1));
    }
    else {
      XValuesAxis.clearTicLabels();
      XValuesAxis.setSpacing(null);
    }
  }

  private static int compareLabels(String a, String b) {
    // Null sorts before any string; two nulls are equal.
    if (a == null)
      return (b == null) ? 0 : -1;
    return (b == null) ? 1 : a.compareTo(b);
  }

  /** The statistics of a box series, or null when it has no values. */
  public BoxStats getStats(NFDataSeries ds) {
    return (BoxStats)stats.get(ds);
  }

  private boolean meanShown(BoxStats b) {
    // Raw data always has a mean, so for RAW it shows only when a mean color or a visible mean
    // line style is set.
    return !Double.isNaN(b.mean) && (dataType == SUMMARYWITHMEAN || meanColor != null
        || (meanLine != null && meanLine.getStyle() != NFLine.NONE));
  }

  protected void loadBoxActiveLabels() throws Exception {
    // Old labels leave dwell before the vectors are replaced, the same order clean uses.
    if (dwell != null) {
      dwell.removeLabel(boxActiveLabels);
      dwell.removeLabel(meanActiveLabels);
    }
    boxActiveLabels = new Vector();
    meanActiveLabels = new Vector();
    Object on = param.get("ActiveLabelsEnabled");
    // A null setting counts as enabled; any value other than ON leaves both vectors empty.
    if (on != null && !on.toString().replace("\"", "").trim().equalsIgnoreCase("ON"))
      return;
    Vector given = NFActiveLabel.loadAllParams(param, "BoxActiveLabels");
    Vector means = NFActiveLabel.loadAllParams(param, "MeanActiveLabels");
    for (int i = 0; i < dataSeries.size(); i++) {
      NFDataSeries ds = (NFDataSeries)dataSeries.elementAt(i);
      if (ds.type != BOX_SERIES)
        continue;
      int k = getDataSeriesIndex(ds);
      BoxStats b = getStats(ds);
      // Series without statistics fall back to their name, and their mean label gets null text.
      boxActiveLabels.addElement(label(given, k, "BoxActiveLabels",
          b == null ? ds.name : describe(ds, b)));
      meanActiveLabels.addElement(label(means, k, "MeanActiveLabels",
          b == null ? null : "mean " + ds.YAxis.getLabel(b.mean)));
    }
    if (dwell != null) {
      dwell.addLabels(boxActiveLabels, boxActiveLabels.size());
      dwell.addLabels(meanActiveLabels, meanActiveLabels.size());
    }
  }

  private static NFActiveLabel label(Vector given, int k, String param, String auto) {
    // A given label at index k is reused; its selection fields always point back to this parameter
    // and index.
    NFActiveLabel al = (k < given.size()) ? (NFActiveLabel)given.elementAt(k) : null;
    if (al == null)
      al = new NFActiveLabel();
    al.selectedItemParam = param;
    al.selectedItemIndex = k;
    // Generated text is used only when no label text was given.
    if (al.label == null || al.label.length() == 0) {
      al.autoLabel = true;
      al.setLabel(auto);
    }
    return al;
  }

  /**
   * One line per statistic, top to bottom from max to min, each value formatted by the value axis.
   */
  private String describe(NFDataSeries ds, BoxStats b) {
    NFAxis a = ds.YAxis;
    StringBuffer s = new StringBuffer();
    if (ds.name != null)
      s.append(ds.name).append('\n');
    s.append("max ").append(a.getLabel(b.max)).append("\nQ3 ").append(a.getLabel(b.q3));
    s.append("\nmedian ").append(a.getLabel(b.median)).append("\nQ1 ").append(a.getLabel(b.q1));
    s.append("\nmin ").append(a.getLabel(b.min));
    // Summary data leaves n at 0, so no count line appears.
    if (b.n > 0)
      s.append("\nn ").append(b.n);
    return s.toString();
  }

  // ------------------------------------------------------------------ axes

  protected double[] getMinMax(NFAxis axis) {
    double[] mm = super.getMinMax(axis);
    // Only the value axis widens to fit limit lines: data spanning 0..10 with a limit at 12 gives
    // 0..12.
    for (int i = 0; i < limitLines.size() && axis == YValuesAxis; i++) {
      double v = ((Number)((Object[])limitLines.elementAt(i))[0]).doubleValue();
      mm[0] = Math.min(mm[0], v);
      mm[1] = Math.max(mm[1], v);
    }
    return mm;
  }

  protected double[] getMinMax(NFDataSeries ds, NFAxis axis, double[] minMax) {
    if (ds.type != BOX_SERIES)
      return super.getMinMax(ds, axis, minMax);
    if (ds.XAxis == axis) {
      // The category range covers slots 0 to boxes.size() - 1 regardless of the series' own
      // values.
      minMax[0] = Math.min(minMax[0], 0);
      minMax[1] = Math.max(minMax[1], boxes.size() - 1);
      return minMax;
    }
    BoxStats b = getStats(ds);
    if (b == null)
      return minMax;
    // Whiskers, box, mean and every raw value are included, so outliers and shown points stay
    // inside the axis.
    double lo = Math.min(b.lo, b.q1), hi = Math.max(b.hi, b.q3);
    if (!Double.isNaN(b.mean)) {
      lo = Math.min(lo, b.mean);
      hi = Math.max(hi, b.mean);
    }
    if (b.values.length > 0) {
      lo = Math.min(lo, b.values[0]);
      hi = Math.max(hi, b.values[b.values.length - 1]);
    }
    minMax[0] = Math.min(minMax[0], lo);
    minMax[1] = Math.max(minMax[1], hi);
    return minMax;
  }

  public void setDefaultAxis(NFAxis axis) {
    if (axis != XValuesAxis || boxes.size() == 0) {
      super.setDefaultAxis(axis);
      return;
    }
    // Three boxes give -0.5..2.5, half a slot of margin at each end; a non-autoscaling axis keeps
    // its own range.
    if (axis.autoscale)
      axis.setMinMax(-0.5, boxes.size() - 0.5);
  }

  protected Graphics createClippedGraphics(Graphics g, NFAxis xaxis, NFAxis yaxis) {
    // In horizontal layout the series' XAxis is the left axis, so the two axes are passed in
    // swapped order.
    if (layout == HORIZONTAL)
      return super.createClippedGraphics(g, yaxis, xaxis);
    return super.createClippedGraphics(g, xaxis, yaxis);
  }

  // ------------------------------------------------------------------ drawing

  protected void drawData(Graphics g) {
    // pos is the display slot and sets the screen position; the series index chosen in drawBox
    // drives colors, jitter and active labels.
    for (int pos = 0; pos < boxes.size(); pos++) {
      NFDataSeries ds = (NFDataSeries)boxes.elementAt(pos);
      BoxStats b = getStats(ds);
      if (b == null)
        continue;
      Graphics gc = createClippedGraphics(g, ds.XAxis, ds.YAxis);
      drawBox(gc, ds, b, pos, getDataSeriesIndex(ds));
      gc.dispose();
    }
    // Limit lines are drawn after all boxes, so they lie on top.
    drawLimitLines(g);
  }

  private int catCoord(NFDataSeries ds, double pos) {
    Point p = ds.XAxis.mapValue(pos);
    // Horizontal layout places categories along y; an unmapped value gives 0.
    return (p == null) ? 0 : (layout == HORIZONTAL ? p.y : p.x);
  }

  private int valCoord(NFDataSeries ds, double v) {
    Point p = ds.YAxis.mapValue(v);
    return (p == null) ? 0 : (layout == HORIZONTAL ? p.x : p.y);
  }

  /** A rectangle across the category axis from c-half to c+half and along values a..b. */
  private Rectangle rect(int c, int half, int a, int b) {
    int lo = Math.min(a, b), len = Math.abs(a - b);
    if (layout == HORIZONTAL)
      return new Rectangle(lo, c - half, len, 2 * half);
    return new Rectangle(c - half, lo, 2 * half, len);
  }

  private void line(Graphics g, NFLine l, int c1, int v1, int c2, int v2) {
    if (l == null) {
      if (layout == HORIZONTAL)
        g.drawLine(v1, c1, v2, c2);
      else
        g.drawLine(c1, v1, c2, v2);
    }
    else if (layout == HORIZONTAL)
      l.draw(g, v1, c1, v2, c2);
    else
      l.draw(g, c1, v1, c2, v2);
  }

  private void dot(Graphics g, Color c, int cat, int val, int d) {
    g.setColor(c);
    if (layout == HORIZONTAL)
      g.fillOval(val - d / 2, cat - d / 2, d, d);
    else
      g.fillOval(cat - d / 2, val - d / 2, d, d);
  }

  /** The drawn box width in pixels: the share of the category slot, relative to the counts. */
  protected int getBoxSize(NFDataSeries ds, BoxStats b, int pos) {
    // The slot is the pixel gap between neighbouring positions. With slot 100, boxWidth 0.75 and
    // boxSymbolWidth 0.95, the width is 71.
    int slot = Math.abs(catCoord(ds, pos + 1) - catCoord(ds, pos));
    double share = (layout == HORIZONTAL && boxHeight > 0) ? boxHeight : boxWidth;
    double allot = slot * share;
    double f = 1;
    // The factor is the box count over the median count: counts 10, 20, 40 give median 20, so the
    // 10-value box gets f = 0.5 and width 36, and the 40-value box gets f = 2, capped at 75 by the
    // min below. SQRT softens f to its square root.
    if (relativeWidth != OFF && dataType == RAW) {
      double[] counts = new double[boxes.size()];
      for (int i = 0; i < counts.length; i++) {
        BoxStats o = getStats((NFDataSeries)boxes.elementAt(i));
        counts[i] = (o == null) ? 0 : o.n;
      }
      Arrays.sort(counts);
      double median = quantile(counts, 0.5);
      f = (median > 0) ? b.n / median : 1;
      if (relativeWidth == SQRT)
        f = Math.sqrt(f);
    }
    double w = Math.min(allot, allot * boxSymbolWidth * f);
    // Never below one pixel, so a box with no values still has a width.
    return Math.max(1, (int)Math.round(w));
  }

  protected void drawBox(Graphics g, NFDataSeries ds, BoxStats b, int pos, int k) {
    int c = catCoord(ds, pos);
    int w = getBoxSize(ds, b, pos);
    int half = w / 2;
    // Point diameter grows with scale but never drops below 3 pixels.
    int d = Math.max(3, (int)Math.round(5 * scale));
    Color pointColor = (dataPointColor != null) ? dataPointColor : Color.black;

    // Small raw sets show only their points, jittered like ShowDataPoints, and skip everything
    // below.
    if (dataType == RAW && b.n < minimumDataPoints) {
      for (int i = 0; i < b.values.length; i++)
        dot(g, pointColor, c + (dataPointJitter ? jitter(k, i, half) : 0),
            valCoord(ds, b.values[i]), d);
      return;
    }
    int lo = valCoord(ds, b.lo), hi = valCoord(ds, b.hi);
    int q1 = valCoord(ds, b.q1), q3 = valCoord(ds, b.q3), med = valCoord(ds, b.median);

    // UNDER draws the whisker caps before the box and OVER after it, which decides which one
    // covers the other.
    if (fencePosition == UNDER)
      drawFences(g, c, half / 2, lo, hi);
    g.setColor(Color.black);
    line(g, null, c, q1, c, lo);
    line(g, null, c, q3, c, hi);
    Rectangle box = rect(c, half, q1, q3);
    // With BoxFences off only whiskers, caps, median, mean and points remain.
    if (boxFences) {
      if (whiskerType == BOX_WHISKER) {
        g.setColor(ds.c);
        g.fillRect(box.x, box.y, box.width, box.height);
        g.setColor(Color.black);
        g.drawRect(box.x, box.y, box.width, box.height);
      }
      else {
        // LINE style draws a narrow bar about a quarter of the box width instead of the outlined
        // box.
        Rectangle thick = rect(c, Math.max(1, half / 4), q1, q3);
        g.setColor(ds.c);
        g.fillRect(thick.x, thick.y, thick.width + 1, thick.height + 1);
      }
    }
    if (fencePosition == OVER)
      drawFences(g, c, half / 2, lo, hi);

    // The median spans the full box in BOX style and half of it, at least 2 pixels each side, in
    // LINE style.
    int mhalf = (whiskerType == BOX_WHISKER) ? half : Math.max(2, half / 2);
    g.setColor(medianColor != null ? medianColor : Color.black);
    line(g, null, c - mhalf, med, c + mhalf, med);

    if (meanShown(b)) {
      int mean = valCoord(ds, b.mean);
      // A copy, so setting its color leaves the shared meanLine untouched.
      NFLine l = NFLine.createCopy(meanLine);
      if (meanColor != null)
        l.setColor(meanColor);
      if (l.getColor() == null)
        l.setColor(Color.black);
      line(g, l, c - mhalf, mean, c + mhalf, mean);
      NFActiveLabel al = (NFActiveLabel)elem(meanActiveLabels, k);
      if (dwellOn && al != null) {
        // The mean's hover area extends dwellOffset pixels on each side of the mean line.
        Rectangle r = rect(c, mhalf, mean - dwellOffset, mean + dwellOffset);
        al.setBounds(r.x, r.y, r.width, r.height);
      }
    }
    Color oc = (outlierColor != null) ? outlierColor : Color.black;
    // Outliers sit on the box center with no jitter, even when data points are jittered.
    for (int i = 0; i < b.outliers.length; i++)
      dot(g, oc, c, valCoord(ds, b.outliers[i]), d);
    if (showDataPoints && dataType == RAW)
      for (int i = 0; i < b.values.length; i++)
        dot(g, pointColor, c + (dataPointJitter ? jitter(k, i, half) : 0),
            valCoord(ds, b.values[i]), d);

    NFActiveLabel al = (NFActiveLabel)elem(boxActiveLabels, k);
    if (dwellOn && al != null) {
      // A flat box, where q1 and q3 map to the same pixel, hovers over the whisker span instead.
      Rectangle r = rect(c, half, Math.min(lo, hi), Math.max(lo, hi));
      al.setBounds(box.x, box.y, Math.max(1, box.width), Math.max(1, box.height));
      if (box.height == 0 || box.width == 0)
        al.setBounds(r.x, r.y, r.width, r.height);
    }
  }

  private static Object elem(Vector v, int i) {
    return (v != null && i >= 0 && i < v.size()) ? v.elementAt(i) : null;
  }

  /** Caps at the whisker ends. */
  private void drawFences(Graphics g, int c, int half, int lo, int hi) {
    if (!drawFences)
      return;
    g.setColor(Color.black);
    line(g, null, c - half, lo, c + half, lo);
    line(g, null, c - half, hi, c + half, hi);
  }

  /** A repeatable offset within +-half for point i of set k. */
  private static int jitter(int k, int i, int half) {
    if (half <= 0)
      return 0;
    // Mixing the set index and point index gives the same offset on every repaint; floorMod maps
    // into 0..2*half before shifting to -half..half, so half 3 gives -3..3.
    long h = (k * 31L + i) * 0x9E3779B97F4A7C15L;
    h ^= (h >>> 29);
    return (int)(Math.floorMod(h, 2L * half + 1) - half);
  }

  protected void drawLimitLines(Graphics g0) {
    if (limitLines.size() == 0)
      return;
    Graphics g = createClippedGraphics(g0, XValuesAxis, YValuesAxis);
    for (int i = 0; i < limitLines.size(); i++) {
      Object[] o = (Object[])limitLines.elementAt(i);
      NFLine l = (NFLine)o[2];
      Point p = YValuesAxis.mapValue(((Number)o[0]).doubleValue());
      int v = (layout == HORIZONTAL) ? p.x : p.y;
      // Each limit line spans the whole category axis pixel range.
      int c0 = XValuesAxis.getMinCoord(), c1 = XValuesAxis.getMaxCoord();
      line(g, l, c0, v, c1, v);
      if (o[1] != null && o[1].toString().length() > 0) {
        NFLabel lbl = new NFLabel(o[1].toString());
        lbl.setColor(l.getColor());
        lbl.setFont("SansSerif", 10);
        lbl.setScale(scale);
        java.awt.Dimension dm = lbl.getBounds(g);
        // The label sits just past the line near the axis start in horizontal layout, and above
        // the line at the far end in vertical layout.
        if (layout == HORIZONTAL)
          lbl.setPos(v + dm.width / 2 + 2, c0 + dm.height / 2 + 2);
        else
          lbl.setPos(c1 - dm.width / 2 - 2, v - dm.height / 2 - 2);
        lbl.draw(g);
      }
    }
    g.dispose();
  }
}
