/*
 * Holds references to the two bubble text views of a header row in a RecyclerView, looked up once
 * when the holder is created.
 */
package ottx.alqatech.com.ottx.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ottx.alqatech.com.ottx.R;

public class YellowBubbleHeaderChat extends RecyclerView.ViewHolder {

    public TextView first_bubble_tv,five_bubble_tv;
    private int fontSize=16;

    public YellowBubbleHeaderChat(View view) {
        super(view);
        first_bubble_tv = view.findViewById(R.id.first_bubble_tv);
        five_bubble_tv = view.findViewById(R.id.five_bubble_tv);

    }

    private void setFontSize() {
       first_bubble_tv.setTextSize(fontSize);
    }
}
