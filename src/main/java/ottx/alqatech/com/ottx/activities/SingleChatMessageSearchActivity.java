/*
 * Screen that only inflates the single-chat message search layout; its class holds no other code.
 */
package ottx.alqatech.com.ottx.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ottx.alqatech.com.ottx.R;

public class SingleChatMessageSearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_chat_message_search);
    }
}
