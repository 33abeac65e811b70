/*
 * Keeps one process-wide set of tracked controllers behind static methods, reference-counted by
 * init and release. The first init builds the controller list and starts a background thread.
 * About once a second that thread clears the active controller if it reports disconnected, or else
 * picks the first connected one, and tells registered callbacks of each detach and attach. Query
 * methods read the active controller under the lock and forward to it, returning false or null, or
 * leaving output arrays unchanged, when none is active. The last release stops the thread and
 * clears all state.
 */
package com.tencent.qbvr.porting.input;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *  a manager that handles third-party tracked controllers
 *
 */

public class ZionThirdPartyControllerManager {
    private static final String TAG = "ZionControllerManager";

    private static Context appContext = null;

    /**
     * Copy-on-write lets the poll thread iterate and fire callbacks while addCallback adds from
     * another thread, without a ConcurrentModificationException.
     */
    private static List<ZionTrackedControllerCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Filled only when refCount goes from 0 to 1 and emptied when it returns to 0. The poll thread
     * scans it in list order, so an earlier entry wins when several are connected.
     */
    private static List<ZionTrackedController> controllers = new ArrayList<>();
    /**
     * Written by the poll thread inside lock; callers read it through getActiveController. Null
     * means no controller is currently connected.
     */
    private static ZionTrackedController activeController = null;
    private static Object lock = new Object();

    /**
     * Counts init calls not yet matched by release. Only the moves from 0 to 1 and from 1 to 0
     * start and stop the poll thread.
     */
    private static int refCount = 0;
    private static Thread pollThread = null;
    /**
     * The poll thread checks this at the top of each loop and twice inside it, so release can stop
     * it partway through a scan.
     */
    private static boolean stopRequested = false;

    /**
     * Each call takes a reference. A second init while one is live only refreshes appContext and
     * leaves the running thread and list as they are.
     */
    public static void init(Context ctx) {
        Log.d(TAG, "init");

        appContext = ctx.getApplicationContext();

        // Post-increment compares the old count, so only the call that moves refCount from 0 to 1
        // enters here.
        if (refCount++ == 0) {
            controllers.clear();
            controllers.add(new ZionTrackedControllerXiaozhai(appContext));

            pollThread = new PollThread();
            // Reset before start so that a thread started after an earlier release does not exit
            // at once.
            stopRequested = false;
            pollThread.start();
        }
    }

    /**
     * Pauses the active controller first. Then every listed controller, the active one included,
     * gets its background pause hook.
     */
    public static void pause() {
        Log.d(TAG, "pause");

        ZionTrackedController controller = getActiveController();
        if (controller != null) {
            controller.onPause();
        }

        for (ZionTrackedController c : controllers) {
            c.onPauseBackground();
        }
    }

    public static void resume() {
        Log.d(TAG, "resume");

        ZionTrackedController controller = getActiveController();
        if (controller != null) {
            controller.onResume();
        }

        for (ZionTrackedController c : controllers) {
            c.onResumeBackground();
        }
    }

    public static void release() {
        Log.d(TAG, "release");

        // Pre-decrement, so only the call that brings the count back to 0 tears down.
        if (--refCount == 0) {

            stopRequested = true;
            // Interrupting cuts short the thread's one-second sleep, so join returns promptly.
            pollThread.interrupt();
            try {
                pollThread.join();
            } catch (InterruptedException e) {
                // ignore
            }

            // Runs after join, so the poll thread can no longer touch the controllers while they
            // are being released.
            for (ZionTrackedController controller : controllers) {
                Log.d(TAG, "release controller: " + controller.getName());
                controller.onRelease();
            }

            controllers.clear();
            activeController = null;
            // Listeners are dropped too, so after a later init each one must register again.
            callbacks.clear();
        }
    }

    private static ZionTrackedController getActiveController() {
        synchronized (lock) {
            return activeController;
        }
    }

    /**
     * Replays the current attach state to the new callback at once, so a listener added after a
     * controller was found still hears about it. Later changes come from the poll thread.
     */
    public static void addCallback(ZionTrackedControllerCallback cb) {
        callbacks.add(cb);

        ZionTrackedController controller = getActiveController();
        if (controller != null) {
            cb.onInputDeviceAttached(controller.getName());
        }
    }

    public static boolean controllerAvailable() {
        return getActiveController() != null;
    }

    /**
     * Returns the active controller's reused rawData array, which that controller refills on each
     * call, or null when none is active.
     */
    public static float[] getRawData() {
        ZionTrackedController routerController = getActiveController();

        if (routerController != null) {
            return routerController.getRawData();
        }
        return null;
    }

    /**
     * Advances the active controller's edge state without requesting touch. The edge and
     * double-click queries compare against the previous update, so call this once per frame before
     * them.
     */
    public static void update() {
        ZionTrackedController controller = getActiveController();

        if (controller != null) {
            controller.update(false);
        }
    }

    /**
     * button is a bit mask such as a ZionTrackedController.Button value, not a bit index.
     */
    public static boolean buttonDown(int button) {
        ZionTrackedController controller = getActiveController();
        return controller == null ? false : controller.isButtonDown(button);
    }

    public static boolean buttonUp(int button) {
        ZionTrackedController controller = getActiveController();
        return controller == null ? false : controller.isButtonUp(button);
    }

    public static boolean buttonTouched(int button) {
        ZionTrackedController controller = getActiveController();
        return controller == null ? false : controller.isButtonTouched(button);
    }

    public static boolean buttonState(int button) {
        ZionTrackedController controller = getActiveController();
        return controller == null ? false : controller.isButtonPressed(button);
    }

    public static boolean longPressed(int button) {
        ZionTrackedController controller = getActiveController();
        return controller == null ? false : controller.isLongPressed(button);
    }

    public static boolean doubleClicked(int button) {
        ZionTrackedController controller = getActiveController();
        return controller == null ? false : controller.isDoubleClicked(button);
    }

    public static void getAxis(int button, float[] axis) {
        ZionTrackedController controller = getActiveController();
        if (controller != null) {
            controller.getAxis(button, axis);
        }
    }

    public static void getPose(float[] position, float[] rotation) {
        ZionTrackedController controller = getActiveController();
        if (controller != null) {
            controller.getPose(position, rotation);
        }
    }

    public static void getPoseEuler(float[] position, float[] rotation) {
        ZionTrackedController controller = getActiveController();
        if (controller != null) {
            controller.getPoseEuler(position, rotation);
        }
    }

    /**
     * Attach and detach callbacks run on this thread, not on the caller's.
     */
    static class PollThread extends Thread {

        @Override
        public void run() {

            while (!stopRequested) {

                // The controller is paused and cleared before callbacks fire, so
                // controllerAvailable already reports false inside onInputDeviceDetached.
                if (activeController != null) {
                    if (!activeController.isConnected()) {
                        // Captured before the reference is cleared so the detach callbacks still
                        // receive the name.
                        String deviceName = activeController.getName();

                        activeController.onPause();

                        synchronized (lock) {
                            activeController = null;
                        }

                        Log.d(TAG, "device " + deviceName + " disconnected");

                        for (ZionTrackedControllerCallback callback : callbacks) {
                            callback.onInputDeviceDetached(deviceName);
                        }
                    }
                }

                if (stopRequested) {
                    break;
                }

                // Also runs right after a detach in the same pass, so another connected controller
                // can take over without waiting a second.
                if (activeController == null) {
                    // The first connected controller in list order becomes active, and the break
                    // stops the scan there.
                    for (ZionTrackedController controller : controllers) {
                        if (controller.isConnected()) {
                            synchronized (lock) {
                                activeController = controller;
                            }

                            Log.d(TAG, "device " + activeController.getName() + " connected");

                            for (ZionTrackedControllerCallback callback : callbacks) {
                                callback.onInputDeviceAttached(activeController.getName());
                            }

                            activeController.onResume();
                            break;
                        }
                    }
                }

                if (stopRequested) {
                    break;
                }

                try {
                    // An interrupt from release ends the sleep early. The loop condition then sees
                    // stopRequested and exits.
                    sleep(1000);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
    }
}
