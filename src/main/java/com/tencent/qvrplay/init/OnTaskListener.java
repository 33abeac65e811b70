/*
 * Callbacks a task raises around its run: start, successful finish, or thrown exception.
 */
package com.tencent.qvrplay.init;

public interface OnTaskListener
{
    public void onTaskStarted(InitTask task);

    public void onTaskFinished(InitTask task);

    public void onTaskError(InitTask task, Exception e);
}
