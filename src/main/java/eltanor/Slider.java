/*
 * Holds a float kept within 0..1 that the user changes by pressing or dragging on the track, or
 * with arrow, page, Home and End keys. Every change goes through setValue, which clamps the value
 * and notifies the listener chain and repaints only when the stored value differs. paint draws a
 * rounded track and a 14-pixel round knob placed from the value, shaded by focus, hover and press
 * state.
 */
package eltanor;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import eltanor.event.Listener;
import eltanor.layout.Metrics;

/**
 * Slider (range value indicator) from 0 to 1.
 */
public class Slider extends Widget {

	private float value;
	private Listener changeListener;

	public void setValue(final float value) {
		// Out-of-range requests such as the key steps past either end are clamped here, so callers
		// never check bounds.
		float v = Math.max(0, Math.min(value, 1));
		if (this.value != v) {
			this.value = v;
			Listener.invoke(changeListener);
			repaint();
		}
	}

	/**
	 * @return floating point number between 0 and 1
	 */
	public float getValue() {
		return value;
	}

	public void addChangeListener(final Listener changeListener) {
		this.changeListener = Listener.add(this.changeListener, changeListener);
	}

	public void removeChangeListener(final Listener changeListener) {
		this.changeListener = Listener.remove(this.changeListener, changeListener);
	}

	public Metrics getPreferredSize(final int whint) {
		return new Metrics(96, 14);
	}

	protected boolean isFocusable() {
		return true;
	}

	protected void process(final AWTEvent event) {
		switch (event.getID()) {
		case MouseEvent.MOUSE_PRESSED:
			requestFocus();
		// A press falls through on purpose, so it both takes focus and sets the value like a drag.
		case MouseEvent.MOUSE_DRAGGED:
			int x = ((MouseEvent) event).getX() - 6;
			// The 6-pixel insets centre the 14-pixel knob on the pointer; with width 96, a press
			// at x=54 gives (48 + 0.5) / 84, about 0.58.
			setValue((x + 0.5f) / (getWidth() - 12));
			repaint();
			break;
		case MouseEvent.MOUSE_EXITED:
		case MouseEvent.MOUSE_ENTERED:
			repaint();
			break;
		case MouseEvent.MOUSE_RELEASED:
			repaint();
			break;
		case FocusEvent.FOCUS_GAINED:
		case FocusEvent.FOCUS_LOST:
			repaint();
			break;
		case KeyEvent.KEY_PRESSED:
			int key = ((KeyEvent) event).getKeyCode();
			if (key == KeyEvent.VK_HOME) {
				setValue(0);
			} else if ((key == KeyEvent.VK_LEFT || key == KeyEvent.VK_UP)) {
				setValue(value - 0.05f);
			} else if (key == KeyEvent.VK_PAGE_UP) {
				setValue(value - 0.25f);
			} else if (key == KeyEvent.VK_PAGE_DOWN) {
				setValue(value + 0.25f);
			} else if (key == KeyEvent.VK_RIGHT || key == KeyEvent.VK_DOWN) {
				setValue(value + 0.05f);
			} else if (key == KeyEvent.VK_END) {
				setValue(1);
			}
			break;
		}
	}

	protected void paint(final Graphics2D g) {
		int w = getWidth();
		// p is the knob's left edge in 0..w-14; value 0.5 with w=96 gives 41.5, truncated to 41.
		int p = (int) (value * (w - 14) + 0.5f);
		g.setPaint(new GradientPaint(0, 3, new Color(0xC0C0C0), 0, 9, new Color(0xE0E0E0)));
		g.fillRoundRect(1, 4, w - 2, 6, 4, 4);
		g.setColor(new Color(0xA0A0A0));
		g.drawRoundRect(0, 3, w - 1, 7, 6, 6);

		boolean enabled = true, focused = isFocused(), mouseinside = isMouseInside();
		boolean pressed = isPressedInside();
		g.setColor(enabled ? focused ? new Color(0x3070A0) : Color.gray : new Color(0xA0A0A0));
		g.fillOval(p, 0, 14, 14);
		// Focus thickens the knob's outer ring from one pixel to two.
		int i = focused ? 2 : 1;
		g.setPaint(new GradientPaint(0, i, enabled ? mouseinside ? pressed ? Color.gray : Color.white : Color.white : Color.white, 0, 14 - i * 2 - 1, enabled ? mouseinside ? pressed ? new Color(0xA0A0A0) :  new Color(0xD0D0D0) : new Color(0xB0B0B0) : new Color(0xD0D0D0)));
		g.fillOval(p + i, i, 14 - i * 2, 14 - i * 2);
	}
}
