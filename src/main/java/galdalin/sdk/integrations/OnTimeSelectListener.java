package galdalin.sdk.integrations;

import android.view.View;

import java.util.Date;

/**
 * Called with the chosen time once the picker confirms it.
 */
public interface OnTimeSelectListener {

    /**
     * @param date the chosen time
     * @param v    the view that confirmed the choice
     */
    void onTimeSelect(Date date, View v);

}
