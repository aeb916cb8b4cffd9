package eltanor;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import eltanor.layout.Metrics;

/**
 * <code>ProgressBar</code> is a widget that display the progress of a long operation.
 * <pre>
 * ProgressBar bar = new ProgressBar();
 * bar.setValue((float) pos / max);
 * </pre>
 */
public class ProgressBar extends Widget {

	private float value;

	/**
	 * Sets the value between 0f and 1f to display on this <code>ProgressBar</code>.
	 * Values outside of this range will be adjusted to fit them.
	 * @param value the new value to be displayed by the widget
	 */
	public void setValue(float value) {
		// Clamps the value: -0.2 becomes 0 and 1.5 becomes 1. An unchanged value does not repaint.
		value = Math.max(0f, Math.min(value, 1f));
		if (this.value != value) {
			this.value = value;
			repaint();
		}
	}

	public float getValue() {
		return value;
	}

	public Metrics getPreferredSize(int preferredWidth) {
		return new Metrics(96, 8);
	}

	protected void paint(Graphics2D d) {
		int width = getWidth();
		int height = getHeight();
		// Rounds to the nearest pixel: a width of 96 and a value of 0.5 give 48.
		int x = (int) (value * width + 0.5f);
		d.setColor(new Color(0xa0a0a0));
		d.drawRect(0, 0, width - 1, height - 1);
		d.setPaint(new GradientPaint(0, 1, new Color(0xc0c0c0), 0, height - 2, new Color(0xe0e0e0)));
		d.fillRect(1, 1, width - 2, height - 2);
		d.setColor(new Color(0xe06000));
		// The filled part is drawn over the full track.
		d.drawRect(0, 0, x - 1, height - 1);
		d.setPaint(new GradientPaint(0, 1, new Color(0xf0c070), 0, height - 2, new Color(0xf07030)));
		d.fillRect(1, 1, x - 2, height - 2);
	}
}
