/*
 * Chooses how one host is reached. An engine starts in domain mode. Failed connections reported
 * through onConnectionResult move it from domain mode to IP-list mode, while setMode can put it in
 * any mode. getResult packs the current mode with the host, port and path from its Parameter into
 * an NACResult.
 */
package com.tencent.qvrplay.component.nac;

/**
 * getResult, setMode and onConnectionResult are synchronized on the engine. getTypeId is not.
 */
public class NACEngine {
    protected int failCount;
    protected long lastSwitchTime;
    protected NACEMode mode;
    protected NACEngineParameter.Parameter parameter;

    public enum NACEMode {
        NACMODE_ADV,
        NACMODE_IPLIST,
        NACMODE_DOMAIN
    }

    public NACEngine(NACEngineParameter.Parameter parameter) {
        this.parameter = parameter;
        this.mode = NACEMode.NACMODE_DOMAIN;
        this.lastSwitchTime = System.currentTimeMillis();
        this.failCount = 0;
    }

    /**
     * Both branches store the given mode; restarting the switch time makes failures reported
     * before this moment count as stale.
     */
    private void resetMode(NACEMode mode) {
        switch (mode) {
            case NACMODE_DOMAIN:
                this.mode = NACEMode.NACMODE_DOMAIN;
                break;
            default:
                this.mode = mode;
                break;
        }
        this.failCount = 0;
        this.lastSwitchTime = System.currentTimeMillis();
    }

    private void switchToIpList() {
        switch (this.mode) {
            case NACMODE_DOMAIN:
                resetMode(NACEMode.NACMODE_IPLIST);
                break;
            default:
                break;
        }
    }

    public synchronized NACResult getResult() {
        switch (this.mode) {
        }
        return new NACResult(this.mode, this.parameter.host, this.parameter.port, this.parameter.path);
    }

    public synchronized void setMode(NACEMode mode) {
        resetMode(mode);
    }

    public synchronized void onConnectionResult(boolean success, long timestamp) {
        if (!success) {
            // Example: after a switch at time 1000, a failure stamped 900 is ignored, while one
            // stamped 1500 moves domain mode to IP-list mode and resets the switch time.
            if (timestamp <= this.lastSwitchTime) {
            } else {
                switchToIpList();
            }
        }
    }

    public short getTypeId() {
        return this.parameter.typeId;
    }
}
