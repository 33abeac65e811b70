/*
 * Repeats a callback on the main thread. start posts a delayed message to a Handler on the main
 * looper, and each delivery calls the callback and then posts itself again. stop removes pending
 * messages and drops the handler, and calling start while already running does nothing.
 */
package com.tencent.tbs.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SimpleTimer
  implements Handler.Callback
{
  private static int MESSAGE_WHAT = 101;
  private TimerCallback callback = null;
  private Handler handler = null;
  private long intervalMillis = 1000L;

  public SimpleTimer(long intervalMillis, TimerCallback callback)
  {
    this.intervalMillis = intervalMillis;
    this.callback = callback;
  }

  @Override
  public boolean handleMessage(Message paramMessage)
  {
    if (paramMessage.what == MESSAGE_WHAT)
    {
      if (this.callback != null)
        this.callback.onSimpleTimerCall(this);
      // Checked after the callback, so a callback that calls stop ends the cycle instead of being
      // scheduled again.
      if (this.handler != null)
        this.handler.sendEmptyMessageDelayed(MESSAGE_WHAT, this.intervalMillis);
    }
    return true;
  }

  public void start()
  {
    if (this.handler == null)
    {
      this.handler = new Handler(Looper.getMainLooper(), this);
      this.handler.sendEmptyMessageDelayed(MESSAGE_WHAT, this.intervalMillis);
    }
  }

  public void stop()
  {
    if (this.handler != null)
    {
      this.handler.removeMessages(MESSAGE_WHAT);
      this.handler = null;
    }
  }

  public static abstract interface TimerCallback
  {
    public abstract void onSimpleTimerCall(SimpleTimer paramSimpleTimer);
  }
}
