package com.quaritia.util;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 
 * Checks ports and hands out the ports of new nodes
 * 
 *
 */
public class PortUtil {

	/**
	 * The last node port handed out; the first is 5555.
	 */
	private static int nodePort=5554;

	/**
	 * Returns true when something answers at host:port. A port that is not a number, an unknown
	 * host or a refused connection give false.
	 */
	public static boolean hubAvailability(String host, String port){
		Socket socket = new Socket();
		try{
			socket.connect(new InetSocketAddress(host, Integer.parseInt(port)), 2000);
			return true;
		}catch(Exception e){
			return false;
		}finally{
			try{
				socket.close();
			}catch(Exception e){
			}
		}
	}

	/**
	 * Returns true when the port is in use on that host.
	 */
	public static boolean portAvailability(String host, String port){
		return hubAvailability(host, port);
	}

	public static int getNodePort(){
		return ++nodePort;
	}

	/**
	 * Gives back the port handed out last.
	 */
	public static void decreasePort(){
		nodePort--;
	}

}
