/*
 * Binds rows of string-keyed maps from a ListViewDataSource to recycled list cells. It copies each
 * value named by the source's from-keys into the view with the matching to-ID, and decides images,
 * check marks, backgrounds and rounded corners per row. A row whose "header" entry is non-null
 * starts a new section, and the section helpers count those rows to find section starts,
 * pinned-header states and a row's place inside its section. While the list scrolls, mBusy makes
 * cells bind without URL downloads, and when scrolling stops the cells marked incomplete are bound
 * again in full. A Filter swaps visibleData for matching copies or the full source, and taps
 * toggle entries in the source's selected list, with host callbacks resolved by method name
 * through reflection.
 */
package com.ralsavik.listview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralsavik.cmlibrary.image_manager.ImageManager;
import com.ralsavik.utility.Utility;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class ListViewAdapter extends BaseAdapter implements SectionIndexer,
AbsListView.OnScrollListener, Filterable, AdapterView.OnItemClickListener{

	/**
	 * Header text put on the first row of a non-empty search result, so all matches form one
	 * section; updateDataSource also uses it to recognise that synthetic header.
	 */
	private final String SEARCH_RESULT = "Search Result";
	private Context mContext;
	/**
	 * Cached fast-scroll index with one letter per row, reused while the row count stays the same.
	 */
	private String[] sectionStrings;
	/**
	 * Rows currently shown: the list the source returned, or the latest filter result after
	 * publishResults.
	 */
	private ArrayList<HashMap<String, Object>> visibleData;
	private ListViewDataSource dataSource;
	/**
	 * True while the list is touch-scrolling or flinging; set by onScrollStateChanged and read
	 * when each cell is bound.
	 */
	public boolean mBusy;
	/**
	 * Check-mark view of the last row picked in single-check mode, hidden when another row is
	 * picked.
	 */
	private View lastSelectedImageView;

	/**
	 * Id of a button looked up in every cell on each bind; isButtonVisible decides whether it is
	 * shown or made invisible.
	 */
	public int buttonId = 0;
	public boolean isButtonVisible = false;

	// Pinned header state: don't show the header.
	public static final int PINNED_HEADER_GONE = 0;

	// Pinned header state: show the header at the top of the list.
	public static final int PINNED_HEADER_VISIBLE = 1;

	// Pinned header state: show the header. If the header extends beyond
	// the bottom of the first shown element, push it up and clip it to
	// ensure the rest of the list below the header remains visible.
	public static final int PINNED_HEADER_PUSHED_UP = 2;


	/**
	 * Created lazily by getFilter and reused for every later filter call.
	 */
	private ListViewFilter listViewFilter;

	public ListViewAdapter(Context context, ListViewDataSource adapterDataSource){
		mContext = context;
		dataSource  = adapterDataSource;
		// The shown rows start as the list getData returns, so the full source is visible until a
		// filter publishes results.
		visibleData = adapterDataSource.getData();
	}


	/**
	 * Gives PUSHED_UP for the last row of a section. For example, with headers on rows 0 and 3 of
	 * 5 rows, row 2 is in section 0, section 1 starts at 3, and 2 == 3 - 1; row 4 is in section 1
	 * and the next start is 5, the row count.
	 */
	public int getPinnedHeaderState(int position) {
		if (position < 0 || getCount() == 0) {
			return PINNED_HEADER_GONE;
		}

		int section = getSectionForGivenPosition(position);
		int nextSectionForNextPosition = getPositionForGivenSection(section + 1);

		if (position == nextSectionForNextPosition - 1) {
			return PINNED_HEADER_PUSHED_UP;
		}

		return PINNED_HEADER_VISIBLE;
	}

	public int getCount() {
		return visibleData.size();
	}

	public HashMap<String, Object> getItem(int position) {
		return visibleData.get(position);
	}

	/**
	 * Ids are plain positions, so they change whenever filtering changes the rows.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// Reuses the recycled cell when there is one; otherwise inflates the source's item layout
		// without a parent.
		if(convertView==null){
			convertView = View.inflate(mContext, dataSource.getItemLayoutID(), null);
		}
		setDataOnCell(convertView, position);
		return convertView;
	}
	
	private void setDataOnCell(View cell, int position){
		// The cell's tag records whether it was bound in full; onScrollStateChanged rebinds cells
		// tagged false once scrolling stops.
		if (!mBusy){
			cell.setTag(true);
			setDataItem(cell, position, true);
		}else{
			cell.setTag(false);
			setDataItem(cell, position, false);
		}
	}
	
	private void setButtonCallbackIfAvailable(View v, final int position){
		// Wires the button only when both an id and a non-empty method name are configured. Focus
		// is turned off so the button does not take focus away from the row's item click.
		if(dataSource.getButtonID() != 0 && !dataSource.getButtonClickCallback().equals("")){ 
			View btn=v.findViewById(dataSource.getButtonID());
			btn.setFocusable(false); 
			btn.setFocusableInTouchMode(false);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View buttonView) {
					// The method is looked up on the target object if one is set, else on the
					// context, and called with the row position and the clicked view.
					Object obj = mContext;
					if (dataSource.getTargetObject() != null) {
						obj = dataSource.getTargetObject();
					}

					Method method = null;
					try {
						// getDeclaredMethod finds only methods declared on that exact class, not
						// inherited ones; any lookup or invocation failure is logged and the click
						// does nothing else.
						method = obj.getClass().getDeclaredMethod(dataSource.getButtonClickCallback(), new Class<?>[] {int.class, View.class});
						method.invoke(obj, position, buttonView);

					} catch (Exception e) {
						Log.e("Exception", "In Callback", e);
					}
				}
			});
		}
	}
	
	private void setViewCallbackIfAvailable(View v, final int position){
		// Same wiring as the button callback, but for the configurable view id and the view-click
		// method name.
		if(dataSource.getViewID() != 0 && !dataSource.getViewClickCallback().equals("")){ 
			View btn=v.findViewById(dataSource.getViewID());
			btn.setFocusable(false); 
			btn.setFocusableInTouchMode(false);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Object obj = mContext;
					if (dataSource.getTargetObject() != null) {
						obj = dataSource.getTargetObject();
					}

					Method method = null;
					try {
						method = obj.getClass().getDeclaredMethod(dataSource.getViewClickCallback(), new Class<?>[] {int.class, View.class});
						method.invoke(obj, position, v);

					} catch (Exception e) {
						Log.e("Exception", "In Callback", e);
					}
				}
			});
		}
	}

	/**
	 * Picks one of the source's single, first, last or middle backgrounds from the row's place in
	 * its section, or in the whole list when sections are combined. A zero result leaves the
	 * background untouched.
	 */
	private void setViewBackGroundIfAvailable(View v,int position){

		//For separate sections test case
		int backgroundID = 0;
		if(dataSource.isContainSeperateSections()){

			// lowerBound is the first row of this row's section, and upperBound is the first row
			// of the section holding the next row. For headers on rows 0 and 3, row 2 gives 0 and
			// 3, so it is a last row.
			int lowerBound = getPositionForGivenSection(getSectionForGivenPosition(position));
			int upperBound = getPositionForGivenSection(getSectionForGivenPosition(position + 1));

			// Single covers a one-row section at the end of the list, where position + 1 is
			// clamped to the last row so upperBound equals position, and a one-row section
			// anywhere else, which starts here and is followed at once by the next section.
			if(((upperBound == position) && (position+1 == getCount())) ||
					(upperBound == position + 1 && lowerBound == position)){
				backgroundID = dataSource.getSingleItemBackgroundID();
			}else if(position == lowerBound){
				backgroundID = dataSource.getFirstItemBackgroundID();
			}else if(position + 1 == upperBound || position == getCount() - 1){
				backgroundID = dataSource.getLastItemBackgroundID();
			}else
				backgroundID = dataSource.getMiddleItemBackgroundID();
		}
		//For combined section test case
		else{

			// With combined sections, only the row's index in the whole list counts: a lone row is
			// single, then first, last or middle.
			if(position == 0 && getCount() == 1){
				backgroundID = dataSource.getSingleItemBackgroundID();
			}else if(position == 0)
				backgroundID = dataSource.getFirstItemBackgroundID();
			else if(position == getCount() - 1)
				backgroundID = dataSource.getLastItemBackgroundID();
			else
				backgroundID = dataSource.getMiddleItemBackgroundID();
		}
		// With a background layout id configured, the background goes on that child view instead
		// of the whole cell.
		if(backgroundID != 0){

			//if user has set his custom background layout ID for item view
			if(dataSource.getItemBackGroundLayoutID() != 0){

				//Select lowest level view in item view for background
				View destinationView= v.findViewById(dataSource.getItemBackGroundLayoutID()); 
				destinationView.setBackgroundResource(backgroundID);
			}
			else{
				//Implement default implementation on baseView
				v.setBackgroundResource(backgroundID);
			}
		}
	}


	/**
	 * Binds each from-key value to its to-ID view, after check mark, click callbacks and
	 * background. downLoadImages false, used while scrolling, avoids URL loading and download
	 * callbacks.
	 */
	@SuppressWarnings("unchecked")
	private void setDataItem(View v, int position, boolean downLoadImages){

		//Set check Mark Initially
		if(dataSource.isCheckable()){
			setCheckMarkOnView(v, position);
		}

		setViewCallbackIfAvailable(v, position);
		setButtonCallbackIfAvailable(v, position);
		setViewBackGroundIfAvailable(v, position);

		// Each index pairs from-key i with to-ID i, so both arrays must be in the same order;
		// position -1 binds nothing.
		for (int index = 0; index < dataSource.getFromKeys().length && position != -1; index++) {

			HashMap<String, Object> dataItem = visibleData.get(position);
			View vTemp = v.findViewById(dataSource.getToIDs()[index]);
			// Each bound child is tagged with its row position as a string;
			// onImageDownloadCompleted reads this tag back.
			vTemp.setTag(position + "");

			//Check if current child is ImageView
			if (vTemp instanceof ImageView) {

				//Improve Performance of fast scrolling of list by disabling 
				//drawing cache for imageViews present in list cell.

				((ImageView) vTemp).setDrawingCacheEnabled(false);
				((ImageView) vTemp)
				.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);


				// A missing image value hides the view; otherwise the branch below depends on
				// downLoadImages.
				if (dataItem.get(dataSource.getFromKeys()[index]) == null) {

					vTemp.setVisibility(View.GONE);

				} else {

					vTemp.setVisibility(View.VISIBLE);

					//Check if ListView is Scrolling than do hold on image processing for performance issue
					if(!downLoadImages){
						// While scrolling, dummy images win if configured; otherwise a String is a
						// file path or a drawable name, an Integer is a resource id, and Boolean
						// false hides the view.
						Bitmap b = null;
						if(dataSource.getDummyImages() != null)
							b = BitmapFactory.decodeResource(mContext.getResources(), dataSource.getDummyImages().get(dataSource.getFromKeys()[index]));

						//Check Bitmap Type... String, Integer or Boolean
						else if (dataItem.get(dataSource.getFromKeys()[index]) instanceof String) {

							// With downloads off, setImageFromFile still shows an existing file
							// but does not fire the download callback for a missing one.
							if(dataSource.isLoadImageFromFile()){
								setImageFromFile((ImageView) vTemp, (String) dataItem.get(dataSource.getFromKeys()[index]), position, downLoadImages);
							}
							else{
								setImageOnViewFromDrawable((String) dataItem.get(dataSource.getFromKeys()[index]), (ImageView)vTemp);
							}
						} else if (dataItem.get(dataSource.getFromKeys()[index]) instanceof Integer) {
							b = BitmapFactory.decodeResource(mContext.getResources(), (Integer) dataItem.get(dataSource.getFromKeys()[index]));
						}else if (dataItem.get(dataSource.getFromKeys()[index]) instanceof Boolean) {
							boolean visibility = (Boolean)dataItem.get(dataSource.getFromKeys()[index]);
							if(!visibility)
								vTemp.setVisibility(View.GONE);
						}

						// Only a decoded bitmap reaches this point; a String that was already set
						// via file or drawable leaves b null.
						if (b != null){
							if(dataSource.getRoundedCornerRadius() > 0)
								b = getRoundedCornerBitmapAtPosition(b, position);
							((ImageView) vTemp).setImageBitmap(b);
						}
					}
					else {

						// When idle, a configured dummy image is set first as a placeholder, then
						// replaced below by the row's real value.
						if(dataSource.getDummyImages() != null){
							Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), dataSource.getDummyImages().get(dataSource.getFromKeys()[index]));
							if(dataSource.getRoundedCornerRadius() > 0)
								b = getRoundedCornerBitmapAtPosition(b, position);
							((ImageView) vTemp).setImageBitmap(b);
						}

						if (dataItem.get(dataSource.getFromKeys()[index]) == null) {

							vTemp.setVisibility(View.GONE);

						} else {

							vTemp.setVisibility(View.VISIBLE);

							// Only this branch sends non-file strings to getImageFromURL, which
							// also reads the value under the key plus "modifiedDate".
							if (dataItem.get(dataSource.getFromKeys()[index]) instanceof String) {
								if(dataSource.isLoadImageFromFile())
									setImageFromFile((ImageView) vTemp, (String) dataItem.get(dataSource.getFromKeys()[index]), position, downLoadImages);
								else
									getImageFromURL((String) dataItem.get(dataSource.getFromKeys()[index]), (String) dataItem.get(dataSource.getFromKeys()[index] + "modifiedDate"), (ImageView) vTemp);
							} else if (dataItem.get(dataSource.getFromKeys()[index]) instanceof Integer) {
								Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), (Integer) dataItem.get(dataSource.getFromKeys()[index]));
								if(dataSource.getRoundedCornerRadius() > 0)
									b = getRoundedCornerBitmapAtPosition(b, position);
								((ImageView) vTemp).setImageBitmap(b);
							}else if (dataItem.get(dataSource.getFromKeys()[index]) instanceof Boolean) {
								boolean visibility = (Boolean)dataItem.get(dataSource.getFromKeys()[index]);
								if(!visibility)
									vTemp.setVisibility(View.GONE);
							}
						}
					}

				}


			}

			else if (vTemp instanceof Button) {

				// Button is tested before TextView because a Button is also a TextView. An Integer
				// becomes the background resource; anything else becomes the label.
				if(dataItem.get(dataSource.getFromKeys()[index])instanceof Integer){

					((Button) vTemp).setBackgroundResource((Integer)dataItem.get(dataSource.getFromKeys()[index]));
				}else
					((Button) vTemp).setText(dataItem.get(dataSource.getFromKeys()[index]).toString());
			} 
			else if (vTemp instanceof TextView) {

				if (dataItem.get(dataSource.getFromKeys()[index]) == null) {
					vTemp.setVisibility(View.GONE);

				} else {

					if(vTemp.getVisibility() == View.GONE) {
						vTemp.setVisibility(View.VISIBLE);
					}

					// The list_header view is shown only when the bound TextView is the
					// header_view. Each TextView bound sets it again, so the one bound last in key
					// order decides.
					TextView t = (TextView) vTemp;

					// Show the list header only on the header text view
					View headerObj = v.findViewById(Utility.getIdByName("list_header", mContext));

					if (t.getId() != Utility.getIdByName("header_view", mContext)) {
						if(headerObj!=null)
							headerObj.setVisibility(View.GONE);
						Log.d("", "" + position);
					}
					else {

						if(headerObj!=null)
							headerObj.setVisibility(View.VISIBLE);
					}

					// Non-null values of any type are shown through toString.
					String text = dataItem.get(dataSource.getFromKeys()[index]).toString();
					t.setText(text);
				}
			}
			else if(vTemp instanceof RatingBar){
				//Auto-fill rating on row.
				((RatingBar)vTemp).setRating(Float.parseFloat((String)dataItem.get(dataSource.getFromKeys()[index])));	
			}
			// The visibility of the public buttonId button is applied once per bound key.
			if(isButtonVisible && buttonId != 0){
				Button btn = (Button) v.findViewById(buttonId);
				if(btn != null)
					btn.setVisibility(View.VISIBLE);
			}
			else{
				Button btn = (Button) v.findViewById(buttonId);
				if(btn != null)
					btn.setVisibility(View.INVISIBLE);
			}

		}


	}

	private void setImageFromFile(final ImageView phView, final String filePhatToUrl, final int position, boolean downloadImages) {

		File f = new File(filePhatToUrl);
		boolean fileExist = f.exists();

		// A missing file shows the bundled icon; only a full bind also asks the target object to
		// download the image for this position.
		if(!fileExist){
			phView.setImageResource(R.drawable.icon);
			if(downloadImages)
				sendDownloadImageCallback(position);
		}
		else{
			Uri uri = Uri.parse(filePhatToUrl);
			phView.setImageURI(uri);
		}
	}

	private void setCheckMarkOnView(View v, int position){
		//Check Initially if item is selected already.
		ImageView checkmarkImage = (ImageView) v.findViewById(dataSource.getCheckMarkViewID());

		// The mark is shown when a selected entry has the same unique-key text as this row.
		if(position != -1){
			if (isContain(dataSource.getSelectedDataList(), visibleData.get(position))) {
				checkmarkImage.setVisibility(View.VISIBLE);
			}	
			else
				checkmarkImage.setVisibility(View.INVISIBLE);
		}
	}

	private boolean isContain(ArrayList<HashMap<String, Object>> parentList, HashMap<String, Object> childObject){

		for (int j = 0; j < parentList.size(); j++) {

			// Matching compares the unique key's value as strings, so every row in both lists
			// needs that key.
			String uniquekey = dataSource.getUniqueKey();

			String currentRowId = parentList.get(j).get(uniquekey).toString();
			String toSearchId = childObject.get(uniquekey).toString();

			if(currentRowId.equals(toSearchId)){
				return true;
			}
		}

		return false;
	}

	private void getImageFromURL(String URL, String lastModifiedDate, ImageView imageView) {
		boolean isValidUrl;
		String url = URL;

		//Check if Location is Valid URL
		isValidUrl = URLUtil.isValidUrl(url);

		//If invalid, take it locations into drawable resources.
		if (!isValidUrl) {
			// Strings that URLUtil does not accept as URLs are treated as drawable resource names.
			setImageOnViewFromDrawable(URL, imageView);

		//Valid URL, get image from web
		}else {

			// The modified date goes to ImageManager with the URL, and the image is set as the
			// view's source.
			ImageManager mng= new ImageManager(url, lastModifiedDate);
			mng.mImageSetType = ImageManager.ImageSetType.Src;

			// With rounded corners on, the manager is told to report back to
			// onImageDownloadCompleted by name on this adapter, which is why that method is
			// public.
			if(dataSource.getRoundedCornerRadius() > 0)
				mng.setResponseCallbackWithView(this, "onImageDownloadCompleted");

			mng.execute(mContext, imageView);
		}
	}

	private void setImageOnViewFromDrawable(String URL, ImageView v){

		int resID = Utility.getDrawableIDByName(URL, mContext);
		v.setImageResource(resID);

	}


	public void onImageDownloadCompleted(Bitmap b, View v){

		// The row position comes from the string tag that setDataItem put on the image view.
		int position = Integer.parseInt(v.getTag().toString());
		b = getRoundedCornerBitmapAtPosition(b, position);
		((ImageView)v).setImageBitmap(b);
	}

	private Bitmap getRoundedCornerBitmapAtPosition(Bitmap mbitmap, int position){

		// Uses the same section bounds as the background choice. First and last rows get different
		// flag sets for Utility.getRoundedCornerBitmap, single rows get both, and middle rows come
		// back unchanged.
		int roundedCornerRadius = (int) dataSource.getRoundedCornerRadius();

		//For separate sections test case
		if(dataSource.isContainSeperateSections()){
			int lowerBound = getPositionForGivenSection(getSectionForGivenPosition(position));
			int upperBound = getPositionForGivenSection(getSectionForGivenPosition(position + 1));

			// Same single-row test as setViewBackGroundIfAvailable, with upperBound clamped for
			// the final row.
			if(((upperBound == position) && (position+1 == getCount())) ||
					(upperBound == position + 1 && lowerBound == position)){
				mbitmap = Utility.getRoundedCornerBitmap(mContext, mbitmap, roundedCornerRadius, true, false, true, false);

			}else if(position == lowerBound){
				mbitmap = Utility.getRoundedCornerBitmap(mContext, mbitmap, roundedCornerRadius, true, false, false, false);
			}else if(position + 1 == upperBound || position == getCount() - 1){
				mbitmap = Utility.getRoundedCornerBitmap(mContext, mbitmap, roundedCornerRadius, false, false, true, false);
			}
		}else{ //For combined section test case
			// With combined sections, only rows 0 and count - 1 are rounded.
			if(position == 0 && getCount() == 1){
				mbitmap = Utility.getRoundedCornerBitmap(mContext, mbitmap, roundedCornerRadius, true, false, true, false);

			}else if(position == 0)
				mbitmap = Utility.getRoundedCornerBitmap(mContext, mbitmap, roundedCornerRadius, true, false, false, false);
			else if(position == getCount() - 1)
				mbitmap = Utility.getRoundedCornerBitmap(mContext, mbitmap, roundedCornerRadius, false, false, true, false);
		}

		return mbitmap;
	}

	/**
	 * Implement the this callback on your scroll listener to automatically
	 * configure the header layout
	 * 
	 * @param header
	 * @param position
	 */
	public void configurePinnedHeader(View header, int position) {

		// The header may be the TextView itself or a layout holding one with id header_view.
		TextView textView;
		if(header instanceof TextView)
			textView = ((TextView) header);
		else
			textView = (TextView) header.findViewById(Utility.getIdByName("header_view", mContext));

		if(textView != null){
			// getAllSections lists the header texts in section order, so the section index of the
			// position picks its title.
			String strSection = getAllSections()[getSectionForGivenPosition(position)];
			textView.setText(strSection);
		}
	}


	/**
	 * With a search box or constant header in the list, firstVisibleItem is one ahead of the data
	 * row. At 0 it passes -1, a position for which getPinnedHeaderState gives PINNED_HEADER_GONE.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int totalVisibleItem, int totalItemCount) {

		//view available 
		if (view instanceof LHTListView) {

			//constant header view
			if (dataSource.isSearchEnable()
					|| dataSource.getConstantHeaderLayoutID() != 0 || (dataSource.getConstantHeaderView() != null)) {
				//configure header view according to first visible items
				if(firstVisibleItem == 0)
					((LHTListView)view).configureHeaderView(-1,this);
				else
					((LHTListView)view).configureHeaderView(firstVisibleItem - 1,this);

			} else {
				((LHTListView)view).configureHeaderView(firstVisibleItem,this);
			}

		}

	}

	/**
	 * Fling and touch scroll set mBusy, so cells bind without full image loading; idle rebinds the
	 * cells that were bound that way.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		//stop scrolling
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			Log.v("ListViewAdapter", "SCROLL_STATE_IDLE");
			// getFirstVisiblePosition counts the constant header as well, so first is lowered by
			// one when a header is present, turning child index j into a data row.
			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			if(dataSource.isSearchEnable() || dataSource.getConstantHeaderLayoutID()!=0 || dataSource.getConstantHeaderView()!=null){
				first-=1;
			}
			for (int j=0; j<count; j++) {

				View listItem=view.getChildAt(j);
				// Only cells tagged false by setDataOnCell are bound again; cells with no tag are
				// skipped.
				if( listItem.getTag()!=null){
					if(listItem.getTag().equals(false)){
						setDataItem(listItem, first + j , true);
						listItem.setTag(true);
					}
				}
			}

			// Cleared after the rebind loop, which passes true explicitly and does not depend on
			// this flag.
			mBusy = false;
			break;
			//starting scrolling.. touch detected!!
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// The context must be an Activity here, or the cast throws.
			View currentFocus = ((Activity) mContext).getCurrentFocus();
			if (currentFocus != null) {
				currentFocus.clearFocus();
			}
			mBusy = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			mBusy = true;
			break;
		}
	}

	/**
	 * Sections map one to one onto rows, matching getSections, which returns one letter per row.
	 */
	@Override
	public int getPositionForSection(int section) {

		return section;
	}

	@Override
	public int getSectionForPosition(int position) {

		return position;
	}

	/**
	 * With fast scrolling enabled, the index holds the first letter of each row's current section
	 * header.
	 */
	@Override
	public String[] getSections() {


		if(dataSource.isFastScrollingEnabled()){

			// A filtered list, shorter than the source, gets no index.
			if(visibleData.size() < dataSource.getData().size())
				return null;

			// Sized again when rows were added or removed since the last call.
			if(sectionStrings == null || sectionStrings.length != visibleData.size())
				sectionStrings = new String[visibleData.size()];
			// Starts from the header of row 0, so the first row needs a header.
			int index = 0;
			String lastHeader = "";
			if (visibleData != null) {
				lastHeader = visibleData.get(0).get("header").toString();
			}

			for (int i = 0; i < visibleData.size(); i++) {
				HashMap<String, Object> item = visibleData.get(i);

				// Rows without a header inherit the last header seen. For headers "Apple" at 0 and
				// "Banana" at 2, rows 0 to 3 give A, A, B, B.
				if (item.get("header") != null) {
					lastHeader = item.get("header").toString();
				}
				sectionStrings[index++] = lastHeader.substring(0, 1);
			}

			return sectionStrings;
		}
		else
			return null;
	}

	/**
	 * Counts header rows to find where the given section starts. For headers on rows 0 and 3,
	 * section 1 gives 3, and any section past the last gives the row count.
	 */
	private int getPositionForGivenSection(int seactionToSearch){
		int lastSection = -1;

		for (int i = 0; i < visibleData.size(); i++) {
			HashMap<String, Object> item = visibleData.get(i);

			// Verify if section is change or not
			if (item.get("header") != null) {
				lastSection++;
			}
			if(seactionToSearch == lastSection)
				return i;
		}

		return visibleData.size();
	}

	/**
	 * A position equal to the row count is clamped to the last row, so callers may ask about
	 * position + 1. Rows before the first header give -1.
	 */
	private int getSectionForGivenPosition(int positionToSearch){
		int lastSection = -1;

		if(positionToSearch == visibleData.size())
			positionToSearch = positionToSearch - 1;

		for (int i = 0; i <= positionToSearch; i++) {
			HashMap<String, Object> item = visibleData.get(i);

			// Verify if section is change or not
			if (item.get("header") != null) {
				lastSection++;
			}
		}
		return lastSection;
	}

	public String[] getAllSections(){

		// Sized by rows, but only the first entries are filled, one header text per section in
		// order; the rest stay null.
		totalSectionStrings = new String[visibleData.size()];
		int index = 0;
		for (int i = 0; i < visibleData.size(); i++) {
			HashMap<String, Object> item = visibleData.get(i);

			// Verify if section is change or not
			if (item.get("header") != null) {
				totalSectionStrings[index++] = item.get("header").toString();
			}
		}

		return totalSectionStrings;
	}

	private String[] totalSectionStrings;


	@Override
	public Filter getFilter(){

		if(listViewFilter == null)
			listViewFilter = new ListViewFilter();

		return listViewFilter;
	}

	/**
	 * performFiltering runs on the Filter's worker thread and publishResults on the UI thread,
	 * which is the only place visibleData is replaced.
	 */
	private class ListViewFilter extends Filter{

		@SuppressWarnings("unchecked")
		@SuppressLint("DefaultLocale")
		@Override
		protected FilterResults performFiltering(CharSequence searchString) {

			FilterResults filterResult = new FilterResults();

			// A null or empty search restores the source list itself.
			if(searchString == null || searchString.toString().length() <= 0){

				ArrayList<HashMap<String, Object>> list = null;
				synchronized(dataSource.getData()){
					list = dataSource.getData();
					filterResult.values = list;
					filterResult.count = list.size();
				}

			} else{

				ArrayList<HashMap<String, Object>> foundObjects = null;
				HashMap<String, Object> objMain;

				for (int i = 0; i < dataSource.getData().size(); i++) {

					objMain = dataSource.getData().get(i);
					String title = objMain.get(dataSource.getSearchKey()).toString();

					// Case-insensitive substring match on the value under the search key; every
					// source row needs that key.
					if(title.toLowerCase().contains(searchString.toString().toLowerCase())){

						HashMap<String, Object> obj = new HashMap<String, Object>();
						// Matches are shallow copies, so clearing their header leaves the source
						// rows unchanged.
						obj = (HashMap<String, Object>) objMain.clone();
						obj.put("header", null);
						// Only the first match keeps a header, the search-result title, so results
						// form a single section.
						if(foundObjects == null){
							foundObjects = new ArrayList<HashMap<String,Object>>();

							obj.put("header", SEARCH_RESULT);
						}
						foundObjects.add(obj);
					}
				}

				// No matches give an empty list, never null.
				if(foundObjects == null)
					foundObjects = new ArrayList<HashMap<String,Object>>();

				filterResult.values = foundObjects;
				filterResult.count = foundObjects.size();
			}

			return filterResult;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			visibleData = (ArrayList<HashMap<String, Object>>) results.values;
			notifyDataSetChanged();
		}
	}

	/**
	 * Filtering is asynchronous; the list changes only when publishResults runs.
	 */
	public void filterListView(String filterString){
		getFilter().filter(filterString);
	}


	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position,
			long id) {

		boolean sendCallback = false;
		// The item is read through the list's own adapter, so the position is resolved the same
		// way the list resolves it.
		@SuppressWarnings("unchecked")
		HashMap<String, Object> item = (HashMap<String, Object>) listView.getAdapter().getItem(position);
		ImageView checkMarkView  = (ImageView) view.findViewById(dataSource.getCheckMarkViewID());

		//Test for checkMarkCase
		if(dataSource.getCheckmarkType() != ListViewDataSource.CHECKMARK.NO_CHECKMARK){

			//unlimited switch condition ON.
			if(dataSource.getCheckmarkType() == ListViewDataSource.CHECKMARK.UNLIMITED_CHECKMARK){

				// Unlimited mode toggles: a selected row is removed and unmarked, any other is
				// added and marked, with the callback either way.
				int index = isListContains(dataSource.getSelectedDataList(), item);
				if(dataSource.getSelectedDataList().size() > 0 && index > -1){
					checkMarkView.setVisibility(View.INVISIBLE);
					sendCallback = true;
					removeData(index);

				} else{
					checkMarkView.setVisibility(View.VISIBLE);
					sendCallback = true;
					addData(item);					
				}
			}
			
			//single switch condition ON.
			else if(dataSource.getCheckmarkType() == ListViewDataSource.CHECKMARK.SINGLE_CHECKMARK){
				// Single mode empties the selection first. Tapping the marked row just unmarks it
				// without a callback; tapping another marks it, hides the previous mark and sends
				// the callback.
				clearList();
				if(checkMarkView.getVisibility() == View.VISIBLE){
					checkMarkView.setVisibility(View.INVISIBLE);
					lastSelectedImageView = null;

				} else{
					checkMarkView.setVisibility(View.VISIBLE);
					sendCallback = true;
					addData(item);
					if(lastSelectedImageView != null){
						lastSelectedImageView.setVisibility(View.INVISIBLE);
					}
					lastSelectedImageView = checkMarkView;
				}
			}
			
			//Limited apply and no switch condition choosed 
			else{
				// Limited mode always sends the callback, even when the limit blocks the add.
				sendCallback = true;
				int index = isListContains(dataSource.getSelectedDataList(), item);

				if(dataSource.getSelectedDataList().size() > 0 && index > -1) {
					checkMarkView.setVisibility(View.INVISIBLE);
					removeData(index);
				}					
				else if(dataSource.getSelectedDataList().size() == dataSource.getCheckMarkLimit()){
					if(dataSource.getCheckLimitReachedCallback() != null)
						sendLimitReachedCallback();

				}
				else{
					checkMarkView.setVisibility(View.VISIBLE);
					addData(item);
				}		
			}
		}

		// With no check mark configured, sendCallback stays false, so the item-click callback is
		// not sent.
		if(sendCallback)
			sendOnItemClickCallback(listView, view, position, id);

	}

	/**
	 * Gives the index of the first entry whose unique-key text matches, or -1 for a null list or a
	 * null row.
	 */
	private int isListContains(ArrayList<HashMap<String, Object>> list, HashMap<String, Object> obj){

		if(list == null)
			return -1;

		if(obj != null){
			for (int i = 0; i < list.size(); i++) {
				HashMap<String, Object> temp = list.get(i);

				if(compareHashMaps(temp, obj))
					return i;
			}
			return -1;
		}
		else
			return -1;
	}


	/**
	 * Both maps need the unique key, since its value is turned into a string on each side.
	 */
	private boolean compareHashMaps(HashMap<String, Object> temp, HashMap<String, Object> obj){
		String uniquekey = dataSource.getUniqueKey();
		return temp.get(uniquekey).toString().equals(obj.get(uniquekey).toString());
	}

	private  void clearList(){
		dataSource.getSelectedDataList().clear();
	}

	private  void addData(HashMap<String, Object> item){
		dataSource.getSelectedDataList().add(item);
	}

	private void removeData(int index){
		dataSource.getSelectedDataList().remove(index);
	}

	private void sendOnItemClickCallback(AdapterView<?> listView, View view, int position,
			long id){
		if(dataSource.getOnItemClickCallback() != null){
			try{
				// The item-click callback is always looked up on the context, with the same four
				// parameter types as onItemClick; failures are only printed.
				Method method = mContext.getClass().getDeclaredMethod(dataSource.getOnItemClickCallback(), 
						new Class<?>[] {AdapterView.class, View.class, int.class, long.class});
				method.invoke(mContext, listView, view, position, id);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Calls a no-argument method on the context when the limit is reached.
	 */
	private  void sendLimitReachedCallback(){
		if(dataSource.getCheckLimitReachedCallback() != null){
			try{
				Method method = mContext.getClass().getDeclaredMethod(dataSource.getCheckLimitReachedCallback());
				method.invoke(mContext);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private  void sendDownloadImageCallback(int position){
		if(dataSource.getDownloadImageCallback() != null){
			// The download callback goes only to the target object, with the row position; nothing
			// happens when no target is set.
			if(dataSource.getTargetObject() != null){
				try{
	
					Class<?> classOBJ	= dataSource.getTargetObject().getClass();
					Method method = classOBJ.getDeclaredMethod(dataSource.getDownloadImageCallback(), new Class<?>[] {int.class});
					method.invoke(dataSource.getTargetObject(), position);
	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the source's selection list itself, which the click handling changes in place.
	 */
	public ArrayList<HashMap<String, Object>> getAllCheckedItems(){
		return dataSource.getSelectedDataList();
	}

	public ArrayList<HashMap<String, Object>> getVisibleData() {
		return this.visibleData;
	}

	public void setVisibleData(ArrayList<HashMap<String, Object>> visibleData){
		this.visibleData = visibleData;
	}

	public ListViewDataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(ListViewDataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * index is a position in the shown rows; the matching source row is found by unique key in
	 * updateDataSource.
	 */
	public void updateData(int index, HashMap<String, Object> data){
		visibleData.set(index, data);
		updateDataSource(index, data);
	}

	@SuppressWarnings("unchecked")
	private void updateDataSource(int index, HashMap<String, Object> data){

		// Starts at index because a filtered row can only sit at the same or a later index in the
		// source list; every later row with the same key is replaced.
		for (int i = index; i < dataSource.getData().size(); i++) {
			HashMap<String, Object> temp = dataSource.getData().get(i);

			// Keys are compared with equals here, not by string text as in isContain.
			if(temp.get(dataSource.getUniqueKey()).equals(data.get(dataSource.getUniqueKey()))){

				// If the new map carries no header or the search title, the source receives a copy
				// holding its own header. Updating the first search hit therefore keeps the source
				// row's real section header.
				if(data.containsKey("header")){
					// Search results carry the synthetic "Search Result" header on the first row
					// and none on the others; the source gets a copy with its own header back.
					if(data.get("header") == null || SEARCH_RESULT.equals(data.get("header"))) {
						data = (HashMap<String, Object>) data.clone();
						data.put("header", temp.get("header"));
					}
				}
				// Rows that pass the check are stored as given, so the shown list and the source
				// then share the same map.
				dataSource.getData().set(i, data);
			}
		}
	}
}
