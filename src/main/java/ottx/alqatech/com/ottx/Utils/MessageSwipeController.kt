/*
 * Lets chat rows be dragged sideways without ever being swiped away: releasing a row dragged at
 * least 60dp right calls showReplyUI, and at least 60dp left calls showMessageInfoUI.
 * getMovementFlags filters out rows that may not move and caches the row's view and drawables.
 * onChildDraw then hooks the RecyclerView's touch events, stops rightward travel near 90dp and
 * draws the reply icon. On release the touch listener sets swipeBack, which
 * convertToAbsoluteDirection consumes so the row springs back. One row is tracked at a time
 * through mView, dX and replyButtonProgress.
 */
package ottx.alqatech.com.ottx.Utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.min

import ottx.alqatech.com.ottx.R
import ottx.alqatech.com.ottx.viewholders.IncomingDeletedMessage
import ottx.alqatech.com.ottx.viewholders.IncomingImageMessage
import ottx.alqatech.com.ottx.viewholders.IncomingLocationMessage
import ottx.alqatech.com.ottx.viewholders.IncomingTextMessage
import ottx.alqatech.com.ottx.viewholders.IncomingVideoMessage
import ottx.alqatech.com.ottx.viewholders.IncommingVoiceNote
import ottx.alqatech.com.ottx.viewholders.OutgoingDeletedMessage
import ottx.alqatech.com.ottx.viewholders.OutgoingImageMessage
import ottx.alqatech.com.ottx.viewholders.OutgoingLocationMessage
import ottx.alqatech.com.ottx.viewholders.OutgoingTextMessage
import ottx.alqatech.com.ottx.viewholders.OutgoingVideoMessage
import ottx.alqatech.com.ottx.viewholders.OutgoingVoiceNote
import ottx.alqatech.com.ottx.viewholders.YellowBubbleHeaderChat

/**
 * The lint suppression covers the RecyclerView touch listener set in setTouchListener, which never
 * calls performClick.
 */
@SuppressLint("ClickableViewAccessibility")
class MessageSwipeController(private val context: Context, private val swipeControllerActions: SwipeControllerActions) : ItemTouchHelper.Callback() {

    /**
     * Refreshed by getMovementFlags for each movable row it is asked about, and dereferenced with
     * !! in onChildDraw and drawReplyButton, so those need getMovementFlags to have run for the
     * row first.
     */
    private var imageDrawable: Drawable? = null
    private var shareRound: Drawable? = null
    private var mView: View? = null
    /**
     * Last offset passed to super.onChildDraw; a new dX smaller than this always gets through the
     * 90dp cap, so the row can move back.
     */
    private var dX = 0f
    var x1 = 0.0f
    var x2 = 0.0f
    var y1 = 0.0f
    var y2 = 0.0f
    /**
     * When false, getMovementFlags returns 0 for every row that reaches its final check, so no
     * gesture starts on them.
     */
    var enableSwiping = true

    /**
     * Set by the touch listener on finger up or cancel, and cleared by the next
     * convertToAbsoluteDirection call.
     */
    private var swipeBack = false
    /**
     * Keeps the haptic tick to once per drag; it is reset only when the row's translation is back
     * at 0 or below.
     */
    private var isVibrate = false
    private var startTracking = false
    /**
     * Reply icon animation state, from 0 (hidden) to 1 (full size), stepped by frame time in
     * drawReplyButton.
     */
    private var replyButtonProgress: Float = 0F
    private var currentItemViewHolder: RecyclerView.ViewHolder? = null
    private var lastReplyButtonAnimationTime: Long = 0

    /**
     * Returns 0 (no drag, no swipe) for deleted messages, the header row and any listed message
     * holder whose secretType is 1 or 2. Other holders, including types not listed, get left and
     * right swipe while enableSwiping is true. It also points mView at this row and reloads both
     * drawables through Context.getDrawable, which needs API 21.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun getMovementFlags(recyclerView: RecyclerView,viewHolder: RecyclerView.ViewHolder): Int {
        if(viewHolder is OutgoingTextMessage){
            val v = viewHolder as OutgoingTextMessage
            if (v.secretType == 1 || v.secretType == 2) {
                return 0
            }
        }else if (viewHolder is OutgoingImageMessage){
            val v = viewHolder as OutgoingImageMessage
            if (v.secretType == 1 || v.secretType == 2) {
                return 0
            }
        }else if (viewHolder is OutgoingDeletedMessage){
            return 0
        }else if ( viewHolder is OutgoingLocationMessage){
            val v = viewHolder as OutgoingLocationMessage
            if (v.secretType == 1 || v.secretType == 2) {
                return 0
            }
        }else if ( viewHolder is OutgoingVideoMessage){
            val v = viewHolder as OutgoingVideoMessage
            if (v.secretType == 1 || v.secretType == 2) {
                return 0
            }
        }else if ( viewHolder is OutgoingVoiceNote){
            val v = viewHolder as OutgoingVoiceNote
            if (v.secretType == 1 || v.secretType == 2) {
                return 0
            }
        }else if ( viewHolder is IncomingTextMessage){
            val v = viewHolder as IncomingTextMessage
            if (v.secretType == 1 || v.secretType == 2) {
                return 0
            }
        }else if ( viewHolder is IncomingLocationMessage){
            val v = viewHolder as IncomingLocationMessage
            if (v.secretType == 1 || v.secretType == 2) {
                return 0
            }
        }else if ( viewHolder is IncomingVideoMessage){
            val v = viewHolder as IncomingVideoMessage
            if (v.secretType == 1 || v.secretType == 2) {
                return 0
            }
        }else if ( viewHolder is IncommingVoiceNote){
            val v = viewHolder as IncommingVoiceNote
            if (v.secretType == 1 || v.secretType == 2) {
                return 0
            }
        }else if ( viewHolder is IncomingDeletedMessage){
            return 0
        }else if ( viewHolder is IncomingImageMessage){
            val v = viewHolder as IncomingImageMessage
            if (v.secretType == 1 || v.secretType == 2) {
                return 0
            }
        }else if ( viewHolder is YellowBubbleHeaderChat){
            return 0
        }
        mView = viewHolder.itemView
        imageDrawable = context.getDrawable(R.drawable.ic_reply_black_24dp)
        shareRound=context.getDrawable(R.drawable.ic_round_shape)
        return if (enableSwiping) {
            makeMovementFlags(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)
        } else {
            0
        }
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    /**
     * ItemTouchHelper asks this on release to decide whether the swipe completed. Returning 0 once
     * after swipeBack was set makes it treat the gesture as cancelled and animate the row back to
     * 0; the flag is then cleared for the next gesture.
     */
    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int {
        if (swipeBack) {
            swipeBack = false
            return 0
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection)
    }

    /**
     * Runs every frame while the row moves. super moves the row only while it sits under 90dp or
     * while dX shrinks: at 95dp a growing dX is ignored but a shrinking one is applied. Leftward
     * offsets are negative and always pass.
     */
    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {


        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            Log.e("actionState", "ACTION_STATE_SWIPE")
            // Reinstalled on each swipe frame, replacing any earlier listener on the RecyclerView,
            // so it always closes over the current holder.
            setTouchListener(recyclerView, viewHolder)

        }
        if (mView!!.translationX < convertTodp( 90) || dX < this.dX) {

            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            this.dX = dX
            startTracking = true
        }
        currentItemViewHolder = viewHolder
        drawReplyButton(c)
    }

    private fun setTouchListener(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // Returns false, so RecyclerView and ItemTouchHelper still receive every event; the
        // thresholds are read from the row's translation when the finger lifts.
        recyclerView.setOnTouchListener { _, event ->
            swipeBack = event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP

            // swipe right
            if (swipeBack) {

                // 60dp is also the distance that fires the haptic tick in drawReplyButton, so the
                // tick signals that releasing will reply.
                if (mView!!.translationX >= convertTodp(60)) {

                    swipeControllerActions.showReplyUI(viewHolder.adapterPosition)
                }
                // swipe left
                else  if (mView!!.translationX < 0) {
                    // Between 0 and -60dp a release does nothing.
                    if (mView!!.translationX <= convertTodp( -60)) {

                        swipeControllerActions.showMessageInfoUI(viewHolder.adapterPosition)
                    }
                }


            }
            false
        }
    }

    /**
     * Draws the round background and reply icon in the gap left of the row, scaled and faded by
     * replyButtonProgress.
     */
    private fun drawReplyButton(canvas: Canvas?) {
        if (currentItemViewHolder == null) {
            return
        }
        val translationX = mView!!.translationX
        val newTime = System.currentTimeMillis()
        // The step is capped at 17ms so a long pause cannot jump the animation. At 17ms per frame
        // progress rises by about 0.094, reaching 1 in roughly 11 frames (about 180ms).
        val dt = min(17L, newTime - lastReplyButtonAnimationTime)
        lastReplyButtonAnimationTime = newTime
        // The icon counts as showing from 30dp right. Left drags fall into the translationX <= 0
        // branch, which zeroes progress, so scale and alpha are 0 there.
        val showing = translationX >= convertTodp(30)
        if (showing) {
            if (replyButtonProgress < 1.0f) {
                replyButtonProgress += dt / 180.0f
                if (replyButtonProgress > 1.0f) {
                    replyButtonProgress = 1.0f
                } else {
                    // Invalidating requests another frame, so the animation keeps advancing while
                    // the finger holds still.
                    mView!!.invalidate()
                }
            }
        }
        else if (translationX <= 0.0f) {
            replyButtonProgress = 0f
            startTracking = false
            isVibrate = false
        } else if (replyButtonProgress > 0.0f) {
            replyButtonProgress -= dt / 180.0f
            // Below 0.1, progress snaps to 0 instead of running out the last steps.
            if (replyButtonProgress < 0.1f) {
                replyButtonProgress = 0f
            } else {
                mView!!.invalidate()
            }
        }

        val alpha: Float
        val scale: Float
        if (showing) {
            // Scale overshoots then settles: progress 0.4 gives 0.6, 0.8 gives 1.2 and 1.0 gives
            // 1.0. Alpha reaches 255 at 0.8. While fading out, both follow progress linearly.
            scale = if (replyButtonProgress <= 0.8f) 1.2f * (replyButtonProgress / 0.8f) else 1.2f - 0.2f * ((replyButtonProgress - 0.8f) / 0.2f)
            alpha = min(255f, 255 * (replyButtonProgress / 0.8f))
        } else {
            scale = replyButtonProgress
            alpha =  min(255f, 255 * replyButtonProgress )
        }


        shareRound!!.alpha = alpha.toInt()

        imageDrawable!!.alpha = alpha.toInt()
        if (startTracking) {
            if (!isVibrate && mView!!.translationX >= convertTodp(  60)) {
                mView!!.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
                isVibrate = true
            }
        }
        // The icon centre is half the row's offset, capped at 45dp, so it sits mid-gap: an offset
        // of 60dp puts it at 30dp. y is the row's vertical centre.
        val x: Int = if (mView!!.translationX > convertTodp(  90)) {
            convertTodp(  90) / 2
        } else {
            (mView!!.translationX / 2).toInt()
        }
        val y = ((mView!!.top + mView!!.measuredHeight / 2).toFloat())
        shareRound!!.colorFilter= PorterDuffColorFilter(ContextCompat.getColor(context, R.color.colorE), PorterDuff.Mode.MULTIPLY)
        // At scale 1 the circle spans 36dp and the icon about 24 by 21dp, both centred on (x, y).
        shareRound!!.setBounds((x - convertTodp(  18) * scale).toInt(), (y - convertTodp(  18) * scale).toInt(), (x + convertTodp(  18) * scale).toInt(), (y +  convertTodp(  18) * scale).toInt())
        shareRound!!.draw(canvas!!)
        imageDrawable!!.setBounds((x - convertTodp(  12) * scale).toInt(), (y - convertTodp(  11) * scale).toInt(), (x + convertTodp(  12) * scale).toInt(), ((y + convertTodp(  10) * scale)).toInt())
        imageDrawable!!.draw(canvas)
        shareRound!!.alpha = 255;
        imageDrawable!!.alpha = 255;
    }
    /**
     * Every threshold and size in this class is given in dp and passes through AndroidUtils.dp
     * with this context.
     */
    private fun convertTodp(pixel: Int): Int {

        return AndroidUtils.dp(pixel.toFloat(),context)
    }
}
