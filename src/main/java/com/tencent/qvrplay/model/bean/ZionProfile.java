/*
 * Holds one viewer profile made of screen, viewer and other settings, all public and mutable.
 * toFloatArray flattens selected viewer and screen values into a 13-element float array.
 */
package com.tencent.qvrplay.model.bean;

public class ZionProfile {
    public Screen screen;
    public Viewer viewer;
    public OtherSettings otherSettings;

    /**
     * Creates all three parts, so toFloatArray and callers can dereference screen, viewer and
     * otherSettings without null checks, as long as nothing assigns null to them later.
     */
    public ZionProfile() {
        screen = new Screen();
        viewer = new Viewer();
        otherSettings = new OtherSettings();
    }

    /**
     * The order is fixed: indices 0 to 3 are the max FOV as left, top, right, bottom; 4 to 6 are
     * screen width, height and density; 7 to 10 are lens separation, offsetX, offsetY and lensType
     * widened to float; 11 and 12 are the two distortion coefficients. Screen offset, the other
     * lens fields and otherSettings are not included.
     */
    public float[] toFloatArray() {
        float[] arr = {
                viewer.maxFov.left,
                viewer.maxFov.top,
                viewer.maxFov.right,
                viewer.maxFov.bottom,
                screen.width,
                screen.height,
                screen.density,
                viewer.lenses.separation,
                viewer.lenses.offsetX,
                viewer.lenses.offsetY,
                viewer.lenses.lensType,
                viewer.distortion.coefficients[0],
                viewer.distortion.coefficients[1]
        };
        return arr;
    }

    public static class Viewer {
        public Lenses lenses;
        public MaxFOV maxFov;
        public Distortion distortion;
        public String name;


        public Viewer() {
            lenses = new Lenses();
            maxFov = new MaxFOV();
            distortion = new Distortion();
        }

        public Viewer(String name){
            this();
            this.name = name;
        }

        /**
         * Copies only the name, lens separation and lens offsetX from other; every other value
         * keeps the defaults set by this().
         */
        public Viewer(Viewer other){
            this();
            this.name = other.name;
            this.lenses.separation = other.lenses.separation;
            this.lenses.offsetX = other.lenses.offsetX;
        }
    }

    public static class Distortion {
        /**
         * Allocated with length 2, which matches the two indices toFloatArray reads.
         */
        public float[] coefficients;

        public Distortion(){
            coefficients = new float[2];
        }
    }

    public static class MaxFOV {
        public float left;
        public float right;
        public float top;
        public float bottom;
    }

    public static class Screen {
        public float width;
        public float height;
        public float density;
        public float offset;
    }

    public static class Lenses {
        public float separation;
        public float offsetX;
        public float offsetY;
        public int lensType;
        public float offset;
        public float screenDistance;
        public int alignment;

        public static final int LENS_NONE = -1;
        public static final int LENS_FIRST = 0;
        public static final int LENS_SECOND = 1;
    }

    public static class OtherSettings {
        public float sensitivity;
        public float volume;
        public float brightness;
    }
}
