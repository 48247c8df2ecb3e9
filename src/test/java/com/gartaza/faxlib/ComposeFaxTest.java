package com.gartaza.faxlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartaza.fax852.Fax852Application;
import com.gartaza.faxlib.activities.LocalServerTest;
import com.gartaza.faxlib.activities.PickContactActivity;
import com.google.gson.JsonObject;
import com.woxthebox.draglistview.DragListView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.fax.UpgradeManager;
import app.fax2.FaxSettings;
import app.fax2.ResourceIds;
import app.fax2.ViewIds;
import app.fax3.Favourite;
import app.fax3.GalteBex;
import app.fax3.GroupMember;
import app.galtebex.ui.CreateGalteBexAdapter.RowType;
import app.galtebex.ui.ParcelableItem;

/**
 * Composing and sending a fax, and drafts, through the composer against the local fax server. Native
 * graphics: a document row shows its PNG thumbnail by file URI, which legacy graphics can't decode on SDK 35.
 */
@Config(application = Fax852Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComposeFaxTest extends LocalServerTest {

    @Before
    public void loadStartData() throws Exception {
        value(UpgradeManager.getInstance().fetchData(app, true));
        FaxSettings settings = FaxSettings.load(PreferenceManager.getDefaultSharedPreferences(app));
        settings.setFrom("Tester");
        settings.save(PreferenceManager.getDefaultSharedPreferences(app));
    }

    /** The composer with a one-page PDF shared to it and these numbers, its start dialogs closed. */
    CreateGalteBexActivity composer(Intent intent, String... numbers) throws Exception {
        if (intent == null) {
            File file = new File(app.getCacheDir(), "shared.pdf");
            try (PDDocument pdf = new PDDocument()) {
                pdf.addPage(new PDPage());
                pdf.save(file);
            }
            intent = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        if (numbers.length > 0) {
            ArrayList<ParcelableItem> items = new ArrayList<>();
            for (String number : numbers) {
                items.add(new ParcelableItem(number, "Office " + number));
            }
            intent.putParcelableArrayListExtra("EXTRA_ARRAY_FAX_NUMBERS", items);
        }
        boolean shared = intent.hasExtra(Intent.EXTRA_STREAM);
        CreateGalteBexActivity activity = Robolectric.buildActivity(CreateGalteBexActivity.class, intent.setClass(app, CreateGalteBexActivity.class)).setup().get();
        // the shared file and the numbers are added behind progress dialogs, each closing when its part is done
        BooleanSupplier done = () -> activity.galteBexAdapter != null && activity.galteBexAdapter.getCount() > 0
                && activity.galteBex.getAttachments().size() >= (shared ? 1 : 0) && activity.galteBex.getRecipients().size() >= numbers.length
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing());
        await(done);
        shadowOf(Looper.getMainLooper()).idle();
        await(done);
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
        return activity;
    }

    /** Opens the recipient dialog from its row. */
    static AlertDialog recipientDialog(CreateGalteBexActivity activity) {
        ListView list = activity.findViewById(ViewIds.itemList);
        int row = 0;
        while (list.getAdapter().getItemViewType(row) != RowType.ADD_RECIPIENT.ordinal()) row++;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void sendsTwoTypedRecipientsAndAPdf() throws Exception {
        CreateGalteBexActivity activity = composer(null);
        for (String number : new String[]{"+12125550100", "+13125550100"}) {
            AlertDialog dialog = recipientDialog(activity);
            ((EditText) dialog.findViewById(ViewIds.phoneNumber)).setText(number);
            ((EditText) dialog.findViewById(ViewIds.recipientName)).setText("Office " + number);
            confirm(dialog);
        }
        activity.findViewById(ViewIds.sendButton).performClick();
        await(() -> dialogText().startsWith(app.getString(ResourceIds.faxSentEstimate).split("%")[0]));

        GalteBex job = GalteBexUtils.findJobByUid(activity.galteBex.id);
        assertEquals("Sent", job.status);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(ViewIds.galteBexList);
        TextView status = list.getAdapter().getView(0, null, list).findViewById(com.gartaza.fax852.R.id.statusView);
        assertEquals(app.getString(ResourceIds.estimatedLabel), status.getText().toString());
        JsonObject state = call("POST", "/jobs/query", "user_uid=" + account.getEmail() + "&job_uids=" + job.jobId)
                .getAsJsonObject("Data").getAsJsonObject("Jobs").getAsJsonObject(job.jobId);
        assertEquals(2, state.getAsJsonObject("Recipients").size());
        List<byte[]> files = server.files(job.jobId);
        assertEquals(1, files.size());
        assertEquals("%PDF", new String(files.get(0), 0, 4));
    }

    @Test
    public void aFaxCostingMoreThanTheBalanceOpensBuyCreditsAndSendsNothing() throws Exception {
        CreateGalteBexActivity activity = composer(null, "+442071234567", "+442071234568", "+442071234569");
        activity.findViewById(ViewIds.sendButton).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE) != null);
        confirm(ShadowAlertDialog.getLatestAlertDialog());

        assertEquals(InAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Draft", GalteBexUtils.findJobByUid(activity.galteBex.id).status);
        assertEquals("", activity.galteBex.jobId);
    }

    @Test
    public void anInvalidNumberIsRefusedWithTheAppsMessage() throws Exception {
        CreateGalteBexActivity activity = composer(null, "5550100");
        activity.findViewById(ViewIds.sendButton).performClick();
        await(() -> dialogText().equals(app.getString(ResourceIds.invalidFaxNumber)));
        assertEquals("", activity.galteBex.jobId);
    }

    @Test
    public void aDraftIsSavedListedAndReopened() throws Exception {
        CreateGalteBexActivity activity = composer(null, "+12125550100");
        activity.onBackPressed();
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        await(activity::isFinishing);

        // the drafts from the main menu: a tapped one starts a new fax to its numbers
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(ViewIds.draftsItem));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView drafts = main.getSupportFragmentManager().findFragmentById(android.R.id.content).requireView().findViewById(ViewIds.list);
        layOut(drafts);
        assertEquals(1, drafts.getAdapter().getItemCount());
        drafts.findViewHolderForAdapterPosition(0).itemView.performClick();
        ArrayList<ParcelableItem> numbers = shadowOf(main).getNextStartedActivity().getParcelableArrayListExtra("EXTRA_ARRAY_FAX_NUMBERS");
        assertEquals("+12125550100", numbers.get(0).title);

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(ViewIds.galteBexList);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        CreateGalteBexActivity reopened = composer(shadowOf(main).getNextStartedActivityForResult().intent);
        assertEquals(activity.galteBex.id, reopened.galteBex.id);
        assertEquals("+12125550100", reopened.galteBex.getRecipients().get(0).message);
        assertEquals(1, reopened.galteBex.getAttachments().size());
    }

    /** The device's contacts: one person with one phone number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.NUMBER, Phone.DISPLAY_NAME});
            cursor.addRow(new Object[]{"+1 212-555-0199", "Ann Lee"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aContactPickedFromTheContactsBecomesARecipient() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        CreateGalteBexActivity activity = composer(new Intent());
        AlertDialog dialog = recipientDialog(activity);
        dialog.findViewById(ViewIds.pickContact).performClick();

        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        PickContactActivity picker = Robolectric.buildActivity(PickContactActivity.class, pick).setup().get();
        ListView contacts = picker.findViewById(com.gartaza.fax852.R.id.contactList);
        contacts.performItemClick(contacts.getAdapter().getView(0, null, contacts), 0, 0);
        picker.findViewById(com.gartaza.fax852.R.id.contactDoneButton).performClick();
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        confirm(dialog);
        assertEquals("+12125550199", activity.galteBex.getRecipients().get(0).message);
        assertEquals("Ann Lee", activity.galteBex.getRecipients().get(0).subject);
    }

    static void layOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
    }

    @Test
    public void aFavouriteGroupPickedBecomesTheRecipients() throws Exception {
        Favourite group = new Favourite();
        group.name = "Suppliers";
        group.a();
        for (String number : new String[]{"+12125550101", "+12125550102"}) {
            GroupMember member = new GroupMember();
            member.setFavourite(group);
            member.fax = number;
            member.name = "Desk " + number;
            member.a();
        }
        CreateGalteBexActivity activity = composer(new Intent());
        recipientDialog(activity).findViewById(ViewIds.pickContact).performClick();

        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        PickContactActivity picker = Robolectric.buildActivity(PickContactActivity.class, pick).setup().get();
        picker.findViewById(com.gartaza.fax852.R.id.contactFavouritesButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView groups = ((DragListView) picker.findViewById(ViewIds.dragListView)).getRecyclerView();
        layOut(groups);
        groups.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        await(() -> activity.galteBex.getRecipients().size() == 2);
        assertEquals("+12125550102", activity.galteBex.getRecipients().get(1).message);
    }
}
