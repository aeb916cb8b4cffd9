package eltanor;

import java.awt.FontMetrics;
import java.awt.Graphics2D;

import eltanor.layout.Metrics;

/**
 * A <code>Text</code> represents simple text in a container widget.
 */
public class Text extends Widget {

    private String text;

    /**
     * Creates a new <code>Text</code>.
     *
     * @param text the text to be shown
     */
    public Text(String text) {
        this.text = text;
    }

    /**
     * Returns the text of the <code>Text</code>.
     *
     * @return the text
     */
    public String getText() {
        return text;
    }

    @Override
    public Metrics getPreferredSize(int width) {
        FontMetrics metrics = getFontMetrics();
        // Height is ascent plus descent and the baseline is the ascent. The width argument is
        // ignored.
        return new Metrics(metrics.stringWidth(text), metrics.getAscent() + metrics.getDescent(), metrics.getAscent());
    }

    @Override
    protected Widget getWidgetAt(int x, int y) {
        // Text never takes mouse hits, so the containing widget receives them.
        return null;
    }

    @Override
    protected void paint(Graphics2D g) {
        // Drawing at the ascent puts the glyph tops at y 0, matching the baseline reported in
        // getPreferredSize.
        g.drawString(text, 0, g.getFontMetrics().getAscent());
    }
}
