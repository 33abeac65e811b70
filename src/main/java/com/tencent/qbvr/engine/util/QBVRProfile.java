/*
 * Describes a phone placed in a lens viewer: screen size, lens placement, per-side maximum field
 * of view, a radial distortion polynomial and a target distance. From these it derives per-eye
 * projection, view and viewport-rectangle data. computeMatrices is the entry point: it gets
 * tangent-space bounds from computeFov and computeDistortedFov, builds frustums from them, mirrors
 * the left-eye results for the right eye and stores everything in protected fields. The getters
 * hand back those stored objects themselves, so the left/right ones are null until computeMatrices
 * has run. computeWarpScale reads leftDistortedView and the pixel sizes and therefore also needs
 * computeMatrices first.
 */
package com.tencent.qbvr.engine.util;

import android.opengl.Matrix;

import com.tencent.qbvr.engine.data.QBVRMatrix;

public class QBVRProfile {
    public Screen screen;
    public Viewer viewer;
    public Target target;
    public OtherSettings otherSettings;
    /**
     * getProjection(eye, true) returns these matrices, which are built from computeFov (distorted
     * screen edges); the Base pair comes from computeDistortedFov.
     */
    protected QBVRMatrix.M4x4 leftEyeProjection, rightEyeProjection;
    protected QBVRMatrix.M4x4 leftEyeBaseProjection, rightEyeBaseProjection;
    protected QBVRMatrix.M4x4 leftEyeOffset, rightEyeOffset, centerEyeOffset;
    protected QBVRMatrix.M4x4 centerProjection;
    protected QBVRMatrix.M4x4 leftDistortedView, rightDistortedView;  // For distorted rendering
    protected QBVRMatrix.M4x4 leftView, rightView, centerView;  // For undistorted rendering
    protected QBVRMatrix.M4x4 orthoProjection;
    /**
     * After computeMatrices each Distorted rect is a separate copy holding the same values as its
     * undistorted counterpart.
     */
    protected QBVRRect leftDistortedRect, rightDistortedRect;  // For distorted rendering
    protected QBVRRect leftRect, rightRect;  // For undistorted rendering
    public enum Eye {LEFT, RIGHT, CENTER}
    /**
     * The same near and far planes are used for every frustum, for the center perspective and for
     * the ortho projection.
     */
    private static final float nearPlane = 0.3f;
    private static final float farPlane = 2000f;

    public QBVRProfile() {
        screen = new Screen();
        viewer = new Viewer();
        target = new Target();
        otherSettings = new OtherSettings();
        centerProjection = new QBVRMatrix.M4x4();
        leftDistortedView = new QBVRMatrix.M4x4();
        rightDistortedView = new QBVRMatrix.M4x4();
        leftView = new QBVRMatrix.M4x4();
        rightView = new QBVRMatrix.M4x4();
        centerView = new QBVRMatrix.M4x4();
        orthoProjection = new QBVRMatrix.M4x4();
    }

    public static class Screen {
        public static final float INCH_TO_METERS = 0.0254f;
        /**
         * width, height and bottomMargin are used with the Lenses distances in the same
         * arithmetic, so they must share one length unit; the pixel sizes are read only by
         * computeWarpScale.
         */
        public float width, height;
        public float bottomMargin;
        public int widthPixels, heightPixels;  // The width and height of the screen in pixels
    }

    public static class Viewer {
        public String name;
        public Lenses lenses;
        public MaxFOV maxFov;
        public Distortion distortion;

        public Viewer() {
            lenses = new Lenses();
            maxFov = new MaxFOV();
            distortion = new Distortion();
        }

        public Viewer(String n) {
            this();
            name = n;
        }

        /**
         * Builds fresh Lenses, MaxFOV and Distortion objects via this() and copies values into
         * them. The coefficient array is cloned, so editing the copy's distortion leaves the
         * source unchanged.
         */
        public Viewer(Viewer v) {
            this();
            name = v.name;
            lenses.separation = v.lenses.separation;
            lenses.verticalOffset = v.lenses.verticalOffset;
            lenses.screenDistance = v.lenses.screenDistance;
            lenses.alignment = v.lenses.alignment;
            maxFov.leftFov = v.maxFov.leftFov;
            maxFov.rightFov = v.maxFov.rightFov;
            maxFov.upperFov = v.maxFov.upperFov;
            maxFov.lowerFov = v.maxFov.lowerFov;
            distortion.coefficients = v.distortion.coefficients.clone();
        }
    }

    public static class Lenses {
        /**
         * alignment multiplies the vertical lens-offset term in the FOV and rect math. With
         * ALIGN_NONE (0) the lens is treated as vertically centered on the screen, ALIGN_ENABLED
         * (1) uses verticalOffset - bottomMargin, and ALIGN_UNKNOWN (-1) flips the sign of that
         * term.
         */
        public static final int ALIGN_UNKNOWN = -1, ALIGN_NONE = 0, ALIGN_ENABLED = 1;
        public float separation;  // The distance between the two lenses
        public float verticalOffset;
        public float screenDistance;
        public int alignment;
    }

    public static class MaxFOV {
        public float leftFov, rightFov, upperFov, lowerFov;  // Angles in degrees
    }

    public static class Distortion {
        public float[] coefficients;

        public Distortion() {
            // Two zero coefficients make distort the identity until real values are set.
            coefficients = new float[2];
        }

        /**
         * Evaluates r * (1 + k0*r^2 + k1*r^4 + ...) by Horner's rule in r^2. Example: coefficients
         * {0.1, 0.2}, r = 0.5 gives rSq 0.25, then (0 + 0.2) * 0.25 = 0.05, then (0.05 + 0.1) *
         * 0.25 = 0.0375, and finally 1.0375 * 0.5 = 0.51875. An empty array returns r unchanged.
         */
        public float distort(float radius) {
            final float radiusSq = radius * radius;
            float result = 0;
            for (int i = coefficients.length - 1; i >= 0; --i) {
                result = (result + coefficients[i]) * radiusSq;
            }
            result = (result + 1) * radius;
            return result;
        }

        public float undistort(float radius) {
            // Solves distort(x) = radius with the first two guesses 0 and 1, and stops once
            // successive guesses differ by at most 0.0001. With zero coefficients the first step
            // lands on x = radius, the next step repeats it, and radius is returned.
            float r0 = radius - distort(0);
            float x0 = 0, x1 = 1;

            // Inverse distort via the secant method
            while (Math.abs(x1 - x0) > 0.0001f) {
                float r1 = radius - distort(x1);
                float x2 = x1 - (x1 - x0) / (r1 - r0) * r1;
                x0 = x1;
                x1 = x2;
                r0 = r1;
            }
            return x1;
        }
    }

    public static class Target {
        public float distance;

        public Target() {
            // The default distance of 1000 becomes the negated Z of the look-at target in
            // computeMatrices.
            distance = 1000;
        }
    }

    public static class OtherSettings {
        public float interpupillaryDistance, eyeRelief;
        public float fovScale;
    }

    /**
     * Fills res[0..3] with the left, top, right and bottom tangents of the frustum; left and
     * bottom are negative. Each side takes the tighter of the viewer's maximum-FOV tangent and the
     * distorted tangent of the screen edge seen from the lens center. res needs at least four
     * slots.
     */
    public void computeFov(float[] res) {
        float maxLeft = (float) Math.tan(Math.toRadians(-viewer.maxFov.leftFov));
        float maxTop = (float) Math.tan(Math.toRadians(viewer.maxFov.upperFov));
        float maxRight = (float) Math.tan(Math.toRadians(viewer.maxFov.rightFov));
        float maxBottom = (float) Math.tan(Math.toRadians(-viewer.maxFov.lowerFov));
        // f5 starts as a quarter of the screen width, which is half of one eye's half-screen, and
        // f6 starts as half the height. Both are later reused for other values.
        float f5 = screen.width / 4.0f;
        float f6 = screen.height / 2.0f;
        // centerOffsetX is the left half-screen's center minus the lens center. With width 0.12 and
        // separation 0.064, centerOffsetX = 0.002. With screenDistance 0.04, the outer edge tangent is (0.002
        // - 0.03) / 0.04 = -0.7 and the inner one is 0.8.
        float centerOffsetX = (viewer.lenses.separation / 2.0f) - f5;
        // The vertical distance from the lens center to the screen middle, negated and scaled by
        // alignment; with ALIGN_NONE it is 0.
        float centerOffsetY = -(((viewer.lenses.verticalOffset - screen.bottomMargin) - (screen.height / 2.0f)) * viewer.lenses.alignment);
        float screenDistance = viewer.lenses.screenDistance;
        // The outer-edge tangent goes into f5 and is then distorted into distortedLeft.
        f5 = (centerOffsetX - f5) / screenDistance;
        float distortedLeft = viewer.distortion.distort(f5);
        f6 = (f6 + centerOffsetY) / screenDistance;
        // f5 now holds the distorted top tangent, which res[1] uses below.
        f5 = viewer.distortion.distort(f6);
        float distortedRight = viewer.distortion.distort((centerOffsetX + (screen.width / 4.0f)) / screenDistance);
        float distortedBottom = viewer.distortion.distort((centerOffsetY - (screen.height / 2.0f)) / screenDistance);

        // For the negative sides max picks the value nearer zero, and for the positive sides min
        // does; either way the narrower bound wins.
        res[0] = Math.max(maxLeft, distortedLeft);
        res[1] = Math.min(maxTop, f5);
        res[2] = Math.min(maxRight, distortedRight);
        res[3] = Math.max(maxBottom, distortedBottom);
    }

    /**
     * Fills res in the same order as computeFov. Here the screen-edge tangents stay undistorted,
     * while the maximum-FOV tangents go through undistort instead. This output feeds the base
     * projections and the eye rectangles.
     */
    public void computeDistortedFov(float[] res) {
        float maxLeft = this.viewer.distortion.undistort((float)Math.tan(Math.toRadians(-this.viewer.maxFov.leftFov)));
        float maxTop = this.viewer.distortion.undistort((float)Math.tan(Math.toRadians(this.viewer.maxFov.upperFov)));
        float maxRight = this.viewer.distortion.undistort((float)Math.tan(Math.toRadians(this.viewer.maxFov.rightFov)));
        float maxBottom = this.viewer.distortion.undistort((float)Math.tan(Math.toRadians(-this.viewer.maxFov.lowerFov)));
        float f5 = this.screen.width/4f;
        float f6 = this.screen.height/2f;
        float centerOffsetX = (this.viewer.lenses.separation/2f)-f5;
        float centerOffsetY = -((this.viewer.lenses.verticalOffset-this.screen.bottomMargin-(this.screen.height/2f))*this.viewer.lenses.alignment);
        float screenDistance = this.viewer.lenses.screenDistance;
        f5 = (centerOffsetX-(this.screen.width/4f))/screenDistance;
        float top = ((this.screen.height/2f)+centerOffsetY)/screenDistance;
        float right = ((this.screen.width/4f)+centerOffsetX)/screenDistance;
        f6 = (centerOffsetY-(this.screen.height/2f))/screenDistance;

        res[0] = Math.max(maxLeft, f5);
        res[1] = Math.min(maxTop, top);
        res[2] = Math.min(maxRight, right);
        res[3] = Math.max(maxBottom, f6);
    }

    /**
     * Converts tangent bounds into a rect given as fractions of the whole screen, returned as x,
     * y, width and height. A tangent times screenDistance is an on-screen distance from the lens
     * center, and leftOffset is the left lens center's x. Example: width 0.12, separation 0.064,
     * distance 0.04 give leftOffset 0.028. Then fov[0] = -0.7 maps to x 0 and fov[2] = 0.8 maps to
     * 0.06 / 0.12 = 0.5, spanning the left half.
     */
    public QBVRRect computeRectFromFov(float[] fov) {
        float screenDistance = this.viewer.lenses.screenDistance;
        float leftOffset = (this.screen.width - this.viewer.lenses.separation) / 2f;
        // This is the negation of centerOffsetY in computeFov, so height/2 + bottomOffset is the
        // lens center's height above the bottom edge.
        float bottomOffset = ((this.viewer.lenses.verticalOffset - this.screen.bottomMargin) - (this.screen.height / 2f)) * this.viewer.lenses.alignment;

        float lf = leftOffset + (fov[0] * screenDistance);
        float rf = leftOffset + (fov[2] * screenDistance);
        float bf = (this.screen.height/2f ) + bottomOffset + (fov[3] * screenDistance);
        float tf = (this.screen.height/2f) + bottomOffset + (fov[1] * screenDistance);

        float leftX = lf / this.screen.width;
        float rightX = rf / this.screen.width;
        float bottomY = bf / this.screen.height;
        float topY = tf / this.screen.height;

        return new QBVRRect(leftX, bottomY, rightX - leftX, topY - bottomY);
    }

    /**
     * Returns the tangent-space distance to the farthest frustum corner, using the largest
     * horizontal and vertical magnitudes. Example: sides -0.7 and 0.8 with verticals 0.6 and -0.5
     * give sqrt(0.64 + 0.36) = 1.
     */
    public static float computeMaxRadius(float[] fov) {
        float ma =  Math.max(Math.abs(fov[0]), Math.abs(fov[2]));
        float mb =  Math.max(Math.abs(fov[1]), Math.abs(fov[3]));
        return (float) Math.sqrt((ma*ma)+(mb*mb));
    }

    public void computeMatrices() {
        // Compute the matrices used for rendering

        // Compute the FoV for the left eye.
        float aspect = this.screen.width / this.screen.height;
        float[] fov = new float[4];
        computeFov(fov);
        // buildFrustum expects extents on the near plane, so each tangent is multiplied by
        // nearPlane.
        leftEyeProjection =  buildFrustum(fov[0] * nearPlane, fov[1] * nearPlane,
                fov[2] * nearPlane, fov[3] * nearPlane, nearPlane, farPlane);
        // The same fov array is overwritten here, and these bounds, not computeFov's, are what the
        // rect computation below receives.
        computeDistortedFov(fov);
        leftEyeBaseProjection = buildFrustum(fov[0] * nearPlane, fov[1] * nearPlane,
                fov[2] * nearPlane, fov[3] * nearPlane, nearPlane, farPlane);

        // Compute the projection matrix based on flipping the X coordinate
        rightEyeProjection = new QBVRMatrix.M4x4(leftEyeProjection);
        // In buildFrustum's layout values[8] holds (right + left) / (right - left); negating it
        // mirrors the frustum horizontally, since no other entry depends on the sign of right +
        // left.
        rightEyeProjection.values[8] *= -1f;
        rightEyeBaseProjection = new QBVRMatrix.M4x4(leftEyeBaseProjection);
        rightEyeBaseProjection.values[8] *= -1f;

        // Compute the projection matrix for the center eye
        QBVRMatrix.setPerspective(centerProjection, (float)(Math.PI/3f), aspect, nearPlane, farPlane);

        // Compute the view offset
        float interpupillaryDistance = this.viewer.lenses.separation;
        float eyeOffsetX = interpupillaryDistance / 2f;
        float eyeOffsetY = 0;
        float eyeOffsetZ = -this.target.distance;
        leftEyeOffset = buildOffsetMatrix(-eyeOffsetX, eyeOffsetZ);
        rightEyeOffset = buildOffsetMatrix(eyeOffsetX, eyeOffsetZ);
        // eyeOffsetY (0) is passed as the X offset, placing the center eye midway between the
        // other two.
        centerEyeOffset = buildOffsetMatrix(eyeOffsetY, eyeOffsetZ);

        // Compute the view matrices as viewMatrix = projectionMatrix * viewOffset
        QBVRMatrix.setIdentity(leftDistortedView);
        QBVRMatrix.applyMultiplyRight(leftDistortedView, leftEyeProjection);
        QBVRMatrix.applyMultiplyRight(leftDistortedView, leftEyeOffset);
        // Same as "leftDistortedView" but with base projection
        QBVRMatrix.setIdentity(leftView);
        QBVRMatrix.applyMultiplyRight(leftView, leftEyeBaseProjection);
        QBVRMatrix.applyMultiplyRight(leftView, leftEyeOffset);
        QBVRMatrix.setIdentity(rightDistortedView);
        QBVRMatrix.applyMultiplyRight(rightDistortedView, rightEyeProjection);
        QBVRMatrix.applyMultiplyRight(rightDistortedView, rightEyeOffset);
        // Same as "rightDistortedView" but with base projection
        QBVRMatrix.setIdentity(rightView);
        QBVRMatrix.applyMultiplyRight(rightView, rightEyeBaseProjection);
        QBVRMatrix.applyMultiplyRight(rightView, rightEyeOffset);
        QBVRMatrix.setIdentity(centerView);
        QBVRMatrix.applyMultiplyRight(centerView, centerProjection);
        QBVRMatrix.applyMultiplyRight(centerView, centerEyeOffset);

        // Compute ortho projection
        QBVRMatrix.setOrtho(orthoProjection, -aspect/2, aspect/2, -0.5f, 0.5f, nearPlane, farPlane);

        // Compute the left eye rect
        this.leftRect = computeRectFromFov(fov);
        this.leftDistortedRect = new QBVRRect(this.leftRect);

        // Compute the right eye rect by mirroring the left one
        this.rightRect = new QBVRRect(this.leftRect);
        // Mirrors the left rect about the screen's vertical center: x' = 1 - (x + width). Example:
        // x 0 with width 0.5 gives x' = 0.5.
        this.rightRect.x = 1 - (this.rightRect.x + this.rightRect.width);
        this.rightDistortedRect = new QBVRRect(this.rightRect);
    }

    /**
     * CENTER and any other value fall to the default branch, where distorted is ignored and
     * centerProjection is returned.
     */
    public QBVRMatrix.M4x4 getProjection(Eye eye, boolean distorted) {
        QBVRMatrix.M4x4 m;
        switch (eye) {
            case LEFT:
                m = distorted ? leftEyeProjection : leftEyeBaseProjection;
                break;
            case RIGHT:
                m = distorted ? rightEyeProjection : rightEyeBaseProjection;
                break;
            default:
                m = centerProjection;
                break;
        }
        return m;
    }

    public QBVRMatrix.M4x4 getOrthoProjection() {
        return orthoProjection;
    }

    /**
     * Builds an OpenGL-style perspective frustum in column-major order. The argument order is
     * left, top, right, bottom. values[11] = -1 together with values[15] = 0 makes the output w
     * equal to -z, which enables the perspective divide.
     */
    private static QBVRMatrix.M4x4 buildFrustum(float left, float top, float right, float bottom, float zNear, float zFar) {
        QBVRMatrix.M4x4 m = new QBVRMatrix.M4x4();
        m.values[0] = 2 * zNear / (right - left);
        m.values[5] = 2 * zNear / (top - bottom);
        m.values[8] = (right + left) / (right - left);
        m.values[9] = (top + bottom) / (top - bottom);
        m.values[11] = -1;
        m.values[10] = (zNear + zFar) / (zNear - zFar);
        m.values[14] = 2 * zNear * zFar / (zNear - zFar);
        m.values[15] = 0;
        return m;
    }

    public QBVRMatrix.M4x4 getEyeOffset(Eye eye) {
        QBVRMatrix.M4x4 m;
        switch (eye) {
            case LEFT:
                m = leftEyeOffset;
                break;
            case RIGHT:
                m = rightEyeOffset;
                break;
            default:
                m = centerEyeOffset;
                break;
        }
        return m;
    }

    /**
     * Only the eye's X and the look-at center's Z are set; every other component keeps the value
     * that reset gives it.
     */
    private QBVRMatrix.M4x4 buildOffsetMatrix(float eyeOffsetX, float eyeOffsetZ) {
        QBVRLookAt lookAt = new QBVRLookAt();
        lookAt.reset();
        lookAt.getEye().values[0] = eyeOffsetX;
        lookAt.getCenter().values[2] = eyeOffsetZ;
        QBVRMatrix.M4x4 m = new QBVRMatrix.M4x4();
        QBVRMatrix.setLookAt(m, lookAt.getEye(), lookAt.getCenter(), lookAt.getUp());
        return m;
    }

    public QBVRMatrix.M4x4 getViewMatrix(Eye eye, boolean distorted) {
        QBVRMatrix.M4x4 m;
        switch (eye) {
            case LEFT:
                m = distorted ? leftDistortedView : leftView;
                break;
            case RIGHT:
                m = distorted ? rightDistortedView : rightView;
                break;
            default:
                m = centerView;
                break;
        }
        return m;
    }

    public QBVRRect getEyeRect(Eye eye, boolean distorted) {
        QBVRRect rect;
        switch (eye) {
            case LEFT:
                rect = distorted ? leftDistortedRect : leftRect;
                break;
            case RIGHT:
                rect = distorted ? rightDistortedRect : rightRect;
                break;
            default:
                // CENTER has no rect of its own; a new zero-size rect is returned on each call.
                rect = new QBVRRect(0,0,0,0);
                break;
        }
        return rect;
    }

    /**
     * Projects two points 1 unit apart in y through leftDistortedView, then maps them to left-eye
     * viewport pixels and returns pixels per unit. inLength is always 1 here.
     */
    public float computeWarpScale(float depth) {
        float[] inP0 = new float[4];
        inP0[0] = 0;
        inP0[1] = 0;
        inP0[2] = depth;
        inP0[3] = 1;
        float[] inP1 = new float[4];
        inP1[0] = 0;
        inP1[1] = 1;
        inP1[2] = depth;
        inP1[3] = 1;

        float[] outP0 = new float[4];
        float[] outP1 = new float[4];

        float dx = inP1[0] - inP0[0];
        float dy = inP1[1] - inP0[1];
        float dz = inP1[2] - inP0[2];
        float inLength = (float) Math.sqrt((dx * dx) + (dy * dy) + (dz * dz));

        // Both points are transformed by the left eye's projection-view product and then divided
        // by w into normalized device coordinates.
        Matrix.multiplyMV(outP0, 0, leftDistortedView.values, 0, inP0, 0);
        Matrix.multiplyMV(outP1, 0, leftDistortedView.values, 0, inP1, 0);

        inP0[0] = outP0[0] / outP0[3];
        inP0[1] = outP0[1] / outP0[3];
        inP0[2] = outP0[2] / outP0[3];
        inP0[3] = 1;
        inP1[0] = outP1[0] / outP1[3];
        inP1[1] = outP1[1] / outP1[3];
        inP1[2] = outP1[2] / outP1[3];
        inP1[3] = 1;

        // Viewport and depth range mapping
        float[] qm0 = new float[16];
        // One eye covers half the screen, so the x scale and offset are widthPixels / 4, mapping
        // NDC -1..1 to 0..widthPixels/2. Example: 1920 gives 480, so NDC 0 maps to pixel 480. The
        // integer division truncates before the float store, and y likewise maps to
        // 0..heightPixels.
        qm0[0] = (screen.widthPixels / 4);
        qm0[12] = 0 + qm0[0];
        qm0[5] = (screen.heightPixels / 2);
        qm0[13] = 0 + qm0[5];
        qm0[10] = 999.85f;
        qm0[14] = 1000.15f;
        qm0[15] = 1;

        Matrix.multiplyMV(outP0, 0, qm0, 0, inP0, 0);
        Matrix.multiplyMV(outP1, 0, qm0, 0, inP1, 0);

        // The pixel-space distance also includes the z difference produced by the depth mapping;
        // dividing by inLength gives pixels per unit.
        float outDx = outP1[0] - outP0[0];
        dy = outP1[1] - outP0[1];
        dz = outP1[2] - outP0[2];
        return (float) Math.sqrt((dz * dz) + ((outDx * outDx) + (dy * dy))) / inLength;
    }
}
