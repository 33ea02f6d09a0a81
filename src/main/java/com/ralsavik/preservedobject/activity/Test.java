/*
 * Builds five Product objects in onCreate, stores each one's parcel in a PreservedObject under the
 * key "Product", then reads the stored entries back. Each entry is rebuilt through
 * Product.CREATOR, and its names and subcategory name are logged. createModelObject and
 * getObjectAndDisplay do the same kind of round trip for Model graphs, keyed by "Model".
 */
package com.ralsavik.preservedobject.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;

import com.ralsavik.preservedobject.PreservedObject;
import com.ralsavik.preservedobject.R;

public class Test extends Activity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);        
       
        
        PreservedObject preservedObject = new PreservedObject(this);
        preservedObject.isParceable = true;
        
        for(int i=1;i<=5;i++){
        	Product product= createProductObject(i);
        	// Every parcel goes under the same key, the class's simple name "Product".
        	preservedObject.addObjectForKey(product.getParcel(),Product.class.getSimpleName()); 
        }
        showProducts(preservedObject);
   }
	
	private void showProducts(PreservedObject preservedObject){
		Object[] product = preservedObject.getDataForKey(Product.class.getSimpleName());
		// getDataForKey can return null; then nothing is logged.
		if(product==null){
			return;
		}
		for(int i=0;i<product.length;i++){
			// Entries under this key are expected to be Parcel objects, as stored in onCreate; any
			// other type fails the cast.
			Parcel p = (Parcel)product[i];
			Product product1 = Product.CREATOR.createFromParcel(p);
			Log.v(Test.class.getSimpleName(), product1.names+" : "+product1.subCategory.subCategoryName);
		}
	}
	
	public Product createProductObject(int productID) {
		SubCategory subCategory = new SubCategory();
		// Only the subcategory ID varies with the argument; productID is fixed at 1 and every
		// other field is the same on each call.
		subCategory.subCategoryID = productID;
		subCategory.subCategoryName = "subcategory2";
		Product product = new Product();
		product.productID=1;
		product.productName = "product2";
		product.formulationOrder = 5; 
		String s[] = {"A","B","C","D"};
		product.names = s;
		product.subCategory=subCategory;
		return product;
	}
	
	public Model createModelObject(int age){
    	Model model= new Model();
    	model.name="Name";
    	// Post-increment hands out consecutive ages: for age 10 the model gets 10 and the three
    	// Model2 entries get 11, 12 and 13.
    	model.age=age++;
    	Model2 model2 = new Model2();
    	model2.name="Name1";
    	model2.age= age++;
    	Model2 model2_1=new Model2();
    	model2_1.name="Name2";
    	model2_1.age= age++;
    	Model2 model2_2=new Model2();
    	model2_2.name="Name2";
    	model2_2.age= age++;
    	model.model = new Model2[3];
    	model.model[0]=model2;
    	model.model[1]=model2_1;
    	model.model[2]=model2_2;
    	return model;
    }
	
	public void getObjectAndDisplay(PreservedObject preservedObject){
		Object[] object = preservedObject.getDataForKey(Model.class.getSimpleName());
		if(null==object){
			return;
		}
		Log.v("Records", "<<<<<<<<<<<<<<<<Records>>>>>>>>>>>>>>>>>");
		for(int i=0;i<object.length;i++){
			Model model = (Model)object[i];
			Log.v("Readed Object", "Name: "+model.name+" Age: "+model.age);
			// Assumes every stored Model has at least three Model2 entries, as createModelObject
			// builds.
			Model2 model2 = model.model[0];
			Log.v("Readed Object", "Name: "+model2.name+" Age: "+model2.age);
			model2 = model.model[1];
			Log.v("Readed Object", "Name: "+model2.name+" Age: "+model2.age);
			model2 = model.model[2];
			Log.v("Readed Object", "Name: "+model2.name+" Age: "+model2.age);
		}
	}
}
