/*
 * Runs the app's startup sequence behind a progress bar, then hands off to MainActivity. Each step
 * is a method that calls the next one when its asynchronous work finishes, so the order is fixed:
 * privacy-policy consent for brand "H", runtime permissions, loading or adjusting the current
 * user, pushing a stored gcm_token to the server, probing the PDF engine, and fetching app data.
 * Background work runs on RxJava schedulers, and results come back on the main thread.
 * Subscriptions are kept in one CompositeDisposable that onDestroy disposes. Most failures open
 * retry or cancel dialogs, and several cancel paths end the process with System.exit.
 */
package com.gartaza.faxlib.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartaza.faxlib.FaxLibManager;
import com.gartaza.faxlib.MainActivity;
import com.gartaza.faxlib.Api.ApiException;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.Callback;
import com.gartaza.faxlib.Api.UserSessionHelper;

import helpers.AppInitializer;
import app.fax.ChainedException;
import app.fax.DialogUtils;
import app.fax.ErrorCodeException;
import app.fax.FaxUserUtils;
import app.fax.UpgradeManager;
import app.fax.UserInfoUpdater;

import app.fax2.ExceptionMessages;
import app.fax2.FaxSendRequest;
import app.fax2.LayoutIds2;
import app.fax2.ResourceIds;
import app.fax2.ViewIds;

import app.fax3.Account;

import billing.BillingFactory;
import java.util.Date;
import java.util.concurrent.Callable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import pdf.PdfEngine;
import permission.BasePermissionRequest;
import permission.PermissionManager;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The progress value rises as the chain advances: 5, 10, 30, 60, 70, 80, and finally 100 just
 * before MainActivity starts. The maximum of 100 is set in checkPrivacyPolicy.
 */
public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Logger named "Splash", used for the step-by-step debug trace. A few lines log through
     * android.util.Log instead.
     */
    static final Logger LOG = LoggerFactory.getLogger("Splash");

    /**
     * Created in onCreate and passed to requestPermissionsObservable. onRequestPermissionsResult
     * forwards system results to it so that the pending request can complete.
     */
    public PermissionManager permissionHelper;
    /**
     * Bound in onCreate. Every step writes to it, so it must be set before onStart triggers the
     * flow.
     */
    ProgressBar progressBar;
    TextView statusText;
    final String[] permissions = new String[]{Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Collects the subscriptions started by the steps so that onDestroy can cancel any that are
     * still running. After dispose, RxJava disposes any disposable added later right away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Final step, reached only from loadAppData's onNext.
     */
    void openMainActivity() {
        progressBar.setProgress(100);
        final Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        // Finishing removes the splash screen from the back stack, so pressing back in
        // MainActivity does not return here.
        finish();
    }

    /**
     * Checks on an I/O thread whether the PDF engine is available, then continues to loadAppData
     * on the main thread.
     */
    void initPdfLibrary() {
        LOG.debug("loading data...");
        statusText.setText(ResourceIds.loadingData);
        progressBar.setProgress(70);
        Observable
                .fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        // Runs on the io scheduler because of subscribeOn below. Only the Boolean
                        // result reaches the main thread.
                        return PdfEngine.getInstance().isAvailable();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registers the subscription so that onDestroy can cancel it if the
                        // activity goes away before the check finishes.
                        SplashScreenActivity.this.disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean pdfInit) {
                        LOG.debug(String.format("init pdf library: %b!", pdfInit));
                        LOG.debug(String.format("pdf lib name: %s", PdfEngine.getInstance().getName()));
                        LOG.debug(String.format("pdf lib version: %s", PdfEngine.getInstance().getVersion()));
                        // The availability result is only logged. Both true and false move on to
                        // loading app data.
                        loadAppData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtils.showTextMessage(getApplicationContext(), "Init pdf library error!");
                        // An exception from the engine check shows a message but still continues,
                        // so a PDF engine failure never blocks startup.
                        loadAppData();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Makes sure a current user exists. It then continues to syncGcmToken, either right away or
     * after loading the user asynchronously.
     */
    void initUser() {
        Log.d("abc", getString(ResourceIds.initUserStatus));
        statusText.setText(ResourceIds.initUserStatus);
        progressBar.setProgress(30);

        final Account user = FaxUserUtils.getCurrentUser();


        // Existing-user path: this branch runs synchronously on the main thread.
        if (user != null) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            final String restoreUuid = preferences.getString("pref_restore_uuid", "");
            // A non-empty pref_restore_uuid that differs from the user's email replaces that
            // email. For example, email "a" with a stored value "b" becomes "b". An empty value or
            // an equal value leaves the user unchanged.
            if (!restoreUuid.isEmpty() && !restoreUuid.equals(user.getEmail())) {
                LOG.debug("keep user id");
                LOG.debug(String.format("id %s -> %s", user.getEmail(), restoreUuid));
                user.setEmail(restoreUuid);
                // Passes a callback to UpgradeManager.database.d, which hands a db object to
                // user.p after the email has been changed in memory.
                UpgradeManager.database.d(new fe.d_2() {
                    @Override
                    public void a(ee.g_2 db) {
                        user.p(db);
                    }
                });
                // Removing the key afterwards means the replacement runs only once and not on
                // every launch.
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove("pref_restore_uuid");
                // commit writes synchronously and returns only when the value is stored.
                editor.commit();
            }

            // The flag is written by requestStoragePermissions just before initUser runs.
            // Persisted user data is checked only when that flag is true.
            if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_granted_storage_access", false) == true){
                UserSessionHelper.checkPersistedUserData(this);
            }

            syncGcmToken();
        } else {
            // No-user path: loadUser runs on a new thread and its outcome is handled on the main
            // thread. The loaded Account is not used here, because syncGcmToken reads the current
            // user again.
            disposables.add(loadUser()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Account>() {
                        @Override
                        public void accept(Account user) {
                            syncGcmToken();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) {

                            // Retry calls initUser again, which repeats the whole user step
                            // including the progress update. Cancel finishes the activity and ends
                            // the process.
                            DialogUtils.showButtonsAlert(
                                    SplashScreenActivity.this,
                                    "",
                                    SplashScreenActivity.this.getString(ResourceIds.initUserFailedMessage),
                                    DialogUtils.DialogButtons.RETRY_CANCEL,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            SplashScreenActivity.this.initUser();
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            LOG.debug("cannot init user quit app");
                                            SplashScreenActivity.this.finish();
                                            System.exit(0);
                                        }
                                    }
                            );
                        }
                    }));
        }
    }


    /**
     * First step of the flow. The consent dialog is shown only for brand "H" and only while the
     * stored policy version is below 1. In every other case it moves straight on to
     * requestStoragePermissions.
     */
    void checkPrivacyPolicy() {
        // The progress maximum is set here because this is the first step that touches the bar.
        progressBar.setMax(100);
        progressBar.setProgress(5);

        // 每次启动app都需要判断 FaxLibManager.getInstance().getConfig().getBrand() 值是否为 “H”
        if ("H".equalsIgnoreCase(FaxLibManager.getInstance().getConfig().getBrand())) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // A missing key leaves version at 0, which is the same result getInt would give with
            // its default. So on a first launch the dialog appears, and after the user agrees the
            // stored 1 skips it.
            int version = 0;
            // 先取出保存的PrivacyPolicy版本号
            if (preferences.contains("pref_privacy_policy_version")) {
                version = preferences.getInt("pref_privacy_policy_version", 0);
            }
            if (version < 1) {
                String 志request的语言地区项 = this.getString(ResourceIds.languageCode);
                // Chooses the localized texts by comparing the language-code resource with
                // "zh-Hans", ignoring case.
                boolean isChinese = 志request的语言地区项.equalsIgnoreCase("zh-Hans");
                String url = "https://www.vendor.example/privacy+Policy+Huawei.htm";
                String title = "Privacy Policy";

                String disagreeAndExitText = "Disagree and exit";
                String agreeToContinueText = "Agree to continue";

                // The %s placeholder inside the anchor's href is filled with the chosen URL by
                // String.format below. Each content variant must keep exactly one %s.
                String content = "The Snapfax team attaches great importance to the protection of users' personal information and privacy. The <a href=\"%s\">\"Privacy Policy\"</a> has been updated in accordance with the latest regulatory requirements, please read it carefully before continuing to use it. If you agree to the above \"Privacy Policy\", please click [Agree and Continue],\nStart using our products and services.";

                if (isChinese) {
                    url = "https://www.vendor.example/sc/privacy+Policy+Huawei.htm";
                    title = "隐私政策";

                    disagreeAndExitText = "不同意并退出";
                    agreeToContinueText = "同意井继续";

                    content = "Snapfax 团队非常重视保护用户的个人信息和隐私。 <a href=\"%s\">“隐私政策”</a>已根据最新监管要求进行更新，请在继续使用前仔细阅读。如果您同意上述《隐私政策》，请点击【同意并继续】，\n" +
                            "开始使用我们的产品和服务。";

                } else if (志request的语言地区项.equalsIgnoreCase("zh-Hans")) {
                    url = "https://www.vendor.example/tc/privacy+Policy+Huawei.htm";
                    title = "隱私政策";

                    disagreeAndExitText = "不同意並退出";
                    agreeToContinueText = "同意井繼續";
                }
                String pLocationUrl = url;

                // Formatting happens after the language branch, so the URL and the content always
                // come from the same language choice.
                content = String.format(content, pLocationUrl);

                TextView messageTextView = new TextView(this);
                messageTextView.setPadding(10, 10, 10, 10);
                // Html.fromHtml turns the anchor into a link span. LinkMovementMethod makes that
                // span respond to taps. Without it, the link would show but could not be tapped.
                messageTextView.setText(Html.fromHtml(content));
                messageTextView.setMovementMethod(LinkMovementMethod.getInstance());


                // A custom title view allows a larger, centered title instead of the default
                // dialog title.
                TextView myMsgTitle = new TextView(this);
                myMsgTitle.setText(title);
                myMsgTitle.setTextSize(24);
                myMsgTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                myMsgTitle.setPadding(10, 10, 10, 10);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                //构建对话框
                builder.setCustomTitle(myMsgTitle);
                builder.setView(messageTextView);
                // Not cancelable, so back or an outside touch cannot dismiss the dialog. The user
                // must choose one of the two buttons to continue or to quit.
                builder.setCancelable(false);

                // 同意并继续
                builder.setPositiveButton(agreeToContinueText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface click, int of) {
                        LOG.debug("agreeToContinueText");

                        // Storing version 1 before moving on means this dialog is skipped on later
                        // launches.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("pref_privacy_policy_version", 1);
                        editor.commit();

                        // Continues the chain only after consent is given.
                        requestStoragePermissions();
                    }
                });

                // 不同意并退出
                builder.setNegativeButton(disagreeAndExitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface click, int which) {
                        LOG.debug("disagreeAndExit! quit app");
                        SplashScreenActivity.this.finish();
                        // Declining ends the process. The rest of the startup flow never runs.
                        System.exit(0);
                    }
                });

                // 显示  对话框
                builder.show();
                // Returning here stops the fall-through call below. Permissions are requested from
                // the positive button only after the user answers.
                return;
            }
        }


        // Reached when the brand is not "H", or when consent was already recorded.
        requestStoragePermissions();
    }

    /**
     * Requests runtime permissions, records the outcome in pref_granted_storage_access, and then
     * calls initUser.
     */
    void requestStoragePermissions() {
        progressBar.setProgress(10);

        // Below Android 11 (API level R), the check covers INTERNET and both external-storage
        // permissions. From R onward it is narrowed to INTERNET only.
        String[] permissionToCheck = new String[]{Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if ("H".equalsIgnoreCase(FaxLibManager.getInstance().getConfig().getBrand())) {
            permissionToCheck = Build.VERSION.SDK_INT < Build.VERSION_CODES.R ? permissionToCheck : new String[]{Manifest.permission.INTERNET};
        } else {
            permissionToCheck = Build.VERSION.SDK_INT < Build.VERSION_CODES.R ? permissionToCheck : new String[]{Manifest.permission.INTERNET};
        }

        // The array is emitted on a new thread. It is then moved to the main thread before
        // flatMap, so the permission request itself starts on the main thread.
        disposables.add(Single.just(permissionToCheck)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<String[], SingleSource<Boolean>>() {
                    @Override
                    public SingleSource<Boolean> apply(String[] permissionToCheck) {
                        // Completes only when the system callback reaches permissionHelper through
                        // onRequestPermissionsResult.
                        return requestPermissionsObservable(SplashScreenActivity.this, permissionHelper, permissionToCheck);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) {
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SplashScreenActivity.this);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        // requestPermissionsObservable succeeds only with TRUE, so this path
                        // always stores true.
                        editor.putBoolean("pref_granted_storage_access", result);
                        editor.commit();

                        initUser();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any error from the permission Single lands here, including the
                        // IllegalArgumentException for an empty array.
                        LOG.debug("permission denied! quit app");

                        //华为渠道无论是否授权storage access 都可以进入app
                        if ("H".equalsIgnoreCase(FaxLibManager.getInstance().getConfig().getBrand())) {

                            LOG.debug("permission denied! huawei continues app");

                            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SplashScreenActivity.this);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            // For brand "H", a refused permission is recorded as false and startup
                            // continues. initUser then skips the persisted-data check that depends
                            // on this flag.
                            editor.putBoolean("pref_granted_storage_access", false);
                            editor.commit();

                            if (sharedPref.contains("pref_granted_storage_access")) {
                                sharedPref.getBoolean("pref_granted_storage_access", false);
                            }


                            initUser();

                        } else {

                            // For other brands, the user sees a message whose action finishes the
                            // activity and ends the process.
                            DialogUtils.showMessageWithAction(SplashScreenActivity.this, ResourceIds.permissionDeniedMessage, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SplashScreenActivity.this.finish();
                                    System.exit(0);
                                }
                            });

                        }

                    }
                }));


    }

    /**
     * Turns PermissionManager's callback request into a Single. onGranted emits TRUE, and cancel
     * emits an error. A null or empty permission array fails at once, without asking the system.
     */
    Single<Boolean> requestPermissionsObservable(final Activity context, final PermissionManager permissionManager, final String[] permissions) {
        return Single.create(emitter -> {
            if (permissions == null || permissions.length == 0) {
                emitter.onError(new IllegalArgumentException("No permissions specified"));
            } else {
                permissionManager.requestPermissions(new BasePermissionRequest(context, permissions) {

                    @Override
                    public void onGranted() {
                        emitter.onSuccess(Boolean.TRUE);
                    }

                    @Override
                    public void cancel() {
                        emitter.onError(new Exception("Permissions are not granted"));
                    }
                });
                // The cancel action is empty, so disposing the Single does not affect a request
                // that is already pending with PermissionManager.
                emitter.setCancellable(() -> {
                });
            }
        });
    }

    /**
     * Wraps UserSessionHelper.loadCurrentUser's callback in a Single. It succeeds with the loaded
     * Account, or fails with a generic "init user failed" exception.
     */
    private Single<Account> loadUser() {
        return Single.create(emitter -> UserSessionHelper.loadCurrentUser(SplashScreenActivity.this, new Callback<Account>() {

            @Override
            public void onResult(ApiResult<Account> result) {
                if (result.isSuccess()) {
                    Account user = result.getResult();
                    LOG.debug("init user success : " + user.getPhone());
                    emitter.onSuccess(user);
                } else {
                    // The error is emitted only while a subscriber is still attached.
                    if (!emitter.isDisposed()) {
                        emitter.onError(new Exception("init user failed"));
                    }
                }
            }
        }));
    }

    /**
     * Fetches app data and opens MainActivity on the first item. This method is also the retry
     * target for several error dialogs.
     */
    void loadAppData() {
        LOG.debug("loading data...");
        statusText.setText(ResourceIds.loadingData);
        progressBar.setProgress(80);

        // fetchData runs on a new thread, and every callback below runs on the main thread.
        disposables.add(UpgradeManager.getInstance().fetchData(this, true)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<FaxSendRequest>() {

                    @Override
                    public void onNext(FaxSendRequest temp) {
                        // Each item that arrives opens MainActivity. The item's content is not
                        // read.
                        SplashScreenActivity.this.openMainActivity();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Starts from the generic resource message. The exception type checks
                        // below can replace it before the fallback retry dialog is shown.
                        String msg = getString(ResourceIds.loadDataFailedMessage);
                        LOG.error(e.getMessage());

                        if (e instanceof ErrorCodeException) {
                            ErrorCodeException error = (ErrorCodeException) e;
                            msg = error.getMessage();
                            // Code 1000 shows a single-action alert. The action sends the user to
                            // a store page and quits, with no option to continue.
                            if (error.getCode() == 1000) {
                                DialogUtils.showAlertWithAction(SplashScreenActivity.this, "", e.getMessage(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 华为渠道"前往App Store更新" 按钮将引导用户跳转到华为应用市场
                                        if ("H".equals(FaxLibManager.getInstance().getConfig().getBrand()) && "snapfax".equals(FaxLibManager.getInstance().getConfig().getName())) {
                                            Uri url = Uri.parse("https://appgallery.cloud.huawei.com/marketshare/app/APP_ID_PLACEHOLDER");
                                            Intent intent = new Intent(Intent.ACTION_VIEW, url);
                                            startActivity(intent);
                                            SplashScreenActivity.this.finish();
                                            System.exit(0);
                                        } else {
                                            final String appPackageName = SplashScreenActivity.this.getPackageName(); // getPackageName() from Context or Activity object
                                            try {
                                                // A market: URI needs an app that can handle it. If
                                                // none is installed, ActivityNotFoundException
                                                // triggers the web page fallback.
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                            } catch (android.content.ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }
                                            SplashScreenActivity.this.finish();
                                            System.exit(0);
                                        }
                                    }
                                });
                                // Returning keeps the generic retry dialog at the end of onError
                                // from opening on top of this alert.
                                return;
                            } else if (error.getCode() == 1001) {
                                // Code 1001 offers a choice. Yes opens the store and quits, and No
                                // calls loadAppData again.
                                DialogUtils.showButtonsAlert(SplashScreenActivity.this, "", e.getMessage(), DialogUtils.DialogButtons.YES_NO, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        final String appPackageName = SplashScreenActivity.this.getPackageName(); // getPackageName() from Context or Activity object
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                        } catch (android.content.ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }
                                        SplashScreenActivity.this.finish();
                                        System.exit(0);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SplashScreenActivity.this.loadAppData();
                                    }
                                });
                                // Returning prevents the generic retry dialog from also appearing.
                                return;
                            }

                        } else if (e instanceof ChainedException) {
                            // For ChainedException and for ErrorCodeException with any other code,
                            // the exception's own message replaces the resource text.
                            msg = e.getMessage();
                        } else if (e instanceof ApiException) {
                            ApiException error = (ApiException) e;
                            // For ApiException, the user-facing text comes from ExceptionMessages.
                            msg = ExceptionMessages.getErrorMessage(error);
                        }
                        // Fallback for every case that did not return above. Retry repeats the
                        // fetch.
                        DialogUtils.showButtonsAlert(
                                SplashScreenActivity.this,
                                "",
                                msg,
                                DialogUtils.DialogButtons.RETRY_CANCEL,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SplashScreenActivity.this.loadAppData();
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        final Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
                                        // Cancel still opens MainActivity, but passes
                                        // ARG_READONLY=true so that it starts in read-only mode
                                        // without the fetched data.
                                        i.putExtra("ARG_READONLY", true);

                                        SplashScreenActivity.this.startActivity(i);
                                        SplashScreenActivity.this.finish();
                                    }
                                }
                        );
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Binds the views and creates permissionHelper. This must happen before onStart, because the
     * flow started there uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds2.splashScreen);

        progressBar = (ProgressBar) findViewById(ViewIds.splashProgress);
        statusText = findViewById(ViewIds.splashStatus);

        // AppInitializer.init runs before any step of the flow, because those steps begin in
        // onStart, which comes after onCreate.
        AppInitializer.init(this);
        permissionHelper = new PermissionManager(this);
    }

    /**
     * Lets permissionHelper claim the result first. The call passes to the superclass only when
     * permissionHelper returns false.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        Log.d("Splash", "onRequestPermissionsResult");
        if (permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Initializes billing, then starts the chain with checkPrivacyPolicy.
     */
    void startSplashFlow() {
        BillingFactory.getInstance().getBilling().init(this);

        checkPrivacyPolicy();
    }

    /**
     * Pushes a stored gcm_token to the server once, then continues to initPdfLibrary. Without a
     * token or a current user, it moves straight on.
     */
    void syncGcmToken() {
        LOG.debug("loading data...");
        statusText.setText(ResourceIds.loadingData);
        progressBar.setProgress(60);

        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key, an empty token and a null user all fall through to the initPdfLibrary
        // call at the end.
        if (sharedPref.contains("gcm_token")) {
            final String token = sharedPref.getString("gcm_token", "");
            if (!token.isEmpty()) {
                final Account user = FaxUserUtils.getCurrentUser();
                if (user != null) {
                    // The token is stored through setUserName, and the expiry date is set to now,
                    // before the user is written and sent.
                    user.setUserName(token);
                    user.setExpiryDate(new Date());

                    // Hands a db object to user.q through UpgradeManager.database.d, as initUser
                    // does with user.p.
                    UpgradeManager.database.d(new fe.d_2() {
                        @Override
                        public void a(ee.g_2 db) {
                            user.q(db);
                            Log.d("abc", "5 eFaxUser user update credits: " + user.getCreditsDisplay());
                        }
                    });
                    Log.d("Splash", "updateUserInfoWithoutUI");

                    // The request is built from the user after the token has been applied, so the
                    // server receives the new value.
                    UserInfoUpdater.updateUserInfoFromServer(SplashScreenActivity.this.getBaseContext(),
                            UserInfoUpdater.buildUserInfoRequest(user), new Callback<Boolean>() {
                                @Override
                                public void onResult(ApiResult<Boolean> result) {
                                    if (result.isSuccess()) {
                                        SharedPreferences.Editor editor = sharedPref.edit();
                                        // Removing gcm_token after success means the next launch
                                        // skips this upload.
                                        editor.remove("gcm_token");
                                        editor.commit();

                                        initPdfLibrary();
                                    } else {
                                        // On failure, Retry reruns this method with the same
                                        // stored token. Cancel only finishes the activity and does
                                        // not end the process.
                                        DialogUtils.showButtonsAlert(
                                                SplashScreenActivity.this,
                                                "",
                                                "Cannot update token!",
                                                DialogUtils.DialogButtons.RETRY_CANCEL,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        SplashScreenActivity.this.syncGcmToken();
                                                    }
                                                },
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        SplashScreenActivity.this.finish();
                                                    }
                                                }
                                        );
                                    }
                                }
                            });
                    // Returning stops the fall-through call below. On this path, initPdfLibrary
                    // runs only from the success callback.
                    return;
                }
            }
        }

        initPdfLibrary();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any step still running, so that no callback touches the views of a destroyed
        // activity.
        disposables.dispose();
    }

    /**
     * onStart runs each time the activity becomes visible, so the whole flow starts again every
     * time it returns to the foreground.
     */
    @Override
    protected void onStart() {
        super.onStart();
        startSplashFlow();
    }
}
