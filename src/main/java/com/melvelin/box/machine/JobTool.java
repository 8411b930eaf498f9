/*
 * Runs submitted Runnables one at a time, in submission order, on a single daemon thread that the
 * lazily built singleton starts in its constructor. addJob appends to an unbounded queue and the
 * worker takes from its head. A job that throws is logged so later jobs still run, and
 * cancelAllJob drops only jobs not yet taken.
 */
package com.melvelin.box.machine;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 柜门任务队列：所有任务在同一个后台线程里按顺序逐个执行
 */
public class JobTool {
    private static final String TAG = "JobTool";

    private static JobTool instance;

    private final LinkedBlockingQueue<Runnable> jobQueue = new LinkedBlockingQueue<Runnable>();

    private JobTool() {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    Runnable job;
                    try {
                        job = jobQueue.take();
                    } catch (InterruptedException e) {
                        // 不退出，继续等待下一个任务
                        continue;
                    }
                    try {
                        job.run();
                    } catch (Throwable t) {
                        // 单个任务出错不影响后续任务
                        logError(t);
                    }
                }
            }
        }, "JobTool");
        // Daemon, so this never-ending loop does not keep a plain JVM, such as a test run, from
        // exiting.
        worker.setDaemon(true);
        worker.start();
    }

    private static void logError(Throwable t) {
        try {
            Log.e(TAG, "job failed", t);
        } catch (Throwable ignored) {
            // 日志失败也不能让工作线程退出
        }
    }

    /**
     * Synchronized so two threads calling this first cannot each build an instance and start a
     * second worker thread.
     */
    public static synchronized JobTool get() {
        if (instance == null) {
            instance = new JobTool();
        }
        return instance;
    }

    /**
     * 加入任务，排在已有任务之后
     */
    public void addJob(Runnable job) {
        if (job != null) {
            // Null jobs are dropped; offer on this unbounded queue does not fail, so any other job
            // is queued.
            jobQueue.offer(job);
        }
    }

    /**
     * 清空还未执行的任务（正在执行的会执行完）
     */
    public void cancelAllJob() {
        // A job the worker has already taken is out of the queue, so it still runs to the end.
        jobQueue.clear();
    }
}
