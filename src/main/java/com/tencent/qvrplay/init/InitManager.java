/*
 * Runs startup tasks. addTask puts a task in a priority queue, or in a waiting list if it names
 * dependencies. startTasks drains the queue on a background thread, running zero-delay tasks
 * inline and posting delayed ones to a handler. The manager is every added task's listener, so
 * each finish strikes that task from the waiting tasks' dependency lists and submits any task left
 * with none.
 */
package com.tencent.qvrplay.init;

import android.os.Handler;
import android.os.Message;

import com.tencent.qvrplay.utils.TemporaryThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

public class InitManager implements OnTaskListener
{

    private static InitManager instance;

    private PriorityBlockingQueue<InitTask> taskQueue;

    private List<InitTask> waitingTasks;

    /**
     * Built without a looper argument, so delayed messages are handled on the looper of the thread
     * that first calls getInstance. When the delay passes, the task is handed to
     * TemporaryThreadManager.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            InitTask task = (InitTask) msg.obj;
            TemporaryThreadManager.getInstance().submit(task);
        }
    };

    public static synchronized InitManager getInstance()
    {
        if (instance == null)
        {
            instance = new InitManager();
        }
        return instance;
    }

    private InitManager()
    {
        taskQueue = new PriorityBlockingQueue<InitTask>(10, new InitTaskComparator());
        waitingTasks = new ArrayList<InitTask>();
    }

    public synchronized boolean addTask(InitTask task)
    {
        boolean success = false;
        if (task != null && !taskQueue.contains(task))
        {
            task.setListener(this);
            // Tasks with pending dependencies wait until those have finished
            if (task.getDependencies().size() > 0)
            {
                success = waitingTasks.add(task);
            }
            else
            {
                success = taskQueue.add(task);
            }
        }
        return success;
    }

    public void startTasks()
    {
        Thread initThread = new Thread("StartThread")
        {
            @Override
            public void run()
            {
                int delay;
                InitTask task;
                // The comparator orders by delay, so every zero-delay task runs here, one after
                // another, before any delayed task is posted. For example, NotificationTask (1000
                // ms) and UmengInitTask (2000 ms) are scheduled only after all inline tasks
                // return.
                while ((task = taskQueue.poll()) != null)
                {
                    delay = task.getDelay();
                    if (delay == 0)
                    {
                        try
                        {
                            task.run();

                        }
                        catch (Throwable e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        Message delayMsg = handler.obtainMessage(0, task);
                        handler.sendMessageDelayed(delayMsg, delay);
                    }

                }
                taskQueue.clear();

            }
        };
        initThread.start();
    }

    @Override
    public void onTaskStarted(InitTask task)
    {
    }

    @Override
    public synchronized void onTaskFinished(InitTask task)
    {
        List<InitTask> founds = new ArrayList<InitTask>();
        // A dependency that throws or returns false never reaches this method, so its dependents
        // stay in waitingTasks.
        for (InitTask iTask : waitingTasks)
        {
            if (iTask.getDependencies().contains(task))
            {
                iTask.getDependencies().remove(task);
                if (iTask.getDependencies().size() == 0)
                {
                    TemporaryThreadManager.getInstance().submit(iTask);
                    founds.add(iTask);
                }
            }
        }
        waitingTasks.removeAll(founds);
        if (waitingTasks.size() == 0)
        {
        }

    }

    @Override
    public void onTaskError(InitTask task, Exception e)
    {
        e.printStackTrace();
    }

}
