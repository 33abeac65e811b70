/*
 * Orders InitManager's queue so that poll returns the smallest delay first, with ties going to the
 * larger priority.
 */
package com.tencent.qvrplay.init;

import java.util.Comparator;

public class InitTaskComparator implements Comparator<InitTask> {
    @Override
    public int compare(InitTask lhs, InitTask rhs) {
        return compareTasks(lhs, rhs);
    }

    // Shorter delay first; on equal delay, higher priority first
    public int compareTasks(InitTask lhs, InitTask rhs) {
        int val;
        if (lhs.getDelay() == rhs.getDelay()) {
            // Example: with equal delays, lhs priority 5 and rhs priority 1 give 1 - 5 = -4, so
            // lhs sorts first.
            val = rhs.getPriority() - lhs.getPriority();
        } else {
            val = lhs.getDelay() - rhs.getDelay();
        }
        return val;
    }

}
