package eltanor;

import java.awt.Color;
import java.awt.Graphics2D;

import eltanor.layout.InlineLayout;
import eltanor.layout.Layout;

/**
 * A tool tip bubble showing a single line of text.
 */
public class ToolTip extends Widget {

    private static final Layout layout = new InlineLayout(9, 6, 3, 6, 4);

    /**
     * Creates a new <code>ToolTip</code>.
     *
     * @param text the text to be shown
     */
    public ToolTip(String text) {
        setLayout(layout);
        add(new Text(text));
    }

    @Override
    protected Widget getWidgetAt(int x, int y) {
        // The tool tip and its text never take mouse hits.
        return null;
    }

    // translucent black rounded box with a small pointer on top
    @Override
    protected void paint(Graphics2D g) {
        // ARGB with alpha 0xBB, about 73 percent opaque black.
        g.setColor(new Color(0xBB000000, true));
        // The body starts at y 6, leaving room for the pointer triangle above it.
        g.fillRoundRect(0, 6, getWidth(), getHeight() - 6, 12, 12);
        // Triangle with its tip at (16, 0) and its base from x 12 to 22 on the body's top edge.
        g.fillPolygon(new int[]{12, 16, 22}, new int[]{6, 0, 6}, 3);
        // White is left as the color the Text child paints with.
        g.setColor(Color.white);
    }
}
