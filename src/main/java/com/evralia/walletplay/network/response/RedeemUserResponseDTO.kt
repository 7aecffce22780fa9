/*
 * Carries a redeem result: the balance as a Float, plus a message.
 */
package com.evralia.walletplay.network.response

data class RedeemUserResponseDTO(
    val balance: Float,
    val message: String
)
