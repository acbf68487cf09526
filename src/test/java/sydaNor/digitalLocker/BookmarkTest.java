/*
 * Robolectric tests that drive the bookmark flows through the real UI and then check three copies
 * of the bookmark set: the SQLite rows read back through ApplicationDatabase, the drawer's third
 * group, and the static MainActivity.bookmarksList. Each test launches MainActivity, adds pages
 * with the floating bookmark button, and renames or deletes through the popup menu on a drawer
 * row. The helpers idle the main looper after each tap, so assertions see the work the clicks
 * post.
 */
package sydaNor.digitalLocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sydaNor.digitalLocker.BrowseTest.FEEDS;
import static sydaNor.digitalLocker.BrowseTest.MENU;

import android.database.Cursor;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sydaNor.digitalLocker.activities.MainActivity;
import sydaNor.digitalLocker.dataProvider.ApplicationDatabase;

/** Add, delete and rename bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server is started before launch so that any HTTP the app sends while starting goes
        // to the local server.
        Device.server("1.0");
        controller = Device.launch();
        activity = controller.get();
    }

    /** Opens a drawer entry, then taps the bookmark button and adds the page under its prefilled name. */
    private AlertDialog openAddDialog(int group, int child) {
        BrowseTest.tapDrawerChild(activity, group, child);
        FloatingActionButton button = activity.findViewById(R.id.bt_floating_add_delete_bookmark);
        button.performClick();
        // Returns the add dialog still open, so callers can read or change the prefilled name
        // before confirming; add() confirms it as is.
        return Device.dialog();
    }

    private void add(int group, int child) {
        openAddDialog(group, child).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle();
    }

    private List<String> stored() {
        ApplicationDatabase db = new ApplicationDatabase(activity);
        db.open();
        Cursor cursor = db.retriveBookmarks();
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Columns 1 and 2 are joined with one space, which the assertions read as name then
            // URL, e.g. "Bookmark 1 " + FEEDS[1].
            rows.add(cursor.getString(1) + " " + cursor.getString(2));
        }
        cursor.close();
        db.close();
        return rows;
    }

    private List<String> drawerBookmarks() {
        ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.expandable_listView)).getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        // Group 2 of the drawer adapter holds the bookmarks, and each child is its display name.
        for (int i = 0; i < adapter.getChildrenCount(2); i++) {
            names.add((String) adapter.getChild(2, i));
        }
        return names;
    }

    private int buttonIcon() {
        FloatingActionButton button = activity.findViewById(R.id.bt_floating_add_delete_bookmark);
        // Reports the drawable resource the button's image was built from, which the app swaps
        // between ic_bookmarks_white and ic_bookmarks_empty_white as the current page's saved
        // state changes.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /** Taps the popup icon of a drawer bookmark and picks an item of bookmark_pop_up_menu. */
    private AlertDialog popup(int child, int item) {
        ExpandableListView list = activity.findViewById(R.id.expandable_listView);
        list.expandGroup(2);
        Device.idle();
        // A fresh child view is built with a null convertView, and clicking its icon is what makes
        // the app create the popup menu read next.
        list.getExpandableListAdapter().getChildView(2, child, false, null, list)
                .findViewById(R.id.img_nav_drawer_child).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The shadow hands back the menu's listener, so an item is picked by calling that listener
        // directly with the item found by id.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        return Device.dialog();
    }

    private void done(AlertDialog dialog, String name) {
        EditText field = dialog.findViewById(R.id.et_bookmark_name_dialog);
        field.setText(name);
        // Sending IME_ACTION_DONE submits the name from the keyboard, so refused names can be
        // checked through the snackbar the app shows.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Device.idle();
    }

    @Test
    public void addStoresThePageInSqliteTheDrawerAndTheListAndComesBackAfterARestart() throws Exception {
        AlertDialog dialog = openAddDialog(1, 1);
        // Before saving, the button shows ic_bookmarks_white and the name field proposes Bookmark
        // 1 while no bookmarks are stored.
        assertEquals(R.drawable.ic_bookmarks_white, buttonIcon());
        assertEquals("Bookmark 1", ((EditText) dialog.findViewById(R.id.et_bookmark_name_dialog)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle();

        assertEquals(Arrays.asList("Bookmark 1 " + FEEDS[1]), stored());
        assertEquals(Arrays.asList("Bookmark 1"), drawerBookmarks());
        // The static bookmarksList must hold the new entry too, with the page's URL.
        assertEquals(FEEDS[1], MainActivity.bookmarksList.get(0).getUrl());
        assertEquals(R.drawable.ic_bookmarks_empty_white, buttonIcon());

        // After a fresh launch the bookmark is still listed, and tapping drawer group 2 child 0
        // loads the saved FEEDS[1] URL.
        activity = Device.launch().get();
        assertEquals(Arrays.asList("Bookmark 1"), drawerBookmarks());
        BrowseTest.tapDrawerChild(activity, 2, 0);
        assertEquals(FEEDS[1],
                shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView_app)).getLastLoadedUrl());
    }

    @Test
    public void addOffersTheFirstFreeBookmarkName() {
        add(0, 1);
        add(0, 2);
        AlertDialog rename = popup(0, R.id.bookmark_rename);
        // The stored names are now Bookmark 3 and Bookmark 2.
        done(rename, "Bookmark 3");
        AlertDialog dialog = openAddDialog(0, 3);
        // With Bookmark 3 and Bookmark 2 stored, the dialog proposes Bookmark 4 rather than the
        // unused Bookmark 1, so the proposal does not fill the gap the rename left.
        assertEquals("Bookmark 4", ((EditText) dialog.findViewById(R.id.et_bookmark_name_dialog)).getText().toString());
    }

    @Test
    public void doneWithAnEmptyOrTakenNameShowsASnackbarAndKeepsTheAddDialog() {
        add(0, 1);
        AlertDialog dialog = openAddDialog(0, 2);
        done(dialog, "");
        assertEquals(activity.getString(R.string.toast_enter_bookmark_name), Device.snackbar(activity));
        done(dialog, "Bookmark 1");
        assertEquals(activity.getString(R.string.toast_bookmarkname_exists), Device.snackbar(activity));
        // Both refusals leave the add dialog open and the table at its one earlier row.
        assertTrue(dialog.isShowing());
        assertEquals(1, stored().size());

        done(dialog, "Sign up");
        assertFalse(dialog.isShowing());
        // A valid name closes the dialog and appends a row with the URL of drawer entry (0, 2),
        // MENU[2].
        assertEquals("Sign up " + MENU[2], stored().get(1));
    }

    @Test
    public void bookmarkButtonOnASavedPageDeletesIt() {
        add(0, 1);
        FloatingActionButton button = activity.findViewById(R.id.bt_floating_add_delete_bookmark);
        button.performClick();
        // On a page already saved the button asks for confirmation; accepting deletes the bookmark
        // from SQLite, the drawer and the static list, and restores the unsaved icon.
        Device.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals(0, stored().size());
        assertEquals(0, drawerBookmarks().size());
        assertEquals(0, MainActivity.bookmarksList.size());
        assertEquals(R.drawable.ic_bookmarks_white, buttonIcon());
    }

    @Test
    public void drawerPopupDeleteRemovesTheBookmarksRowFromAllThree() {
        add(0, 1);
        add(0, 2);
        add(0, 3);
        // Deleting the middle of three rows must keep the others in order in every copy, so index
        // 1 of the static list becomes Bookmark 3.
        popup(1, R.id.bookmark_delete).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals(Arrays.asList("Bookmark 1 " + MENU[1], "Bookmark 3 " + MENU[3]), stored());
        assertEquals(Arrays.asList("Bookmark 1", "Bookmark 3"), drawerBookmarks());
        assertEquals("Bookmark 3", MainActivity.bookmarksList.get(1).getName());
    }

    @Test
    public void drawerPopupRenameStoresAndShowsTheNewName() {
        add(0, 1);
        AlertDialog dialog = popup(0, R.id.bookmark_rename);
        EditText field = dialog.findViewById(R.id.et_bookmark_name_dialog);
        assertEquals("Bookmark 1", field.getText().toString());
        // The positive button starts disabled while the field still holds the current name.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        field.setText("Sign in");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals(Arrays.asList("Sign in " + MENU[1]), stored());
        assertEquals(Arrays.asList("Sign in"), drawerBookmarks());
    }

    @Test
    public void drawerPopupRenameAndDeleteWorkAfterTheActivityIsRecreated() {
        add(0, 1);
        add(0, 2);
        // Recreating the activity checks that the popup actions still reach the database and the
        // drawer through the new instance.
        controller.recreate();
        activity = controller.get();
        AlertDialog rename = popup(0, R.id.bookmark_rename);
        ((EditText) rename.findViewById(R.id.et_bookmark_name_dialog)).setText("Sign in");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // No idle is needed between the two actions, because popup() idles after expanding the
        // group, which runs the pending rename before the delete picks child 1.
        popup(1, R.id.bookmark_delete).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals(Arrays.asList("Sign in " + MENU[1]), stored());
        assertEquals(Arrays.asList("Sign in"), drawerBookmarks());
    }

    @Test
    public void renameRefusesAnEmptyOrTakenName() {
        add(0, 1);
        add(0, 2);
        AlertDialog dialog = popup(1, R.id.bookmark_rename);
        done(dialog, "");
        assertEquals(activity.getString(R.string.toast_enter_bookmark_name), Device.snackbar(activity));
        done(dialog, "Bookmark 1");
        assertEquals(activity.getString(R.string.toast_bookmarkname_exists), Device.snackbar(activity));
        assertTrue(dialog.isShowing());
        // A blank name and a taken name with a trailing space both leave the positive button
        // disabled.
        for (String name : new String[] {"  ", "Bookmark 1 "}) {
            ((EditText) dialog.findViewById(R.id.et_bookmark_name_dialog)).setText(name);
            assertFalse(name, dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        }
        // None of the refused attempts renamed anything.
        assertEquals(Arrays.asList("Bookmark 1", "Bookmark 2"), drawerBookmarks());
    }
}
