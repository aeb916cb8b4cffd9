/*
 * Drives the Hub screen with clicks and retyped fields, on ports found free at run time. Each test
 * checks both the widgets and the real Selenium hub and nodes behind them: sockets that answer,
 * nodes listed in the hub's registry, and configuration values taken from the fields. HubUtil
 * keeps the hub and nodes in static fields, so cleanUp closes leftover dialogs, stops every node
 * and then the hub, and stops any second hub a test started. This keeps one test's state out of
 * the next. Node ports come from a shared counter, so tests compare them with the port the dialog
 * shows rather than with fixed numbers.
 */
package com.quaritia.windows.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.openqa.grid.internal.utils.GridHubConfiguration;
import org.openqa.grid.web.Hub;

import com.quaritia.util.HubUtil;
import com.quaritia.util.OSValidator;
import com.quaritia.windows.HubWindow;

import eltanor.Button;
import eltanor.CheckBox;
import eltanor.DialogPane;
import eltanor.Gui;
import eltanor.Text;
import eltanor.TextField;
import eltanor.Widget;

/**
 * The hub and node jobs, clicked through the Hub screen as the program joins it, on free ports of
 * this machine.
 */
public class HubJobsTest {

	/**
	 * JUnit makes a new instance for each test, so every test gets a fresh window and its own hub
	 * port.
	 */
	private final HubWindow window = new HubWindow();
	private final Gui gui = new Gui(window);
	/**
	 * The window's second child holds the hub buttons and the node table.
	 */
	private final HubControls controls = (HubControls) window.getWidget(1);
	private final String hubPort = String.valueOf(freePort());
	private Hub otherHub;

	@After
	public void cleanUp() throws Exception {
		Gui.onEdt(() -> {
			// Everything above the root's first child, such as dialogs and messages, is removed on
			// the event thread until only the screen remains.
			while (gui.root.getWidgetCount() > 1)
				gui.top().remove();
		});
		// Nodes are stopped first, while their hub still runs.
		HubUtil.removeAllNodes();
		if (HubUtil.getHubStatus())
			HubUtil.stopHub();
		if (otherHub != null)
			otherHub.stop();
	}

	static int freePort() {
		// Port 0 lets the system pick a free port, and the socket is closed at once so the test
		// can use the port.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static boolean listening(String port) {
		// Connecting succeeds only while something accepts on the port.
		try (Socket socket = new Socket("localhost", Integer.parseInt(port))) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Waits up to ten seconds for the hub to list the node.
	 */
	static boolean listed(Hub hub, String nodePort) throws InterruptedException {
		// 100 polls, 100 ms apart, make the ten seconds. The proxy id is the node's URL, and
		// registration runs in the background after the node's server starts.
		for (int i = 0; i < 100; i++) {
			if (hub.getRegistry().getProxyById("http://localhost:" + nodePort) != null)
				return true;
			Thread.sleep(100);
		}
		return false;
	}

	private TextField field(Widget in, String label) {
		// Casts the widget Gui.after finds for the label to a TextField.
		return (TextField) Gui.after(in, label);
	}

	private void click(Widget in, String button) {
		gui.click(Gui.find(in, Button.class, button));
	}

	private void startHub() {
		gui.retype(field(window, "Port"), hubPort);
		click(controls, "Start Hub");
	}

	private AddNodeDialog openAddNode() {
		click(controls, "Create Node");
		// The dialog just opened is the top widget of the root.
		return (AddNodeDialog) gui.top();
	}

	private String port(AddNodeDialog dialog) {
		// The node port is shown as a Text, not a field, so it is read rather than typed.
		return ((Text) Gui.after(dialog, "Port")).getText();
	}

	/**
	 * Adds a node with the dialog's values and returns its port.
	 */
	private String addNode() {
		AddNodeDialog dialog = openAddNode();
		String port = port(dialog);
		click(dialog, "Add");
		return port;
	}

	/**
	 * The text of the modal message, closed with its OK button.
	 */
	private String message() {
		DialogPane dialog = (DialogPane) gui.top();
		String text = Gui.find(dialog, Text.class, null).getText();
		click(dialog, "OK");
		// OK must also close the message.
		assertNull(dialog.getParent());
		return text;
	}

	/**
	 * The error line under the dialog's fields.
	 */
	private String errorLine(AddNodeDialog dialog) {
		Widget pane = dialog.getWidget(0);
		// The error line is the last child of the dialog's first pane.
		return ((Text) pane.getWidget(pane.getWidgetCount() - 1)).getText();
	}

	@Test
	public void startHubRunsAHubWithTheFieldValues() throws Exception {
		// HubUtil sets Timeout and Browser Timeout on the configuration as typed, so 40000 and
		// 7000 come back unchanged. The cleanup cycle 5000 and the max session 5 are the fields'
		// untouched values.
		gui.retype(field(window, "Timeout"), "40000");
		gui.retype(field(window, "Browser Timeout"), "7000");
		gui.retype(field(window, "Node Polling"), "3000");
		startHub();
		// A 200 from the console page shows the hub serves HTTP on the typed port.
		HttpURLConnection console = (HttpURLConnection) new URL("http://localhost:" + hubPort + "/grid/console").openConnection();
		assertEquals(200, console.getResponseCode());
		GridHubConfiguration config = HubUtil.getHub().getRegistry().getConfiguration();
		assertEquals(40000, config.getTimeout());
		assertEquals(7000, config.getBrowserTimeout());
		assertEquals(5000, config.getCleanupCycle());
		// Node Polling goes through the command-line options, so it is kept as a string.
		assertEquals("3000", config.getAllParams().get("nodePolling"));
		assertEquals("5", config.getAllParams().get("maxSession"));
		assertNotNull(Gui.find(controls, Button.class, "Stop Hub"));
		assertNotNull(Gui.find(controls, Button.class, "Create Node"));
	}

	@Test
	public void createNodeStartsANodeThatRegistersWithTheHub() throws Exception {
		startHub();
		AddNodeDialog dialog = openAddNode();
		// The platform is filled in from OSValidator.
		assertEquals(OSValidator.getOSName(), ((Text) Gui.after(dialog, "Platform")).getText());
		String port = port(dialog);
		click(dialog, "Add");
		// A successful Add closes the dialog.
		assertNull(dialog.getParent());
		// The node's button shows its port as its only Text.
		assertEquals(port, Gui.find(controls.nodeTable, Text.class, null).getText());
		assertTrue(listening(port));
		assertTrue(listed(HubUtil.getHub(), port));
		// the next node takes the next port
		assertEquals(Integer.parseInt(port) + 1, Integer.parseInt(port(openAddNode())));
	}

	@Test
	public void nodeButtonShowsTheNodeSettingsUntilCancel() {
		startHub();
		String port = addNode();
		// Clicking the node's button opens its settings dialog on top.
		gui.click(controls.nodeTable.getWidget(0));
		NodeInfoDialog info = (NodeInfoDialog) gui.top();
		assertEquals("localhost", ((Text) Gui.after(info, "Hub Host:")).getText());
		assertEquals(hubPort, ((Text) Gui.after(info, "Hub Port:")).getText());
		assertEquals(port, ((Text) Gui.after(info, "Node Port:")).getText());
		// Browser, max session, max instances and register cycle are the Add dialog's untouched
		// values.
		assertEquals("chrome", ((Text) Gui.after(info, "Browser:")).getText());
		assertEquals("5", ((Text) Gui.after(info, "Max Session:")).getText());
		assertEquals("11", ((Text) Gui.after(info, "Max Instances:")).getText());
		assertEquals("5000", ((Text) Gui.after(info, "Register Cycle:")).getText());
		assertEquals(OSValidator.getOSName(), ((Text) Gui.after(info, "Platform:")).getText());
		click(info, "Cancel");
		assertNull(info.getParent());
		// Cancel only closes the dialog; the node keeps listening.
		assertTrue(listening(port));
	}

	@Test
	public void stopInTheNodeSettingsStopsTheNodeAndRemovesItsButton() {
		startHub();
		String port = addNode();
		gui.click(controls.nodeTable.getWidget(0));
		click(gui.top(), "Stop");
		// Stop ends the node, removes its button and closes the dialog.
		assertFalse(listening(port));
		assertEquals(0, controls.nodeTable.getWidgetCount());
		// the dialog is closed
		assertSame(window, gui.top());
	}

	@Test
	public void stopHubStopsTheNodesAndTheHub() {
		startHub();
		String port = addNode();
		click(controls, "Stop Hub");
		assertFalse(listening(port));
		assertFalse(listening(hubPort));
		assertFalse(HubUtil.getHubStatus());
		assertEquals(0, controls.nodeTable.getWidgetCount());
		// After a stop only Start Hub is left; a running hub shows three children, as the start
		// check below confirms.
		assertEquals(1, controls.getWidgetCount());
		// and it starts again
		click(controls, "Start Hub");
		// The hub starts again on the same port, which stop released.
		assertTrue(listening(hubPort));
	}

	@Test
	public void overrideHubRegistersTheNodeWithAnotherHub() throws Exception {
		startHub();
		String otherPort = String.valueOf(freePort());
		// A second hub is started directly, outside HubUtil, so cleanUp stops it through otherHub.
		otherHub = new Hub(GridHubConfiguration.build(new String[] {"-host", "localhost", "-port", otherPort}));
		otherHub.start();
		AddNodeDialog dialog = openAddNode();
		String port = port(dialog);
		// Ticking Override Hub shows a Host and a Port field beside it.
		gui.click(Gui.find(dialog, CheckBox.class, "Override Hub"));
		TextField[] hub = fields(dialog);
		gui.retype(hub[0], "localhost");
		gui.retype(hub[1], otherPort);
		click(dialog, "Add");
		// The node registers with the other hub, and its settings show that hub's port.
		assertTrue(listed(otherHub, port));
		gui.click(controls.nodeTable.getWidget(0));
		assertEquals(otherPort, ((Text) Gui.after(gui.top(), "Hub Port:")).getText());
	}

	/**
	 * The Host and Port fields that Override Hub shows beside it.
	 */
	private TextField[] fields(AddNodeDialog dialog) {
		Widget pane = Gui.after(dialog, "Override Hub");
		return new TextField[] {(TextField) pane.getWidget(0), (TextField) pane.getWidget(1)};
	}

	@Test
	public void startHubChecksShowTheirMessages() throws Exception {
		TextField port = field(window, "Port");
		// An empty Port is reported as missing; the expected text ends with a space after the
		// field name.
		gui.retype(port, "");
		click(controls, "Start Hub");
		assertEquals("Please enter the following field(s)-Port ", message());

		gui.retype(port, hubPort);
		// A non-numeric Timeout is reported as a wrong value before any port is checked.
		gui.retype(field(window, "Timeout"), "abc");
		click(controls, "Start Hub");
		assertEquals("Please correct the following value(s)-Timeout", message());
		gui.retype(field(window, "Timeout"), "30");

		// The ServerSocket holds the port, so the availability check connects and reports the port
		// as used.
		try (ServerSocket taken = new ServerSocket(0)) {
			gui.retype(port, String.valueOf(taken.getLocalPort()));
			click(controls, "Start Hub");
			assertEquals(taken.getLocalPort() + " port is already being used.", message());
		}

		gui.retype(port, hubPort);
		click(controls, "Start Hub");
		gui.retype(port, String.valueOf(freePort()));
		// A second start while the hub runs is refused even on another port, and the controls stay
		// as they were.
		click(controls, "Start Hub");
		assertEquals("Hub is already started.", message());
		assertEquals(3, controls.getWidgetCount());
	}

	@Test
	public void addNodeChecksShowTheirLine() throws Exception {
		startHub();
		AddNodeDialog dialog = openAddNode();
		String port = port(dialog);
		// The Add dialog shows its errors on its own line instead of opening a message.
		gui.retype(field(dialog, "Max Session"), "");
		click(dialog, "Add");
		assertEquals("Please fill the following field(s)-Max Session ", errorLine(dialog));
		gui.retype(field(dialog, "Max Session"), "5");
		gui.retype(field(dialog, "Register Cycle"), "x");
		click(dialog, "Add");
		assertEquals("Please correct the following value(s)-Register Cycle", errorLine(dialog));
		gui.retype(field(dialog, "Register Cycle"), "5000");

		// The proposed node port is held here, so Add finds it in use.
		try (ServerSocket taken = new ServerSocket(Integer.parseInt(port))) {
			click(dialog, "Add");
			assertEquals(port + " port is already being used.", errorLine(dialog));
		}

		gui.click(Gui.find(dialog, CheckBox.class, "Override Hub"));
		TextField[] hub = fields(dialog);
		click(dialog, "Add");
		// With Override Hub ticked, both empty hub fields are reported together.
		assertEquals("Please fill the following field(s)-Hub Host, Hub Port", errorLine(dialog));
		gui.retype(hub[0], "localhost");
		gui.retype(hub[1], "abc");
		click(dialog, "Add");
		assertEquals("Please correct the following value(s)-Hub Port", errorLine(dialog));
		String nobody = String.valueOf(freePort());
		// The port is free, so nothing answers there and the hub counts as unreachable.
		gui.retype(hub[1], nobody);
		click(dialog, "Add");
		assertEquals("localhost:" + nobody + " is not reachable", errorLine(dialog));
		// None of the failed attempts added a node.
		assertEquals(0, controls.nodeTable.getWidgetCount());

		// Cancel gives the port back
		click(dialog, "Cancel");
		assertNull(dialog.getParent());
		// The reopened dialog offers the same node port again.
		assertEquals(port, port(openAddNode()));
	}
}
