/*
 * Shows the stored favourites in a drag-and-swipe list where the user can search, reorder, delete,
 * create and open them; in pick mode a tap instead returns one favourite's members to the calling
 * activity. onCreateView loads the favorites list, builds the listeners and then calls setupList,
 * which builds the adapter over that same list. The search, drag, swipe, action-mode and dialog
 * callbacks all read and change that list and the pickMode and inSelectionMode flags. Detail
 * screens are started with request code 101, and onActivityResult reloads the list when one
 * returns.
 */
package app.fax2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gartaza.faxlib.CreateGalteBexActivity;
import com.gartaza.faxlib.MySwipeRefreshLayout;
import com.gartaza.faxlib.activities.ActivityFavoriteDetails;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.woxthebox.draglistview.DragListView;
import com.woxthebox.draglistview.swipe.ListSwipeHelper;
import com.woxthebox.draglistview.swipe.ListSwipeItem;

import app.fax.DialogUtils;
import app.fax.UpgradeManager;
import app.fax3.Favourite;
import app.fax3.GroupMember;
import app.fax3.JobProperties;
import app.galtebex.ui.FilterableDragAdapter;
import app.galtebex.ui.ItemSwipeListener;
import app.galtebex.ui.JobBinder;
import app.galtebex.ui.JobViewHolder;
import app.galtebex.ui.ParcelableItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FavoritesFragment extends Fragment {

	private MySwipeRefreshLayout swipeRefresh;
	/**
	 * Assigned only in onCreateView, to false; every branch that enables or disables the
	 * swipe-refresh layout is gated on it.
	 */
	private Boolean refreshAllowed;
	FloatingActionButton fab;
	/**
	 * Installed on the list only in swipe mode; drag mode sets the list's swipe listener back to
	 * null.
	 */
	private ListSwipeHelper.OnSwipeListenerAdapter swipeListener;
	static final Logger log = LoggerFactory.getLogger(ActivityFavoriteDetails.class);
	JobBinder clickHandler;
	/**
	 * Bundle key for the pick-mode flag, written by newInstance and read back in onCreateView.
	 */
	static String pickModeKey = "pick_mode";

	/**
	 * Empty-view text while not searching; built in onCreate and restored when the search
	 * collapses.
	 */
	String defaultTitle = "";

	FilterableDragAdapter adapter;
	SearchView searchView;

	TextView emptyText;

	/**
	 * pickMode comes from the arguments; inSelectionMode is true during the action mode and while
	 * search is expanded, and makes item taps do nothing.
	 */
	boolean pickMode;
	boolean inSelectionMode = false;
	/**
	 * The adapter is built over this object, so reloads clear and refill it in place rather than
	 * replacing it.
	 */
	private ArrayList<Favourite> favorites;
	private DragListView dragList;

	static public FavoritesFragment newInstance() {
		return newInstance(false);
	}

	/**
	 * The flag is kept in the arguments Bundle, which the system restores when it re-creates the
	 * fragment.
	 */
	static public FavoritesFragment newInstance(boolean pickMode) {
		FavoritesFragment fragment = new FavoritesFragment();
		Bundle args = new Bundle();
		args.putBoolean(pickModeKey, pickMode);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Must run after favorites is loaded and emptyText is found, because the adapter wraps
	 * favorites and updateEmptyView writes to emptyText.
	 */
	private void setupList() {
		dragList.setLayoutManager(new LinearLayoutManager(getActivity()));

		dragList.getRecyclerView().addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

		adapter = new FilterableDragAdapter<Favourite, JobViewHolder>(favorites, clickHandler);

		dragList.setAdapter(adapter, true);
		dragList.setCanDragHorizontally(false);

		// Keeps the empty text in step with full refreshes and removals; insertions alone don't
		// reach this observer.
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				updateEmptyView();
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				super.onItemRangeRemoved(positionStart, itemCount);
				updateEmptyView();
			}
		});

		// Sets the initial visibility, since the observer only reacts to later changes.
		updateEmptyView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Starting the action mode falls through to the super call instead of returning true.
		if (id == ViewIds.actionSelect) {
			getActivity().startActionMode(actionModeCallback);
		} else if (id == ViewIds.actionEnableSwipe) {

			// Swipe and drag modes exclude each other: swipe mode turns drag off and installs
			// swipeListener, drag mode does the reverse, and the menu is rebuilt in both cases.
			dragList.setDragEnabled(false);
			dragList.setSwipeListener(swipeListener);

			getActivity().invalidateOptionsMenu();

			return true;

		} else if (id == ViewIds.actionEnableDrag) {

			dragList.setDragEnabled(true);
			dragList.setSwipeListener(null);

			getActivity().invalidateOptionsMenu();

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Shows the empty text when the adapter's list is null or has no rows, e.g. after a search
	 * that matches nothing; INVISIBLE keeps the view's space in the layout.
	 */
	void updateEmptyView() {
		if (adapter.getItemList() != null) {
			if (adapter.getItemList().size() == 0) {
				emptyText.setVisibility(View.VISIBLE);
			} else {
				emptyText.setVisibility(View.INVISIBLE);
			}
		} else {
			emptyText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns a new list on each call; callers copy its contents into favorites.
	 */
	static List<Favourite> loadFavorites() {
		List<Favourite> favorites = new xd.n_2().a(Favourite.class)
				.j(xd.k_2.d(JobProperties.orderProperty).c())
				.e();

		return favorites;
	}

	/**
	 * The add button is shown only when neither pick mode nor selection mode is active.
	 */
	public void setSelectionMode(boolean value) {
		inSelectionMode = value;

		if (pickMode) {
			fab.hide();
		} else if (inSelectionMode) {
			fab.hide();
		} else {
			fab.show();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log.debug("favoritesfragement onActivityResult");  //$NON-NLS-1$

		Log.d("setresult", "favoritesfragement onActivityResult");  //$NON-NLS-1$  //$NON-NLS-2$

		Log.d("setresult", String.format("requestCode: %d, RESULT_OK: %b (%d), data: %s", requestCode, (resultCode == Activity.RESULT_OK), resultCode, (data == null) ? "is null" : data.toString() ));  //$NON-NLS-1$  //$NON-NLS-2$

		// 101 is the request code of every ActivityFavoriteDetails launch in this class, so
		// whatever that screen saved is reloaded from the database.
		if (101 == requestCode) {
			Log.d("setresult", "onActivityResult INTENT_ACTIVITY_FAVORITE_DETAILS onActivityResult");  //$NON-NLS-1$  //$NON-NLS-2$

			favorites.clear();
			favorites.addAll(loadFavorites());

			// The reload replaces the filtered rows, so a non-empty query is applied again; an
			// empty query leaves the full list.
			String s = searchView.getQuery().toString();

			if (!s.isEmpty()) { 
				adapter.getFilter().filter(s);
			}

			adapter.notifyDataSetChanged();

			Log.d("setresult", "favoritesfragement notifyDataSetChanged");  //$NON-NLS-1$  //$NON-NLS-2$
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

		// Builds the empty-view text by putting the favourites label into the empty-favourites
		// format string.
		defaultTitle = UpgradeManager.getInstance().getFormattedString(ResourceIds.emptyFavoritesFormat, UpgradeManager.getInstance().getString(ResourceIds.favoritesLabel));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(MenuIds.favoritesOptions, menu);

		// Pick mode offers no multi-select, so the select action is hidden.
		if (pickMode) {
			MenuItem mnu = menu.findItem(ViewIds.actionSelect );
			mnu.setVisible(false);
		}

		MenuItem item = menu.findItem(ViewIds.actionSearch);

		searchView = (SearchView) item.getActionView();
		searchView.setIconifiedByDefault(false);

		// Expanding enters selection mode, which hides the add button and blocks taps, and shows
		// the no-results text; collapsing clears the query, restores the default text, leaves
		// selection mode and hides the keyboard if a view has focus.
		item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				emptyText.setText(defaultTitle);
				searchView.setQuery("", false);
				setSelectionMode(false);

				View view = getActivity().getCurrentFocus();

				if (view != null) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}

				return true;
			}
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				emptyText.setText(ResourceIds.noSearchResults);
				setSelectionMode(true);
				item.getActionView().requestFocus();
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				return true;
			}
		});


		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String text) {
				log.debug(String.format("onQueryTextChange %s", text)); //$NON-NLS-1$

				// Filters on every keystroke; returning false leaves the SearchView's own handling
				// in place.
				adapter.getFilter().filter(text);

				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				log.debug(String.format("onQueryTextSubmit %s", query)); //$NON-NLS-1$

				adapter.getFilter().filter(query);
				return true;
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(LayoutIds2.fragmentFavorites, container, false);

		Bundle args = getArguments();

		// Reset before reading the arguments, so a missing Bundle means normal mode.
		pickMode = false;

		if (args != null) {
			pickMode = args.getBoolean(pickModeKey, false);
		} 

		log.debug("standard mode"); //$NON-NLS-1$
		Log.d("aaa", "item click non isPickMode");  //$NON-NLS-1$  //$NON-NLS-2$

		ItemSwipeListener scl = new ItemSwipeListener() {
			@Override
			public boolean onSwipeTouch(JobViewHolder itemHolder, View itemView, MotionEvent e) {

				return false;
			}

			@Override
			public void onSwipeStart(JobViewHolder itemHolder, View itemView) {

				// The row's Favourite is read back from its view tag.
				Favourite favourite = (Favourite) itemHolder.itemView.getTag();

				final Intent intent = new Intent(FavoritesFragment.this.getActivity(), ActivityFavoriteDetails.class);
				intent.putExtra("favourite", favourite);
				intent.putExtra("is_pick_mode", pickMode);
				FavoritesFragment.this.startActivityForResult(intent, 101);

				Log.d("setresult", "item click non isPickMode onItemDetails");  //$NON-NLS-1$  //$NON-NLS-2$
			}

			@Override
			public boolean onSwipeEnd(JobViewHolder itemHolder, View itemView) {
				Log.d("setresult", "item click non isPickMode onItemTouch");  //$NON-NLS-1$  //$NON-NLS-2$

				// Starts the action mode only when neither pick mode nor selection mode is active,
				// so it is not started twice.
				if (!pickMode    && !inSelectionMode) {
					getActivity().startActionMode(actionModeCallback);
				}

				return false;
			}

			@Override
			public void onSwipeReleased(JobViewHolder itemHolder, View itemView) {

				// While selecting or searching, a tap does nothing.
				if (!inSelectionMode) {

					if (! pickMode) {
						Log.d("aaa", "item click non isPickMode onItemClicked");  //$NON-NLS-1$  //$NON-NLS-2$

						final Favourite favourite = (Favourite ) itemHolder.itemView.getTag();

						// The array order matches the switch below: 0 opens the details, 1 creates
						// a fax, 2 cancels.
						CharSequence colors[] = new CharSequence[] {requireContext().getString(ResourceIds.showDetailsOption), requireContext().getString(ResourceIds.createFaxOption), requireContext().getString(ResourceIds.cancelOption)};

						AlertDialog.Builder builder = new AlertDialog.Builder(FavoritesFragment.this.getActivity());
						builder.setItems(colors,  new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								switch (which) {
								case 0:
									final Intent intent = new Intent(FavoritesFragment.this.getActivity(), ActivityFavoriteDetails.class);
									intent.putExtra("favourite", favourite);
									intent.putExtra("is_pick_mode", pickMode);
									FavoritesFragment.this.startActivityForResult(intent, 101);

									Log.d("setresult", "item click non isPickMode onItemDetails");  //$NON-NLS-1$  //$NON-NLS-2$

									break;

								// Each member's fax and name become one ParcelableItem, passed
								// under EXTRA_ARRAY_FAX_NUMBERS to the fax creation screen.
								case 1:
									final Intent mainIntent = new Intent(FavoritesFragment.this.getActivity(), CreateGalteBexActivity.class);

									List<GroupMember> members = favourite.getEntries();
									ArrayList<ParcelableItem> numbers = new ArrayList<ParcelableItem>();

									for (GroupMember c : members) {
										numbers.add(new ParcelableItem(c.fax, c.name));
									}

									mainIntent.putParcelableArrayListExtra("EXTRA_ARRAY_FAX_NUMBERS", numbers);

									startActivity(mainIntent);
									break;

								default:
									dialog.dismiss();
								}
							}
						});

						builder.create().show();

					} else {  // pick mode
						Log.d("aaa", "item click isPickMode on item clicked");  //$NON-NLS-1$  //$NON-NLS-2$

						Favourite favourite = (Favourite)itemHolder.itemView.getTag();

						List<GroupMember> members = favourite.getEntries();
						ArrayList<ParcelableItem> numbers = new ArrayList<ParcelableItem>();

						for (GroupMember c : members) {
							numbers.add(new ParcelableItem(c.fax, c.name));
						}

						// A favourite with no members returns nothing and leaves the picker open.
						if (numbers.size() > 0) {
							Intent returnIntent = new Intent();

							returnIntent.putParcelableArrayListExtra("numbers", numbers);
							getActivity().setResult(Activity.RESULT_OK, returnIntent);

							getActivity().finish();
						}
					}
				}
			}
		};

		clickHandler = new JobBinder();        
		clickHandler.setListener(scl);

		swipeRefresh = (MySwipeRefreshLayout) view.findViewById(ViewIds.swipeRefreshLayout);

		dragList = (DragListView) view.findViewById(ViewIds.dragListView);

		// Bottom padding with clipping off lets the last rows scroll up past the bottom edge.
		dragList.getRecyclerView().setPadding(0, 0, 0, 300);
		dragList.getRecyclerView().setClipToPadding(false);

		dragList.getRecyclerView().setVerticalScrollBarEnabled(true);

		// With this false, drag, swipe and action-mode callbacks never touch the refresh layout,
		// which stays disabled.
		refreshAllowed = false;
		swipeRefresh.setEnabled(refreshAllowed);

		emptyText = (TextView) view.findViewById(ViewIds.emptyText);
		emptyText.setText(defaultTitle);
		emptyText.setVisibility(View.INVISIBLE);

		fab = (FloatingActionButton) view.findViewById(ViewIds.addButton);

		if (pickMode) 
		
		{
			fab.hide();
		}

		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String title = UpgradeManager.getInstance().getString(ResourceIds.newFavoriteTitle);
				String message =  UpgradeManager.getInstance().getString(ResourceIds.newFavoriteMessage);
				String defaultResponse =  UpgradeManager.getInstance().getString(ResourceIds.newFavoriteDefaultName);
				String positiveButtonText = ""; 

				DialogUtils.showTextInputDialog(FavoritesFragment.this.getActivity(), title, message, defaultResponse, positiveButtonText, new DialogUtils.InputValidator() {
					public boolean isValid(String text) {
						// Accepts trimmed names shorter than 255 characters: 254 passes and 255
						// fails; an empty name passes.
						if (text.trim().length() < 255) {
							return true;
						}
						else
						{
							return false;
						}	
					}
				}, new DialogUtils.DialogActionListener() {

					public boolean shouldDismiss() {
						return true;
					}

					public void onConfirm(AlertDialog dialog, String response) {

						// Trimmed again because the validator only checked a trimmed copy.
						response = response.trim();

						final Favourite favourite = new Favourite();
						favourite.name = response;
						favourite.createDate = new Date();

						// Saved through a database callback first, then inserted at index 0 so it
						// shows at the top; its details open at once with request code 101, so
						// returning reloads it.
						UpgradeManager.database.d(new fe.d_2() {

							@Override
							public void a(ee.g_2 databaseWrapper) {
								favourite.p(databaseWrapper);
							}
						});

						favorites.add(0, favourite);
						adapter.setItems(favorites);
						adapter.notifyDataSetChanged();

						final Intent intent = new Intent(FavoritesFragment.this.getActivity(), ActivityFavoriteDetails.class);
						intent.putExtra("favourite", favourite);
						intent.putExtra("is_pick_mode", pickMode);

						FavoritesFragment.this.startActivityForResult(intent, 101);
						Log.d("setresult", "startActivityForResult INTENT_ACTIVITY_FAVORITE_DETAILS");  //$NON-NLS-1$  //$NON-NLS-2$
					}

					public void onCancel(AlertDialog p_dialog) {

					}
				});
			}
		});

		dragList.setDragListListener(new DragListView.DragListListenerAdapter() {

			@Override
			public void onItemDragStarted(int position) {
				if (refreshAllowed && (! inSelectionMode)) {
					swipeRefresh.setEnabled(false);
				}
			}

			@Override
			public void onItemDragEnded(int fromPosition, int toPosition) {

				if (refreshAllowed  &&  (! inSelectionMode)) {
					swipeRefresh.setEnabled(true);
				}

				int index = fromPosition;

				// Dropping a row where it started changes no orders.
				if (fromPosition == toPosition) {
					return;
				}

				// Both rows are read before any order changes, so the moved row and the target's
				// old order stay fixed while the loop shifts the rows in between.
				final Favourite item = favorites.get(fromPosition);
				final Favourite itemDest = favorites.get(toPosition);

				// Moving up: each row from the target to just before the source takes the order of
				// the row below it, and the moved row takes the target's old order. E.g. orders
				// 10, 20, 30 at positions 1 to 3, moving 3 to 1: position 1 gets 20, position 2
				// gets 30, the moved row gets 10. Each changed row is saved in its own database
				// call.
				if (toPosition < fromPosition) {

					long order = itemDest.order;

					while (toPosition < index) 
					{
						final Favourite current = favorites.get(toPosition);

						current.order = favorites.get(toPosition + 1).order; 

						UpgradeManager.database.d(new fe.d_2() {
							@Override
							public void a(ee.g_2 databaseWrapper) {
								 
									current.q(databaseWrapper); 
							}
						});



						toPosition++;
					}

					item.order = order;

					UpgradeManager.database.d(new fe.d_2() {
						@Override
						public void a(ee.g_2 databaseWrapper) {
							 
								item.q(databaseWrapper); 
						}
					});

				} else {

					// Moving down mirrors this: from 1 to 3 with orders 10, 20, 30, position 3
					// gets 20, position 2 gets 10 and the moved row gets 30.
					long order = itemDest.order;

					while (toPosition >  index) 
					{
						final Favourite current = favorites.get(toPosition);

						current.order = favorites.get(toPosition - 1).order; 

						UpgradeManager.database.d(new fe.d_2() {
							@Override
							public void a(ee.g_2 databaseWrapper) {
								 
									current.q(databaseWrapper); 
							}
						});



						toPosition--;
					}

					item.order = order; 

					UpgradeManager.database.d(new fe.d_2() {
						@Override
						public void a(ee.g_2 databaseWrapper) {
							 
								item.q(databaseWrapper); 
						}
					});
				}
			}
		});

		// Loaded before setupList, which builds the adapter over this list.
		favorites = new ArrayList<>(loadFavorites());

		swipeRefresh.setScrollingView(dragList.getRecyclerView());
		swipeRefresh.setColorSchemeColors(androidx.core.content.ContextCompat.getColor(getActivity(), ResIds.refreshColor));
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// Nothing is fetched; the spinner is only cleared after 2000 ms.
				swipeRefresh.postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeRefresh.setRefreshing(false);
					}
				}, 2000L);
			}
		});

		swipeListener = new ListSwipeHelper.OnSwipeListenerAdapter() {
			@Override
			public void onItemSwipeStarted(ListSwipeItem item) {
				if (refreshAllowed && (! inSelectionMode)) {
					swipeRefresh.setEnabled(false);
				}
			}

			@Override
			public void onItemSwipeEnded(ListSwipeItem item, ListSwipeItem.SwipeDirection swipedDirection) {

				if (refreshAllowed  &&  (! inSelectionMode)) {
					swipeRefresh.setEnabled(true);
				}

				// Only a left swipe acts: the row is found by its Favourite, removed from the
				// adapter, and the favourite is passed to a database callback.
				if (swipedDirection == ListSwipeItem.SwipeDirection.LEFT) {

					final Favourite favourite = (Favourite) item.getTag();

					int position = dragList.getAdapter().getPositionForItem(favourite);
					dragList.getAdapter().removeItem(position);

					UpgradeManager.database.d(new fe.d_2() {

						@Override
						public void a(ee.g_2 databaseWrapper) {
							 
								favourite.j(databaseWrapper); 
						}
					});
				}
			}
		};


		setupList();

		return view;
	}

	private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.getMenuInflater().inflate(MenuIds.favoritesActionMode, menu);
			adapter.setSelectionEnabled(true);


			if (refreshAllowed) {
				swipeRefresh.setEnabled(false);  
			}

			setSelectionMode(true);

			return true;
		}

		// Returning false reports that the menu needs no update.
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			if (item.getItemId() == ViewIds.actionDelete) {
				// Each selected favourite gets its own database call before the adapter drops the
				// selected rows; finishing the mode then runs onDestroyActionMode.
				for (final Favourite favourite : (HashSet<Favourite>)adapter.getSelected()) {

					UpgradeManager.database.d(new fe.d_2() {

						@Override
						public void a(ee.g_2 databaseWrapper) {
							 
							 	favourite.j(databaseWrapper);   
						}
					});
				}

				adapter.removeSelected();

				mode.finish();
				return true;
			}
			return false;
		}

		// Undoes onCreateActionMode: selection is turned off and the add button comes back unless
		// pick mode is on.
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			adapter.setSelectionEnabled(false);

			if (refreshAllowed) {
				swipeRefresh.setEnabled(true);  
			}

			setSelectionMode(false);
		}
	};
}
