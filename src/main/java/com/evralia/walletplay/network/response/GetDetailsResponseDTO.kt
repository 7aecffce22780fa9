/*
 * Groups one user's response data: balances kept as Strings, level thresholds, gift texts and id,
 * the nested invite texts, sharing text and a verified flag.
 */
package com.evralia.walletplay.network.response

/**
 * Only userId is read-only; every other field can be reassigned after construction.
 */
data class GetDetailsResponseDTO(
    val userId: String,
    var otp: String,
    var vcBalance: String,
    var balance: String,
    var pic2wordLevel: Int,
    var appPurchaseEnable: Boolean,
    var addDisplayEnable: Boolean,
    var addDisplayFromLevel: Int,
    var giftLevel: Int,
    var giftText: String,
    var giftId: Long,
    var giftSuccessText: String,
    var inviteDetails: InviteDetailsDTO,
    var gameSharingText: String,
    var verified: Boolean
)
