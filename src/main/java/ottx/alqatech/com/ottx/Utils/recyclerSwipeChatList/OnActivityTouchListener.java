/*
 * Callback contract for passing raw touch events, as MotionEvent, on to a listener.
 */
package ottx.alqatech.com.ottx.Utils.recyclerSwipeChatList;

import android.view.MotionEvent;

public  interface OnActivityTouchListener {
    public  void getTouchCoordinates(MotionEvent ev);

}
