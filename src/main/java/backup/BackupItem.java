package backup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.fax2.s0_2;
import app.fax2.t0_2;

/**
 * List row for one backup, showing four labels.
 */
public final class BackupItem extends yc.a_2 implements dd.a_2<BackupItem, tc.l_2> {

	public BackupMetadata metadata;
	public BackupInfo backupInfo;
	public jd.a_2 titleLabel;
	public jd.a_2 subtitleLabel;
	public jd.a_2 detailLabel;
	public jd.a_2 extraLabel;
	/**
	 * Starts unselected; l reports this flag.
	 */
	public boolean selected = false;

	@Override
	public int a() {
		return t0_2.J;
	}

	@Override
	public int b() {
		return s0_2.S;
	}

	@Override
	public boolean l() {
		return selected;
	}

	@Override
	public RecyclerView.f0_2 r(View view) {
		return new BackupViewHolder(view);
	}

	public static final class BackupViewHolder extends tc.b_2.e_2 {

		public final TextView titleView;
		public final TextView subtitleView;
		public final TextView detailView;
		public final TextView extraView;
		public final View     view;

		public BackupViewHolder(View view) {
			super(view);
			titleView = view.findViewById(s0_2.K0);
			subtitleView = view.findViewById(s0_2.L0);
			detailView = view.findViewById(s0_2.M0);
			extraView = view.findViewById(s0_2.N0);
			this.view = view;
		}

		@Override
		public void b(tc.l_2 item, List payloads) {
			final Context ctx = itemView.getContext();
			// The cast assumes this holder is only bound to BackupItem rows. Payloads are ignored
			// and all four views are set each time.
			BackupItem backupItem = (BackupItem) item;

			od.a_2.c(view, wc.a_2.b(ctx, Color.GRAY, true));

			nd.a_2.b(backupItem.titleLabel, titleView);
			nd.a_2.b(backupItem.subtitleLabel, subtitleView);
			nd.a_2.d(backupItem.detailLabel, detailView);
			nd.a_2.d(backupItem.extraLabel, extraView);
		}

		@Override
		public void e(tc.l_2 item) {
			// Clears all four views so a reused holder shows no text from its previous row.
			titleView.setText(null);
			subtitleView.setText(null);
			detailView.setText(null);
			extraView.setText(null);
		}

	}
}
