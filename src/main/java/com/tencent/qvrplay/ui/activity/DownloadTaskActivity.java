/*
 * Hosts two download lists in a pager linked to a tab strip, with videos on page 0 and games on
 * page 1, and runs an edit mode over whichever list is showing. When a page is selected, that
 * page's view becomes the ActionModeCallback, so select-all, clear, confirm-delete and enter/exit
 * events reach only the visible list. The toolbar edit button starts a support action mode whose
 * callback hides the toolbar button, shows the bottom delete button and locks paging and tab taps;
 * finishing the action mode reverses all of this. Intent extras choose the starting page and may
 * open a mobile-network warning that resumes failed video and game downloads when confirmed or
 * when the device switches to Wi-Fi.
 */
package com.tencent.qvrplay.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.VREntranceActivity;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.component.net.APN;
import com.tencent.qvrplay.downloader.DownloadProxy;
import com.tencent.qvrplay.downloader.VideoDownloadProxy;
import com.tencent.qvrplay.model.manager.NetworkMonitor;
import com.tencent.qvrplay.model.manager.SystemEventManager;
import com.tencent.qvrplay.presenter.contract.DownloadTaskContract;
import com.tencent.qvrplay.ui.adapter.ContentPagerAdapter;
import com.tencent.qvrplay.ui.fragment.GameDownloadFragment;
import com.tencent.qvrplay.ui.fragment.VideoDownloadFragment;
import com.tencent.qvrplay.ui.view.GameDownloadView;
import com.tencent.qvrplay.ui.view.VideoDownloadView;
import com.tencent.qvrplay.utils.EntranceUnityPataUtil;
import com.tencent.qvrplay.widget.CheckBoxDialog;
import com.tencent.qvrplay.widget.DialogHelper;
import com.tencent.qvrplay.widget.UnScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理界面
 */

public class DownloadTaskActivity extends VREntranceActivity implements ViewPager.OnPageChangeListener,
  View.OnClickListener,
  NetworkMonitor.ConnectivityChangeListener,
  DownloadTaskContract.View {
  
  /**
   * Page positions. They must match the order in which initFragments adds the video and game
   * fragments.
   */
  public static final int VIDEO_TAB_INDEX = 0;
  public static final int GAME_TAB_INDEX = 1;
  private static final String TAG = "DownloadTaskActivity";
  private Toolbar toolbar;
  private TextView toolbarEditButton;
  private TextView bottomDeleteButton;

  private UnScrollViewPager viewPager;
  private TabLayout tabLayout;
  private ContentPagerAdapter pagerAdapter;
  private List<Fragment> fragments;
  private VideoDownloadFragment videoFragment;
  private GameDownloadFragment gameFragment;
  private String[] tabTitles;
  private Handler handler;

  private ActionModeCallback actionModeCallback;
  private SelectedActionModeCallback selectedActionModeCallback;
  private ActionMode actionMode;
  /**
   * True after "select all" was pressed; it decides which way the next press of the select item
   * goes. setEditMode resets it on both entry and exit.
   */
  private boolean selectMode = false;
  private CheckBoxDialog deleteDialog;

  /**
   * Passed on under "video_play_para_bundle" by buildLaunchBundle. setPlayParams replaces it
   * whole.
   */
  private Bundle playParams = new Bundle();

  private boolean showNetWarn;
  private Dialog netWarnDialog;
  /**
   * Set only by onApnSwitched right before it dismisses the warning. This lets the dismiss
   * listener tell a Wi-Fi dismissal from a button press, and the listener clears it so it counts
   * once.
   */
  private boolean dismissedForWifi = false;
  @Override
  public void setPresenter(DownloadTaskContract.Presenter presenter) {
    attachPresenter(presenter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_download_task);

    handler = new Handler();

    // Views and dialogs must exist before the intent is read, because selectPage needs viewPager
    // and showNetWarnDialog needs netWarnDialog; both do nothing when those are null.
    initViews(savedInstanceState);
    Intent intent = getIntent();
    if (intent != null) {
      // Default 0 opens the video page. selectPage ignores any value other than 0 or 1.
      int selectPage = intent.getIntExtra("download_page", 0);
      boolean showNetWarnDialog = intent.getBooleanExtra("show_net_warn_dialog", false);
      selectPage(selectPage);
      showNetWarnDialog(showNetWarnDialog);
    }
  }

  private void initViews(Bundle savedInstanceState) {
    QLog.debug(TAG, "initViews");

    tabLayout = (TabLayout) findViewById(R.id.download_tabs);
    viewPager = (UnScrollViewPager) findViewById(R.id.download_viewpager);

    tabTitles = getResources().getStringArray(R.array.tab_main);

    fragments = initFragments(savedInstanceState);

    pagerAdapter = new ContentPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
    viewPager.setAdapter(pagerAdapter);
    // The limit equals the page count, 2, so both fragments and their views stay alive;
    // onPageSelected and onPause read those views directly.
    viewPager.setOffscreenPageLimit(fragments.size());
    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    viewPager.addOnPageChangeListener(this);

    tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
    tabLayout.setupWithViewPager(viewPager);
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbarEditButton = (TextView) findViewById(R.id.toolbar_edit);
    bottomDeleteButton = (TextView) findViewById(R.id.bottom_delete);

    toolbarEditButton.setOnClickListener(this);
    bottomDeleteButton.setOnClickListener(this);
    selectedActionModeCallback = new SelectedActionModeCallback();
    // Built once and reused for every delete request in every edit session.
    deleteDialog = new CheckBoxDialog(this);
    deleteDialog.setMessage(getResources().getString(R.string.download_task_delete_msg));
    deleteDialog.setCheckBoxText(getResources().getString(R.string.download_task_delete_check_msg));
    deleteDialog.setChecked(false);
    deleteDialog.setPositiveButton(getResources().getString(R.string.dialog_confirm),
      new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // The check box state goes to the current page first, and then finish() ends the action
          // mode. That runs onDestroyActionMode and setEditMode(false), which clears the
          // selection, so this order makes the page act on the choice before its selection is
          // wiped.
          if (actionModeCallback != null) {
            actionModeCallback.setAllSelected(deleteDialog.isChecked());
          }
          actionMode.finish();
        }
      }
    );
    deleteDialog.setNegativeButton(getResources().getString(R.string.dialog_cancel), null);

    netWarnDialog = new DialogHelper(this, 1)
      .setTitle(R.string.network_mobile_warn_title)
      .setMessage(R.string.network_mobile_warn_download)
      .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // Confirming the mobile-network warning restarts failed transfers in both the video and
          // the game downloader.
          VideoDownloadProxy.getInstance(DownloadTaskActivity.this).resumeFailedDownloads();
          DownloadProxy.getInstance().continueFailedDownloads();
        }
      })
      .setNegativeButton(R.string.dialog_cancel, null)
      .create();

    netWarnDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        // The listener runs on every dismissal, including the confirm and cancel buttons.
        // Downloads resume here only when onApnSwitched caused the dismissal.
        if (dismissedForWifi) {
          dismissedForWifi = false;
          VideoDownloadProxy.getInstance(DownloadTaskActivity.this).resumeFailedDownloads();
          DownloadProxy.getInstance().continueFailedDownloads();
        }
      }
    });
  }

  /**
   * After a restore, the FragmentManager already holds the fragments it re-created, so those are
   * reused rather than adding duplicates. Any type that is not found is created fresh. The list
   * always holds video then game, matching VIDEO_TAB_INDEX and GAME_TAB_INDEX.
   */
  private List<Fragment> initFragments(Bundle savedInstanceState) {
    List<Fragment> fragments = new ArrayList<>();
    if (savedInstanceState != null) {
      FragmentManager fragmentManager = getSupportFragmentManager();
      List<Fragment> curfragments = fragmentManager.getFragments();
      if (curfragments != null) {
        QLog.debug(TAG, "initFragments curfragments size = : " + curfragments.size());
        for (Fragment fragment : curfragments) {
          QLog.debug(TAG, "initFragments : " + fragment.getClass() + " tag = " + fragment.getTag());
          if (fragment instanceof VideoDownloadFragment) {
            videoFragment = (VideoDownloadFragment) fragment;
          }
          if (fragment instanceof GameDownloadFragment) {
            gameFragment = (GameDownloadFragment) fragment;
          }
        }
      }
    }
    if (videoFragment == null) {
      videoFragment = new VideoDownloadFragment();
    }
    if (gameFragment == null) {
      gameFragment = new GameDownloadFragment();
    }

    fragments.add(videoFragment);
    fragments.add(gameFragment);
    return fragments;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    if (intent != null) {
      int selectPage = intent.getIntExtra("download_page", 0);
      boolean showNetWarnDialog = intent.getBooleanExtra("show_net_warn_dialog", false);
      QLog.debug(TAG, "onNewIntent showNetWarnDialog is " + showNetWarnDialog);
      selectPage(selectPage);
      showNetWarnDialog(showNetWarnDialog);
    }
    super.onNewIntent(intent);
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
    QLog.debug(TAG, "onRestoreInstanceState = " + savedInstanceState);
    if (savedInstanceState != null) {
      // The page's edit state is kept under TAG. Nothing is restored when no page callback has
      // been set yet.
      restoreActionModeState(savedInstanceState.getBundle(TAG));
    }
    super.onRestoreInstanceState(savedInstanceState, persistentState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    QLog.debug(TAG, "onSaveInstanceState outState = " + outState);
    // getActionModeState returns null when no page callback is set, so the stored bundle may be
    // null.
    outState.putBundle(TAG, getActionModeState());
    super.onSaveInstanceState(outState, outPersistentState);
  }

  @Override
  protected void onPause() {
    // On leaving, the video list is reloaded only if the fragment has already created its view.
    if (videoFragment != null && videoFragment.getVideoDownloadView() != null) {
      videoFragment.getVideoDownloadView().reloadDownloads();
    }
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    QLog.debug(TAG, "onDestroy");
    // Drops the page callback and the network listener so neither keeps a reference past this
    // activity.
    clearActionModeCallback();
    SystemEventManager.getInstance().removeNetworkListener(this);
    super.onDestroy();
  }

  @Override
  protected boolean shouldJumpDirectly() {
    return false;
  }

  public void setPlayParams(Bundle bundle) {
    playParams = bundle;
  }

  @Override
  protected Bundle buildLaunchBundle() {
    // Combines the entrance parameter string, the current playParams and the video_direct flag for
    // the base class's launch.
    Bundle bundle = new Bundle();
    bundle.putString("entrance_unity_para",
      EntranceUnityPataUtil.getInstance().buildEntrancePara(1, 3, -1));
    bundle.putBundle("video_play_para_bundle", playParams);
    bundle.putBoolean("video_direct", true);
    return bundle;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.toolbar_edit:
        startEditActionMode();
        break;
      case R.id.bottom_delete:
        // The delete flow continues in the dialog's positive button set up in initViews.
        deleteDialog.show();
        break;
    }
  }

  public void attachPresenter(DownloadTaskContract.Presenter presenter) {
    // Rejects null before storing, so this path never leaves a null presenter.
    if (presenter == null) {
      throw new NullPointerException();
    }
    this.presenter = presenter;
  }

  /**
   * The View contract's loading and message callbacks do nothing on this screen.
   */
  @Override
  public void showLoading() {

  }

  @Override
  public void showError(String messasge) {

  }

  @Override
  public void showWarning(String message) {

  }

  @Override
  public void showMessage(String message) {

  }

  @Override
  public void hideLoading() {

  }

  public void startEditActionMode() {
    // startSupportActionMode calls onCreateActionMode, which enters edit mode. The returned mode
    // is kept so setSelectMode and the delete dialog can reach its menu and finish it.
    actionMode = startSupportActionMode(selectedActionModeCallback);
  }

  /**
   * Needs a live actionMode; it is called only from the action item handler while the mode is
   * open.
   */
  public void setSelectMode(boolean select) {
    selectMode = select;
    actionMode.getMenu().findItem(R.id.action_select).setTitle(select ?
      R.string.action_select_none :
      R.string.action_select_all);
  }

  public void setDeleteEnabled(boolean enabled) {
    bottomDeleteButton.setEnabled(!enabled);
  }

  public TextView getToolbarEditButton() {
    if (toolbarEditButton != null) {
      return toolbarEditButton;
    } else {
      return null;
    }
  }

  public void showNetWarnDialog(boolean showNetWarnDialog) {
    // The network listener is added only when the dialog is really shown, and onDestroy removes
    // it.
    showNetWarn = showNetWarnDialog;
    if (showNetWarnDialog && netWarnDialog != null) {
      QLog.debug(TAG, "mNetWarnDialog show");
      netWarnDialog.show();
      SystemEventManager.getInstance().addNetworkListener(this);
    }
  }

  private void setEditMode(boolean edit) {
    // Reset on both entry and exit so every edit session starts with the select item offering
    // "select all".
    selectMode = false;
    int childCount;
    // tab strip of the TabLayout, disabled while editing
    LinearLayout tabs = (LinearLayout) tabLayout.getChildAt(0);
    if (edit) {
      toolbar.setNavigationIcon(null);
      toolbarEditButton.setVisibility(View.INVISIBLE);
      bottomDeleteButton.setVisibility(View.VISIBLE);
      viewPager.setScrollable(false);
      // Disabling the strip alone does not block taps on the tab views, so each tab is also made
      // unclickable. With pager scrolling off, this keeps the user on the page whose callback
      // receives the edit events.
      tabs.setEnabled(false);
      childCount = tabs.getChildCount();
      for (int i = 0; i < childCount; i++) {
        tabs.getChildAt(i).setClickable(false);
      }
      if (actionModeCallback != null) {
        actionModeCallback.onEditModeEntered();
      }
    } else {
      toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
      toolbarEditButton.setVisibility(View.VISIBLE);
      bottomDeleteButton.setVisibility(View.GONE);
      // Disabled on exit so the next edit session starts with the delete button off.
      bottomDeleteButton.setEnabled(false);
      viewPager.setScrollable(true);
      tabs = (LinearLayout) tabLayout.getChildAt(0);
      tabs.setEnabled(true);
      childCount = tabs.getChildCount();
      for (int i = 0; i < childCount; i++) {
        tabs.getChildAt(i).setClickable(true);
      }
      if (actionModeCallback != null) {
        // The selection is cleared before the page is told that edit mode ended.
        actionModeCallback.clearSelection();
        actionModeCallback.onEditModeExited();
      }
      // If edit mode ends while the delete dialog is open, the dialog is closed with it.
      if (deleteDialog != null && deleteDialog.isShowing()) {
        deleteDialog.dismiss();
      }
    }
  }

  /**
   * A callback is taken only when its index is the pager's current item, so a page that reports
   * itself while off screen cannot take over. A null argument is ignored and the previous callback
   * stays.
   */
  public void setActionModeCallback(ActionModeCallback actionModeCallback, int index) {
    if (actionModeCallback != null) {
      QLog.debug(TAG, "setActionModeCallback index = " + index + " getCurrentItem = " + viewPager.getCurrentItem() + " " +
        "callback = " + actionModeCallback.getClass());
      if (viewPager.getCurrentItem() == index) {
        this.actionModeCallback = actionModeCallback;
      }
    }
  }

  public void clearActionModeCallback() {
    actionModeCallback = null;
  }

  public void restoreActionModeState(Bundle state) {
    if (actionModeCallback != null) {
      actionModeCallback.restoreState(state);
    }
  }

  /**
   * Returns null when no page callback is set.
   */
  public Bundle getActionModeState() {
    if (actionModeCallback != null) {
      return actionModeCallback.saveState();
    }
    return null;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    if (position == VIDEO_TAB_INDEX && videoFragment != null) {
      VideoDownloadView videoDownloadView = videoFragment.getVideoDownloadView();
      if (videoDownloadView != null) {
        setActionModeCallback(videoDownloadView, VIDEO_TAB_INDEX);
        videoFragment.setParentActivity(this);
        if (toolbarEditButton != null) {
          if (videoDownloadView.getContentCount() > 0) {
            toolbarEditButton.setVisibility(View.VISIBLE);
          } else {
            toolbarEditButton.setVisibility(View.INVISIBLE);
          }
        }
      }
    } else if (position == GAME_TAB_INDEX && gameFragment != null) {
      GameDownloadView gameDownloadView = gameFragment.getDownloadView();
      if (gameDownloadView != null) {
        setActionModeCallback(gameDownloadView, GAME_TAB_INDEX);
        gameFragment.setParentActivity(this);
        if (toolbarEditButton != null) {
          if (gameDownloadView.getContentCount() > 0) {
            toolbarEditButton.setVisibility(View.VISIBLE);
          } else {
            toolbarEditButton.setVisibility(View.INVISIBLE);
          }
        }
      }
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onApnConnected(APN apn) {
    QLog.debug(TAG, "onConnected apn = " + apn);
  }

  @Override
  public void onApnDisconnected(APN apn) {
    QLog.debug(TAG, "onDisconnected = " +apn);
  }

  @Override
  public void onApnSwitched(APN apn1, APN apn2) {
    QLog.debug(TAG, "onConnectivityChanged apn1 = " + apn1 + " apn2 = " + apn2);
    //切换到WiFi环境，提示
    if (apn1 != APN.WIFI && apn2 == APN.WIFI) {
      QLog.debug(TAG, "switch from mobile network to wifi");
      if (netWarnDialog != null && netWarnDialog.isShowing()) {
        // Set before dismiss() because dismiss() runs the dismiss listener right away, and that
        // listener reads the flag.
        dismissedForWifi = true;
        netWarnDialog.dismiss();
      }
    }
  }

  public void selectPage(int selectPage) {
    // Accepts only 0 or 1. Passing false for smoothScroll jumps straight to the page without
    // animation.
    if (viewPager != null && (selectPage == 0 || selectPage == 1)) {
      viewPager.setCurrentItem(selectPage, false);
    }
  }

  /**
   * Pages report their item counts here, and only the visible page may change the button. For
   * example, count 3 with index 1 while page 0 is showing is ignored.
   */
  public void setToolbarEditVisibility(int count, int index) {
    QLog.debug(TAG, "setToolbarEditBtnVisibility itemCount = " + count + " pageIndex = " + index);
    if (viewPager != null && toolbarEditButton != null) {
      int curIndex = viewPager.getCurrentItem();
      QLog.debug(TAG, "curIndex = " + curIndex);
      if (index == curIndex) {
        if (count > 0) {
          toolbarEditButton.setVisibility(View.VISIBLE);
        } else {
          toolbarEditButton.setVisibility(View.INVISIBLE);
        }
      }
    }
  }

  /**
   * Implemented by the page views passed in from onPageSelected. The activity drives them through
   * edit-mode entry and exit, select all, clear, and confirmed deletion, and it saves and restores
   * their state across recreation.
   */
  public interface ActionModeCallback {

    void selectAll();

    void clearSelection();

    /**
     * Called when deletion is confirmed, with the state of the dialog's check box.
     */
    void setAllSelected(boolean allSelected);

    void onEditModeEntered();

    void onEditModeExited();

    void restoreState(Bundle savedInstanceState);

    Bundle saveState();
  }

  /**
   * Owns the action mode's lifecycle: creating the mode enters edit mode and destroying it leaves
   * edit mode, so every exit path, including the close button and finish(), restores the normal
   * UI.
   */
  class SelectedActionModeCallback implements ActionMode.Callback {
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      // Inflate a menu resource providing context menu items
      MenuInflater inflater = mode.getMenuInflater();
      inflater.inflate(R.menu.menu_edit, menu);
      // Edit mode starts as soon as the mode's menu is inflated.
      setEditMode(true);
      return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      // Returning false tells the framework the menu was not changed.
      return false; // Return false if nothing is done
    }

    //点击后不会关闭编辑模式，
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      switch (item.getItemId()) {
        case R.id.action_select:
          // A second press undoes select all. The item title goes back, the page is told through
          // onEditModeExited, and the action mode stays open.
          if (selectMode) {
            setSelectMode(false);
            setDeleteEnabled(true);
            if (actionModeCallback != null) {
              actionModeCallback.onEditModeExited();
            }
          } else {
            setSelectMode(true);
            setDeleteEnabled(false);
            if (actionModeCallback != null) {
              actionModeCallback.selectAll();
            }
          }
          return false;
        default:
      }
      return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
      // Hides the select item and the close button, leaves edit mode, then shows the close button
      // again 500 ms later through the handler created in onCreate.
      actionMode.getMenu().findItem(R.id.action_select).setVisible(false);
      final View closeButton = findViewById(R.id.action_mode_close_button);
      closeButton.setVisibility(View.INVISIBLE);
      setEditMode(false);
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          closeButton.setVisibility(View.VISIBLE);
        }
      }, 500);
    }
  }
}
