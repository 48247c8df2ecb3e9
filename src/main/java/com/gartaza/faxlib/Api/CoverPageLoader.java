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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the observables that load cover pages, quota, fax jobs, user details, prices and
 * announcements, and manages the cover page files on disk.
 */
public class CoverPageLoader {
    static final yi.d_2 LOG = yi.f_2.k(CoverPageLoader.class);

        /**
         * A null query, an empty userUid or an empty jobUids list ends with an error before any
         * request is made.
         */
        public static ne.c_2<JobListResponse> queryJobs(final Context context, final JobQuery jobQuery) {

            return ne.c_2.j(new ne.e_2<JobListResponse>() {
                @Override
                public void a(final ne.d_2<JobListResponse> emitter) {
                    if(jobQuery == null){
                        emitter.onError(new ChainedException("parameter is empty!"));
                    }else {
                        if (jobQuery.userUid.isEmpty()) {
                            emitter.onError(new ChainedException("user id is empty!"));
                        } else if (jobQuery.jobUids.size() == 0) {
                            emitter.onError(new ChainedException("not job to query"));
                        } else {
                            GetJobQueryRequest getJobQueryRequest = new GetJobQueryRequest(context, new LogProgressListener("Log"));
                            getJobQueryRequest.setCallback(new Callback<JobListResponse>() {
                                @Override
                                public void onResult(ApiResult<JobListResponse> result) {
                                    if (result.isSuccess()) {
                                        JobListResponse response = result.getResult();
                                        emitter.a(response);
                                        emitter.b();
                                    } else {
                                        // A failure without an error is given a ChainedException,
                                        // so onError never gets null here.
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
     * Keeps only the directory named after the current version under cover_pages. Every other
     * version directory is deleted with its contents. Plain files directly in cover_pages are left
     * alone.
     */
    public static void deleteStaleCoverPages(Context context, CoverPageQueryResult coverPageQueryResult) {
        File coverPagesDir = new File(context.getFilesDir(), "cover_pages");
        if (!coverPagesDir.exists())
            coverPagesDir.mkdir();

        String currentVersion = coverPageQueryResult.version;
        File[] l = coverPagesDir.listFiles();
        for (File file : l) {
            if (file.isDirectory() && !file.getName().equals(currentVersion)) {
                Log.d("cover", String.format("deleting name:%s path: %s", file.getName(), file.getAbsolutePath()));
                deleteRecursively(file);
            }
        }
    }

    /**
     * Despite its name and log text, this runs ServiceGetTask with an empty argument and yields a
     * VersionCheck.
     */
    public static ne.c_2<VersionCheck> getUserQuotaObservable(final Context context){
        return ne.c_2.j(new ne.e_2<VersionCheck>() {
            @Override
            public void a(final ne.d_2<VersionCheck> emitter) {
                LOG.b("createGetUserQuotaObservable");
                String title = "createGetUserQuotaObservable";
                final TaskListener hud = new LogProgressListener(title);
                final ServiceGetTask task = new ServiceGetTask(context, hud);
                task.setCallback(new Callback<VersionCheck>() {
                    @Override
                    public void onResult(ApiResult<VersionCheck> result) {
                        if (result.isSuccess()) {
                            VersionCheck resultCheck = result.getResult();
                            emitter.a(resultCheck);
                            emitter.b();
                        } else {
                            emitter.onError(result.getError());
                        }
                    }
                });
                task.execute("");
            }
        });
    }

    // downloads the files of the cover pages that are missing
    public static ne.c_2<CoverPageQueryResult> downloadCoverPages(final Context context, final CoverPageQueryResult coverPageQueryResult) {
        ne.c_2<CoverPageQueryResult> downloadObservable = ne.c_2.j(new CoverPageDownloader(coverPageQueryResult, context));
        return downloadObservable;
    }


    // queries the cover pages, then downloads them
    public static ne.c_2<CoverPageQueryResult> loadCoverPages(final Context context) {

        // Each query result is handed to downloadCoverPages through apply below.
        final ne.c_2<CoverPageQueryResult> downloadObservable = queryCoverPages(context)
                .v(ff.a_2.c())
                .o(new te.f_2<CoverPageQueryResult, ne.c_2<CoverPageQueryResult>>() {
                    @Override
                    public ne.c_2<CoverPageQueryResult> apply(CoverPageQueryResult coverPageQueryResult) {
                        return downloadCoverPages(context, coverPageQueryResult);
                    }
                });
        return downloadObservable;
    }


    public static ne.c_2<CoverPageQueryResult> queryCoverPages(final Context context) {

        ne.c_2<CoverPageQueryResult> coverPageQueryObservable = ne.c_2.j(new ne.e_2<CoverPageQueryResult>() {
            @Override
            public void a(final ne.d_2<CoverPageQueryResult> emitter) {

                CoverPageCreditUtil.queryCoverPage(context, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult<CoverPageQueryResult> result) {
                        if (result.isSuccess()) {
                            CoverPageQueryResult coverPageQueryResult = result.getResult();
                            emitter.a(coverPageQueryResult);
                            emitter.b();
                        } else {
                            // The server's message is passed on when present. With no error or a
                            // blank message, the generic request failed text is used.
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
    public static ne.c_2<PriceList> queryPriceQuery(final Context context){

        ne.c_2<PriceList> priceQueryObservable = ne.c_2.j(new ne.e_2<PriceList>() {
            @Override
            public void a(final ne.d_2<PriceList> emitter) {
                PriceCreditUtil.queryPrice(context, new ResultCallback2(){
                    @Override
                    public void onResult( Boolean value, PriceList priceResponse) {
                        // Only a true value counts as success. Any false becomes the generic
                        // request failed error, whatever priceResponse holds.
                        if (value) {
                            PriceList result = priceResponse;
                            emitter.a(result);
                            emitter.b();
                        } else {
                            emitter.onError(new ChainedException(UpgradeManager.getInstance().getString(ResourceIds.requestFailedMessage)));
                        }
                    }
                }, new LogProgressListener("create by observable of PriceQueryResult"));
            }
        });
        return priceQueryObservable;
    }

    public static ne.c_2<UserDetails> getUserDetailsObservable(final Context context, final Account account) {
        ne.c_2<UserDetails> userDetailsObservable = ne.c_2.j(new ne.e_2<UserDetails>() {
            @Override
            public void a(final ne.d_2<UserDetails> emitter) {


                String progressText = UpgradeManager.getInstance().getString(ResourceIds.progressMessage);
                final TaskListener hud = new LogProgressListener("get user details");
                GetUserDetailsTask getUserDetailsTask = new GetUserDetailsTask(context, hud);
                getUserDetailsTask.setCallback(new Callback<UserDetails>() {

                    @Override
                    public void onResult(ApiResult<UserDetails> result) {
                        if (result.isSuccess()) {
                            UserDetails userDetails = result.getResult();
                            emitter.a(userDetails);
                            emitter.b();
                        } else {
                            Exception exception = result.getError();
                            if(exception == null){
                                exception = new ChainedException("GetUserDetails exception!");
                            }
                            emitter.onError(exception);
                        }
                    }
                });

                // The account's email is the user id sent to the server.
                getUserDetailsTask.execute(account.getEmail());
            }
        });
        return userDetailsObservable;
    }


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
     * Returns the preview file path of the first cover page with that id, or null when none
     * matches.
     */
    public static File findCoverPageFile(final Context context, final CoverPageQueryResult result, final String id) {
        for (CoverPage coverPage : result.coverPages)
            if (coverPage.coverPageId.equals(id))
                return getCoverPageDir(context, coverPage);
        return null;
    }

    /**
     * Rejects names that lead outside base. The trailing separator matters: without it, base
     * /files/cover_pages would also accept a sibling /files/cover_pages2. For example, name "../x"
     * resolves to /files/x, which does not start with /files/cover_pages/, so it throws.
     */
    private static File resolveInside(final File base, final String name) {
        File child = new File(base, name);
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            if (!child.getCanonicalPath().startsWith(basePath))
                throw new IllegalArgumentException("invalid cover page path: " + name);
        } catch (IOException e) {
            // A canonical path that cannot be worked out is rejected the same way.
            throw new IllegalArgumentException("invalid cover page path: " + name, e);
        }
        return child;
    }

    /**
     * The path layout is cover_pages/{version}/{coverPageId}. Both directories are created when
     * missing; the returned file itself is not created.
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

        // Checked against the version directory, so an id such as "../other" cannot reach another
        // version.
        return resolveInside(currentCoverPageVersionDir, coverPage.coverPageId);
    }

    /**
     * Same layout as getCoverPageDir with ".html" added. For example, cover page "p1" of version
     * "3" maps to cover_pages/3/p1.html.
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

    public static ne.c_2<List<Contact>> getFaxJobs(final Context context, final Account account){

        ne.c_2<List<Contact>> galtebexObservable = ne.c_2.j(new ne.e_2<List<Contact>>() {
            @Override
            public void a(final ne.d_2<List<Contact>> emitter) {

                MessageLoader.loadMessageAsync(context, account, new Callback<List<Contact>>() {
                    @Override
                    public void onResult(ApiResult<List<Contact>> result) {
                        if (result.isSuccess()) {
                            List<Contact> contacts = result.getResult();
                            emitter.a(contacts);
                            emitter.b();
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
    public static ne.c_2<FaxSendRequest> createFullLoadingData(Context context, Account account){
        LOG.b("createFullLoadingData");

        ne.c_2<CoverPageQueryResult> queryCoverPage = loadCoverPages(context).G(ff.a_2.c());

        ne.c_2<Quota> queryQuota = getUserQuota(context, account.getEmail()).G(ff.a_2.c());

        ne.c_2<List<Contact>> queryTodayDetailFaxJobs = getFaxJobs(context, account).G(ff.a_2.c());

        ne.c_2<UserDetails> queryUserDetail = getUserDetailsObservable(context, account).G(ff.a_2.c());

        ne.c_2<PriceList> queryPriceQuery = queryPriceQuery(context).G(ff.a_2.c());

        AnnouncementQuery query = new AnnouncementQuery();
        query.userUid = account.getEmail();

        ne.c_2<AnnouncementResult> getJobQuery = getJobQuery(context, query).G(ff.a_2.c());

        // apply below casts o by position, so this order must match those casts, from index 0 for
        // cover pages to index 5 for announcements.
        List<ne.c_2<?>> observables = Arrays.<ne.c_2<?>>asList(queryCoverPage, queryQuota,
                queryTodayDetailFaxJobs, queryUserDetail, queryPriceQuery, getJobQuery);

        ne.c_2<FaxSendRequest> faxSendRequestObervable = ne.c_2.M(observables, new te.f_2<Object[], FaxSendRequest>() {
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
     * Same checks as queryJobs, minus the job list: a null query or an empty userUid ends with an
     * error and no request.
     */
    public static ne.c_2<AnnouncementResult> getJobQuery(final Context context, final AnnouncementQuery query){

        return ne.c_2.j(new ne.e_2<AnnouncementResult>() {
            @Override
            public void a(final ne.d_2<AnnouncementResult> emitter) {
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
                                    emitter.a(response);
                                    emitter.b();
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
     * A failed result goes to onError as it comes, with no fallback error.
     */
    public static ne.c_2<Quota> getUserQuota(final Context context, final String user_uid) {
            ne.c_2<Quota> quotaObservable = ne.c_2.j(new ne.e_2<Quota>() {
                @Override
                public void a(final ne.d_2<Quota> emitter) {
                    LOG.b("createGetUserQuotaObservable");

                    final TaskListener hud = new LogProgressListener("get user quota");
                    final UserQuotaTask task = new UserQuotaTask(context, hud);
                    task.setCallback(new Callback<Quota>() {
                        @Override
                        public void onResult(ApiResult<Quota> result) {
                            if (result.isSuccess()) {
                                Quota resultCheck = result.getResult();
                                emitter.a(resultCheck);
                                emitter.b();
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
     * Downloads the missing preview and HTML files of every listed cover page, then removes stale
     * version directories.
     */
    static class CoverPageDownloader implements ne.e_2<CoverPageQueryResult> {
        final Context context;
        final CoverPageQueryResult coverPageQueryResult;

        CoverPageDownloader(final CoverPageQueryResult coverPageQueryResult, final Context context) {
            this.coverPageQueryResult = coverPageQueryResult;
            this.context = context;
        }

        @Override
        public void a(final ne.d_2<CoverPageQueryResult> emitter) {
            // With no cover pages nothing is downloaded. Stale directories are removed at once and
            // the result passes through unchanged.
            if (coverPageQueryResult.coverPages.size() > 0) {
                // perform download of cover pages here

                String id = UpgradeManager.getInstance().getString(ResourceIds.progressMessage);
                final TaskListener hud = new LogProgressListener(id);

                Callback<Boolean> downloadCallback = new DownloadCallback(this, emitter);

                // we have cover pages, need to download the page assets
                CoverPageDownloadTask downloadTask = new CoverPageDownloadTask(context, hud);
                downloadTask.setCallback(downloadCallback);

                ArrayList<NamedFile> files = new ArrayList<NamedFile>();
                for (CoverPage coverPage : coverPageQueryResult.coverPages) {
                    File dis = getCoverPageDir(context, coverPage);
                    // A file counts as missing when it is absent or zero bytes long, so an empty
                    // file is fetched again.
                    if (!dis.exists() || dis.length() == 0)
                        files.add(new NamedFile(coverPage.previewUrl, dis));
                    File htmlFile = getCoverPageHtmlFile(context, coverPage);
                    if (!htmlFile.exists() || htmlFile.length() == 0) {
                        files.add(new NamedFile(coverPage.htmlUrl, htmlFile));
                    }
                }

                // Every file may already be present, so this array can be empty.
                NamedFile[] fs = new NamedFile[files.size()];
                files.toArray(fs);
                downloadTask.execute(fs);
            } else {
                deleteStaleCoverPages(context, coverPageQueryResult);

                // No cover pages, just continue
                emitter.a(coverPageQueryResult);
                emitter.b();
            }
        }

        class DownloadCallback implements Callback<Boolean> {

            final ne.d_2<CoverPageQueryResult> emitter;
            final CoverPageDownloader downloader;

            public DownloadCallback(CoverPageDownloader downloader, ne.d_2<CoverPageQueryResult> emitter) {
                this.downloader = downloader;
                this.emitter = emitter;
            }

            @Override
            public void onResult(ApiResult<Boolean> result) {
                boolean err = !result.isSuccess();
                // On failure the stale directories are kept and the query result is not emitted.
                if (err) {
                    // notify the error
                    emitter.onError(new Throwable("download failed"));
                } else {
                    // Old versions are deleted only after every download succeeded, so a failed
                    // update still leaves the previous version's files.
                    deleteStaleCoverPages(downloader.context, downloader.coverPageQueryResult);
                    emitter.a(downloader.coverPageQueryResult);
                    // notify the downloads were successful
                    emitter.b();
                }
            }
        }
    }
}
