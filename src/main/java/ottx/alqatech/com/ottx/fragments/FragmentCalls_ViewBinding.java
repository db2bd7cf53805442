/*
 * Binds FragmentCalls' views from its inflated layout and sends clicks on both tabs to
 * onViewClicked. unbind reverses all of this. The findRequired* helpers throw if an id is missing
 * or the view has the wrong type, and the quoted description goes into the message. The two view
 * fields keep the clickable views so unbind can detach their listeners.
 */
package ottx.alqatech.com.ottx.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ottx.alqatech.com.ottx.R;

public class FragmentCalls_ViewBinding implements Unbinder {
  private FragmentCalls target;

  private View view7f0a0644;
  private View view7f0a0443;

  @UiThread
  public FragmentCalls_ViewBinding(final FragmentCalls target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tabAll, "field 'tabAll' and method 'onViewClicked'");
    target.tabAll = Utils.castView(view, R.id.tabAll, "field 'tabAll'", TextView.class);
    view7f0a0644 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.missed, "field 'missed' and method 'onViewClicked'");
    target.missed = Utils.castView(view, R.id.missed, "field 'missed'", TextView.class);
    view7f0a0443 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentCalls target = this.target;
    // A second unbind throws. The target reference is cleared before the fields so a failure
    // cannot leave it half-bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabAll = null;
    target.missed = null;
    target.list = null;
    target.empty = null;
    target.line = null;

    view7f0a0644.setOnClickListener(null);
    view7f0a0644 = null;
    view7f0a0443.setOnClickListener(null);
    view7f0a0443 = null;
  }
}
