/*
 * Checks SettingsActivity and SwitchServerAddressActivity under Robolectric, with the test server
 * started before each test. It asserts which activity each tap starts and which host the radio
 * buttons store. Started intents are read one at a time from the activity's shadow queue, so each
 * click is followed by one nextStarted read before the next click; reading them in another order
 * would pair a click with the wrong intent.
 */
package com.tencent.qvrplay.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.app.Global;
import com.tencent.qvrplay.login.dialog.LoginActivity;
import com.tencent.qvrplay.utils.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings rows open their screens; the switch-server screen stores the host. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() {
        // Runs before each test so that requests the screens make while they are built reach a
        // running server.
        TestServer.start();
    }

    @Test
    public void rowsAndLinksOpenTheirScreens() {
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.settings_list);
        // Three rows are expected, and the test clicks rows 1 and 2, so row 0 is never tapped
        // here.
        assertEquals(3, list.getAdapter().getCount());

        // The test relies on row order: row 1 opens sign-in and row 2 the contact screen, so
        // reordering the adapter breaks both asserts.
        clickRow(list, 1);
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        clickRow(list, 2);
        assertEquals(ContactUsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        activity.findViewById(R.id.privacy_agreement).performClick();
        Intent agreement = nextStarted(activity);
        assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement screen learns which text to show from the "agreement_type" int extra.
        assertEquals(AgreementActivity.PRIVACY_AGREEMENT_TYPE, agreement.getIntExtra("agreement_type", 0));

        // The switch-server screen is reached here by a long click on the toolbar title rather
        // than a list row.
        activity.findViewById(R.id.toolbar_title).performLongClick();
        assertEquals(SwitchServerAddressActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void switchServerStoresTheChosenHostAndShowsTheBuild() {
        Activity activity = Robolectric.buildActivity(SwitchServerAddressActivity.class).setup().get();
        // The stand-in's address is neither host, so the test environment starts checked.
        assertTrue(((RadioButton) activity.findViewById(R.id.test_env)).isChecked());

        ((RadioButton) activity.findViewById(R.id.official_env)).performClick();
        // Each radio click writes the stored address at once: official stores Global.apiHost, test
        // stores Global.fallbackHost. Clicking back to test proves that the value is overwritten,
        // not only set the first time.
        assertEquals(Global.apiHost, SharedPreferencesHelper.getSwitchServerAddress(activity));
        ((RadioButton) activity.findViewById(R.id.test_env)).performClick();
        assertEquals(Global.fallbackHost, SharedPreferencesHelper.getSwitchServerAddress(activity));

        assertEquals("101", ((TextView) activity.findViewById(R.id.sn_version)).getText().toString());
    }

    private static void clickRow(ListView list, int position) {
        // getView builds a fresh row because no convertView is passed, and the position doubles as
        // the row id handed to the item listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static Intent nextStarted(Activity activity) {
        // Returns the oldest started intent not yet read, or null once the queue is empty.
        return shadowOf(activity).getNextStartedActivity();
    }
}
