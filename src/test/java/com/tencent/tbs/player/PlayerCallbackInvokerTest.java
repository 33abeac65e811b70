/*
 * Sends a run of events through a PlayerCallbackInvoker to a player that declares only a prepared
 * callback and a progress callback, then compares the player's log with the expected calls.
 */
package com.tencent.tbs.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The core's event bridge to a player that declares only some of the callbacks. */
@RunWith(RobolectricTestRunner.class)
public class PlayerCallbackInvokerTest {

    static class PartPlayer {
        final List<String> heard = new ArrayList<>();

        /**
         * This method is private, yet the expected log shows that the invoker still reaches it.
         */
        private void onPlayerPrepared(long duration, int width, int height, int maxWidth, int maxHeight) {
            heard.add("prepared " + duration + " " + width + "x" + height);
        }

        void onPlayerProgress(long position) {
            heard.add("progress " + position);
            // Throws for a negative position after logging it. Because progress 500 is still
            // heard, the invoker keeps this exception from escaping.
            if (position < 0) {
                throw new IllegalStateException("bad position");
            }
        }
    }

    @Test
    public void deliversDeclaredCallbacksAndSkipsOrContainsTheRest() {
        PartPlayer player = new PartPlayer();
        PlayerCallbackInvoker invoker = new PlayerCallbackInvoker(player);

        invoker.dispatchPrepared(120000L, 1920, 1080, 1920, 1080);
        // PartPlayer has no playing callback, so this call adds nothing to the log.
        invoker.dispatchPlaying();
        invoker.dispatchProgress(-1L);
        invoker.dispatchProgress(500L);
        // With no player at all, this dispatch must not throw.
        new PlayerCallbackInvoker(null).dispatchCompleted();

        List<String> expected = new ArrayList<>();
        expected.add("prepared 120000 1920x1080");
        expected.add("progress -1");
        expected.add("progress 500");
        assertEquals(expected, player.heard);
    }
}
