/*
 * Holds one level's details from a network response: its number, four image URLs, word strings and
 * coin counts.
 */
package com.evralia.walletplay.network.response

data class Pic2wordGameDetailsDTO (
    var level: Int,
    var imageUrl1: String,
    var imageUrl2: String,
    var imageUrl3: String,
    var imageUrl4: String,
    var word: String,
    var list: String,
    var coins: Int,
    var helpCoins: Int,
    var filled: String

)
