package eltanor;

import java.awt.Color;
import java.awt.Graphics2D;

import eltanor.layout.InlineLayout;
import eltanor.layout.Layout;

/**
 * <code>MenuBar</code> used to hold <code>Menu</code> widgets.
 * <pre>
 * MenuBar menuBar = new MenuBar();
 *
 *	Menu menu1 = new Menu(&quot;menu 1&quot;);
 *	menuBar.add(menu1);
 * </pre>
 * @see MenuItem
 * @see Menu
 * @see PopupMenu
 */
public class MenuBar extends Widget {

	private final static Layout layout = new InlineLayout(0, 0, 1, 0, 4);

	private transient Menu selected;

	/**
	 * Creates an empty <code>MenuBar</code> without any menu item on it.
	 */
	public MenuBar() {
		setLayout(layout);
	}

	public MenuBar(Widget... widgets){
		setLayout(layout);
		for (Widget widget : widgets) {
			add(widget);
		}
	}

	/**
	 * Only one menu is open at a time. The old one is deselected first, which removes its popup
	 * before the new one opens. Selecting the current menu again does nothing.
	 */
	void setSelected(Menu selected) {
		if (this.selected != selected) {
			if (this.selected != null) {
				this.selected.setSelected(false);
			}
			this.selected = selected;
			if (this.selected != null) {
				this.selected.setSelected(true);
			}
		}
	}

	Menu getSelected() {
		return selected;
	}

	protected void paint(Graphics2D d) {
		d.setColor(new Color(0xe6edf7));
		// Fills all but the bottom row, which gets the separator line. Dark gray is left set for
		// the children.
		d.fillRect(0, 0, getWidth(), getHeight() - 1);
		d.setColor(Color.lightGray);
		d.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
		d.setColor(Color.darkGray);
	}
}
