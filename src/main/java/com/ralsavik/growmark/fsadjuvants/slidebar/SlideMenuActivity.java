/*
 * Hosts six fragments stacked in one content frame and switches between them from a navigation
 * drawer list. onCreate builds the drawer toggle, the header and the adapter, and locks the drawer
 * during the first launches. On a fresh start it adds every fragment and then selects the first
 * menu entry after a delay. selectItem shows one fragment by its tag and hides the other five.
 * Public handlers taking a View are forwarded to the fragment found under its class simple name
 * tag. A deletion in the saved tank list makes the spray log and mix sheet lists reload, and
 * onResume applies a menu position left in the application object.
 */
package com.ralsavik.growmark.fsadjuvants.slidebar;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.mixsheet.SavedMixSheetListActivity;
import com.ralsavik.growmark.fsadjuvants.more.More;
import com.ralsavik.growmark.fsadjuvants.products.AgriculturalProducts;
import com.ralsavik.growmark.fsadjuvants.savedrecipe.SavedTankListActivity;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.MixTankApplication;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.growmark.fsadjuvants.spraylog.MySprayLogs;
import com.ralsavik.growmark.fsadjuvants.tankmixingguide.TankMixingGuide;

import java.util.ArrayList;

import org.xml.sax.XMLReader;

/**
 * Acts as the drawer list's click listener, as an Html tag handler that delegates to SharedMethod,
 * and as the listener the saved tank list fragment notifies after a deletion.
 */
public class SlideMenuActivity extends FragmentActivity implements AdapterView.OnItemClickListener,Html.TagHandler,SavedTankListActivity.OnMixingOrderDeleteListener {

	// =========================================================
	// CLASS METHODS
	// =========================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// The count decides the drawer lock below: for example 3 keeps the drawer locked closed
		// and 4 unlocks it, and onOverlayRemoved can unlock it later whatever the count.
		int appLaunchCount = SharedMethod.getAppLaunchCountFromSharedPreferences(this);

		setDrawerLayout();
		setDrawerList();
		
			
		//lock the menu on the first app starts
		if(appLaunchCount < 4){
			/*
			 * Set Locked mode , it will not respond to swipe
			 */
			getDrawerView().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
		else{
			/*
			 * Set Unlocked mode, it will respond to swipe
			 */
			getDrawerView().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}

		// On recreation the fragment manager restores the previously added fragments under their
		// tags, so adding them again here would stack duplicates in the frame.
		if (savedInstanceState == null) {
			loadAllFragments();
			
			// Position 1 is the first real menu entry, because the header view takes adapter
			// position 0. Until the list is laid out it has no child rows, and setViewSelected
			// would then mark nothing.
			getDrawerListView().postDelayed(new Runnable() {
				public void run() {
					ListView listview = getDrawerListView();
					listview.setSelectionAfterHeaderView();
					selectItem(1);
				}
			}, 1000);

		}
	}

	/**
	 * Each fragment goes into the same container in its own transaction, tagged with its class
	 * simple name. These tags are the only way showFragmentByTag and the getters below find the
	 * fragments. All six stay added and start out visible together until selectItem hides all but
	 * one.
	 */
	private void loadAllFragments() {
		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction();
		
		//Agricultural Product Fragment
		AgriculturalProducts agriculturalProductsFragment = new AgriculturalProducts();
		FragmentTransaction tx = fm.beginTransaction();
		tx.add(R.id.content_frame, agriculturalProductsFragment, AgriculturalProducts.class.getSimpleName());
		tx.commit();
		
		//Saved mix sheet section
		SavedMixSheetListActivity savedMixSheetListFragment = new SavedMixSheetListActivity();
		tx = fm.beginTransaction();
		tx.add(R.id.content_frame, savedMixSheetListFragment, SavedMixSheetListActivity.class.getSimpleName());
		tx.commit();
		
		//My Spray Log Section
		MySprayLogs mySprayLogsFragment = new MySprayLogs();
		tx = fm.beginTransaction();
		tx.add(R.id.content_frame, mySprayLogsFragment, MySprayLogs.class.getSimpleName());
		tx.commit();
		
		//More Section
		More moreFragment = new More();
		tx = fm.beginTransaction();
		tx.add(R.id.content_frame, moreFragment, More.class.getSimpleName());
		tx.commit();
		
		//Saved List Section
		SavedTankListActivity savedTankListFragment = new SavedTankListActivity();
		tx = fm.beginTransaction();
		tx.add(R.id.content_frame, savedTankListFragment, SavedTankListActivity.class.getSimpleName());
		tx.commit();
		
		//Tank Mixing Guide Section
		TankMixingGuide tankMixingGuideFragment = new TankMixingGuide();
		tx = fm.beginTransaction();
		tx.add(R.id.content_frame, tankMixingGuideFragment, TankMixingGuide.class.getSimpleName());
		tx.commit();
	}
	
	/**
	 * The view is looked up by id on every call rather than cached.
	 */
	private DrawerLayout getDrawerView() {
		return (DrawerLayout) findViewById(R.id.drawer_layout);
	}

	private ListView getDrawerListView() {
		return (ListView) findViewById(R.id.left_drawer);
	}

	// The toggle registered as the drawer listener, so onPostCreate syncs that one.
	private ActionBarDrawerToggle drawerToggle;

	// Drawer toggle button listeners
	private ActionBarDrawerToggle getActionDrawerToggle() {

		// Both callbacks only call the parent implementation, so the toggle keeps its default open
		// and close behaviour.
		return new ActionBarDrawerToggle(
				SlideMenuActivity.this, getDrawerView(), R.drawable.ic_drawer,
				R.string.drawer_open, R.string.drawer_close) {
			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
			}
			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		};
	}
	
	private void setDrawerLayout() {
		
		DrawerLayout navigationDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		navigationDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.RELATIVE_HORIZONTAL_GRAVITY_MASK);
		drawerToggle = getActionDrawerToggle();
		navigationDrawerLayout.setDrawerListener(drawerToggle);

	}

	/**
	 * The header is added as not selectable, which makes it adapter position 0 and moves the menu
	 * entries to positions 1 and up. It is added before setAdapter, which older platform versions
	 * require.
	 */
	private void setDrawerList() {
		
		View headerViewLogo = View.inflate(this,R.layout.listview_header_with_logo, null);
		
		CustomBaseAdapter customBaseAdapter = new CustomBaseAdapter();
		
		// The adapter reads its rows and context from these fields, so both must be set before the
		// list is given the adapter.
		customBaseAdapter.list = getListViewData();
		customBaseAdapter.context = this;

		ListView drawerList = getDrawerListView();
		drawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		drawerList.setHeaderDividersEnabled(true);
		drawerList.addHeaderView(headerViewLogo, null, false);
		drawerList.setScrollingCacheEnabled(false);
		drawerList.setAdapter(customBaseAdapter);
		drawerList.setOnItemClickListener(this);
	}

	
	/**
	 * Does nothing when no fragment carries the tag. Each call commits its own transaction, also
	 * when it runs after the activity saved its state (the delayed first selection).
	 */
	private void showFragmentByTag(String tag, boolean show) {
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag(tag);
		
		if(fragment != null) {
			FragmentTransaction transaction = fm.beginTransaction();
			
			if (show) {
				transaction.show(fragment);
			}
			else {
				transaction.hide(fragment);
			}

			transaction.commitAllowingStateLoss();
		}
		
	}

	public void openDrawer() {
		getDrawerView().openDrawer(getDrawerListView());
	}

	/**
	 * Runs from the delayed first selection, from item clicks and from onResume. It marks the row,
	 * closes the drawer, and then switches fragment visibility. A position outside 1 to 6, such as
	 * 0 or 7, only marks and closes and leaves every fragment as it was.
	 */
	public void selectItem(int position) {
		
		this.setViewSelected(position);
		getDrawerView().closeDrawer(getDrawerListView());

		switch (position) {
		
		
		/*
		 * first we select the fragment
		 * for that we use showFragmentByTag method and pass fragment tag and boolean value of true
		 * then we pass other fragment tags and boolean value of false to hide them
		 */
		case 1:
			/*
			 * Tank Mixing Guide
			 */
			showFragmentByTag(TankMixingGuide.class.getSimpleName(), true);
			showFragmentByTag(SavedTankListActivity.class.getSimpleName(), false);
			showFragmentByTag(MySprayLogs.class.getSimpleName(), false);
			showFragmentByTag(SavedMixSheetListActivity.class.getSimpleName(), false);
			showFragmentByTag(More.class.getSimpleName(), false);
			showFragmentByTag(AgriculturalProducts.class.getSimpleName(), false);
			break;
		case 2:
			/*
			 * Saved Tank Mixes
			 */
			showFragmentByTag(SavedTankListActivity.class.getSimpleName(), true);
			showFragmentByTag(TankMixingGuide.class.getSimpleName(),  false);
			showFragmentByTag(MySprayLogs.class.getSimpleName(),  false);
			showFragmentByTag(SavedMixSheetListActivity.class.getSimpleName(),  false);
			showFragmentByTag(More.class.getSimpleName(),  false);
			showFragmentByTag(AgriculturalProducts.class.getSimpleName(),  false);
			break;
		case 3:
			/*
			 * Saved Mix Sheet
			 */			
			showFragmentByTag(SavedMixSheetListActivity.class.getSimpleName(),  true);
			showFragmentByTag(SavedTankListActivity.class.getSimpleName(),  false);
			showFragmentByTag(TankMixingGuide.class.getSimpleName(),  false);
			showFragmentByTag(MySprayLogs.class.getSimpleName(),  false);
			showFragmentByTag(More.class.getSimpleName(),  false);
			showFragmentByTag(AgriculturalProducts.class.getSimpleName(),  false);
			break;
		case 4:
			/*
			 * Saved Spray Logs
			 */			
			showFragmentByTag(MySprayLogs.class.getSimpleName(), true);
			showFragmentByTag(SavedTankListActivity.class.getSimpleName(), false);
			showFragmentByTag(TankMixingGuide.class.getSimpleName(), false);
		    showFragmentByTag(SavedMixSheetListActivity.class.getSimpleName(), false);
		    showFragmentByTag(More.class.getSimpleName(), false);
		    showFragmentByTag(AgriculturalProducts.class.getSimpleName(), false);
			break;
		case 5:
			/*
			 * Agricultural Products
			 */
			showFragmentByTag(AgriculturalProducts.class.getSimpleName(), true);
			showFragmentByTag(SavedTankListActivity.class.getSimpleName(), false);
			showFragmentByTag(TankMixingGuide.class.getSimpleName(), false);
		    showFragmentByTag(MySprayLogs.class.getSimpleName(), false);
		    showFragmentByTag(SavedMixSheetListActivity.class.getSimpleName(), false);
		    showFragmentByTag(More.class.getSimpleName(), false);			
			break;
		case 6:
			/*
			 * More
			 */
			showFragmentByTag(More.class.getSimpleName(), true);
			showFragmentByTag(AgriculturalProducts.class.getSimpleName(), false);
			showFragmentByTag(SavedTankListActivity.class.getSimpleName(), false);
			showFragmentByTag(TankMixingGuide.class.getSimpleName(), false);
		    showFragmentByTag(MySprayLogs.class.getSimpleName(), false);
		    showFragmentByTag(SavedMixSheetListActivity.class.getSimpleName(), false);
			break;
		}
	}

	/**
	 * The clearing loop starts at child index 1, so the first visible child is never cleared here.
	 */
	private void setViewSelected(int position) {
		ListView listView = getDrawerListView();
		
		for (int index = 1; index < listView.getChildCount(); index++) {
			View selectedView = listView.getChildAt(index);
			selectedView.setSelected(false);
		}
		// A row that is not laid out or is scrolled off screen has no child view to mark.
		View selectedView = listView.getChildAt(position - listView.getFirstVisiblePosition());
		if (selectedView != null)
			selectedView.setSelected(true);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		drawerToggle.syncState();
	}

	/**
	 * Pairs each label with the icon at the same index. An icon entry that is missing or not a
	 * resource yields 0 as its resource id, and the TypedArray is recycled once the loop is done.
	 */
	private ArrayList<DrawerListModel> getListViewData() {

		ArrayList<DrawerListModel> listViewData = new ArrayList<DrawerListModel>();

		String[] listItemArray = getResources().getStringArray(R.array.slide_bar_list_item_array);
		TypedArray imageResourceArray = getResources().obtainTypedArray(R.array.slide_bar_list_icon_array);

		for (int index = 0; index < listItemArray.length; index++) {
			DrawerListModel drawerListModel = new DrawerListModel();
			drawerListModel.listItem = listItemArray[index];
			drawerListModel.imageResourceID = imageResourceArray.getResourceId(index, 0);
			listViewData.add(drawerListModel);
		}
		imageResourceArray.recycle();

		return listViewData;
	}

	/**
	 * The clicked position already counts the header, so it matches the cases in selectItem
	 * directly. It is final so the runnable can capture it, and the switch runs 10 ms later.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		getDrawerListView().postDelayed(new Runnable() {
			public void run() {
				ListView listview = getDrawerListView();
				listview.setSelectionAfterHeaderView();
				selectItem(position);
			}
		}, 10);

	}
	
	
	
	/*
	 * EventHandler Methods forwarded to the fragments
	 */
	
	public void openDrawerList(View v) {
		getDrawerView().openDrawer(getDrawerListView());
	}
	
	/**
	 * Returns null when no fragment carries the tag, for example before loadAllFragments has run.
	 * The forwarding handlers below call the result without checking it.
	 */
	private SavedTankListActivity getSavedTankListFragment() {
		FragmentManager fm = getSupportFragmentManager();
		return (SavedTankListActivity) fm.findFragmentByTag(SavedTankListActivity.class.getSimpleName());
	}
	
	/**
	 * Like the handlers after it, this passes the tapped view unchanged to the fragment that owns
	 * the behaviour.
	 */
	public void onCreateSprayLogTap(View v) {
		SavedTankListActivity fragment = this.getSavedTankListFragment();
		fragment.onCreateSprayLogTap(v);
	}
	
	public void onCreateMixSheetTap(View v) {
		SavedTankListActivity fragment = this.getSavedTankListFragment();
		fragment.onCreateMixSheetTap(v);
	}

	public void onViewMixDetailsTap(View v) {
		SavedTankListActivity fragment = this.getSavedTankListFragment();
		fragment.onViewMixDetailsTap(v);
		
	}

	public void onShareThisMixTap(View v) {
		SavedTankListActivity fragment = this.getSavedTankListFragment();
		fragment.onShareThisMixTap(v);
	}
	
	
	/**
	 * EventHandler of the saved mix sheet list cell's delete button
	 */
	public void onCrossButtonClicked(View v) {
		SavedMixSheetListActivity fragment = this.getSavedMixSheetListActivityFragment();
		fragment.onCrossButtonClicked(v);
	}
	
	/**
	 * Forwards to the spray log fragment found by its tag.
	 */
	public void onDeleteSprayLogListItemButtonClick (View v) {
		MySprayLogs fragment = this.getMySprayLogsFragment();
		fragment.onDeleteSprayLogListItemButtonClick(v);
		
	}
	
	/**
	 * The XMLReader is not used; tag handling needs only the activity, the tag, its open or close
	 * state and the output text.
	 */
	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		SharedMethod.handleTag(this, opening, tag, output);
	}
	
	private SavedMixSheetListActivity getSavedMixSheetListActivityFragment() {
		FragmentManager fm = getSupportFragmentManager();
		return (SavedMixSheetListActivity) fm.findFragmentByTag(SavedMixSheetListActivity.class.getSimpleName());
	}
	
	private MySprayLogs getMySprayLogsFragment() {
		FragmentManager fm = getSupportFragmentManager();
		return (MySprayLogs) fm.findFragmentByTag(MySprayLogs.class.getSimpleName());
	}
	
	/*
	 * Overrides the back press for this Activity so that it does nothing
	 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A nonzero tabIndex is a menu position left by another screen. Resetting it to 0 makes it
		// apply once, so tabIndex 4 shows the spray logs on this resume and does nothing on the
		// next.
		MixTankApplication mixTankApplication = SharedMethod.getMixtankApplicationObject(this);
		if(mixTankApplication.tabIndex != 0){
			this.selectItem(mixTankApplication.tabIndex);
			mixTankApplication.tabIndex = 0;
		}
	}
	
	/**
	 * This unlocks regardless of the launch count that locked the drawer in onCreate.
	 */
	public void onOverlayRemoved() {
		/*
		 * Unlocks the drawer.
		 */
		getDrawerView().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}
	
	/**
	 * Will trigger when a tankMixingOrder is deleted from Saved Tank List Fragment
	 */
	@Override
	public void onMixingOrderDeleted() {
		this.loadMysprayLogListView();
		this.loadMixSheetListView();
	}
	
	/**
	 * Update Saved SprayLogs
	 */
	private void loadMysprayLogListView() {
		MySprayLogs mySprayLogsFragment = this.getMySprayLogsFragment();
		mySprayLogsFragment.createViewFromSavedList();
		mySprayLogsFragment.reloadListView(false);
	}
	
	/**
	 * Update MixSheets
	 */
	private void loadMixSheetListView() {
		SavedMixSheetListActivity mixSheetFragment = this.getSavedMixSheetListActivityFragment();
		mixSheetFragment.reloadListView();
	}
}
