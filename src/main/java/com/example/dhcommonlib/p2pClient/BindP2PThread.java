/*
 * Keeps a wanted list of device serial codes bound to local ports through one shared P2PClient,
 * driven by a single background loop. updateDevList replaces the list and wakes the loop. On each
 * pass the loop initializes the client if needed, takes a copy of the list, stops P2PRunnable
 * tasks for devices no longer listed, and submits a task for each listed device that has no usable
 * port. It then waits on activeEvent for up to 120 seconds. deviceBindList and threadPool each use
 * their own monitor because the loop, outside callers and worker tasks reach them from different
 * threads. The loop runs only after startBind; stopBind ends it, and then all tasks are stopped
 * and the client is uninitialized.
 */
package com.example.dhcommonlib.p2pClient;

import com.example.dhcommonlib.log.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class BindP2PThread {
    /**
     * volatile is what lets the double-checked locking in getInstance work: another thread never
     * sees a reference to a half-built instance.
     */
    private static volatile BindP2PThread instance;

    private ExecutorService executorService;
    private AtomicBoolean isRunning;
    private List<String> deviceBindList;
    private Map<String, P2PRunnable> threadPool;
    /**
     * The loop waits on this monitor between passes, and updateDevList and stopBind notify it to
     * cut the wait short.
     */
    private Object activeEvent;
    /**
     * 120 * 1000 ms is two minutes. Even with no notify, the loop rescans at this interval, so a
     * device whose port went bad is bound again within about two minutes.
     */
    private static long WAIT_TIME_OUT = 120 * 1000;

    private String p2Ip = null;
    private int p2pPort = 0;
    private String civilSite = "defult";
    private P2PClient p2pClient;

    public static BindP2PThread getInstance(){
        if(instance == null){
            synchronized (BindP2PThread.class){
                // The second check runs under the class lock, so two threads that both passed the
                // first check still create only one instance.
                if(instance == null)
                    instance = new BindP2PThread();
            }
        }
        return instance;
    }

    private BindP2PThread(){
        activeEvent = new Object();
        isRunning = new AtomicBoolean(true);
        deviceBindList = new ArrayList<>();
        threadPool = new HashMap<>();
        executorService = Executors.newCachedThreadPool();
        p2pClient = new P2PClient();
    }

    /**
     * 新的ip地址、新的端口、新的地区参数
     * @param ip
     * @param port
     * @param civilSite
     * 清除所有端口，初始化IP地址和端口号和civilSite
     */
    public void init(String ip,int port,String civilSite){
        // The loop reads these values only when p2pClient reports it is not initialized, so they
        // apply at the next client initialization.
        this.p2Ip = ip;
        this.p2pPort = port;
        this.civilSite = civilSite;
        synchronized(deviceBindList) {
            deviceBindList.clear();
        }
        // Releasing every stored port makes the next pass bind each listed device again.
        p2pClient.deleteAllBindedPort();
    }

    public int getPort(String deviceSnCode) {
        return p2pClient.getBindedPort(deviceSnCode);
    }

    /**
     * 锁定deviceBindList，清空设备列表，将enableList中所有的设备SN号添加至deviceBindList，并释放锁，然后唤醒等待activeEvent的绑定线程
     * @param enableList
     */
    public void updateDevList(List<String> enableList){
        // The loop copies this list under the same lock, so it never sees a list that is cleared
        // but not yet refilled.
        synchronized(deviceBindList) {
            deviceBindList.clear();//清空设备列表
            deviceBindList.addAll(enableList);//将所有的设备序列号添加到设备列表
        }
        try {
            synchronized (activeEvent) {
                // Wakes the loop from its timed wait, so the new list is applied now rather than
                // up to 120 seconds later.
                activeEvent.notify();//唤醒绑定线程
            }
        } catch (Exception e) {
        }
    }

    /**
     * 首先锁定线程池
     * 遍历threadPool中所有的结点，key值不在enableList中的P2PRunnable结点被停止
     * 然后删除该结点
     * @param enableList
     */
    private void stopDumpedThread(List<String> enableList){
        // Each pool key is compared with every listed code. Example: pool {A, B} and list [B, C]
        // stops and removes A and keeps B, and C is started afterwards by startBindThread.
        synchronized (threadPool) {
            Iterator<Map.Entry<String, P2PRunnable>> iterator = threadPool.entrySet().iterator();

            while(iterator.hasNext()){
                boolean found = false;
                Map.Entry<String, P2PRunnable> entry = iterator.next();
                Iterator<String> enableIterator = enableList.iterator();
                while(enableIterator.hasNext()){
                    String next = enableIterator.next();
                    if(entry.getKey().equals(next)){
                        found = true;
                        break;
                    }
                }
                if(!found){
                    // stop only clears the task's flag; the task sees it at its next loop check,
                    // which can come after a sleep of up to one second.
                    entry.getValue().stop();
                    iterator.remove();
                }
            }
        }
    }

    /*
     * 为deviceSnCode启动绑定线程
     * (1)锁定线程池，判断绑定端口是否大于0
     * (2)如果不大于0，判断Map中是否包含这个设备，如果包含且正在运行，则直接返回，如果不在运行，删除key为deviceSnCode的P2PRunnable结点
     * (3)创建一个新的P2PRunnable结点，并同时将其放入到map里面去，并提交给线程池进行管理
     * (4)如果绑定的端口大于0，且包含deviceSnCode的结点，则停止该P2PRunnable并将其删除
     */
    private void startBindThread(String deviceSnCode){
        synchronized (threadPool) {
            // getBindedPort also asks the proxy for the port status and drops a stale port, so a
            // result of 0 or less means the device has no usable port.
            if (p2pClient.getBindedPort(deviceSnCode) <= 0) {
                if (threadPool.containsKey(deviceSnCode)) {
                    P2PRunnable p2PRunable = threadPool.get(deviceSnCode);
                    // A task is still binding this device, so a second one is not started for the
                    // same serial code.
                    if (p2PRunable.isRunning()) {
                        return;
                    } else {
                        threadPool.remove(deviceSnCode);
                    }
                }

                // The task shares p2pClient and stores its port there through addBindedPort when
                // it succeeds.
                P2PRunnable p2PRunable = new P2PRunnable(p2pClient, deviceSnCode);
                threadPool.put(deviceSnCode, p2PRunable);
                executorService.submit(p2PRunable);
            } else {
                // The device already has a usable port, so any leftover task is stopped and
                // removed; the pool then holds only devices that are still binding.
                if (threadPool.containsKey(deviceSnCode)) {
                    P2PRunnable p2PRunable = threadPool.get(deviceSnCode);
                    if (p2PRunable.isRunning()) {
                        p2PRunable.stop();
                    }
                    threadPool.remove(deviceSnCode);
                }
            }
        }
    }

    /**
     * 终止pool里运行所有的P2P线程
     */
    private void stopAllBindThread(){
        synchronized (threadPool) {
            Iterator<Map.Entry<String, P2PRunnable>> iterator = threadPool.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<String, P2PRunnable> entry = iterator.next();
                // Only the flags are cleared; tasks already on the executor keep running until
                // they check their flag.
                if(entry.getValue().isRunning())
                    entry.getValue().stop();
            }
            threadPool.clear();
        }
    }

    /**
     * Each call starts another thread that runs this loop.
     */
    public void startBind(){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while(isRunning.get()){
                    if(!p2pClient.isInit()){
                        LogHelper.d("BindP2PServiceThread", "p2pclient init start");
                        // If init fails, the pass still goes on without a pause, and init is tried
                        // again on the next pass.
                        boolean isInit = p2pClient.init(p2Ip, p2pPort, civilSite);
                        if(isInit){
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Working from a copy lets updateDevList replace the list during a slow pass
                    // without waiting on the lock.
                    List<String> enableList = new ArrayList<>();
                    synchronized (deviceBindList){
                        enableList.addAll(deviceBindList);
                    }
                    stopDumpedThread(enableList);

                    Iterator<String> iterator = enableList.iterator();
                    while(iterator.hasNext()){
                        // stopBind is checked between devices, so shutdown does not wait for the
                        // whole list to be handled.
                        if(!isRunning.get())
                            break;
                        startBindThread(iterator.next());
                    }
                    if(!isRunning.get())
                        break;
                    try {
                        synchronized (activeEvent) {
                            // wait releases activeEvent while waiting. Interruption and other
                            // exceptions are ignored, and the loop condition is checked again.
                            activeEvent.wait(WAIT_TIME_OUT);
                        }
                    } catch (Exception e) {
                    }
                }

                //停止所有绑定线程并释放P2P客户端
                stopAllBindThread();
                p2pClient.uninit();
            }
        });
        thread.setName("BindP2PService-thread");
        thread.start();
    }

    /**
     * 停止绑定线程
     */
    public void stopBind(){
        // The flag is set before the notify, so the woken loop reads false and leaves.
        isRunning.set(false);
        synchronized (activeEvent) {
            activeEvent.notify();
        }
    }

    /**
     * Called by the network-change receiver so that ports are bound again on the new network.
     */
    public void deleteAllPort(){
        p2pClient.deleteAllBindedPort();
    }
}
