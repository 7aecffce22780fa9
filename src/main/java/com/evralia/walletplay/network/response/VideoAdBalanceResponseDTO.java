/*
 * Holds a video-ad balance response as three strings, a message and two balance values, each with
 * a plain getter and setter.
 */
package com.evralia.walletplay.network.response;

/**
 * Data Transfer Object representing response data for getting balance from video ad api
 */
public class VideoAdBalanceResponseDTO {

    private String message;

    /**
     * Both balances are kept as text, so callers must parse them before doing arithmetic.
     */
    private String vcbalance;

    private String balance;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getVcbalance() {
        return vcbalance;
    }

    public void setVcbalance(String vcbalance) {
        this.vcbalance = vcbalance;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
