/*
 * Holds the library config for the whole process and runs the one-time setup of its services. init
 * stores the first config in a singleton. initialize then uses the config's context to start the
 * VPN detector, API client, logging, the DBFlow database, the upgrade manager, Firebase and the
 * notification channel.
 */
package com.gartaza.faxlib;

import android.content.Context;

import com.gartaza.faxlib.Api.ApiClient;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import com.google.firebase.FirebaseApp;

import app.config.FaxLibConfig;

import app.fax.LogFiles;
import app.fax.UpgradeManager;
import app.fax.VpnDetector;

import app.fax2.NotificationHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FaxLibManager {
    Logger LOG = LoggerFactory.getLogger(FaxLibManager.class);
    FaxLibConfig config;

    private static FaxLibManager instance;

    public FaxLibManager(FaxLibConfig config) {
        this.config = config;
    }

    /**
     * Returns null until init has run.
     */
    public static FaxLibManager getInstance() {
        synchronized (FaxLibManager.class) {
            return instance;
        }
    }

    /**
     * Only the first call creates the instance; later calls return that instance and ignore their
     * own config.
     */
    public static FaxLibManager init(FaxLibConfig config) {
        synchronized (FaxLibManager.class) {
            if (instance == null) {
                instance = new FaxLibManager(config);
            }
            return instance;
        }
    }

    public FaxLibConfig getConfig() {
        return config;
    }

    public void initialize() {
        LOG.debug("Init FaxLibManager");
        Context context = config.getContext();
        VpnDetector.getInstance(context);
        ApiClient.getInstance(context);
        LogFiles.initLogging(context);
        FlowConfig.Builder builder = new FlowConfig.Builder(context);
        // The database config is applied only when the library config provides one.
        if (config.getDatabaseConfig() != null) {
            builder.a(config.getDatabaseConfig());
        }
        FlowConfig flowConfig = builder.build();
        FlowManager.init(flowConfig);
        UpgradeManager.getOrCreateInstance(context);
        LogFiles.logDeviceInfo();
        FirebaseApp.initializeApp(context);

        NotificationHelper.createNotificationChannel(context);
    }
}
