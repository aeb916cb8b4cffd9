/*
 * Shows the settings of a node that has already been created, and lets the user stop it. Most
 * values come from the given map, while the platform comes from OSValidator. The dialog keeps the
 * node and the widget that represents it, so that Stop can shut down the node and remove that
 * widget. Cancel only closes the dialog.
 */
package com.quaritia.windows.components;

import com.quaritia.util.OSValidator;

import java.util.Map;

import org.openqa.grid.internal.utils.SelfRegisteringRemote;

import eltanor.Button;
import eltanor.DialogPane;
import eltanor.Pane;
import eltanor.Text;
import eltanor.Widget;
import eltanor.event.Listener;
import eltanor.layout.TableLayout;

/**
 * 
 * Provides the configuration of the created node and stop node functionality
 * 
 *
 */
public class NodeInfoDialog extends DialogPane{

	private Text lblPortValue;
	private Text lblMaxSessionValue;
	private Text lblMaxInstancesValue;
	private Text lblRegisterCycleValue;
	private Text lblBrowserValue;
	private Text lblPlatformValue;
	private Text lblHubHostValue;
	private Text lblHubPortValue;
	private Button btnStop;
	/**
	 * Held from construction so that stopNode can act on this exact node instance later.
	 */
	private SelfRegisteringRemote node;
	/**
	 * The widget that represents this node elsewhere in the UI. stopNode removes it once the node
	 * is shut down.
	 */
	private Widget nodeButton;
	
	/**
	 * Reads the map by the keys HUB_HOST, HUB_PORT, PORT, BROWSER, MAX_SESSION, MAX_INSTANCES and
	 * REGISTER_CYCLE. Whoever builds the map must use these exact keys.
	 */
	public NodeInfoDialog(Map<String,String> nodeInfoMap,SelfRegisteringRemote node,Widget nodeButton){
		super();
		this.node=node;
		this.nodeButton=nodeButton;
		Pane pane = new Pane();
		pane.setLayout(new TableLayout(2,0,0,0,0,4,4));

		Text lblHubHost= new Text("Hub Host:");
		this.lblHubHostValue= new Text(nodeInfoMap.get("HUB_HOST"));
		pane.add(lblHubHost);
		pane.add(this.lblHubHostValue);

		Text lblHubPort= new Text("Hub Port:");
		this.lblHubPortValue= new Text(nodeInfoMap.get("HUB_PORT"));
		pane.add(lblHubPort);
		pane.add(this.lblHubPortValue);

		Text lblPort= new Text("Node Port:");
		this.lblPortValue= new Text(nodeInfoMap.get("PORT"));
		pane.add(lblPort);
		pane.add(this.lblPortValue);
		
		Text lblBrowser= new Text("Browser:");
		this.lblBrowserValue= new Text(nodeInfoMap.get("BROWSER"));
		pane.add(lblBrowser);
		pane.add(this.lblBrowserValue);
		
		Text lblMaxSession= new Text("Max Session:");
		this.lblMaxSessionValue= new Text(nodeInfoMap.get("MAX_SESSION"));
		pane.add(lblMaxSession);
		pane.add(this.lblMaxSessionValue);
		
		Text lblMaxInstances= new Text("Max Instances:");
		this.lblMaxInstancesValue= new Text(nodeInfoMap.get("MAX_INSTANCES"));
		pane.add(lblMaxInstances);
		pane.add(this.lblMaxInstancesValue);
		
		Text lblRegisterCycle= new Text("Register Cycle:");
		this.lblRegisterCycleValue= new Text(nodeInfoMap.get("REGISTER_CYCLE"));
		pane.add(lblRegisterCycle);
		pane.add(this.lblRegisterCycleValue);
		
		Text lblPlatform= new Text("Platform:");
		// Platform is not read from the map. It is read from the machine running this code at the
		// moment the dialog is built.
		this.lblPlatformValue= new Text(OSValidator.getOSName());
		pane.add(lblPlatform);
		pane.add(this.lblPlatformValue);
		
		this.btnStop= new Button("Stop");
		this.btnStop.addActionListener(new Listener(this, "stopNode"));
		pane.add(this.btnStop);
		
		Button btnClose= new Button("Cancel");
		btnClose.addActionListener(new Listener(this, "closeDialog"));
		pane.add(btnClose);
		this.add(pane);
		
	}
	
	public void closeDialog(){
		this.remove();
	}
	
	/**
	 * Runs in this order: delete the node's browsers, stop its remote server, remove its button,
	 * then close this dialog. After this call the node's button is gone from the UI.
	 */
	public void stopNode(){
		this.node.deleteAllBrowsers();
		this.node.stopRemoteServer();
		this.nodeButton.remove();
		this.remove();
	}
	
}
