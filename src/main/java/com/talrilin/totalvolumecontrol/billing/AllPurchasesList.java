/*
 * Serializable holder for a list of purchase models, so the whole list can be stored and read back
 * as one object.
 */
package com.talrilin.totalvolumecontrol.billing;

import java.io.Serializable;
import java.util.ArrayList;

public class AllPurchasesList implements Serializable {
    private ArrayList<PurchaseResponseModel> purchases;

    public ArrayList<PurchaseResponseModel> getPurchases() {
        return purchases;
    }

    public void setPurchases(ArrayList<PurchaseResponseModel> purchases) {
        this.purchases = purchases;
    }

}
