package branorel.pro.charts.strip;

import java.util.Hashtable;

import branorel.pro.common.lineset.NFLineSeries;

/**
 *
 * Class NFStripLineSeries supports extensions needed to support the strip chart.
 */

public class NFStripLineSeries extends NFLineSeries
{
 /**
  * Constructs an empty NFStripLineSeries.
  */
  public NFStripLineSeries()
  {
  }

 /**
  * Constructs an NFStripLineSeries and initializes properties using chart state data.
  * @param state Chart state data.
  */
  public NFStripLineSeries(Hashtable state)
  {
    super(state);
  }

 //implement the NFLineSeries protected methods

  protected String getCDLSetPrefix()
  {
    // These names are the CDL keys used for this chart's line sets, labels and axis mapping; the
    // line series adds them to its output.
    return "DataSet";
  }

  protected String getCDLActiveLabelsPrefix()
  {
    return "ActiveLabels";
  }

  protected String getCDLAxisMapParam()
  {
    return "DataAxis";
  }
}
