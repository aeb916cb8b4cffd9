/*
 * A drop-down button that shows its PopupMenu just below itself on a mouse press or the space or
 * down-arrow key. The menu is created lazily by getPopup, so until that has been called presses
 * only take focus and repaint. Item selections arrive as ITEM_SELECTED events and their source is
 * printed to standard output. Painting matches the rounded, gradient-filled button look and adds a
 * downward triangle near the right edge.
 */
package eltanor;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import eltanor.layout.InlineLayout;
import eltanor.layout.Layout;

public class ComboBox extends Widget {
    
    /**
     * One static layout object is shared by every ComboBox instance.
     */
    private static final Layout layout
        = new InlineLayout(3, 6, 3, 16, 4);
    private PopupMenu popup;
    
    public ComboBox() {
        setLayout(layout);
    }
    
    public ComboBox(final String text) {
        setLayout(layout);
        add(new Text(text));
    }
    
    public ComboBox(final Widget... widgets) {
        setLayout(layout);
        for (Widget widget : widgets) {
            add(widget);
        }
    }
    
    /**
     * Created on first request and then reused, so every call returns the same menu.
     */
    public PopupMenu getPopup() {
        if (popup == null) {
            popup = new PopupMenu();
        }
        return popup;
    }
    
    protected boolean isFocusable() {
        return true;
    }
    
    protected void process(final AWTEvent event) {
        switch (event.getID()) {
        case MouseEvent.MOUSE_PRESSED:
            requestFocus();
            popup();
            repaint();
            break;
        case KeyEvent.KEY_PRESSED:
            final int keyCode = ((KeyEvent) event).getKeyCode();
            // Space and the down arrow both open the popup; no other key is handled.
            if (keyCode == KeyEvent.VK_SPACE || keyCode == KeyEvent.VK_DOWN) {
                popup();
            }
            break;
        // The selection is only written to standard output; the combo box's own content is not
        // changed here.
        case MenuItem.ITEM_SELECTED:
            System.out.println(event.getSource());
            break;
        case MouseEvent.MOUSE_RELEASED:
        case MouseEvent.MOUSE_ENTERED:
        case MouseEvent.MOUSE_EXITED:
        // Closing the popup, like hover and focus changes, needs only a repaint.
        case PopupMenu.POPUP_CLOSED:
        case FocusEvent.FOCUS_GAINED:
        case FocusEvent.FOCUS_LOST:
            repaint();
            break;
        }
    }
    
    /**
     * Does nothing while no popup exists, so the menu cannot appear before getPopup has been
     * called.
     */
    private void popup() {
        if (popup != null) {
            popup.show(this, 1, true, false, 0);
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
        g.fillRoundRect(0, 0, getWidth(), getHeight(), 8, 8);
        // fill
        final int border = focused ? 2 : 1;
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
        g.fillRoundRect(border, border, getWidth() - 2 * border, getHeight() - 2 * border,
                8 - 2 * border, 8 - 2 * border);
        // icon
        g.setColor(enabled ? Color.black : Color.gray);
        // Triangle 8 wide and 8 tall, 12 pixels in from the right edge and vertically centred; a
        // 100x24 box gives points (88,8), (92,16) and (96,8).
        final int x = getWidth() - 12;
        final int y = (getHeight() - 8) / 2;
        g.fillPolygon(new int[] {x, x + 4, x + 8}, new int[] {y, y + 8, y}, 3);
    }

}
