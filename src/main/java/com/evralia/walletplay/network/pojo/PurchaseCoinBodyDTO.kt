/*
 * Holds a coin purchase's message, its type, its success flag and a wallet balance.
 */
package com.evralia.walletplay.network.pojo

data class PurchaseCoinBodyDTO(
    val message: String? = null,
    val purchaseType: String? = null,
    val walletBalance: Float = 0f,
    val coinPurchaseSuccessful: Boolean = false
)
