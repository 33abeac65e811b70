/*
 * Stand-in for the Xiaozhai controller SDK's calibration screen (the device is absent): a plain
 * screen that closes on a tap.
 */
package com.xiaozhai.bluetoothservice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class SecondActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(view);
    }
}
