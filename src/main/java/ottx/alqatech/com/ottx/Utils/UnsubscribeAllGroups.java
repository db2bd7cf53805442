/*
 * An AsyncTask that keeps the Context passed to its constructor; its background step returns null
 * without doing other work.
 */
package ottx.alqatech.com.ottx.Utils;

import android.content.Context;
import android.os.AsyncTask;

public class UnsubscribeAllGroups extends AsyncTask<String,String,String> {

    Context context;

    public UnsubscribeAllGroups(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... strings) {
        return null;
    }
}
