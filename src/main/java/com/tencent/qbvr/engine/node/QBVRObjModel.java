package com.tencent.qbvr.engine.node;

/**
 * A mesh read by QBVRObjLoader: three position floats, three normal floats and two texture
 * coordinates per vertex of its triangles.
 */
public class QBVRObjModel {
    public final float[] vertices;
    public final float[] normals;
    public final float[] texCoords;

    public QBVRObjModel(float[] vertices, float[] normals, float[] texCoords) {
        this.vertices = vertices;
        this.normals = normals;
        this.texCoords = texCoords;
    }
}
