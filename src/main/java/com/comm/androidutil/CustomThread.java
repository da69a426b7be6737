/*
 * Runs a Runnable over and over on one lazily created worker thread, with a configurable wait
 * between runs, and supports pausing, resuming and stopping. The constructors only mark the
 * instance paused and give it a name ending in a counter shared by all instances; the first
 * start() creates and starts the thread. The loop blocks on objectSync while paused and stops when
 * its own exit flag or the class-wide allExit flag is set, or when it is no longer the current
 * threadScan. Otherwise it runs the task, then waits up to sleepTime ms or until start()/exit()
 * notifies it. exit() clears threadScan, so a later start() builds a fresh thread.
 */
package com.comm.androidutil;

public class CustomThread {
    //线程计数
    private static int count;
    //所有线程退出标志
    private static boolean allExit;

    //线程名
    private String name = "custom_thread:";
    private Thread threadScan;
    private Runnable runnable;
    //线程循环时间间隔，默认2500ms
    private long sleepTime = 2500;
    private final Object objectSync = new Object();
    private boolean isPause = false;
    private boolean isExit = false;

    /**
     * 初始化线程
     *
     * @param runnable 可选
     */
    public CustomThread(Runnable runnable) {
        this.init(runnable);
    }

    /**
     * 初始化线程
     *
     * @param runnable 可选
     */
    public CustomThread(String name, Runnable runnable) {
        this.name = name;
        this.init(runnable);
    }

    private synchronized void init(Runnable runnable) {
        this.isPause = true;
        this.isExit = false;
        this.runnable = runnable;
        synchronized (CustomThread.class) {
            count++;
            // The counter is guarded by the class lock, so the third instance created becomes e.g.
            // "custom_thread:3" even when created from several threads.
            this.name += count;
        }
    }

    private synchronized void initThread() {
        if (threadScan == null) {
            threadScan = new Thread(this.name) {
                @Override
                public void run() {
                    while (true) {
                        try {
                            synchronized (objectSync) {
                                if (isPause) {
                                    objectSync.wait();
                                }
                            }
                        } catch (Exception e) {
                        }
                        // The threadScan check lets a replaced thread stop after exit() then
                        // start(), even though start() has reset isExit to false.
                        if (isExit || CustomThread.isAllExit() || threadScan != this) {
                            break;
                        }
                        if (runnable != null) {
                            try {
                                runnable.run();
                            } catch (Exception e) {
                            }
                            LogUtil.printLogE(name, "run");
                        }
                        // If pause() was called during the run, this skips the timed wait and goes
                        // back to the indefinite wait at the top.
                        if (isPause) {
                            continue;
                        }
                        try {
                            synchronized (objectSync) {
                                // A notify from start() or exit() ends this wait early, so a stop
                                // or restart does not wait the full interval.
                                objectSync.wait(sleepTime);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            };
            threadScan.start();
        }
    }

    public static void setAllExitFlag(boolean flag) {
        allExit = flag;
    }

    public static boolean isAllExit() {
        return allExit;
    }

    public void exit() {
        isExit = true;
        isPause = false;
        synchronized (objectSync) {
            objectSync.notify();
        }
        threadScan = null;
    }

    public void pause() {
        // Sends no notify; a run already in progress finishes, and the loop parks at its next
        // pause check.
        isPause = true;
        LogUtil.printLogE(name, "pause");
    }

    public void setSleepTime(long sleepTime) {
        // Out-of-range values such as 10 or 120000 fall back to the 2500 ms default.
        if (sleepTime < 20 || sleepTime > 60000) {
            sleepTime = 2500;
        }
        this.sleepTime = sleepTime;
    }

    public synchronized void start() {
        isPause = false;
        isExit = false;
        initThread();
        synchronized (objectSync) {
            objectSync.notify();
        }
        LogUtil.printLogE(name, "start");
    }
}
