/*
 * Sets up process-wide state when the application starts: the static instance that getInstance and
 * Companion return, AppUtils's application, a new AppDatabaseManager and one started
 * LocalFileServer. The instance is stored first, so code run later in onCreate can already reach
 * it. vodInfo holds the title that screens share.
 */
package com.github.tvbox.osc.base;

import android.app.Application;

import com.github.tvbox.osc.bean.VodInfo;
import com.lorretec.AppDatabaseManager;
import com.lorretec.AppUtils;
import com.lorretec.LocalFileServer;

import java.io.IOException;

public class App extends Application {
    public static final Companion Companion = new Companion();
    private static App instance;
    private static LocalFileServer fileServer;

    public VodInfo vodInfo;
    public boolean pythonInitialized;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppUtils.setApplication(this);
        AppDatabaseManager.instance = new AppDatabaseManager();
        startFileServer();
    }

    // one local file server for the whole process
    private static synchronized void startFileServer() {
        if (fileServer != null) {
            return;
        }
        // Assigned before start, so a start that throws still leaves it set and later calls do not
        // retry.
        fileServer = new LocalFileServer();
        try {
            fileServer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static final class Companion {
        public App getInstance() {
            return instance;
        }
    }
}
