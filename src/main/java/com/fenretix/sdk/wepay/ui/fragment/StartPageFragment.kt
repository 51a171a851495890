package com.fenretix.sdk.wepay.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.ui.activity.FaceActivity

/** Face check intro; after a liveness check that did not succeed it also tells why ("extra_result_code"). */
class StartPageFragment : Fragment() {

    init {
        // Arguments exist from construction, so requireArguments never throws and FaceActivity can
        // add the result code later.
        arguments = Bundle()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.webox_fragment_start_page, container, false)

    /** FaceActivity hands on a new result code through the arguments, so the text is set on each resume. */
    override fun onResume() {
        super.onResume()
        val args = requireArguments()
        var text = "请在光线充足处，正脸面对手机完成人像采集"
        // Whether the key is present decides if a reason is shown. RESULT_CANCELED gets its own
        // message, and any other code is shown with its number.
        if (args.containsKey(FaceActivity.EXTRA_RESULT_CODE)) {
            val code = args.getInt(FaceActivity.EXTRA_RESULT_CODE)
            text += "\n\n" + if (code == Activity.RESULT_CANCELED) "人像采集已取消，请重试" else "人像采集失败（错误码 $code），请重试"
        }
        requireView().findViewById<TextView>(R.id.webox_face_tip).text = text
    }
}
