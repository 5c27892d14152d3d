/*
 * Wraps the Play Store in-app billing service (IInAppBillingService, API version 3) for two
 * premium items. initPlayServices binds the service, and the connection callback fills mService.
 * querySkuDetails, buyitem and queryPurchasedItems all call through mService, which stays null
 * until that callback runs. queryPurchasedItems sends its result as a local "user_status"
 * broadcast, stores the parsed purchases through TVCDao and sets preference flags. getPremiumType
 * later reads those flags and stored purchases to classify the user without contacting the store.
 */
package com.talrilin.totalvolumecontrol.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.talrilin.totalvolumecontrol.TVCApplication;
import com.talrilin.totalvolumecontrol.db.dao.TVCDao;
import com.talrilin.totalvolumecontrol.util.GsonUtil;
import com.talrilin.totalvolumecontrol.util.PreferenceUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingHelper {

    /**
     * SUPPORTER and GODFATHER are return values of getPremiumType, while ITEM_1 and ITEM_2 are
     * selectors for setItem and buyitem; GODFATHER and ITEM_1 share the value 1, so keep the two
     * sets apart.
     */
    public static final int SUPPORTER = 0;
    public static final int GODFATHER = 1;
    public static final int ITEM_1 = 1;
    public static final int ITEM_2 = 2;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String SKU_SUPPORTER = "tvc_prem_sp";
    public static final String SKU_GODFATHER = "tvc_prem_gf";
    private static final String TAG = BillingHelper.class.getSimpleName();
    static final int RC_REQUEST = 10001; // arbitrary int
    /**
     * Preference keys written by queryPurchasedItems; getPremiumType reads only IS_PREMIUM.
     */
    public static final String USE_PREMIUM = "use_premium";
    public static final String IS_PREMIUM = "is_premium";

    private final String SKU_TEST = "managed_test";
    private Activity mActivity;
    /**
     * Set in onServiceConnected and reset to null in onServiceDisconnected; every store call
     * dereferences it without a null check.
     */
    IInAppBillingService mService;

    private static BillingHelper helper;
    static String SKU_ITEM;

    public BillingHelper(Activity activity) {
        mActivity = activity;
        init();
    }

    /**
     * Only the first call creates the helper, so later calls with a different Activity still get a
     * helper holding the first Activity.
     */
    public static BillingHelper getHelper(Activity activity) {
        if (helper == null)
            helper = new BillingHelper(activity);
        return helper;
    }

    /**
     * ITEM_1 and ITEM_2 pick the two premium SKUs, and GODFATHER+2, which is 3, picks the test
     * SKU; any other value leaves the static SKU_ITEM unchanged.
     */
    public void setItem(int item){
        switch (item){
            case ITEM_1:
                SKU_ITEM =  SKU_SUPPORTER;
                break;
            case ITEM_2:
                SKU_ITEM =  SKU_GODFATHER;
                break;
            case GODFATHER+2:
                SKU_ITEM =  SKU_TEST;
                break;
        }
    }
    private void init() {
    }

    public void initPlayServices() {

        // bind to in-app billing service
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Limits the implicit bind intent to the Play Store package, since Android requires
        // service intents to be explicit.
        serviceIntent.setPackage("com.android.vending");
        // Binding through the application context keeps the connection independent of any one
        // Activity; the result arrives later, asynchronously, in mServiceConn.
        TVCApplication.getContext().bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds only while mService is set, so nothing is unbound once onServiceDisconnected has
     * cleared it.
     */
    public void killPlaystoreBillingService() {
        if (mService != null)
            TVCApplication.getContext().unbindService(mServiceConn);
    }

    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            Log.i(TAG, "onServiceDisconnected: PS service dead");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Turns the raw binder into a typed proxy for the billing calls.
            mService = IInAppBillingService.Stub.asInterface(service);
            Log.i(TAG, "onServiceConnected: PS service connected");
        }
    };

    // Querying items from playstore
    public void querySkuDetails() {
        // Query inapp items
        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add(BillingHelper.SKU_SUPPORTER);
        skuList.add(BillingHelper.SKU_GODFATHER);

        Bundle skuDetails = new Bundle();
        // The billing API reads the requested SKUs from the ITEM_ID_LIST key.
        skuDetails.putStringArrayList("ITEM_ID_LIST", skuList);
        try {
            Bundle skuDetailsBundle = mService.getSkuDetails(3, mActivity.getPackageName(), "inapp", skuDetails);
            int response = skuDetailsBundle.getInt("RESPONSE_CODE");
            // Response code 0 means success; any other code is silently ignored here.
            if (response == 0) {
                ArrayList<String> responseList = skuDetailsBundle.getStringArrayList("DETAILS_LIST");
                String item1 = null;
                String item2 = null;
                for (String thisResponse : responseList) {
                    // Each DETAILS_LIST entry is a JSON string holding productId and a formatted
                    // price; the prices are only logged.
                    JSONObject object = new JSONObject(thisResponse);
                    String sku = object.getString("productId");
                    String price = object.getString("price");
                    if (sku.equals(SKU_SUPPORTER)) {
                        item1 = price;
                    } else if (sku.equals(SKU_GODFATHER)) {
                        item2 = price;
                    }
                    // Runs inside the loop, so each entry logs the prices matched so far.
                    Log.i(TAG, "querySkuDetails: item1 :"+item1 +"\n item2 :"+item2 +"\n item3 :" );
                }

            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     *  Final purchase function
     */
    public void buyitem(int item) {
        // Any selector other than ITEM_1 or ITEM_2 leaves SKU null, and it is passed on as is.
        String SKU = null;
        switch (item) {
            case ITEM_1:
                SKU = SKU_SUPPORTER;
                break;
            case ITEM_2:
                SKU = SKU_GODFATHER;
                break;
            default:
                break;
        }
        try {
            // The empty last argument is the developer payload.
            Bundle buyIntentBundle = mService.getBuyIntent(3, mActivity.getPackageName(),
                    SKU, "inapp", "");
            int response = getResponseCodeFromBundle(buyIntentBundle);
            Log.i(TAG, "buyitem: response >> " + getResponseDesc(response));

            if (response != 0) {
                Log.i(TAG, "buyitem: Unable to buy item >> " + getResponseDesc(response));
                // On failure, a receiver of "user_status" gets type 100 and the readable reason
                // from getResponseDesc.
                Intent intent = new Intent("user_status");
                intent.putExtra("type", 100);
                intent.putExtra("msg",getResponseDesc(response));
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);

            } else {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                if (pendingIntent != null) {
                    // The PendingIntent opens the store's purchase screen; its result comes back
                    // to the Activity's onActivityResult with request code 1001.
                    mActivity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                            1001, new Intent(), 0, 0, 0);
                    Log.i(TAG, "buyitem: startIntentSenderForResult >> ");
                }
            }

        } catch (RemoteException e) {
            Log.i(TAG, "buyitem: RemoteException >> ");
            e.printStackTrace();
        } catch (IntentSender.SendIntentException e) {
            Log.i(TAG, "buyitem: SendIntentException >> ");
            e.printStackTrace();
        }
    }


    /**
     *
     * @param bundle is returned from PS
     * @return Billing api response code
     */
    int getResponseCodeFromBundle(Bundle bundle) {

        // A missing code counts as 0 (OK), and both Integer and Long are accepted, with Long
        // narrowed to int; any other type returns 8, which getResponseDesc maps to "Item not
        // owned".
        Object responseCode = bundle.get("RESPONSE_CODE");

        if (responseCode == null) {
            Log.i(TAG, "getResponseCodeFromBundle: null");
            return 0;
        }
        else if (responseCode instanceof Integer) {
            return ((Integer) responseCode).intValue();
        } else if (responseCode instanceof Long) {
            return (int) ((Long) responseCode).longValue();
        } else {
            Log.i(TAG, "getResponseCodeFromBundle: Unexpected");
            return 8;
        }
    }

    public static String getResponseDesc(int code) {
        // Splitting on "/" gives nine messages at indices 0 to 8, e.g. code 7 yields "You already
        // have purchased this item" and code 0 yields "0:OK"; a code outside 0 to 8 throws
        // ArrayIndexOutOfBoundsException.
        String[] iab_msgs = ("0:OK/Purchase cancelled./Unknown/" +
                "Unable to buy a the moment/Item unavailable/" +
                "Error/" +
                "Error/" +
                "You already have purchased this item/" +
                "Item not owned").split("/");

        return iab_msgs[code];
    }


    public void queryPurchasedItems()
    {
        Bundle ownedItems = null;

        try {
            // A null continuation token asks for the first page of owned items.
            ownedItems = mService.getPurchases(3, mActivity.getPackageName(), ITEM_TYPE_INAPP, null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            // On a nonzero response code, no broadcast is sent at all.
            if (response == 0) {
                // The three lists run in parallel with one entry per owned item; only the purchase
                // data list drives the logic, and the other two are only logged.
                ArrayList<String> ownedSkus =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String>  purchaseDataList =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String>  signatureList =
                        ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                Intent intent = new Intent("user_status");
                // With no purchases, status 2 is broadcast and nothing is stored.
                if (purchaseDataList.size() == 0) {
                    Log.i(TAG, "queryPurchasedItems: No items");
                    intent.putExtra("user_status",2);
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);

                }
                else {
                    ArrayList<PurchaseResponseModel> liModels = new ArrayList<>();
                    AllPurchasesList allPurchases = new AllPurchasesList();
                    for (String data : purchaseDataList) {
                        // Each purchase is a JSON string parsed by Gson into a
                        // PurchaseResponseModel.
                        liModels.add(GsonUtil.getGson().fromJson(data, PurchaseResponseModel.class));
                    }
                    allPurchases.setPurchases(liModels);
                    boolean isPremium = false;

                    // A single purchase that is neither premium item is treated as pirated
                    if (allPurchases.getPurchases().size() == 1 &&
                            (!allPurchases.getPurchases().get(0).getProductId().equals(SKU_SUPPORTER) &&
                                    !allPurchases.getPurchases().get(0).getProductId().equals(SKU_GODFATHER))){
                        // This branch sets status -1 and USE_PREMIUM; since its single purchase is
                        // not premium, the loop below leaves isPremium false and the else branch
                        // sets -1 again.
                        PreferenceUtil.getInstance().putBooleanValue(IS_PREMIUM,false);
                        PreferenceUtil.getInstance().putBooleanValue(USE_PREMIUM,true);
                        Log.i(TAG, "queryPurchasedItems: Pirated version");
                        intent.putExtra("user_status",-1);
                    }

                    // isPremium becomes true if any purchase has either premium SKU, e.g.
                    // purchases [managed_test, tvc_prem_gf] give true and status 1.
                    for (PurchaseResponseModel models : allPurchases.getPurchases()) {
                        if (models.getProductId().equals(SKU_SUPPORTER) ||
                                models.getProductId().equals(SKU_GODFATHER))
                            isPremium = true;
                    }
                    if (isPremium) {
                        // save models to db
                        TVCDao.getInstance().persistSerializeData(allPurchases, "premium_version");
                        PreferenceUtil.getInstance().putBooleanValue(IS_PREMIUM, true);
                        intent.putExtra("user_status",1);

                    }
                    else{
                        intent.putExtra("user_status",-1);
                    }
                    // One broadcast carries the final status: 1 for premium, -1 otherwise.
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                    Log.i(TAG, "queryPurchasedItems: \n" +
                            "ownedSkus " + ownedSkus + "\n" +
                            "purchaseDataList " + purchaseDataList + "\n" +
                            "signatureList " + signatureList);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }


    }

    /** Function to check if user has paid
     * @return PremiumItemType
     */
    public int getPremiumType() {

        // Returns -1 unless IS_PREMIUM is set and stored purchases exist. It then returns
        // GODFATHER if any stored purchase is the godfather SKU and SUPPORTER otherwise, e.g. a
        // stored [tvc_prem_sp] gives SUPPORTER (0).
        if (PreferenceUtil.getInstance().getBooleanValue(IS_PREMIUM, false)) {
            AllPurchasesList models = TVCDao.getInstance().getSavedPurchases();
            if (models != null) {
                for (PurchaseResponseModel item : models.getPurchases()) {
                    if (item.getProductId().equals(BillingHelper.SKU_GODFATHER))
                        return GODFATHER;
                }
                return SUPPORTER;
            } else
                return -1;
        }
        return -1;
    }

    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        // Logs the error, then shows it to the user in a dialog.
        alert("Error: " + message);
    }

    void alert(String message) {
        // The dialog is built on mActivity, so it needs a live Activity and must be shown from the
        // UI thread; the null listener makes OK just dismiss it.
        android.app.AlertDialog.Builder bld = new android.app.AlertDialog.Builder(mActivity);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

}
