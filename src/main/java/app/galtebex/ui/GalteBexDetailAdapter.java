/*
 * Shows one fax job as a single list of mixed rows and wires the actions a user can take on that
 * job. rebuildRows turns the job held in galteBex into an ordered list of (RowType, data) pairs.
 * getView finds the renderer registered for each row's type and hands it the row data, reusing
 * recycled views through holders stored in the view tag. Several rows carry click listeners that
 * act on the job: cancel it through a server task and then a local database write, export a report
 * or the cover page as PDF, save the recipients as a favourite, retry the failed recipients, or
 * delete the job. setGalteBex and both notify methods re-register the renderers and rebuild the
 * rows, so the rows track the current galteBex.
 */
package app.galtebex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.Callback;
import com.gartaza.faxlib.Api.CancelInfo;
import com.gartaza.faxlib.Api.CancelJobTask;
import com.gartaza.faxlib.Api.CoverPage;
import com.gartaza.faxlib.Api.CoverPageLoader;
import com.gartaza.faxlib.Api.CoverPageQueryResult;
import com.gartaza.faxlib.Api.JobKey;
import com.gartaza.faxlib.Api.ProgressHud;
import com.gartaza.faxlib.CreateGalteBexActivity;
import com.gartaza.faxlib.GalteBexUtils;
import com.gartaza.faxlib.activities.GalteBexDetailActivity;
import com.gartaza.faxlib.activities.ScreenSlideActivity;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.b_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import com.google.common.io.CharStreams;
import io.reactivex.disposables.CompositeDisposable;
import app.binding.ViewBinding;
import app.fax.AttachmentUtils;
import app.fax.CountryCodeLookup;
import app.fax.DateUtil;
import app.fax.DialogUtils;
import app.fax.FaxHtml;
import app.fax.FaxStatusUtils;
import app.fax.FaxUserUtils;
import app.fax.JobDisplayStatus;
import app.fax.PhoneNumbers;
import app.fax.StatusHelper;
import app.fax.UpgradeManager;
import app.fax.WebViewPdfHelper;
import app.fax2.DrawableIds;
import app.fax2.ExceptionMessages;
import app.fax2.FaxDatabase;
import app.fax2.FaxSendRequest;
import app.fax2.RequestParams;
import app.fax2.ResourceIds;
import app.fax3.Account;
import app.fax3.GalteBex;
import app.fax3.Favourite;
import app.fax3.GroupMember;
import app.fax3.MessageBase;
import app.fax3.RecipientBase;
import app.rows.ButtonHolder;
import app.rows.CoverPageItemHolder;
import app.rows.GalteBexItemHolder;
import app.rows.GalteBexStatusHolder;
import app.rows.HeaderHolder;
import app.rows.KeyValueHolder;
import app.rows.RecipientHolder;
import app.rows.RowRenderer;
import app.rows.SimpleButtonHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GalteBexDetailAdapter extends BaseAdapter {
    static final Logger LOG = LoggerFactory.getLogger(GalteBexDetailAdapter.class);
    /**
     * Fully opaque color that the status renderer uses for the detail text when every recipient
     * was sent.
     */
    static final int HIGHLIGHT_COLOR = Color.argb(255, 3, 175, 1);

    /**
     * The job being shown. The status and cover page renderers read this field directly when they
     * draw, not only through their row data, so replacing it changes what those rows show.
     */
    GalteBex galteBex;
    Context context;
    /**
     * Cover page query result used to find the cover page files. It may be null; the share button
     * checks for that before looking through its cover pages.
     */
    CoverPageQueryResult api;
    LayoutInflater inflater;
    /**
     * Keyed by RowType, so each call to registerRenderers replaces the entries instead of adding
     * to them.
     */
    HashMap<RowType, RowRenderer> renderers = new HashMap<>();
    /**
     * Ordered screen rows. The first element picks the renderer and the list view type. The second
     * is the data given to that renderer, and its shape depends on the type: HeaderItem, a
     * label/value Pair, CenterButtonItem, MessageBase, RecipientBase, ButtonItem, RequestParams,
     * or null for the cover page detail row.
     */
    ArrayList<Pair<RowType, Object>> rows = new ArrayList<>();
    /**
     * Handed to WebViewPdfHelper.generatePdf for both the transmission report and the cover page
     * exports.
     */
    private CompositeDisposable actionHost;

    /**
     * Draws a HeaderItem as a section title with an optional count.
     */
    class HeaderRowRenderer implements RowRenderer {
        @Override
        public View render(LayoutInflater inflater, View convertView, ViewGroup parent, Object object) {
            HeaderItem item = (HeaderItem) object;
            HeaderHolder holder;
            // A recycled view carries its holder in its tag, so inflation happens only when the
            // list has no view to reuse. This works because the list hands back only views of the
            // same view type.
            if (convertView == null) {
                holder = ViewBinding.inflate(HeaderHolder.class, inflater, parent);
                convertView = holder.getView();
                convertView.setTag(holder);
            } else {
                holder = (HeaderHolder) convertView.getTag();
            }
            holder.title.setText(item.getTitle());
            holder.count.setText(String.valueOf(item.getCount()));
            // INVISIBLE rather than GONE keeps the count's space, so the title sits in the same
            // place whether or not the count is shown.
            if (item.isShowCount())
                holder.count.setVisibility(View.VISIBLE);
            else
                holder.count.setVisibility(View.INVISIBLE);

            return convertView;
        }
    }

    /**
     * Draws a label/value row from a Pair of strings: first is the label, second is the value.
     */
    class KeyValueRowRenderer implements RowRenderer {
        @Override
        public View render(LayoutInflater inflater, View convertView, ViewGroup parent, Object object) {
            KeyValueHolder holder;
            if (convertView == null) {
                holder = ViewBinding.inflate(KeyValueHolder.class, inflater, parent);
                convertView = holder.getView();
                convertView.setTag(holder);
            } else {
                holder = (KeyValueHolder) convertView.getTag();
            }
            // The cast is unchecked. It holds only because rebuildRows pairs this row type with
            // label/value pairs.
            @SuppressWarnings("unchecked")
            Pair<String, String> r = (Pair<String, String>) object;
            holder.key.setText(r.first);
            holder.value.setText(r.second);

            return convertView;
        }
    }

    /**
     * Draws the centered cancel row, whose look and behaviour depend on CenterButtonItem.primary.
     */
    class CenterButtonRowRenderer implements RowRenderer {
        @Override
        public View render(LayoutInflater inflater, View convertView, ViewGroup parent, Object object) {
            ButtonHolder holder;
            if (convertView == null) {
                holder = ViewBinding.inflate(ButtonHolder.class, inflater, parent);
                convertView = holder.getView();
                convertView.setTag(holder);
            } else {
                holder = (ButtonHolder) convertView.getTag();
            }
            CenterButtonItem item = (CenterButtonItem) object;
            holder.button.setText(item.label);

            // A primary item is the live cancel button: white text on red, wired to its listener.
            // Any other item is the passive "cancelled" label: red text on a transparent
            // background.
            if (item.primary) {
                holder.button.setOnClickListener(item.listener);
                holder.button.setTextColor(Color.WHITE);
                holder.button.setBackgroundColor(Color.RED);
            } else {
                // The listener is cleared because views are recycled; otherwise a label could keep
                // the click handler of an earlier primary row.
                holder.button.setOnClickListener(null);
                holder.button.setTextColor(Color.RED);
                holder.button.setBackgroundColor(Color.TRANSPARENT);
            }

            return convertView;
        }
    }

    /**
     * Draws one recipient. It takes the name from subject, the fax number from message, and the
     * status icon from encodedBody.
     */
    class RecipientRowRenderer implements RowRenderer {
        @Override
        public View render(LayoutInflater inflater, View convertView, ViewGroup parent, Object object) {
            MessageBase item = (MessageBase) object;
            RecipientHolder holder;
            if (convertView == null) {
                holder = ViewBinding.inflate(RecipientHolder.class, inflater, parent);
                convertView = holder.getView();
                convertView.setTag(holder);
            } else {
                holder = (RecipientHolder) convertView.getTag();
            }

            // The number is formatted once and used in both label forms below.
            String formattedNumber = PhoneNumbers.formatInternational(item.message);
            StringBuilder labelBuilder = new StringBuilder();
            // Example: a subject of "Front desk" gives "Front desk (formatted number)", and an
            // empty subject gives only the formatted number. subject must not be null, because
            // equals is called on it.
            if (!item.subject.equals("")) {
                labelBuilder.append(item.subject + " ");
                labelBuilder.append(String.format("(%s)", formattedNumber));
            } else {
                labelBuilder.append(String.format("%s", formattedNumber));
            }
            holder.label.setText(labelBuilder.toString());

            // The status icon is chosen from the recipient's encodedBody by StatusHelper.
            Drawable d = StatusHelper.getStatusDrawable(context, item.encodedBody);
            holder.icon.setImageDrawable(d);

            return convertView;
        }
    }

    /**
     * Draws one attached document with its name, size and thumbnail.
     */
    class DocumentRowRenderer implements RowRenderer {
        @Override
        public View render(LayoutInflater inflater, View convertView, ViewGroup parent, Object object) {
            RecipientBase item = (RecipientBase) object;
            GalteBexItemHolder holder;
            if (convertView == null) {
                holder = ViewBinding.inflate(GalteBexItemHolder.class, inflater, parent);
                // The badge and size view are hidden only when the view is first inflated. Nothing
                // in this renderer shows them again, so recycled views keep them hidden.
                holder.badge.setVisibility(View.GONE);
                holder.sizeView.setVisibility(View.GONE);
                convertView = holder.getView();
                convertView.setTag(holder);
            } else {
                holder = (GalteBexItemHolder) convertView.getTag();
            }
            // Allows long document names to wrap onto a second line.
            holder.title.setMaxLines(2);
            holder.title.setSingleLine(false);
            holder.title.setText(item.name);
            // A size of zero or less hides the count text; INVISIBLE keeps its space in the row.
            if (item.size > 0) {
                holder.countText.setVisibility(View.VISIBLE);
                holder.countText.setText(UpgradeManager.getInstance().getFormattedString(ResourceIds.documentSizeFormat, item.size));
            } else {
                holder.countText.setVisibility(View.INVISIBLE);
            }
            // The thumbnail file is looked up on every render. When the file does not exist, the
            // placeholder image is shown.
            File thumbFile = AttachmentUtils.getThumbnailFile(context, item);
            if (thumbFile.exists()) {
                holder.thumbnail.setImageURI(Uri.fromFile(thumbFile));
            } else {
                holder.thumbnail.setImageResource(DrawableIds.placeholder);
            }

            return convertView;
        }
    }

    /**
     * Draws a plain action button. Text, color and listener are set on every render, so a recycled
     * button never keeps another row's action.
     */
    class ButtonRowRenderer implements RowRenderer {
        @Override
        public View render(LayoutInflater inflater, View convertView, ViewGroup parent, Object object) {
            SimpleButtonHolder holder;
            if (convertView == null) {
                holder = ViewBinding.inflate(SimpleButtonHolder.class, inflater, parent);
                convertView = holder.getView();
                convertView.setTag(holder);
            } else {
                holder = (SimpleButtonHolder) convertView.getTag();
            }
            // The item is cast to ButtonItem, which rebuildRows pairs with the SIMPLER_BUTTON
            // type.
            ButtonItem item = (ButtonItem) object;
            holder.button.setText(item.label);
            holder.button.setTextColor(item.textColor);
            holder.button.setOnClickListener(item.listener);

            return convertView;
        }
    }

    /**
     * Set to true only in the cancel success path, after the local save. Read through
     * isJobCanceled.
     */
    boolean jobCanceled;

    /**
     * The context is later cast to Activity (delete) and to GalteBexDetailActivity (retry), so it
     * must be that activity.
     */
    public GalteBexDetailAdapter(Context context, GalteBex galteBex, CoverPageQueryResult api, CompositeDisposable actionHost) {
        // Fields are set before registerRenderers and rebuildRows, because building the rows reads
        // galteBex and context.
        this.galteBex = galteBex;
        this.context = context;
        this.api = api;
        // The inflater is fetched once and passed to every renderer call.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.actionHost = actionHost;
        // Renderers and rows are filled here, so getCount and getView work before any notify call.
        registerRenderers();
        rebuildRows();
    }

    /**
     * Rebuilds the whole row list from galteBex. The order of the adds is the order on screen:
     * status, cancel button, dates and cover page, recipients, documents, then the action buttons.
     */
    public void rebuildRows() {
        // Everything is rebuilt from scratch, so each listener created below captures the job as
        // it is now.
        rows.clear();

        // Count 0 with showCount false gives a title-only header.
        rows.add(new Pair<>(RowType.Header, new HeaderItem(UpgradeManager.getInstance().getString(ResourceIds.jobDetailsHeader), 0, false)));

        // The display status decides several rows below: whether the cancel row appears, and
        // whether the end time is shown.
        JobDisplayStatus status = FaxStatusUtils.getJobDisplayStatus(galteBex);

        // Built from the status, the number of recipients and the number of unsent recipients. The
        // status renderer reads getSource() and getIndex() from it.
        rows.add(new Pair<>(RowType.GALTEBEX_STATUS, new RequestParams(status, galteBex.getRecipients().size(), FaxStatusUtils.countUnsent(galteBex))));

        // The cancel row appears only for jobs that are neither completed nor in SubmitError. If
        // cancelDate is already set, it becomes the passive "cancelled" label with a no-op
        // listener. Otherwise it is the live cancel button.
        if (status != JobDisplayStatus.SubmitError && !galteBex.completed) {
            if (galteBex.cancelDate != null) {
                rows.add(new Pair<>(RowType.SIMPLER_CENTER_BUTTON, new CenterButtonItem(context.getString(ResourceIds.cancelledButtonText), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // do nothing
                    }
                })));
            } else {
                rows.add(new Pair<>(RowType.SIMPLER_CENTER_BUTTON, new CenterButtonItem(context.getString(ResourceIds.cancelButtonText), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for confirmation with Yes/No buttons. The second listener is empty,
                        // so No only closes the dialog.
                        DialogUtils.showButtonsAlert(context, "", context.getString(ResourceIds.cancelConfirmMessage), DialogUtils.DialogButtons.YES_NO, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LOG.debug(String.format("going to cancel galteBex: %s", galteBex.jobId));
                                // The server key is made from the job id and the current user's
                                // email, so a signed-in user is required at this point.
                                Account user = FaxUserUtils.getCurrentUser();
                                JobKey key = new JobKey();
                                key.jobId = galteBex.jobId;
                                key.userId = user.getEmail();

                                // The progress display is given to the task. On the success path
                                // it is started again before the local write and dismissed by
                                // whichever database callback runs.
                                final ProgressHud hud = new ProgressHud(context, context.getString(ResourceIds.cancellingMessage));
                                CancelJobTask task = new CancelJobTask(context, hud);
                                task.setCallback(new Callback<CancelInfo>() {
                                    @Override
                                    public void onResult(ApiResult<CancelInfo> result) {
                                        // On failure, the error is turned into a user message by
                                        // ExceptionMessages and shown in an alert. The job is left
                                        // unchanged.
                                        if (!result.isSuccess()) {
                                            LOG.error(String.format("failed to cancel galteBex: %s", galteBex.jobId));
                                            final String msg = ExceptionMessages.getErrorMessage(result.getError());
                                            LOG.error(String.format("error: %s", msg));
                                            DialogUtils.showAlert(context, "", msg);
                                        } else {
                                            LOG.error(String.format("Successfully canceled fax job: %s", galteBex.jobId));
                                            b_2 db = FlowManager.d(FaxDatabase.class);

                                            // Runs after the cancel time is saved locally.
                                            fe.g_2.e_2 onSuccess = new fe.g_2.e_2() {
                                                @Override
                                                public void a(fe.g_2 transaction) {
                                                    // setGalteBex rebuilds the rows, so the cancel button
                                                    // turns into the "cancelled" label because
                                                    // cancelDate is now set.
                                                    setGalteBex(galteBex);
                                                    // The flag is set before notifyDataSetChanged, which
                                                    // rebuilds the rows once more from the updated job.
                                                    jobCanceled = true;
                                                    notifyDataSetChanged();
                                                    hud.dismiss();
                                                }
                                            };

                                            // If the local save fails, the error is only logged
                                            // and the progress display is closed.
                                            fe.g_2.d_2 onError = new fe.g_2.d_2() {
                                                @Override
                                                public void a(fe.g_2 transaction, Throwable error) {
                                                    LOG.error(error.getMessage());
                                                    hud.dismiss();
                                                }
                                            };

                                            // Store the cancel time reported by the server on the local job
                                            fe.g_2 transaction = db.c(new fe.d_2() {
                                                @Override
                                                public void a(ee.g_2 wrapper) {
                                                    CancelInfo cancelInfo = result.getResult();
                                                    // cancelOn is converted with
                                                    // DateUtil.fromEpochSeconds, so it is read as
                                                    // seconds since the epoch.
                                                    galteBex.cancelDate = DateUtil.fromEpochSeconds(cancelInfo.cancelOn);
                                                    galteBex.p(wrapper);
                                                }
                                            }).d(onSuccess).c(onError).b();
                                            // The progress display is shown before the write
                                            // starts; both callbacks above dismiss it.
                                            hud.onStart();
                                            transaction.a();
                                        }
                                    }
                                });
                                // The job key is handed to the task; its outcome arrives in the
                                // callback set above.
                                task.execute(key);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                    }
                })));
            }
        }

        // The creation date row is always present.
        rows.add(new Pair<>(RowType.SIMPLE_KEY_VALUE_PAIR, new Pair<>
                (UpgradeManager.getInstance().getString(ResourceIds.createDateLabel),
                        DateUtil.formatDateTime(context, galteBex.createDate))));

        // The reference row is added only when refNo is neither null nor empty.
        if (galteBex.refNo != null && !galteBex.refNo.isEmpty()) {
            rows.add(new Pair<>(RowType.SIMPLE_KEY_VALUE_PAIR, new Pair<>
                    (UpgradeManager.getInstance().getString(ResourceIds.referenceNumberLabel),
                            galteBex.refNo)));
        }

        // enableSchedule is a nullable Boolean. Null counts as false, which avoids unboxing a
        // null.
        boolean enableSchedule = galteBex.enableSchedule != null ? galteBex.enableSchedule : false;
        // A schedule row is always added. It shows the date only when scheduling is on and a date
        // exists; otherwise it shows the "no" text.
        if (enableSchedule && galteBex.scheduleDate != null) {
            rows.add(new Pair<>(RowType.SIMPLE_KEY_VALUE_PAIR, new Pair<>
                    (context.getString(ResourceIds.scheduleLabel),
                            DateUtil.formatDateTime(context, galteBex.scheduleDate))));
        } else {
            rows.add(new Pair<>(RowType.SIMPLE_KEY_VALUE_PAIR, new Pair<>
                    (context.getString(ResourceIds.scheduleLabel),
                            context.getString(ResourceIds.noText))));
        }

        // An unfinished job gets an estimated completion row only when it is unscheduled and has
        // an estimate. A completed job gets an end time row unless it ended in SubmitError.
        if (!galteBex.completed) {
            if (!enableSchedule && galteBex.estimatedCompletedOn != null) {
                String estimatedCompletion = DateUtil.formatDateTime(context, galteBex.estimatedCompletedOn);
                rows.add(new Pair<>(RowType.SIMPLE_KEY_VALUE_PAIR, new Pair<>(
                        UpgradeManager.getInstance().getString(ResourceIds.estimatedCompletionLabel),
                        estimatedCompletion)));
            }
        } else {
            if (galteBex.endOn != null && status != JobDisplayStatus.SubmitError) {
                String endOn = DateUtil.formatDateTime(context, galteBex.endOn);
                rows.add(new Pair<>(RowType.SIMPLE_KEY_VALUE_PAIR, new Pair<>
                        (UpgradeManager.getInstance().getString(ResourceIds.endTimeLabel),
                                endOn)));
            }
        }

        // faxAttachmentOnly true means no cover page, so the answer shown is "no".
        rows.add(new Pair<>(RowType.SIMPLE_KEY_VALUE_PAIR, new Pair<>
                (context.getString(ResourceIds.coverPageLabel),
                        galteBex.faxAttachmentOnly ? context.getString(ResourceIds.noText) : context.getString(ResourceIds.yesText))));

        // The cover page detail row has null data. Its renderer reads galteBex directly.
        if (!galteBex.faxAttachmentOnly)
            rows.add(new Pair<RowType, Object>(RowType.COVER_PAGE_DETAIL, null));

        // The recipients header is always added, even when there are no recipients, and it shows
        // the recipient count.
        rows.add(new Pair<>(RowType.Header, new HeaderItem(UpgradeManager.getInstance().getString(ResourceIds.recipientsHeader), galteBex.getRecipients().size(), true)));
        for (int i = 0; i < galteBex.getRecipients().size(); i++)
            rows.add(new Pair<>(RowType.RECIPIENT, galteBex.getRecipients().get(i)));

        // The documents section, header included, is left out when there are no attachments.
        if (galteBex.getAttachments().size() > 0) {
            rows.add(new Pair<>(RowType.Header, new HeaderItem(UpgradeManager.getInstance().getString(ResourceIds.documentsHeader), galteBex.getAttachments().size(), true)));
            for (int i = 0; i < galteBex.getAttachments().size(); i++)
                rows.add(new Pair<>(RowType.Document, galteBex.getAttachments().get(i)));
        }

        // An empty title-only header used as a spacer before the action buttons.
        rows.add(new Pair<>(RowType.Header, new HeaderItem("", 0, false)));
        // The transmission report button appears only for completed jobs. It builds report HTML
        // and exports it as a PDF, passing the report name and refNo.
        if (galteBex.completed) {
            rows.add(new Pair<>(RowType.SIMPLER_BUTTON, new ButtonItem(UpgradeManager.getInstance().getString(ResourceIds.transmissionReportText), Color.BLUE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String html = FaxHtml.buildReportPage(context, galteBex);
                    WebViewPdfHelper.generatePdf(actionHost, context, html, context.getString(ResourceIds.transmissionReportText), "FaxTransmissionReport", galteBex.refNo);

                }
            })));
        }
        // Saves every recipient of this job under a new favourite name typed by the user.
        rows.add(new Pair<>(RowType.SIMPLER_BUTTON, new ButtonItem(UpgradeManager.getInstance().getString(ResourceIds.addToFavoriteText), Color.BLUE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOG.debug("add to favorite...");
                String title = UpgradeManager.getInstance().getString(ResourceIds.favoriteDialogTitle);
                String message = UpgradeManager.getInstance().getString(ResourceIds.favoriteDialogMessage);
                String hint = UpgradeManager.getInstance().getString(ResourceIds.favoriteNameHint);
                DialogUtils.showTextInputDialog(context, title, message, hint, "", new DialogUtils.InputValidator() {
                    @Override
                    public boolean isValid(String inputText) {
                        // Accepts names shorter than 255 characters, including an empty name.
                        return inputText.length() < 255;
                    }
                }, new DialogUtils.DialogActionListener() {
                    @Override
                    public boolean shouldDismiss() {
                        // The dialog always closes after confirm.
                        return true;
                    }

                    @Override
                    public void onConfirm(AlertDialog dialog, String inputText) {
                        try {
                            // The favourite is written before its members, which are linked to it
                            // through setFavourite.
                            final Favourite favourite = new Favourite();
                            favourite.name = inputText;
                            UpgradeManager.database.d(new fe.d_2() {
                                @Override
                                public void a(ee.g_2 wrapper) {
                                    favourite.p(wrapper);
                                }
                            });

                            // Every recipient of this job becomes a member of the new favourite
                            ArrayList<GroupMember> groupMembers = new ArrayList<>();
                            for (MessageBase base : galteBex.getRecipients()) {
                                GroupMember groupMember = new GroupMember();
                                groupMember.setFavourite(favourite);
                                // subject becomes the member name and message the fax number, the
                                // same fields the recipient rows show.
                                groupMember.name = base.subject;
                                groupMember.fax = base.message;
                                groupMember.createDate = new Date();
                                groupMembers.add(groupMember);
                            }

                            // All members built in the loop are handed over in one call, rather
                            // than one call per member.
                            fe.c_2 batchInsert = fe.c_2.b(FlowManager.g(GroupMember.class)).c(groupMembers).d();
                            UpgradeManager.database.d(batchInsert);

                            // The confirmation appears only when every step before it ran without
                            // throwing.
                            DialogUtils.showAlert(context, "", UpgradeManager.getInstance().getString(ResourceIds.favoriteAddedMessage));
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {

                    }
                });
            }
        })));
        // The red delete button for the job.
        rows.add(new Pair<>(RowType.SIMPLER_BUTTON, new ButtonItem(UpgradeManager.getInstance().getString(ResourceIds.deleteText), Color.RED, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOG.debug("delete click..");
                String regularDeletePrompt = context.getString(ResourceIds.deleteConfirmMessage);
                // A draft (status compared case-insensitively, so "draft" matches) or a completed
                // job gets the regular prompt. Any other job, such as one still in progress, gets
                // the active-job warning.
                String prompt = "Draft".equalsIgnoreCase(galteBex.status) || galteBex.completed ? regularDeletePrompt : context.getString(ResourceIds.deleteActiveJobConfirmMessage);
                DialogUtils.showTwoButtonAlert(context, "", prompt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // After the job is saved and its files are deleted, the
                                    // activity is given RESULT_OK and finished. This is why the
                                    // context must be an Activity.
                                    GalteBexUtils.saveJob(galteBex);
                                    GalteBexUtils.deleteJobFiles(context, galteBex);
                                    ((Activity) context).setResult(Activity.RESULT_OK);
                                    ((Activity) context).finish();
                                } catch (Exception ex) {
                                    // If any step throws, the error is logged and the activity
                                    // stays open.
                                    ex.printStackTrace();
                                    LOG.error(ex.getMessage());
                                }
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
            }
        })));
    }

    /**
     * Each constant's ordinal is used as the list view type. Every constant needs a renderer,
     * because getViewTypeCount returns the number of registered renderers and each ordinal must be
     * below it.
     */
    public enum RowType {
        Header,
        Document,
        RECIPIENT,
        COVER_PAGE_DETAIL,
        SIMPLE_KEY_VALUE_PAIR,
        GALTEBEX_STATUS,
        SIMPLER_BUTTON,
        SIMPLER_CENTER_BUTTON
    }

    // One renderer per row type; the type's ordinal is the list view type
    void registerRenderers() {
        // All eight row types are registered, giving a view type count of 8 for ordinals 0 to 7.
        renderers.put(RowType.Header, new HeaderRowRenderer());
        renderers.put(RowType.SIMPLE_KEY_VALUE_PAIR, new KeyValueRowRenderer());
        renderers.put(RowType.SIMPLER_CENTER_BUTTON, new CenterButtonRowRenderer());
        renderers.put(RowType.RECIPIENT, new RecipientRowRenderer());
        renderers.put(RowType.Document, new DocumentRowRenderer());
        renderers.put(RowType.SIMPLER_BUTTON, new ButtonRowRenderer());
        // Draws the cover page preview and fields from galteBex and api. The row data is not used.
        renderers.put(RowType.COVER_PAGE_DETAIL, new RowRenderer() {
            // Draws the cover page preview and fields from galteBex and api; the row data is
            // ignored.
            @Override
            public View render(LayoutInflater inflater, View convertView, ViewGroup parent, Object object) {
                CoverPageItemHolder holder;
                if (convertView == null) {
                    holder = ViewBinding.inflate(CoverPageItemHolder.class, inflater, parent);
                    convertView = holder.getView();
                    convertView.setTag(holder);
                } else {
                    holder = (CoverPageItemHolder) convertView.getTag();
                }

                // The cover page file is found again on every render. decodeFile returns null for
                // an unreadable file, and then the preview shows no image.
                File coverPageFile = CoverPageLoader.findCoverPageFile(context, api, galteBex.coverPageId);
                holder.preview.setImageBitmap(BitmapFactory.decodeFile(coverPageFile.getPath()));
                // Tapping the preview opens the cover page in ScreenSlideActivity in read-only
                // mode, keyed by the job's coverPageId.
                holder.preview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ScreenSlideActivity.class);
                        intent.putExtra("cover_page_id", galteBex.coverPageId);
                        intent.putExtra("readonly", true);
                        context.startActivity(intent);
                    }
                });
                holder.subject.setText(galteBex.subject);
                holder.message.setText(galteBex.message);
                holder.from.setText(galteBex.from);
                // The fields are disabled so they only display the job's values.
                holder.subject.setEnabled(false);
                holder.message.setEnabled(false);
                holder.from.setEnabled(false);

                // Fills the job's cover page template with its data and exports it as PDF
                holder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Nothing happens when api is null, when no cover page matches the job's
                        // id, or when the matching HTML file is missing. The return stops at the
                        // first match, so only that one cover page is used.
                        if (api != null) {
                            for (CoverPage coverPage : api.coverPages) {
                                if (coverPage.coverPageId.equals(galteBex.coverPageId)) {
                                    File file = CoverPageLoader.getCoverPageHtmlFile(context, coverPage);
                                    if (file.exists()) {
                                        try (FileInputStream fis = new FileInputStream(file)) {
                                            // Reads the whole template file as UTF-8 text.
                                            String html = CharStreams.toString(new InputStreamReader(fis, "UTF-8"));
                                            FaxSendRequest cachedData = UpgradeManager.getInstance().getCachedData();
                                            CountryCodeLookup codeLookup = null;
                                            // A country code lookup is built only when cached data
                                            // with a document exists; otherwise fillTemplate
                                            // receives null.
                                            if (cachedData != null && cachedData.getDocument() != null) {
                                                codeLookup = new CountryCodeLookup(cachedData.getDocument());
                                            }

                                            String coverPageHtml = FaxHtml.fillTemplate(context, codeLookup, html, galteBex);
                                            WebViewPdfHelper.generatePdf(actionHost, context, coverPageHtml, context.getString(ResourceIds.coverPageTitle), "CoverPage", galteBex.refNo);
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    return;
                                }
                            }
                        }
                    }
                });
                return convertView;
            }
        });
        // Draws the job status, the per-recipient outcome for completed jobs, the error row and
        // the retry button.
        renderers.put(RowType.GALTEBEX_STATUS, new RowRenderer() {
            @Override
            public View render(LayoutInflater inflater, View convertView, ViewGroup parent, Object object) {
                final RequestParams props = (RequestParams) object;
                GalteBexStatusHolder holder;
                if (convertView == null) {
                    holder = ViewBinding.inflate(GalteBexStatusHolder.class, inflater, parent);
                    convertView = holder.getView();
                    convertView.setTag(holder);
                } else {
                    holder = (GalteBexStatusHolder) convertView.getTag();
                }

                // Retry is made visible again on every render, because a recycled view may have
                // had it hidden by an all-sent job.
                holder.retryButton.setVisibility(View.VISIBLE);

                final String statusText = FaxStatusUtils.getDisplayText(props.getSource());
                final boolean showIcon;
                // Only a Completed job shows the icon and sets detail text; other statuses leave
                // the detail text untouched.
                if(props.getSource() == JobDisplayStatus.Completed){

                    int unsentCount = FaxStatusUtils.countUnsent(galteBex);
                    int pendingCount = FaxStatusUtils.countPending(galteBex);
                    int cancelledCount = FaxStatusUtils.countCancelled(galteBex);
                    // Example: 3 unsent, 1 cancelled and 0 pending give the failed-count text
                    // followed by the lines "-<pending label>: 0" and "-<cancelled label>: 1".
                    // With no cancelled recipients, only the failed-count text is shown.
                    if(unsentCount > 0) {
                        String text = UpgradeManager.getInstance().getFormattedString(ResourceIds.failedCountFormat, unsentCount);
                        if(cancelledCount > 0){
                            text += String.format("\n-%s: %d", UpgradeManager.getInstance().getString(ResourceIds.pendingCountLabel), pendingCount);
                            text += String.format("\n-%s: %d", UpgradeManager.getInstance().getString(ResourceIds.cancelledCountLabel), cancelledCount);
                        }
                        holder.detail.setText(text);
                        holder.detail.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));
                    } else{
                        // When nothing is unsent, retry is hidden and the success text is drawn in
                        // HIGHLIGHT_COLOR.
                        holder.retryButton.setVisibility(View.GONE);
                        holder.detail.setText(UpgradeManager.getInstance().getFormattedString(ResourceIds.sentSuccessFormat, props.getIndex()));
                        holder.detail.setTextColor(HIGHLIGHT_COLOR);

                    }
                    showIcon = true;
                } else {
                    showIcon = false;
                }

                holder.statusLabel.setText(statusText);

                // The error row is hidden first, so a recycled view does not keep it. It is shown
                // again only when errorMessage is non-empty, and then tapping the whole row opens
                // an alert with the status text and the message.
                holder.errorRow.setVisibility(View.GONE);
                if (galteBex.errorMessage != null && !galteBex.errorMessage.isEmpty()) {
                    holder.errorRow.setVisibility(View.VISIBLE);
                    holder.getView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogUtils.showAlert(context, statusText, galteBex.errorMessage);
                        }
                    });
                }

                // The icon is visible only for Completed jobs.
                holder.iconView.setVisibility(showIcon?View.VISIBLE:View.GONE);
                // Resend only to the recipients that failed
                holder.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry acts only on completed jobs. It opens CreateGalteBexActivity for
                        // this job's id with onlyFailedRecipients set, using request code 1010,
                        // which requires the context to be GalteBexDetailActivity.
                        if(galteBex.completed) {
                            Intent intent = new Intent(context, CreateGalteBexActivity.class);
                            intent.putExtra("onlyFailedRecipients", true);
                            intent.putExtra("fax_job_id", galteBex.id);
                            ((GalteBexDetailActivity) context).startActivityForResult(intent, 1010);
                        }
                    }
                });
                return convertView;
            }
        });
    }

    /**
     * True once a cancel from this adapter has been saved locally.
     */
    public boolean isJobCanceled() {
        return jobCanceled;
    }

    /**
     * Replaces the job, then re-registers renderers and rebuilds rows. It does not notify the list
     * itself; the cancel path calls notifyDataSetChanged afterwards.
     */
    public synchronized void setGalteBex(GalteBex galteBex) {
        this.galteBex = galteBex;
        registerRenderers();
        rebuildRows();
    }

    @Override
    public int getCount() {
        // One list item per entry in rows.
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        // A null entry yields a placeholder header item. The cover page detail row is a non-null
        // pair whose data is null, so it returns null.
        Pair<RowType, Object> pair = rows.get(position);
        if (pair != null)
            return pair.second;
        return new HeaderItem("Unknow Header", 0, false);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order and change when rows are
        // rebuilt.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Pair<RowType, Object> pair = rows.get(position);
        // The ordinal of the row's type is its view type, matching the index used in getView.
        if (pair != null)
            return pair.first.ordinal();

        return RowType.Header.ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view type is turned back into a RowType through values(), which relies on ordinals
        // staying in step with the enum's order.
        final int rowType = getItemViewType(position);
        Object data = getItem(position);
        RowType type = RowType.values()[rowType];
        try {
            // Any exception from a renderer, including a missing one, is logged. The recycled view
            // or a blank View is returned instead, so one bad row does not break the list.
            View view = renderers.get(type).render(inflater, convertView, parent, data);
            return view;
        } catch (Exception ex) {
            LOG.error(ex.getMessage());
            return convertView != null ? convertView : new View(context);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Always 8 while every RowType is registered.
        return renderers.size();
    }

    @Override
    public void notifyDataSetChanged() {
        // Every change notification also rebuilds rows from the current galteBex.
        super.notifyDataSetChanged();
        // Renderers are registered again before the rows are rebuilt, the same order the
        // constructor and setGalteBex use.
        registerRenderers();
        rebuildRows();
    }

    @Override
    public void notifyDataSetInvalidated() {
        // Invalidation rebuilds renderers and rows the same way a change notification does.
        super.notifyDataSetInvalidated();
        registerRenderers();
        rebuildRows();
    }

    /**
     * Data for a header row: a title, a count, and whether the count is visible.
     */
    class HeaderItem {
        String title;
        int count;
        boolean showCount;

        public HeaderItem(String title, int count, boolean showCount) {
            this.title = title;
            this.count = count;
            this.showCount = showCount;
        }

        public int getCount() {
            return count;
        }

        public String getTitle() {
            return title;
        }

        public boolean isShowCount() {
            return showCount;
        }
    }

    /**
     * Data for the centered cancel row. primary decides both the style and whether the listener is
     * attached.
     */
    class CenterButtonItem {
        String label;
        boolean primary;
        View.OnClickListener listener;

        CenterButtonItem(String label, boolean primary, View.OnClickListener clickListener) {
            this.label = label;
            this.primary = primary;
            this.listener = clickListener;
        }
    }

    /**
     * Data for a plain action button: label, text color and click action.
     */
    class ButtonItem {
        String label;
        int textColor;
        View.OnClickListener listener;

        ButtonItem(String label, int textColor, View.OnClickListener clickListener) {
            this.label = label;
            this.textColor = textColor;
            this.listener = clickListener;
        }
    }
}
