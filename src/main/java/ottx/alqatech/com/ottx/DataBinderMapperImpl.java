/*
 * Maps the app's five data-binding layouts to their binding classes for the data-binding runtime.
 * Each layout resource id is first turned into a small local number through
 * INTERNAL_LAYOUT_ID_LOOKUP, and that number picks the switch branch in getDataBinder. The branch
 * then checks the root view's tag before it builds the binding. getLayoutId goes the other way,
 * from a tag back to the resource id, and convertBrIdToString names bindable ids.
 * collectDependencies hands the runtime the adapters library's mapper so that it is consulted as
 * well.
 */
package ottx.alqatech.com.ottx;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ottx.alqatech.com.ottx.databinding.ActivityTrashedChatsBindingImpl;
import ottx.alqatech.com.ottx.databinding.ChatListHeaderBindingImpl;
import ottx.alqatech.com.ottx.databinding.ChatListItemNewBindingImpl;
import ottx.alqatech.com.ottx.databinding.ClearChatDeleteChatBindingImpl;
import ottx.alqatech.com.ottx.databinding.FragmentRecentChatsBindingImpl;

/**
 * The app's data-binding mapper, in the shape the data-binding compiler generates: it maps each
 * data-binding layout to its checked-in *BindingImpl. The root view of each of these layouts must
 * carry the tag "layout/<layout name>_0"; a root without a tag, or with another tag, is rejected.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The local numbers start at 1 because SparseIntArray.get returns 0 for a key it does not
     * hold, so 0 must stay free to mean a layout this mapper does not know.
     */
    private static final int LAYOUT_ACTIVITYTRASHEDCHATS = 1;

    private static final int LAYOUT_CHATLISTHEADER = 2;

    private static final int LAYOUT_CHATLISTITEMNEW = 3;

    private static final int LAYOUT_CLEARCHATDELETECHAT = 4;

    private static final int LAYOUT_FRAGMENTRECENTCHATS = 5;

    /**
     * Filled once when the class loads; the initial capacity matches the five layouts put below.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_trashed_chats, LAYOUT_ACTIVITYTRASHEDCHATS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_list_header, LAYOUT_CHATLISTHEADER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_list_item_new, LAYOUT_CHATLISTITEMNEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.clear_chat_delete_chat, LAYOUT_CLEARCHATDELETECHAT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_recent_chats, LAYOUT_FRAGMENTRECENTCHATS);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Example: for R.layout.chat_list_header this yields 2, and that branch expects the tag
        // "layout/chat_list_header_0" and returns a ChatListHeaderBindingImpl; for any layout not
        // listed above it yields 0.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // A layout from elsewhere falls through to null, so the merging mapper can ask its other
        // registered mappers for it.
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // The layout id did match, so a root without a tag is treated as an error rather than
            // as an unknown layout.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_ACTIVITYTRASHEDCHATS: {
                    if ("layout/activity_trashed_chats_0".equals(tag)) {
                        return new ActivityTrashedChatsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_trashed_chats is invalid. Received: " + tag);
                }
                case LAYOUT_CHATLISTHEADER: {
                    if ("layout/chat_list_header_0".equals(tag)) {
                        return new ChatListHeaderBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for chat_list_header is invalid. Received: " + tag);
                }
                case LAYOUT_CHATLISTITEMNEW: {
                    if ("layout/chat_list_item_new_0".equals(tag)) {
                        return new ChatListItemNewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for chat_list_item_new is invalid. Received: " + tag);
                }
                case LAYOUT_CLEARCHATDELETECHAT: {
                    if ("layout/clear_chat_delete_chat_0".equals(tag)) {
                        return new ClearChatDeleteChatBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for clear_chat_delete_chat is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTRECENTCHATS: {
                    if ("layout/fragment_recent_chats_0".equals(tag)) {
                        return new FragmentRecentChatsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_recent_chats is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for layout ids absent from the lookup, because every matched id either
        // returns a binding or throws.
        return null;
    }

    /**
     * Only layouts whose root is a merge element are bound from several views; none of the five
     * is, so there is nothing to bind here.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null or unknown tag yields 0, a value no Android resource id takes.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for any id other than the two registered in InnerBrLookup.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // The adapters library's mapper is listed here so that its bindings are found through the
        // merged mapper too.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Held in a nested class so that Java's class initialization builds the table only when
     * convertBrIdToString first reads it.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(2);

        static {
            sKeys.put(BR._all, "_all");
            sKeys.put(BR.foo, "foo");
        }
    }

    /**
     * Likewise built on the first getLayoutId call; its keys are the same tags getDataBinder
     * checks, so both places must change together when a layout is added or renamed.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

        static {
            sKeys.put("layout/activity_trashed_chats_0", R.layout.activity_trashed_chats);
            sKeys.put("layout/chat_list_header_0", R.layout.chat_list_header);
            sKeys.put("layout/chat_list_item_new_0", R.layout.chat_list_item_new);
            sKeys.put("layout/clear_chat_delete_chat_0", R.layout.clear_chat_delete_chat);
            sKeys.put("layout/fragment_recent_chats_0", R.layout.fragment_recent_chats);
        }
    }
}
