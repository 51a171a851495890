// Stand-in for the view accessors the retired Kotlin Android Extensions plugin generated for layout webox_activity_find_password.
package kotlinx.android.synthetic.main.webox_activity_find_password

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import com.fenretix.sdk.wepay.R

/**
 * Each access calls findViewById; the plugin cached views per activity.
 */
val Activity.webox_btn_verify: Button get() = findViewById(R.id.webox_btn_verify)
val Activity.webox_edit_find_password: EditText get() = findViewById(R.id.webox_edit_find_password)
