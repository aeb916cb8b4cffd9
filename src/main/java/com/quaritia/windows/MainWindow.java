/*
 * Sets up the main split view, with a navigation list on one side that holds a bold,
 * non-selectable group header and one navigation item. Each item carries a widget class and a
 * tooltip. When the list selection changes, the selected item reflectively creates a new instance
 * of its class, and that instance is added to the split panel. main wraps the view in a root pane
 * and shows it in a fixed-size window.
 */
package com.quaritia.windows;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import javax.swing.JFrame;

import eltanor.RootPane;
import eltanor.Row;
import eltanor.SplitPanel;
import eltanor.Table;
import eltanor.Text;
import eltanor.ToolTip;
import eltanor.Widget;
import eltanor.event.Listener;
import eltanor.layout.InlineLayout;
import eltanor.layout.Layout;

@SuppressWarnings("serial")
public class MainWindow extends SplitPanel {
	private Table list = new NavigationList();

	private MainWindow() {
		list.setSelectionMode(Table.SINGLE);
		list.add(new Group("Menus"));
		NavigationItem first;
		list.add(first = new NavigationItem("Hub", HubWindow.class, "Hub"));
		
		// The listener finds selectionChanged by name, so renaming that method breaks it. It is
		// registered before select(first), so the initial selection already builds the hub window.
		list.addSelectionListener(new Listener(this, "selectionChanged"));
		add(list);
		list.select(first);
	}

	private class NavigationList extends Table {
		protected void paint(Graphics2D g) {
			g.setColor(new Color(0xd0d8e0));
			// Fills everything except the rightmost pixel column, which is drawn as a one-pixel
			// light gray divider.
			g.fillRect(0, 0, getWidth() - 1, getHeight());
			g.setColor(Color.lightGray);
			g.fillRect(getWidth() - 1, 0, 1, getHeight());
		}
	}

	private static Font boldFont = new Font(RootPane.defaultFont.getName(), Font.BOLD,
			RootPane.defaultFont.getSize());

	private static class Group extends Row {
		private Group(String text) {
			setLayout(new InlineLayout(3, 4, 3, 4, 4));
			add(new Text(text));
		}
		public boolean isSelectable() {
			return false;
		}
		protected Font getFont() {
			return boldFont;
		}
		protected void paint(Graphics2D g) {
			g.setColor(Color.darkGray);
		}
	}

	private static class NavigationItem extends Row {
		private Class<? extends Widget> clazz;
		private String tip;
		private final static Layout layout = new InlineLayout(3, 12, 3, 4, 4);

		private NavigationItem(String text, Class<? extends Widget> clazz,
				String tip) {
			super(text);
			setLayout(layout);
			this.clazz = clazz;
			this.tip = tip;
		}

		protected Font getFont() {
			return isSelected() ? boldFont : RootPane.defaultFont;
		}

		protected void paint(Graphics2D g) {
			if (isSelected()) {
				Color color = getParent().isFocused() ? new Color(0x3070a0)
						: Color.gray;
				g.setColor(brighter(color, 1.125f));
				g.fillRect(0, 0, getWidth(), 1);
				g.setPaint(new GradientPaint(0, 1, brighter(color, 1.25f), 0,
						getHeight() - 1, color));
				g.fillRect(0, 1, getWidth(), getHeight() - 1);
			}
			g.setColor(isSelected() ? Color.white : Color.black);
		}

		/**
		 * Raises brightness by f, capped at 1, and divides saturation by f twice. For 0x3070a0
		 * with f of 1.25, saturation 0.7 becomes 0.448 and brightness of about 0.627 becomes about
		 * 0.784.
		 */
		private static Color brighter(Color color, float f) {
			float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(),
					color.getBlue(), null);
			return new Color(Color.HSBtoRGB(hsb[0], hsb[1] / f / f, Math.min(
					hsb[2] * f, 1.0f)));
		}

		private Widget newInstance() throws InstantiationException,
				IllegalAccessException {
			// Needs an accessible no-argument constructor; any failure propagates to
			// selectionChanged, which only prints it.
			return clazz.newInstance();
		}

		protected ToolTip getToolTip() {
			return new ToolTip(tip);
		}
	}

	public void selectionChanged() {
		try {
			add(((NavigationItem) list.getSelectedRow()).newInstance());
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	public static void main(String[] args) {
		JFrame frame = new RootPane(new MainWindow()).showFrame(840, 540);
		frame.setTitle("QuariTia-1.1");
		frame.setResizable(false);
		frame.setIconImage(frame.getToolkit().getImage(MainWindow.class.getClassLoader().getResource("com/quaritia/windows/icon/icon.png")));
	}
}
