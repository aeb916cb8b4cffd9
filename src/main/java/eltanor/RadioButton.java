package eltanor;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import eltanor.event.Listener;
import eltanor.layout.InlineLayout;
import eltanor.layout.Layout;

/**
 * <code>RadioButton</code> is a control widget with a small circle that can be selected or not.
 * Other <code>RadioButton</code>s can be put in a group: when selecting this one the selection state
 * of the other elements in the group will be set to false. There is no
 * need to create a separate 'group' object, just use the <code>groupWith()</code> method to build a group of
 * <code>RadioButton</code>s.
 * <pre>
 * RadioButton radio1 = new RadioButton(&quot;radio 1&quot;);
 * RadioButton radio2 = new RadioButton(&quot;radio 2&quot;);
 * radio1.groupWith(radio2);
 * </pre>
 *
 * @see Listener
 */
public class RadioButton extends Widget {

	private final static Layout layout = new InlineLayout(0, 18, 0, 0, 4);

	private boolean selected;
	private Listener actionListener;
	/**
	 * One list shared by every member of the group. It is null when the button is ungrouped.
	 */
	private ArrayList<RadioButton> group;

	/**
	 * Creates a <code>RadioButton</code> with no selected status that is not grouped with
	 * any other RadioButton.
	 * <pre>
	 * RadioButton button1 = new RadioButton();
	 * button1.add(new Text(&quot;button1&quot;));
	 *
	 * RadioButton button2 = new RadioButton(new Text(&quot;button2&quot;));
	 * button2.setSelected(true);
	 * </pre>
	 */
	public RadioButton() {
		setLayout(layout);
	}

	/**
	 * Creates a <code>RadioButton</code> with no selected status that is not grouped with
	 * any other RadioButton.
	 * @param text the text that is displayed by the radio button
	 */
	public RadioButton(String text) {
		setLayout(layout);
		add(new Text(text));
	}

	/**
	 * Creates a <code>RadioButton</code> with no selected status that is not grouped with
	 * any other RadioButton.
	 * <pre>
	 * RadioButton button1 = new RadioButton(new Text(&quot;button1&quot;));
	 * </pre>
	 * @param widgets the widgets displayed by the radio button
	 */
	public RadioButton(Widget... widgets){
		setLayout(layout);
		for (Widget widget : widgets) {
			add(widget);
		}
	}

	/**
	 * Sets the selected status of the <code>RadioButton</code>. When the selected status
	 * changes the action listeners are invoked and, if it is selected and belongs to a group, the
	 * selected status of all other elements in the group is set to false.
	 * @param selected true to select the radio button, false to unselect it
	 */
	public void setSelected(boolean selected) {
		if (this.selected != selected) {
			// Listeners run only on a real change. Every member cleared by the loop also fires its
			// own listeners. Deselecting a button never selects another.
			this.selected = selected;
			if (selected && group != null) {
				for (RadioButton radioButton : group) {
					if (radioButton != this) {
						radioButton.setSelected(false);
					}
				}
			}
			Listener.invoke(actionListener);
			repaint();
		}
	}

	/**
	 *  Returns the selection status of this radio button.
	 * @return <code>true</code> if this radio button is selected.
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Groups this <code>RadioButton</code> with the given <code>RadioButton</code>.
	 * Those are now in the same group for the selection status and all other elements
	 * part of this same group
	 * @param radioButton the radio button with which this one must be grouped with
	 */
	public void groupWith(RadioButton radioButton) {
		// There are four cases. If neither is grouped, a new shared list is made. If only one is
		// grouped, the other joins it. If both are grouped, this button leaves its own group and
		// joins the other's.
		if (group == null) {
			if (radioButton.group == null) {
				group = radioButton.group = new ArrayList<RadioButton>();
				group.add(this);
				group.add(radioButton);
			}
			else {
				group = radioButton.group;
				group.add(this);
			}
		}
		else {
			if (radioButton.group == null) {
				radioButton.group = group;
				group.add(radioButton);
			}
			else {
				// Only this button moves. The rest of its former group stays together.
				group.remove(this);
				group = radioButton.group;
				group.add(this);
			}
		}
		// A selected button joining a group clears the others, so at most one stays selected.
		if (selected) {
			for (RadioButton others : group) {
				if (others != this) {
					others.setSelected(false);
				}
			}
		}
	}

	/**
	 * Removes this <code>RadioButton</code> from the group it belongs to.
	 */
	public void removeFromGroup() {
		if (group != null) {
			// The remaining members stay grouped with each other.
			group.remove(this);
			group = null;
		}
	}

	public void addActionListener(Listener actionListener) {
		this.actionListener = Listener.add(this.actionListener, actionListener);
	}

	public void removeActionListener(Listener actionListener) {
		this.actionListener = Listener.remove(this.actionListener, actionListener);
	}

	protected boolean isFocusable() {
		return true;
	}

	protected void process(AWTEvent event) {
		switch (event.getID()) {
			case MouseEvent.MOUSE_PRESSED:
				// A press only takes focus and repaints. Selection happens on release over the
				// button.
				requestFocus();
				repaint();
				break;
			case MouseEvent.MOUSE_RELEASED:
				if (isMouseInside()) {
					setSelected(true);
				}
				// fall pass
			case MouseEvent.MOUSE_ENTERED:
			case MouseEvent.MOUSE_EXITED:
				// fall pass
			case FocusEvent.FOCUS_GAINED:
			case FocusEvent.FOCUS_LOST:
				repaint();
				break;
			case KeyEvent.KEY_PRESSED:
				// Space only selects. Neither space nor a click ever deselects a radio button.
				if (((KeyEvent) event).getKeyCode() == KeyEvent.VK_SPACE) {
					setSelected(true);
				}
				break;
		}
	}

	protected void paint(Graphics2D d) {
		// Centers the 14 pixel circle: a height of 20 gives y = 3.
		int y = (getHeight() - 14) / 2;
		boolean enabled = true;
		boolean focused = isFocused();
		boolean mouseInside = isMouseInside();
		boolean pressedInside = isPressedInside();
		d.setColor(enabled ? (
			focused ? new Color(0x3070a0) : Color.gray
		) : new Color(0xa0a0a0));
		d.fillOval(0, y, 14, 14);
		// circle background
		int b = focused ? 2 : 1; // border thickness
		d.setPaint(new GradientPaint(0, y + b, enabled ? (
			mouseInside ? (pressedInside ? Color.gray : Color.white) : Color.white
		) : Color.white, 0, y + 14 - 2 * b - 1, enabled ? (
			mouseInside ? (pressedInside ? new Color(0xa0a0a0) : new Color(0xd0d0d0)) : new Color(0xb0b0b0)
		) : new Color(0xd0d0d0)));
		d.fillOval(b, y + b, 14 - 2 * b, 14 - 2 * b);
		// circle foreground
		d.setColor(enabled ? Color.black : Color.gray);
		if (selected) {
			// The dot is 6 pixels with a 4 pixel inset on each side, so it is centered in the 14
			// pixel circle.
			d.fillOval(4, y + 4, 6, 6);
		}
	}
}
