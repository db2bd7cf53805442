/*
 * Binds the chat list header. It maps the views into a five-slot array, hands four of them to the
 * parent, and accepts one int variable. Setting that variable only stores it; no binding
 * expression reads it, and executeBindings only clears the dirty flags.
 */
package ottx.alqatech.com.ottx.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ottx.alqatech.com.ottx.R;

public class ChatListHeaderBindingImpl extends ChatListHeaderBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Registers the four view ids at slots 1 to 4; slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btnEditChat, 1);
        sViewsWithIds.put(R.id.btn_goto_trashed_chats, 2);
        sViewsWithIds.put(R.id.btnCreateGroupChat, 3);
        sViewsWithIds.put(R.id.line, 4);
    }

    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ChatListHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 for the root and 1 to 4 for the ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ChatListHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's order: btnCreateGroupChat, passed first, reads slot 3, and
        // btnEditChat reads slot 1.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ImageView) bindings[2]
                , (android.view.View) bindings[4]
        );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty and requests the first rebind once the views are in place.
        invalidateAll();
    }

    /**
     * Invalidates all binding expressions.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2L sets a single bit. Any nonzero value keeps hasPendingBindings true until
            // executeBindings runs.
            mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Only variable id 1 is accepted, and other ids report false. A null value throws
        // NullPointerException when unboxed to int, and a non-Integer value throws
        // ClassCastException.
        if (1 == variableId) {
            setFoo((int) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFoo(int Foo) {
        // Stores the value without changing mDirtyFlags or requesting a rebind.
        this.mFoo = Foo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resets the flags under the same lock that hasPendingBindings uses; there are no view
            // updates to perform.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
