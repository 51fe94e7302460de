/*
 * Starts KeyguardService when the app process is created, using an action intent made explicit by
 * the app package.
 */
package bz.kuba.keyguard;

import android.content.Intent;

import bz.kuba.common.CommonApp;

import unnamed.AppConstants;

public class KeyguardApp extends CommonApp {

    @Override
    public void onCreate() {
        super.onCreate();

        Intent intent = new Intent();
        intent.setAction("bz.kuba.keyguard.service.KeyguardService");
        intent.setPackage(AppConstants.packageName);
        startService(intent);
    }

}
