/*
 * Forwards player events to any target object by reflection, so the target needs no shared
 * interface, only methods with the expected names and exact parameter types declared on its own
 * class. Each dispatch method looks up its callback once, caches the Method in its own field,
 * makes it accessible and then invokes it with boxed arguments. A failed lookup leaves the field
 * null, so the lookup is tried again on the next dispatch. Any exception from the lookup or from
 * the callback itself is swallowed, so callers never see a failure.
 */
package com.tencent.tbs.player;

import java.lang.reflect.Method;

public class PlayerCallbackInvoker
{
  public static int CODE_101 = 101;
  public static int CODE_102 = 102;
  public static int CODE_103 = 103;
  public static int CODE_104 = 104;
  /**
   * MODE_ONE, MODE_TWO and MODE_THREE hold the same numbers 1, 2 and 3 that
   * TbsPlayerProxy.createPlayerIfNeeded compares callMode against.
   */
  public static int MODE_NONE = 0;
  public static int MODE_ONE = 1;
  public static int MODE_THREE = 3;
  public static int MODE_TWO = 2;
  /**
   * One cached Method per callback; null means it is not found yet, either because no dispatch has
   * run or because the last lookup failed.
   */
  private Method bufferingUpdateMethod = null;
  private Method completedMethod = null;
  private Method errorMethod = null;
  private Method extraMethod = null;
  private Method infoMethod = null;
  private Method pausedMethod = null;
  private Method playingMethod = null;
  private Method preparedMethod = null;
  private Method progressMethod = null;
  private Method seekedMethod = null;
  private Method subtitleMethod = null;
  /**
   * Object whose declared methods receive the callbacks, fixed at construction. If it is null,
   * getClass throws, the catch swallows the exception and each dispatch does nothing.
   */
  private Object target = null;

  public PlayerCallbackInvoker(Object target)
  {
    this.target = target;
  }

  public void dispatchBufferingUpdate(float percent)
  {
    if (this.bufferingUpdateMethod == null)
    {
      try
      {
        // getDeclaredMethod sees only methods declared on the target's runtime class, not
        // inherited ones, and the parameter must be primitive float, so onBufferingUpdate(Float)
        // would not match.
        this.bufferingUpdateMethod = this.target.getClass().getDeclaredMethod("onBufferingUpdate", new Class[] { Float.TYPE });
        // Needed so that private or package-private callbacks can be invoked.
        this.bufferingUpdateMethod.setAccessible(true);
      }
      catch (Exception localException1)
      {
        // the target may not declare this callback
      }
    }
    // Checked again instead of using an else, so a lookup that has just succeeded is invoked in
    // the same call.
    if (this.bufferingUpdateMethod != null)
    {
      try
      {
        // Exceptions thrown by the callback arrive wrapped in InvocationTargetException and are
        // dropped here along with access errors.
        this.bufferingUpdateMethod.invoke(this.target, new Object[] { Float.valueOf(percent) });
      }
      catch (Exception localException2)
      {
      }
    }
  }

  public void dispatchCompleted()
  {
    if (this.completedMethod == null)
    {
      try
      {
        // An empty Class array matches only a method with no parameters.
        this.completedMethod = this.target.getClass().getDeclaredMethod("onPlayerCompleted", new Class[0]);
        this.completedMethod.setAccessible(true);
      }
      catch (Exception localException1)
      {
        // the target may not declare this callback
      }
    }
    if (this.completedMethod != null)
    {
      try
      {
        this.completedMethod.invoke(this.target, new Object[0]);
      }
      catch (Exception localException2)
      {
      }
    }
  }

  public void dispatchError(String message, int what, int extra, Throwable exception)
  {
    if (this.errorMethod == null)
    {
      try
      {
        // The signature must be exactly (String, int, int, Throwable), in this order.
        this.errorMethod = this.target.getClass().getDeclaredMethod("onPlayerError", new Class[] { String.class, Integer.TYPE, Integer.TYPE, Throwable.class });
        this.errorMethod.setAccessible(true);
      }
      catch (Exception localException1)
      {
        // the target may not declare this callback
      }
    }
    if (this.errorMethod != null)
    {
      try
      {
        // message and exception are passed through as given and may be null; what and extra are
        // boxed here and unboxed to int by reflection.
        this.errorMethod.invoke(this.target, new Object[] { message, Integer.valueOf(what), Integer.valueOf(extra), exception });
      }
      catch (Exception localException2)
      {
      }
    }
  }

  public void dispatchExtra(int what, Object extra)
  {
    if (this.extraMethod == null)
    {
      try
      {
        // extra is declared as Object, so the target method must take Object itself, not a
        // narrower type.
        this.extraMethod = this.target.getClass().getDeclaredMethod("onPlayerExtra", new Class[] { Integer.TYPE, Object.class });
        this.extraMethod.setAccessible(true);
      }
      catch (Exception localException1)
      {
        // the target may not declare this callback
      }
    }
    if (this.extraMethod != null)
    {
      try
      {
        this.extraMethod.invoke(this.target, new Object[] { Integer.valueOf(what), extra });
      }
      catch (Exception localException2)
      {
      }
    }
  }

  public void dispatchInfo(int what, int extra)
  {
    if (this.infoMethod == null)
    {
      try
      {
        // Both parameters must be primitive int, as in onPlayerInfo(int, int).
        this.infoMethod = this.target.getClass().getDeclaredMethod("onPlayerInfo", new Class[] { Integer.TYPE, Integer.TYPE });
        this.infoMethod.setAccessible(true);
      }
      catch (Exception localException1)
      {
        // the target may not declare this callback
      }
    }
    if (this.infoMethod != null)
    {
      try
      {
        this.infoMethod.invoke(this.target, new Object[] { Integer.valueOf(what), Integer.valueOf(extra) });
      }
      catch (Exception localException2)
      {
      }
    }
  }

  public void dispatchPaused()
  {
    if (this.pausedMethod == null)
    {
      try
      {
        this.pausedMethod = this.target.getClass().getDeclaredMethod("onPlayerPaused", new Class[0]);
        this.pausedMethod.setAccessible(true);
      }
      catch (Exception localException1)
      {
        // the target may not declare this callback
      }
    }
    if (this.pausedMethod != null)
    {
      try
      {
        this.pausedMethod.invoke(this.target, new Object[0]);
      }
      catch (Exception localException2)
      {
      }
    }
  }

  public void dispatchPlaying()
  {
    if (this.playingMethod == null)
    {
      try
      {
        this.playingMethod = this.target.getClass().getDeclaredMethod("onPlayerPlaying", new Class[0]);
        this.playingMethod.setAccessible(true);
      }
      catch (Exception localException1)
      {
        // the target may not declare this callback
      }
    }
    if (this.playingMethod != null)
    {
      try
      {
        this.playingMethod.invoke(this.target, new Object[0]);
      }
      catch (Exception localException2)
      {
      }
    }
  }

  public void dispatchPrepared(long duration, int videoWidth, int videoHeight, int maxWidth, int maxHeight)
  {
    if (this.preparedMethod == null)
    {
      try
      {
        // All five parameters must be primitives in this order, long then four ints, as in
        // onPlayerPrepared(long, int, int, int, int); a Long or Integer parameter makes the lookup
        // fail.
        this.preparedMethod = this.target.getClass().getDeclaredMethod("onPlayerPrepared", new Class[] { Long.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE });
        this.preparedMethod.setAccessible(true);
      }
      catch (Exception localException1)
      {
        // the target may not declare this callback
      }
    }
    if (this.preparedMethod != null)
    {
      try
      {
        // For a 60000 ms clip at 1280x720 this passes 60000L, 1280, 720 and then the two max
        // dimensions, in the order the lookup declared.
        this.preparedMethod.invoke(this.target, new Object[] { Long.valueOf(duration), Integer.valueOf(videoWidth), Integer.valueOf(videoHeight), Integer.valueOf(maxWidth), Integer.valueOf(maxHeight) });
      }
      catch (Exception localException2)
      {
      }
    }
  }

  public void dispatchProgress(long position)
  {
    if (this.progressMethod == null)
    {
      try
      {
        // Has the same long-taking shape as onPlayerSeeked, but each callback is looked up and
        // cached separately.
        this.progressMethod = this.target.getClass().getDeclaredMethod("onPlayerProgress", new Class[] { Long.TYPE });
        this.progressMethod.setAccessible(true);
      }
      catch (Exception localException1)
      {
        // the target may not declare this callback
      }
    }
    if (this.progressMethod != null)
    {
      try
      {
        this.progressMethod.invoke(this.target, new Object[] { Long.valueOf(position) });
      }
      catch (Exception localException2)
      {
      }
    }
  }

  public void dispatchSeeked(long position)
  {
    if (this.seekedMethod == null)
    {
      try
      {
        this.seekedMethod = this.target.getClass().getDeclaredMethod("onPlayerSeeked", new Class[] { Long.TYPE });
        this.seekedMethod.setAccessible(true);
      }
      catch (Exception localException1)
      {
        // the target may not declare this callback
      }
    }
    if (this.seekedMethod != null)
    {
      try
      {
        this.seekedMethod.invoke(this.target, new Object[] { Long.valueOf(position) });
      }
      catch (Exception localException2)
      {
      }
    }
  }

  public void dispatchSubtitle(String text)
  {
    if (this.subtitleMethod == null)
    {
      try
      {
        // A null text is passed on as null.
        this.subtitleMethod = this.target.getClass().getDeclaredMethod("onPlayerSubtitle", new Class[] { String.class });
        this.subtitleMethod.setAccessible(true);
      }
      catch (Exception localException1)
      {
        // the target may not declare this callback
      }
    }
    if (this.subtitleMethod != null)
    {
      try
      {
        this.subtitleMethod.invoke(this.target, new Object[] { text });
      }
      catch (Exception localException2)
      {
      }
    }
  }
}
