/*
 * Connects the call-history row holder's view fields to views looked up by id in an inflated row,
 * and releases them again. The constructor fills every field from the given row view. unbind
 * clears the stored holder before it nulls the fields, so each binding can be released only once.
 */
package ottx.alqatech.com.ottx.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.mikhaellopez.circularimageview.CircularImageView;

import ottx.alqatech.com.ottx.R;

public class CallsHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CallsHistoryAdapter.ViewHolder target;

  public CallsHistoryAdapter$ViewHolder_ViewBinding(CallsHistoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the quoted field when the id is
    // missing from the row, so a layout without any of these ids breaks holder creation.
    target.CircularImageView = Utils.findRequiredViewAsType(source, R.id.CircularImageView, "field 'CircularImageView'", CircularImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.typeIcon = Utils.findRequiredViewAsType(source, R.id.type_icon, "field 'typeIcon'", ImageView.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", ImageView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.typeText = Utils.findRequiredViewAsType(source, R.id.type_text, "field 'typeText'", TextView.class);
    // The swipe container's id is bound to the field sample1, so the field name does not match its
    // id here.
    target.sample1 = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'sample1'", SwipeLayout.class);
  }

  @Override
  public void unbind() {
    CallsHistoryAdapter.ViewHolder target = this.target;
    // A second unbind on the same binding ends here, because the first call already set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.CircularImageView = null;
    target.name = null;
    target.typeIcon = null;
    target.detail = null;
    target.date = null;
    target.typeText = null;
    target.sample1 = null;
  }
}
