/*
 * Shared base for chat-list row holders. It looks up the optional unread banner and
 * upload/download progress views inside the row, and routes clicks to the context passed in.
 * Subclasses call performSimpleClick and performLongClick with the adapter position, and the host
 * context's RecyclerViewClickListener callbacks receive them.
 */
package ottx.alqatech.com.ottx.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.RecyclerViewClickListener;
import ottx.alqatech.com.ottx.Utils.TwoLevelCircularProgressBar;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    RecyclerViewClickListener recyclerViewClickListener;
    Context context;
    public RelativeLayout unreadLayout;
    public TextView textViewUnreadMessage;
    public RelativeLayout progress_bar_layout, progress_bar_text_layout;
    public TwoLevelCircularProgressBar progress_bar_actual;
    public ProgressBar progressBar;
    public RelativeLayout compressingLayout;
    public TextView speed_upload;
    public TextView progress_value;
    public TextView description;
    public ImageView ivDownloadIcon;
    public TextView tvDownloadSize;

    public BaseViewHolder(final View itemView, Context mContext) {
        super(itemView);
        this.context = mContext;
        // The context must implement RecyclerViewClickListener, or this cast throws
        // ClassCastException when the holder is built.
        recyclerViewClickListener = (RecyclerViewClickListener) mContext;
        unreadLayout = (RelativeLayout) itemView.findViewById(R.id.unread_layout);
        progress_bar_layout = (RelativeLayout) itemView.findViewById(R.id.progress_bar_layout);
        // The unread banner exists only in some row layouts. When it is absent,
        // textViewUnreadMessage stays null, so callers must null-check it.
        if (unreadLayout != null) {
            textViewUnreadMessage = (TextView) unreadLayout.findViewById(R.id.text);
        }
        // All the progress views are looked up only inside progress_bar_layout. Rows without that
        // layout leave every one of these fields null.
        if (progress_bar_layout != null) {
            speed_upload = (TextView) progress_bar_layout.findViewById(R.id.speed_upload);
            description = (TextView) progress_bar_layout.findViewById(R.id.description);
            progress_bar_actual = (TwoLevelCircularProgressBar) progress_bar_layout.findViewById(R.id.progress_bar_actual);
            progressBar = (ProgressBar) progress_bar_layout.findViewById(R.id.loading_indicator);
            compressingLayout = (RelativeLayout) progress_bar_layout.findViewById(R.id.compressingLayout);
            progress_bar_text_layout = (RelativeLayout) progress_bar_layout.findViewById(R.id.progress_bar_text_layout);
            progress_value = (TextView) progress_bar_layout.findViewById(R.id.progress_value);
            ivDownloadIcon = progress_bar_layout.findViewById(R.id.ivDownloadIcon);
            tvDownloadSize = (TextView) progress_bar_layout.findViewById(R.id.tvDownloadSize);
        }
    }

    protected void performLongClick(View v, int pos) {
        recyclerViewClickListener.onLongClickRecyclerView(v, pos);
    }

    protected void performSimpleClick(View v, int pos) {
        recyclerViewClickListener.onClickRecyclerView(v, pos);
    }

    public void deleteMessage(String messageid, final int statusOfMessage) {
        // Hands statusOfMessage and messageid to XmppUtils in that order, using the application
        // context rather than the holder's context.
        XmppUtils.detechatmessageToDatabase(MyApplication.getInstance().getApplicationContext(), statusOfMessage, messageid);
    }

}
