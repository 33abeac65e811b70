/*
 * Wraps one GL program, which QBVRUtil.createProgram builds from two shader sources in the
 * constructor. Attribute and uniform locations are looked up lazily and cached per name, so GL is
 * queried only on a name's first successful lookup. delete releases the program, sets the id to -1
 * and clears both caches.
 */
package com.tencent.qbvr.engine.util;

import android.opengl.GLES20;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class QBVRProgram {
    private String vertexShaderSource = null;
    private String fragmentShaderSource = null;
    private int programId = -1;
    private Map<String, Integer> attributeLocations = new HashMap<String, Integer>();
    private Map<String, Integer> uniformLocations = new HashMap<String, Integer>();

    public QBVRProgram(String vertexShaderSource, String fragmentShaderSource) {
        this.vertexShaderSource = vertexShaderSource;
        this.fragmentShaderSource = fragmentShaderSource;
        this.programId = QBVRUtil.createProgram(this.vertexShaderSource, this.fragmentShaderSource);
    }

    public int getProgramId() {
        return this.programId;
    }

    public void use() {
        GLES20.glUseProgram(this.programId);
    }

    /**
     * Returns the cache's live key view, which lists only the names already found, not every
     * attribute the program has.
     */
    public Set<String> getAttributeNames() {
        return this.attributeLocations.keySet();
    }

    public int getAttributeLocation(String name) {
        Integer location = this.attributeLocations.get(name);
        if (location == null) {
            int attribLocation = GLES20.glGetAttribLocation(this.programId, name);
            // Only locations of 0 or more are cached, so a name the program lacks is queried again
            // on every call and yields -1 each time.
            if (attribLocation >= 0) {
                this.attributeLocations.put(name, attribLocation);
                location = attribLocation;
            }
        }
        return (location == null) ? -1 : location;
    }

    public Set<String> getUniformNames() {
        return this.uniformLocations.keySet();
    }

    public int getUniformLocation(String name) {
        Integer location = this.uniformLocations.get(name);
        if (location == null) {
            int uniformLocation = GLES20.glGetUniformLocation(this.programId, name);
            // Same rule as for attributes: a missing uniform is never cached and returns -1 on
            // each call.
            if (uniformLocation >= 0) {
                this.uniformLocations.put(name, uniformLocation);
                location = uniformLocation;
            }
        }
        return (location == null) ? -1 : location;
    }

    public void delete() {
        GLES20.glDeleteProgram(this.programId);

        this.programId = -1;
        this.attributeLocations.clear();
        this.uniformLocations.clear();
    }
}
