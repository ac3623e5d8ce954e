package branorel.pro.common.zoomable;

import java.io.IOException;
import java.io.ObjectOutput;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JPanel;

import branorel.pro.common.NFGraph;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;

/**
 * The class NFZoomableChart is abstract and extended from NFGraph
 * and is the base class for all of the BranoRel Zoomable objects.
 * It contains the properties which are common to these charts including mouse zoom actions.
 *
 */
public abstract class NFZoomableChart extends NFGraph {

	// zoom types
	public static final int NOZOOM = 0;
	public static final int ZOOMIN = 1;
	public static final int ZOOMOUT = 2;
	
	/**
	 * Lookups go both ways in this one table: a name maps to its Integer constant, and the Integer
	 * maps back to its name. String keys and Integer keys never collide, so both directions can
	 * share it.
	 */
	public static Hashtable zoomActionsMap = new Hashtable();
	static {
		zoomActionsMap.put("NOZOOM", new Integer(NOZOOM));
		zoomActionsMap.put("ZOOMIN", new Integer(ZOOMIN));
		zoomActionsMap.put("ZOOMOUT", new Integer(ZOOMOUT));
		zoomActionsMap.put(new Integer(NOZOOM), "NOZOOM");
		zoomActionsMap.put(new Integer(ZOOMIN), "ZOOMIN");
		zoomActionsMap.put(new Integer(ZOOMOUT), "ZOOMOUT");
	}



	// mouse zoom actions
	protected Integer mouseMetaDown			= null;
	protected Integer mouseShiftDown		= null;
	protected Integer mouseControlDown		= null;
	
	protected Boolean disableZoom 			= null;
	
	
	/**
	 * Creates a zoomable object without any properties
	 */
	public NFZoomableChart() {
		super();
	}

	/**
	 * Creates a zoomable object with the given properties
	 * @param p the properties
	 */
	public NFZoomableChart(Properties p) {
		super(p);
	}

	/**
	 * Creates a zoomable object without any properties on the drawYourself panel
	 * @param pnlDraw the JPanel used for drawing
	 */
	public NFZoomableChart(JPanel pnlDraw) {
		super(pnlDraw);
	}

	/**
	 * Creates a zoomable object with the given properties
	 * on the specified drawYourself panel
	 * @param pnlDraw the JPanel used for drawing
	 * @param p the properties
	 */
	public NFZoomableChart(JPanel pnlDraw, Properties p) {
		super(pnlDraw, p);
	}
	
	
	
	

	// ***** ***** ***** ***** ***** Zoom Property Management ***** ***** ***** ***** ***** //

	/**
	 * Sets the type of zoom action when the mouse is meta dragged.  See Zoom Action properties.
	 * @param act the zoom action
	 */
	public void setMouseMetaDown(int act) {
		NFProUtil.verifyConstant(zoomActionsMap, act, "Zoom actions type ");
		mouseMetaDown = new Integer(act);

		// The name, not the number, goes into the chart data. The getter parses it back through
		// the same table, so a constant without a name entry would be sent as null.
		sendData("MouseMetaDown", (String)zoomActionsMap.get(mouseMetaDown));
	}

	/**
	 * Returns the action when the mouse is meta dragged.  See Zoom Action properties.
	 * @returns the action
	 */
	public int getMouseMetaDown() {
		// The cached field always wins. State is read only while the field is still null, and once
		// a value is found it is kept until resetState clears it.
		if ( mouseMetaDown == null ) {
			try {
				String actionName = (String) state.get("MouseMetaDown");
				if ( actionName != null ) {
					// A name missing from the table maps to null, so the field stays unset and the
					// default below applies.
					mouseMetaDown = (Integer)zoomActionsMap.get( actionName );
				}
			} catch ( Exception ex ) {
				NFDebug.exception("NFZoomableChart.getMouseMetaDown: ", ex);
			}
		}

		// Neither set nor found in state (or found but unrecognised) means ZOOMIN. The other two
		// modifier getters use the same default.
		if ( mouseMetaDown == null ) return ZOOMIN;
		else return mouseMetaDown.intValue();
	}

	/**
	 * Sets the type of zoom action when the mouse is shift dragged.  See Zoom Action properties.
	 * @param act the zoom action
	 */
	public void setMouseShiftDown(int act) {
		NFProUtil.verifyConstant(zoomActionsMap, act, "Zoom actions type ");
		mouseShiftDown = new Integer(act);

		sendData("MouseShiftDown", (String)zoomActionsMap.get(mouseShiftDown));
	}

	/**
	 * Returns the action when the mouse is shift dragged.  See Zoom Action properties.
	 * @returns the action
	 */
	public int getMouseShiftDown() {
		if ( mouseShiftDown == null ) {
			try {
				String actionName = (String) state.get("MouseShiftDown");
				if ( actionName != null ) {
					mouseShiftDown = (Integer)zoomActionsMap.get( actionName );
				}
			} catch ( Exception ex ) {
				NFDebug.exception("NFZoomableChart.getMouseShiftDown: ", ex);
			}
		}

		if ( mouseShiftDown == null ) return ZOOMIN;
		else return mouseShiftDown.intValue();
	}

	/**
	 * Sets the type of zoom action when the mouse is control dragged.  See Zoom Action properties.
	 * @param act the zoom action
	 */
	public void setMouseControlDown(int act) {
		NFProUtil.verifyConstant(zoomActionsMap, act, "Zoom actions type ");
		mouseControlDown = new Integer(act);

		sendData("MouseControlDown", (String)zoomActionsMap.get(mouseControlDown));
	}

	/**
	 * Returns the action when the mouse is control dragged.  See Zoom Action properties.
	 * @returns the action
	 */
	public int getMouseControlDown() {
		if ( mouseControlDown == null ) {
			try {
				String actionName = (String) state.get("MouseControlDown");
				if ( actionName != null ) {
					mouseControlDown = (Integer)zoomActionsMap.get( actionName );
				}
			} catch ( Exception ex ) {
				NFDebug.exception("NFZoomableChart.getMouseControlDown: ", ex);
			}
		}

		if ( mouseControlDown == null ) return ZOOMIN;
		else return mouseControlDown.intValue();
	}
	

	
	

	// ***** ***** ***** ***** ***** General Property Management ***** ***** ***** ***** ***** //
	
	public void setZoomingEnabled(boolean enabled) {
		// The flag is kept inverted: true means zooming is off, and "ON" is sent under
		// DisableZoom.
		disableZoom = new Boolean( !enabled );
		
		sendData("DisableZoom", disableZoom.booleanValue() ? "ON" : "OFF");
	}
	

	public boolean getZoomingEnabled() {
		if ( disableZoom == null ) {
			try {
				String str = (String) state.get( "DisableZoom" );
				// The parsed value is stored as the disable flag, so the result below is negated
				// before it is returned.
				if ( str != null )	disableZoom = new Boolean(NFProUtil.checkString(str, NFProUtil.ON, true));
			} catch ( Exception ex ) {
				NFDebug.exception("NFZoomableChart.getZoomingEnabled: " , ex);
			}
		}

		// With no setting and nothing in state, zooming counts as enabled.
		if ( disableZoom == null ) return true;
		else return !disableZoom.booleanValue();
	}
	
	
	

	// ***** ***** ***** ***** ***** Miscellaneous Private Methods ***** ***** ***** ***** ***** //

	/**
	 * Modifies the properties in the Object to correspond to the changes.
	 * Do not call unless state has at least been initialized
	 */
	protected void initializeObjects() {
		// With no state, super.initializeObjects is skipped too, not just the zoom properties.
		if(state == null) return; //properties need to be loaded into the state object first
		super.initializeObjects();


		// The getters are called only for their caching side effect. This makes values that came
		// from state non-null, so writeChart emits them along with explicitly set ones.
		if ( state.containsKey("MouseMetaDown") )
			getMouseMetaDown();
		if ( state.containsKey("MouseControlDown") )
			getMouseControlDown();
		if ( state.containsKey("MouseShiftDown") )
			getMouseShiftDown();
		
		if ( state.containsKey("DisableZoom") )
			getZoomingEnabled();
	} // end initializeObjects()


	/**
	 *
	 * Writes the BranoRel Swing Bean's properties to the given output.
	 * This is used to enable the charts to write out their properties
	 * as "Name\t= value;" lines.
	 * @param buffer the output to write to
	 */
	public void writeExternal(ObjectOutput buffer) throws IOException {
		StringBuffer sb = new StringBuffer();
		writeChart(sb);
		// The text is encoded with the platform default charset.
		buffer.write(sb.toString().getBytes());
	}

	/**
	 *
	 * Helper method for writeExternal.  Writes into a string buffer the information
	 * for the BranoRel Swing Bean's properties.
	 * @param sb the string buffer to write to
	 */
	public void writeChart(StringBuffer sb) {
		super.writeChart(sb);

		String str;
		// Only values that were set or loaded are written, one "Name\t= VALUE;" line each.
		// Defaults such as ZOOMIN are never written out.
		if (mouseMetaDown != null) {
			str = (String) zoomActionsMap.get(mouseMetaDown);
			if ( str != null ) sb.append("MouseMetaDown\t= ").append(str).append(";\n");
		}
		if (mouseControlDown != null) {
			str = (String) zoomActionsMap.get(mouseControlDown);
			if ( str != null ) sb.append("MouseControlDown\t= ").append(str).append(";\n");
		}
		if (mouseShiftDown != null) {
			str = (String) zoomActionsMap.get(mouseShiftDown);
			if ( str != null ) sb.append("MouseShiftDown\t= ").append(str).append(";\n");
		}

		if (disableZoom != null)
			sb.append("DisableZoom\t= ").append(disableZoom.booleanValue() ? "ON" : "OFF").append(";\n");
	} // end writeChart(StringBuffer sb)




	/**
	 * Resets the state of all the properties to their uninitialized values
	 * Use with care!
	 */
	public void resetState() {
		// reset the mouse zoom values
		mouseControlDown		= null;
		// Clearing the caches makes the next getter read state again, or fall back to its default.
		mouseMetaDown			= null;
		mouseShiftDown			= null;
		disableZoom				= null;

		super.resetState();
	}

}
