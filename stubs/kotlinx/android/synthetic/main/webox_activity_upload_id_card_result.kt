// Stand-in for the view accessors the retired Kotlin Android Extensions plugin generated for layout webox_activity_upload_id_card_result.
package kotlinx.android.synthetic.main.webox_activity_upload_id_card_result

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.fenretix.sdk.wepay.R

/**
 * Each access calls findViewById; the plugin cached views per activity.
 */
val Activity.webox_toolbar_name: TextView get() = findViewById(R.id.webox_toolbar_name)
val Activity.upload_id_card_result_complete: Button get() = findViewById(R.id.upload_id_card_result_complete)
