/*
 * Holds a purchase-coin response as two parts, a header object and a body object. Each part has a
 * plain getter and setter that store and return the reference with no checks or defaults.
 */
package com.evralia.walletplay.network.response;

import com.evralia.walletplay.network.pojo.HeaderDTO;
import com.evralia.walletplay.network.pojo.PurchaseCoinBodyDTO;

/**
 * Data Transfer Object representing response body for Purchase Coin API
 */
public class PurchaseCoinResponseDTO {

    private HeaderDTO headers;

    private PurchaseCoinBodyDTO body;

    public HeaderDTO getHeaders() {
        return headers;
    }

    public void setHeaders(HeaderDTO headers) {
        this.headers = headers;
    }

    public PurchaseCoinBodyDTO getBody() {
        return body;
    }

    public void setBody(PurchaseCoinBodyDTO body) {
        this.body = body;
    }
}
