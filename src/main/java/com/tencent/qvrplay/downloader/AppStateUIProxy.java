/*
 * Routes download-state events from the default EventBus to UI listeners grouped under a download
 * identifier. The single instance subscribes to the bus when getInstance first creates it, so
 * listeners hear nothing before that first call. registerListener keeps listeners as weak
 * references tied to one shared reference queue; before each addition it prunes entries whose
 * listeners were garbage-collected, all under the map's lock. handleUIEvent turns an event code
 * into an AppState and passes it through dispatchState to notifyListeners. notifyListeners copies
 * the live listeners under the same lock and calls them after releasing it.
 */
package com.tencent.qvrplay.downloader;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.login.utils.LoginConst;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 通过eventbus接收下载状态事件，并分发给对应的状态监听者
 */
public class AppStateUIProxy {

    /**
     * 单例对象
     */
    private static AppStateUIProxy instance = null;

    /**
     * 下载状态的变更监听map，key是下载文件的唯一标识，value是监听者的列表
     */
    private ConcurrentHashMap<String,ArrayList<WeakReference<UIStateListener>>> listenerMap = null;

    /**
     * 弱引用的引用队列
     */
    protected ReferenceQueue<UIStateListener> referenceQueue;

    /**
     * 获取单例对象，初始化时注册到eventbus
     */
    public synchronized static AppStateUIProxy getInstance(){
        // Creation is lazy and guarded by the class lock, so the constructor and its EventBus
        // registration run once.
        if(instance == null){
            instance = new AppStateUIProxy();
        }
        return  instance ;
    }

    /**
     * AppStateUIProxy类的构造函数，用于初始化map和注册eventbus
     */
    private AppStateUIProxy(){
        // Subscribes this instance so EventBus delivers each posted EventDispatcher to
        // handleUIEvent.
        EventBus.getDefault().register(this);
        listenerMap = new ConcurrentHashMap<>();
        referenceQueue = new ReferenceQueue<>();
    }

    /**
     * 应用下载状态变化监听
     */
    public interface UIStateListener{
        /**
         * 监听下载状态的变化回调函数
         * @param downFileIdentifier 下载文件的唯一标识号
         * @param state  下载的某状态
         */
        void onStateChanged(String downFileIdentifier,LoginConst.AppState state);
    }

    /**
     * 注册监听对象
     * @param downFileIdentifier 下载文件的唯一标识
     * @param listener 监听对象
     */
    public void registerListener(String downFileIdentifier, UIStateListener listener){
        // A null listener or an empty or null identifier is dropped without any signal to the
        // caller.
        if(listener==null||TextUtils.isEmpty(downFileIdentifier)){//为空时则不能注册
            return;
        }
        // Every change to the lists happens inside this lock, and notifyListeners takes the same
        // lock to copy a list, so copying and modifying a list never interleave.
        synchronized (listenerMap){
            //清除已经被回收的监听
            Reference poll = null;
            // Each reference the queue returns belongs to a listener that was collected. The queue
            // does not say which key owns it, so every key's list is scanned for that exact
            // reference.
            while ((poll = referenceQueue.poll()) != null) {
                Iterator<String> iterator = listenerMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    ArrayList<WeakReference<UIStateListener>> list = listenerMap.get(next);
                    // Iterating over a copy lets matching entries be removed from the real list
                    // without a ConcurrentModificationException.
                    ArrayList<WeakReference<UIStateListener>> temps = new ArrayList<>();
                    temps.addAll(list);
                    for (WeakReference<UIStateListener> stateListenerWeakReference : temps) {
                        // The comparison is by identity, because the queue hands back the same
                        // WeakReference object that was stored.
                        if (stateListenerWeakReference == poll) {
                            list.remove(stateListenerWeakReference);
                        }
                    }
                    // A key whose list becomes empty is removed. Removing through the map inside
                    // the key iteration is allowed because ConcurrentHashMap iterators do not fail
                    // on concurrent changes.
                    if (list.size() == 0) {
                        listenerMap.remove(next);
                    }
                }
            }
            //如果已经包含这个key,则把值也添加进去
            if (listenerMap.containsKey(downFileIdentifier)) {
                ArrayList<WeakReference<UIStateListener>> weakReferences = listenerMap.get(downFileIdentifier);
                // Duplicates are checked by identity on the live referent. Registering the same
                // listener twice for one key keeps a single entry, and a cleared reference (get
                // returns null) never matches a non-null listener.
                for (WeakReference<UIStateListener> weakReference : weakReferences) {
                    UIStateListener UIStateListener1 = weakReference.get();
                    if (UIStateListener1 == listener) {
                        return;
                    }
                }
                // Handing over the shared queue is what lets a later registerListener call find
                // and prune this entry once the listener is collected.
                WeakReference<UIStateListener> weakReference = new WeakReference<>(listener, referenceQueue);
                ArrayList<WeakReference<UIStateListener>> list = listenerMap.get(downFileIdentifier);
                if (list != null) {
                    list.add(weakReference);
                }else{
                    list = new ArrayList<>();
                    list.add(weakReference);
                    listenerMap.put(downFileIdentifier, list);
                }


            }else {
                // For the first listener of an identifier, a new list is created holding just this
                // weak reference.
                WeakReference<UIStateListener> weakReference = new WeakReference<>(listener, referenceQueue);
                ArrayList<WeakReference<UIStateListener>> list = new ArrayList<>();
                list.add(weakReference);
                listenerMap.put(downFileIdentifier, list);
            }
        }
    }


    /**
     * EventBus calls this for every posted EventDispatcher. Events whose payload is not a
     * non-empty String are dropped before the code is examined.
     */
    @Subscribe
    public void handleUIEvent(EventDispatcher msg) {
        Log.d("appdev", "AppStateUIProxy AppStateUIProxy");
        String downFileIdentifier = "";
        if (msg.getPayload() instanceof String) {
            downFileIdentifier = (String) msg.getPayload();
        }
        if (TextUtils.isEmpty(downFileIdentifier)) {
            return;
        }
        Log.d("appdev", "msg.obj = " + msg.getPayload() + "; msg.what = " + msg.getEventCode());
        // 将事件码转换为对应的下载状态
        switch (msg.getEventCode()) {
            // Several codes share a state: 1034 and 1058 give DOWNLOAD; 1035, 1036 and 1043 give
            // DOWNLOADING; 1045 and 1055 give ILLEGAL. Any code not listed is ignored.
            case 1034:
            case 1058:
                dispatchState(downFileIdentifier, LoginConst.AppState.DOWNLOAD);
                break;
            case 1035:
            case 1036:
                dispatchState(downFileIdentifier, LoginConst.AppState.DOWNLOADING);
                break;
            case 1038:
                dispatchState(downFileIdentifier, LoginConst.AppState.PAUSED);
                break;
            case 1039:
                dispatchState(downFileIdentifier, LoginConst.AppState.DOWNLOADED);
                break;
            case 1040:
                dispatchState(downFileIdentifier, LoginConst.AppState.FAIL);
                break;
            case 1041:
                dispatchState(downFileIdentifier, LoginConst.AppState.QUEUING);
                break;
            case 1043:
                dispatchState(downFileIdentifier, LoginConst.AppState.DOWNLOADING);
                break;
            case 1045:
                dispatchState(downFileIdentifier, LoginConst.AppState.ILLEGAL);
                break;
            case 1046:
                dispatchState(downFileIdentifier, LoginConst.AppState.INSTALLED);
                break;
            case 1055:
                dispatchState(downFileIdentifier, LoginConst.AppState.ILLEGAL);
                break;
            default:
                break;
        }
    }

    /**
     * 通知状态监听的变化
     * @param downFileIdentifier 下载文件的唯一标识
     * @param state 下载状态变化的枚举值
     * @param percent 未使用
     */
    private void notifyListeners(String downFileIdentifier,LoginConst.AppState state,String percent){
        // With no registrations at all, nothing is looked up, and an identifier with no list
        // notifies nobody.
        if(listenerMap != null && listenerMap.size() > 0 ){
            ArrayList<WeakReference<UIStateListener>> listeners
                    = listenerMap.get(downFileIdentifier);
            if(listeners != null){
                // Referents are copied under the lock and the callbacks run after it is released.
                // A slow listener then does not block registerListener on other threads, and a
                // callback that registers more listeners does not change the list being walked.
                ArrayList<UIStateListener> listenersResult = new ArrayList<>();
                synchronized (listenerMap) {
                    for (WeakReference<UIStateListener> listener : listeners) {
                        listenersResult.add(listener.get());
                    }
                }
                for (UIStateListener listener : listenersResult) {
                    // Listeners already collected come back as null and are skipped; their stale
                    // references stay in the map until the next registerListener call prunes them.
                    if (listener != null) {
                        listener.onStateChanged(downFileIdentifier, state);
                    }
                }
            }
        }
    }

    /**
     * 通知下载状态监听者变化
     * @param key 下载文件的主键
     * @param state 下载状态的某一枚举值
     */
    private void dispatchState(String key, LoginConst.AppState state) {
        notifyListeners(key, state, null);
    }
}
