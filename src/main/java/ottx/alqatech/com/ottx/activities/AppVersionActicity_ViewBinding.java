/*
 * Connects AppVersionActicity's annotated fields to the views under a given root and sends clicks
 * on the save view to onViewClicked; unbind undoes both. The one-argument constructor uses the
 * activity window's decor view as the root, so the layout must already be set. Each lookup is
 * required, so a view that is missing or of the wrong type makes binding throw rather than leave a
 * null field.
 */
package ottx.alqatech.com.ottx.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import ottx.alqatech.com.ottx.R;

public class AppVersionActicity_ViewBinding implements Unbinder {
    private AppVersionActicity target;

    /**
     * Keeps the save view so that unbind can remove its click listener.
     */
    private View view7f0a05af;

    public AppVersionActicity_ViewBinding(AppVersionActicity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AppVersionActicity_ViewBinding(final AppVersionActicity target, View source) {
        this.target = target;

        View view;
        target.stun = Utils.findRequiredViewAsType(source, R.id.stun, "field 'stun'", EditText.class);
        target.turn = Utils.findRequiredViewAsType(source, R.id.turn, "field 'turn'", EditText.class);
        target.inputStun = Utils.findRequiredViewAsType(source, R.id.inputStun, "field 'inputStun'", TextInputLayout.class);
        target.inputTurn = Utils.findRequiredViewAsType(source, R.id.inputTurn, "field 'inputTurn'", TextInputLayout.class);
        target.callDelay = Utils.findRequiredViewAsType(source, R.id.callDelay, "field 'callDelay'", EditText.class);
        target.inputDelay = Utils.findRequiredViewAsType(source, R.id.inputDelay, "field 'inputDelay'", TextInputLayout.class);
        target.llCustomInputs = Utils.findRequiredViewAsType(source, R.id.llCustomInputs, "field 'llCustomInputs'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.save, "method 'onViewClicked'");
        view7f0a05af = view;
        // DebouncingOnClickListener filters rapid repeated clicks, so a double tap calls
        // onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        AppVersionActicity target = this.target;
        // unbind may run only once: target is set to null first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.stun = null;
        target.turn = null;
        target.inputStun = null;
        target.inputTurn = null;
        target.callDelay = null;
        target.inputDelay = null;
        target.llCustomInputs = null;

        view7f0a05af.setOnClickListener(null);
        view7f0a05af = null;
    }
}
