/*
 * Base for startup tasks: run() wraps the subclass's execute() with listener callbacks, reporting
 * the start, then an error if execute throws, or completion if it returns true. Subclasses supply
 * execute and may override the default priority and delay of zero.
 */
package com.tencent.qvrplay.init;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractInitTask implements InitTask
{

    private boolean succeeded = false;

    private List<InitTask> dependencies = new ArrayList<InitTask>();

    private OnTaskListener listener;

    @Override
    public void setListener(OnTaskListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        if (listener != null)
        {
            listener.onTaskStarted(this);
        }
        // This local flag, set from execute's return value, decides whether onTaskFinished fires.
        // The field only records that execute returned without throwing, so a task that returns
        // false still reports isSucceeded as true.
        boolean succeeded = false;
        try
        {
            succeeded = execute();
            this.succeeded = true;
        }
        catch (Exception e)
        {
            if (listener != null)
            {
                listener.onTaskError(this, e);
            }
        }
        if (succeeded && listener != null)
        {
            listener.onTaskFinished(this);
        }
    }

    public abstract boolean execute() throws Exception;

    @Override
    public boolean isSucceeded()
    {
        return succeeded;
    }

    @Override
    public List<InitTask> getDependencies()
    {
        return dependencies;
    }

    @Override
    public int getPriority()
    {
        return 0;
    }

    @Override
    public int getDelay()
    {
        return 0;
    }

    @Override
    public void addDependency(InitTask task)
    {
        dependencies.add(task);
    }

}
