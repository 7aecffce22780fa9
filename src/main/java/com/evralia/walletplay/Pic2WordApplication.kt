package com.evralia.walletplay

import android.app.Application
import android.content.Context

import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.MobileAds

import unnamed.ahh
import unnamed.akj
import unnamed.ck

class Pic2WordApplication : Application() {
    companion object {
        lateinit var instance: Pic2WordApplication

    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        ck.a(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Set before the early return below, so instance is assigned whenever onCreate has run.
        instance = this
        // typed as Context so the Context overload is chosen
        val context: Context = this
        // When this check is true, the calls below it are skipped, including Crashlytics and
        // MobileAds.
        if (ahh.a(context)) {
            return
        }
        ahh.a(this)
        akj.a(context, Crashlytics())

        MobileAds.initialize(context, this.getString(R.string.admob_app_id))
    }
}
