package branorel.pro.event;

import java.awt.Event;

import branorel.pro.common.NFActiveLabel;

/**
 * Both methods return true to stop further handling. On exit the label passed in may be null, so
 * implementations must allow for that.
 */
public interface NFChartDwellListener extends NFChartActionListener 
{

  /**
      Called when the mouse hovers over an NFActiveLabel.
      turns true when a region is entered, false when that region
      is left.  NFActiveLabel can return null when false,
      that is when the region is exited.  Return true if you don't want any further
      processing (eg you don't want the tooltip to be shown),
      false if you do want further processing
  */
  public boolean dwellDisplay(boolean onOff, NFActiveLabel label);  
  /**
      Called when the mouse is left-clicked when the mouse is over an
      NFActiveLabel. Return true if you don't want any further
      processing, false if you do want further processing.
  */
  public boolean dwellPress(Event evt, int xdata, int ydata,
                                       NFActiveLabel label);  

}
