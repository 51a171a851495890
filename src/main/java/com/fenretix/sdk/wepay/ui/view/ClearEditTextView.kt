/*
 * Keeps a clear icon at the end of an edit text in step with its content, and turns a tap on that
 * icon into emptying the text. A TextWatcher reruns updateIcon after each change, including the
 * setText("") done by a tap, which hides the icon again.
 */
package com.fenretix.sdk.wepay.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.fenretix.sdk.wepay.R

/** An input with a clear icon at its end while it holds text; tapping the icon empties it. */
class ClearEditTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    /**
     * Bounds must be set here, because setCompoundDrawables draws with the bounds as given, unlike
     * the WithIntrinsicBounds variant.
     */
    private val clearIcon = ContextCompat.getDrawable(context, R.drawable.webox_ic_clear)!!.apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }

    init {
        updateIcon()
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateIcon()
        })
    }

    private fun updateIcon() {
        setCompoundDrawables(null, null, if (text.isNullOrEmpty()) null else clearIcon, null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Index 2 of compoundDrawables is the right-hand drawable, so a tap clears only while the
        // icon is shown. The hit area starts at width minus right padding minus icon width; for
        // example, width 600, paddingRight 20 and icon width 48 give x >= 532.
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null &&
            event.x >= width - paddingRight - clearIcon.bounds.width()
        ) {
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
