/*
 * Shows web pages in a content fragment next to a navigation drawer. The drawer's expandable list
 * has three groups: fixed menu links, social-feed links and bookmarks read from the local
 * database. onCreate builds the drawer data and starts a background version check when online. It
 * then runs one action picked by the message code held in GCMIntentService's static fields, and
 * loads the first menu URL on a fresh start. Drawer clicks go through selectItem to loadFragment,
 * which swaps in a new HomeFragment for the chosen URL. Bookmark delete and rename update the
 * database, the static bookmarksList and the static adapter together, keeping them index-aligned.
 */
package sydaNor.digitalLocker.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import sydaNor.digitalLocker.GCMIntentService;
import sydaNor.digitalLocker.R;
import sydaNor.digitalLocker.adapter.ExpandableListAdapter;
import sydaNor.digitalLocker.app.MyApplication;
import sydaNor.digitalLocker.dataProvider.ApplicationDatabase;
import sydaNor.digitalLocker.dialog.DeleteBookmarkDialog;
import sydaNor.digitalLocker.dialog.PromotionDialog;
import sydaNor.digitalLocker.dialog.RatingDialog;
import sydaNor.digitalLocker.dialog.RenameBookmarkDialog;
import sydaNor.digitalLocker.dialog.SocialShareDialog;
import sydaNor.digitalLocker.dialog.UpdateDialog;
import sydaNor.digitalLocker.fragments.HomeFragment;
import sydaNor.digitalLocker.model.BookmarkItem;
import sydaNor.digitalLocker.pushNotification.Pushnotification;
import sydaNor.digitalLocker.settingActivities.SettingsActivity;
import sydaNor.digitalLocker.utils.AppUtility;
import sydaNor.digitalLocker.utils.IFragment;
import sydaNor.digitalLocker.utils.ShareUtils;
import sydaNor.digitalLocker.utils.Utility;

/**
 * onPopupClick is the IFragment callback; it opens the delete/rename menu for the bookmark index
 * the adapter holds in popItemSelected.
 */
public class MainActivity extends AppCompatActivity implements IFragment{

	/**
	 * showSnackbar anchors every snackbar here; it is assigned in onCreate, so snackbars need
	 * onCreate to have reached that point.
	 */
	public CoordinatorLayout coordinatorLayoutActivityMain;

	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private ExpandableListView expandableListView;
    private Utility utility;
    /**
     * Both are in pixels. navDrawerWidth is set in onCreate before setGroupIndicatorToRight, which
     * reads it to place the group indicator.
     */
    private int widthScreen,navDrawerWidth;
    
    private String[] navDrawerSocialFeedTitles;
    private String[] navDrawerSocialFeedTitlesUrl;
    
    private String[] navDrawerMenuTitles;
    private String[] navDrawerGroupTitles;
    private String[] navDrawerMenuTitlesUrl;
    private List<String> navDrawerGroupTitlesList;
    private List<String> navDrawerMenuTitlesList;
    private List<String> navDrawerSocialFeedTitlesList;
    private AppUtility appUtility;
    /**
     * Keys are the first three group titles; values are the child title lists shown under each
     * group.
     */
    private HashMap<String, List<String>> mapDataChild;
    
    private TypedArray navDrawerGroupIcons; 
    private Fragment fragment;
    private int mGroupPosition,mChildPosition;
    /**
     * URL most recently chosen through selectItem, or read back from the restored fragment's
     * arguments. Bookmark delete and rename compare against it to decide whether to reload the
     * page.
     */
    private String loadUrl;
    /**
     * Kept as a field so its own Runnable can check and set its interrupted flag.
     */
    private Thread threadUpdateCheck;
    private Pushnotification push;
    
    private ApplicationDatabase mDb;
    private ArrayList<String> navDrawerBookmarNameList;
    private RenameBookmarkDialog mRenameBookmarkDialog ;
    private DeleteBookmarkDialog deleteBookmarkDialog;
    /**
     * Static, so every MainActivity instance shares them and each onCreate replaces them. Index i
     * is the i-th child of the bookmark group, in the row order returned by retriveBookmarks.
     */
    public static ArrayList<BookmarkItem> bookmarksList;
    public static ExpandableListAdapter expandableListAdapter;
    private ArrayList<String> bookmarksNameList;
    /**
     * Fragment currently in main_content; onKeyDown uses its webView for Back navigation, so it
     * must be set before the first key press.
     */
    private HomeFragment homeFragment;

    @Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
        	setSupportActionBar(toolbar);
        }
		toolbar.setTitleTextColor(Color.WHITE);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		expandableListView = (ExpandableListView) findViewById(R.id.expandable_listView);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		coordinatorLayoutActivityMain = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_activity_main);

		utility = new Utility();
		appUtility = new AppUtility();
        
		getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
		
		// Push registration starts here; onDestroy cancels its register task and unregisters its
		// receiver.
		push = new Pushnotification(MainActivity.this);
		push.checkForPushnotification();
		// Title and URL arrays are parallel: selectItem takes the URL at the clicked child's
		// position, so each pair needs the same length and order.
		navDrawerMenuTitles =  appUtility.navDrawerMenuTitels;
        navDrawerMenuTitlesUrl = appUtility.navDrawerMenuTitelsUrl;
        navDrawerGroupTitles = getResources().getStringArray(R.array.nav_drawer_group_title);
        navDrawerSocialFeedTitles =  appUtility.navDrawerSocialFeedTitles;
        navDrawerSocialFeedTitlesUrl = appUtility.navDrawerSocialFeedTitlesUrl;
        navDrawerGroupIcons = getResources().obtainTypedArray(R.array.nav_drawer_group_icon);
        
       
        // Utility.VersionCheck returns a list whose element 0 is an Integer and element 1 a
        // String. When element 0 is 0 and the thread is not interrupted, an update dialog is built
        // with element 1. Any exception is tracked, logged, and the thread interrupts itself.
        threadUpdateCheck = new Thread(new Runnable() {

			public ArrayList<Object> versionCheckList;

			@Override
			public void run(){
				try {
					versionCheckList = utility.VersionCheck(getBaseContext());
					if ((Integer)versionCheckList.get(0) == 0 && !threadUpdateCheck.isInterrupted()){
						// Dialogs must be created on the UI thread, so the background thread posts
						// this work.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run(){
								UpdateDialog updateDialog = new UpdateDialog(MainActivity.this, (String)versionCheckList.get(1));
								updateDialog.creatFileUpdateDialog();
							}
						});
					}
				} catch (Exception e){
					MyApplication.getInstance().trackException(e);
					Log.e("VersionCheck", ""+e.getLocalizedMessage());
					threadUpdateCheck.interrupt();
				}
				
			}
		});
        // Offline, the thread object is built but never started, so no update check happens in
        // that session.
        if (utility.isConnected(getBaseContext())){
            threadUpdateCheck.start();
        }
        
        // Arrays.asList returns fixed-size lists backed by the arrays, so adding or removing
        // drawer children in these groups would throw.
        navDrawerGroupTitlesList = Arrays.asList(navDrawerGroupTitles);
        navDrawerMenuTitlesList = Arrays.asList(navDrawerMenuTitles);
        navDrawerSocialFeedTitlesList = Arrays.asList(navDrawerSocialFeedTitles);
               
        mapDataChild = new HashMap<String, List<String>>();
        
        
        mDb = new ApplicationDatabase(this);
        bookmarksList = new ArrayList<BookmarkItem>();
        navDrawerBookmarNameList = new ArrayList<String>();
        
        // The database is opened only for this read and closed right after.
        mDb.open();
        Cursor dataRetriveCr = mDb.retriveBookmarks();
        dataRetriveCr.moveToFirst();
        // Column 1 is read as the name and column 2 as the URL. Both lists are filled in the same
        // pass, so index i refers to the same row in each. An empty cursor gives count 0 and no
        // bookmarks.
        for (int i=0; i<dataRetriveCr.getCount();i++){
        	BookmarkItem bookmarkItem = new BookmarkItem();
        	bookmarkItem.setName(dataRetriveCr.getString(1));
        	navDrawerBookmarNameList.add(dataRetriveCr.getString(1));
        	bookmarkItem.setUrl(dataRetriveCr.getString(2));
        	bookmarksList.add(bookmarkItem);
        	dataRetriveCr.moveToNext();
        }
        dataRetriveCr.close();
        
        mDb.close();
                
        // Group positions 0, 1 and 2 map to menu, social feed and bookmarks; selectItem depends on
        // this same order.
        mapDataChild.put(navDrawerGroupTitlesList.get(0), navDrawerMenuTitlesList);
        mapDataChild.put(navDrawerGroupTitlesList.get(1), navDrawerSocialFeedTitlesList);
        mapDataChild.put(navDrawerGroupTitlesList.get(2), navDrawerBookmarNameList);
        expandableListAdapter = new ExpandableListAdapter(this, this, navDrawerGroupTitlesList, mapDataChild, navDrawerGroupIcons);


		// Each recognised code runs one action and then shows notificationMsg in a snackbar; an
		// unrecognised code does nothing. Nothing in this file resets msgCode, so a recreated
		// activity runs the same branch again.
		if (GCMIntentService.msgCode.equals("105")){
			/** call rating dialog
			 *
			 */
			openRateDialog();
			showSnackbar(GCMIntentService.notificationMsg);

		} else if (GCMIntentService.msgCode.equals("106")){
			/**
			 * call social share dialog
			 */

			openSocialShareDialog();
			showSnackbar(GCMIntentService.notificationMsg);

		} else if (GCMIntentService.msgCode.equals("107")){
			/**
			 * call sharewithGooglePlus social share dialog
			 */
			ShareUtils mShareUtils = new ShareUtils();
			mShareUtils.shareWithGooglePlus(this);
			showSnackbar(GCMIntentService.notificationMsg);

		} else if (GCMIntentService.msgCode.equals("108")){
			/**
			 * call sharewithFacebook social share dialog
			 */
			ShareUtils mShareUtils = new ShareUtils();
			mShareUtils.shareWithFacebook(this);
			showSnackbar(GCMIntentService.notificationMsg);


		} else if (GCMIntentService.msgCode.equals("109")){
			/**
			 * call sharewithTwitter social share dialog
			 */
			ShareUtils mShareUtils = new ShareUtils();
			mShareUtils.shareWithTwitter(this);
			showSnackbar(GCMIntentService.notificationMsg);


		} else if (GCMIntentService.msgCode.equals("110")){
			/**
			 * call sharewithMail social share dialog
			 */

			ShareUtils mShareUtils = new ShareUtils();
			mShareUtils.shareWithMail(this);
			showSnackbar(GCMIntentService.notificationMsg);

		} else if (GCMIntentService.msgCode.equals("111")){
			/**
			 * call shareWithOtherApp social share dialog
			 */
			ShareUtils mShareUtils = new ShareUtils();
			// The share text and store URL both come from AppUtility's fields.
			String text=appUtility.socialShareText;
			mShareUtils.shareWithOtherApp(this,appUtility.appPlayStoreUrl,text);
			showSnackbar(GCMIntentService.notificationMsg);
		}

		else if (GCMIntentService.msgCode.equals("112")){
			/**
			 * open desired app
			 */

			utility.openInstalledApp(this,GCMIntentService.packageName);
			showSnackbar(GCMIntentService.notificationMsg);

		}else if(GCMIntentService.msgCode.equals("113")){
				// Title and message for the promotion dialog come straight from the notification's
				// static fields.
				PromotionDialog promotionDialog=new PromotionDialog(MainActivity.this);
				promotionDialog.creatFilePromotionDialog(GCMIntentService.dialogTitle, GCMIntentService.notificationMsg);
				showSnackbar(GCMIntentService.notificationMsg);

		}




        
        // Ties the toolbar's home button to the drawer; the overridden callbacks only call super.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

		// Without this listener the toggle icon would not follow the drawer's open and close
		// state.
		this.mDrawerLayout.setDrawerListener(this.mDrawerToggle);
		
		LayoutInflater inflater = getLayoutInflater();
		// Inflated with the list as parent but not attached, so layout params resolve; the list
		// adds them itself. Header and footer are added before setAdapter, which older platform
		// versions require.
		ViewGroup header = (ViewGroup)inflater.inflate(R.layout.nav_drawer_list_header, expandableListView, false);
		ViewGroup footer = (ViewGroup)inflater.inflate(R.layout.nav_drawer_list_footer, expandableListView, false);
		expandableListView.addHeaderView(header, null, true);
		expandableListView.addFooterView(footer, null, true);
		
		// Drawer width is 60% of the screen on tablets and 80% otherwise; for example a 1080 px
		// wide phone gets 864 px.
		widthScreen = utility.calculateDeviceScreenWidth(MainActivity.this);
		DrawerLayout.LayoutParams mParams = (DrawerLayout.LayoutParams) expandableListView.getLayoutParams();
		if (utility.isTabletOrNot(getBaseContext())){
			navDrawerWidth = mParams.width = (widthScreen * 60) / 100;
		} else {
			navDrawerWidth = mParams.width = (widthScreen * 80) / 100;
		}
		expandableListView.setLayoutParams(mParams);
    	expandableListView.setAdapter(expandableListAdapter);
    	// Must follow the width calculation above, since the indicator bounds are measured from
    	// navDrawerWidth.
    	setGroupIndicatorToRight();
		
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
				// Returning false leaves expand and collapse to ExpandableListView's default
				// handling.
				return false;
			}
		});
		
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
		
		expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
         	}
        });
		
	    expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// Positions are stored before loading. The drawer closes after the new fragment is
				// queued, and false marks the click as not consumed.
				mGroupPosition = groupPosition;
				mChildPosition = childPosition;
				selectItem(groupPosition, childPosition);
				mDrawerLayout.closeDrawer(expandableListView);
				return false;
			}
		});
	    
	    // On a fresh start, the first main-menu entry is loaded and the drawer is closed. After
	    // recreation, the fragment manager restores the previous fragment instead, and homeFragment
	    // and loadUrl are taken from it.
	    if (savedInstanceState == null){
	    	selectItem(0, 0);
	    	mDrawerLayout.closeDrawer(expandableListView);
	    } else {
	    	homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.main_content);
	    	// Requires main_content to hold a HomeFragment with arguments; loadFragment sets a
	    	// LOAD_URL argument on every fragment it creates.
	    	loadUrl = homeFragment.getArguments().getString("LOAD_URL");
	    }
	}
	
	@Override
	protected void onDestroy(){		
		// Stops any pending push registration before the activity goes away.
		if (push.mRegisterTask != null) {
    		push.mRegisterTask.cancel(true);
    	}
    	// unregisterReceiver throws IllegalArgumentException if the receiver is not registered.
    	// Catching here lets super.onDestroy still run.
    	try {
    		unregisterReceiver(push.mHandleMessageReceiver);
    		GCMRegistrar.onDestroy(getApplicationContext());
    	} catch (Exception e) {
			Log.e("UnRegister  Error", "" + e.getMessage());
			MyApplication.getInstance().trackException(e);
		}
		super.onDestroy();
	}
		
	/**
	 * Picks the URL source by group: 0 reads the menu URL array, 1 the social URL array, 2 the
	 * bookmark list. Any other group leaves loadUrl unchanged and reloads it. For example,
	 * selectItem(0, 0) loads navDrawerMenuTitlesUrl[0].
	 */
	private void selectItem(int groupPosition, int childPosition){
		if (groupPosition == 0){
			loadUrl = navDrawerMenuTitlesUrl[childPosition];
		}
		if (groupPosition == 1){
    		loadUrl = navDrawerSocialFeedTitlesUrl[childPosition];
    	}
		if (groupPosition == 2){
			loadUrl = bookmarksList.get(childPosition).getUrl();
		}
    	loadFragment(loadUrl);	
	}
	
	/**
	 * Builds a new HomeFragment for every call and replaces main_content without adding to the
	 * back stack, so Back is handled by onKeyDown. The parameter shadows the loadUrl field, so
	 * this method leaves the field as it was.
	 */
	public  void loadFragment(String loadUrl) {
		fragment = new HomeFragment();
		homeFragment = (HomeFragment)fragment;
		Bundle bundle = new Bundle();
		bundle.putString("LOAD_URL", loadUrl);
		fragment.setArguments(bundle);
		if (fragment != null){
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.main_content, fragment).commit();
		}		
	}
	
	/*** 
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState){
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        this.mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        this.mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        return super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * Puts the group indicator between the values utility.getDipsFromPixel gives for 35 and 5,
     * measured back from the drawer's right edge. Below API 18, absolute left/right bounds are
     * used. From API 18, start/end bounds follow layout direction; the NewApi suppression covers
     * that branch.
     */
    @SuppressLint("NewApi") 
    private void setGroupIndicatorToRight(){
	    /* Get the size in dp of the widget so we can be rtl layout friendly */
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			expandableListView.setIndicatorBounds(navDrawerWidth-utility.getDipsFromPixel(MainActivity.this, 35), navDrawerWidth-utility.getDipsFromPixel(MainActivity.this, 5));
		}else{
			expandableListView.setIndicatorBoundsRelative(navDrawerWidth-utility.getDipsFromPixel(MainActivity.this, 35), navDrawerWidth-utility.getDipsFromPixel(MainActivity.this, 5));
		}
	}

	/**
	 * Dispatches on the clicked footer view's id; other ids do nothing.
	 */
	public void footerClick(View view){
    	if (view.getId() == R.id.ll_settings){
    		Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
			startActivity(intent);
			
    	} else if (view.getId() == R.id.ll_rate_review){
    		openRateDialog();
    		
    	} else if (view.getId() == R.id.ll_social_share){
    		openSocialShareDialog();
    		
    	} else if (view.getId() == R.id.ll_more_apps){
    		MyApplication.getInstance().trackEvent(this.getClass().getName(), "footerClick moreapps","");
    		// The more-apps page only opens when the package com.android.vending is installed;
    		// otherwise the click has no visible effect.
    		if (utility.isAppInstalled(getBaseContext(), "com.android.vending")){
    			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUtility.companyMoreAppsUrl));
				startActivity(intent);
    		}    		
    	}
    }
    
    
    /**
     * Connectivity is checked each time an item is picked. Positions 0 to 2 need a connection and
     * show the no-network snackbar without one. Positions 3 and 4 skip the check. Position 5
     * catches any exception from the SMS share, then tracks and logs it.
     */
    private void openSocialShareDialog(){
    	SocialShareDialog socialShareDialog = new SocialShareDialog(MainActivity.this);
		socialShareDialog.createSocialShareDialog(new  SocialShareDialog.OnSocialShareItemClickListener() {
			@Override
			public void onSetSingleChoiceItem(SocialShareDialog dialog, int Position) {
				boolean isConnected = utility.isConnected(MainActivity.this);
				ShareUtils mShareUtils = new ShareUtils();
				if (Position == 0){
					if (isConnected){
						mShareUtils.shareWithGooglePlus(MainActivity.this);
					} else {
						showSnackbar(getBaseContext().getResources().getString(R.string.no_network_msg));
					}
				} else if (Position == 1){
					if (isConnected){
						mShareUtils.shareWithFacebook(MainActivity.this);
					} else {
						showSnackbar(getBaseContext().getResources().getString(R.string.no_network_msg));
					}
				} else if (Position == 2){
					if (isConnected){
						mShareUtils.shareWithTwitter(MainActivity.this);
					} else {
						showSnackbar(getBaseContext().getResources().getString(R.string.no_network_msg));
					}
				} else if (Position == 3){
					mShareUtils.shareWithMail(MainActivity.this);
				} else if (Position == 4){
					String text=appUtility.socialShareText;
					mShareUtils.shareWithOtherApp(MainActivity.this,appUtility.appPlayStoreUrl,text);
				} else if (Position == 5){
					try {
						mShareUtils.shareWithSms(MainActivity.this);
					} catch (Exception e) {
						MyApplication.getInstance().trackException(e);
						Log.e(getClass().getName(),"sms failed to send");
					}
				}
			}
		});
    }
    private void openRateDialog(){
    	RatingDialog ratingDialog = new RatingDialog(MainActivity.this);
		ratingDialog.createRatingDialog();
    }
    
    /**
     * LENGTH_LONG snackbar attached to the activity's coordinator layout.
     */
    private void showSnackbar(String string){
    	Snackbar snackbar = Snackbar.make(coordinatorLayoutActivityMain, string,  Snackbar.LENGTH_LONG);
        snackbar.show();
    }
    
    
    /**
     * Overridden with an empty body, so setTitle calls on this activity have no effect; the title
     * is set on the support action bar in onCreate.
     */
    @Override
	public void setTitle(CharSequence title){
		
	}
    
    /**
     * Returns true without inflating a menu, so the options menu is shown empty.
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu){
		return true;
	}
    
    /**
     * Back first steps back through the current page's web history. Only when there is none does
     * it fall through to the default handling, which closes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                    if (homeFragment.webView.canGoBack()){
                    	homeFragment.webView.goBack();
                        return true;
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        return super.onOptionsItemSelected(item);
    }

    @Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onStop(){
		super.onStop();		
	}

    /**
     * Deletes the bookmark at the given drawer position after the user confirms.
     */
    protected void deleteBookmark(final int position){
    	Log.d(this.getClass().getName(), "deleteBookmark called");
    	deleteBookmarkDialog = new DeleteBookmarkDialog(this, bookmarksList.get(position).getName(), new DeleteBookmarkDialog.OnDeleteBookmarkDialogBtnClickListener() {
			
			@Override
			public void onOk(DeleteBookmarkDialog dialog) {
				Log.d(this.getClass().getName(), "onOk called");
				// When the bookmark being deleted is the page on screen, a fresh fragment for that
				// same URL is loaded before the row is removed.
				if (loadUrl.equals(bookmarksList.get(position).getUrl())){
					loadFragment(bookmarksList.get(position).getUrl());
				}
				mDb.open();
				// Deletes by URL; the first int of the returned cursor is read as count. The entry
				// at index count-1 is then removed from the adapter and from bookmarksList, so
				// count 3 removes index 2.
				Cursor cr = mDb.deleteBookmark(bookmarksList.get(position).getUrl());
				cr.moveToFirst();
				int count = cr.getInt(0);
				cr.close();
				mDb.close();
				
				expandableListAdapter.removeBookmark(count-1);
				bookmarksList.remove(count-1);
			}
			
			@Override
			public void onCancel(DeleteBookmarkDialog dialog) {
				Log.d(this.getClass().getName(), "onCancel called");		
			}
		});
    	deleteBookmarkDialog.createDeleteBookmarkDialog();
    }
    
    /**
     * Names are snapshotted before the dialog opens; onEditorsAction checks new names against this
     * list to reject duplicates.
     */
    protected void renameBookmark(final int position){
    	Log.d(this.getClass().getName(), "renameBookmark called");
    	bookmarksNameList = new ArrayList<String>();
        for (int i=0; i<bookmarksList.size();i++){
        	bookmarksNameList.add(bookmarksList.get(i).getName());
        }
    	mRenameBookmarkDialog = new RenameBookmarkDialog(this, bookmarksList.get(position).getName(),bookmarksNameList, new RenameBookmarkDialog.OnRenameBookmarkDialogBtnClickListener() {
			
			@Override
			public void onOk(RenameBookmarkDialog dialog) {
				Log.d(this.getClass().getName(), "onOk called");
				
				// Same order as deletion: reload if this page is shown, update the database row
				// keyed by URL, then the in-memory item, then the adapter.
				if (loadUrl.equals(bookmarksList.get(position).getUrl())){
					loadFragment(bookmarksList.get(position).getUrl());
				}
				mDb.open();
				mDb.renameBookmark(mRenameBookmarkDialog.bookmarkName,bookmarksList.get(position).getUrl());
				mDb.close();
				
				bookmarksList.get(position).setName(mRenameBookmarkDialog.bookmarkName);
				expandableListAdapter.renameBookmark(mRenameBookmarkDialog.bookmarkName,position);
			}
			
			@Override
			public void onCancel(RenameBookmarkDialog dialog) {
				
			}
			
			// On IME Done, an empty name or any name already in the snapshot shows a snackbar and
			// keeps the dialog open. Because the snapshot includes the current name, renaming
			// "News" to "News" is rejected. A valid name goes through the same steps as onOk and
			// then dismisses the dialog.
			@Override
			public boolean onEditorsAction(TextView v, int actionId, KeyEvent event) {
				Log.d(this.getClass().getName(), "onEditorsAction called");
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (!mRenameBookmarkDialog.bookmarkName.equals("")){
		                if (!bookmarksNameList.contains(mRenameBookmarkDialog.bookmarkName)){
		                	if (loadUrl.equals(bookmarksList.get(position).getUrl())){
								loadFragment(bookmarksList.get(position).getUrl());
							}
		                	mDb.open();
		                	mDb.renameBookmark(mRenameBookmarkDialog.bookmarkName,bookmarksList.get(position).getUrl());
		    				mDb.close();
		    				bookmarksList.get(position).setName(mRenameBookmarkDialog.bookmarkName);
		    				expandableListAdapter.renameBookmark(mRenameBookmarkDialog.bookmarkName,position);
		    				mRenameBookmarkDialog.renameBookmarkDialog.dismiss();
		                } else {
		        			showSnackbar(getResources().getString(R.string.toast_bookmarkname_exists));
						}
					} else {
		    			showSnackbar(getResources().getString(R.string.toast_enter_bookmark_name));
					}
		            return true; //don't wait for additional keys
		        }
		        return false; //move to the default handler
			}
		});
    	mRenameBookmarkDialog.createRenameBookmarkDialog();
    }
    
    /**
     * The popup is anchored to the tapped view. Both actions act on the bookmark index the adapter
     * stored in popItemSelected, and returning true marks the menu click as handled.
     */
    @Override
    public void onPopupClick(View v){
    	Log.d(this.getClass().getName(), "onPopupClick called");
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.bookmark_pop_up_menu, popup.getMenu());
        
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
        	@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.bookmark_delete:
					deleteBookmark(expandableListAdapter.popItemSelected);
					break;
					
				case R.id.bookmark_rename:
					renameBookmark(expandableListAdapter.popItemSelected);
					break;

				default:
					break;
				}
				return true;
			}
		});
        popup.show();
    }
}
