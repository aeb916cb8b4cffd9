/*
 * A header strip with padded inline content that reacts to no input and paints a one-pixel
 * blue-gray top line over a vertical gradient, leaving white as the drawing colour.
 */
package eltanor;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import eltanor.layout.InlineLayout;
import eltanor.layout.Layout;

public class Head extends Widget {
    
    private static final Layout layout
        = new InlineLayout(2, 4, 2, 4, 4);
    
    public Head() {
        setLayout(layout);
    }
    
    public Head(final String text) {
        this();
        add(new Text(text));
    }
    
    /**
     * Every event falls to the empty default, so a header reacts to nothing.
     */
    protected void process(final AWTEvent event) {
        switch (event.getID()) {
        default:
            break;
        }
    }
    
    protected void paint(final Graphics2D g) {
        g.setColor(new Color(0x91A0C0));
        g.drawLine(0, 0, getWidth() - 1, 0);
        // The gradient starts on the row under the top line and runs to the bottom edge.
        g.setPaint(new GradientPaint(0, 1, new Color(0xA1B0CF), 0,
                getHeight() - 1, new Color(0x7185AB)));
        g.fillRect(0, 1, getWidth(), getHeight() - 1);
        g.setColor(Color.white);
    }

}
