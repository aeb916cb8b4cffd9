/*
 * Builds the hub settings form: a read-only host label plus six text fields prefilled with
 * defaults. Each getter reads its widget's text, trims it and falls back to the same default if
 * reading throws. HubControls reads these getters in startHub, checks for empty or non-numeric
 * values, and only then passes them on to start the hub, so this class does no validation itself.
 */
package com.quaritia.windows.components;

import eltanor.Pane;
import eltanor.Table;
import eltanor.Text;
import eltanor.TextField;
import eltanor.layout.TableLayout;

/**
 * 
 * Lists the information related to HUB 
 * 
 *
 */
public class HubTable extends Table{

	private TextField txtPort;
	private TextField txtNodePolling;
	private TextField txtCleanUpCycle;
	private TextField txtTimeout;
	private TextField txtBrowserTimeout;
	private TextField txtMaxSession;
	/**
	 * Host is a Text label set to localhost in the constructor, not a TextField, so the host
	 * cannot be edited in this panel.
	 */
	private Text lblHostValue;

	public HubTable(){
		this.setLayout(new TableLayout(4,0,0,0,0,0,0));

		Pane pane = new Pane();
		pane.setLayout(new TableLayout(8,4,4,4,4,4,4));

		Text lblHost= new Text("Host");
		this.lblHostValue= new Text("localhost");
		pane.add(lblHost);
		pane.add(this.lblHostValue);

		Text lblPort= new Text("Port");
		// Each field's starting text matches the fallback value in its getter. Change both
		// together so the form and the fallback stay consistent.
		this.txtPort= new TextField("4444");
		pane.add(lblPort);
		pane.add(this.txtPort);

		Text lblNodePolling= new Text("Node Polling");
		this.txtNodePolling= new TextField("5000");
		pane.add(lblNodePolling);
		pane.add(this.txtNodePolling);

		Text lblCleanupCycle= new Text("Cleanup Cycle");
		this.txtCleanUpCycle= new TextField("5000");
		pane.add(lblCleanupCycle);
		pane.add(this.txtCleanUpCycle);

		Text lblTimeout= new Text("Timeout");
		this.txtTimeout= new TextField("30000");
		pane.add(lblTimeout);
		pane.add(this.txtTimeout);

		Text lblBrowserTimeout= new Text("Browser Timeout");
		this.txtBrowserTimeout= new TextField("0");
		pane.add(lblBrowserTimeout);
		pane.add(this.txtBrowserTimeout);

		Text lblMaxSession= new Text("Max Session");
		this.txtMaxSession= new TextField("5");
		pane.add(lblMaxSession);
		pane.add(this.txtMaxSession);

		this.add(pane);
	}

	/**
	 * Trimming means a field holding only spaces comes back as an empty string, not as the
	 * default. HubControls relies on that empty string to report the field as missing.
	 */
	public String getHost(){
		String strHost="localhost";
		try{
			strHost = this.lblHostValue.getText().trim();
		}catch(Exception e){
		}
		return strHost;
	}

	/**
	 * The port stays a String here. HubControls later checks that it parses as an int and passes
	 * it to the port availability check.
	 */
	public String getPort(){
		String strPort="4444";
		try{
			strPort = this.txtPort.getText().trim();
		}catch(Exception e){
		}
		return strPort;
	}

	public String getNodePolling(){
		String strNodePolling="5000";
		try{
			strNodePolling = this.txtNodePolling.getText().trim();
		}catch(Exception e){
		}
		return strNodePolling;
	}

	public String getCleanUpCycle(){
		String strCleanupCycle="5000";
		try{
			strCleanupCycle = this.txtCleanUpCycle.getText().trim();
		}catch(Exception e){
		}
		return strCleanupCycle;
	}

	public String getTimeout(){
		String strTimeout="30000";
		try{
			strTimeout = this.txtTimeout.getText().trim();
		}catch(Exception e){
		}
		return strTimeout;
	}

	public String getBrowserTimeout(){
		String strBrowserTimeout="0";
		try{
			strBrowserTimeout = this.txtBrowserTimeout.getText().trim();
		}catch(Exception e){
		}
		return strBrowserTimeout;
	}

	public String getMaxSession(){
		String strMaxSession="5";
		try{
			strMaxSession = this.txtMaxSession.getText().trim();
		}catch(Exception e){
		}
		return strMaxSession;
	}


}
