package com.fenretix.sdk.wepay.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.interfaces.WalletPay
import com.fenretix.sdk.wepay.ui.activity.FaceActivity
import com.sensetime.senseid.sdk.liveness.silent.SilentLivenessActivity

/**
 * FaceActivity's button: on the start page it opens the liveness check (its result goes to
 * FaceActivity); on the result page it carries on with WalletPay.goAuth and closes the face check.
 */
class BottomButtonFragment : Fragment() {

    companion object {
        /**
         * The request is started on the activity, so the result is delivered to FaceActivity, not
         * to this fragment.
         */
        const val REQUEST_LIVENESS = 1
    }

    init {
        // Arguments exist from construction, so requireArguments never throws and FaceActivity can
        // fill them later.
        arguments = Bundle()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.webox_fragment_bottom_button, container, false)

    /** FaceActivity hands on the new "extra_state" through the arguments, so the button is set on each resume. */
    override fun onResume() {
        super.onResume()
        val args = requireArguments()
        // A missing "extra_state" reads as 0.
        val start = args.getInt("extra_state") == FaceActivity.STATE_START
        requireView().findViewById<TextView>(R.id.webox_face_button).apply {
            text = if (start) "开始人像采集" else "下一步"
            // The listener is replaced on each resume, so a click acts on the state read here.
            setOnClickListener {
                val activity = requireActivity()
                if (start) {
                    activity.startActivityForResult(Intent(activity, SilentLivenessActivity::class.java), REQUEST_LIVENESS)
                } else {
                    // The values are read from the arguments at click time; a missing key passes
                    // null.
                    WalletPay.instance.goAuth(
                        args.getString("tokenId"), args.getString("currentBusinessCode"), args.getString("businessCode"), true
                    )
                    activity.finish()
                }
            }
        }
    }
}
