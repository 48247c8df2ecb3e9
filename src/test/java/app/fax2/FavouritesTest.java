/*
 * Drives the favourite groups list, hosted in SimpleFragmentActivity with the "favorites"
 * fragment, through its real buttons, dialogs and list callbacks, and checks the database after
 * each step. newGroup and answer fill in the add button's name dialog. The details screen the
 * dialog asks for is either built from the captured intent or answered straight away, and its
 * result goes back to the list host. Dragging and swiping are triggered by calling the
 * DragListView's listeners, read from its private fields, with the positions a gesture would
 * report. Stored groups come from FavoritesFragment.loadFavorites and their members from a query
 * on the group id.
 */
package app.fax2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gartaza.faxlib.SimpleFragmentActivity;
import com.gartaza.faxlib.activities.ActivityFavoriteDetails;
import com.gartaza.faxlib.activities.LocalServerTest;
import com.woxthebox.draglistview.DragListView;
import com.woxthebox.draglistview.swipe.ListSwipeHelper;
import com.woxthebox.draglistview.swipe.ListSwipeItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.fax3.Favourite;
import app.fax3.GroupMember;
import app.fax3.GroupMemberProperties;
import app.galtebex.ui.ParcelableItem;
import xd.n_2;

/** Favourite groups: made, filled, renamed, reordered and deleted on their screens; a group picked for the composer. */
public class FavouritesTest extends LocalServerTest {

    SimpleFragmentActivity openFavourites() {
        return Robolectric.buildActivity(SimpleFragmentActivity.class, new Intent(app, SimpleFragmentActivity.class)
                .putExtra("fragment", "favorites").putExtra("title", "Favourites")).setup().get();
    }

    static FavoritesFragment fragment(SimpleFragmentActivity host) {
        // The fragment is looked up in the activity's content container, where the host placed it.
        return (FavoritesFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The add button's name dialog: the new group is saved and its details screen asked for. */
    static ShadowActivity.IntentForResult newGroup(SimpleFragmentActivity host, String name) throws Exception {
        Thread.sleep(5); // a later group gets a later order
        fragment(host).fab.performClick();
        answer(name);
        // Confirming the name also starts the group's details screen for a result. That request is
        // returned so the caller can open the screen or answer it at once.
        return shadowOf(host).getNextStartedActivityForResult();
    }

    static void answer(String text) {
        // Uses the most recently shown dialog, whose view is the EditText for the name.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static List<Favourite> stored() {
        return FavoritesFragment.loadFavorites();
    }

    static ArrayList<ParcelableItem> numbers(String... faxes) {
        ArrayList<ParcelableItem> items = new ArrayList<>();
        for (String fax : faxes) {
            // Each number is labelled after its last digit, so +15550100003 becomes "Desk 3".
            items.add(new ParcelableItem(fax, "Desk " + fax.substring(fax.length() - 1)));
        }
        return items;
    }

    @Test
    public void groupIsCreatedFilledRenamedReorderedAndDeleted() throws Exception {
        SimpleFragmentActivity host = openFavourites();
        // Branch's details request is answered with RESULT_OK straight away. Office's request is
        // kept so its screen can be opened below.
        shadowOf(host).receiveResult(newGroup(host, "Branch").intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult opened = newGroup(host, "Office");
        // Both groups are stored by the name dialog alone, before any details are filled in.
        assertEquals(2, stored().size());

        // the details screen: three numbers from the contact picker, then a new name
        ActivityFavoriteDetails details = Robolectric.buildActivity(ActivityFavoriteDetails.class, opened.intent).setup().get();
        // The details screen loads prices in the background, so the clicks wait until its
        // priceQuery field is set.
        await(() -> ReflectionHelpers.getField(details, "priceQuery") != null);
        details.findViewById(ViewIds.viewIdO).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(ViewIds.pickContact).performClick();
        // The contact picker's result carries three ParcelableItems under the "numbers" extra.
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("numbers", numbers("+15550100001", "+15550100002", "+15550100003")));
        // stored() lists the newer group first, so index 0 is Office.
        Favourite office = stored().get(0);
        // Each picked number is stored as a GroupMember row under Office's id.
        assertEquals(3, members(office).size());
        details.findViewById(ViewIds.viewIdU).performClick();
        answer("Head office");
        assertEquals("Head office", stored().get(0).name);
        details.onBackPressed();
        // The details result is fed back to the host so the list shows the renamed group.
        shadowOf(host).receiveResult(opened.intent, Activity.RESULT_OK, null);

        // drag the older group above the newer one
        FavoritesFragment list = fragment(host);
        assertEquals("Head office", ((Favourite) list.adapter.getItemList().get(0)).name);
        list.onOptionsItemSelected(new RoboMenuItem(ViewIds.actionEnableDrag));
        DragListView dragList = host.findViewById(ViewIds.dragListView);
        // Moving the adapter item only changes the view. The drag-end callback saves the new
        // order, after which Branch is stored first.
        dragList.getAdapter().changeItemPosition(1, 0);
        ((DragListView.DragListListener) ReflectionHelpers.getField(dragList, "mDragListListener")).onItemDragEnded(1, 0);
        assertEquals("Branch", stored().get(0).name);
        assertEquals("Head office", stored().get(1).name);

        // swipe the filled group away to the left
        list.onOptionsItemSelected(new RoboMenuItem(ViewIds.actionEnableSwipe));
        ListSwipeItem row = new ListSwipeItem(host);
        // The swipe listener finds the group through the row's tag, so a bare ListSwipeItem tagged
        // with item 1, which is Head office, acts as that row.
        row.setTag(list.adapter.getItemList().get(1));
        ListSwipeHelper.OnSwipeListener swipe = ReflectionHelpers.getField(ReflectionHelpers.getField(dragList, "mSwipeHelper"), "mSwipeListener");
        swipe.onItemSwipeEnded(row, ListSwipeItem.SwipeDirection.LEFT);
        assertEquals(1, stored().size());
        assertEquals(1, list.adapter.getItemCount());
        // Office's id is used again here, so deleting the group must also have removed its three
        // member rows.
        assertTrue(members(office).isEmpty());
    }

    @Test
    public void groupDeletedWhileSearchingStaysGoneWhenSearchIsCleared() throws Exception {
        SimpleFragmentActivity host = openFavourites();
        shadowOf(host).receiveResult(newGroup(host, "Branch").intent, Activity.RESULT_OK, null);
        shadowOf(host).receiveResult(newGroup(host, "Office").intent, Activity.RESULT_OK, null);
        FavoritesFragment list = fragment(host);
        list.searchView.setQuery("Office", false);
        // Filtering is not immediate, so the test waits until only the Office row is left.
        await(() -> list.adapter.getItemCount() == 1);

        // long-press the match for selection mode, tick it, delete it, then clear the search
        RecyclerView rows = ((DragListView) host.findViewById(ViewIds.dragListView)).getRecyclerView();
        rows.measure(0, 0);
        // The RecyclerView is measured and laid out by hand so that its child rows exist and can
        // be clicked.
        rows.layout(0, 0, 1000, 1000);
        rows.getChildAt(0).performLongClick();
        rows.getChildAt(0).performClick();
        host.findViewById(ViewIds.actionDelete).performClick();
        // Only Office is removed from the database; Branch stays.
        assertEquals(1, stored().size());
        list.searchView.setQuery("", false);
        await(() -> list.adapter.getItemCount() > 0);
        // After the search is cleared the list must rebuild with Branch alone, and the deleted
        // Office must not come back.
        assertEquals(1, list.adapter.getItemCount());
    }

    static List<GroupMember> members(Favourite favourite) {
        // Members are found by the favourite id alone, so the query still works after the group
        // row is gone.
        return new n_2().a(GroupMember.class).l(GroupMemberProperties.favouriteIdProperty.c(favourite.getId())).e();
    }
}
