/*
 * Previews one or more images or videos chosen for a chat message and returns the selection to the
 * caller. onCreate takes the first path and the message type from the intent and shows it; picker
 * results in onActivityResult append more paths to imageList, bounded in count by
 * Settings.MAX_MEDIA_SHARE and in total size, tracked in selectionSize, by
 * Settings.MAX_MEDIA_SIZE. The horizontal adapter shares imageList, so each change is followed by
 * notifyDataSetChanged, and its click and delete callbacks drive the preview. Either send button
 * puts the list, caption, message type and a secret_type flag into the result and finishes.
 */
package ottx.alqatech.com.ottx.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.util.ArrayList;

import ottx.alqatech.com.ottx.Interface.RecyclerClickListener;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.FileUtils;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.TouchImageView;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.adapters.HorizontalRecyclerView;
import ottx.alqatech.com.ottx.fontedviews.FontEditText;

public class CustomImagePreview extends AppCompatActivity implements View.OnClickListener, RecyclerClickListener {


    private RecyclerView recyclerViewImages;
    private AppCompatImageButton addMediaImgBtn;
    ImageButton btnSend;
    ImageButton btnSendSecond;
    Button btnPlay;
    Button btnCancel;
    private FontEditText edtCaption;
    /**
     * Compared ignoring case against "Image" and "Video"; any value that is not "Image" makes the
     * add button pick videos and makes item taps call showVideo.
     */
    String messageType = "";
    /**
     * First file path from the intent; it sits at index 0 of imageList until deleted and is the
     * only file the play button opens.
     */
    String mediaUrl = "";
    private TouchImageView imgMessageImagePreview;
    private FileUtils fileUtils;
    private HorizontalRecyclerView adapter;
    /**
     * Holds file paths and is shared with the adapter; paths are compared by string equality to
     * reject duplicates.
     */
    private ArrayList<String> imageList = new ArrayList<>();
    /**
     * Running total, in the units returned by Utilities.getFileSizeMb, of files added through the
     * pickers; starts at 0.
     */
    private long selectionSize;
    /** The initial item, whose size is not in selectionSize, is still in the list. */
    private boolean initialInList = true;
    /**
     * When true, the secret send button is never shown.
     */
    boolean replyBit =false;
    private LinearLayout sendButtonsLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_image_preview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        fileUtils = new FileUtils(CustomImagePreview.this);
        messageType = (String) getIntent().getStringExtra("msg_type");
        mediaUrl = (String) getIntent().getStringExtra("local_media_url");
        // The initial path is added without adding its size, which is why selectionSize starts at
        // 0 and initialInList exists.
        imageList.add(mediaUrl);
        replyBit =getIntent().getBooleanExtra("reply",false);

        // InitializeUI has to run first because the type checks below change btnCancel and
        // edtCaption.
        InitializeUI();
        if (messageType.equalsIgnoreCase("Image")) {
            showImage(mediaUrl);
            setTitle("Send Image");
             edtCaption.setVisibility(View.VISIBLE);
             btnCancel.setVisibility(View.GONE);
        }
        else if (messageType.equalsIgnoreCase("Video")) {

            setTitle("Send Video");
            btnCancel.setVisibility(View.GONE);
            edtCaption.setVisibility(View.VISIBLE);

            showVideo(mediaUrl);
        }
        // The watcher is attached only when the caption is visible at this point, which onCreate
        // arranges for the Image and Video types.
        if (edtCaption!=null)
        {
            if (edtCaption.getVisibility()==View.VISIBLE)
            {
                edtCaption.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Secret send is offered only while the caption is empty; typing hides
                        // that button and its background, and clearing the text restores them
                        // when secret send is allowed.
                        if (s.length()>0)
                        {
                            sendButtonsLayout.setBackground(null);
                            btnSendSecond.setVisibility(View.GONE);
                        }
                        else if (Settings.ENABLE_SECRET_CHAT_FLAG ==1 && !replyBit)
                        {
                            sendButtonsLayout.setBackgroundResource(R.drawable.audio_send_bg);
                            btnSendSecond.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }


    /**
     * Loads a local path through Glide as a file Uri into the zoomable preview, with a transparent
     * placeholder while loading.
     */
    private void showImage(String mediaUrl) {
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(this)
                .load(Uri.fromFile(new File(mediaUrl)))
                .placeholder(R.drawable.transparent_drawable);
        thumbnailRequest.into(imgMessageImagePreview);

    }

    /**
     * Shows one extracted frame of the video and reveals the play button; if no frame comes back,
     * the preview and play button keep their previous state. Exceptions and other throwables are
     * logged, not passed on.
     */
    private void showVideo(String mediaUrl) {

        try {

            Bitmap bitmap = Utilities.retriveVideoFrameFromVideo(mediaUrl);
            if (null != bitmap) {
                btnPlay.setVisibility(View.VISIBLE);
                imgMessageImagePreview.setImageBitmap(bitmap);
            }

        } catch (Exception e) {
            Log.e("While RetrivinfBitmap", e.toString());

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Binds the views, routes all button clicks to onClick and sets secret send visibility once
     * from Settings.ENABLE_SECRET_CHAT_FLAG and replyBit; the caption watcher repeats the same
     * test when the text is cleared.
     */
    void InitializeUI() {
        recyclerViewImages = (RecyclerView) findViewById(R.id.recyclerViewImages);
        addMediaImgBtn = (AppCompatImageButton) findViewById(R.id.imgBtnAdd);
        sendButtonsLayout = (LinearLayout) findViewById(R.id.sendButtonsLayout);
        btnSend = (ImageButton) findViewById(R.id.btnSend);
        btnSendSecond = (ImageButton) findViewById(R.id.btnSecretMessage);
        btnPlay = (Button) findViewById(R.id.btnPlay);
        edtCaption = (FontEditText) findViewById(R.id.edtCaption);
        imgMessageImagePreview = (TouchImageView) findViewById(R.id.imgMessageImagePreview);

        btnCancel=(Button)findViewById(R.id.btnCancel) ;

        btnSend.setOnClickListener(this);
        btnSendSecond.setOnClickListener(this);
        addMediaImgBtn.setOnClickListener(this);
        if (Settings.ENABLE_SECRET_CHAT_FLAG ==1 && !replyBit) {
            btnSendSecond.setVisibility(View.VISIBLE);
            sendButtonsLayout.setBackgroundResource(R.drawable.audio_send_bg);
        } else {
            btnSendSecond.setVisibility(View.GONE);
            sendButtonsLayout.setBackground(null);
        }
        btnPlay.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        recyclerViewImages.setLayoutManager(new LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter receives imageList itself, so adds and removes made here change what it
        // shows; the boolean tells it whether items are images.
        adapter = new HorizontalRecyclerView(imageList, this, messageType.equalsIgnoreCase("Image"));
        recyclerViewImages.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:

                // onCreate hides Cancel for the Image and Video types, so this runs only for other
                // types.
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();

                break;
            case R.id.imgBtnAdd:
                if (messageType.equalsIgnoreCase("Image")) {
                    // The count is checked before the picker opens; onActivityResult checks again
                    // per item because a multiple selection can exceed the remaining room.
                    if (imageList.size() < Settings.MAX_MEDIA_SHARE) {

                        dispatchPicPickerIntent();
                    } else {
                        Utilities.showToastMsg(CustomImagePreview.this, getString(R.string.max_selection_limit_reached));

                    }
                } else  {
                    if (imageList.size() < Settings.MAX_MEDIA_SHARE) {

                        dispatchVideoPickerIntent();
                    } else {
                        Utilities.showToastMsg(CustomImagePreview.this, getString(R.string.max_selection_limit_reached));

                    }
                }
                break;

            case R.id.btnSend:


                buttonsend1();

                break;
            case R.id.btnPlay:
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                // This always plays mediaUrl, the initial item, whichever thumbnail is currently
                // shown. Its file goes out as a FileProvider content URI the player may read.
                Uri data = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(mediaUrl));
                intent.setDataAndType(data, "video/mp4");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(intent);

                break;
            case R.id.btnSecretMessage:

                buttonSendSecret();

                break;
        }
    }


    /**
     * Secret send: same extras as the normal send, but the list goes through
     * putStringArrayListExtra and secret_type is "2".
     */
    private void buttonSendSecret() {


        boolean secreType = Settings.SecreType;

            Intent resultIntent = new Intent();
            resultIntent.putExtra("msg_type",messageType);
            resultIntent.putStringArrayListExtra("local_media_url",imageList);
            resultIntent.putExtra("secret_type", "2");
            resultIntent.putExtra("message", edtCaption.getText().toString());
            setResult(Activity.RESULT_OK, resultIntent);

            finish();
    }

    /**
     * Normal send with secret_type "0"; imageList goes to putExtra, which stores it as a
     * Serializable extra under the same key.
     */
    private void buttonsend1() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("msg_type",messageType);
        resultIntent.putExtra("local_media_url",imageList);
        resultIntent.putExtra("secret_type", "0");
        resultIntent.putExtra("message", edtCaption.getText().toString());
        setResult(Activity.RESULT_OK, resultIntent);



        finish();
    }


    /**
     * The up arrow finishes without setting a result, so the caller gets the default
     * RESULT_CANCELED.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Request code 1010 marks image picks in onActivityResult; EXTRA_ALLOW_MULTIPLE lets the
     * picker answer with ClipData instead of a single Uri.
     */
    private void dispatchPicPickerIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent,
                getString(R.string.string_choose_image)), 1010);
    }

    /**
     * Request code 2020 marks video picks; as with images, multiple selection may come back as
     * ClipData.
     */
    private void dispatchVideoPickerIntent() {
        Intent videopickerIntent = new Intent();
        videopickerIntent.setType("video/*");
        videopickerIntent.setAction(Intent.ACTION_PICK);
        videopickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(videopickerIntent,
                getString(R.string.string_choose_video)), 2020);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // The four branches below apply the same count, size and duplicate rules; images resolve
        // Uris to paths with fileUtils.getPath, videos with Utilities.getRealPathFromURI.
        if (resultCode == Activity.RESULT_OK && requestCode == 1010) {

            // A single pick arrives in getData; multiple picks arrive in getClipData instead.
            if (data.getData() != null) {
                if (imageList.size() < Settings.MAX_MEDIA_SHARE) {
                    String picturePath = fileUtils.getPath(data.getData());
                    long fileSize = Utilities.getFileSizeMb(
                            picturePath);
                    // Example with sizes in getFileSizeMb units: if MAX_MEDIA_SIZE were 10 and
                    // selectionSize 7, a file of 4 gives 11 and is refused with a toast, while a
                    // file of 3 gives 10 and is accepted, since the test is <=.
                    long totalSize = selectionSize
                            + fileSize;

                    if (totalSize <= Settings.MAX_MEDIA_SIZE) {

                        boolean exist = false;
                        // A path already in the list is skipped silently and selectionSize is left
                        // unchanged; the size test runs first, so a duplicate can still raise the
                        // size toast.
                        for (int i = 0; i < imageList.size(); i++) {
                            if (imageList.get(i).equals(picturePath)) {
                                exist = true;
                            }
                        }
                        if (!exist) {
                            selectionSize += fileSize;
                            imageList.add(picturePath);
                        }

                    } else {

                        Utilities.showToastMsg(CustomImagePreview.this, getString(R.string.max_size_selection_limit_reached));

                    }
                } else {
                    Utilities.showToastMsg(CustomImagePreview.this, getString(R.string.max_selection_limit_reached));

                }
                // With more than one item the caption is cleared and hidden, so a multi-item send
                // carries an empty message; a single item keeps whatever was typed.
                edtCaption.setText(imageList.size() > 1 ? "" : edtCaption.getText().toString());
                edtCaption.setVisibility(imageList.size() > 1 ? View.GONE : View.VISIBLE);
                adapter.notifyDataSetChanged();
                // Previews the last entry, which is the newest addition when this pick added one.
                showImage(imageList.get(imageList.size()-1));
                recyclerViewImages.setVisibility(imageList.size() > 0 ? View.VISIBLE : View.GONE);


            } else if (data.getClipData() != null) {
                final ClipData mClipData = data.getClipData();

                // Each clip item is checked on its own: once the list is full, each remaining item
                // shows the count toast, and an item refused for size does not stop later, smaller
                // items from being added.
                for (int i = 0; i < mClipData.getItemCount(); i++) {

                    if (imageList.size() < Settings.MAX_MEDIA_SHARE) {
                        ClipData.Item item = mClipData.getItemAt(i);
                        Uri uri = item.getUri();
                        String picturePath = fileUtils.getPath(uri);

                        long fileSize = Utilities.getFileSizeMb(
                                picturePath);
                        long totalSize = selectionSize
                                + fileSize;

                        if (totalSize <= Settings.MAX_MEDIA_SIZE) {

                            boolean exist = false;
                            for (int m = 0; m < imageList.size(); m++) {
                                if (imageList.get(m).equals(picturePath)) {
                                    exist = true;
                                }
                            }
                            if (!exist) {
                                selectionSize += fileSize;
                                imageList.add(picturePath);
                            }

                        } else {

                            Utilities.showToastMsg(CustomImagePreview.this, getString(R.string.max_size_selection_limit_reached));

                        }
                    } else {
                        Utilities.showToastMsg(CustomImagePreview.this, getString(R.string.max_selection_limit_reached));

                    }
                }
                edtCaption.setText(imageList.size() > 1 ? "" : edtCaption.getText().toString());
                edtCaption.setVisibility(imageList.size() > 1 ? View.GONE : View.VISIBLE);

                adapter.notifyDataSetChanged();
                showImage(imageList.get(imageList.size()-1));
                recyclerViewImages.setVisibility(imageList.size() > 0 ? View.VISIBLE : View.GONE);


            } else {
                Log.e("data.getData()", "is null");
            }
        }

        else if (resultCode == Activity.RESULT_OK && requestCode == 2020) {

            // Same flow as the single image pick, with the path resolved through
            // Utilities.getRealPathFromURI.
            if (data.getData() != null) {
                if (imageList.size() < Settings.MAX_MEDIA_SHARE) {
                    String picturePath = Utilities.getRealPathFromURI(CustomImagePreview.this, data.getData());

                    long fileSize = Utilities.getFileSizeMb(
                            picturePath);
                    long totalSize = selectionSize
                            + fileSize;

                    if (totalSize <= Settings.MAX_MEDIA_SIZE) {

                        boolean exist = false;
                        for (int i = 0; i < imageList.size(); i++) {
                            if (imageList.get(i).equals(picturePath)) {
                                exist = true;
                            }
                        }
                        if (!exist) {
                            selectionSize += fileSize;
                            imageList.add(picturePath);
                        }

                    } else {

                        Utilities.showToastMsg(CustomImagePreview.this, getString(R.string.max_size_selection_limit_reached));

                    }
                } else {
                    Utilities.showToastMsg(CustomImagePreview.this, getString(R.string.max_selection_limit_reached));

                }
                edtCaption.setText(imageList.size() > 1 ? "" : edtCaption.getText().toString());
                edtCaption.setVisibility(imageList.size() > 1 ? View.GONE : View.VISIBLE);
                adapter.notifyDataSetChanged();
                // showImage is also used for videos here, so the preview shows whatever Glide
                // loads from the video file rather than the frame showVideo extracts.
                showImage(imageList.get(imageList.size()-1));
                recyclerViewImages.setVisibility(imageList.size() > 0 ? View.VISIBLE : View.GONE);


            } else if (data.getClipData() != null) {
                final ClipData mClipData = data.getClipData();

                // Same per-item rules as the image ClipData loop above.
                for (int i = 0; i < mClipData.getItemCount(); i++) {

                    if (imageList.size() < Settings.MAX_MEDIA_SHARE) {
                        ClipData.Item item = mClipData.getItemAt(i);
                        Uri uri = item.getUri();
                        String picturePath = Utilities.getRealPathFromURI(CustomImagePreview.this, uri);

                        long fileSize = Utilities.getFileSizeMb(
                                picturePath);
                        long totalSize = selectionSize
                                + fileSize;

                        if (totalSize <= Settings.MAX_MEDIA_SIZE) {

                            boolean exist = false;
                            for (int m = 0; m < imageList.size(); m++) {
                                if (imageList.get(m).equals(picturePath)) {
                                    exist = true;
                                }
                            }
                            if (!exist) {
                                selectionSize += fileSize;
                                imageList.add(picturePath);
                            }

                        } else {

                            Utilities.showToastMsg(CustomImagePreview.this, getString(R.string.max_size_selection_limit_reached));

                        }
                    } else {
                        Utilities.showToastMsg(CustomImagePreview.this, getString(R.string.max_selection_limit_reached));

                    }
                }
                edtCaption.setText(imageList.size() > 1 ? "" : edtCaption.getText().toString());
                edtCaption.setVisibility(imageList.size() > 1 ? View.GONE : View.VISIBLE);

                adapter.notifyDataSetChanged();
                showImage(imageList.get(imageList.size()-1));
                recyclerViewImages.setVisibility(imageList.size() > 0 ? View.VISIBLE : View.GONE);


            } else {
                Log.e("data.getData()", "is null");
            }
        }


    }





    /**
     * Adapter position equals the imageList index because the adapter holds this same list.
     */
    @Override
    public void onItemClickListener(View v, int position) {

        if (messageType.equalsIgnoreCase("Image"))
        {
            showImage(imageList.get(position));
        }
        else
        {
            showVideo(imageList.get(position));
        }

    }

    /**
     * Removes the entry and subtracts its size from the running total, except for the initial
     * item, whose size was never counted. When the list becomes
     * empty, RESULT_CANCELED is set but the screen stays open; otherwise the first remaining entry
     * is previewed.
     */
    @Override
    public void onDelete(View v, int position) {

        // The size is read before removal because it is looked up from the path.
        long filesize = Utilities.getFileSizeMb(
                imageList.get(position));
        // Duplicates are never added, so at most one entry equals mediaUrl. Example: initial A
        // plus picked B of size 3 gives selectionSize 3; deleting A leaves 3, and deleting B then
        // brings it to 0.
        if (initialInList && imageList.get(position).equals(mediaUrl)) {
            initialInList = false;
        } else {
            selectionSize -= filesize;
        }
        imageList.remove(position);
        adapter.notifyDataSetChanged();
        if (imageList.size()==0)
        {
            setResult(Activity.RESULT_CANCELED);
        }
        else
        {
            // After a deletion the preview falls back to the first remaining entry, whichever one
            // was showing before.
            if (messageType.equalsIgnoreCase("Image"))
            {
                showImage(imageList.get(0));
            }
            else
            {
                showVideo(imageList.get(0));
            }
        }

    }






}
