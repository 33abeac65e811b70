/*
 * Implements WebViewWizardBase by forwarding each call to a static method that a DexLoader loads
 * at run time. Most calls go to WebCoreProxy, and a few go to TbsQbShell, ExtendJSRule or
 * CrashTracker. The only state is the dexLoader field, which stays null until setDexLoader stores
 * one. Only newInstance, setQBSmttService and getExtendJSRule check it for null; every other
 * method uses it directly, so setDexLoader has to run before them. Arguments pass through
 * unchanged with declared parameter types, and results are cast to each method's return type.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.smtt.export.external.DexLoader;
import com.tencent.smtt.export.external.WebViewWizardBase;

import java.net.URL;
import java.util.List;
import java.util.Map;

public class QbTbsWizard implements WebViewWizardBase
{
	/**
	 * Loader that every method below reads; null until setDexLoader runs.
	 */
	private DexLoader dexLoader = null;
	/**
	 * Returns the object built by the loaded createSDKWebview for this context, or null when that
	 * method gives none; needs the loader to be set.
	 */
	public Object createWebview(Context context) {
		Object webview = dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "createSDKWebview", new Class[] {Context.class}, context);
		if(webview == null) {
			return null;
		} else {
			return webview;
		}
	}
	
	/**
	 * Stores the loader for all later calls; passing null makes the guarded methods fall back to
	 * their null or no-op results.
	 */
	public void setDexLoader(DexLoader dexloader) {
		dexLoader = dexloader;
	}
	
	/**
	 * With no loader set, returns null without calling anything; otherwise the loaded newInstance
	 * builds the object from the class name.
	 */
	@Override 
	public Object newInstance(String className) {
		if(dexLoader != null) {
			return dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "newInstance", new Class[] {String.class}, className);
		} else {
			return null;
		}
	}
	
	public void ScaleManager_destroy() {
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "ScaleManager_destroy", null);
	}
	
	public void HTML5NotificationPresenter_exitCleanUp() {
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "HTML5NotificationPresenter_exitCleanUp", null);
	}
	
	/**
	 * The loaded result is cast to String, so the loaded getQCookie has to return a String or
	 * null.
	 */
	public String getQCookie(String key) {
		return (String) dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "getQCookie", new Class[] {String.class}, new Object[] {key});
	}
		
	public void setQCookie(String key, String value) {
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "setQCookie", new Class[] {String.class, String.class}, new Object[] {key, value});
	}
	
	/**
	 * The int tag is boxed for the call and matched against the int.class parameter type; traceEnd
	 * passes the same pair of arguments.
	 */
	public void traceBegin(int tracetag, String name) {
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "traceBegin", new Class[] {int.class, String.class}, new Object[] {tracetag, name});
	}
	
	public void traceEnd(int tracetag, String name) {
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "traceEnd", new Class[] {int.class, String.class}, new Object[] {tracetag, name});
	}
	
	public void resetSpdySession() {
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "resetSpdySession", null);
	}
	
	/**
	 * The boolean is boxed in the Object array but declared as boolean.class, so the lookup
	 * targets a method with a primitive parameter.
	 */
	public void preConnect(boolean concurrent, String url) {
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "preConnect", new Class[] {boolean.class, String.class}, new Object[] {concurrent, url});
	}
	
	public Object getLocalPath(String path) {
		return dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "getLocalPath", new Class[] {String.class}, path);
	}
	
	/**
	 * Unboxes the loaded result, so the loaded getter has to return a non-null Boolean; the same
	 * holds for every boolean getter in this class.
	 */
	public boolean getX5RenderPerformDebug() {
		return (Boolean)dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "getX5RenderPerformDebug", null);
	}
	
	/**
	 * Each debug setter passes its flag to the loaded setter of the same name, the counterpart of
	 * the getter just above it.
	 */
	public void setX5RenderPerformDebug(boolean enable) {
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "setX5RenderPerformDebug", new Class[] {boolean.class}, enable);
	}
	
	public boolean getX5RenderTileDebug() {
		return (Boolean)dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "getX5RenderTileDebug", null);
	}
	
	public void setX5RenderTileDebug(boolean enable) {
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "setX5RenderTileDebug", new Class[] {boolean.class}, enable);
	}
	
	public boolean getX5RenderMemoryDebug() {
		return (Boolean) dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "getX5RenderMemoryDebug", null);
	}
	
	public void setX5RenderMemoryDebug(boolean enable) {
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "setX5RenderMemoryDebug", new Class[] {boolean.class}, enable);
	}
	
	/**
	 * Context and reload flag go together in one Object array, in the order of the two declared
	 * parameter types.
	 */
	public void refreshPlugins(Context context, boolean reloadOpenFiles) {
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "refreshPlugins", new Class[] {Context.class, boolean.class}, new Object[] {context, reloadOpenFiles});
	}
	
	public boolean isX5ShowMemValueEnabled()
	{
		return (Boolean) dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "isX5ShowMemValueEnabled", null);
	}

	public void setX5ShowMemValueEnabled(boolean enable)
	{
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "setX5ShowMemValueEnabled", new Class[] {boolean.class}, enable);
	}

	public void uploadWebCoreLog2Server()
	{
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "uploadWebCoreLog2Server", null);
	}

	public boolean isUploadingWebCoreLog2Server()
	{
		return (Boolean) dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "isUploadingWebCoreLog2Server", null);
	}

	public void setWebCoreLogWrite2FileFlag(boolean enable)
	{
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "setWebCoreLogWrite2FileFlag", new Class[] {boolean.class}, enable);		
	}

	public boolean isWritingWebCoreLogToFile()
	{
		return (Boolean) dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "isWritingWebCoreLogToFile", null);
	}

	public void clearCache() {
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "clearCache", null);
	}
	
	public void clearLocalStorage() {
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "clearLocalStorage", null);
	}

	public void clearDns() {
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "clearDns", null);
	}

	public void syncImmediately() {
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "syncImmediately", null);
	}

	public void setAllowQHead(boolean enable) {
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "setAllowQHead", new Class[] {boolean.class}, enable);
	}

	public boolean isAllowQHead() {
		return (Boolean) dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "isAllowQHead", null);
	}

	/**
	 * Unlike the other methods, targets TbsQbShell; the two byte arrays and the long are passed as
	 * separate arguments in declared order.
	 */
	public void setGuidToTbs(byte[] Guid, byte[] QFVer, long SdkVer) {
		dexLoader.invokeStaticMethod("com.tencent.tbs.common.baseinfo.TbsQbShell", "setGuidToTbs", new Class[] {byte[].class, byte[].class, long.class}, Guid, QFVer, SdkVer);
	}

	/**
	 * A null result stays null; any other object is cast to Bitmap, so the loaded method has to
	 * return a Bitmap.
	 */
	public Bitmap getIconForPageUrl(String url) {
		Object obj = dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "getIconForPageUrl", new Class[] {String.class}, url);
		if(obj == null) {
			return null;
		} else {
			return (Bitmap)obj;
		}
	}

	public void openIconDB(String appPath) {
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "openIconDB", new Class[] {String.class}, appPath);
	}
	
	/**
	 * Does nothing when no loader is set, so it can be called before setDexLoader without failing.
	 */
	public void setQBSmttService(Object obj) {
		if(dexLoader != null) {
			dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "setQBSmttService", new Class[] {Object.class}, obj);
		}
	}

	public void closeIconDB() {
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "closeIconDB", null);
	}

	/**
	 * Looks up the rule for the url in ExtendJSRule rather than WebCoreProxy; returns null when no
	 * loader is set.
	 */
	public String getExtendJSRule(Context context, String url){
		if(dexLoader != null){
			return (String) dexLoader.invokeStaticMethod("com.tencent.mtt.video.internal.extendjsrule.ExtendJSRule", "getExtendRule", new Class[] {Context.class, String.class}, context, url);
		} else {
			return null;
		}
	}
	
	/**
	 * A null result from CrashTracker becomes a fixed placeholder message, so this method never
	 * returns null; a non-String result fails the cast.
	 */
	public Object getCrashExtraMessage() {
		Object extra = dexLoader.invokeStaticMethod("com.tencent.smtt.util.CrashTracker", "getCrashExtraInfo", null);
		if(extra != null) {
			return (String)extra;
		} else {
			return "X5 core get nothing...";
		}
	}

	public void liveLog(String message){
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "liveLog", new Class[]{String.class}, message);
	}

	public String[] getLivelogZipPath(){
		return (String[]) dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "getLivelogZipPath", null);
	}

	public void clearCookie(Context context){
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "clearCookie", new Class[]{Context.class}, context);
	}

	public void clearFormData(Context context){
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "clearFormData", new Class[]{Context.class}, context);
	}

	public void clearNetworkCache(){
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "clearNetworkCache", null);
	}

	public void clearPasswords(Context context){
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "clearPasswords", new Class[]{Context.class}, context);
	}

	/**
	 * A null origin returns null before the loader is used; otherwise the result is an unchecked
	 * cast to a string map, so its entry types are not checked here.
	 */
	public Map<String, String> getLocalStroage(String origin){
		if(origin == null)
			return null;
		return (Map<String, String>) dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "WebStorage_getLocalStroage", new Class[]{String.class}, origin);
	}

	/**
	 * Returns null for a null result and otherwise casts to String; the two-argument overload
	 * below calls the same loaded name with an extra boolean.
	 */
	public String getCookie(String url){
		Object obj = dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "getCookie", new Class[]{String.class}, url);
		if(obj == null){
			return null;
		}
		else{
			return (String) obj;
		}
	}

	/**
	 * URL and Map are the declared parameter types, so the loaded setCookie must accept exactly
	 * those types.
	 */
	public void setCookie(URL url, Map<String, List<String>> cookieHeaders){
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "setCookie", new Class[]{URL.class, Map.class}, url, cookieHeaders);
	}

	public String getCookie(String url, boolean flag){
		return (String) dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "getCookie", new Class[]{String.class, boolean.class}, url, flag);
	}

	/**
	 * A null origin returns null before the loader is used; the type value is passed on as an int.
	 */
	public String getH5FileSystemDir(String origin, int type){
		if(origin == null)
			return null;
		return (String) dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "WebStorage_getH5FileSystemDir", new Class[]{String.class, int.class}, origin, type);
	}

	/**
	 * Returns the loaded object without a cast, so callers decide its type.
	 */
	public Object getInputStream(String filePath){
		return dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "getInputStream", new Class[]{String.class}, filePath);
	}

	public void refreshJavaCoreApnState(){
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "refreshJavaCoreApnState", null);
	}

	public void pvUploadNotifybyUI(){
		dexLoader.invokeStaticMethod("com.tencent.tbs.tbsshell.WebCoreProxy", "pvUploadNotifybyUI", null);
	}
}
