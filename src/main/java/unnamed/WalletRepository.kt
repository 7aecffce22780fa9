/*
 * Sends the app's account and reward requests and hands each result to an optional ResultCallback.
 * Every method builds a fresh service through ServiceFactory and fills a string map; several
 * methods read otp and userId from AppPreferences first. Each then subscribes with the network
 * work on a background scheduler and observes results on the Android main thread. Transport and
 * HTTP errors reach the callback as code 400 with the exception's message, except in redeemUser,
 * which uses a Retrofit Call and passes the real status code. verifyUser and sendRateUs take no
 * callback and only log.
 */
package unnamed

import android.content.Context
import com.evralia.walletplay.activity.SplashActivity
import com.evralia.walletplay.dto.ProductPurchaseResponse
import com.evralia.walletplay.network.response.GetDetailsResponseDTO
import com.evralia.walletplay.network.response.GetInAppDetailsResponseDTO
import com.evralia.walletplay.network.response.LoginMediumResponseDTO
import com.evralia.walletplay.network.response.RedeemDataResponseDTO
import com.evralia.walletplay.network.response.RedeemUserResponseDTO
import com.evralia.walletplay.network.response.RegisterUserResponseDTO
import com.evralia.walletplay.network.response.VideoAdBalanceResponseDTO
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * The private constructor leaves getInstance as the only way to get an instance. The class holds
 * no fields, so request state lives only in AppPreferences and in the per-call service objects.
 */
class WalletRepository private constructor() {

    /**
     * Posts the stored otp and userId to redeem/info. Because Retrofit's Observable emits one
     * value, a successful call reaches onNext once and then onComplete.
     */
    fun fetchRedeemInfo(context: Context, listener: ResultCallback?) {

        // createService builds a new OkHttpClient and Retrofit on every call, so nothing is pooled
        // or reused between requests.
        val apiInterface = ServiceFactory.createService(RewardService::class.java)
        val params = HashMap<String, String>()
        val otp: String = AppPreferences.getInstance().getOtp(context)
        params["otp"] = otp

        val userId: String = AppPreferences.getInstance().getUserId(context)
        params["userId"] = userId

        val observable = apiInterface.redeemInfo(params)
        // The request starts only when subscribe runs. newThread gives each call its own thread
        // instead of drawing from the io pool.
        observable.subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<RedeemDataResponseDTO> {
            override fun onSubscribe(d: Disposable) {
                Timber.d("getRedeemInfo onSubscribe")
            }

            override fun onNext(t: RedeemDataResponseDTO) {
                Timber.d("getRedeemInfo successful")
                listener?.onSuccess(t)

            }

            override fun onError(e: Throwable) {
                Timber.d("getRedeemInfo unsuccessful")
                // A non-2xx status also arrives here as an exception, so a 500 from the server
                // reaches the listener as onFailure(400, message). localizedMessage can be null,
                // which onFailure accepts.
                listener?.onFailure(400,e.localizedMessage)
            }

            override fun onComplete() {
                Timber.d("getRedeemInfo onComplete")

            }
        })


    }

    /**
     * Reads otp and userId from AppPreferences and adds the number, amount and type exactly
     * as given. None of these values is checked here.
     */
    fun redeemUser(context: Context, paytmNumber: String, redeemValue: String, redeemType: String, listener: ResultCallback?) {
        //Define the service to be created
        val apiInterface = ServiceFactory.createService(RewardService::class.java)
        // The stored credentials go first, then the caller's three strings. For example, an amount
        // of "50" is sent as amount=50.
        val params = HashMap<String, String>()
        val otp: String = AppPreferences.getInstance().getOtp(context)
        params["otp"] = otp
        val userId: String = AppPreferences.getInstance().getUserId(context)
        params["userId"] = userId
        params["msisdn"] = paytmNumber
        params["amount"] = redeemValue
        params["redeemType"] = redeemType
        val call = apiInterface.redeemUser(params)
        // redeemUser returns Call rather than Observable, so it takes a callback object instead of the
        // chained subscription used by the other calls.
        call.enqueue(object : Callback<RedeemUserResponseDTO> {
            // On Android, Retrofit runs this on the main thread, the same thread the Rx-based
            // methods observe on.
            override fun onResponse(call: Call<RedeemUserResponseDTO>, response: Response<RedeemUserResponseDTO>) {
                // With no listener, the response is dropped without logging.
                if (listener != null) {

                    if (response.isSuccessful) {
                        // do the things when the request is successful.
                        Timber.d("redeemUser successful")
                        // If body() yields null, the !! throws and onSuccess is not called.
                        listener.onSuccess(response.body()!!)
                    } else {
                        // A rejected request keeps its real status, so a 403 reaches the listener
                        // as onFailure(403, message) rather than the fixed 400 used elsewhere.
                        listener.onFailure(response.code(), response.message())
                    }

                }
            }

            // Runs only when no usable response exists, for example after a 50-second timeout or
            // when the body cannot be converted. The throwable is not passed on; the listener gets
            // a fixed message.
            override fun onFailure(call: Call<RedeemUserResponseDTO>, t: Throwable) {
                Timber.d( "redeemUser unsuccessful")
                if (listener != null) {
                    listener.onFailure(400, "Error: redeemUser Failure")
                }
            }

        })
    }

    /**
     * Sends the given userId and otp instead of the stored ones and reports nothing back to the
     * caller; the outcome only reaches the log.
     */
    fun verifyUser(userId: String, otp: String) {
        Timber.d("Verify user")
        val authService = ServiceFactory.createService(AuthService::class.java)
        val params = HashMap<String, String>()
        params["otp"] = otp
        params["userId"] = userId
        val observable = authService.verifyUser(params)
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Response<Void>> {
                    override fun onSubscribe(d: Disposable) {
                        Timber.d("Verify User onSubscribe")
                    }

                    // Because the type is Response<Void>, every HTTP status, 4xx and 5xx included,
                    // arrives here. This message is logged whenever the server answers, and only
                    // transport failures reach onError.
                    override fun onNext(t: Response<Void>) {
                        Timber.d("Verify User response received: Success")
                    }

                    override fun onError(e: Throwable) {
                        Timber.d("Verify User response received: Failure")
                    }

                    override fun onComplete() {
                        Timber.d("Verify User onComplete")
                    }
                })
    }

    /**
     * Adds value and the ad network id to the stored otp and userId, unchanged. For example, value
     * "10" with id "3" goes out as value=10&id=3.
     */
    fun sendVideoCredit(context: Context, adNetworkId: String, value: String, listener: ResultCallback?) {

        val apiInterface: RewardService = ServiceFactory.createService(RewardService::class.java)
        val params = HashMap<String, String>()
        val otp: String = AppPreferences.getInstance().getOtp(context)
        params["otp"] = otp
        val userId: String = AppPreferences.getInstance().getUserId(context)
        params["userId"] = userId
        params["value"] = value
        params["id"] = adNetworkId
        val observable = apiInterface.watchVideoAd(params)

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VideoAdBalanceResponseDTO>{
                    override fun onSubscribe(d: Disposable) {
                        Timber.d("sendVideoCreditRequest: onSubscribe")
                    }

                    // Passes the VideoAdBalanceResponseDTO to the listener as Any?, so the caller
                    // must cast it back.
                    override fun onNext(t: VideoAdBalanceResponseDTO) {
                        Timber.d("sendVideoCreditRequest: onNext")
                        listener?.onSuccess(t)
                    }

                    override fun onError(e: Throwable) {
                        Timber.d("sendVideoCreditRequest: onError")
                        listener?.onFailure(400,e.localizedMessage)
                    }

                    override fun onComplete() {
                        Timber.d("sendVideoCreditRequest: onComplete")

                    }
                })
    }

    /**
     * Collects the stored userId and otp together with the network type and app version from
     * AppUtils, then posts them to appLaunch.
     */
    fun fetchAppLaunchDetails(context: Context, listener: ResultCallback?) {
        val apiInterface: RewardService = ServiceFactory.createService(RewardService::class.java)
        val userId: String? = AppPreferences.getInstance().getUserId(context)
        val networkType = AppUtils.getNetworkType(context)
        val otp: String = AppPreferences.getInstance().getOtp(context)
        val appVersion: String = AppUtils.getAppVersionName(context)

        val params = HashMap<String, String>()
        // If no userId is stored, this assertion throws NullPointerException before any request is
        // sent, and the listener is never called.
        params["userId"] = userId!!
        params["otp"] = otp
        params["networkType"] = networkType
        params["appVersion"] = appVersion
        // isOpen is "1" only when the context passed in is a SplashActivity. A call from any other
        // activity or from an application context sends "0".
        if (context is SplashActivity) {
            params.put("isOpen", "1")
        } else{
            params.put("isOpen", "0")
        }

        val observable = apiInterface.appLaunch(params)
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<GetDetailsResponseDTO>{
                    override fun onSubscribe(d: Disposable) {
                        Timber.d("getDetailsRequest onSubscribe")
                    }

                    override fun onNext(t: GetDetailsResponseDTO) {
                        Timber.d( "getDetailsRequest successful")
                        listener?.onSuccess(t)
                    }

                    override fun onError(e: Throwable) {
                        Timber.d( "getDetailsRequest unsuccessful")
                        listener?.onFailure(400,e.localizedMessage)
                    }

                    override fun onComplete() {
                        Timber.d( "getDetailsRequest onComplete")
                    }
                })
    }

    /**
     * Sends param unchanged and adds no otp or userId, so every field the request needs must
     * already be in the map.
     */
    fun registerUser(param: HashMap<String, String>, listener: ResultCallback?) {
        val apiInterface = ServiceFactory.createService(AuthService::class.java)
        val observable = apiInterface.registerUser(param)

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<RegisterUserResponseDTO> {
                    override fun onSubscribe(d: Disposable) {
                        Timber.d("sendRegisterRequest onSubscribe")
                    }

                    override fun onNext(t: RegisterUserResponseDTO) {
                        Timber.d( "sendRegisterRequest successful")
                        // Passes the RegisterUserResponseDTO to the listener as Any?; nothing from
                        // it is stored here.
                        listener?.onSuccess(t)
                    }

                    override fun onError(e: Throwable) {
                        Timber.d( "sendRegisterRequest failure")
                        listener?.onFailure(400,e.localizedMessage)
                    }

                    override fun onComplete() {
                        Timber.d("sendRegisterRequest onComplete")
                    }
                })
    }

    /**
     * Posts param as given to getProducts. Any credentials the request needs have to be in the map
     * already, because none are added here.
     */
    fun fetchInAppProductDetails(context: Context, param: HashMap<String, String>, listener: ResultCallback?) {

        //Define the service to be created
        val apiInterface = ServiceFactory.createService(RewardService::class.java)

        val observable = apiInterface.getProducts(param)

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<GetInAppDetailsResponseDTO>{
                    override fun onSubscribe(d: Disposable) {
                        Timber.d( "getInAppProductDetails onSubscribe")
                    }

                    override fun onNext(t: GetInAppDetailsResponseDTO) {
                        Timber.d( "getInAppProductDetails successful")
                        listener?.onSuccess(t)
                    }

                    override fun onError(e: Throwable) {
                        Timber.d( "getInAppProductDetails failure")
                        listener?.onFailure(400,e.localizedMessage)
                    }

                    override fun onComplete() {
                        Timber.d( "getInAppProductDetails onComplete")
                    }
                })

    }

    /**
     * Posts the caller's purchase map unchanged. The listener gets the ProductPurchaseResponse, or
     * a 400 failure for any transport or HTTP error.
     */
    fun updateInAppTransaction(param: HashMap<String, String>, listener: ResultCallback?) {
        //Define the service to be created
        val apiInterface = ServiceFactory.createService(RewardService::class.java)

        val observable = apiInterface.purchaseProduct(param)

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ProductPurchaseResponse>{
                    override fun onSubscribe(d: Disposable) {
                        Timber.d( "sendUpdateInAppTransactionRequest onSubscribe")
                    }

                    override fun onNext(t: ProductPurchaseResponse) {
                        Timber.d( "sendUpdateInAppTransactionRequest successful")
                        listener?.onSuccess(t)
                    }

                    override fun onError(e: Throwable) {
                        Timber.d( "sendUpdateInAppTransactionRequest failure")
                        listener?.onFailure(400,e.localizedMessage)

                    }

                    override fun onComplete() {
                        Timber.d( "sendUpdateInAppTransactionRequest onComplete")

                    }
                })
    }

    /**
     * Has no callback, so callers cannot tell whether the rating was accepted. As in verifyUser,
     * every HTTP status lands in onNext.
     */
    fun sendRateUs(param: HashMap<String, String>) {
        val apiInterface = ServiceFactory.createService(RewardService::class.java)

        val observable = apiInterface.rateUs(param)

        // Uses Schedulers.newThread(), like fetchRedeemInfo, where the other calls here pass Schedulers.io().
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Response<Void>> {
                    override fun onSubscribe(d: Disposable) {
                        Timber.d("sendRateUsRequest onSubscribe")
                    }

                    override fun onNext(t: Response<Void>) {
                        Timber.d("sendRateUsRequest successful")
                    }

                    override fun onError(e: Throwable) {

                        Timber.d("sendRateUsRequest unsuccessful")
                    }

                    override fun onComplete() {
                        Timber.d("sendRateUsRequest onComplete")


                    }
                })

    }

    /**
     * The only method whose listener is non-null, so it is called directly; the request carries no
     * parameters.
     */
    fun loginMedium(listener: ResultCallback) {
        Timber.d( "Login medium")
        val authService = ServiceFactory.createService(AuthService::class.java)
        val observable = authService.loginMedium()
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<LoginMediumResponseDTO>{
                    override fun onSubscribe(d: Disposable) {
                        Timber.d("Login medium onSubscribe")
                    }

                    override fun onNext(t: LoginMediumResponseDTO) {
                        Timber.d( "Login medium response received: Success")
                        listener.onSuccess(t)
                    }

                    override fun onError(e: Throwable) {
                        Timber.d( "Login medium response received: Failure")
                        listener.onFailure(400,e.localizedMessage)
                    }

                    override fun onComplete() {
                        Timber.d( "Login medium onComplete")
                    }
                })
    }

    companion object {
        private var instance: WalletRepository? = null

        /**
         * Creates the instance on the first call and returns that same object afterwards. The
         * return type stays nullable although the value is set before returning, so callers must
         * unwrap it.
         */
        fun getInstance(): WalletRepository? {
            if (instance == null) {
                instance = WalletRepository()
            }
            return instance
        }
    }
}
