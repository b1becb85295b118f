/*
 * Runs once when the app process starts: calls d_2.a with the application, then installs a
 * StrictMode VM policy built with no checks enabled.
 */
package com.velnevo.kdcampus;

import android.app.Application;
import android.os.StrictMode;

import c.c.e.d_2;

public class Appl extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        d_2.a(this);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
}
