/*
 * Holds the placeholder row shown for a message the other party deleted. It sizes the date-header
 * text from the app font size, and forwards clicks and long clicks on the deleted bubble using
 * that bubble's tag as the position.
 */
package ottx.alqatech.com.ottx.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Utilities;

public class IncomingDeletedMessage extends BaseViewHolder implements View.OnLongClickListener, View.OnClickListener {
    public TextView text_out_date_header_type_tv;
    public RelativeLayout mainChatBoardDeletedMessage;
    public RelativeLayout incomingDeletedMessage;
    public CardView item_card;
    public TextView time_txt_deleted_other;

    private int fontSize = 16;

    public IncomingDeletedMessage(View itemView, Context mContext) {
        super(itemView, mContext);
        text_out_date_header_type_tv = (TextView) itemView.findViewById(R.id.text_out_date_header_type_tv);
        time_txt_deleted_other = (TextView) itemView.findViewById(R.id.time_txt_deleted_other);
        mainChatBoardDeletedMessage = (RelativeLayout) itemView.findViewById(R.id.mainChatBoardDeletedMessage);
        incomingDeletedMessage = (RelativeLayout) itemView.findViewById(R.id.deleted_message_other);
        item_card = (CardView) itemView.findViewById(R.id.item_card);
        fontSize = Utilities.getFontSize();
        // The adapter must put an Integer position in incomingDeletedMessage's tag before the user
        // can tap, because both handlers unbox it.
        incomingDeletedMessage.setOnLongClickListener(this);
        incomingDeletedMessage.setOnClickListener(this);

        setFontSize();

    }


    private void setFontSize() {
        // The int size is widened to float and applied in sp, as the one-argument setTextSize
        // does.
        text_out_date_header_type_tv.setTextSize(fontSize);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the press, so the same touch does not also deliver onClick
        // on release.
        performLongClick(v, ((int) incomingDeletedMessage.getTag()));
        return true;
    }

    @Override
    public void onClick(View v) {
        performSimpleClick(v, ((int) incomingDeletedMessage.getTag()));
    }
}
