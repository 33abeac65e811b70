/*
 * Bundles the inputs of a clean operation: a type code, the paths to delete, a force flag and the
 * LocalGarbageCallback to report to. The constructor sets all four, and setters can change them
 * later. The class only holds these values and checks none of them.
 */
package com.tencent.qvrplay.local.app.model;

import com.tencent.qvrplay.local.app.callback.LocalGarbageCallback;

import java.util.List;

public class CleanRequest {

    /**Clean type
     */
    int cleanType;

    /**List of files that need to be deleted
     */
    List<String> paths;

    /**Forced deletion
     */
    boolean force;

    /**Callback
     */
    LocalGarbageCallback callback;

    /**
     * Stores the paths list by reference, without copying it or checking for null, so later edits
     * to the caller's list show through getPaths.
     */
    public CleanRequest(int cleanType, List<String> paths, boolean force,LocalGarbageCallback callback) {
        this.cleanType = cleanType;
        this.paths = paths;
        this.force = force;
        this.callback = callback;
    }

    public int getCleanType() {
        return cleanType;
    }

    public void setCleanType(int cleanType) {
        this.cleanType = cleanType;
    }

    public List<String> getPaths() {
        return paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public boolean getForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public LocalGarbageCallback getCallback() {
        return callback;
    }

    public void setCallback(LocalGarbageCallback callback) {
        this.callback = callback;
    }
}
