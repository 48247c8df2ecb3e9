/*
 * Wraps the fax service's callback-based tasks (job queries, quota, user details, price list,
 * announcements, message loading and cover page lookup) as single-item RxJava Observables, so that
 * each success gives exactly one onNext followed by onComplete and each failure gives one onError.
 * Cover pages go through a two-stage pipeline: loadCoverPages queries the list and then runs
 * CoverPageDownloader, which fetches only missing preview and HTML files. After that it prunes
 * version folders under filesDir/cover_pages that don't match the current version.
 * createFullLoadingData runs six of these streams on separate threads and zips their single
 * results into one FaxSendRequest.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;
import android.util.Log;

import app.fax.ChainedException;
import app.fax.CoverPageCreditUtil;
import app.fax.MessageLoader;
import app.fax.PriceCreditUtil;
import app.fax.ResultCallback;
import app.fax.ResultCallback2;
import app.fax.UpgradeManager;
import app.fax2.FaxSendRequest;
import app.fax2.ResourceIds;
import app.fax3.Account;
import app.fax3.Contact;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoverPageLoader {
    static final Logger LOG = LoggerFactory.getLogger(CoverPageLoader.class);

        /**
         * Produces the server's job list for one user, checking the query before any request is
         * made: a null query, an empty userUid or an empty jobUids list each end the stream with a
         * ChainedException and send nothing.
         */
        public static Observable<JobListResponse> queryJobs(final Context context, final JobQuery jobQuery) {

            return Observable.create(new ObservableOnSubscribe<JobListResponse>() {
                @Override
                public void subscribe(final ObservableEmitter<JobListResponse> emitter) {
                    // The null check has to come first because the branches below read fields of
                    // the query.
                    if(jobQuery == null){
                        emitter.onError(new ChainedException("parameter is empty!"));
                    }else {
                        if (jobQuery.userUid.isEmpty()) {
                            emitter.onError(new ChainedException("user id is empty!"));
                        } else if (jobQuery.jobUids.size() == 0) {
                            emitter.onError(new ChainedException("not job to query"));
                        } else {
                            // The request reports through the callback set below, so the callback
                            // must be attached before execute is called.
                            GetJobQueryRequest getJobQueryRequest = new GetJobQueryRequest(context, new LogProgressListener("Log"));
                            getJobQueryRequest.setCallback(new Callback<JobListResponse>() {
                                @Override
                                public void onResult(ApiResult<JobListResponse> result) {
                                    // A success emits one response and completes, which lets zip
                                    // or flatMap downstream treat this as a one-shot value.
                                    if (result.isSuccess()) {
                                        JobListResponse response = result.getResult();
                                        emitter.onNext(response);
                                        emitter.onComplete();
                                    } else {
                                        // The task may fail without an exception, and onError
                                        // needs a non-null Throwable, so a generic
                                        // ChainedException is used in its place.
                                        Exception exception = result.getError();
                                        if (exception == null) {
                                            exception = new ChainedException("get job query exception!");
                                        }
                                        emitter.onError(exception);
                                    }
                                }
                            });
                            getJobQueryRequest.execute(jobQuery);
                        }
                    }
                }
            });
        }

    /**
     * Keeps only the subfolder of cover_pages whose name equals the result's version and deletes
     * every other subfolder recursively. Files lying directly in cover_pages are kept. For
     * example, with version "v3" and folders "v2" and "v3", only "v2" is removed.
     */
    public static void deleteStaleCoverPages(Context context, CoverPageQueryResult coverPageQueryResult) {
        File coverPagesDir = new File(context.getFilesDir(), "cover_pages");
        // The folder is created first so that listFiles below runs against a directory that
        // exists.
        if (!coverPagesDir.exists())
            coverPagesDir.mkdir();

        String currentVersion = coverPageQueryResult.version;
        File[] l = coverPagesDir.listFiles();
        for (File file : l) {
            // Folders are matched to versions by exact, case-sensitive name, the same name
            // getCoverPageDir uses when it creates the version folder.
            if (file.isDirectory() && !file.getName().equals(currentVersion)) {
                Log.d("cover", String.format("deleting name:%s path: %s", file.getName(), file.getAbsolutePath()));
                deleteRecursively(file);
            }
        }
    }

    /**
     * Runs ServiceGetTask and emits its VersionCheck result. Despite the method name, the value
     * produced is a VersionCheck, not a Quota.
     */
    public static Observable<VersionCheck> getUserQuotaObservable(final Context context){
        return Observable.create(new ObservableOnSubscribe<VersionCheck>() {
            @Override
            public void subscribe(final ObservableEmitter<VersionCheck> emitter) {
                LOG.debug("createGetUserQuotaObservable");
                String title = "createGetUserQuotaObservable";
                final TaskListener hud = new LogProgressListener(title);
                final ServiceGetTask task = new ServiceGetTask(context, hud);
                task.setCallback(new Callback<VersionCheck>() {
                    @Override
                    public void onResult(ApiResult<VersionCheck> result) {
                        if (result.isSuccess()) {
                            VersionCheck resultCheck = result.getResult();
                            emitter.onNext(resultCheck);
                            emitter.onComplete();
                        } else {
                            // The task's error is passed on as it is, with no substitute exception
                            // as in queryJobs.
                            emitter.onError(result.getError());
                        }
                    }
                });
                // The task is executed with an empty string as its only parameter.
                task.execute("");
            }
        });
    }

    // downloads the files of the cover pages that are missing
    public static Observable<CoverPageQueryResult> downloadCoverPages(final Context context, final CoverPageQueryResult coverPageQueryResult) {
        // The downloader's subscribe runs once for each subscription, so subscribing twice checks
        // the files again and starts a second download.
        Observable<CoverPageQueryResult> downloadObservable = Observable.create(new CoverPageDownloader(coverPageQueryResult, context));
        return downloadObservable;
    }


    // queries the cover pages, then downloads them
    public static Observable<CoverPageQueryResult> loadCoverPages(final Context context) {

        // observeOn moves the flatMap, and therefore the subscription to CoverPageDownloader, onto
        // a new thread, so the download is not started on whatever thread delivered the query
        // result. The combined stream emits the query result only after the download step has
        // finished.
        final Observable<CoverPageQueryResult> downloadObservable = queryCoverPages(context)
                .observeOn(Schedulers.newThread())
                .flatMap(new Function<CoverPageQueryResult, Observable<CoverPageQueryResult>>() {
                    @Override
                    public Observable<CoverPageQueryResult> apply(CoverPageQueryResult coverPageQueryResult) {
                        return downloadCoverPages(context, coverPageQueryResult);
                    }
                });
        return downloadObservable;
    }


    /**
     * Emits the cover page list from CoverPageCreditUtil.queryCoverPage. On failure the error
     * message is copied into a new ChainedException, which drops the original exception type and
     * its cause.
     */
    public static Observable<CoverPageQueryResult> queryCoverPages(final Context context) {

        Observable<CoverPageQueryResult> coverPageQueryObservable = Observable.create(new ObservableOnSubscribe<CoverPageQueryResult>() {
            @Override
            public void subscribe(final ObservableEmitter<CoverPageQueryResult> emitter) {

                CoverPageCreditUtil.queryCoverPage(context, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult<CoverPageQueryResult> result) {
                        if (result.isSuccess()) {
                            CoverPageQueryResult coverPageQueryResult = result.getResult();
                            emitter.onNext(coverPageQueryResult);
                            emitter.onComplete();
                        } else {
                            // If the error is missing or its message is null or empty, the
                            // localized generic failure string is used so the stream always fails
                            // with readable text.
                            if(result.getError() != null && result.getError().getMessage() != null && !result.getError().getMessage().isEmpty())
                                emitter.onError(new ChainedException(result.getError().getMessage()));
                            else
                                emitter.onError(new ChainedException(UpgradeManager.getInstance().getString(ResourceIds.requestFailedMessage)));

                        }
                    }
                }, new LogProgressListener("create by observable of CoverPageQueryResult"));
            }
        });
        return coverPageQueryObservable;
    }


    //query public price
    public static Observable<PriceList> queryPriceQuery(final Context context){

        // Emits the public price list. ResultCallback2 reports a Boolean flag together with the
        // list, and any false flag ends the stream with the generic localized failure message.
        Observable<PriceList> priceQueryObservable = Observable.create(new ObservableOnSubscribe<PriceList>() {
            @Override
            public void subscribe(final ObservableEmitter<PriceList> emitter) {
                PriceCreditUtil.queryPrice(context, new ResultCallback2(){
                    @Override
                    public void onResult( Boolean value, PriceList priceResponse) {
                        if (value) {
                            PriceList result = priceResponse;
                            emitter.onNext(result);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new ChainedException(UpgradeManager.getInstance().getString(ResourceIds.requestFailedMessage)));
                        }
                    }
                }, new LogProgressListener("create by observable of PriceQueryResult"));
            }
        });
        return priceQueryObservable;
    }

    /**
     * Fetches UserDetails for the account and looks the user up by the account's email field. A
     * failure with no exception is replaced by a ChainedException.
     */
    public static Observable<UserDetails> getUserDetailsObservable(final Context context, final Account account) {
        Observable<UserDetails> userDetailsObservable = Observable.create(new ObservableOnSubscribe<UserDetails>() {
            @Override
            public void subscribe(final ObservableEmitter<UserDetails> emitter) {


                String progressText = UpgradeManager.getInstance().getString(ResourceIds.progressMessage);
                final TaskListener hud = new LogProgressListener("get user details");
                GetUserDetailsTask getUserDetailsTask = new GetUserDetailsTask(context, hud);
                getUserDetailsTask.setCallback(new Callback<UserDetails>() {

                    @Override
                    public void onResult(ApiResult<UserDetails> result) {
                        if (result.isSuccess()) {
                            UserDetails userDetails = result.getResult();
                            emitter.onNext(userDetails);
                            emitter.onComplete();
                        } else {
                            Exception exception = result.getError();
                            if(exception == null){
                                exception = new ChainedException("GetUserDetails exception!");
                            }
                            emitter.onError(exception);
                        }
                    }
                });

                // Only the account's email is sent, so the account must be non-null when the
                // stream is subscribed.
                getUserDetailsTask.execute(account.getEmail());
            }
        });
        return userDetailsObservable;
    }


    /**
     * Deletes depth-first: children are removed before their parent, because a directory can only
     * be deleted once it is empty. Return values of delete are ignored, so a failure is silent.
     */
    public static void deleteRecursively(File f){
        if(f.isDirectory()){
            for(File c : f.listFiles()){
                deleteRecursively(c);
            }
        }
        //lets delete all the files and directories one by one
        //if the file is a directory, it would be empty because the above loop deletes all
        //of its sub-dirs and sub-files

        f.delete();
    }

    /**
     * Returns the path for the first cover page whose coverPageId matches id. This is the same
     * location CoverPageDownloader writes the preview to, and getting it creates the version
     * folder if needed. Returns null when no page matches.
     */
    public static File findCoverPageFile(final Context context, final CoverPageQueryResult result, final String id) {
        for (CoverPage coverPage : result.coverPages)
            if (coverPage.coverPageId.equals(id))
                return getCoverPageDir(context, coverPage);
        return null;
    }

    /**
     * Resolves name under base and rejects any result whose canonical path does not fall inside
     * base. For example, with base cover_pages, the name "v2" is accepted, while ".." or
     * "../other" fails with IllegalArgumentException. A canonicalisation IOException is turned
     * into the same exception.
     */
    private static File resolveInside(final File base, final String name) {
        File child = new File(base, name);
        try {
            // The trailing separator stops a sibling folder with a longer name, such as
            // cover_pages2, from passing the prefix test.
            String basePath = base.getCanonicalPath() + File.separator;
            if (!child.getCanonicalPath().startsWith(basePath))
                throw new IllegalArgumentException("invalid cover page path: " + name);
        } catch (IOException e) {
            throw new IllegalArgumentException("invalid cover page path: " + name, e);
        }
        return child;
    }

    /**
     * Builds filesDir/cover_pages/<version>/<coverPageId>, creating the first two levels if
     * needed. Only one level is created at a time by mkdir, so each level is made in order. For
     * version "v3" and id "a1" the result is cover_pages/v3/a1, which is used as the preview file.
     */
    public static File getCoverPageDir(final Context context, final CoverPage coverPage) {
        File coverPageDir = new File(context.getFilesDir(), "cover_pages");
        //step1.检查 cover_pages 有没有存在
        if (!coverPageDir.exists())
            coverPageDir.mkdir();

        File currentCoverPageVersionDir = resolveInside(coverPageDir, coverPage.version);
        //step2.检查版本目录有没有存在
        if (!currentCoverPageVersionDir.exists())
            currentCoverPageVersionDir.mkdir();

        // The returned path itself is not created, so its existence tells the downloader whether
        // the preview is already there.
        return resolveInside(currentCoverPageVersionDir, coverPage.coverPageId);
    }

    /**
     * Same layout as getCoverPageDir, but the name is the id plus ".html", so the preview and HTML
     * file sit side by side, for example cover_pages/v3/a1 and cover_pages/v3/a1.html.
     */
    public static File getCoverPageHtmlFile(final Context context, final CoverPage coverPage) {
        File coverPageDir = new File(context.getFilesDir(), "cover_pages");
        //step1.检查 cover_pages 有没有存在
        if (!coverPageDir.exists())
            coverPageDir.mkdir();

        File currentCoverPageVersionDir = resolveInside(coverPageDir, coverPage.version);
        //step2.检查版本目录有没有存在
        if (!currentCoverPageVersionDir.exists())
            currentCoverPageVersionDir.mkdir();

        return resolveInside(currentCoverPageVersionDir, coverPage.coverPageId + ".html");
    }

    /**
     * Emits the contact list loaded by MessageLoader.loadMessageAsync for the account, passing any
     * failure on unchanged.
     */
    public static Observable<List<Contact>> getFaxJobs(final Context context, final Account account){

        Observable<List<Contact>> galtebexObservable = Observable.create(new ObservableOnSubscribe<List<Contact>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<Contact>> emitter) {

                MessageLoader.loadMessageAsync(context, account, new Callback<List<Contact>>() {
                    @Override
                    public void onResult(ApiResult<List<Contact>> result) {
                        if (result.isSuccess()) {
                            List<Contact> contacts = result.getResult();
                            emitter.onNext(contacts);
                            emitter.onComplete();
                        } else {
                            emitter.onError(result.getError());
                        }
                    }
                });
            }
        });
        return galtebexObservable;
    }

    // combines the results of all the queries into one
    public static Observable<FaxSendRequest> createFullLoadingData(Context context, Account account){
        // Each source is given subscribeOn(newThread), so all six requests start at once instead
        // of one after another.
        LOG.debug("createFullLoadingData");

        // The cover page source includes the download step, so the zipped result only appears once
        // the cover page files are on disk.
        Observable<CoverPageQueryResult> queryCoverPage = loadCoverPages(context).subscribeOn(Schedulers.newThread());

        Observable<Quota> queryQuota = getUserQuota(context, account.getEmail()).subscribeOn(Schedulers.newThread());

        Observable<List<Contact>> queryTodayDetailFaxJobs = getFaxJobs(context, account).subscribeOn(Schedulers.newThread());

        Observable<UserDetails> queryUserDetail = getUserDetailsObservable(context, account).subscribeOn(Schedulers.newThread());

        Observable<PriceList> queryPriceQuery = queryPriceQuery(context).subscribeOn(Schedulers.newThread());

        // The announcement query is keyed by the account's email, the same value sent as the user
        // id for quota and user details.
        AnnouncementQuery query = new AnnouncementQuery();
        query.userUid = account.getEmail();

        Observable<AnnouncementResult> getJobQuery = getJobQuery(context, query).subscribeOn(Schedulers.newThread());

        // The order of this list fixes the indexes read in the zip function below. Adding or
        // reordering a source means changing both places together.
        List<Observable<?>> observables = Arrays.<Observable<?>>asList(queryCoverPage, queryQuota,
                queryTodayDetailFaxJobs, queryUserDetail, queryPriceQuery, getJobQuery);

        // zip waits for one item from each of the six sources and emits one FaxSendRequest. If any
        // source fails, the whole result fails with that error, and the other sources are
        // disposed.
        Observable<FaxSendRequest> faxSendRequestObervable = Observable.zip(observables, new Function<Object[], FaxSendRequest>() {
            @Override
            public FaxSendRequest apply(Object[] o) {
                return new FaxSendRequest((CoverPageQueryResult)o[0],
                        (Quota)o[1],
                        (List<Contact>)o[2],
                        (UserDetails)o[3],
                        (PriceList)o[4],
                        (AnnouncementResult)o[5]);
            }
        });
        return faxSendRequestObervable;
    }

    /**
     * Fetches announcements for the query's user and checks the input the same way queryJobs does.
     * It rejects a null query and an empty userUid, but does not look at a job list.
     */
    public static Observable<AnnouncementResult> getJobQuery(final Context context, final AnnouncementQuery query){

        return Observable.create(new ObservableOnSubscribe<AnnouncementResult>() {
            @Override
            public void subscribe(final ObservableEmitter<AnnouncementResult> emitter) {
                if(query == null){
                    emitter.onError(new ChainedException("parameter is empty!"));
                }else {
                    if (query.userUid.isEmpty()) {
                        emitter.onError(new ChainedException("user id is empty!"));
                    } else {
                        GetAnnouncementRequest getAnnouncementRequest = new GetAnnouncementRequest(context,
                                new LogProgressListener("Log"));
                        getAnnouncementRequest.setCallback(new Callback<AnnouncementResult>() {
                            @Override
                            public void onResult(ApiResult<AnnouncementResult> result) {
                                if (result.isSuccess()) {
                                    AnnouncementResult response = result.getResult();
                                    emitter.onNext(response);
                                    emitter.onComplete();
                                } else {
                                    Exception exception = result.getError();
                                    if (exception == null) {
                                        exception = new ChainedException("get job query exception!");
                                    }
                                    emitter.onError(exception);
                                }
                            }
                        });
                        getAnnouncementRequest.execute(query);
                    }
                }
            }
        });
    }

    /**
     * Sends UserQuotaTask with the given user id and emits the Quota result, forwarding any task
     * error unchanged.
     */
    public static Observable<Quota> getUserQuota(final Context context, final String user_uid) {
            Observable<Quota> quotaObservable = Observable.create(new ObservableOnSubscribe<Quota>() {
                @Override
                public void subscribe(final ObservableEmitter<Quota> emitter) {
                    LOG.debug("createGetUserQuotaObservable");

                    final TaskListener hud = new LogProgressListener("get user quota");
                    final UserQuotaTask task = new UserQuotaTask(context, hud);
                    task.setCallback(new Callback<Quota>() {
                        @Override
                        public void onResult(ApiResult<Quota> result) {
                            if (result.isSuccess()) {
                                Quota resultCheck = result.getResult();
                                emitter.onNext(resultCheck);
                                emitter.onComplete();
                            } else {
                                emitter.onError(result.getError());
                            }
                        }
                    });
                    task.execute(user_uid);
                }
            });
            return quotaObservable;
        }


    /**
     * Subscription body for the download stage: it decides which cover page assets are missing and
     * hands them to CoverPageDownloadTask. The result and context are kept so the nested callback
     * can prune stale folders and emit the same query result afterwards.
     */
    static class CoverPageDownloader implements ObservableOnSubscribe<CoverPageQueryResult> {
        final Context context;
        final CoverPageQueryResult coverPageQueryResult;

        CoverPageDownloader(final CoverPageQueryResult coverPageQueryResult, final Context context) {
            this.coverPageQueryResult = coverPageQueryResult;
            this.context = context;
        }

        @Override
        public void subscribe(final ObservableEmitter<CoverPageQueryResult> emitter) {
            // With no cover pages nothing needs downloading, so the else branch prunes old folders
            // and emits right away.
            if (coverPageQueryResult.coverPages.size() > 0) {
                // perform download of cover pages here

                String id = UpgradeManager.getInstance().getString(ResourceIds.progressMessage);
                final TaskListener hud = new LogProgressListener(id);

                Callback<Boolean> downloadCallback = new DownloadCallback(this, emitter);

                // we have cover pages, need to download the page assets
                CoverPageDownloadTask downloadTask = new CoverPageDownloadTask(context, hud);
                downloadTask.setCallback(downloadCallback);

                // A page is queued for download when its file is absent or has zero length, so an
                // empty file left by an interrupted download is fetched again. Up to two entries
                // are added per page: the preview and the HTML.
                ArrayList<NamedFile> files = new ArrayList<NamedFile>();
                for (CoverPage coverPage : coverPageQueryResult.coverPages) {
                    File dis = getCoverPageDir(context, coverPage);
                    if (!dis.exists() || dis.length() == 0)
                        files.add(new NamedFile(coverPage.previewUrl, dis));
                    File htmlFile = getCoverPageHtmlFile(context, coverPage);
                    if (!htmlFile.exists() || htmlFile.length() == 0) {
                        files.add(new NamedFile(coverPage.htmlUrl, htmlFile));
                    }
                }

                // The list is copied into an array because the task's execute takes varargs. If
                // every file is already present, the array is empty but the task still runs and
                // reports through DownloadCallback.
                NamedFile[] fs = new NamedFile[files.size()];
                files.toArray(fs);
                downloadTask.execute(fs);
            } else {
                // Pruning happens before emitting, so subscribers never see folders from an older
                // version.
                deleteStaleCoverPages(context, coverPageQueryResult);

                // No cover pages, just continue
                emitter.onNext(coverPageQueryResult);
                emitter.onComplete();
            }
        }

        /**
         * Turns the task's Boolean outcome into the end of the stream. Stale version folders are
         * only pruned after a download has succeeded.
         */
        class DownloadCallback implements Callback<Boolean> {

            final ObservableEmitter<CoverPageQueryResult> emitter;
            final CoverPageDownloader downloader;

            public DownloadCallback(CoverPageDownloader downloader, ObservableEmitter<CoverPageQueryResult> emitter) {
                this.downloader = downloader;
                this.emitter = emitter;
            }

            @Override
            public void onResult(ApiResult<Boolean> result) {
                // A failed task and a task that succeeded but returned false are handled the same
                // way.
                boolean err = !result.isSuccess() || !result.getResult();
                if (err) {
                    // notify the error
                    emitter.onError(new Throwable("download failed"));
                } else {
                    // Pruning here uses the version from the query just downloaded, so the folder
                    // that was just filled is kept.
                    deleteStaleCoverPages(downloader.context, downloader.coverPageQueryResult);
                    emitter.onNext(downloader.coverPageQueryResult);
                    // notify the downloads were successful
                    emitter.onComplete();
                }
            }
        }
    }
}
