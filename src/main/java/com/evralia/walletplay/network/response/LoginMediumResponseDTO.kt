/*
 * Carries two mutable flags, one for each login option.
 */
package com.evralia.walletplay.network.response

data class LoginMediumResponseDTO(
    var fbLoginEnabled: Boolean,
    var googleLoginEnabled: Boolean
)
