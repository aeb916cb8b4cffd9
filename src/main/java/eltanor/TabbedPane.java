/*
 * Shows a strip of tab heads and, below it, the content of the selected tab. Each Tab carries its
 * content widget, but only the selected tab's content is a child of the pane; setSelected swaps it
 * and notifies listeners. measure serves both sizing and layout: the strip height is the tallest
 * head and the content size is the maximum over all contents. In layout mode it places the heads
 * left to right and gives each content the area under the strip. Clicks on a head and arrow keys
 * change the selection.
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
import eltanor.layout.InlineLayout;
import eltanor.layout.Layout;
import eltanor.layout.Metrics;

/**
 * Control for selecting tabs.
 */
public class TabbedPane extends Widget {

	/**
	 * Holds only Tab heads; their order is both the visual order and the keyboard navigation
	 * order.
	 */
	private Widget tabs;
	/**
	 * Null when no tab exists or after the selected tab is removed.
	 */
	private transient Tab selected;
	private Listener changeListener;
	/**
	 * Static, so one layout instance serves the head of every Tab in every pane.
	 */
	private static final Layout layout = new InlineLayout(3, 6, 3, 6, 4);

	public TabbedPane() {
		add(tabs = new Widget());
	}

	/**
	 * @param content tab content widget
	 * @return new Tab instance
	 * @see #addTab(String, Widget)
	 */
	public Tab addTab(final Widget content) {
		return addTab(null, content);
	}

	/**
	 * @param label tab identification or null
	 * @param content tab content widget
	 * @return new Tab instance
	 */
	public Tab addTab(final String label, final Widget content) {
		Tab tab = new Tab(content);
		if (label != null) {
			tab.add(new Text(label));
		}
		tabs.add(tab);
		// The first tab added becomes selected and its content becomes a child; later contents
		// stay detached until selected.
		if (selected == null) {
			selected = tab;
			add(content);
		}
		return tab;
	}

	/**
	 * @return number of tab head items
	 */
	public int getTabCount() {
		return tabs.getWidgetCount();
	}

	/**
	 * @param index 0..[<code>getTabCount()</code>-1]
	 * @return existing Tab instance
	 */
	public Tab getTab(final int index) {
		// Only addTab adds to tabs, so every child is a Tab and the cast holds.
		return (Tab) tabs.getWidget(index);
	}

	private void setSelected(final Tab tab) {
		if (selected != tab) {
			if (selected != null) {
				// The old content is removed before the new one is added, so the pane holds at
				// most one content child.
				selected.content.remove();
			}
			selected = tab;
			if (selected != null) {
				add(selected.content);
			}
			// Fires only on an actual change, including a change to no selection.
			Listener.invoke(changeListener);
			repaint();
		}
	}

	/**
	 * Add listener that is invoked when selected tab changes.
	 */
	public void addChangeListener(final Listener changeListener) {
		this.changeListener = Listener.add(this.changeListener, changeListener);
	}

	/**
	 * Remove listener that is invoked when selected tab changes.
	 */
	public void removeChangeListener(final Listener changeListener) {
		this.changeListener = Listener.remove(this.changeListener, changeListener);
	}

	public Metrics getPreferredSize(final int whint) {
		return measure(false);
	}

	public void doLayout() {
		measure(true);
	}

	private Metrics measure(final boolean layout) {
		int h = 0, cw = 0, ch = 0;
		for (int i = 0, n = tabs.getWidgetCount(); i < n; i++) {
			Widget tab = tabs.getWidget(i);
			h = Math.max(h, tab.getPreferredSize(-1).getHeight());
			Metrics hm = ((Tab) tab).content.getPreferredSize(-1);
			cw = Math.max(cw, hm.getWidth());
			// Sizing to the largest content keeps the pane's size stable across tab switches;
			// heads 20 high and contents of 200x100 and 150x180 give 200x204.
			ch = Math.max(ch, hm.getHeight());
		}
		if (!layout) {
			// The 4 is the gap between the strip and the content.
			return new Metrics(cw, h + 4 + ch);
		}
		int x = 4;
		tabs.setBounds(0, 0, getWidth(), h);
		for (int i = 0, n = tabs.getWidgetCount(); i < n; i++) {
			Widget widget = tabs.getWidget(i);
			Metrics hm = widget.getPreferredSize(-1);
			widget.setBounds(x, 0, hm.getWidth(), h);
			// Heads start at x=4 with a one-pixel gap between neighbours.
			x += hm.getWidth() + 1;
			((Tab) widget).content.setBounds(0, h + 4, getWidth(), getHeight() - h - 4);
		}
		// Null is returned in layout mode, where the result is not used.
		return null;
	}

	protected boolean isFocusable() {
		return true;
	}

	protected void process(final AWTEvent event) {
		switch (event.getID()) {
		case KeyEvent.KEY_PRESSED:
			int key = ((KeyEvent) event).getKeyCode();
			// Right/Down and Left/Up move to the neighbouring tab, stopping at either end. With none
			// selected, Right/Down selects the first tab.
			if ((key == KeyEvent.VK_RIGHT || key == KeyEvent.VK_DOWN)) {
				// With none selected n is -1, so Right picks index 0; at the last index nothing
				// changes.
				int n = selected != null ? selected.getIndex() : -1;
				if (n < tabs.getWidgetCount() - 1) {
					setSelected((Tab) tabs.getWidget(n + 1));
				}
			} else if ((key == KeyEvent.VK_LEFT || key == KeyEvent.VK_UP)) {
				int n = selected != null ? selected.getIndex() : -1;
				if (n > 0) {
					setSelected((Tab) tabs.getWidget(n - 1));
				}
			}
			break;
		case FocusEvent.FOCUS_LOST:
		case FocusEvent.FOCUS_GAINED:
			repaint();
			break;
		}
	}

	protected void paint(final Graphics2D g) {
		boolean enabled = true, focused = isFocused();
		g.setColor(enabled ? focused ? new Color(0x3070A0) : Color.gray : new Color(0xA0A0A0));
		// A one-pixel line along the strip's bottom, in the focus colour when focused.
		g.fillRect(0, tabs.getHeight() - 1, tabs.getWidth(), 1);
		g.setColor(Color.black);
	}

	public class Tab extends Widget {

		private Widget content;

		private Tab(final Widget content) {
			setLayout(layout);
			this.content = content;
		}

		public void remove() {
			if (selected == this) {
				// Removing the selected tab clears the selection, detaching its content and firing
				// listeners; no other tab is selected automatically.
				setSelected(null);
			}
			super.remove();
		}

		protected void process(final AWTEvent event) {
			switch (event.getID()) {
			case MouseEvent.MOUSE_PRESSED:
				// A click on another tab only selects it; a click on the selected tab requests
				// focus for the pane.
				if (selected != this) {
					setSelected(Tab.this);
				} else if (!TabbedPane.this.isFocused()) {
					TabbedPane.this.requestFocus();
				}
				break;
			case MouseEvent.MOUSE_EXITED:
			case MouseEvent.MOUSE_ENTERED:
				// Hover changes only an unselected head's gradient, so the selected head skips the
				// repaint.
				if (selected != this) {
					repaint();
				}
				break;
			}
		}

		protected void paint(final Graphics2D g) {
			boolean enabled = true;
			boolean selected = TabbedPane.this.selected == this, focused = selected && TabbedPane.this.isFocused();
			boolean mouseinside = isMouseInside();
			if (!selected) {
				// Unselected heads leave their bottom row unpainted, where the pane draws the
				// strip line; the selected head paints that row as well.
				g.clipRect(0, 0, getWidth(), getHeight() - 1);
			}

			g.setColor(enabled ? focused ? new Color(0x3070A0) : Color.gray : new Color(0xA0A0A0));
			// The extra 4 pixels of height push the lower rounded corners below the widget, so
			// only the top corners look rounded.
			g.fillRoundRect(0, 0, getWidth(), getHeight() + 4, 8, 8);
			// A focused head gets a two-pixel border instead of one.
			int l = focused ? 2 : 1;
			if (selected) {
				g.setColor(new Color(0xE8E8E8));
			} else {
				g.setPaint(new GradientPaint(0, l, enabled ? mouseinside ? Color.white : Color.white : Color.white, 0, getHeight() - 1, enabled ? mouseinside ?  new Color(0xD0D0D0) : new Color(0xB0B0B0) : new Color(0xD0D0D0)));
			}
			g.fillRoundRect(l, l, getWidth() - l * 2, getHeight() + 4, 8 - l * 2, 8 - l * 2);

			g.setColor(enabled ? Color.black : Color.gray);
		}
	}
}
