/*
 * A clickable inline link: a press takes focus, a release while the pointer is still over it fires
 * the action listeners, hovering swaps the cursor to a hand, and each of these state changes
 * repaints. Painting picks a drawing colour from hover and press state and draws a one-pixel
 * underline along the bottom edge only while focused.
 */
package eltanor;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import eltanor.event.Listener;
import eltanor.layout.InlineLayout;
import eltanor.layout.Layout;

public class Anchor extends Widget {
    
    /**
     * One static layout object is shared by every Anchor instance.
     */
    private static final Layout layout
        = new InlineLayout(0, 0, 0, 0, 4);
    /**
     * Starts null; Listener.add and Listener.remove return the replacement value, which is stored
     * back here.
     */
    private Listener actionListener;
    
    public Anchor() {
        setLayout(layout);
    }
    
    public Anchor(final String text) {
        setLayout(layout);
        add(new Text(text));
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
            // Releasing outside cancels the click, so dragging off the link before letting go
            // fires nothing.
            if (isMouseInside()) {
                Listener.invoke(actionListener);
                repaint();
            }
            break;
        case MouseEvent.MOUSE_ENTERED:
            setCursor(Cursor.HAND_CURSOR);
            repaint();
            break;
        case MouseEvent.MOUSE_EXITED:
            setCursor(Cursor.DEFAULT_CURSOR);
            repaint();
            break;
        case FocusEvent.FOCUS_GAINED:
        case FocusEvent.FOCUS_LOST:
            repaint();
            break;
        }
    }
    
    /**
     * Bold variant of RootPane's default font, built once when the class loads and shared by all
     * anchors.
     */
    private static Font font = new Font(RootPane.defaultFont.getName(), Font.BOLD, RootPane.defaultFont.getSize());
    protected Font getFont() {
        return font;
    }
    
    protected void paint(final Graphics2D g) {
        g.setColor(isMouseInside()
                ? isPressedInside() ? Color.black : new Color(0x3070A0)
                : Color.darkGray);
        // The underline is the only focus cue drawn here; hover and press only change the colour.
        if (isFocused()) {
            g.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
        }
    }

}
