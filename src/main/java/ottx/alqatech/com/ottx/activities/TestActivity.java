/*
 * Loads a layout with one button. Each tap adds a new ContactsFragment to the fragment container
 * under the tag "HELLO", so repeated taps stack several instances.
 */
package ottx.alqatech.com.ottx.activities;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import ottx.alqatech.com.ottx.R;

public class TestActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        Button btn = (Button)findViewById(R.id.btn_load);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the platform FragmentManager, not the support one, and commits a new
                // transaction on every click.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(R.id.fragment_container,new ContactsFragment(),"HELLO");
                ft.commit();
            }
        });
    }
}
