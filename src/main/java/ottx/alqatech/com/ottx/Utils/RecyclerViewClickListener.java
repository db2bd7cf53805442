/*
 * A callback for clicks and long clicks on a view at a position.
 */
package ottx.alqatech.com.ottx.Utils;

import android.view.View;

public interface RecyclerViewClickListener {
    void onClickRecyclerView(View view, int position);

    void onLongClickRecyclerView(View view, int position);
}
