package eltanor;

/**
 * Two widgets side by side: the first added stands on the left at its preferred width and a later
 * one fills the rest, taking the place of the one on the right.
 */
public class SplitPanel extends Widget {

    @Override
    public Widget add(Widget widget, int index) {
        if (getWidgetCount() == 2)
            getWidget(1).remove();
        return super.add(widget, index);
    }

    @Override
    protected void doLayout() {
        int left = 0;
        if (getWidgetCount() > 0) {
            left = getWidget(0).getPreferredSize(-1).getWidth();
            getWidget(0).setBounds(0, 0, left, getHeight());
        }
        if (getWidgetCount() > 1)
            getWidget(1).setBounds(left, 0, getWidth() - left, getHeight());
    }
}
