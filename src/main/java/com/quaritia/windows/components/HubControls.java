package com.quaritia.windows.components;

import com.quaritia.util.HubUtil;
import com.quaritia.util.PortUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import eltanor.Button;
import eltanor.DialogPane;
import eltanor.Table;
import eltanor.Text;
import eltanor.event.Listener;
import eltanor.layout.TableLayout;

/**
 * Enclosing panel for control elements of HUB
 * 
 *
 */
@SuppressWarnings("unchecked")
public class HubControls extends Table{

	/**
	 * Only the Start Hub button exists from construction; the Stop Hub and Create Node buttons are
	 * created by startHub and removed by stopHub.
	 */
	private Button btnStartHub;
	private Button btnStopHub;
	private Button btnCreateNode;
	HubTable hubTable;
	NodeTable nodeTable;
	private DialogPane validationDialog;
	/**
	 * One OK button is shared by every validation dialog, and its listener closes whichever dialog
	 * validationDialog holds last.
	 */
	private Button ok = new Button("OK");

	public HubControls(HubTable hubTable, NodeTable nodeTable){
		this.hubTable=hubTable;
		this.nodeTable=nodeTable;
		this.setLayout(new TableLayout(4,0,0,0,0,4,4));
		btnStartHub = new Button(new Text("Start Hub"));
		btnStartHub.addActionListener(new Listener(this, "startHub"));
		this.add(btnStartHub);
		ok.addActionListener(new Listener(this, "closeValidationDialog"));

	}

	/**
	 * Runs the checks in a fixed order and shows only the first failing stage's message: empty
	 * fields, then number format, then port in use, then hub already running. Only when all of
	 * them pass is the hub started and the extra buttons added.
	 */
	public void startHub(){
		Map<String,String> hubDetailsMap=new LinkedHashMap<String, String>();
		String strHost = this.hubTable.getHost();
		String strPort = this.hubTable.getPort();
		// HOST is collected here, but neither validation method looks at it.
		hubDetailsMap.put("HOST", strHost);
		hubDetailsMap.put("PORT", strPort);
		hubDetailsMap.put("NODEPOLLING", this.hubTable.getNodePolling());
		hubDetailsMap.put("CLEANUPCYCLE", this.hubTable.getCleanUpCycle());
		hubDetailsMap.put("TIMEOUT", this.hubTable.getTimeout());
		hubDetailsMap.put("BROWSERTIMEOUT", this.hubTable.getBrowserTimeout());
		hubDetailsMap.put("MAXSESSION", this.hubTable.getMaxSession());

		//To check whether all the fields are filled or not
		Map<String,String> emptyValuesValidationMap = validateEmptyValues(hubDetailsMap);
		if(emptyValuesValidationMap.get("STATUS").equalsIgnoreCase("PASS")){
			//To check whether the values entered are valid or not
			Map<String,String> fieldValuesValidationMap = validateFieldValues(hubDetailsMap);
			if(fieldValuesValidationMap.get("STATUS").equalsIgnoreCase("PASS")){
				//To check whether the port provided is available or not
				if(!PortUtil.hubAvailability(strHost,strPort)){
					// Reaching here means hubAvailability returned false, which this method treats
					// as a free port; getHubStatus returning true means a hub is already running.
					if(!HubUtil.getHubStatus()){
						//To start HUB
						HubUtil.startHub(hubDetailsMap);
						//To add stop hub and create node buttons
						this.btnStopHub = new Button(new Text("Stop Hub"));
						// New buttons are built on every successful start, and stopHub removes
						// them, so a start after a stop adds no duplicates.
						this.btnStopHub.addActionListener(new Listener(this, "stopHub"));
						this.add(this.btnStopHub);
						this.btnCreateNode= new Button(new Text("Create Node"));
						this.btnCreateNode.addActionListener(new Listener(this, "createNode"));
						this.add(this.btnCreateNode);
					}else{
						//If the HUB is already started, display an error message
						this.validationDialog = new DialogPane(new Text("Hub is already started."), this.ok);
						this.validationDialog.showModal(this.btnStartHub);
					}
				}else{
					//If the port is being used, display an error message
					this.validationDialog = new DialogPane(new Text(strPort+" port is already being used."), this.ok);
					this.validationDialog.showModal(this.btnStartHub);
				}
			}else{
				//Display the invalid fields
				this.validationDialog = new DialogPane(new Text(fieldValuesValidationMap.get("DESC")), this.ok);
				this.validationDialog.showModal(this.btnStartHub);
			}
		}else{
			//Display the empty fields
			this.validationDialog = new DialogPane(new Text(emptyValuesValidationMap.get("DESC")), this.ok);
			this.validationDialog.showModal(this.btnStartHub);
		}

	}

	/**
	 * Does nothing if no hub is running. Nodes are removed from the hub and from the node panel
	 * before the hub itself is stopped, and the buttons are removed last.
	 */
	public void stopHub(){
		if(HubUtil.getHubStatus()){
			//To remove all the nodes from HUB
			HubUtil.removeAllNodes();
			//To remove all the nodes from node panel
			this.nodeTable.removeAll();
			//To stop HUB
			HubUtil.stopHub();
			// Set by startHub whenever it started the hub.
			this.btnStopHub.remove();
			this.btnCreateNode.remove();
		}
	}

	public void createNode(){
		AddNodeDialog addNodeDialog = new AddNodeDialog(this.nodeTable);
		addNodeDialog.showModal(this.btnCreateNode);
	}

	public void closeValidationDialog(){
		// Removes only the dialog last assigned to validationDialog.
		this.validationDialog.remove();
	}

	/**
	 * Returns STATUS as PASS or FAIL and a DESC naming the empty fields. DESC is set even on PASS,
	 * so callers must check STATUS first. Values come from the HubTable getters, which return
	 * trimmed, non-null text, so a blank field arrives as "".
	 */
	private Map<String,String> validateEmptyValues(Map<String,String> hubDetailsMap){
		Map<String,String> resultMap= new HashMap<String,String>();
		// Initializes the variables
		String strStatus= "PASS";
		StringBuilder sbDesc= new StringBuilder();

		//TO check whether the PORT field is empty or not
		if(hubDetailsMap.get("PORT").equals("")){
			sbDesc.append("Port");
			// Port is always checked first, so it gets no leading separator. Its trailing space
			// gives "Port , Timeout" when both fields are empty.
			sbDesc.append(" ");
			strStatus="FAIL";
		}

		//TO check whether the Node Polling field is empty or not
		if(hubDetailsMap.get("NODEPOLLING").equals("")){
			if(sbDesc.length()>0){
				sbDesc.append(", ");
			}
			sbDesc.append("Node Polling");
			strStatus="FAIL";
		}
		//TO check whether the Cleanup Cycle field is empty or not
		if(hubDetailsMap.get("CLEANUPCYCLE").equals("")){
			if(sbDesc.length()>0){
				sbDesc.append(", ");
			}
			sbDesc.append("Cleanup Cycle");
			strStatus="FAIL";
		}

		//TO check whether the Timeout field is empty or not
		if(hubDetailsMap.get("TIMEOUT").equals("")){
			if(sbDesc.length()>0){
				sbDesc.append(", ");
			}
			sbDesc.append("Timeout");
			strStatus="FAIL";
		}

		//TO check whether the Browser Timeout field is empty or not
		if(hubDetailsMap.get("BROWSERTIMEOUT").equals("")){
			if(sbDesc.length()>0){
				sbDesc.append(", ");
			}
			sbDesc.append("Browser Timeout");
			strStatus="FAIL";
		}

		//TO check whether the Max Session field is empty or not
		if(hubDetailsMap.get("MAXSESSION").equals("")){
			if(sbDesc.length()>0){
				sbDesc.append(", ");
			}
			sbDesc.append("Max Session");
			strStatus="FAIL";
		}

		resultMap.put("STATUS", strStatus);
		resultMap.put("DESC", "Please enter the following field(s)-"+sbDesc.toString());
		return resultMap;
	}

	/**
	 * Only the number format is checked: "-1" passes, while "4.5" and "abc" fail. Port and Max
	 * Session must fit an int, so "3000000000" fails; the other fields must fit a long.
	 */
	private Map<String,String> validateFieldValues(Map<String,String> hubDetailsMap){
		Map<String,String> resultMap= new HashMap<String,String>();
		// Initializes the variables
		String strStatus= "PASS";
		StringBuilder sbDesc= new StringBuilder();

		//To check for valid value for PORT field
		try{
			Integer.parseInt(hubDetailsMap.get("PORT"));
		}catch(Exception e){
			if(sbDesc.length()>0){
				sbDesc.append(", ");
			}
			sbDesc.append("Port");
			strStatus="FAIL";
		}

		//To check for valid value for Node Polling field
		try{
			Long.parseLong(hubDetailsMap.get("NODEPOLLING"));
		}catch(Exception e){
			if(sbDesc.length()>0){
				sbDesc.append(", ");
			}
			sbDesc.append("Node Polling");
			strStatus="FAIL";
		}

		//To check for valid value for Cleanup Cycle field
		try{
			Long.parseLong(hubDetailsMap.get("CLEANUPCYCLE"));
		}catch(Exception e){
			if(sbDesc.length()>0){
				sbDesc.append(", ");
			}
			sbDesc.append("Cleanup Cycle");
			strStatus="FAIL";
		}

		//To check for valid value for Timeout field
		try{
			Long.parseLong(hubDetailsMap.get("TIMEOUT"));
		}catch(Exception e){
			if(sbDesc.length()>0){
				sbDesc.append(", ");
			}
			sbDesc.append("Timeout");
			strStatus="FAIL";
		}

		//To check for valid value for Browser Timeout field
		try{
			Long.parseLong(hubDetailsMap.get("BROWSERTIMEOUT"));
		}catch(Exception e){
			if(sbDesc.length()>0){
				sbDesc.append(", ");
			}
			sbDesc.append("Browser Timeout");
			strStatus="FAIL";
		}

		//To check for valid value for Max Session field
		try{
			Integer.parseInt(hubDetailsMap.get("MAXSESSION"));
		}catch(Exception e){
			if(sbDesc.length()>0){
				sbDesc.append(", ");
			}
			sbDesc.append("Max Session");
			strStatus="FAIL";
		}

		resultMap.put("STATUS", strStatus);
		// As in validateEmptyValues, DESC is filled even when STATUS is PASS.
		resultMap.put("DESC", "Please correct the following value(s)-"+sbDesc.toString());
		return resultMap;
	}

}
