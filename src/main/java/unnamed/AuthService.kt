package unnamed

import com.evralia.walletplay.network.response.LoginMediumResponseDTO
import com.evralia.walletplay.network.response.RegisterUserResponseDTO

/**
 * verifyUser's result carries no body type. WalletRepository only logs its outcome.
 */
interface AuthService {
    @bal(a = "v2/register/medium/")
    fun loginMedium(): any<LoginMediumResponseDTO>

    @bal(a = "v2/user/register/")
    fun registerUser(@bar params: Map<String, String>): any<RegisterUserResponseDTO>

    @bal(a = "v1/user/verify/")
    fun verifyUser(@bar params: Map<String, String>): any<azq<Void>>
}
