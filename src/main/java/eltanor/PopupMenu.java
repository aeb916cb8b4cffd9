package eltanor;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;

import eltanor.layout.Layout;
import eltanor.layout.Metrics;
import eltanor.layout.RowLayout;

/**
 * A popup menu is a group of <code>MenuItem</code> and <code>Menu</code> widgets that is displayed
 * next to an invoker widget on its desktop.
 * <pre>
 * PopupMenu popup = new PopupMenu();
 *
 *	MenuItem item = new MenuItem(&quot;delete&quot;);
 *	item.addActionListener(...);
 *	popup.add(item);
 *
 * popup.show(button, 0, false, false, 0);
 * </pre>
 *
 * @see MenuBar
 * @see MenuItem
 */
public class PopupMenu extends Widget {

	private final static Layout layout = new RowLayout(1, 1, 1, 1);

	/** This event <code>id</code> is posted when the <code>PopupMenu</code> is closed. */
	public static final int POPUP_CLOSED = 1002;

	/**
	 * The highlighted MenuItem or Menu, or null. Only one is highlighted at a time.
	 */
	private transient Widget selected;
	private transient Widget invoker;

	public PopupMenu() {
		setLayout(layout);
	}

	void setSelected(Widget selected) {
		// The old entry is deselected before the new one is selected, so an open submenu closes
		// before another opens.
		if (this.selected != selected) {
			setSelected(this.selected, false);
			this.selected = selected;
			setSelected(this.selected, true);
		}
	}

	private static void setSelected(Widget widget, boolean selected) {
		if (widget != null) {
			// Any child that is not a MenuItem is cast to Menu, so only those two kinds may be
			// added.
			if (widget instanceof MenuItem) {
				((MenuItem) widget).setSelected(selected);
			}
			else {
				((Menu) widget).setSelected(selected);
			}
		}
	}

	void popup() {

	}

	/**
	 * Shows this <code>PopupMenu</code> by adding it on the desktop of the invoker.
	 * A <code>POPUP_CLOSED</code> event is sent to the invoker <code>Widget</code> when the popup is removed.
	 * @param invoker the widget by which the menu will be shown
	 * @param offset vertical offset from the invoker
	 * @param fitWidth <code>true</code> to make the popup at least as wide as the invoker
	 * @param beside <code>true</code> to place the popup to the side of the invoker
	 * @param margin horizontal offset from the invoker when placed beside it
	 */
	public void show(Widget invoker, int offset, boolean fitWidth, boolean beside, int margin) {
		// The invoker must be inside a RootPane.
		RootPane desktop = invoker.getDesktop();
		int desktopWidth = desktop.getWidth();
		int desktopHeight = desktop.getHeight();
		Metrics metrics = getPreferredSize(desktopWidth);
		int x = 0;
		int y = 0;
		int newWidth = metrics.getWidth();
		int newHeight = metrics.getHeight();
		if (newHeight > desktopHeight) {
			// The height is clamped to the desktop. The width is never clamped.
			newHeight = desktopHeight;
		}
		if (fitWidth) {
			int invokerWidth = invoker.getWidth();
			if (newWidth < invokerWidth) {
				newWidth = invokerWidth;
			}
		}
		Widget widget = invoker;
		// Adds up offsets up to the desktop to get the invoker position in desktop coordinates.
		while (widget != desktop) {
			x += widget.getX();
			y += widget.getY();
			widget = widget.getParent();
		}
		int invokerHeight = invoker.getHeight();
		// The popup goes below if it fits there, otherwise above, otherwise flush with the desktop
		// bottom. With a desktop 400 high, an invoker at y 350 and 20 high, a popup 100 high and
		// offset 0: below fails (100 > 30), so y = 350 - 100 = 250.
		if (newHeight <= desktopHeight - y - invokerHeight - offset) {
			y += invokerHeight + offset;
		}
		else if (newHeight <= y - offset) {
			y -= newHeight + offset;
		}
		else {
			y = desktopHeight - newHeight;
		}
		// Without beside, x stays at the invoker's left edge.
		if (beside) {
			int invokerWidth = invoker.getWidth();
			if (newWidth <= desktopWidth - x - invokerWidth - margin) {
				x += invokerWidth + margin;
			}
			else if (newWidth <= x - margin) {
				x -= newWidth + margin;
			}
			else {
				x = desktopWidth - newWidth;
			}
		}
		// The invoker is stored before the popup is shown so that remove() can notify it.
		this.invoker = invoker;
		setBounds(x, y, newWidth, newHeight);
		desktop.add(this);
	}

	public void remove() {
		// A popup already detached returns here. This stops the recursion through
		// Menu.setSelected(false).
		if (getParent() == null) {
			return;
		}
		// Clears the highlight first, so any open submenu closes before this popup.
		setSelected(null);
		super.remove();
		invoker.process(new ActionEvent(this, POPUP_CLOSED, null));
	}

	protected void process(AWTEvent event) {
		switch (event.getID()) {
			case MenuItem.ITEM_SELECTED:
				// Closes this popup first, which sends POPUP_CLOSED, then forwards the choice. An
				// invoker that is a Menu in another popup passes it up again.
				remove();
				invoker.process(event);
				break;
		}
	}

	protected void paint(Graphics2D d) {
		d.setColor(Color.lightGray);
		d.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
	}
}
