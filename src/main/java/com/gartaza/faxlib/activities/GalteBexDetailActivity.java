/*
 * Shows the details of one fax job as a list, loaded by the local id in the launching intent. Rows
 * come from GalteBexDetailAdapter, which is built only when a session is found in UpgradeManager's
 * cached data or CoverPageCreditUtil; with no session an alert closes the screen. The shown job is
 * refreshed two ways: an update_galtebex broadcast reloads it from the local store, and
 * pull-to-refresh asks the server at most once a minute, saves the reply and applies this job's
 * details. The menu edits the job or, after a submit error, saves it again under a new id and
 * resends it. The broadcast helper registered in onCreate and the disposables handed to the
 * adapter are released in onDestroy.
 */
package com.gartaza.faxlib.activities;

import com.google.common.collect.ImmutableMap;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gartaza.faxlib.Api.ApiException;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.Callback;
import com.gartaza.faxlib.Api.CoverPageQueryResult;
import com.gartaza.faxlib.Api.GetJobQueryRequest;
import com.gartaza.faxlib.Api.JobDetails;
import com.gartaza.faxlib.Api.JobListResponse;
import com.gartaza.faxlib.Api.JobQuery;
import com.gartaza.faxlib.Api.LogProgressListener;
import com.gartaza.faxlib.CreateGalteBexActivity;
import com.gartaza.faxlib.GalteBexUtils;
import com.gartaza.faxlib.InAppActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.fax.AttachmentUtils;
import app.fax.CoverPageCreditUtil;
import app.fax.DateUtil;
import app.fax.DialogUtils;
import app.fax.GalteBexUpdater;
import app.fax.FaxStatusUtils;
import app.fax.FaxUserUtils;
import app.fax.JobDisplayStatus;
import app.fax.JobQueryResultSaver;
import app.fax.JobStatusText;
import app.fax.UpgradeManager;

import app.fax2.LayoutIds2;
import app.fax2.MenuIds;
import app.fax2.ResourceIds;
import app.fax2.ViewIds;

import app.fax3.Account;
import app.fax3.GalteBex;
import app.fax3.MessageBase;
import app.fax3.RecipientBase;
import app.fax3.SentFaxProperties;

import app.galtebex.ui.GalteBexDetailAdapter;

import app.receiver.ActionBroadcastReceiver;
import app.receiver.IntentHandler;
import app.receiver.NamedIntentHandler;

import io.reactivex.disposables.CompositeDisposable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GalteBexDetailActivity extends AppCompatActivity
{
    static final Logger LOG = LoggerFactory.getLogger("GalteBexDetailActivity");

    static final String TAG = GalteBexDetailActivity.class.getSimpleName();

    ListView listView;
    /**
     * The job on screen. The broadcast handler swaps in a freshly loaded copy, while applyUpdate
     * and the retry action change the current object in place.
     */
    GalteBex galteBex;
    /**
     * Comes from the intent's settingErrors extra; when true, onCreateOptionsMenu disables both
     * edit and retry.
     */
    boolean hasSettingErrors;
    /**
     * Chosen once in onCreate. When it is null the list is never set up, so adapter stays null.
     */
    CoverPageQueryResult session;

    GalteBexDetailAdapter adapter;
    /**
     * Passed to the adapter and disposed in onDestroy.
     */
    CompositeDisposable resources;

    /**
     * Null until the first refresh that passes the throttle, so the first pull always goes
     * through.
     */
    Date lastRefreshTime = null;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Handles the update_galtebex broadcast. Its "ids" extra lists the job ids that changed.
     */
    NamedIntentHandler<ArrayList<String>> updateReceiver = new NamedIntentHandler<ArrayList<String>>("com.gartaza.extrafax.update_galtebex") {
        @Override
        protected ArrayList<String> parseExtras(Bundle extras)
        {
            return extras.getStringArrayList("ids");
        }

        @Override
        public boolean process(Context context, ArrayList<String> ids)
        {
            LOG.debug("BROADCAST_UPDATE_GALTEBEX");
            // The extra can name several jobs, and only a change to this job's jobId matters here.
            // Completed jobs and jobs without a jobId are not reloaded.
            if (ids.contains(galteBex.jobId))
            {
                String galteBexKey = galteBex.jobId;
                LOG.info("faxjobid: {}",galteBexKey);

                if (galteBexKey != null && !galteBexKey.isEmpty() && !galteBex.completed)
                {
                    // The reload uses the local id, not the server jobId. The adapter keeps its
                    // own reference, so it must get the new object before it is told to redraw.
                    GalteBex newGalteBex = GalteBexUtils.findJobByUid(galteBex.id);
                    if (newGalteBex != null)
                    {
                        galteBex = newGalteBex;
                        if (adapter != null)
                        {
                            adapter.setGalteBex(galteBex);
                            LOG.debug("updated galtebex");
                            adapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        LOG.error("fax job details getGalteBexById return null");
                    }
                }
            }
            return true;
        }
    };

    /**
     * The map is keyed by the handler's name, which is the update_galtebex action string.
     */
    Map<String, IntentHandler> receiversByAction = ImmutableMap.<String, IntentHandler>builder()
            .put(updateReceiver.getName(), updateReceiver).build();

    ActionBroadcastReceiver broadcastHelper = new ActionBroadcastReceiver(receiversByAction);

    void setupList()
    {
        // Needs galteBex, session and resources to be set first, so onCreate calls this only after
        // assigning them.
        adapter = new GalteBexDetailAdapter(this, galteBex, session, resources);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int n = adapter.getItemViewType(i);
                // The view type is used as an index into RowType, so the adapter's view type
                // numbers must follow the order of the RowType constants.
                final GalteBexDetailAdapter.RowType rowType = GalteBexDetailAdapter.RowType.values()[n];

                switch (rowType)
                {
                    case RECIPIENT:
                    {
                        // Recipient rows hold a MessageBase. The detail screen gets its uuid and a
                        // status text built from its encodedBody.
                        MessageBase recipient = (MessageBase) adapter.getItem(i);
                        Intent intent = new Intent(GalteBexDetailActivity.this, RecipientDetailsActivity.class);
                        intent.putExtra("recipient_id", recipient.uuid);
                        intent.putExtra("recipient_status", JobStatusText.getStatusText(recipient.encodedBody));

                        GalteBexDetailActivity.this.startActivity(intent);
                        break;
                    }
                    case Document:
                    {
                        RecipientBase attachment = (RecipientBase) adapter.getItem(i);
                        // The file is fetched for every document row, but only PDFs are opened,
                        // with request code 1013, which onActivityResult ignores.
                        AttachmentUtils.getAttachmentFile(getBaseContext(), attachment);
                        if (AttachmentUtils.isPdfFile(attachment.name)) {
                            AttachmentUtils.openAttachment(GalteBexDetailActivity.this, attachment, 1013);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(ViewIds.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try
                {
                    //确认时间。
                    if (lastRefreshTime != null)
                    {
                        Date nowDate = new Date();
                        Date tempTime = DateUtil.addMinutes(lastRefreshTime, 1);
                        if (tempTime.after(nowDate))
                        {
                            //倒计时内刷新都关闭了
                            refreshLayout.setRefreshing(false);
                            return;
                        }
                    }
                    // Recorded before the request is sent, so a refresh that finds no job to query
                    // or fails still starts the one-minute wait.
                    lastRefreshTime = new Date();
                    Account user = FaxUserUtils.getCurrentUser();
                    if (user != null && !user.getEmail().isEmpty())
                    {
                        JobQuery query = new JobQuery();
                        query.userUid = user.getEmail();
                        // A completed job is not queried. The list then stays empty and the
                        // refresh ends without a request.
                        if (!galteBex.completed)
                        {
                            query.jobUids.add(galteBex.jobId);
                        }
                        if (query.jobUids.size() == 0)
                        {
                            refreshLayout.setRefreshing(false);
                            return;
                        }
                        GetJobQueryRequest jobQueryTask = new GetJobQueryRequest(GalteBexDetailActivity.this, new LogProgressListener("Log"));
                        jobQueryTask.setCallback(new Callback<JobListResponse>() {
                            @Override
                            public void onResult(ApiResult<JobListResponse> result)
                            {
                                // The spinner stops on every result, success or failure.
                                refreshLayout.setRefreshing(false);
                                if (result.isSuccess())
                                {
                                    // The whole reply is saved first; the success listener then
                                    // applies only the entry for this job's jobId to the shown
                                    // object.
                                    final JobListResponse response = result.getResult();

                                    fe.g_2.e_2 successListener = new fe.g_2.e_2() {
                                        @Override
                                        public void a(fe.g_2 task) {
                                            //fax job details更新
                                            if (response.jobs.containsKey(galteBex.jobId)) {
                                                applyUpdate(response.jobs.get(galteBex.jobId));
                                                adapter.notifyDataSetChanged();
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    };

                                    fe.g_2.d_2 errorListener = new fe.g_2.d_2() {
                                        @Override
                                        public void a(fe.g_2 task, Throwable e) {

                                        }
                                    };
                                    JobQueryResultSaver.saveJobQueryResult(response, successListener, errorListener);
                                }
                                else
                                {
                                    // The message shown is the first error info of an
                                    // ApiException, otherwise the throwable's message, or an empty
                                    // string when there is no error object.
                                    String errorMessage = "";
                                    if(result.getError()!=null)
                                    {
                                        if(result.getError() instanceof ApiException)
                                        {
                                            ApiException apiException = (ApiException) result.getError();
                                            errorMessage = apiException.getErrorInfos().get(0).message;
                                        }
                                        else
                                        {
                                            errorMessage = result.getError().getMessage();
                                        }
                                    }
                                    DialogUtils.showTextMessage(GalteBexDetailActivity.this,errorMessage);
                                }
                            }
                        });
                        jobQueryTask.execute(query);
                    }
                    else
                    {
                        refreshLayout.setRefreshing(false);
                    }
                }
                catch (Exception ex)
                {
                    // Failures while building or starting the request are only logged.
                    LOG.error(ex.getMessage());
                }
            }
        });
    }
    GalteBex loadGalteBex(String galteBexId)
    {
        // Built from GalteBex.class and SentFaxProperties.idProperty with the id passed in, which
        // onCreate takes from the intent's galteBexId extra.
        return new xd.n_2().a(GalteBex.class).l(SentFaxProperties.idProperty.c(galteBexId)).g();
    }
    void startInAppActivity()
    {
        Intent intent = new Intent(this, InAppActivity.class);
        // Request code 1009 is not handled in onActivityResult, so the result of this screen is
        // ignored.
        startActivityForResult(intent, 1009);
    }
    /**
     * Synchronized on the activity so that updates to galteBex from callbacks are applied one at a
     * time. Returns GalteBexUpdater's result.
     */
    synchronized boolean applyUpdate(JobDetails update)
    {
        return GalteBexUpdater.updateGalteBex(galteBex,update);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        // A result of -1 (RESULT_OK) from request 1002 or from the edit screen (1010) is passed on
        // as RESULT_OK, and this screen closes. Other codes and results are ignored.
        if(requestCode ==  1002) {
            if (resultCode == -1) {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
        else if ( requestCode == 1010) {
            if (resultCode == -1) {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the adapter reports the job as canceled, the caller gets -1 (RESULT_OK) so it can
        // react to the change.
        if (adapter != null && adapter.isJobCanceled()) {
            setResult(-1);
        }
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds2.activityGalteBexDetail);
        listView = (ListView) findViewById(ViewIds.listView);
        broadcastHelper.register(this);
        Intent intent = getIntent();
        // The job must be loaded before setupList and the menu use it.
        galteBex = loadGalteBex(intent.getStringExtra("galteBexId"));
        hasSettingErrors = intent.getExtras().getBoolean("settingErrors");
        resources = new CompositeDisposable();
        // Cached connection data from UpgradeManager takes precedence; CoverPageCreditUtil is the
        // fallback.
        if (UpgradeManager.getInstance().getCachedData() == null)
        {
            session = CoverPageCreditUtil.getCoverPageQueryResult();
        }
        else
        {
            session = UpgradeManager.getInstance().getCachedData().getConnection();
        }
        if (session != null)
        {
            setupList(); ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
            return;
        }
        else
        {
            // The alert's button closes the activity, so nothing else runs without a session.
            DialogUtils.showAlertWithAction(this, "", getBaseContext().getString(ResourceIds.noSessionMessage), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            return;
        }
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(MenuIds.galteBexDetailMenu, menu);
        MenuItem edit = menu.findItem(ViewIds.actionEdit);
        MenuItem retry = menu.findItem(ViewIds.actionRetry);

        GalteBex galteBex1 = galteBex;
        JobDisplayStatus status = FaxStatusUtils.getJobDisplayStatus(galteBex1);

        // Retry is shown only when the job's display status is SubmitError.
        if(status == JobDisplayStatus.SubmitError)
            retry.setVisible(true);
        else
            retry.setVisible(false);

        if (hasSettingErrors) {
            edit.setEnabled(false);
            retry.setEnabled(false);
        } else {
            edit.setEnabled(true);
            retry.setEnabled(true);
        }
        return true;
    }

    protected void onDestroy()
    {
        super.onDestroy();
        // Undoes the setup from onCreate: disposes the adapter's subscriptions and unregisters the
        // broadcast helper.
        resources.dispose();
        broadcastHelper.unregister(this);
    }

    public boolean onOptionsItemSelected(final MenuItem item)
    {
        int itemId = item.getItemId();
        if(itemId == android.R.id.home)
        {
            // The up arrow closes the screen directly.
            finish();
        }
        else
        {
            if (itemId == ViewIds.actionEdit) {
                Intent intent = new Intent(this, CreateGalteBexActivity.class);
                // The edit screen gets the local id. Its OK result closes this screen through the
                // 1010 branch of onActivityResult.
                intent.putExtra("fax_job_id", galteBex.id);
                startActivityForResult(intent, 1010);
            }
            else if (itemId == ViewIds.actionRetry) {
                LOG.debug("action_retry");
                Log.d("abc", "action_retry");
                GalteBex galteBex1 = galteBex;
                final JobDisplayStatus status = FaxStatusUtils.getJobDisplayStatus(galteBex1);
                // The status is checked again because the item can be pressed while the job is no
                // longer in SubmitError.
                if (!JobDisplayStatus.SubmitError.equals(status)) {
                    DialogUtils.showTextMessage(GalteBexDetailActivity.this, "Cannot resubmit please make a new copy!");
                }
                else
                    {
                        // Attachments and recipients are read before the id changes. The same job
                        // object then gets a fresh random id, Pending status and notExist false,
                        // and each child is pointed back at it before it is stored.
                        String newUid = UUID.randomUUID().toString();
                        final List<RecipientBase> attachments = galteBex.getAttachments();
                        final List<MessageBase> recipients = galteBex.getRecipients();
                        galteBex.id = newUid;
                        galteBex.status = "Pending";
                        galteBex.notExist = false;
                        UpgradeManager.database.d(new fe.d_2() {
                            @Override
                            public void a(ee.g_2 databaseWrapper) {
                                galteBex.p(databaseWrapper);
                                System.out.println("after db save");
                                for (RecipientBase attachment : attachments) {
                                    attachment.setGalteBex(galteBex);
                                    attachment.p(databaseWrapper);
                                }

                                for (MessageBase receipient : recipients) {
                                    receipient.setGalteBex(galteBex);
                                    receipient.p(databaseWrapper);
                                }
                            }
                        });
                        System.out.println("before send");
                        // Sending starts once the save block has been handed over. onRetry redraws
                        // the list, and onDismiss opens InAppActivity.
                        GalteBexUtils.sendGalteBex(GalteBexDetailActivity.this, galteBex, new GalteBexUtils.GalteBexCallback() {
                            @Override
                            public void onRetry() {
                                adapter.notifyDataSetChanged();
                            }
                            @Override
                            public void onDismiss() {
                                startInAppActivity();
                            }
                        });
                    }
                }
            }
        // Every item, including the ones handled above, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
