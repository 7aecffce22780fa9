/*
 * Carries one play item's characters, four images, answer, and coin, level and help values, all
 * nullable strings except help2.
 */
package com.evralia.walletplay.dto

data class PicPlayDTO(
        val characters: String? = null,
        val image1: String? = null,
        val image2: String? = null,
        val image3: String? = null,
        val image4: String? = null,
        val answer: String? = null,
        val coin: String? = null,
        val level: String? = null,
        val helpCoin: String? = null,
        val help_used: String? = null,
        val help2: Int = 0
)
