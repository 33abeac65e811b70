/*
 * Loads the games of a category page by page, PAGE_SIZE games at a time, and keeps every game seen
 * so far in one list. Each request carries the server's context bytes from the previous page, and
 * empty bytes mean the first page. After a page is shown, NextPageLoader fetches the following
 * page ahead of time, from JceCacheManager on a worker thread or else from the network.
 * loadNextPage then either adopts that result or returns the pending preload's seq. Each
 * successful response is cached under its category and request context, and a failed first page
 * falls back to that cache.
 */
package com.tencent.qvrplay.presenter.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.GameClassificationEngineCallback;
import com.tencent.qvrplay.protocol.cache.BaseJceCacheManager;
import com.tencent.qvrplay.protocol.cache.JceCacheManager;
import com.tencent.qvrplay.protocol.qjce.GameInfo;
import com.tencent.qvrplay.protocol.qjce.GetGameByCateReq;
import com.tencent.qvrplay.protocol.qjce.GetGameByCateRsp;
import com.tencent.qvrplay.utils.TemporaryThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏tab引擎
 */
public class GameClassificationEngine extends BaseEngine<GameClassificationEngineCallback> {
  private static final String TAG = "GameClassificationEngine";
  public static final String REVERSION = "Reversion";
  public static final int PAGE_SIZE = 20;
  private static GameClassificationEngine instance = null;

  /**
   * hasMore and pageContext describe only the first page, while hasNextPage and nextPageContext
   * move forward with each page shown.
   */
  private boolean hasMore = true;
  /**
   * refreshSeq and pageRequestSeq let a new request of the same kind cancel the previous one that
   * is still pending; -1 means none has been sent yet.
   */
  private int refreshSeq = -1;
  private int pageRequestSeq = -1;
  private int lastErrorCode = 0;

  /**
   * Lazily creates the single shared instance; because the constructor is private, init is the
   * only way to get one.
   */
  public static synchronized GameClassificationEngine init() {
    if (instance == null)
      instance = new GameClassificationEngine();
    return instance;
  }

  private GameClassificationEngine() {

  }

  /**
   * Accumulates games across pages and is cleared whenever a first page arrives from the network
   * or from the cache.
   */
  private ArrayList<GameInfo> games = new ArrayList<GameInfo>();
  private ArrayList<GameInfo> firstPageGames;
  private byte[] pageContext;
  private byte[] nextPageContext;
  private boolean hasNextPage = true;
  /**
   * There is only one loader, and each call to preload() resets it, so starting a preload abandons
   * the previous one.
   */
  private NextPageLoader nextPageLoader = new NextPageLoader();

  /**
   * 加载本地缓存中的游戏页数据
   * @return 是否成功加载到本地数据
   */
  private boolean loadLocalCache(final int categoryId, final byte[] mPageContext) {
    boolean hasLocalCache = false;
    QLog.info(TAG,"loadLocalCache get mPageContext = " + BaseJceCacheManager.bytesToString(mPageContext));
    final GetGameByCateRsp response = JceCacheManager.getInstance().loadGameByCategory(categoryId, mPageContext);
    QLog.info(TAG,"loadLocalCache response = " + response);
    if (response != null) {
      firstPageGames = response.getVGameInfo();
      // An empty cached list counts as no cache, so the caller still reports the failure.
      if (firstPageGames != null && firstPageGames.size() != 0) {
        hasMore = (1 == response.iHasNext);
        hasNextPage = hasMore;
        pageContext = response.vContextData;
        // The next page starts from the cached first page's context.
        nextPageContext = pageContext;
        hasLocalCache = true;
        if (games == null) {
          games = new ArrayList<GameInfo>();
        }
        games.clear();
        games.addAll(firstPageGames);
        // Listeners get errorCode 0 and isFirstPage true, as if the network had answered; this
        // call is made from the worker thread started in onRequestFailed.
        dispatchToCallbacks(new CallbackHelper.Caller<GameClassificationEngineCallback>() {
          @Override
          public void invoke(GameClassificationEngineCallback callback) {
            callback.onGameClassificationLoaded(categoryId, 0, hasMore, pageContext, true, firstPageGames);
          }
        });

        // hasNextPage is taken from the cached first page, so this check uses that page's
        // state.
        if (hasNextPage) nextPageLoader.preload(nextPageContext, categoryId);
      }
    }
    return hasLocalCache;
  }

  /**
   * Cancels a first-page request that is still pending, so only the latest refresh answers; the
   * preload is left as it is.
   */
  public int loadFirstPage(final int categoryId) {
    if (refreshSeq > 0) {
      cancelRequest(refreshSeq);
    }
    refreshSeq = requestCategoryPage(categoryId, new byte[0]);
    return refreshSeq;
  }

  /**
   * Same cancel-then-send pattern as loadFirstPage, but for pages after the first, tracked
   * separately in pageRequestSeq.
   */
  private int requestPage(int categoryId, byte[] pageContext) {
    if (pageRequestSeq > 0) {
      cancelRequest(pageRequestSeq);
    }
    pageRequestSeq = requestCategoryPage(categoryId, pageContext);
    return pageRequestSeq;
  }

  /**
   * Returns -1 when nextPageContext is null or empty, as before any page has loaded.
   */
  public int loadNextPage(final int categoryId) {
    if (nextPageContext == null || nextPageContext.length == 0) {
      return -1;
    }

    QLog.info(TAG,"getNextPage  mNextPageContext = " + nextPageContext +
        " mNextPageLoader.getPageContext() = " + nextPageLoader.getPageContext());

    // A preload that is still running is taken over. reset() sets its requestSeq to -1, so its
    // answer under the returned seq goes through the normal page path in onRequestSuccessed. That
    // path accepts it because the request's context is this same nextPageContext array.
    if (nextPageLoader.isLoading()) {
      int seq = nextPageLoader.getRequestSeq();
      nextPageLoader.reset();
      return seq;
    }
    else if (nextPageContext == nextPageLoader.getPageContext() && nextPageLoader.getGames() != null) {
      ///缓存预加载请求成功
      NextPageLoader loader = nextPageLoader.copy();
      final ArrayList<GameInfo> games =
          new ArrayList<GameInfo>(loader.getGames());
      this.games.addAll(games);
      this.hasNextPage = loader.hasMore();
      this.nextPageContext = loader.getNextPageContext();
      dispatchToCallbacks(new CallbackHelper.Caller<GameClassificationEngineCallback>() {
        @Override
        public void invoke(GameClassificationEngineCallback callback) {
          callback.onGameClassificationLoaded(
              categoryId,
              0,
              hasNextPage,
              nextPageContext,
              false,
              games);
        }
      });
      // Chains the next preload from the page just consumed. The return value is the new preload's
      // seq, or the consumed preload's seq when the server reported no more pages.
      if (nextPageLoader.hasMore())
        nextPageLoader.preload(nextPageLoader.getNextPageContext(), categoryId);
      return nextPageLoader.getRequestSeq();
    }
    else {
      //之前没有请求过，或者请求的不是当前页上下文，或者没有游戏数据（请求失败）
      int requestSeq = requestPage(categoryId, nextPageContext);
      return requestSeq;
    }
  }

  private int requestCategoryPage(int categoryId, byte[] context) {
    // -1 makes sendRequest draw a fresh seq.
    return sendCategoryRequest(categoryId, -1, context);
  }
  /**
   * 向服务器请求category游戏页面的数据
   */
  private int sendCategoryRequest(int categoryId, int seq, byte[] context) {
    QLog.debug(TAG,"sendRequest categoryId = " + categoryId);
    // Clearing the code here means getLastErrorCode reflects only a first-page failure since the
    // latest send.
    lastErrorCode = 0;
    GetGameByCateReq timeReq = new GetGameByCateReq();
    timeReq.iCateId = categoryId;
    timeReq.iPageSize = PAGE_SIZE;
    // A null context is sent as empty bytes, which onRequestSuccessed and onRequestFailed treat as
    // a first-page request.
    timeReq.vContextData = context != null ? context : new byte[0];
    return sendRequest(seq, timeReq);
  }

  @Override
  protected void onRequestSuccessed(final int seq, JceStruct request, JceStruct response) {
    if (null == response) return;
    GetGameByCateRsp getGameByCateRsp = (GetGameByCateRsp) response;
    final GetGameByCateReq getGameByCateReq = (GetGameByCateReq) request;
    final int categoryId = getGameByCateReq.getICateId();

    QLog.info(TAG,"onRequestSuccessed eRet = " + getGameByCateRsp.eRet +
        " categoryId = " + categoryId + " seq = " + seq + " mNextPageLoader.getSeq = " +
        nextPageLoader.getRequestSeq() + " vContextData = " +
        BaseJceCacheManager.bytesToString(((GetGameByCateReq) request).vContextData) + " mNextPageContext = " +
        BaseJceCacheManager.bytesToString(nextPageContext));

    final ArrayList<GameInfo> games = getGameByCateRsp.getVGameInfo();
    // A preload answer is stored quietly and shown only when loadNextPage asks for it. The seq
    // match is what tells it apart, since a preload that was taken over has requestSeq -1.
    if (seq == nextPageLoader.getRequestSeq()) {
      //当前请求的是预加载
      nextPageLoader.setResult(getGameByCateRsp.iVer,
          games, getGameByCateRsp.iHasNext == 1,
          getGameByCateRsp.getVContextData());
    } else if (getGameByCateReq.vContextData == null || getGameByCateReq.vContextData.length == 0
        || getGameByCateReq.vContextData == nextPageContext) {
      // This branch is reached for a first page, or for a page whose request context is the
      // current nextPageContext by reference. Any other stale page answer is only cached below.
      boolean isFirstPage = ((GetGameByCateReq) request).vContextData == null || ((GetGameByCateReq) request).vContextData.length == 0;
      final boolean hasNextPage = getGameByCateRsp.iHasNext == 1;
      final boolean _isFirstPage = isFirstPage;
      final byte[] context = getGameByCateRsp.getVContextData();
      // A first page replaces the accumulated list and records the same first-page state that
      // loadLocalCache sets.
      if (isFirstPage) {
        if (this.games == null) {
          this.games = new ArrayList<GameInfo>();
        }
        this.games.clear();
        firstPageGames = games;
        this.pageContext = context;
        this.hasMore = hasNextPage;
      }
      // A null or empty page adds nothing to the list, but it still updates the paging state and
      // notifies listeners with that list.
      if (games != null && games.size() != 0) {
        this.games.addAll(games);
      }
      this.hasNextPage = hasNextPage;
      this.nextPageContext = context;
      dispatchToCallbacks(new CallbackHelper.Caller<GameClassificationEngineCallback>() {
        @Override
        public void invoke(GameClassificationEngineCallback callback) {
          callback.onGameClassificationLoaded(categoryId, 0, hasNextPage, context, _isFirstPage, games);
        }
      });
      // Each shown page starts preloading the page after it.
      if (this.hasNextPage) nextPageLoader.preload(nextPageContext, categoryId);
    }
    QLog.debug(TAG,"onRequestSuccessed save Req.vContextData = " +
        BaseJceCacheManager.bytesToString(getGameByCateReq.vContextData));
    // Cached under the request's context so that loadGameByCategory with the same context finds
    // this page; preload answers are cached here too.
    JceCacheManager.getInstance().saveGameByCategory(categoryId, getGameByCateReq.vContextData, getGameByCateRsp);
  }

  @Override
  protected void onRequestFailed(int seq, final int errorCode, JceStruct request, JceStruct response) {
    QLog.error(TAG,"GameTabEngine onRequestFailed errorCode = " + errorCode  + " mNextPageLoader.getSeq() = " +
        nextPageLoader.getRequestSeq() + " seq = " + seq);
    // A failed preload only marks the loader as loaded with games still null, so loadNextPage
    // later sends a fresh request for that page.
    if (seq != nextPageLoader.getRequestSeq()) {
      final GetGameByCateReq getGameByCateReq = (GetGameByCateReq) request;
      final int categoryId = getGameByCateReq.getICateId();
      boolean isFirstPage = getGameByCateReq.vContextData == null || getGameByCateReq.vContextData.length == 0;
      QLog.debug(TAG,"onRequestFailed isFirstPage = " + isFirstPage + " vContextData = " +
          BaseJceCacheManager.bytesToString(getGameByCateReq.vContextData));
      // Only a first-page failure tries the cache, on a worker thread. The error code is kept for
      // getLastErrorCode even when the cache supplies the page.
      if (isFirstPage) {
        lastErrorCode = errorCode;
        TemporaryThreadManager.getInstance().submit(new Runnable() {
          @Override
          public void run() {
            if (!loadLocalCache(categoryId, getGameByCateReq.vContextData)) {
              dispatchToCallbacks(new CallbackHelper.Caller<GameClassificationEngineCallback>() {
                @Override
                public void invoke(GameClassificationEngineCallback callback) {
                  //没取到本地缓存数据(本地缓存为空)，仍然回调通知失败
                  callback.onGameClassificationLoaded(categoryId, errorCode, hasNextPage, nextPageContext, true, null);
                }
              });
            }
          }
        });
      }
      else {
        dispatchToCallbacks(new CallbackHelper.Caller<GameClassificationEngineCallback>() {
          @Override
          public void invoke(GameClassificationEngineCallback callback) {
            // A later page reports hasNextPage false and a null context, but the engine's own
            // nextPageContext is unchanged, so loadNextPage can retry the same page.
            callback.onGameClassificationLoaded(categoryId, errorCode, false, null, false, null);
          }
        });
      }
    }
    else {
      nextPageLoader.markLoaded();
    }
  }

  public List<GameInfo> getGames() {
    return games;
  }

  public boolean hasNextPage() {
    return hasNextPage;
  }

  public byte[] getNextPageContext() {
    return nextPageContext;
  }

  public int getLastErrorCode() {
    return lastErrorCode;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName().toString();
  }

  /**
   * Holds at most one look-ahead page. Its state is IDLE after reset, LOADING while the cache or
   * network is asked, and LOADED once setResult or markLoaded runs.
   */
  class NextPageLoader implements Cloneable {
    static final int STATE_IDLE = 0;
    static final int STATE_LOADING = 1;
    static final int STATE_LOADED = 2;
    private int state = STATE_IDLE;
    private boolean hasMore = true;
    private int requestSeq = -1;
    private byte[] pageContext;
    private long version;
    private ArrayList<GameInfo> games;
    private byte[] nextPageContext;

    @Override
    public Object clone() throws CloneNotSupportedException {
      return copy();
    }

    public NextPageLoader(){
    }

    public void preload(final byte[] pageContext, final int categoryId) {
      // An empty context means there is nothing to preload, and the previous preload is kept as it
      // is.
      if (pageContext == null || pageContext.length == 0) return;
      reset();
      state = STATE_LOADING;
      this.pageContext = pageContext;
      // The seq is reserved synchronously so loadNextPage can return it. If the cache misses, the
      // network request is sent under it.
      requestSeq = nextSeq();
      final int preloadSeq = requestSeq;
      TemporaryThreadManager.getInstance().submit(new Runnable() {
        @Override
        public void run() {
          QLog.info(TAG,"exec get mPageContext = " + NextPageLoader.this.pageContext);
          GetGameByCateRsp response = JceCacheManager.getInstance().loadGameByCategory(categoryId, pageContext);
          if(response != null) {
            QLog.debug(TAG,"预加载 " + " context = " + response.vContextData + " mPageContext = "
                + NextPageLoader.this.pageContext + " getVGameInfo = " + response.getVGameInfo());
          }
          // A cache hit needs a non-empty game list, and the loader must not have been taken over
          // by loadNextPage meanwhile. Otherwise the page is requested from the network, under
          // the seq reserved above, which loadNextPage returns when it takes the preload over.
          if (requestSeq == preloadSeq && response != null && response.vGameInfo != null && response.getVGameInfo().size() > 0) {
            NextPageLoader.this.setResult(response.iVer,
                response.getVGameInfo(), response.iHasNext == 1,
                response.getVContextData());
          }else {
            QLog.debug(TAG,"预加载，缓存里没有查到，那么就向网络请求");
            sendCategoryRequest(categoryId, preloadSeq, pageContext);
          }
        }
      });

    }

    public int getRequestSeq() {
      return requestSeq;
    }

    /**
     * Setting requestSeq to -1 disowns an in-flight preload, so its answer no longer matches in
     * onRequestSuccessed or in the worker's check.
     */
    public void reset() {
      requestSeq = -1;
      pageContext = null;
      hasMore = true;
      nextPageContext = null;
      games = null;
      state = STATE_IDLE;
    }

    public boolean isLoading() {
      return state == STATE_LOADING;
    }

    public boolean isLoaded() {
      return state == STATE_LOADED;
    }

    public byte[] getPageContext() {
      return pageContext;
    }

    public ArrayList<GameInfo> getGames(){
      return games;
    }

    public boolean hasMore() {
      return hasMore;
    }

    public byte[] getNextPageContext() {
      return nextPageContext;
    }

    public long getVersion() {
      return version;
    }

    public void setResult(long version, ArrayList<GameInfo> games,
                          boolean hasMore, byte[] nextPageContext) {
      this.version = version;
      this.games = games;
      this.hasMore = hasMore;
      this.nextPageContext = nextPageContext;
      state = STATE_LOADED;
    }

    /**
     * Leaves games null, which loadNextPage reads as a failed preload.
     */
    public void markLoaded() {
      state = STATE_LOADED;
    }

    /**
     * A shallow clone with a copied game list, so the caller's list survives a later reset or
     * setResult on this loader. The context arrays stay shared.
     */
    public NextPageLoader copy() {
      try {
        NextPageLoader loader = (NextPageLoader) super.clone();
        if (games != null) {
          loader.games = (ArrayList<GameInfo>) games.clone();
        }
        return loader;
      } catch (CloneNotSupportedException e) {
        ///永远不会被触发
        return this;
      }
    }
  }
}
