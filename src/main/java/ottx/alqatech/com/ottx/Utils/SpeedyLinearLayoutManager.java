/*
 * Makes RecyclerView smooth scrolling faster than the stock LinearLayoutManager.
 * smoothScrollToPosition hands startSmoothScroll a LinearSmoothScroller whose time per pixel comes
 * from a smaller milliseconds-per-inch constant; layout itself is left to LinearLayoutManager.
 */
package ottx.alqatech.com.ottx.Utils;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SpeedyLinearLayoutManager extends LinearLayoutManager {

    /**
     * LinearSmoothScroller's own default is 25 ms per inch, so 5 makes each scroll about five
     * times as fast.
     */
    private static final float MILLISECONDS_PER_INCH = 5f;

    public SpeedyLinearLayoutManager(Context context){
        super(context);
    }

    public SpeedyLinearLayoutManager(Context context, int orientation, boolean reverseLayout){
        super(context, orientation, reverseLayout);
    }

    public SpeedyLinearLayoutManager(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position){

        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()){

            // Delegates unchanged; the base scroller gets the direction from the layout manager,
            // which LinearLayoutManager supplies.
            @Nullable @Override public PointF computeScrollVectorForPosition(int targetPosition){
                return super.computeScrollVectorForPosition(targetPosition);
            }

            @Override protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics){
                // Milliseconds per pixel: at 480 dpi this is 5/480, about 0.0104, so a 1000-pixel
                // scroll takes about 11 ms.
                return (MILLISECONDS_PER_INCH / displayMetrics.densityDpi);
            }
        };

        // The target has to be set before startSmoothScroll, which uses it to find the view to
        // stop at.
        linearSmoothScroller.setTargetPosition(position);

        startSmoothScroll(linearSmoothScroller);

    }
}
