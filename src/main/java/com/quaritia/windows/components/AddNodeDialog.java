/*
 * Collects the settings for one Selenium grid node and, when Add is pressed, starts the node and
 * shows it in the node table. The browser buttons keep strBrowser up to date, and the override
 * checkbox adds or removes the host and port fields. addNode gathers the values into a string map
 * and runs them through an emptiness check, a number check, a hub reachability check and a local
 * port check. A failure replaces a single error line. Success adds a node button, attaches the
 * node to the hub, records the map and removes the dialog.
 */
package com.quaritia.windows.components;

import com.quaritia.uicomponents.CustomListener;
import com.quaritia.uicomponents.NodeButton;
import com.quaritia.util.HubUtil;
import com.quaritia.util.NodeUtil;
import com.quaritia.util.OSValidator;
import com.quaritia.util.PortUtil;

import java.util.HashMap;
import java.util.Map;

import org.openqa.grid.internal.utils.SelfRegisteringRemote;

import eltanor.Button;
import eltanor.CheckBox;
import eltanor.DialogPane;
import eltanor.Pane;
import eltanor.Picture;
import eltanor.RadioButton;
import eltanor.Separator;
import eltanor.Text;
import eltanor.TextField;
import eltanor.Widget;
import eltanor.event.Listener;
import eltanor.layout.Constraint;
import eltanor.layout.TableLayout;

@SuppressWarnings("serial")
public class AddNodeDialog extends DialogPane {
	private TextField txtMaxSession;
	private TextField txtMaxInstances;
	private TextField txtRegisterCycle;
	private Text lblPlatformValue;
	private Text lblPortValue;
	private Button btnAdd;
	private RadioButton rbtnChrome;
	private RadioButton rbtnIE;
	private RadioButton rbtnFirefox;
	private RadioButton rbtnSafari;
	private RadioButton rbtnOpera;

	private TextField txtOverrideHubIP, txtOverrideHubPort;
	private NodeTable nodeTable;
	/**
	 * Starts as chrome to match the Chrome button, which is selected by default; selectBrowser
	 * updates it on each button action.
	 */
	private String strBrowser = "chrome";
	private Pane pane = new Pane();
	private Text errText = new Text("");
	private CheckBox chkOverrideHub = new CheckBox("Override Hub");
	private Pane overrideHubPane = new Pane();

	public AddNodeDialog(NodeTable nodeTable) {
		super();
		this.nodeTable = nodeTable;
		// Four columns, so each separator spans the full width through Constraint(4, 1).
		pane.setLayout(new TableLayout(4, 0, 0, 0, 0, 4, 4));
		pane.add(new Separator("Browser")
				.setConstraint(new Constraint(4, 1)));
		rbtnChrome = new RadioButton("Chrome");
		rbtnChrome.setSelected(true);
		rbtnIE = new RadioButton("IE");
		rbtnFirefox = new RadioButton("Firefox");
		rbtnSafari = new RadioButton("Safari");
		rbtnOpera = new RadioButton("Opera");
		rbtnIE.addActionListener(new Listener(this, "selectBrowser"));
		rbtnChrome.addActionListener(new Listener(this, "selectBrowser"));
		rbtnFirefox.addActionListener(new Listener(this, "selectBrowser"));
		rbtnSafari.addActionListener(new Listener(this, "selectBrowser"));
		rbtnOpera.addActionListener(new Listener(this, "selectBrowser"));
		// All five buttons are grouped through rbtnIE, including on systems where the IE button is
		// never added to the pane.
		rbtnIE.groupWith(rbtnChrome);
		rbtnIE.groupWith(rbtnFirefox);
		rbtnIE.groupWith(rbtnSafari);
		rbtnIE.groupWith(rbtnOpera);
		pane.add(rbtnChrome);
		// IE is offered only when the OS name matches one of these four Windows names, compared
		// ignoring case.
		if (OSValidator.getOSName().equalsIgnoreCase("VISTA")
				|| OSValidator.getOSName().equalsIgnoreCase("WIN8")
				|| OSValidator.getOSName().equalsIgnoreCase("WINDOWS")
				|| OSValidator.getOSName().equalsIgnoreCase("XP"))

			pane.add(rbtnIE);

		pane.add(rbtnFirefox);
		pane.add(rbtnSafari);
		pane.add(rbtnOpera);
		pane.add(new Text(""));
		pane.add(new Separator("Configuration")
				.setConstraint(new Constraint(4, 1)));
		Text lblPort = new Text("Port");
		// The port is taken from PortUtil when the dialog is built and shown as plain text rather
		// than a field, so validateFieldValues never parses it.
		lblPortValue = new Text(PortUtil.getNodePort() + "");
		pane.add(lblPort);
		pane.add(lblPortValue);

		Text lblMaxSession = new Text("Max Session");
		txtMaxSession = new TextField("5");
		pane.add(lblMaxSession);
		pane.add(txtMaxSession);

		Text lblMaxInstances = new Text("Max Instances");
		txtMaxInstances = new TextField("11");
		pane.add(lblMaxInstances);
		pane.add(txtMaxInstances);

		Text lblRegisterCycle = new Text("Register Cycle");
		txtRegisterCycle = new TextField("5000");
		pane.add(lblRegisterCycle);
		pane.add(txtRegisterCycle);

		Text lblPlatform = new Text("Platform");
		lblPlatformValue = new Text(OSValidator.getOSName());
		pane.add(lblPlatform);
		pane.add(lblPlatformValue);

		chkOverrideHub.addActionListener(new Listener(this,
				"addOverrideHub"));
		pane.add(chkOverrideHub);
		pane.add(overrideHubPane);
		pane.add(new Separator("").setConstraint(new Constraint(4, 1)));

		btnAdd = new Button("Add");
		btnAdd.addActionListener(new Listener(this, "addNode"));
		pane.add(btnAdd);

		Button btnClose = new Button("Cancel");
		btnClose.addActionListener(new Listener(this, "closeDialog"));
		pane.add(btnClose);

		add(pane);

	}

	public void closeDialog() {
		// Cancel steps the PortUtil counter back with decreasePort; the successful Add path
		// removes the dialog without making that call.
		PortUtil.decreasePort();
		this.remove();
	}

	public void nodeInfoDialog(Widget nodeButton) {
		try {
			// The port is read from the button's first child, which is the Text that addNode built
			// the NodeButton with, and it is the key for both HubUtil lookups. Any failure is only
			// printed.
			String strPort = ((Text) nodeButton.getWidget(0)).getText();
			Map<String, String> nodeInfoMap = HubUtil
					.getNodeInfo(strPort);
			SelfRegisteringRemote node = HubUtil.getNode(strPort);
			NodeInfoDialog nodeInfoDialog = new NodeInfoDialog(nodeInfoMap,
					node, nodeButton);
			nodeInfoDialog.showModal(nodeButton);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void addNode() {

		// Every value is stored as a string, trimmed where it comes from a field, and validated
		// later rather than parsed here.
		Map<String, String> nodeInfoMap = new HashMap<String, String>();
		String strPort = lblPortValue.getText().trim();

		nodeInfoMap.put("MAX_SESSION", txtMaxSession.getText().trim());
		nodeInfoMap.put("REGISTER_CYCLE", txtRegisterCycle.getText().trim());
		nodeInfoMap.put("MAX_INSTANCES", txtMaxInstances.getText().trim());
		nodeInfoMap.put("PORT", strPort);
		nodeInfoMap.put("ROLE", "WD");
		nodeInfoMap.put("BROWSER", strBrowser);
		nodeInfoMap.put("PLATFORM", lblPlatformValue.getText());

		// The override fields exist only after the checkbox has been ticked at least once, so they
		// are read only on this branch.
		if (chkOverrideHub.isSelected()) {

			nodeInfoMap.put("HUB_HOST", txtOverrideHubIP.getText().trim());
			nodeInfoMap.put("HUB_PORT", txtOverrideHubPort.getText().trim());

		} else {
			nodeInfoMap.put("HUB_HOST", HubUtil.getHub().getHost());
			nodeInfoMap.put("HUB_PORT", HubUtil.getHub().getPort() + "");
		}

		Map<String, String> emptyValuesValidationMap = validateEmptyValues(nodeInfoMap);

		// The checks run in order and stop at the first stage that fails: empty fields, then
		// number format, then hub reachability, then the local port.
		if (emptyValuesValidationMap.get("STATUS").equalsIgnoreCase("PASS")) {
			Map<String, String> fieldValuesValidationMap = validateFieldValues(nodeInfoMap);

			if (fieldValuesValidationMap.get("STATUS").equalsIgnoreCase("PASS")) {

				if (PortUtil.hubAvailability(
						nodeInfoMap.get("HUB_HOST"),
						nodeInfoMap.get("HUB_PORT"))) {
					// Continues only when portAvailability returns false for the node port on
					// localhost; a true result leads to the already-used message.
					if (!(PortUtil.portAvailability("localhost", strPort))) {

						Picture nodePic;
						if (chkOverrideHub.isSelected()) {
							nodePic = new Picture(getClass(),
									"icon/externalNode.png");
						} else {
							nodePic = new Picture(getClass(), "icon/node.png");
						}

						NodeButton nodeButton = new NodeButton(new Text(strPort),
								nodePic);
						// CustomListener passes the button itself to nodeInfoDialog, so the
						// handler knows which node was clicked.
						nodeButton.addActionListener(new CustomListener(this,
								"nodeInfoDialog", nodeButton));

						// HubUtil records the map under the same port string that nodeInfoDialog
						// later reads back from this button.
						nodeTable.add(nodeButton);

						NodeUtil nodeObj = new NodeUtil();
						nodeObj.attachNodeToHub(nodeInfoMap);
						HubUtil.updateNodeInfo(strPort,
								nodeInfoMap);

						this.remove();
					} else {
						// Removing the previous error before adding the new one keeps at most one
						// error line at the bottom of the pane.
						errText.remove();
						errText = new Text(strPort
								+ " port is already being used.");
						errText.setConstraint(new Constraint(4, 1));
						pane.add(errText);
					}

				} else {
					errText.remove();
					errText = new Text(nodeInfoMap.get("HUB_HOST") + ":"
							+ nodeInfoMap.get("HUB_PORT") + " is not reachable");
					errText.setConstraint(new Constraint(4, 1));
					pane.add(errText);

				}

			} else {
				errText.remove();
				errText = new Text(fieldValuesValidationMap.get("DESC"));
				errText.setConstraint(new Constraint(4, 1));
				pane.add(errText);
			}

		} else {
			errText.remove();
			errText = new Text(emptyValuesValidationMap.get("DESC"));
			errText.setConstraint(new Constraint(4, 1));
			pane.add(errText);
		}
	}

	public void selectBrowser() {
		if (rbtnChrome.isSelected()) {
			strBrowser = "chrome";
		} else if (rbtnIE.isSelected()) {
			strBrowser = "internet explorer";
		} else if (rbtnFirefox.isSelected()) {

			strBrowser = "firefox";
		} else if (rbtnSafari.isSelected()) {
			strBrowser = "safari";
		} else if (rbtnOpera.isSelected()) {
			strBrowser = "opera";
		}

	}

	public void addOverrideHub() {
		// Each tick creates fresh fields. Unticking removes the current ones but keeps the
		// references, which addNode ignores while the box is clear.
		if (chkOverrideHub.isSelected()) {
			txtOverrideHubIP = new TextField();
			txtOverrideHubIP.setWatermark("Host");
			txtOverrideHubPort = new TextField();
			txtOverrideHubPort.setWatermark("Port");
			overrideHubPane.add(txtOverrideHubIP);
			overrideHubPane.add(txtOverrideHubPort);
		} else {
			txtOverrideHubIP.remove();
			txtOverrideHubPort.remove();
		}

	}

	/**
	 * Collects the label of each empty field, separated by commas. With Register Cycle and Max
	 * Instances empty, STATUS is FAIL and DESC reads Please fill the following field(s)-Register
	 * Cycle, Max Instances. DESC is filled even on PASS, but the caller reads it only on FAIL.
	 */
	private Map<String, String> validateEmptyValues(
			Map<String, String> nodeInfoMap) {
		Map<String, String> resultMap = new HashMap<String, String>();

		String strStatus = "PASS";
		StringBuilder sbDesc = new StringBuilder();

		if (nodeInfoMap.get("MAX_SESSION").equals("")) {
			if (sbDesc.length() > 0) {
				sbDesc.append(", ");
			}
			sbDesc.append("Max Session");
			sbDesc.append(" ");
			strStatus = "FAIL";
		}

		if (nodeInfoMap.get("REGISTER_CYCLE").equals("")) {
			if (sbDesc.length() > 0) {
				sbDesc.append(", ");
			}
			sbDesc.append("Register Cycle");
			strStatus = "FAIL";
		}

		if (nodeInfoMap.get("MAX_INSTANCES").equals("")) {
			if (sbDesc.length() > 0) {
				sbDesc.append(", ");
			}
			sbDesc.append("Max Instances");
			strStatus = "FAIL";
		}

		// The hub fields are checked only when the override is on, since otherwise their values
		// come from the running hub.
		if (chkOverrideHub.isSelected()) {
			if (nodeInfoMap.get("HUB_HOST").equals("")) {
				if (sbDesc.length() > 0) {
					sbDesc.append(", ");
				}
				sbDesc.append("Hub Host");
				strStatus = "FAIL";
			}
			if (nodeInfoMap.get("HUB_PORT").equals("")) {
				if (sbDesc.length() > 0) {
					sbDesc.append(", ");
				}
				sbDesc.append("Hub Port");
				strStatus = "FAIL";
			}

		}

		resultMap.put("STATUS", strStatus);
		resultMap.put("DESC", "Please fill the following field(s)"
				+ "-" + sbDesc.toString());

		return resultMap;
	}

	/**
	 * Returns the same result shape as validateEmptyValues but checks that values parse: Register
	 * Cycle as a long and the others as int. So 5000 passes and 5s fails, and 3000000000 fails for
	 * Max Session but would pass as a Register Cycle.
	 */
	private Map<String, String> validateFieldValues(
			Map<String, String> nodeInfoMap) {
		Map<String, String> resultMap = new HashMap<String, String>();

		String strStatus = "PASS";

		StringBuilder sbDesc = new StringBuilder();

		try {
			Integer.parseInt(nodeInfoMap.get("MAX_SESSION"));
		} catch (Exception e) {
			if (sbDesc.length() > 0) {
				sbDesc.append(", ");
			}
			sbDesc.append("Max Session");
			strStatus = "FAIL";
		}

		try {
			Long.parseLong(nodeInfoMap.get("REGISTER_CYCLE"));
		} catch (Exception e) {
			if (sbDesc.length() > 0) {
				sbDesc.append(", ");
			}
			sbDesc.append("Register Cycle");
			strStatus = "FAIL";
		}

		try {
			Integer.parseInt(nodeInfoMap.get("MAX_INSTANCES"));
		} catch (Exception e) {
			if (sbDesc.length() > 0) {
				sbDesc.append(", ");
			}
			sbDesc.append("Max Instances");
			strStatus = "FAIL";
		}

		// Only the override hub port is parsed; the hub host's format is never checked.
		if (chkOverrideHub.isSelected()) {

			try {
				Integer.parseInt(nodeInfoMap.get("HUB_PORT"));
			} catch (Exception e) {
				if (sbDesc.length() > 0) {
					sbDesc.append(", ");
				}
				sbDesc.append("Hub Port");
				strStatus = "FAIL";
			}

		}

		resultMap.put("STATUS", strStatus);
		resultMap.put("DESC", "Please correct the following value(s)"
				+ "-" + sbDesc.toString());

		return resultMap;
	}

}
