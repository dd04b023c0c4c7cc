/*
 * Keeps one shared MessageClient2 across calls and rebuilds it when more than four minutes pass
 * between calls, so a long-idle connection is disposed rather than reused; clearClient shuts down
 * the connector and drops the instance.
 */
package com.ixtaro.tennis.client2;

public class ClientFactory2 {
    
    private static MessageClient2 client;
    private static long lastTime;
    
    public static MessageClient2 getClient(){
        long newTime = System.currentTimeMillis();
        // 4*60*1000 is 240000 ms, so calls at t=0 and t=250000 give a new client, while calls at
        // t=0 and t=200000 reuse the old one.
        if(client != null && newTime-lastTime > 4*60*1000){
        	clearClient();
        	client = new MessageClient2();
        }
    	if(client == null){
    		client = new MessageClient2();
    	}
    	lastTime = newTime;
    	return client;
    }
    
    public static void clearClient(){
        if(client != null && client.getConnector() != null){
    		client.getConnector().dispose(true);
    		client.setConnector(null);
    		client.setSession(null);
    		client = null;
    	}
    }
}
