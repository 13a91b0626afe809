/*
 * Makes one binding attempt for one device and runs on BindP2PThread's executor. If P2PClient
 * already holds a usable port it returns at once. Otherwise it asks for a port, polls its status
 * every 100 ms, and records the port through addBindedPort when the status is 1. It deletes and
 * retries ports that never reach 1, up to three times. stop() clears the flag that every loop
 * checks, and the flag is also cleared on success or when the retries run out.
 */
package com.example.dhcommonlib.p2pClient;

import com.example.dhcommonlib.log.LogHelper;

import java.util.concurrent.atomic.AtomicBoolean;

//实现runnable接口
public class P2PRunnable implements Runnable{
    private P2PClient p2pClient;
    private String deviceSnCode; //deviceSnCode
    private AtomicBoolean isRunning; //原子布尔值
    public P2PRunnable(P2PClient p2pClient, String deviceSnCode){
        this.p2pClient = p2pClient;
        this.deviceSnCode = deviceSnCode;
        this.isRunning = new AtomicBoolean(true);
    }
    //赋原子布尔值为false
    public void stop(){
        isRunning.set(false);
    }

    public boolean isRunning(){
        return isRunning.get();
    }

    @Override
    public void run() {
        int bindedPort = p2pClient.getBindedPort(deviceSnCode); //获取绑定端口
        if(bindedPort > 0)
            return;
        int port = -1;

        //最多绑定3回，添加端口失败不计入次数
        int i = 0;
        //所有绑定共用的等待次数
        int j = 0;
        // A failed addPort does not add to i, so while the proxy keeps returning 0 or less the
        // task retries every second until it is stopped.
        while (isRunning.get() && i < 3) {
            port = p2pClient.addPort(deviceSnCode); //添加端口
            if (port <= 0){ //如果port小于等于0
                try {
                    Thread.sleep(1 * 1000); //睡眠1秒后重试
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }

            //共最多等待200次，每次100毫秒
            for (; isRunning.get() && j < 200; j++) {
                int status = p2pClient.getPortStatus(port); //获取端口状态
                if (status == 1) { //端口状态为1表示绑定成功
                    LogHelper.d("P2P", "get Port success localPort = " + port);
                    p2pClient.addBindedPort(deviceSnCode, port);
                    // Clearing the flag shows BindP2PThread that this task is no longer running.
                    isRunning.set(false);
                    return;
                }

                try{
                    Thread.sleep(100);
                } catch(InterruptedException e1){
                    e1.printStackTrace();
                }
            }
            p2pClient.deletePort(port);
            port = -1;
            i++;
        }

        //已停止时释放端口
        if(!isRunning.get()){
            if(port > 0){
                p2pClient.deletePort(port);
            }
        }

        //标记线程结束
        isRunning.set(false);
    }
}
