/*
 * Carries one ad entry: an identifier, its details text and a Long value.
 */
package com.evralia.walletplay.network.response

data class AdProductDTO(
    val id: String,
    val details: String,
    val value: Long
)
