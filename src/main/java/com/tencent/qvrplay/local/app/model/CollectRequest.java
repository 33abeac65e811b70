/*
 * Bundles the inputs of a collect operation: a type code, a source id, the paths to gather, a
 * force flag and a LocalGarbageCallback. The constructor sets them all at once, and setters can
 * change them later. No field is checked or interpreted here.
 */
package com.tencent.qvrplay.local.app.model;

import com.tencent.qvrplay.local.app.callback.LocalGarbageCallback;

import java.util.List;

public class CollectRequest {

    /**
     * Collection type
     */
    int collectType;

    /**
     * Source id
     */
    int sourceId;

    /**
     * List of files to collect
     */
    List<String> paths;

    /**
     * Stored and returned unchanged; whatever reads the request decides what it means.
     */
    boolean force;

    /**
     * Callback
     */
    LocalGarbageCallback callback;

    /**
     * Keeps the paths list by reference, so changes made to that list afterwards are visible to
     * anyone reading this request.
     */
    public CollectRequest(int collectType, int sourceId, List<String> paths, boolean force,LocalGarbageCallback callback) {
        this.collectType = collectType;
        this.sourceId = sourceId;
        this.paths = paths;
        this.force = force;
        this.callback = callback;
    }

    public int getCollectType() {
        return collectType;
    }

    public void setCollectType(int collectType) {
        this.collectType = collectType;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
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
