/*
 * Holds a redeem amount, its convenience fee and an alert text.
 */
package com.evralia.walletplay.network.pojo

data class RedeemInfoDTO(
    val amount: Float = 0f,
    val convenienceFee: Float = 0f,
    val alertText: String? = null
)
