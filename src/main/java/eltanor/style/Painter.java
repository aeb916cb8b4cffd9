/*
 * Draws a rectangle with a one-pixel border and a vertical gradient fill inside it.
 */
package eltanor.style;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import eltanor.Widget;

public class Painter {

    public void paint(Graphics2D g, Widget widget) {
    }

    /**
     * Renders a gradient filled rectangle.
     */
    static void paint(Graphics2D g, int x, int y, int w, int h,
            Color border, Color fromColor, Color toColor,
            boolean left, boolean top, boolean right, boolean bottom,
            int shade) {
        g.setColor(border);
        // drawRect covers w+1 by h+1 pixels, so w=10 needs 9 to span x through x+9.
        g.drawRect(x, y, w - 1, h - 1);
            // Both gradient points share x, so color changes only with y, from the first to the
            // last interior row.
            g.setPaint(new GradientPaint(0, y + 1, fromColor,
                    0, y + h - 2, toColor));
            // Inset one pixel per side so the fill leaves the border visible.
            g.fillRect(x + 1, y + 1, w - 2, h - 2);
    }

}
