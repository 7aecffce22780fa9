/*
 * Initializes the app process: installs multidex when the base context attaches, then on creation
 * publishes itself as a global instance and starts leak detection, crash reporting and ads.
 */
package com.evralia.walletplay

import android.app.Application
import android.content.Context

import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.MobileAds

import android.support.multidex.MultiDex
import com.squareup.leakcanary.LeakCanary
import io.fabric.sdk.android.Fabric

class Pic2WordApplication : Application() {
    companion object {
        lateinit var instance: Pic2WordApplication

    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // The LeakCanary analysis process stops here, skipping all further setup.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return
        }
        LeakCanary.install(this)
        Fabric.with(this, Crashlytics())

        MobileAds.initialize(this, getString(R.string.admob_app_id))
    }
}
