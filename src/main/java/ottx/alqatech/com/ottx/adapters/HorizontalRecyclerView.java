/*
 * Shows a horizontal strip of selected media files, given as file paths, each with a delete
 * button. The isImage flag, fixed at construction, decides for every item whether the path is
 * drawn as an image or as a frame pulled from a video. Item taps and delete taps are passed on to
 * the RecyclerClickListener together with the bound position, and that listener decides what
 * changes.
 */
package ottx.alqatech.com.ottx.adapters;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import ottx.alqatech.com.ottx.Interface.RecyclerClickListener;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Utilities;

public class HorizontalRecyclerView extends RecyclerView.Adapter<HorizontalRecyclerView.HorizontalViewHolder> {
    private List<String> uri;
    private boolean isImage;
    private RecyclerClickListener recyclerClickListener;


    /**
     * The path list is kept by reference, so the caller must notify the adapter after changing it.
     */
    public HorizontalRecyclerView(List<String> uri, RecyclerClickListener recyclerClickListener, boolean isImage) {
        this.uri = uri;
        this.isImage = isImage;
        this.recyclerClickListener = recyclerClickListener;
    }

    @Override
    public HorizontalViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gallery_item, parent, false);
        return new HorizontalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HorizontalViewHolder holder, final int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value from bind time, so rows need rebinding after removals for
                // callbacks to report current indexes.
                recyclerClickListener.onItemClickListener(view, position);
            }
        });


        if (isImage) {
            // The path is wrapped as a file Uri, so it must be a local file path.
            holder.mImageRecyclerView.setImageURI(Uri.fromFile(new File(uri.get(position))));

        } else {
            Bitmap bitmap;
            // Clearing first stops a reused row from showing the previous item's thumbnail when
            // frame extraction fails.
            holder.mImageRecyclerView.setImageDrawable(null);
            try {
                bitmap = Utilities.retriveVideoFrameFromVideo(uri.get(position));
                holder.mImageRecyclerView.setImageBitmap(bitmap);
            } catch (Exception e) {
                Log.e("While RetrivinfBitmap", e.toString());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        holder.mImgBtbDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener handles removal; this adapter never changes the path list itself.
                recyclerClickListener.onDelete(view, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return uri.size();
    }

    public class HorizontalViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView mImageRecyclerView;
        AppCompatImageButton mImgBtbDelete;

        public HorizontalViewHolder(View itemView) {
            super(itemView);
            mImageRecyclerView = (AppCompatImageView) itemView.findViewById(R.id.imageView);
            mImgBtbDelete = (AppCompatImageButton) itemView.findViewById(R.id.imgBtnDelete);
        }
    }
}
