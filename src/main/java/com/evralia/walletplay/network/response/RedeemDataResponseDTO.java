/*
 * Carries redeem data: a float balance, a country code, and the threshold, enabled flag and list
 * of redeem entries for one payout method. Each field has a plain getter and setter that store and
 * return the value as given.
 */
package com.evralia.walletplay.network.response;

import com.evralia.walletplay.network.pojo.RedeemInfoDTO;

import java.util.ArrayList;

/**
 * Data Transfer Object representing response data for redeem data API
 */
public class RedeemDataResponseDTO {

    /**
     * Kept as a float, so amounts carry float rounding; it reads 0 when never set.
     */
    private float balance;

    private String countryCode;

    private float paytmThreshold;

    private boolean paytmEnabled;

    private ArrayList<RedeemInfoDTO> paytmRedeemDetails;

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public float getPaytmThreshold() {
        return paytmThreshold;
    }

    public void setPaytmThreshold(float paytmThreshold) {
        this.paytmThreshold = paytmThreshold;
    }

    public boolean isPaytmEnabled() {
        return paytmEnabled;
    }

    public void setPaytmEnabled(boolean paytmEnabled) {
        this.paytmEnabled = paytmEnabled;
    }

    public ArrayList<RedeemInfoDTO> getPaytmRedeemDetails() {
        return paytmRedeemDetails;
    }

    /**
     * Stores the given list reference without copying it, so changes made through the caller's
     * list show up in getPaytmRedeemDetails; the field is null until set.
     */
    public void setPaytmRedeemDetails(ArrayList<RedeemInfoDTO> paytmRedeemDetails) {
        this.paytmRedeemDetails = paytmRedeemDetails;
    }
}
