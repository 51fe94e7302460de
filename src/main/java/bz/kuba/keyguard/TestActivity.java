/*
 * Shows the activity_test layout and does nothing more.
 */
package bz.kuba.keyguard;

import android.os.Bundle;

import bz.kuba.common.base.BaseActivity;

import unnamed.R;

public class TestActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);
    }

}
