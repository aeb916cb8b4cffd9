package com.quaritia.util;

import java.util.Map;

import org.openqa.grid.common.RegistrationRequest;
import org.openqa.grid.internal.utils.SelfRegisteringRemote;

/**
 * 
 * Starts Selenium nodes on this machine and registers them with a hub
 * 
 *
 */
public class NodeUtil {

	/**
	 * Starts a node on localhost from ROLE, HUB_HOST, HUB_PORT, PORT, BROWSER, MAX_SESSION,
	 * MAX_INSTANCES, REGISTER_CYCLE and PLATFORM, registers it with that hub and keeps it where
	 * HubUtil.getNode finds it. A node that fails to start is only printed.
	 */
	public void attachNodeToHub(Map<String,String> nodeInfoMap){
		RegistrationRequest request = RegistrationRequest.build(
				"-role", nodeInfoMap.get("ROLE"),
				"-hubHost", nodeInfoMap.get("HUB_HOST"),
				"-hubPort", nodeInfoMap.get("HUB_PORT"),
				"-host", "localhost",
				"-port", nodeInfoMap.get("PORT"),
				"-browser", "browserName=" + nodeInfoMap.get("BROWSER")
						+ ",maxInstances=" + nodeInfoMap.get("MAX_INSTANCES")
						+ ",platform=" + nodeInfoMap.get("PLATFORM"),
				"-maxSession", nodeInfoMap.get("MAX_SESSION"),
				"-registerCycle", nodeInfoMap.get("REGISTER_CYCLE"));
		SelfRegisteringRemote node = new SelfRegisteringRemote(request);
		try{
			node.startRemoteServer();
		}catch(Exception e){
			e.printStackTrace();
			return;
		}
		node.startRegistrationProcess();
		HubUtil.nodes.put(nodeInfoMap.get("PORT"), node);
	}

}
