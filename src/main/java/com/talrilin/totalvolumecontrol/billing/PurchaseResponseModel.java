package com.talrilin.totalvolumecontrol.billing;

import java.io.Serializable;

/**
 * One purchase as the billing service's purchase JSON gives it; gson fills it.
 */
public class PurchaseResponseModel implements Serializable {
    private String productId;

    public String getProductId() {
        return productId;
    }
}
