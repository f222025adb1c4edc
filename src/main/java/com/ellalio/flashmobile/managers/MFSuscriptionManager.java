/*
 * Holds the current MFSuscription in a shared instance and answers account lookups from it.
 * Callers store a subscription with setSuscription. The category lookups then scan its accounts in
 * list order and return the first match, or null when there is no subscription or no match. clear
 * drops the subscription, so the checked lookups return null again.
 */
package com.ellalio.flashmobile.managers;

import com.ellalio.flashmobile.models.MFAccount;
import com.ellalio.flashmobile.models.MFSuscription;

import java.util.ArrayList;

public class MFSuscriptionManager {
    private static MFSuscriptionManager manager;
    private MFSuscription suscription;

    public MFSuscriptionManager(){
        this.manager = this;
    }

    public static MFSuscriptionManager getInstance(){
        if (manager == null){
            manager = new MFSuscriptionManager();
        }
        return manager;
    }

    public MFSuscription getSuscription() {
        return suscription;
    }

    public void setSuscription(MFSuscription suscription) {
        this.suscription = suscription;
    }


    /**
     * Returns null rather than an empty list when no subscription is set.
     */
    public ArrayList<MFAccount> getAccounts(){
        if(suscription != null){
            return suscription.getAccounts();
        }

        return null;
    }

    /**
     * Returns the first account, in list order, whose category equals "DEFAULT_TARIFF". Every
     * category checked must be non-null, because equals is called on it.
     */
    public MFAccount getDefaultAccount(){
        if(suscription != null){
            ArrayList<MFAccount> accounts = this.suscription.getAccounts();
            for (int i = 0; i < accounts.size() ; i++) {
                MFAccount account = accounts.get(i);
                if (account.getCategory().equals("DEFAULT_TARIFF")){
                    return account;
                }
            }
        }

        return null;
    }

    /**
     * Same scan as getDefaultAccount but matches category "MAIN", so with accounts
     * [DEFAULT_TARIFF, MAIN] it returns the second.
     */
    public MFAccount getMainAccount(){
        if(suscription != null){
            ArrayList<MFAccount> accounts = this.suscription.getAccounts();
            for (int i = 0; i < accounts.size() ; i++) {
                MFAccount account = accounts.get(i);
                if (account.getCategory().equals("MAIN")){
                    return account;
                }
            }
        }

        return null;
    }

    /**
     * Copies every account, in order, into a new list, so callers can change the result without
     * touching the subscription's own list. This method requires a subscription to be set, since
     * it reads it without a null check.
     */
    public ArrayList<MFAccount> getActiveAccounts(){
        ArrayList<MFAccount> resultAccounts = new ArrayList<>();
        ArrayList<MFAccount> accounts = this.suscription.getAccounts();
        for ( int i = 0 ; i < accounts.size() ; i++){
            resultAccounts.add(accounts.get(i));
        }

        return resultAccounts;
    }

    /**
     * After this, getAccounts, getDefaultAccount and getMainAccount return null until
     * setSuscription is called again.
     */
    public void clear(){
        suscription = null;
    }
}
