/*
 * Offers three kinds of background helpers. A shared bounded thread pool runs fire-and-forget
 * tasks. WhileThread gives one dedicated worker that runs queued tasks one at a time, with a
 * capped backlog, pause and exit. Sleep helpers swallow interruption and other exceptions. The
 * pool queue and THREAD_POOL_EXECUTOR are static and shared by every caller, so clear() affects
 * them all.
 */
package com.comm.util;

import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

public class BackgroundThreadUtil
{
    /**
     * A ThreadPoolExecutor only starts threads beyond these six once the 128-slot queue is full,
     * so the pool grows toward 12 only under a backlog.
     */
    private static final int CORE_POOL_SIZE = 6;
    private static final int MAXIMUM_POOL_SIZE = CORE_POOL_SIZE * 2;
    /**
     * Threads above the core six end after one idle second.
     */
    private static final int KEEP_ALIVE = 1;
    private static final ThreadFactory sThreadFactory = new ThreadFactory()
    {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable)
        {
            return new Thread(runnable, "BackTask #" + mCount.getAndIncrement());
        }
    };
    /**
     * With 12 threads busy and 128 tasks waiting, a new task drops the oldest waiting task and
     * takes its place.
     */
    private static final RejectedExecutionHandler DISCARD_OLDEST_POLICY = new ThreadPoolExecutor.DiscardOldestPolicy();
    //自己创建对象，可以清理数据
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(128);
    public static final Executor THREAD_POOL_EXECUTOR;
    static
    {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory, DISCARD_OLDEST_POLICY);
        THREAD_POOL_EXECUTOR = threadPoolExecutor;
    }

    public static void clear()
    {
        // Drops every queued task that has not started; running tasks are not affected.
        sPoolWorkQueue.clear();
    }

    public static void execute(final Runnable runnable)
    {
        // A null task is ignored instead of being handed to the executor.
        if(runnable == null)
        {
            return;
        }
        THREAD_POOL_EXECUTOR.execute(new Runnable()
        {
            @Override
            public void run()
            {
                runnable.run();
            }
        });
    }

    public static WhileThread getThread(int max, String flag)
    {
        return new WhileThread(max, flag);
    }

    /**
     * A single named thread that runs added tasks in FIFO order. Tasks are shared with callers
     * through runList, which is guarded by its own monitor, and the thread is woken with
     * LockSupport unpark.
     */
    public static final class WhileThread
    {
        private final String threadFlag;
        private Thread thread;
        private final LinkedList<Runnable> runList;
        private final int max;
        private volatile boolean pause;//暂停
        private volatile boolean exit;//终止

        private WhileThread(int max, String threadFlag)
        {
            this.threadFlag = threadFlag;
            runList = new LinkedList<Runnable>();
            this.max = max;
            pause = false;
            exit = false;
            // The worker parks while paused or when no task is queued, and rechecks in loops
            // because park can return spuriously. After each pass it sleeps about 100 ms, so it
            // runs at most about ten tasks per second.
            thread = new Thread(() ->
            {
                Runnable runnable;
                while (!exit)
                {
                    while (pause)
                    {
                        LockSupport.park(thread);
                    }
                    if (exit)
                    {
                        break;
                    }
                    runnable = null;
                    synchronized (runList)
                    {
                        if (runList.size() > 0)
                        {
                            runnable = runList.removeFirst();
                        }
                    }
                    if (null != runnable)
                    {
                        runnable.run();
                    }
                    else
                    {
                        // An unpark that comes before this park leaves a permit, so a task added
                        // between the empty check and here makes park return at once instead of
                        // being missed.
                        LockSupport.park(thread);
                    }
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (Exception ex)
                    {

                    }
                }
            }, threadFlag);
            // The thread starts in the constructor, so each getThread call creates a running
            // thread that stays alive until exit().
            thread.start();
        }

        /**
         * When the backlog is full, the oldest pending tasks are dropped. For example, with max 3
         * and A, B, C queued, adding D leaves B, C, D.
         */
        public void addRun(Runnable run)
        {
            synchronized (runList)
            {
                while (runList.size() >= max)
                {
                    runList.removeFirst();
                }
                runList.add(run);
            }
            LockSupport.unpark(thread);
        }

        public void exit()
        {
            // A running task is not interrupted; the loop ends after that task and its 100 ms
            // sleep, and queued tasks are left unrun.
            exit = true;
            LockSupport.unpark(thread);
        }

        public void setPause(boolean paused)
        {
            // Pausing takes effect before the next task is taken; a task that is already running
            // finishes first.
            pause = paused;
            if (!pause)
            {
                LockSupport.unpark(thread);
            }
        }
    }

    public static void sleep(long time)
    {
        sleep(time, 0);
    }

    //只控制一个等待时间
    public static void sleepWait(Object obj, long time)
    {
        try
        {
            if (null != obj && time > 0)
            {
                synchronized (obj)
                {
                    obj.wait(time);
                }
            }
        } catch (Exception e)
        {
        }
    }

    /**
     * With a positive startTime, only the rest of time counted from startTime is slept. For
     * example, time 500 with startTime 300 ms ago sleeps 200, and 600 ms ago sleeps 0. Otherwise
     * the full time is slept. A negative time makes Thread.sleep throw, and that exception is
     * swallowed, so the call returns at once.
     */
    public static void sleep(long time, long startTime)
    {
        try
        {
            if (startTime <= 0)
            {
                Thread.sleep(time);
            }
            else
            {
                long elapsed = System.currentTimeMillis() - startTime;
                Thread.sleep(elapsed >= time ? 0 : time - elapsed);
            }
        } catch (Exception e)
        {
        }
    }

}
