package unnamed

import com.evralia.walletplay.dto.ProductPurchaseResponse
import com.evralia.walletplay.network.response.GetDetailsResponseDTO
import com.evralia.walletplay.network.response.GetInAppDetailsResponseDTO
import com.evralia.walletplay.network.response.RedeemDataResponseDTO
import com.evralia.walletplay.network.response.RedeemUserResponseDTO
import com.evralia.walletplay.network.response.VideoAdBalanceResponseDTO
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Every endpoint takes a string-to-string map, so numbers such as amount or value must be sent as
 * strings. redeemUser alone returns Call. That is why WalletRepository handles it with a callback
 * object.
 */
interface RewardService {
    @POST("v1/user/appLaunch/")
    fun appLaunch(@QueryMap params: Map<String, String>): Observable<GetDetailsResponseDTO>

    @POST("v1/user/redeem/info/")
    fun redeemInfo(@QueryMap params: Map<String, String>): Observable<RedeemDataResponseDTO>

    @POST("v1/user/redeem/")
    fun redeemUser(@QueryMap params: Map<String, String>): Call<RedeemUserResponseDTO>

    @POST("v1/user/ad/video/")
    fun watchVideoAd(@QueryMap params: Map<String, String>): Observable<VideoAdBalanceResponseDTO>

    @POST("v1/game/getProducts/")
    fun getProducts(@QueryMap params: Map<String, String>): Observable<GetInAppDetailsResponseDTO>

    @POST("v1/game/product/purchase/")
    fun purchaseProduct(@QueryMap params: Map<String, String>): Observable<ProductPurchaseResponse>

    @POST("v1/user/rate/")
    fun rateUs(@QueryMap params: Map<String, String>): Observable<Response<Void>>

}
