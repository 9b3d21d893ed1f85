/*
 * An Application subclass that, on start-up, gets the ServerDataManager instance for this context
 * and calls syncBackupHost on it.
 */
package com.nt.vipn.component;

import android.app.Application;

import com.nt.vipn.data.ServerDataManager;

public class BaseApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        // Init backup host when app start
        ServerDataManager
                .getInstance(this)
                .syncBackupHost();

    }
}
