/*
 * Lists chat-search results, one message per row, with a contact name, the message text, a
 * formatted time and, outside group chats, an avatar. The adapter holds the current list and a
 * context, and updateAdapter swaps the list and redraws every row. Tapping a row's overlay passes
 * its jid to the host screen. The context is cast to ChatSearchActivity on click, so any other
 * context throws ClassCastException there.
 */
package ottx.alqatech.com.ottx.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.List;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.DateUtils;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.activities.ChatSearchActivity;
import ottx.alqatech.com.ottx.room.Message;

public class ChatSearchAdapter extends RecyclerView.Adapter<ChatSearchAdapter.ViewHolder> {
    List<Message> moviesList;
    Context context;

    public ChatSearchAdapter(List<Message> moviesList, Context context) {
        this.moviesList = moviesList;
        this.context = context;
    }

    /**
     * Keeps the passed list itself rather than a copy, then redraws every row.
     */
    public void updateAdapter(List<Message> moviesList) {
        this.moviesList = moviesList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflat the item layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_recent_chat_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //set the data to their respective views on the layout file

        String name = moviesList.get(position).getToName();
        // Falls back to the search name when the recipient name is null or empty.
        if (TextUtils.isEmpty(name))
            name = moviesList.get(position).getName_for_search();

        String displayJID = moviesList.get(position).getChatContactJid();
        String latestMessage = moviesList.get(position).getChatMessage();
        String latestDatetime = moviesList.get(position).getChatDatetime();

        // Jids containing "@conference" get no avatar lookup. Otherwise the part before the first
        // '@' is used, so "12345@host" passes "12345" to getInternationalNumber.
        if (!displayJID.contains("@conference"))
            Utilities.setProfilePicGlide(Utilities.getInternationalNumber(displayJID.split("@")[0]), holder.recentContactAvatar);

        holder.txtContactName.setText(name);
        holder.recentLastMessage.setText(latestMessage);
        holder.recentTimeStamp.setText(DateUtils.getTimeForRecentChat(latestDatetime));


        // The jid captured here is the one of the row bound at this point, and it is what the host
        // screen opens.
        holder.item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ChatSearchActivity) context).gotoChatActivtiy(displayJID);
            }
        });

    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }

    final class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtContactName, recentLastMessage, recentTimeStamp, recentUnreadCounter;
        CircularImageView recentContactAvatar;
        ImageView item_root;

        public ViewHolder(View v) {
            super(v);

            // The casts assume the row layout's views have these types; a mismatch throws
            // ClassCastException when the holder is created.
            txtContactName = (TextView) v.findViewById(R.id.recentContactName);
            recentLastMessage = (TextView) v.findViewById(R.id.recentLastMessage);
            recentTimeStamp = (TextView) v.findViewById(R.id.recentTimeStamp);
            recentUnreadCounter = (TextView) v.findViewById(R.id.section_title);
            recentContactAvatar = (CircularImageView) v.findViewById(R.id.recentContactAvatar);
            // The clickListener image acts as the tap target for the whole row and is stored as
            // item_root.
            item_root = (ImageView) v.findViewById(R.id.clickListener);
        }
    }
}
