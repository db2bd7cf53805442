/*
 * Abstract data-binding class for the clear_chat_delete_chat layout that exposes a heading, a
 * message, a CheckBox and two clickable TextViews as final fields. Every static inflate and bind
 * factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.clear_chat_delete_chat. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). ClearChatDeleteChatBindingImpl locates the views and
 * hands them to the protected constructor.
 */
package ottx.alqatech.com.ottx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ottx.alqatech.com.ottx.R;

public abstract class ClearChatDeleteChatBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancel;

  @NonNull
  public final CheckBox favouritesCheckBox;

  @NonNull
  public final TextView heading;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView okButton;

  /**
   * Views arrive already looked up. _localFieldCount is the number of observed fields, and the
   * Impl passes 0.
   */
  protected ClearChatDeleteChatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cancel, CheckBox favouritesCheckBox, TextView heading, TextView message,
      TextView okButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.favouritesCheckBox = favouritesCheckBox;
    this.heading = heading;
    this.message = message;
    this.okButton = okButton;
  }

  @NonNull
  public static ClearChatDeleteChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ClearChatDeleteChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the parent only supplies layout params, and the caller must add the
    // returned root itself.
    return ViewDataBinding.<ClearChatDeleteChatBinding>inflateInternal(inflater, R.layout.clear_chat_delete_chat, root, attachToRoot, component);
  }

  @NonNull
  public static ClearChatDeleteChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ClearChatDeleteChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent, so the root is inflated detached and without parent layout params.
    return ViewDataBinding.<ClearChatDeleteChatBinding>inflateInternal(inflater, R.layout.clear_chat_delete_chat, null, false, component);
  }

  public static ClearChatDeleteChatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ClearChatDeleteChatBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view tree of this layout that is already inflated, instead of inflating a new one.
    return (ClearChatDeleteChatBinding)bind(component, view, R.layout.clear_chat_delete_chat);
  }
}
