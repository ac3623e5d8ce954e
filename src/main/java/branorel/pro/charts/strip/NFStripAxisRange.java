package branorel.pro.charts.strip;

import java.util.Date;
import java.util.Hashtable;

import branorel.pro.common.NFAxisRange;
import branorel.pro.common.NFCDLGenerator;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFTimeUnit;

/**
 *
 * NFStripAxisRange encapsulates axis attributes specific to the strip chart type.
 * It is instantiated and then set in NFStripAxis using NFStripAxis's setScale() method.
 */

public class NFStripAxisRange extends NFAxisRange implements NFCDLGenerator
{
 /**
  * Static strip axis type.
  */
  public static final int STATIC = 1;
 /**
  * Dynamic strip axis type.
  */
  public static final int DYNAMIC = 2;

 /**
  * Bidirectional lookup table for strip axis types.
  * Access with either STATIC/DYNAMIC or [int]<STATIC:DYNAMIC>.
  */
  static public Hashtable stripAxisMap = null;

  static {
    // Each constant is stored both ways, name to Integer and Integer to name, so CDL parsing and
    // CDL output share one table.
    stripAxisMap = new Hashtable();
    stripAxisMap.put("STATIC", new Integer(STATIC));
    stripAxisMap.put("DYNAMIC", new Integer(DYNAMIC));
    stripAxisMap.put(new Integer(STATIC), "STATIC");
    stripAxisMap.put(new Integer(DYNAMIC), "DYNAMIC");
  }

 /**
  * @serial
  */
  private Integer slotsPerTic = null;

 /**
  * @serial
  */
  private Object ticStart = null;

 /**
  * @serial
  */
  private Object step = null;

 /**
  * @serial
  */
  private Integer axisType = null;

 /**
  * Constructs an NFStripAxisRange object with default members.
  */
  public NFStripAxisRange()
  {
  }

 /**
  * Constructs an NFStripAxisRange object.
  * @param slotsPerTic Number of slots between tic marks.
  * @param ticStart     The first tic value if double, or the date if Date.
  * @param step        Incremental axis value or date.
  * @param axisType    Strip axis type, STATIC or DYNAMIC.
  */
  public NFStripAxisRange(int slotsPerTic, double ticStart, double step, int axisType)
  {
    setSlotsPerTic(slotsPerTic);
    setTicStart(ticStart);
    setStep(step);
    setAxisType(axisType);
  }

 /**
  * Constructs an NFStripAxisRange object.
  * @param slotsPerTic Number of slots between tic marks.
  * @param ticStart     The first tic value if double, or the date if Date.
  * @param step        Incremental axis value or date.
  * @param axisType    Strip axis type, STATIC or DYNAMIC.
  */
  public NFStripAxisRange(int slotsPerTic, Date ticStart, NFTimeUnit step, int axisType)
  {
    setSlotsPerTic(slotsPerTic);
    setTicStart(ticStart);
    setStep(step);
    setAxisType(axisType);
  }

 /**
  * Sets the number of slots per tic.
  */
  public void setSlotsPerTic(int slotsPerTic)
  {
    // When no step has been set yet, the step defaults to the slot count; for example, 5 slots
    // gives a step of 5.0.
    this.slotsPerTic = new Integer(slotsPerTic);
    // set default step value
    if (step == null)
      setStep((double)slotsPerTic);
    setModified(true);
  }

 /**
  * Gets the number of slots per tic.
  */
  public int getSlotsPerTic()
  {
    // An unset value reads as 5, but getCDL leaves the field empty, so the default is never
    // written out.
    return (slotsPerTic == null)? 5 : slotsPerTic.intValue();
  }

 /**
  * Sets the vertical axis type.
  */
  public void setAxisType(int axisType)
  {
    // The value is checked against stripAxisMap before it is stored.
    NFProUtil.verifyConstant(stripAxisMap, axisType, "Strip axis type ");
    this.axisType = new Integer(axisType);
    setModified(true);
  }

 /**
  * Gets the axis type.
  */
  public int getAxisType()
  {
    return (axisType == null)? STATIC : axisType.intValue();
  }

 /**
  * Sets the vertical axis starting tic value.
  */
  public void setTicStart(double ticStart)
  {
    this.ticStart = new Double(ticStart);
    setModified(true);
  }

 /**
  * Sets the vertical axis starting tic value.
  */
  public void setTicStart(Date ticStart)
  {
    this.ticStart = ticStart;
    setModified(true);
  }

 /**
  * Gets the initial axis value.
  */
  public double getTicStart()
  {
    // A Date start is returned in epoch milliseconds, so callers get one numeric scale for both
    // kinds.
    if (ticStart == null)
      return 0.0d;
    else if (ticStart instanceof Date)
      return ((Date)ticStart).getTime();
    else
      return ((Double)ticStart).doubleValue();
  }

 /**
  * Gets the initial axis value as a date.
  */
  public Date getTicStartAsDate()
  {
    // An unset start reads as the current time, and a new Date is made on each call.
    if (ticStart == null)
      return new Date();
    else if (ticStart instanceof Date)
      return (Date)ticStart;
    else
      return new Date(((Double)ticStart).longValue());
  }

 /**
  * Sets the axis value increment value.
  */
  public void setStep(double step)
  {
    this.step = new Double(step);
    setModified(true);
  }

 /**
  * Sets the axis value increment value.
  */
  public void setStep(NFTimeUnit step)
  {
    this.step = step;
    setModified(true);
  }

 /**
  * Gets the axis value increment value.
  */
  public double getStep()
  {
    // Throws ClassCastException when the step holds an NFTimeUnit; use getStepAsTimeUnit for date
    // steps.
    return (step == null)? 0.0d : ((Double)step).doubleValue();
  }

 /**
  * Gets the axis value increment value  as a time unit.
  */
  public NFTimeUnit getStepAsTimeUnit()
  {
    if (step == null)
      return new NFTimeUnit();
    else if (step instanceof NFTimeUnit)
      return (NFTimeUnit)step;
    else
      return new NFTimeUnit(0, 0, 0, 0, 0, ((Double)step).intValue());
  }

 /**
  * Gets the scale range object as a formatted string suitable for display.
  */
  public String toString()
  {
    return getCDL();
  }

 /**
  * Gets the strip axis range data as CDL.
  * @return String StripAxisRange specified as CDL.
  */
  public String getCDL()
  {
    // The output is "(slots,start,step[,type])". Unset fields leave empty places between the
    // commas, and the type along with its comma appears only when set, so the positions line up
    // with setCDL.
    StringBuffer cdlBuff = new StringBuffer();

    cdlBuff.append("(");
    if (slotsPerTic != null)
      cdlBuff.append(getSlotsPerTic());

    cdlBuff.append(",");
    if (ticStart != null) {
      if (ticStart instanceof Double)
        cdlBuff.append(getTicStart()+"");
      else
        cdlBuff.append(NFProUtil.dateToCDLString(getTicStartAsDate(), true));
    }

    cdlBuff.append(",");
    if (step != null) {
      if (step instanceof Double)
        cdlBuff.append(getStep()+"");
      else
        cdlBuff.append("\""+getStepAsTimeUnit()+"\"");
    }

    if (axisType != null) {
      cdlBuff.append(",");
      String s = (String)stripAxisMap.get(axisType);
      if (s != null)
        cdlBuff.append(s);
    }

    cdlBuff.append(")");
    return cdlBuff.toString();
  }

 /**
  * Sets the strip axis range data as CDL.
  * @param cdl  CDL identifying the strip axis range data.
  */
  public void setCDL(String cdl)
  {
    // A null string leaves every field as it is; parse errors are logged and stop parsing, so the
    // fields already applied keep their new values.
    if (cdl == null)
      return;

    try {
      Object tic = null, stepValue = null;
      String[] attributes = NFProUtil.getAttributeArray(cdl);

      // Each field is applied only if present and not null, so a partial list such as "(5)"
      // changes only the slot count.
      if ((attributes.length > 0) && (notANull(attributes[0])))
        setSlotsPerTic(Integer.parseInt(attributes[0]));
      if ((attributes.length > 1) && (notANull(attributes[1]))) {
        tic = NFProUtil.getDataObject(attributes[1]);
        if (tic instanceof Double)
          setTicStart(((Double)tic).doubleValue());
        else
          setTicStart((Date)tic);
      }
      if ((attributes.length > 2) && (notANull(attributes[2]))) {
        stepValue = NFProUtil.getDataObject(attributes[2]);
        // A String value is read as a time unit and anything else as a Double; any other type
        // throws and ends up in the catch.
        if (stepValue instanceof String)
          setStep(new NFTimeUnit((String)stepValue));
        else
          setStep(((Double)stepValue).doubleValue());
      }
      if ((attributes.length > 3) && (notANull(attributes[3])))
        setAxisType((Integer)stripAxisMap.get(attributes[3]));
    }
    catch (Exception ex) {
      NFDebug.exception("setCDL cdl:" + cdl, ex);
    }
  }

}
