package branorel.pro.charts.dial;

import java.applet.Applet;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JPanel;

import branorel.graphics.JDialchart;
import branorel.graphics.JGraph;
import branorel.pro.common.NFGraph;
import branorel.pro.common.NFVector;
import branorel.pro.util.NFProUtil;
import branorel.util.NFKeyValue;

/**
 * NFDialchart - chart that displays dials (NFDial) with their hands (NFDialHand) and sectors
 * (NFDialSector). Each CDL fragment of the dials, hands and sectors is sent under its own key, one
 * tuple per dial, hand or sector, named by its first field (see branorel.graphics.JDialchart).
 */
public class NFDialchart extends NFGraph {

	/**
	 * Dial object used for drawing a Dialchart
	 */
	protected JDialchart dialchart = null;

	/**
	 * Default data: one half-circle dial from 0 to 100 with one hand.
	 */
	protected static String defaultData =
	"ChartType       = DIALCHART;" +
	"ChartWidth      = 400;" +
	"ChartHeight     = 300;" +
	"Background      = (white,NONE,4,null,TILE,black);" +
	"Header          = (\"Title\",black,\"SansSerif\",14,0);" +
	"Dials           = (\"Dial1\",0.0,180.0,90.0,OUTSIDE);" +
	"DialScale       = (\"Dial1\",0.0,100.0,10.0);" +
	"DialTics        = (\"Dial1\",black,1,5.0);" +
	"DialFill        = (\"Dial1\",gainsboro,CENTER);" +
	"Hands           = (\"Hand1\",red,black,\"Dial1\");" +
	"HandData        = (\"Hand1\",50.0,90.0);" +
	"AntiAlias       = \"ON\";";

	/** The NFDial objects; null until added, set or read. */
	private NFVector dials = null;

	public NFDialchart() {
		super();
	}

	public NFDialchart(JPanel container) {
		super(container);
	}

	public NFDialchart(Properties state) {
		super(state);
	}

	public NFDialchart(JPanel container, Properties state) {
		super(container, state);
	}

	protected void setChartType() {
		chartType = "DIALCHART";
	}

	protected JGraph createGraph(Applet container) {
		dialchart = new JDialchart(container);
		return dialchart;
	}

	public String getDefaultData() {
		return defaultData;
	}

	public int getType() {
		return DIAL;
	}

	/**
	 * Adds a dial, with its hands and sectors, and sends all dials to the chart.
	 */
	public void addDial(NFDial dial) {
		getDials().addElement(dial);
		sendData(getCDLVector());
	}

	/**
	 * Sets all dials (an NFVector of NFDial) and sends them to the chart. Call it again after
	 * changing a dial, hand or sector to show the change.
	 */
	public void setDials(NFVector dials) {
		NFProUtil.verifyVectorContent(dials, NFDial.class);
		this.dials = dials;
		if (dials != null)
			sendData(getCDLVector());
	}

	/**
	 * Gets all dials; on first use they are read from the template.
	 */
	public NFVector getDials() {
		if (dials == null) {
			dials = new NFVector();
			if (state != null)
				readDials();
		}
		return dials;
	}

	/**
	 * Sets the value of a hand of one of the dials and sends the hands' data, which moves it.
	 */
	public void setHandValue(NFDialHand hand, double value) {
		hand.setValue(value);
		StringBuffer sb = new StringBuffer();
		for (NFDialHand h : allHands())
			append(sb, h.getCDLHandData());
		sendData("HandData", sb.toString());
	}

	private Vector<NFDialHand> allHands() {
		Vector<NFDialHand> v = new Vector<NFDialHand>();
		for (int i = 0; i < getDials().size(); i++) {
			NFVector h = ((NFDial)dials.elementAt(i)).getHands();
			for (int j = 0; h != null && j < h.size(); j++)
				v.addElement((NFDialHand)h.elementAt(j));
		}
		return v;
	}

	private static void append(StringBuffer sb, String tuple) {
		if (sb.length() > 0)
			sb.append(",");
		sb.append(tuple);
	}

	/**
	 * The dials' CDL as key/value pairs, one key per fragment type. Fragments whose object is not
	 * set (tic labels, scale, format, fill pattern, active labels) are left out, so the engine
	 * keeps its defaults; a key with no fragment at all gets an empty value.
	 */
	protected Vector getCDLVector() {
		String[] keys = { "Dials", "DialTics", "DialTicStyle", "DialTicLabels", "DialScale",
			"DialFormat", "DialBorder", "DialFill", "DialFillPattern", "DialActiveLabels",
			"Hands", "HandData", "HandStyle", "HandLabelStyle", "HandActiveLabels", "Sectors" };
		StringBuffer[] sb = new StringBuffer[keys.length];
		for (int k = 0; k < keys.length; k++)
			sb[k] = new StringBuffer();
		for (int i = 0; i < getDials().size(); i++) {
			NFDial d = (NFDial)dials.elementAt(i);
			append(sb[0], d.getCDLDial());
			append(sb[1], d.getCDLDialTics());
			append(sb[2], d.getCDLDialTicStyle());
			if (d.getTicLabels() != null)
				append(sb[3], d.getCDLDialTicLabels());
			if (d.getScale() != null)
				append(sb[4], d.getCDLDialScale());
			if (d.getFormat() != null)
				append(sb[5], d.getCDLDialFormat());
			append(sb[6], d.getCDLDialBorder());
			append(sb[7], d.getCDLDialFill());
			if (d.getFillPattern() != null)
				append(sb[8], d.getCDLDialFillPattern());
			if (d.getActiveLabel() != null)
				append(sb[9], d.getCDLDialActiveLabel());
			NFVector hands = d.getHands();
			for (int j = 0; hands != null && j < hands.size(); j++) {
				NFDialHand h = (NFDialHand)hands.elementAt(j);
				append(sb[10], h.getCDLHand(d.getDialName()));
				append(sb[11], h.getCDLHandData());
				append(sb[12], h.getCDLHandStyle());
				append(sb[13], h.getCDLHandLabelStyle());
				if (h.getActiveLabel() != null)
					append(sb[14], h.getCDLHandActiveLabel());
			}
			NFVector sectors = d.getSectors();
			for (int j = 0; sectors != null && j < sectors.size(); j++)
				append(sb[15], ((NFDialSector)sectors.elementAt(j)).getCDLSector(d.getDialName()));
		}
		Vector v = new Vector();
		for (int k = 0; k < keys.length; k++)
			v.addElement(new NFKeyValue(keys[k], sb[k].toString()));
		return v;
	}

	/** The tuples of a template key, or none. */
	private String[] tuples(String key) {
		Object o = state.get(key);
		return (o instanceof String) ? NFProUtil.getTupleArray((String)o) : new String[0];
	}

	/** Field i of a tuple without its quotes, or null. */
	private static String field(String tuple, int i) {
		String[] a = NFProUtil.getAttributeArray(tuple);
		return a.length > i ? NFProUtil.trimQuotes(a[i]) : null;
	}

	private NFDial findDial(String name) {
		for (int i = 0; name != null && i < dials.size(); i++)
			if (name.equals(((NFDial)dials.elementAt(i)).getDialName()))
				return (NFDial)dials.elementAt(i);
		return null;
	}

	private NFDialHand findHand(String name) {
		for (NFDialHand h : allHands())
			if (name != null && name.equals(h.getHandName()))
				return h;
		return null;
	}

	/** Builds the dials, hands and sectors from the template keys, matching tuples by name. */
	private void readDials() {
		String[] t = tuples("Dials");
		for (int i = 0; i < t.length; i++) {
			NFDial d = new NFDial();
			d.setCDLDial(t[i]);
			dials.addElement(d);
		}
		String[] keys = { "DialTics", "DialTicStyle", "DialTicLabels", "DialScale", "DialFormat",
			"DialBorder", "DialFill", "DialFillPattern", "DialActiveLabels" };
		for (int k = 0; k < keys.length; k++) {
			t = tuples(keys[k]);
			for (int i = 0; i < t.length; i++) {
				NFDial d = findDial(field(t[i], 0));
				if (d == null)
					continue;
				switch (k) {
				case 0: d.setCDLDialTics(t[i]); break;
				case 1: d.setCDLDialTicStyle(t[i]); break;
				case 2: d.setCDLDialTicLabels(t[i]); break;
				case 3: d.setCDLDialScale(t[i]); break;
				case 4: d.setCDLDialFormat(t[i]); break;
				case 5: d.setCDLDialBorder(t[i]); break;
				case 6: d.setCDLDialFill(t[i]); break;
				case 7: d.setCDLDialFillPattern(t[i]); break;
				default: d.setCDLDialActiveLabel(t[i]);
				}
			}
		}
		t = tuples("Hands");
		for (int i = 0; i < t.length; i++) {
			NFDial d = findDial(field(t[i], 3));
			if (d == null)
				continue;
			NFDialHand h = new NFDialHand();
			h.setCDLHand(t[i]);
			d.addHand(h);
		}
		keys = new String[] { "HandData", "HandStyle", "HandLabelStyle", "HandActiveLabels" };
		for (int k = 0; k < keys.length; k++) {
			t = tuples(keys[k]);
			for (int i = 0; i < t.length; i++) {
				NFDialHand h = findHand(field(t[i], 0));
				if (h == null)
					continue;
				switch (k) {
				case 0: h.setCDLHandData(t[i]); break;
				case 1: h.setCDLHandStyle(t[i]); break;
				case 2: h.setCDLHandLabelStyle(t[i]); break;
				default: h.setCDLHandActiveLabel(t[i]);
				}
			}
		}
		t = tuples("Sectors");
		for (int i = 0; i < t.length; i++) {
			NFDial d = findDial(field(t[i], 1));
			if (d == null)
				continue;
			NFDialSector s = new NFDialSector();
			s.setCDLSector(t[i]);
			d.addSector(s);
		}
	}

	protected void initializeObjects() {
		if (state == null)
			return;
		super.initializeObjects();
		if (state.get("Dials") != null)
			getDials();
	}

	public void writeChart(StringBuffer buffer) {
		super.writeChart(buffer);
		if (dials == null)
			return;
		Vector v = getCDLVector();
		for (int i = v.size() - 1; i >= 0; i--)
			if (((NFKeyValue)v.elementAt(i)).value.toString().length() == 0)
				v.removeElementAt(i);
		writeVector(buffer, v);
	}

	/**
	 * Resets the chart objects to their initial state.
	 */
	public void resetState() {
		dials = null;
		super.resetState();
	}
}
