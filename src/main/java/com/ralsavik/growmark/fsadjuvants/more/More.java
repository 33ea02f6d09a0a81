package com.ralsavik.growmark.fsadjuvants.more;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.flurry.android.FlurryAgent;
import com.ralsavik.growmark.fsadjuvants.R;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.growmark.fsadjuvants.slidebar.SlideMenuActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class More extends Fragment implements AdapterView.OnItemClickListener 
{
	private final String nameKey="name",classKey="class",imageKey="image";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
    {
        return inflater.inflate(R.layout.more_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) 
    {
        // Both helpers look up views through getView(), which returns the inflated view only from
        // this callback onward.
        setListButtonListener();	//Set slider button click listener
        
        //Get name of more option row
        String[]	name_array=getResources().getStringArray(R.array.more_table_row_name_array);
        
        //get activity name which should open when user clicks any row.
        String[] className=getResources().getStringArray(R.array.more_item_class_name);
        
        //Get image array
        TypedArray image_array=getResources().obtainTypedArray(R.array.more_table_row_image_array);
        
        //Add data in hashmap array list so as to show map data using simple adapter
        final ArrayList<HashMap<String,Object> > data=new ArrayList<HashMap<String,Object> >(name_array.length);
        setDataToListView(data, name_array, image_array,className);
        // Only the resource ids are copied into the row maps, so the TypedArray is not used after
        // this point.
        image_array.recycle();  //Scrap data of image array
    }
    
    //Set slide button click event
    private void setListButtonListener()
    {
    	Button button=(Button)getView().findViewById(R.id.leftButton);
        button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) 
                {
                    // The host activity must be a SlideMenuActivity, or this cast throws
                    // ClassCastException.
                    SlideMenuActivity activity = (SlideMenuActivity) getActivity();
                    activity.openDrawer();
                }
            });
    }
    
    //Add data to the list.
    private void setDataToListView( final ArrayList<HashMap<String,Object> > data,String[]name_array, TypedArray image_array,String[] className)
    {
    	for(int i=0;i<name_array.length;i++)
        {
            HashMap<String,Object> dataHashMap=new HashMap<String, Object>(2);
            dataHashMap.put(nameKey,name_array[i]);
            // more_item_class_name must have at least as many entries as the name array, or this
            // throws ArrayIndexOutOfBoundsException.
            dataHashMap.put(classKey,className[i]);
            // getResourceId returns 0 when the entry at i is not a resource.
            dataHashMap.put(imageKey, image_array.getResourceId(i,0));
            data.add(dataHashMap);
        }
        ListView listView=(ListView)getView().findViewById(R.id.more_listview);
        
        String[] from={nameKey,imageKey};
        // The from and to arrays pair by position: the name goes to more_name and the image to
        // more_icon. The class entry is stored but not displayed.
        listView.setAdapter(new SimpleAdapter(getActivity(), data,R.layout.more_layout_row, from, new int[]{R.id.more_name,R.id.more_icon}));
        listView.setOnItemClickListener(this);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		
		// The 7 below depends on the row order in the resource arrays. Reordering the rows
		// requires changing that number too.
		HashMap<String,Object> data= (HashMap<String, Object>) parent.getAdapter().getItem(position);
		/*
		 * As share this app is never going to open any other activity so we can perform it here
		 */
		
		 if(position==7) // 7 is here for Row of Share this app so we can start send email activity.
			 SharedMethod.sendHtmlEmail(getActivity(), new String[] {}, getString(R.string.share_this_app_email_subject), Html.fromHtml(getString(R.string.share_this_app_email_body)));
		 else
			 startNewActivity(data.get(classKey).toString(), data.get(nameKey).toString());
		
		
	}

	public void homeButtonClicked(View view)
	{
		SharedMethod.getMixtankApplicationObject(getActivity()).isActivityDestroyed=true;
	}
    
    /*
     * Start new  Activity when user clicks any row
     */
    private void startNewActivity(String className,String title)
    {
    	Intent intent=new Intent();
    	// The class is resolved as package + ".more." + entry, so "AboutUs" becomes
    	// <package>.more.AboutUs. Each entry must be a simple activity class name in this package.
    	intent.setComponent(new ComponentName(getActivity().getPackageName(), getActivity().getPackageName()+".more."+className));
    	intent.putExtra("title", title);
    	startActivity(intent);
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	FlurryAgent.onStartSession(getActivity(), getString(R.string.flurry_analytics_application_key));
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	FlurryAgent.onEndSession(getActivity());
    }
}
