package ottx.alqatech.com.ottx.Utils.recyclerSwipeChatList;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Touch handling for list rows built as a foreground view over a background view that holds
 * option buttons. Dragging a row's foreground to the left reveals the options on the right; the
 * row stays open when let go past half the options' width (or flung left) and closes otherwise.
 * Only one row is open at a time: touching another row, scrolling the list or touching outside
 * the list (reported through getTouchCoordinates) closes it.
 * Taps are reported as: an option view of the open row, an independent view of a closed row (such
 * as the avatar), or the row itself. A tap on an open row outside its options closes it.
 * Taps are only observed; the row's own views still receive the touch.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener, OnActivityTouchListener {

    public interface OnRowClickListener {
        void onRowClicked(int position);

        void onIndependentViewClicked(int independentViewID, int position);
    }

    public interface OnSwipeOptionsClickListener {
        void onSwipeOptionClicked(int viewID, int position);
    }

    public interface OnSwipeListener {
        /** A row at this adapter position starts being swiped open. */
        void swipedPosition(int position);

        void onSwipeOptionsClosed();

        void onSwipeOptionsOpened();
    }

    private final RecyclerView recyclerView;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final long animationTime;

    private OnRowClickListener rowClickListener;
    private OnSwipeOptionsClickListener swipeOptionsClickListener;
    private OnSwipeListener swipeListener;
    private final List<Integer> optionViewIds = new ArrayList<>();
    private final List<Integer> independentViewIds = new ArrayList<>();
    private boolean swipeable;
    private int fgViewId;
    private int bgViewId;

    // the gesture in progress
    private float downX;
    private float downY;
    private View touchedRow;
    private int touchedPosition = RecyclerView.NO_POSITION;
    private View touchedFg;
    private float touchedRevealWidth;
    private float startTranslation;
    private boolean swiping;
    private boolean movedBeyondSlop;
    /** The gesture only served to close an open row and is otherwise ignored. */
    private boolean swallowGesture;
    private VelocityTracker velocityTracker;
    private int lastAction = -1;
    private long lastEventTime = -1;
    private float lastX;
    private float lastY;

    // the open row, if any
    private View openFg;
    private View openRow;

    private final Rect hitRect = new Rect();
    private final int[] location = new int[2];

    public RecyclerTouchListener(Activity activity, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        ViewConfiguration vc = ViewConfiguration.get(activity);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animationTime = activity.getResources().getInteger(android.R.integer.config_shortAnimTime);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    movedBeyondSlop = true;
                    if (!swiping) {
                        closeOpenRow();
                    }
                }
            }
        });
    }

    public RecyclerTouchListener setClickable(OnRowClickListener listener) {
        this.rowClickListener = listener;
        return this;
    }

    public RecyclerTouchListener setSwipeOptionViews(int... viewIds) {
        optionViewIds.clear();
        for (int id : viewIds) {
            optionViewIds.add(id);
        }
        return this;
    }

    public RecyclerTouchListener setIndependentViews(int... viewIds) {
        independentViewIds.clear();
        for (int id : viewIds) {
            independentViewIds.add(id);
        }
        return this;
    }

    public RecyclerTouchListener setSwipeable(int foregroundID, int backgroundID, OnSwipeOptionsClickListener listener) {
        this.swipeable = true;
        this.fgViewId = foregroundID;
        this.bgViewId = backgroundID;
        this.swipeOptionsClickListener = listener;
        return this;
    }

    public RecyclerTouchListener setSwipableListener(OnSwipeListener listener) {
        this.swipeListener = listener;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        return handle(e);
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        handle(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Closes the open row when a touch goes down outside the list. The event carries screen
     * coordinates (as an Activity's dispatchTouchEvent receives it).
     */
    @Override
    public void getTouchCoordinates(MotionEvent ev) {
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN || openFg == null) {
            return;
        }
        recyclerView.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        boolean inside = x >= location[0] && x < location[0] + recyclerView.getWidth()
                && y >= location[1] && y < location[1] + recyclerView.getHeight();
        if (!inside) {
            closeOpenRow();
        }
    }

    /**
     * Handles one event of the gesture and returns whether the list should take the gesture from
     * the row's views (while swiping, or when the touch only closes an open row).
     */
    private boolean handle(MotionEvent e) {
        int action = e.getActionMasked();
        // RecyclerView can hand the same event to its listeners twice (intercept and touch).
        if (action == lastAction && e.getEventTime() == lastEventTime && e.getX() == lastX && e.getY() == lastY) {
            return swiping || swallowGesture;
        }
        lastAction = action;
        lastEventTime = e.getEventTime();
        lastX = e.getX();
        lastY = e.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                return onDown(e);
            case MotionEvent.ACTION_MOVE:
                return onMove(e);
            case MotionEvent.ACTION_UP:
                return onUp(e);
            case MotionEvent.ACTION_CANCEL:
                onCancel();
                return false;
            default:
                return swiping || swallowGesture;
        }
    }

    private boolean onDown(MotionEvent e) {
        resetGesture();
        downX = e.getX();
        downY = e.getY();
        touchedRow = recyclerView.findChildViewUnder(downX, downY);
        if (touchedRow != null) {
            touchedPosition = recyclerView.getChildAdapterPosition(touchedRow);
        }

        if (openFg != null && (touchedRow == null || touchedRow != openRow)) {
            // A touch anywhere but on the open row only closes that row.
            closeOpenRow();
            swallowGesture = true;
            return true;
        }

        if (swipeable && touchedRow != null && touchedPosition != RecyclerView.NO_POSITION) {
            touchedFg = touchedRow.findViewById(fgViewId);
            View bg = touchedRow.findViewById(bgViewId);
            touchedRevealWidth = bg == null ? 0 : revealWidth(bg);
            if (touchedFg != null && touchedRevealWidth > 0) {
                touchedFg.animate().cancel();
                startTranslation = touchedFg.getTranslationX();
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(e);
            } else {
                touchedFg = null;
            }
        }
        return false;
    }

    private boolean onMove(MotionEvent e) {
        if (swallowGesture) {
            return true;
        }
        float dx = e.getX() - downX;
        float dy = e.getY() - downY;
        if (!movedBeyondSlop && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
            movedBeyondSlop = true;
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(e);
        }
        if (touchedFg == null) {
            return false;
        }
        if (!swiping) {
            if (Math.abs(dx) > touchSlop && Math.abs(dy) < Math.abs(dx) / 2f
                    && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
                swiping = true;
                touchedRow.setPressed(false);
                ViewParent parent = recyclerView.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (openFg == null && swipeListener != null) {
                    swipeListener.swipedPosition(touchedPosition);
                }
            } else {
                return false;
            }
        }
        float translation = Math.max(-touchedRevealWidth, Math.min(0f, startTranslation + dx));
        touchedFg.setTranslationX(translation);
        return true;
    }

    private boolean onUp(MotionEvent e) {
        if (swallowGesture) {
            resetGesture();
            return true;
        }
        if (swiping) {
            velocityTracker.addMovement(e);
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            float vx = velocityTracker.getXVelocity();
            float vy = velocityTracker.getYVelocity();
            boolean fling = Math.abs(vx) >= minFlingVelocity && Math.abs(vx) > Math.abs(vy);
            boolean open;
            if (fling) {
                open = vx < 0;
            } else {
                open = touchedFg.getTranslationX() < -touchedRevealWidth / 2f;
            }
            if (open) {
                openRow(touchedRow, touchedFg, touchedRevealWidth);
            } else {
                View fg = touchedFg;
                boolean wasOpen = openFg != null;
                openFg = null;
                openRow = null;
                fg.animate().translationX(0f).setDuration(animationTime);
                if (wasOpen && swipeListener != null) {
                    swipeListener.onSwipeOptionsClosed();
                }
            }
            resetGesture();
            return true;
        }

        if (touchedFg != null && openFg != touchedFg) {
            // A closing slide stopped on touch down resumes here.
            touchedFg.animate().translationX(0f).setDuration(animationTime);
        }
        if (!movedBeyondSlop && touchedRow != null && touchedPosition != RecyclerView.NO_POSITION) {
            onTap(e.getX(), e.getY());
        }
        resetGesture();
        return false;
    }

    private void onCancel() {
        if (swiping && touchedFg != null) {
            // Settle back to where the row was before this gesture.
            touchedFg.animate().translationX(openFg == touchedFg ? -touchedRevealWidth : 0f).setDuration(animationTime);
        }
        resetGesture();
    }

    private void onTap(float x, float y) {
        int position = touchedPosition;
        if (openFg != null && touchedRow == openRow) {
            int optionId = viewHit(touchedRow, optionViewIds, x, y);
            closeOpenRow();
            if (optionId != View.NO_ID && swipeOptionsClickListener != null) {
                swipeOptionsClickListener.onSwipeOptionClicked(optionId, position);
            }
            return;
        }
        if (rowClickListener == null) {
            return;
        }
        int independentId = viewHit(touchedRow, independentViewIds, x, y);
        if (independentId != View.NO_ID) {
            rowClickListener.onIndependentViewClicked(independentId, position);
        } else {
            rowClickListener.onRowClicked(position);
        }
    }

    /**
     * Returns the id of the first listed view of the row that is shown and lies under (x, y), in
     * RecyclerView coordinates, or View.NO_ID.
     */
    private int viewHit(View row, List<Integer> ids, float x, float y) {
        for (Integer id : ids) {
            View view = row.findViewById(id);
            if (view == null || !view.isShown()) {
                continue;
            }
            hitRect.set(0, 0, view.getWidth(), view.getHeight());
            recyclerView.offsetDescendantRectToMyCoords(view, hitRect);
            // Translations (of a slid foreground, say) are not part of the layout offsets.
            View v = view;
            while (v != null && v != recyclerView) {
                hitRect.offset(Math.round(v.getTranslationX()), Math.round(v.getTranslationY()));
                ViewParent parent = v.getParent();
                v = parent instanceof View ? (View) parent : null;
            }
            if (hitRect.contains(Math.round(x), Math.round(y))) {
                return id;
            }
        }
        return View.NO_ID;
    }

    /**
     * Width the foreground slides to uncover the options: from the left edge of the leftmost
     * option view to the right edge of the background, or the whole background when it holds none.
     */
    private float revealWidth(View bg) {
        int left = bg.getWidth();
        boolean found = false;
        for (Integer id : optionViewIds) {
            View option = bg.findViewById(id);
            if (option == null || option.getVisibility() == View.GONE) {
                continue;
            }
            hitRect.set(0, 0, option.getWidth(), option.getHeight());
            if (option != bg && bg instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) bg).offsetDescendantRectToMyCoords(option, hitRect);
            }
            left = Math.min(left, hitRect.left);
            found = true;
        }
        return found ? bg.getWidth() - left : bg.getWidth();
    }

    private void openRow(View row, View fg, float width) {
        openFg = fg;
        openRow = row;
        fg.animate().translationX(-width).setDuration(animationTime);
        if (swipeListener != null) {
            swipeListener.onSwipeOptionsOpened();
        }
    }

    private void closeOpenRow() {
        if (openFg == null) {
            return;
        }
        View fg = openFg;
        openFg = null;
        openRow = null;
        fg.animate().translationX(0f).setDuration(animationTime);
        if (swipeListener != null) {
            swipeListener.onSwipeOptionsClosed();
        }
    }

    private void resetGesture() {
        swiping = false;
        movedBeyondSlop = false;
        swallowGesture = false;
        touchedRow = null;
        touchedFg = null;
        touchedPosition = RecyclerView.NO_POSITION;
        touchedRevealWidth = 0;
        startTranslation = 0;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
