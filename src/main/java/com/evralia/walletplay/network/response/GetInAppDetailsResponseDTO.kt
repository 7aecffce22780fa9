/*
 * Pairs the product list with the ad list returned together in one response.
 */
package com.evralia.walletplay.network.response

import com.evralia.walletplay.network.pojo.ProductDTO

import java.util.ArrayList

/**
 * Both lists are mutable java.util.ArrayList instances, so holders can change their entries.
 */
data class GetInAppDetailsResponseDTO (
    val productDetails: ArrayList<ProductDTO>,
    val adDetails: ArrayList<AdProductDTO>
)
