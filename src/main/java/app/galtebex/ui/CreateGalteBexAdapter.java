/*
 * Backs the list on the job creation screen, drawing one job's attachments, recipients, cover page
 * and schedule as typed rows. It has two layouts. The default one is a fixed sequence of headers,
 * items and action rows. Send mode shows only the attachment and recipient sections that are not
 * empty, each with its header. For each position getItemViewType picks a RowType and getItem
 * builds the matching data, then getView passes both to the RowRenderer registered for that type;
 * these walks over positions must agree with getCount. Row handlers change the shared jobData,
 * write through AppGlobals.database.d and call notifyDataSetChanged to redraw.
 */
package app.galtebex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import androidx.appcompat.widget.PopupMenu;

import com.gartaza.faxlib.Api.CoverPage;
import com.gartaza.faxlib.Api.CoverPageLoader;
import com.gartaza.faxlib.Api.CoverPageQueryResult;
import com.gartaza.faxlib.Api.PrefixRule;
import com.gartaza.faxlib.CreateGalteBexActivity;
import com.gartaza.faxlib.GalteBexUtils;
import com.gartaza.faxlib.activities.ScheduleActivity;
import com.kaopiz.kprogresshud.f_2;
import com.google.common.io.CharStreams;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.raizlabs.android.dbflow.config.FlowManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.binding.ViewBinding;
import app.fax.AppGlobals;
import app.fax.AttachmentUtils;
import app.fax.CountryCodeLookup;
import app.fax.DateUtil;
import app.fax.DialogUtils;
import app.fax.FaxHtml;
import app.fax.PhoneNumbers;
import app.fax.StatusHelper;
import app.fax.WebViewPdfHelper;
import app.fax2.ActivityResultHandler;
import app.fax2.ContactListener;
import app.fax2.ContactPickerDialog;
import app.fax2.DrawableIds;
import app.fax2.MenuIds;
import app.fax2.PickerHost;
import app.fax2.ResourceIds;
import app.fax2.ViewIds;
import app.fax3.GalteBex;
import app.fax3.MessageBase;
import app.fax3.RecipientBase;
import phone.PhoneParseResult;
import app.rows.CoverPageDetailRowHolder;
import app.rows.CoverPageRowHolder;
import app.rows.DocumentEditRowHolder;
import app.rows.DocumentRowHolder;
import app.rows.HeaderRowHolder;
import app.rows.RecipientEditRowHolder;
import app.rows.RecipientRowHolder;
import app.rows.RowRenderer;
import app.rows.ScheduledOnRowHolder;
import app.rows.TextRowHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateGalteBexAdapter extends BaseAdapter {

    final static Logger LOG = LoggerFactory.getLogger(CreateGalteBexAdapter.class);

    static final String TAG = CreateGalteBexAdapter.class.getSimpleName();

    /**
     * Null until setSettings receives a non-null value. While this or coverPages is null getCount
     * returns 0, so no row is drawn, and that is why renderers can call faxSettings without a
     * check.
     */
    CountryCodeLookup faxSettings;
    GalteBex jobData;
    Context context;
    /**
     * False by default, which selects the full layout. setSendMode changes it but does not call
     * notifyDataSetChanged itself.
     */
    boolean sendMode;
    /**
     * Starts as an empty list and is replaced by settings.getRecipients() in setSettings.
     */
    List<PrefixRule> accountEntries;
    LayoutInflater inflater;
    CoverPageQueryResult coverPages;
    /**
     * Passed on to WebViewPdfHelper.generatePdf when the cover page preview is built.
     */
    private CompositeDisposable navigator;
    /**
     * Only its activity is read, once, in the constructor.
     */
    PickerHost host;

    /**
     * The ordinals serve as the list's view type numbers, and getView turns a number back into a
     * type with values(). getViewTypeCount returns the number of registered renderers, so every
     * constant needs a renderer in initRenderers, or its ordinal could reach past that count.
     */
    public enum RowType {
        Header,
        Document,
        Add_DOCUMENT,
        RECIPIENT,
        ADD_RECIPIENT,
        COVER_PAGE,
        COVER_PAGE_DETAIL,
        ScheduledOn,
        Document_EDIT,
        RECIPIENT_EDIT,
        Import_CSV,
    }
    /**
     * Filled once by initRenderers. Each type maps to a single renderer instance shared by every
     * row of that type, so renderers must keep no state tied to one row.
     */
    HashMap<RowType, RowRenderer> rowRenderers = new HashMap<RowType, RowRenderer>();

    /**
     * The host's context is used for the inflater and for strings. Several handlers later cast it
     * to CreateGalteBexActivity, so the host must be backed by that activity.
     */
    public CreateGalteBexAdapter(PickerHost host, GalteBex jobData, CoverPageQueryResult coverPages, CompositeDisposable navigator) {
        super();
        this.jobData = jobData;
        this.host = host;
        this.context = host.getActivity();
        accountEntries = new ArrayList<>();
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.coverPages = coverPages;
        this.navigator = navigator;
        // Runs last because several renderers are built with labels read through context, which
        // must already be set.
        initRenderers();

    }

    /**
     * Walks the send-mode layout by subtracting each section's size from position until the
     * position falls inside a section. The attachment section, a header plus one row per
     * attachment, exists only when there are attachments, and the recipient section follows the
     * same rule. With 2 attachments and 1 recipient, 0 is the attachment header, 1 and 2 are the
     * attachments, 3 is the recipient header and 4 is the recipient. Both headers carry a
     * clear-all action, and positions past the end return null.
     */
    private Object getSendItem(int position) {
        if (jobData.getAttachments().size() > 0) {
            int attachmentHeaderIndex = 0;
            if (position == attachmentHeaderIndex) {
                return new HeaderItem(
                        context.getString(ResourceIds.attachmentsHeader),
                        jobData.getAttachments().size(),
                        true,
                        true,
                        new ActionProvider() {

                            @Override
                            public OnClickListener getOnClickListener() {
                                return new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // clear attachments
                                        for(final RecipientBase r : new ArrayList<>(jobData.getAttachments())) {
                                            GalteBexUtils.deleteFile(context,r);
                                            AttachmentUtils.deleteAttachmentFolder(context, jobData.id, r.id);
                                            AppGlobals.database.d(new fe.d_2() {
                                                @Override
                                                public void a(ee.g_2 realm) {
                                                    r.delete(realm);
                                                }
                                            });
                                            jobData.getAttachments().remove(r);
                                        }
                                        // The job is saved once, after every attachment is gone,
                                        // and then the list redraws.
                                        AppGlobals.database.d(new fe.d_2() {

                                            @Override
                                            public void a(ee.g_2 realm) {
                                                jobData.save(realm);
                                            }
                                        });
                                        notifyDataSetChanged();
                                    }
                                };
                            }
                        }
                );
            }
            // Steps past the header, so position now indexes into the attachments.
            position -= 1;
            if (position < jobData.getAttachments().size()) {
                return jobData.getAttachments().get(position);
            } else {
                // Position is now counted from the start of the recipient section, or from 0 when
                // there are no attachments.
                position -= jobData.getAttachments().size();
            }
        }

        if(jobData.getRecipients().size() > 0) {
            int recipientHeaderIndex = 0;
            if(position == recipientHeaderIndex) {
                return new HeaderItem(
                        context.getString(ResourceIds.recipientsHeader),
                        jobData.getRecipients().size(),
                        true,
                        true,
                        new ActionProvider() {

                            @Override
                            public OnClickListener getOnClickListener() {
                                return new OnClickListener() {
                                    // The chain deletes the rows of a copy taken on the UI thread.
                                    // The consumer then removes them from the list, handles the
                                    // spinner, saves the job and refreshes, so the list changes
                                    // only on the UI thread. An error hides the spinner.
                                    @Override
                                    public void onClick(View v) {
                                        final f_2 spinner = f_2.i(context, f_2.d_2.SPIN_INDETERMINATE);
                                        spinner.r();
                                        final List<MessageBase> removed = new ArrayList<>(jobData.getRecipients());
                                        // observeOn(Schedulers.newThread()) puts the map step on a
                                        // new thread. The later
                                        // observeOn(AndroidSchedulers.mainThread()) delivers its
                                        // result to the consumers on the main thread.
                                        Observable.just(1).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread())
                                                .map(new Function<Integer, String>() {
                                                    @Override
                                                    public String apply(Integer integer) {
                                                        // clear recipients
                                                        for (final MessageBase r : removed) {
                                                            AppGlobals.database.d(new fe.d_2() {
                                                                @Override
                                                                public void a(ee.g_2 realm) {
                                                                    r.delete(realm);
                                                                }
                                                            });
                                                        }
                                                        // The returned string only signals that the
                                                        // deletions finished; the consumer does not read it.
                                                        return "";
                                                    }
                                                })
                                                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                                            @Override
                                            public void accept(String s) {
                                                spinner.j();
                                                // removeAll with the copy removes only the
                                                // recipients that existed at the tap, so a recipient
                                                // added while the chain ran stays in the list.
                                                jobData.getRecipients().removeAll(removed);
                                                AppGlobals.database.d(new fe.d_2() {

                                                    @Override
                                                    public void a(ee.g_2 realm) {
                                                        jobData.save(realm);
                                                    }
                                                });
                                                notifyDataSetChanged();
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable e) {
                                                spinner.j();
                                                LOG.error(String.valueOf(e));
                                            }
                                        });
                                    }
                                };
                            }
                        }
                );
            }
            position -= 1;
            if(position < jobData.getRecipients().size()) {
                return jobData.getRecipients().get(position);
            } else {
                position -= jobData.getRecipients().size();
            }
        }

        return null;
    }

    /**
     * Mirrors getSendItem step for step. A header position gives Header, and positions inside the
     * sections give Document_EDIT or RECIPIENT_EDIT. A change to either walk has to be made in the
     * other and in getCount too, or a row gets a renderer that cannot cast its data.
     */
    private int getSendViewType(int position) {
        if (jobData.getAttachments().size() > 0) {
            int attachmentHeaderIndex = 0;
            if (position == attachmentHeaderIndex) {
                return RowType.Header.ordinal();
            }
            position -= 1;
            if (position < jobData.getAttachments().size()) {
                return RowType.Document_EDIT.ordinal();
            } else {
                position -= jobData.getAttachments().size();
            }
        }

        if(jobData.getRecipients().size() > 0) {
            int recipientHeaderIndex = 0;
            if(position == recipientHeaderIndex) {
                return RowType.Header.ordinal();
            }
            position -= 1;
            if(position < jobData.getRecipients().size()) {
                return RowType.RECIPIENT_EDIT.ordinal();
            } else {
                position -= jobData.getRecipients().size();
            }
        }

        // Positions below getCount never get here.
        return RowType.Header.ordinal();
    }

    /**
     * Walks the default layout, whose rows are always present: the attachment header, the
     * attachments, the add-document row, the recipient header, the recipients, the add-recipient
     * row, the CSV import row, the cover page header, the cover page checkbox row, the cover page
     * detail row unless faxAttachmentOnly is set, and the schedule row. With 2 attachments, 1
     * recipient and the detail row shown, positions 0 to 11 map to Header, Document, Document,
     * Add_DOCUMENT, Header, RECIPIENT, ADD_RECIPIENT, Import_CSV, Header, COVER_PAGE,
     * COVER_PAGE_DETAIL and ScheduledOn.
     */
    private int getFaxViewType(int position) {
        int attachmentHeaderIndex = 0;
        if(position == attachmentHeaderIndex) {
            return RowType.Header.ordinal();
        }

        position --;
        if(position < jobData.getAttachments().size()) {
            return RowType.Document.ordinal();
        } else {
            position -= jobData.getAttachments().size();
        }

        int addAttachmentIndex = 0;
        if(position == addAttachmentIndex) {
            return RowType.Add_DOCUMENT.ordinal();
        }

        position --;
        int blankHeaderIndex = 0;
        if(position == blankHeaderIndex) {
            return RowType.Header.ordinal();
        }

        position --;
        if(position < jobData.getRecipients().size()) {
            return RowType.RECIPIENT.ordinal();
        } else {
            position -= jobData.getRecipients().size();
        }

        int addRecipientIndex = 0;
        if(position == addRecipientIndex) {
            return RowType.ADD_RECIPIENT.ordinal();
        }

        position --;
        int importRecipientIndex = 0;
        if(position == importRecipientIndex) {
            return RowType.Import_CSV.ordinal();
        }

        position --;
        int addRecipientBlankIndex = 0;
        if(position == addRecipientBlankIndex) {
            return RowType.Header.ordinal();
        }

        position --;
        int coverPageIndex = 0;
        if(position == coverPageIndex) {
            return RowType.COVER_PAGE.ordinal();
        }

        position --;
        // When faxAttachmentOnly is set the detail row is left out, so the schedule row moves up
        // one position; getCount leaves out the same row.
        if(!jobData.faxAttachmentOnly) {
            int coverPageDetailIndex = 0;
            if (position == coverPageDetailIndex) {
                return RowType.COVER_PAGE_DETAIL.ordinal();
            }
            position--;
        }

        int scheduledOnIndex = 0;
        if(position == scheduledOnIndex) {
            return RowType.ScheduledOn.ordinal();
        }

        return RowType.Header.ordinal();
    }

    /**
     * Returns the data for each default-layout row, in the same order as getFaxViewType. It gives
     * HeaderItem objects for the three headers and the attachment or recipient object itself for
     * item rows. The schedule row gets a ScheduleItem. The action, checkbox and detail rows get
     * null, because their renderers take no data.
     */
    Object getFaxItem(int position) {
        int attachmentHeaderIndex = 0;
        if(position == attachmentHeaderIndex) {
            return new HeaderItem(
                    context.getString(ResourceIds.attachmentsHeader),
                    jobData.getAttachments().size(),
                    true,
                    true,
                    new ActionProvider() {

                        @Override
                        public OnClickListener getOnClickListener() {
                            return new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // clear attachments
                                    for(final RecipientBase r : jobData.getAttachments()) {
                                        GalteBexUtils.deleteFile(context,r);
                                        AttachmentUtils.deleteAttachmentFolder(context, jobData.id, r.id);
                                        AppGlobals.database.d(new fe.d_2() {
                                            @Override
                                            public void a(ee.g_2 realm) {
                                                r.delete(realm);
                                            }
                                        });
                                    }
                                    jobData.getAttachments().clear();
                                    notifyDataSetChanged();
                                }
                            };
                        }
                    }
            );
        }

        // Steps past the header; position then indexes into the attachments and is rebased past
        // them when it lies beyond.
        position --;
        if(position < jobData.getAttachments().size()) {
            return jobData.getAttachments().get(position);
        } else {
            position -= jobData.getAttachments().size();
        }

        // The add-document row has no data; its renderer shows the label fixed in initRenderers.
        int addAttachmentIndex = 0;
        if(position == addAttachmentIndex) {
            return null;
        }

        position --;
        int blankHeaderIndex = 0;
        if(position == blankHeaderIndex) {
            // The row at blankHeaderIndex carries the recipients header and its clear-all action.
            return new HeaderItem(
                    context.getString(ResourceIds.recipientsHeader),
                    jobData.getRecipients().size(),
                    true,
                    true,
                    new ActionProvider() {

                        @Override
                        public OnClickListener getOnClickListener() {
                            return new OnClickListener() {
                                // Rows of a copy taken on the UI thread are deleted inside the
                                // chain below. The consumer removes them from the list and
                                // refreshes it once the chain finishes.
                                @Override
                                public void onClick(View v) {
                                    final f_2 spinner = f_2.i(context, f_2.d_2.SPIN_INDETERMINATE);
                                    spinner.r();
                                    final List<MessageBase> removed = new ArrayList<>(jobData.getRecipients());
                                    Observable.just(1).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread())
                                            .map(new Function<Integer, String>() {
                                                @Override
                                                public String apply(Integer integer) {
                                                    // clear recipients
                                                    for (final MessageBase r : removed) {
                                                        AppGlobals.database.d(new fe.d_2() {
                                                            @Override
                                                            public void a(ee.g_2 realm) {
                                                                r.delete(realm);
                                                            }
                                                        });
                                                    }
                                                    return "";
                                                }
                                            })
                                            .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                                        @Override
                                        public void accept(String s) {
                                            spinner.j();
                                            // As in send mode, only the recipients present at the
                                            // tap are removed from the list; this consumer then
                                            // redraws without saving the job.
                                            jobData.getRecipients().removeAll(removed);
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            };
                        }
                    }
            );
        }

        position --;
        if(position < jobData.getRecipients().size()) {
            return jobData.getRecipients().get(position);
        } else {
            position -= jobData.getRecipients().size();
        }

        int addRecipientIndex = 0;
        if(position == addRecipientIndex) {
            // The add-recipient and CSV import rows return null for the same reason as the
            // add-document row.
            return null;
        }

        position --;
        int importRecipientIndex = 0;
        if(position == importRecipientIndex) {
            return null;
        }

        position --;
        int addRecipientBlankIndex = 0;
        if(position == addRecipientBlankIndex) {
            // The row at addRecipientBlankIndex is the cover page header, with its count and
            // action hidden and no ActionProvider.
            return new HeaderItem(
                    context.getString(ResourceIds.coverPageHeader),
                    0,
                    false,
                    false,
                    null
            );
        }

        position --;
        int coverPageIndex = 0;
        if(position == coverPageIndex) {
            // The checkbox row and the detail row read jobData directly, so they need no item.
            return null;
        }

        position --;
        if(!jobData.faxAttachmentOnly) {
            int coverPageDetailIndex = 0;
            if (position == coverPageDetailIndex) {
                return null;
            }
            position--;
        }

        int scheduledOnIndex = 0;
        if(position == scheduledOnIndex) {
            // A new object is built on each call. Its title, value and click behaviour read
            // jobData at the moment they run.
            return new ScheduleItem() {

                @Override
                public OnClickListener getOnClickListener() {
                    return new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The adapter's context must be a CreateGalteBexActivity; otherwise the
                            // cast throws.
                            final CreateGalteBexActivity activity = (CreateGalteBexActivity)context;
                            // The handler's getIntent opens ScheduleActivity with the current
                            // schedule flag and date. Its onResult copies the reply back into
                            // jobData.
                            activity.registerPicker(new ActivityResultHandler() {

                                @Override
                                public void onResult(int resultCode, Intent data) {
                                    LOG.debug(
                                            "ARG_ENABLE_SCHEDULE on activity");
                                    if(resultCode == Activity.RESULT_OK) {
                                        boolean enableSchedule = data.getBooleanExtra(
                                                "enable_schedule", false);
                                        Date scheduledTime = (Date)data.getSerializableExtra("schedule_date");
                                        // A missing date falls back to the current time, so
                                        // scheduleDate is never null after an accepted result.
                                        if(scheduledTime == null) {
                                            LOG.error("schedule_date is null");
                                            scheduledTime = new Date();
                                        }
                                        // The new values are held in jobData only; this handler
                                        // saves nothing and just redraws.
                                        jobData.enableSchedule = enableSchedule;
                                        jobData.scheduleDate = scheduledTime;
                                        //notify view to refresh
                                        notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public Intent getIntent() {
                                    Intent intent = new Intent(activity, ScheduleActivity.class);
                                    intent.putExtra("enable_schedule", jobData.enableSchedule);
                                    intent.putExtra("schedule_date", jobData.scheduleDate);
                                    return intent;
                                }
                            });
                        }
                    };
                }

                @Override
                public String getTitle() {
                    return context.getString(ResourceIds.scheduleTitle);
                }

                @Override
                public String getValue() {
                    // There are three outcomes. Scheduling on with a date gives the formatted date
                    // and time, on without a date gives an empty string, and off or null gives the
                    // not-scheduled text.
                    Boolean enableSchedule = jobData.enableSchedule;
                    if(enableSchedule != null && enableSchedule == true) {
                        Date d = jobData.scheduleDate;
                        if (d != null) {
                            return DateUtil.formatDateTime(context, d);
                        }
                    } else {
                        return context.getString(ResourceIds.notScheduled);
                    }
                    return "";
                }
            };
        }

        return null;
    }

    /**
     * Registers one renderer per RowType, eleven in all to match the enum, so getViewTypeCount
     * equals the number of view types. Add_DOCUMENT and Import_CSV share the
     * AddDocumentRowRenderer class with different labels.
     */
    void initRenderers() {
        rowRenderers.put(RowType.Header, new HeaderRowRenderer());
        rowRenderers.put(RowType.Add_DOCUMENT, new AddDocumentRowRenderer(context.getString(ResourceIds.addDocument)));
        rowRenderers.put(RowType.Import_CSV, new AddDocumentRowRenderer(context.getString(ResourceIds.importCsv)));
        rowRenderers.put(RowType.ADD_RECIPIENT, new AddRecipientRowRenderer(context.getString(ResourceIds.addRecipient)));
        rowRenderers.put(RowType.RECIPIENT, new RecipientRowRenderer());
        rowRenderers.put(RowType.Document, new DocumentRowRenderer());
        rowRenderers.put(RowType.COVER_PAGE, new RowRenderer() {

            @Override
            public View render(LayoutInflater inflater, View convertView, ViewGroup parent, Object data) {
                View rowView = null;
                if(convertView == null) {
                    CoverPageRowHolder viewHolder = ViewBinding.inflate(CoverPageRowHolder.class, inflater, parent);
                    rowView = viewHolder.getRoot();
                    rowView.setTag(viewHolder);
                } else {
                    /**
                     * Widget reuse to change the value when list rendering again
                     */
                    rowView = convertView;
                }
                CoverPageRowHolder viewHolder = (CoverPageRowHolder) rowView.getTag();
                // A checked box means a cover page is sent, so the box shows the inverse of
                // faxAttachmentOnly.
                viewHolder.checkBox.setChecked(!jobData.faxAttachmentOnly);

                // Toggling saves the job and redraws. The redraw adds or drops the cover page
                // detail row, because getCount and both position walks read faxAttachmentOnly.
                viewHolder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        jobData.faxAttachmentOnly = !isChecked;
                        AppGlobals.database.d(new fe.d_2() {

                            @Override
                            public void a(ee.g_2 realm) {
                                jobData.save(realm);
                            }
                        });
                        notifyDataSetChanged();
                    }
                });

                return rowView;
            }
        });
        rowRenderers.put(RowType.COVER_PAGE_DETAIL, new RowRenderer() {

            @Override
            public View render(LayoutInflater inflater, View convertView, ViewGroup parent, Object data) {
                View rowView = null;
                if(convertView == null) {
                    CoverPageDetailRowHolder viewHolder = ViewBinding.inflate(CoverPageDetailRowHolder.class, inflater, parent);
                    // Tapping the preview opens the cover page picker. The listener keeps this
                    // holder so the chosen page's image lands in this row.
                    viewHolder.previewView.setOnClickListener(new CoverPageClickListener(CreateGalteBexAdapter.this, (CreateGalteBexActivity)context, viewHolder));

                    // The text listeners are attached only when the row is first inflated. They
                    // read the adapter's jobData field when they fire, so a reused row still
                    // writes into the current job.
                    viewHolder.fromView.setOnTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                int after) {
                        }
                        @Override
                        public void afterTextChanged(Editable s) {
                            jobData.from = s.toString();
                        }
                    });
                    viewHolder.subjectView.setOnTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                int after) {
                        }
                        @Override
                        public void afterTextChanged(Editable s) {
                            jobData.subject = s.toString();
                        }
                    });
                    viewHolder.messageView.setOnTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                int after) {
                        }
                        @Override
                        public void afterTextChanged(Editable s) {
                            jobData.message = s.toString();
                        }
                    });

                    rowView = viewHolder.getRoot();
                    rowView.setTag(viewHolder);
                } else {
                    /**
                     * Widget reuse to change the value when list rendering again
                     */
                    rowView = convertView;
                }
                CoverPageDetailRowHolder viewHolder = (CoverPageDetailRowHolder) rowView.getTag();
                // The three fields are copied from jobData on every render so that a reused row
                // shows this job's text.
                viewHolder.subjectView.setText(jobData.subject);
                viewHolder.messageView.setText(jobData.message);
                viewHolder.fromView.setText(jobData.from);

                //prepare preview image
                if(coverPages != null) {
                    for (CoverPage cp : coverPages.coverPages) {
                        if (cp.coverPageId.equals(jobData.coverPageId)) {
                            //setup visual
                            File dir = CoverPageLoader.getCoverPageDir(context, cp);
                            viewHolder.previewView.setImageBitmap(BitmapFactory.decodeFile(dir.getPath()));
                            break;
                        }
                    }
                }

                // Builds a preview. It reads the matching cover page's HTML template as UTF-8,
                // fills it from faxSettings and jobData, and passes it to
                // WebViewPdfHelper.generatePdf with the job's refNo. The handler returns after the
                // first matching cover page whether or not its file exists. Read errors are
                // printed and nothing is generated.
                viewHolder.viewButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (coverPages != null) {
                            for (CoverPage cp : coverPages.coverPages) {
                                if (cp.coverPageId.equals(jobData.coverPageId)) {
                                    File f = CoverPageLoader.getCoverPageHtmlFile(context, cp);
                                    if(f.exists()) {
                                        try {
                                            InputStreamReader reader = new InputStreamReader(new FileInputStream(f), "UTF-8");
                                            String content;
                                            try {
                                                content = CharStreams.toString(reader);
                                            } finally {
                                                // Closing in finally releases the file even when
                                                // reading fails.
                                                reader.close();
                                            }
                                            // replace tags
                                            content = FaxHtml.fillTemplate(context, faxSettings, content, jobData);
                                            WebViewPdfHelper.generatePdf(navigator, context,content, context.getString(ResourceIds.coverPageTitle), "CoverPage", jobData.refNo);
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
                return rowView;
            }
        });
        rowRenderers.put(RowType.Document_EDIT, new DocumentEditRowRenderer());
        rowRenderers.put(RowType.RECIPIENT_EDIT, new RecipientEditRowRenderer());
        rowRenderers.put(RowType.ScheduledOn, new ScheduledOnRowRenderer());
    }

    public boolean isSendMode() {
        return sendMode;
    }

    @Override
    public int getCount() {
        // Stays 0 until setSettings and setCoverPages have both supplied values. In send mode each
        // non-empty section adds a header plus its items, so 2 attachments and no recipients give
        // 3.
        if(faxSettings != null && coverPages != null) {

            if(sendMode) {
                int result = 0;
                if (jobData.getAttachments().size() > 0) {
                    result = 1;
                    result += jobData.getAttachments().size();
                }
                if(jobData.getRecipients().size() > 0) {
                    result += 1;
                    result += jobData.getRecipients().size();
                }
                return result;
            }
            // attachment header + attachments count + add attachment artifact + recipient header artifact + recipients + add recipient artifact + import csv artifact + blank header artifact + cover page artifact + schedule section, plus the cover page detail row when it is shown
            int result = 1 + jobData.getAttachments().size() + 1 + 1 + jobData.getRecipients().size() + 1 + 1 + 1 + 1 + 1;
            // With 2 attachments and 1 recipient the base is 1+2+1+1+1+1+1+1+1+1 = 11, and the
            // detail row makes it 12.
            if (!jobData.faxAttachmentOnly) {
                result += 1;
            }
            return result;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if(!sendMode) {
            return getFaxItem(position);
        } else {
            return getSendItem(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes when rows above it are added or
        // removed.
        return position;
    }

    /**
     * Data for a header row. The renderer hides the count with INVISIBLE when countVisible is
     * false and hides the action with GONE when actionVisible is false.
     */
    class HeaderItem {
        String title;
        int count;
        boolean countVisible;
        boolean actionVisible;
        ActionProvider action;

        public HeaderItem(String title, int count, boolean countVisible, boolean actionVisible, ActionProvider actionLabel) {
            super();
            this.title = title;
            this.count = count;
            this.countVisible = countVisible;
            this.actionVisible = actionVisible;
            this.action = actionLabel;
        }

        public int getCount() {
            return count;
        }

        public String getTitle() {
            return title;
        }

        public boolean isActionVisible() {
            return actionVisible;
        }

        public boolean isCountVisible() {
            return countVisible;
        }
    }

    /**
     * Supplies the click listener for a header's action view; the header renderer asks for it only
     * when the action is not null.
     */
    interface ActionProvider {
        OnClickListener getOnClickListener();
    }

    /**
     * Data for the schedule row, read again by ScheduledOnRowRenderer on every render.
     */
    interface ScheduleItem {
        OnClickListener getOnClickListener();
        String getTitle();
        String getValue();
    }

    class HeaderRowRenderer implements RowRenderer {
        @Override
        public View render(LayoutInflater inflater, View convertView, ViewGroup parent, Object data) {
            View rowView = null;
            HeaderItem item = (HeaderItem)data;
            // Every renderer here uses the same holder pattern. It inflates and tags a holder only
            // when convertView is null, then reads the holder back from the tag and rebinds every
            // field, because a reused view still shows the last row it drew.
            if(convertView == null) {
                HeaderRowHolder viewHolder = ViewBinding.inflate(HeaderRowHolder.class, inflater, parent);
                rowView = viewHolder.getRoot();
                rowView.setTag(viewHolder);
            } else {
                /**
                 * Widget reuse to change the value when list rendering again
                 */
                rowView = convertView;
            }
            HeaderRowHolder viewHolder = (HeaderRowHolder) rowView.getTag();
            viewHolder.titleView.setText(item.getTitle());
            viewHolder.countView.setText(String.valueOf(item.getCount()));
            if(item.isCountVisible()) {
                viewHolder.countView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the count's space in the layout, while GONE on the action view
                // frees its space.
                viewHolder.countView.setVisibility(View.INVISIBLE);
            }
            viewHolder.actionView.setVisibility(item.isActionVisible() ? View.VISIBLE : View.GONE);
            if(item.action != null) {
                viewHolder.actionView.setOnClickListener(item.action.getOnClickListener());
            }
            return rowView;
        }
    }

    /**
     * Label-only row. The same class serves the add-document and CSV import rows, and each label
     * is fixed at construction.
     */
    class AddDocumentRowRenderer implements RowRenderer {
        String text;

        public AddDocumentRowRenderer(String text) {
            this.text = text;
        }

        @Override
        public View render(LayoutInflater inflater, View convertView, ViewGroup parent, Object data) {
            View rowView = null;
            if(convertView == null) {
                TextRowHolder viewHolder = ViewBinding.inflate(TextRowHolder.class, inflater, parent);
                rowView = viewHolder.getRoot();
                rowView.setTag(viewHolder);
            } else {
                /**
                 * Widget reuse to change the value when list rendering again
                 */
                rowView = convertView;
            }
            TextRowHolder viewHolder = (TextRowHolder) rowView.getTag();
            viewHolder.textView.setText(text);
            return rowView;
        }
    }

    /**
     * The same label-only layout as AddDocumentRowRenderer, used for the add-recipient row.
     */
    class AddRecipientRowRenderer implements RowRenderer {
        String text;

        public AddRecipientRowRenderer(String text) {
            this.text = text;
        }

        @Override
        public View render(LayoutInflater inflater, View convertView, ViewGroup parent, Object data) {
            View rowView = null;
            if(convertView == null) {
                TextRowHolder viewHolder = ViewBinding.inflate(TextRowHolder.class, inflater, parent);
                rowView = viewHolder.getRoot();
                rowView.setTag(viewHolder);
            } else {
                /**
                 * Widget reuse to change the value when list rendering again
                 */
                rowView = convertView;
            }
            TextRowHolder viewHolder = (TextRowHolder) rowView.getTag();
            viewHolder.textView.setText(text);
            return rowView;
        }
    }

    /**
     * Draws one recipient in the default layout and opens ContactPickerDialog for edits. As render
     * shows, a recipient's message holds the number and its subject holds the display name.
     */
    class RecipientRowRenderer implements RowRenderer {

        /**
         * Opens the picker for an existing recipient. Picking several contacts replaces the
         * recipient with the new ones at its place in the list. Picking one contact rewrites the
         * recipient in place and saves it. The recipient must still be in jobData's list, since
         * its index is used both to remove it and to insert the replacements.
         */
        void editRecipient(final MessageBase recipient, boolean focusOnPrefix) {
            if (faxSettings == null) {
                LOG.error("faxNumberParser not ready!");
                return;
            }

            ContactPickerDialog dialog = new ContactPickerDialog((CreateGalteBexActivity) context, faxSettings);
            dialog.setListener(new ContactListener() {
                        @Override
                        public void onItemsSelected(ArrayList<ParcelableItem> data) {
                            List<MessageBase> recipients = jobData.getRecipients();
                            int index = recipients.indexOf(recipient);
                            AtomicInteger duplicates = new AtomicInteger(0);
                            AtomicInteger found = new AtomicInteger(0);
                            AtomicInteger notFound = new AtomicInteger(0);
                            // An empty selection leaves the recipient untouched.
                            if (data.size() > 0) {
                                AppGlobals.database.d(new fe.d_2() {
                                    @Override
                                    public void a(ee.g_2 realm) {
                                        recipient.delete(realm);
                                    }
                                });
                                // The edited recipient is dropped before the duplicate keys are
                                // built, so picking the same contact again is not counted as a
                                // duplicate.
                                recipients.remove(index);
                                ArrayList<MessageBase> ready = new ArrayList<MessageBase>();
                                HashSet<String> recOutbound = new HashSet<>();
                                for (MessageBase msg : jobData.getRecipients()) {
                                    recOutbound.add(String.format("%s;%s", msg.message.trim(), msg.subject.trim()));
                                }
                                for (ParcelableItem item : data) {
                                    // A key is the number and the name, trimmed and joined by ';',
                                    // so ' +100 ' and 'Ann' give '+100;Ann'. Adding each new key
                                    // to the set also catches repeats within the same selection.
                                    String key = String.format("%s;%s", item.title.trim(), item.subtitle.trim());
                                    if (recOutbound.contains(key)) {
                                        duplicates.incrementAndGet();
                                    } else {
                                        recOutbound.add(key);
                                        MessageBase msgbase = new MessageBase();
                                        msgbase.message = item.title;
                                        msgbase.subject = item.subtitle;
                                        msgbase.setGalteBex(jobData);
                                        // Invalid numbers are counted for the summary but are
                                        // still added as recipients.
                                        PhoneParseResult result = faxSettings.parseNumber(item.title.trim());
                                        if (!result.isValid()) {
                                            notFound.incrementAndGet();
                                        } else {
                                            found.incrementAndGet();
                                        }
                                        ready.add(msgbase);
                                    }
                                }
                                // The whole batch is built into one object from the ready list and
                                // handed to AppGlobals.database.d in a single call.
                                fe.c_2 msg = fe.c_2.b(
                                        FlowManager.g(MessageBase.class)
                                ).c(ready).d();
                                AppGlobals.database.d(msg);
                                // Inserting from the end at a fixed index keeps the picked order.
                                // Editing X in [A, X, B] and picking P then Q gives [A, P, Q, B].
                                for (int i = ready.size() - 1; i >= 0; i--) {
                                    recipients.add(index, ready.get(i));
                                }

                                notifyDataSetChanged();
                                String errMessage = StatusHelper.summarizeCounts(found.get(), duplicates.get(), notFound.get());
                                if (!errMessage.isEmpty()) {
                                    DialogUtils.showAlert(context, "", errMessage);
                                }
                            }
                        }

                        @Override
                        public void onContactSelected(String title, String subtitle) {
                            // A single pick edits the existing recipient object and saves it, and
                            // its position in the list does not change.
                            recipient.message = title;
                            recipient.subject = subtitle;
                            AppGlobals.database.d(new fe.d_2() {

                                @Override
                                public void a(ee.g_2 realm) {
                                    recipient.save(realm);
                                }
                            });
                            notifyDataSetChanged();
                        }
                    });
            // The recipient's message goes to setCountryCode and its subject to setInitialNumber
            // before the dialog opens.
            dialog.setFocusOnPrefix(focusOnPrefix);
            dialog.setCountryCode(recipient.message);
            dialog.setInitialNumber(recipient.subject);
            dialog.show();
        }

        /**
         * Listener for a recipient's pick button: a click only shows a popup with the edit-number
         * and delete items. Its getIntent builds an ACTION_PICK intent over contacts, limited to
         * phone entries.
         */
        class ContactPickerListener implements OnClickListener, ActivityResultHandler {
            int pendingRequestCode = -1;
            private CreateGalteBexActivity activity;
            RecipientRowHolder holder;
            MessageBase recipient;
            PopupMenu popup;

            public ContactPickerListener(CreateGalteBexActivity activity, RecipientRowHolder holder, final MessageBase recipient) {
                this.activity = activity;
                this.holder = holder;
                this.recipient = recipient;
                // The popup is anchored on the pick button and built once per listener, and render
                // creates a new listener each time it runs.
                popup = new PopupMenu(context, holder.pickButton);
                popup.getMenuInflater().inflate(MenuIds.recipient, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int viewId = item.getItemId();
                        if (viewId == ViewIds.editNumber) {
                            editRecipient(recipient, true);
                        } else if (viewId == ViewIds.deleteRecipient) {
                            // Deletion removes the database row through the callback, then the
                            // list entry, then redraws.
                            AppGlobals.database.d(new fe.d_2() {

                                @Override
                                public void a(ee.g_2 realm) {
                                    ContactPickerListener.this.recipient.delete(realm);
                                }
                            });
                            jobData.getRecipients().remove(ContactPickerListener.this.recipient);
                            notifyDataSetChanged();
                        }
                        return true;
                    }
                });
            }

            @Override
            public void onResult(int resultCode, Intent data) {
                // the request code is never set, so results are ignored
                if (pendingRequestCode < 0) {
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor c =  activity.getContentResolver().query(contactData,
                            new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME},
                            null, null, null);
                    if (c != null) {
                        try {
                            // Only the first row of the result is used, and the cursor is closed
                            // in finally even if reading a column fails.
                            if (c.moveToFirst()) {
                                String number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                String name = c.getString(c.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                                holder.nameView.setText(name);
                                holder.numberView.setText(number);
                            }
                        } finally {
                            c.close();
                        }
                    }
                }
            }

            @Override
            public Intent getIntent() {
                Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                return i;
            }

            @Override
            public void onClick(View v) {
                popup.show();
            }
        }

        @Override
        public View render(LayoutInflater inflater, View convertView, ViewGroup parent, Object data) {
            View rowView = null;
            final MessageBase recipient = (MessageBase)data;
            if (convertView == null) {
                RecipientRowHolder viewHolder = ViewBinding.inflate(RecipientRowHolder.class, inflater, parent);
                rowView = viewHolder.getRoot();
                rowView.setTag(viewHolder);
            } else {
                /**
                 * Widget reuse to change the value when list rendering again
                 */
                rowView = convertView;
            }
            RecipientRowHolder viewHolder = (RecipientRowHolder) rowView.getTag();
            // Colour and warning are reset first, because a reused row may still show another
            // recipient's red text or warning.
            viewHolder.warningView.setVisibility(View.GONE);
            viewHolder.numberView.setTextColor(Color.BLACK);
            viewHolder.nameView.setTextColor(Color.BLACK);
            // A number that faxSettings does not find valid turns the name and number red. A valid
            // number whose prefix rule has a zero price shows the warning. compareTo is used so
            // that a price of 0.00 also counts as zero, which BigDecimal.equals would not do.
            PhoneParseResult result = faxSettings.parseNumber(recipient.message);
            if (!result.isValid()) {
                viewHolder.numberView.setTextColor(Color.RED);
                viewHolder.nameView.setTextColor(Color.RED);
            } else {
                PrefixRule rule = result.getPrefixRule();
                if(rule != null) {
                    if (rule.getPrice().compareTo(BigDecimal.ZERO) == 0) {
                        viewHolder.warningView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Listeners are replaced on every render so they act on the recipient this reused row
            // now shows. Tapping the name opens the editor without prefix focus, and tapping the
            // number opens it with prefix focus.
            viewHolder.nameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    editRecipient(recipient, false);
                }
            });

            viewHolder.numberView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    editRecipient(recipient, true);
                }
            });
            viewHolder.pickButton.setOnClickListener(
                    new ContactPickerListener(
                            (CreateGalteBexActivity)context,
                            viewHolder,
                            recipient)
            );

            // The name comes from subject and the number from message, the same two fields that
            // editRecipient uses for its duplicate keys.
            viewHolder.nameView.setText(recipient.subject);

            String showNumber = recipient.message;
            try {
                Phonenumber.PhoneNumber numberProto = PhoneNumberUtil.getInstance().parse(recipient.message, "");

                showNumber = PhoneNumberUtil.getInstance().format(numberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            } catch (Exception e) {
                // keep the number as entered when it cannot be parsed
            }

            viewHolder.numberView.setText(showNumber);

            return rowView;
        }
    }

    /**
     * Draws an attachment in the default layout. The adapter field lets AttachmentPopupListener
     * and the helpers built from it reach the adapter's context, jobData and notifyDataSetChanged.
     */
    class DocumentRowRenderer implements RowRenderer {
        final CreateGalteBexAdapter adapter = CreateGalteBexAdapter.this;

        class AttachmentClickListener implements OnClickListener {
            Activity activity;
            RecipientBase attachment;
            public AttachmentClickListener(Activity activity, RecipientBase attachment) {
                this.activity = activity;
                this.attachment = attachment;
            }

            @Override
            public void onClick(View v) {
                // Opens the attachment with request code 7777; the menu's view item makes the same
                // call with 1003.
                AttachmentUtils.openAttachment(activity, attachment, 7777);
            }
        }

        @Override
        public View render(LayoutInflater inflater, View convertView, ViewGroup parent, Object data) {
            View rowView = null;
            final RecipientBase attachment = (RecipientBase)data;
            if(convertView == null) {
                DocumentRowHolder viewHolder = ViewBinding.inflate(DocumentRowHolder.class, inflater, parent);
                // sizeView is hidden once, at inflation; countView shows the size instead.
                viewHolder.sizeView.setVisibility(View.GONE);
                rowView = viewHolder.getRoot();
                rowView.setTag(viewHolder);
            } else {
                /**
                 * Widget reuse to change the value when list rendering again
                 */
                rowView = convertView;
            }
            DocumentRowHolder viewHolder = (DocumentRowHolder) rowView.getTag();
            viewHolder.titleView.setSingleLine(false);
            viewHolder.titleView.setMaxLines(2);
            viewHolder.titleView.setText(attachment.name);
            // A size of 0 or less hides the count with INVISIBLE, which keeps its space in the
            // row.
            if(attachment.size > 0) {
                viewHolder.countView.setVisibility(View.VISIBLE);
                viewHolder.countView.setText(AppGlobals.getInstance().getFormattedString(ResourceIds.sizeFormat, attachment.size));
            } else {
                viewHolder.countView.setVisibility(View.INVISIBLE);
            }
            File image = AttachmentUtils.getThumbnailFile(context, attachment);
            if(image.exists()) {
                // Clearing the drawable first resets the URI the ImageView remembers. setImageURI
                // then reloads the file even when the path is unchanged, for example after the
                // thumbnail has been rewritten.
                viewHolder.thumbnailView.setImageDrawable(null);
                viewHolder.thumbnailView.setImageURI(Uri.fromFile(image));
            } else {
                viewHolder.thumbnailView.setImageResource(DrawableIds.placeholder);
            }

            viewHolder.thumbnailView.setOnClickListener(new AttachmentClickListener((CreateGalteBexActivity)context, attachment));

            // A new popup listener, with its own menu, is built on each render so the menu acts on
            // this row's attachment.
            viewHolder.menuButton.setOnClickListener(new AttachmentPopupListener(this, (CreateGalteBexActivity)context, viewHolder, attachment));
            return rowView;
        }
    }

    /**
     * Send-mode attachment row with a delete button in place of the menu, and no click handler on
     * the thumbnail.
     */
    class DocumentEditRowRenderer implements RowRenderer {

        @Override
        public View render(LayoutInflater inflater, View convertView, ViewGroup parent, Object data) {
            View rowView = null;
            final RecipientBase attachment = (RecipientBase)data;
            if(convertView == null) {
                DocumentEditRowHolder viewHolder = ViewBinding.inflate(DocumentEditRowHolder.class, inflater, parent);
                viewHolder.sizeView.setVisibility(View.GONE);
                rowView = viewHolder.getRoot();
                rowView.setTag(viewHolder);
            } else {
                /**
                 * Widget reuse to change the value when list rendering again
                 */
                rowView = convertView;
            }
            DocumentEditRowHolder viewHolder = (DocumentEditRowHolder) rowView.getTag();
            viewHolder.titleView.setSingleLine(false);
            viewHolder.titleView.setMaxLines(2);
            viewHolder.titleView.setText(attachment.name);
            if(attachment.size > 0) {
                viewHolder.countView.setVisibility(View.VISIBLE);
                viewHolder.countView.setText(AppGlobals.getInstance().getFormattedString(ResourceIds.sizeFormat, attachment.size));
            } else {
                viewHolder.countView.setVisibility(View.INVISIBLE);
            }
            viewHolder.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored file goes first, then its folder, then the database row through
                    // the callback, then the list entry, and then the list redraws.
                    GalteBexUtils.deleteFile(context, attachment);
                    AttachmentUtils.deleteAttachmentFolder(context, jobData.id, attachment.id);
                    AppGlobals.database.d(new fe.d_2() {
                        @Override
                        public void a(ee.g_2 realm) {
                            attachment.delete(realm);
                        }
                    });
                    jobData.getAttachments().remove(attachment);
                    notifyDataSetChanged();
                }
            });
            File image = AttachmentUtils.getThumbnailFile(context, attachment);
            if(image.exists()) {
                viewHolder.thumbnailView.setImageURI(Uri.fromFile(image));
            } else {
                viewHolder.thumbnailView.setImageResource(DrawableIds.placeholder);
            }
            return rowView;
        }
    }

    /**
     * Send-mode recipient row that shows the name and the number formatted by
     * PhoneNumbers.formatInternational, with a delete button.
     */
    class RecipientEditRowRenderer implements RowRenderer {

        @Override
        public View render(LayoutInflater inflater, View convertView, ViewGroup parent, Object data) {
            View rowView = null;
            final MessageBase recipient = (MessageBase)data;
            if(convertView == null) {
                RecipientEditRowHolder viewHolder = ViewBinding.inflate(RecipientEditRowHolder.class, inflater, parent);
                rowView = viewHolder.getRoot();
                rowView.setTag(viewHolder);
            } else {
                /**
                 * Widget reuse to change the value when list rendering again
                 */
                rowView = convertView;
            }
            RecipientEditRowHolder viewHolder = (RecipientEditRowHolder) rowView.getTag();
            viewHolder.nameView.setText(recipient.subject);
            viewHolder.numberView.setText(PhoneNumbers.formatInternational(recipient.message));
            viewHolder.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list entry goes first. A single callback then deletes the recipient's
                    // row and saves the job together.
                    jobData.getRecipients().remove(recipient);
                    AppGlobals.database.d(new fe.d_2() {
                        @Override
                        public void a(ee.g_2 realm) {
                            recipient.delete(realm);
                            jobData.save(realm);
                        }
                    });
                    notifyDataSetChanged();
                }
            });
            return rowView;
        }
    }

    /**
     * Reads the title, value and click listener from the ScheduleItem that getFaxItem builds, and
     * puts the listener on the whole row.
     */
    class ScheduledOnRowRenderer implements RowRenderer {

        @Override
        public View render(LayoutInflater inflater, View convertView, ViewGroup parent, Object data) {
            View rowView = null;
            final ScheduleItem item = (ScheduleItem)data;
            if(convertView == null) {
                ScheduledOnRowHolder viewHolder = ViewBinding.inflate(ScheduledOnRowHolder.class, inflater, parent);
                rowView = viewHolder.getRoot();
                rowView.setTag(viewHolder);
            } else {
                /**
                 * Widget reuse to change the value when list rendering again
                 */
                rowView = convertView;
            }

            ScheduledOnRowHolder viewHolder = (ScheduledOnRowHolder) rowView.getTag();
            viewHolder.titleView.setText(item.getTitle());
            viewHolder.valueView.setText(item.getValue());
            viewHolder.getRoot().setOnClickListener(item.getOnClickListener());
            return rowView;
        }
    }

    /**
     * Does not redraw. getCount stays 0 while coverPages is null.
     */
    public void setCoverPages(CoverPageQueryResult result) {
        coverPages = result;
    }

    /**
     * Switches which walk getItem, getItemViewType and getCount use; the list shows the change
     * only after notifyDataSetChanged.
     */
    public void setSendMode(boolean enabled) {
        sendMode = enabled;
    }

    /**
     * A null argument is ignored and the previous settings stay. Otherwise accountEntries is
     * replaced by the settings' recipient list.
     */
    public void setSettings(CountryCodeLookup settings) {
        if(settings != null) {
            this.accountEntries = settings.getRecipients();
            faxSettings = settings;
        }
    }

    @Override
    public int getViewTypeCount() {
        // There are eleven renderers for eleven RowType values, so each ordinal from
        // getItemViewType stays below this count as BaseAdapter requires.
        return rowRenderers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(!sendMode) {
            return getFaxViewType(position);
        } else {
            return getSendViewType(position);
        }
    }

    /**
     * Looks up the renderer from the type's ordinal and passes it this position's data. A renderer
     * that throws is logged and replaced by the recycled view or a blank View, so one bad row does
     * not stop the list. With no renderer the method returns null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        int rowType = getItemViewType(position);
        Object data = getItem(position);
        RowType type = RowType.values()[rowType];
        RowRenderer renderer = rowRenderers.get(type);
        if(renderer != null) {
            try {
                v = renderer.render(inflater, convertView, parent, data);
            } catch (Exception e) {
                LOG.error(e.getMessage());
                v = convertView != null ? convertView : new View(context);
            }
        }
        return v;
    }

    /**
     * Swaps in the whole job and redraws. Handlers that read the jobData field when they fire then
     * act on the new job.
     */
    public void setJobData(GalteBex data) {
        jobData = data;
        notifyDataSetChanged();
    }
}
