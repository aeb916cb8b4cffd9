package eltanor;

import eltanor.layout.Metrics;

/**
 * Empty space of fixed width.
 */
public class Spacer extends Widget {

	/**
	 * Zero until set; the preferred height is always 0.
	 */
	private int width;

	public Spacer() {
	}

	public Spacer(final int width) {
		setWidth(width);
	}

	/**
	 * @param width the fixed number of pixels
	 */
	public void setWidth(final int width) {
		this.width = width;
	}

	public Metrics getPreferredSize(final int whint) {
		return new Metrics(width, 0);
	}

	/**
	 * Never reported as the widget under a point.
	 */
	protected Widget getWidgetAt(final int x, final int y) {
		return null;
	}
}
