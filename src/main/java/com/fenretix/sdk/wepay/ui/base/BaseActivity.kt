/*
 * Gives every wallet screen one startup order, a toolbar coloured from Constants with an up arrow,
 * a shared loading dialog and an EventBus subscription. Subclasses supply the layout, and may
 * override initActionBar (calling super first), fetchData and onEvent. onDestroy unregisters from
 * EventBus and dismisses the dialog before the platform teardown.
 */
package com.fenretix.sdk.wepay.ui.base

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.constant.Constants
import com.fenretix.sdk.wepay.ui.events.ActivityRefreshEvent
import com.fenretix.sdk.wepay.ui.view.dialog.LoadingDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base of the wallet screens: onCreate runs setContentView() -> initActionBar() -> fetchData(); the
 * layout holds the toolbar (webox_toolbar) that initActionBar installs; refresh events arrive in onEvent.
 */
abstract class BaseActivity : AppCompatActivity() {

    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog exists before the subclass hooks run, so fetchData may already call
        // showLoadingDialog.
        loadingDialog = LoadingDialog(this)
        setContentView()
        initActionBar()
        fetchData()
        // Registration comes after fetchData, so a non-sticky event posted during the hooks does
        // not reach onEvent.
        EventBus.getDefault().register(this)
    }

    abstract fun setContentView()

    open fun initActionBar() {
        val toolbar = findViewById<Toolbar>(R.id.webox_toolbar)
        // Color.parseColor throws IllegalArgumentException if a Constants colour string cannot be
        // parsed.
        toolbar.setBackgroundColor(Color.parseColor(Constants.toolbarColor))
        findViewById<TextView>(R.id.webox_toolbar_name).setTextColor(Color.parseColor(Constants.toolbarTextColor))
        setSupportActionBar(toolbar)
        // The toolbar's own title is hidden; screens write their title into webox_toolbar_name.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    open fun fetchData() {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: ActivityRefreshEvent) {}

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun showLoadingDialog() {
        loadingDialog?.show()
    }

    fun hideLoadingDialog() {
        // The dialog is dismissed only while it is showing, so repeated calls, as from onDestroy,
        // do nothing extra.
        if (loadingDialog?.isShowing == true) loadingDialog?.dismiss()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        hideLoadingDialog()
        super.onDestroy()
    }
}
