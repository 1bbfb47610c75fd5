/*
 * Sends a heartbeat tick through ChatServer and then schedules a fresh copy of itself 20 seconds
 * later on the server's heartbeat timer. Chaining these one-shot tasks gives a repeating cycle.
 */
package com.ralvalor.anchortooldemo;

import java.util.TimerTask;

class HeartbeatTask extends TimerTask {
	final ChatServer server;
	HeartbeatTask(ChatServer server) {
		this.server = server;
	}
	
	@Override
   public void run() {
        this.server.sendTick();
     // 重置定时器
        this.server.state.cancel();
        // A TimerTask can be scheduled only once, so a new instance replaces the cancelled one in
        // server.state.
        this.server.state = new HeartbeatTask(this.server);
        // A null timer ends the cycle after this tick.
        if(this.server.heartbeatTimer != null) {
            // 下次发送心跳包的时间间隔
            int nextDelayMillis = 20000;
            this.server.heartbeatTimer.schedule(this.server.state,(long)nextDelayMillis);
        }
    }
}
