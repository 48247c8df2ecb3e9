/*
 * Shows the user's fax jobs in a list whose single List instance is shared with the adapter, and
 * keeps that list, the credit balance, the message badge, the announcement item and the login
 * avatar current. Updates come from three places: local broadcasts, which are dispatched by action
 * name to the handlers in receivers; activity results, which are told apart by request code; and
 * refreshAllData, which reloads at most once a minute unless forced. onCreateView must run first:
 * it sets faxJobs, the adapter and the views, then registers the receivers that onDestroyView
 * unregisters while it cancels pending subscriptions. Menu items exist only after
 * onCreateOptionsMenu.
 */
package app.fax2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.common.collect.ImmutableMap;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import com.gartaza.faxlib.Api.AnnouncementResult;
import com.gartaza.faxlib.Api.ApiException;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.Callback;
import com.gartaza.faxlib.Api.CoverPageLoader;
import com.gartaza.faxlib.Api.ExternalLogin;
import com.gartaza.faxlib.Api.JobListResponse;
import com.gartaza.faxlib.Api.JobQuery;
import com.gartaza.faxlib.Api.LoginInfo;
import com.gartaza.faxlib.Api.ProgressHud;
import com.gartaza.faxlib.Api.Quota;
import com.gartaza.faxlib.CreateGalteBexActivity;
import com.gartaza.faxlib.GalteBexUtils;
import com.gartaza.faxlib.FaxLibManager;
import com.gartaza.faxlib.InAppActivity;
import com.gartaza.faxlib.MainActivity;
import com.gartaza.faxlib.activities.ActivityMessages;
import com.gartaza.faxlib.activities.AnnouncementActivity;
import com.gartaza.faxlib.activities.GalteBexDetailActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.galtebex.ui.GalteBexAdapter;
import app.fax3.Account;
import app.fax3.Contact;
import app.fax3.GalteBex;
import app.receiver.ActionBroadcastReceiver;
import app.receiver.IntentHandler;
import app.receiver.NamedIntentHandler;
import app.fax.BadgeHelper;
import app.fax.ChainedException;
import app.fax.DateUtil;
import app.fax.DecimalUtil;
import app.fax.DialogUtils;
import app.fax.FaxCountReader;
import app.fax.FaxUserUtils;
import app.fax.JobQueryResultSaver;
import app.fax.MessageLoader;
import app.fax.RateUsHelper;
import app.fax.RefreshBroadcaster;
import app.fax.UpgradeManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GalteBexListFragment extends androidx.fragment.app.Fragment {
    static final String TAG = GalteBexListFragment.class.getName();
    static final Logger LOG = LoggerFactory.getLogger(GalteBexListFragment.class);

    /**
     * Holds the subscriptions made by quotaRefreshReceiver, reloadData and updateBadge.
     * onDestroyView calls clear(), which disposes them so that no callback writes to views that
     * are gone, and leaves the container usable when the view is created again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private SwipeRefreshLayout refreshLayout;
    ListView galteBexList;
    GalteBexAdapter galteBexAdapter;
    FloatingActionButton createFab;
    TextView banner;
    // Picasso holds its target weakly, so the photo target is kept here.
    Target photoTarget;
    TextView titleText;
    SearchView searchView;
    GridLayout balanceGrid;
    TextView freeQuotaText;
    TextView paidQuotaText;
    ImageButton quotaIconButton;
    TextView creditTypeText;
    /**
     * Null until onCreateView loads it. The same instance is passed to the adapter, so code that
     * changes the jobs edits this list in place and then calls notifyDataSetChanged; assigning a
     * new list here would leave the adapter showing the old one.
     */
    List<GalteBex> faxJobs;
    /**
     * Kept apart from the other request codes handled in onActivityResult (1001, 1103, 1104 and
     * 1105), so a sign-in result is never taken for one of them.
     */
    private static int LOGIN_REQUEST_CODE = 1012;
    ProgressHud faxApi;
    private MainActivity activity;
    /**
     * Time at which the last reload started by refreshAllData began, used to throttle unforced
     * refreshes. Null lets the next unforced call through, and the retry button in the reload
     * error dialog sets it back to null for that reason.
     */
    Date lastRefreshTime = null;
    /**
     * Set in onCreateView from the settings check, and passed to the detail screen when a job
     * other than an existing draft is opened.
     */
    boolean hasSettingErrors;
    private Lock lock = new ReentrantLock();

    /******************************************************************
     * receiver manage
     *******************************************************************
     */
    NamedIntentHandler<ArrayList<String>> galteBexUpdateReceiver = new NamedIntentHandler<ArrayList<String>>("com.gartaza.extrafax.update_galtebex") {
        // Reads the job ids from the "ids" string list extra of the broadcast.
        @Override
        protected ArrayList<String> parseExtras(Bundle intent) {
            ArrayList<String> galteBexIds = intent.getStringArrayList("ids");
            return galteBexIds;
        }

        // Each id is matched against the jobs' server job ids (see findByJobId). A matched job is
        // replaced by a fresh copy loaded by its local id, at the same index, so the list order is
        // kept. Empty ids and ids with no matching job are skipped. For example, with jobs [A, B,
        // C] and one id matching B, B is removed from index 1 and its reloaded copy is inserted at
        // index 1. The adapter is notified once, and only if at least one job was replaced.
        @Override
        public boolean process(Context context, ArrayList<String> value) {
            LOG.debug("BROADCAST_UPDATE_GALTEBEX");

            boolean changed = false;
            for (String faxjobid : value) {
                LOG.info("faxjobid: {}", faxjobid);
                if (faxjobid == null || faxjobid.isEmpty()) {
                    continue;
                }

                GalteBex oldfaxJob = findByJobId(faxJobs, faxjobid);
                if (oldfaxJob != null) {
                    // indexOf has to run before remove, because the position is lost once the
                    // entry leaves the list.
                    int position = faxJobs.indexOf(oldfaxJob);
                    faxJobs.remove(oldfaxJob);

                    GalteBex job = GalteBexUtils.findJobByUid(oldfaxJob.id);
                    faxJobs.add(position, job);
                    LOG.debug("updated galtebex");
                    changed = true;
                }
            }

            if (changed) {
                galteBexAdapter.notifyDataSetChanged();
            }

            return true;
        }
    };

    NamedIntentHandler<String> galteBexAddedReceiver = new NamedIntentHandler<String>("com.gartaza.extrafax.added_galtebex") {
        @Override
        protected String parseExtras(Bundle intent) {
            String galteBexId = intent.getString("id");
            return galteBexId;
        }

        // Looks the new job up by its local id. When it is found it goes to index 0, so the newest
        // job is shown first; when it is not found, the whole list is reloaded from storage
        // instead. Either way the credit texts are then redrawn from the stored current user, a
        // step that is skipped when there is none.
        @Override
        public boolean process(Context context, String value) {
            LOG.debug("BROADCASE_added_GALTEBEX");
            LOG.info("faxjobid: {}", value);
            GalteBex galteBex2 = GalteBexUtils.findJobByUid(value);
            if (galteBex2 == null) {
                LOG.error(String.format("BROADCASE_added_GALTEBEX : galtebex id: %s not found!", value));
                LOG.debug("reload all faxjobs");
                // The list is refilled in place rather than reassigned, so faxJobs stays the same
                // object that was handed to the adapter in onCreateView. Every reload in this class follows
                // the same pattern.
                faxJobs.clear();
                faxJobs.addAll(GalteBexUtils.loadJobs());
                galteBexAdapter.notifyDataSetChanged();
            } else {
                faxJobs.add(0, galteBex2);
                galteBexAdapter.notifyDataSetChanged();
            }

            Account user = FaxUserUtils.getCurrentUser();
            if (user != null) {
                updateCredits(user);
            }

            return true;
        }
    };

    NamedIntentHandler<Void> quotaRefreshReceiver = new NamedIntentHandler<Void>("com.gartaza.extrafax.refresh_quota") {
        @Override
        protected Void parseExtras(Bundle intent) {
            return null;
        }

        // Asks the server for the current user's quota by email, so a current user must exist when
        // this broadcast arrives. The first observeOn moves the saving of the credits onto the io
        // scheduler. The second brings the result back to the main thread before the two quota
        // texts are set. An error leaves the texts as they were, since onError does nothing.
        @Override
        public boolean process(Context context, Void value) {
            LOG.debug("BROADCAST_REFRESH_QUOTA");

            Disposable subscribe = CoverPageLoader.getUserQuota(context, FaxUserUtils.getCurrentUser().getEmail())
                    .observeOn(Schedulers.io())
                    .map(new Function<Quota, Quota>() {
                        @Override
                        public Quota apply(Quota quota) {
                            FaxUserUtils.saveCredits(quota);
                            return quota;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Quota>() {
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(Quota quota) {
                            String free = DecimalUtil.formatDecimal(quota.freeCredits);
                            String paid = DecimalUtil.formatDecimal(quota.nonExpiredCredits);

                            Log.d("abc", String.format("free: %s paid: %s", free, paid));
                            paidQuotaText.setText(paid);
                            freeQuotaText.setText(free);
                        }
                    });

            // Tracked so that onDestroyView cancels a quota request that is still in flight.
            disposables.add(subscribe);

            return true;

        }
    };

    NamedIntentHandler<ExternalLogin> loginRefreshReceiver = new NamedIntentHandler<ExternalLogin>("com.gartaza.extrafax.refresh_login") {
        @Override
        protected ExternalLogin parseExtras(Bundle intent) {
            ExternalLogin logininfo = intent.getParcelable("login");
            return logininfo;
        }

        // The avatar is taken from the stored "pref_photo_url" preference as it stands when the
        // broadcast arrives, the same way onCreateOptionsMenu loads it.
        @Override
        public boolean process(Context context, ExternalLogin logininfo) {
            LOG.debug("BROADCAST_REFRESH_LOGIN");

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(GalteBexListFragment.this.getContext());
            String accountType = sharedPref.getString("pref_account_type", "0");
            String loginSync = sharedPref.getString("pref_login_sync", "0");
            String email = sharedPref.getString("pref_login_id", "");
            String idToken = sharedPref.getString("pref_id_token", "");
            String photoUrl = sharedPref.getString("pref_photo_url", "");

            // Only the stored photo URL is used for the icon; with no URL, the placeholder is set.
            // loginMenuItem is assigned in onCreateOptionsMenu, so this expects the options menu to exist.
            if (!photoUrl.isEmpty()) {
                Picasso.get()
                        .load(photoUrl)
                        .placeholder(ResIds.avatarPlaceholder)
                        .into(photoTarget = new Target() {
                            @Override
                            public void onBitmapFailed(Exception e, Drawable d) {
                            }

                            @Override
                            public void onPrepareLoad(Drawable d) {
                            }

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                // getActivity() returns null once the fragment is detached, and
                                // the bitmap can arrive after that. Any exception here is caught,
                                // so a late load leaves the icon as it was.
                                try {
                                    loginMenuItem.setIcon(new BitmapDrawable(GalteBexListFragment.this.getActivity().getResources(), bitmap));
                                } catch (Exception e) {
                                }
                            }
                        });

            } else {
                loginMenuItem.setIcon(ResIds.avatarPlaceholder);
            }

            return true;
        }
    };

    NamedIntentHandler<Quota> quotaUpdateReceiver = new NamedIntentHandler<Quota>("com.gartaza.extrafax.update_quota") {
        // Returns null when the bundle is null or has no "quota" entry; process then leaves the
        // texts alone.
        @Override
        protected Quota parseExtras(Bundle intent) {
            Quota quota = null;
            if (intent != null && intent.containsKey("quota")) {
                quota = intent.getParcelable("quota");
            }
            return quota;
        }

        // The quota's free-credit period is passed as the token that picks the credit-type label
        // in setQuotaTexts.
        @Override
        public boolean process(Context context, Quota quota) {
            LOG.debug("updateQuotaBroadcastHandler");

            if (quota != null) {
                setQuotaTexts(quota.freeCredits, quota.nonExpiredCredits, quota.freeCreditsPeriod);
            }
            return true;
        }
    };

    NamedIntentHandler<ArrayList<Contact>> messageRefreshReceiver = new NamedIntentHandler<ArrayList<Contact>>("com.gartaza.extrafax.refresh_message") {
        @Override
        protected ArrayList<Contact> parseExtras(Bundle data) {
            return data.getParcelableArrayList("simple_messages");
        }

        // A null or empty list makes refreshMessages fetch messages from the server, while a
        // non-empty one only recounts the badge from stored counts. Both cases recount once right
        // away.
        @Override
        public boolean process(Context context, ArrayList<Contact> value) {
            LOG.debug("BROADCAST_REFRESH_MESSAGE");
            if (value == null || value.size() == 0) {
                refreshMessages(true);
            } else {
                refreshMessages(false);
            }

            return true;
        }
    };

    NamedIntentHandler<Void> rateUsReceiver = new NamedIntentHandler<Void>("com.gartaza.extrafax.rate_us") {
        @Override
        protected Void parseExtras(Bundle intent) {
            return null;
        }

        // Shows the rate-us dialog on request; onCreateView also shows it each time the view is
        // built.
        @Override
        public boolean process(Context context, Void value) {
            LOG.debug("updateLocalBroadcastRateUsHandler");
            RateUsHelper.showRateUsDialog(getActivity());
            return true;
        }
    };

    /**
     * Keyed by each handler's getName(), which is the action passed to its constructor, so every
     * action must be distinct: the ImmutableMap builder throws on a duplicate key. Fields
     * initialize in textual order, so this map has to stay below the seven handler fields;
     * otherwise it would receive null values, which ImmutableMap rejects.
     */
    Map<String, IntentHandler> receivers = ImmutableMap.<String, IntentHandler>builder()
            .put(galteBexAddedReceiver.getName(), galteBexAddedReceiver)
            .put(galteBexUpdateReceiver.getName(), galteBexUpdateReceiver)
            .put(quotaRefreshReceiver.getName(), quotaRefreshReceiver)
            .put(messageRefreshReceiver.getName(), messageRefreshReceiver)
            .put(quotaUpdateReceiver.getName(), quotaUpdateReceiver)
            .put(rateUsReceiver.getName(), rateUsReceiver)
            .put(loginRefreshReceiver.getName(), loginRefreshReceiver)
            .build();

    /**
     * Built from receivers, so it must also come after that map. It is registered at the end of onCreateView
     * and unregistered in onDestroyView.
     */
    ActionBroadcastReceiver receiverManager = new ActionBroadcastReceiver(receivers);
    /******************************************************************
     * receiver manage
     *******************************************************************
     */

    static GalteBex findByJobId(List<GalteBex> faxJobs, String jobId) {
        // Returns the first job whose server job id equals jobId ignoring case, so "AB12" matches
        // a job holding "ab12". Null entries and entries without a job id are logged and skipped.
        // A null jobId or a null list gives null without searching.
        if (jobId != null) {
            LOG.debug("find by job id: " + jobId);
            if (faxJobs != null) {
                for (GalteBex job : faxJobs) {
                    if (job == null) {
                        LOG.error("galtebex is null ");
                    } else {
                        String liveJobId = job.jobId;
                        if (liveJobId == null) {
                            LOG.error("findByJobId job id is null : " + job.id);
                            continue;
                        }
                        if (jobId.equalsIgnoreCase(liveJobId)) {
                            return job;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * The badge is recounted from stored counts at once. With forceLoad, messages are also loaded
     * for the current user in the background, and the badge is recounted again when that load
     * succeeds; a failed load leaves the first count in place.
     */
    private synchronized void refreshMessages(boolean forceLoad) {
        updateBadge();

        if (forceLoad) { // will async update messages
            Account user = FaxUserUtils.getCurrentUser();
            MessageLoader.loadMessageAsync(activity, user, new Callback<List<Contact>>() {
                @Override
                public void onResult(ApiResult<List<Contact>> result) {
                    if (result.isSuccess()) {
                        updateBadge();
                    }
                }
            });
        }
    }


    private void startSignIn() {
        try {
            // Resolved by name, so this class has no compile-time reference to the sign-in
            // activity. If the class is absent, only the stack trace is printed and nothing opens.
            // Its result comes back through onActivityResult under LOGIN_REQUEST_CODE.
            Class SignInActivity = Class.forName("com.gartaza.faxlib.googledrivebackup.SignInActivity");
            Intent intent = new Intent(getContext(), SignInActivity);
            intent.putExtra("login_mode", true);
            intent.putExtra("server_client_id", FaxLibManager.getInstance().getConfig().getServerClientId());
            intent.putExtra("auto_close_after_login", true);
            startActivityForResult(intent, LOGIN_REQUEST_CODE);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * A null notice, or one that does not exist, hides the announcement item. An existing notice
     * shows it. If its version differs from the one stored under "PREF_SHOWED_IMPORTANT_NOTICES",
     * the new version is stored and the announcement page opens after 500 ms. For example, a
     * stored "2" and a notice version "3" store "3" and open the page; a later call with "3" only
     * shows the item. noticeMenuItem is checked for null because this can run before the menu is
     * created.
     */
    private void updateNoticeMenu(final AnnouncementResult notice) {
        if (notice == null) {
            if (noticeMenuItem != null)
                noticeMenuItem.setVisible(false);
            return;
        }

        if (notice.exists) {
            if (noticeMenuItem != null)
                noticeMenuItem.setVisible(true);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
            String version = preferences.getString("PREF_SHOWED_IMPORTANT_NOTICES", "");
            if (version != null && !version.equals(notice.version)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("PREF_SHOWED_IMPORTANT_NOTICES", notice.version);
                // commit writes synchronously before the delayed open is scheduled, so a second
                // call within those 500 ms already sees the new version and does not open the page
                // twice.
                editor.commit();

                // new Handler() binds to the calling thread's looper, so the delayed open runs on
                // the thread that called this method, which is the main thread for the callers
                // shown.
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, AnnouncementActivity.class);
                        intent.putExtra("url", notice.url);
                        startActivity(intent);
                    }
                };

                handler.postDelayed(r, 500);
            }
        } else {
            if (noticeMenuItem != null)
                noticeMenuItem.setVisible(false);
        }
    }

    /**
     * Hands the server's job statuses to JobQueryResultSaver. reloadData passes a success callback
     * that reloads the list and an error callback that forwards the Throwable.
     */
    final void performSync(JobListResponse jobListResponse, fe.g_2.e_2 callback, fe.g_2.d_2 errorCallback) {
        JobQueryResultSaver.saveJobQueryResult(jobListResponse, callback, errorCallback);
    }

    /**
     * Runs on the main thread after reloadData succeeds. It passes the fetched data to the
     * activity's menu, redraws credits from the stored user (updateCredits only logs when there is
     * none), recounts the badge, and shows or hides the announcement item from the data's
     * announcement.
     */
    final void onFullLoadFinished(FaxSendRequest data) {
        activity.refreshMenu(data);

        updateCredits(FaxUserUtils.getCurrentUser());
        updateBadge();
        updateNoticeMenu(data.listener);
    }

    MenuItem messagesMenuItem = null;
    MenuItem noticeMenuItem = null;
    MenuItem loginMenuItem = null;

    /**
     * The messages item opens the message list. The announcement item opens the cached
     * announcement only when one exists and has a non-empty URL, and it is reported as handled
     * either way. Anything else, including the login item, goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == ViewIds.messagesItem) {
            Intent intent = new Intent(activity, ActivityMessages.class);
            // Request code 1104 makes onActivityResult refresh the message badge on return.
            startActivityForResult(intent, 1104);
            return true;
        } else if (id == ViewIds.noticeItem) {
            FaxSendRequest request = UpgradeManager.getInstance().getCachedData();
            if (request != null && request.listener != null) {
                AnnouncementResult notice = request.listener;
                if (notice != null && notice.exists && !notice.url.isEmpty()) {
                    Intent intent = new Intent(activity, AnnouncementActivity.class);
                    intent.putExtra("url", notice.url);
                    startActivity(intent);
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Asks for an unforced refresh. Right after onCreateView, which has just stamped
     * lastRefreshTime, this only recounts the badge, because the minute has not yet passed.
     */
    @Override
    public void onResume() {
        super.onResume();
        LOG.debug("onResume");
        refreshAllData(false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * messagesMenuItem is null until the options menu is created, so calls made before then do
     * nothing.
     */
    void setMessagesVisible(boolean visible) {
        if (messagesMenuItem != null) {
            messagesMenuItem.setVisible(visible);
        }
    }

    /**
     * Looks up the balance views and wires the balance grid to open InAppActivity with request
     * code 1103; a RESULT_OK from it redraws credits in onActivityResult. Two brand names hide the credit-type
     * label and the free quota, and a third hides the whole balance grid.
     */
    void initViews(View view, Activity host) {
        balanceGrid = (GridLayout) view.findViewById(ViewIds.balanceGrid);
        freeQuotaText = (TextView) view.findViewById(ViewIds.freeQuotaText);
        paidQuotaText = (TextView) view.findViewById(ViewIds.paidQuotaText);
        quotaIconButton = (ImageButton) view.findViewById(ViewIds.quotaIconButton);
        creditTypeText = (TextView) view.findViewById(ViewIds.creditTypeText);
        balanceGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Class InAppActivity = InAppActivity.class;
                Intent intent = new Intent(host, InAppActivity);
                startActivityForResult(intent, 1103);
            }
        });

        String brandName = FaxLibManager.getInstance().getConfig().getName();
        if ("snapfax".equals(brandName) || "fax886".equals(brandName)) {
            creditTypeText.setVisibility(View.GONE);
            freeQuotaText.setVisibility(View.GONE);
        } else if ("extrafax".equals(brandName)) {
            balanceGrid.setVisibility(View.GONE);
        }
    }

    void logCredits() {
        // Logs nothing when there is no current user.
        Account account = FaxUserUtils.getCurrentUser();
        if (account == null) {
            return;
        }
        Log.d("qq", "print credit: " + String.format("free: %s, credits: %s", account.getBalance(), account.getCreditsDisplay()));
    }

    /**
     * Always recounts the badge first, even when the reload is then skipped. An unforced call
     * returns if the last reload began less than a minute ago: with the last one at time t, a call
     * at t+40 s returns and a call at t+65 s reloads. The time is stamped before reloadData starts
     * its asynchronous work, so a failed reload still blocks unforced retries for a minute.
     * Exceptions thrown while starting are logged by message only.
     */
    void refreshAllData(boolean force) {
        try {
            LOG.info("refreshAllData : forced: {}", force);
            refreshMessages(false);

            if (!force) {
                if (lastRefreshTime != null && DateUtil.addMinutes(lastRefreshTime, 1).after(new Date())) {
                    return;
                }
            }

            lastRefreshTime = new Date();
            reloadData(force);
            Log.d(GalteBexListFragment.TAG, "after reloadData");
            logCredits();
        } catch (Exception ex) {
            LOG.error(ex.getMessage());
        } finally {
        }
    }

    /**
     * Builds and subscribes one chain with these steps: fetch the app data, ask the server about
     * unfinished jobs, save the answer, reload the list, and finally call onFullLoadFinished or
     * show a retry dialog on the main thread. The method returns as soon as the chain is
     * subscribed; its results come later through the observer.
     */
    void reloadData(boolean forceLoad) {
        Log.d(GalteBexListFragment.TAG, "reloadData");
        logCredits();
        LOG.debug("reloadData");
        // Copied to a final local so the inner classes below capture the host as it is when the
        // reload starts.
        final MainActivity activity = this.activity;
        Observable<FaxSendRequest> o = UpgradeManager.getInstance().fetchData(activity, forceLoad);

        com.kaopiz.kprogresshud.f_2 hud = ProgressHudFactory.createHud(activity);

        Disposable dispoable = (Disposable) o
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        hud.r();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() {
                        hud.j();
                    }
                })
                .observeOn(Schedulers.newThread())
                .flatMap(new Function<FaxSendRequest, ObservableSource<FaxSendRequest>>() {
                    @Override
                    public ObservableSource<FaxSendRequest> apply(final FaxSendRequest k) {
                        return Observable.create(new ObservableOnSubscribe<FaxSendRequest>() {
                            @Override
                            public void subscribe(final ObservableEmitter<FaxSendRequest> emitter) {
                                // Builds a JobQuery for the current user, so a current user must
                                // exist. A job is asked about only if it is not marked notExist,
                                // has a non-empty server job id, is not a Draft, and is not
                                // completed (completed is null or false). For example, a Draft
                                // with an id and a job with completed true are left out, while a
                                // Sent job with completed null and job id "J1" adds "J1".
                                Account user = FaxUserUtils.getCurrentUser();
                                JobQuery jobQuery = new JobQuery();
                                jobQuery.userUid = user.getEmail();

                                for (GalteBex job : faxJobs) {
                                    if (job.notExist)
                                        continue;

                                    if (job.completed == null && (job.jobId != null && !job.jobId.isEmpty() && !"Draft".equalsIgnoreCase(job.status))) {
                                        jobQuery.jobUids.add(job.jobId);
                                    } else if (job.completed != null && !job.completed && (job.jobId != null && !job.jobId.isEmpty() && !"Draft".equalsIgnoreCase(job.status))) {
                                        jobQuery.jobUids.add(job.jobId);
                                    }
                                }


                                // With nothing to ask, the fetched data passes straight through
                                // without a network call.
                                if (jobQuery.jobUids.size() == 0) {
                                    emitter.onNext(k);
                                    emitter.onComplete();
                                    return;
                                }

                                CoverPageLoader.queryJobs(activity, jobQuery).subscribe(new Consumer<JobListResponse>() {
                                    @Override
                                    public void accept(JobListResponse jobListResponse) {
                                        // On a successful save, the list is reloaded in place from
                                        // storage and the adapter is notified before the data
                                        // moves on to onFullLoadFinished.
                                        performSync(jobListResponse, new fe.g_2.e_2() {
                                            @Override
                                            public void a(fe.g_2 transaction) {
                                                faxJobs.clear();
                                                faxJobs.addAll(GalteBexUtils.loadJobs());
                                                galteBexAdapter.notifyDataSetChanged();
                                                emitter.onNext(k);
                                                emitter.onComplete();
                                            }
                                        }, new fe.g_2.d_2() {
                                            @Override
                                            public void a(fe.g_2 transaction, Throwable e) {
                                                // A failed save, like a failed query below, ends the
                                                // chain with that error, which reaches the retry
                                                // dialog in onError.
                                                emitter.onError(e);
                                                emitter.onComplete();
                                            }
                                        });
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable e) {
                                        emitter.onError(e);
                                    }
                                });
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<FaxSendRequest>() {
                    // Picks the message: the generic sync error by default, the exception's own
                    // message for a ChainedException, or the mapped server message for an
                    // ApiException. Retry clears lastRefreshTime so the throttle in refreshAllData
                    // lets the new attempt through, and repeats the refresh with the same force
                    // flag. Cancel only closes the dialog.
                    @Override
                    public void onError(Throwable e) {
                        Log.d(GalteBexListFragment.TAG, "fullLoadingData error");
                        LOG.error(e.getLocalizedMessage());

                        String errorMessage = GalteBexListFragment.this.getContext().getString(ResourceIds.syncErrorMessage);

                        if (e instanceof ChainedException) {
                            errorMessage = e.getMessage();
                        } else if (e instanceof ApiException) {
                            errorMessage = ExceptionMessages.getErrorMessage((ApiException) e);
                        }

                        DialogUtils.showButtonsAlert(activity, "", errorMessage, DialogUtils.DialogButtons.RETRY_CANCEL
                                , new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface pDialog, int pWhich) {
                                        lastRefreshTime = null;
                                        refreshAllData(forceLoad);
                                    }
                                }
                                , new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface pDialog, int pWhich) {
                                    }

                                });
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(FaxSendRequest data) {
                        Log.d(GalteBexListFragment.TAG, "fullLoadingData finish");
                        onFullLoadFinished(data);
                        logCredits();
                    }
                });

        // Added so that onDestroyView cancels a reload that is still running.
        disposables.add(dispoable);
        LOG.debug("endofline reload data");
    }

    /**
     * Reads the total and unread message counts on the io scheduler, skipping the unread query
     * when the total is 0, then applies them on the main thread. The messages item is shown only
     * when the total is above 0, and only then is the badge set. For example, a total of 5 with 2
     * unread shows the item with badge 2; a total of 0 hides it and leaves the badge as it was.
     */
    synchronized void updateBadge() {
        final Observable<Boolean> source = Observable.just(true);
        Disposable disposable = source.observeOn(Schedulers.io())
                .map(new Function<Boolean, Pair<Long, Long>>() {
                    @Override
                    public Pair<Long, Long> apply(Boolean aBoolean) {
                        long count = FaxCountReader.getTotalCount();
                        long unreadCount = 0;
                        if (count > 0) {
                            unreadCount = FaxCountReader.getUnreadCount();
                        }

                        return new Pair<Long, Long>(count, unreadCount);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Pair<Long, Long>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Pair<Long, Long> pair) {
                        setMessagesVisible(pair.first.longValue() > 0);
                        if (pair.first.longValue() > 0) {
                            setMenuBadgeCount(pair.second.longValue());
                        }
                    }
                });

        disposables.add(disposable);
    }

    /**
     * The token is compared with "M", ignoring case, to choose the credit-type label; any other
     * value, null included, picks the default label. Callers pass either the account's auth token
     * or the quota's free-credit period.
     */
    void setQuotaTexts(BigDecimal free, BigDecimal paid, String token) {
        String sFree = DecimalUtil.formatDecimal(free);
        String sPaid = DecimalUtil.formatDecimal(paid);

        if (token != null && token.equalsIgnoreCase("M")) {
            creditTypeText.setText(UpgradeManager.getInstance().getString(ResourceIds.creditTypeLabelM));
        } else {
            creditTypeText.setText(UpgradeManager.getInstance().getString(ResourceIds.creditTypeLabelDefault));
        }

        paidQuotaText.setText(sPaid);
        freeQuotaText.setText(sFree);
    }

    /**
     * The display strings become BigDecimal values, with null or empty mapped to zero; a
     * non-numeric string makes the BigDecimal constructor throw NumberFormatException to the
     * caller. Paid comes from getCreditsDisplay and free from getBalance, so a credits display of
     * "12.5" and an empty balance show paid 12.5 and free 0.
     */
    void updateCredits(Account account) {
        if (account != null) {
            BigDecimal paid = account.getCreditsDisplay() == null || account.getCreditsDisplay().isEmpty() ? BigDecimal.ZERO : new BigDecimal(account.getCreditsDisplay());
            BigDecimal free = account.getBalance() == null || account.getBalance().isEmpty() ? BigDecimal.ZERO : new BigDecimal(account.getBalance());
            setQuotaTexts(free, paid, account.getAuthToken());
        } else {
            LOG.error("updateCreditControl efaxuser is null");
        }
    }

    /**
     * The messages icon must be a LayerDrawable, as the cast requires, for BadgeHelper to draw the
     * count on it, and the count is narrowed to int. Does nothing before the menu exists.
     */
    void setMenuBadgeCount(long count) {
        if (messagesMenuItem != null) {
            LayerDrawable icon = (LayerDrawable) messagesMenuItem.getIcon();
            BadgeHelper.setBadgeCount(activity, icon, (int) count);
        }
    }

    /**
     * setHasOptionsMenu makes the host call onCreateOptionsMenu, which is where the menu item
     * fields get assigned.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * 1105 comes from the create screen, opened for a new job or a draft, and reloads the list
     * whatever the result. 1001 comes from the detail screen and reloads only on RESULT_OK. 1103
     * redraws credits on RESULT_OK, and 1104 recounts the badge. The login code rebroadcasts the
     * sign-in result so that loginRefreshReceiver redraws the avatar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1105) {
            if (resultCode == Activity.RESULT_OK) {
                LOG.debug("CREATE_FAX_INTENT result ok");
                faxJobs.clear();
                faxJobs.addAll(GalteBexUtils.loadJobs());
                galteBexAdapter.notifyDataSetChanged();
            } else {
                LOG.debug("CREATE_FAX_INTENT result not ok");
                faxJobs.clear();
                faxJobs.addAll(GalteBexUtils.loadJobs());
                galteBexAdapter.notifyDataSetChanged();
            }
        }

        switch (requestCode) {
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    faxJobs.clear();
                    faxJobs.addAll(GalteBexUtils.loadJobs());
                    galteBexAdapter.notifyDataSetChanged();
                }
                break;
            case 1103:
                LOG.debug("InAppActivity_INTENT");
                if (resultCode == Activity.RESULT_OK) {
                    Account account = FaxUserUtils.getCurrentUser();
                    if (account != null) {
                        updateCredits(account);
                    }
                }
                break;
            case 1104:
                refreshMessages(false);
                break;
        }

        if (requestCode == LOGIN_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful sign-in passes on the "login" parcel from the result, and a missing
                // bundle sends nothing. Any other result code sends a null login.
                Bundle payload = data.getExtras();
                if (payload != null) {
                    ExternalLogin logininfo = payload.getParcelable("login");
                    RefreshBroadcaster.sendRefreshLogin(getContext(), logininfo);

                }
            } else {
                RefreshBroadcaster.sendRefreshLogin(getContext(), null);
            }

            return;
        }
    }

    /**
     * Assigns the three menu item fields before anything reads them, including refreshMessages
     * just below, which may show or hide the messages item. Config type "H" hides the login item.
     * The avatar and the announcement item are set the same way as in loginRefreshReceiver and
     * updateNoticeMenu. The search view is built from the support action bar's themed context, so
     * the host must have a support action bar.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.faxJobsMenu, menu);
        messagesMenuItem = menu.findItem(ViewIds.messagesItem);
        noticeMenuItem = menu.findItem(ViewIds.noticeItem);
        loginMenuItem = menu.findItem(ViewIds.loginItem);
        loginMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startSignIn();
                // Returning false lets normal handling go on, so onOptionsItemSelected also
                // receives the click and passes it to the superclass.
                return false;
            }
        });

        refreshMessages(false);

        FaxSendRequest request = UpgradeManager.getInstance().getCachedData();
        if ("H".equalsIgnoreCase(FaxLibManager.getInstance().getConfig().getType())) { // hide login menu
            loginMenuItem.setVisible(false);
        }

        Context context = getContext();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String accountType = sharedPref.getString("pref_account_type", "0");
        String loginSync = sharedPref.getString("pref_login_sync", "0");
        String email = sharedPref.getString("pref_login_id", "");
        String idToken = sharedPref.getString("pref_id_token", "");
        String photoUrl = sharedPref.getString("pref_photo_url", "");

        if (!photoUrl.isEmpty()) {
            Picasso.get()
                    .load(photoUrl)
                    .placeholder(ResIds.avatarPlaceholder)
                    .into(photoTarget = new Target() {
                        @Override
                        public void onBitmapFailed(Exception e, Drawable d) {
                        }

                        @Override
                        public void onPrepareLoad(Drawable d) {
                        }

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            try {
                                loginMenuItem.setIcon(new BitmapDrawable(GalteBexListFragment.this.getActivity().getResources(), bitmap));
                            } catch (Exception e) {
                            }
                        }
                    });

        }

        if (request != null) {
            updateNoticeMenu(request.listener);
            LoginInfo settings = request.getSettings().login;
        } else {
            updateNoticeMenu(null);
        }

        MenuItem searchViewMenuItem = menu.findItem(ViewIds.searchItem);
        searchView = new SearchView(activity.getSupportActionBar().getThemedContext());
        MenuItemCompat.setActionView(searchViewMenuItem, searchView);
        searchView.setIconifiedByDefault(false);
        MenuItemCompat.setOnActionExpandListener(searchViewMenuItem, new MenuItemCompat.OnActionExpandListener() {
            // Collapsing restores the title, clears the query and shows the create button. It also
            // recounts the badge, so the messages item reappears when there are messages, hides
            // the keyboard, and invalidates the options menu, which rebuilds it through this
            // method.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                titleText.setText(ResourceIds.faxJobsTitle);
                searchView.setQuery("", false);
                createFab.show();
                updateBadge();
                View view = activity.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                getActivity().invalidateOptionsMenu();
                return true;
            }

            // Expanding swaps in the search title, hides the create button and the messages item,
            // and focuses the search field with the keyboard shown.
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                titleText.setText(ResourceIds.searchTitle);
                createFab.hide();
                messagesMenuItem.setVisible(false);
                item.getActionView().requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, 2);
                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Both submit and every text change filter the adapter. Returning false from
            // onQueryTextChange leaves the SearchView's own handling in place.
            @Override
            public boolean onQueryTextSubmit(String pQuery) {
                galteBexAdapter.getFilter().filter(pQuery);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String pNewText) {
                galteBexAdapter.getFilter().filter(pNewText);
                return false;
            }
        });
    }

    /**
     * The host must be a MainActivity, as the cast requires. Views and credits are set up first,
     * and faxJobs is loaded and given to the adapter before any listener can touch it. The
     * receivers are registered and the first refresh is started only at the end, once every field
     * they use is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {

        activity = (MainActivity) super.getActivity();
        faxApi = new ProgressHud(activity, "");
        faxApi.onStart();

        View rootView = inflater.inflate(LayoutIds2.galteBexList, container,
                false);

        // initViews has to run before updateCredits, which writes to the quota texts that
        // initViews looks up.
        initViews(rootView, activity);
        logCredits();
        Account account = FaxUserUtils.getCurrentUser();
        if (account != null) {
            updateCredits(account);
        }

        createFab = (FloatingActionButton) rootView.findViewById(ViewIds.createFab);
        createFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Class CreateGalteBexActivity = CreateGalteBexActivity.class;
                Intent intent = new Intent(activity, CreateGalteBexActivity);
                startActivityForResult(intent, 1105);
            }
        });

        galteBexList = (ListView) rootView.findViewById(ViewIds.galteBexList);
        banner = (TextView) rootView.findViewById(ViewIds.settingErrorBanner);
        faxJobs = GalteBexUtils.loadJobs();
        galteBexAdapter = new GalteBexAdapter(activity.getApplication(), faxJobs);
        galteBexList.setAdapter(galteBexAdapter);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(ViewIds.refreshLayout);
        // refreshAllData only starts the reload, so the finally block stops the spinner as soon as
        // the work is launched, not when it ends.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    refreshAllData(true);
                } catch (Exception e) {
                    LOG.error("refresh error: " + e.getMessage());
                } finally {
                    refreshLayout.setRefreshing(false);
                }

            }
        });

        // Multiple-modal choice means a long press starts the contextual action mode that the
        // listener below handles.
        galteBexList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        galteBexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // A null job or a null status is reported on screen. A Draft that still exists reopens
            // in the create screen under 1105, so its result reloads the list. Every other job,
            // including a Draft marked notExist, opens in the detail screen under 1001 together
            // with the settings-error flag.
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                GalteBex job = (GalteBex) parent.getItemAtPosition(position);
                if (job == null) {
                    LOG.error(String.format("galtebex is null at: %d", position));
                    DialogUtils.showTextMessage(getActivity(), String.format("galtebex is null at: %d", position));
                } else if (job.status == null) {
                    LOG.error(String.format("galtebex status is null at: %d", position));
                    DialogUtils.showTextMessage(getActivity(), String.format("galtebex status is null at: %d", position));
                }
                // create by draft
                else if (job.status.equalsIgnoreCase("Draft") && !job.notExist) {
                    Intent intent = new Intent(activity, CreateGalteBexActivity.class);
                    intent.putExtra("draft_faxjobid", job.id);
                    startActivityForResult(intent, 1105);
                } else {
                    Class GalteBexDetailActivity = GalteBexDetailActivity.class;
                    Intent intent = new Intent(activity, GalteBexDetailActivity);
                    intent.putExtra("galteBexId", job.id);
                    intent.putExtra("settingErrors", hasSettingErrors);
                    startActivityForResult(intent, 1001);
                }

            }
        });
        galteBexList.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            // Delete first collects the jobs at the adapter's selected positions. Then, for each
            // one, it saves the job, removes its files and drops it from faxJobs; a failure on one
            // job is logged and the rest go on. A non-empty search is applied again so the
            // filtered rows lose the deleted jobs. The delete action then closes the mode, even
            // when nothing was selected.
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                SparseBooleanArray selected = galteBexAdapter.getSelectedPositions();
                if (item.getItemId() == ViewIds.deleteAction) {
                    if (selected.size() > 0) {
                        String message = "";
                        // Jobs are gathered before any removal, so removing one does not shift the
                        // positions of the others that are still to be read.
                        ArrayList<GalteBex> list = new ArrayList<GalteBex>();
                        for (int i = 0; i < selected.size(); i++) {
                            message += " " + String.valueOf(selected.keyAt(i)) + ",";
                            list.add((GalteBex) galteBexAdapter.getItem(selected.keyAt(i)));
                        }
                        for (GalteBex job : list) {
                            try {
                                GalteBexUtils.saveJob(job);
                                GalteBexUtils.deleteJobFiles(getActivity(), job);
                                faxJobs.remove(job);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LOG.error(e.getMessage());
                            }
                        }

                        Toast.makeText(activity, ResourceIds.jobsDeletedMessage, Toast.LENGTH_SHORT).show();

                        if (!searchView.getQuery().toString().isEmpty()) {
                            galteBexAdapter.getFilter().filter(searchView.getQuery());
                        }
                        galteBexAdapter.notifyDataSetChanged();
                    }
                    // Close CAB
                    mode.finish();
                }
                return false;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                activity.getMenuInflater().inflate(MenuIds.actionModeMenu,
                        menu);
                // Puts the adapter into selection mode; onDestroyActionMode clears the selection
                // when the mode ends.
                galteBexAdapter.setSelectionMode(true);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                galteBexAdapter.clearSelection();
            }

            // Checking a job that is neither a Draft nor completed asks for confirmation. Confirm
            // selects it and retitles the mode; cancel drops the selection and unchecks the row,
            // which calls back here with checked false. Drafts and completed jobs are selected at
            // once, and unchecking always removes the selection. The title at the end counts the
            // selection at the time of the call, so in the dialog case it shows the count before
            // the user answers.
            @Override
            public void onItemCheckedStateChanged(final ActionMode mode, final int position,
                                                  long id, final boolean checked) {
                if (checked) {
                    GalteBex selected = ((GalteBex) galteBexAdapter.getItem(position));
                    if (!"Draft".equalsIgnoreCase(selected.status) && !selected.completed) {
                        String message = getString(ResourceIds.confirmSelectPendingJob);
                        DialogUtils.showTwoButtonAlert(getContext(), "", message,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        galteBexAdapter.setSelected(position, checked);
                                        int count = galteBexAdapter.getSelectedPositions().size();
                                        String title = UpgradeManager.getInstance().getFormattedString(ResourceIds.selectedCountTitle, count);
                                        mode.setTitle(title);
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        galteBexAdapter.removeSelection(position);
                                        galteBexList.setItemChecked(position, false);
                                    }
                                }
                        );

                    } else {
                        galteBexAdapter.setSelected(position, checked);
                    }
                } else {
                    galteBexAdapter.removeSelection(position);
                }

                int count = galteBexAdapter.getSelectedPositions().size();
                mode.setTitle(UpgradeManager.getInstance().getFormattedString(ResourceIds.selectedCountTitle, count));
            }
        });

        titleText = (TextView) rootView.findViewById(ViewIds.titleText);
        // titleText also serves as the empty view, so it shows when the list has no rows.
        galteBexList.setEmptyView(titleText);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
        // Any settings error shows the banner, hides the create button and sets hasSettingErrors
        // for the detail screen; with no errors all three are reversed.
        List<String> errors = SettingsValidator.validate(FaxSettings.load(sharedPref));
        if (errors.size() > 0) {
            hasSettingErrors = true;
            banner.setVisibility(View.VISIBLE);
            createFab.hide();
        } else {
            hasSettingErrors = false;
            banner.setVisibility(View.GONE);
            createFab.show();
        }

        // Registered only after faxJobs, the adapter and the views exist, because a handler may
        // fire as soon as this returns.
        receiverManager.register(activity);
        refreshAllData(false);
        RateUsHelper.showRateUsDialog(getActivity());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the disposables stops pending quota, badge and reload callbacks before they
        // reach this view's widgets.
        disposables.clear();
        // Unregisters the receivers that onCreateView registered.
        receiverManager.unregister(activity);
    }
}
