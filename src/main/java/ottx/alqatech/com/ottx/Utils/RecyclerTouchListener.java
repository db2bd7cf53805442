/*
 * Turns raw touch events on a RecyclerView into item tap and long-press callbacks.
 * onInterceptTouchEvent records the child view and position under each event and feeds the event
 * to a GestureDetector. The detector's listener then reads those recorded fields when it reports a
 * tap or long press.
 */
package ottx.alqatech.com.ottx.Utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {


    protected OnItemClickListener listener;
    private GestureDetector gestureDetector;
    /**
     * Written on every intercepted event and read by GestureListener. The detector calls
     * GestureListener synchronously inside onTouchEvent, so the callbacks see the child under the
     * current event.
     */
    private View childView;
    private int childViewPosition;


    public RecyclerTouchListener(Context context, final OnItemClickListener listener) {

        gestureDetector = new GestureDetector(context, new GestureListener());
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

        // The child is null when the touch falls on empty space between or after items. The event
        // is intercepted only when a child exists and the detector consumes it, so the
        // RecyclerView otherwise keeps handling scrolling.
        childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        childViewPosition = recyclerView.getChildPosition(childView);
        return ((childView != null) && gestureDetector.onTouchEvent(motionEvent));
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    protected class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Skips the callback when the tap landed outside any item, but still reports the tap
            // as consumed.
            if (childView != null) {
                listener.onItemClick(childView, childViewPosition);

            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

            if (childView != null) {
                listener.onItemLongPress(childView, childViewPosition);
            }

        }

        /**
         * Returning false on down leaves the gesture with the RecyclerView, while the detector
         * keeps tracking it through onInterceptTouchEvent, so taps and long presses are reported.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
    }

    public interface OnItemClickListener {

        void onItemClick(View childView, int childPosition);

        void onItemLongPress(View childView, int childPosition);
    }

    /**
     * An adapter with empty bodies, so callers override only the callback they need.
     */
    public static abstract class SimpleOnItemClickListener implements RecyclerTouchListener.OnItemClickListener {

        @Override
        public void onItemClick(View childView, int childPosition) {

        }

        @Override
        public void onItemLongPress(View childView, int childPosition) {

        }
    }


}
