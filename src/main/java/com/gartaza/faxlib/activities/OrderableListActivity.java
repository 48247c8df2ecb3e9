package com.gartaza.faxlib.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.fax2.LayoutIds2;
import app.fax2.ViewIds;
import com.gartaza.faxlib.GalteBexUtils;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.List;

import app.fax.AppGlobals;
import app.fax3.GalteBex;
import app.fax3.RecipientBase;
import app.galtebex.ui.AttachmentBinder;
import app.galtebex.ui.AttachmentViewHolder;
import app.galtebex.ui.FilterableDragAdapter;

/**
 * Reorders the documents of the job named by "ARG_GALTEBEX_ID": a row dragged to a new place gives
 * every document its position as its order, saved at once. The caller reloads the job afterwards.
 */
public class OrderableListActivity extends AppCompatActivity {
    FilterableDragAdapter<RecipientBase, AttachmentViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds2.composeOrderDocuments);
        GalteBex job = GalteBexUtils.findJobByUid(getIntent().getStringExtra("ARG_GALTEBEX_ID"));

        adapter = new FilterableDragAdapter<>(new ArrayList<>(job.getAttachments()), new AttachmentBinder());
        DragListView list = findViewById(ViewIds.documentOrderList);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter, true);
        list.setCanDragHorizontally(false);
        list.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                saveOrder(adapter.getItemList());
            }
        });
        setResult(RESULT_OK);
    }

    static void saveOrder(final List<RecipientBase> documents) {
        AppGlobals.database.d(new fe.d_2() {
            @Override
            public void a(ee.g_2 wrapper) {
                for (int i = 0; i < documents.size(); i++) {
                    documents.get(i).createdOn = i;
                    documents.get(i).p(wrapper);
                }
            }
        });
    }
}
