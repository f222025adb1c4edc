/*
 * Keeps one MFPaymentProfile in a shared instance. getInstance creates that instance lazily, and
 * callers then store and read the profile through its setter and getter.
 */
package com.ellalio.flashmobile.managers;

import com.ellalio.flashmobile.models.MFPaymentProfile;

public class MFRecargasManager {
    private static MFRecargasManager manager;
    /**
     * Null until setPaymentProfile runs; the setter stores the reference exactly as given.
     */
    private MFPaymentProfile paymentProfile;

    public MFRecargasManager(){
        this.manager = this;
    }

    public static MFRecargasManager getInstance(){
        if (manager == null){
            manager = new MFRecargasManager();
        }
        return manager;
    }

    public MFPaymentProfile getPaymentProfile() {
        return paymentProfile;
    }

    public void setPaymentProfile(MFPaymentProfile paymentProfile) {
        this.paymentProfile = paymentProfile;
    }
}
