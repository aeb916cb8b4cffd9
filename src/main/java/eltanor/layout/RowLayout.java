/*
 * Stacks a container's children top to bottom inside fixed insets, giving each child the full
 * inner width and its own preferred height.
 */
package eltanor.layout;

import eltanor.Widget;

public class RowLayout extends Layout {
  private int top;
  private int left;
  private int bottom;
  private int right;
  
  public RowLayout() {
  }
  
  public RowLayout(int top, int left, int bottom, int right) {
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
  }
  
  public void setInsets(int top, int left, int bottom, int right) {
  }
  
  /**
   * Takes the widest child and the summed heights, then adds the insets; the baseline is the first
   * child's plus top, or -1 with no children. Children 40x10 (baseline 8) and 60x20 with all
   * insets 2 give 64x34, baseline 10.
   */
  public Metrics getPreferredSize(Widget container, int w) {
    int width = 0;
    int height = 0;
    int baseline = -1;
    int count = container.getWidgetCount();
    for(int i = 0; i < count; i++) {
      Metrics metr = container.getWidget(i).getPreferredSize(w);
      width = Math.max(width, metr.getWidth());
      height += metr.getHeight();
      if(i == 0) baseline = metr.getBaseline();
    }
    return new Metrics(width + left + right, height + top + bottom, baseline != -1 ? top + baseline : -1);
  }
  
  /**
   * Each child is measured at the inner width, and y accumulates, so each child starts where the
   * previous one ends.
   */
  public void doLayout(Widget container) {
    int y = top;
    int w = container.getWidth() - left - right;
    int count = container.getWidgetCount();
    for(int i = 0; i < count; i++) {
      Widget widget = container.getWidget(i);
      int pref = widget.getPreferredSize(w).getHeight();
      widget.setBounds(left, y, w, pref);
      y += pref;
    }
  }
}
