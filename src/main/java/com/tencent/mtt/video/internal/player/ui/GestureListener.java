/*
 * Turns GestureDetector callbacks into player actions through the VideoGestureDispatcher's shared
 * fields and its handler. A tap schedules message 13 after 275 ms, and a second tap inside that
 * window cancels it and sends message 14 instead. In screen modes 103 and 106, a scroll past the
 * touch slop drags the window. In other modes a vertical scroll goes to the left or right side
 * handler, and a horizontal scroll seeks, subject to a direction dead zone set by gestureState.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tencent.common.utils.LogUtils;

class GestureListener implements GestureDetector.OnGestureListener {
    final VideoGestureDispatcher dispatcher;

    GestureListener(VideoGestureDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public boolean onDown(MotionEvent event) {
        LogUtils.d("VideoGestureDispatcher", "onDown");
        // Each touch sequence starts from state 3 with no pending seek position, which message 10
        // uses to skip its seek.
        this.dispatcher.gestureState = 3;
        this.dispatcher.gestureSeekPos = -1;
        return true;
    }

    public void onShowPress(MotionEvent event) {
        LogUtils.d("VideoGestureDispatcher", "onShowPress");
    }

    public boolean onSingleTapUp(MotionEvent event) {
        boolean isDoubleTap = true;
        LogUtils.d("VideoGestureDispatcher", "onSingleTapUp");
        this.dispatcher.setMoving(false);
        // The gap is measured from the tap that scheduled the pending single tap; for example,
        // taps 200 ms apart count as a double tap, and taps 300 ms apart count as two single taps.
        if (Math.abs(System.currentTimeMillis() - this.dispatcher.lastTapTime) >= 275) {
            isDoubleTap = false;
        }
        if (isDoubleTap) {
            // Cancels the delayed single tap so that a double tap never also fires a single tap,
            // and clears any queued 14 before sending a new one.
            this.dispatcher.handler.removeMessages(13);
            this.dispatcher.handler.removeMessages(14);
            this.dispatcher.handler.sendEmptyMessage(14);
        } else {
            // Records this tap so that a second tap within 275 ms cancels the single-tap message
            // scheduled here.
            this.dispatcher.lastTapTime = System.currentTimeMillis();
            this.dispatcher.handler.sendEmptyMessageDelayed(13, 275);
        }
        return isDoubleTap;
    }

    public boolean onScroll(MotionEvent startEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
        LogUtils.d("GestureDebug", "onScroll distanceX:" + distanceX + ";distanceY:" + distanceY);
        if ((this.dispatcher.player.getScreenMode() == 103 || this.dispatcher.player.getScreenMode() == 106) && currentEvent != null) {
            // The raw coordinates are shifted by the dispatcher's offset to match startRawX and
            // startRawY, which the slop test below compares against.
            this.dispatcher.rawX = currentEvent.getRawX() - this.dispatcher.getRawOffset();
            this.dispatcher.rawY = currentEvent.getRawY() - this.dispatcher.getRawOffset();
            LogUtils.d("VideoGestureDispatcher", "onScroll sss,mRawX = " + this.dispatcher.rawX + ",mRawY:" + this.dispatcher.rawY);
            // State 11 means a drag is already under way, so each scroll just moves the window;
            // otherwise the drag starts only after the finger moves beyond touchSlop on either
            // axis.
            if (this.dispatcher.gestureState == 11) {
                this.dispatcher.dragWindow();
            } else if (Math.abs(this.dispatcher.rawX - this.dispatcher.startRawX) > this.dispatcher.touchSlop || Math.abs(this.dispatcher.rawY - this.dispatcher.startRawY) > this.dispatcher.touchSlop) {
                this.dispatcher.gestureState = 11;
                this.dispatcher.startDrag();
                this.dispatcher.dragWindow();
            }
        } else {
            // A locked controller, blocked scrolling or disabled gestures still return true, which
            // consumes the event without acting on it.
            if (this.dispatcher.controller.isLocked() || this.dispatcher.scrollBlocked) {
                return true;
            }
            if (!this.dispatcher.controller.isGestureEnabled() || currentEvent == null || startEvent == null) {
                return true;
            }
            // A mostly vertical scroll is routed by where the gesture began: a start right of half
            // the view width goes to the right-side handler, and any other start goes to the
            // left-side handler.
            if (Math.abs(distanceX) < Math.abs(distanceY)) {
                if (startEvent.getX() > this.dispatcher.viewWidth / 2) {
                    this.dispatcher.onRightSideScroll(distanceY);
                } else {
                    this.dispatcher.onLeftSideScroll(distanceY);
                }
            } else if (Math.abs(distanceX) > Math.abs(distanceY) && this.dispatcher.player.isSeekEnabled()) {
                if (this.dispatcher.gestureState == 3) {
                    this.dispatcher.seekByDistance(distanceX);
                } else if (this.dispatcher.gestureState == 8) {
                    if (distanceX > 0.0f || distanceX < -5.0f) {
                        this.dispatcher.seekByDistance(distanceX);
                    }
                } else if (this.dispatcher.gestureState == 9 && (distanceX < 0.0f || distanceX > 5.0f)) {
                    this.dispatcher.seekByDistance(distanceX);
                }
            }
        }
        return true;
    }

    public void onLongPress(MotionEvent event) {
        LogUtils.d("VideoGestureDispatcher", "onLongPress");
    }

    /**
     * Returning false leaves flings unhandled.
     */
    public boolean onFling(MotionEvent startEvent, MotionEvent currentEvent, float velocityX, float velocityY) {
        return false;
    }
}
