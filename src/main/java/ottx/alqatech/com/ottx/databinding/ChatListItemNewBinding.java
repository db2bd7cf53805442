/*
 * Exposes the 33 views of the chat_list_item_new layout as final fields, and provides static
 * factories that inflate that layout or attach to a view already inflated from it. Inflation goes
 * through ViewDataBinding.inflateInternal with the layout id, and attaching goes through
 * ViewDataBinding.bind, so callers obtain the concrete subclass from the data binding library.
 * Overloads without a component argument pass DataBindingUtil.getDefaultComponent(). The
 * two-argument inflate neither parents nor attaches the root.
 */
package ottx.alqatech.com.ottx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mikhaellopez.circularimageview.CircularImageView;

import ottx.alqatech.com.ottx.R;

/**
 * Abstract: a subclass fills every view field by calling the protected constructor once with all
 * of them.
 */
public abstract class ChatListItemNewBinding extends ViewDataBinding {
  @NonNull
  public final View bottomLine;

  @NonNull
  public final TextView chatDurationVideo;

  @NonNull
  public final TextView chatMessageTime;

  /**
   * chatUserAvatar, chatUserAvatarDummy and contactsUserStatus are CircularImageView from the
   * imported library. The layout must declare that type at their ids, or the subclass's casts
   * throw ClassCastException.
   */
  @NonNull
  public final CircularImageView chatUserAvatar;

  @NonNull
  public final CircularImageView chatUserAvatarDummy;

  @NonNull
  public final TextView chatUserName;

  @NonNull
  public final CircularImageView contactsUserStatus;

  @NonNull
  public final RelativeLayout contentArea;

  @NonNull
  public final RelativeLayout hoverClick;

  @NonNull
  public final RelativeLayout imageMore;

  @NonNull
  public final RelativeLayout imageProfileLayout;

  @NonNull
  public final RelativeLayout imageTrash;

  @NonNull
  public final ImageView imgDeliveryStatus;

  @NonNull
  public final ImageView imgDeliveryStatusVideo;

  @NonNull
  public final ImageView ivBlocked;

  @NonNull
  public final ImageView ivTrash;

  @NonNull
  public final ImageView mediaTypeButtonVideo;

  @NonNull
  public final LinearLayout mediaTypeLayoutPrivacy;

  @NonNull
  public final LinearLayout mediaTypeLayoutVideo;

  @NonNull
  public final TextView messageNotifyCount;

  /**
   * more and trash are TextViews, distinct from imageMore, imageTrash and ivTrash, which hold
   * layout containers and an ImageView.
   */
  @NonNull
  public final TextView more;

  @NonNull
  public final ImageView muteUnmuteButton;

  @NonNull
  public final ImageView nextButton;

  @NonNull
  public final LinearLayout notificationsLayout;

  @NonNull
  public final LinearLayout notifyLayout;

  @NonNull
  public final TextView previousMessage;

  @NonNull
  public final TextView privacyDetail;

  @NonNull
  public final ImageView privacyImageIndicator;

  @NonNull
  public final LinearLayout rowBG;

  @NonNull
  public final RelativeLayout rowFG;

  @NonNull
  public final RelativeLayout secondLine;

  @NonNull
  public final ImageView tagUntag;

  @NonNull
  public final TextView trash;

  /**
   * Takes the 33 views in alphabetical order of their field names, not in layout order. Many
   * parameters share a type, so a misordered call still compiles and silently swaps views; the
   * caller's argument list must match this one exactly. _localFieldCount goes to ViewDataBinding
   * as the number of observable fields to track.
   */
  protected ChatListItemNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomLine, TextView chatDurationVideo, TextView chatMessageTime,
      CircularImageView chatUserAvatar, CircularImageView chatUserAvatarDummy,
      TextView chatUserName, CircularImageView contactsUserStatus, RelativeLayout contentArea,
      RelativeLayout hoverClick, RelativeLayout imageMore, RelativeLayout imageProfileLayout,
      RelativeLayout imageTrash, ImageView imgDeliveryStatus, ImageView imgDeliveryStatusVideo,
      ImageView ivBlocked, ImageView ivTrash, ImageView mediaTypeButtonVideo,
      LinearLayout mediaTypeLayoutPrivacy, LinearLayout mediaTypeLayoutVideo,
      TextView messageNotifyCount, TextView more, ImageView muteUnmuteButton, ImageView nextButton,
      LinearLayout notificationsLayout, LinearLayout notifyLayout, TextView previousMessage,
      TextView privacyDetail, ImageView privacyImageIndicator, LinearLayout rowBG,
      RelativeLayout rowFG, RelativeLayout secondLine, ImageView tagUntag, TextView trash) {
    // The superclass must be set up before any field is assigned, as Java requires for a super
    // call.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLine = bottomLine;
    this.chatDurationVideo = chatDurationVideo;
    this.chatMessageTime = chatMessageTime;
    this.chatUserAvatar = chatUserAvatar;
    this.chatUserAvatarDummy = chatUserAvatarDummy;
    this.chatUserName = chatUserName;
    this.contactsUserStatus = contactsUserStatus;
    this.contentArea = contentArea;
    this.hoverClick = hoverClick;
    this.imageMore = imageMore;
    this.imageProfileLayout = imageProfileLayout;
    this.imageTrash = imageTrash;
    this.imgDeliveryStatus = imgDeliveryStatus;
    this.imgDeliveryStatusVideo = imgDeliveryStatusVideo;
    this.ivBlocked = ivBlocked;
    this.ivTrash = ivTrash;
    this.mediaTypeButtonVideo = mediaTypeButtonVideo;
    this.mediaTypeLayoutPrivacy = mediaTypeLayoutPrivacy;
    this.mediaTypeLayoutVideo = mediaTypeLayoutVideo;
    this.messageNotifyCount = messageNotifyCount;
    this.more = more;
    this.muteUnmuteButton = muteUnmuteButton;
    this.nextButton = nextButton;
    this.notificationsLayout = notificationsLayout;
    this.notifyLayout = notifyLayout;
    this.previousMessage = previousMessage;
    this.privacyDetail = privacyDetail;
    this.privacyImageIndicator = privacyImageIndicator;
    this.rowBG = rowBG;
    this.rowFG = rowFG;
    this.secondLine = secondLine;
    this.tagUntag = tagUntag;
    this.trash = trash;
  }

  @NonNull
  public static ChatListItemNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component so a globally set DataBindingComponent still applies.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent. Do not use this method without passing custom
   * DataBindingComponent instance.
   */
  @NonNull
  @Deprecated
  public static ChatListItemNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the chat_list_item_new layout id; root and attachToRoot decide whether the new row
    // is added to the given parent.
    return ViewDataBinding.<ChatListItemNewBinding>inflateInternal(inflater, R.layout.chat_list_item_new, root, attachToRoot, component);
  }

  @NonNull
  public static ChatListItemNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same default-component delegation, for the overload without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent. Do not use this method without passing custom
   * DataBindingComponent instance.
   */
  @NonNull
  @Deprecated
  public static ChatListItemNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the root is returned detached and no parent layout
    // parameters are applied. Callers that need those parameters use the overload that takes a
    // root.
    return ViewDataBinding.<ChatListItemNewBinding>inflateInternal(inflater, R.layout.chat_list_item_new, null, false, component);
  }

  public static ChatListItemNewBinding bind(@NonNull View view) {
    // Delegates with the default component, as the inflate overloads do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent. Do not use this method without passing custom
   * DataBindingComponent instance.
   */
  @Deprecated
  public static ChatListItemNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from chat_list_item_new.
    return (ChatListItemNewBinding)bind(component, view, R.layout.chat_list_item_new);
  }
}
