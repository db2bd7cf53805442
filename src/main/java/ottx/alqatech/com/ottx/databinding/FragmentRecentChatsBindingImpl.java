/*
 * Concrete binding for fragment_recent_chats that maps 22 view slots, one of them an included
 * header layout, and keeps that header's binding in step with its own. The public constructor has
 * mapBindings fill the slot array from sIncludes and sViewsWithIds, and the private one casts the
 * slots into the parent's fields. invalidateAll marks the flags dirty, so the first
 * executeBindings passes the value 1 to the header through setFoo. Invalidation, pending-binding
 * checks and the lifecycle owner are forwarded to chatHeader, and every executeBindings ends by
 * running the header's own pending bindings.
 */
package ottx.alqatech.com.ottx.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ottx.alqatech.com.ottx.R;

public class FragmentRecentChatsBindingImpl extends FragmentRecentChatsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are 22 slots: 0 is the root, 1 is the view holding the include, 2 is the inner
        // LinearLayout, 3 is the header binding, and 4 to 21 are the ids below. setIncludes
        // records that the chat_list_header include inside slot 1 has its binding stored in slot
        // 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(22);
        sIncludes.setIncludes(1
            , new String[] {"chat_list_header"}
            , new int[] {3}
            , new int[] {R.layout.chat_list_header});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.recentChatListView, 4);
        sViewsWithIds.put(R.id.shimmer_view_container, 5);
        sViewsWithIds.put(R.id.emptyViewMain, 6);
        sViewsWithIds.put(R.id.new_description1, 7);
        sViewsWithIds.put(R.id.second_with_image, 8);
        sViewsWithIds.put(R.id.new_description2, 9);
        sViewsWithIds.put(R.id.first_image, 10);
        sViewsWithIds.put(R.id.new_description3, 11);
        sViewsWithIds.put(R.id.new_description4, 12);
        sViewsWithIds.put(R.id.third_with_image, 13);
        sViewsWithIds.put(R.id.new_description5, 14);
        sViewsWithIds.put(R.id.second_image, 15);
        sViewsWithIds.put(R.id.new_description6, 16);
        sViewsWithIds.put(R.id.website, 17);
        sViewsWithIds.put(R.id.share_image, 18);
        sViewsWithIds.put(R.id.txtNoDataFound, 19);
        sViewsWithIds.put(R.id.second_line_des, 20);
        sViewsWithIds.put(R.id.btnFabCreateChat, 21);
    }
    @NonNull
    private final android.widget.LinearLayout innerLayout;
    // represents the dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentRecentChatsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private FragmentRecentChatsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the local field count; onFieldChange handles field 0 as chatHeader.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[21]
            , (ottx.alqatech.com.ottx.databinding.ChatListHeaderBinding) bindings[3]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.ImageView) bindings[15]
            , (android.view.View) bindings[20]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.ImageView) bindings[18]
            , (com.facebook.shimmer.ShimmerFrameLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[17]
            );
        this.container.setTag(null);
        this.headerContainer.setTag(null);
        // Slot 2 has no entry in sViewsWithIds, and it is the only mapped view kept in a private
        // field.
        this.innerLayout = (android.widget.LinearLayout) bindings[2];
        this.innerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 0x2, the bit executeBindings checks before calling setFoo. Assigning
                // rather than OR-ing drops a pending 0x1, which executeBindings never reads.
                mDirtyFlags = 0x2L;
        }
        chatHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the header also counts, because executeBindings runs it.
        if (chatHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {

        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        chatHeader.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeChatHeader((ottx.alqatech.com.ottx.databinding.ChatListHeaderBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeChatHeader(ottx.alqatech.com.ottx.databinding.ChatListHeaderBinding ChatHeader, int fieldId) {
        // Only field id 0 marks this binding dirty, by setting bit 0x1; any other id is ignored
        // and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock, so changes that arrive during the
            // binding pass set fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after construction the flags are 0x2, so setFoo(1) runs. A later header change
        // sets only 0x1, so setFoo is skipped, but the header still rebinds below.
        if ((dirtyFlags & 0x2L) != 0) {
            this.chatHeader.setFoo(1);
        }
        executeBindingsOn(chatHeader);
    }
}
