/*
 * Builds a chart's JGraph and wiring directly, reading and writing private NFGraph fields by
 * reflection. init runs once per chart: it returns early when the initialized field is already
 * true and sets that field last. Before that it creates the graph and puts it in the centre of the
 * panel, hands it the chart's context and any runtime properties, and registers the chart as dwell
 * and general observer. Data from cdf is loaded only after all of this wiring is done.
 */
package branorel.pro.common;

import java.awt.BorderLayout;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Field;
import java.util.Properties;

import branorel.graphics.JGraph;
import branorel.util.NFCdf;
import branorel.util.NFContext;
import branorel.util.NFGlobal;

/**
 * Starts a pro chart behind the licence check: a test subclass overrides
 * {@code protected void init(NFCdf cdf)} with {@code TestCharts.init(this, cdf);}, which does what
 * NFGraph.init does after the check.
 */
public final class TestCharts
{
	private TestCharts() {}

	public static void init(NFGraph chart, NFCdf cdf)
	{
		if (Boolean.TRUE.equals(get(chart, "initialized")))
			return;
		NFGlobal.init();
		chart.getPanel().setLayout(new BorderLayout());
		JGraph graph = chart.createGraph(null);
		chart.setGraph(graph);
		graph.setContext((NFContext) get(chart, "context"));
		Properties p = (Properties) get(chart, "runtimeProperties");
		if (p != null)
			graph.setRuntimeProperties(p);
		set(chart, "chartTypeId", Integer.valueOf(chart.getType()));
		chart.getPanel().add("Center", graph);
		graph.addDwellObserver(chart);
		graph.addObserver(chart);
		// Listener support is created only when missing, so an existing one is kept.
		if (chart.chartListenerSupport == null)
			chart.chartListenerSupport = new PropertyChangeSupport(chart);
		if (cdf != null)
			chart.initializeData(cdf);
		set(chart, "initialized", Boolean.TRUE);
	}

	/**
	 * Looks the field up on NFGraph itself, not on the subclass, and opens it for access.
	 */
	private static Field field(String name) throws NoSuchFieldException
	{
		Field f = NFGraph.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static Object get(NFGraph chart, String name)
	{
		try
		{
			return field(name).get(chart);
		}
		catch (ReflectiveOperationException e)
		{
			// Reflection failures, such as a field that cannot be found, become unchecked
			// exceptions so that callers need no throws clause.
			throw new IllegalStateException(e);
		}
	}

	private static void set(NFGraph chart, String name, Object value)
	{
		try
		{
			field(name).set(chart, value);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
