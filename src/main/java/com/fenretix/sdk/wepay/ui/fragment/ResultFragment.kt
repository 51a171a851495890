/*
 * Inflates the success layout of the face check. Its arguments are an empty Bundle from
 * construction, so callers can add values to them without creating one.
 */
package com.fenretix.sdk.wepay.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.fenretix.sdk.wepay.R

/** Shown once the liveness check succeeded. */
class ResultFragment : Fragment() {

    init {
        arguments = Bundle()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.webox_fragment_result, container, false)
}
