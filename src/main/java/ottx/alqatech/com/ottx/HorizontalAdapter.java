package ottx.alqatech.com.ottx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ottx.alqatech.com.ottx.Utils.Tags;
import ottx.alqatech.com.ottx.Utils.TegRemove;

/**
 * The row of chosen contacts shown as chips above a contact picker. The list is the host's own
 * list, so the host adds chips and calls notifyDataSetChanged. Tapping a chip's remove button
 * takes the chip out of that list and, when the context is a TegRemove, tells it the chip's name
 * so the contact gets unchecked.
 */
public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.TagViewHolder> {

    private final ArrayList<Tags> tags;
    private final Context context;

    public HorizontalAdapter(ArrayList<Tags> tags, Context context) {
        this.tags = tags;
        this.context = context;
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView remove;

        TagViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.txtTagName);
            remove = view.findViewById(R.id.btnRemoveTag);
        }
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_tag_item, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TagViewHolder holder, int position) {
        Tags tag = tags.get(position);
        holder.name.setText(tag.adminName);
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION || index >= tags.size()) {
                    return;
                }
                Tags removed = tags.remove(index);
                notifyItemRemoved(index);
                if (context instanceof TegRemove) {
                    ((TegRemove) context).removeCheckOfTag(removed.adminName);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }
}
