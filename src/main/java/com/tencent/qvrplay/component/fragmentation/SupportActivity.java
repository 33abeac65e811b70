package com.tencent.qvrplay.component.fragmentation;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen. Back runs through a chain of hooks that subclasses override:
 * onBackPressed → handleBackPressed → onNavigationBack → goBackOrFinish, which pops the fragment
 * back stack or, when it is empty, ends the screen through onBackFinish → onExit → finish.
 */
public class SupportActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    protected void handleBackPressed() {
        onNavigationBack();
    }

    public void onNavigationBack() {
        goBackOrFinish();
    }

    public void goBackOrFinish() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            onBackFinish();
        }
    }

    public void onBackFinish() {
        onExit();
    }

    public void onExit() {
        finish();
    }
}
