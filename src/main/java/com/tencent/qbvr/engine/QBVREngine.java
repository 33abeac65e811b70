/*
 * Drives a VR frame loop over OpenGL ES 2.0: each update() advances animations, picks and polls
 * the input controller, draws the current world in one of three view modes, runs queued tasks and
 * flushes GL. The current world sits above a stack of earlier worlds, and pushing or popping
 * clears focus and gazed-at shapes. Head pose arrives through applyViewMatrix, which keeps the
 * view relative to the pose at the last requested reset and recomputes the yaw. Shapes, worlds and
 * controllers reach the engine through the anonymous context, and release() frees everything and
 * nulls the managers.
 */
package com.tencent.qbvr.engine;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.tencent.qbvr.engine.anim.QBVRAnimationManager;
import com.tencent.qbvr.engine.base.QBVRContext;
import com.tencent.qbvr.engine.data.QBVRMatrix;
import com.tencent.qbvr.engine.data.QBVRVector;
import com.tencent.qbvr.engine.input.QBVRController;
import com.tencent.qbvr.engine.input.QBVRGazeController;
import com.tencent.qbvr.engine.input.QBVRKeyEvent;
import com.tencent.qbvr.engine.node.QBVRShape;
import com.tencent.qbvr.engine.node.QBVRWorld;
import com.tencent.qbvr.engine.util.QBVRCanvas;
import com.tencent.qbvr.engine.util.QBVRCharacterManager;
import com.tencent.qbvr.engine.util.QBVRConvex;
import com.tencent.qbvr.engine.util.QBVRLog;
import com.tencent.qbvr.engine.util.QBVRProfile;
import com.tencent.qbvr.engine.util.QBVRProgramManager;
import com.tencent.qbvr.engine.util.QBVRVertexManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * VR渲染引擎
 *
 */
public class QBVREngine {

    // 原生View句柄
    private IQBVRNativeView nativeView = null;

    // GL绘图矩阵
    private QBVRMatrix.M4x4 viewMatrix = new QBVRMatrix.M4x4();

    // 水平偏航角
    private float yaw = 0.0f;

    // 初始化矩阵的逆矩阵
    private QBVRMatrix.M4x4 inverseViewMatrix = new QBVRMatrix.M4x4();

    // viewInit reset
    private boolean resetPending = false;

    // 世界栈
    private Vector<QBVRWorld> worldStack = new Vector<QBVRWorld>();

    // 当前世界
    private QBVRWorld currentWorld = null;

    // 世界绕Y轴的旋转角度
    private float worldRotationY = 0.0f;

    // 线程任务
    private ConcurrentLinkedQueue<Runnable> pendingTasks = new ConcurrentLinkedQueue<Runnable>();

    // 上一帧时间戳
    private long lastTimeMillis = 0L;

    // 已渲染帧数
    private long frameCount = 0L;

    // 禁用多边剔除
    private boolean cullingDisabled = false;

    // 双目分屏渲染
    private boolean canvasMode = false;

    // 双眼偏移
    private boolean eyeOffsetEnabled = false;

    // 全屏显示
    private boolean singleViewMode = false;

    // 离屏画布
    private QBVRCanvas canvas = null;

    // 凸多边形
    private QBVRConvex convexShape = null;

    // 使用整数视口渲染
    private boolean integerViewport = true;

    // 当前聚焦
    private QBVRShape focusedShape = null;

    // 被注视的物体
    private Set<QBVRShape> activeShapes = new HashSet<QBVRShape>();

    // GLSL加载器
    private QBVRProgramManager programManager = new QBVRProgramManager();

    // VBO,IBO加载器
    private QBVRVertexManager vertexManager = new QBVRVertexManager();

    // 字符管理
    private QBVRCharacterManager characterManager = new QBVRCharacterManager();

    // 纹理动画
    private QBVRAnimationManager animationManager = new QBVRAnimationManager();

    // 全景的配置文件
    private QBVRProfile profile = null;

    // 默认的控制方式
    private QBVRController gazeController = null;

    // 新的输入设备
    private QBVRController overrideController = null;

    // 当前输入设备
    private QBVRController activeController = null;

    // 输入事件监听器
    private OnInterceptEventListener interceptListener = null;

    // 上下文
    private QBVRContext context = new QBVRContext() {
        // Every method forwards to the engine, so code holding the context sees live engine state
        // rather than a snapshot.
        @Override
        public QBVRProgramManager getProgramManager() {
            return QBVREngine.this.getProgramManager();
        }

        @Override
        public QBVRVertexManager getVertexManager() {
            return QBVREngine.this.getVertexManager();
        }

        @Override
        public QBVRCharacterManager getCharacterManager() {
            return QBVREngine.this.getCharacterManager();
        }

        @Override
        public QBVRAnimationManager getAnimationManager() {
            return QBVREngine.this.getAnimationManager();
        }

        @Override
        public QBVRShape getFocusShape() {
            return QBVREngine.this.getFocusedShape();
        }

        @Override
        public void setFocusShape(QBVRShape shape) {
            QBVREngine.this.setFocusedShape(shape);
        }

        public void clearFocus() {
            QBVREngine.this.clearFocus();
        }

        @Override
        public Set<QBVRShape> getShapes() {
            return QBVREngine.this.getActiveShapes();
        }

        public void clearActiveShapes() {
            QBVREngine.this.clearActiveShapes();
        }

        @Override
        public void removeShape(QBVRShape shape) {
            QBVREngine.this.removeActiveShape(shape);
        }

        @Override
        public void addShape(QBVRShape shape) {
            // Adds straight to the set without calling anything on the shape; a shape already
            // present is ignored because the set holds each shape once.
            QBVREngine.this.activeShapes.add(shape);
        }

        public void releaseShape(QBVRShape shape) {
            QBVREngine.this.releaseShape(shape);
        }

        @Override
        public long getFrameTime() {
            // Returns the rendered frame count, not a time value, so callers get 0 on the first
            // frame and the count again after release().
            return QBVREngine.this.getFrameCount();
        }

        @Override
        public void post(Runnable task) {
            QBVREngine.this.postTask(task);
        }

        @Override
        public void update() {
            QBVREngine.this.update();
        }

        @Override
        public void release() {
            QBVREngine.this.release();
        }

        @Override
        public QBVRProfile getProfile() {
            return QBVREngine.this.getProfile();
        }

        @Override
        public QBVRMatrix.M4x4 getViewMatrix() {
            // Hands out the engine's own matrix object, so changes by applyViewMatrix are visible
            // to holders and writes by holders change what the next frame draws.
            return QBVREngine.this.viewMatrix;
        }

        @Override
        public QBVRController getController() {
            return QBVREngine.this.getActiveController();
        }
    };


    ////////////////////////////////////////////////////////////////////////
    // temp variables
    ////////////////////////////////////////////////////////////////////////
    private QBVRVector.V4 forwardVector4 = new QBVRVector.V4(0.0f, 0.0f, -1.0f, 1.0f);
    /**
     * Scratch objects reused by computeYaw so no vectors or matrices are allocated per frame; this
     * also means computeYaw must not run on two threads at once.
     */
    private QBVRVector.V4 tempVector4 = new QBVRVector.V4();
    private QBVRMatrix.M4x4 tempMatrix = new QBVRMatrix.M4x4();
    private QBVRVector.V3 forwardAxis = new QBVRVector.V3(0.0f, 0.0f, -1.0f);


    /**
     * 事件监听器
     */
    public interface OnInterceptEventListener {
        /**
         * 当控制模式切换的时候, 会触发该接口
         *
         * @param ctx
         * @param controller
         */
        void onControllerChanged(QBVRContext ctx, QBVRController controller);

        /**
         * 拦截键盘事件, 仅当前索引为1的时候生效
         *
         * @param ctx
         * @param event
         * @return
         */
        boolean onInterceptKeyEvent(QBVRContext ctx, QBVRKeyEvent event);
    }

    /**
     * Android宿主接口
     */
    public interface IQBVRNativeView {
        /**
         * 宿主x坐标
         *
         * @return
         */
        int getX();

        /**
         * 宿主y坐标
         *
         * @return
         */
        int getY();

        /**
         * 视图宽度
         *
         * @return
         */
        int getViewWidth();

        /**
         * 视图高度
         *
         * @return
         */
        int getViewHeight();
    }

    /**
     * Private so that createEngine is the only way in; the engine starts with an empty world as
     * current, an empty stack and the gaze controller active.
     */
    private QBVREngine(IQBVRNativeView view) {
        this.nativeView = view;
        this.currentWorld = new QBVRWorld();
        this.gazeController = new QBVRGazeController();
        this.activeController = this.gazeController;
    }

    private void initialize() {
    }

    private void updateReserved(float elapsed) {
    }

    /**
     * Drains the queue until poll returns null, so a task that posts another task has it run in
     * the same drain rather than on the next frame.
     */
    private void runPendingTasks(float elapsed) {
        while (true) {
            Runnable runnable = this.pendingTasks.poll();
            if (runnable == null) {
                break;
            }
            runnable.run();
        }
    }

    private void updateAnimations(float elapsed) {
        if (this.animationManager != null) {
            this.animationManager.updateAll(this.context, elapsed);
        }
    }

    /**
     * Needs setProfile to have been called before the first frame, since every branch reads
     * this.profile. singleViewMode is tested first, so it wins over canvasMode when both are set.
     */
    private void renderFrame(float elapsed) {
        if (this.currentWorld != null) {
            // 初始化环境对像
            this.currentWorld.initContext(this.context);

            // 更新状态
            this.activeController.attach(this.context);

            // GL state is set again every frame, so a change made through setCullingDisabled takes
            // effect on the next update.
            this.applyRenderState();

            int x = this.nativeView.getX();
            int y = this.nativeView.getY();
            int width = this.nativeView.getViewWidth();
            int height = this.nativeView.getViewHeight();

            boolean isClicked = false;

            if (this.getFocusedShape() != null) {
                isClicked = this.getFocusedShape().isClickable();
            }

            // 清屏
            GLES20.glClearColor(0, 0, 0, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            if (this.singleViewMode) {
                /**
                 * Single view mode, no canvas draw.
                 */
                GLES20.glViewport(x, y, width, height);
                // The orthographic projection with an identity view ignores head rotation, so
                // content stays fixed on screen.
                this.currentWorld.drawCommon(this.context, this.profile.getOrthoProjection(), QBVRMatrix.IDENTITY_4X4, this.yaw, 0, elapsed);

            } else if (this.canvasMode) {
                // 双目分屏模式
                if (this.canvas == null) {
                    // Created only once, with the view size on the first canvas-mode frame; a
                    // later change of view size does not resize it.
                    this.canvas = new QBVRCanvas(width, height);
                    this.convexShape = new QBVRConvex(1f, 0f, 40);
                }

                if (this.integerViewport) {
                    this.renderCanvasEyes(x, y, width, height, this.eyeOffsetEnabled, this.yaw, elapsed, isClicked);
                } else {
                    this.renderCanvasReserved(x, y, width, height, this.eyeOffsetEnabled, this.yaw, elapsed, isClicked);
                }

            } else {
                // 中心视角模式
                GLES20.glViewport(x, y, width, height);

                this.currentWorld.drawCommon(this.context, this.profile.getViewMatrix(QBVRProfile.Eye.CENTER, this.eyeOffsetEnabled), this.viewMatrix, this.yaw, 0, elapsed);
            }
        }
    }

    private void dispatchInput(float elapsed) {
        // An override controller takes over only while isActive() is true. The engine falls
        // back to gaze when the override is removed or reports false. Each switch clears focus and
        // active shapes before the listener is told, so no shape keeps state from the previous
        // controller.
        if (null != this.overrideController && this.overrideController.isActive() && this.activeController != this.overrideController) {
            // 切换到新输入设备
            this.clearFocus();
            this.clearActiveShapes();
            this.activeController = this.overrideController;
            if (this.interceptListener != null) {
                this.interceptListener.onControllerChanged(this.context, this.activeController);
            }
        } else if ((null == this.overrideController || !this.overrideController.isActive()) && this.activeController != this.gazeController) {
            // 切换到默认输入设备
            this.clearFocus();
            this.clearActiveShapes();
            this.activeController = this.gazeController;
            if (this.interceptListener != null) {
                this.interceptListener.onControllerChanged(this.context, this.activeController);
            }
        }

        // Runs after any switch above, so a controller that has just become active is updated in
        // the same frame.
        this.activeController.updateFromContext(this.context);

        // Key events are dispatched only when the controller is a device (TYPE_DEVICE). A listener that returns
        // true consumes the event, and the focused shape never sees it.
        if (this.activeController.getMode() == QBVRController.TYPE_DEVICE) {
            QBVRKeyEvent kEvent = this.activeController.getKeyEvent();

            if (kEvent != null) {
                QBVRLog.debug("dispatch event: action=" + kEvent.getAction() + ", code=" + kEvent.getCode());

                // 优先分发给引擎监听器
                boolean interceptEnabled = true;
                if (this.interceptListener != null) {
                    // The listener's result is inverted: returning true consumes the event, and
                    // the focused shape is then skipped.
                    interceptEnabled = !this.interceptListener.onInterceptKeyEvent(this.context, kEvent);
                }

                // 最后分发给当前焦点
                if (interceptEnabled) {
                    QBVRShape shape = this.getFocusedShape();

                    if (shape != null) {
                        shape.dispatchKeyEvent(this.context, kEvent);
                    }
                }
            }
        }
    }

    private void flushGl(float elapsed) {
        GLES20.glFlush();
    }


    ////////////////////////////////////////////////////////////////////////
    // private render callbacks
    ////////////////////////////////////////////////////////////////////////

    private void renderCanvasEyes(int x, int y, int width, int height, boolean enabled, float yaw, float elapsed, boolean isClicked) {
        // 绑定离屏画布
        if (enabled) {
            this.canvas.begin();
        }

        // 清屏
        GLES20.glClearColor(0, 0, 0, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glViewport(0, 0, this.canvas.getWidth() / 2, this.canvas.getHeight());
        this.currentWorld.drawCommon(this.context, this.profile.getViewMatrix(QBVRProfile.Eye.LEFT, this.eyeOffsetEnabled), this.viewMatrix, yaw, 0, elapsed);
        this.activeController.drawAt(this.context, this.profile.getViewMatrix(QBVRProfile.Eye.LEFT, this.eyeOffsetEnabled), this.viewMatrix, yaw, 0, elapsed);

        GLES20.glViewport(this.canvas.getWidth() / 2, 0, this.canvas.getWidth() / 2, this.canvas.getHeight());
        this.currentWorld.drawCommon(this.context, this.profile.getViewMatrix(QBVRProfile.Eye.RIGHT, this.eyeOffsetEnabled), this.viewMatrix, yaw, 1, elapsed);
        this.activeController.drawAt(this.context, this.profile.getViewMatrix(QBVRProfile.Eye.RIGHT, this.eyeOffsetEnabled), this.viewMatrix, yaw, 1, elapsed);

        // 输出到屏幕
        if (enabled) {
            this.canvas.end();

            GLES20.glViewport(x, y, width, height);
            // The offscreen result becomes a texture on the convex shape, which draws it across
            // the full view rectangle.
            this.convexShape.setTextureId(this.canvas.getTextureId());
            this.convexShape.draw(this.context, 1);
        }
    }

    private void renderCanvasReserved(int x, int y, int width, float height, boolean ortho, float yaw, float elapsed, boolean isClicked) {
    }


    ////////////////////////////////////////////////////////////////////////
    // public functions
    ////////////////////////////////////////////////////////////////////////

    /**
     * 创建引擎
     *
     * @param view 原始窗口
     * @return
     */
    public static QBVREngine createEngine(QBVREngine.IQBVRNativeView view) {
        // initialize runs after construction, keeping the constructor limited to field setup.
        QBVREngine engine = new QBVREngine(view);
        engine.initialize();
        return engine;
    }

    /**
     * 实时渲染主函数
     */
    public void update() {
        // The first call finds lastTimeMillis at 0 and copies in now, so elapsed is 0 instead of
        // the time since 1970. Afterwards elapsed is in seconds: 16 ms between calls gives 0.016.
        long now = System.currentTimeMillis();
        if (this.lastTimeMillis < 1) {
            this.lastTimeMillis = now;
        }
        // 单位秒
        float elapsed = (now - this.lastTimeMillis) * 1e-3f;
        this.lastTimeMillis = now;

        this.updateReserved(elapsed);

        // 渲染纹理动画
        this.updateAnimations(elapsed);

        // Dispatch touch and other events.
        this.dispatchInput(elapsed);

        // Draw onto canvas.
        this.renderFrame(elapsed);

        // Run all pending tasks.
        this.runPendingTasks(elapsed);

        this.flushGl(elapsed);

        this.frameCount++;
    }

    /**
     * 初始化GL Render状态
     */
    public void applyRenderState() {
        // Counter-clockwise triangles are front faces, and only back faces are dropped when
        // culling is on.
        GLES20.glFrontFace(GLES20.GL_CCW);

        if (this.cullingDisabled) {
            GLES20.glDisable(GLES20.GL_CULL_FACE);
        } else {
            GLES20.glEnable(GLES20.GL_CULL_FACE);
        }
        GLES20.glCullFace(GLES20.GL_BACK);

        // Support transparency
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // Support transparency
        GLES20.glEnable(GLES20.GL_BLEND);
        // Source colour is added at full weight over the destination scaled by one minus source
        // alpha, which is blending for premultiplied-alpha colour.
        GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Sets view matrix.
     *
     * @param viewInv matrix
     */
    public void applyViewMatrix(float[] viewInv) {
        // After requestReset, the next call stores the inverse of the given pose and sets the view
        // to identity. Later calls multiply each new pose by that stored inverse, so the view
        // measures rotation from the reset pose; yaw is refreshed on every call.
        if (this.resetPending) {
            Matrix.invertM(this.inverseViewMatrix.values, 0, viewInv, 0);
            QBVRMatrix.setIdentity(this.viewMatrix);
            this.resetPending = false;
        } else {
            Matrix.multiplyMM(this.viewMatrix.values, 0, viewInv, 0, this.inverseViewMatrix.values, 0);
        }
        this.computeYaw();
    }


    /**
     * Pushes a world onto the stack, preserving the previous world.
     */
    public void pushWorld(QBVRWorld world) {
        // A null world is ignored. The previous world is stacked without releasing its context so
        // popWorld can restore it; the first push stacks the empty world made by the constructor.
        if (world != null) {
            this.worldStack.add(this.currentWorld);
            this.currentWorld = world;
            this.clearFocus();
            this.clearActiveShapes();
        }
    }

    /**
     * Pops the current world off the stack, restoring the previous world and returning the popped one.
     */
    public QBVRWorld popWorld() {
        // With an empty stack nothing changes and null is returned, so the bottom world can never
        // be popped. Otherwise the popped world's context is released before the caller receives
        // it.
        QBVRWorld world = null;
        if (this.worldStack.size() == 0) {
            world = null;
        } else {
            world = this.currentWorld;
            world.releaseContext(this.context);

            QBVRWorld last = this.worldStack.lastElement();
            this.worldStack.removeElementAt(this.worldStack.size() - 1);

            this.currentWorld = last;
            this.clearFocus();
            this.clearActiveShapes();
        }
        return world;
    }

    /**
     * Returns the currently active world.
     */
    public QBVRWorld getWorld() {
        return this.currentWorld;
    }

    /**
     * 设置世界绕Y轴的旋转角度
     *
     * @param angle
     */
    public void setWorldRotationY(float angle) {
        // The angle is stored even when no world exists, but it is then applied to neither the
        // world nor the override controller. A new matrix is built on each call, and each local
        // matrix is reset first, so repeated calls set the rotation rather than add to it; the
        // gaze controller is not rotated here.
        this.worldRotationY = angle;

        if (this.currentWorld != null) {
            QBVRMatrix.M4x4 modelRotation = new QBVRMatrix.M4x4();
            QBVRMatrix.setIdentity(modelRotation);
            QBVRMatrix.applyRotateYLeft(modelRotation, this.worldRotationY);

            this.currentWorld.resetLocalMatrix();
            this.currentWorld.postmultiply(modelRotation);

            if (null != this.overrideController) {
                this.overrideController.resetLocalMatrix();
                this.overrideController.postmultiply(modelRotation);
            }
        }
    }


    public float getWorldRotationY() {
        return this.worldRotationY;
    }

    /**
     * Gets the currently focused shape.
     */
    public QBVRShape getFocusedShape() {
        return this.focusedShape;
    }

    public void setFocusedShape(QBVRShape shape) {
        this.focusedShape = shape;
    }

    /**
     * Clears the focused shape.
     */
    public void clearFocus() {
        // cancelFocus is called before the reference is dropped, so the shape can leave its
        // focused state.
        if (this.focusedShape != null) {
            this.focusedShape.cancelFocus();
            this.focusedShape = null;
        }
    }

    public Set<QBVRShape> getActiveShapes() {
        return this.activeShapes;
    }

    /**
     * Clears all active shapes.
     */
    public void clearActiveShapes() {
        // Every shape is told cancelLooking before the set is emptied, and emptying happens only
        // after iteration ends.
        Iterator<QBVRShape> iterator = this.activeShapes.iterator();
        while (iterator.hasNext()) {
            QBVRShape shape = iterator.next();
            shape.cancelLooking();
        }
        this.activeShapes.clear();
    }

    /**
     * Removes a shape from the set of active shapes.
     *
     * @param shape shape
     */
    public void removeActiveShape(QBVRShape shape) {
        // cancelLooking is called only for a shape that was in the set, so it is not called twice
        // for one shape.
        if (this.activeShapes.contains(shape)) {
            this.activeShapes.remove(shape);
            shape.cancelLooking();
        }
    }

    /**
     * Clears the focus and the active state of a shape.
     *
     * @param shape shape
     */
    public void releaseShape(QBVRShape shape) {
        // Identity comparison: only the exact focused object is cleared, and each of the two
        // states is cleared only where present.
        if (this.focusedShape == shape) {
            this.focusedShape.cancelFocus();
            this.focusedShape = null;
        }
        if (this.activeShapes.contains(shape)) {
            shape.cancelLooking();
            this.activeShapes.remove(shape);
        }
    }

    /**
     * 计算矩阵旋转角度
     */
    public float computeYaw() {
        // Transforms the point (0, 0, -1) by the inverse view matrix, drops its height and
        // normalizes it. acos of its dot product with (0, 0, -1) gives 0 to π, and a positive x
        // mirrors it to 2π minus that angle, so yaw covers 0 to 2π. Facing +x gives acos(0) = π/2,
        // and then 2π - π/2 = 3π/2; facing -x stays π/2.
        QBVRMatrix.setIdentity(this.tempMatrix);
        QBVRMatrix.setInverse(this.tempMatrix, this.viewMatrix);
        QBVRMatrix.multiplyVector(this.tempVector4, this.tempMatrix, this.forwardVector4);
        QBVRVector.V3 other = this.tempVector4.toV3();
        other.values[1] = 0.0f;
        QBVRMatrix.normalize(other);
        this.yaw = (float) Math.acos(QBVRMatrix.dot(other, this.forwardAxis));
        if (other.values[0] > 0.0f) {
            this.yaw = 6.2831855f - this.yaw;
        }
        return this.yaw;
    }

    /**
     * 获取偏航角
     *
     * @return 角度
     */
    public float getYaw() {
        return this.yaw;
    }

    /**
     * 回收全部资源
     */
    public void release() {
        // The current world, both controllers and every stacked world release their contexts, and
        // then GL objects and managers are freed. The getters return null afterwards, and the
        // frame counter restarts at 0.
        if (this.currentWorld != null) {
            this.currentWorld.releaseContext(this.context);
            this.currentWorld = null;
        }

        if (this.gazeController != null) {
            this.gazeController.release(this.context);
            this.gazeController = null;
        }

        if (null != this.overrideController) {
            this.overrideController.release(this.context);
            this.overrideController = null;
        }
        this.activeController = null;

        Iterator<QBVRWorld> itWorld = this.worldStack.iterator();
        for (; itWorld.hasNext(); ) {
            QBVRWorld world = itWorld.next();
            world.releaseContext(this.context);
        }
        this.worldStack.clear();

        if (this.canvas != null) {
            this.canvas.release();
            this.canvas = null;
        }

        if (this.canvas != null) {
            this.canvas.release();
            this.canvas = null;
        }

        if (this.convexShape != null) {
            this.convexShape.release(this.context);
            this.convexShape = null;
        }

        if (this.animationManager != null) {
            this.animationManager.clearAll();
            this.animationManager = null;
        }

        if (this.programManager != null) {
            this.programManager.releaseAll();
            this.programManager = null;
        }

        if (this.vertexManager != null) {
            this.vertexManager.deleteAllBuffers();
            this.vertexManager = null;
        }

        if (this.characterManager != null) {
            this.characterManager.release();
            this.characterManager = null;
        }

        this.frameCount = 0L;
    }

    public QBVRAnimationManager getAnimationManager() {
        return this.animationManager;
    }

    public QBVRProgramManager getProgramManager() {
        return this.programManager;
    }

    public QBVRVertexManager getVertexManager() {
        return this.vertexManager;
    }

    public QBVRCharacterManager getCharacterManager() {
        return this.characterManager;
    }

    public void postTask(Runnable runnable) {
        // The queue is a ConcurrentLinkedQueue, so tasks may be posted from any thread; they run
        // during the next update.
        this.pendingTasks.add(runnable);
    }

    // 双目分屏模式
    public void setCanvasMode(boolean enabled) {
        // Read each frame by renderFrame; it has no visible effect while singleViewMode is on.
        if (enabled != this.canvasMode) {
            this.canvasMode = enabled;
        }
    }

    public boolean isCanvasMode() {
        return this.canvasMode;
    }

    //设置双视野
    public void setEyeOffsetEnabled(boolean enabled) {
        // Passed to profile.getViewMatrix on every draw, so it changes the view matrices used from
        // the next frame on.
        this.eyeOffsetEnabled = enabled;
    }

    public boolean isEyeOffsetEnabled() {
        return this.eyeOffsetEnabled;
    }

    // 禁用多边剔除
    public void setCullingDisabled(boolean disabled) {
        this.cullingDisabled = disabled;
    }

    public boolean isCullingDisabled() {
        return this.cullingDisabled;
    }

    // 单视野
    public void setSingleViewMode(boolean enabled) {
        if (this.singleViewMode != enabled) {
            this.singleViewMode = enabled;
        }
    }

    // 当前帧数
    public long getFrameCount() {
        return this.frameCount;
    }

    /**
     * 设置配置文件
     */
    public void setProfile(QBVRProfile profile) {
        this.profile = profile;
        // Mutates the profile passed in: a zero width or height is replaced by the current view
        // size before the matrices are computed, so the view must already have a size.
        if (this.profile.screen.width == 0 || this.profile.screen.height == 0) {
            this.profile.screen.width = this.nativeView.getViewWidth();
            this.profile.screen.height = this.nativeView.getViewHeight();
        }
        this.profile.computeMatrices();
    }

    /**
     * 切换控制器
     */
    public void setOverrideController(QBVRController controller) {
        // Takes effect only at the next dispatchInput, and only once the controller's
        // isActive() returns true.
        this.overrideController = controller;
    }

    /**
     * 设置事件监听器
     *
     * @param listener 监听器
     */
    public void setInterceptListener(OnInterceptEventListener listener) {
        // Used for both controller-change notices and key interception; null turns both off.
        this.interceptListener = listener;
    }

    /**
     * 获取配置文件
     *
     * @return 配置文件对象
     */
    public QBVRProfile getProfile() {
        return this.profile;
    }

    /**
     * 获取当前输入模块
     */
    public QBVRController getActiveController() {
        return this.activeController;
    }

    /**
     * 重置视图矩阵
     */
    public void requestReset() {
        // Has no effect until the next applyViewMatrix call, which consumes the flag.
        this.resetPending = true;
    }

    /**
     * Uses the current yaw as the world's Y rotation, so the world turns to face where the user is
     * looking. Shape state is cleared, and the same yaw goes to each controller's setScale.
     */
    public void resetViewInAxisY() {
        QBVRLog.debug("resetViewInAxisY");
        this.setWorldRotationY(this.getYaw());
        this.clearActiveShapes();
        this.clearFocus();
        this.gazeController.setScale(this.getYaw());
        if (null != this.overrideController) {
            this.overrideController.setScale(this.getYaw());
        }
    }

}
