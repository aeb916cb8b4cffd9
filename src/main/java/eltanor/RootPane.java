package eltanor;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.Timer;

import eltanor.layout.Metrics;

/**
 * <code>RootPane</code> is the desktop of a widget tree: it paints the tree into one Swing
 * component and hands that component's mouse and key events to the widgets.
 * <pre>
 * JFrame frame = new RootPane(content).showFrame(640, 480);
 * </pre>
 * The content fills the pane. Dialogs, popup menus and tool tips are added over it.
 */
public class RootPane extends Widget {

    /**
     * The font of every widget that does not define its own.
     */
    public static Font defaultFont = new Font(Font.DIALOG, Font.PLAIN, 12);

    private final Canvas component = new Canvas();
    private transient Widget mouseInside, mousePressed, dragged, focused;
    private transient ToolTip toolTip;
    private transient Timer toolTipTimer;
    private transient int mouseX, mouseY;
    private transient boolean laying;

    public RootPane(Widget content) {
        add(content);
    }

    /**
     * Shows the pane in a frame that ends the program when it is closed.
     *
     * @param width  the width of the frame's content
     * @param height the height of the frame's content
     * @return the frame, already visible
     */
    public JFrame showFrame(int width, int height) {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        component.setPreferredSize(new Dimension(width, height));
        frame.getContentPane().add(component);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        component.requestFocusInWindow();
        return frame;
    }

    public JComponent getComponent() {
        return component;
    }

    @Override
    RootPane getDesktop() {
        return this;
    }

    Widget getMouseInside() {
        return mouseInside;
    }

    Widget getMousePressed() {
        return mousePressed;
    }

    Widget getFocused() {
        return focused;
    }

    /**
     * Moves the focus, sending FOCUS_LOST to the old widget and FOCUS_GAINED to the new one.
     */
    void requestFocus(Widget widget) {
        Widget old = focused;
        if (old == widget)
            return;
        focused = widget;
        if (old != null)
            old.process(new FocusEvent(component, FocusEvent.FOCUS_LOST));
        if (widget != null)
            widget.process(new FocusEvent(component, FocusEvent.FOCUS_GAINED));
        component.requestFocusInWindow();
    }

    /*
     * Layout and paint
     */

    /**
     * The first child fills the pane. A dialog places itself; popups and tool tips keep the bounds
     * they were given.
     */
    @Override
    protected void doLayout() {
        for (int i = 0, count = getWidgetCount(); i < count; i++) {
            Widget widget = getWidget(i);
            if (i == 0)
                widget.setBounds(0, 0, getWidth(), getHeight());
            else if (widget instanceof DialogPane)
                ((DialogPane) widget).popup();
            else
                widget.setBounds(widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight());
        }
    }

    /**
     * A child was added or removed somewhere in the tree: lays out again and repaints.
     */
    @Override
    protected void invalidate() {
        layoutTree(getWidth(), getHeight());
        repaint();
    }

    /**
     * Widgets added while laying out are placed by that same layout, so it is not started again.
     */
    private void layoutTree(int width, int height) {
        if (laying)
            return;
        laying = true;
        try {
            setBounds(0, 0, width, height);
        } finally {
            laying = false;
        }
    }

    @Override
    protected void repaint(int x, int y, int width, int height) {
        component.repaint(x, y, width, height);
    }

    @Override
    protected void paint(Graphics2D g) {
        g.setColor(new Color(0xE8E8E8));
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(Color.black);
    }

    /*
     * Events
     */

    /**
     * Widgets that left the tree get no more events.
     */
    private Widget attached(Widget widget) {
        return widget != null && widget.getDesktop() == this ? widget : null;
    }

    /**
     * Sends a copy of the event with the given id, in the widget's own coordinates.
     */
    private void send(Widget widget, MouseEvent e, int id) {
        if (attached(widget) == null)
            return;
        int x = e.getX(), y = e.getY();
        for (Widget w = widget; w != null; w = w.getParent()) {
            x -= w.getX();
            y -= w.getY();
        }
        widget.process(e instanceof MouseWheelEvent
                ? new MouseWheelEvent(component, id, e.getWhen(), e.getModifiersEx(), x, y, e.getClickCount(),
                        false, ((MouseWheelEvent) e).getScrollType(), ((MouseWheelEvent) e).getScrollAmount(),
                        ((MouseWheelEvent) e).getWheelRotation())
                : new MouseEvent(component, id, e.getWhen(), e.getModifiersEx(), x, y, e.getClickCount(),
                        false, e.getButton()));
    }

    /**
     * Changes the widget under the pointer, sending MOUSE_EXITED and MOUSE_ENTERED.
     */
    private void setMouseInside(Widget widget, MouseEvent e) {
        Widget old = attached(mouseInside);
        mouseInside = widget;
        if (old != widget) {
            send(old, e, MouseEvent.MOUSE_EXITED);
            send(widget, e, MouseEvent.MOUSE_ENTERED);
        }
    }

    /**
     * Changes the widget a button is held over, other than the pressed one, sending DRAG_EXITED and
     * DRAG_ENTERED, or DRAG_MOVED while it stays the same.
     */
    private void setDragged(Widget widget, MouseEvent e) {
        Widget old = attached(dragged);
        dragged = widget;
        if (old != widget) {
            send(old, e, DRAG_EXITED);
            send(widget, e, DRAG_ENTERED);
        } else {
            send(widget, e, DRAG_MOVED);
        }
    }

    /**
     * Closes every open popup menu unless the widget lies in one. A press in a dialog closes only
     * the popups opened above it.
     */
    private void closePopups(Widget widget) {
        Widget dialog = null;
        for (Widget w = widget; w != null; w = w.getParent())
            if (w instanceof PopupMenu)
                return;
            else if (w instanceof DialogPane)
                dialog = w;
        for (int i = getWidgetCount() - 1; i > 0 && getWidget(i) != dialog; i--)
            if (getWidget(i) instanceof PopupMenu)
                getWidget(i).remove();
    }

    /**
     * Each state is settled before the event is handed on, since a listener may open a modal
     * dialog that dispatches the next events itself.
     */
    void dispatch(AWTEvent event) {
        if (event instanceof KeyEvent) {
            Widget widget = attached(focused);
            if (widget != null)
                widget.process(event);
            return;
        }
        MouseEvent e = (MouseEvent) event;
        mouseX = e.getX();
        mouseY = e.getY();
        Widget under = e.getID() == MouseEvent.MOUSE_EXITED ? null : getWidgetAt(e.getX(), e.getY());
        Widget pressed = attached(mousePressed);
        hideToolTip();
        switch (e.getID()) {
        case MouseEvent.MOUSE_PRESSED:
            component.requestFocusInWindow();
            if (pressed != null)
                break;
            mousePressed = under;
            setMouseInside(under, e);
            closePopups(under);
            send(under, e, MouseEvent.MOUSE_PRESSED);
            break;
        case MouseEvent.MOUSE_RELEASED:
            Widget drop = attached(dragged);
            mousePressed = dragged = null;
            if (pressed == null)
                break;
            setMouseInside(under, e);
            send(drop, e, DRAG_RELEASED);
            send(pressed, e, MouseEvent.MOUSE_RELEASED);
            break;
        case MouseEvent.MOUSE_DRAGGED:
            if (pressed == null)
                break;
            // The widgets left get their exit events before the widgets entered get their enter events.
            if (under != pressed)
                setMouseInside(null, e);
            setDragged(under == pressed ? null : under, e);
            setMouseInside(under == pressed ? pressed : null, e);
            send(pressed, e, MouseEvent.MOUSE_DRAGGED);
            break;
        case MouseEvent.MOUSE_WHEEL:
            send(under, e, MouseEvent.MOUSE_WHEEL);
            break;
        case MouseEvent.MOUSE_MOVED:
        case MouseEvent.MOUSE_ENTERED:
        case MouseEvent.MOUSE_EXITED:
            if (pressed != null)
                break;
            setMouseInside(under, e);
            send(under, e, MouseEvent.MOUSE_MOVED);
            if (under != null)
                toolTipTimer = startTimer(750, 750, under);
            break;
        }
    }

    /*
     * Tool tip
     */

    private void hideToolTip() {
        if (toolTipTimer != null)
            toolTipTimer.stop();
        if (toolTip != null)
            toolTip.remove();
        toolTip = null;
    }

    /**
     * Shows the tool tip of the widget the pointer rests on, just below the pointer.
     */
    @Override
    protected boolean timerEvent(Object parameter) {
        Widget widget = attached((Widget) parameter);
        if (widget != null && widget == mouseInside && (toolTip = widget.getToolTip()) != null) {
            Metrics metrics = toolTip.getPreferredSize(-1);
            int x = Math.max(0, Math.min(mouseX - 16, getWidth() - metrics.getWidth()));
            int y = Math.min(mouseY + 16, getHeight() - metrics.getHeight());
            toolTip.setBounds(x, y, metrics.getWidth(), metrics.getHeight());
            add(toolTip);
        }
        return false;
    }

    /**
     * The Swing component the tree is painted into.
     */
    private class Canvas extends JComponent {

        private Canvas() {
            enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
                    | AWTEvent.MOUSE_WHEEL_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
            setFocusable(true);
            // Tab reaches the widgets as a key like any other.
            setFocusTraversalKeysEnabled(false);
        }

        @Override
        public void setBounds(int x, int y, int width, int height) {
            super.setBounds(x, y, width, height);
            layoutTree(width, height);
        }

        @Override
        protected void processEvent(AWTEvent e) {
            super.processEvent(e);
            if (e instanceof MouseEvent || e instanceof KeyEvent)
                dispatch(e);
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setFont(defaultFont);
            paintImpl(g2);
            g2.dispose();
        }
    }
}
