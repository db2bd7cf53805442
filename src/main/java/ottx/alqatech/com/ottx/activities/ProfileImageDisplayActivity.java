/*
 * Shows one contact's profile picture full screen. onCreate reads the contact name and JID extras
 * and passes the JID string to displayAvatar, which decides what the image view shows. A group JID
 * gets a letter tile and a blocked contact gets a fixed drawable. A contact whose privacy setting
 * allows it gets the server image, loaded with Glide behind a progress dialog when the network is
 * up and with Picasso otherwise. Any other contact gets the fixed drawable. The dialog lives in a
 * field so that the Glide callbacks and onDestroy can all dismiss it.
 */
package ottx.alqatech.com.ottx.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.jxmpp.jid.Jid;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.BlurTransform;
import ottx.alqatech.com.ottx.Utils.ColorGenerator;
import ottx.alqatech.com.ottx.Utils.JidUtils;
import ottx.alqatech.com.ottx.Utils.PhoneContactsModel;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.TextDrawable;
import ottx.alqatech.com.ottx.Utils.TouchImageView;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.room.BlockedContacts;

/**
 * One onClick serves every registered view, switching on the view id.
 */
public class ProfileImageDisplayActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView tvBackutton;
    /**
     * Every outcome of displayAvatar is written into this view: letter tile, fixed drawable, or
     * downloaded picture.
     */
    TouchImageView imgMessageImagePreview;
    Button playButton;

    /**
     * Replaced by the name extra in onCreate; its first character becomes the group tile letter.
     */
    String contactName = "";
    Jid contactJID;
    String videoLink = "";
    /**
     * Created only on the online Glide path, so it stays null when the picture comes from another
     * branch.
     */
    ProgressDialog dialog;

    /**
     * Copy of the last profile-image URL built in displayAvatar; the Picasso target below reads it
     * for its blurred reload.
     */
    String WebUrlSecond="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_image_display);
        widgetInitializer();

        // When there is no intent, only a short toast is shown and the view keeps its layout
        // image.
        if (getIntent() != null) {
            contactName = getIntent().getStringExtra("rcontact_name");
            // The JID built here is turned back into a string for displayAvatar, which works on
            // the text form.
            contactJID = JidUtils.createJid(getIntent().getStringExtra("rcontact_jid"));

            displayAvatar(contactJID.toString());

        } else {
            Toast.makeText(ProfileImageDisplayActivity.this, getResources().getString(R.string.profile_image_display_error), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before the activity goes away avoids leaking
        // its window when the screen is closed mid-download.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Must run after setContentView, because findViewById searches the layout inflated there.
     */
    private void widgetInitializer() {
        backButton = (ImageView) findViewById(R.id.backBtn);
        tvBackutton = (TextView) findViewById(R.id.txtRecipientName);
        imgMessageImagePreview = (TouchImageView) findViewById(R.id.imgMessageImagePreview);

        playButton = findViewById(R.id.btnPlay);
        playButton.setOnClickListener(this);

        backButton.setOnClickListener(this);
        tvBackutton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back icon and the recipient-name text both just close the screen.
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;

            case R.id.txtRecipientName:
                finish();
                break;


        }
    }


    /**
     * Shared by every group tile; getRandomColor can give a different colour each time the screen
     * opens.
     */
    ColorGenerator colorGenerator = ColorGenerator.MATERIAL;
    /**
     * The full JID string is matched against blocked rows first; then the local part alone is
     * turned into an international number for the contact and picture lookups.
     */
    private void displayAvatar(String contactJID) {
        // JIDs containing "@conference" take the group branch at the bottom; everything else is a
        // single contact.
        if (!contactJID.contains("@conference")) {

            BlockedContacts blockedContacts = Utilities.getDataBaseObject().blockedDao().getBlockedInfo(contactJID);
            // && binds tighter than ||, so this reads (row exists and iBlocked) or (row exists and
            // otherBlocked); a missing row shows neither and falls through to the privacy check.
            if (blockedContacts != null && blockedContacts.isiBlocked() || blockedContacts != null && blockedContacts.isOtherBlocked()) {
                imgMessageImagePreview.setImageResource(R.drawable.ts_female_disclosed);
            } else {
                //call fetch profile pic api ...

                contactJID = Utilities.getInternationalNumber(contactJID.split("@")[0]);
                // contactJID now holds only the international form of the part before "@", so the
                // contact model, the picture row and the URL all use that key rather than the full
                // JID.
                PhoneContactsModel con = XmppUtils.getPhoneContactsModel(this, contactJID);

                if (con != null) {
                    // Option 1 shows the picture to everyone, and option 0 only when
                    // getIAmHisContact is "Yes" in any letter case. Any other value falls to the
                    // placeholder below. Option 0 needs getIAmHisContact to be non-null, since
                    // equalsIgnoreCase is called on it.
                    int option = con.getAllowProfileDP();

                    if ((option == 0 && con.getIAmHisContact().equalsIgnoreCase("Yes")) || option == 1) {

                        // The third entry of Settings.getUrls() is the base. The contact's number
                        // goes in as user_id and the own MSISDN as msisdn, appended as they are.
                        String webUrl = Settings.getUrls()[2] + "/customer/fetch_user_profile_image?user_id=" + contactJID + "&msisdn=" + Settings.UserMSISDN;
                        Log.e("ProfileImgDisplayAct", "webUrl: "+webUrl);

                        // No profile-pic row (no thumbnail downloaded yet) means no update time.
                        ottx.alqatech.com.ottx.room.ProfilePicTableRoom profilePic = Utilities.getDataBaseObject().profilePicDao().getObject(contactJID);
                        String GET_UPDATE_TIME = profilePic == null ? null : profilePic.getUpdateTime();


                        Log.e("getUpdateTime", "getUpdateTime(): "+GET_UPDATE_TIME );


                        // Saved so the Picasso target field can reload the same address blurred.
                        WebUrlSecond=webUrl;

                        // Online, Glide loads with cache options and a progress dialog; otherwise
                        // Picasso loads the same URL with no dialog.
                        if (Utilities.isNetworkAvailable(ProfileImageDisplayActivity.this)) {
                            // The dialog is kept in the field. Both listener callbacks dismiss
                            // it, and onDestroy dismisses it if it is still showing.
                            dialog = new ProgressDialog(ProfileImageDisplayActivity.this);
                            dialog.setMessage(getString(R.string.downloading));
                            dialog.show();


                            // The request times out after 10000 ms, that is 10 s. The image is
                            // fitted to at most 2000x2000 and decoded as RGB_565 at 2 bytes per
                            // pixel. A full 2000x2000 image therefore needs 8,000,000 bytes
                            // instead of 16,000,000 at 4 bytes per pixel.
                            RequestOptions requestOptions = new RequestOptions();
                            requestOptions.dontAnimate();
                            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                            requestOptions.timeout(10000);
                            requestOptions.override(2000, 2000);
                            requestOptions.fitCenter();
                            requestOptions.format(DecodeFormat.PREFER_RGB_565);

                            // the update time keys the cache so a changed picture is fetched again
                            if(GET_UPDATE_TIME!=null)
                            {
                                // Without an update time no signature is set, so the cache entry
                                // is keyed by the URL alone. Encode quality 70 is set only in this
                                // branch.
                                requestOptions.signature(new ObjectKey(GET_UPDATE_TIME));
                                requestOptions.encodeQuality(70);

                            }

                            // Both callbacks dismiss the dialog and return false, which lets Glide
                            // go on to hand the result to the target below.
                            Glide.with(this).load(webUrl).apply(requestOptions).listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                                    dialog.dismiss();
                                    Log.e("onLoadFailed", e.getMessage());
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    dialog.dismiss();
                                    Log.e("onResourceReady", "called");
                                    return false;
                                }
                            }).into(new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    Log.e("onResourceReady", "new CustomTarget<Drawable>() called");
                                    // The drawable is placed by hand because the request targets a
                                    // CustomTarget rather than the image view itself.
                                    imgMessageImagePreview.setImageDrawable(resource);
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {

                                }
                            });



                        } else {
                            // Called from onCreate, the view is usually not laid out yet and
                            // reports 0. For example, width 0 and height 0 give a 400x400 resize;
                            // once it has a size, that size is used.
                            Picasso.get().load(webUrl)
                                    .resize(imgMessageImagePreview.getWidth() == 0 ? 400 : imgMessageImagePreview.getWidth(),
                                            imgMessageImagePreview.getHeight() == 0 ? 400 : imgMessageImagePreview.getHeight())
                                    .into(imgMessageImagePreview);
                        }


                    } else {
                        // The contact's privacy option does not allow the picture for this user.
                        imgMessageImagePreview.setImageResource(R.drawable.ts_female_disclosed);
                    }
                } else {
                    // No contact model was found for the number, so the fixed drawable is shown.
                    imgMessageImagePreview.setImageResource(R.drawable.ts_female_disclosed);
                }




            }
        } else {
            // if contact is group

            String firstLater = contactName.substring(0, 1);

            // Builds a 60x60 rectangle holding the first character of contactName, which must be
            // non-empty and non-null for substring(0, 1).
            TextDrawable drawable = TextDrawable.builder().beginConfig().width(60).height(60).endConfig().buildRect(firstLater, colorGenerator.getRandomColor());

            imgMessageImagePreview.setImageDrawable(drawable);
        }


    }


    /**
     * Picasso target that shows a loaded bitmap, then reloads WebUrlSecond blurred at 400x190. On
     * failure it loads the blurred dp_placeholder into itself, so a later success repeats the
     * loaded path.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (bitmap != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                imgMessageImagePreview.setImageDrawable (bitmapDrawable);

                // The sharp image just set is reused as placeholder and error drawable, so it
                // stays visible while the blur loads and if that load fails.
                Picasso.get().load(WebUrlSecond)
                        .error(imgMessageImagePreview.getDrawable())
                        .placeholder(imgMessageImagePreview.getDrawable())
                        .transform(new BlurTransform(ProfileImageDisplayActivity.this)).resize(400,190).into(imgMessageImagePreview);

            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            Picasso.get().load(R.drawable.dp_placeholder)
                    .transform(new BlurTransform(ProfileImageDisplayActivity.this)).resize(400,190).into(target);

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };
}
