package com.tencent.tbs.player;

import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Calls target methods by name via reflection and returns their results cast to the expected type.
 */
public class ReflectInvoker
{
  /**
   * Keyed by name alone: once a name is cached, later calls reuse that Method whatever parameter
   * types they pass.
   */
  HashMap<String, Method> methodCache;
  Object target;

  public ReflectInvoker(Object paramObject)
  {
    this.target = paramObject;
    this.methodCache = new HashMap<>();
  }

  public int getClarityCount()
  {
    // If invokeTarget returns null after a lookup or call failure, this unboxing throws
    // NullPointerException. The same applies to the other int and boolean getters.
    return ((Integer)invokeTarget("getVideoClarityCount", new Class[0], new Object[0])).intValue();
  }

  public String getClarityDescription(int paramInt)
  {
    return (String)invokeTarget("getClarityDescription", new Class[] { Integer.TYPE }, new Object[] { Integer.valueOf(paramInt) });
  }

  public int getClarityType(String paramString)
  {
    return ((Integer)invokeTarget("getVideoClarityType", new Class[] { String.class }, new Object[] { paramString })).intValue();
  }

  public float[] getHeadMatrix()
  {
    return (float[])invokeTarget("getHeadMatrix", new Class[0], new Object[0]);
  }

  public Bundle getNextVideo(String paramString, Bundle paramBundle)
  {
    return (Bundle)invokeTarget("getNextVideo", new Class[] { String.class, Bundle.class }, new Object[] { paramString, paramBundle });
  }

  public Bundle getPreVideo(String paramString, Bundle paramBundle)
  {
    return (Bundle)invokeTarget("getPreVideo", new Class[] { String.class, Bundle.class }, new Object[] { paramString, paramBundle });
  }

  public String getUrlByClarityType(int paramInt)
  {
    return (String)invokeTarget("getVideoUrlByClarityType", new Class[] { Integer.TYPE }, new Object[] { Integer.valueOf(paramInt) });
  }

  public boolean hasNextVideo(String paramString, Bundle paramBundle)
  {
    return ((Boolean)invokeTarget("hasNextVideo", new Class[] { String.class, Bundle.class }, new Object[] { paramString, paramBundle })).booleanValue();
  }

  public boolean hasPreVideo(String paramString, Bundle paramBundle)
  {
    return ((Boolean)invokeTarget("hasPreVideo", new Class[] { String.class, Bundle.class }, new Object[] { paramString, paramBundle })).booleanValue();
  }

  // Looks up (and caches by name) a declared method of the target and invokes it; returns null on failure
  public Object invokeTarget(String methodName, Class<?>[] parameterTypes, Object... args)
  {
    Method method = this.methodCache.get(methodName);
    if (method == null)
    {
      try
      {
        method = this.target.getClass().getDeclaredMethod(methodName, parameterTypes);
        this.methodCache.put(methodName, method);
      }
      catch (NoSuchMethodException localNoSuchMethodException)
      {
        // A missing method is not cached, so each later call with this name looks it up again.
        localNoSuchMethodException.printStackTrace();
        return null;
      }
    }
    Object result;
    // Only access and invocation failures are caught here. An IllegalArgumentException from
    // mismatched argument types reaches the caller.
    try
    {
      method.setAccessible(true);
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
      // getCause is the exception thrown by the target method itself.
      localInvocationTargetException.getCause().printStackTrace();
      result = null;
    }
    return result;
  }

  public void notifyPlayerExit(Bundle paramBundle)
  {
    invokeTarget("onPlayerExit", new Class[] { Bundle.class }, new Object[] { paramBundle });
  }

  public void notifyVideoChange(Bundle paramBundle)
  {
    invokeTarget("onVideoChange", new Class[] { Bundle.class }, new Object[] { paramBundle });
  }
}
