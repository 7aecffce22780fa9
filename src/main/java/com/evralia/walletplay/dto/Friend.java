package com.evralia.walletplay.dto;

/**
 * A friend of the signed-in user, as kept in AppConstants' friend lists.
 */
public class Friend {
}
