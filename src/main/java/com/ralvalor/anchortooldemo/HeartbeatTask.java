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
        this.server.heartbeatTimer.cancel();
        this.server.heartbeatTimer = new HeartbeatTask(this.server);
        if(this.server.handler != null) {
            // 下次发送心跳包的时间间隔
            int nextDelayMillis = 20000;
            this.server.handler.schedule(this.server.heartbeatTimer,(long)nextDelayMillis);
        }
    }
}
