/*
 * List adapter for GalteBex entries, with text filtering and position-based selection. items holds
 * every entry and visibleItems holds the current filter result; getCount, getItem and getView read
 * only visibleItems, and ListFilter replaces it in publishResults. getView reuses row holders and
 * fills the thumbnail, page count and date right away. It then looks up the job status on an io
 * thread and applies the status icon and recipient text back on the main thread. Selection is
 * stored by position in a SparseBooleanArray and is not adjusted when filtering changes
 * visibleItems.
 */
package app.galtebex.ui;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.binding.ViewBinding;
import app.fax.AttachmentUtils;
import app.fax.DateUtil;
import app.fax.FaxStatusUtils;
import app.fax.JobStatus;
import app.fax.UpgradeManager;
import app.fax2.DrawableIds;
import app.fax2.ResIds;
import app.fax2.ResourceIds;
import app.fax3.GalteBex;
import app.fax3.MessageBase;
import app.fax3.RecipientBase;
import app.holders.GalteBexItemHolder;
import com.gartaza.faxlib.GalteBexUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GalteBexAdapter extends BaseAdapter implements Filterable {

    static final Logger LOG = LoggerFactory.getLogger(GalteBexAdapter.class);
    private ListFilter filter = new ListFilter();
    List<GalteBex> items;
    List<GalteBex> visibleItems;
    Context context;
    LayoutInflater inflater;
    boolean selectionMode;
    /**
     * Maps a position to a flag. removeSelection deletes the key, while setSelected(position,
     * false) keeps a false entry, which matters to callers that iterate the array.
     */
    private SparseBooleanArray selectedPositions = new SparseBooleanArray();

    public GalteBexAdapter(Context c, List<GalteBex> data) {
        super();
        this.items = data;
        this.context = c;
        // Both fields start as the same list, so changes to data show up directly until a filter
        // runs.
        this.visibleItems = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public void clearSelection() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live array, so callers see every later change.
     */
    public SparseBooleanArray getSelectedPositions() {
        return selectedPositions;
    }

    public void removeSelection(int position) {
        selectedPositions.delete(position);
        notifyDataSetChanged();
    }

    /**
     * Each selection change redraws the whole list.
     */
    public void setSelected(int position, boolean selected) {
        selectedPositions.put(position, selected);
        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public int getCount() {
        // Follows visibleItems, so the count changes after each published filter result.
        return visibleItems.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    private class ListFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Both sides are lowercased, so matching ignores case. An empty constraint publishes
            // the items list itself rather than a filtered copy.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            if (filterString.isEmpty()) {
                results.values = items;
                results.count = items.size();
                return results;
            }

            List<GalteBex> list = new ArrayList<>();
            // The label lets a match inside an inner loop jump to the next entry, so each entry is
            // added at most once.
            nextItem:
            for (GalteBex item : items) {

                // Checks run in this order: each recipient's message or subject, then attachment
                // names, then the entry's own from, subject and message. For example, "inv"
                // matches an entry with an attachment named "Invoice.pdf" even when no other text
                // contains it.
                for (MessageBase recipient : item.getRecipients()) {
                    if (recipient.message.toLowerCase().contains(filterString)
                            || recipient.subject.toLowerCase().contains(filterString)) {
                        list.add(item);
                        continue nextItem;
                    }
                }

                for (RecipientBase recipient : item.getAttachments()) {
                    if (recipient.name.toLowerCase().contains(filterString)) {
                        list.add(item);
                        continue nextItem;
                    }
                }

                // For attachment-only entries, from, subject and message are never searched.
                if (!item.faxAttachmentOnly) {
                    if (item.from != null && !item.from.isEmpty()) {
                        if (item.from.toLowerCase().contains(filterString)) {
                            list.add(item);
                            continue;
                        }
                    }
                    if (item.subject != null && !item.subject.isEmpty()) {
                        if (item.subject.toLowerCase().contains(filterString)) {
                            list.add(item);
                            continue;
                        }
                    }
                    if (item.message != null && !item.message.isEmpty()) {
                        if (item.message.toLowerCase().contains(filterString)) {
                            list.add(item);
                        }
                    }
                }
            }

            results.values = list;
            results.count = list.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because both branches of performFiltering put a List<GalteBex> into
            // values.
            visibleItems = (List<GalteBex>) results.values;
            notifyDataSetChanged();
        }
    }


    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        System.nanoTime();

        GalteBexItemHolder holder;
        View v = null;
        // A new row is inflated and its holder kept in the view tag; a recycled row gives back its
        // holder from that tag.
        if (convertView == null) {
            holder = ViewBinding.inflate(GalteBexItemHolder.class, inflater, parent);
            v = holder.getView();
            v.setTag(holder);
        } else {
            holder = (GalteBexItemHolder) convertView.getTag();
            v = convertView;
        }

        // Recording the position lets the asynchronous status callback tell whether the recycled
        // row now shows another entry.
        holder.position = position;

        final GalteBex galtebex = visibleItems.get(position);

        // A null entry returns the row unchanged, so it keeps whatever the recycled view showed
        // before.
        if (galtebex == null) {
            LOG.error(String.format("galtebex is null at: %d", position));
            return v;
        }

        // add attachment
        if (galtebex.getAttachments().size() > 0) {
            // Uses the first attachment's thumbnail. With no attachments, a cover page image is
            // tried unless the entry is attachment-only. The placeholder stands in whenever the
            // file is missing.
            String file = AttachmentUtils.getThumbnailFileName(galtebex.getAttachments().get(0));
            File f = new File(context.getFilesDir(), file);
            if (f.exists()) {
                holder.thumbnailView.setImageURI(Uri.fromFile(f));
            } else {
                holder.thumbnailView.setImageResource(DrawableIds.placeholderImage);
            }
        } else {
            if (galtebex.faxAttachmentOnly) {
                holder.thumbnailView.setImageResource(DrawableIds.placeholderImage);
            } else {
                String file = AttachmentUtils.getCoverPageFileName(galtebex);
                File f = new File(context.getFilesDir(), file);
                if (f.exists()) {
                    holder.thumbnailView.setImageURI(Uri.fromFile(f));
                } else {
                    holder.thumbnailView.setImageResource(DrawableIds.placeholderImage);
                }
            }
        }


        // add page
        int pages = galtebex.pages;
        // Zero pages hides the count but keeps its space, the same as in the attachment rows.
        if (pages > 0) {
            holder.countView.setText(UpgradeManager.getInstance().getFormattedString(ResourceIds.pagesFormat, pages));
            holder.countView.setVisibility(View.VISIBLE);
        } else {
            holder.countView.setVisibility(View.INVISIBLE);
        }

        // add date
        String newDate = "";

        // Drafts show the creation date with a draft label. Unfinished entries show the schedule
        // date when scheduling is on, otherwise the estimated completion. Finished entries show
        // the end date, then the schedule date, then the creation date, with no label. For
        // example, a completed entry with endOn null, enableSchedule true and scheduleDate set
        // shows the schedule date with the status label hidden.
        if (galtebex.status.equalsIgnoreCase("Draft")) {
            newDate = DateUtil.formatDateTime(context, galtebex.createDate);
            holder.statusView.setText(ResourceIds.draftLabel);
            holder.statusView.setVisibility(View.VISIBLE);
        } else if (! galtebex.completed) {

            if (galtebex.enableSchedule != null && galtebex.enableSchedule && galtebex.scheduleDate != null) {
                newDate = DateUtil.formatDateTime(context, galtebex.scheduleDate);
                holder.statusView.setText(ResourceIds.scheduledLabel);
                holder.statusView.setVisibility(View.VISIBLE);
            } else {
                if (galtebex.estimatedCompletedOn != null) {
                    newDate = DateUtil.formatDateTime(context, galtebex.estimatedCompletedOn);
                    holder.statusView.setText(ResourceIds.estimatedLabel);
                    holder.statusView.setVisibility(View.VISIBLE);
                } else {
                    // An unfinished entry with neither a schedule nor an estimate shows its
                    // creation date only when notExist is set; otherwise the date stays empty.
                    if (galtebex.notExist) {
                        newDate = DateUtil.formatDateTime(context, galtebex.createDate);
                    }
                    holder.statusView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (galtebex.endOn != null) {
                newDate = DateUtil.formatDateTime(context, galtebex.endOn);
                holder.statusView.setVisibility(View.INVISIBLE);
            } else {
                if (galtebex.enableSchedule != null && galtebex.enableSchedule && galtebex.scheduleDate != null) {
                    newDate = DateUtil.formatDateTime(context, galtebex.scheduleDate);
                    holder.statusView.setVisibility(View.INVISIBLE);
                } else {
                    if (galtebex.createDate != null) {
                        newDate = DateUtil.formatDateTime(context, galtebex.createDate);
                        holder.statusView.setVisibility(View.INVISIBLE);
                    } else {
                        holder.statusView.setVisibility(View.INVISIBLE);
                    }
                }

            }
        }

        // When no branch picked a date, the empty string clears any date text left on a recycled
        // row.
        holder.dateView.setText(newDate);

        // the job status is looked up off the main thread, then applied if the row still shows this position
        Observable.just(holder).observeOn(Schedulers.io())
                .map(
                        new Function<GalteBexItemHolder, Pair<GalteBexItemHolder, JobStatus>>() {
                            @Override
                            public Pair<GalteBexItemHolder, JobStatus> apply(GalteBexItemHolder holder) {
                                // A status lookup starts on every getView call, including each
                                // rebind while the list scrolls.
                                JobStatus status = FaxStatusUtils.getJobStatus(galtebex);
                                return new Pair<>(holder, status);
                            }
                        }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<GalteBexItemHolder, JobStatus>>() {
                    @Override
                    public void accept(Pair<GalteBexItemHolder, JobStatus> pair) {
                        if (pair != null) {
                            // A recycled row that moved on to another position would otherwise
                            // receive an icon computed for the entry it showed before.
                            if (pair.first.position != position) return;
                            JobStatus status = pair.second;

                            // Queueing and Processing hide the icon. Any status not listed leaves
                            // the icon as the recycled row had it.
                            switch (status) {
                                case Queueing:
                                case Processing:
                                    holder.statusIcon.setVisibility(View.INVISIBLE);
                                    break;
                                case OK:
                                    holder.statusIcon.setVisibility(View.VISIBLE);
                                    holder.statusIcon.setImageResource(DrawableIds.okIcon);
                                    break;
                                case Error:
                                case SubmitError:
                                    holder.statusIcon.setVisibility(View.VISIBLE);
                                    holder.statusIcon.setImageResource(DrawableIds.errorIcon);
                                    break;
                                case Scheduling:
                                    holder.statusIcon.setVisibility(View.VISIBLE);
                                    holder.statusIcon.setImageResource(ResIds.iconScheduling);
                                    break;
                                default:
                                    break;
                            }
                            if (galtebex.getRecipients().size() > 0) {
                                // Names are joined by GalteBexUtils with the limit 100. An empty
                                // recipient list clears the text left by an earlier binding.
                                holder.recipientsView.setText(GalteBexUtils.joinRecipientNamesLimited(galtebex.getRecipients(), 100));
                            } else {
                                holder.recipientsView.setText("");
                            }
                        }
                    }
                });

        return v;
    }


}
