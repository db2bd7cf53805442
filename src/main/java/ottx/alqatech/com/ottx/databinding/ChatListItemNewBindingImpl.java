/*
 * Builds the chat list row binding by walking the inflated row into a 34-slot view array. It
 * passes 33 of those views to the parent constructor and keeps slot 0, the root RelativeLayout,
 * for itself. The layout has no variables or expressions: setVariable stores nothing,
 * onFieldChange reports no change, and executeBindings only clears mDirtyFlags, which
 * hasPendingBindings reads under the same lock.
 */
package ottx.alqatech.com.ottx.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ottx.alqatech.com.ottx.R;

public class ChatListItemNewBindingImpl extends ChatListItemNewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Assigns slots 1 to 33 to view ids. The constructor's casts index these slot numbers, so
        // renumbering here without updating them hands the wrong view to a field.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.hover_click, 1);
        sViewsWithIds.put(R.id.rowBG, 2);
        sViewsWithIds.put(R.id.image_trash, 3);
        sViewsWithIds.put(R.id.iv_trash, 4);
        sViewsWithIds.put(R.id.trash, 5);
        sViewsWithIds.put(R.id.image_more, 6);
        sViewsWithIds.put(R.id.more, 7);
        sViewsWithIds.put(R.id.rowFG, 8);
        sViewsWithIds.put(R.id.imageProfileLayout, 9);
        sViewsWithIds.put(R.id.chatUserAvatarDummy, 10);
        sViewsWithIds.put(R.id.chatUserAvatar, 11);
        sViewsWithIds.put(R.id.contacts_user_status, 12);
        sViewsWithIds.put(R.id.ivBlocked, 13);
        sViewsWithIds.put(R.id.notifyLayout, 14);
        sViewsWithIds.put(R.id.content_area, 15);
        sViewsWithIds.put(R.id.chatUserName, 16);
        sViewsWithIds.put(R.id.chatMessageTime, 17);
        sViewsWithIds.put(R.id.notifications_layout, 18);
        sViewsWithIds.put(R.id.mute_unmute_button, 19);
        sViewsWithIds.put(R.id.tag_untag, 20);
        sViewsWithIds.put(R.id.messageNotifyCount, 21);
        sViewsWithIds.put(R.id.second_line, 22);
        sViewsWithIds.put(R.id.img_delivery_status, 23);
        sViewsWithIds.put(R.id.previousMessage, 24);
        sViewsWithIds.put(R.id.media_type_layout_privacy, 25);
        sViewsWithIds.put(R.id.privacy_image_indicator, 26);
        sViewsWithIds.put(R.id.privacy_detail, 27);
        sViewsWithIds.put(R.id.media_type_layout_video, 28);
        sViewsWithIds.put(R.id.img_delivery_status_video, 29);
        sViewsWithIds.put(R.id.media_type_button_video, 30);
        sViewsWithIds.put(R.id.chatDuration_video, 31);
        sViewsWithIds.put(R.id.next_button, 32);
        sViewsWithIds.put(R.id.bottom_line, 33);
    }

    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ChatListItemNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 34 is the highest slot, 33, plus one for the root at slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }

    private ChatListItemNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's alphabetical parameter order rather than slot order.
        // bottomLine comes first but reads slot 33, chatDurationVideo reads slot 31, and
        // hoverClick, slot 1, is the ninth argument. Each cast must match the view type the layout
        // declares at that id.
        super(bindingComponent, root, 0
                , (android.view.View) bindings[33]
                , (android.widget.TextView) bindings[31]
                , (android.widget.TextView) bindings[17]
                , (com.mikhaellopez.circularimageview.CircularImageView) bindings[11]
                , (com.mikhaellopez.circularimageview.CircularImageView) bindings[10]
                , (android.widget.TextView) bindings[16]
                , (com.mikhaellopez.circularimageview.CircularImageView) bindings[12]
                , (android.widget.RelativeLayout) bindings[15]
                , (android.widget.RelativeLayout) bindings[1]
                , (android.widget.RelativeLayout) bindings[6]
                , (android.widget.RelativeLayout) bindings[9]
                , (android.widget.RelativeLayout) bindings[3]
                , (android.widget.ImageView) bindings[23]
                , (android.widget.ImageView) bindings[29]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.ImageView) bindings[30]
                , (android.widget.LinearLayout) bindings[25]
                , (android.widget.LinearLayout) bindings[28]
                , (android.widget.TextView) bindings[21]
                , (android.widget.TextView) bindings[7]
                , (android.widget.ImageView) bindings[19]
                , (android.widget.ImageView) bindings[32]
                , (android.widget.LinearLayout) bindings[18]
                , (android.widget.LinearLayout) bindings[14]
                , (android.widget.TextView) bindings[24]
                , (android.widget.TextView) bindings[27]
                , (android.widget.ImageView) bindings[26]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.RelativeLayout) bindings[8]
                , (android.widget.RelativeLayout) bindings[22]
                , (android.widget.ImageView) bindings[20]
                , (android.widget.TextView) bindings[5]
        );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's plain view tag; setRootTag then associates this binding with the root
        // so later lookups on that view return it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty and requests a rebind, so the first executeBindings runs after
        // construction.
        invalidateAll();
    }

    /**
     * Invalidates all binding expressions.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings true until executeBindings resets it to
            // 0.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The row layout declares no variables, so nothing is stored and every id reports true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The zero passed as the local field count means no observable fields exist, so no change
        // is ever reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Resets the flags under the same lock hasPendingBindings uses; there are no view updates
        // to perform.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
