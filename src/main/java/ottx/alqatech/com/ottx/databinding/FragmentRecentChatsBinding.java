/*
 * Abstract data-binding class for the fragment_recent_chats layout. It exposes a RecyclerView, a
 * ShimmerFrameLayout, several RelativeLayout groups holding ImageViews and TextViews, and a nested
 * ChatListHeaderBinding for an included layout. Its factories mirror the other bindings: inflate
 * either attaches under a given parent or inflates detached, and bind wraps an existing view tree,
 * all keyed on R.layout.fragment_recent_chats. FragmentRecentChatsBindingImpl resolves each view
 * and passes them to the protected constructor in the order of its parameters.
 */
package ottx.alqatech.com.ottx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import ottx.alqatech.com.ottx.R;

public abstract class FragmentRecentChatsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnFabCreateChat;

  /**
   * This field is the binding of the included chat_list_header layout, not a View. The Impl places
   * it inside headerContainer.
   */
  @NonNull
  public final ChatListHeaderBinding chatHeader;

  /**
   * Root of the layout; the Impl fills it from binding slot 0.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final RelativeLayout emptyViewMain;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final RelativeLayout headerContainer;

  @NonNull
  public final TextView newDescription1;

  @NonNull
  public final TextView newDescription2;

  @NonNull
  public final TextView newDescription3;

  @NonNull
  public final TextView newDescription4;

  @NonNull
  public final TextView newDescription5;

  @NonNull
  public final TextView newDescription6;

  @NonNull
  public final RecyclerView recentChatListView;

  @NonNull
  public final ImageView secondImage;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View secondLineDes;

  @NonNull
  public final RelativeLayout secondWithImage;

  @NonNull
  public final ImageView shareImage;

  @NonNull
  public final ShimmerFrameLayout shimmerViewContainer;

  @NonNull
  public final RelativeLayout thirdWithImage;

  @NonNull
  public final TextView txtNoDataFound;

  @NonNull
  public final TextView website;

  /**
   * Parameter order must match the casts in FragmentRecentChatsBindingImpl, which reads each
   * argument from a fixed bindings slot. Swapping two views of the same type, such as two
   * TextViews, would still compile but would wire the wrong views.
   */
  protected FragmentRecentChatsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnFabCreateChat, ChatListHeaderBinding chatHeader, RelativeLayout container,
      RelativeLayout emptyViewMain, ImageView firstImage, RelativeLayout headerContainer,
      TextView newDescription1, TextView newDescription2, TextView newDescription3,
      TextView newDescription4, TextView newDescription5, TextView newDescription6,
      RecyclerView recentChatListView, ImageView secondImage, View secondLineDes,
      RelativeLayout secondWithImage, ImageView shareImage, ShimmerFrameLayout shimmerViewContainer,
      RelativeLayout thirdWithImage, TextView txtNoDataFound, TextView website) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnFabCreateChat = btnFabCreateChat;
    this.chatHeader = chatHeader;
    // Makes this binding the container of the header binding. A rebind requested by the header is
    // then routed through this binding rather than scheduled on its own.
    setContainedBinding(this.chatHeader);
    this.container = container;
    this.emptyViewMain = emptyViewMain;
    this.firstImage = firstImage;
    this.headerContainer = headerContainer;
    this.newDescription1 = newDescription1;
    this.newDescription2 = newDescription2;
    this.newDescription3 = newDescription3;
    this.newDescription4 = newDescription4;
    this.newDescription5 = newDescription5;
    this.newDescription6 = newDescription6;
    this.recentChatListView = recentChatListView;
    this.secondImage = secondImage;
    this.secondLineDes = secondLineDes;
    this.secondWithImage = secondWithImage;
    this.shareImage = shareImage;
    this.shimmerViewContainer = shimmerViewContainer;
    this.thirdWithImage = thirdWithImage;
    this.txtNoDataFound = txtNoDataFound;
    this.website = website;
  }

  @NonNull
  public static FragmentRecentChatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRecentChatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRecentChatsBinding>inflateInternal(inflater, R.layout.fragment_recent_chats, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRecentChatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRecentChatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent, so the caller must attach the returned root.
    return ViewDataBinding.<FragmentRecentChatsBinding>inflateInternal(inflater, R.layout.fragment_recent_chats, null, false, component);
  }

  public static FragmentRecentChatsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRecentChatsBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a fragment_recent_chats view tree that is already inflated.
    return (FragmentRecentChatsBinding)bind(component, view, R.layout.fragment_recent_chats);
  }
}
