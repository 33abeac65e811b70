/*
 * Contract for a startup Runnable with a listener, a dependency list, and the priority and
 * millisecond delay that InitManager orders by.
 */
package com.tencent.qvrplay.init;

import java.util.List;

public interface InitTask extends Runnable {
    public void setListener(OnTaskListener listener);

    public boolean isSucceeded();

    public List<InitTask> getDependencies();

    public void addDependency(InitTask task);

    public int getPriority();

    public int getDelay();

}
