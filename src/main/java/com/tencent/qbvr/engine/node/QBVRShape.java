/*
 * Gives mesh nodes controller interaction on top of drawing. On the first-eye pass, onDraw records
 * alpha and world-matrix changes as flags that checkState hands out. For lookable or focusable
 * shapes it then casts the controller's ray into local space and tests the triangles. A hit
 * updates the looking state and the context's shape list, moves the context's single focus here,
 * and adds up focus time until a long-focus callback and a click; a miss undoes both.
 */
package com.tencent.qbvr.engine.node;

import android.view.KeyEvent;

import com.tencent.qbvr.engine.base.QBVRContext;
import com.tencent.qbvr.engine.data.QBVRMatrix;
import com.tencent.qbvr.engine.data.QBVRVector;
import com.tencent.qbvr.engine.draw.QBVRDrawer;
import com.tencent.qbvr.engine.input.QBVRController;
import com.tencent.qbvr.engine.input.QBVRKeyEvent;

import java.nio.FloatBuffer;

/**
 * A node with a triangle mesh (getVertexBuffer, three floats per vertex, a triangle list). Each
 * frame the controller's ray is tested against the mesh: a lookable shape that is hit joins the
 * context's shapes, a focusable one takes the focus, and after FOCUS_SECONDS of focus it is
 * clicked. A key released while it has the focus clicks it too.
 */
public abstract class QBVRShape extends QBVRNode {
    /**
     * Seconds of continuous focus before the long-focus callback and the click fire; progress
     * grows each frame by that frame's time divided by this value.
     */
    public static final float FOCUS_SECONDS = 1.5f;

    public interface QBVROnClickListener {
        void onClick(QBVRShape shape);
    }

    public interface QBVRShapeFocusListener {
        void onShapeObtainFocus(QBVRShape shape);

        void onShapeReleaseFocus(QBVRShape shape);

        void onShapeLongFocus(QBVRShape shape);
    }

    public interface QBVRShapeLookingListener {
        void onShapeLookingEnter(QBVRShape shape);

        void onShapeLooking(QBVRShape shape);

        void onShapeLookingLeave(QBVRShape shape);
    }

    protected boolean focused;
    protected boolean looking;
    private boolean lookable;
    private boolean focusable;
    private float focusProgress;
    private QBVROnClickListener clickListener;
    private QBVRShapeFocusListener focusListener;
    private QBVRShapeLookingListener lookingListener;

    // checkState bits: 2 alpha, 4 vertices (world matrix), 8 texture changed since the last check
    private int stateFlags;
    /**
     * Starts below any usual opacity, so the first frame sets the alpha flag.
     */
    private float lastAlpha = -1;
    private final QBVRMatrix.M4x4 lastWorld = new QBVRMatrix.M4x4();

    /**
     * Hit point of the last successful ray test, in local coordinates; getIntersectPoint returns
     * this same object, so callers see it change on later frames.
     */
    private final QBVRVector.V3 intersectPoint = new QBVRVector.V3();
    private final QBVRMatrix.M4x4 inverseWorld = new QBVRMatrix.M4x4();
    /**
     * Scratch vectors reused on each ray test, so the per-frame check allocates nothing.
     */
    private final QBVRVector.V4 rayOrigin = new QBVRVector.V4();
    private final QBVRVector.V4 rayDirection = new QBVRVector.V4();
    private final QBVRVector.V3 origin = new QBVRVector.V3();
    private final QBVRVector.V3 direction = new QBVRVector.V3();
    private final QBVRVector.V3 a = new QBVRVector.V3();
    private final QBVRVector.V3 b = new QBVRVector.V3();
    private final QBVRVector.V3 c = new QBVRVector.V3();
    private final QBVRVector.V3 hit = new QBVRVector.V3();

    public abstract FloatBuffer getVertexBuffer();

    public abstract int getVertexCount();

    /** lookMatrix goes to u_LookMat and worldMatrix to u_WorldMat; layerOrder is the eye. */
    protected abstract void drawMesh(QBVRContext ctx, QBVRDrawer drawer, QBVRMatrix.M4x4 lookMatrix, QBVRMatrix.M4x4 worldMatrix,
                                     float visibility, int layerOrder, float alpha);

    @Override
    protected void onUpdate(QBVRContext context, float time) {
    }

    @Override
    protected void onDraw(QBVRContext context, QBVRDrawer drawer, QBVRMatrix.M4x4 lookMatrix, QBVRMatrix.M4x4 viewMatrix,
                          QBVRMatrix.M4x4 worldMatrix, float alpha, float visibility, int layerOrder, float time) {
        // Change tracking and the ray test run only on eye 0, so focus time is not added twice and
        // changes are not reported once per eye.
        if (layerOrder == 0) {
            if (visibility != lastAlpha) {
                lastAlpha = visibility;
                stateFlags |= 2;
            }
            // Compared by value, so moving this node or any ancestor marks the vertices as
            // changed.
            if (!java.util.Arrays.equals(lastWorld.values, worldMatrix.values)) {
                QBVRMatrix.copy(lastWorld, worldMatrix);
                stateFlags |= 4;
            }
            if (lookable || focusable) {
                updateLooking(context, worldMatrix, time);
            }
        }
        drawMesh(context, drawer, lookMatrix, worldMatrix, visibility, layerOrder, alpha);
    }

    /** Finds where the controller's ray meets the mesh, in the shape's own coordinates. */
    protected boolean intersect(QBVRController controller, QBVRMatrix.M4x4 worldMatrix) {
        FloatBuffer vertices = getVertexBuffer();
        if (controller == null || vertices == null) {
            return false;
        }
        // Moving the ray into local space with the inverse world matrix lets the raw mesh vertices
        // be tested without transforming each one.
        QBVRMatrix.setInverse(inverseWorld, worldMatrix);
        QBVRMatrix.multiplyVector(rayOrigin, inverseWorld, controller.getWorldPosition());
        QBVRMatrix.multiplyVector(rayDirection, inverseWorld, controller.getWorldDirection());
        origin.set(rayOrigin.values[0], rayOrigin.values[1], rayOrigin.values[2]);
        direction.set(rayDirection.values[0], rayDirection.values[1], rayDirection.values[2]);
        int count = getVertexCount();
        // i counts vertices and advances one triangle at a time, nine floats apart; one or two
        // trailing vertices are skipped, e.g. count 7 tests vertices 0-2 and 3-5 only. The first
        // hit in buffer order is kept, not necessarily the nearest.
        for (int i = 0; i + 2 < count; i += 3) {
            a.set(vertices.get(i * 3), vertices.get(i * 3 + 1), vertices.get(i * 3 + 2));
            b.set(vertices.get(i * 3 + 3), vertices.get(i * 3 + 4), vertices.get(i * 3 + 5));
            c.set(vertices.get(i * 3 + 6), vertices.get(i * 3 + 7), vertices.get(i * 3 + 8));
            if (QBVRMatrix.intersectsTriangle(origin, direction, a, b, c, hit)) {
                intersectPoint.set(hit);
                return true;
            }
        }
        return false;
    }

    private void updateLooking(QBVRContext ctx, QBVRMatrix.M4x4 worldMatrix, float time) {
        if (intersect(ctx.getController(), worldMatrix)) {
            if (lookable) {
                if (!looking) {
                    looking = true;
                    ctx.addShape(this);
                    if (lookingListener != null) {
                        lookingListener.onShapeLookingEnter(this);
                    }
                } else if (lookingListener != null) {
                    lookingListener.onShapeLooking(this);
                }
            }
            if (focusable) {
                // Focus is single per context: taking it cancels the previous holder's focus,
                // which also resets that shape's progress.
                QBVRShape previous = ctx.getFocusShape();
                if (previous != this) {
                    if (previous != null) {
                        previous.cancelFocus();
                    }
                    ctx.setFocusShape(this);
                }
                // wasComplete makes the long-focus callback and click fire once per focus, with
                // progress capped at 1 afterwards. updateFocus runs first, so a new focus starts
                // from 0: with 0.75 s frames, progress reads 0.5 and then 1, clicking on the
                // second frame.
                boolean wasComplete = focusProgress >= 1;
                updateFocus(ctx, intersectPoint);
                focusProgress = Math.min(1, focusProgress + time / FOCUS_SECONDS);
                if (!wasComplete && focusProgress >= 1) {
                    if (focusListener != null) {
                        focusListener.onShapeLongFocus(this);
                    }
                    performClick();
                }
            }
        } else {
            // On a miss the shape leaves the context's list before listeners hear that the looking
            // has ended.
            if (looking) {
                ctx.removeShape(this);
                cancelLooking();
            }
            if (focused) {
                // The context's focus is cleared only if this shape still holds it; another shape
                // may already have taken it.
                if (ctx.getFocusShape() == this) {
                    ctx.setFocusShape(null);
                }
                cancelFocus();
            }
        }
    }

    /** Called each frame while the ray is on a focusable shape, with the hit point. */
    protected void updateFocus(QBVRContext ctx, QBVRVector.V3 intersectPoint) {
        // Only the move into focus resets progress and notifies; later calls in each frame change
        // nothing here, though subclasses may override this to use the hit point.
        if (!focused) {
            focused = true;
            focusProgress = 0;
            if (focusListener != null) {
                focusListener.onShapeObtainFocus(this);
            }
        }
    }

    public void cancelFocus() {
        // Progress is reset even when the shape was not focused; the release callback fires only
        // on a real change of state.
        focusProgress = 0;
        if (focused) {
            focused = false;
            if (focusListener != null) {
                focusListener.onShapeReleaseFocus(this);
            }
        }
    }

    public void cancelLooking() {
        if (looking) {
            looking = false;
            if (lookingListener != null) {
                lookingListener.onShapeLookingLeave(this);
            }
        }
    }

    public boolean dispatchKeyEvent(QBVRContext ctx, QBVRKeyEvent event) {
        // Only ACTION_UP counts, and only when a click listener is set; returning true tells the
        // caller the event was used.
        if (event.getAction() == KeyEvent.ACTION_UP && isClickable()) {
            performClick();
            return true;
        }
        return false;
    }

    private void performClick() {
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

    public boolean isClickable() {
        return clickListener != null;
    }

    public float getFocusProgress() {
        return focusProgress;
    }

    public QBVRVector.V3 getIntersectPoint() {
        return intersectPoint;
    }

    /** ORs the changes since the last check into status[0] (2 alpha, 4 vertices, 8 texture). */
    public void checkState(int[] status) {
        // ORing lets one status array collect changes from many shapes; clearing afterwards means
        // each change is reported once, to the first checker.
        status[0] |= stateFlags;
        stateFlags = 0;
    }

    protected void invalidateTexture() {
        // Subclasses call this after uploading new pixels, so the next checkState reports bit 8.
        stateFlags |= 8;
    }

    public void setLookable(boolean lookable) {
        this.lookable = lookable;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public void setOnClickListener(QBVROnClickListener listener) {
        this.clickListener = listener;
    }

    public void setFocusListener(QBVRShapeFocusListener listener) {
        this.focusListener = listener;
    }

    public void setLookingListener(QBVRShapeLookingListener listener) {
        this.lookingListener = listener;
    }
}
