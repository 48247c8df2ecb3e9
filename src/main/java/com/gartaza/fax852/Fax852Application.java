package com.gartaza.fax852;

import registry.HandlerRegistry;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.billing2.PlayStoreBillingService;
import app.barcode.BarcodeScanner;
import app.fax.LanguagePrefs;
import app.fax.LocaleUtils;
import app.fax.PushTokenRegistrar;
import app.fax.jobs.FaxCleanupHandler;
import app.fax.jobs.FaxNotifier;
import app.fax.jobs.FaxStatusHandler;
import app.fax.jobs.JobQueryHandler;
import app.fax.jobs.MessageUpdateHandler;
import app.fax2.NotificationHelper;
import app.pdfviewer.PdfViewerPlugin;
import app.selrato.InAppPurchasePresenter;
import app.selrato.PayloadSigner;
import app.selrato.PurchaseVerifier;

import notification.Notifications;

import com.gartaza.faxlib.Api.MessageEnvelope;
import com.gartaza.faxlib.FaxLibManager;
import com.gartaza.faxlib.MainActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import messaging.MessageHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import billing.BillingFactory;
import billing.PurchaseCallback;
import billing.Recipient;

import detector.DetectorProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.gson.Gson;

import app.viewer.ContextProvider;
import pdf.PdfEngine;

import setup.Initializer;

import startup.ContextInitializer;

import tasks.CompletionListener;
import tasks.PendingTask;

public class Fax852Application extends Application {

    private Thread.UncaughtExceptionHandler defaultUncaughtHandler;
    Logger logger = LoggerFactory.getLogger(Fax852Application.class);

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ContextInitializer.install(this);
    }

    Locale getCurrentLocale() {
        String lang = LanguagePrefs.getLanguage(this);
        if (lang != null && !lang.isEmpty()) {
            return LocaleUtils.parseLocale(lang);
        }
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Locale current = getCurrentLocale();
        if (current != null) {
            LocaleUtils.applyLocaleWithConfig(this, current, newConfig);
        }
    }

    private Thread.UncaughtExceptionHandler uncaughtHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            String stack = Log.getStackTraceString(ex);
            logger.error("***********Uncaught exception***********");
            logger.error(stack);

            defaultUncaughtHandler.uncaughtException(thread, ex);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        Locale current = getCurrentLocale();
        if (current != null) {
            LocaleUtils.applyLocale(this, current);
        }

        defaultUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);

        FaxLibManager libManager = FaxLibManager.init(new Initializer(this));
        libManager.initialize();

        // init ContextProvider and register plug-in
        ContextProvider contextProvider = new ContextProvider() {
            @Override
            public Context getContext() {
                return Fax852Application.this;
            }
        };
        DetectorProvider.setInstance(new BarcodeScanner());
        PdfEngine.setInstance(new PdfViewerPlugin(contextProvider));

        initPushMessaging(this);
        logger.debug(String.format("%s started", libManager.getConfig().getName()));

        messageHandlers = HandlerRegistry.of(
                "RECIPIENT_STATUS", new FaxStatusHandler(),
                "REFRESH_QUOTA", new FaxCleanupHandler(),
                "REFRESH_MESSAGES", new MessageUpdateHandler(),
                "LOCAL_NOTIFICATION", new FaxNotifier(),
                "JOBS_UPDATED", new JobQueryHandler());
    }

    Map<String, MessageHandler> messageHandlers;

    private void initPushMessaging(Application application) {
        HashMap<String, String> properties = new HashMap<>();

        properties.put("base64PublicKey", PayloadSigner.sign(this, "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                ""));

        InAppPurchasePresenter pages = new InAppPurchasePresenter();

        PlayStoreBillingService billingService = PlayStoreBillingService.createInstance(this, pages, properties);

        BillingFactory.setInstance(billingService);

        billingService.setCallback(new PurchaseCallback<RemoteMessage>() {
            @Override
            public void initCatalog(AppCompatActivity activity, String url, List<Recipient> recipients) {
                PurchaseVerifier.initCatalog(activity, url, recipients);
            }

            @Override
            public void onTokenUpdated(String token) {
                Log.d("aa", "update token : " + token);
                PushTokenRegistrar.sendRegistrationToServer(application, token);
            }

            @Override
            public void onMessage(RemoteMessage message) {
                Fax852Application.this.onMessageReceived(message);
            }
        });

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new CompletionListener<String>() {
            @Override
            public void onComplete(PendingTask<String> task) {
                if (!task.isSuccessful()) {
                    Log.w("aa", "Fetching FCM registration token failed", task.getException());
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();
                if (token != null) {
                    billingService.updateToken(token);
                }
            }
        });
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        if (from != null && !from.isEmpty()) {
            logger.info("gcm receive from: {}", from);
        } else {
            logger.debug("gcm receive from: null value");
        }

        Map<String, String> data = remoteMessage.getData();
        if (data != null && data.size() > 0) {
            handlePayload(data);
        } else {
            logger.debug("payload is null or empty");
        }

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            logger.debug("Message Notification Body: " + notification.getBody());
            logger.debug("Message Notification Title: " + notification.getTitle());
            showNotification(notification.getTitle(), notification.getBody());
        } else {
            logger.debug("not notification");
        }
    }

    void handlePayload(Map<String, String> payload) {
        try {
            Gson jsonConverter = new Gson();

            String json = payload.get("efax");
            if (json != null && !json.isEmpty()) {
                logger.info("gcm receive message: {}", json);

                MessageEnvelope messageEnvelope = jsonConverter.fromJson(json, MessageEnvelope.class);
                if (messageEnvelope==null) {
                    logger.error("efax is null");
                    return;
                }

                logger.info("efax type: {}", messageEnvelope.type);
                logger.info("efax data: {}", messageEnvelope.data.toString());

                String type = messageEnvelope.type.toUpperCase(Locale.ROOT);
                if (messageHandlers.containsKey(type)) {
                    messageHandlers.get(type).handle(this, logger, messageEnvelope);
                    return;
                }

                logger.error("unknown eFax type: " + messageEnvelope.type);
            }
        } catch (Exception ex) {
            logger.error("handle payload error!");
            logger.error(ex.getMessage());
        }
    }

    private void showNotification(String title, String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                flags);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notifications.Builder notificationBuilder =
                new Notifications.Builder(this, NotificationHelper.CHANNEL_ID)
                        .setSmallIcon(2131231184)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setPriority(1)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

}
