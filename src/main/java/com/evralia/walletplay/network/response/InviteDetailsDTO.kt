/*
 * Holds the four invite texts nested in GetDetailsResponseDTO's inviteDetails field.
 */
package com.evralia.walletplay.network.response

data class InviteDetailsDTO(
    var headingText: String,
    var displayText: String,
    var bottomText: String,
    var inviteText: String
)
