/*
 * Mutable set of transfer limits and charge details: the charge and its currency, a currency, min
 * and max transfer amounts, a minimum balance, and provider and tariff identifiers. Values are
 * stored as given and never compared with each other.
 */
package com.ellalio.flashmobile.models;

public class MFTransferRules {

    /**
     * The charge is an int, while the transfer limits and minimum balance are longs.
     */
    private int charge;
    private String chargeCurrency;
    private String currency;
    /**
     * Setters keep no order between minTransfer and maxTransfer, so callers checking an amount
     * against both must not assume min is at most max.
     */
    private long maxTransfer;
    private long minTransfer;
    /**
     * Defaults to 0 until set, which cannot be told apart from a real zero minimum.
     */
    private long minBalance;
    private int providerId;
    private String providerName;
    /**
     * Like providerId, this defaults to 0 when never set.
     */
    private int tariffId;

    public int getCharge() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public String getChargeCurrency() {
        return chargeCurrency;
    }

    public void setChargeCurrency(String chargeCurrency) {
        this.chargeCurrency = chargeCurrency;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public long getMaxTransfer() {
        return maxTransfer;
    }

    public void setMaxTransfer(long maxTransfer) {
        this.maxTransfer = maxTransfer;
    }

    public long getMinTransfer() {
        return minTransfer;
    }

    public void setMinTransfer(long minTransfer) {
        this.minTransfer = minTransfer;
    }

    public long getMinBalance() {
        return minBalance;
    }

    public void setMinBalance(long minBalance) {
        this.minBalance = minBalance;
    }

    public int getProviderId() {
        return providerId;
    }

    public void setProviderId(int providerId) {
        this.providerId = providerId;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public int getTariffId() {
        return tariffId;
    }

    public void setTariffId(int tariffId) {
        this.tariffId = tariffId;
    }

}
