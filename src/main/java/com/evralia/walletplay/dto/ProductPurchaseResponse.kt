/*
 * Holds a purchase result's message, balances, status and medium as mutable non-null strings.
 */
package com.evralia.walletplay.dto

data class ProductPurchaseResponse(
        var message: String,
        var vcBalance: String,
        var balance: String,
        var purchaseStatus: String,
        var purchaseMedium: String
)
