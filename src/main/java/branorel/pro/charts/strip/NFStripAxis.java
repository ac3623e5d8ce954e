package branorel.pro.charts.strip;

import java.util.Date;
import java.util.Hashtable;

import branorel.pro.common.NFAxisRange;
import branorel.pro.common.rectangular.NFAxis;
import branorel.util.NFTimeUnit;

/**
 * NFStripAxis encapsulates methods for managing axis attributes of the strip chart type.
 */

public class NFStripAxis extends NFAxis
{
 //constructors

 /**
  * Default constructor
  */
  public NFStripAxis()
  {
  }

 /**
  * Constructs an NFStripAxis object and parses its attributes from the data Hashtable.
  * @param state Axis data Hashtable.
  * @param name Axis type.
  */
  public NFStripAxis(Hashtable state, String name)
  {
    super(state, name);
  }

 //implement abstract protected method

  protected NFAxisRange makeNewAxisRange()
  {
    // Strip axes build NFStripAxisRange objects, which is what the strip setters below cast to.
    return new NFStripAxisRange();
  }

  /**
  * Sets the number of slots per tic.
  */
  public void setSlotsPerTic(int slotsPerTic)
  {
    // A scale that is missing or not an NFStripAxisRange is replaced by a new NFStripAxisRange, so
    // any values held by a different range type are dropped.
    NFAxisRange range = getScale();
    NFStripAxisRange myRange = null;

    if (range == null)
      myRange = new NFStripAxisRange();
    else if (range instanceof NFStripAxisRange)
      myRange = (NFStripAxisRange)range;
    else
      myRange = new NFStripAxisRange();

    myRange.setSlotsPerTic(slotsPerTic);
    // The range is stored again even when it was edited in place, so that setScale runs on each
    // change.
    setScale(myRange);
  }

 /**
  * Sets the vertical axis starting tic value.
  */
  public void setTicStart(double ticStart)
  {
    NFAxisRange range = getScale();
    NFStripAxisRange myRange = null;

    if (range == null)
      myRange = new NFStripAxisRange();
    else if (range instanceof NFStripAxisRange)
      myRange = (NFStripAxisRange)range;
    else
      myRange = new NFStripAxisRange();

    myRange.setTicStart(ticStart);
    setScale(myRange);
  }

 /**
  * Sets the axis increment value.
  */
  public void setTicStep(double step)
  {
    NFAxisRange range = getScale();
    NFStripAxisRange myRange = null;

    if (range == null)
      myRange = new NFStripAxisRange();
    else if (range instanceof NFStripAxisRange)
      myRange = (NFStripAxisRange)range;
    else
      myRange = new NFStripAxisRange();

    myRange.setStep(step);
    setScale(myRange);
  }

 /**
  * Sets the strip axis type.
  */
  public void setAxisType(int axisType)
  {
    NFAxisRange range = getScale();
    NFStripAxisRange myRange = null;

    if (range == null)
      myRange = new NFStripAxisRange();
    else if (range instanceof NFStripAxisRange)
      myRange = (NFStripAxisRange)range;
    else
      myRange = new NFStripAxisRange();

    myRange.setAxisType(axisType);
    setScale(myRange);
  }

 /**
  * Sets the axis scale from the given numeric parameters.
  */
  public void setScale(int slotsPerTic, double ticStart, double step, int axisType)
  {
    // Builds a new range, so the old slots, start, step and type are replaced as a whole and not
    // merged.
    setScale(new NFStripAxisRange(slotsPerTic, ticStart, step, axisType));
  }

 /**
  * Sets the axis scale from the given date parameters.
  */
  public void setScale(int slotsPerTic, Date ticStart, NFTimeUnit step, int axisType)
  {
    // The date form stores the start as a Date and the step as an NFTimeUnit, and these are
    // written to CDL differently from doubles.
    setScale(new NFStripAxisRange(slotsPerTic, ticStart, step, axisType));
  }
}
