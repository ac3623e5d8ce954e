package branorel.pro.event;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.EventObject;

import branorel.graphics.NFActiveLabel;

/**
 * Event carrying one chart action; which fields hold data depends on the type code, and every
 * field not set by the chosen constructor keeps its default (-1, null or true).
 */
public class NFChartActionEvent extends EventObject
{


  /**
   * Type codes 0 to 7; getType() returns one of these. They are not final, so code comparing
   * against them relies on nobody reassigning them.
   */
  public static int  DWELL       = 0; //hovering over DWELL label
  public static int  DWELLPRESS  = 1; //press the left button over DWELL label     
  public static int  GRAPHDRAWN  = 2; //reports that the graphics handle of the chart
  // after drawing
  public static int  GRAPHTOOSMALL = 3;  //graphing area of the chart is too small to display chart

  public static int  PREDRAG = 4;
  public static int  POSTDRAG = 5;
  public static int  PRESCROLL = 6;
  public static int  POSTSCROLL = 7;

  private Graphics           graphics = null;
  private Dimension size = null;
  private NFActiveLabel label = null;
  private boolean            onOff = true;
  private Event     guiEvent = null;
  private int            x = -1;
  private int            y = -1;
  private int            type = -1;

  //data from events with drag, scroll---        
  private double currentX = -1;
  private double currentY = -1;
  private double newX = -1;
  private double newY = -1;
  private double scrollMin = -1;
  private double scrollMax = -1;
  private double currentScaleMin = -1;
  private double currentScaleMax = -1;
  private double newScaleMin = -1;
  private double newScaleMax = -1;
  private double scaleMin = -1;
  private double scaleMax = -1;

  public NFChartActionEvent(Object source, int type)
  {
    this(source, null, type, null);
  }

  /**
      Constructor is intended only for objects internal to the package.
  */
  public NFChartActionEvent(Object source, NFActiveLabel label, int type)
  {
    this(source, label, type, null);
  }

  /**
      Constructor is intended only for objects internal to the package.
  */
  public NFChartActionEvent(Object source, NFActiveLabel label, int type, Event guiEvent)
  {
    // Every constructor must pass source to EventObject, which rejects a null source.
    super(source);
    this.label = label;
    this.type = type;  
    this.guiEvent = guiEvent;
  }

  /**
      This version for DWELL type 
  */
  public NFChartActionEvent(Object source, NFActiveLabel label, boolean onOff)
  {
    super(source);
    this.label = label;
    // A dwell event keeps onOff; all other types leave it true.
    this.type = DWELL;
    this.onOff = onOff;
  }
 
  /**
      Constructor is intended only for objects internal to the package.
  */
  public NFChartActionEvent(Object source, NFActiveLabel label, Event guiEvent, int x, int y)
  {
    super(source);
    this.label = label;
    this.type = DWELLPRESS;
    this.guiEvent = guiEvent;  
    this.x = x;
    this.y = y;
  }

  /**
      Constructor is intended only for objects internal to the package.
  */
  public NFChartActionEvent(Object source, Dimension size)
  {
    // A GRAPHTOOSMALL event carries only the size; label and guiEvent stay null.
    this(source, null, GRAPHTOOSMALL, null);
    this.size = size;
  }


  /**
      Constructor is intended only for objects internal to the package.
  */
  public NFChartActionEvent(Object source, Graphics g)
  {
    this(source, null, GRAPHDRAWN, null);
    this.graphics = g;
  }

  /**
      Constructor is intended only for objects internal to the package.
      In this version, type must be either PREDRAG or POSTSCROLL.
  */
  public NFChartActionEvent(Object source, int type, double d1, double d2,
                           double d3, double d4)
  {
    this(source, null, type, null);

    // Any type other than PREDRAG or POSTSCROLL leaves all four values unset at -1, while the type
    // itself is still stored.
    if (type == PREDRAG) {
      this.currentX = d1;
      this.currentY = d2;
      this.newX = d3; 
      this.newY = d4; 
    }
    else if (type == POSTSCROLL) {
      this.scrollMin = d1; 
      this.scrollMax = d2;
      this.scaleMin = d3; 
      this.scaleMax = d4;
    }
  }

  /**
      Constructor is intended only for objects internal to the package.
      In this version, type must be POSTDRAG 
  */
  public NFChartActionEvent(Object source, double newX, double newY)
  {
    // POSTDRAG carries only the new position; getCurrentX/Y stay -1.
    this(source, null, POSTDRAG, null);

    this.newX = newX; 
    this.newY = newY; 
  }

  /**
      Constructor is intended only for objects internal to the package.
      In this version, type must be PRESCROLL
  */
  public NFChartActionEvent(Object source, double scrollMin, double scrollMax,
                           double currentScaleMin, double currentScaleMax,
                           double newScaleMin, double newScaleMax)
  {
    this(source, null, PRESCROLL, null);
    this.scrollMin = scrollMin; 
    this.scrollMax = scrollMax;
    this.currentScaleMin = currentScaleMin; 
    this.currentScaleMax = currentScaleMax;
    this.newScaleMin = newScaleMin; 
    this.newScaleMax = newScaleMax;
  }
  /**
      What kind of event was launched? returns type constants
      defined in this class.
  */
  public int getType()
  {
    return type;
  }

  /**
      What GUI event launched us?
  */
  public Event getGuiEvent()
  {
    return guiEvent;
  }

  /**
      Which data item within the data section is the target field?
  */
  public int getTargetItemIndex()
  {
    // -1 means no label is attached, as with graph or scroll events.
    if (label != null) {
      return label.selectedItemIndex;
    }
    else {
      return -1;
    }
  }

  /**
      Which field in the data section contains the target field?
  */
  public String getTargetItem()
  {
    if (label != null) {
      return label.selectedItemParam;
    }
    else {
      return null;
    }
  }

  /**
      Return the public version of the NFActiveLabel object that fired
      this event.
  */
  public branorel.pro.common.NFActiveLabel getActiveLabelObject()
  {
    if (label != null) {
      // A label without a URL gives a public label with a null URL string.
      String url = null;
      if (label.url != null) {
        url = label.url.toExternalForm();
      }
      return (new branorel.pro.common.NFActiveLabel(label.label, url, label.target));
    }
    else {
      return null;
    }
  }

  /**
      Returns either the polygon describing the exact outline of the
      ActiveLabel, if one is set, or otherwise a Rectangle with the
      label's bounds.
  */
  public Object getBounds()
  {
    if (label == null) {
      return null;
    }
    else {
      if (label.areaPoly != null) {
        return label.areaPoly;
      }
      else {
        // The width and height use abs, so the rectangle keeps positive size when max is below
        // min, though the origin stays at xmin, ymin. For example xmin 50, xmax 20 gives x 50,
        // width 30.
        return (new Rectangle(label.xmin, label.ymin, Math.abs(label.xmax - label.xmin), Math.abs(label.ymax - label.ymin)));
      }
    }
  }


  /**
      Returns the recommended minimum dimensions of graphing area, in case
      chart handler is too small and tries to resize the graphics area
  */
  public Dimension getSize()
  {
    return size;
  }

  /**
      Returns the Graphics handle to the chart window.
  */
  public Graphics getGraphics() 
  {
    return graphics;
  }


  public double getCurrentX() 
  {
    return currentX;
  }
  public double getCurrentY()
  {
    return currentY;
  }
  public double getNewX() 
  {
    return newX;
  }
  public double getNewY()
  {
    return newY;
  }
  public double getScrollMin()
  {
    return scrollMin;
  }
  public double getScrollMax()
  {
    return scrollMax;
  }
  public double getCurrentScaleMin()
  {
    return currentScaleMin;
  }
  public double getCurrentScaleMax()
  {
    return currentScaleMax;
  }
  public double getNewScaleMin()
  {
    return newScaleMin;
  }
  public double getNewScaleMax()
  {
    return newScaleMax;
  }
  public double getScaleMin()
  {
    return scaleMin;
  }
  public double getScaleMax()
  {
    return scaleMax;
  }
  public boolean getOnOff()
  {
    return onOff;
  }

  public int getX()
  {
    return x;
  }
  public int getY()
  {
    return y;
  }

}
