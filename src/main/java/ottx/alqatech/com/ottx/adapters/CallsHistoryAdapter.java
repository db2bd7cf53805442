/*
 * Shows call-history entries in a RecyclerView, one swipeable row per entry. Entries live in mData
 * and change only through addData and addItem, both of which redraw the whole list with
 * notifyDataSetChanged. Binding picks a display name and a relative date, then an icon and a
 * coloured label from the entry's type, direction and action codes. The buttons revealed by
 * swiping show a toast and close the swipe, and the detail icon opens the contact screen. Each
 * count request also switches the optional empty and divider views set through setEmpty and
 * setLine.
 */
package ottx.alqatech.com.ottx.adapters;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;

import ottx.alqatech.com.ottx.ModelClasses.CallModel;
import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.DateUtils;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.activities.Contact_Detail_New;
import ottx.alqatech.com.ottx.constants.Constants;

public class CallsHistoryAdapter extends RecyclerView.Adapter<CallsHistoryAdapter.ViewHolder> {
    /**
     * Backing list owned by the adapter; getData hands out this same instance.
     */
    private List<CallModel> mData = new ArrayList<>();
    /**
     * Optional placeholder shown only while the list is empty; null means no placeholder is
     * managed.
     */
    private View empty;
    /**
     * Optional divider shown only while the list has entries; null means none is managed.
     */
    private View line;

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CallModel item = mData.get(position);

        Utilities.setProfilePictureNew(item.getJid(), holder.CircularImageView, holder.itemView.getContext());

        // TextUtils.isEmpty covers both null and "", so an entry without a name shows its jid
        // instead.
        holder.name.setText(TextUtils.isEmpty(item.getName()) ? item.getJid() : item.getName());
        DateUtils.setTextElapseDate(holder.date, item.getDateTime());

        updateType(holder.typeIcon, holder.typeText, item.getType(), item.getDirection(), item.getAction());

        // actions in the layouts revealed by swiping
        View viewAudio = holder.sample1.findViewById(R.id.audio_call_rl);
        // Listeners are set again on every bind because holders are reused, so each click refers
        // to the holder bound at that moment.
        viewAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(MyApplication.getInstance().getBaseContext(), "audio_call_rl", Toast.LENGTH_SHORT).show();
                holder.sample1.close();
            }
        });
        View viewVideo = holder.sample1.findViewById(R.id.video_call_rl);
        viewVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(MyApplication.getInstance().getBaseContext(), "video_call_rl", Toast.LENGTH_SHORT).show();
                holder.sample1.close();

            }
        });
        View viewDelete = holder.sample1.findViewById(R.id.delete_entry);
        viewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(MyApplication.getInstance().getBaseContext(), "delete_entry", Toast.LENGTH_SHORT).show();
                holder.sample1.close();

            }
        });

        // The extras carry the entry's name and jid as strings for the contact screen.
        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent viewContactIntent = new Intent(view.getContext(), Contact_Detail_New.class);
                viewContactIntent.putExtra("caller_name", "" + item.getName());
                viewContactIntent.putExtra("contact_number", "" + item.getJid());
                // Sets the shared static flag before the launch and leaves it set; nothing in this
                // adapter resets it.
                Constants.FromContactDetail = true;
                view.getContext().startActivity(viewContactIntent);
            }
        });
    }

    // type 0 = audio, action 0 = missed, direction 0 = incoming
    private void updateType(ImageView typeIcon, TextView typeText, Integer type, Integer direction, Integer action) {
        // The Integer arguments are unboxed by the comparisons, so a null type, action or
        // direction throws NullPointerException. Example: type 1 and action 1 give the grey video
        // icon, and direction 0 then gives a grey "incoming" label.
        if (type == 0) {
            typeIcon.setImageResource(action == 0 ? R.drawable.ic_incoming_call_missed : R.drawable.ic_incoming_call_icon);
        } else {
            typeIcon.setImageResource(action == 0 ? R.drawable.ic_call_video_missed : R.drawable.ic_video_gray);
        }
        // The missed check comes first, so a missed call shows the red "missed" label whatever its
        // direction.
        if (action == 0) {
            typeText.setText(typeText.getContext().getString(R.string.missed));
            typeText.setTextColor(ContextCompat.getColor(typeText.getContext(), R.color.red));
        } else if (direction == 0) {
            typeText.setText(typeText.getContext().getString(R.string.incoming));
            typeText.setTextColor(ContextCompat.getColor(typeText.getContext(), R.color.grey));
        } else {
            typeText.setText(typeText.getContext().getString(R.string.outgoing));
            typeText.setTextColor(ContextCompat.getColor(typeText.getContext(), R.color.grey));
        }
    }

    @Override
    public int getItemCount() {
        int size = mData.size();
        // Every count request refreshes the empty and divider visibility as a side effect.
        checkViews(size);
        return size;
    }

    public void setEmpty(View emptyView) {
        empty = emptyView;
    }

    public void setLine(View lineView) {
        line = lineView;
    }

    /**
     * With size 0 the placeholder is shown and the divider hidden, and any positive size does the
     * opposite; views that were never set are skipped.
     */
    private void checkViews(int size) {
        if (empty != null) {
            empty.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
        }
        if (line != null) {
            line.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_call_history, parent, false));
    }

    public void addData(List<CallModel> callModelList, boolean clear) {
        // With clear true the list is replaced, and with false the new entries are appended after
        // the existing ones.
        if (clear) mData.clear();
        mData.addAll(callModelList);
        notifyDataSetChanged();
    }

    public void addItem(CallModel item, int pos) {

        // A position at or past the end inserts at the front, not the back. Example: with 3
        // entries, pos 5 goes to index 0 and pos 2 goes to index 2. On an empty list pos is
        // ignored and the item is appended, while a negative pos throws IndexOutOfBoundsException.
        if (mData.size() > 0)
            mData.add(pos >= mData.size() ? 0 : pos, item);
        else mData.add(item);
        notifyDataSetChanged();
    }

    public List<CallModel> getData() {
        // Changes made directly to the returned list are not followed by any notify call, so the
        // adapter must be notified separately.
        return mData;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.CircularImageView)
        CircularImageView CircularImageView;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.type_icon)
        ImageView typeIcon;
        @BindView(R.id.detail)
        ImageView detail;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.type_text)
        TextView typeText;
        @BindView(R.id.swipe)
        SwipeLayout sample1;

        ViewHolder(View view) {
            super(view);
            // Binding has to happen before sample1 is used in the lines below, since it fills that
            // field.
            ButterKnife.bind(this, view);
            // Dragging from the left reveals bottom_wrapper and dragging from the right reveals
            // bottom_wrapper_2. Both directions are enabled, and PullOut mode slides the hidden
            // panel in beside the row.
            sample1.addDrag(SwipeLayout.DragEdge.Left, sample1.findViewById(R.id.bottom_wrapper));
            sample1.addDrag(SwipeLayout.DragEdge.Right, sample1.findViewById(R.id.bottom_wrapper_2));

            sample1.setRightSwipeEnabled(true);
            sample1.setLeftSwipeEnabled(true);
            sample1.setShowMode(SwipeLayout.ShowMode.PullOut);

        }
    }
}
