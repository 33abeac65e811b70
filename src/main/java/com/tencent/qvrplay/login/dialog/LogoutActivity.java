/*
 * Shows the signed-in user's avatar and nickname and lets them sign out after confirming. The
 * logout button only opens a prebuilt list dialog; choosing its single item calls
 * LoginProxy.logout and then closes the activity, while cancel just dismisses the dialog. Profile
 * data is read once from LoginUtils when the screen is created.
 */
package com.tencent.qvrplay.login.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseActivity;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.login.LoginProxy;
import com.tencent.qvrplay.login.utils.LoginUtils;
import com.tencent.qvrplay.widget.DialogHelper;
import com.tencent.qvrplay.widget.ShapeImageView;

/**
 * 注销用户
 * 
 */
public class LogoutActivity extends BaseActivity {

    private Dialog logoutDialog;

    private ShapeImageView avatarView;

    private Button logoutButton;

    private TextView nickView;

    private static String TAG = "LogoutActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_logout);

        avatarView = (ShapeImageView) findViewById(R.id.account_img);
        logoutButton = (Button) findViewById(R.id.account_logout);
        nickView = (TextView) findViewById(R.id.account_nick);

        // The dialog list has exactly one entry, so the click handler does not need to inspect
        // which.
        String[] logoutItems = { getResources().getString(R.string.account_logout) };

        logoutDialog = new DialogHelper(LogoutActivity.this, 5).setItems(logoutItems,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logout is requested before the activity finishes; the isFinishing check
                        // avoids finishing twice.
                        LoginProxy.getInstance().logout();

                        if (!isFinishing()) {
                            finish();
                        }
                    }
                }).setNegativeButton(R.string.dialog_cancel, null)
                .create();

        // The button never logs out directly; it only shows the confirmation dialog built above.
        logoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logoutDialog.show();
            }
        });
        showProfile();

    }

    /**
     * Runs once from onCreate, so profile changes made while the screen is open are not shown.
     */
    private void showProfile() {
        LoginUtils.ProfileInfo profileInfo = LoginUtils.getProfileInfo();
        // The placeholder drawable is displayed until the icon loads.
        ImageLoader.load(profileInfo.profileIcon).placeholder(R.drawable.icon_user_logo_default).into(avatarView);

        nickView.setText(profileInfo.nickName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
