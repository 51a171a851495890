package com.fenretix.sdk.wepay.net.client

import android.content.Context
import com.google.gson.JsonParser
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.interfaces.WalletPay
import galdalin.sdk.integrations.EnvironmentConstants
import okhttp3.OkHttpClient
import java.io.IOException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the wallet server APIs on the base URL of WalletPay's environment (string settings
 * wepay_base_url_*); every request carries WalletPay's merchant id, wallet id and token as headers,
 * and a refused request fails with an IOException whose message is the server's cause.
 */
class RetrofitClient {

    companion object {
        val instance = RetrofitClient()
    }

    /**
     * One OkHttpClient is shared by every API built here.
     */
    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        val pay = WalletPay.instance
        val response = chain.proceed(
            chain.request().newBuilder()
                .header("merchantId", pay.merchantId ?: "")
                .header("walletId", pay.walletId ?: "")
                .header("token", pay.token ?: "")
                .build()
        )
        // a refusal fails the request with the server's cause as its message
        if (response.isSuccessful) response else throw IOException(response.body?.string()?.let {
            // A body that is not JSON or has no "cause" yields null and falls back to the status,
            // for example "HTTP 500".
            runCatching { JsonParser.parseString(it).asJsonObject.get("cause").asString }.getOrNull()
        } ?: "HTTP ${response.code}")
    }.build()

    /**
     * Read on every create, so a changed environment applies to the next API built.
     */
    fun baseUrl(context: Context): String = context.getString(
        when (WalletPay.instance.environment) {
            EnvironmentConstants.DEV -> R.string.wepay_base_url_dev
            EnvironmentConstants.QA -> R.string.wepay_base_url_qa
            EnvironmentConstants.UAT -> R.string.wepay_base_url_uat
            else -> R.string.wepay_base_url_pro
        }
    )

    /**
     * A new Retrofit is built on every call; each request site creates its own.
     */
    fun <T> create(context: Context, cls: Class<T>): T = Retrofit.Builder()
        .baseUrl(baseUrl(context))
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(cls)
}
