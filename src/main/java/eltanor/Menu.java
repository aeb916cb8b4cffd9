package eltanor;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import eltanor.layout.InlineLayout;
import eltanor.layout.Layout;

/**
 * Menu is a widget used in a <code>PopupMenu</code> that opens another popup
 * menu, or is a menu on top of a <code>MenuBar</code>.
 * Add <code>MenuItem</code> and <code>Menu</code> widgets to its popup to build a menu hierarchy.
 * <pre>
 * Menu menu = new Menu(&quot;menu&quot;);
 *
 *	MenuItem item1 = new MenuItem(&quot;item 1&quot;);
 *	item1.addActionListener(...);
 *	menu.getPopup().add(item1);
 *
 * menuBar.add(menu);
 * </pre>
 *
 * @see MenuItem
 * @see MenuBar
 * @see PopupMenu
 */
public class Menu extends Widget {

	private final static Layout layout = new InlineLayout(2, 6, 2, 20, 4);
	private final static Layout barlayout = new InlineLayout(3, 6, 2, 6, 4);

	private PopupMenu popup;
	private transient boolean selected;
	private transient boolean insidePopup;

	/**
	 * Creates an empty <code>Menu</code>.
	 */
	public Menu() {
		setLayout(layout);
	}

	/**
	 * Creates a <code>Menu</code> with a single <code>Text</code> to display the given text.
	 * @param menuText the text of the <code>Menu</code>
	 */
	public Menu(String menuText) {
		setLayout(layout);
		add(new Text(menuText));
	}

	public Menu(Widget... widgets){
		setLayout(layout);
		for (Widget widget : widgets) {
			add(widget);
		}
	}

	/**
	 * The layout follows the parent. A direct child of a PopupMenu keeps the popup layout, and any
	 * other parent switches to the bar layout. A null parent leaves both the flag and the layout
	 * unchanged.
	 */
	protected void setParent(Widget parent) {
		super.setParent(parent);
		if (parent != null) {
			insidePopup = parent instanceof PopupMenu;
			if (!insidePopup) {
				setLayout(barlayout);
			}
		}
	}

	/**
	 * Returns the <code>PopupMenu</code> opened by this <code>Menu</code>.
	 * If the menu doesn't have any <code>PopupMenu</code> one will be created.
	 * @return the popup menu
	 */
	public PopupMenu getPopup() {
		if (popup == null) {
			popup = new PopupMenu();
		}
		return popup;
	}

	/**
	 * Opens or removes the popup, and always updates the highlight. A menu with no popup yet only
	 * changes its highlight.
	 */
	void setSelected(boolean selected) {
		if (popup != null) {
			if (selected) {
				if (insidePopup) {
					// show() adds the invoker height to the offset, so -getHeight() - 1 places the
					// popup top 1 pixel above this row. The margin of -6 makes the submenu overlap
					// this row by 6 pixels.
					popup.show(this, -getHeight() - 1, false, true, -6); // -1 for the top border of the popup
				}
				else {
					popup.show(this, 0, false, false, 0);
				}
			}
			else {
				popup.remove();
			}
		}
		this.selected = selected;
		repaint();
	}

	protected void process(AWTEvent event) {
		switch (event.getID()) {
			case MouseEvent.MOUSE_PRESSED:
				// In a bar, a press opens a menu only when none is open. Once one is open,
				// entering another menu switches to it.
				if (!insidePopup && ((MenuBar) getParent()).getSelected() == null) {
					select(this);
				}
				break;
			case MouseEvent.MOUSE_ENTERED:
			case DRAG_ENTERED:
				if (insidePopup) {
					select(this);
				}
				else if (((MenuBar) getParent()).getSelected() != null) {
					select(this);
				}
				break;
			// The popup has closed, so the selection is cleared in the parent. That calls
			// setSelected(false), and popup.remove() then returns at once because the popup is
			// already detached.
			case PopupMenu.POPUP_CLOSED:
				select(null);
				break;
			// Passes the item choice up to the enclosing popup so every level closes. A menu in a
			// bar ignores it.
			case MenuItem.ITEM_SELECTED:
				if (insidePopup) {
					getParent().process(event);
				}
				break;
		}
	}

	/**
	 * The parent must be a PopupMenu when insidePopup is set, and a MenuBar otherwise, or the cast
	 * fails.
	 */
	private void select(Menu menu) {
		if (insidePopup) {
			((PopupMenu) getParent()).setSelected(menu);
		}
		else {
			((MenuBar) getParent()).setSelected(menu);
		}
	}

	protected void paint(Graphics2D d) {
		if (insidePopup) {
			d.setColor(selected ? new Color(0x3070a0) : new Color(0xe8e8e8));
			d.fillRect(0, 0, getWidth(), getHeight());
			d.setColor(Color.darkGray);
			// For a width of 100 the arrow spans x 86 to 94, pointing right.
			int arrowX = getWidth() - 8 - 6; // 8 is the size of the sign, 6 the right offset
			int arrowY = (getHeight() - 8) / 2;
			d.fillPolygon(new int[]{arrowX, arrowX + 8, arrowX}, new int[]{arrowY, arrowY + 4, arrowY + 8}, 3);
		}
		else if (selected) {
			d.setColor(Color.lightGray);
			d.drawRect(0, 0, getWidth() - 1, getHeight());
			d.setColor(new Color(0x3070a0));
			d.fillRect(1, 1, getWidth() - 2, getHeight() - 1);
		}
		// This color is left set for the children's text.
		d.setColor(selected ? Color.white : Color.black);
	}
}
