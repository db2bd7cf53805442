package ottx.alqatech.com.ottx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ottx.alqatech.com.ottx.R;

/**
 * View references for chat_list_header, plus one bindable int named foo.
 */
public abstract class ChatListHeaderBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnCreateGroupChat;

  @NonNull
  public final ImageView btnEditChat;

  @NonNull
  public final ImageView btnGotoTrashedChats;

  @NonNull
  public final View line;

  /**
   * Written only through setFoo in the subclass, and read back by getFoo.
   */
  @Bindable
  protected int mFoo;

  protected ChatListHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnCreateGroupChat, ImageView btnEditChat, ImageView btnGotoTrashedChats,
      View line) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCreateGroupChat = btnCreateGroupChat;
    this.btnEditChat = btnEditChat;
    this.btnGotoTrashedChats = btnGotoTrashedChats;
    this.line = line;
  }

  /**
   * ChatListHeaderBindingImpl implements this by storing the value in mFoo.
   */
  public abstract void setFoo(int foo);

  public int getFoo() {
    return mFoo;
  }

  @NonNull
  public static ChatListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes on the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent. Do not use this method without passing custom
   * DataBindingComponent instance.
   */
  @NonNull
  @Deprecated
  public static ChatListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ChatListHeaderBinding>inflateInternal(inflater, R.layout.chat_list_header, root, attachToRoot, component);
  }

  @NonNull
  public static ChatListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent. Do not use this method without passing custom
   * DataBindingComponent instance.
   */
  @NonNull
  @Deprecated
  public static ChatListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root is not attached and its layout params are not resolved against a
    // container. The caller must add it to a hierarchy.
    return ViewDataBinding.<ChatListHeaderBinding>inflateInternal(inflater, R.layout.chat_list_header, null, false, component);
  }

  /**
   * The view must come from chat_list_header, because that layout id is passed to the lookup.
   */
  public static ChatListHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent. Do not use this method without passing custom
   * DataBindingComponent instance.
   */
  @Deprecated
  public static ChatListHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    return (ChatListHeaderBinding)bind(component, view, R.layout.chat_list_header);
  }
}
