package eltanor;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.Timer;

import eltanor.layout.Constraint;
import eltanor.layout.Layout;
import eltanor.layout.Metrics;

/**
 * <code>Widget</code> is the base class for all components.
 *
 * @see Table
 */
public class Widget implements Serializable {
    /*
    * Parent, widgets and construction
    */

    private Widget parent;
    /**
     * Null when there are no children. getWidgetCount handles that, and getWidget needs an index
     * below getWidgetCount.
     */
    private ArrayList<Widget> widgets;

    /**
     * Adds a <code>Widget</code> to a container.
     *
     * @param widget the widget to add to the container
     * @return this <code>Widget</code>
     */
    public Widget add(Widget widget) {
        return add(widget, -1);
    }

    /**
     * Adds a <code>Widget</code> to a container at the given position.
     *
     * @param widget the widget to add
     * @param index  the position in the container's list at which to insert the widget
     * @return this <code>Widget</code>
     */
    public Widget add(Widget widget, int index) {
        // Detaching first keeps a widget in at most one parent's list.
        if (widget.parent != null)
            widget.remove();
        if (widgets == null)
            widgets = new ArrayList<Widget>();
        // -1 appends. Any other index goes to ArrayList.add, which throws when out of range.
        if (index == -1)
            widgets.add(widget);
        else
            widgets.add(index, widget);
        widget.setParent(this);
        // Invalidates this widget and every ancestor.
        revalidate();
        return this;
    }

    /**
     * Removes this <code>Widget</code> from its parent.
     */
    public void remove() {
        if (parent == null)
            return;
        // Repaints before detaching, because repaint climbs through the parent and does nothing
        // once it is null.
        repaint();
        parent.widgets.remove(this);
        // Drops the empty list so null keeps meaning no children.
        if (parent.widgets.size() == 0)
            parent.widgets = null;
        parent.revalidate();
        setParent(null);
    }

    /**
     * Removes all <code>Widget</code>s from this <code>Widget</code>.
     */
    public void removeAll() {
        // Iterates backwards because each remove shrinks the list; going forwards would skip
        // widgets.
        for (int i = getWidgetCount() - 1; i >= 0; i--)
            getWidget(i).remove();
    }

    /**
     * Returns the parent <code>Widget</code> of this <code>Widget</code>.
     *
     * @return the parent, or <code>null</code> if there is none
     */
    public Widget getParent() {
        return parent;
    }

    protected void setParent(Widget parent) {
        this.parent = parent;
    }

    /**
     * Returns the number of <code>Widget</code>s that this <code>Widget</code> contains.
     *
     * @return the number of <code>Widget</code>s that this <code>Widget</code> contains
     */
    public int getWidgetCount() {
        return widgets != null ? widgets.size() : 0;
    }

    /**
     * Returns the <code>Widget</code> that this <code>Widget</code> contains at <code>index</code>.
     *
     * @param index the index for the <code>Widget</code> to be returned
     * @return the <code>Widget</code> found
     * @see #getIndex
     */
    public Widget getWidget(int index) {
        return widgets.get(index);
    }

    /**
     * Returns the index of this <code>Widget</code> in the parent <code>Widget</code> list.
     *
     * @return the index of this <code>Widget</code> in the parent    <code>Widget</code> list
     */
    public int getIndex() {
        // Needs a parent.
        return parent.widgets.indexOf(this);
    }

    /*
    * Layout
    */

    private transient Layout layout;

    /**
     * Sets the layout specification manager for the <code>Widget</code>
     *
     * @param layout the <code>Layout</code> object with the specification
     */
    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    private transient Constraint constraint;

    /**
     * Gets the layout constraint for this <code>Widget</code>.
     *
     * @return the constraint for this <code>Widget</code>
     */
    public Constraint getConstraint() {
        return constraint;
    }

    /**
     * Sets the layout constraint for this <code>Widget</code>.
     *
     * @param constraints the constraint to be set for this <code>Widget</code>.
     * @return this <code>Widget</code>
     */
    public Widget setConstraint(Constraint constraints) {
        this.constraint = constraints;
        return this;
    }

    /**
     * Returns the preferred size of the <code>Widget</code> as computed by its layout.
     *
     * @param width the width passed on to the layout
     * @return the <code>Metrics</code> with the preferred size, empty if there is no layout
     * @see Metrics
     */
    public Metrics getPreferredSize(int width) {
        if (layout == null)
            return new Metrics(0, 0);
        return layout.getPreferredSize(this, width);
    }

    /*
    * Bounds, base paint and help methods
    */

    private transient int x, y;
    private transient int width, height;
    /**
     * Only used to obtain FontMetrics. It is shared by all widgets.
     */
    private static final Component component = new Container();

    void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Sets the bounds (coordinates and size) of this <code>Widget</code>.
     *
     * @param x      the new x coordinate for the <code>Widget</code>
     * @param y      the new y coordinate for the <code>Widget</code>
     * @param width  the new width for the <code>Widget</code>
     * @param height the new height for the <code>Widget</code>
     */
    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        // Layout runs on every call, whether or not the size changed.
        if (this.width == width && this.height == height) {
            doLayout();
        } else {
            this.width = width;
            this.height = height;
            doLayout();
        }
    }

    /**
     * Returns the <code>x</code> coordinate of this <code>Widget</code>.
     *
     * @return the <code>x</code> coordinate of this <code>Widget</code>
     */
    public int getX() {
        return x;
    }

    /**
     * Returns the <code>y</code> coordinate of this <code>Widget</code>.
     *
     * @return the <code>y</code> coordinate of this <code>Widget</code>
     */
    public int getY() {
        return y;
    }

    /**
     * Returns the current width of this <code>Widget</code>.
     *
     * @return the current width of this <code>Widget</code>
     */
    public int getWidth() {
        return width;
    }

    /**
     * Returns the current height of this <code>Widget</code>.
     *
     * @return the current height of this <code>Widget</code>
     */
    public int getHeight() {
        return height;
    }

    protected void doLayout() {
        if (layout != null)
            layout.doLayout(this);
    }

    /**
     * Repaints the entire content of a <code>Widget</code>.
     */
    protected void repaint() {
        repaint(0, 0, width, height);
    }

    /**
     * Each level adds its own offset. A child at (10, 20) repainting (0, 0, 5, 5) asks its parent
     * for (10, 20, 5, 5). A widget with no parent drops the request.
     */
    protected void repaint(int x, int y, int width, int height) {
        if (parent == null)
            return;
        parent.repaint(this.x + x, this.y + y, width, height);
    }


    /**
     * Walks up to the root, calling invalidate on each widget.
     */
    private void revalidate() {
        Widget widget = this;
        while (widget != null) {
            widget.invalidate();
            widget = widget.getParent();
        }
    }

    /**
     * Called on this <code>Widget</code> and its ancestors when child widgets are added or removed.
     */
    protected void invalidate() {
    }

    /**
     * Called to draw the <code>Widget</code>.
     *
     * @param g the <code>Graphics2D</code> to be used for rendering
     * @see #paintImpl
     */
    protected void paint(Graphics2D g) {
    }

    void paintImpl(Graphics2D g) {
        // x and y are in the parent's translated space, as is the clip. A clip that only touches
        // an edge still paints.
        Rectangle clip = g.getClipBounds();
        if (clip != null)
            if (clip.x + clip.width < x || clip.x > x + width ||     clip.y + clip.height < y || clip.y > y + height)
                return;
        // Translating and clipping let paint and the children work in local coordinates without
        // drawing outside the bounds.
        g.translate(x, y);
        g.clipRect(0, 0, width, height);

        Font font = getFont();
        Font fontBak = null;
        // The font is only swapped when this widget defines one. Otherwise the font already on g
        // carries down.
        if (font != null) {
            fontBak = g.getFont();
            g.setFont(font);
        }
        paint(g);

        // Read after paint, so children start with the color this widget's paint left set.
        Color color = g.getColor();
        for (int i = 0, count = getWidgetCount(); i < count; i++) {
            g.setColor(color);
            getWidget(i).paintImpl(g);
        }
        if (font != null) {
            g.setFont(fontBak);
        }
        // Undoes the translation and restores the caller's clip so siblings paint unaffected.
        g.translate(-x, -y);
        g.setClip(clip);
    }

    protected Font getFont() {
        // Null means the font is inherited from ancestors.
        return null;
    }

    /**
     * Gets the font metrics for the current font of this <code>Widget</code>.
     *
     * @return the font metrics for this <code>Widget</code>
     */
    protected FontMetrics getFontMetrics() {
        // Uses the nearest ancestor font, falling back to RootPane.defaultFont.
        Font font = null;
        Widget widget = this;
        while (font == null && widget != null) {
            font = widget.getFont();
            widget = widget.getParent();
        }
        return component.getFontMetrics(font != null ? font : RootPane.defaultFont);
    }

    RootPane getDesktop() {
        // Null for a widget without a parent unless overridden. requestFocus, setCursor and the
        // status queries below need a non-null desktop.
        return parent != null ? parent.getDesktop() : null;
    }

    protected Widget getWidgetAt(int x, int y) {
        // x and y are in the parent's coordinates. Children are tested last to first, so the
        // topmost painted child wins. A point inside with no child hit returns this widget, and a
        // point outside returns null.
        if (x >= this.x && y >= this.y && x < this.x + width && y < this.y + height)
            for (int i = getWidgetCount() - 1; i >= 0; i--) {
                Widget widget = getWidget(i).getWidgetAt(x - this.x, y - this.y);
                if (widget != null) return widget;
            }
        else return null;
        return this;
    }

    /**
     * Sets the focus to the <code>Widget</code>.
     */
    protected void requestFocus() {
        getDesktop().requestFocus(this);
    }


    protected boolean isFocusable() {
        return false;
    }

    Widget getFocusable() {
        // Depth first. Returns the first focusable widget in child order, or null.
        if (isFocusable())
            return this;
        for (int i = 0, count = getWidgetCount(); i < count; i++) {
            Widget focusable = getWidget(i).getFocusable();
            if (focusable != null)
                return focusable;
        }
        return null;
    }

    protected void process(AWTEvent e) {
    }

    /*
   * Status queries
   */

    /**
     * Checks if the mouse pointer is located over a <code>Widget</code>.
     *
     * @return <code>true</code> if the mouse pointer is located over a
     *         <code>Widget</code>, otherwise <code>false</code>
     */
    public boolean isMouseInside() {
        return getDesktop().getMouseInside() == this;
    }

    /**
     * Returns the pressed state of the <code>Widget</code> body.
     *
     * @return <code>true</code> if the <code>Widget</code> body is pressed,
     *         otherwise <code>false</code>
     */
    public boolean isPressedInside() {
        return getDesktop().getMousePressed() == this;
    }

    /**
     * Returns if the <code>Widget</code> has the focus.
     *
     * @return <code>true</code> if the <code>Widget</code> has the focus,
     *         otherwise <code>false</code>
     */
    public boolean isFocused() {
        return getDesktop().getFocused() == this;
    }


    /**
     * Returns if there is a <code>Widget</code> on the desktop that has the focus.
     *
     * @return <code>true</code> if any <code>Widget</code> has the focus, otherwise <code>false</code>
     */
    public boolean isDesktopFocused() {
        return getDesktop().getFocused() != null;
    }


    /*
   * Timer and cursor
   */
    /*
   Swing timer that calls timerEvent until it returns false
   */
    private static class Repeater implements ActionListener {
        private Widget widget;
        private Object parameter;
        private Timer timer;

        /**
         * First fires after delay, then every period on the Swing event thread.
         */
        private Repeater(Widget widget, int delay, int period, Object parameter) {
            this.widget = widget;
            this.parameter = parameter;
            timer = new Timer(period, this);
            timer.setInitialDelay(delay);
            timer.start();
        }

        private Timer getTimer() {
            return timer;
        }

        public void actionPerformed(ActionEvent event) {
            // Stops on the first false. The default timerEvent returns false, so timers run once
            // unless overridden.
            if (!widget.timerEvent(parameter))
                timer.stop();
        }
    }

    /**
     * To schedule a timer event.
     *
     * @param delay     the initial delay in milliseconds
     * @param period    the delay between repeated events in milliseconds
     * @param parameter the parameter passed to the timer event
     * @return the started timer
     * @see #timerEvent
     */
    protected Timer startTimer(int delay, int period, Object parameter) {
        // Returns the timer so the caller can stop it early.
        return new Repeater(this, delay, period, parameter).getTimer();
    }

    /**
     * Called when a timer started by the <code>startTimer</code> method fires.
     * Override this method in a sub-class.
     *
     * @param parameter the parameter for the timer event
     * @return <code>true</code> to keep the timer running, otherwise <code>false</code>
     * @see #startTimer
     */
    protected boolean timerEvent(Object parameter) {
        return false;
    }

    /**
     * Changes the cursor image of the desktop component.
     *
     * @param type the type of the predefined <code>Cursor</code>
     */
    protected void setCursor(int type) {
        getDesktop().getComponent().setCursor(Cursor.getPredefinedCursor(type));
    }

    /*
   * Scrolling
   */
    public void scrollToVisible() {
        scrollToVisible(0, 0, getWidth(), getHeight());
    }

    protected void scrollToVisible(int x, int y, int width, int height) {
        // Climbs like repaint, offsetting the rectangle into each parent's space.
        if (parent != null)
            parent.scrollToVisible(this.x + x, this.y + y, width, height);
    }

    /*
   * Tool tip
   */
    protected ToolTip getToolTip() {
        return null;
    }

    // Drag and drop event ids

    protected static final int DRAG_ENTERED = 508;
    protected static final int DRAG_EXITED = 509;
    protected static final int DRAG_MOVED = 510;
    protected static final int DRAG_RELEASED = 511;

}
