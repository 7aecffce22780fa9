/*
 * Mutable record pairing an integer id with nullable data and url strings.
 */
package com.evralia.walletplay.dto

data class PendingAllDataDTO(var id: Int,var data:String?,var url:String?)
