/*
 * Batches shapes across a growing list of cachers instead of drawing them immediately. draw finds
 * the cacher that already holds a shape and applies only the changes its state flags report. For a
 * new shape, draw adds it to the last cacher, opening a new cacher when that one is full. drawAll
 * then renders every cacher in list order, and resetCachers and release free every cacher's GL
 * objects.
 */
package com.tencent.qbvr.engine.draw;

import android.util.Log;

import com.tencent.qbvr.engine.base.QBVRContext;
import com.tencent.qbvr.engine.data.QBVRMatrix;
import com.tencent.qbvr.engine.node.QBVRShape;
import com.tencent.qbvr.engine.util.QBVRLog;
import com.tencent.qbvr.engine.util.QBVRProgramManager;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class QBVRBatchDrawer implements QBVRDrawer {
    private QBVRProgramManager programManager;
    /**
     * The last entry is the one that receives new shapes; earlier cachers only receive updates for
     * shapes they already hold.
     */
    private List<QBVRBatchCacher> cachers;
    private int[] statusBuffer;

    public QBVRBatchDrawer(QBVRContext context) {
        programManager = null;
        cachers = null;
        statusBuffer = new int[1];

        programManager = context.getProgramManager();
        cachers = new ArrayList<>();

        cachers.add(new QBVRBatchCacher(programManager));
    }

    @Override
    public boolean usesBatching() {
        return true;
    }

    public void resetCachers(int mask){
        int size;
        // Bit 1 discards all cachers and starts over with one empty cacher. Other bits have no
        // effect here.
        if((mask & 1) > 0){
            size = cachers.size();
            for(int i=0;i<size;++i){
                cachers.get(i).reset();
                cachers.get(i).release();
            }
            cachers.clear();
            cachers.add(new QBVRBatchCacher(programManager));
        }
    }

    /**
     * Issues no draw call and ignores lookMatrix; it only keeps the cached data current for
     * drawAll.
     */
    @Override
    public void draw(QBVRShape shape, FloatBuffer verticeBuffer,
                     FloatBuffer texCoordBuffer, int vertexCount,
                     int textureId, int texWidth, int texHeight,
                     QBVRMatrix.M4x4 lookMatrix, QBVRMatrix.M4x4 worldMatrix,
                     float alpha) {
        QBVRBatchCacher cacher = null;
        boolean shapeExist = false;
        int cacherSize = cachers.size();
        // Linear search over all cachers. A shape is added only when no cacher holds it.
        for(int i=0;i<cacherSize;++i){
            if(cachers.get(i).hasShape(shape)){
                cacher = cachers.get(i);
                shapeExist = true;
                break;
            }
        }
        if(cacher == null){
            cacher = cachers.get(cachers.size()-1);
        }
        if(!shapeExist){
            QBVRLog.debug("try to addNewShape for " + shape);
            if(cacher.canAddShape(texWidth,texHeight,vertexCount)){
                cacher.addShape(shape,verticeBuffer,texCoordBuffer,alpha,vertexCount,
                        worldMatrix,textureId,texWidth,texHeight);
            }else{
                // The new cacher starts empty and takes the shape, while the old one keeps its
                // contents and still draws.
                cacher = new QBVRBatchCacher(programManager);
                cachers.add(cacher);
                cacher.addShape(shape,verticeBuffer,texCoordBuffer,alpha,vertexCount,
                        worldMatrix,textureId,texWidth,texHeight);
            }
        }else{
            // Cleared so that bits from the previous call cannot leak into this one.
            statusBuffer[0] = 0;
            shape.checkState(statusBuffer);
            // bit 1: invalid, bit 2: alpha, bit 4: vertices, bit 8: texture changed
            if((statusBuffer[0] & 1) > 0){
                Log.e("QBVR","QBVRBatchDrawer.drawSingleTexture() invalid gather status !!");
            }else if(statusBuffer[0] > 0){
                if((statusBuffer[0] & 2) > 0){
                    cacher.updateAlpha(shape,alpha,vertexCount);
                }
                if((statusBuffer[0] & 4) > 0){
                    cacher.updateVertex(shape,verticeBuffer,vertexCount,worldMatrix);
                }
                if((statusBuffer[0] & 8) > 0){
                    cacher.updateTexture(shape,texCoordBuffer,vertexCount,textureId,texWidth,texHeight);
                }
            }
        }
    }

    public void drawAll(QBVRMatrix.M4x4 lookMatrix) {
        int size = cachers.size();
        for(int i=0;i<size;++i){
            cachers.get(i).draw(lookMatrix);
        }
    }

    /**
     * Leaves the list empty; resetCachers with bit 1 creates a fresh cacher.
     */
    public void release() {
        int size = cachers.size();
        for(int i=0;i<size;++i){
            cachers.get(i).reset();
            cachers.get(i).release();
        }
        cachers.clear();
    }
}
