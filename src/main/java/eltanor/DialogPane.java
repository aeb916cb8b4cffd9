/*
 * A rounded, gradient-filled panel that can run as a modal dialog: showModal adds it to the
 * invoker's desktop, moves focus into it, then pumps the system event queue itself until the pane
 * is removed from its parent, so the call blocks on the event dispatch thread. While modal it
 * reports itself for points the superclass maps to no widget and beeps on presses outside its
 * bounds. popup places the pane below or above its invoker inside the outermost ancestor.
 */
package eltanor;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

import eltanor.layout.InlineLayout;
import eltanor.layout.Layout;
import eltanor.layout.Metrics;

public class DialogPane extends Widget {
    
    private static final Layout layout
        = new InlineLayout(6, 12, 6, 12, 4);
    
    /**
     * Set only by showModal, and popup reads it without a check, so popup needs showModal to have
     * run first.
     */
    private transient Widget invoker;
    private transient boolean modal;

    public DialogPane(final Widget... widgets) {
        setLayout(layout);
        for (Widget widget : widgets) {
            add(widget);
        }
    }
    
    public void showModal(final Widget invoker) {
        this.invoker = invoker;
        this.modal = true;
        invoker.getDesktop().add(this);
        // Focus goes to the widget getFocusable returns, or to the pane itself when that is null.
        Widget widget = getFocusable();
        if (widget != null) widget.requestFocus();
        else requestFocus();
        try {
            // Called off the dispatch thread, this throws IllegalArgumentException, which the
            // catch below does not handle.
            if (!EventQueue.isDispatchThread()) throw new IllegalArgumentException();
            EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
            // Nested dispatch loop: each event is routed as the normal queue would, which keeps
            // the interface live until the pane leaves its parent.
            while (getParent() != null) {
                AWTEvent event = queue.getNextEvent();
                if (event instanceof ComponentEvent) {
                    ((ComponentEvent) event).getComponent().dispatchEvent(event);
                } else if (event instanceof ActiveEvent) {
                    ((ActiveEvent) event).dispatch();
                } else {
                    // Any other event type aborts the loop with the event's description.
                    throw new RuntimeException(event.toString());
                }
            }
        } catch (InterruptedException exception) {}
        // Focus returns to the invoker once the pane closes, and also after an interruption, unless
        // the invoker has left the tree with it.
        if (invoker.getDesktop() != null) invoker.requestFocus();
    }
    
    boolean isModal() {
        return modal;
    }
    
    /**
     * While modal, a point the superclass maps to no widget yields the pane itself, so those
     * presses reach process below.
     */
    protected Widget getWidgetAt(final int x, final int y) {
        final Widget widget = super.getWidgetAt(x, y);
        return modal && widget == null ? this : widget;
    }
    
    protected void process(final AWTEvent event) {
        // Non-modal panes ignore every event.
        if (modal) switch (event.getID()) {
        case MouseEvent.MOUSE_PRESSED:
            final MouseEvent mouseEvent = (MouseEvent) event;
            // Coordinates are relative to the pane, so only presses outside its rectangle beep.
            if (mouseEvent.getX() < 0 || mouseEvent.getY() < 0
                    || mouseEvent.getX() >= getWidth() || mouseEvent.getY() >= getHeight()) {
                Toolkit.getDefaultToolkit().beep();
            }
            break;
        }
    }

    /**
     * Adds up the x and y of the invoker and each ancestor to place it within the outermost
     * ancestor, then clips the preferred size to that ancestor.
     */
    void popup() {
        int x = 0, y = 0;
        final int invokerHeight = invoker.getHeight();
        Widget ancestor = null;
        Widget invokerAncestor = invoker;
        while (invokerAncestor != null) {
            x += invokerAncestor.getX();
            y += invokerAncestor.getY();
            ancestor = invokerAncestor;
            invokerAncestor = invokerAncestor.getParent();
        }
        final int ancestorWidth = ancestor.getWidth();
        final int ancestorHeight = ancestor.getHeight();
        final Metrics metrics = getPreferredSize(ancestorWidth);
        final int width = Math.min(metrics.getWidth(), ancestorWidth);
        final int height = Math.min(metrics.getHeight(), ancestorHeight);
        int dy = 0;
        // Below the invoker first, then above, else pinned to the bottom; with the ancestor 600
        // high, the invoker at y 500 and 20 high and the pane 150 high: 80 below is too little,
        // 150 <= 500, so dy = 350.
        if (height <= ancestorHeight - y - invokerHeight) {
            dy = y + invokerHeight;
        } else if (height <= y) {
            dy = y - height;
        } else {
            dy = ancestorHeight - height;
        }
        // x is pulled left so the right edge stays inside the ancestor.
        setBounds(Math.min(x, ancestorWidth - width), dy, width, height);
    }
    
    protected void paint(final Graphics2D g) {
        g.setPaint(new GradientPaint(0, 1, Color.white, 0, getHeight() - 3, new Color(0xD0D0D0)));
        g.fillRoundRect(0, 0, getWidth(), getHeight(), 12, 12);
        g.setColor(Color.gray);
        g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 12, 12);
        g.setColor(Color.black);
    }

}
