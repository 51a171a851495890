/*
 * Drives the wallet home screen. It picks one of three layouts from the configured theme, colours
 * the toolbar and header, and binds click handlers for recharge, withdraw, records, red packets,
 * real-name, bank cards, security and certificate deletion. requestWalletNetWork loads the balance
 * and the agreement texts in two independent RxJava calls, run on the io scheduler and delivered
 * on the main thread. It runs on creation, on pull-to-refresh, and when a new intent carries
 * refresh=true. Bank-card and security actions first fetch a token, then hand off to the WalletPay
 * SDK.
 */
package com.welmebex.sdk.integrations.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.fenretix.sdk.wepay.constant.Constants;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.net.bean.AuthType;
import com.fenretix.sdk.wepay.net.client.RetrofitClient;
import com.fenretix.sdk.wepay.ui.activity.H5Activity;
import com.welmebex.sdk.integrations.R;
import com.welmebex.sdk.integrations.net.api.IntegrationRequestApi;
import com.welmebex.sdk.integrations.net.bean.IntegrationAntiShake;
import com.welmebex.sdk.integrations.net.bean.IntegrationConfigSingleton;
import com.welmebex.sdk.integrations.net.bean.IntegrationHomeStyle;
import com.welmebex.sdk.integrations.net.bean.IntegrationRequestBean.CreateToken;
import com.welmebex.sdk.integrations.net.bean.IntegrationRequestBean.WalletQuery;
import com.welmebex.sdk.integrations.net.bean.IntegrationResponseBeans.AgreementResult;
import com.welmebex.sdk.integrations.net.bean.IntegrationResponseBeans.CreateTokenResult;
import com.welmebex.sdk.integrations.net.bean.IntegrationResponseBeans.WalletQueryResult;
import com.welmebex.sdk.integrations.net.rxjava.FailedFlowable;
import com.welmebex.sdk.integrations.other.refreshLayout.IntegrationTwinklingRefreshLayout;
import com.welmebex.sdk.integrations.other.refreshLayout.header.SinaRefreshView;
import com.welmebex.sdk.integrations.ui.other.IntegrationAlertInterface;
import com.welmebex.sdk.integrations.ui.other.IntegrationHomeItemLayout;
import com.welmebex.sdk.integrations.ui.view.IntegrationDeleteAlert;
import com.welmebex.sdk.integrations.utlis.IntegrationStatusBarUtil;
import com.welmebex.sdk.integrations.utlis.IntegrationToastUtil;
import com.welmebex.sdk.integrations.utlis.IntegrationValidateUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.Nullable;

import galdalin.sdk.integrations.RefreshListener;

public class IntegrationHomeActivity extends IntegrationBaseActivity implements View.OnClickListener {

    /**
     * Bound in initSDKToolBar; its text is written only by refreshHomePage after a successful
     * wallet query.
     */
    @NonNull
    public TextView                    balanceV;

    /**
     * Null until the first successful wallet query; the withdraw and real-name handlers check it
     * before use.
     */
    public WalletQueryResult             walletInfo;
    /**
     * This field has the same name as the base class field and hides it, so initResponseEvent also
     * hands the layout to setRefreshLayout; otherwise finishBaseLayout would see null and never
     * stop the refresh.
     */
    @Nullable
    public IntegrationTwinklingRefreshLayout refreshLayout;
    public TextView mServiceAgreementTv, mPrivacyAgreementTv, mAgreementTipTv, mAgreementUrlTv;
    /**
     * Set only when the agreement query returns SUCCESS; the three link handlers do nothing while
     * it is null.
     */
    @Nullable
    public AgreementResult             mAgreementResult = null;


    /**
     * 查看银行卡或者安全设置
     */
    private void bankRecordOrSetViewViewClicked(final boolean isSafeSet) {
        // A fresh request id is made for each token request; the business type is the AuthType
        // constant's name, so the bank-card and security buttons differ only in that value.
        String requestId    = IntegrationValidateUtil.createRequestId();
        final String businessType = isSafeSet ? AuthType.ACCESS_SAFETY.name() : AuthType.ACCESS_CARDlIST.name();

        // "ACCESS_CARDlIST" 查看银行卡列表
        // "ACCESS_SAFETY"   安全设置
        showLoadingDialog();
        // The dialog is hidden in the success consumer; failures are passed to FailedFlowable with
        // this activity.
        RetrofitClient.Companion.getInstance().create(getApplicationContext(), IntegrationRequestApi.class) //
                .createToken(new CreateToken(requestId, businessType, true))//
                .subscribeOn(Schedulers.io())//
                .observeOn(AndroidSchedulers.mainThread())//
                .subscribe(new Consumer<CreateTokenResult>() {
                    @Override
                    public void accept(CreateTokenResult tokenResult) throws Exception {
                        hideLoadingDialog();
                        // An empty or null token shows a toast instead of opening the SDK page.
                        if (!TextUtils.isEmpty(tokenResult.getToken())) {
                            evokeSDKWithSafeOrCrdList(tokenResult.getToken(), businessType);
                        } else {
                            IntegrationToastUtil.showToast(IntegrationHomeActivity.this, "令牌获取失败");
                        }
                    }
                }, new FailedFlowable(this, null));
    }

    /**
     * 删除证书
     */
    private void deleteCer() {
        // The certificate is deleted only after the user confirms in the alert.
        IntegrationDeleteAlert.show(this, "删除数字证书后需要重新安装", new IntegrationAlertInterface() {
            @Override
            public void confirmAlert() {
                evokeDeleteCer();
            }
        });


    }

    /**
     * 执行删除证书
     */
    private void evokeDeleteCer() {
        IntegrationConfigSingleton instance = IntegrationConfigSingleton.getInstance();
        // Uses the merchant and wallet ids from the shared config; on success this screen
        // finishes, on failure it stays open with a toast.
        boolean                  result   = instance.getWalletPay().deleteCer(this, instance.getMerchantID(), instance.getWalletID());
        if (result) {
            IntegrationToastUtil.showToast(this, "数字证书删除成功");
            finish();
        } else {
            IntegrationToastUtil.showToast(this, "数字证书删除失败");
        }
    }

    /**
     * 调用SDK账户管理页面或者绑卡记录
     *
     * @param token        令牌
     * @param businessType 场景业务类型
     */
    private void evokeSDKWithSafeOrCrdList(@NonNull String token, @NonNull String businessType) {
        IntegrationConfigSingleton instance = IntegrationConfigSingleton.getInstance();
        WalletPay                walletPay = instance.getWalletPay();
        // The SDK is initialised with this activity and given a callback before the page is
        // evoked; the callback ignores every result it gets.
        walletPay.init(this);
        walletPay.setWalletPayCallback(new WalletPay.WalletPayCallback() {
            @Override
            public void callback(@Nullable String requestCode, @Nullable String status, @Nullable String data) {
            }
        });
        walletPay.evoke(instance.getMerchantID(), instance.getWalletID(), token, businessType);
    }

    private void refreshHomePage() {
        // Called only after walletInfo has been assigned; the raw balance is formatted through
        // pointToYuan before display.
        this.balanceV.setText(IntegrationValidateUtil.pointToYuan(walletInfo.getBalance()));
    }

    private void verifyViewClicked() {
        if (walletInfo != null) {
            // Passes the name and id number display values under the keys name and idCardNo.
            Intent intent = new Intent(this, IntegrationVerifyActivity.class);
            intent.putExtra("name", walletInfo.getNameDesc());
            intent.putExtra("idCardNo", walletInfo.getIdCardNoDesc());
            startActivity(intent);
        } else {
            IntegrationToastUtil.showToast(this, "获取实名信息失败");
        }

    }

    @Override
    public void initResponseEvent() {
        super.initResponseEvent();
        // toolbar
        LinearLayout deleteLayout = findView(R.id.integration_toolbar_delete_layout);
        deleteLayout.setOnClickListener(this);
        // 充值
        LinearLayout rechargeView = findView(R.id.home_recharge_view);
        rechargeView.setOnClickListener(this);
        // 提现
        LinearLayout withdrawView = findView(R.id.home_withdraw_view);
        withdrawView.setOnClickListener(this);
        // 交易记录
        IntegrationHomeItemLayout            transRecordView = findView(R.id.trans_record_view);
        transRecordView.setOnClickListener(this);
        // 领取红包
        IntegrationHomeItemLayout            receiveRedView  = findView(R.id.red_record_view);
        receiveRedView.setOnClickListener(this);
        // 实名认证
        IntegrationHomeItemLayout            verifyNameView  = findView(R.id.verify_name_view);
        verifyNameView.setOnClickListener(this);
        // 查看银行卡
        IntegrationHomeItemLayout            bankRecordView  = findView(R.id.bank_record_view);
        bankRecordView.setOnClickListener(this);
        // 安全设置
        IntegrationHomeItemLayout            safeSetView     = findView(R.id.safe_set_view);
        safeSetView.setOnClickListener(this);
        // Assigns the subclass field first, then the base field via setRefreshLayout, so both
        // point at the same layout.
        refreshLayout = findView(R.id.integration_home_refresh);
        setRefreshLayout(refreshLayout);

        SinaRefreshView headerView = new SinaRefreshView(this, null);
        headerView.setArrowResource(R.mipmap.integration_fresh_arrow);
        headerView.setTextColor(getResources().getColor(R.color.home_sep_red));
        refreshLayout.setHeaderView(headerView);

        // Load-more is disabled, so only pull-to-refresh fires. A refresh reruns the wallet
        // queries, and their success callback calls finishBaseLayout to end the refresh animation.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(IntegrationTwinklingRefreshLayout refreshLayout) {
                requestWalletNetWork();
            }
        });
    }

    @Override
    public void initSDKToolBar() {
        super.initSDKToolBar();
        // 自定义导航栏
        Toolbar toolbar = findView(R.id.integration_toolbar_content);
        // The home background colour, not the generic toolbar colour, is used for the toolbar, the
        // status bar and the top header. In the type_2 theme it is also used for the recharge and
        // withdraw text.
        int     color   = Color.parseColor(IntegrationConfigSingleton.getInstance().getHomeBGColor());
        toolbar.setBackground(new ColorDrawable(color));
        IntegrationStatusBarUtil.compat(this, color, false);

        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (null != bar) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowTitleEnabled(false);
        }

        LinearLayout topLayout = findView(R.id.integration_home_top_layout);
        topLayout.setBackgroundColor(color);
        // 余额
        balanceV = findView(R.id.home_wallet_balance);

        mServiceAgreementTv = findView(R.id.agreement_user_service_agreement);
        mPrivacyAgreementTv = findView(R.id.agreement_user_privacy_agreement);
        mAgreementTipTv = findView(R.id.agreement_tip);
        mAgreementUrlTv = findView(R.id.agreement_url);

        // Each link opens H5Activity with a title and the matching URL from the last successful
        // agreement result; the website link passes an empty title.
        mServiceAgreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAgreementResult != null) {
                    startActivity(new Intent(IntegrationHomeActivity.this, H5Activity.class).putExtra("toolBarTitle", "示例钱包用户服务协议").putExtra("url", mAgreementResult.getUserServiceAgreementURL()));
                }
            }
        });
        mPrivacyAgreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAgreementResult != null) {
                    startActivity(new Intent(IntegrationHomeActivity.this, H5Activity.class).putExtra("toolBarTitle", "示例钱包隐私政策").putExtra("url", mAgreementResult.getPrivacyPolicyURL()));
                }
            }
        });
        mAgreementUrlTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAgreementResult != null) {
                    startActivity(new Intent(IntegrationHomeActivity.this, H5Activity.class).putExtra("toolBarTitle", "").putExtra("url", mAgreementResult.getWebsiteURL()));
                }
            }
        });

        if (IntegrationConfigSingleton.getInstance().getWalletThemeStyle() == IntegrationHomeStyle.type_2) {
            TextView rechargeText = findView(R.id.home_recharge_text_view);
            TextView witdrawText = findView(R.id.home_withdraw_text_view);
            rechargeText.setTextColor(color);
            witdrawText.setTextColor(color);
        }
    }

    @Override
    public void onClick(View v) {
        // When IntegrationAntiShake.check returns true for this view id, the click counts as a
        // repeat and is ignored.
        if (IntegrationAntiShake.check(v.getId())) {
            return;
        }    //判断是否多次点击

        // Only targets opened without extras set cls and reach integrationStartActivity at the
        // end; every other branch handles its own navigation and returns.
        Class<?> cls = null;
        if (v.getId() == R.id.home_recharge_view) {  // 充值
            cls = IntegrationRechargeActivity.class;
        } else if (v.getId() == R.id.home_withdraw_view) {  // 提现
            // Withdraw needs the current balance as an extra, so it is refused with a toast until
            // a wallet query has succeeded.
            if (walletInfo == null) {
                IntegrationToastUtil.showToast(this, "钱包信息获取失败，无法进行提现操作！");
                return;
            }
            startActivity(new Intent().setClass(this, IntegrationWithDrawActivity.class).putExtra("balance", walletInfo.getBalance()));
            return;
        } else if (v.getId() == R.id.trans_record_view) {  // 交易记录
            cls = IntegrationTransRecordActivity.class;
        } else if (v.getId() == R.id.red_record_view) {  // 领取红包
            cls = IntegrationRedDetailsActivity.class;
        } else if (v.getId() == R.id.verify_name_view) {  // 实名认证
            verifyViewClicked();
            return;
        } else if (v.getId() == R.id.bank_record_view) { // 查看银行卡
            bankRecordOrSetViewViewClicked(false);
            return;
        } else if (v.getId() == R.id.safe_set_view) { // 安全设置
            bankRecordOrSetViewViewClicked(true);
            return;
        } else if (v.getId() == R.id.integration_toolbar_delete_layout) { // 删除证书
            deleteCer();
            return;
        }
        if (cls != null) {
            integrationStartActivity(cls);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the static SDK version field in Constants when this screen is destroyed.
        Constants.IntegrationSdkVersion = "";
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to this existing instance reloads the data only when it carries
        // refresh=true; otherwise the shown values stay as they are.
        boolean boolExtra = intent.getBooleanExtra("refresh", false);
        if (boolExtra) {
            requestNetWork();
        }
    }

    /**
     * 钱包首页刷新
     */
    @Override
    public void requestNetWork() {
        super.requestNetWork();
        requestWalletNetWork();
    }

    public void requestWalletNetWork() {
        //查询余额
        showLoadingDialog();
        // One API instance serves both queries. They are subscribed separately, so either may
        // finish first, and a failure of one does not cancel the other.
        IntegrationRequestApi requestApi = RetrofitClient.Companion.getInstance().create(getApplicationContext(), IntegrationRequestApi.class);
        requestApi.walletQuery(new WalletQuery(true))
                .subscribeOn(Schedulers.io()) //
                .observeOn(AndroidSchedulers.mainThread()) //
                .subscribe(new Consumer<WalletQueryResult>() {
                    @Override
                    public void accept(WalletQueryResult result) throws Exception {
                        // Ends any refresh or load-more in progress before the new balance is
                        // stored and shown.
                        finishBaseLayout();
                        hideLoadingDialog();

                        walletInfo = result;
                        refreshHomePage();
                    }
                }, new FailedFlowable(this, null));

        // 查询协议内容
        requestApi
                .agreement(new WalletQuery(true))
                .subscribeOn(Schedulers.io()) //
                .observeOn(AndroidSchedulers.mainThread()) //
                .subscribe(new Consumer<AgreementResult>() {
                    @Override
                    public void accept(AgreementResult result) throws Exception {
                        // The texts and the stored result change only when the status equals
                        // SUCCESS; any other status leaves the previous texts and links in place.
                        if (result.getStatus().equals("SUCCESS")) {
                            mServiceAgreementTv.setText(result.getUserServiceAgreement());
                            mPrivacyAgreementTv.setText(result.getPrivacyPolicy());
                            mAgreementTipTv.setText(result.getStatementInformation());
                            mAgreementUrlTv.setText(result.getWebsite());

                            mAgreementResult = result;
                        }
                    }
                }, new FailedFlowable(this, null));
    }

    @Override
    public void setSDKContentView(Bundle savedInstanceState) {
        super.setSDKContentView(savedInstanceState);
        // super runs first so the loading dialog exists; the WalletPay SDK is initialised with
        // this activity before the layout is set.
        IntegrationConfigSingleton.getInstance().getWalletPay().init(this);

        IntegrationHomeStyle homeType = IntegrationConfigSingleton.getInstance().getWalletThemeStyle();
        int layoutId;
        // Theme styles type_1, type_2 and type_3 map to the three home layouts; any other style
        // returns without setting a content view.
        if (homeType == IntegrationHomeStyle.type_1) {  // 默认首页
            layoutId = R.layout.activity_integration_home;
        } else if (homeType == IntegrationHomeStyle.type_2) {
            layoutId = R.layout.activity_integration_home_blue;
        } else if (homeType == IntegrationHomeStyle.type_3) {
            layoutId = R.layout.activity_integration_home_green;
        } else {
            return;
        }

        setContentView(layoutId);
    }
}
