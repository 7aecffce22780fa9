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

/**
 * Holds the app's network calls. Each method builds its service afresh through ServiceFactory and
 * reports to an optional ResultCallback.
 */
class WalletRepository private constructor() {

    /**
     * Sends the stored otp and userId. With a null listener the outcome is only logged.
     */
    fun fetchRedeemInfo(context: Context, listener: ResultCallback?) {

        val apiInterface = ServiceFactory.createService(RewardService::class.java)
        val params = HashMap<String, String>()
        val otp: String = AppSharedPreference.getInstance().getOtp(context)
        params["otp"] = otp

        val userId: String = AppSharedPreference.getInstance().getUserId(context)
        params["userId"] = userId

        val observable = apiInterface.redeemInfo(params)
        observable!!.b(apu.b())
            .a(aoe.a())
            .b(object : aoa<RedeemDataResponseDTO> {
            override fun a(d: aoh) {
                bav.b("getRedeemInfo onSubscribe")
            }

            override fun a_(t: RedeemDataResponseDTO) {
                bav.b("getRedeemInfo successful")
                listener?.onSuccess(t)

            }

            override fun a(e: Throwable) {
                bav.b("getRedeemInfo unsuccessful")
                // Every thrown error is reported as code 400 with the exception's localized
                // message, which can be null.
                listener?.onFailure(400,e.localizedMessage)
            }

            override fun f_() {
                bav.b("getRedeemInfo onComplete")

            }
        })


    }

    /**
     * Reads otp and userId from AppSharedPreference and adds the number, amount and type exactly
     * as given. None of these values is checked here.
     */
    fun redeemUser(context: Context, paytmNumber: String, redeemValue: String, redeemType: String, listener: ResultCallback?) {
        //Define the service to be created
        val apiInterface = ServiceFactory.createService(RewardService::class.java)
        val params = HashMap<String, String>()
        val otp: String
        otp = AppSharedPreference.getInstance().getOtp(context)
        params["otp"] = otp
        val userId: String = AppSharedPreference.getInstance().getUserId(context)
        params["userId"] = userId
        params["msisdn"] = paytmNumber
        params["amount"] = redeemValue
        params["redeemType"] = redeemType
        val observable = apiInterface.redeemUser(params)
        // redeemUser returns azg rather than any, so it takes a callback object instead of the
        // chained subscription used by the other calls.
        observable.a(object : azi<RedeemUserResponseDTO> {
            override fun a(call: azg<RedeemUserResponseDTO>, response: azq<RedeemUserResponseDTO>) {
                if (listener != null) {

                    if (response.c()) {
                        // do the things when the request is successful.
                        bav.b("redeemUser successful")
                        // If d() yields null, the !! throws and onSuccess is not called.
                        listener.onSuccess(response.d()!!)
                    } else {
                        // Unlike the throwable branch, the code and message here come from the
                        // response itself rather than a fixed 400.
                        listener.onFailure(response.a(), response.b())
                    }

                }
            }

            override fun a(call: azg<RedeemUserResponseDTO>, t: Throwable) {
                bav.b( "redeemUser unsuccessful")
                if (listener != null) {
                    // Here the code is 400 and the message is fixed. t itself is neither passed on
                    // nor logged.
                    listener.onFailure(400, "Error: redeemUser Failure")
                }
            }

        })
    }

    /**
     * Nothing is reported back to the caller. Success and failure are only logged.
     */
    fun verifyUser(userId: String, otp: String) {
        bav.b("Verify user")
        val authService = ServiceFactory.createService(AuthService::class.java)
        val params = HashMap<String, String>()
        params["otp"] = otp
        params["userId"] = userId
        val observable = authService.verifyUser(params)
        observable!!.b(apu.a())
                .a(aoe.a())
                .b(object : aoa<azq<Void>> {
                    override fun a(d: aoh) {
                        bav.b("Verify User onSubscribe")
                    }

                    override fun a_(t: azq<Void>) {
                        bav.b("Verify User response received: Success")
                    }

                    override fun a(e: Throwable) {
                        bav.b("Verify User response received: Failure")
                    }

                    override fun f_() {
                        bav.b("Verify User onComplete")
                    }
                })
    }

    /**
     * adNetworkId is sent under the key "id", and value under "value".
     */
    fun sendVideoCredit(context: Context, adNetworkId: String, value: String, listener: ResultCallback?) {

        val apiInterface: RewardService = ServiceFactory.createService(RewardService::class.java)
        val params = HashMap<String, String>()
        val otp: String
        otp = AppSharedPreference.getInstance().getOtp(context)
        params["otp"] = otp
        val userId: String = AppSharedPreference.getInstance().getUserId(context)
        params["userId"] = userId
        params["value"] = value
        params["id"] = adNetworkId
        val observable = apiInterface.watchVideoAd(params)

        observable!!.b(apu.a())
                .a(aoe.a())
                .b(object : aoa<VideoAdBalanceResponseDTO>{
                    override fun a(d: aoh) {
                        bav.b("sendVideoCreditRequest: onSubscribe")
                    }

                    override fun a_(t: VideoAdBalanceResponseDTO) {
                        bav.b("sendVideoCreditRequest: onNext")
                        listener?.onSuccess(t)
                    }

                    override fun a(e: Throwable) {
                        bav.b("sendVideoCreditRequest: onError")
                        listener?.onFailure(400,e.localizedMessage)
                    }

                    override fun f_() {
                        bav.b("sendVideoCreditRequest: onComplete")

                    }
                })
    }

    /**
     * Sends the user, otp, network type, app version and whether the caller is the splash screen.
     */
    fun fetchAppLaunchDetails(context: Context, listener: ResultCallback?) {
        val apiInterface: RewardService = ServiceFactory.createService(RewardService::class.java)
        val userId: String? = AppSharedPreference.getInstance().getUserId(context)
        val networkType = AppUtils.getNetworkType(context)
        val otp: String = AppSharedPreference.getInstance().getOtp(context)
        val appVersion: String = AppUtils.getAppVersionName(context)

        val params = HashMap<String, String>()
        // Throws NullPointerException when no userId is stored, before any request is made.
        params["userId"] = userId!!
        params["otp"] = otp
        params["networkType"] = networkType
        params["appVersion"] = appVersion
        // "isOpen" is "1" only when the context is a SplashActivity. Any other context, including
        // an application context, sends "0".
        if (context is SplashActivity) {
            params.put("isOpen", "1")
        } else{
            params.put("isOpen", "0")
        }

        val observable = apiInterface.appLaunch(params)
        observable!!.b(apu.a())
                .a(aoe.a())
                .b(object : aoa<GetDetailsResponseDTO>{
                    override fun a(d: aoh) {
                        bav.b("getDetailsRequest onSubscribe")
                    }

                    override fun a_(t: GetDetailsResponseDTO) {
                        bav.b( "getDetailsRequest successful")
                        listener?.onSuccess(t)
                    }

                    override fun a(e: Throwable) {
                        bav.b( "getDetailsRequest unsuccessful")
                        listener?.onFailure(400,e.localizedMessage)
                    }

                    override fun f_() {
                        bav.b( "getDetailsRequest onComplete")
                    }
                })
    }

    /**
     * The caller supplies the complete map. Nothing from preferences is added, unlike the calls
     * that read otp and userId.
     */
    fun registerUser(param: HashMap<String, String>, listener: ResultCallback?) {
        val apiInterface = ServiceFactory.createService(AuthService::class.java)
        val observable = apiInterface.registerUser(param)

        observable.b(apu.a())
                .a(aoe.a())
                .b(object : aoa<RegisterUserResponseDTO> {
                    override fun a(d: aoh) {
                        bav.b("sendRegisterRequest onSubscribe")
                    }

                    override fun a_(t: RegisterUserResponseDTO) {
                        bav.b( "sendRegisterRequest successful")
                        listener?.onSuccess(t)
                    }

                    override fun a(e: Throwable) {
                        bav.b( "sendRegisterRequest failure")
                        listener?.onFailure(400,e.localizedMessage)
                    }

                    override fun f_() {
                        bav.b("sendRegisterRequest onComplete")
                    }
                })
    }

    /**
     * context is not used. Only param is sent.
     */
    fun fetchInAppProductDetails(context: Context, param: HashMap<String, String>, listener: ResultCallback?) {

        //Define the service to be created
        val apiInterface = ServiceFactory.createService(RewardService::class.java)

        val observable = apiInterface.getProducts(param)

        observable.b(apu.a())
                .a(aoe.a())
                .b(object : aoa<GetInAppDetailsResponseDTO>{
                    override fun a(d: aoh) {
                        bav.b( "getInAppProductDetails onSubscribe")
                    }

                    override fun a_(t: GetInAppDetailsResponseDTO) {
                        bav.b( "getInAppProductDetails successful")
                        listener?.onSuccess(t)
                    }

                    override fun a(e: Throwable) {
                        bav.b( "getInAppProductDetails failure")
                        listener?.onFailure(400,e.localizedMessage)
                    }

                    override fun f_() {
                        bav.b( "getInAppProductDetails onComplete")
                    }
                })

    }

    /**
     * Like registerUser, param is sent as given with no stored values added.
     */
    fun updateInAppTransaction(param: HashMap<String, String>, listener: ResultCallback?) {
        //Define the service to be created
        val apiInterface = ServiceFactory.createService(RewardService::class.java)

        val observable = apiInterface.purchaseProduct(param)

        observable.b(apu.a())
                .a(aoe.a())
                .b(object : aoa<ProductPurchaseResponse>{
                    override fun a(d: aoh) {
                        bav.b( "sendUpdateInAppTransactionRequest onSubscribe")
                    }

                    override fun a_(t: ProductPurchaseResponse) {
                        bav.b( "sendUpdateInAppTransactionRequest successful")
                        listener?.onSuccess(t)
                    }

                    override fun a(e: Throwable) {
                        bav.b( "sendUpdateInAppTransactionRequest failure")
                        listener?.onFailure(400,e.localizedMessage)

                    }

                    override fun f_() {
                        bav.b( "sendUpdateInAppTransactionRequest onComplete")

                    }
                })
    }

    /**
     * There is no listener, so the outcome is only logged and never reaches the caller.
     */
    fun sendRateUs(param: HashMap<String, String>) {
        val apiInterface = ServiceFactory.createService(RewardService::class.java)

        val observable = apiInterface!!.rateUs(param)

        // Uses apu.b(), like fetchRedeemInfo, where the other calls here pass apu.a().
        observable.b(apu.b())
                .a(aoe.a())
                .b(object : aoa<azq<Void>> {
                    override fun a(d: aoh) {
                        bav.b("sendRateUsRequest onSubscribe")
                    }

                    override fun a_(t: azq<Void>) {
                        bav.b("sendRateUsRequest successful")
                    }

                    override fun a(e: Throwable) {

                        bav.b("sendRateUsRequest unsuccessful")
                    }

                    override fun f_() {
                        bav.b("sendRateUsRequest onComplete")


                    }
                })

    }

    /**
     * listener is non-null here, so it is called without the null checks used elsewhere.
     */
    fun loginMedium(listener: ResultCallback) {
        bav.b( "Login medium")
        val authService = ServiceFactory.createService(AuthService::class.java)
        val observable = authService.loginMedium()
        observable.b(apu.a())
                .a(aoe.a())
                .b(object : aoa<LoginMediumResponseDTO>{
                    override fun a(d: aoh) {
                        bav.b("Login medium onSubscribe")
                    }

                    override fun a_(t: LoginMediumResponseDTO) {
                        bav.b( "Login medium response received: Success")
                        listener.onSuccess(t)
                    }

                    override fun a(e: Throwable) {
                        bav.b( "Login medium response received: Failure")
                        listener.onFailure(400,e.localizedMessage)
                    }

                    override fun f_() {
                        bav.b( "Login medium onComplete")
                    }
                })
    }

    companion object {
        private var instance: WalletRepository? = null

        /**
         * Creates the instance on first call and returns the same one afterwards. instance is only
         * ever assigned a new WalletRepository, so the result is never null despite the nullable
         * type.
         */
        fun getInstance(): WalletRepository? {
            if (instance == null) {
                instance = WalletRepository()
            }
            return instance
        }
    }
}
