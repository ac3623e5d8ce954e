/*
 * Wraps a JGraph, which does the drawing, inside a JPanel and drives it with CDL text: each
 * setting becomes a "key=value;" string passed to the graph's loadParams, and an "Update;" command
 * follows when the chart should redraw. A template is parsed into an NFCdf and loaded into the
 * graph, and its parameter table is kept in state. Accessor objects such as titles, legend and
 * color table are built from state on first use and cached, and writeChart turns those cached
 * objects back into CDL. Construction or an initializeFrom call runs init, which checks the
 * license, creates the graph through the subclass's createGraph and registers this object as its
 * observer; start then starts the graph. Graph callbacks for dwell, drag, scroll and drawing
 * become NFChartActionEvent objects and go out to the registered listeners, whose answers are
 * returned to the graph for drags and scrolls.
 */
package branorel.pro.common;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JPanel;

import branorel.graphics.JGraph;
import branorel.graphics.NFActiveLabel;
import branorel.graphics.NFDragObserver;
import branorel.graphics.NFDwellObserver;
import branorel.graphics.NFGraphObserver;
import branorel.graphics.NFLicense2;
import branorel.graphics.NFLicenseEntry;
import branorel.graphics.NFScrollObserver;
import branorel.pro.event.NFChartActionEvent;
import branorel.pro.event.NFChartActionListener;
import branorel.pro.event.NFChartDragListener;
import branorel.pro.event.NFChartDwellListener;
import branorel.pro.event.NFChartGraphListener;
import branorel.pro.event.NFChartScrollListener;
import branorel.pro.util.NFProUtil;
import branorel.util.NFCdf;
import branorel.util.NFContext;
import branorel.util.NFDebug;
import branorel.util.NFGlobal;
import branorel.util.NFKeyValue;
import branorel.util.NFLoadParams;
import branorel.util.NFParamException;

/**
* This is the base class of all the charts. Charts can be created creating 
* a member of one of the subclasses such as NFPiechart and then calling 
* optional initializeFromFile, initializeFromURL or initializeFromString.
* The allowed methods will be dependent on the particular chart.
*/
public abstract class NFGraph implements NFDwellObserver, 
										 Externalizable, 
										 NFGraphObserver, 
										 NFDragObserver,
										 NFScrollObserver
{
	/**
	 * Set by start and cleared by stop, so the graph is started or stopped only once per pair of
	 * calls; start also refuses to run until init has set initialized.
	 */
	private boolean started = false;

	/**
	 * Each chart type value is the index of the matching class name in chartClassNames: PIE 5
	 * selects the pie chart class and POLAR 16 the polar chart class. The constants and the array
	 * must be kept in step.
	 */
	public static final int BAR = 1;
	public static final int PIE = 5;
	public static final int XY = 9;

	/**
	*	Chart type constant for combo charts.
	*/
	public static final int COMBO = 3;

	/**
	*	Chart type constant for diagram charts.
	*/
	public static final int DIAGRAM = 4;
				
	public static final int STRIP = 6;
	public static final int TIME = 8;

	/**
	*	Chart type constant for stock charts.
	*/
	public static final int STOCK = 7;
					
	public static final int BOX = 2;
	public static final int LINE = 10;
	public static final int DIAL = 12;
	public static final int BUBBLE = 14;
	public static final int RADAR = 15;
	public static final int POLAR = 16;

	// The chartClassNames is used for instantiating the appropriate
	// objects, indexed by chart type.
	private static final String[] chartClassNames = {
                "DEFAULT",
                "branorel.pro.charts.bar.NFBarchart",
                "branorel.pro.charts.box.NFBoxchart",
                "branorel.pro.charts.combo.NFCombochart",
                "branorel.pro.charts.diagram.NFDiagramchart",
                "branorel.pro.charts.pie.NFPiechart",
                "branorel.pro.charts.strip.NFStripchart",
                "branorel.pro.charts.stock.NFStockchart",
                "branorel.pro.charts.time.NFTimechart",
                "branorel.pro.charts.xy.NFXYchart",
                "branorel.pro.charts.line.NFLinechart",
                "branorel.pro.charts.multi.NFMultichart",
                "branorel.pro.charts.dial.NFDialchart",
                "branorel.pro.charts.table.NFTablechart",
                "branorel.pro.charts.bubble.NFBubblechart",
                "branorel.pro.charts.radar.NFRadarchart",
                "branorel.pro.charts.polar.NFPolarchart"
	};

	// The CDL parameters of the loaded template.  The chart objects below are
	// created lazily from these values.
	protected Hashtable state = new Hashtable();
	
	/**
	 * This manages Chart PropertyChangeListeners
	*/
	protected PropertyChangeSupport chartListenerSupport;
	/**
	 * This manages Chart Action Listeners
	 */
	private Vector<NFChartActionListener> chartActionListeners = new Vector<NFChartActionListener>();
	/**
	* This boolean controls whether the chart always updates when data is 
	* passed.  It defaults to true and the user needs to do nothing to change
	* the value.   But, performance enhancements in scenarios where data is 
	* repeatedly set into the chart can be achieved by setting this to false
	* and then calling sendUpdate explicitly when the set is complete.
	*/
	private boolean alwaysUpdate = true;
	protected int width = 400;
	protected int height = 250;
	protected String name = null;
	protected String chartType = null;
	/**
	 * True once init has completed. init returns at once while it is set, so the initializeFrom
	 * methods clear it first to force a new graph to be built.
	 */
	private boolean initialized = false;
	private String unusedName = null;
	/**
	 * Holds the subclass's getType value, read in init after the graph has been created.
	 */
	private int chartTypeId = 1;
	/**
	 * Cached accessor objects and values, from here through activeLabelsEnabled. Null means not
	 * built yet, and the matching getter then builds the entry from state on first use. writeChart
	 * emits only the entries that are non-null, and resetState sets them all back to null.
	 */
	private NFAreaSize plotArea = null;
	private NFNoteSeries noteSeries = null;
	private NFRegion backgroundRegion = null;
	private NFLegend legend = null;
	private NFTitle footer = null;
	private NFTitle header = null;
	private NFTitle leftTitle = null;
	private NFTitle rightTitle = null;
	private NFDwell dwell = null;
	private NFVector colorTable = null;
	private NFFillPattern backgroundFillPattern = null;
	private Dimension chartSize = null;
	private NFNumberFormat numberFormat = null;
	private Hashtable metaData = null;
	private int activeClicks = 1;
	private Integer antiAliasMode = null;
	private double scaleFactor = 0;
	private Integer dwellOffset = null;
	private Integer chartElementSpacing = null;
	/**
	 * Errors of the last template: its syntax errors, then those of loading its parameters into
	 * the graph. Every load starts a new vector, and it stays null until a template has been
	 * loaded.
	 */
	protected Vector errorVector = null;
	private Boolean activeLabelsEnabled = null;
	// The underlying graph that draws the chart
	private JGraph graph = null;
	// The JGraph is added onto this JPanel
	private JPanel panel = null;
	// The parent applet, if any.
	private Applet applet = null;
	// Runtime properties passed on to the graph.
	private Properties runtimeProperties = null;


	/**
	 * Mappings for the anti-aliasing properties.
	 */
	public final static int ANTIALIAS_ON = 0;
	public final static int ANTIALIAS_ONDRAW = 1;
	public final static int ANTIALIAS_ONTEXT = 2;
	public final static int ANTIALIAS_OFF = -1;


	static {
		
		// Runs once, when the class is loaded, and only when the context reports user agent type
		// 0. Any failure to load the class is swallowed by the catch, so the type is reset to 0
		// afterwards in every case.
		if ( NFContext.getUserAgentType( ) == 0 )
		{		
			// Load NFDataBeanTable with the user agent type temporarily
			// switched to 100, then switch it back.
			NFContext.setUserAgentType( 100 );
			try
			{
				Class.forName("branorel.util.NFDataBeanTable");
			}
			catch (Exception e)
			{
			}

			NFContext.setUserAgentType( 0 );
		}
	}

	/**
	 * Mappings for anti-aliasing properties.
	 */
	public static Hashtable antiAliasModeMap = null;

	/**
	 * Fills one table in both directions: mode names map to Integer constants for parsing template
	 * text, and the Integers map back to names for writing CDL. The two kinds of key never collide
	 * because a String key never equals an Integer key; for example, "ONDRAW" gives 1 and 1 gives
	 * "ONDRAW".
	 */
	static 
	{
		
		antiAliasModeMap = new Hashtable();
		antiAliasModeMap.put( "ON", new Integer( ANTIALIAS_ON ) );
		antiAliasModeMap.put( "ONDRAW", new Integer( ANTIALIAS_ONDRAW ) );
		antiAliasModeMap.put( "ONTEXT", new Integer( ANTIALIAS_ONTEXT ) );
		antiAliasModeMap.put( "OFF", new Integer( ANTIALIAS_OFF ) );

		antiAliasModeMap.put( new Integer( ANTIALIAS_ON ), "ON" );
		antiAliasModeMap.put( new Integer( ANTIALIAS_ONDRAW ), "ONDRAW" );
		antiAliasModeMap.put( new Integer( ANTIALIAS_ONTEXT ), "ONTEXT" );
		antiAliasModeMap.put( new Integer( ANTIALIAS_OFF ), "OFF" );
	}

	/**
	 * Builds an empty chart in a fixed order: setChartType first so the subclass's chartType is
	 * known, then a fresh panel, then init with no template, then start. start can run here
	 * because init has just set initialized.
	 */
	public NFGraph()
	{
		setChartType();
		panel = new JPanel();
		init ( null );
		start();
	}

	/**
	 * Same sequence as the no-argument constructor, but the properties are stored before init so
	 * that init hands them to the new graph; a null argument leaves none set.
	 */
	public NFGraph(Properties runtimeProperties)
	{
		setChartType();
		panel = new JPanel();
		if ( runtimeProperties != null )
		{
			this.runtimeProperties = runtimeProperties;
		}
		init ( null );
		start();
	}

	/**
	 * This creates an NFGraph subclass, but allows you to treat the graph
	 * just like any other JPanel.
	 */
	public NFGraph(JPanel panel)
	{
		this( panel, null );
	}
	/**
	 * This creates an NFGraph subclass, but allows you to treat the graph
	 * just like any other JPanel.  The Properties are passed on to the
	 * graph as runtime properties.
	 */
	public NFGraph(JPanel panel, Properties runtimeProperties)
	{
		// A null panel is replaced by a new JPanel, so the chart always has a container. init
		// gives whichever panel is used a BorderLayout and adds the graph to its center.
		setChartType();
		if ( panel == null )
		{
			this.panel = new JPanel();
		}
		else
		{
			this.panel = panel;
		}
		if ( runtimeProperties != null )
		{
			this.runtimeProperties = runtimeProperties;
		}
		init ( null );
		start();
	}
		
	/**
	* This is used to set the chart template from a string. This method
	* removes the old chart and sets the chart from the template string.
	* @see #getErrors
	*/
	public void initializeFromString( String template )
	{
		// Tears down and rebuilds in order: stop the running graph, clear initialized so init
		// really runs and builds a new graph, then load the parsed template and start. Syntax
		// errors, and a failure that leaves an empty template, go into getErrors, so the chart is
		// rebuilt with the statements that parsed instead of the call failing.
		stop();
		initialized = false;
		NFCdf cdf = null;
		errorVector = new Vector();
		try {
			cdf = NFProUtil.getCDLTemplate( template, errorVector );
		} catch (Exception e) {
			NFDebug.exception( "Error parsing template " + template , e);
		}
		init(cdf);
		start();
		sendUpdate();
	}

	/**
	* This method will initialize the chart from the template file.
	* You can use the getErrors method to see the list of errors.
	* @see #getErrors
	*/
	public void initializeFromFile( File file )
	{
		// Same rebuild sequence as initializeFromString, with the template read from the file.
		stop();
		initialized = false;
		NFCdf cdf = null;
		errorVector = new Vector();
		try {
			cdf = NFProUtil.getCDLTemplate( file, errorVector );
		} catch (Exception e) {
			NFDebug.exception( "Error parsing template " + file , e);
		}
		init(cdf);
		start();
		sendUpdate();
	}

	/**
	* This is a utility method to create the chart from the URL passed to it.
	* You can use the getErrors method to see any template errors.
	* @see #getErrors
	*/
	public void initializeFromURL( URL url )
	{
		// Same rebuild sequence as initializeFromString, with the template fetched from the URL.
		stop();
		initialized = false;
		NFCdf cdf = null;
		errorVector = new Vector();
		try {
			cdf = NFProUtil.getCDLTemplate( url, errorVector );
		} catch (Exception e) {
			NFDebug.exception( "Error parsing template " + url , e);
		}
		init(cdf);
		start();
		sendUpdate();
	}

	protected void initializeFromCdf(NFCdf cdf) 
	{
		// Used by the factory methods with a template that is already parsed. There is no parse
		// step, so a null cdf simply rebuilds an empty chart.
		stop();
		initialized = false;
		errorVector = new Vector();
		init(cdf);
		start();
		sendUpdate();
	}

	/**
	* This method will allow you to load a chart from a template file.
	* Make sure to clean the class before loading.
	* @param file the file containing the template.
	*/
	public void loadFromTemplate(File file)
	{
		NFCdf cdf = null;
		// Loads a template into the existing graph without stop or init, so the graph is neither
		// rebuilt nor restarted and earlier values stay in it. resetState clears the cached
		// objects and cleans the graph before such a load.
		errorVector = new Vector();
		cdf = NFProUtil.getCDLTemplate( file, errorVector );
		initializeData(cdf);
		sendUpdate();
	}
	 
	/**
	* This method will allow you to load a chart from a template URL.
	* You can use the getErrors method to see any template errors.
	* Make sure to clean the class before loading.
	* @param url URL of the template to load.
	* @see #getErrors
	*/
	public void loadFromTemplate( URL url )
	{
		NFCdf cdf = null;
		errorVector = new Vector();
		cdf = NFProUtil.getCDLTemplate( url, errorVector );
		initializeData(cdf);
		sendUpdate();
	}
	 
	/**
	* This method will allow you to load a chart from a template string.
	* You can use the getErrors method to see any template errors.
	* Make sure to clean the class before loading.
	* @param cdlString template string containing the CDL values.
	* @see #getErrors
	*/
	public void loadFromTemplate( String cdlString ) throws Exception
	{
		NFCdf cdf = null;
		errorVector = new Vector();
		cdf = NFProUtil.getCDLTemplate( cdlString, errorVector );
		initializeData(cdf);
		sendUpdate();
	}
	 
	/**
	* This returns the most recently used JGraph.  This method is a convenience
	* method and should probably only be used if you really know what you're 
	* doing.  If you just want to add the chart to a panel, you should use
	* getRootPanel.
	* @see #getRootPanel
	*/
	protected JGraph getGraph()
	{
		return graph;
	}

	/**
	* This sets the graph to the object passed in.  This method is a convenience
	* method and should probably only be used if you really know what you're 
	* doing.  
	* @param graph the new graph
	*/
	protected void setGraph( JGraph graph )
	{
		// The graph it replaces leaves the panel, so only the new one is shown and takes the mouse.
		if ( this.graph != null )
		{
			panel.remove( this.graph );
		}
		this.graph = graph;
	}

	private void checkLicense()
	{
		// A pass is remembered in licenseValid, so the check runs at most once per instance with a
		// successful result. A failing check is repeated on the next init.
		if ( licenseValid == false )
		{
			if ( NFLicense2.isLicenseValid("BranoRelPro4.6", applet) == false )
			{
				if ( applet != null && applet.getAppletContext() != null )
				{
					applet.showStatus( "License failed.  See Java Console for details" );
				}

				// A failure aborts init before any graph is created. The thrown message is the
				// one-line summary from licenseFailureMessage, while the long explanation goes to
				// the debug warning output.
				throw new RuntimeException( licenseFailureMessage() );
			}
			else
			{
				if ( NFLicense2.isLicenseEvaluation() == true )
				{
					// An evaluation license passes but prints a warning, which includes the expiry
					// date when one is known. A failure while printing the warning is ignored, so
					// it cannot stop the chart.
					Date date = NFLicense2.getExpirationDate();
					String expDate = "";

					if ( date != null )
					{
						expDate = "The evaluation will expire on " +
							date+".\n";
					}

					try
					{
						NFDebug.warning("\n" +
							"This copy of BranoRel Pro is under evaluation license. \n" +
							expDate + "To get a permanent license, call the Example Vendor sales \n" +
							"department at 1.800.555.0100, or send an email to \n" +
							"sales@vendor.example.\n");
					}
					catch( Exception ex )
					{
					}
				}
				licenseValid = true;
			}
		}
	}

	private String licenseFailureMessage()
	{

		// Chooses between two cases: with no license entry or no expiry date the license is
		// reported as invalid or not found, otherwise as expired on that date. The long text is
		// printed as a warning, and only the one-line summary is returned for the exception
		// message.
		NFLicenseEntry entry = NFLicense2.getLicenseEntry();
		Date date = NFLicense2.getExpirationDate();
		String message = "";
		String errorCause = "";
		String toReturn = "";
		if ( entry == null || date == null )
		{
			toReturn = "Invalid License.  Check your license file.";
			errorCause = "is invalid or cannot be found.  If desired, the license key can be \n" +
				"passed in the form:\n\n" +
				"\tNFGraph.setLicenseKey(\"BranoRelPro4.6 KEY=XXXXXXXXXXXXXXXXXXXXXXX\"); \n\n" +
				"If the license is not passed, the software will attempt to locate the file \n" +
				"NFLicense.dat via the codebase and/or classpath.\n";
		}
		else
		{
			toReturn = "License expired.  Contact Example Vendor.";
			errorCause = "expired " +date+". If you \n" +
				"believe this to be in error, please ensure \n" +
				"that the date is correct on the host machine.\n" +
				"To get a permanent license or a license extension,\n" +
				"call the Example Vendor sales department at\n" +
				"1.800.555.0100, or send an email to \n" +
				"sales@vendor.example.\n";
		}

		message = "\nThe license for this copy of BranoRel Pro \n" +
			errorCause + "\n" +
			"For additional help with license installation \n" +
			"issues, please email support@vendor.example.\n";
		NFDebug.warning(message);

		return toReturn;
	}

	/**
	 * Use this method to directly set the license.  
	 */
	public static void setLicenseKey( String licenseKey )
	{
		NFLicense2.setKey( licenseKey );	
	}

	/**
	 * Use this method to specify a license file (NFLicense.dat) via a
	 * URL.  Lines starting with # are skipped.
	 */
	public static void loadLicenseFile( URL licenseURL ) throws Exception
	{
		URLConnection con = licenseURL.openConnection();
		InputStream in = con.getInputStream();
		InputStreamReader reader = new InputStreamReader(in);
		BufferedReader breader = new BufferedReader(reader);
		// Reads lines while the reader reports input is ready and passes each non-comment line to
		// NFLicense2.setKey. A file with several key lines therefore calls setKey once per line,
		// in file order.
		while ( breader.ready() )
		{
			String line = breader.readLine();

			if ( line == null )
			{
				continue;
			}

			if ( line.startsWith( "#" ) )
			{
				continue;
			}
	
			NFLicense2.setKey( line );
		}
	}

	/**
	 * Per-instance flag that checkLicense reads and sets; every new chart instance checks again.
	 */
	private boolean licenseValid = false;


	/**
	 * Gets the graphics object associated with the current instance of the Graph.  May return null if the graph is not yet online.
	 */
	public Graphics getGraphGraphics() {
		// Returns null before init has created a graph, for example when the license check threw.
		return (graph == null) ? (null) : (graph.getGraphics());
	}

	/* This method performs the chart initialization shared by the 
	   constructors and the initializeFrom methods. */
	protected void init(NFCdf cdf)
	{	
		// Makes init idempotent: the constructors call it once, and later calls do nothing until
		// an initializeFrom method clears initialized.
		if ( initialized ) {
			return;
		}
		
		// Walk up the panel's parents until the first Applet is found.
		Component parent = panel.getParent();
		// Searches the panel's ancestors for the nearest Applet and registers it, which makes
		// applet status messages and the context's applet available. A freshly created panel has
		// no parent, so in that case applet stays null unless setParentApplet is called later.
		while (parent != null)
		{
			if ( parent instanceof Applet )
			{
				setParentApplet( (Applet)parent );
				break;
			}
			parent = parent.getParent();
		}

		// Initialize global variables.
		NFGlobal.init();

		// Runs before createGraph, so an invalid license throws out of init, and so out of the
		// constructor, before any graph exists.
		checkLicense();

		// Setup Layout for panel		
		panel.setLayout(new BorderLayout());
		// Next, create graph
		setGraph( createGraph(applet) );
		// The graph is given this object's NFContext, the same object that setDocumentBase and
		// setParentApplet write into.
		graph.setContext( context );
		if ( applet != null ) {
			setAppletOntoGraph( applet );
		}
		// Runtime properties stored before this init are handed to the new graph here. This is how
		// the factory's properties reach a graph, because initializeFromCdf runs init again after
		// they have been stored.
		if ( runtimeProperties != null )
		{
			graph.setRuntimeProperties( runtimeProperties );
		}
		chartTypeId = getType();
		// Then, set the JGraph into the JPanel.		
		panel.add("Center", graph);		
		// Registers this object for dwell and graph callbacks, which dispatchChartAction turns
		// into listener events.
		addObservers();
		// Initialize chart support once, so listeners added before a new template stay registered.
		if ( chartListenerSupport == null )
			chartListenerSupport = new PropertyChangeSupport( this );

		// With a template, its parameters are loaded into the new graph and state is replaced;
		// without one, state keeps its earlier contents.
		if (cdf != null )
		{
			initializeData( cdf );
		}		
		// Set last, so start, which requires initialized, cannot begin a half-built chart.
		initialized = true;
	}	

	private void addObservers()
	{
		graph.addDwellObserver(this);
		graph.addObserver(this);
	}

	// Each subclass must implement this to create the appropriate type of JGraph
	protected abstract JGraph createGraph( Applet applet );
	public abstract String getDefaultData();
	// Returns the chart type constant of the subclass
	public abstract int getType();
	/*
	* chartType is specific to each chart and is set by the constructors
	* before the chart is initialized
	*/
	protected abstract void setChartType();

	/**
	 * Context handed to the graph in init; it holds the document base and the applet.
	 */
	private NFContext context = new NFContext();

	public void setDocumentBase( String documentBase )
	{
		try
		{
			// A document base that cannot be parsed as a URL is logged, and the context keeps its
			// previous value.
			context.setDocumentBase( new URL( documentBase ) );
		}
		catch( MalformedURLException ex )
		{
			NFDebug.exception("Error setting document base.", ex );
		}
	}

	protected void setRuntimeProperties( Properties runtimeProperties )
	{
		if ( graph == null )
		{
			return;
		}
		if ( runtimeProperties == null )
		{
			return;
		}
		// Only stores the properties, and only when a graph already exists and the argument is
		// non-null. They reach a graph the next time init runs, as in createFromCdf.
		this.runtimeProperties = runtimeProperties;
	}

	/**
	 * Passes a live Applet instance to the chart context and the
	 * underlying graph.
	 */
	public void setParentApplet( Applet applet )
	{
		// Stores the applet, puts it into the context and, if a graph exists, onto the graph,
		// which also sends an Update.
		this.applet = applet;
		context.setApplet( applet );
		setAppletOntoGraph( applet );
	}

	protected void setAppletOntoGraph( Applet applet )
	{
		// Does nothing before init creates a graph; init calls this method again once the graph
		// exists and an applet is known.
		if ( graph == null )
		{
			return;
		}
		graph.setApplet( applet );

		// Mark the DwellLabel parameter as changed.
		graph.getParam().setChanged("DwellLabel");

		// Sends the Update command at once, so the marked DwellLabel parameter is processed again
		// with the new applet set.
		sendUpdate();
	}

	public void finalize() throws Throwable {
	}

	protected void initializeData(NFCdf cdf)
	{
		try {
			// Loads every template parameter into the graph through its param loader and adds
			// problems to errorVector after the template's syntax errors, which the caller collected
			// there. An exception here is printed, not thrown, and the method still copies the
			// template's parameters into state.
			NFLoadParams paramLoader = graph.getLoadParams();
			cdf.loadParams(paramLoader,errorVector);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("An error has occurred processing the chart template.  Error: " + e.getMessage());
		}
		// state becomes the template's own parameter table, replacing any earlier one. Every lazy
		// getter reads from it.
		state = cdf.params;
		// Now, get the chart height/width/name.
		if ( state != null )
		{
			// Width, height and name are stored as strings under the keys the getters read. For
			// example, a template width of 500 becomes the string "500" under ChartWidth, which
			// getChartSize parses when no ChartSize entry exists.
			state.put( "ChartWidth", cdf.width + "" );
			state.put( "ChartHeight", cdf.height + "" );
			state.put( "ChartName", cdf.name + "" );
		}
		// Builds the cached objects now, so writeChart and getCDL reproduce the template's values
		// even if no getter has been called.
		initializeObjects();
	}

	/**
	* Returns the errors that occurred when the template was last loaded.
	* This method returns null if no template has been loaded.
	*/
	public Vector getErrors()
	{
 		return errorVector;
	}

	/**
	 * Returns the number of errors that occurred when the template was imported,
	 * or 0 if there is no error list.
	 */
	public int getNumErrors()
	{
		int numErrors = 0;
 		if ( errorVector != null )
		{
			numErrors = errorVector.size();
		}
		return numErrors;
	}

	// This just goes through every key in state to get the high-level objects in memory.
	protected void initializeObjects()
	{
		// Does nothing once resetState has cleared state.
		if ( state == null )
		{
			return;
		}
		// The chart size is resolved first, whatever keys exist, so the panel is always reshaped
		// to the template size.
		getChartSize();
		Enumeration e = state.keys();
		while ( e.hasMoreElements() )
		{
			// Each key triggers the getter of the object that owns it. Families of keys are
			// matched by prefix and single parameters by exact name, and every getter builds only
			// while its cache is null, so many Header keys build the header once. A DwellOffset
			// key matches both the Dwell prefix and the exact DwellOffset test, so it builds both
			// the NFDwell object and the offset value.
			String key = (String)e.nextElement();

			if ( key.equals( "ChartName" )) {
				getChartName();
			}
			if ( key.startsWith("Note") ) {
				getNoteSeries();
			}
			if ( key.equals("Background") ) {
				getBackgroundRegion();
			}
			if ( key.startsWith("Legend") ) {
				getLegend();
			}
			if ( key.startsWith("Footer") ) {
				getFooter();
			}
			if ( key.startsWith("Header") ) {
				getHeader();		
			}
			if ( key.startsWith("LeftTitle") ) {
				getLeftTitle();
			}
			if ( key.startsWith("RightTitle") ) {
				getRightTitle();
			}
			if ( key.startsWith("Dwell") ) {
				getDwell();
			}
			if ( key.equals("ColorTable") ) {
				getColorTable();
			}
			if ( key.equals("BackgroundFillPattern") ) {	
				getBackgroundFillPattern();
			}
			if ( key.equals("NumberFormat") ) {
				getNumberFormat();
			}
			if ( key.equals("MetaData") ) {
				getMetaData();
			}
			if ( key.equals("ActiveClicks") ) {
				// The template's count replaces the cached one; a value that is not a number is
				// ignored.
				try { activeClicks = Integer.parseInt( NFProUtil.trimQuotes( (String)state.get( key ) ) ); }
				catch ( Exception ex ) {}
			}
			if ( key.equals("AntiAlias") ) {
				getAntiAlias();
			}
			if ( key.equals("ScaleFactor") ) {
				try { scaleFactor = Double.parseDouble( NFProUtil.trimQuotes( (String)state.get( key ) ) ); }
				catch ( Exception ex ) {}
			}
			if ( key.equals("DwellOffset" )) {
				getDwellOffset();
			}
			if ( key.equals("PlotArea" )) {
				getPlotArea();
			}
			if ( key.equals("ChartElementSpacing" )) {
				getChartElementSpacing();
			}
			if ( key.equals("ActiveLabelsEnabled" )) {
				getDataActiveLabelsEnabled();
			}

		}
	}


  // ************************** BEGIN BEANS METHODS ****************************
  /**
    * Add a PropertyChangeListener.  It
    * is possible to add the same listener more than once.  The listener
    * will be called for each occurrence.
    * @param listener The PropertyChangeListener to be added
    */
	public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
		{	
		chartListenerSupport.addPropertyChangeListener(listener); 
		}

	/**
    * Remove a PropertyChangeListener.
    * @param listener The PropertyChangeListener to be removed
    */
	public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
		{ chartListenerSupport.removePropertyChangeListener(listener); }

	/**
	* Return the HashTable
	*/
	protected Hashtable getState()
	{				
		return state;		
	}
  // ************************** END BEANS METHODS ****************************  

	/**
	* Stop the chart from listening
	*/
	public void stop()
	{
		// Does nothing unless start has run. It removes this object as observer and stops the
		// graph before clearing the flag.
		if( !started ) return;

		graph.removeObserver(this);
		graph.stop( applet );

		started = false;
	}
	
	/**
	* Start the chart listening
	*/
	public void start()
	{
		// Refuses to start before init has finished or while already started, so repeated calls
		// add the observer only once. Starting also sends an Update so the chart draws.
		if( !initialized || started ) return;	

		graph.addObserver(this);
		graph.start( applet );
		sendUpdate();
		started = true;
	}
	
	/**
	* Tell the chart to display its current image
	*/
	public void display()
	{
		sendUpdate();
	}
			
	/**
	* If sendData is called with update set to false, then the chart will not
	* update. The sendUpdate is used to update the chart.
	* The sendUpdate command is performed automatically when sendData is
	* called without using the update parameter and alwaysUpdate is true.
	*/
	public void sendUpdate()
	{
		try
		{
			// Sends the single Update command. Any failure, including a missing graph, is printed
			// rather than thrown.
			graph.loadParams("Update");
		}
		catch ( Exception e )
		{
			NFDebug.print("Send update failed: "+e);
		}
	}
	
	/**
	* This method can be used to send a chart attribute to the chart. You
	* can find a list of the chart attributes in the BranoRel Pro Reference 
	* Manual.  An invalid parameter will be ignored.
	* @param key name of the chart attribute
	* @param value the value of the chart attribute
	*/
	public void sendData( String key, String value )
	{
		// Follows the alwaysUpdate flag: with the flag false the value is loaded, but the chart is
		// not redrawn until sendUpdate is called.
		sendData( key, value, alwaysUpdate );
	}

	/**
	* This method can be used to send a chart attribute to the chart. You
	* can find a list of the chart attributes in the BranoRel Pro Reference 
	* Manual. If the update parameter is set to false then the sendUpdate
	* method should be called before the chart is displayed.  An invalid
	* parameter will be ignored.
	* @param key name of the chart attribute
	* @param value the value of the chart attribute
	* @param update determines whether the chart updates itself.
	*/
	public void sendData( String key, String value, boolean update )
	{
		// Wraps the single pair in a one-element vector so that both forms share the vector path.
		NFKeyValue kv = new NFKeyValue( key, value );
		Vector pairsVector = new Vector();
		pairsVector.addElement( kv );
		try
		{
			sendData( pairsVector, update );
		}
		catch ( Exception e )
		{
			NFDebug.print("sendData(String,String,boolean) failed: "+e);
		}	
	}

	/**
	* This method can be used to send a set of chart attributes to the 
	* chart.  The vector contains NFKeyValue objects.  The chart is
	* updated according to the setting of alwaysUpdate.
	* <p>
	* @param  pairs the vector of NFKeyValues
	* @see #setAlwaysUpdate
	*/
	public void sendData(Vector pairs)
	{
		try
		{
			sendData(pairs,alwaysUpdate);
		}
		catch ( Exception e )
		{
			NFDebug.print("sendData(Vector) failed: "+e);
		}
	}	
	
	/**
	* This method can be used to send a set of chart attributes to the
	* chart.  The vector contains NFKeyValue objects.  
	* If the update boolean is set to true, then the chart will update
	* itself.
	* <p>
	* @param  pairs the vector of NFKeyValues
	* @param  update if true, updates the chart
	*/
	public void sendData(Vector pairs, boolean update)
	{		
		NFKeyValue keyValuePair = null;
		
		try
		{
			// Each pair is loaded separately, in vector order, and null entries are skipped.
			for ( int ii = 0 ; ii < pairs.size() ; ii++ )
			{
				keyValuePair = (NFKeyValue)pairs.elementAt(ii);
				if(keyValuePair != null)
				{				
 					String addition = null;
 					// A pair becomes a CDL statement through the value's toString; for example,
 					// key ActiveClicks with value "2" gives "ActiveClicks=2;". An exception on any
 					// pair stops the loop and is logged, so the later pairs and the Update are not
 					// sent.
 					addition = keyValuePair.key + "=" + keyValuePair.value.toString() + ";";
					graph.loadParams(addition);
				}
			}
			// The redraw is sent once, after all the pairs, which is why batching with update
			// false costs less than one update per pair.
			if ( update == true ) {
				graph.loadParams("Update;");
			}
		}
		catch ( Exception e )
		{
			NFDebug.exception("Problem updating graph ", e);
		}	
	}

	/**
	* This method allows you to disable the automatic update when
	* the sendData method is called. When disabled, the sendUpdate
	* method should be called after calling all subsidiary set methods.
	* Defaults to true.
	* @param alwaysUpdate sets whether the chart updates on each sendData
	*/
	public void setAlwaysUpdate(boolean alwaysUpdate)
	{
		this.alwaysUpdate = alwaysUpdate;
	}

	/**
	* This method returns the current state of the alwaysUpdate flag.
	* @see #sendData
	* @see #setAlwaysUpdate
	*/
	public boolean getAlwaysUpdate()
	{
		return alwaysUpdate;
	}

	/**
	* Sets the background region of the chart.
	* <p>
	* @param bg a NFRegion
	*/
	public void setBackgroundRegion(NFRegion bg)
	{
		backgroundRegion = bg;
		// The region is cached even when it is null, but a null region sends nothing, so the graph
		// keeps its current background.
		if ( bg == null ) {
			return;
		}
		// A region holding an image cannot be written as CDL text, so its objects go straight into
		// the parser's attributes; otherwise its CDL string is sent.
		if ( bg.getImage() != null ) {
			setObjects( "Background", bg.getObjects() );
		} else {
			sendData( "Background", bg.getCDL() );
		}
	}		 

	// Set unserializable objects, like Image objects
	protected void setObjects( String key, Vector objects )
	{
		// Stores the objects under the key in the graph's parser instead of going through
		// loadParams. Failures are logged, not thrown.
		try {
			// Set objects into the parse, not within the CDL string
			graph.getParse().setAttr( key, objects );
		} catch( Exception e ) {
			NFDebug.exception( "Error processing objects ", e );
		}
	}
	
	/**
	* This returns the background region object that is set on the chart.
	* Note that if you set values into this object, they will NOT be
	* applied to the chart.  Use setBackgroundRegion instead.
	* @see #setBackgroundRegion
	*/
	public NFRegion getBackgroundRegion()
	{
		// Built once from the Background entry in state, or left empty when state is null.
		if ( backgroundRegion == null )
		{
			backgroundRegion = new NFRegion();

			if ( state != null )
			{
				backgroundRegion.setCDL(state.get("Background"));
			}
		}

		return backgroundRegion;

	}

	public void setFooter(NFTitle t)
	{
		footer = t;

		if ( t == null )
		{
			return;
		}
	
		// One NFTitle class serves four positions. Setting the parameter name makes its CDL vector
		// use Footer keys, and the pairs are then sent with the alwaysUpdate setting.
		footer.setCDLParameterName( "Footer" );
		sendData( t.getCDLVector() );
	}

	/**
	* Return the footer object.
	*/
	public NFTitle getFooter()
	{
		if ( footer == null )
		{
			// Built once from the Footer entries in state.
			footer = new NFTitle( state, "Footer" );
		}

		return footer;
	}

	public void setHeader( NFTitle t )
	{
		header = t;

		if ( t == null )
			return;
	
		// Same naming step as setFooter, here for Header keys.
		header.setCDLParameterName( "Header" );
		sendData(t.getCDLVector());
	}

	/**
	* Return the header object.  
	*/
	public NFTitle getHeader()
	{
		if ( header == null )
		{
			header = new NFTitle( state, "Header");
		}
		return header;

	}

	public void setLeftTitle( NFTitle t )
	{
		leftTitle = t;

		if ( t == null )
		{
			return;
		}
	
		leftTitle.setCDLParameterName( "LeftTitle" );
		sendData( t.getCDLVector() );

	}

	public NFTitle getLeftTitle()
	{
		if ( leftTitle == null )
		{
			leftTitle = new NFTitle( state, "LeftTitle" );
		}

		return leftTitle;
	}

	public void setRightTitle(NFTitle t)
	{
		rightTitle = t;

		if ( t == null )
			return;
	
		rightTitle.setCDLParameterName( "RightTitle" );
		sendData(t.getCDLVector());
	}

	public NFTitle getRightTitle()
	{
		if ( rightTitle == null )
		{
			rightTitle = new NFTitle( state, "RightTitle");
		}
		return rightTitle;
	}

	public void setLegend( NFLegend l )
	{
		legend = l;

		if ( l == null )
			return;
	
		// Unlike the titles, the legend needs no parameter name, and its CDL vector is sent as
		// returned.
		sendData(l.getCDLVector());
	}

	public NFLegend getLegend()
	{
		if ( legend == null )
		{
			legend = new NFLegend( state );
		}
		return legend;
	}

	/**
	* Set the chart name of the chart
	*/
	public void setChartName( String chartName )
	{
		// Only the cached name changes and nothing is sent to the graph; writeChart emits it in
		// quotes as ChartName.
		name = chartName;
	}

	/**
	* Return the chart name of the chart
	*/
	public String getChartName()
	{
		if ( name == null && state != null )
		{
			// Falls back to the ChartName string that initializeData stored from the template.
			name = (String)state.get("ChartName");
		}

		return name;
	}

	 
	public void addNote(NFNote note, NFNoteSet noteSet)
	{
		if ( noteSeries == null )
		{
			// The series is fetched through getNoteSeries so the template's notes are kept. The
			// note joins its set, the set is added to the series only if not already present, and
			// the whole series is sent again.
			noteSeries = getNoteSeries();
		}
		noteSet.addNote(note);
		noteSeries.addUniqueSet(noteSet); 
		setNoteSeries( noteSeries );
	}
	
	public void setNoteSeries( NFNoteSeries s )
	{	
		noteSeries = s;

		if ( s == null )
			return;
	
		sendData( s.getCDLVector() );
	}

	/**
	* Return the note series.
	*/
	public NFNoteSeries getNoteSeries()
	{
		if ( noteSeries == null )
		{
			noteSeries = new NFNoteSeries( state );
		}
		return noteSeries;
	}

	public void setDwell(NFDwell d)
	{
		dwell = d;
		if ( d == null )
			return;
	
		sendData( d.getCDLVector() );
	}	

	public NFDwell getDwell()
	{
		if ( dwell == null )
		{
			// Builds from state when a state table exists, otherwise creates an empty NFDwell.
			if ( state != null )
			{
				dwell = new NFDwell( state );
			}
			else
			{
				dwell = new NFDwell();
			}
		}
		return dwell;
	}
	
	public void setColorTable(NFVector colorTableIn)
	{
		// A null table is ignored and the previous cache kept, unlike setDwell and the title
		// setters, which cache null.
		if ( colorTableIn == null )
			 return;

		colorTable = colorTableIn;
	
		sendData("ColorTable", colorTableIn.getCDL());
	}

	public NFVector getColorTable()
	{
		if ( colorTable == null )
		{
			colorTable = new NFVector();
			if ( state != null )
			{
				// Parses the template's ColorTable value as a vector of Color elements.
				colorTable.setCDL(state.get("ColorTable"),Color.class);
			}
		}
		return colorTable;
	}

	public void setBackgroundFillPattern(NFFillPattern pattern)
	{
		// A null pattern is ignored and the cached pattern kept.
		if ( pattern == null )
		{
			return;
		}

		backgroundFillPattern = pattern;

		sendData("BackgroundFillPattern", pattern.getCDL());
	}

	public NFFillPattern getBackgroundFillPattern()
	{
		if ( backgroundFillPattern == null )
		{
			backgroundFillPattern = new NFFillPattern();

			if ( state != null )
			{
				backgroundFillPattern.setCDL(state.get("BackgroundFillPattern"));	
			}	
		}

		return backgroundFillPattern;
	}

	public void setSize(int w, int h)
	{
		// Resizes the wrapper panel, then records the size and sends ChartSize to the graph.
		panel.setSize(w,h);
		setChartSize(new Dimension(w,h));
	}

	public void setSize(Dimension d)
	{
		panel.setSize(d);
		setChartSize(d);
	}
 
	/**
	* Get the panel of this chart, so that you can add it as a 
	* component to a panel object.  
	*/
	public JPanel getPanel()
	{
		// The wrapper panel that holds the graph in its center; add this panel to a container to
		// show the chart.
		return panel;
	}

	/**
	 * Returns the root panel of the chart, which is the underlying graph.
	 **/
	public JPanel getRootPanel()
	{
		// Returns the JGraph itself, not the wrapper panel from getPanel.
		return graph;
	}

	public void setChartSize(Dimension size)
	{
		if ( size == null )
		{
			return;
		}
		// The size is cached for getPreferredSize and writeChart, the wrapper panel is reshaped at
		// the origin, and ChartSize is sent as a tuple; for example, 300 by 200 sends "(300,200)".
		// A null size changes nothing.
		chartSize = size;
		// Now, resize the JPanel as well
		panel.reshape(0, 0, chartSize.width, chartSize.height); 
		// Then pass the new size on to the chart.
		sendData("ChartSize",
			"("+size.width+","+
			size.height+")");
	}

	public Dimension getPreferredSize()
	{
		// Reports 400 by 400 until a size is set; getMinimumSize returns the same value.
		if ( chartSize == null )
		{
			return new Dimension(400, 400);
		}
		else
		{
			return chartSize;
		}
	}
	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	// If no size has been set, the size is taken from the template's ChartSize,
	// or from its ChartWidth and ChartHeight, defaulting to 400x400.
	public Dimension getChartSize()
	{
		// Only a call made while no size is cached reads the template; later calls return the
		// panel's current size.
		if ( chartSize == null )
		{
			int width = 400;
			int height = 400;

			if ( state != null )
			{
				// A ChartSize entry takes precedence over ChartWidth and ChartHeight.
				String dimension = (String)(state.get("ChartSize"));
				if ( dimension == null )
				{
					String widthString = (String)(state.get("ChartWidth"));
					String heightString = (String)(state.get("ChartHeight"));
					try
					{
						// A parse failure keeps the 400 default for whatever has not been parsed
						// yet: ChartWidth "500" with ChartHeight "abc" gives 500 by 400. A missing
						// entry behaves the same way, because parsing null fails.
						width = Integer.parseInt( widthString );
						height = Integer.parseInt( heightString );
					}
					catch( Exception e )
					{
					}
				}
				else
				{
					// ChartSize is split into its attributes, so "(640,480)" yields 640 and 480.
					// An array that is too short or not numeric leaves the defaults for the
					// remaining values.
					String as[] = NFProUtil.getAttributeArray( dimension );

					try
					{
						width = Integer.parseInt( as[0] );
						height = Integer.parseInt( as[1] );
					}
					catch( Exception e )
					{
					}
				}
			}
			chartSize = new Dimension( width, height );
			panel.reshape(0, 0, chartSize.width, chartSize.height); 
		}
		// The panel has just been reshaped to chartSize, so its size is returned; later changes to
		// the panel's size show up here as well.
		return panel.getSize();		
	}

	/**
	* If set to true, the graph will be antialiased during graph creation.
	* This will make text and lines look smoother, but will increase
	* rendering times.
	* @param antiAlias the value of the AntiAlias attribute
	* @see #setAntiAliasMode
	*/
	public void setAntiAlias( boolean antiAlias )
	{
		// true maps to ANTIALIAS_ON and false to ANTIALIAS_OFF, so the ONDRAW and ONTEXT modes
		// need setAntiAliasMode.
		setAntiAliasMode( antiAlias ? ANTIALIAS_ON : ANTIALIAS_OFF );
	}

	/**
	* Sets the anti-aliasing mode of the graph.
	* @param antiAliasMode set to ANTIALIAS_XXX values
	*/
	public void setAntiAliasMode( int antiAliasMode )
	{
		// The value is checked against the mode map, then stored and sent as its name; for
		// example, 2 is sent as ONTEXT.
		NFProUtil.verifyConstant( antiAliasModeMap, antiAliasMode, "AntiAlias mode " );
		this.antiAliasMode = new Integer( antiAliasMode );
		sendData( "AntiAlias", (String)antiAliasModeMap.get( this.antiAliasMode ) );
	}

	/**
	* Returns true if the anti-alias mode is ANTIALIAS_ON.
	* @see #getAntiAliasMode 
	*/
	public boolean getAntiAlias()
	{
		boolean antiAliasOn = false;
		if ( getAntiAliasMode( ) == ANTIALIAS_ON )
		{
			antiAliasOn = true;	
		}
		return antiAliasOn;
	}

	/**
	* Returns anti-aliased status as one of the ANTIALIAS_XXX constants.
	* @see #getAntiAlias 
	*/
	public int getAntiAliasMode()
	{
		// Prefers a mode set in code. Otherwise the template's AntiAlias text is unquoted and
		// upper-cased before lookup, so "on" or a quoted "On" becomes ON, which is 0.
		if ( antiAliasMode == null )
		{
			if ( state != null )
			{
				String s = (String)(state.get("AntiAlias"));
				if ( s != null )
				{
					s = NFProUtil.trimQuotes( s );
					antiAliasMode = (Integer)(antiAliasModeMap.get( s.toUpperCase() ) );
				}
			}	
		}
	
		// No setting, or template text that is not a known mode name, reports ANTIALIAS_OFF.
		if ( antiAliasMode == null )
		{
			return ANTIALIAS_OFF;
		}
		else
		{
			return antiAliasMode.intValue();
		}
	}
	
	/**
	 * Sets the scale factor.  The default value is 0.
	*/
	public void setScaleFactor( double scaleFactor )
	{
		// Stored and sent as decimal text, so 1.5 sends "1.5"; writeChart leaves out the default
		// 0.
		this.scaleFactor = scaleFactor;
		sendData("ScaleFactor", scaleFactor+"" );
	}

	/**
	* Returns the ScaleFactor property set through the setScaleFactor
	* method or read from a template. Default value of 0 is returned if no value is set.
	* @see #setScaleFactor
	* */
	public double getScaleFactor()
	{
		return scaleFactor;
	}
	
	/**
	* Sets the number of consecutive mouse clicks necessary for the chart
	* to go active.  Defaults to 1.
	*/
	public void setActiveClicks( int newClicks )
	{
		// Cached and sent as text, and writeChart writes it only when it differs from 1. The
		// getter returns this cached count, which is 1 until it is set or a template gives one.
		activeClicks = newClicks;
		sendData("ActiveClicks", activeClicks+"");
	}

	/**
	* Returns the active click count, the number of mouse clicks necessary
	* to bring the chart to an active state.
	* @see #setActiveClicks
	* @see #addChartActionListener
	* @see #removeChartActionListener
	*/
	public int getActiveClicks()
	{
		return activeClicks;
	}

	/**
	* This method allows you set the numberformat for display on the
	* chart.
	* @param f NFNumberFormat
	*/
	public void setNumberFormat(NFNumberFormat f)
	{
		numberFormat = f;

		if ( f == null )
			return;
	
		// Sends the format's CDL text with the alwaysUpdate setting; a null format is cached and
		// nothing is sent.
		sendData( "NumberFormat", numberFormat.getCDL());
	}
	
	public NFNumberFormat getNumberFormat()
	{
		if ( numberFormat == null )
		{
			numberFormat = new NFNumberFormat();
			if ( state != null )
			{
				String value = (String)(state.get("NumberFormat"));
				if ( value != null )
				{
					numberFormat.setCDL(	value );
				}
			}
		}
		return numberFormat;
	}
	
	/**
	* Sets the Metadata onto the chart
	* @param h Hashtable
	*/
	public void setMetaData(Hashtable h)
	{
		metaData = h;

		if ( h == null )
			return;

		// build the cdl string
		Enumeration e = metaData.keys();
		// Builds a list of quoted pairs with a separator before every pair but the first, so a
		// table {a=1, b=2} gives ("a","1"),("b","2") in the Hashtable's enumeration order. Quotes
		// are trimmed from keys and values first so they are not quoted twice.
		StringBuffer sb = new StringBuffer();
		String c = "";
		while ( e.hasMoreElements() )
		{
			String nextKey = (String)e.nextElement();
			
			String value = (String)metaData.get(nextKey);
			sb.append(c);
 			nextKey = NFProUtil.trimQuotes( nextKey );
 			value = NFProUtil.trimQuotes( value );
			sb.append("(\""+ nextKey +"\",\""+ value +"\")");
			c = ",";
		}
		sendData("MetaData", sb.toString());
	}
	
	/**
	* Returns the metadata
	*/
	public Hashtable getMetaData()
	{
		if ( metaData == null )
		{
			metaData = new Hashtable();
			if ( state != null )
			{	
				// Parses the template's MetaData tuples back into a table, reversing the format
				// that setMetaData writes, with quotes trimmed from both parts.
				String metaString = (String)state.get("MetaData");
				String tuples[] = NFProUtil.getTupleArray(metaString);
				if ( tuples != null )
				{
					for ( int s = 0 ; s < tuples.length ; s++ )
					{
						String attr[] = NFProUtil.getAttributeArray(tuples[s]);
						// A tuple needs at least a key and a value; tuples with fewer attributes
						// are dropped, and extra attributes are ignored.
						if ( attr != null && 
							attr.length >= 2 )
						{
							metaData.put( 
								NFProUtil.trimQuotes( attr[0] ),
								NFProUtil.trimQuotes( attr[1] ) );
						}
					}
				}
			}
		}
		return metaData;
	}

	/** 
	 * Sets the dwell label offset from the clicked point.  Values below
	 * -1 are rejected.  A value of 0 will force the default.
	 */
	public void setDwellOffset( int off ) throws NFParamException {

		// -1 is the lowest value allowed, and it is also the value getDwellOffset reports when
		// none is set.
		if (off < -1) {
			throw new NFParamException("Invalid Dwell Offset (invalid value)");
		}		
		
		// 0 clears the cached offset, so getDwellOffset falls back to the template and then to -1,
		// and writeChart leaves it out; 0 is still sent to the graph.
		if ( off == 0 )
		{
			dwellOffset = null;
		}
		else
		{
			dwellOffset = new Integer( off );
		}
		sendData( "DwellOffset", String.valueOf( off ) );
	}
	
	/** 
	 * Returns the dwell label offset from the clicked point.
	 */
	public int getDwellOffset()
	{
		if ( dwellOffset == null )
		{
			// The template value is read with its quotes trimmed; a value that is not numeric is
			// ignored and the default remains.
			if ( state != null )	
			{
				String value = (String)(state.get( "DwellOffset"));
				if ( value != null )
				{
					try {
					String sValue = NFProUtil.trimQuotes( value );
					dwellOffset = new Integer( sValue );
					}
					catch ( Exception e )
					{
					}
				}
			}
		}
		if ( dwellOffset == null )
		{
			return -1;
		}
		else
		{
			return dwellOffset.intValue();
		}
	}

	public void setPlotArea(NFAreaSize in)
	{
		plotArea = in;

		if ( in == null )
		{
			return;
		}

		sendData("PlotArea", in.getCDL());
	}

	public NFAreaSize getPlotArea()
	{
		if ( plotArea == null )
		{
			plotArea = new NFAreaSize();
			try
			{
				// Parses the template's PlotArea value. Any exception, including one caused by a
				// missing state table, is logged and the empty area is kept.
				String value = (String)state.get( "PlotArea" );
				plotArea.setCDL( value );
			}
			catch ( Exception e )
			{
				NFDebug.exception("NFDataChart.getPlotArea: ", e );
			}
		}

		return plotArea;
	}

	public void setChartElementSpacing( int spacing )
	{
		// Every negative spacing is normalized to -1, so -5 is stored and sent as -1, the same
		// value the getter reports when nothing is set.
		if ( spacing < 0 )
		{
			spacing = -1;
		}

		chartElementSpacing = new Integer(spacing);
		sendData("ChartElementSpacing", chartElementSpacing+"");
	}

	public int getChartElementSpacing()
	{
		if ( chartElementSpacing == null )
		{
			// Reads the template value only while nothing is cached; a value that is not numeric
			// is logged and the default -1 is reported.
			String spacingString = state == null ? null : (String)(state.get("ChartElementSpacing"));
			if ( spacingString != null )
			{
				try
				{
					chartElementSpacing = new Integer( spacingString );
				}
				catch ( Exception e )
				{
					NFDebug.exception("getChartElementSpacing: ", e);
				}
			}
		}
		if ( chartElementSpacing == null )
		{
			return -1; 
		}
		else
		{
			return chartElementSpacing.intValue();
		}
	}

	/**
	* Allows for turning on or off the active labels.  
	* The default is true.
	* <p>
	* @param newState - true or false
	*/
	public void setDataActiveLabelsEnabled(boolean newState)
	{

		activeLabelsEnabled = new Boolean(newState);
		// Cached and sent as ON or OFF, so writeChart writes the same text back.
		sendData("ActiveLabelsEnabled", newState ? "ON" : "OFF" );
	}

	/**
	* Returns the state of the active labels display.
	* @return true or false as to whether active label display is on
	*/
	public boolean getDataActiveLabelsEnabled()
	{

		if ( activeLabelsEnabled == null )
		{
			if ( state != null )
			{
				String value = (String)(state.get("ActiveLabelsEnabled"));

				// A missing entry means enabled. A present value counts as enabled only when
				// NFProUtil.checkString matches it against ON; anything else disables the labels.
				if ( value == null ) {
					activeLabelsEnabled = new Boolean( true );
				}
				else if ( NFProUtil.checkString(value, NFProUtil.ON, true) ) {
					activeLabelsEnabled = new Boolean( true );
				} else {
					activeLabelsEnabled = new Boolean( false );
				}
			}
			else
			{
				activeLabelsEnabled = new Boolean( true );
			}
		}
		return activeLabelsEnabled.booleanValue();
	}

	/**
	* Registers a listener for chart action events.
	* Listeners that also implement NFChartScrollListener, NFChartDragListener,
	* NFChartDwellListener or NFChartGraphListener receive the matching
	* events through those interfaces.
	* <p>
	* @param obs  NFChartActionListener object to be registered
	* @see NFChartActionEvent
	* @see branorel.graphics.NFActiveLabel
	*/ 
	public synchronized void addChartActionListener(NFChartActionListener obs)
	{
		// A listener added twice is kept twice and receives each event twice.
		chartActionListeners.addElement(obs);
	}

	/**
	* Removes a listener from the current list of listeners.
	* If it is not found, nothing is done.
	* <p>
	* @param obs The listener to be removed.
	*/
	
	public synchronized void removeChartActionListener(NFChartActionListener obs)
	{
		// Removes only the first occurrence, so a listener that was added twice must be removed
		// twice.
		chartActionListeners.removeElement(obs);
	}

	/**
	* Adds a graph observer to the underlying graph.
	* <p>
	* @param	o  Observer object to be registered.
	*/
	public void addGraphObserver(NFGraphObserver o)
	{
		// These observers are registered on the graph itself and are not dispatched through
		// chartActionListeners.
		graph.addGraphObserver(o);
	}
	
	/**
	* Unregisters a graph observer object.
	* <p>
	* @param	o  Registered observer object.
	*/
	public void removeGraphObserver(NFGraphObserver o)
	{
		graph.removeGraphObserver(o);
	}

	private boolean dispatchChartAction(NFChartActionEvent event, boolean defaultResult)
	{
		// With no listeners the caller's default is returned: false for dwell callbacks, and true
		// for drawing, drag and scroll callbacks.
		if (chartActionListeners.size() < 1) {
			return defaultResult;
		}
		// Dwell events start out with a false result, all other events with true.
		boolean result = event.getType() != NFChartActionEvent.DWELL
			&& event.getType() != NFChartActionEvent.DWELLPRESS;

		// The listeners are copied once, before the loop, so one that removes itself in its
		// callback neither ends the loop early nor makes the next listener be skipped.
		Object[] listeners = chartActionListeners.toArray();
		int iMaxListeners = listeners.length;
		for (int i=0; i<iMaxListeners; i++) {
			Object listener = listeners[i];
			// Each listener is routed by event type and interface. A listener that implements the
			// specific interface gets the typed call and skips chartActionPerformed, while any
			// other listener gets chartActionPerformed with the whole event.
			if ( event.getType() == NFChartActionEvent.PRESCROLL || 
				event.getType() == NFChartActionEvent.POSTSCROLL )
			{
				if (listener instanceof NFChartScrollListener)
				{
					NFChartScrollListener tmpActionObserver = (NFChartScrollListener)listener; 
					if ( event.getType() == NFChartActionEvent.PRESCROLL )
					{
						// Pre-scroll answers are combined with AND. The running result is the
						// first operand of &&, so once one listener returns false the later scroll
						// listeners are not asked and false is returned.
						result = result && tmpActionObserver.preScroll(	
							event.getSource(), 
							event.getScrollMin(), 
							event.getScrollMax(), 
							event.getCurrentScaleMin(),
							event.getCurrentScaleMax(),
							event.getNewScaleMin(),
							event.getNewScaleMax());    	
					}
					else
					{
						// Post-scroll listeners are only notified; their calls do not change the
						// returned value.
						tmpActionObserver.postScroll(
								event.getSource(), 	
								event.getScrollMin(), 
								event.getScrollMax(),
								event.getScaleMin(),
								event.getScaleMax());
					}
					continue;
				}
			}
			else if ( event.getType() == NFChartActionEvent.PREDRAG || 
				event.getType() == NFChartActionEvent.POSTDRAG )
			{
				if (listener instanceof NFChartDragListener)
				{
					NFChartDragListener tmpActionObserver = (NFChartDragListener)listener;
					if ( event.getType() == NFChartActionEvent.PREDRAG )
					{
						// Same short-circuit rule as for pre-scroll: after a false answer, the
						// later drag listeners are skipped.
						result = result && tmpActionObserver.preDrag(	
							event.getSource(), 
							event.getCurrentX(),
							event.getCurrentY(),
							event.getNewX(),
							event.getNewY());
					}
					else
					{
						tmpActionObserver.postDrag(event.getSource(), 	
							event.getNewX(),
							event.getNewY());
					}    	
					continue;
				}
			}
			else if ( event.getType() == NFChartActionEvent.DWELL || 
				event.getType() == NFChartActionEvent.DWELLPRESS )
			{
				if (listener instanceof NFChartDwellListener)
				{
					NFChartDwellListener tmpDwellActionObserver = (NFChartDwellListener)listener;
					if ( event.getType() == NFChartActionEvent.DWELL )
					{
						// Answers are combined with OR, the listener call first, so every dwell
						// listener is still called after one has returned true.
						result = tmpDwellActionObserver.dwellDisplay(
							event.getOnOff(),
							event.getActiveLabelObject()) || result;
					}
					else
					{
						result = tmpDwellActionObserver.dwellPress(
							event.getGuiEvent(),
							event.getX(),
							event.getY(),
							event.getActiveLabelObject()) || result;
					} 
					continue;
				}
			} 
			else if ( ( event.getType() == NFChartActionEvent.GRAPHDRAWN || 
				event.getType() == NFChartActionEvent.GRAPHTOOSMALL ) &&
				listener instanceof NFChartGraphListener )
			{
				NFChartGraphListener tmpActionObserver = (NFChartGraphListener)listener;
				if ( event.getType() == NFChartActionEvent.GRAPHDRAWN )
				{
					tmpActionObserver.graphDrawn(event.getGraphics());
				}
				else
				{
					tmpActionObserver.graphTooSmall(event.getSize());
				}
				continue;
			}
			// Fallback for listeners that lack the matching interface, and for every other event
			// type.
			NFChartActionListener tmpActionObserver = (NFChartActionListener)listener;
			tmpActionObserver.chartActionPerformed(event);
		}
		return result;
	}

	// NFDwellObservers must implement this interface.	
	public boolean dwellDisplay(boolean on, NFActiveLabel label)
	{ 
		// Dwell events default to false, which is the value returned when no listener is
		// registered.
		return dispatchChartAction(
			new NFChartActionEvent( this, label, on ), false );
	}

	// NFDwellObservers must implement this interface.	
	public boolean dwellPress(Event event, int x, int y, NFActiveLabel label)
	{ 
		return dispatchChartAction(
			new NFChartActionEvent( this, label, event, x, y ), false );
	}

	public void graphDrawn(Graphics g)
	{
		// The return value is dropped, because drawing events only notify listeners.
		dispatchChartAction(
			new NFChartActionEvent( this, g ), true );
	}


	public void graphTooSmall(Dimension recommendedSize)
	{ 
		dispatchChartAction(
			new NFChartActionEvent( this, recommendedSize ), true );
	}

	public boolean preDrag(Object source,
		double currentX,
		double currentY,
		double requestedNewX,
		double requestedNewY)
	{
		// Returns whether the drag listeners allowed the move, evaluated in registration order;
		// the answer is true when there are none.
		return dispatchChartAction(
			new NFChartActionEvent( this, NFChartActionEvent.PREDRAG, 
				currentX, currentY, requestedNewX, requestedNewY ), true );
	}


	public void postDrag(Object source,
		double newX,
		double newY)
	{
		dispatchChartAction(
			new NFChartActionEvent( this, newX, newY ), true );
	}

	public boolean preScroll(Object source,
		double scrollMin,
		double scrollMax,
		double currentScaleMin,
		double currentScaleMax,
		double newScaleMin,
		double newScaleMax)
	{
		// Returns the combined pre-scroll answer. For example, with two scroll listeners where the
		// first returns false, the second is not called and false comes back.
		return dispatchChartAction( 
			new NFChartActionEvent( this, scrollMin, scrollMax, 
			currentScaleMin, currentScaleMax, newScaleMin, newScaleMax), true );
	}

	public void postScroll(Object source, 	
		double scrollMin,
		double scrollMax,
		double scaleMin,
		double scaleMax)
	{
		dispatchChartAction( 
			new NFChartActionEvent( this, NFChartActionEvent.POSTSCROLL, scrollMin,  
				scrollMax, scaleMin, scaleMax ), true );
	}
	
	public void resetState()
	{
		// Drops the template table and every cached object and cleans the graph, so a following
		// loadFromTemplate starts from defaults. activeClicks and scaleFactor return to 1 and 0,
		// the values writeChart treats as defaults.
		state = null;
		if ( graph != null )
		{
 			graph.clean();
		}
		noteSeries = null;
		backgroundRegion = null;
		legend = null;
		footer = null;
		header = null;
		leftTitle = null;
		rightTitle = null;
		dwell = null;
		colorTable = null;
		backgroundFillPattern = null;
		chartSize = null;
		numberFormat = null;
		metaData =  null;
		activeClicks = 1;
		antiAliasMode = null;
		scaleFactor = 0;
		dwellOffset = null;
		plotArea = null;
		chartElementSpacing = null;
		activeLabelsEnabled = null;
	}


	/**
	* <b>Important:</b> A call to sendUpdate or sendData must be made
	* before the chart will draw.
	*/
	public void set(Object value) throws NFParamException {
		// With no graph, the value is ignored without any error.
		if (graph == null)
		{
			return;
		}
		try {
			NFLoadParams paramLoader = graph.getLoadParams();
			// Loads the value through the param loader without sending an Update. NFParamException
			// passes through, and any other exception is rethrown as one with the same message.
			paramLoader.loadParams(value);
		} catch(NFParamException e) {
			throw e;
		} catch (Exception e) {
			throw new NFParamException(e.getMessage());
		}
	}

	/**
	* Sets the specified property to the specified value and updates
	* the chart.
	*
	* @param key  The key specifying which property should be set.
	* @param value  The new value for the property. Depending on the property, may be a String, Color, Font, etc.
	*/
	public void set(String key, Object value) throws NFParamException {
		if (graph == null)
		{
			return;
		}
		if (key == null) {
			throw new NFParamException("Invalid Parameter Name (null)");
		}
		try {
			NFLoadParams paramLoader = graph.getLoadParams();
			// Converts the value to CDL text through the key's parameter definition, so a Color or
			// Font object becomes its CDL form. It is sent with an immediate update whatever
			// alwaysUpdate is, and exceptions other than NFParamException are logged, not thrown.
			String cdl = paramLoader.getCDLForDef(paramLoader.getParam().getParamDef(key), value);
			sendData(key, cdl, true);	
		} catch(NFParamException e) {
			throw e;
		} catch (Exception e) {
			NFDebug.exception("Error setting param: " + key + ".", e);
		}
	}

	/**
	* Sets the specified property of the specified object to the specified value
	* and updates the chart.  The object is specified by index.
	*
	* @param key  The key specifying which property should be set.
	* @param index  The object index of the object to which the new value should be set.
	* @param value  The new value for the property. Depending on the property, may be a String, Color, Font, etc.
	*/
	public void set(String key, int index, Object value) throws NFParamException {
		if (graph == null)
		{
			return;
		}
		if (key == null) {
			throw new NFParamException("Invalid Parameter Name (null)");
		}
		try {
			// Writes the value straight into one indexed entry of the parser's attribute, then
			// sends Update so the chart redraws; the item and attribute variants below follow the
			// same pattern.
			graph.getParse().setAttr(key, index, value);
			graph.loadParams("Update;");
		} catch(NFParamException e) {
			throw e;
		} catch (Exception e) {
			NFDebug.exception("Error setting param: " + key + " at index: " + index + ".", e);
		}
	}		
	/**
	* Sets the specified property of the specified object to the specified value
	* and updates the chart.  The object is specified by index, and the attribute by index.
	*
	* @param key  The key specifying which property should be set.
	* @param index  The object index of the object to which the new value should be set.
	* @param attribute  The index of the specific attribute for the object specified.
	* @param value  The new value for the property. Depending on the property, may be a String, Color, Font, etc.
	*/
	public void set(String key, int index, int attribute, Object value) throws NFParamException {
		if (graph == null)
		{
			return;
		}
		if (key == null) {
			throw new NFParamException("Invalid Parameter Name (null)");
		}
		try {
			graph.getParse().setAttr(key, index, attribute, value);
			graph.loadParams("Update;");
		} catch(NFParamException e) {
			throw e;
		} catch (Exception e) {
			NFDebug.exception("Error setting param: " + key + " at index: " + index + " at attribute: " + attribute + ".", e);
		}
	}
	
	/**
	* Sets the specified property of the specified object to the specified value
	* and updates the chart.  The object is specified by key, and the attribute by key.
	*
	* @param key  The key specifying which property should be set.
	* @param item  The object key of the object to which the new value should be set.
	* @param attribute  The specific attribute for the object specified.
	* @param value  The new value for the property. Depending on the property, may be a String, Color, Font, etc.
	*/
	public void set(String key, Object item, Object attribute, Object value) throws NFParamException {
		if (graph == null)
		{
			return;
		}
		if (key == null) {
			throw new NFParamException("Invalid Parameter Name (null)");
		}
		try {
			graph.getParse().setAttr(key, item, attribute, value);
			graph.loadParams("Update;");
		} catch(NFParamException e) {
			throw e;
		} catch (Exception e) {
			NFDebug.exception("Error setting param: " + key + " at item: " + item + " at attribute: " + attribute + ".", e);
		}
	}

	/**
	* Sets the specified property of the specified object to the specified value
	* and updates the chart.  The object is specified by key.
	*
	* @param key  The key specifying which property should be set.
	* @param item  The object key of the object to which the new value should be set.
	* @param value  The new value for the property. Depending on the property, may be a String, Color, Font, etc.
	*/
	public void set(String key, Object item, Object value) throws NFParamException {
		if (graph == null)
		{
			return;
		}
		if (key == null) {
			throw new NFParamException("Invalid Parameter Name (null)");
		}
		try {
			graph.getParse().setAttr(key, item, value);
			graph.loadParams("Update;");
		} catch(NFParamException e) {
			throw e;
		} catch (Exception e) {
			NFDebug.exception("Error setting param: " + key + " with key: " + item + ".", e);
		}
	}

	// ************************ BEGIN SERIALIZATION METHODS ***********************

	// Read this chart as a CDL template.  Only input that is an InputStream is read.
	public void readExternal(ObjectInput inputStream)
		throws IOException, ClassNotFoundException
	{
		// Only streams that are also InputStreams, such as ObjectInputStream, are read; any other
		// ObjectInput leaves the chart untouched. A parse failure is logged, and then only the
		// update is sent.
		if ( inputStream instanceof InputStream )
		{
			NFCdf cdf = null;
		
			try {
				cdf = NFProUtil.getCDLTemplate( (InputStream)inputStream );
			} catch ( Exception e )	{
				NFDebug.exception("Error parsing template ", e);
			}
			if ( cdf != null )
			{
				errorVector = new Vector();
				this.initializeData( cdf );
			}
			sendUpdate();
		}
	}

	protected void writeVector(StringBuffer buffer, Vector vector)
	{
		if ( buffer == null )
		{
			return;
		}
	
		if ( vector == null )
		{
			NFDebug.warning("Attempting to write null Vector");
			return;
		}
	
		for (int ii = 0; ii < vector.size(); ii++ )
		{
			NFKeyValue keyValue = (NFKeyValue)vector.elementAt(ii);
			// Each pair becomes one tab-aligned CDL line, so key ActiveClicks with value 2 gives
			// "ActiveClicks\t= 2;" followed by a newline.
			buffer.append( (keyValue.key + "\t= " + keyValue.value + ";\n" ));
		}
	}

	// Write this chart's CDL to an output stream.
	public void writeExternal(ObjectOutput outputStream)
		throws IOException
	{
		if ( outputStream == null )
		{
			NFDebug.warning("Attempting to write to null ObjectOutput");
		}

		// The whole CDL text is written as bytes in the platform's default charset; readExternal
		// parses the same text form back.
		StringBuffer sb = new StringBuffer();
		writeChart( sb );
		outputStream.write((sb.toString()).getBytes());
	}
	
	/**
	* Writes the CDL for this object to a string and returns it.
	*/
	public String getCDL()
	{
		// getCDL and toString both produce the same text through writeChart.
		StringBuffer sb = new StringBuffer();
		writeChart( sb );
		return sb.toString();	
	}
	
	/**
	* Returns the CDL for this object as a string.
	*/
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		writeChart( sb );
		return sb.toString();
	}
	
	/**
	 * Appends, in key order, the template's statements whose keys the CDL written into sb from
	 * position from does not hold: the own keys of a chart that keeps no objects for them. Left
	 * out are the Chart keys, which writeChart writes as ChartSize and ChartName, and ActiveClicks
	 * and ScaleFactor, which it writes from their cached values when these differ from 1 and 0.
	 */
	protected void writeTemplateRest(StringBuffer sb, int from)
	{
		if ( state == null )
		{
			return;
		}
		TreeSet keys = new TreeSet( state.keySet() );
		Vector written = NFLoadParams.splitStatements( sb.substring( from ) );
		for ( int i = 0; i < written.size(); i++ )
		{
			keys.remove( ((NFKeyValue)written.elementAt(i)).key );
		}
		keys.remove( "ActiveClicks" );
		keys.remove( "ScaleFactor" );
		for ( Iterator it = keys.iterator(); it.hasNext(); )
		{
			String key = (String)it.next();
			if ( !key.startsWith("Chart") )
			{
				sb.append( key + "\t= " + state.get(key) + ";\n" );
			}
		}
	}

	public void writeChart(StringBuffer buffer)
	{		
		// Writes only what is held in memory: null cached objects and values at their defaults
		// (ActiveClicks 1, ScaleFactor 0) are skipped, which is why initializeData builds the
		// objects from the template first. The output order is fixed by the order of the blocks
		// below.
		if ( chartType != null )
		{
			buffer.append("ChartType\t= "+chartType+";\n");
		}	
		
		if ( name != null )
		{
			buffer.append("ChartName\t= \""+name+"\";\n");
		}

		if( chartSize != null )
		{
			// Written as a tuple, so 400 by 250 gives "ChartSize\t= (400,250);".
			buffer.append("ChartSize\t= ("+chartSize.width+","+chartSize.height+");\n");
		}
		
		if ( metaData != null )
		{		
			buffer.append("MetaData\t= ");
			Enumeration e = metaData.keys();
			while( e.hasMoreElements() )
			{
				String key 		= (String) e.nextElement();
				String value 	= (String) metaData.get(key);
				
				key = NFProUtil.trimQuotes(key);
				value = NFProUtil.trimQuotes(value);

				buffer.append("(\"" + key + "\",\"" + value + "\")");
				// A comma is written only when another key follows, so the list has no trailing
				// comma.
				if( e.hasMoreElements() ) buffer.append(",");				
			}
			buffer.append(";\n");
		}

		if ( colorTable != null )
		{
			buffer.append("ColorTable\t= "+colorTable.getCDL()+";\n");	
		}
		
		if ( backgroundRegion != null )
		{		
			buffer.append("Background\t= "+backgroundRegion.getCDL()+";\n");
		}
		
		if ( activeClicks != 1 )
		{
			buffer.append("ActiveClicks\t= "+activeClicks+";\n");
		}
		
		if ( antiAliasMode != null )
		{
			// The Integer mode is turned back into its name through the two-way map, so 1 writes
			// ONDRAW.
			String modeString = (String)antiAliasModeMap.get( antiAliasMode );
			buffer.append("AntiAlias\t= "+modeString+";\n");	
		}
		
		if ( dwellOffset != null )
		{
			buffer.append("DwellOffset\t= "+dwellOffset.toString()+";\n");	
		}
		
		if ( noteSeries != null )
		{		
			writeVector( buffer, noteSeries.getCDLVector() );
		}
		
		if ( legend != null )
		{
			writeVector( buffer, legend.getCDLVector() );
		}

		if ( footer != null )
		{
			writeVector( buffer, footer.getCDLVector() );
		}
		
		if ( header != null )
		{
			writeVector( buffer, header.getCDLVector() );
		}
		
		if ( rightTitle != null )
		{
			writeVector( buffer, rightTitle.getCDLVector() );
		}
		
		if ( leftTitle != null )
		{
			writeVector( buffer, leftTitle.getCDLVector() );
		}
		
		if ( dwell != null )
		{
			writeVector( buffer, dwell.getCDLVector() );
		}
		
		if ( backgroundFillPattern != null )
		{
			buffer.append("BackgroundFillPattern\t= "+backgroundFillPattern.getCDL()+";\n");	
		}
		
		if ( numberFormat != null )
		{
			buffer.append("NumberFormat\t= "+numberFormat.getCDL()+";\n");	
		}

		if ( scaleFactor != 0 )
		{
			buffer.append("ScaleFactor\t= "+scaleFactor+";\n");	
		}

		if ( plotArea != null )
		{
			buffer.append("PlotArea\t= "+plotArea.getCDL()+";\n");	
		}

		if ( chartElementSpacing != null )
		{
			buffer.append( "ChartElementSpacing\t= "+chartElementSpacing+";\n");
		}

		if ( activeLabelsEnabled != null )
		{
			String enabledString = activeLabelsEnabled.booleanValue() ? "ON" : "OFF";
			buffer.append("ActiveLabelsEnabled\t= "+enabledString+";\n");	
		}
	}

	// ************************ END SERIALIZATION METHODS ************************
	
	// ************************ BEGIN CHART FACTORY METHODS
    /**
     * Construct a subclass instance of a NFGraph which corresponds to the
     * chart type of the passed in CDL Template.
     * <p>
     * @param file the CDL Template for which the corresponding NFGraph
     * subclass instance is to be returned
     * <p>
     * @return a NFGraph subclass instance, or null if the template is null
     */
	public static NFGraph getGraphFromTemplate( File file )
		throws Exception
	{
		// Parses the file and lets createFromCdf choose and build the subclass. The other
		// overloads differ only in the template source and in passing a document base and runtime
		// properties.
		return createFromCdf( null, NFProUtil.getCDLTemplate( file ), null, null );
	}

	public static NFGraph getGraphFromTemplate( File file, String documentBase, Properties properties )
		throws Exception
	{
		return createFromCdf( null, NFProUtil.getCDLTemplate( file ), documentBase, properties );
	}
	
    /**
     * Construct a subclass instance of a NFGraph which corresponds to the
     * chart type of the passed in CDL Template.
     * <p>
     * @param url the CDL Template for which the corresponding NFGraph
     * subclass instance is to be returned
     * <p>
     * @return a NFGraph subclass instance, or null if the template is null
     */
	public static NFGraph getGraphFromTemplate( URL url )
		throws Exception
	{
		return createFromCdf( null, NFProUtil.getCDLTemplate( url ), null, null );
	}

	public static NFGraph getGraphFromTemplate( URL url, String documentBase, Properties properties )
		throws Exception
	{
		return createFromCdf( null, NFProUtil.getCDLTemplate( url ), documentBase, properties );
	}

	
     /**
     * Construct a subclass instance of a NFGraph which corresponds to the
     * chart type of the passed in CDL Template.
     * <p>
     * @param stream the CDL Template contents for which the corresponding
     * NFGraph subclass instance is to be returned
     * <p>
     * @return a NFGraph subclass instance, or null if the template is null
     */
     public static NFGraph getGraphFromTemplate( InputStream stream ) throws Exception
	  {
		return createFromCdf( null, NFProUtil.getCDLTemplate( stream ), null, null );
	  }

	  public static NFGraph getGraphFromTemplate( InputStream stream, String documentBase, Properties properties ) throws Exception
	  {
		return createFromCdf( null, NFProUtil.getCDLTemplate( stream ), documentBase, properties );
	  }


	  
	/**
	* Construct a subclass instance of a NFGraph which corresponds to the
	* chart type of the passed in CDL Template.
	* <p>
	* @param template Template contents for which the corresponding
	* NFGraph subclass instance is to be returned
	* <p>
	* @return a NFGraph subclass instance, or null if the template is null
	*/
	public static NFGraph getGraphFromTemplate( String template )
		throws Exception
	{
		return createFromCdf( null, NFProUtil.getCDLTemplate( template ), null, null );
	}

	public static NFGraph getGraphFromTemplate( String template, String documentBase, Properties properties )
		throws Exception
	{
		return createFromCdf( null, NFProUtil.getCDLTemplate( template ), documentBase, properties );
	}

	private static NFGraph createFromCdf( JPanel panel, NFCdf cdf, String documentBase, Properties properties )
		throws Exception
	{
		Class chartClass = null;
		NFGraph graph = null;
		Class paramTypes[] = new Class[ 1 ];
		paramTypes[ 0 ] = JPanel.class;
		Object objects[] = new Object[ 1 ];
		objects[ 0 ] = panel;
		
		// A null template yields null after a warning instead of an exception.
		if( cdf == null ) {
			NFDebug.warning("getGraphFromTemplate: Template is null");
			return null;
		}

		// The template's numeric type indexes chartClassNames in step with the type constants, so
		// type 5 loads the pie chart class.
		String chartClassName = ( cdf.type > 0 && cdf.type < chartClassNames.length ) ? chartClassNames[ cdf.type ] : null;
		if( chartClassName == null ) {
			throw new java.lang.Exception("Unknown chart type " + cdf.type);
		}
		// Type 11 is the multichart
		if (cdf.type == 11) {
			throw new java.lang.Exception("Multichart type not supported in BranoRel.PRO");
		}

		chartClass = Class.forName(chartClassName); 
		// Reflection needs a public constructor of the subclass that takes a single JPanel, and it
		// is called with a null panel argument.
		graph = (NFGraph)
			chartClass.getConstructor( paramTypes ).newInstance( objects );
		if ( documentBase != null )
		{
			graph.setDocumentBase( documentBase );
		}
		if ( properties != null )
		{
			graph.setRuntimeProperties( properties );
		}
		// The document base and properties are applied first. initializeFromCdf then stops the
		// graph the constructor started, clears initialized and runs init again, so the new graph
		// picks up both the properties and the template.
		graph.initializeFromCdf( cdf );

		return graph;
	}
// *************** END CHART FACTORY METHODS *********************
	public void paint(Graphics g)
	{
		// Painting is delegated to the graph that init created.
		graph.paint(g);
	}
}
