/*
 * Holds the date-header row of a chat list and sets its text size once, from the app's default
 * font setting, when the holder is built.
 */
package ottx.alqatech.com.ottx.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Settings;

public class DateViewHolder extends RecyclerView.ViewHolder {
    public TextView date_header_type_tv;

    public DateViewHolder(View itemView, Context mContext) {
        super(itemView);
        date_header_type_tv = (TextView) itemView.findViewById(R.id.date_header_type_tv);
        getFont();
    }

    /**
     * Sets the date header text size from the default font setting
     */
    private void getFont() {
        // Each listed setting maps to one point less, for example "19" gives 18sp. Any other value
        // gives 16sp. The setting is read only here, so existing holders keep their size after it
        // changes.
        switch (Settings.FONT_DEFAULT) {
            case "17":
                date_header_type_tv.setTextSize(16.0F);
                break;
            case "18":
                date_header_type_tv.setTextSize(17.0F);
                break;
            case "19":
                date_header_type_tv.setTextSize(18.0F);
                break;
            case "20":
                date_header_type_tv.setTextSize(19.0F);
                break;
            case "21":
                date_header_type_tv.setTextSize(20.0F);
                break;
            default:
                date_header_type_tv.setTextSize(16.0F);
                break;
        }
    }
}
