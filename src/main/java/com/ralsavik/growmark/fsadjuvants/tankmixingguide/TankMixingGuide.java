/*
 * Shows the product categories returned by the "getCategories.php" service as rows, each with a
 * "selected/total" badge. It opens a selection screen for a tapped row, toggles rows of selected
 * product names with remove buttons under each category, and sends every selected product to the
 * mixing-order screen after a confirm dialog. The shared state is mixingGuides, whose position i
 * matches the i-th child of the outer layout and the tag on that row. lastClickedIndex links a
 * launched selection screen to its row, and isDone marks whether product rows are shown. All of
 * this is saved in onSaveInstanceState. onViewCreated rebuilds the rows before onActivityCreated
 * restores the flags that depend on them.
 */
package com.ralsavik.growmark.fsadjuvants.tankmixingguide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.model.SubCategory;
import com.ralsavik.growmark.fsadjuvants.newmodel.MixingGuideNew;
import com.ralsavik.growmark.fsadjuvants.newmodel.MixingOrderDataNew;
import com.ralsavik.growmark.fsadjuvants.newmodel.ProductData;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.precisionServiceResponse;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TankMixingGuide extends Fragment 
{
	/**
	 * One entry per category row, with position i matching child i of the outer layout; stays null
	 * until the first row is added. A category with no selection holds a null selectedProductArray
	 * rather than an empty list.
	 */
	private ArrayList<MixingGuideNew> mixingGuides;
	/**
	 * Row index of the category whose selection screen was last started; onActivityResult writes
	 * the returned category back at this index, so it is saved across recreation.
	 */
	private int lastClickedIndex;
	/**
	 * True while product-name rows are shown under the categories and the right button shows the
	 * done drawable.
	 */
	private boolean isDone;
	/**
	 * Tag on each product row, recording its category and its position at the time the row was
	 * built.
	 */
	private class IndexData
	{
		private int categoryIndex ;
		private int productIndex;
	}
	/**
	 * Stays true while the confirm dialog is open, which blocks a second dialog; it is saved so
	 * the dialog can be shown again after recreation.
	 */
	private boolean mixingOrderAlreadyButtonPressed; // Variable to check press event

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.tank_mixing_guide_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// restoring fragment variables



		//checking whether aplication is killed
		if(savedInstanceState!=null)
		{
			// Runs after onViewCreated has rebuilt the category rows, so restoring isDone can add
			// product rows to layouts that already exist.
			onRestoreInstanceState(savedInstanceState);
		}

		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if(savedInstanceState!=null)
		{
			// The list comes back from the bundle, and rows are rebuilt in order.
			// createCategoryLayout replaces the entry at the same index, so the list keeps its
			// size.
			mixingGuides = savedInstanceState.getParcelableArrayList(MixingGuideNew.class.getSimpleName());
			if(mixingGuides!=null && mixingGuides.size()>0)
			{
				for(int i=0; i<mixingGuides.size(); i++)
				{
					createCategoryLayout(i, mixingGuides.get(i));
				}
				setBottomButtonsVisible();
			}
			else
			{
				// An empty or missing saved list falls back to a fresh request; rows are then
				// built in onResponse.
				callWebserviceForAllCategory();
			}
		}
		else
		{
			callWebserviceForAllCategory();
		}


		setButtonClickListeners();


		// Edit stays disabled until a selection exists; on restore, onRestoreInstanceState sets it
		// again from the restored data.
		setEditButtonEnabled(false);
	}

	private void onRestoreInstanceState(Bundle savedInstanceState)
	{

		if (savedInstanceState != null) 
		{
			// Restore last state for checked position.
			lastClickedIndex =  savedInstanceState.getInt("lastClickedIndex");
			isDone = savedInstanceState.getBoolean("isDone");
			mixingOrderAlreadyButtonPressed = savedInstanceState.getBoolean("mixingOrderAlreadyButtonPressed");
			// All three buttons follow whether any category holds a selection.
			boolean status = isAnyProductSelected();
			setMixingOrderButtonStatus(status);
			setClearSelectionButtonStatus(status);
			setEditButtonEnabled(status);
			Button button = (Button)getView().findViewById(R.id.rightButton);
			// The freshly rebuilt rows have no product rows yet, so done mode re-adds them from
			// the restored selections.
			if(isDone)
			{
				button.setBackgroundResource(R.drawable.done_button_selector);
				showproductNames();
			}
			else
			{
				button.setBackgroundResource(R.drawable.edit_button_selector);
				hideProductNames();
			}
			// The confirm dialog does not survive recreation, so it is shown again.
			if(mixingOrderAlreadyButtonPressed)
			{
				// The flag is cleared first because onGetMixingOrderClick shows the dialog only
				// while it is false.
				mixingOrderAlreadyButtonPressed = false;
				onGetMixingOrderClick(null);
			}

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		// The list and the three flags are the full state that the restore path reads back.
		outState.putParcelableArrayList(MixingGuideNew.class.getSimpleName(), mixingGuides);
		outState.putInt("lastClickedIndex", lastClickedIndex);
		outState.putBoolean("isDone", isDone);
		outState.putBoolean("mixingOrderAlreadyButtonPressed", mixingOrderAlreadyButtonPressed);

		super.onSaveInstanceState(outState);
	}
	private void setEditButtonEnabled(boolean status) {
		Button button = (Button)getView().findViewById(R.id.rightButton);
		button.setEnabled(status);
	}

	private void setButtonClickListeners()
	{

		Button rightButton = (Button)getView().findViewById(R.id.rightButton);
		rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button itself is passed so that editButtonClicked can swap its drawable.
				editButtonClicked(v);

			}
		});

		Button openDrawerButton = (Button)getView().findViewById(R.id.leftButton);
		openDrawerButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SlideMenuActivity slideMenuActivity=(SlideMenuActivity)getActivity();
				slideMenuActivity.openDrawer();

			}
		});

		Button getMixOrderButton = (Button)getView().findViewById(R.id.tank_mix_guide_get_mixing_order);
		getMixOrderButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onGetMixingOrderClick(v);
			}
		});

		Button clearButton = (Button)getView().findViewById(R.id.tank_mix_guide_clear);
		clearButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onClearClick(v);
			}
		});
	}




	/**
	 * Toggles done mode, adding product rows under every category on entry and removing them on
	 * exit.
	 */
	public void editButtonClicked(View v)
	{
		if(isDone)
		{
			isDone = false;

			v.setBackgroundResource(R.drawable.edit_button_selector);
			hideProductNames();
		}
		else
		{
			isDone = true;

			v.setBackgroundResource(R.drawable.done_button_selector);

			showproductNames();
		}
	}

	private void showproductNames()
	{
		// Expects mixingGuides to be non-null; the edit button that leads here is enabled only
		// once a selection exists.
		for(int i=0; i<mixingGuides.size(); i++)
		{
			addAllProductsAtIndex(i);
		}
	}

	/**
	 * Appends one removable row per selected product after the category header, which is child 0.
	 * Each row is tagged with its category and position.
	 */
	private void addAllProductsAtIndex(int categoryIndex) {
		MixingGuideNew mixingGuideNew = mixingGuides.get(categoryIndex);
		if(mixingGuideNew.selectedProductArray!=null)
		{
			for(int p=0; p<mixingGuideNew.selectedProductArray.size(); p++)
			{
				ProductData productData = mixingGuideNew.selectedProductArray.get(p);
				View view = View.inflate(getActivity(), R.layout.tank_mixing_guide_layout_row_edit, null);

				Button crossButton = (Button)view.findViewById(R.id.crossButton);
				crossButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						closeButtonClicked(v);
					}
				});



				setProductDataToView(productData, view);

				IndexData indexData = new IndexData();
				indexData.categoryIndex = categoryIndex;
				indexData.productIndex = p;
				view.setTag(indexData);
				LinearLayout linearLayout = getOuterLayout();
				LinearLayout categoryLayout = getCategoryLayoutAtIndex(linearLayout, categoryIndex);
				categoryLayout.addView(view);
			}
		}
	}

	/**
	 * Removes one selected product, using the row that holds the pressed button. It then refreshes
	 * the header badge and the button states.
	 */
	public void closeButtonClicked(View button)
	{
		View view = (View)button.getParent();
		IndexData closebuttonTag = (IndexData) view.getTag();
		MixingGuideNew mixingGuide = mixingGuides.get(closebuttonTag.categoryIndex);
		// Tags are not renumbered after an earlier removal, so the product's index is the row's
		// current place after the header (child 0).
		closebuttonTag.productIndex = ((ViewGroup)view.getParent()).indexOfChild(view)-1;
		// Keeps the index in range by removing the last element when the computed position is past
		// the end of the list.
		if(closebuttonTag.productIndex>=mixingGuide.selectedProductArray.size())
		{
			mixingGuide.selectedProductArray.remove(mixingGuide.selectedProductArray.size()-1);
		}
		else
		{
			mixingGuide.selectedProductArray.remove(closebuttonTag.productIndex);
		}
		// An emptied list becomes null because isAnyProductSelected counts any non-null list as a
		// selection.
		if(mixingGuide.selectedProductArray.size()==0)
		{
			mixingGuide.selectedProductArray = null;
		}
		LinearLayout vertiLayout = (LinearLayout) view.getParent();
		vertiLayout.removeView(view);
		// Child 0 is the header that holds the name and badge, so it gets the updated "n/total"
		// text.
		View categoryLayout = vertiLayout.getChildAt(0);
		setDataToView(mixingGuide, categoryLayout);
		boolean status = isAnyProductSelected();
		setMixingOrderButtonStatus(status);
		setClearSelectionButtonStatus(status);
		setEditButtonEnabled(status);

		// When the last product is gone, the screen leaves done mode; no product rows remain to
		// hide.
		if(!status)
		{
			setRightButtonInEditMode();
		}

	}

	/**
	 * Resets only the drawable and the flag; callers remove any product rows themselves.
	 */
	private void setRightButtonInEditMode() {
		Button button = (Button)getView().findViewById(R.id.rightButton);
		button.setBackgroundResource(R.drawable.edit_button_selector);
		isDone = false;

	}
	
	private void setProductDataToView(ProductData productData, View view)
	{
		TextView productNameTextView = (TextView)view.findViewById(R.id.tank_mixing_guide_product_name);
		productNameTextView.setText(productData.productName);
	}

	private void hideProductNames() 
	{
		// Returns early when no categories are loaded yet, for example on restore before the
		// service has replied.
		if(mixingGuides==null || mixingGuides.size()==0)
		{
			return;
		}
		for(int i=0; i<mixingGuides.size(); i++)
		{
			removeAllProductsAtIndex(i);
		}
	}

	private void removeAllProductsAtIndex(int categoryIndex) {
		LinearLayout linearLayout = getOuterLayout();
		LinearLayout categoryLayout = getCategoryLayoutAtIndex(linearLayout, categoryIndex);
		// Keeps the header at child 0 and drops every product row; with only the header present,
		// the count is 0 and nothing is removed.
		categoryLayout.removeViews(1, categoryLayout.getChildCount()-1);
	}

	private void callWebserviceForAllCategory() 
	{
		//calling webservice
		boolean showLoader = false;
		// The handler is named by the string "onResponse", so renaming that method requires
		// changing this argument too.
		SharedMethod.makeCallToWebService(getActivity(),this, "onResponse", null, RequestData.RequestType.REQUEST_TYPE_GET, "getCategories.php", showLoader);
	}

	public void onCategoryClick(View view)
	{
		// The tag is the row index that createCategoryLayout set.
		int categoryIndex = Integer.parseInt(view.getTag().toString());
		lastClickedIndex = categoryIndex;
		MixingGuideNew mixingGuide = mixingGuides.get(categoryIndex);
		Intent intent = null;
		// A category with subcategories opens the subcategory picker. Otherwise the category
		// itself is wrapped as a SubCategory with the same id and name, and the product list opens
		// directly.
		if(mixingGuide.subCategoryCount>0)
		{
			intent = new Intent(getActivity(), SelectProductCategory.class);
		}
		else
		{
			intent = new Intent(getActivity(), SelectFavoriteProductActivity.class); 
			SubCategory subCategory = new SubCategory();
			subCategory.subCategoryID = mixingGuide.categoryID;
			subCategory.subCategoryName = mixingGuide.categoryName;
			intent.putExtra(SubCategory.class.getSimpleName(), subCategory);
		}	

		SharedMethod.getMixtankApplicationObject(getActivity()).tabIndex = 0;
		intent.putExtra(MixingGuideNew.class.getSimpleName(), mixingGuide);

		// Request code 1 is the only case handled in onActivityResult.
		startActivityForResult(intent, 1);
	}


	public void onResponse(RequestData requestData)
	{
		JSONObject allCategory = (JSONObject)requestData.responseData;
		// The response is read once and then released from the request object.
		requestData.responseData = null;

		// A null response leaves the screen without rows and without visible bottom buttons.
		if(allCategory!=null)
		{
			JSONArray allCatArray = SharedMethod.getJSONArrayFromJSONObjectAtKey(allCategory, precisionServiceResponse.GET_ALL_CATEGORIES.response.getTag());

			for(int i=0; i<allCatArray.length(); i++)
			{
				JSONObject catObject = SharedMethod.getJSONObjectFromJSONArrayAtIndex(allCatArray, i);

				MixingGuideNew mixingGuide = new MixingGuideNew();
				mixingGuide.categoryID = SharedMethod.getIntFromJSONObjectAtKey(catObject, precisionServiceResponse.GET_ALL_CATEGORIES.categoryId.getTag());
				mixingGuide.categoryName = SharedMethod.getStringFromJSONObjectAtKey(catObject, precisionServiceResponse.GET_ALL_CATEGORIES.categoryName.getTag());
				mixingGuide.subCategoryCount = SharedMethod.getIntFromJSONObjectAtKey(catObject, precisionServiceResponse.GET_ALL_CATEGORIES.subcategoryCount.getTag());
				mixingGuide.totalNumberOfSelections = SharedMethod.getIntFromJSONObjectAtKey(catObject, precisionServiceResponse.GET_ALL_CATEGORIES.totalNumberOfSelections.getTag());

				// Passing i keeps each row's tag and list position equal to its order in the
				// response.
				createCategoryLayout(i, mixingGuide);
			}
			setBottomButtonsVisible();
		}
	}

	private void setBottomButtonsVisible() 
	{
		Button button = (Button)getView().findViewById(R.id.tank_mix_guide_get_mixing_order);
		button.setVisibility(View.VISIBLE);

		Button clearButton = (Button)getView().findViewById(R.id.tank_mix_guide_clear);
		clearButton.setVisibility(View.VISIBLE);
	}

	private void createCategoryLayout(int index, MixingGuideNew mixingGuide) 
	{
		// Rows are appended to the end of the outer layout, so callers must pass indices 0, 1, 2
		// and so on in order to keep children aligned with list positions.
		View view = View.inflate(getActivity(), R.layout.tank_mixing_guide_layout_row, null);
		LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.tank_mix_guide_category_layout);
		linearLayout.setTag(index);
		linearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onCategoryClick(v);
			}
		});
		setDataToView(mixingGuide, linearLayout);

		addMixingGuideAtIndex(mixingGuide, index);

		LinearLayout parentLayout = getOuterLayout();
		parentLayout.addView(view);
	}

	/*
	 * put mixing guide object into the list at the given index, replacing any existing one
	 */
	private void addMixingGuideAtIndex(MixingGuideNew mixingGuide, int index)
	{
		if(mixingGuides==null)
		{
			// The first guide's totalNumberOfSelections is used only as the initial capacity; the
			// list can still grow past it.
			mixingGuides = new ArrayList<MixingGuideNew>(mixingGuide.totalNumberOfSelections);
		}
		// An index below the size replaces the entry there; for example, with size 3 and index 1,
		// the size stays 3. An index equal to the size appends, and a larger one throws
		// IndexOutOfBoundsException.
		if(index < mixingGuides.size())
		{
			mixingGuides.remove(index);
		}
		mixingGuides.add(index, mixingGuide);
	}


	/**
	 * The view may be the whole row, the category layout or its header, because findViewById
	 * searches descendants for the name and badge.
	 */
	private void setDataToView(MixingGuideNew mixingGuide, View view)
	{
		TextView catNameTextView = (TextView)view.findViewById(R.id.tank_mix_guide_category_name);
		catNameTextView.setText(mixingGuide.categoryName);

		TextView badgeTextView = (TextView)view.findViewById(R.id.tank_mix_guide_badge);
		if(mixingGuide.selectedProductArray!=null)
		{
			setTextToBadge(badgeTextView, mixingGuide.selectedProductArray.size(), mixingGuide);
		}
		else
		{
			setTextToBadge(badgeTextView, 0, mixingGuide);
		}
	}

	private void setTextToBadge(TextView textView, int selection, MixingGuideNew mixingGuide)
	{
		// For example, 2 selected products out of totalNumberOfSelections 5 display "2/5".
		textView.setText(new StringBuilder().append(selection).append("/").append(mixingGuide.totalNumberOfSelections).toString());
	}

	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) 
		{
		case 1:
			if(resultCode==Activity.RESULT_OK)
			{
				// The selection screen returns the whole category object, which replaces the
				// stored one at lastClickedIndex.
				MixingGuideNew mixingGuide = data.getParcelableExtra(MixingGuideNew.class.getSimpleName());
				addMixingGuideAtIndex(mixingGuide, lastClickedIndex);
				LinearLayout linearLayout = getOuterLayout();
				View categoryLayout = linearLayout.getChildAt(lastClickedIndex);
				// getChildAt returns null for an out-of-range index, so the row refresh is skipped
				// in that case.
				if(categoryLayout!=null)
				{
					setDataToView(mixingGuide, categoryLayout);
				}
				boolean status = isAnyProductSelected();

				// In done mode, that category's product rows are rebuilt from the new selection.
				// Done mode is also left when no category has a selection.
				if(isDone)
				{
					removeAllProductsAtIndex(lastClickedIndex);
					addAllProductsAtIndex(lastClickedIndex);
					if(!status)
					{
						setRightButtonInEditMode();
					}
				}

				setMixingOrderButtonStatus(status);
				setClearSelectionButtonStatus(status);
				setEditButtonEnabled(status);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true at the first category whose selectedProductArray is non-null; otherwise it
	 * returns false, including when mixingGuides is null.
	 */
	private boolean isAnyProductSelected()
	{
		boolean status = false;

		if(mixingGuides!=null)
		{
			for(int i=0; i<mixingGuides.size(); i++)
			{
				MixingGuideNew mixingGuide = mixingGuides.get(i);
				if(mixingGuide.selectedProductArray!=null)
				{
					return true;
				}
			}
		}

		return status;

	}

	/**
	 * The view argument is unused, which lets the restore path call this with null. The dialog is
	 * not cancelable, so only its two buttons clear the flag.
	 */
	public void onGetMixingOrderClick(View view)
	{
		if(mixingOrderAlreadyButtonPressed==false)
		{
			mixingOrderAlreadyButtonPressed=true;
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
			alertDialogBuilder.setTitle(R.string.tank_mix_guide_alert_title);

			alertDialogBuilder
			.setMessage(Html.fromHtml(getString(R.string.tank_mix_guide_alert_message)))
			.setIcon(R.drawable.popup_title_icon)
			.setCancelable(false);
			alertDialogBuilder.setPositiveButton(getString(R.string.tank_mix_guide_alert_continue_button),
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) 
				{

					// The mixing-order screen starts only after the user confirms.
					passMixingGuideObjectsToMixingOrder();
					dialog.dismiss();
					mixingOrderAlreadyButtonPressed=false;
				}
			});
			alertDialogBuilder.setNegativeButton(getString(R.string.cancel_alert_text),
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					mixingOrderAlreadyButtonPressed=false;
				}
			});
			alertDialogBuilder.show();
		}

	}

	public void onClearClick(View view)
	{
		//Clear all selected products.
		hideProductNames();
		setRightButtonInEditMode();

		// Expects mixingGuides to be non-null.
		for(int i=0; i<mixingGuides.size(); i++)
		{
			MixingGuideNew mixingGuide = mixingGuides.get(i);
			if(mixingGuide.selectedProductArray!=null)
			{
				mixingGuide.selectedProductArray = null;
			}

		}
		updateAllViews();
		setMixingOrderButtonStatus(false);
		setClearSelectionButtonStatus(false);
		setEditButtonEnabled(false);

	}



	private void setMixingOrderButtonStatus(boolean status)
	{
		Button button = (Button)getView().findViewById(R.id.tank_mix_guide_get_mixing_order);
		button.setEnabled(status);
		// A disabled button gets gray text and an enabled one white text.
		if(status==false)
		{
			button.setTextColor(getResources().getColor(R.color.gray));	
		}
		else
		{
			button.setTextColor(getResources().getColor(R.color.white));
		}
	}

	private void setClearSelectionButtonStatus(boolean status)
	{
		Button button = (Button)getView().findViewById(R.id.tank_mix_guide_clear);
		button.setEnabled(status);
	}

	private void updateAllViews() {
		for(int i=0; i<mixingGuides.size(); i++)
		{
			LinearLayout linearLayout = getOuterLayout();
			// Child i of the outer layout is the row for mixingGuides entry i.
			View categoryLayout = linearLayout.getChildAt(i);
			setDataToView(mixingGuides.get(i), categoryLayout);
		}

	}

	private LinearLayout getOuterLayout() {
		// getView is non-null only while the fragment's view exists, and every helper that looks
		// up views depends on it.
		return (LinearLayout)getView().findViewById(R.id.tank_mix_guide_linearlayout);
	}

	private LinearLayout getCategoryLayoutAtIndex(LinearLayout parentLayout, int index)
	{
		return (LinearLayout)parentLayout.getChildAt(index).findViewById(R.id.tank_mix_guide_category_layout);
	}

	private void passMixingGuideObjectsToMixingOrder()
	{
		Intent intent = new Intent(getActivity(), MixingOrder.class);

		MixingOrderDataNew mixingOrder = new MixingOrderDataNew();

		// Products are collected in category order; for example, [A] in category 0 and [B, C] in
		// category 2 give A, B, C.
		mixingOrder.selectedProductArray = getAllProducts();

		intent.putExtra(MixingOrderDataNew.class.getSimpleName(), mixingOrder);
		startActivity(intent);
	}

	private ArrayList<ProductData> getAllProducts()
	{
		ArrayList<ProductData> products = new ArrayList<ProductData>();
		for(int i=0; i<mixingGuides.size(); i++)
		{
			// Categories with a null or empty selection add nothing.
			if(mixingGuides.get(i).selectedProductArray!=null && mixingGuides.get(i).selectedProductArray.size() > 0)
			{
				products.addAll(mixingGuides.get(i).selectedProductArray);
			}
		}

		return products;

	}
	
	
	@Override
	public void onStart()
	{
		super.onStart();
		// The analytics session opens and closes with the fragment's onStart and onStop.
		FlurryAgent.onStartSession(getActivity(), getString(R.string.flurry_analytics_application_key));
	}

	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(getActivity());
	}
}
