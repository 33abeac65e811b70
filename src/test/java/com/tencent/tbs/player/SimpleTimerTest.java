/*
 * Checks SimpleTimer's ticks on the paused main looper, whose clock the test moves forward by
 * hand.
 */
package com.tencent.tbs.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The core's repeating timer, as the player's progress ticks use it. */
@RunWith(RobolectricTestRunner.class)
public class SimpleTimerTest {

    /**
     * This is a field because the anonymous callback cannot change a local variable.
     */
    private int ticks;

    @Test
    public void ticksEachIntervalUntilStoppedFromItsCallback() {
        SimpleTimer timer = new SimpleTimer(500, new SimpleTimer.TimerCallback() {
            @Override
            public void onSimpleTimerCall(SimpleTimer timer) {
                if (++ticks == 3) {
                    timer.stop();
                }
            }
        });
        timer.start();
        // A second start must not add a second series of ticks: after 1000 ms there are two ticks,
        // not four.
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(0, ticks);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(501));
        assertEquals(2, ticks);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // The third tick stops the timer from inside its callback, so 5000 more ms add no further
        // ticks.
        assertEquals(3, ticks);
    }
}
