package eltanor.layout;

import eltanor.Widget;

public class InlineLayout extends Layout {
  private int top;
  private int left;
  private int bottom;
  private int right;
  private int gap;
  
  public InlineLayout(int top, int left, int bottom, int right, int gap) {
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
    this.gap = gap;
  }
  
  /**
   * Places children side by side with gap between them, lined up on their baselines. A child
   * without a baseline stands on the line, so its whole height counts as ascent. For example,
   * Text 30x15 (baseline 12) and a 16x16 picture with insets 3,9,3,9 and gap 4 give 68x25,
   * baseline 19.
   */
  public Metrics getPreferredSize(Widget container, int w) {
    int width = 0;
    int ascent = 0;
    int descent = 0;
    boolean baseline = false;
    int count = container.getWidgetCount();
    for(int i = 0; i < count; i++) {
      Metrics metr = container.getWidget(i).getPreferredSize(-1);
      width += metr.getWidth() + (i > 0 ? gap : 0);
      int asc = metr.getBaseline() != -1 ? metr.getBaseline() : metr.getHeight();
      ascent = Math.max(ascent, asc);
      descent = Math.max(descent, metr.getHeight() - asc);
      baseline = baseline || metr.getBaseline() != -1;
    }
    return new Metrics(width + left + right, ascent + descent + top + bottom, baseline ? top + ascent : -1);
  }
  
  /**
   * Children keep their preferred sizes. Extra height is shared above and below the line.
   */
  public void doLayout(Widget container) {
    Metrics pref = getPreferredSize(container, container.getWidth());
    int line = top + (container.getHeight() - pref.getHeight()) / 2;
    // The tallest ascent, as measured above.
    int ascent = pref.getBaseline() != -1 ? pref.getBaseline() - top : pref.getHeight() - top - bottom;
    int x = left;
    int count = container.getWidgetCount();
    for(int i = 0; i < count; i++) {
      Widget widget = container.getWidget(i);
      Metrics metr = widget.getPreferredSize(-1);
      int asc = metr.getBaseline() != -1 ? metr.getBaseline() : metr.getHeight();
      widget.setBounds(x, line + ascent - asc, metr.getWidth(), metr.getHeight());
      x += metr.getWidth() + gap;
    }
  }
}
