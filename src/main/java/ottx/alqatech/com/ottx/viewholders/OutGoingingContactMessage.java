/*
 * Holds the views of one outgoing shared-contact row in a chat list, looking each up once in the
 * constructor by its layout id. Taps and long presses on the reply preview, invite label, outer
 * container and upper container all go to the base holder's performSimpleClick and
 * performLongClick, with the row position read from baseView's tag. That tag must therefore hold
 * an Integer before the user can press anything.
 */
package ottx.alqatech.com.ottx.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Utilities;

public class OutGoingingContactMessage extends BaseViewHolder
        implements View.OnLongClickListener, View.OnClickListener {
    public Context mContext;
    public LinearLayout me_contact_message;
    public CardView item_card;
    public LinearLayout contact_reply_text_body_container_video;
    public LinearLayout me_msg_contact;
    public RelativeLayout reply_layout_sender_contact;
    public RelativeLayout baseView;
    public View reply_layout_sender_contact_left_line;
    public TextView reply_layout_sender_contact_name;
    public TextView text_out_date_header_type_tv;
    public TextView reply_layout_sender_contact_text_body;
    public TextView txt_me_shared_contact;
    public TextView time_contact;
    public ImageView dp_picture;
    public TextView txt_me_shared_contact_invite;
    public ImageView reply_layout_sender_contact_inidcator;
    public ImageView reply_layout_sender_contact_imageview;
    public ImageView me_favourite_contact;
    public ImageView img_delivery_status_me_contact;

    public LinearLayout upper_container_me;
    public LinearLayout inner_view;

    private int fontSize = 16;

    /**
     * The views that receive listeners below must exist in the inflated layout, since findViewById
     * returns null for an absent id and the registration call would then throw.
     */
    public OutGoingingContactMessage(View view,Context context) {
        super(view,context);
        this.mContext = context;
        this.me_contact_message = (LinearLayout) view.findViewById(R.id.me_contact_message);
        this.item_card = (CardView) view.findViewById(R.id.item_card);
        this.contact_reply_text_body_container_video = (LinearLayout) view.findViewById(R.id.contact_reply_text_body_container_video);
        this.me_msg_contact = (LinearLayout) view.findViewById(R.id.me_msg_contact);
        this.reply_layout_sender_contact = (RelativeLayout) view.findViewById(R.id.reply_layout_sender_contact);
        this.baseView = (RelativeLayout) view.findViewById(R.id.baseView);
        this.reply_layout_sender_contact_left_line = view.findViewById(R.id.reply_layout_sender_contact_left_line);
        this.reply_layout_sender_contact_name = (TextView) view.findViewById(R.id.reply_layout_sender_contact_name);
        this.text_out_date_header_type_tv = (TextView) view.findViewById(R.id.text_out_date_header_type_tv);
        this.reply_layout_sender_contact_text_body = (TextView) view.findViewById(R.id.reply_layout_sender_contact_text_body);
        this.txt_me_shared_contact = (TextView) view.findViewById(R.id.txt_me_shared_contact);
        this.time_contact = (TextView) view.findViewById(R.id.time_contact);
        this.dp_picture = (ImageView) view.findViewById(R.id.dp_picture);
        this.txt_me_shared_contact_invite = (TextView) view.findViewById(R.id.txt_me_shared_contact_invite);
        this.reply_layout_sender_contact_inidcator = (ImageView) view.findViewById(R.id.reply_layout_sender_contact_inidcator);
        this.reply_layout_sender_contact_imageview = (ImageView) view.findViewById(R.id.reply_layout_sender_contact_imageview);
        this.me_favourite_contact = (ImageView) view.findViewById(R.id.me_favourite_contact);
        this.img_delivery_status_me_contact = (ImageView) view.findViewById(R.id.img_delivery_status_me_contact);

        this.upper_container_me = (LinearLayout) view.findViewById(R.id.upper_container_me);
        this.inner_view = (LinearLayout) view.findViewById(R.id.inner_view);
        fontSize = Utilities.getFontSize();
        setFontSize();
        // Four views share one listener pair, so wherever in the bubble the user presses, the
        // event resolves to the same row through baseView's tag.
        reply_layout_sender_contact.setOnLongClickListener(this);
        this.txt_me_shared_contact_invite.setOnLongClickListener(this);
        this.baseView.setOnLongClickListener(this);
        this.upper_container_me.setOnLongClickListener(this);
        reply_layout_sender_contact.setOnClickListener(this);
        this.txt_me_shared_contact_invite.setOnClickListener(this);
        this.baseView.setOnClickListener(this);
        this.upper_container_me.setOnClickListener(this);
    }

    private void setFontSize() {

    }

    @Override
    public boolean onLongClick(View v) {

        // Returning true consumes the long press, so no click is delivered for the same gesture.
        performLongClick(v, (Integer) baseView.getTag());
        return true;
    }
    @Override
    public void onClick(View v) {
        // A plain tap on any of the four registered views reports baseView's position, and the
        // pressed view itself is passed along with it.
        performSimpleClick(v, (Integer) baseView.getTag());
    }
}
