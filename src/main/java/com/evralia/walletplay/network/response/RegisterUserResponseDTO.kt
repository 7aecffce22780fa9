/*
 * Holds the fields of a registration reply as one mutable data class, nesting invite details, a
 * list of per-game details and a user profile.
 */
package com.evralia.walletplay.network.response

import java.util.ArrayList

/**
 * Every property is non-null with no default, so a constructor call must pass each one.
 */
data class RegisterUserResponseDTO(
    var userId: String,
    var otp: String,
    var balance: String,
    var vcBalance: String,
    var pic2wordLevel: Int,
    var appPurchaseEnable: Boolean,
    var addDisplayEnable: Boolean,
    var addDisplayFromLevel: Int,
    var giftLevel: Int,
    var giftText: String,
    var giftId: Int,
    var giftSuccessText: String,
    var inviteDetails: InviteDetailsDTO,
    var gameSharingText: String,
    var verified:Boolean,
    var currencySymbol:String,
    var pic2wordGameDetails: ArrayList<Pic2wordGameDetailsDTO>,
    var userProfile: UserProfileDTO
)
