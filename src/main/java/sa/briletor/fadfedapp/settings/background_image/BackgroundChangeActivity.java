/*
 * Lets the user preview and choose a chat background image from the gallery, shown behind a small
 * sample chat list. A new pick is only held in imageString until the done icon saves it through
 * GeneralUtils. Tapping change checks the storage permission and, once it is granted, opens the
 * image picker. onActivityResult turns the returned URI into a file path through MediaStore and
 * previews it with Glide. The back icon and the system back both ask for confirmation while a pick
 * is unsaved, while reset clears the stored background at once.
 */
package sa.briletor.fadfedapp.settings.background_image;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import sa.briletor.fadfedapp.GlideApp;
import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.chat.ChatActivity;
import sa.briletor.fadfedapp.chat.domain.model.ChatMessage;
import sa.briletor.fadfedapp.util.GeneralUtils;
import sa.briletor.fadfedapp.util.NTPServerClient;

public class BackgroundChangeActivity extends AppCompatActivity {
    private String TAG = BackgroundChangeActivity.class.getSimpleName();
    /**
     * Path of the picked but not yet saved image; null means nothing is pending. It decides
     * whether done saves anything and whether leaving asks for confirmation.
     */
    private String imageString = null;
    private ImageView imv;
    /**
     * Switched to the dark style by applytheme, so the confirm dialog follows the theme chosen in
     * onCreate.
     */
    private int dialogStyle = R.style.dialog_light;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme has to be set before setContentView so the layout is inflated with the dark
        // attributes.
        if (GeneralUtils.isDarkMode(this))
            setTheme(R.style.AppTheme_DARK);
        setContentView(R.layout.activity_bg_change);
        findViewById(R.id.doneIcon).setOnClickListener(v -> {
            // Done without a new pick saves nothing and just closes; clearing imageString first
            // keeps a later back press from asking again.
            if (imageString != null)
                GeneralUtils.setNewBackgroundImage(this, imageString);
            imageString = null;
            finish();
        });
        findViewById(R.id.backIcon).setOnClickListener(v->
        {
            //repeated code from onBackPressed TODO: Make seperate function
            if(imageString!=null)
                showConfirmDialog();
            else
                finish();
        });
        RelativeLayout changeBgLayout = (RelativeLayout) findViewById(R.id.changeBgButton);
        RelativeLayout resetBgLayout = (RelativeLayout) findViewById(R.id.resetBgButton);
        imv = (ImageView) findViewById(R.id.bgImage);
        // isStoragePermissionGranted takes a View, so it fits as a click listener; its boolean
        // result is dropped here.
        changeBgLayout.setOnClickListener(this::isStoragePermissionGranted);
        // Reset takes effect at once rather than waiting for done: it deletes the stored
        // background, hides itself, dims the done icon to 0.5 alpha and lets applytheme put back
        // the default preview.
        resetBgLayout.setOnClickListener(v -> {
            v.setVisibility(View.GONE);
            findViewById(R.id.doneIcon).setAlpha(0.5f);
            imageString = null;
            GeneralUtils.setNewBackgroundImage(BackgroundChangeActivity.this, null);
            applytheme();
        });
        setupList();
        // applytheme runs first, so a stored background loaded below replaces the default drawable
        // in the same view; in dark mode it also undoes the INVISIBLE set by applytheme.
        applytheme();
        if (GeneralUtils.getBackgroundImage(this) != null) {
            imv.setVisibility(View.VISIBLE);
            GlideApp
                    .with(BackgroundChangeActivity.this)
                    .load(GeneralUtils.getBackgroundImage(this))
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imv);
            resetBgLayout.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onBackPressed() {
        // The dialog appears only while a picked image is unsaved; otherwise back behaves
        // normally.
        if(imageString!=null)
            showConfirmDialog();
        else
            super.onBackPressed();
    }

    private void showConfirmDialog() {
        new AlertDialog.Builder(this, dialogStyle)
                .setTitle(R.string.CancelProfileEditingTitle)
                .setPositiveButton(R.string.ReportAlertAcceptBtn, (dialog, which) -> BackgroundChangeActivity.super.onBackPressed())
                .setNegativeButton(R.string.ReportAlertRejectBtn, null)
                .show();
    }

    /**
     * In light mode this loads the bundled default background into the preview; in dark mode it
     * hides the preview and switches the dialog style instead.
     */
    private void applytheme() {
        if (!GeneralUtils.isDarkMode(this)) {
            GlideApp
                    .with(BackgroundChangeActivity.this)
                    .load(R.drawable.background)
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imv);
        } else {
            dialogStyle = R.style.dialog_dark;
            imv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * On API 23 and above the permission is checked at run time; if it is missing, request code 1
     * is sent, and onRequestPermissionsResult waits for that code. Returns true only when the
     * picker was launched. The View argument is not read, so null can be passed.
     */
    public boolean isStoragePermissionGranted(View v) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (this.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The picker result comes back to onActivityResult under
                // ChatActivity.REQUEST_GET_PHOTO.
                startActivityForResult(Intent.createChooser(intent, "Select File"), ChatActivity.REQUEST_GET_PHOTO);
                return true;
            } else {

                Log.v(TAG, "Permission is revoked");
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(Intent.createChooser(intent, "Select File"), ChatActivity.REQUEST_GET_PHOTO);

            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // After the grant it calls the check again with a null view, so the picker
                    // opens without a second tap; a denial does nothing.
                    isStoragePermissionGranted(null);
                    //resume tasks needing this permission
                }
                break;

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or another request code leaves imageString and the preview unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ChatActivity.REQUEST_GET_PHOTO) {

                Uri selectedImage = data.getData();
                // Asking only for the DATA column gives the image's file path, which is what Glide
                // loads and what gets saved.
                String[] filePath = {MediaStore.Images.Media.DATA};
                System.out.println("Get the Image from data");

                Cursor cursor = getContentResolver().query(selectedImage,
                        filePath, null, null, null);
                // If the query returns no cursor, nothing is previewed and nothing becomes
                // pending.
                if (cursor != null) {
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePath[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();

                    GlideApp
                            .with(BackgroundChangeActivity.this)
                            .load(picturePath)
                            .centerCrop()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(imv);
                    imv.setVisibility(View.VISIBLE);
                    // The path is stored only after the preview is started, and the done icon goes
                    // back to full alpha to show there is something to save.
                    imageString = picturePath;
                    findViewById(R.id.doneIcon).setAlpha(1f);
                }
            }
        }
    }

    /**
     * Builds two fixed sample messages with the current NTP time and status 5, differing in text,
     * ids and type (0 and 1), so the chosen background can be seen behind chat bubbles.
     */
    private void setupList() {

        ArrayList<ChatMessage> items = new ArrayList<>();
        RecyclerView listView = findViewById(R.id.listview);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        items.add(new ChatMessage.Builder()
                .message("هلا كيفك؟")
                .isGif(false)
                .isImage(false)
                .isAudio(false)
                .isVideo(false)
                .chatId("1")
                .refId("1")
                .by("")
                .timestamp(NTPServerClient.get().getCurrentTime())
                .status(5)
                .type(0)
                .build());
        items.add(new ChatMessage.Builder().message("الحمدلله تماام 👍🏻")
                .isGif(false)
                .isImage(false)
                .isAudio(false)
                .isVideo(false)
                .chatId("2")
                .refId("2")
                .by("")
                .timestamp(NTPServerClient.get().getCurrentTime())
                .status(5)
                .type(1)
                .build());

        SampleChatAdapter chatAdapter = new SampleChatAdapter(this, items);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(chatAdapter);

    }
}
