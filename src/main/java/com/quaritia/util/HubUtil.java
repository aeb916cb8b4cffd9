package com.quaritia.util;

import java.util.HashMap;
import java.util.Map;

import org.openqa.grid.internal.utils.GridHubConfiguration;
import org.openqa.grid.internal.utils.SelfRegisteringRemote;
import org.openqa.grid.web.Hub;

/**
 * 
 * Starts and stops the Selenium hub of this program and keeps the nodes it started
 * 
 *
 */
public class HubUtil {

	private static Hub hub;
	/**
	 * The nodes started by NodeUtil and their settings, by node port.
	 */
	static Map<String, SelfRegisteringRemote> nodes = new HashMap<String, SelfRegisteringRemote>();
	private static Map<String, Map<String,String>> nodeInfo = new HashMap<String, Map<String,String>>();

	/**
	 * Starts a hub with the values of the map passed under Grid's own option names. Timeout and
	 * Browser Timeout are milliseconds, which Grid's command line reads as seconds, so they are set
	 * on the configuration. A hub that fails to start is only printed, and getHubStatus stays false.
	 */
	public static void startHub(Map<String,String> hubDetailsMap){
		String[] args = {
				"-host", hubDetailsMap.get("HOST"),
				"-port", hubDetailsMap.get("PORT"),
				"-nodePolling", hubDetailsMap.get("NODEPOLLING"),
				"-cleanUpCycle", hubDetailsMap.get("CLEANUPCYCLE"),
				"-maxSession", hubDetailsMap.get("MAXSESSION")};
		try{
			GridHubConfiguration config = GridHubConfiguration.build(args);
			config.setTimeout(Integer.parseInt(hubDetailsMap.get("TIMEOUT")));
			config.setBrowserTimeout(Integer.parseInt(hubDetailsMap.get("BROWSERTIMEOUT")));
			Hub newHub = new Hub(config);
			newHub.start();
			hub = newHub;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns true while a hub started here runs.
	 */
	public static boolean getHubStatus(){
		return hub != null;
	}

	public static Hub getHub(){
		return hub;
	}

	public static void stopHub(){
		try{
			hub.stop();
			hub.getRegistry().stop();
		}catch(Exception e){
			e.printStackTrace();
		}
		hub = null;
	}

	/**
	 * Stops every node started here and forgets them.
	 */
	public static void removeAllNodes(){
		for(SelfRegisteringRemote node : nodes.values()){
			node.stopRemoteServer();
		}
		nodes.clear();
		nodeInfo.clear();
	}

	public static void updateNodeInfo(String port, Map<String,String> nodeInfoMap){
		nodeInfo.put(port, nodeInfoMap);
	}

	public static Map<String,String> getNodeInfo(String port){
		return nodeInfo.get(port);
	}

	public static SelfRegisteringRemote getNode(String port){
		return nodes.get(port);
	}

}
