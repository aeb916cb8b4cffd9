/*
 * A toggle checkbox: a 14-pixel box painted at the left edge, vertically centred, with its child
 * content laid out beside it. A mouse release over it or the space key flips the state through
 * setSelected, which fires the action listeners and repaints only when the value really changes.
 * The box uses the same focus, hover and press colouring as buttons, and a tick is drawn while
 * selected.
 */
package eltanor;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import eltanor.event.Listener;
import eltanor.layout.InlineLayout;
import eltanor.layout.Layout;

public class CheckBox extends Widget {
    
    /**
     * One static layout object is shared by every CheckBox instance.
     */
    private static final Layout layout
        = new InlineLayout(0, 18, 0, 0, 4);
    /**
     * Starts false and is assigned only in setSelected, so every change reaches the listeners.
     */
    private boolean selected;
    private Listener actionListener;

    public CheckBox() {
        setLayout(layout);
    }
    
    public CheckBox(final String text) {
        setLayout(layout);
        add(new Text(text));
    }
    
    public CheckBox(final Widget... widgets) {
        setLayout(layout);
        for (Widget widget : widgets) {
            add(widget);
        }
    }

    public void setSelected(final boolean selected) {
        // Setting the current value again is a no-op: no listener call and no repaint.
        if (this.selected != selected) {
            this.selected = selected;
            // Listeners run after the field is updated, so isSelected already returns the new
            // value.
            Listener.invoke(actionListener);
            repaint();
        }
    }
    
    public boolean isSelected() {
        return selected;
    }
    
    public void addActionListener(final Listener listener) {
        actionListener = Listener.add(actionListener, listener);
    }
    
    public void removeActionListener(final Listener listener) {
        actionListener = Listener.remove(actionListener, listener);
    }

    protected boolean isFocusable() {
        return true;
    }
    
    protected void process(final AWTEvent event) {
        switch (event.getID()) {
        case MouseEvent.MOUSE_PRESSED:
            requestFocus();
            repaint();
            break;
        case MouseEvent.MOUSE_RELEASED:
            if (isMouseInside()) {
                // Toggling goes through setSelected so mouse and keyboard changes notify listeners
                // the same way.
                setSelected(!selected);
            }
            break;
        case KeyEvent.KEY_PRESSED:
            final KeyEvent keyEvent = (KeyEvent) event;
            if (keyEvent.getKeyCode() == KeyEvent.VK_SPACE) {
                setSelected(!selected);
            }
            break;
        case MouseEvent.MOUSE_ENTERED:
        case MouseEvent.MOUSE_EXITED:
        case FocusEvent.FOCUS_GAINED:
        case FocusEvent.FOCUS_LOST:
            repaint();
            break;
        }
    }
    
    protected void paint(final Graphics2D g) {
        // Top of the centred 14-pixel box; for example a height of 20 gives y 3.
        final int y = (getHeight() - 14) / 2;
        final boolean enabled = true;
        final boolean focused = isFocused();
        final boolean mouseInside = isMouseInside();
        final boolean pressedInside = isPressedInside();
        // outline
        g.setColor(enabled
                ? focused ? new Color(0x3070A0) : Color.gray
                : new Color(0xA0A0A0));
        g.fillRoundRect(0, y, 14, 14, 4, 4);
        // fill
        final int border = focused ? 2 : 1;
        // The gradient spans the inner box; with y 3 and focus it runs from 5 down to 3 + 14 - 4 -
        // 1 = 12.
        g.setPaint(new GradientPaint(0, y + border, (enabled
                ? mouseInside
                    ? pressedInside ? Color.gray : Color.white
                    : Color.white
                : Color.white), 0, y + 14 - 2 * border - 1,
                (enabled
                ? mouseInside
                    ? pressedInside ? new Color(0xA0A0A0) : new Color(0xD0D0D0)
                    : new Color(0xB0B0B0)
                : new Color(0xD0D0D0))));
        // Inner square inset by border on every side: 12x12 unfocused, 10x10 focused.
        g.fillRect(border, y + border, 14 - 2 * border, 14 - 2 * border);
        // icon
        g.setColor(enabled ? Color.black : Color.gray);
        // Tick: a 2x6 bar on the left plus two parallel diagonals one pixel apart, rising to the
        // top right, giving a two-pixel stroke.
        if (selected) {
            g.fillRect(3, y + 14 - 9, 2, 6);
            g.drawLine(3, y + 14 - 4, 10, y + 3);
            g.drawLine(4, y + 14 - 4, 10, y + 4);
        }
    }

}
