/*
 * Lets threads block on one shared lock for up to 90 seconds in waitForStorage until another
 * thread calls notifyWaiters, which wakes every waiter at once.
 */
package com.tencent.qvrplay.utils.installuninstall;

public class InstallStorageLowManager {
    private static InstallStorageLowManager instance = null;
    private final long waitTimeoutMillis = 90 * 1000;
    private final Object lock = new Object();

    private InstallStorageLowManager() {

    }

    public static InstallStorageLowManager getInstance() {
        if(instance == null) {
            instance = new InstallStorageLowManager();
        }

        return instance;
    }

    public void waitForStorage() {
        synchronized (lock) {
            try {
                // Returns on a notify, on timeout, on a spurious wakeup or after an interrupt, and
                // the caller cannot tell which.
                lock.wait(waitTimeoutMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void notifyWaiters() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
