/*
 * Binds a list of group members into RecyclerView rows inflated from group_member_list_item. Each
 * row shows a profile picture and a display name, both looked up from the member's number through
 * Utilities and StaticMethod, so the number is the only field read from each GroupMembers entry.
 */
package ottx.alqatech.com.ottx.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;

import ottx.alqatech.com.ottx.ModelClasses.GroupMembers;
import ottx.alqatech.com.ottx.R;

public class JoinGroupMembersAdapter extends RecyclerView.Adapter<JoinGroupMembersAdapter.MyViewHolder> {
    ArrayList<GroupMembers> list = new ArrayList<>();
    Context context;

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list appear only after
     * the caller notifies the adapter.
     */
    public JoinGroupMembersAdapter(ArrayList<GroupMembers> list, Context context) {
        this.list = list;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public GroupMembers getItem(int position) {
        return list.get(position);
    }

    @NonNull
    @Override
    public JoinGroupMembersAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_member_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull JoinGroupMembersAdapter.MyViewHolder holder, int position) {
        // Picture and name are looked up again on every bind rather than stored in the holder, so
        // a recycled holder shows the member at its new position.
        Utilities.setProfilePicture(list.get(position).getNumber(), holder.imgView, context);
        holder.txtView.setText(StaticMethod.LoadName(list.get(position).getNumber(), context));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtView;
        public CircularImageView imgView;

        public MyViewHolder(View view) {
            super(view);
            txtView = view.findViewById(R.id.txtContactName);
            imgView = view.findViewById(R.id.img_contact_item_image);
        }
    }
}
