/*
 * Base layout that reports no preferred size and positions nothing.
 */
package eltanor.layout;

import eltanor.Widget;

public class Layout {
  public Metrics getPreferredSize(Widget container, int w) {
    return null;
  }
  
  public void doLayout(Widget container) {
  }
}
