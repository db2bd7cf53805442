/*
 * Shows the settings screen. It fills in the user's first name, custom status and profile picture
 * from the static Settings fields, sets a presence dot, and opens a separate activity for each
 * settings row that is tapped. onCreateView inflates the layout, then initView binds the views and
 * points every one of them at this fragment's single onClick handler. The picture is reloaded on
 * each resume. It is also reloaded when an EventBus MessageEvent with status 8715 arrives while
 * the fragment is between onStart and onStop. changeNameStatus lets other code refresh the name
 * and status text once the views exist.
 */
package ottx.alqatech.com.ottx.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mikhaellopez.circularimageview.CircularImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.MessageEvent;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.activities.ChatSettingActivity;
import ottx.alqatech.com.ottx.activities.DataUsageSettings;
import ottx.alqatech.com.ottx.activities.FavouriteMessages;
import ottx.alqatech.com.ottx.activities.HelpAndSupport;
import ottx.alqatech.com.ottx.activities.NotificationAndAlertDetailScreen;
import ottx.alqatech.com.ottx.activities.ProfileActivityGenderSelection;
import ottx.alqatech.com.ottx.activities.SettingsProfileActivity;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * These view fields stay null until initView runs from onCreateView, and changeNameStatus
     * depends on that to skip updates made before then.
     */
    private TextView mBtnDone,name,status;
    private RelativeLayout mUpperBar, mLayoutRestore, mLayoutDataUsage, mLayoutChat,
            mLayoutNotifications,mLayoutProfile,mLayoutHelp;
    private ImageView mBackButton, mProfileImg, mProfileImgChat,mProfileImgNotifications,
            mProfileImgDataUsage,mProfileImgRestore,mProfileImgLayoutHelp;
    private RelativeLayout layout_name, layout_favourite_messages;
    private TextView mBackText;
    private CircularImageView profile_picture,contacts_user_status;
    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
    initView(rootView);
        return rootView;
    }
        /**
         * Every bound view gets this fragment as its click listener. Only the layout rows have
         * cases in onClick, so taps on the done button, back controls, upper bar or row icons do
         * nothing.
         */
        private void initView(View view){

          mBtnDone = (TextView) view.findViewById(R.id.btnDone);

          name = (TextView) view.findViewById(R.id.name);
          status = (TextView) view.findViewById(R.id.status);
          // Name and status are read from Settings once here; later changes appear only through
          // changeNameStatus.
          name.setText(Settings.FirstName);
          status.setText(Settings.UserXmppCustomStatus);

          mBtnDone.setOnClickListener(this);

          mBackButton = (ImageView) view.findViewById(R.id.back_button);
          mBackButton.setOnClickListener(this);

          mBackText = (TextView) view.findViewById(R.id.back_text);
          mBackText.setOnClickListener(this);

          mUpperBar = (RelativeLayout) view.findViewById(R.id.upper_bar);
          mUpperBar.setOnClickListener(this);

          mProfileImg= (ImageView) view.findViewById(R.id.profile_img);
          mProfileImg.setOnClickListener(this);

          mLayoutProfile= (RelativeLayout) view.findViewById(R.id.layout_profile);
          mLayoutProfile.setOnClickListener(this);

          mProfileImgChat= (ImageView) view.findViewById(R.id.profile_img_chat);
          mProfileImgChat.setOnClickListener(this);

          mLayoutChat= (RelativeLayout) view.findViewById(R.id.layout_chat);
          mLayoutChat.setOnClickListener(this);

          mProfileImgNotifications= (ImageView) view.findViewById(R.id.profile_img_notifications);
          mProfileImgNotifications.setOnClickListener(this);

          mLayoutNotifications= (RelativeLayout) view.findViewById(R.id.layout_notifications);
          mLayoutNotifications.setOnClickListener(this);

          mProfileImgDataUsage= (ImageView) view.findViewById(R.id.profile_img_data_usage);
          mProfileImgDataUsage.setOnClickListener(this);

          mLayoutDataUsage= (RelativeLayout) view.findViewById(R.id.layout_data_usage);
          mLayoutDataUsage.setOnClickListener(this);

          mProfileImgRestore= (ImageView) view.findViewById(R.id.profile_img_restore);
          mProfileImgRestore.setOnClickListener(this);

          mLayoutRestore= (RelativeLayout) view.findViewById(R.id.layout_restore);
          mLayoutRestore.setOnClickListener(this);

          mProfileImgLayoutHelp= (ImageView) view.findViewById(R.id.profile_img_layout_help);
          mProfileImgLayoutHelp.setOnClickListener(this);

          mLayoutHelp = (RelativeLayout) view.findViewById(R.id.layout_help);
          mLayoutHelp.setOnClickListener(this);

          layout_name = (RelativeLayout) view.findViewById(R.id.layout_name);
          layout_name.setOnClickListener(this);

          layout_favourite_messages = (RelativeLayout) view.findViewById(R.id.layout_favourite_messages);
          layout_favourite_messages.setOnClickListener(this);
          profile_picture = (CircularImageView) view.findViewById(R.id.profile_picture);
          contacts_user_status = (CircularImageView) view.findViewById(R.id.contacts_user_status);
          // This must run after profile_picture is found, because setProfileImage passes that view
          // to the Glide helper.
          setProfileImage();
          // With a network, the presence dot is chosen by matching Settings.userStatus against
          // four localized mode strings; for example, a value equal to mode_away_text shows the
          // away drawable, and no match leaves the image as it is. Without a network the away
          // drawable is shown whatever the stored status is.
          if (Utilities.isNetworkAvailable(getContext()))
          {
              if (contacts_user_status != null)
              {
                  if (Settings.userStatus.equals((getString(R.string.mode_available_text)))) {
                      contacts_user_status.setImageResource(R.drawable.available);
                  } else if (Settings.userStatus.equals((getString(R.string.mode_away_text)))) {
                      contacts_user_status.setImageResource(R.drawable.away);
                  } else if (Settings.userStatus.equals((getString(R.string.mode_dont_disturb_text)))) {
                      contacts_user_status.setImageResource(R.drawable.busy);
                  } else if (Settings.userStatus.equals((getString(R.string.mode_invisible_text)))) {
                      contacts_user_status.setImageResource(R.drawable.btn_profile_status);
                  }
              }
          } else {
              contacts_user_status.setImageResource(R.drawable.away);
          }

    }
    /**
     * Both text views must already be bound; before onCreateView they are null and this call has
     * no effect.
     */
    public void changeNameStatus(){
          if(name!=null){
            if (status!=null){
                name.setText(Settings.FirstName);
                status.setText(Settings.UserXmppCustomStatus);
            }

          }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id, and each row starts its activity with the host
        // activity as context. layout_restore is matched but does nothing, and ids with no case
        // fall through silently.
        switch (view.getId()) {
            case R.id.layout_profile:
                startActivity(new Intent(getActivity(), SettingsProfileActivity.class));
                break;

            case R.id.layout_chat:
                startActivity(new Intent(getActivity(), ChatSettingActivity.class));
                break;
            case R.id.layout_notifications:
                startActivity(new Intent(getActivity(), NotificationAndAlertDetailScreen.class));
                break;
            case R.id.layout_data_usage:
                startActivity(new Intent(getActivity(), DataUsageSettings.class));
                break;
            case R.id.layout_restore:
                break;
            case R.id.layout_name:
                startActivity(new Intent(getActivity(), ProfileActivityGenderSelection.class));
                break;
            case R.id.layout_favourite_messages:
                startActivity(new Intent(getActivity(), FavouriteMessages.class));
                break;
            case R.id.layout_help:
                startActivity(new Intent(getActivity(), HelpAndSupport.class));
                break;
        }
    }
    /**
     * Loads the picture for Settings.UserMSISDN into the circular view through the Utilities Glide
     * helper; it is called from initView, onResume and the event handler.
     */
    public void setProfileImage() {
        Utilities.setProfilePicGlide(Settings.UserMSISDN,profile_picture);
    }

    /**
     * Runs on the main thread, where view updates must happen. Only status 8715 triggers a reload;
     * any other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if(event.getstatus() == 8715) {
            setProfileImage();
        }

    }
    @Override
    public void onResume() {
        super.onResume();
         // Reloading on every resume makes a picture changed in another screen, such as the
         // profile settings, show up on return.
         setProfileImage();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here must stay paired with the unregister in onStop, because EventBus
        // throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

    }
}
