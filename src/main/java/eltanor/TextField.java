/*
 * Keeps one line of text and a caret index into it. process edits both from typed and pressed keys
 * and places the caret from a mouse press. paint draws the rounded border, the text and the caret,
 * and recomputes shift so the caret stays in view. A press maps the pointer through the shift of
 * the last paint, so the two methods share that field. The caret line and the thicker blue border
 * show only while the field has focus.
 */
package eltanor;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import eltanor.layout.Metrics;

/**
 * One line of editable text with a caret.
 */
public class TextField extends Widget {

    private String text;
    private String watermark;
    /**
     * Insertion point from 0 to text.length(); every edit branch checks these bounds before moving
     * it.
     */
    private transient int caret;
    /**
     * Pixels the text is moved left so the caret stays visible.
     */
    private transient int shift;

    /**
     * Starts empty with the caret at 0.
     */
    public TextField() {
        this("");
    }

    public TextField(final String text) {
        this.text = text;
        // The caret starts after the last character.
        caret = text.length();
    }

    public String getText() {
        return text;
    }

    /**
     * @param watermark grey hint shown while the field is empty
     */
    public void setWatermark(final String watermark) {
        // The watermark is drawn only while the text is empty.
        this.watermark = watermark;
        repaint();
    }

    /**
     * As wide as ten digits plus the 6 px insets, whatever the text.
     */
    public Metrics getPreferredSize(final int whint) {
        // The whint is ignored; for example, a '0' 7 px wide gives 7 * 10 + 12 = 82 px, and the
        // baseline ascent + 3 matches the y that paint draws at.
        final FontMetrics fm = getFontMetrics();
        return new Metrics(fm.charWidth('0') * 10 + 12, fm.getAscent() + fm.getDescent() + 6,
                fm.getAscent() + 3);
    }

    protected boolean isFocusable() {
        return true;
    }

    protected void process(final AWTEvent event) {
        switch (event.getID()) {
        case MouseEvent.MOUSE_PRESSED:
            requestFocus();
            // The caret goes before the first character whose middle is right of the pointer.
            final int x = ((MouseEvent) event).getX() - 6 + shift;
            final FontMetrics fm = getFontMetrics();
            caret = 0;
            // A press left of the text keeps the caret at 0, and one past its end stops at
            // text.length().
            while (caret < text.length()
                    && fm.stringWidth(text.substring(0, caret)) + fm.charWidth(text.charAt(caret)) / 2 < x) {
                caret++;
            }
            repaint();
            break;
        case KeyEvent.KEY_TYPED:
            final char c = ((KeyEvent) event).getKeyChar();
            // Backspace, Delete and control combinations are typed too; only printable ones count.
            if (!Character.isISOControl(c) && c != KeyEvent.CHAR_UNDEFINED) {
                // The character is inserted at the caret, and the caret moves past it.
                text = text.substring(0, caret) + c + text.substring(caret);
                caret++;
                repaint();
            }
            break;
        case KeyEvent.KEY_PRESSED:
            final int key = ((KeyEvent) event).getKeyCode();
            // Backspace deletes before the caret and moves it left; Delete deletes at the caret
            // and leaves it. At the ends these keys do nothing.
            if (key == KeyEvent.VK_BACK_SPACE && caret > 0) {
                text = text.substring(0, caret - 1) + text.substring(caret);
                caret--;
            } else if (key == KeyEvent.VK_DELETE && caret < text.length()) {
                text = text.substring(0, caret) + text.substring(caret + 1);
            } else if (key == KeyEvent.VK_LEFT && caret > 0) {
                caret--;
            } else if (key == KeyEvent.VK_RIGHT && caret < text.length()) {
                caret++;
            } else if (key == KeyEvent.VK_HOME) {
                caret = 0;
            } else if (key == KeyEvent.VK_END) {
                caret = text.length();
            }
            // Runs for every pressed key, including keys that change nothing.
            repaint();
            break;
        case FocusEvent.FOCUS_GAINED:
        case FocusEvent.FOCUS_LOST:
            repaint();
            break;
        }
    }

    protected void paint(final Graphics2D g) {
        final boolean focused = isFocused();
        g.setColor(focused ? new Color(0x3070A0) : Color.gray);
        g.fillRoundRect(0, 0, getWidth(), getHeight(), 6, 6);
        // Border thickness is 2 px with focus and 1 px without; the white inside is inset by it,
        // with a smaller corner arc.
        final int awt = focused ? 2 : 1;
        g.setColor(Color.white);
        g.fillRoundRect(awt, awt, getWidth() - 2 * awt, getHeight() - 2 * awt, 6 - 2 * awt, 6 - 2 * awt);
        final FontMetrics fm = g.getFontMetrics();
        // Room for text between the 6 px insets on both sides.
        final int width = getWidth() - 12;
        final int caretx = fm.stringWidth(text.substring(0, caret));
        // Scrolls only as far as needed to keep the caret inside.
        shift = Math.max(Math.min(shift, caretx), caretx - width);
        // The clip keeps shifted text inside the border.
        g.clipRect(awt, awt, getWidth() - 2 * awt, getHeight() - 2 * awt);
        final int y = 3 + fm.getAscent();
        // The empty text drawn next adds nothing over the watermark.
        if (text.length() == 0 && watermark != null) {
            g.setColor(Color.gray);
            g.drawString(watermark, 6, y);
        }
        g.setColor(Color.black);
        g.drawString(text, 6 - shift, y);
        if (focused) {
            g.drawLine(6 - shift + caretx, 3, 6 - shift + caretx, getHeight() - 4);
        }
    }
}
