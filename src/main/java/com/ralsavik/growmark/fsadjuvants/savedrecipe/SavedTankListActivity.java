/*
 * Shows the saved tank mixes from the SQLite store in an expandable list, with add, delete-mode,
 * done and drawer buttons. onViewCreated creates the adapter and wires the listeners. onResume
 * reloads the orders from the database and returns the screen to normal mode, so changes made on
 * other screens appear. Only one group stays expanded at a time: parentRowPosition records the
 * last group expanded, and the child-row action handlers act on that order. A delete is confirmed
 * in a dialog, then removes the order with its mix sheets and spray logs, tells the host activity,
 * and reloads in delete mode. Sharing uploads the recipe first if it has no server ID, then
 * fetches mixing precautions and opens a share menu.
 */
package com.ralsavik.growmark.fsadjuvants.savedrecipe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.database.SqliteDataManager;
import com.ralsavik.growmark.fsadjuvants.mixsheet.Calculator;
import com.ralsavik.growmark.fsadjuvants.newmodel.MixingOrderDataNew;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.precisionServiceResponse;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;
import com.ralsavik.growmark.fsadjuvants.spraylog.CreateSprayLog;
import com.ralsavik.growmark.fsadjuvants.tankmixingguide.MixingOrder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SavedTankListActivity extends Fragment implements SavedTankExpandableListAdapter.DeleteListener{

	/**
	 * Index of the last group expanded, -1 before the first expansion; it is not reset when a
	 * group collapses or the list reloads.
	 */
	int parentRowPosition = -1;
	
	private SavedTankExpandableListAdapter mAdapter;
	/**
	 * Host activity cast in onAttach; if the cast fails, the exception is only logged and the
	 * field stays null.
	 */
	private OnMixingOrderDeleteListener listener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.saved_mixes_base_layout, null);
		return view;
	}
		
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The adapter has no data yet; onResume, which runs after this, loads it from the database
		// and attaches it to the list.
		mAdapter = new SavedTankExpandableListAdapter(getActivity());
		mAdapter.setDeleteListener(this);
		// Looks the list up through the activity's view hierarchy instead of getView().
		setListExpandListener();
		setListenersForViews();
		setOverlayAccordingToAppLaunchCount();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Keeps a listener set by an earlier attach instead of casting again.
		if(listener == null)
		{
			try {
				listener = (OnMixingOrderDeleteListener)activity;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void setHelpDirectionsOverlay()
	{		
		final RelativeLayout parentLayoutObj = (RelativeLayout)getView().findViewById(R.id.saved_mixes_base_layout);
		final RelativeLayout overlayObj = (RelativeLayout)View.inflate(getActivity(), R.layout.activity_overlay, null);
		// The overlay is added on top of the base layout and fills it; alpha 220 of 255 dims the
		// screen while the list still shows faintly.
		parentLayoutObj.addView(overlayObj, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		overlayObj.getBackground().setAlpha(220);
		// Returning true consumes every touch, so views under the overlay get no input until the
		// cross button removes it.
		overlayObj.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		Button crossButton = (Button)overlayObj.findViewById(R.id.cross_button);
		crossButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//Let the host activity react to the help overlay removal via its onOverlayRemoved method, if declared
				try 
				{
					// getDeclaredMethod finds only a no-argument method declared directly on the
					// activity's own class, not an inherited one; if it is missing, the exception
					// is logged and the overlay is still removed below.
					Method callBackMethod = getActivity().getClass().getDeclaredMethod("onOverlayRemoved");
					callBackMethod.invoke(getActivity());
				} 
				catch (Exception e) 
				{
					e.printStackTrace();	
				}
				parentLayoutObj.removeView(overlayObj);
			}
		});
	}
	
	private void setListenersForViews() {
		
		Button add_button = (Button)getView().findViewById(R.id.add_button);
		add_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onAddButtonClicked();
			}
		});
		
		Button delete_button = (Button)getView().findViewById(R.id.delete_button);
		delete_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchViewInDeleteMode();
			}
		});
		
		TextView doneTextView = (TextView)getView().findViewById(R.id.done_textview);
		doneTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onDoneClick(v);
			}
		});
		
		Button list_button = (Button)getView().findViewById(R.id.list_button);
		list_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Assumes the host is a SlideMenuActivity; any other host throws
				// ClassCastException here.
				SlideMenuActivity activity = (SlideMenuActivity)getActivity();
				activity.openDrawer();
			}
		});
	}

	private void onAddButtonClicked()
	{
		((SlideMenuActivity)getActivity()).selectItem(1);
	}
	
	public void setListExpandListener()
	{
		final ExpandableListView list = (ExpandableListView)getActivity().findViewById(android.R.id.list);
		// The empty view shows automatically whenever the attached adapter reports no groups.
		list.setEmptyView(getActivity().findViewById(android.R.id.empty));
		list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				
				collapseGroupAtPosition(list, groupPosition);
			}
		});
	}
		
	/**
	 * Keeps one group open: expanding group 2 while group 0 is open collapses 0 and records 2;
	 * expanding the recorded group again collapses nothing.
	 */
	private void collapseGroupAtPosition(ExpandableListView list, int groupPosition)
	{
		if(parentRowPosition != -1 && parentRowPosition != groupPosition)
		{
			list.collapseGroup(parentRowPosition);
		}
		parentRowPosition = groupPosition;
	}
	
	/**
	 * Reads from the adapter attached to the list, so the position has to be valid in its current
	 * data; -1 would make ArrayList.get throw.
	 */
	private MixingOrderDataNew getListViewItemAtIndex(int position)
	{
		ExpandableListView list = (ExpandableListView)getView().findViewById(android.R.id.list);
		MixingOrderDataNew mixingOrderData = (MixingOrderDataNew)list.getExpandableListAdapter().getGroup(position);
		return mixingOrderData;
	}
	
	private void switchViewInDeleteMode()
	{
		Button add_button = (Button)getView().findViewById(R.id.add_button);
		add_button.setVisibility(View.INVISIBLE);
		
		Button delete_button = (Button)getView().findViewById(R.id.delete_button);
		delete_button.setVisibility(View.INVISIBLE);
		
		TextView doneTextView = (TextView)getView().findViewById(R.id.done_textview);
		doneTextView.setVisibility(View.VISIBLE);
		
		reloadListView(true);
	}
	
	/**
	 * Setting the adapter again, instead of only notifying, rebinds every row so the new delete
	 * flag applies; a fresh attachment also starts with all groups collapsed.
	 */
	private void reloadListView(boolean showDeleteButton)
	{
		ExpandableListView list = (ExpandableListView)getView().findViewById(android.R.id.list);
		mAdapter.setDeleteButtonVisibility(showDeleteButton);
		list.setAdapter(mAdapter);
	}

	public void onDoneClick(View sender)
	{
		setUpViewsOnDone();
		reloadListView(false);
	}
	
	private void setUpViewsOnDone() {
		
		Button delete_button = (Button)getView().findViewById(R.id.delete_button);
		delete_button.setVisibility(View.VISIBLE);
		
		Button add_button = (Button)getView().findViewById(R.id.add_button);
		add_button.setVisibility(View.VISIBLE);
		
		TextView doneTextView = (TextView)getView().findViewById(R.id.done_textview);
		doneTextView.setVisibility(View.INVISIBLE);
	}

	private ArrayList<MixingOrderDataNew> getArrayOfListViewData()
	{
		SqliteDataManager dbManager = SqliteDataManager.getSharedInstance(getActivity());
		ArrayList<MixingOrderDataNew> arrayOfMixingOrders = dbManager.getAllMixingOrders(getActivity());
		// A null result from the database becomes an empty list, so callers can check size without
		// a null check.
		if(arrayOfMixingOrders == null)
		{
			arrayOfMixingOrders = new ArrayList<MixingOrderDataNew>();
		}
		return arrayOfMixingOrders;
	}

	public void onDeleteSavedMixClick(View button)
	{
		showDeleteMixingOrderAlert(button);
	}
	
	private void showDeleteMixingOrderAlert(final View buttonView) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.delete_mixing_order_alert_text);
        // Not cancelable, so back or an outside touch does not dismiss it; only OK or Cancel
        // closes it.
        builder.setCancelable(false);
        builder.setIcon(R.drawable.popup_alert_icon);
        builder.setTitle(R.string.delete_mixing_order_alert_title);
        
        builder.setPositiveButton(getString(R.string.ok_alert_text),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	
                    	deleteMixingOrder(buttonView);
                    }
                });
        	        
        builder.setNegativeButton(getString(R.string.cancel_alert_text),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    	dialog.dismiss();
                    }
                });
        
        builder.show();
	}
	
	private void deleteMixingOrder(View buttonView)
	{
		// The view is the row's cross button; the adapter stored the group position in its tag,
		// and it is unboxed from Integer here.
		Button delete_button = (Button)buttonView;
		int position = (Integer)delete_button.getTag();
		// The order is resolved before deletion, because positions shift once the list is
		// reloaded.
		MixingOrderDataNew mixingOrderData = getListViewItemAtIndex(position);
		
		deleteMixingOrderFromDatabase(mixingOrderData);
		
		mAdapter.setDataSource(getArrayOfListViewData());
		// When the last order is gone, delete mode ends and the delete button is disabled; the
		// reload below still passes true, but an empty list has no rows to show it.
		if(mAdapter.getDataSource() == null || mAdapter.getDataSource().size() == 0)
		{
			setButtonsStatus();
		}
		reloadListView(true);
	}
	
	private void setButtonsStatus()
	{
		Button delete_button = (Button)getView().findViewById(R.id.delete_button);
		delete_button.setVisibility(View.VISIBLE);
		delete_button.setEnabled(false);
		
		Button add_button = (Button)getView().findViewById(R.id.add_button);
		add_button.setVisibility(View.VISIBLE);
		
		TextView doneTextView = (TextView)getView().findViewById(R.id.done_textview);
		doneTextView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Deletes the order, then every mix sheet and spray log keyed by its recipeID, and only then
	 * notifies the host.
	 */
	private void deleteMixingOrderFromDatabase(MixingOrderDataNew mixingOrderData)
	{
		SqliteDataManager dbManager = SqliteDataManager.getSharedInstance(getActivity());
		dbManager.deleteMixingOrder(getActivity(), mixingOrderData.recipeID);
		
		dbManager = SqliteDataManager.getSharedInstance(getActivity());
		dbManager.deleteAllMixSheetsWithMixingOrderId(getActivity(), mixingOrderData.recipeID);
		
		dbManager = SqliteDataManager.getSharedInstance(getActivity());
		dbManager.deleteAllSprayLogsWithMixingOrderId(getActivity(), mixingOrderData.recipeID);
		
		listener.onMixingOrderDeleted();
	}
	
	/**
	 * The child-row handlers all use parentRowPosition, because the tapped action row belongs to
	 * the one group that is expanded.
	 */
	public void onCreateSprayLogTap(View button)
	{
		MixingOrderDataNew mixingOrderData = getListViewItemAtIndex(parentRowPosition);
		
		Intent intent = new Intent(getActivity(),CreateSprayLog.class);
		// The extra carries the local recipeID, not the server ID.
		intent.putExtra("mixingOrderID", mixingOrderData.recipeID);
		startActivity(intent);
	}
	
	public void onCreateMixSheetTap(View button)
	{
		Intent intent = new Intent(getActivity(),Calculator.class);
		MixingOrderDataNew mixingOrderData = getListViewItemAtIndex(parentRowPosition);
		intent.putExtra("mixingOrderID", mixingOrderData.recipeID);
		startActivity(intent);
	}
	
	public void onViewMixDetailsTap(View button)
	{
		MixingOrderDataNew mixingOrderData = getListViewItemAtIndex(parentRowPosition);
		
		Intent intent = new Intent();
		intent.setClass(getActivity(), MixingOrder.class);
		intent.putExtra("navigation_key",true);
		intent.putExtra("mixingOrderID", mixingOrderData.recipeID);
		startActivity(intent); 
	}
	
	private String getCommaSeparatedProductIds()
	{
		MixingOrderDataNew mixingOrderData = getListViewItemAtIndex(parentRowPosition);
		return SharedMethod.getCommaSeperatedProductIDs(SqliteDataManager.getSharedInstance(getActivity()).getAllProductByMixingOrderID(getActivity(), mixingOrderData.recipeID));
	}
	
	public void onShareThisMixTap(View button)
	{
		MixingOrderDataNew mixingOrderData = getListViewItemAtIndex(parentRowPosition);
		String commaSeperatedProductIDs = getCommaSeparatedProductIds();
		// A server ID of 0 means the recipe was never uploaded; the upload's response in
		// onResponse then starts the precaution request, so both paths end in
		// onMixingPrecautionResponse.
		if(mixingOrderData.recipeIDOnServer == 0)
		{
			sendRecipeToServer(mixingOrderData.recipeName);
		}
		else
			getMixingPrecautions(commaSeperatedProductIDs);
		
	}
	
	private void getMixingPrecautions(String commaSeperatedProductIDs)
	{
		// The response is delivered to this fragment by the method name
		// "onMixingPrecautionResponse", so renaming that method stops the share from completing.
		SharedMethod.makeCallToWebServiceForPrecaution(getActivity(), this, commaSeperatedProductIDs, "onMixingPrecautionResponse",true);
	}
	
	/**
	 * Called by name from sendRecipeToServer, so it must stay public as "onResponse". The
	 * precaution request is issued before the reply is parsed, and the server ID is stored on the
	 * item and in the database, so later shares skip the upload.
	 */
	public void onResponse(RequestData requestData) {
		// A failed upload gives no server ID, so nothing is shared.
		if(requestData == null || requestData.responseData == null || !SharedMethod.validateJSONObject((JSONObject) requestData.responseData))
			return;
		getMixingPrecautions(getCommaSeparatedProductIds());
		
		JSONObject recipeResponseObject = (JSONObject) requestData.responseData;
		requestData.responseData = null;
		
		// The recipe ID is read from the first element of the array stored under the response tag.
		JSONArray recipeArray = SharedMethod.getJSONArrayFromJSONObjectAtKey(recipeResponseObject, precisionServiceResponse.GET_RECIPE.response.getTag());
		JSONObject dataObject = SharedMethod.getJSONObjectFromJSONArrayAtIndex(recipeArray, 0);
		
		// Uses parentRowPosition as it stands when the response arrives, so the ID is written to
		// whichever group was last expanded at that point.
		MixingOrderDataNew mixingOrderData = getListViewItemAtIndex(parentRowPosition);
		mixingOrderData.recipeIDOnServer = SharedMethod.getIntFromJSONObjectAtKey(dataObject, precisionServiceResponse.GET_RECIPE.recipeID.getTag());
		SqliteDataManager.getSharedInstance(getActivity()).updateMixingOrder(getActivity(), mixingOrderData);
	}
	
	 private void sendRecipeToServer(String recipeName) {

	        HashMap<String, Object> request_parameters = new HashMap<String, Object>();
	        String device_id = SharedMethod.getDeviceID(getActivity());
	        request_parameters.put(precisionServiceResponse.GET_RECIPE.deviecid.getTag(), device_id);
	        request_parameters.put(precisionServiceResponse.GET_RECIPE.products.getTag(), getCommaSeparatedProductIds());
	        request_parameters.put(precisionServiceResponse.GET_RECIPE.recipeName.getTag(), recipeName);

	        // GET request to getRecipe.php with device ID, product IDs and recipe name; the reply
	        // is routed by name to onResponse.
	        SharedMethod.makeCallToWebService(getActivity(), this, "onResponse", request_parameters, RequestData.RequestType.REQUEST_TYPE_GET, "getRecipe.php",true);
	    }
	
	public void onMixingPrecautionResponse(RequestData requestData)
	{
		if(requestData == null || requestData.responseData == null)	
			return;
		
		JSONObject mixPrecautionResponse = (JSONObject)requestData.responseData;
		if (SharedMethod.validateJSONObject(mixPrecautionResponse)) 
		{
			MixingOrderDataNew mixingOrderData = getListViewItemAtIndex(parentRowPosition);
			String mixingPrecautions = SharedMethod.getFormattedMixingPrecautions(getActivity(), mixPrecautionResponse, true);
			
			SqliteDataManager dbManager = SqliteDataManager.getSharedInstance(getActivity());
			// The precaution count is stored against the local recipeID before the share menu
			// opens.
			int num_precautions = SharedMethod.getNumberOfPrecautions(getActivity(), mixPrecautionResponse);
			dbManager.updateMixingPrecautions(getActivity(), mixingOrderData.recipeID,num_precautions);
			
			// The email template is filled with the formatted precautions first and the footer
			// second.
			String precautions = String.format(getString(R.string.mixing_order_email_content), mixingPrecautions,getString(R.string.mixing_order_email_footer));
			
			// The server ID is passed with the text so the share can reference the uploaded
			// recipe.
			SharedMethod.openShareMenuForSaveTankMix(precautions, getActivity(), mixingOrderData.recipeIDOnServer);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// mAdapter is null only if the view was never created; the delete button is enabled only
		// when at least one order exists.
		if(mAdapter != null)
		{
			mAdapter.setDataSource(getArrayOfListViewData());
			if(mAdapter.getDataSource() == null || mAdapter.getDataSource().size() == 0)
			{
				setDeleteButtonEnabled(false);
			}
			else
			{
				setDeleteButtonEnabled(true);
			}
			reloadListView(false);
			// Restores the add, delete and done buttons, so delete mode never lasts past leaving
			// and returning to the screen.
			setUpViewsOnDone();
		}
	}
	
	
	private void setOverlayAccordingToAppLaunchCount() {
		
		int appLaunchCount = SharedMethod.getAppLaunchCountFromSharedPreferences(getActivity());
		// The help overlay shows for launch counts 0 through 3; from a count of 4 on it is
		// skipped.
		if(appLaunchCount < 4)
		{
			setHelpDirectionsOverlay();	
		}
	}
	
	private void setDeleteButtonEnabled(boolean isEnabled)
	{
		Button delete_button = (Button)getView().findViewById(R.id.delete_button);
		delete_button.setEnabled(isEnabled);
	}
	
	@Override
	public void onDeleteButtonClick(View buttonView, int position) 
	{
		onDeleteSavedMixClick(buttonView);
	}

	/**
	 * Implemented by the host activity, which is told after an order and its mix sheets and spray
	 * logs have been deleted.
	 */
	public interface OnMixingOrderDeleteListener
	{
		public void onMixingOrderDeleted();
	}
}
