/*
 * Fills each row of a list of saved mix sheets with the sheet name, the recipe name and the time
 * since the sheet was created. The recipe name is looked up in SQLite by mixingOrderId. The caller
 * must set the context and the list before the view asks for rows, because getCount and getView
 * use them directly. setDeleteButtonClicked switches every row between showing a delete button and
 * showing the navigation arrow, and takes effect the next time rows are bound.
 */
package com.ralsavik.growmark.fsadjuvants.mixsheet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.database.SqliteDataManager;
import com.ralsavik.growmark.fsadjuvants.newmodel.MixSheetData;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;

import java.util.ArrayList;

/**
 * MixSheet BaseAdapter
 */
public class CustomMixSheetBaseAdapter extends BaseAdapter {

    /**
     * List in which we setting value to view
     */
    private ArrayList<MixSheetData> list;

    /**
     * Whether delete buttons are shown in the list rows
     */
    boolean isDeleteButtonClicked = false;

    /**
     * Context
     */
    private Context context;

    /**
     * set list
     * @param list
     */
    public void setList(ArrayList<MixSheetData> list){
        this.list = list;

    }

    /**
     * set delete button click value
     * @param isDeleteButtonClicked
     */
    public void setDeleteButtonClicked(boolean isDeleteButtonClicked){
        this.isDeleteButtonClicked = isDeleteButtonClicked;
    }

    /**
     * set context
     * @param context
     */
    public void setContext(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        // setList must be called before the list view asks for a count.
        return this.list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0, so callers must work from the position or getItem
        // instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        // A recycled row view is reused as it is; a row is inflated only when none is supplied.
        if (convertView == null) {


            convertView = View.inflate(context, R.layout.saved_mix_sheet_row, null);


        }

        setListItemTexts(convertView,position);

        // getting delete button reference and setting its visibility
        if(isDeleteButtonClicked){

            Button deleteButton = (Button) convertView.findViewById(R.id.saved_mix_sheet_row_delete_button);
            deleteButton.setVisibility(View.VISIBLE);

            ImageView arrowImageView = (ImageView) convertView.findViewById(R.id.arrow_imageview);
            arrowImageView.setVisibility(View.GONE);
        }else {

            // Button Visibility Gone
            Button deleteButton = (Button) convertView.findViewById(R.id.saved_mix_sheet_row_delete_button);
            // Both branches set both views' visibility explicitly, because a recycled row keeps
            // whatever state its last position left it in.
            deleteButton.setVisibility(View.GONE);

            ImageView arrowImageView = (ImageView) convertView.findViewById(R.id.arrow_imageview);
            arrowImageView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Method to set list item texts
     * @param convertView
     * @param position
     */
    private void setListItemTexts(View convertView,int position){
        MixSheetData mixSheetDataObj = list.get(position);


        TextView mixSheetTextView = (TextView)convertView.findViewById(R.id.textview_mixsheet);
        TextView nameTextView = (TextView)convertView.findViewById(R.id.textview_name);
        TextView savingTimeTextView = (TextView)convertView.findViewById(R.id.saving_time);


        // Appending an empty string makes a String from any value, and a null name shows as
        // "null".
        mixSheetTextView.setText(mixSheetDataObj.mixSheetName + "");


        // getting name of recipe with recipe id
        String recipeName = SqliteDataManager.getSharedInstance(context).getMixRecipeNameWithId(context, mixSheetDataObj.mixingOrderId);
        nameTextView.setText(recipeName);



        // getting running time
        String time = SharedMethod.getTimeDifference(mixSheetDataObj.mixSheetCreatedDate);
        savingTimeTextView.setText(time);
    }

}
