// Stand-in for the view accessors the retired Kotlin Android Extensions plugin generated for layout webox_activity_upload_id_card.
package kotlinx.android.synthetic.main.webox_activity_upload_id_card

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.fenretix.sdk.wepay.R

/**
 * Each read calls findViewById again; views that the Kotlin Android Extensions plugin generated
 * were cached for each activity.
 */
val Activity.webox_toolbar_name: TextView get() = findViewById(R.id.webox_toolbar_name)
val Activity.upload_id_card_top_tip: TextView get() = findViewById(R.id.upload_id_card_top_tip)
val Activity.upload_id_card_submit: Button get() = findViewById(R.id.upload_id_card_submit)
val Activity.upload_id_card_portrait_add_layout: View get() = findViewById(R.id.upload_id_card_portrait_add_layout)
val Activity.upload_id_card_portrait_img: ImageView get() = findViewById(R.id.upload_id_card_portrait_img)
val Activity.upload_id_card_national_emblem_add_layout: View get() = findViewById(R.id.upload_id_card_national_emblem_add_layout)
val Activity.upload_id_card_national_emblem_img: ImageView get() = findViewById(R.id.upload_id_card_national_emblem_img)
