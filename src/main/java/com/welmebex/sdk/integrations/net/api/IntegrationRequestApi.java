/*
 * Declares the integration wallet calls as Retrofit POST endpoints, with paths relative to the
 * client's base URL. Each call sends its request bean as the body through the client's converter
 * and returns an RxJava Observable of the matching result bean. Retrofit's Observables are cold,
 * so nothing is sent until one is subscribed, and each subscription sends the request again.
 */
package com.welmebex.sdk.integrations.net.api;

import com.welmebex.sdk.integrations.net.bean.IntegrationRequestBean;
import com.welmebex.sdk.integrations.net.bean.IntegrationResponseBeans;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The wallet server calls of the integration screens; the body is the request bean.
 */
public interface IntegrationRequestApi {

    /**
     * Sends a requestId and businessType; the answer carries only a token.
     */
    @POST("integration/createToken")
    Observable<IntegrationResponseBeans.CreateTokenResult> createToken(@Body IntegrationRequestBean.CreateToken body);

    @POST("integration/walletQuery")
    Observable<IntegrationResponseBeans.WalletQueryResult> walletQuery(@Body IntegrationRequestBean.WalletQuery body);

    /**
     * Reuses the WalletQuery body, which carries nothing but needSign.
     */
    @POST("integration/agreement")
    Observable<IntegrationResponseBeans.AgreementResult> agreement(@Body IntegrationRequestBean.WalletQuery body);

    @POST("integration/rechargeQuery")
    Observable<IntegrationResponseBeans.RechargeQueryResult> rechargeQuery(@Body IntegrationRequestBean.RechargeQuery body);

    /**
     * Answers with a requestId and a token. Both rechargeQuery and withDrawQuery take a requestId,
     * and their answers share the fields of RechargeQueryResult.
     */
    @POST("integration/rechargeCreate")
    Observable<IntegrationResponseBeans.RechargeCreateResult> rechargeCreate(@Body IntegrationRequestBean.RechargeCreate body);

    @POST("integration/tradeRedPacket")
    Observable<IntegrationResponseBeans.TradeRedPacketResult> tradeRedPacket(@Body IntegrationRequestBean.TradeRedPacket body);

    @POST("integration/tradeRecordDetail")
    Observable<IntegrationResponseBeans.TradeRecordDetailResult> tradeRecordDetail(@Body IntegrationRequestBean.TradeRecordDetail body);

    /**
     * Sends a requestId and an amount, and gets back amount, arrivalAmount and tips.
     */
    @POST("integration/caclArrivalAmount")
    Observable<IntegrationResponseBeans.CaclArrivalAmountResult> caclArrivalAmount(@Body IntegrationRequestBean.CaclArrivalAmount body);

    @POST("integration/createWithDrawOrder")
    Observable<IntegrationResponseBeans.CreateWithDrawOrderResult> createWithDrawOrder(@Body IntegrationRequestBean.CreateWithDrawOrder body);

    @POST("integration/withDrawQuery")
    Observable<IntegrationResponseBeans.WithDrawQueryResult> withDrawQuery(@Body IntegrationRequestBean.WithDrawQuery body);

    /**
     * Sends one tradeRecordId; the answer lists the ids reported as deleted in successRecordIds.
     */
    @POST("integration/tradeRecordDelete")
    Observable<IntegrationResponseBeans.TradeRecordDeleteResult> tradeRecordDelete(@Body IntegrationRequestBean.TradeRecordDelete body);

    /**
     * Both bill calls are paged by pageIndex and pageSize within one queryMonth. tradeRedBill
     * filters by direction, and tradeRecordBill also filters by tradeType.
     */
    @POST("integration/tradeRedBill")
    Observable<IntegrationResponseBeans.TradeRedBillResult> tradeRedBill(@Body IntegrationRequestBean.TradeRedBill body);

    @POST("integration/tradeRecordBill")
    Observable<IntegrationResponseBeans.TradeRecordBillResult> tradeRecordBill(@Body IntegrationRequestBean.TradeRecordBill body);

}
