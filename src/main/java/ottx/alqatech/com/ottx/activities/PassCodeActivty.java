/*
 * Hosts a non-swipeable pager that walks the user through one of four passcode flows, chosen by
 * the integer journey code in the launching intent. The journey code fixes both how many pages
 * exist and which fragment sits at each position. EventBus messages carrying status codes move the
 * pager between pages while the activity is started. Back presses go through a confirmation dialog
 * whose title reflects the current journey, and in this class finish is called only from that
 * dialog's confirm button.
 */
package ottx.alqatech.com.ottx.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import me.kungfucat.viewpagertransformers.RaiseFromCenterTransformer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ottx.alqatech.com.ottx.Interface.IKeyboard;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.MessageEvent;
import ottx.alqatech.com.ottx.Utils.NonSwipeableViewPager;
import ottx.alqatech.com.ottx.adapters.PagerAdapterPassCode;
import ottx.alqatech.com.ottx.fragments.EnterPassCodeFragment;
import ottx.alqatech.com.ottx.fragments.PassCodeRecoveryEmailFragment;
import ottx.alqatech.com.ottx.fragments.RecoveryPasscodeVerification;

public class PassCodeActivty extends AppCompatActivity {
    /**
     * Journey code that the switches below branch on; 124 is also the fallback when the intent has
     * no KEY_PASS extra.
     */
    public int userJourney = 124;
    public String contactJid = "";
    NonSwipeableViewPager pager;
    PagerAdapterPassCode adapter;
    public Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_code_activty);

        if (getIntent() != null) {
            // A missing extra falls back to 124, so a bare launch runs the setup flow.
            userJourney = getIntent().getIntExtra("KEY_PASS", 124);
            contactJid = getIntent().getStringExtra("pass_code_jid_settin");
        }

        pager = (NonSwipeableViewPager) findViewById(R.id.sakdf);

        // The first argument asks the pager to draw pages in reverse order while the transformer
        // animates page changes.
        pager.setPageTransformer(true, new RaiseFromCenterTransformer());
        // The adapter receives this activity along with the fragment manager, and the field is set
        // from the local so both refer to one adapter instance.
        PagerAdapterPassCode adapter = new PagerAdapterPassCode(getSupportFragmentManager(), PassCodeActivty.this);
        this.adapter = adapter;
        pager.setAdapter(adapter);


    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with register in onStart, so status events reach this activity only between
        // onStart and onStop, and a restart never registers it twice.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Each known status code smoothly scrolls the pager to one fixed index from 0 to 3, and
        // any other code is ignored; the MAIN thread mode makes touching the pager here allowed.
        switch (event.getstatus()) {
            case 12342:
                pager.setCurrentItem(0, true);
                break;
            case 98342:
                pager.setCurrentItem(1, true);
                break;
            case 43211:
                pager.setCurrentItem(2, true);
                break;
            case 98632:
                pager.setCurrentItem(3, true);
                break;
        }

    }

    /**
     * Returns the fragment for a pager position under the current journey, or null when the
     * journey code is unknown or the position is past that journey's pages.
     */
    public Fragment decideUserJourney(int position) {
        int mpin = userJourney;
        switch (mpin) {
            // passcode setup
            case 124:
                if (position == 0) {
                    return new PassCodeRecoveryEmailFragment();
                } else if (position == 1) {
                    return new RecoveryPasscodeVerification();
                } else if (position == 2) {
                    return new EnterPassCodeFragment();
                }
                break;
            // passcode change; later positions are handled like recovery
            case 432:
                // For position 0 this returns; any other position has no break and falls into the
                // 4172 checks, so for example position 1 yields an EnterPassCodeFragment.
                if (position == 0) {
                    return new EnterPassCodeFragment();
                }
            // passcode recovery
            case 4172:
                if (position == 0) {
                    return new RecoveryPasscodeVerification();
                } else if (position == 1) {
                    return new EnterPassCodeFragment();
                }
                break;
            // recovery e-mail change
            case 4102:
                if (position == 0) {
                    PassCodeRecoveryEmailFragment passCodeRecoveryEmailFragment = new PassCodeRecoveryEmailFragment();
                    // Only the e-mail change journey passes its code to its fragments as an
                    // argument, under the same KEY_PASS key the intent uses.
                    Bundle bundle = new Bundle();
                    bundle.putInt("KEY_PASS", 4102);
                    passCodeRecoveryEmailFragment.setArguments(bundle);
                    return passCodeRecoveryEmailFragment;
                } else if (position == 1) {
                    RecoveryPasscodeVerification passCodeRecoveryEmailFragment = new RecoveryPasscodeVerification();
                    Bundle bundle = new Bundle();
                    bundle.putInt("KEY_PASS", 4102);
                    passCodeRecoveryEmailFragment.setArguments(bundle);
                    return passCodeRecoveryEmailFragment;
                }

                break;
        }
        return null;
    }

    /**
     * Page count per journey: 124 has 3 and 432 has 1; 4102 falls through to 4172, so both have 2;
     * an unknown code gives 0 pages.
     */
    public int getCountBaseOnUserJourney() {
        int mpin = userJourney;
        switch (mpin) {
            case 124:
                return 3;
            case 432:
                return 1;
            case 4102:

            case 4172:
                return 2;

        }
        return 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }


    @Override
    public void onBackPressed() {
        // super is not called, so a back press alone never closes the activity, and passing null
        // means no keyboard is shown again if the user declines.
        Log.e("onBackPressed", "PassCodeActivity");
        showConfirmationDialog(null);
    }

    public void showConfirmationDialog(IKeyboard iKeyboard) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
        // Preset to the setup title, so an unknown journey code also shows it.
        String title = context.getResources().getString(R.string.passcode_setup_title);
        if (userJourney == 124) {
            title = context.getResources().getString(R.string.passcode_setup_title);
        } else if (userJourney == 432) {
            title = context.getResources().getString(R.string.passcode_change_process);
        } else if (userJourney == 4172) {
            title = context.getResources().getString(R.string.passcode_recovery_process);
        } else if (userJourney == 4102) {
            title = context.getResources().getString(R.string.email_change_process);

        }
        pDialog.setTitleText(title);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        pDialog.setCancelable(false);
        pDialog.setContentText(context.getString(R.string.are_you_really_want_to_cancel));
        pDialog.setConfirmButton(context.getResources().getString(R.string.yes_text), sweetAlertDialog -> {
            pDialog.dismissWithAnimation();
            finish();
        });
        // Declining only dismisses the dialog and restores the caller's keyboard when one was
        // given.
        pDialog.setCancelButton(context.getResources().getString(R.string.no_text), sweetAlertDialog -> {
            pDialog.dismissWithAnimation();
            if (iKeyboard != null) {
                iKeyboard.showIKeyboard();
            }
        });
        pDialog.show();
    }
}
