/*
 * Two callbacks, for item clicks and for deletes, each receiving a View and an int position.
 */
package ottx.alqatech.com.ottx.Interface;

import android.view.View;

public interface RecyclerClickListener {
    public void onItemClickListener(View v, int position);
    public void onDelete(View v, int pos);
}
