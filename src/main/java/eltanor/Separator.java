/*
 * Draws a two-tone horizontal rule through the widget's vertical middle, starting just past its
 * last child (the optional inline label) or at the left edge when there is none.
 */
package eltanor;

import java.awt.Color;
import java.awt.Graphics2D;

import eltanor.layout.InlineLayout;
import eltanor.layout.Layout;
import eltanor.layout.Metrics;

/**
 * Horizontal separator line with optional text on the left side.
 */
public class Separator extends Widget {

	private static final Layout layout = new InlineLayout(0, 0, 0, 0, 4);

	public Separator() {
		setLayout(layout);
	}

	public Separator(String text) {
		setLayout(layout);
		add(new Text(text));
	}

	public Metrics getPreferredSize(final int whint) {
		// Without a label it asks for 2x2, room for the two one-pixel lines.
		return getWidgetCount() == 0 ? new Metrics(2, 2) : super.getPreferredSize(whint);
	}

	protected void paint(final Graphics2D g) {
		int x = 0, y = getHeight() / 2, w = getWidth() - 1;
		int wc = getWidgetCount();
		if (wc > 0) {
			// The rule begins 2 pixels right of the last child's right edge.
			x = getWidget(wc - 1).getX() + getWidget(wc - 1).getWidth() + 2;
		}
		g.setColor(Color.lightGray);
		g.drawLine(x, y, w, y);
		g.setColor(Color.white);
		g.drawLine(x, y + 1, w, y + 1);
		g.setColor(Color.darkGray);
	}
}
