package eltanor;

import java.awt.AWTEvent;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import eltanor.event.Listener;
import eltanor.layout.InlineLayout;
import eltanor.layout.Layout;

/**
 * <code>Node</code> is a row with an expanding/collapsing sign that can be added or removed
 * sub nodes. When expanded, the sub nodes are inserted after it in its parent.
 * <pre>
 * Node parent = new Node(&quot;parent&quot;);
 * for (int i = 0; i &lt; 3; i++) {
 * 	parent.addNode(new Node(&quot;child &quot; + i));
 * }
 * </pre>
 *
 * @see Listener
 */
public class Node extends Row {

	private final static Layout layout = new InlineLayout(2, 12, 3, 2, 4);

	private boolean expanded;
	/**
	 * Null whenever there are no sub nodes. A null list hides the sign and makes the node
	 * impossible to expand.
	 */
	private ArrayList<Widget> nodes;
	private Listener expansionListener;

	/**
	 * Creates an empty <code>Node</code>.
	 * Add sub nodes to the <code>Node</code> to populate it.
	 */
	public Node() {
		setLayout(layout);
	}

	/**
	 * Creates a <code>Node</code> with a <code>Text</code> to display the given string.
	 * @param text the text displayed by the node
	 */
	public Node(String text) {
		setLayout(layout);
		add(new Text(text));
	}

	/**
	 * Creates a <code>Node</code> with widgets.
	 * @param widgets the widgets of the node
	 */
	public Node(Widget... widgets){
		setLayout(layout);
		for (Widget widget : widgets) {
			add(widget);
		}
	}

	/**
	 * Returns <code>true</code> if the state of the <code>Node</code> is expanded.
	 * When it is expanded the sub nodes are displayed.
	 * @return true if the node is expanded
	 */
	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * Adds the given node to the list of sub nodes.
	 * @param node the sub node to be added, must not be null
	 */
	public void addNode(Widget node) {
		if (nodes == null) {
			nodes = new ArrayList<Widget>();
		}
		// The node is only stored here. The parent rows change on the next setExpanded(true).
		nodes.add(node);
	}

	/**
	 * Removes the given sub node from this node.
	 * @param node the sub node to be removed
	 */
	public void removeNode(Widget node) {
		// An expanded node takes the sub node, collapsed, out of its parent too.
		if (nodes.remove(node) && expanded) {
			if (node instanceof Node) {
				((Node) node).setExpanded(false);
			}
			node.remove();
		}
		// An emptied list goes back to null, so the count is 0, the sign disappears and the node
		// is collapsed.
		if (nodes.size() == 0) {
			nodes = null;
			expanded = false;
		}
	}

	/**
	 * Returns the number of sub nodes of this node.
	 * @return the number of sub nodes of this node
	 */
	public int getNodeCount() {
		return nodes != null ? nodes.size() : 0;
	}

	/**
	 * Returns the sub node at the specified index in the node.
	 * @param index the index of the sub node to get
	 * @return the node at the specified index
	 */
	public Widget getNode(int index) {
		// The index must be below getNodeCount().
		return nodes.get(index);
	}

	public void addExpansionListener(Listener expansionListener) {
		this.expansionListener = Listener.add(this.expansionListener, expansionListener);
	}

	public void removeExpansionListener(Listener expansionListener) {
		this.expansionListener = Listener.remove(this.expansionListener, expansionListener);
	}

	/**
	 * Sets this node to be expanded to display sub nodes or not.
	 * @param expanded <code>true</code> to show sub nodes, <code>false</code> to hide them
	 */
	public void setExpanded(boolean expanded) {
		// Does nothing if the state is unchanged or there are no sub nodes. Listeners fire only on
		// a real change.
		if (this.expanded != expanded && nodes != null) {
			this.expanded = expanded;
			if (expanded) {
				Widget parent = getParent();
				int count = nodes.size();
				// Sub nodes are inserted in order right after this row. With index 3 and two sub
				// nodes, they go to positions 4 and 5.
				int index = getIndex();
				for (int i = 0; i < count; i++) {
					parent.add(nodes.get(i), index + 1 + i);
				}
			}
			else {
				for (Widget node : nodes) {
					// Nested nodes collapse first so their own sub nodes leave the parent too.
					// Otherwise those rows would remain after this one collapses.
					if (node instanceof Node) {
						((Node) node).setExpanded(false);
					}
					node.remove();
				}
			}
			Listener.invoke(expansionListener);
		}
	}

	protected void process(AWTEvent event) {
		// Only presses in the leftmost 12 pixels, where the sign is drawn (x 2 to 10), toggle the
		// node. Other events go to Row.
		if (event.getID() == MouseEvent.MOUSE_PRESSED && nodes != null && ((MouseEvent) event).getX() < 12) {
			setExpanded(!expanded);
		}
		else {
			super.process(event);
		}
	}

	protected void paint(Graphics2D d) {
		super.paint(d);
		if (nodes != null) {
			int x = 2;
			// For a height of 20, y is (20 - 9) / 2 = 5, so the sign covers rows 5 to 13.
			int y = (getHeight() - 8 - 1) / 2; // 8 is the sign size
			// Expanded draws a downward triangle, collapsed a right-pointing one.
			d.fillPolygon(expanded ? new int[] { x, x + 4, x + 8 } : new int[] { x, x + 8, x }, expanded ? new int[] { y, y + 8, y } : new int[] { y, y + 4, y + 8 }, 3);
		}
	}
}
