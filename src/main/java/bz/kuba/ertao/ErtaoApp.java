/*
 * Application startup: runs the parent's setup, then app initialization, then analytics init and
 * start.
 */
package bz.kuba.ertao;

import bz.kuba.keyguard.KeyguardApp;

import unnamed.Analytics;
import unnamed.AppInitializer;

public class ErtaoApp extends KeyguardApp {

	@Override
	public void onCreate() {
		super.onCreate();
		AppInitializer.init(this);
		Analytics.init();
		Analytics.start();
	}
}
