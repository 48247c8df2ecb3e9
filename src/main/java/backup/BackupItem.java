package backup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.commons.utils.FastAdapterUIUtils;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter_extensions.swipe.ISwipeable;
import com.mikepenz.materialize.holder.StringHolder;
import com.mikepenz.materialize.util.UIUtils;

import java.util.List;

import app.fax2.LayoutIds2;
import app.fax2.ViewIds;

public final class BackupItem extends AbstractItem implements ISwipeable<BackupItem, IItem> {

	public BackupMetadata metadata;
	public BackupInfo backupInfo;
	public StringHolder titleLabel;
	public StringHolder subtitleLabel;
	public StringHolder detailLabel;
	public StringHolder extraLabel;
	/**
	 * Starts unselected; isSwipeable reports this flag.
	 */
	public boolean selected = false;

	@Override
	public int getLayoutRes() {
		return LayoutIds2.driveBackupItem;
	}

	@Override
	public int getType() {
		return ViewIds.driveBackupItem;
	}

	/**
	 * The swipe state is read from selected, so isSwipeable and withIsSwipeable share that one
	 * flag.
	 */
	@Override
	public boolean isSwipeable() {
		return selected;
	}

	@Override
	public BackupItem withIsSwipeable(boolean swipeable) {
		selected = swipeable;
		return this;
	}

	@Override
	public RecyclerView.ViewHolder getViewHolder(View view) {
		return new BackupViewHolder(view);
	}

	public static final class BackupViewHolder extends FastAdapter.ViewHolder {

		public final TextView titleView;
		public final TextView subtitleView;
		public final TextView detailView;
		public final TextView extraView;
		public final View     view;

		/**
		 * Finds the four text views once per holder, so bindView does not search the view
		 * hierarchy on every bind.
		 */
		public BackupViewHolder(View view) {
			super(view);
			titleView = view.findViewById(ViewIds.driveBackupTitle);
			subtitleView = view.findViewById(ViewIds.driveBackupSubtitle);
			detailView = view.findViewById(ViewIds.driveBackupDetail);
			extraView = view.findViewById(ViewIds.driveBackupExtra);
			this.view = view;
		}

		@Override
		public void bindView(IItem item, List payloads) {
			final Context ctx = itemView.getContext();
			BackupItem backupItem = (BackupItem) item;

			// Sets a gray selectable background on every bind, using the item view's own context.
			UIUtils.setBackground(view, FastAdapterUIUtils.getSelectableBackground(ctx, Color.GRAY, true));

			StringHolder.applyTo(backupItem.titleLabel, titleView);
			StringHolder.applyTo(backupItem.subtitleLabel, subtitleView);
			// The detail and extra views are hidden when their holder is null. The title and
			// subtitle views keep their visibility.
			StringHolder.applyToOrHide(backupItem.detailLabel, detailView);
			StringHolder.applyToOrHide(backupItem.extraLabel, extraView);
		}

		@Override
		public void unbindView(IItem item) {
			// Clears every text so a recycled holder shows nothing from the previous item before
			// its next bind.
			titleView.setText(null);
			subtitleView.setText(null);
			detailView.setText(null);
			extraView.setText(null);
		}

	}
}
