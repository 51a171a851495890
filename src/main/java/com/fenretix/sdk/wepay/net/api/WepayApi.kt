/*
 * Declares the wallet server's POST endpoints, each taking a RequestBean body and giving an
 * Observable of the matching Beans answer. Retrofit builds the implementation in
 * RetrofitClient.create, where every request gets the merchant, wallet and token headers, and a
 * non-success HTTP response surfaces as an IOException. The paths are relative to the
 * environment's base URL. Callers subscribe on the io scheduler and observe on the main thread.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.RequestBean
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Wallet server calls of the wallet SDK. */
interface WepayApi {
    /**
     * Unbinding answers with the same BindCard type as bindCard.
     */
    @POST("wepay/unbind")
    fun unbind(@Body request: RequestBean.DeleteCardRequest): Observable<Beans.BindCard>

    @POST("wepay/checkTradePassword")
    fun checkTradePassword(@Body request: RequestBean.CheckTradePasswordRequest): Observable<Beans.CheckPassword>

    @POST("wepay/authSingleIdCardNo")
    fun authSingleIdCardNo(@Body request: RequestBean.AuthenticationIdNum): Observable<Beans.AuthUser>

    @POST("wepay/realNameInfo")
    fun realNameInfo(@Body request: RequestBean.UserInfoRequest): Observable<Beans.UserInfoResult>

    @POST("wepay/idCardPicSubmit")
    fun idCardPicSubmit(@Body request: RequestBean.IdCardPicSubmit): Observable<Beans.IdCardPicSubmitResult>

    @POST("wepay/auth")
    fun auth(@Body request: RequestBean.AuthRequest): Observable<Beans.AuthResult>

    @POST("wepay/cardList")
    fun cardList(@Body request: RequestBean.CardListRequest): Observable<Beans.CardList>

    @POST("wepay/bindCard")
    fun bindCard(@Body request: RequestBean.BindCardRequest): Observable<Beans.BindCard>

    @POST("wepay/setPassword")
    fun setPassword(@Body request: RequestBean.SetPasswordRequest): Observable<Beans.SetPassword>

    @POST("wepay/ocr")
    fun ocr(@Body request: RequestBean.OcrRequest): Observable<Beans.OcrResult>
}
