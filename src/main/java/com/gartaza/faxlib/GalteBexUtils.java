/*
 * Prices, stores, loads, cleans up and submits fax jobs held as GalteBex objects. sendGalteBex
 * chains the send in this order: it queries prices, validates and prices the job against the
 * account balance and stores it, then obtains a job UID. Last it calls submitJob, which marks the
 * job Pending, uploads it with uploadFiles and hands the result to JobResultMapper to be stored as
 * Sent or Error. The outcome reaches SendGalteBexObserver on the main thread. An AtomicBoolean
 * shared with that observer records whether submitJob was reached, which decides how a later
 * failure is reported.
 */
package com.gartaza.faxlib;

import com.google.common.collect.Collections2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.Callback;
import com.gartaza.faxlib.Api.CoverPage;
import com.gartaza.faxlib.Api.CoverPageLoader;
import com.gartaza.faxlib.Api.CreateJobUidRequest;
import com.gartaza.faxlib.Api.CreateJobUidTask;
import com.gartaza.faxlib.Api.JobInfo;
import com.gartaza.faxlib.Api.JobUidResult;
import com.gartaza.faxlib.Api.PrefixRule;
import com.gartaza.faxlib.Api.PriceList;
import com.gartaza.faxlib.Api.TaskName;
import com.gartaza.faxlib.Api.UploadFilesRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;

import ee.DatabaseWrapper;

import fe.ITransaction;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.core.util.Pair;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import app.fax.AttachmentUtils;
import app.fax.ChainedException;
import app.fax.CountryCodeLookup;
import app.fax.DialogUtils;
import app.fax.ErrorCodeException;
import app.fax.FaxUserUtils;
import app.fax.FileSizeFormatter;
import app.fax.PhoneNumbers;
import app.fax.PriceCreditUtil;
import app.fax.ResultCallback2;
import app.fax.UpgradeManager;

import phone.PhoneParseResult;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import app.fax2.AmountException;
import app.fax2.FaxDatabase;
import app.fax2.FaxSendRequest;
import app.fax2.ProgressHudFactory;
import app.fax2.ResourceIds;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import xd.OrderBy;
import xd.Select;

import app.fax3.Account;
import app.fax3.GalteBex;
import app.fax3.SentFaxProperties;
import app.fax3.MessageBase;
import app.fax3.RecipientBase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.common.base.Predicate;

/**
 * Helpers to price, store, load and submit fax jobs. sendGalteBex chains them into one pipeline
 * whose outcome reaches SendGalteBexObserver on the main thread.
 */
public class GalteBexUtils {
    static final Logger LOG = LoggerFactory.getLogger("GalteBexUtils");
    /**
     * Obtained once when the class loads. saveJob, the validation stage of sendGalteBex, the save
     * listeners and the observer's status update all hand their ITransaction bodies to it.
     */
    static DatabaseDefinition jobAdapter = FlowManager.d(FaxDatabase.class);

    final static String TAG = GalteBexUtils.class.getSimpleName();

    /**
     * Adds, for each recipient, the price of the prefix rule matched for its number times
     * job.pages; a number with no rule adds zero. Example: rules priced 0.10 and 0.25 with pages =
     * 6 give 0.60 + 1.50 = 2.10. sendGalteBex calls it only after recounting the pages.
     */
    static public BigDecimal calculateCost(GalteBex job, CountryCodeLookup countryCodeLookup) {
        BigDecimal cost = BigDecimal.ZERO;

        for (MessageBase recipient : job.getRecipients()) {
            BigDecimal recipientPrice = BigDecimal.ZERO;
            PrefixRule prefixRule = PriceCreditUtil.fetchQueryResult(recipient.message, countryCodeLookup);
            if (prefixRule != null) {
                recipientPrice = prefixRule.getPrice();
            }
            cost = cost.add(recipientPrice.multiply(BigDecimal.valueOf(job.pages)));
        }
        return cost;
    }

    /**
     * Each subscription runs one CreateJobUidTask. Its callback emits the successful result, or an
     * error taken from the result, with a generic exception when the result carries none.
     */
    public static Observable<ApiResult<JobUidResult>> createJobUID(Context context, CreateJobUidRequest request) {
        return Observable.create(new ObservableOnSubscribe<ApiResult<JobUidResult>>() {
            @Override
            public void subscribe(final ObservableEmitter<ApiResult<JobUidResult>> emitter) {
                TaskName taskName = new TaskName("createJobUIDTaskObservable");
                CreateJobUidTask task = new CreateJobUidTask(context, taskName);
                task.setCallback(new Callback<JobUidResult>() {
                    @Override
                    public void onResult(ApiResult<JobUidResult> result) {
                        if (!result.isSuccess()) {
                            Exception error = result.getError();
                            if (error != null) {
                                emitter.onError(error);
                            } else {
                                emitter.onError(new Exception("createJobUID failed!"));
                            }
                            emitter.onComplete();
                            return;
                        }

                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                });
                task.execute(request);
            }
        });
    }

    /**
     * The status change and the ITransaction passing the job to job.p happen inside flatMap. They
     * run only when the returned Observable is subscribed, on a new thread, and before the upload.
     * JobResultMapper receives the same job object, so the fields set here reach the final save.
     */
    public static Observable<GalteBex> submitJob(final Context context, GalteBex job, PriceList priceList) {

        return Observable.just(job).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread())
                .flatMap(new Function<GalteBex, ObservableSource<ApiResult<JobInfo>>>() {
                    @Override
                    public ObservableSource<ApiResult<JobInfo>> apply(final GalteBex job) {

                        job.completed = false;
                        job.createDate = new Date();
                        job.status = "Pending";
                        UpgradeManager.database.d(new ITransaction() {
                            @Override
                            public void execute(DatabaseWrapper db) {
                                job.p(db);
                            }
                        });
                        return uploadFiles(context, job, priceList);
                    }
                }).flatMap(new JobResultMapper(job, context));
    }

    /**
     * The result is emitted whether the upload succeeded or not. A failure travels as a value and
     * is turned into a stored Error state by SaveJobResultEmitter, rather than ending this
     * Observable.
     */
    public static Observable<ApiResult<JobInfo>> uploadFiles(final Context context, final GalteBex job, final PriceList priceList) {
        return Observable.create(new ObservableOnSubscribe<ApiResult<JobInfo>>() {
            @Override
            public void subscribe(final ObservableEmitter<ApiResult<JobInfo>> emitter) {
                TaskName taskName = new TaskName("createUploadFilesTaskObservable");
                UploadFilesRequest request = new UploadFilesRequest(context, taskName, priceList);
                request.setCallback(new Callback<JobInfo>() {
                    @Override
                    public void onResult(ApiResult<JobInfo> result) {
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                });
                request.execute(job);
            }
        });
    }

    public static void saveJob(final GalteBex job) {
        jobAdapter.d(new ITransaction() {

            @Override
            public void execute(DatabaseWrapper db) {
                job.j(db);
            }
        });
    }

    /**
     * No filter is applied: drafts and sent jobs come back together, ordered on the completed
     * property.
     */
    public static List<GalteBex> loadJobs() {
        Select select = new Select();
        List<GalteBex> jobs = select.from(GalteBex.class)
                .orderBy(OrderBy.fromProperty(SentFaxProperties.completedProperty).c())
                .e();

        return jobs;
    }

    /**
     * Same ordering as loadJobs, narrowed by a condition on the status property built from
     * "Draft". The send path itself writes only Pending, Sent and Error.
     */
    public static List<GalteBex> loadDrafts() {
        Select select = new Select();
        List<GalteBex> jobs = select.from(GalteBex.class)
                .where(SentFaxProperties.statusProperty.e("Draft"))
                .orderBy(OrderBy.fromProperty(SentFaxProperties.completedProperty).c())
                .e();

        return jobs;
    }

    public static GalteBex findJobByUid(String uid) {
        Select select = new Select();
        GalteBex job = (GalteBex) select.from(GalteBex.class)
                .where(SentFaxProperties.idProperty.c(uid))
                .g();
        return job;
    }

    /**
     * Each recipient contributes its subject when non-empty, otherwise its number in international
     * format, followed by a comma that setLength later cuts. The size check matters: on an empty
     * list setLength(-1) would throw, so "" is returned instead. Example: subjects "Ann" and ""
     * give "Ann," followed by the formatted second number.
     */
    public static String joinRecipientNames(List<MessageBase> recipients) {
        StringBuffer buffer = new StringBuffer();
        if (recipients.size() > 0) {

            for (MessageBase recipient : recipients) {
                String number = PhoneNumbers.formatInternational(recipient.message);
                if (recipient.subject == null || recipient.subject.equals("")) {
                    buffer.append(number);
                } else {
                    buffer.append(recipient.subject);
                }
                buffer.append(",");
            }
            buffer.setLength(buffer.length() - 1);
        }
        return buffer.toString();
    }


    /**
     * The length test runs before each entry, so the text can pass limit by one whole entry before
     * "...," is added and the loop stops; a list that never passes limit gets no dots. Example
     * with Alice, Bob, Carol: limit 5 gives "Alice,..." because "Alice," is 6 long. Limit 10 gives
     * "Alice,Bob,Carol" because "Alice,Bob," is 10 long, which is not longer than the limit.
     */
    public static String joinRecipientNamesLimited(List<MessageBase> recipients, int limit) {
        StringBuffer buffer = new StringBuffer();
        if (recipients.size() > 0) {


            for (MessageBase recipient : recipients) {
                if (buffer.length() > 0 && buffer.length() > limit) {
                    buffer.append("...");
                    buffer.append(",");
                    break;
                }
                String number = PhoneNumbers.formatInternational(recipient.message);
                if (recipient.subject == null || recipient.subject.equals("")) {
                    buffer.append(number);
                } else {
                    buffer.append(recipient.subject);
                }
                buffer.append(",");
            }
            buffer.setLength(buffer.length() - 1);
        }
        return buffer.toString();

    }

    /**
     * Attachment-only jobs and jobs with an empty coverPageId get their cover page removed.
     * Otherwise the first entry of coverPages with the same coverPageId is loaded from the
     * directory CoverPageLoader gives for it. With no match nothing changes.
     */
    public static void showPaymentDialog(Activity context, final GalteBex job, List<CoverPage> coverPages) {
        if (job.faxAttachmentOnly || job.coverPageId.isEmpty()) {
            AttachmentUtils.deleteCoverPage(context, job);
            return;

        }

        // Guava's filter returns a live view, so size() and toArray each walk coverPages again.
        Collection<CoverPage> filtered = Collections2.filter(coverPages, new Predicate<CoverPage>() {
            @Override
            public boolean apply(CoverPage item) {
                return job.coverPageId.equals(item.coverPageId);
            }
        });

        if (filtered.size() > 0) {
            CoverPage coverPage = filtered.toArray(new CoverPage[filtered.size()])[0];
            File coverpagePath = CoverPageLoader.getCoverPageDir(context, coverPage);
            AttachmentUtils.loadCoverPage(context, job, coverpagePath);
        }
    }

    /**
     * Each step runs whether or not the earlier ones found any files.
     */
    public static void deleteJobFiles(Context context, GalteBex job) {
        AttachmentUtils.deleteFolder(context, job.id);
        for (RecipientBase attachment : job.getAttachments()) {
            deleteFile(context, attachment);
        }

        AttachmentUtils.deleteCoverPage(context, job);
    }

    /**
     * Both names are resolved under the app's internal files directory; a file that does not exist
     * is skipped.
     */
    public static void deleteFile(Context context, RecipientBase recipient) {
        String uri = AttachmentUtils.getAttachmentFileName(recipient);
        String thumbnail = AttachmentUtils.getThumbnailFileName(recipient);

        File file = new File(context.getFilesDir(), uri);
        if (file.exists()) {
            file.delete();
        }

        File thumbnailFile = new File(context.getFilesDir(), thumbnail);
        if (thumbnailFile.exists()) {
            thumbnailFile.delete();
        }
    }

    /**
     * Returns at once; the result arrives in SendGalteBexObserver. Any stage can end the chain
     * with an error, and the exception type decides what the observer shows. Without a current
     * account only the noAccount message appears and no HUD is created.
     */
    public static void sendGalteBex(final Activity activity, final GalteBex job, final GalteBexCallback callback) {
        Account account = FaxUserUtils.getCurrentUser();

        if (account == null) {
            DialogUtils.showMessage(activity, ResourceIds.noAccount);
            return;
        }

        String waiting = UpgradeManager.getInstance().getString(ResourceIds.pleaseWait);
        final KProgressHUD progressHud = ProgressHudFactory.createHudWithMessage(activity, waiting);


        // Set just before submitJob. The observer uses it to treat a later ChainedException as a
        // job that may already exist on the server, and queries that job's state. Each call makes
        // a new flag, so a retry starts unset.
        final AtomicBoolean submitted = new AtomicBoolean(false);
        // Price stage: success emits the job paired with the price list. Failure ends the chain
        // with a ChainedException carrying sendFailed, which is shown as a plain message because
        // submitted is still false.
        Observable.just(job).observeOn(Schedulers.io()).flatMap(new Function<GalteBex, ObservableSource<Pair<GalteBex, PriceList>>>() {
            @Override
            public ObservableSource<Pair<GalteBex, PriceList>> apply(final GalteBex job) {
                return Observable.create(new ObservableOnSubscribe<Pair<GalteBex, PriceList>>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Pair<GalteBex, PriceList>> emitter) {
                        TaskName taskName = new TaskName("loadCreditEntryDataAsync");
                        PriceCreditUtil.queryPrice(activity, new ResultCallback2<PriceList>() {
                            @Override
                            public void onResult(Boolean success, PriceList priceList) {
                                Log.d("abc", String.format("success: %b", success));
                                if (success) {
                                    LOG.info("query price success");
                                    emitter.onNext(new Pair<GalteBex, PriceList>(job, priceList));
                                    emitter.onComplete();
                                } else {
                                    emitter.onError(new ChainedException(activity.getString(ResourceIds.sendFailed)));
                                }
                            }
                        }, taskName);
                    }
                });
            }
        }).observeOn(Schedulers.io()).map(new Function<Pair<GalteBex, PriceList>, Pair<GalteBex, PriceList>>() {
            // Checks run in this order and the first failure throws. They are: a past schedule
            // (ErrorCodeException code 2000, which the observer answers with a resend offer), no
            // recipients, an unparsable number, a blank sender on a job with a cover page, no
            // attachments on a job without one, total size over the limit, and a balance below the
            // cost. Only when all of them pass are the job and its parts stored and the cover page
            // handled.
            @Override
            public Pair<GalteBex, PriceList> apply(final Pair<GalteBex, PriceList> pair) throws ChainedException, ErrorCodeException, AmountException {
                LOG.info(String.format("check galtebex thread id: %d", Thread.currentThread().getId()));

                CountryCodeLookup countryCodeLookup = new CountryCodeLookup(pair.second);
                final GalteBex checked = pair.first;
                // A null enableSchedule counts as not scheduled; the test uses the device clock.
                if ((checked.enableSchedule != null && checked.enableSchedule) && checked.scheduleDate != null) {
                    Date d = new Date();

                    if (d.after(checked.scheduleDate)) {
                        throw new ErrorCodeException(activity.getString(ResourceIds.scheduleTimePassed), 2000);
                    }
                }

                if (checked.getRecipients().size() == 0) {
                    throw new ChainedException(activity.getString(ResourceIds.noRecipients));
                }

                // Each valid number is replaced in place by the parsed form used for pricing and
                // sending. Numbers handled before an invalid one stay rewritten.
                for (MessageBase recipient : checked.getRecipients()) {
                    PhoneParseResult parseResult = countryCodeLookup.parseNumber(recipient.message);
                    if (!parseResult.isValid()) {
                        throw new ChainedException(activity.getString(ResourceIds.invalidFaxNumber));
                    } else {
                        recipient.message = parseResult.getNumber();
                    }
                }

                if (!checked.faxAttachmentOnly) {
                    if (checked.from.trim().isEmpty()) {
                        throw new ChainedException(activity.getString(ResourceIds.senderRequired));
                    }
                } else {
                    // check files count
                    if (checked.getAttachments().size() == 0) {
                        throw new ChainedException(activity.getString(ResourceIds.noAttachments));
                    }
                }

                // then, check files size
                int totalSize = 0;
                // totalSize sums each attachment's count and totalPages sums its size; once any
                // size is <= 0, the page total stays -1 for the rest of the loop. Example: sizes 3
                // and 2 plus the cover page give 6. Sizes 3 and 0 give -1 + 1 = 0, which is not
                // positive, so job.pages keeps its earlier value for calculateCost.
                int totalPages = 0;
                for (RecipientBase recipientBase : checked.getAttachments()) {
                    totalSize += recipientBase.count;
                    if (totalPages == -1 || recipientBase.size <= 0) {
                        totalPages = -1;
                    } else {
                        totalPages += recipientBase.size;
                    }
                }
                if (!checked.faxAttachmentOnly) {
                    totalPages += 1; // cover page
                }
                if (totalPages > 0) {
                    checked.pages = totalPages;
                }

                // The limit is 31,457,280. Both it and the total are formatted by
                // FileSizeFormatter for the message.
                if (totalSize > 30 * 1024 * 1024) {
                    UpgradeManager instance = UpgradeManager.getInstance();
                    String formattedString = instance.getFormattedString(ResourceIds.fileSizeExceeded, FileSizeFormatter.formatFileSize(totalSize), FileSizeFormatter.formatFileSize(30 * 1024 * 1024));
                    throw new ChainedException(formattedString);
                }

                LOG.info(String.format("send galtebex thread id: %d", Thread.currentThread().getId()));


                BigDecimal cost = calculateCost(checked, countryCodeLookup);

                // Funds are creditsDisplay plus balance, each a decimal string treated as zero
                // when null or empty. A non-numeric string makes new BigDecimal throw
                // NumberFormatException, which the observer reports in its generic branch.
                // Example: "5" and "2.50" give 7.50, enough for a cost of 7.50, since only a
                // strictly smaller balance fails.
                BigDecimal balance = BigDecimal.ZERO;
                if (account.getCreditsDisplay() != null && !account.getCreditsDisplay().isEmpty()) {
                    balance = new BigDecimal(account.getCreditsDisplay());
                }
                if (account.getBalance() != null && !account.getBalance().isEmpty()) {
                    balance = balance.add(new BigDecimal(account.getBalance()));
                }

                if (balance.compareTo(cost) < 0) {
                    throw new AmountException(cost, balance);
                }

                LOG.info(String.format("save galtebex thread id: %d", Thread.currentThread().getId()));
                LOG.info("save galtebex - begin");
                // Recipients, then attachments, then the job go through one ITransaction, so what
                // is stored includes the normalized numbers and the recounted pages.
                jobAdapter.d(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper db) {
                        for (MessageBase recipient : checked.getRecipients()) {
                            recipient.q(db);
                        }

                        for (RecipientBase recipientBase : checked.getAttachments()) {
                            recipientBase.q(db);
                        }
                        checked.p(db);
                    }
                });
                LOG.info("save galtebex - end");

                // Cover page handling needs the cached cover page list. Without cached data, a
                // connection or its coverPages, this step is skipped.
                FaxSendRequest cachedData = UpgradeManager.getInstance().getCachedData();
                if (cachedData != null &&
                        cachedData.getConnection() != null &&
                        cachedData.getConnection().coverPages != null) {
                    showPaymentDialog(activity, checked, cachedData.getConnection().coverPages);
                }
                return pair;


            }

        }).observeOn(Schedulers.io()).flatMap(new Function<Pair<GalteBex, PriceList>, ObservableSource<Pair<GalteBex, PriceList>>>() {
            // UID stage: the request carries the account email and the local job id. The returned
            // jobUid is written to jobId before the pair moves on, and that jobId is what the
            // observer later queries. Failed results and errors from the inner Observable both end
            // the chain.
            @Override
            public ObservableSource<Pair<GalteBex, PriceList>> apply(final Pair<GalteBex, PriceList> galteBexPriceListPair) {
                return Observable.create(new ObservableOnSubscribe<Pair<GalteBex, PriceList>>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Pair<GalteBex, PriceList>> emitter) {
                        CreateJobUidRequest req = new CreateJobUidRequest();
                        req.userId = account.getEmail();
                        req.refJobUid = galteBexPriceListPair.first.id;
                        createJobUID(activity, req).subscribe(new Consumer<ApiResult<JobUidResult>>() {
                            @Override
                            public void accept(ApiResult<JobUidResult> result) {
                                if (!result.isSuccess()) {
                                    Exception error = result.getError();
                                    if (error != null) {
                                        emitter.onError(error);
                                    } else {
                                        error = new Exception("create JobUID Failed!");
                                        emitter.onError(error);
                                    }
                                    return;
                                }

                                galteBexPriceListPair.first.jobId = result.getResult().jobUid;

                                emitter.onNext(galteBexPriceListPair);
                                emitter.onComplete();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                emitter.onError(throwable);
                            }
                        });
                    }
                });
            }
        }).observeOn(Schedulers.io()).flatMap(new Function<Pair<GalteBex, PriceList>, ObservableSource<GalteBex>>() {

            // submitted turns true here, before submitJob is subscribed, so the observer counts
            // errors from the upload or the save as post-submission.
            @Override
            public ObservableSource<GalteBex> apply(final Pair<GalteBex, PriceList> pair) {
                submitted.set(true);
                return submitJob(activity, pair.first, pair.second);
            }

        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // progressHud.r runs when the chain is subscribed. progressHud.j runs in
                    // doFinally after completion, error or disposal, but not once the activity is
                    // finishing or destroyed.
                    @Override
                    public void accept(Disposable subscription) {
                        progressHud.r();
                    }
                }).doFinally(new Action() {
            @Override
            public void run() {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    progressHud.j();
                }
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SendGalteBexObserver(activity, callback, job, submitted, account, progressHud));
    }

    /**
     * onRetry is called by RetryConfirmClickListener right before a resend. onDismiss is called by
     * the first listener of the amount dialog shown for an AmountException.
     */
    public interface GalteBexCallback {
        void onRetry();

        void onDismiss();
    }
}
