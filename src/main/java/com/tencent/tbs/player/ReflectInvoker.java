/*
 * Calls named methods on a target object by reflection and casts their results, giving typed
 * wrappers for clarity queries, previous and next video lookups, the head matrix, and exit or
 * change notifications. Every wrapper goes through invokeTarget, which caches found methods by
 * name in a HashMap and returns null when the lookup or the call fails.
 */
package com.tencent.tbs.player;

import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ReflectInvoker
{
  /**
   * Keyed by method name alone, so overloads of one name share an entry: the parameter types of
   * the first successful lookup are used for all later calls.
   */
  HashMap<String, Method> methodCache;
  Object target;

  public ReflectInvoker(Object target)
  {
    this.target = target;
    this.methodCache = new HashMap<>();
  }

  public int getClarityCount()
  {
    // If invokeTarget returns null, the Integer unboxing throws NullPointerException to the
    // caller; the boolean wrappers behave the same way.
    return ((Integer)invokeTarget("getVideoClarityCount", new Class[0], new Object[0])).intValue();
  }

  public String getClarityDescription(int clarity)
  {
    return (String)invokeTarget("getClarityDescription", new Class[] { Integer.TYPE }, new Object[] { Integer.valueOf(clarity) });
  }

  public int getClarityType(String url)
  {
    return ((Integer)invokeTarget("getVideoClarityType", new Class[] { String.class }, new Object[] { url })).intValue();
  }

  public float[] getHeadMatrix()
  {
    return (float[])invokeTarget("getHeadMatrix", new Class[0], new Object[0]);
  }

  public Bundle getNextVideo(String url, Bundle bundle)
  {
    return (Bundle)invokeTarget("getNextVideo", new Class[] { String.class, Bundle.class }, new Object[] { url, bundle });
  }

  public Bundle getPreVideo(String url, Bundle bundle)
  {
    return (Bundle)invokeTarget("getPreVideo", new Class[] { String.class, Bundle.class }, new Object[] { url, bundle });
  }

  public String getUrlByClarityType(int type)
  {
    return (String)invokeTarget("getVideoUrlByClarityType", new Class[] { Integer.TYPE }, new Object[] { Integer.valueOf(type) });
  }

  public boolean hasNextVideo(String url, Bundle bundle)
  {
    return ((Boolean)invokeTarget("hasNextVideo", new Class[] { String.class, Bundle.class }, new Object[] { url, bundle })).booleanValue();
  }

  public boolean hasPreVideo(String url, Bundle bundle)
  {
    return ((Boolean)invokeTarget("hasPreVideo", new Class[] { String.class, Bundle.class }, new Object[] { url, bundle })).booleanValue();
  }

  // Looks up (and caches by name) a declared method of the target and invokes it; returns null on failure
  public Object invokeTarget(String methodName, Class<?>[] parameterTypes, Object... args)
  {
    Method method = this.methodCache.get(methodName);
    if (method == null)
    {
      try
      {
        // Finds only methods declared on the target's own class. On NoSuchMethodException the
        // exception is logged and null returned, and nothing is cached, so the lookup runs again
        // next time.
        method = this.target.getClass().getDeclaredMethod(methodName, parameterTypes);
        this.methodCache.put(methodName, method);
      }
      catch (NoSuchMethodException localNoSuchMethodException)
      {
        localNoSuchMethodException.printStackTrace();
        return null;
      }
    }
    Object result;
    try
    {
      // Set on every call, cached methods included, so private target methods can be reached.
      method.setAccessible(true);
      // With no varargs the array is empty; the first branch only leaves the array out and invokes
      // the same method. An IllegalArgumentException from mismatched arguments is not caught and
      // reaches the caller.
      if (args.length == 0)
        result = method.invoke(this.target);
      else
        result = method.invoke(this.target, args);
    }
    catch (IllegalAccessException localIllegalAccessException)
    {
      localIllegalAccessException.printStackTrace();
      result = null;
    }
    catch (InvocationTargetException localInvocationTargetException)
    {
      localInvocationTargetException.printStackTrace();
      // getCause is the exception the target method itself threw, printed after the wrapper.
      localInvocationTargetException.getCause().printStackTrace();
      result = null;
    }
    return result;
  }

  public void notifyPlayerExit(Bundle bundle)
  {
    // Any return value is discarded.
    invokeTarget("onPlayerExit", new Class[] { Bundle.class }, new Object[] { bundle });
  }

  public void notifyVideoChange(Bundle bundle)
  {
    invokeTarget("onVideoChange", new Class[] { Bundle.class }, new Object[] { bundle });
  }
}
