/*
 * Application class whose startup only delegates to MultiDexApplication, adding no behavior.
 */
package com.belvabex.comde.belvabex.com.defertig;

import androidx.multidex.MultiDexApplication;

public class ApplicationClass extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
