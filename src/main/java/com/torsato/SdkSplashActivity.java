package com.torsato;

/**
 * The app's launcher base: the ralsatec splash (privacy consent), then onSplashStop().
 */
public abstract class SdkSplashActivity extends com.ralsatec.SdkSplashActivity {
}
