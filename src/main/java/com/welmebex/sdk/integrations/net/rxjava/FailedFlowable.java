package com.welmebex.sdk.integrations.net.rxjava;

import android.content.Context;

import com.welmebex.sdk.integrations.ui.activity.IntegrationBaseActivity;
import com.welmebex.sdk.integrations.ui.fragment.IntegrationBaseFragment;
import com.welmebex.sdk.integrations.utlis.IntegrationToastUtil;

import io.reactivex.functions.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * The error half of a request: hides the loading dialog, ends the refresh or load-more of the
 * fragment (when given) and of the activity, and shows the error's message.
 */
public class FailedFlowable implements Consumer<Throwable> {

    public IntegrationBaseActivity activity;
    public IntegrationBaseFragment fragment;

    public FailedFlowable(IntegrationBaseActivity activity, IntegrationBaseFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void accept(@NotNull Throwable throwable) throws Exception {
        // The activity is the fallback; a given fragment's context replaces it, and that is null
        // once the fragment is detached.
        Context context = activity;
        if (fragment != null) {
            fragment.hideLoadingDialog();
            fragment.finishBaseLayout();
            context = fragment.getContext();
        }
        if (activity != null) {
            activity.hideLoadingDialog();
            activity.finishBaseLayout();
        }
        // With no context, for example when neither part was given, no toast is shown.
        if (context != null) {
            IntegrationToastUtil.showToast(context, throwable.getLocalizedMessage());
        }
    }

}
