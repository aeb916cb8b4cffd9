/*
 * A push button around inline content: a mouse release over it or the space key fires the action
 * listeners, and press, hover and focus changes trigger repaints. Painting fills a rounded outline
 * that turns blue and widens to two pixels when focused, then covers it with an inset vertical
 * gradient whose colours shift with hover and press.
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

public class Button extends Widget {
    
    /**
     * One static layout object is shared by every Button instance.
     */
    private static final Layout layout
        = new InlineLayout(3, 9, 3, 9, 4);
    private Listener actionListener;
    
    public Button() {
        setLayout(layout);
    }
    
    public Button(final String text) {
        setLayout(layout);
        add(new Text(text));
    }
    
    /**
     * Children are added in argument order; an empty array yields a button with no content.
     */
    public Button(final Widget... widgets) {
        setLayout(layout);
        for (Widget widget : widgets) {
            add(widget);
        }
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
        // A release counts as a click only if the pointer is still over the button.
        case MouseEvent.MOUSE_RELEASED:
            if (isMouseInside()) {
                Listener.invoke(actionListener);
                repaint();
            }
            break;
        case KeyEvent.KEY_PRESSED:
            final KeyEvent keyEvent = (KeyEvent) event;
            // Only the space key activates; other key codes fall through without effect.
            if (keyEvent.getKeyCode() == KeyEvent.VK_SPACE) {
                Listener.invoke(actionListener);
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
        final boolean enabled = true;
        final boolean focused = isFocused();
        final boolean mouseInside = isMouseInside();
        final boolean pressedInside = isPressedInside();
        // outline
        g.setColor(enabled
                ? focused ? new Color(0x3070A0) : Color.gray
                : new Color(0xA0A0A0));
        // The outline is a filled rounded rectangle; the fill painted over it leaves a visible
        // ring as wide as border.
        g.fillRoundRect(0, 0, getWidth(), getHeight(), 8, 8);
        // fill
        final int border = focused ? 2 : 1;
        // The gradient runs from the top inner edge to getHeight() - 2 * border - 1; for a 24-high
        // unfocused button that is y 1 to 21.
        g.setPaint(new GradientPaint(0, border, (enabled
                ? mouseInside
                    ? pressedInside ? Color.gray : Color.white
                    : Color.white
                : Color.white), 0, getHeight() - 2 * border - 1,
                (enabled
                ? mouseInside
                    ? pressedInside ? new Color(0xA0A0A0) : new Color(0xD0D0D0)
                    : new Color(0xB0B0B0)
                : new Color(0xD0D0D0))));
        // The arc shrinks by 2 * border so the inner corners stay concentric with the outline.
        // Example: 80x24 focused gives a fill at (2,2) sized 76x20 with arc 4.
        g.fillRoundRect(border, border, getWidth() - 2 * border, getHeight() - 2 * border,
                8 - 2 * border, 8 - 2 * border);
        // icon
        g.setColor(enabled ? Color.black : Color.gray);
    }

}
