/*
 * Drives the fax composer under Robolectric against the local fax server, from a shared or empty
 * start through to what the job store, the main screen and the server record. composer() builds
 * the activity and waits until the shared file and the preset numbers have settled. The row,
 * dialog and menu helpers open parts of the composer, each idling the main looper so posted work
 * has run before the next step. Screens the composer starts are built from the intent it started,
 * and their results are handed back with receiveResult. loadStartData runs before each test so
 * start data and a sender name exist first.
 */
package com.gartaza.faxlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belmeza.scannerlib.ImagesActivity;
import com.gartaza.fax852.Fax852Application;
import com.gartaza.faxlib.activities.LocalServerTest;
import com.gartaza.faxlib.activities.OrderableListActivity;
import com.gartaza.faxlib.activities.PickContactActivity;
import com.gartaza.faxlib.activities.ScheduleActivity;
import com.gartaza.faxlib.activities.ScreenSlideActivity;
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.google.gson.JsonObject;
import com.woxthebox.draglistview.DragListView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.fax.AttachmentUtils;
import app.fax.UpgradeManager;
import app.fax2.FaxSettings;
import app.fax2.ResourceIds;
import app.fax2.ViewIds;
import app.fax3.Favourite;
import app.fax3.GalteBex;
import app.fax3.GroupMember;
import app.fax3.RecipientBase;
import app.galtebex.ui.CreateGalteBexAdapter.RowType;
import app.galtebex.ui.ParcelableItem;

/**
 * Composing and sending a fax, and drafts, through the composer against the local fax server. Native
 * graphics: a document row shows its PNG thumbnail by file URI, which legacy graphics can't decode on SDK 35.
 */
@Config(application = Fax852Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComposeFaxTest extends LocalServerTest {

    /**
     * Before each test the start data is fetched again, and its result is taken through value() so
     * the fetch has finished before any composer is built.
     */
    @Before
    public void loadStartData() throws Exception {
        value(UpgradeManager.getInstance().fetchData(app, true));
        // Settings are loaded from, changed and saved back to the same default preferences, so
        // only the sender name differs from what was stored.
        FaxSettings settings = FaxSettings.load(PreferenceManager.getDefaultSharedPreferences(app));
        settings.setFrom("Tester");
        settings.save(PreferenceManager.getDefaultSharedPreferences(app));
    }

    /** The composer with a one-page PDF shared to it and these numbers, its start dialogs closed. */
    CreateGalteBexActivity composer(Intent intent, String... numbers) throws Exception {
        // A null intent stands for a plain share: a one-page PDF is written to the cache folder
        // and sent as ACTION_SEND with its file URI as EXTRA_STREAM.
        if (intent == null) {
            File file = new File(app.getCacheDir(), "shared.pdf");
            try (PDDocument pdf = new PDDocument()) {
                pdf.addPage(new PDPage());
                pdf.save(file);
            }
            intent = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        // Each number becomes a ParcelableItem with the number as title and "Office" plus the
        // number as its name, under the same extra key the drafts test later reads back; with no
        // numbers the intent is left as given.
        if (numbers.length > 0) {
            ArrayList<ParcelableItem> items = new ArrayList<>();
            for (String number : numbers) {
                items.add(new ParcelableItem(number, "Office " + number));
            }
            intent.putParcelableArrayListExtra("EXTRA_ARRAY_FAX_NUMBERS", items);
        }
        // Read before the activity is built, so the wait below expects an attachment only when a
        // file was shared; an empty new Intent() expects none.
        boolean shared = intent.hasExtra(Intent.EXTRA_STREAM);
        // setClass points whatever intent came in at the composer, and setup() runs it through
        // create, start and resume.
        CreateGalteBexActivity activity = Robolectric.buildActivity(CreateGalteBexActivity.class, intent.setClass(app, CreateGalteBexActivity.class)).setup().get();
        // the shared file and the numbers are added behind progress dialogs, each closing when its part is done
        BooleanSupplier done = () -> activity.galteBexAdapter != null && activity.galteBexAdapter.getCount() > 0
                && activity.galteBex.getAttachments().size() >= (shared ? 1 : 0) && activity.galteBex.getRecipients().size() >= numbers.length
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing());
        // The condition can already hold between the two parts, before the second part's progress
        // dialog shows; idling the main looper runs what was posted, and the second wait lets that
        // part finish too.
        await(done);
        shadowOf(Looper.getMainLooper()).idle();
        await(done);
        // Every dialog shown during start is dismissed so none covers the composer when the test
        // begins acting on it.
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
        return activity;
    }

    /** The position of the composer's first row of this type. */
    static int row(ListView list, RowType type) {
        // View types are compared with the ordinal of the RowType, and the first matching position
        // wins, so with several document rows this is the topmost one, which the reorder check
        // relies on.
        int row = 0;
        while (list.getAdapter().getItemViewType(row) != type.ordinal()) row++;
        return row;
    }

    /** Opens the recipient dialog from its row. */
    static AlertDialog recipientDialog(CreateGalteBexActivity activity) {
        ListView list = activity.findViewById(ViewIds.itemList);
        int row = row(list, RowType.ADD_RECIPIENT);
        // performItemClick needs a row view, so one is made from the adapter with no convert view;
        // the position is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The dialog opens through the main looper, so it is idled before the latest alert dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Presses the positive button, then idles the main looper so its handler and anything it posts
     * have run before the caller checks the result.
     */
    static void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Message of the most recent alert dialog, or an empty string when no dialog has been shown or
     * it has no message view, so waits can poll this before any dialog appears.
     */
    static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void sendsTwoTypedRecipientsAndAPdf() throws Exception {
        // Only the shared PDF and no preset numbers, so both recipients are typed through the
        // dialog.
        CreateGalteBexActivity activity = composer(null);
        for (String number : new String[]{"+12125550100", "+13125550100"}) {
            // Each number goes through its own recipient dialog, opened again from the
            // add-recipient row each time.
            AlertDialog dialog = recipientDialog(activity);
            ((EditText) dialog.findViewById(ViewIds.phoneNumber)).setText(number);
            ((EditText) dialog.findViewById(ViewIds.recipientName)).setText("Office " + number);
            confirm(dialog);
        }
        // Sending has finished when the estimate message shows; only the text before the first %
        // is compared, because the rest of that resource is a format filled in at run time.
        activity.findViewById(ViewIds.sendButton).performClick();
        await(() -> dialogText().startsWith(app.getString(ResourceIds.faxSentEstimate).split("%")[0]));

        // The job is found by the composer's local id; its jobId is the server's id, used for the
        // query and the uploaded files below.
        GalteBex job = GalteBexUtils.findJobByUid(activity.galteBex.id);
        assertEquals("Sent", job.status);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(ViewIds.galteBexList);
        // The first row of the main list is this job, and its status view shows the estimated
        // label even though the stored status is "Sent".
        TextView status = list.getAdapter().getView(0, null, list).findViewById(com.gartaza.fax852.R.id.statusView);
        assertEquals(app.getString(ResourceIds.estimatedLabel), status.getText().toString());
        // The server's view of the job: Data.Jobs is keyed by the job id, and its Recipients must
        // hold both typed numbers.
        JsonObject state = call("POST", "/jobs/query", "user_uid=" + account.getEmail() + "&job_uids=" + job.jobId)
                .getAsJsonObject("Data").getAsJsonObject("Jobs").getAsJsonObject(job.jobId);
        assertEquals(2, state.getAsJsonObject("Recipients").size());
        // Exactly one file was uploaded for the job, and its first four bytes are the PDF header.
        List<byte[]> files = server.files(job.jobId);
        assertEquals(1, files.size());
        assertEquals("%PDF", new String(files.get(0), 0, 4));
    }

    @Test
    public void aFaxCostingMoreThanTheBalanceOpensBuyCreditsAndSendsNothing() throws Exception {
        // Three recipients, enough for the test name's case of a fax costing more than the
        // balance.
        CreateGalteBexActivity activity = composer(null, "+442071234567", "+442071234568", "+442071234569");
        activity.findViewById(ViewIds.sendButton).performClick();
        // The wait needs the dialog showing and having a positive button, so confirm() below has a
        // button to press.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE) != null);
        confirm(ShadowAlertDialog.getLatestAlertDialog());

        // Confirming starts the purchase screen, while the job stays a draft with no server job
        // id, so nothing reached the server.
        assertEquals(InAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Draft", GalteBexUtils.findJobByUid(activity.galteBex.id).status);
        assertEquals("", activity.galteBex.jobId);
    }

    @Test
    public void anInvalidNumberIsRefusedWithTheAppsMessage() throws Exception {
        // A number with no leading + and country code; jobId staying empty shows no server job was
        // made.
        CreateGalteBexActivity activity = composer(null, "5550100");
        activity.findViewById(ViewIds.sendButton).performClick();
        await(() -> dialogText().equals(app.getString(ResourceIds.invalidFaxNumber)));
        assertEquals("", activity.galteBex.jobId);
    }

    @Test
    public void aDraftIsSavedListedAndReopened() throws Exception {
        CreateGalteBexActivity activity = composer(null, "+12125550100");
        // Back on a composer with content asks about keeping it; confirming saves the draft and
        // finishes the activity.
        activity.onBackPressed();
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        await(activity::isFinishing);

        // the drafts from the main menu: a tapped one starts a new fax to its numbers
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Exactly one draft, the one this test saved.
        RecyclerView drafts = drafts(main);
        assertEquals(1, drafts.getAdapter().getItemCount());
        // Tapping the draft starts a new activity whose preset-number extra carries the draft's
        // numbers as titles.
        drafts.findViewHolderForAdapterPosition(0).itemView.performClick();
        ArrayList<ParcelableItem> numbers = shadowOf(main).getNextStartedActivity().getParcelableArrayListExtra("EXTRA_ARRAY_FAX_NUMBERS");
        assertEquals("+12125550100", numbers.get(0).title);

        // A fresh main screen lists the saved job; tapping its row starts the composer for a
        // result, and that intent rebuilds it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(ViewIds.galteBexList);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The reopened composer must be the same job: same local id, the recipient number in
        // message and the one attachment still there.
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
            // Every query, whatever its URI, projection or selection, returns the same single row
            // holding a number and a display name.
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.NUMBER, Phone.DISPLAY_NAME});
            cursor.addRow(new Object[]{"+1 212-555-0199", "Ann Lee"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type and no writes: insert returns null, and delete and update report zero
            // rows.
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
        // The fake provider answers contact queries under the contacts authority for the rest of
        // the test.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // An empty intent: nothing shared and no numbers, so the composer starts with no
        // attachment and no recipient.
        CreateGalteBexActivity activity = composer(new Intent());
        AlertDialog dialog = recipientDialog(activity);
        dialog.findViewById(ViewIds.pickContact).performClick();

        // The pick button starts the picker for a result; the picker is built from that intent and
        // its result handed back to the composer by hand.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        PickContactActivity picker = Robolectric.buildActivity(PickContactActivity.class, pick).setup().get();
        ListView contacts = picker.findViewById(com.gartaza.fax852.R.id.contactList);
        contacts.performItemClick(contacts.getAdapter().getView(0, null, contacts), 0, 0);
        picker.findViewById(com.gartaza.fax852.R.id.contactDoneButton).performClick();
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Confirming the still-open recipient dialog adds the picked contact; the number is stored
        // with spaces and hyphens removed, so "+1 212-555-0199" becomes "+12125550199", and the
        // display name goes into subject.
        confirm(dialog);
        assertEquals("+12125550199", activity.galteBex.getRecipients().get(0).message);
        assertEquals("Ann Lee", activity.galteBex.getRecipients().get(0).subject);
    }

    static void layOut(RecyclerView list) {
        // A measure spec of 0 is unspecified, then a 1000 by 1000 layout makes the RecyclerView
        // bind its visible rows; without it findViewHolderForAdapterPosition has no holders to
        // return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
    }

    /** The drafts list as the main menu's drafts item shows it, laid out. */
    public static RecyclerView drafts(MainActivity main) {
        // The drafts item is selected as the menu would do it; the fragment it shows is committed
        // through the main looper, so that is idled before the content frame is searched.
        main.onOptionsItemSelected(new RoboMenuItem(ViewIds.draftsItem));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView drafts = main.getSupportFragmentManager().findFragmentById(android.R.id.content).requireView().findViewById(ViewIds.list);
        layOut(drafts);
        return drafts;
    }

    @Test
    public void aFavouriteGroupPickedBecomesTheRecipients() throws Exception {
        // A favourite group with two members, each tied to it through setFavourite, is set up
        // before the composer starts.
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
        // The favourites view fills the drag list through the main looper; the list is then laid
        // out so its first row has a view holder to tap.
        picker.findViewById(com.gartaza.fax852.R.id.contactFavouritesButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView groups = ((DragListView) picker.findViewById(ViewIds.dragListView)).getRecyclerView();
        layOut(groups);
        // Tapping the group sets the picker's result, which is handed back to the composer like a
        // contact pick.
        groups.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Recipients from a group can arrive after receiveResult returns, so the test waits for
        // both; they keep the members' order, the second member second.
        await(() -> activity.galteBex.getRecipients().size() == 2);
        assertEquals("+12125550102", activity.galteBex.getRecipients().get(1).message);
    }

    /** The composer's first row of this type, as the list shows it. */
    static View rowView(ListView list, RowType type) {
        return list.getAdapter().getView(row(list, type), null, list);
    }

    /** Picks this entry of the add-document dialog, opened from its row, and gives the picker it starts. */
    static Intent addDocument(CreateGalteBexActivity activity, int entry) {
        // entry is a position in the add-document dialog's list: the callers use 1 for images and
        // 2 for a PDF file. The picker is read as the next activity started for a result, so no
        // other start may be consumed in between.
        ListView list = activity.findViewById(ViewIds.itemList);
        int row = row(list, RowType.Add_DOCUMENT);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The item click needs no view, so null is passed with the entry as both position and id.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, entry, entry);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Picks this item of the first document row's menu. */
    static void documentMenu(ListView list, String item) {
        // The menu button opens a popup whose content view is a list of item titles; every item
        // whose text equals the given one exactly is clicked.
        rowView(list, RowType.Document).findViewById(ViewIds.menuButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(item)) {
                items.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPickedPdfAndPhotoAreAddedReorderedAndOneRemoved() throws Exception {
        // AsyncTasks run at once on the calling thread, so the PDF's page count and the image
        // import finish inside the calls that start them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CreateGalteBexActivity activity = composer(new Intent());
        // Two pages, so the attachment's size, which counts pages, is 2 here and 1 for the photo
        // below.
        File pdf = new File(app.getCacheDir(), "two pages.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            document.save(pdf);
        }
        Intent pick = addDocument(activity, 2); // a PDF file
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        // Waits on the stored job, not the composer's copy, so the attachment must have been
        // saved.
        await(() -> GalteBexUtils.findJobByUid(activity.galteBex.id).getAttachments().size() == 1);
        assertEquals(2, activity.galteBex.getAttachments().get(0).size);

        // a photo goes through the images screen, which makes it a one-page PDF
        File photo = new File(app.getCacheDir(), "photo.png");
        // A 300 by 400 white bitmap saved as a PNG in the cache folder serves as the photo.
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick = addDocument(activity, 1); // images, from the photo picker
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();
        // The photo result starts the images screen for a result; pressing done there hands back
        // the converted document, passed to the composer like any other result.
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        ImagesActivity images = Robolectric.buildActivity(ImagesActivity.class, edit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        images.findViewById(com.belmeza.scannerlib.ViewIds.doneButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).receiveResult(edit, shadowOf(images).getResultCode(), shadowOf(images).getResultIntent());
        // The photo is the second document with one page; its id is kept to find it again after
        // the reorder.
        List<RecipientBase> documents = activity.galteBex.getAttachments();
        assertEquals(1, documents.get(1).size);
        String photoId = documents.get(1).id;

        // dragged to the top on the order screen
        ListView list = activity.findViewById(ViewIds.itemList);
        // The menu item is matched by its English text, and it starts the order screen for a
        // result.
        documentMenu(list, "Change order");
        Intent order = shadowOf(activity).getNextStartedActivityForResult().intent;
        OrderableListActivity orderable = Robolectric.buildActivity(OrderableListActivity.class, order).setup().get();
        DragListView dragList = orderable.findViewById(com.gartaza.fax852.R.id.documentOrderList);
        layOut(dragList.getRecyclerView()); // its rows bound as the screen shows them
        dragList.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick(); // a tap on a row
        // A drag is made in two steps: the adapter moves row 1 to position 0, then the drag-ended
        // callback, read from the view's private field, tells the screen that the drag is over.
        dragList.getAdapter().changeItemPosition(1, 0);
        ((DragListView.DragListListener) ReflectionHelpers.getField(dragList, "mDragListListener")).onItemDragEnded(1, 0);
        // Back sets the order screen's result with the new order.
        orderable.onBackPressed();
        shadowOf(activity).receiveResult(order, shadowOf(orderable).getResultCode(), shadowOf(orderable).getResultIntent());
        // The topmost document row now holds the photo.
        assertEquals(photoId, ((RecipientBase) list.getAdapter().getItem(row(list, RowType.Document))).id);

        // Deleting the topmost document removes the photo, so the stored job keeps only the
        // two-page PDF.
        documentMenu(list, "Delete");
        List<RecipientBase> stored = GalteBexUtils.findJobByUid(activity.galteBex.id).getAttachments();
        assertEquals(1, stored.size());
        assertEquals(2, stored.get(0).size);
    }

    @Test
    public void aDocumentThatIsNotAPdfOpensInAViewerThatCanReadIt() throws Exception {
        CreateGalteBexActivity activity = composer(null);
        // A plain-text attachment written straight to the file the app keeps for that id and name,
        // so no PDF is involved.
        RecipientBase note = new RecipientBase();
        note.id = "note";
        note.name = "note.txt";
        Files.write(AttachmentUtils.getAttachmentFile(activity, note).toPath(), "Hello".getBytes());
        // A viewer activity with a filter for viewing text/plain in the default category, so the
        // view intent resolves to it.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        // as Android 7 and later do for an app that targets them
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        try {
            // 7777 is the request code passed for the viewer's result.
            AttachmentUtils.openAttachment(activity, note, 7777);
        } finally {
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
        }
        // The viewer's URI is opened through the content resolver and must give back the bytes
        // written above.
        Uri shown = shadowOf(activity).getNextStartedActivityForResult().intent.getData();
        try (InputStream in = app.getContentResolver().openInputStream(shown)) {
            assertEquals("Hello", new String(in.readAllBytes()));
        }
    }

    @Test
    public void theChosenCoverPageAndScheduleGoWithTheFax() throws Exception {
        CreateGalteBexActivity activity = composer(null, "+12125550100");
        ListView list = activity.findViewById(ViewIds.itemList);
        // a new fax has no cover page by default: switched on, the second one offered is chosen
        ((CompoundButton) rowView(list, RowType.COVER_PAGE).findViewById(com.gartaza.fax852.R.id.checkBox)).setChecked(true);
        // Tapping the preview starts the cover page chooser for a result.
        rowView(list, RowType.COVER_PAGE_DETAIL).findViewById(com.gartaza.fax852.R.id.previewView).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivityForResult().intent;
        ScreenSlideActivity chooser = Robolectric.buildActivity(ScreenSlideActivity.class, choose).setup().get();
        ((ViewPager) chooser.findViewById(ViewIds.pager)).setCurrentItem(1);
        // The pager was moved to its second page; idling creates that page's fragment, and the
        // fragment whose page argument is 1 has its image tapped, which is the choice.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : chooser.getSupportFragmentManager().getFragments()) {
            if (page.requireArguments().getInt("page") == 1) page.requireView().findViewById(ViewIds.pageImage).performClick();
        }
        // Back returns the chosen page as the chooser's result.
        chooser.onBackPressed();
        shadowOf(activity).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        // The schedule row starts the schedule screen for a result.
        rowView(list, RowType.ScheduledOn).performClick();
        Intent schedule = shadowOf(activity).getNextStartedActivityForResult().intent;
        ScheduleActivity scheduler = Robolectric.buildActivity(ScheduleActivity.class, schedule).setup().get();
        // Two days ahead with seconds and milliseconds cleared, so the picker holds the time
        // exactly and the server's whole-second value can be compared.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_YEAR, 2);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        ((CompoundButton) scheduler.findViewById(ViewIds.scheduleSwitch)).setChecked(true);
        ((SingleDateAndTimePicker) scheduler.findViewById(ViewIds.dateTimePicker)).setDefaultDate(at.getTime());
        // Back returns the switch and picked time as the schedule screen's result.
        scheduler.onBackPressed();
        shadowOf(activity).receiveResult(schedule, shadowOf(scheduler).getResultCode(), shadowOf(scheduler).getResultIntent());

        activity.findViewById(ViewIds.sendButton).performClick();
        // A scheduled send shows its own message, compared by prefix.
        await(() -> dialogText().startsWith(app.getString(ResourceIds.faxScheduled)));
        GalteBex job = GalteBexUtils.findJobByUid(activity.galteBex.id);
        // The job carries the id of the second cover page in the cached start data and is stored
        // as not attachment-only.
        assertEquals(UpgradeManager.getInstance().getCachedData().getConnection().coverPages.get(1).coverPageId, job.coverPageId);
        assertEquals(false, job.faxAttachmentOnly);
        // the server starts the job at the scheduled time, and one recipient takes a minute
        JsonObject state = call("POST", "/jobs/query", "user_uid=" + account.getEmail() + "&job_uids=" + job.jobId)
                .getAsJsonObject("Data").getAsJsonObject("Jobs").getAsJsonObject(job.jobId);
        // The expected value is the scheduled time in seconds plus one minute for the one
        // recipient; a scheduled time of 120000 ms gives 180.
        assertEquals(at.getTimeInMillis() / 1000 + 60, state.get("EstimatedCompletionTime").getAsLong());
    }
}
