package unnamed

import com.evralia.walletplay.dto.ProductPurchaseResponse
import com.evralia.walletplay.network.response.GetDetailsResponseDTO
import com.evralia.walletplay.network.response.GetInAppDetailsResponseDTO
import com.evralia.walletplay.network.response.RedeemDataResponseDTO
import com.evralia.walletplay.network.response.RedeemUserResponseDTO
import com.evralia.walletplay.network.response.VideoAdBalanceResponseDTO

/**
 * Every endpoint takes a string-to-string map, so numbers such as amount or value must be sent as
 * strings. redeemUser alone returns azg. That is why WalletRepository handles it with a callback
 * object.
 */
interface RewardService {
    @bal(a = "v1/user/appLaunch/")
    fun appLaunch(@bar params: Map<String, String>): any<GetDetailsResponseDTO>

    @bal(a = "v1/user/redeem/info/")
    fun redeemInfo(@bar params: Map<String, String>): any<RedeemDataResponseDTO>

    @bal(a = "v1/user/redeem/")
    fun redeemUser(@bar params: Map<String, String>): azg<RedeemUserResponseDTO>

    @bal(a = "v1/user/ad/video/")
    fun watchVideoAd(@bar params: Map<String, String>): any<VideoAdBalanceResponseDTO>

    @bal(a = "v1/game/getProducts/")
    fun getProducts(@bar params: Map<String, String>): any<GetInAppDetailsResponseDTO>

    @bal(a = "v1/game/product/purchase/")
    fun purchaseProduct(@bar params: Map<String, String>): any<ProductPurchaseResponse>

    @bal(a = "v1/user/rate/")
    fun rateUs(@bar params: Map<String, String>): any<azq<Void>>

}
