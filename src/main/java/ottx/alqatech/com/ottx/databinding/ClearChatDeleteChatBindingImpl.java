/*
 * Concrete binding for clear_chat_delete_chat with no variables and no observed fields. The public
 * constructor has mapBindings fill a six-slot array: slot 0 is the root RelativeLayout and slots 1
 * to 5 are the views listed in sViewsWithIds. The private constructor then casts those slots into
 * the parent's fields. Because nothing is bound, the dirty flags only record whether a rebind is
 * pending: invalidateAll sets them, requestRebind schedules the pass, and executeBindings clears
 * them.
 */
package ottx.alqatech.com.ottx.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ottx.alqatech.com.ottx.R;

public class ClearChatDeleteChatBindingImpl extends ClearChatDeleteChatBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array. The slot numbers must match the
        // indexes read in the private constructor; for example, R.id.cancel maps to 5 and
        // bindings[5] becomes cancel.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.heading, 1);
        sViewsWithIds.put(R.id.message, 2);
        sViewsWithIds.put(R.id.favourites_checkBox, 3);
        sViewsWithIds.put(R.id.ok_button, 4);
        sViewsWithIds.put(R.id.cancel, 5);
    }

    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // represents the dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ClearChatDeleteChatBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ClearChatDeleteChatBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[5]
                , (android.widget.CheckBox) bindings[3]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[4]
        );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the only flag. Assigning it replaces the all-ones initial value, so
            // hasPendingBindings stays true until executeBindings runs.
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

        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
