/*
 * Turns the outcome of the sendGalteBex pipeline into dialogs and an activity result. A stored job
 * arrives in onNext and, by its Sent or Error status, gets a confirmation or an error dialog. That
 * dialog's button finishes the activity with RESULT_OK and the extras "sent" and "error". onError
 * chooses by exception type among a balance dialog, a resend offer for a past schedule, a status
 * query for a job that may already be on the server, and a plain message. The status query is tied
 * to the activity's lifetime through disposeOnDestroy.
 */
package com.gartaza.faxlib;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.gartaza.faxlib.Api.ApiException;
import com.gartaza.faxlib.Api.CoverPageLoader;
import com.gartaza.faxlib.Api.JobDetails;
import com.gartaza.faxlib.Api.JobListResponse;
import com.gartaza.faxlib.Api.JobQuery;
import com.kaopiz.kprogresshud.KProgressHUD;

import io.reactivex.observers.DisposableObserver;

import ee.DatabaseWrapper;

import fe.ITransaction;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observable;

import app.fax.AttachmentUtils;
import app.fax.ChainedException;
import app.fax.DateUtil;
import app.fax.DialogUtils;
import app.fax.ErrorCodeException;
import app.fax.GalteBexUpdater;
import app.fax.UpgradeManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import app.fax2.AmountException;
import app.fax2.ExceptionMessages;
import app.fax2.ResourceIds;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import app.fax3.Account;
import app.fax3.GalteBex;

/**
 * One instance is subscribed per sendGalteBex call. It holds the same job object the pipeline
 * changes, so the jobId and status set upstream are visible here.
 */
class SendGalteBexObserver extends DisposableObserver<GalteBex> {
    final Activity activity;
    final GalteBexUtils.GalteBexCallback callback;
    final GalteBex job;
    /**
     * Shared with the pipeline; it becomes true once submitJob has been reached.
     */
    final AtomicBoolean submitted;

    final Account account;
    final KProgressHUD progressHud;

    SendGalteBexObserver(Activity activity, GalteBexUtils.GalteBexCallback retryHandler, GalteBex job, AtomicBoolean submitted, Account account, KProgressHUD progressHud) {
        this.activity = activity;
        this.callback = retryHandler;
        this.job = job;
        this.submitted = submitted;
        this.account = account;
        this.progressHud = progressHud;
    }

    /**
     * Registers an application-wide lifecycle callback that disposes the subscription when this
     * observer's activity is destroyed, then unregisters itself. Events of other activities are
     * ignored. If the subscription ends first, the callback stays registered until that destroy
     * event.
     */
    private void disposeOnDestroy(final Disposable disposable) {
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) {
                    disposable.dispose();
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }

    /**
     * Nothing to do here: every outcome is handled in onNext or onError.
     */
    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(final GalteBex savedJob) {

        AttachmentUtils.deleteFolder(activity, savedJob.id);

        if ("Sent".equals(savedJob.status)) {
            String formattedTime = DateUtil.formatDateTime(activity, savedJob.estimatedCompletedOn);

            String alertText;
            if (savedJob.enableSchedule != null && savedJob.enableSchedule && savedJob.scheduleDate != null) {
                alertText = "";
                String scheduleTimeFmt = DateUtil.formatDateTime(activity, savedJob.scheduleDate);
                alertText += UpgradeManager.getInstance().getString(ResourceIds.faxScheduled);
                alertText += "\n" + UpgradeManager.getInstance().getFormattedString(ResourceIds.scheduledTime, scheduleTimeFmt);
            } else {
                alertText = UpgradeManager.getInstance().getFormattedString(ResourceIds.faxSentEstimate, formattedTime);
            }

            DialogUtils.showSingleActionMessage(activity, alertText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The later setResult call, with the intent carrying sent=true and an empty
                    // error, replaces this first one.
                    activity.setResult(Activity.RESULT_OK);
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("sent", true);
                    returnIntent.putExtra("error", "");
                    activity.setResult(Activity.RESULT_OK, returnIntent);
                    activity.finish();
                }
            });
        } else if ("Error".equals(savedJob.status)) {
            DialogUtils.showTextMessageWithAction(activity, savedJob.errorMessage, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Same two setResult calls as above, this time with sent=false and the stored
                    // errorMessage.
                    activity.setResult(Activity.RESULT_OK);
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("sent", false);
                    returnIntent.putExtra("error", savedJob.errorMessage);
                    activity.setResult(Activity.RESULT_OK, returnIntent);
                    activity.finish();
                }
            });
        }
    }

    @Override
    public void onError(Throwable e) {
        String alertText = activity.getString(ResourceIds.sendFailed);

        if (e instanceof AmountException) {
            AmountException amountEx = (AmountException) e;
            // The dialog receives the exception's getMinimum and getMaximum values; only the first
            // listener reacts, by calling callback.onDismiss.
            DialogUtils.showAmountDialog(activity, amountEx.getMinimum(), amountEx.getMaximum(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            callback.onDismiss();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
            return;
        } else if (e instanceof ErrorCodeException) {
            // Code 2000 is the past-schedule error thrown by sendGalteBex. Yes resends without the
            // schedule through RetryConfirmClickListener; No does nothing.
            if (((ErrorCodeException) e).getCode() == 2000) {
                DialogUtils.showButtonsAlert(activity, "", e.getMessage(),
                        DialogUtils.DialogButtons.YES_NO, new RetryConfirmClickListener(this),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                return;
            }
        } else if (e instanceof ChainedException) {
            // Before submission, the message is shown as it is. After submission, the server may
            // already hold the job, so its state is queried by jobId and account email before
            // anything is shown. alertText is set on that path but never displayed.
            if (!submitted.get()) {
                alertText = e.getMessage();
                GalteBexUtils.LOG.error(e.getMessage());
            } else {
                alertText = e.getMessage();
                GalteBexUtils.LOG.error(e.getMessage());
                JobQuery query = new JobQuery();
                query.jobUids.add(job.jobId);
                query.userUid = account.getEmail();

                // the job was already submitted: query its state, retrying up to 5 times 10 seconds apart
                final Disposable queryDisposable = CoverPageLoader.queryJobs(activity, query).retryWhen(errors -> {
                    // Each upstream error is paired with the next number from 1 to 5. A
                    // non-ChainedException is wrapped and ends the query at once. A
                    // ChainedException paired with 1 to 4 is logged and resubscribes after a 10000
                    // ms timer, while the fifth is rethrown. So the query runs at most five times,
                    // with up to 40 seconds of waiting, before the error consumer shows
                    // jobStatusUnknown.
                    return errors.zipWith(Observable.range(1, 5), (e3, integer) -> {
                        if (!(e3 instanceof ChainedException)) {
                            GalteBexUtils.LOG.error("throw Exception, not message Exception: " + e3.getMessage());
                            throw new Exception(e3);
                        }

                        if (integer >= 5) {
                            GalteBexUtils.LOG.error(String.format("throw error: %s", e3.getMessage()));
                            throw ((ChainedException) e3);
                        } else {
                            String errorSituation = String.format("Retrying (%d/%d) error: %s", integer, 5, e3.getMessage());
                            Log.e("abc", errorSituation);
                            GalteBexUtils.LOG.error(errorSituation);
                        }
                        return integer;
                    }).flatMap(integer -> Observable.timer(10000, TimeUnit.MILLISECONDS));


                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread()).doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        // Same HUD handling as the send pipeline: r on subscribe, and j in
                        // doFinally unless the activity is finishing or destroyed.
                        progressHud.r();
                    }
                }).doFinally(new Action() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            progressHud.j();
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<JobListResponse>() {
                            @Override
                            public void accept(JobListResponse jobListResponse) {
                                // The response is keyed by server job id. If it has no entry for
                                // this job, no dialog is shown and the activity stays open.
                                JobDetails jobDetails = jobListResponse.jobs.get(job.jobId);

                                if (jobDetails != null) {
                                    System.out.println(jobDetails.notExist);

                                    // updateGalteBex receives the shared job and jobDetails before
                                    // job.p runs in the same ITransaction. The checks below read
                                    // the job's notExist, status, errorMessage and dates.
                                    GalteBexUtils.jobAdapter.d(new ITransaction() {
                                        @Override
                                        public void execute(DatabaseWrapper db) {
                                            GalteBexUpdater.updateGalteBex(job, jobDetails);
                                            job.p(db);
                                        }
                                    });

                                    // A job the server knows goes through the same Sent and Error
                                    // dialogs as onNext. Any other status, or a job marked
                                    // notExist, gets errorMessage or, when that is null,
                                    // jobStatusUnknown, and still finishes with sent=false.
                                    if (!job.notExist) {
                                        AttachmentUtils.deleteFolder(activity, job.id);
                                        // This alertText shadows the outer one; in the scheduled
                                        // case the text is built by appending to this empty
                                        // string.
                                        String alertText = "";
                                        if ("Sent".equals(job.status)) {
                                            String formattedTime = DateUtil.formatDateTime(activity, job.estimatedCompletedOn);
                                            if (job.enableSchedule != null && job.enableSchedule && job.scheduleDate != null) {
                                                String scheduleTimeFmt = DateUtil.formatDateTime(activity, job.scheduleDate);
                                                alertText += UpgradeManager.getInstance().getString(ResourceIds.faxScheduled);
                                                alertText += "\n" + UpgradeManager.getInstance().getFormattedString(ResourceIds.scheduledTime, scheduleTimeFmt);
                                            } else {
                                                alertText = UpgradeManager.getInstance().getFormattedString(ResourceIds.faxSentEstimate, formattedTime);
                                            }

                                            DialogUtils.showSingleActionMessage(activity, alertText, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    activity.setResult(Activity.RESULT_OK);
                                                    Intent returnIntent = new Intent();
                                                    returnIntent.putExtra("sent", true);
                                                    returnIntent.putExtra("error", "");
                                                    activity.setResult(Activity.RESULT_OK, returnIntent);
                                                    activity.finish();
                                                }
                                            });
                                        } else if ("Error".equals(job.status)) {
                                            DialogUtils.showTextMessageWithAction(activity, job.errorMessage, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    activity.setResult(Activity.RESULT_OK);
                                                    Intent returnIntent = new Intent();
                                                    returnIntent.putExtra("sent", false);
                                                    returnIntent.putExtra("error", job.errorMessage);
                                                    activity.setResult(Activity.RESULT_OK, returnIntent);
                                                    activity.finish();
                                                }
                                            });
                                        } else {
                                            //主要是没有错误消息的异常，我们赋值默认的错误消息
                                            final String alertText1 = job.errorMessage == null ? UpgradeManager.getInstance().getString(ResourceIds.jobStatusUnknown) : job.errorMessage;
                                            DialogUtils.showTextMessageWithAction(activity, alertText1, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    activity.setResult(Activity.RESULT_OK);
                                                    Intent returnIntent = new Intent();
                                                    returnIntent.putExtra("sent", false);
                                                    returnIntent.putExtra("error", alertText1);
                                                    activity.setResult(Activity.RESULT_OK, returnIntent);
                                                    activity.finish();
                                                }
                                            });
                                            return;
                                        }
                                    } else {

                                        //主要是没有错误消息的异常，我们赋值默认的错误消息
                                        final String alertText1 = job.errorMessage == null ? UpgradeManager.getInstance().getString(ResourceIds.jobStatusUnknown) : job.errorMessage;
                                        DialogUtils.showTextMessageWithAction(activity, alertText1, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                activity.setResult(Activity.RESULT_OK);
                                                Intent returnIntent = new Intent();
                                                returnIntent.putExtra("sent", false);
                                                returnIntent.putExtra("error", alertText1);
                                                activity.setResult(Activity.RESULT_OK, returnIntent);
                                                activity.finish();
                                            }
                                        });
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                System.out.println(throwable.getMessage());
                                final String alertText1 = UpgradeManager.getInstance().getString(ResourceIds.jobStatusUnknown);
                                DialogUtils.showTextMessageWithAction(activity, alertText1, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        activity.setResult(Activity.RESULT_OK);
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("sent", false);
                                        returnIntent.putExtra("error", alertText1);
                                        activity.setResult(Activity.RESULT_OK, returnIntent);
                                        activity.finish();
                                    }
                                });
                            }
                        });
                // The query outlives this callback, so it is disposed when the activity is
                // destroyed; the return skips the generic message.
                disposeOnDestroy(queryDisposable);
                return;
            }

        } else if (e instanceof ApiException) {
            // For an ApiException, the text from ExceptionMessages.getErrorMessage replaces the
            // default sendFailed.
            GalteBexUtils.LOG.error(e.getLocalizedMessage());
            String exceptionMessage = ExceptionMessages.getErrorMessage((ApiException) e);
            alertText = exceptionMessage;

        } else {
            GalteBexUtils.LOG.error("create fax job unknown error: " + e.getMessage());
        }

        // No listener is passed, so nothing on this path finishes the activity.
        DialogUtils.showTextMessage(activity, alertText);
    }
}
