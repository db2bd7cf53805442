/*
 * Binds six views of a Contact_Detail_New screen into its fields and clears them again, following
 * the Butterknife Unbinder contract. The one-argument constructor searches from the window's decor
 * view. The two-argument form looks up each id under the given root and fails if a view is missing
 * or of the wrong type. unbind may run only once per binding.
 */
package ottx.alqatech.com.ottx.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ottx.alqatech.com.ottx.R;

public class Contact_Detail_New_ViewBinding implements Unbinder {
  private Contact_Detail_New target;

  public Contact_Detail_New_ViewBinding(Contact_Detail_New target) {
    // The activity's window must already have its content set, otherwise the decor view holds none
    // of the ids and the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public Contact_Detail_New_ViewBinding(Contact_Detail_New target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field description when the id is absent or the view is
    // not of the given class.
    target.typeIcon = Utils.findRequiredViewAsType(source, R.id.type_icon, "field 'typeIcon'", ImageView.class);
    target.callType = Utils.findRequiredViewAsType(source, R.id.call_type, "field 'callType'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.callHeading = Utils.findRequiredViewAsType(source, R.id.call_heading, "field 'callHeading'", LinearLayout.class);
    target.items = Utils.findRequiredViewAsType(source, R.id.items, "field 'items'", LinearLayout.class);
    target.callHistory = Utils.findRequiredViewAsType(source, R.id.call_history, "field 'callHistory'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Contact_Detail_New target = this.target;
    // Clearing this.target before nulling the fields makes a second unbind call reach this check
    // and throw instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.typeIcon = null;
    target.callType = null;
    target.date = null;
    target.callHeading = null;
    target.items = null;
    target.callHistory = null;
  }
}
