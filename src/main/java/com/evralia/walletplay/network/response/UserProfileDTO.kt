/*
 * Carries a user's name, birth date, gender and mobile number, all as mutable strings.
 */
package com.evralia.walletplay.network.response

data class UserProfileDTO(
    var name: String,
    var dob: String,
    var gender: String,
    var mobile: String
)
