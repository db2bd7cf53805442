/*
 * Declares an activity adding nothing to AppCompatActivity's default behavior.
 */
package ottx.alqatech.com.ottx.activities;

import androidx.appcompat.app.AppCompatActivity;

public class CallDetailActivityNewUi extends AppCompatActivity {

}
