/*
 * Runnable that passes the map given at construction to the subclass's execute when run, so
 * parameters travel with the task to whichever thread runs it.
 */
package com.tencent.qbvr.engine.util;

import java.util.Map;

public abstract class QBVRMission implements Runnable {
    private Map<String, Object> params = null;
    
    public QBVRMission(Map<String, Object> params) {
        this.params = params;
    }
    
    @Override
    public void run() {
        execute(params);
    }
    
    public abstract void execute(Map<String, Object>params);
}
