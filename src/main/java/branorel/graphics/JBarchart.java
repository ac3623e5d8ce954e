package branorel.graphics;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Shape;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import branorel.util.NF12Util;
import branorel.util.NFDataPoint;
import branorel.util.NFDataSet;
import branorel.util.NFParam;
import branorel.util.NFParamDef;
import branorel.util.NFUtil;

/**
 * JBarchart handles the bar specific parts of the graph.
 * JDataChart handles the common features of numbers based charts.
 *
 * @see JDataChart
 *
 */
public class JBarchart extends JDataChart {
    ////////////////////
    //
    // Constants related to the graph format and layout.
    //

    /**
     * Grouped multiple series bar chart format.
     */
    public static final int GROUP = 1;

    /**
     * Row oriented multiple series bar chart format.
     */
    public static final int ROWS = 2;

    /**
     * Stacked multiple series bar chart format.
     */
    public static final int STACK = 3;

    /**
     * A bar chart type where each bar contains a nested stack bar chart.
     */
    public static final int GROUPSTACK = 4;

    /**
     * Stack labels display total of positive and negative values in stack.
     */
    public static final int STACKTOTAL = 1;

    /**
     * Stack labels display a stack item's value.
     */
    public static final int STACKITEM = 2;

    /**
     * The default bar format.
     */
    public int BAR_FORMAT_DEFAULT = GROUP;

    /*
     * The current bar format.
     */
    public int barFormat = BAR_FORMAT_DEFAULT;

    /**
     * The default bar layout (1 = vertical, 2 = horizontal).
     */
    public int BAR_LAYOUT_DEFAULT = 1;

    /**
	 * The current bar layout (1 = vertical, 2 = horizontal).
     */
    public int barLayout = BAR_LAYOUT_DEFAULT;

    /**
     * The default stack label style.
     */
    public int STACK_LABEL_DEFAULT = STACKTOTAL;

    /**
     * The current stack label style, STACKTOTAL or STACKITEM.
     */
    public int stackLabel = STACK_LABEL_DEFAULT;

    /**
     * The default bar value label style.
     */
    public int BAR_VALUE_LABEL_STYLE_DEFAULT = JValueLabel.NONE;

    /**
     * The label for the Bar values
     */
    private NFLabel barValueLabel = null;

	private static final boolean flagB = false;

	private static final boolean flagC = false;

    /**
     * The default bar width, as a fraction of the full width.
     */
    private double defaultBarWidth = 0.8;

    /**
     * The current bar width, as a fraction of the full width.
     */
    private double barWidth = defaultBarWidth;

    /**
     * The default bar height factor. Defaults to 0.75
     */
    public double BAR_HEIGHT_FACTOR_DEFAULT = 0.75;

    /**
     * The bar height factor. Defaults to 0.75
     */
    public double barHeightFactor = BAR_HEIGHT_FACTOR_DEFAULT;

    private Vector stackedSeries = new Vector();

    private Vector barActiveLabels = null;

    private Vector barLabels = null;

    protected static final String GROUP_STACK_LABEL_SEPARATOR = " ";

    private Vector groupStackLabels = null;

    private Vector groupStackSegments = new Vector();

    private NFLine defaultBarBorder = new NFLine(null);

    private NFLine barBorder = defaultBarBorder;

    /**
     * The default setting for drawing the group stack labels.
     * Defaults to false.
     */
    public boolean SHOW_GROUP_STACK_LABELS_DEFAULT = false;

    /**
     * If true, draws the group stack labels.
     * Use SHOW_GROUP_STACK_LABELS_DEFAULT to change default value.
     * @see #SHOW_GROUP_STACK_LABELS_DEFAULT
     */
    protected boolean showGroupStackLabels = SHOW_GROUP_STACK_LABELS_DEFAULT;

    /**
     * The default setting to draw ZAxis labels. Defaults to false.
     */
    public boolean SHOW_ZAXIS_LABELS_DEFAULT = false;

    /**
     * If true, draws the Z axis labels.
     * Use SHOW_ZAXIS_LABELS_DEFAULT to change the default value.
     * @see #SHOW_ZAXIS_LABELS_DEFAULT
     */
    protected boolean showZAxisLabels = SHOW_ZAXIS_LABELS_DEFAULT;

    /**
     * The stack display order is like the data set order.
     * @see #STACKTOPDOWN
     */
    public static final int STACKBOTTOMUP = 0;

    /**
     * The stack display order is the reverse of the data set order.
     * @see #STACKBOTTOMUP
     */
    public static final int STACKTOPDOWN = 1;

    /**
     * The default stack display order.
     * Defaults to STACKBOTTOMUP.
     * @see #stackDisplayOrder
     */
    public int STACK_DISPLAY_ORDER_DEFAULT = STACKBOTTOMUP;

    /**
     * The stack order. The values can be STACKBOTTOMUP and STACKTOPDOWN.
     * @see #STACK_DISPLAY_ORDER_DEFAULT
     */
    protected int stackDisplayOrder = STACK_DISPLAY_ORDER_DEFAULT;

    ///// Parameter names
    int symbolIndex = 0;
    int dataSetSymbolId = 0;

    /**
     * Creates an empty bar chart from within an Applet.
     *
     * @param applet The applet in which this bar chart is created.
     */
    public JBarchart(Applet applet) {
        initGraph(applet);
        initBarchart();
    }

    /**
     * Creates and initializes a new empty bar chart from within an Applet.
     *
     * @param applet The Applet in which this bar chart is created.
     * @param x The x position of the bar chart's upper left hand corner.
     * @param y The y position of the bar chart's upper left hand corner.
     * @param width The width of the bar chart.
     * @param height The height of the bar chart.
     */
    public JBarchart(Applet applet, int x, int y, int width, int height) {
        initGraph(applet);
		initBarchart();
        reshape(x, y, width, height);
    }

    protected void initBarchart() {
		super.initChart();
    }

    protected void setRightSlantAxis() {
		int zFactor = get3DDepth();
		int nSeries = countBarSeries();
		if ((barFormat != ROWS) || (nSeries < 2)) {
			super.setRightSlantAxis();
			return;
		}
		Point p = bottomAxis.mapValue(bottomAxis.getMax());
		rightSlantAxis.setAxis(bottomAxis.getMaxCoord(), p.y, zFactor, -zFactor);
		Vector v = new Vector();
		for (int i=0; i<dataSeries.size(); i++) {
		    NFDataSeries ds = (NFDataSeries) dataSeries.elementAt(i);
		    if (ds.type == BAR_SERIES)
		        v.addElement(ds.name==null?"":ds.name);
		}
		rightSlantAxis.setTicLabels(v);
		rightSlantAxis.setSpacing(new NFSpacing(0.0, nSeries-1.0, 1.0));
		rightSlantAxis.setMinMax(-0.5, nSeries-0.5);
		rightSlantAxis.showAxisAndLine(showZAxisLabels, showZAxisLabels);

		return;
    }

    protected void drawDataLite(Graphics g) {
       drawData(g);
    }

    protected int get3DDepth(boolean recalculate) {
	int nSeries = dataSeries.size();
	if ((depth3D < -1) || (depth3D == 0)) {
	    return (defaultDepth = (depth3D = 0));
	}
	if (!recalculate) {
	    return defaultDepth;
	}
	nSeries = countBarSeries();

	if (nSeries == 0) {
	    return (defaultDepth = 0);
	}

	int dep = depth3D;
	if (depth3D == -1) {
	    dep = getBarSize()/3;
	}

	if (barFormat == ROWS)
            dep *= nSeries;
	if ((barFormat == GROUP) || (barFormat == GROUPSTACK))
            dep /= nSeries;

	// Now make sure that we do not exceed the Y depth.
	Point max = YValuesAxis.mapValue(YValuesAxis.getMax());
	Point min = YValuesAxis.mapValue(YValuesAxis.getMin());
	int len = (barLayout == 1)?(max.y-min.y):(max.x-min.x);
	if (len < 0) len = -len;
	if (dep > len/2)
            dep = len/2;

	// Now make sure that we do not exceed the X depth.
	max = XValuesAxis.mapValue(XValuesAxis.getMax());
	min = XValuesAxis.mapValue(XValuesAxis.getMin());
	len = (barLayout == 1)?(max.x-min.x):(max.y-min.y);
	if (len < 0) len = -len;
	if (dep > len/3)
            dep = len/3;

	if ((depth3D == -1) && recalculate)
            dep = (int) (0.75*dep);

	defaultDepth = dep;
	return dep;
    }

    public void reset() {
        setDefaultAxes();
    }

    protected void setDefault3DGrid () {
    }

	private int countBarSeries() {
		int nSeries=dataSeries.size();
		int nBarSeries = 0;
		for (int i=0; i<nSeries; i++) {
		    NFDataSeries ds = (NFDataSeries) (dataSeries.elementAt(i));
		    if (ds.type == BAR_SERIES)
			nBarSeries++;
		}
                return nBarSeries;
	}

    protected void drawBars(Graphics g) {

        int nSeries = dataSeries.size();
        int nBarSeries = 0;
		int firstIndex = -1;
        for (int i=0; i<nSeries; i++) {
            NFDataSeries ds = (NFDataSeries) (dataSeries.elementAt(i));
            if (ds.type == BAR_SERIES) {
                if (firstIndex < 0) firstIndex = i;
				nBarSeries++;
			}
        }

        // Recompute the max number of points in plot series...
        int nPoints = getMaxBars(null);

        if ((nBarSeries == 0) || (nPoints == 0)) {
            return;
        }

        int barSize = getBarSize();
        int depth = get3DDepth();

        if ((nBarSeries == 1) && (barFormat != GROUPSTACK)) {
            drawSeriesBars(g,(NFDataSeries)dataSeries.elementAt(firstIndex),nPoints,
                            barSize,depth);
        }
        else {
        switch (barFormat) {
            case GROUP :
                drawGroupBars(g,nBarSeries,nPoints,barSize,depth);
                break;
            case STACK :
                drawStackBars(g,nBarSeries,nPoints,barSize,depth);
                break;
            case GROUPSTACK :
                drawGroupStackBars(g,nBarSeries,nPoints,barSize,depth);
                break;
            default :
                drawRowBars(g,nBarSeries,nPoints,barSize,depth);
                break;
            }
       }
    }

    /**
     * Draws a single bar
     */
    private void drawBar(Graphics g, boolean fillAll, NFDataSeries ds,
									 int initPatternFillIndex,
									 int pointIndex,
                                     int segmentIndex, double vMin, double vMax,
                                     int x, int y, int bsize, int len,
                                     int depth,
									 int minX, int minY, int maxX, int maxY) {

		Shape oldClip = null;
		Color color = getOverrideColor(BAR_SERIES,
                                             initPatternFillIndex,
											 pointIndex,
											 segmentIndex);
		boolean useOverrideColor = (color != null);

		if ((segmentIndex >= 0) && (color == null)) {
			NFDataSeries segments =
				(NFDataSeries)groupStackSegments.elementAt(segmentIndex);
			color = segments.c;
		}

	    if (color == null) {
	        if ((ds.sym != null) && (ds.sym.getColor() != null)) {
	            color = ds.sym.getColor();
	        } else {
	            color = ds.c;
	        }
		}

		if (fillAll && (color == null)) {
		    color = defaultColor(pointIndex);
		}

	    if (NFUtil.getJDKVersion() >= 1.2) {
		    oldClip = NF12Util.getClip(g);
		}

        // keep 3D bars inside the axis area
        if ((depth > 0) && (ds.sym.type == NFGraphSymbol.BAR)) {
            if (bsize > 0) {
                if ((x > maxX) || (x+bsize < minX))
                    return;
                if (x < minX) {
                    bsize -= (minX-x);
                    x = minX;
                }
                if (x+bsize > maxX) {
                    bsize = maxX - x;
                }
            }
            else {
                if ((x < minX) || (x+bsize > maxX))
                    return;
                if (x > maxX) {
                    bsize += (x - maxX);
                    x = maxX;
                }
                if (x+bsize < minX) {
                    bsize = minX - x;
                }
            }
            if (y < minY) {
                len -= (minY - y);
                y = minY;
            }
            if (y+len > maxY) {
                len = maxY - y;
            }
            if ((len <= 0) && (barLayout == 2))
                return;
        }

		if ((barLayout == 1) && (bsize < 1))
			bsize = 1;
		else if ((barLayout == 2) && (len < 1))
			len = 1;

		// symbol types 13 and 14 are drawn by drawSymbolBar
		if ((ds.sym.type != 13) &&
                (ds.sym.type != 14))
        {
			g.setColor(color);

			Color oldFillColor = null;
			if (useOverrideColor && (ds.pattern != null)) {
				oldFillColor = ds.pattern.bg;
				ds.pattern.bg = color;
			}

            ds.sym.draw(g, x, y, bsize, len, depth, barLayout,
                        true, true, ds.pattern);

			if (useOverrideColor && (ds.pattern != null)) {
				ds.pattern.bg = oldFillColor;
			}

			String label = ds.YAxis.getLabel(vMax);
			setActiveLabel(oldClip,
			               ds,
						   pointIndex, x, y, bsize, len,
						   label, null, ds.sym, segmentIndex);
			if (ds.valueLabelStyle != JValueLabel.NONE) {
		        JValueLabel.drawRectValueLabel(
		                        (barValueLabel==null)?dwell.getLabel():barValueLabel,
		                        g, ds, x, y, bsize, len,
		                        getValueLabel(getActiveLabel(ds, pointIndex, segmentIndex),
		                                     label),
		                        depth,
		                        vMax, (barLayout == 1));
		    }
		    return;
		}

	    drawSymbolBar(g,
	                    ds,
	                    color,
	                    vMin,
	                    x, y, bsize, len, depth,
	                    pointIndex, segmentIndex, vMax);
	}

	private void drawSeriesBars(Graphics g, NFDataSeries ds, int nPoints,
					int barSize, int zFactor) {
		NFDataSet dataSet = ds.dataset;
		int minX=0, maxX=0, minY=0, maxY=0;
		int size = getBarSize(ds.XAxis);

		Graphics gX = createClippedGraphics(g, ds.XAxis, ds.YAxis);

		double dMin = ds.XAxis.getMin();
		double dMax = ds.XAxis.getMax();

		if ((zFactor > 0) || (ds.valueLabelStyle != JValueLabel.NONE)) {
			minX = getXAxis(ds.XAxis, ds.YAxis).getMinCoord();
			maxX = getXAxis(ds.XAxis, ds.YAxis).getMaxCoord();
			minY = getYAxis(ds.YAxis, ds.XAxis).getMinCoord();
			maxY = getYAxis(ds.YAxis, ds.XAxis).getMaxCoord();
		}
		Point min = getBaseLine(ds.YAxis);

		int lastY0=-1;
		int lastX0=-1;
		for (int n = 0; n < nPoints; n++) {

			if ((n < dMin-0.5) || (n > dMax+0.5)) {
				lastY0 = lastX0 = -1;
				continue;
			}
			double val = dataSet.getNth(n);
			if (Double.isNaN(val)) {
				lastY0 = lastX0 = -1;
				continue;
			}

			Point cur = ds.YAxis.mapValue(val);
			Point pt = ds.XAxis.mapValue(n);
			int x, y, bsize, len;

			if (barLayout == 1) {
				x = pt.x - size/2;
				y = cur.y;
				bsize = size;
				len = min.y - cur.y;
			}
			else {
				x = min.x;
				y = pt.y - size/2;
				bsize = cur.x - min.x;
				len = size;
			}

			// full width bars: close the gap to the previous bar
			if (barWidth == 1.0) {
    	    	if ((barLayout == 1) && (lastX0 >= 0) && (lastX0 != x)) {
    	    		int dx = x-lastX0;
					x = x-dx;
					bsize = bsize+dx;
    	    	}
    	    	else if ((barLayout == 2) && (lastY0 >= 0) && (lastY0 != y+len))
					len = len-((y+len)-lastY0);
			}
			if (barLayout == 1)
				lastX0 = x+bsize;
			else
				lastY0 = y;
			drawBar(gX, true, ds, 0, n, -1, val, val, x, y,
								bsize, len, zFactor,
								minX, minY, maxX, maxY);
		}

		gX.dispose();
	}

    private void drawGroupBars(Graphics g, int nBarSeries, int nPoints,
                                int barSize, int zFactor) {
        int nSeries = dataSeries.size();
		int size = barSize/nBarSeries;
        int lastRowX = -1, lastRowY = -1;
        // each group continues from the edge of the previous group
        boolean joinRows = true;
        Graphics[] axisGraphics = new Graphics[nSeries];
		for (int n = 0; n < nPoints; n++) {
			int groupIndex = -1;
			int lastX0 = -1, lastY0 = -1;
			if (joinRows) {
				lastX0 = lastRowX;
				lastY0 = lastRowY;
			}

			int seriesIndex = -1;
            for (int k = 0; k < nSeries; k++) {
                NFDataSeries ds = (NFDataSeries) (dataSeries.elementAt(k));

                if (ds.type != BAR_SERIES) {
                    lastX0 = lastY0 = -1;
					continue;
				}
				seriesIndex++;

				if (axisGraphics[k] == null) {
					axisGraphics[k] = createClippedGraphics(g, ds.XAxis, ds.YAxis);
				}
				Graphics gX = axisGraphics[k];

				double dMin = ds.XAxis.getMin();
				double dMax = ds.XAxis.getMax();
				if ((n < dMin-0.5) || (n > dMax+0.5)) {
					continue;
				}
				Point pt = ds.XAxis.mapValue(n);

				int minX=0, maxX=0, minY=0, maxY=0;
				if ((zFactor > 0) || (ds.valueLabelStyle != JValueLabel.NONE)) {
					minX = getXAxis(ds.XAxis, ds.YAxis).getMinCoord();
					maxX = getXAxis(ds.XAxis, ds.YAxis).getMaxCoord();
					minY = getYAxis(ds.YAxis, ds.XAxis).getMinCoord();
					maxY = getYAxis(ds.YAxis, ds.XAxis).getMaxCoord();
				}
				groupIndex++;

				Point min = getBaseLine(ds.YAxis);

				if (n >= ds.dataset.size()) {
					lastX0 = lastY0 = -1;
					continue;
				}

                double h;
                double labelValue = h = ds.dataset.getNth(n);
				if (Double.isNaN(h)) {
					lastX0 = lastY0 = -1;
					continue;
				}

				if (h < ds.YAxis.getMin()) {
					h = ds.YAxis.getMin();
				}

				if (h > ds.YAxis.getMax()) {
					h = ds.YAxis.getMax();
	        	}
				Point pt0 = ds.YAxis.mapValue(h);

				int x, y, bsize, len;
                if (barLayout == 1) {
                	x = pt.x - barSize/2 + groupIndex*size;
                	y = pt0.y;
                	bsize = size;
                	len = min.y - pt0.y;
                } else {
                	x = pt0.x;
                	y = pt.y + barSize/2 - (groupIndex+1)*size;
                	bsize = min.x - pt0.x;
                	len = size;
                }

				// full width bars: close the gap to the previous bar
 				if (barWidth == 1.0) {
	    	    	if ((barLayout == 1) && (lastX0 >= 0) && (lastX0 != x)) {
	    				int dx = x-lastX0;
						x = x-dx;
						bsize = bsize+dx;
	    	    	}
	    	    	else if ((barLayout == 2) && (lastY0 >= 0) && (lastY0 != y+len))
						len = len-((y+len)-lastY0);
				}

            	if (barLayout == 1)
					lastX0 = x+bsize;
           		else
            		lastY0 = y;

				drawBar(gX, false, ds, seriesIndex, n, -1, h, labelValue,
								x, y, bsize, len, zFactor,
								minX, minY, maxX, maxY);
      	    }

            if (barLayout == 1)
                lastRowX = lastX0;
            else
                lastRowY = lastY0;
        }

        for (int i=0; i<axisGraphics.length; i++) {
            if (axisGraphics[i] != null) {
                axisGraphics[i].dispose();
                axisGraphics[i] = null;
            }
		}
    }

	private void drawStackBars(Graphics g,
	                   int nBarSeries, int nPoints, int barSize, int zFactor) {
        int x = 0, y = 0, bsize = 0;
        int nSeries = dataSeries.size();
        int lastY = -1, lastX = -1;

		Graphics[] axisGraphics = new Graphics[nSeries];
        for (int k = 0; k < nPoints; k++) {
            boolean drawn = false;
            stackedSeries.removeAllElements();
            double sum = 0.0;

            int stackbegin, stackend, incr;
            if (stackDisplayOrder == STACKTOPDOWN) {
                stackbegin = nSeries-1;
                incr = -1;
                stackend = -1;
            }
            else {
                stackbegin = 0;
                incr = 1;
                stackend = nSeries;
            }
            // negative values go first so that the stack starts at the negative sum
            for (int p = stackbegin; p != stackend; p += incr) {
            	NFDataSeries ds = ((NFDataSeries)dataSeries.elementAt(p));
            	if ((ds.type != BAR_SERIES) || (k >= ds.dataset.size()))
	            	continue;
          	    double dMin = ds.XAxis.getMin();
          	    double dMax = ds.XAxis.getMax();
                if ((k < dMin-0.5) || (k > dMax+0.5)) {
                    continue;
                }
                double h = ds.dataset.getNth(k);
                if (Double.isNaN(h)) {
                    continue;
                }
                if (h < 0.0) {
                    sum += h;
                    stackedSeries.insertElementAt(ds, 0);
                }
                else {
                    stackedSeries.addElement(ds);
                }
            }

            double base = sum;
            int nStacked = stackedSeries.size();
            for (int s = 0; s < nStacked; s++) {
                drawn = true;
                NFDataSeries ds = (NFDataSeries) stackedSeries.elementAt(s);
                int seriesIndex = -1;
                int p;
                for (p = 0; p < dataSeries.size(); p++) {
                    if (((NFDataSeries)dataSeries.elementAt(p)).type == BAR_SERIES)
                        seriesIndex++;
                    if (dataSeries.elementAt(p) == ds) {
                        break;
                    }
                }
				if (axisGraphics[p] == null) {
					axisGraphics[p] = createClippedGraphics(g, ds.XAxis, ds.YAxis);
				}
				Graphics g1 = axisGraphics[p];

                int minX = 0, maxX = 0, minY = 0, maxY = 0;
                if ((zFactor > 0) || (ds.valueLabelStyle != JValueLabel.NONE)) {
					minX = getXAxis(ds.XAxis, ds.YAxis).getMinCoord();
					maxX = getXAxis(ds.XAxis, ds.YAxis).getMaxCoord();
					minY = getYAxis(ds.YAxis, ds.XAxis).getMinCoord();
					maxY = getYAxis(ds.YAxis, ds.XAxis).getMaxCoord();
				}

				Point pt = ds.XAxis.mapValue(k);
				int size = getBarSize(ds.XAxis);
				pt.x -= size/2;
				pt.y -= size/2;

            	double h = ds.dataset.getNth(k);
            	double labelValue;
		    	if (h < 0.0) {
		    		labelValue = (stackLabel == STACKITEM) ? h : sum;
		    		sum -= h;
            	}
            	else {
            		sum += h;
            		labelValue = (stackLabel == STACKITEM) ? h : sum;
		        }

		        double appliedH = sum;
        		if (appliedH < ds.YAxis.getMin()) {
       				appliedH = ds.YAxis.getMin();
        		}
        		if (appliedH > ds.YAxis.getMax()) {
        			appliedH = ds.YAxis.getMax();
        		}

                Point max = ds.YAxis.mapValue(appliedH);
                int len;
                if (barLayout == 1) {
                    x = pt.x;
                    y = max.y;
                    bsize = size;
                    len = ds.YAxis.mapValue(base).y - max.y;
                }
                else {
                    x = ds.YAxis.mapValue(base).x;
                    y = pt.y;
                    bsize = max.x - ds.YAxis.mapValue(base).x;
                    len = size;
                }
                base = appliedH;

				// full width bars: close the gap to the previous stack
                if (barWidth == 1.0) {
	    	    	if ((barLayout == 1) && (lastX >= 0) && (lastX != x)) {
	    				int dx = x-lastX;
						x = x-dx;
						bsize = bsize+dx;
	    	    	}
	    	    	else if ((barLayout == 2) && (lastY >= 0) && (lastY != y+len))
						len = len-((y+len)-lastY);
                }

				drawBar(g1, false, ds, seriesIndex, k, -1, appliedH, labelValue, x, y,
								 bsize, len, zFactor,
								 minX, minY, maxX, maxY);
        	}

            if (drawn) {
                if (barLayout == 1)
                    lastX = x+bsize;
                else
                    lastY = y;
            }
            else {
                lastX = lastY = -1;
            }
        }

		for (int j = 0; j < axisGraphics.length; j++) {
			if(axisGraphics[j] != null) {
				axisGraphics[j].dispose();
				axisGraphics[j] = null;
			}
		}
	}

    private void drawRowBars(Graphics g, int nBarSeries, int nPoints, int barSize,
                            int zFactor) {

        int step = zFactor/nBarSeries;
        int offset = nBarSeries*step;
        int depth = (int) Math.round(barWidth*step);
        int nSeries = dataSeries.size();
		int seriesIndex = getDataSetCount(BAR_SERIES);

		// the series are drawn back to front
		for (int p = nSeries-1; p >= 0; p--) {
            NFDataSeries ds = (NFDataSeries) (dataSeries.elementAt(p));

            if (ds.type != BAR_SERIES) {
                continue;
            }

			seriesIndex--;
			Graphics gX = createClippedGraphics(g, ds.XAxis, ds.YAxis);

      	    double dMin = ds.XAxis.getMin();
      	    double dMax = ds.XAxis.getMax();

			int minX = 0, maxX = 0, minY = 0, maxY = 0;
			if ((step > 0) || (ds.valueLabelStyle != JValueLabel.NONE)) {
				minX = getXAxis(ds.XAxis, ds.YAxis).getMinCoord();
				maxX = getXAxis(ds.XAxis, ds.YAxis).getMaxCoord();
				minY = getYAxis(ds.YAxis, ds.XAxis).getMinCoord();
				maxY = getYAxis(ds.YAxis, ds.XAxis).getMaxCoord();
			}
			Point min = getBaseLine(ds.YAxis);
			offset -= step;

			int lastBarY = -1;
			int lastBarX = -1;
			for (int k = 0; (k < nPoints) && (k < ds.dataset.size()); k++) {
			    if ((k < dMin-0.5) || (k > dMax+0.5)) {
					lastBarY = lastBarX = -1;
					continue;
			    }
			    Point pt = ds.XAxis.mapValue(k);
			    double h;
			    double labelValue = h = ds.dataset.getNth(k);
	            if (Double.isNaN(h)) {
					lastBarY = lastBarX = -1;
	            	continue;
	    		}

                if (h < ds.YAxis.getMin()) h = ds.YAxis.getMin();
                if (h > ds.YAxis.getMax()) h = ds.YAxis.getMax();

                Point max = ds.YAxis.mapValue(h);
                int size = getBarSize(ds.XAxis);
                int x, y, bsize, len;
                if (barLayout == 1) {
                    x = pt.x - size/2 + offset;
                    y = max.y - offset;
                    bsize = size;
                    len = min.y - max.y;
                }
                else {
                    x = max.x + offset;
                    y = pt.y - size/2 - offset;
                    bsize = min.x - max.x;
                    len = size;
                }

				// full width bars: close the gap to the previous bar
                if (barWidth == 1.0) {
	    	    	if ((barLayout == 1) && (lastBarX >= 0) && (lastBarX != x)) {
	    				int dx = x-lastBarX;
						x = x-dx;
						bsize = bsize+dx;
	    	    	}
	    	    	else if ((barLayout == 2) && (lastBarY >= 0) && (lastBarY != y+len))
						len = len-((y+len)-lastBarY);
                }
                if (barLayout == 1)
                    lastBarX = x+bsize;
                else
                    lastBarY = y;

				drawBar(gX, false, ds, seriesIndex, k, -1, h, labelValue,
						x, y, bsize, len, depth,
						minX+offset, minY-offset, maxX+offset, maxY-offset);
			}

			gX.dispose();
		}
    }

    protected void defineParams() {

        if(param != null) {
            return; // defineParams() can be only called once
        }

		Hashtable graphFormats = new Hashtable();
		Hashtable graphLayouts = new Hashtable();

        super.defineParams();

		graphFormats.put("GROUP", new Integer(GROUP));
		graphFormats.put("STACK", new Integer(STACK));
        graphFormats.put("ROWS", new Integer(ROWS));
		graphFormats.put("GROUPSTACK", new Integer(GROUPSTACK));

        graphLayouts.put("VERTICAL", new Integer(1));
        graphLayouts.put("HORIZONTAL", new Integer(2));

		param.defineSymbol("GraphType", graphFormats, new Integer(GROUP));
		param.defineSymbol("GraphLayout", graphLayouts, new Integer(1));

        Vector v1 = new Vector();
        v1.addElement(param.defineString("DataSetName"));
        v1.addElement(param.defineColor("DataSetColor", null));
		symbolIndex = 2;
		dataSetSymbolId = param.defineGraphSymbol("DataSetSymbol", v1);

		NFParamDef dataSeriesTuple = param.defineTuple("DataSet", v1);
        param.defineVector("DataSets", dataSeriesTuple);

        param.defineNumber("Bar3DDepth", new Integer(-1));

		param.defineNumber("BarWidth", new Double(barWidth*100.0));
		param.defineNumber("BarHeight");
		param.defineLine("BarBorder");
		defineBarSymbol(param);

		Hashtable stackLabelTypes = new Hashtable();
		stackLabelTypes.put("TOTAL", new Integer(STACKTOTAL));
		stackLabelTypes.put("ITEM", new Integer(STACKITEM));
		param.defineSymbol("StackLabel", stackLabelTypes, new Integer(STACKTOTAL));

        NFParamDef dataValueTuple = param.defineNumber("DataValue");
        NFParamDef colorTableTuple = param.defineColor("DefaultColor");

        for (int i=0; i<MaxDataSets; i++) {
            param.defineVector("DataSet"+(i+1), dataValueTuple);
			param.defineVector("BarColorTable" + (i+1), colorTableTuple);
			for (int j=0; j<MaxPoints; j++) {
				param.defineActiveLabel(getPerPointName("ActiveLabels", i, j));
				param.defineVector(getPerPointName("BarColorTable", i, j), colorTableTuple);
				param.defineVector(getPerPointName("DataSet", i, j), dataValueTuple);
			}
        }

		defineDataAxisParams(param, "DataAxis");
        param.defineVector("BarLabels", param.defineString("Label"));
		param.defineVector("GroupStackLabels", param.defineString("Label"));
		param.defineVector("GroupStackSegmentLabels", param.defineString("Label"));
		param.defineString("ShowGroupStackLabels",
			SHOW_GROUP_STACK_LABELS_DEFAULT?"ON":"OFF");
		JValueLabel.defineRectValueLabel(param, "Bar", BAR_VALUE_LABEL_STYLE_DEFAULT);
		param.defineActiveLabel("BarActiveLabels");

		NFPatternFill.definePatternFillParam(param, "BarFillPattern");

		param.defineLabel("ZAxisLabels");

		Hashtable stackOrder = new Hashtable();
		stackOrder.put("BOTTOMUP", new Integer(STACKBOTTOMUP));
		stackOrder.put("TOPDOWN", new Integer(STACKTOPDOWN));
		param.defineSymbol("StackDisplayOrder", stackOrder, null);

    }

    protected synchronized void loadParams() throws Exception {
        int i;
		NFDataSeries ds;
		boolean borderChanged = false;
		boolean changedLabels = false;
		boolean hadLegend = (legend != null);

        super.loadParams();

        if (param.changed("StackDisplayOrder")) {
            graphChanged = true;
            stackDisplayOrder = NFUtil.getNumber(param.get("StackDisplayOrder"),
                                    STACK_DISPLAY_ORDER_DEFAULT);
		}

		if (param.changed("StackLabel")) {
			stackLabel = NFUtil.getNumber(param.get("StackLabel"), STACK_LABEL_DEFAULT);
		}

		boolean changedSegments = false;
		boolean segmentsNowLoaded = false;
		if (param.changed("GraphType")) {
			int oldFormat = barFormat;
			barFormat = NFUtil.getNumber(param.get("GraphType"), BAR_FORMAT_DEFAULT);
			changedSegments =
				(oldFormat == GROUPSTACK) && (barFormat != GROUPSTACK);
			segmentsNowLoaded =
				(oldFormat != GROUPSTACK) && (barFormat == GROUPSTACK);
			graphChanged = true;
			layoutChanged = true;
		}
		if (param.changed("Bar3DDepth")) {
			depth3D = NFUtil.getNumber(param.get("Bar3DDepth"), DEPTH_3D_DEFAULT);
			layoutChanged = true;
		}
		if (param.changed("BarWidth")) {
			barWidth = NFUtil.getNumber(param.get("BarWidth"), defaultBarWidth);
			if (barWidth < 0) barWidth = -barWidth;
            if (!(barWidth < 1)) barWidth /= 100.;
			if (barWidth > 1) barWidth = 1;

			layoutChanged = true;
		}
		if (param.changed("BarBorder") ) {
			graphChanged = true;
			borderChanged = true;
			Vector v = (Vector) param.get("BarBorder");
			if ((v == null) || (v.size() == 0)) {
				barBorder = defaultBarBorder;
				if (barBorder != null) {
					barBorder.setScale(scale);
				}
			} else {
				barBorder = NFLine.loadParams(param, v);
			}
		}
		if (param.changed("BarHeight")) {
			barHeightFactor = NFUtil.getNumber(param.get("BarHeight"), BAR_HEIGHT_FACTOR_DEFAULT);
			if (barHeightFactor < 0) barHeightFactor = -barHeightFactor;
            if (!(barHeightFactor < 1)) barHeightFactor /= 100.;
			layoutChanged = true;
		}
		if (param.changed("GraphLayout")) {
			barLayout = NFUtil.getNumber(param.get("GraphLayout"), BAR_LAYOUT_DEFAULT);

			if (barLayout == 2) {
				XValuesAxis = leftAxis;
				YValuesAxis = bottomAxis;
			}
			else {
				XValuesAxis = bottomAxis;
				YValuesAxis = leftAxis;
			}

            handleLayoutChange();
			setChangedIfLoaded("BarLabels");
			setChangedIfLoaded("BarActiveLabels");
			setChangedIfLoaded("BarSymbol");
			setChangedIfLoaded("BarFillPattern");
			param.setChanged("DataSets");

			super.loadParams();
			graphChanged = true;
			layoutChanged = true;
		}
        if (param.changed("BarLabels")) {
			changedLabels = true;
            barLabels = (Vector) param.get("BarLabels");
        }
		if (param.changed("GroupStackLabels")) {
			if (barFormat == GROUPSTACK) changedLabels = true;
            groupStackLabels = (Vector) param.get("GroupStackLabels");
        }
		if (param.changed("ShowGroupStackLabels")) {
			if (barFormat == GROUPSTACK) changedLabels = true;
			showGroupStackLabels =
				NFUtil.getString(param.get("ShowGroupStackLabels"),
				SHOW_GROUP_STACK_LABELS_DEFAULT?"ON":"OFF").equalsIgnoreCase("ON");
		}
		if (param.changed("BarActiveLabels") && (dwell != null)) {
			XValuesAxis.setActiveLabels(null);

			if (barActiveLabels == null) {
				barActiveLabels = new Vector();
			} else {
				if (dwell != null) {
					dwell.removeLabel(barActiveLabels);
				}
				barActiveLabels.removeAllElements();
			}
			Vector activeLabelsParam = NFActiveLabel.loadAllParams(param, "BarActiveLabels");
			int numLabels = activeLabelsParam.size();
			for (int al = 0; al < numLabels; al++) {
				NFActiveLabel activeLabel = dwell.addLabel(activeLabelsParam, al);
				barActiveLabels.addElement(activeLabel);
			}

			XValuesAxis.setActiveLabels(barActiveLabels);
		}

		boolean dataSetParamsChanged = loadDataSetParams(param, BAR_SERIES, "DataSets", "DataAxis",
		                XValuesAxis, YValuesAxis);
		loadBarSymbol(param);

        // get default java color if this is a multiple column charts
        int nBarSeries = countBarSeries();

        if (nBarSeries > 1) {
            int nSeries = dataSeries.size();
			for (i=0; i<nSeries; i++) {
				ds = (NFDataSeries) (dataSeries.elementAt(i));
				if ((ds.type == BAR_SERIES) && (ds.c == null)) {
					ds.c = defaultColor(i);
				}
			}
		}

		if (borderChanged || dataSetParamsChanged) {
			int nSeries = dataSeries.size();
			for (int j=0; j<nSeries; j++) {
				ds = (NFDataSeries) (dataSeries.elementAt(j));
				if(ds.type != BAR_SERIES) continue;
				ds.sym.setBorderLine(barBorder);
			}
			int size = groupStackSegments.size();
			for (i=0; i<size; i++) {
				ds = (NFDataSeries) groupStackSegments.elementAt(i);
				ds.sym.setBorderLine(barBorder);
			}
		}
		if (
			(segmentsNowLoaded && showGroupStackLabels) ||
			changedSegments ||
			(dataSetParamsChanged && (barFormat == GROUPSTACK) && showGroupStackLabels) ||
			changedLabels
		) {
			graphChanged = true;
			layoutChanged = true;

			rebuildBarLabels(showGroupStackLabels, nBarSeries);
		}

		boolean[] changedSets = loadDataSets(param, BAR_SERIES, "DataSet", dataSetParamsChanged,
										(barFormat == GROUPSTACK));

        loadActiveLabels(param, BAR_SERIES, "ActiveLabels", changedSets, false, barFormat == GROUPSTACK);
        loadPatternFill(param, BAR_SERIES, "BarFillPattern");
		loadColorTable(param, BAR_SERIES, "BarColorTable", (barFormat == GROUPSTACK));

		barValueLabel = JValueLabel.loadValueLabel(this, "Bar", BAR_SERIES, dataSeries,
		                    barValueLabel, BAR_VALUE_LABEL_STYLE_DEFAULT);

        if (param.changed("ZAxisLabels")) {
			layoutChanged = true;
			graphChanged = true;
			dataSetParamsChanged = true;
			rightSlantAxis.loadAxisTics((Vector) param.get("ZAxisLabels"));
			rightSlantAxis.showAxisAndLine(false, false);
			showZAxisLabels =
				NFUtil.getString((Vector) param.get("ZAxisLabels"), 0,
					SHOW_ZAXIS_LABELS_DEFAULT?"ON":"OFF").equalsIgnoreCase("ON");
		}

		boolean segmentLabelsChanged = false;
		if (barFormat == GROUPSTACK) {
			int newSize = groupStackSegments.size();
			int oldSize = newSize;
			for (i=0; i<dataSeries.size(); i++) {
				ds = (NFDataSeries) dataSeries.elementAt(i);
				if ((ds.type == BAR_SERIES) && (segmentsNowLoaded || changedSets[i])) {
					newSize = Math.max(getDataSetDimensions(ds), newSize);
				}
			}
			if (newSize != groupStackSegments.size()) {
				groupStackSegments.setSize(newSize);
				for (i=oldSize; i<newSize; i++) {
				    NFDataSeries newSegment = new NFDataSeries();

				    newSegment.sym = new NFGraphSymbol();
				    newSegment.sym.type = NFGraphSymbol.BAR;
				    newSegment.sym.setScale(scale);
				    newSegment.sym.setBorderLine(barBorder);
				    newSegment.c = defaultColor(i);
				    newSegment.name = "Segment " + (i+1);

					groupStackSegments.setElementAt(newSegment, i);
				}
			}
		}
		if (param.changed("GroupStackSegmentLabels")) {
			if (barFormat == GROUPSTACK) graphChanged = true;
			segmentLabelsChanged = true;
			Vector segmentLabels = (Vector) param.get("GroupStackSegmentLabels");
			for (i=0; segmentLabels != null && i < groupStackSegments.size(); i++) {
				((NFDataSeries)groupStackSegments.elementAt(i)).name =
					NFUtil.getString(segmentLabels, i, null);
			}
		}

		if ((legend != null) &&
			(((!hadLegend || dataSetParamsChanged || segmentLabelsChanged) &&
			(barFormat == GROUPSTACK)) ||
			(changedSegments && !dataSetParamsChanged) ||
			segmentsNowLoaded)
		) {

			layoutChanged = true;
			legend.clearDataSets();
			Enumeration sets = ((barFormat != GROUPSTACK)?dataSeries:groupStackSegments).elements();
			while ((sets != null) && sets.hasMoreElements()) {
				legend.addDataSet((NFDataSeries)sets.nextElement());
			}
			sets = (barFormat == GROUPSTACK)?dataSeries.elements():null;
			while ((sets != null) && sets.hasMoreElements()) {
				ds = (NFDataSeries) sets.nextElement();
				if ((ds == null) || (ds.type == BAR_SERIES)) {
					continue;
				}
				legend.addDataSet(ds);
			}
		}

	    if (!dataSetParamsChanged) {
			for (i=0; i<changedSets.length; i++) {
				if (changedSets[i]) {
					reset();
					break;
				}
			}
			return;
		} else {
			reset();
		}
	}

    protected void loadDataSetParams(NFDataSeries ds, int type, Object tuple) {
        if(ds.type != BAR_SERIES) {
            super.loadDataSetParams(ds, type, tuple);
            return;
        }
        if (ds.dataset == null) {
            ds.dataset = new NFDataSet();
        }
        else {
            ds.dataset.clear();
		}
	    Vector v = (Vector) tuple;

        ds.name = (String) (v.elementAt(0));
        ds.c = (Color) (v.elementAt(1));

        ds.sym = NFGraphSymbol.loadParams(this.param, v, symbolIndex);
        if (ds.sym.type < NFGraphSymbol.BAR) {
            ds.sym.type = NFGraphSymbol.BAR;
        }

		if (barLayout == 2) {
		    NFAxis dsXAxis = ds.XAxis;
		    NFAxis dsYAxis = ds.YAxis;
		    if (((dsXAxis == bottomAxis) || (dsXAxis == topAxis)) &&
		        ((dsYAxis == leftAxis) || (dsYAxis == rightAxis))) {
		        ds.XAxis = dsYAxis;
		        ds.YAxis = dsXAxis;
		    }
		}
    }

    protected void loadDataItem(NFDataSeries ds, int dsType, Object item) {
        if(ds.type != BAR_SERIES) {
            super.loadDataItem(ds, dsType, item);
            return;
        }
        Number n = (Number) item;
        ds.dataset.addPoint(n.doubleValue());
        return;
    }

    protected void loadDataItem(NFDataSeries ds, int dsType, int dim, Object item) {
        if(ds.type != BAR_SERIES) {
            super.loadDataItem(ds, dsType, dim, item);
            return;
        }
		Vector v = (Vector) item;
		for (int i=0; i<Math.max(ds.dataset.size(), v.size()); i++) {
			while (i >= ds.dataset.size()) ds.dataset.addNull();
			ds.dataset.getPoint(i).setValue(dim,
				NFUtil.getNumber(v, i, Double.NaN), true);
		}
	}
    protected void loadGridParams() throws Exception {

        super.loadGridParams();
    }

	protected double[] getMinMax(NFAxis axis) {
		double[] minMax = super.getMinMax(axis);

		// Compute the sum of the values in all series..
		if ((barFormat != STACK) && (barFormat != GROUPSTACK))
			return minMax;

		// Compute the number of points in each bar by
		// looking at the maximum number of points in
		// each plot series.

		int nRows = getMaxBars(null);

		if (nRows < 1) {
			return minMax;
		}

		if (barFormat == GROUPSTACK) {
		    int nSeries = dataSeries.size();
		    for (int idx = 0; idx < nSeries; idx++) {
		        NFDataSeries ds = (NFDataSeries) (dataSeries.elementAt(idx));
		        if ((ds.type != BAR_SERIES) || (ds.YAxis != axis)) continue;
                for (int point = 0; point < ds.dataset.size() && point < nRows; point++) {
                    NFDataPoint nthDataPoint = ds.dataset.getPoint(point);
                    double pos = 0.;
                    double neg = 0.;
                    for ( int dim = 0; nthDataPoint != null && (dim < nthDataPoint.getDimensions()); dim++) {
                        double value = nthDataPoint.getValue(dim);
                        if (Double.isNaN(value)) continue;
                        if (value > 0.) pos += value;
                        else neg += value;
                    }
                    minMax[0] = Math.min(minMax[0], neg);
                    minMax[1] = Math.max(minMax[1], pos);
                }

            }
            return minMax;
		}

		double[] positiveRowSum = new double[nRows];
		double[] negativeRowSum = new double[nRows];

		int nSeries = dataSeries.size();

		for (int n = 0; n < nSeries; n++) {

			NFDataSeries ds = (NFDataSeries) (dataSeries.elementAt(n));

			if ((ds.type != BAR_SERIES) || (ds.YAxis != axis)) {
				continue;
			}

			for (int i = 0; i < ds.dataset.size() && i < nRows; i++) {
				double val = ds.dataset.getNth(i, 1);
				if(Double.isNaN(val)) continue;
				if(val > 0.0) positiveRowSum[i] += val;
				else negativeRowSum[i] += val;
			}
		}

		for (int i = 0; i < nRows; i++) {
			if(negativeRowSum[i] < minMax[0]) minMax[0] = negativeRowSum[i];
			if(positiveRowSum[i] > minMax[1]) minMax[1] = positiveRowSum[i];
		}

		return minMax;
	}

    protected double[] getMinMax(NFDataSeries ds, NFAxis axis, double[] minMax) {

        if(ds.type != BAR_SERIES) {
            return super.getMinMax(ds, axis, minMax);
        }


        if (ds.XAxis == axis) {
            int nDataPoints = ds.dataset.size();
		    if (0 < minMax[0]) minMax[0] = 0;
		    if (nDataPoints-1 > minMax[1]) minMax[1] = nDataPoints-1;
		    return minMax;
		}

		if ((barFormat == STACK) || (barFormat == GROUPSTACK))
	    	return minMax;

    	double[] src = ds.dataset.getMinMax(1);
            if(src[0] < minMax[0]) minMax[0] = src[0];
            if(src[1] > minMax[1]) minMax[1] = src[1];

        return minMax;
    }

    public int getBarSize() {
		return getBarSize(null);
    }

    public int getBarSize(NFAxis axis) {

	    if (axis == null) axis = XValuesAxis;
            Point p1 = axis.mapValue(axis.getMin());
            Point p2 = axis.mapValue(axis.getMin()+1);
            double span;

			if (barLayout == 1)
				span = (p2.x-p1.x);
			else
				span = (p2.y-p1.y);

            if (span < 0) span = -span;

            double barSize = Math.round(barWidth*span);

            if (barSize > span) barSize = span;

            // If maximum maximum bar size would be less than
            // one pixel, make the bar size one pixel.
            if (barSize < 1.) barSize = 1.;

			return (int)barSize;
    }

	public void setDefaultAxis(NFAxis axis) {
		if (axis != XValuesAxis) {
			super.setDefaultAxis(axis);
			return;
		}
		int n = getMaxBars(axis);

		if (n == 0) {
			super.setDefaultAxis(axis);
			return;
		}

		if (axis.autoscale == true)
			axis.setMinMax(-0.5, n-0.5);
	}

    protected void drawData(Graphics g) {
        if (dataSeries.size() < 1) return;
		drawBars(g);
	}

    protected Graphics createClippedGraphics(Graphics g, NFAxis xaxis, NFAxis yaxis) {

		return super.createClippedGraphics(g,
                    getXAxis(xaxis, yaxis),
                    getYAxis(yaxis, xaxis));
	}

    private void drawSymbolBar(Graphics g, NFDataSeries ds, Color color,
			        double origin, int x, int y, int width, int height,
			        int depth, int pointIndex, int segmentIndex,
					double value) {

		Shape oldClip = null;

		Point minP;
		Point maxP;
		int symbolY;

    	if (NFUtil.getJDKVersion() >= 1.2) {
   		    oldClip = NF12Util.getClip(g);
		}

    	if (barLayout == 2) {
			minP = ds.YAxis.mapValue(ds.YAxis.getMin());
			maxP = ds.YAxis.mapValue(ds.YAxis.getMax());

			width = (int)((maxP.x-minP.x)*barHeightFactor);
			symbolY = y-depth;

			x = minP.x+(int)((maxP.x-minP.x)*0.05);
		}
		else {
			minP = ds.YAxis.mapValue(ds.YAxis.getMin());
			maxP = ds.YAxis.mapValue(ds.YAxis.getMax());

			height = (int)((minP.y-maxP.y)*barHeightFactor);
			symbolY = minP.y-height-depth;
		}

		if ((color != null) && (color.equals(defaultColor(0)))) {
			stackColors[0] = defaultColor(1);
			stackColors[1] = color;
		} else {
			if (color != null) {
				stackColors[0] = defaultColor(0);
				stackColors[1] = color;
			} else {
				stackColors[0] = defaultColor(0);
				stackColors[1] = defaultColor(1);
			}
		}
		stackValues[0] = (int)(origin);

		ds.sym.draw(g, x, symbolY, width, height,
				    stackColors, stackValues,
					1, depth, ds.pattern);

		setActiveLabel(oldClip,
		               ds,
				pointIndex, x, symbolY, width, height,
				ds.YAxis.getLabel(value),
				null, null, segmentIndex);

    }

    private Color[] stackColors = new Color[2];
    private int[] stackValues = new int[1];

    public void clean() {

        super.clean();
       	cleanLayoutParameters();
       	if (beenLoaded("BarLabels")) setLoaded("BarLabels", false);
       	if (beenLoaded("BarActiveLabels")) setLoaded("BarActiveLabels", false);
       	if (beenLoaded("BarSymbol")) setLoaded("BarSymbol", false);
       	if (beenLoaded("BarFillPattern")) setLoaded("BarFillPattern", false);
       	stackedSeries.removeAllElements();
       	groupStackSegments.removeAllElements();
        return;
    }

    protected NFAxis getXAxis(NFAxis xAxis, NFAxis yAxis) {

    	if (barLayout == 2)
            return yAxis;
        else
            return xAxis;
    }

    protected NFAxis getYAxis(NFAxis yAxis, NFAxis xAxis) {

    	if (barLayout == 2)
            return xAxis;
        else
            return yAxis;
    }

    protected void defineBarSymbol(NFParam param) {
        Vector symbolParams = new Vector();
        symbolParams.addElement(param.defineSymbol("BarSymbolType",param.getSymbolTypeTable(),
			new Integer(NFGraphSymbol.BAR)));
        symbolParams.addElement(param.defineColor("BarSymbolColor", null));
        NFParamDef tuple = param.defineTuple("BarSymbolTuple", symbolParams);
        param.defineVector("BarSymbol", tuple);
    }

    protected void loadBarSymbol(NFParam param) throws Exception {
        if(!param.changed("BarSymbol")) return;
        graphChanged = true;
        Vector barSymbolParams = (Vector) param.get("BarSymbol");
        int nSeries = dataSeries.size();
        int dataSetIndex = 0;
        for (int i = 0; i < nSeries; i++) {
            NFDataSeries ds = (NFDataSeries)(dataSeries.elementAt(i));
            if (ds.type != BAR_SERIES) {
                continue;
            }
            Vector v = (Vector) NFUtil.getObject(barSymbolParams, dataSetIndex, null);
            ds.sym.type = NFUtil.getNumber(v, 0, NFGraphSymbol.BAR);
			ds.sym.setColor(NFUtil.getColor(v, 1, null));
			if (ds.sym.type < NFGraphSymbol.BAR) {
				ds.sym.type = NFGraphSymbol.BAR;
			}
			dataSetIndex++;
        }
    }

	private void drawGroupStackBars(Graphics g, int nBarSeries, int nPoints,
	                                int barSize, int zFactor) {
        int x = 0, y = 0, bsize = 0;
        int nSeries = dataSeries.size();
        int lastBarY = -1;
        int lastBarX = -1;

		Graphics[] axisGraphics = new Graphics[nSeries];
		for (int n = 0; n < nPoints; n++) {
			boolean drawn = false;
        	int seriesIndex = -1;
            for (int p = 0; p < nSeries; p++) {
            	NFDataSeries ds = ((NFDataSeries)(dataSeries.elementAt(p)));
            	if (ds.type != BAR_SERIES) {
					continue;
				}
				seriesIndex++;
                if (n >= ds.dataset.size()) {
					continue;
                }

          	    double dMin = ds.XAxis.getMin();
          	    double dMax = ds.XAxis.getMax();
                if ((n < dMin-0.5) || (n > dMax+0.5)) {
					continue;
                }

	            NFDataPoint dataPoint = ds.dataset.getPoint(n);
                if (dataPoint == null) {
                    continue;
                }

				if (axisGraphics[p] == null) {
					axisGraphics[p] = createClippedGraphics(g, ds.XAxis, ds.YAxis);
				}
				Graphics g1 = axisGraphics[p];

				int minX = 0, maxX = 0, minY = 0, maxY = 0;
	            if ((zFactor > 0) || (ds.valueLabelStyle != JValueLabel.NONE)) {
					minX = getXAxis(ds.XAxis, ds.YAxis).getMinCoord();
					maxX = getXAxis(ds.XAxis, ds.YAxis).getMaxCoord();
					minY = getYAxis(ds.YAxis, ds.XAxis).getMinCoord();
					maxY = getYAxis(ds.YAxis, ds.XAxis).getMaxCoord();
	            }

        		stackedSeries.removeAllElements();
        		double sum = 0.0;

				Point pt = ds.XAxis.mapValue(n);
				int size = getBarSize(ds.XAxis);
				pt.x -= size/2;
				pt.y += size/2;

				int stackbegin, stackend, incr;
				if (stackDisplayOrder == STACKTOPDOWN) {
					stackbegin = dataPoint.getDimensions()-1;
					incr = -1;
					stackend = -1;
				}
				else {
					stackbegin = 0;
					incr = 1;
					stackend = dataPoint.getDimensions();
				}

				// negative values go first so that the stack starts at the negative sum
				for (int i = stackbegin; i != stackend; i += incr) {
					double h = dataPoint.getValue(i);
					Integer collectionIndex = new Integer(i);
                    if(Double.isNaN(h)) {
                        continue;
                    }
                	if (h < 0) {
	              		sum += h;
	              		stackedSeries.insertElementAt(collectionIndex, 0);
                	}
                	else {
	                	stackedSeries.addElement(collectionIndex);
            		}
            	}

				double base = sum;
                for (int stackPos = 0; stackPos < stackedSeries.size(); stackPos++) {
                    drawn = true;
                    int dim = ((Number) stackedSeries.elementAt(stackPos)).intValue();
                    double value = dataPoint.getValue(dim);
                    double labelValue;
					if (value < 0) {
						labelValue = (stackLabel == STACKITEM) ? value : sum;
						sum -= value;
	               	}
	               	else {
						sum += value;
						labelValue = (stackLabel == STACKITEM) ? value : sum;
	            	}

	            	double appliedH = sum;
	        		if (appliedH < ds.YAxis.getMin()) {
	       				appliedH = ds.YAxis.getMin();
	        		}
	        		if (appliedH > ds.YAxis.getMax()) {
	        			appliedH = ds.YAxis.getMax();
	        		}

	        		Point max = ds.YAxis.mapValue(appliedH);
	        		int len;
					if (barLayout == 1) {
						x = pt.x + seriesIndex*size/nBarSeries;
						y = max.y;
						bsize = size/nBarSeries;
						len = ds.YAxis.mapValue(base).y - max.y;
			    	}
			    	else {
		    			x = ds.YAxis.mapValue(base).x;
		    			y = pt.y - (seriesIndex+1)*size/nBarSeries;
		    			bsize = max.x - ds.YAxis.mapValue(base).x;
		    			len = size/nBarSeries;
                    }
                    base = appliedH;

					// full width bars: the first bar of a group closes the gap to the previous group
                    if ((barWidth == 1.0) && (seriesIndex == 0)) {
		    	    	if ((barLayout == 1) && (lastBarX >= 0) && (lastBarX != x)) {
		    				int dx = x-lastBarX;
							x = x-dx;
							bsize = bsize+dx;
		    	    	}
		    	    	else if ((barLayout == 2) && (lastBarY >= 0) && (lastBarY != y+len))
							len = len-((y+len)-lastBarY);
                    }

					drawBar(g1, false, ds, seriesIndex, n, dim, appliedH, labelValue, x, y,
									 bsize, len, zFactor,
									 minX, minY, maxX, maxY);
                }
            }

            if (drawn) {
                if (barLayout == 1)
                    lastBarX = x+bsize;
                else
                    lastBarY = y;
            }
            else {
                lastBarX = lastBarY = -1;
            }
        }

    	for (int k = 0; k < axisGraphics.length; k++) {
    		if(axisGraphics[k] != null) {
    			axisGraphics[k].dispose();
    			axisGraphics[k] = null;
    		}
    	}
    }

	public void setScale(double scale) {
		super.setScale(scale);
		if(barValueLabel != null)
			barValueLabel.setScale(scale);
		if(barBorder != null)
			barBorder.setScale(scale);

		for(int i = 0; i < groupStackSegments.size(); i++)
		{
			NFDataSeries ds = (NFDataSeries)groupStackSegments.elementAt(i);
			if(ds.line != null)
				ds.line.setScale(scale);
			if(ds.sym != null)
				ds.sym.setScale(scale);
		}
	}

	protected void rebuildBarLabels(boolean groupStack, int nSeries) {
		if (!((barFormat == GROUPSTACK) && groupStack) &&
			((barLabels == null) || (barLabels.size() < 1))) {
			XValuesAxis.clearTicLabels();
			XValuesAxis.setSpacing(null);
			return;
		}
		double maxNum = 0;
		Vector newLabels = null;
		boolean barLabelsAlreadySet = false;
		if ((barFormat == GROUPSTACK) && groupStack) {
			newLabels = new Vector();
			if ((barLabels != null) && (barLabels.size() > 0)) {
				maxNum = barLabels.size();
			} else {
				double minMax[] = getMinMax(XValuesAxis);
				if ((minMax == null) ||
					(minMax[1] == -Double.MAX_VALUE)) {
					maxNum = 0;
				} else {
					maxNum = minMax[1]+1;
				}
			}
			int nLabels = ((groupStackLabels == null) || groupStackLabels.size() < 1) ?
							nSeries : groupStackLabels.size();
			for (int i=0; i<maxNum; i++) {
				String xLabel = NFUtil.getString(barLabels, i, null);
				String yLabel = null;
				String label = null;
				if (nLabels > 0) {
					StringBuffer labels = new StringBuffer();
					for (int j=0; j<nSeries; j++) {
						if (labels.length() > 0) labels.append(GROUP_STACK_LABEL_SEPARATOR);
						yLabel = NFUtil.getString(groupStackLabels,
									(i*nSeries + j) % nLabels, null);
						if (yLabel == null) {
							NFDataSeries ds = getDataSeries(j+1, BAR_SERIES);
							yLabel = (ds==null)?null:ds.name;
						}
						if (yLabel != null) {
                            labels.append('\u0000');
							labels.append(yLabel);
                            labels.append('\u0000');
						}
					}
					if (xLabel != null) {
						if (labels.length() > 0)
							labels.append("\n");
						labels.append(xLabel);
					}

					label = labels.toString();
				} else label = xLabel;

				if (label == null) label = "";
				newLabels.addElement(label);
            }
		} else {
			newLabels = barLabels;
			maxNum = barLabels.size();
			barLabelsAlreadySet = true;
		}

		XValuesAxis.setTicLabels(newLabels, barLabelsAlreadySet?"BarLabels":"GroupStackLabels");
		XValuesAxis.setSpacing(new NFSpacing(0, maxNum-1, 1));
		}
}
