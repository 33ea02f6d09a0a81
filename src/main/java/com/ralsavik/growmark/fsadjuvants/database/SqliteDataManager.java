/*
 * Reads and writes the mixing orders, mix sheets, spray logs and their product links in the
 * "MixTank_DB" database, and looks up wind and weather text in a separate "weather_db". Each
 * method reaches the database through DatabaseManager.getSharedInstance on every call, so this
 * class keeps no open handle, only its own singleton. Private builders turn models into
 * ContentValues on write, and private readers rebuild models from Cursor rows on read. Product
 * lists are read in two steps: ids come from a map table first, then names and categories from the
 * Product table. Mixing orders and mix sheets carry an IsDelete flag that the list queries filter
 * on "0", and spray logs point to a mix sheet and a mixing order by id, with a mix sheet id of 0
 * written when the sheet they pointed to is deleted.
 */
package com.ralsavik.growmark.fsadjuvants.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralsavik.database_manager.DatabaseManager;
import com.ralsavik.growmark.fsadjuvants.newmodel.MixSheetData;
import com.ralsavik.growmark.fsadjuvants.newmodel.MixingOrderDataNew;
import com.ralsavik.growmark.fsadjuvants.newmodel.ProductData;
import com.ralsavik.growmark.fsadjuvants.newmodel.ProductRates;
import com.ralsavik.growmark.fsadjuvants.newmodel.SprayLogModel;
import com.ralsavik.growmark.fsadjuvants.sharedclasses.SharedMethod;
import com.ralsavik.utility.Utility;

import java.util.ArrayList;

/**
 * Singleton data access layer: callers get it through getSharedInstance and pass a Context to each
 * method. That Context, not one stored at construction, is what opens the database.
 */
public class SqliteDataManager {

    /**
     * Lazily created on the first getSharedInstance call and kept for the life of the process.
     */
    private static SqliteDataManager instance;

    /**
     * The first call builds the instance. Every later call returns that same object, whatever
     * Context it is given, because the constructor keeps nothing from the Context.
     */
    public static SqliteDataManager getSharedInstance(Context context) {
        if (instance == null) {
            instance = new SqliteDataManager(context);
        }
        return instance;
    }

    /**
     * Empty on purpose as far as this class goes: the Context is not stored, and each method takes
     * its own.
     */
    private SqliteDataManager(Context context) {

    }

    //Insert Mix Sheet data
    public long insertMixSheet(Context context, MixSheetData mixSheetData, boolean isDelete) {
        // Writes only the MixSheet row and returns the id from insertData. The sheet's products
        // are stored separately by saveMixSheetProducts, which needs this returned id as
        // insertedMixSheetId. isDelete goes straight into the IsDelete column.
        return DatabaseManager.getSharedInstance(context, "MixTank_DB").insertData("MixSheet", getContentValuesOfMixSheetData(context, mixSheetData, isDelete));
    }

    //Udpate Mixing Order Data
    public void updateMixingOrder(Context context, MixingOrderDataNew mixingOrderDataNew) {
        // The values hold server id, name, created date and precaution count but not IsDelete, so
        // an update never changes an order's deleted state.
        ContentValues contentValues = getContentValueForMixingOrder(mixingOrderDataNew);

        // The row is matched on recipeID, which insertMixingOrder copies from the new row id, so
        // the model must have come from an insert or a read. Products are not touched here;
        // MixingOrderProductMap keeps whatever rows it had.
        DatabaseManager.getSharedInstance(context, "MixTank_DB").updateData("MixingOrder", contentValues, DatabaseConsts.MixingOrderFields.MixingOrderID.getFieldName() + "=?", new String[]{mixingOrderDataNew.recipeID + ""});
    }

    //Update precaution count in Mixing Order Table
    public void updateMixingPrecautions(Context context, int mixingOrderID, int precautionCount) {
        ContentValues contentValues=new ContentValues();
        // Only the precaution count is written; all other columns stay as they are.
        contentValues.put(DatabaseConsts.MixingOrderFields.PrecautionCount.getFieldName(), precautionCount);
        // The extra IsDelete "0" condition means a soft-deleted order is not updated. For order 12
        // marked deleted, nothing changes and no error is raised.
        DatabaseManager.getSharedInstance(context, "MixTank_DB").updateData("MixingOrder", contentValues, DatabaseConsts.MixingOrderFields.MixingOrderID.getFieldName() + "=? AND " + DatabaseConsts.MixingOrderFields.IsDelete.getFieldName() + "=?", new String[]{mixingOrderID + "", "0"});
    }


    /**
     * Chooses between a soft and a hard delete. An order still referenced by a mix sheet or a
     * spray log is only flagged, so those rows can still resolve its name and products. An order
     * with no references is removed together with its product links.
     */
    public void deleteMixingOrder(Context context, int mixingOrderID) {

        //Check if Mix Sheet data or Spray Log data exists for this mixing order
        boolean isMixSheetExist = doesMixSheetExistForMixingOrder(context, mixingOrderID);
        boolean isSpayLogExist = doesSprayLogExistForMixingOrder(context, mixingOrderID);

        // Either kind of reference is enough to keep the row. For example, an order with no mix
        // sheet but one spray log is only flagged.
        if (isMixSheetExist == true || isSpayLogExist == true) {
            //Don't delete just mark delete as true
            ContentValues contentValues = new ContentValues();
            // Once the flag is set, the order drops out of getAllMixingOrders and
            // updateMixingPrecautions, which both match IsDelete against "0". getMixingOrderByID
            // does not filter on the flag, so lookups by id still return the order.
            contentValues.put(DatabaseConsts.MixingOrderFields.IsDelete.getFieldName(), true);
            DatabaseManager.getSharedInstance(context, "MixTank_DB").updateData("MixingOrder", contentValues, DatabaseConsts.MixingOrderFields.MixingOrderID.getFieldName() + "=?", new String[]{mixingOrderID + ""});
        } else {
            //Permanently delete the mixing order
            permanentlyDeleteMixingOrder(context, mixingOrderID);
        }
    }

    //Permanently Delete
    private void permanentlyDeleteMixingOrder(Context context, int mixingOrderID) {
        //Delete Mixing Order Products
        DatabaseManager.getSharedInstance(context, "MixTank_DB").deleteData("MixingOrderProductMap", DatabaseConsts.MixingOrderFields.MixingOrderID.getFieldName() + "=?", new String[]{mixingOrderID + ""});

        //Delete Mixing Order Data
        DatabaseManager.getSharedInstance(context, "MixTank_DB").deleteData("MixingOrder", DatabaseConsts.MixingOrderFields.MixingOrderID.getFieldName() + "=?", new String[]{mixingOrderID + ""});
    }

    //Permanently remove Mix Sheet
    private void permanentlyDeleteMixSheet(Context context, int mixSheetID) {
        //Delete Mix Sheet Products
        DatabaseManager.getSharedInstance(context, "MixTank_DB").deleteData("MixSheetProductMap", DatabaseConsts.MixSheetFields.MixSheetId.getFieldName() + "=?", new String[]{mixSheetID + ""});

        //Delete Mix Sheet Data
        DatabaseManager.getSharedInstance(context, "MixTank_DB").deleteData("MixSheet", DatabaseConsts.MixSheetFields.MixSheetId.getFieldName() + "=?", new String[]{mixSheetID + ""});
    }

    //Delete Mix Sheet Data
    public void deleteMixSheet(Context context, MixSheetData mixSheetData) {
        // The sheet's product map rows and the sheet row itself are removed first. Any spray log
        // still pointing to this id is then reset, so no spray log keeps a link to a sheet that no
        // longer exists.
        int mixSheetid = mixSheetData.mixSheetId;
        //Permanently delete mix sheet data.
        permanentlyDeleteMixSheet(context, mixSheetid);
        //If spray log exist then update its mix sheet id
        updateSprayLogIfAttached(context, mixSheetid);
    }

    //Update Spray Log If its attached to mix sheet that is deleted
    private void updateSprayLogIfAttached(Context context, int mixSheetID) {
        // Checks before updating so the update runs only when at least one spray log references
        // the sheet.
        boolean isSprayLogExist = doesSprayLogExistForMixSheet(context, mixSheetID);
        if (isSprayLogExist == true) {
            //Update mix sheet id of spray log to zero
            ContentValues contentValues = new ContentValues();
            // A MixSheetId of 0 marks the spray log as no longer attached to any sheet.
            contentValues.put(DatabaseConsts.SprayLogFields.MixSheetId.getFieldName(), 0);
            // Every spray log with this MixSheetId is reset, not just the first. If logs 3 and 5
            // both point to sheet 9, both end up with MixSheetId 0.
            DatabaseManager.getSharedInstance(context, "MixTank_DB").updateData("SprayLog", contentValues, DatabaseConsts.SprayLogFields.MixSheetId.getFieldName() + "=?", new String[]{mixSheetID + ""});
        }
    }


    /**
     * Hard delete of a single spray log matched by sprayLogID. The mix sheet and mixing order it
     * points to are left untouched.
     */
    public void deleteSprayLog(Context context, SprayLogModel sprayLogModelObj) {
        int sprayLogId = sprayLogModelObj.sprayLogID;
        DatabaseManager.getSharedInstance(context, "MixTank_DB").deleteData("SprayLog", DatabaseConsts.SprayLogFields.SprayLogId.getFieldName() + "=?", new String[]{sprayLogId + ""});
    }

    //Check if mix sheet exist in database Table
    private boolean doesMixSheetExistForMixingOrder(Context context, int mixingOrderID) {
        // Returns true when the query yields at least one row. Only the row count is used; no
        // column is read.
        boolean isMixSheetExist = false;
        // Matches on the MixSheet table's MixingOrderId column, so soft-deleted sheets also count
        // as references.
        Cursor cursor = DatabaseManager.getSharedInstance(context, "MixTank_DB").getData("MixSheet", DatabaseConsts.MixSheetFields.MixingOrderId.getFieldName() + "=?", new String[]{mixingOrderID + ""}, "1");
        if (cursor != null && cursor.getCount() > 0) {
            isMixSheetExist = true;
        }
        cursor.close();
        return isMixSheetExist;
    }

    //Check if spray log exist in database Table
    private boolean doesSprayLogExistForMixingOrder(Context context, int mixingOrderID) {
        // Same pattern as the mix sheet check, but on the SprayLog table's MixingOrderId column.
        // Used by deleteMixingOrder to decide between flagging and removing.
        boolean isSpayLogExist = false;
        Cursor cursor = DatabaseManager.getSharedInstance(context, "MixTank_DB").getData("SprayLog", DatabaseConsts.SprayLogFields.MixingOrderId.getFieldName() + "=?", new String[]{mixingOrderID + ""}, "1");
        if (cursor != null && cursor.getCount() > 0) {
            isSpayLogExist = true;
        }
        cursor.close();
        return isSpayLogExist;
    }

    //Check if spray log exist in database Table
    private boolean doesSprayLogExistForMixSheet(Context context, int mixSheetId) {
        // Looks up spray logs by MixSheetId. updateSprayLogIfAttached and the public
        // isSprayLogExistWithMixSheetId both rely on this.
        boolean isSpayLogExist = false;
        Cursor cursor = DatabaseManager.getSharedInstance(context, "MixTank_DB").getData("SprayLog", DatabaseConsts.SprayLogFields.MixSheetId.getFieldName() + "=?", new String[]{mixSheetId + ""}, "1");
        if (cursor != null && cursor.getCount() > 0) {
            isSpayLogExist = true;
        }
        cursor.close();
        return isSpayLogExist;
    }

    //PRIVATE FUNCTIONS
    private ContentValues getContentValuesOfMixSheetData(Context context, MixSheetData mixSheetData, boolean isDeleted) {

        // The same builder serves both insert and update, so every column listed here is
        // overwritten on update, including IsDelete. mixSheetId is not put in the values; on
        // update it appears only in the where clause.
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseConsts.MixSheetFields.MixSheetName.getFieldName(), mixSheetData.mixSheetName);
        contentValues.put(DatabaseConsts.MixSheetFields.MixingOrderId.getFieldName(), mixSheetData.mixingOrderId);
        contentValues.put(DatabaseConsts.MixSheetFields.FieldSize.getFieldName(), mixSheetData.fieldSize);
        contentValues.put(DatabaseConsts.MixSheetFields.FieldSizeUnit.getFieldName(), mixSheetData.fieldSizeUnit);
        contentValues.put(DatabaseConsts.MixSheetFields.SprayVolume.getFieldName(), mixSheetData.sprayVolume);
        contentValues.put(DatabaseConsts.MixSheetFields.SprayVolumeUnit.getFieldName(), mixSheetData.sprayVolumeUnit);
        contentValues.put(DatabaseConsts.MixSheetFields.TankSize.getFieldName(), mixSheetData.tankSize);
        contentValues.put(DatabaseConsts.MixSheetFields.TankSizeUnit.getFieldName(), mixSheetData.tankSizeUnit);
        // The model's date is turned into text by SharedMethod.getDateAndTimeForDatabaseEntry.
        // prepareMixSheetDataFromCursor reads it back through SharedMethod.getFormattedDate, so
        // those two helpers must agree on the stored text.
        contentValues.put(DatabaseConsts.MixSheetFields.CreatedDate.getFieldName(), SharedMethod.getDateAndTimeForDatabaseEntry(mixSheetData.mixSheetCreatedDate));
        // The flag comes from the caller, not from the model.
        contentValues.put(DatabaseConsts.MixSheetFields.IsDelete.getFieldName(), isDeleted);

        return contentValues;
    }

    /**
     * Inserts the order row, then its product links. Returns the new row id cast to int.
     */
    public int insertMixingOrder(Context context, MixingOrderDataNew mixingOrderDataNew) {

        ContentValues contentValues = getContentValueForMixingOrder(mixingOrderDataNew);
        // New orders always start not deleted. The shared builder leaves IsDelete out so that
        // updates do not reset it.
        contentValues.put(DatabaseConsts.MixingOrderFields.IsDelete.getFieldName(), false);

        // The long row id from insertData is narrowed to int here and in the model.
        int insertedRowMixingOrderId = (int) DatabaseManager.getSharedInstance(context, "MixTank_DB").insertData("MixingOrder", contentValues);

        // Update recipe ID in model class
        mixingOrderDataNew.recipeID = insertedRowMixingOrderId;

        //Insert MixingOrderProductRecipe Data
        insertMixingOrderProducts(context, mixingOrderDataNew);
        // The model's recipeID must be set before insertMixingOrderProducts, because the map rows
        // read it as their MixingOrderId.
        return insertedRowMixingOrderId;
    }

    /**
     * Shared by insert and update. It leaves out the order's own id and IsDelete, which callers
     * handle separately.
     */
    private ContentValues getContentValueForMixingOrder(MixingOrderDataNew mixingOrderDataNew) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseConsts.MixingOrderFields.MixingOrderIDOnServer.getFieldName(), mixingOrderDataNew.recipeIDOnServer);
        contentValues.put(DatabaseConsts.MixingOrderFields.MixingOrderName.getFieldName(), mixingOrderDataNew.recipeName);
        // The created date is converted with the same helper as mix sheets, and
        // getMixingOrderFromCursor reads it back through SharedMethod.getFormattedDate.
        contentValues.put(DatabaseConsts.MixingOrderFields.CreatedDate.getFieldName(), SharedMethod.getDateAndTimeForDatabaseEntry(mixingOrderDataNew.mixCreatedDate));
        contentValues.put(DatabaseConsts.MixingOrderFields.PrecautionCount.getFieldName(), mixingOrderDataNew.precautionCount);
        return contentValues;
    }

    /**
     * For each selected product, writes one Product row and one MixingOrderProductMap row linking
     * it to mixingOrderDataNew.recipeID. A null product list writes nothing.
     */
    private void insertMixingOrderProducts(Context context, MixingOrderDataNew mixingOrderDataNew) {

        // The list is read as given: order and duplicates are kept, so a product selected twice
        // gets two Product inserts and two map rows.
        ArrayList<ProductData> arrProducts = mixingOrderDataNew.selectedProductArray;
        if (arrProducts != null) {
            for (int i = 0; i < arrProducts.size(); i++) {
                ProductData productData = arrProducts.get(i);

                //For Product Table
                ContentValues contentValuesProduct = new ContentValues();
                contentValuesProduct.put(DatabaseConsts.ProductFields.ProductId.getFieldName(), productData.productID);
                contentValuesProduct.put(DatabaseConsts.ProductFields.ProductName.getFieldName(), productData.productName);
                contentValuesProduct.put(DatabaseConsts.ProductFields.FormulationOrder.getFieldName(), productData.formulationOrder);
                // A sub category wins over the plain category. For example, a product with
                // subCategory "X" and categoryName "Y" is stored with CategoryName "X"; with no
                // subCategory it gets "Y".
                if (productData.subCategory != null) {
                    contentValuesProduct.put(DatabaseConsts.ProductFields.CategoryName.getFieldName(), productData.subCategory.subCategoryName);
                } else {
                    contentValuesProduct.put(DatabaseConsts.ProductFields.CategoryName.getFieldName(), productData.categoryName);
                }


                //for mixingorderproductrecipe table
                ContentValues contentValuesMixingOrderProducts = new ContentValues();
                // recipeID here is the id just assigned by insertMixingOrder.
                contentValuesMixingOrderProducts.put(DatabaseConsts.MixingOrderProductMap.MixingOrderId.getFieldName(), mixingOrderDataNew.recipeID);
                contentValuesMixingOrderProducts.put(DatabaseConsts.MixingOrderProductMap.ProductId.getFieldName(), productData.productID);

                // The Product row is written before the map row for each product, using
                // insertDataOrThrow, while the map row uses insertData.
                DatabaseManager.getSharedInstance(context, "MixTank_DB").insertDataOrThrow("Product", contentValuesProduct);

                DatabaseManager.getSharedInstance(context, "MixTank_DB").insertData("MixingOrderProductMap", contentValuesMixingOrderProducts);

            }
        }

    }


    //method is used to get list of saved mix sheets
    public ArrayList<MixSheetData> getMixSheetData(Context context) {

        // The list is created up front so that callers always get a list back.
        ArrayList<MixSheetData> arrMixSheet = new ArrayList<>();

        // Only sheets with IsDelete = 0 are listed, newest (highest id) first. An empty table gives
        // an empty list, not null.
        final String conditionsToMatch = DatabaseConsts.MixSheetFields.IsDelete.getFieldName() + "=?";
        final String[] valuesToMatch = new String[]{"0"};
        final String orderBy = DatabaseConsts.MixSheetFields.MixSheetId.getFieldName() + " DESC";

        // The fifth argument is null here, while single row lookups elsewhere pass "1" as the
        // fourth argument of the four-argument form.
        Cursor cursor = DatabaseManager.getSharedInstance(context, "MixTank_DB").getData("MixSheet", conditionsToMatch, valuesToMatch, orderBy, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                // Only the sheet columns are filled; products must be loaded separately with
                // getMixSheetProducts.
                MixSheetData mixSheetDataObj = prepareMixSheetDataFromCursor(cursor);
                arrMixSheet.add(mixSheetDataObj);

                cursor.moveToNext();
            }
            // The cursor is closed on both branches so each call releases it before returning.
            cursor.close();
        } else {
            cursor.close();
        }

        return arrMixSheet;
    }


    /**
     * Precondition: a MixingOrder row with this id exists, since the name is read straight off the
     * object getMixingOrderByID returns. Deleted orders still qualify, because that lookup ignores
     * IsDelete.
     */
    public String getMixRecipeNameWithId(Context context, int mixRecipeId) {
        MixingOrderDataNew mixingOrderDataObj = getMixingOrderByID(context, mixRecipeId);
        // Returns the stored MixingOrderName column as written by getContentValueForMixingOrder.
        return mixingOrderDataObj.recipeName;
    }

    // method is used to get a mixing order with its products by id
    public MixingOrderDataNew getMixingOrderByID(Context context, int recipeID) {
        // Stays null when no row matches the id.
        MixingOrderDataNew mixingOrderDataNew = null;

        // Matches by id only, with no IsDelete condition, so soft-deleted orders can still be
        // loaded, for example for an existing mix sheet or spray log.
        Cursor cursor = DatabaseManager.getSharedInstance(context, "MixTank_DB").getData("MixingOrder", DatabaseConsts.MixingOrderFields.MixingOrderID.getFieldName() + "=?", new String[]{recipeID + ""}, "1");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            mixingOrderDataNew = getMixingOrderFromCursor(cursor);
            // The product list is loaded with a second set of queries. It stays null for an order
            // with no product links, so callers must allow a null selectedProductArray.
            mixingOrderDataNew.selectedProductArray = getAllProductByMixingOrderID(context, recipeID);

            cursor.close();
        } else {
            cursor.close();
        }

        return mixingOrderDataNew;
    }

    //retrieve all stored mixing orders
    public ArrayList<MixingOrderDataNew> getAllMixingOrders(Context context) {

        // Lists only orders not flagged deleted, newest id first. An empty table gives an empty
        // list.
        ArrayList<MixingOrderDataNew> arrMixingOrderData = new ArrayList<>();

        final String conditionsToMatch = DatabaseConsts.MixingOrderFields.IsDelete.getFieldName() + "=?";
        final String[] valuesToMatch = new String[]{"0"};
        final String orderBy = DatabaseConsts.MixingOrderFields.MixingOrderID.getFieldName() + " DESC";

        // Same query shape as getMixSheetData, with order by MixingOrderID descending.
        Cursor cursor = DatabaseManager.getSharedInstance(context, "MixTank_DB").getData("MixingOrder", conditionsToMatch, valuesToMatch, orderBy, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                // Products are not loaded for list entries; getMixingOrderByID is the path that
                // fills selectedProductArray.
                MixingOrderDataNew mixingOrderDataNewObj = getMixingOrderFromCursor(cursor);
                arrMixingOrderData.add(mixingOrderDataNewObj);

                cursor.moveToNext();
            }
            cursor.close();
        } else {
            cursor.close();
        }

        return arrMixingOrderData;
    }

    //FILL PRODUCT DETAILS IN ARRAY FROM DATABASE
    private void fillProductDetailsInArray(Context context, ArrayList<ProductData> arrProducts) {
        // Fills each ProductData in place, with one Product query per entry, so a list of n
        // products costs n queries.
        for (int i = 0; i < arrProducts.size(); i++) {
            ProductData productData = arrProducts.get(i);
            // Matched on productID only. If several Product rows share an id, the first row the
            // cursor returns is used, because of the moveToFirst below.
            Cursor productCursor = DatabaseManager.getSharedInstance(context, "MixTank_DB").getData("Product", DatabaseConsts.ProductFields.ProductId.getFieldName() + "=?", new String[]{productData.productID + ""}, null);
            if (productCursor != null && productCursor.getCount() > 0) {
                productCursor.moveToFirst();
                fillProductDetailsFromCursor(productData, productCursor);
                productCursor.close();
            } else {
                productCursor.close();
                // A product with no Product row keeps only its productID, with name, formulation
                // order and category left unset; the products after it are still filled.
                continue;
            }
        }
    }


    //GET DATA FROM CURSOR
    private void fillProductDetailsFromCursor(ProductData productData, Cursor productCursor) {
        // Overwrites name, formulation order and category on the given object and leaves productID
        // and rates as they were.
        productData.productName = productCursor.getString(productCursor.getColumnIndex(DatabaseConsts.ProductFields.ProductName.getFieldName()));
        productData.formulationOrder = productCursor.getInt(productCursor.getColumnIndex(DatabaseConsts.ProductFields.FormulationOrder.getFieldName()));
        productData.categoryName = productCursor.getString(productCursor.getColumnIndex(DatabaseConsts.ProductFields.CategoryName.getFieldName()));
    }

    //GET DATA FROM CURSOR
    private ProductRates getProductRatesFromCursor(Cursor productCursor) {
        // Reads quantity, unit and area volume from a MixSheetProductMap row, mirroring the
        // columns that inserMixSheetProductInDatabase writes.
        ProductRates productRates = new ProductRates();
        productRates.quantity = productCursor.getDouble(productCursor.getColumnIndex(DatabaseConsts.MixSheetProductMap.Quantity.getFieldName()));
        productRates.unit = productCursor.getString(productCursor.getColumnIndex(DatabaseConsts.MixSheetProductMap.Unit.getFieldName()));
        productRates.areaVolume = productCursor.getString(productCursor.getColumnIndex(DatabaseConsts.MixSheetProductMap.AreaVolume.getFieldName()));
        return productRates;
    }

    /**
     * Builds an order from the current cursor row without moving the cursor. The caller positions
     * it and closes it.
     */
    private MixingOrderDataNew getMixingOrderFromCursor(Cursor cursor) {
        MixingOrderDataNew mixingOrderDataNewObj = new MixingOrderDataNew();

        mixingOrderDataNewObj.recipeID = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.MixingOrderFields.MixingOrderID.getFieldName()));
        mixingOrderDataNewObj.recipeIDOnServer = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.MixingOrderFields.MixingOrderIDOnServer.getFieldName()));
        mixingOrderDataNewObj.recipeName = cursor.getString(cursor.getColumnIndex(DatabaseConsts.MixingOrderFields.MixingOrderName.getFieldName()));
        mixingOrderDataNewObj.precautionCount = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.MixingOrderFields.PrecautionCount.getFieldName()));
        // The stored text goes through SharedMethod.getFormattedDate and is not parsed back into a
        // Date here.
        mixingOrderDataNewObj.mixCreatedDate = SharedMethod.getFormattedDate(cursor.getString(cursor.getColumnIndex(DatabaseConsts.MixingOrderFields.CreatedDate.getFieldName())));
        return mixingOrderDataNewObj;
    }

    /**
     * Writes one MixSheetProductMap row for each product under insertedMixSheetId. Call it after
     * insertMixSheet, which supplies that id.
     */
    public void saveMixSheetProducts(Context context, ArrayList<ProductData> arrProduct, int insertedMixSheetId, int mixingOrderID) {

        // A null or empty list writes nothing, with no error raised.
        if (arrProduct != null) {
            if (arrProduct.size() != 0) {
                for (int iCounter = 0; iCounter < arrProduct.size(); iCounter++) {
                    inserMixSheetProductInDatabase(context, arrProduct.get(iCounter), insertedMixSheetId, mixingOrderID);
                }
            }
        }

    }

    /**
     * Skips a product that is null or has no rates, so only products with rates end up on the
     * sheet.
     */
    private void inserMixSheetProductInDatabase(Context context, ProductData product, int insertedMixSheetId, int mixingOrderID) {
        // Rates are required because quantity, unit and area volume are read from them and not
        // from ProductData itself.
        if (product != null && product.rates != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DatabaseConsts.MixSheetProductMap.ProductId.getFieldName(), product.productID);
            contentValues.put(DatabaseConsts.MixSheetProductMap.Quantity.getFieldName(), product.rates.quantity);
            contentValues.put(DatabaseConsts.MixSheetProductMap.Unit.getFieldName(), product.rates.unit);
            contentValues.put(DatabaseConsts.MixSheetProductMap.AreaVolume.getFieldName(), product.rates.areaVolume);
            // Links the row to the sheet. Product names are not stored here; getMixSheetProducts
            // joins them back from the Product table.
            contentValues.put(DatabaseConsts.MixSheetProductMap.MixSheetId.getFieldName(), insertedMixSheetId);

            DatabaseManager.getSharedInstance(context, "MixTank_DB").insertData("MixSheetProductMap", contentValues);
        }
    }

    /**
     * This Method will update the saved mix sheet data in database after editing mix sheet data
     */
    public void updateMixSheetDataInDatabase(Context context, MixSheetData mixSheetData, boolean
            isDelete) {

        // Rebuilds every sheet column from the model, so fields left unset on the model overwrite
        // the stored values. The IsDelete value comes from the caller.
        ContentValues contentValues = getContentValuesOfMixSheetData(context, mixSheetData, isDelete);
        // Matched on mixSheetData.mixSheetId. MixSheetProductMap rows are not changed, so changes
        // to products need separate inserts or deletes.
        DatabaseManager.getSharedInstance(context, "MixTank_DB").updateData("MixSheet", contentValues, DatabaseConsts.MixSheetFields.MixSheetId.getFieldName() + "=?", new String[]{mixSheetData.mixSheetId + ""});


    }


    /**
     * This method is used to inset Created Spay Logs in database and get insertedRowIsFromDatabase
     */
    public int insertSprayLog(Context context, SprayLogModel sprayLogModel) {
        // The same builder is used for update, so an insert stores exactly the columns an update
        // would overwrite.
        ContentValues contentValues = getContentValueForSprayLog(sprayLogModel);

        // The long row id is narrowed to int before being returned. Callers use it as sprayLogID
        // for updates and deletes.
        return (int) DatabaseManager.getSharedInstance(context, "MixTank_DB").insertData("SprayLog", contentValues);
    }

    /**
     * This method is used to update an existing spray log by its id
     */
    public void updateSprayLog(Context context, SprayLogModel sprayLogModel) {
        // Every column from the builder is rewritten, including MixSheetId and MixingOrderId, so
        // the model must carry the current links.
        ContentValues contentValues = getContentValueForSprayLog(sprayLogModel);
        // Matched on sprayLogID; the id itself is not in the values.
        DatabaseManager.getSharedInstance(context, "MixTank_DB").updateData("SprayLog", contentValues, DatabaseConsts.SprayLogFields.SprayLogId.getFieldName() + "=?", new String[]{sprayLogModel.sprayLogID + ""});
    }

    /**
     * Builds all spray log columns except the id. The four Date fields are written as text in
     * "yyyy MM dd - KK:mm a", where KK is the hour from 0 to 11 followed by an AM or PM marker, so
     * half past noon is written as 00:30 PM.
     */
    private ContentValues getContentValueForSprayLog(SprayLogModel sprayLogModel) {
        ContentValues contentValues = new ContentValues();
        // The SprayLogName column holds the model's locationName; getSprayLogFromCursor reads it
        // back into locationName.
        contentValues.put(DatabaseConsts.SprayLogFields.SprayLogName.getFieldName(), sprayLogModel.locationName);
        // Written with the same pattern as the three time fields, but read back through
        // SharedMethod.getFormattedDate and a different pattern, so the read path depends on that
        // helper accepting this text.
        contentValues.put(DatabaseConsts.SprayLogFields.SprayLogCreatedDate.getFieldName(), Utility.convertDateObjectInFormat(sprayLogModel.date, "yyyy MM dd - KK:mm a"));
        contentValues.put(DatabaseConsts.SprayLogFields.StartTime.getFieldName(), Utility.convertDateObjectInFormat(sprayLogModel.startTime, "yyyy MM dd - KK:mm a"));
        contentValues.put(DatabaseConsts.SprayLogFields.StopTime.getFieldName(), Utility.convertDateObjectInFormat(sprayLogModel.stopTime, "yyyy MM dd - KK:mm a"));
        contentValues.put(DatabaseConsts.SprayLogFields.LastStartTime.getFieldName(), Utility.convertDateObjectInFormat(sprayLogModel.lastStartTime, "yyyy MM dd - KK:mm a"));

        // Intervals and duration are stored as given; the reader takes intervals as int and
        // duration as long.
        contentValues.put(DatabaseConsts.SprayLogFields.Intervals.getFieldName(), sprayLogModel.intervals);
        contentValues.put(DatabaseConsts.SprayLogFields.Duration.getFieldName(), sprayLogModel.duration);
        contentValues.put(DatabaseConsts.SprayLogFields.Latitude.getFieldName(), sprayLogModel.latitude);
        contentValues.put(DatabaseConsts.SprayLogFields.Longitude.getFieldName(), sprayLogModel.longitude);

        contentValues.put(DatabaseConsts.SprayLogFields.WindDirection.getFieldName(), sprayLogModel.windDirection);
        contentValues.put(DatabaseConsts.SprayLogFields.WindSpeed.getFieldName(), sprayLogModel.windSpeed);
        contentValues.put(DatabaseConsts.SprayLogFields.Temperature.getFieldName(), sprayLogModel.temperature);
        contentValues.put(DatabaseConsts.SprayLogFields.Condition.getFieldName(), sprayLogModel.condition);

        contentValues.put(DatabaseConsts.SprayLogFields.Notes.getFieldName(), sprayLogModel.notes);

        // A MixSheetId of 0 means no sheet is attached, as set by updateSprayLogIfAttached.
        contentValues.put(DatabaseConsts.SprayLogFields.MixSheetId.getFieldName(), sprayLogModel.mixSheetId);
        contentValues.put(DatabaseConsts.SprayLogFields.MixingOrderId.getFieldName(), sprayLogModel.mixingOrderId);
        return contentValues;
    }

    /**
     * Public wrapper so callers can test for an attached spray log without reaching the private
     * check.
     */
    public boolean isSprayLogExistWithMixSheetId(Context context, int mixSheetId) {
        return doesSprayLogExistForMixSheet(context, mixSheetId);
    }

    /**
     * Returns the first spray log pointing to this sheet, or null when there is none.
     */
    public SprayLogModel getSprayLogWithMixSheetId(Context context, int mixSheetId) {
        SprayLogModel sprayLogModel = null;
        // No row limit is passed, so several logs may match; only the first row after moveToFirst
        // is turned into a model.
        Cursor cursor = DatabaseManager.getSharedInstance(context, "MixTank_DB").getData("SprayLog", DatabaseConsts.SprayLogFields.MixSheetId.getFieldName() + "=?", new String[]{mixSheetId + ""}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            sprayLogModel = getSprayLogFromCursor(cursor);
            cursor.close();
        } else {
            cursor.close();
        }
        return sprayLogModel;
    }

    /**
     * Maps every SprayLog column back onto a new model, the reverse of getContentValueForSprayLog.
     * The cursor must already be on a row.
     */
    private SprayLogModel getSprayLogFromCursor(Cursor cursor) {
        SprayLogModel sprayLogModelObj = new SprayLogModel();
        sprayLogModelObj.sprayLogID = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.SprayLogId.getFieldName()));
        sprayLogModelObj.locationName = cursor.getString(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.SprayLogName.getFieldName()));
        // The created date goes through two steps: SharedMethod.getFormattedDate rewrites the
        // stored text, and the result is parsed with "MMM dd, yyyy - KK:mm a".
        sprayLogModelObj.date = Utility.convertFormattedStringInDate(SharedMethod.getFormattedDate(cursor.getString(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.SprayLogCreatedDate.getFieldName()))), "MMM dd, yyyy - KK:mm a");
        // Start, stop and last start times are parsed with the same "yyyy MM dd - KK:mm a" pattern
        // used to write them, so they round-trip directly.
        sprayLogModelObj.startTime = Utility.convertFormattedStringInDate(cursor.getString(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.StartTime.getFieldName())), "yyyy MM dd - KK:mm a");
        sprayLogModelObj.stopTime = Utility.convertFormattedStringInDate(cursor.getString(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.StopTime.getFieldName())), "yyyy MM dd - KK:mm a");
        sprayLogModelObj.lastStartTime = Utility.convertFormattedStringInDate(cursor.getString(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.LastStartTime.getFieldName())), "yyyy MM dd - KK:mm a");
        sprayLogModelObj.intervals = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.Intervals.getFieldName()));
        sprayLogModelObj.duration = cursor.getLong(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.Duration.getFieldName()));
        sprayLogModelObj.latitude = cursor.getDouble(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.Latitude.getFieldName()));
        sprayLogModelObj.longitude = cursor.getDouble(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.Longitude.getFieldName()));
        sprayLogModelObj.windSpeed = cursor.getString(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.WindSpeed.getFieldName()));
        sprayLogModelObj.windDirection = cursor.getString(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.WindDirection.getFieldName()));
        sprayLogModelObj.temperature = cursor.getString(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.Temperature.getFieldName()));
        sprayLogModelObj.condition = cursor.getString(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.Condition.getFieldName()));
        sprayLogModelObj.notes = cursor.getString(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.Notes.getFieldName()));
        // A value of 0 here means the log is detached from any mix sheet.
        sprayLogModelObj.mixSheetId = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.MixSheetId.getFieldName()));
        sprayLogModelObj.mixingOrderId = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.SprayLogFields.MixingOrderId.getFieldName()));
        return sprayLogModelObj;
    }

    /**
     * Unlike the mix sheet and mixing order lists, this one starts as null and is only created
     * when rows exist.
     */
    public ArrayList<SprayLogModel> getAllSprayLogs(Context context) {
        ArrayList<SprayLogModel> sprayLogsArray = null;

        // This reads every spray log, with no delete filter, in the order they were saved (by id).
        // It returns null, not an empty list, when the table is empty.
        Cursor cursor = DatabaseManager.getSharedInstance(context, "MixTank_DB").getData("SprayLog", null, null, DatabaseConsts.SprayLogFields.SprayLogId.getFieldName() + " ASC", null);
        // A null selection and null arguments select every row.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            // The list is created only once at least one row is known to exist, which is why an
            // empty table yields null.
            sprayLogsArray = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                SprayLogModel sprayLogModel = getSprayLogFromCursor(cursor);
                sprayLogsArray.add(sprayLogModel);

                cursor.moveToNext();
            }
            cursor.close();
        } else {
            cursor.close();
        }
        return sprayLogsArray;
    }

    /**
     * This method is used to get spray log object from database
     */
    public SprayLogModel getSprayLogByID(Context context, int sprayLogId) {
        // Stays null when no spray log has this id.
        SprayLogModel sprayLogModel = null;

        // Single row lookup by primary id, in the same form as getMixingOrderByID.
        Cursor cursor = DatabaseManager.getSharedInstance(context, "MixTank_DB").getData("SprayLog", DatabaseConsts.SprayLogFields.SprayLogId.getFieldName() + "=?", new String[]{sprayLogId + ""}, "1");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            sprayLogModel = getSprayLogFromCursor(cursor);
            cursor.close();
        } else {
            cursor.close();
        }

        return sprayLogModel;
    }


    /**
     * Returns the products linked to an order, with names and categories filled from the Product
     * table, or null when the order has no links.
     */
    public ArrayList<ProductData> getAllProductByMixingOrderID(Context context, int mixingOrderID) {
        ArrayList<ProductData> arrProducts = null;

        // Queries the map table with the MixingOrderID field name as the match column, bound to
        // the given order id.
        Cursor cursor = DatabaseManager.getSharedInstance(context, "MixTank_DB").getData("MixingOrderProductMap", DatabaseConsts.MixingOrderFields.MixingOrderID.getFieldName() + "=?", new String[]{mixingOrderID + ""}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            // Created only once rows exist, so an order with no product links yields null rather
            // than an empty list.
            arrProducts = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                ProductData productObj = new ProductData();

                // Only the id is taken from the map row; all other product fields are filled later
                // by fillProductDetailsInArray.
                productObj.productID = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.ProductFields.ProductId.getFieldName()));
                arrProducts.add(productObj);
                cursor.moveToNext();
            }
            // The map cursor is closed before the per-product Product queries start, so only one
            // cursor is open at a time.
            cursor.close();

            // Fills the same objects in place, so the returned list keeps the map table's row
            // order.
            fillProductDetailsInArray(context, arrProducts);
        } else {
            cursor.close();
        }

        return arrProducts;
    }


    //method is used to get MixShewwt data from database
    public MixSheetData getMixSheetDataByID(Context context, int mixSheetId) {
        // Stays null when no sheet has this id. IsDelete is not checked, so flagged sheets are
        // returned too.
        MixSheetData mixSheetData = null;

        Cursor cursor = DatabaseManager.getSharedInstance(context, "MixTank_DB").getData("MixSheet", DatabaseConsts.MixSheetFields.MixSheetId.getFieldName() + "=?", new String[]{mixSheetId + ""}, "1");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            mixSheetData = prepareMixSheetDataFromCursor(cursor);
            cursor.close();
        } else {
            cursor.close();
        }

        return mixSheetData;
    }

    /**
     * Fills only the sheet columns from the current row. The cursor is neither moved nor closed,
     * which is left to the caller.
     */
    private MixSheetData prepareMixSheetDataFromCursor(Cursor cursor) {
        MixSheetData mixSheetDataObj = new MixSheetData();
        mixSheetDataObj.mixingOrderId = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.MixingOrderId.getFieldName()));
        mixSheetDataObj.mixSheetId = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.MixSheetId.getFieldName()));
        mixSheetDataObj.mixSheetName = cursor.getString(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.MixSheetName.getFieldName()));
        mixSheetDataObj.mixingOrderId = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.MixingOrderId.getFieldName()));
        mixSheetDataObj.fieldSize = cursor.getDouble(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.FieldSize.getFieldName()));
        mixSheetDataObj.fieldSizeUnit = cursor.getString(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.FieldSizeUnit.getFieldName()));

        mixSheetDataObj.sprayVolume = cursor.getDouble(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.SprayVolume.getFieldName()));
        mixSheetDataObj.sprayVolumeUnit = cursor.getString(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.SprayVolumeUnit.getFieldName()));
        mixSheetDataObj.tankSize = cursor.getDouble(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.TankSize.getFieldName()));
        // The created date stays as the text returned by SharedMethod.getFormattedDate and is not
        // parsed back into a Date.
        mixSheetDataObj.mixSheetCreatedDate = SharedMethod.getFormattedDate(cursor.getString(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.CreatedDate.getFieldName())));
        mixSheetDataObj.tankSizeUnit = cursor.getString(cursor.getColumnIndex(DatabaseConsts.MixSheetFields.TankSizeUnit.getFieldName()));
        return mixSheetDataObj;
    }

    //method is used to get MixSherproducts from database
    public ArrayList<ProductData> getMixSheetProducts(Context context, int mixSheetId) {
        // Returns the sheet's products with rates from MixSheetProductMap and names from Product,
        // or null when the sheet has no product rows.
        ArrayList<ProductData> arrProducts = null;

        Cursor cursor = DatabaseManager.getSharedInstance(context, "MixTank_DB").getData("MixSheetProductMap", DatabaseConsts.MixSheetProductMap.MixSheetId.getFieldName() + "=?", new String[]{mixSheetId + ""}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            arrProducts = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                ProductData productData = new ProductData();
                // The same cursor row also supplies the rates below, so id and rates always come
                // from one map row.
                productData.productID = cursor.getInt(cursor.getColumnIndex(DatabaseConsts.MixSheetProductMap.ProductId.getFieldName()));
                // Each product gets its own ProductRates object read from its map row, so two
                // entries for the same product keep separate quantities.
                productData.rates = getProductRatesFromCursor(cursor);
                arrProducts.add(productData);
                cursor.moveToNext();
            }
            cursor.close();
            // Runs after the map cursor is closed and adds name, formulation order and category to
            // each entry in place.
            fillProductDetailsInArray(context, arrProducts);

        } else {
            cursor.close();
        }

        return arrProducts;
    }


    /**
     * Precondition: a MixSheet row with this id exists, since the name is read straight off the
     * object getMixSheetDataByID returns.
     */
    public String getMixSheetNameByID(Context context, int mixSheetId) {
        MixSheetData mixSheetDataObj = getMixSheetDataByID(context, mixSheetId);
        // Returns the stored MixSheetName column as written by getContentValuesOfMixSheetData.
        return mixSheetDataObj.mixSheetName;
    }


    /**
     * Changes only the MixSheetId column of one spray log, matched by sprayLogId. Passing 0 gives
     * the same detached state that updateSprayLogIfAttached writes.
     */
    public void updateMixSheetIDInSprayLog(Context context, int mixSheetId, int sprayLogId) {
        ContentValues contentValues = new ContentValues();
        // The other spray log columns, including MixingOrderId, keep their values.
        contentValues.put(DatabaseConsts.SprayLogFields.MixSheetId.getFieldName(), mixSheetId);
        // updating mix sheet id for spray log
        DatabaseManager.getSharedInstance(context, "MixTank_DB").updateData("SprayLog", contentValues, DatabaseConsts.SprayLogFields.SprayLogId.getFieldName() + "=?", new String[]{sprayLogId + ""});
    }

    //Delete all spray logs with a mixing order id.
    public void deleteAllSprayLogsWithMixingOrderId(Context context, int mixingOrderId) {
        // Hard deletes every spray log for the order in one statement; any mix sheets for that
        // order are left as they are.
        DatabaseManager.getSharedInstance(context, "MixTank_DB").deleteData("SprayLog", DatabaseConsts.SprayLogFields.MixingOrderId.getFieldName() + "=?", new String[]{mixingOrderId + ""});
    }

    //Delete all mix sheets with a mixing order id.
    public void deleteAllMixSheetsWithMixingOrderId(Context context, int mixingOrderId) {
        // Unlike deleteMixSheet, this removes only MixSheet rows; their MixSheetProductMap rows
        // and any spray logs pointing to them are not changed here.
        DatabaseManager.getSharedInstance(context, "MixTank_DB").deleteData("MixSheet", DatabaseConsts.MixSheetFields.MixingOrderId.getFieldName() + "=?", new String[]{mixingOrderId + ""});
    }

    /**
     * Finds the wind direction row whose range contains the given degree text and returns its
     * abbreviation, or "" when none matches.
     */
    public String getWindDirectionStringForDirectionValue(Context context, String degreeStr) {
        // The empty string is returned as is when no range matches, so callers get "" rather than
        // null.
        String windAbbreviation = "";
        // Uses the separate "weather_db" through WeatherDBManager. The same string is bound to
        // both placeholders, so a value of "95" matches a row whose LowerRange is at most 95 and
        // whose UpperRange is at least 95, and only the first such row is read.
        Cursor cursor = WeatherDBManager.getSharedInstance(context, "weather_db").getData("wind_direction", DatabaseConsts.WINDDIRECTIONFIELDS.LowerRange.getFieldName() + "<=? AND " + DatabaseConsts.WINDDIRECTIONFIELDS.UpperRange.getFieldName() + ">=?", new String[]{degreeStr, degreeStr}, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            windAbbreviation = cursor.getString(cursor.getColumnIndex(DatabaseConsts.WINDDIRECTIONFIELDS.WindAbbreviation.getFieldName()));
            cursor.close();
        } else {
            cursor.close();
        }
        return windAbbreviation;
    }

    /**
     * Looks up the description for a weather icon code in "weather_db", returning "" when the code
     * has no row.
     */
    public String getWeatherConditionForCode(Context context, String iconCode) {

        String weatherCondition = "";
        // Exact match on IconCode. If several rows share a code, only the first row is read.
        Cursor cursor = WeatherDBManager.getSharedInstance(context, "weather_db").getData("weather_condition", DatabaseConsts.WEATHERCONDITIONFIELDS.IconCode.getFieldName() + "=?", new String[]{iconCode}, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            weatherCondition = cursor.getString(cursor.getColumnIndex(DatabaseConsts.WEATHERCONDITIONFIELDS.IconDescription.getFieldName()));
            cursor.close();
        } else {
            cursor.close();
        }
        return weatherCondition;
    }
}
