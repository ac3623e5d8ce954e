/*
 * Base callback interface, extended by the drag, dwell, graph and scroll listener interfaces.
 */
package branorel.pro.event;

import java.util.EventListener;

public interface NFChartActionListener extends EventListener 
{

  public void chartActionPerformed(NFChartActionEvent e);

}
