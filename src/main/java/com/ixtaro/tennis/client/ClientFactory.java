/*
 * Keeps one shared MessageClient. Each getClient call reuses it unless none exists or more than
 * 240 seconds passed since the previous getClient call. In that case the old connector is disposed
 * and a new client is created.
 */
package com.ixtaro.tennis.client;

public class ClientFactory {
	private static MessageClient client;
	private static long lastTime;
	
	public static MessageClient getClient(){
		long newTime = System.currentTimeMillis();
		//心跳超时，重建
		if(client != null){
			// The gap is measured from the last call, not from creation. For example, calls at 0 s
			// and 200 s reuse the client, while a next call at 450 s rebuilds it.
			if(newTime - lastTime > 240*1000l ){
				clearClient();
				client = new MessageClient();
			}
		}
		if(client == null){
			client = new MessageClient();
		}
		lastTime = newTime;
		return client;
	}
	
	public static void clearClient(){
		try {
			// When the connector is already null, client is left as is. getClient still replaces
			// it on its next line.
			if(client != null && client.getConnector() != null){
				client.getConnector().dispose(true);
				client.setConnector(null);
				client.setSession(null);
				client = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
