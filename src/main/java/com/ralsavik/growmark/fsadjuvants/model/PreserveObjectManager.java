/*
 * Stores and loads four kinds of records (mixing orders, favourite products, spray logs and
 * mixing-order precautions) through PreservedObject. Each kind is kept as Parcels under the key
 * formed by its class's simple name. Every store access builds a new PreservedObject from the
 * given Context and sets isParceable before calling it, and no state is held between calls. Reads
 * decode each stored Parcel through the type's CREATOR into an array. ID lookups, replacements and
 * removals first load that array, scan it for a matching recipeID or sprayLogID, then address the
 * store with the match's array index plus one.
 */
package com.ralsavik.growmark.fsadjuvants.model;

import android.content.Context;
import android.os.Parcel;

import com.ralsavik.preservedobject.PreservedObject;

@SuppressWarnings("unused")
public class PreserveObjectManager {
    
    /**
     * Private, so the class is used only through its static methods.
     */
    private PreserveObjectManager() {
    
    }
    
    /*
     * Mixing Order
     */
    public static void addMixingOrderToPreserveObject(Context context, MixingOrderData mixingOrder) {
        
        // A null order is ignored. Otherwise its Parcel is appended under the MixingOrderData key
        // with no check for an entry that already has the same recipeID.
        if (mixingOrder != null) {
            PreservedObject preservedObject = new PreservedObject(context);
            preservedObject.isParceable = true;
            preservedObject.addObjectForKey(mixingOrder.getParcel(), MixingOrderData.class.getSimpleName());
        }
        
    }
    
    /**
     * Returns null, not an empty array, when the store gives back nothing for the key. Otherwise
     * element i of the result is decoded from stored entry i, so array positions follow the
     * store's order.
     */
    public static MixingOrderData[] getMixingOrderFromPreserveObject(Context context) {
        PreservedObject preservedObject = new PreservedObject(context);
        preservedObject.isParceable = true;
        Object[] objectList = preservedObject.getDataForKey(MixingOrderData.class.getSimpleName());
        MixingOrderData[] savedMixingOrder = null;
        if (objectList != null) {
            savedMixingOrder = new MixingOrderData[objectList.length];
            
            for (int i = 0; i < objectList.length; i++) {
                // The cast relies on entries under this key being Parcels, as every add in this
                // class stores the Parcel from getParcel.
                Parcel parcel = (Parcel) objectList[i];
                MixingOrderData mixingOrder = MixingOrderData.CREATOR.createFromParcel(parcel);
                savedMixingOrder[i] = mixingOrder;
            }
        }
        return savedMixingOrder;
    }
    
    /**
     * Linear scan returning the first order whose recipeID matches, or null when none matches or
     * nothing is stored.
     */
    public static MixingOrderData getMixingOrderDataFromRecipeID(Context context, int recipeID) {
        MixingOrderData[] mixingOrderDataArray = getMixingOrderFromPreserveObject(context);
        if (mixingOrderDataArray != null) {
            for (int i = 0; i < mixingOrderDataArray.length; i++) {
                if (mixingOrderDataArray[i].recipeID == recipeID) {
                    return mixingOrderDataArray[i];
                }
            }
            
        }
        
        return null;
    }
    
    /*
     * Favorite Product
     */
    public static FavoriteProduct getAllFavoriteProducts(Context context) {
        // Returns null when nothing is stored under the FavoriteProduct key.
        PreservedObject preservedObject = new PreservedObject(context);
        preservedObject.isParceable = true;
        Object[] objectList = preservedObject.getDataForKey(FavoriteProduct.class.getSimpleName());
        FavoriteProduct favProducts = null;
        if (objectList != null) {
            favProducts = new FavoriteProduct();
            // Only the first stored entry is decoded; any later entries under the key are not
            // read.
            Parcel parcel = (Parcel) objectList[0];
            favProducts = FavoriteProduct.CREATOR.createFromParcel(parcel);
        }
        return favProducts;
    }
    
    public static void addFavoriteProduct(Context context,FavoriteProduct favoriteProduct) {
        // Skips a null record and an empty products list; products itself must be non-null when
        // favoriteProduct is, or size() throws.
        if (favoriteProduct != null && favoriteProduct.products.size() != 0) {
            PreservedObject preservedObject = new PreservedObject(context);
            preservedObject.isParceable = true;
            preservedObject.addObjectForKey(favoriteProduct.getParcel(), FavoriteProduct.class.getSimpleName());
        }
    }
    
    /**
     * Deletes every entry under the FavoriteProduct key, not a single product.
     */
    public static void removeFavoriteProduct(Context context) {
        PreservedObject preservedObject = new PreservedObject(context);
        preservedObject.isParceable = true;
        preservedObject.removeAllObjectsForKey(FavoriteProduct.class.getSimpleName());
    }

    /**
     * Replaces every stored order with the same recipeID, not just the first, since the loop keeps
     * going after a match. Nothing is added when none matches or the store is empty.
     */
    public static void replaceMixingOrderFromPreserveObject(Context context, MixingOrderData mixingOrder) {
        if (mixingOrder != null) {
            MixingOrderData[] mixingOrderDataArray = getMixingOrderFromPreserveObject(context);
            for (int i = 0; mixingOrderDataArray != null && i < mixingOrderDataArray.length; i++) {
                if (mixingOrderDataArray[i].recipeID == mixingOrder.recipeID) {
                    // The store position is the array index plus one: a match at array index 2 is
                    // written to position 3.
                    replaceMixingOrderFromPreserveObjectAtIndex(context, mixingOrder, i + 1);
                }

            }
        }
    }
    
    /**
     * Overwrites the entry at the given store position with the new order's Parcel; callers pass
     * array index plus one.
     */
    private static void replaceMixingOrderFromPreserveObjectAtIndex(Context context, MixingOrderData mixingOrder, int index) {
        PreservedObject preservedObject = new PreservedObject(context);
        preservedObject.isParceable = true;
        preservedObject.updateObjectForKeyAtIndex(mixingOrder.getParcel(), MixingOrderData.class.getSimpleName(), index);

    }
    
    /**
     * Removes every order with the given recipeID. A null array starts the loop at -1, so its body
     * never runs.
     */
    public static void removeMixingOrderFromPreserveObject(Context context, int recipeID) {
        MixingOrderData[] mixingOrderDataArray = getMixingOrderFromPreserveObject(context);
        // From the last entry down, so a removal does not move the entries still to be checked.
        for (int i = mixingOrderDataArray == null ? -1 : mixingOrderDataArray.length - 1; i >= 0; i--) {
            if (mixingOrderDataArray[i].recipeID == recipeID) {
                // Example: with matches at indices 1 and 3, position 4 is removed first, then
                // position 2, which still names the entry found at index 1.
                removeMixingOrderFromPreserveObjectAtIndex(context, i + 1);
            }
            
        }
    }
    
    private static void removeMixingOrderFromPreserveObjectAtIndex(Context context, int index) {
        PreservedObject preservedObject = new PreservedObject(context);
        preservedObject.isParceable = true;
        preservedObject.removeObjectForKeyAtIndex(MixingOrderData.class.getSimpleName(), index);
    }
    
    /**
     * Clears every mixing order under the key in one call, without loading them first.
     */
    public static void removeAllMixingOrderFromPreserveObject(Context context) {
        PreservedObject preservedObject = new PreservedObject(context);
        preservedObject.isParceable = true;
        preservedObject.removeAllObjectsForKey(MixingOrderData.class.getSimpleName());
    }
    
    /*
     * Spray Log
     */
    public static void addSprayLogToPreserveObject(Context context, SprayLogData sprayLog) {
        
        // Same pattern as mixing orders: null is ignored and each call appends one more entry
        // under the SprayLogData key.
        if (sprayLog != null) {
            PreservedObject preservedObject = new PreservedObject(context);
            preservedObject.isParceable = true;
            preservedObject.addObjectForKey(sprayLog.getParcel(), SprayLogData.class.getSimpleName());
        }
        
    }
    
    /**
     * Decodes every stored spray log in store order, or returns null when nothing is stored.
     */
    public static SprayLogData[] getSprayLogFromPreserveObject(Context context) {
        PreservedObject preservedObject = new PreservedObject(context);
        preservedObject.isParceable = true;
        Object[] objectList = preservedObject.getDataForKey(SprayLogData.class.getSimpleName());
        SprayLogData[] sprayLog = null;
        if (objectList != null) {
            sprayLog = new SprayLogData[objectList.length];
            
            for (int i = 0; i < objectList.length; i++) {
                Parcel parcel = (Parcel) objectList[i];
                SprayLogData log = SprayLogData.CREATOR.createFromParcel(parcel);
                sprayLog[i] = log;
            }
        }
        return sprayLog;
    }
    
    /**
     * The null check sits in the loop condition, so a null array falls straight through to return
     * null. Otherwise the first log with a matching sprayLogID is returned.
     */
    public static SprayLogData getSprayLogFromPreserveObjectForSprayLogID(Context context, int sprayLogID) {
        SprayLogData[] sprayLogArray = getSprayLogFromPreserveObject(context);
        for (int i = 0; sprayLogArray != null && i < sprayLogArray.length; i++) {
            if (sprayLogArray[i].sprayLogID == sprayLogID) {
                return sprayLogArray[i];
            }
        }
        
        return null;
    }
    
    /**
     * Every entry with the same sprayLogID is overwritten; a log whose ID is not stored is never
     * added by this method.
     */
    public static void replaceSprayLogFromPreserveObject(Context context, SprayLogData sprayLog) {
        if (sprayLog != null) {
            SprayLogData[] sprayLogDataArray = getSprayLogFromPreserveObject(context);
            for (int i = 0; sprayLogDataArray != null && i < sprayLogDataArray.length; i++) {
                if (sprayLogDataArray[i].sprayLogID == sprayLog.sprayLogID) {
                    replaceSprayLogFromPreserveObjectAtIndex(context, sprayLog, i + 1);
                }
                
            }
        }
    }
    
    /**
     * Callers pass the array index plus one as the store position.
     */
    private static void replaceSprayLogFromPreserveObjectAtIndex(Context context, SprayLogData sprayLog, int index) {
        PreservedObject preservedObject = new PreservedObject(context);
        preservedObject.isParceable = true;
        preservedObject.updateObjectForKeyAtIndex(sprayLog.getParcel(), SprayLogData.class.getSimpleName(), index);
    }
    
    /**
     * Same backward removal as for mixing orders, matched on sprayLogID instead of recipeID.
     */
    public static void removeSprayLogFromPreserveObject(Context context, int sprayLogID) {
        SprayLogData[] sprayLogDataArray = getSprayLogFromPreserveObject(context);
        // From the last entry down, so a removal does not move the entries still to be checked.
        for (int i = sprayLogDataArray == null ? -1 : sprayLogDataArray.length - 1; i >= 0; i--) {
            if (sprayLogDataArray[i].sprayLogID == sprayLogID) {
                removeSprayLogFromPreserveObjectAtIndex(context, i + 1);
            }
            
        }
    }
    
    private static void removeSprayLogFromPreserveObjectAtIndex(Context context, int index) {
        PreservedObject preservedObject = new PreservedObject(context);
        preservedObject.isParceable = true;
        preservedObject.removeObjectForKeyAtIndex(SprayLogData.class.getSimpleName(), index);
    }
    
    /*
     * Mixing Order Precaution
     */
    public static void addMixingOrderPrecautionToPreserveObject(Context context, MixingOrderPrecaution mixingOrderPrecaution) {
        
        // Appends without checking recipeID; replaceOrAddMixingOrderPrecautionFromPreserveObject
        // is the path that updates an existing entry instead.
        if (mixingOrderPrecaution != null) {
            PreservedObject preservedObject = new PreservedObject(context);
            preservedObject.isParceable = true;
            preservedObject.addObjectForKey(mixingOrderPrecaution.getParcel(), MixingOrderPrecaution.class.getSimpleName());
        }
        
    }
    
    /**
     * First precaution with a matching recipeID, or null when none matches or nothing is stored.
     */
    public static MixingOrderPrecaution getMixingOrderPrecationFromRecipeID(Context context, int recipeID) {
        MixingOrderPrecaution[] mixingOrderPrecautionDataArray = getMixingOrderPrecautionFromPreserveObject(context);
        if (mixingOrderPrecautionDataArray != null) {
            for (int i = 0; i < mixingOrderPrecautionDataArray.length; i++) {
                if (mixingOrderPrecautionDataArray[i].recipeID == recipeID) {
                    return mixingOrderPrecautionDataArray[i];
                }
            }
            
        }
        
        return null;
    }
    
    /**
     * Decodes every stored precaution in store order, or returns null when nothing is stored.
     */
    public static MixingOrderPrecaution[] getMixingOrderPrecautionFromPreserveObject(Context context) {
        PreservedObject preservedObject = new PreservedObject(context);
        preservedObject.isParceable = true;
        Object[] objectList = preservedObject.getDataForKey(MixingOrderPrecaution.class.getSimpleName());
        MixingOrderPrecaution[] savedMixingOrderPrecaution = null;
        if (objectList != null) {
            savedMixingOrderPrecaution = new MixingOrderPrecaution[objectList.length];
            for (int i = 0; i < objectList.length; i++) {
                Parcel parcel = (Parcel) objectList[i];
                MixingOrderPrecaution mixingOrderPrecaution = MixingOrderPrecaution.CREATOR.createFromParcel(parcel);
                savedMixingOrderPrecaution[i] = mixingOrderPrecaution;
            }
        }
        return savedMixingOrderPrecaution;
    }

    /**
     * needAdd becomes true once any entry is replaced, and the append happens only while it stays
     * false. Example: stored recipeIDs [5, 7] with incoming 7 replaces position 2 and adds
     * nothing; incoming 9 matches nothing and is appended as a third entry.
     */
    public static void replaceOrAddMixingOrderPrecautionFromPreserveObject(Context context, MixingOrderPrecaution mixingOrderPrecaution) {
        if (mixingOrderPrecaution != null) {
            boolean needAdd = false;
            MixingOrderPrecaution[] mixingOrderPrecautionDataArray = getMixingOrderPrecautionFromPreserveObject(context);
            if (mixingOrderPrecautionDataArray != null) {
                for (int i = 0; i < mixingOrderPrecautionDataArray.length; i++) {
                    if (mixingOrderPrecautionDataArray[i].recipeID == mixingOrderPrecaution.recipeID) {
                        needAdd = true;
                        // Array index i maps to store position i + 1.
                        replaceMixingOrderPrecautionFromPreserveObjectAtIndex(context, mixingOrderPrecaution, i + 1);
                    }

                }
            }
            if(!needAdd){
                addMixingOrderPrecautionToPreserveObject(context, mixingOrderPrecaution);
            }
        }
    }

    /**
     * Overwrites the precaution at the given store position with the new Parcel.
     */
    private static void replaceMixingOrderPrecautionFromPreserveObjectAtIndex(Context context, MixingOrderPrecaution mixingOrderPrecaution, int index) {
        PreservedObject preservedObject = new PreservedObject(context);
        preservedObject.isParceable = true;
        preservedObject.updateObjectForKeyAtIndex(mixingOrderPrecaution.getParcel(), MixingOrderPrecaution.class.getSimpleName(), index);

    }
    
    /**
     * Removes every precaution with the given recipeID. A null array starts the loop at -1 so
     * nothing runs.
     */
    public static void removeMixingOrderPrecautionFromPreserveObject(Context context, int recipeID) {
        MixingOrderPrecaution[] mixingOrderPrecautionDataArray = getMixingOrderPrecautionFromPreserveObject(context);
        // From the last entry down, so a removal does not move the entries still to be checked.
        for (int i = mixingOrderPrecautionDataArray == null ? -1 : mixingOrderPrecautionDataArray.length - 1; i >= 0; i--) {
            if (mixingOrderPrecautionDataArray[i].recipeID == recipeID) {
                removeMixingOrderPrecautionFromPreserveObjectAtIndex(context, i + 1);
            }
            
        }
    }
    
    /**
     * The index is a store position, one above the array index.
     */
    private static void removeMixingOrderPrecautionFromPreserveObjectAtIndex(Context context, int index) {
        PreservedObject preservedObject = new PreservedObject(context);
        preservedObject.isParceable = true;
        preservedObject.removeObjectForKeyAtIndex(MixingOrderPrecaution.class.getSimpleName(), index);
    }
    
    /**
     * Clears every precaution under the key in one call.
     */
    public static void removeAllMixingOrderPrecautionFromPreserveObject(Context context) {
        PreservedObject preservedObject = new PreservedObject(context);
        preservedObject.isParceable = true;
        preservedObject.removeAllObjectsForKey(MixingOrderPrecaution.class.getSimpleName());
    }
    
}
