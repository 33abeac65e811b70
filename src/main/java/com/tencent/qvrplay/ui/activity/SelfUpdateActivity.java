/*
 * Shows a self-update prompt inside dialogRoot. On create and on every new intent it reads the
 * pending update info from SelfUpdateManager and chooses a force-update view when auto update is
 * enabled or a normal view otherwise; with no info it finishes. In force mode back moves the task
 * to the background and menu is swallowed. In normal mode back records a "later" choice before the
 * default handling. onUpdateDecided closes the screen.
 */
package com.tencent.qvrplay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseActivity;
import com.tencent.qvrplay.model.manager.SelfUpdateManager;
import com.tencent.qvrplay.ui.view.SelfForceUpdateView;
import com.tencent.qvrplay.ui.view.SelfNormalUpdateView;

public class SelfUpdateActivity extends BaseActivity implements SelfNormalUpdateView.UpdateListener{

    public static final String updateTag = "SelfUpdate";

    public RelativeLayout dialogRoot;

    private SelfForceUpdateView forceUpdateView;
    private SelfNormalUpdateView normalUpdateView;

    private boolean isForceUpdate = false;
    public View contentRoot;
    private SelfUpdateManager.SelfUpdateInfo updateInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the intent handled before super.onCreate, so showUpdateView may
        // call finish before the base onCreate runs.
        setContentView(R.layout.activity_selfupdate);
        contentRoot = findViewById(R.id.content_root);
        dialogRoot = (RelativeLayout) findViewById(R.id.dialog_root);
        // An empty listener makes the content root consume taps without acting on them.
        contentRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        handleIntent(getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent){
        updateInfo = SelfUpdateManager.getInstance().getUpdateInfo();
        if (updateInfo != null) {
            // Read only when update info exists; with no info showUpdateView finishes, so the mode
            // does not matter.
            isForceUpdate = SelfUpdateManager.getInstance().isAutoUpdateEnabled();
        }
        showUpdateView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The force view's event bus registration is paired with the unregistration in onDestroy.
        if (forceUpdateView != null) {
            forceUpdateView.registerEventBus();
        }
        overridePendingTransition(-1,-1);
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(-1,-1);
    }

    @Override
    public void onDestroy(){
        if (forceUpdateView != null) {
            forceUpdateView.unregisterEventBus();
        }
        super.onDestroy();
    }

    private void showUpdateView() {
        // Clearing first means a new intent replaces the current prompt rather than stacking a
        // second one.
        dialogRoot.removeAllViews();
        if (updateInfo != null) {
            if (isForceUpdate) {
                forceUpdateView = new SelfForceUpdateView(this);
                forceUpdateView.setUpdateListener(this);
                showView(forceUpdateView);
            }else {
                normalUpdateView = new SelfNormalUpdateView(this);
                normalUpdateView.setUpdateListener(this);
                showView(normalUpdateView);
            }
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(-1,-1);
    }

    public void showView(View view) {
        if (view != null) {
            dialogRoot.removeAllViews();
            dialogRoot.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        } else
            finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the activity, so touches outside the prompt's views do
        // nothing.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In force mode back never finishes the activity: it sends the task to the background,
        // through the parent activity when one exists.
        if (isForceUpdate) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (getParent() != null)
                    return getParent().moveTaskToBack(true);
                else
                    return moveTaskToBack(true);
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Records a "later" choice in the exit info, then falls through to the default
                // back handling.
                SelfUpdateManager.getInstance().getExitInfo().setClickLater(true);
            } else if (keyCode == KeyEvent.KEYCODE_MENU)
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onUpdateDecided() {
        // Called by the update view once the user has chosen, and closes the prompt.
        finish();
    }
}
