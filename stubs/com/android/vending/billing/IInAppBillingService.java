/*
 * Stand-in for the Play Store's in-app billing service (AIDL interface
 * com.android.vending.billing.IInAppBillingService), which no registry serves. It is not the Play
 * Store: it runs in-process and answers as a store would for a user who has paid nothing. It owns
 * no purchase and refuses every buy with response code 3 (billing unavailable); only a test's own
 * call to Stub.addOwnedPurchase gives getPurchases something to return.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public interface IInAppBillingService {

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    abstract class Stub implements IInAppBillingService {
        private static final int BILLING_RESPONSE_RESULT_OK = 0;
        private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
        private static final ArrayList<String> ownedPurchases = new ArrayList<>();

        /**
         * Whatever binder the connection hands over, null included, the in-process stand-in answers.
         */
        public static IInAppBillingService asInterface(IBinder obj) {
            return new Stub() {
            };
        }

        /**
         * For tests only: the purchase JSON that getPurchases reports as owned from now on.
         */
        public static void addOwnedPurchase(String purchaseJson) {
            ownedPurchases.add(purchaseJson);
        }

        public static void clearOwnedPurchases() {
            ownedPurchases.clear();
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> skus = new ArrayList<>();
            ArrayList<String> signatures = new ArrayList<>();
            for (String purchase : ownedPurchases) {
                try {
                    skus.add(new JSONObject(purchase).getString("productId"));
                } catch (JSONException e) {
                    throw new IllegalStateException("Not a purchase: " + purchase, e);
                }
                signatures.add("");
            }
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(ownedPurchases));
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return bundle;
        }
    }
}
