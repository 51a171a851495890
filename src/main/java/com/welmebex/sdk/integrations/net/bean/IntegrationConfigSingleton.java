/*
 * Holds the configuration of one wallet integration session and uses it to drive the shared
 * WalletPay instance. A caller stores the merchant, wallet, token and environment with
 * initWalletWithConfig, which also fills the theme colours and pushes them and the environment
 * into WalletPay. It then opens the wallet or runs a password-free operation through the evoke
 * methods. Those methods register a WalletPay callback that reports status and data back through
 * an IntegrationWalletPayCallback. Certificate download tries the automatic path first when a
 * token exists and falls back to the manual path. A successful download opens the home screen from
 * the stored parent activity.
 */
package com.welmebex.sdk.integrations.net.bean;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fenretix.sdk.wepay.constant.Constants;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.net.bean.AuthType;
import com.fenretix.sdk.wepay.net.bean.Status;
import com.welmebex.sdk.integrations.ui.activity.IntegrationHomeActivity;
import com.welmebex.sdk.integrations.ui.other.IntegrationWalletPayCallback;

import org.jetbrains.annotations.Nullable;

import galdalin.sdk.integrations.EnvironmentConstants;

/**
 * Every field is public and mutable, so other code can change it between calls, and this class
 * does not synchronise access to it.
 */
public class IntegrationConfigSingleton {

    /**
     * Lazily created by getInstance and cleared by destroy; the next getInstance after destroy
     * builds a fresh object with default fields.
     */
    public static IntegrationConfigSingleton instance;

    public IntegrationWalletPayCallback callBack;

    public IntegrationHomeStyle walletThemeStyle;

    public String merchantID;

    public String walletID;

    public String token;

    /**
     * Any value other than the DEV, QA or UAT constants is treated as production in
     * initConfigSingleton.
     */
    public String environment = EnvironmentConstants.PRO;

    public String homeBGColor;

    public String toolbarBGColor;

    public String toolbarTextColor;

    public String buttonBGColor;

    public String buttonTextColor;

    //调用方的activity，freeConfigSingleton时置空
    public Activity parentActivity;

    //钱包SDK实例
    public WalletPay walletPay = null;

    /**
     * Synchronised so that concurrent first calls create only one object, and the WalletPay
     * instance is attached before that object is returned.
     */
    public synchronized static IntegrationConfigSingleton getInstance() {
        if (instance == null) {
            instance = new IntegrationConfigSingleton();
            instance.walletPay = WalletPay.Companion.getInstance();
        }

        return instance;
    }

    /**
     * Only drops the static reference; references already held elsewhere keep their field values.
     */
    public void destroy() {
        //内存回收
        if (null != instance) {
            instance = null;
        }
    }

    public void setWalletThemeStyle(IntegrationHomeStyle walletThemeStyle) {
        this.walletThemeStyle = walletThemeStyle;
    }

    public IntegrationHomeStyle getWalletThemeStyle() {
        return walletThemeStyle;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getMerchantID() {
        return merchantID;
    }

    private void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public String getWalletID() {
        return walletID;
    }

    private void setWalletID(String walletID) {
        this.walletID = walletID;
    }

    /**
     * Empty input keeps a colour that is already set and writes the default only when none is set.
     * For example, "" with no current colour stores "#FFF5F5F5", while "" with "#000000" already
     * stored leaves it unchanged. The other colour setters follow the same rule.
     */
    public void setToolbarBGColor(String toolbarBGColor) {
        if (TextUtils.isEmpty(toolbarBGColor)) {
            if (!TextUtils.isEmpty(getToolbarBGColor())) {
                return;
            }
            toolbarBGColor = defaultToolbarColor(false);
        }
        this.toolbarBGColor = toolbarBGColor;
    }

    public String getToolbarBGColor() {
        return toolbarBGColor;
    }

    public void setToolbarTextColor(String toolbarTextColor) {
        if (TextUtils.isEmpty(toolbarTextColor)) {
            if (!TextUtils.isEmpty(getToolbarTextColor())) {
                return;
            }
            toolbarTextColor = defaultToolbarColor(true);
        }
        this.toolbarTextColor = toolbarTextColor;
    }

    public String getToolbarTextColor() {
        return toolbarTextColor;
    }

    public void setButtonBGColor(String buttonBGColor) {
        if (TextUtils.isEmpty(buttonBGColor)) {
            if (!TextUtils.isEmpty(getButtonBGColor())) {
                return;
            }
            // Resolves to the home background when one is set; initConfigSingleton sets the home
            // background before this runs.
            buttonBGColor = defaultThemeColor(false);
        }
        this.buttonBGColor = buttonBGColor;
    }

    public String getButtonBGColor() {
        return buttonBGColor;
    }

    public void setButtonTextColor(String buttonTextColor) {
        if (TextUtils.isEmpty(buttonTextColor)) {
            if (!TextUtils.isEmpty(getButtonTextColor())) {
                return;
            }
            buttonTextColor = defaultThemeColor(true);
        }
        this.buttonTextColor = buttonTextColor;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    public void setHomeBGColor(String homeBGColor) {
        if (TextUtils.isEmpty(homeBGColor)) {
            if (!TextUtils.isEmpty(getHomeBGColor())) {
                return;
            }
            homeBGColor = defaultThemeColor(false);
        }
        this.homeBGColor = homeBGColor;
    }

    public String getHomeBGColor() {
        return homeBGColor;
    }

    /**
     * forText selects the toolbar text colour. Otherwise the toolbar background colour is
     * returned.
     */
    private String defaultToolbarColor(boolean forText) {
        return forText ? "#2C2C2C" : "#FFF5F5F5";
    }

    /**
     * The text variant is always white. The background default falls back through three steps: the
     * current home background, then the theme style's colour ("#FF504D" for type_1, "#01D296" for
     * type_2), then "#2A85F2" for any other style.
     */
    private String defaultThemeColor(boolean forText) {

        if (forText) {
            return "#FFFFFF";
        } else {
            String defaultColor = "#2A85F2";
            if (!TextUtils.isEmpty(getHomeBGColor())) {
                defaultColor = getHomeBGColor();
            } else {
                // walletThemeStyle must be non-null here; initConfigSingleton assigns type_1
                // before any colour setter can reach this branch.
                if (walletThemeStyle.equals(IntegrationHomeStyle.type_1)) {
                    defaultColor = "#FF504D";
                } else if (walletThemeStyle.equals(IntegrationHomeStyle.type_2)) {
                    defaultColor = "#01D296";
                }
            }
            return defaultColor;
        }
    }

    public WalletPay getWalletPay() {
        return walletPay;
    }


    /**
     * 存储SDK每次调用前配置信息
     *
     * @param merchantId merchant id
     * @param walletId   wallet id
     * @param optToken    token
     */
    public void initWalletWithConfig(String merchantId, String walletId, String optToken) {
        // Null or empty IDs are stored as "" so the getters never return null after this call; the
        // token is stored unchanged and may stay null or empty.
        if (TextUtils.isEmpty(merchantId)) {
            setMerchantID("");
        } else {
            setMerchantID(merchantId);
        }

        if (TextUtils.isEmpty(walletId)) {
            setWalletID("");
        } else {
            setWalletID(walletId);
        }
        token = optToken;
        //初始化钱包实例
        walletPay = WalletPay.Companion.getInstance();
        //设置SDK版本号
        Constants.IntegrationSdkVersion = "1.0.1";
        //赋初始值
        initConfigSingleton();
    }

    /**
     * 这里是给主题参数赋初始值，并设置钱包环境
     */
    public void initConfigSingleton() {
        // Only fills a missing style, so a style chosen before initialisation is kept.
        if (getWalletThemeStyle() == null) {
            setWalletThemeStyle(IntegrationHomeStyle.type_1);
        }
        if (environment.equals(EnvironmentConstants.DEV)) {
            walletPay.setEnvironment(EnvironmentConstants.DEV);
        } else if (environment.equals(EnvironmentConstants.QA)) {
            walletPay.setEnvironment(EnvironmentConstants.QA);
        } else if (environment.equals(EnvironmentConstants.UAT)) {
            walletPay.setEnvironment(EnvironmentConstants.UAT);
        } else {
            walletPay.setEnvironment(EnvironmentConstants.PRO);
        }
        // Order matters here. Home background goes first because defaultThemeColor(false) reuses a
        // non-empty home colour as the button background default, so the button background ends up
        // matching the home background.
        setHomeBGColor("");
        setToolbarBGColor("");
        setToolbarTextColor("");
        setButtonBGColor("");
        setButtonTextColor("");
        // The colours passed here are the resolved values, so WalletPay never receives an empty
        // colour from this call.
        walletPay.setColor(getButtonBGColor(), getToolbarBGColor(), getButtonTextColor(), getToolbarTextColor());
    }

    /**
     * 唤起免密操作
     *
     * @param activity      activity
     * @param operatorToken 操作token
     * @param authType      免密操作类型 {@link com.fenretix.sdk.wepay.net.bean.AuthType}
     * @param callBack      免密操作调用完成回调函数
     */
    public void evokeOperation(Activity activity, String operatorToken, String authType, IntegrationWalletPayCallback callBack) {
        // Unlike evokeOpenWallet, the callback is not stored in the field; the listener below
        // captures the parameter directly.
        parentActivity = activity;
        walletPay.init(parentActivity);
        //设置钱包回调
        walletPay.setWalletPayCallback(new WalletPay.WalletPayCallback() {
            @Override
            public void callback(@Nullable String requestCode, @Nullable String status, @Nullable String data) {
                // The request code is dropped; only status and data reach the caller.
                callBack.callback(status, data);
            }
        });
        walletPay.evoke(getMerchantID(), getWalletID(), operatorToken, authType);
    }


    /**
     * 唤起钱包主页
     *
     * @param activity 当前显示页面
     * @param callBack 钱包动作完成回调函数
     */
    public void evokeOpenWallet(Activity activity, IntegrationWalletPayCallback callBack) {
        this.callBack = callBack;
        parentActivity = activity;
        // An empty or null token skips the automatic attempt entirely.
        if (TextUtils.isEmpty(this.token)) {
            manualDownLoadCer();
        } else {
            autoDownLoadCer();
        }
    }

    /**
     * 自动下载证书
     */
    private void autoDownLoadCer() {

        walletPay.init(parentActivity);
        //设置钱包回调
        walletPay.setWalletPayCallback(new WalletPay.WalletPayCallback() {
            @Override
            public void callback(@Nullable String requestCode, @Nullable String status, @Nullable String data) {
                // Status is compared with enum names, so the WalletPay status string must match
                // Status.SUCCESS.name() or Status.CANCEL.name() exactly.
                if (status.equals(Status.SUCCESS.name())) {
                    //自动下载成功
                    callBack.callback(status, data);
                    // The caller is notified before the home screen starts.
                    downloadCerCompleteToHomeActivity();
                } else if (status.equals(Status.CANCEL.name())) {
                    //取消下载
                    callBack.callback(status, data);
                } else {
                    //自动下载失败后需转为手动下载
                    manualDownLoadCer();
                }
            }
        });
        // 自动下载证书
        walletPay.evoke(merchantID, walletID, token, AuthType.AUTO_CHECK_CER.name());
    }

    /**
     * 手动下载证书
     */
    private void manualDownLoadCer() {
        // Also reached from the automatic callback, so it initialises WalletPay again and
        // registers a new listener before the second evoke.
        walletPay.init(parentActivity);
        //设置钱包回调
        walletPay.setWalletPayCallback(new WalletPay.WalletPayCallback() {
            @Override
            public void callback(@Nullable String requestCode, @Nullable String status, @Nullable String data) {
                // Only success opens the home screen; every other status, including cancel, is
                // passed straight to the caller.
                if (status.equals(Status.SUCCESS.name())) {
                    //下载成功
                    callBack.callback(status, data);
                    downloadCerCompleteToHomeActivity();
                } else {
                    //其他状态直接回调结果
                    callBack.callback(status, data);
                }
            }
        });

        //手动下载证书
        walletPay.evoke(merchantID, walletID, token, AuthType.MANUAL_CHECK_CER.name());
    }

    /**
     * 下载证书完成后，处理跳转
     */
    private void downloadCerCompleteToHomeActivity() {
        Intent integrationHomeIntent = new Intent();
        // Depends on parentActivity still being set, so freeConfigSingleton must not run before a
        // download finishes.
        integrationHomeIntent.setClass(parentActivity.getApplication(), IntegrationHomeActivity.class);
        parentActivity.startActivity(integrationHomeIntent);

    }

    /**
     * 设置是否开启随机键盘
     */
    public void setKeyRandom(boolean isRandom) {
        walletPay.setIsRandomKeyboard(isRandom);
    }

    /**
     * 如果有特殊情况需要在wallet退出前做一些内存清理工作，call freeConfigSingleton to do.
     */
    public void freeConfigSingleton() {
        // Resetting the colours to empty makes the next initConfigSingleton compute fresh
        // defaults, because the setters keep only non-empty values. The theme style, environment,
        // IDs and token are left as they are.
        homeBGColor = "";
        toolbarBGColor = "";
        toolbarTextColor = "";
        buttonBGColor = "";
        buttonTextColor = "";
        parentActivity = null;
    }
}
