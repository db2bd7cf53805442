/*
 * Holds the views of an outgoing deleted-message row, sizes its date header text from the user's
 * font setting, and forwards taps and long presses on deleted_message_me to the base holder, with
 * the row position taken from that view's own tag.
 */
package ottx.alqatech.com.ottx.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Utilities;

public class OutgoingDeletedMessage extends BaseViewHolder
        implements View.OnLongClickListener, View.OnClickListener {
    public TextView me_deleted_tv;
    public TextView text_out_date_header_type_tv;
    public CardView item_card;
    public RelativeLayout outgoing_deleted_message;
    public RelativeLayout deleted_message_me;

    int fontSize = 16;

    public OutgoingDeletedMessage(View view, Context context) {
        super(view,context);
        this.me_deleted_tv = (TextView) view.findViewById(R.id.time_txt_deleted_me);
        this.text_out_date_header_type_tv = (TextView) view.findViewById(R.id.text_out_date_header_type_tv);
        this.item_card = (CardView) view.findViewById(R.id.item_card);
        this.outgoing_deleted_message = (RelativeLayout) view.findViewById(R.id.outgoing_deleted_message);
        this.deleted_message_me = (RelativeLayout) view.findViewById(R.id.deleted_message_me);
        // The setting is fetched before setFontSize runs, so the header gets it instead of the
        // default 16.
        fontSize = Utilities.getFontSize();
        deleted_message_me.setOnLongClickListener(this);
        deleted_message_me.setOnClickListener(this);
        setFontSize();
    }

    private void setFontSize() {
        text_out_date_header_type_tv.setTextSize(fontSize);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so Android does not also deliver onClick when
        // the finger lifts.
        performLongClick(v, (Integer) deleted_message_me.getTag());
        return true;
    }
    @Override
    public void onClick(View v) {
        // The position comes from deleted_message_me's tag, which must hold an Integer before a
        // tap arrives.
        performSimpleClick(v, (Integer) deleted_message_me.getTag());
    }
}
