/*
 * Fills a dialog list with location choices from LocationModelClass entries, using
 * location_dialog_single_item rows. getView reuses recycled rows through the Holder tag, loads
 * each place's image with Picasso and sets its name. Tapping a row's bottom layout hands that
 * place's latitude, longitude and name to the hosting SearchLocationActivity.
 */
package ottx.alqatech.com.ottx.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.activities.SearchLocationActivity;

public class LocationDialogAdapter extends BaseAdapter {
    Context context;
    String contactJid, isMucChat;
    ArrayList<LocationModelClass> dataList;
    private static LayoutInflater inflater = null;

    public LocationDialogAdapter(Context context, ArrayList<LocationModelClass> dataList) {
        this.dataList = dataList;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * Returns the position itself, not the model; callers that need the entry read dataList
     * directly.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView name;
        CircularImageView profilePicture;
        RelativeLayout bottomlayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated and its three views are looked up once; the Holder stored as the
        // row's tag lets recycled rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.location_dialog_single_item, null);
            holder = new Holder();
            holder.name = (TextView) convertView.findViewById(R.id.sendLocation_bottom);
            holder.profilePicture = (CircularImageView) convertView.findViewById(R.id.current_location_imageView);
            holder.bottomlayout = (RelativeLayout) convertView.findViewById(R.id.bottomlayout);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // A fresh listener is attached on every bind because it captures position; keeping the old
        // one would send a recycled row's previous location.
        holder.bottomlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context given to the constructor must be a SearchLocationActivity, or this
                // cast throws ClassCastException on tap.
                SearchLocationActivity activity = (SearchLocationActivity) context;
                activity.sendLoctionNow(String.valueOf(dataList.get(position).getmLatitude()), String.valueOf(dataList.get(position).getmLongitude()), dataList.get(position).getLocationName());
            }
        });

        // The account setup image shows while loading and also when the image cannot be loaded.
        Picasso.get().load(dataList.get(position).getLocationImage())
                .error(R.drawable.account_setup_img)
                .placeholder(R.drawable.account_setup_img)
                .into(holder.profilePicture);

        holder.name.setText(dataList.get(position).getLocationName());

        return convertView;
    }
}
