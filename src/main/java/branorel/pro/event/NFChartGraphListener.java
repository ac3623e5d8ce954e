package branorel.pro.event;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Callbacks matching the GRAPHTOOSMALL and GRAPHDRAWN event types.
 */
public interface NFChartGraphListener extends NFChartActionListener 
{

  /**
      Returns the recommended minimum dimensions of graphing area, in case
      graphing area is too small and is trying to resize.
      @param size Dimension indicating recommended minimum
      size of graphing area.
  */
  public void graphTooSmall(Dimension size);

  /**
      Called after the chart is drawn, with the graphics handle of the chart.
  */
  public void graphDrawn(Graphics g);  

}
