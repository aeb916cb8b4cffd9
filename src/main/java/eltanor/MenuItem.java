package eltanor;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import eltanor.event.Listener;
import eltanor.layout.InlineLayout;
import eltanor.layout.Layout;

/**
 * <code>MenuItem</code> used in a <code>PopupMenu</code> that invokes its action listeners
 * and posts an <code>ITEM_SELECTED</code> event to its popup when it is activated.
 * <pre>
 * MenuItem item1 = new MenuItem(&quot;item 1&quot;);
 * item1.addActionListener(...);
 *
 * PopupMenu popup = new PopupMenu();
 * popup.add(item1);
 * </pre>
 * @see Menu
 * @see MenuBar
 * @see PopupMenu
 */
public class MenuItem extends Widget {

	private final static Layout layout = new InlineLayout(2, 6, 2, 6, 4);

	/**
	 * This is the event id sent to the parent popup when an item is activated. It differs from
	 * PopupMenu.POPUP_CLOSED (1002).
	 */
	public static final int ITEM_SELECTED = 1003;

	private transient boolean selected;
	private Listener actionListener;

	/**
	 * Creates an empty <code>MenuItem</code> without text. Add some child widget
	 * to the <code>MenuItem</code> to render it in a <code>PopupMenu</code>.
	 */
	public MenuItem() {
		setLayout(layout);
	}

	/**
	 * Creates a <code>MenuItem</code> with a single <code>Text</code> to display the given text.
	 * @param menuText the text of the <code>MenuItem</code>
	 */
	public MenuItem(String menuText) {
		setLayout(layout);
		add(new Text(menuText));
	}

	/**
	 * Creates a <code>MenuItem</code> with some widgets such as <code>Text</code>.
	 * @param widgets the widgets composing the <code>MenuItem</code>
	 */
	public MenuItem(Widget... widgets){
		setLayout(layout);
		for (Widget widget : widgets) {
			add(widget);
		}
	}

	public void addActionListener(Listener actionListener) {
		this.actionListener = Listener.add(this.actionListener, actionListener);
	}

	public void removeActionListener(Listener actionListener) {
		this.actionListener = Listener.remove(this.actionListener, actionListener);
	}

	void setSelected(boolean selected) {
		this.selected = selected;
		repaint();
	}

	boolean isSelected() {
		return selected;
	}

	protected void process(AWTEvent event) {
		switch (event.getID()) {
			case MouseEvent.MOUSE_RELEASED:
				// A release only activates the item if the pointer is still over it. Releasing
				// elsewhere cancels.
				if (!isMouseInside()) {
					break;
				}
				// fall pass
			case DRAG_RELEASED:
				// Listeners run first. The parent popup then removes itself and forwards the event
				// to its invoker. After that the remove() below finds the popup detached and
				// returns.
				Listener.invoke(actionListener);
				getParent().process(new ActionEvent(this, MenuItem.ITEM_SELECTED, null));
				((PopupMenu) getParent()).remove();
				break;
			case MouseEvent.MOUSE_ENTERED:
			case DRAG_ENTERED:
				((PopupMenu) getParent()).setSelected(this);
				break;
			case MouseEvent.MOUSE_EXITED:
			case DRAG_EXITED:
				((PopupMenu) getParent()).setSelected(null);
				break;
		}
	}

	protected void paint(Graphics2D d) {
		d.setColor(selected ? new Color(0x3070a0) : new Color(0xe8e8e8));
		d.fillRect(0, 0, getWidth(), getHeight());
		// This color is left set for the children's text.
		d.setColor(selected ? Color.white : Color.black);
	}
}
