/*
 * Declares the account-setup POST endpoints: loginMedium sends no parameters, while the other two
 * send a string map as URL query parameters; all results arrive through RxJava Observables.
 */
package unnamed

import com.evralia.walletplay.network.response.LoginMediumResponseDTO
import com.evralia.walletplay.network.response.RegisterUserResponseDTO
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface AuthService {
    @POST("v2/register/medium/")
    fun loginMedium(): Observable<LoginMediumResponseDTO>

    @POST("v2/user/register/")
    fun registerUser(@QueryMap params: Map<String, String>): Observable<RegisterUserResponseDTO>

    @POST("v1/user/verify/")
    fun verifyUser(@QueryMap params: Map<String, String>): Observable<Response<Void>>
}
