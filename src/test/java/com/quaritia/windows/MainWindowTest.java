/*
 * Starts the program through MainWindow.main and checks its first screen. The test finds the
 * showing frame by its title, checks its fixed size and icon, and then reaches the RootPane behind
 * the Swing canvas to read the widget tree. The frame is disposed in finally, so a failed check
 * does not leave it open.
 */
package com.quaritia.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.lang.reflect.Field;

import javax.swing.JFrame;

import org.junit.Test;

import eltanor.Button;
import eltanor.Gui;
import eltanor.RootPane;
import eltanor.Row;
import eltanor.Table;
import eltanor.Text;
import eltanor.Widget;

public class MainWindowTest {

	@Test
	public void mainOpensTheWindowWithTheHubScreen() throws Exception {
		MainWindow.main(new String[0]);
		JFrame frame = null;
		for (Frame f : Frame.getFrames())
			if ("QuariTia-1.1".equals(f.getTitle()) && f.isShowing())
				frame = (JFrame) f;
		assertNotNull(frame);
		try {
			assertFalse(frame.isResizable());
			assertNotNull(frame.getIconImage());
			Component canvas = frame.getContentPane().getComponent(0);
			assertEquals(840, canvas.getWidth());
			assertEquals(540, canvas.getHeight());
			// the pane that paints into the frame
			Field outer = canvas.getClass().getDeclaredField("this$0");
			// Canvas is a non-static inner class of RootPane, so its this$0 field refers to the
			// enclosing RootPane.
			outer.setAccessible(true);
			RootPane root = (RootPane) outer.get(canvas);
			Gui.onEdt(() -> {});

			Widget main = root.getWidget(0);
			// The first child of the content is the menu table; its first row reads Menus, and its
			// selected row reads Hub.
			Table list = (Table) main.getWidget(0);
			assertEquals("Menus", Gui.find(list.getWidget(0), Text.class, null).getText());
			Row hub = list.getSelectedRow();
			assertEquals("Hub", Gui.find(hub, Text.class, null).getText());
			assertTrue(main.getWidget(1) instanceof HubWindow);
			// The screen begins at the list's right edge, so the two stand side by side.
			assertEquals(list.getWidth(), main.getWidget(1).getX());
			assertNotNull(Gui.find(main.getWidget(1), Button.class, "Start Hub"));
			assertNotNull(Gui.find(main.getWidget(1), Text.class, "About QuariTia"));
		} finally {
			frame.dispose();
		}
	}
}
