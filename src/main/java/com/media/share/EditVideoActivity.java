/*
 * Shows a preview of a recorded video and lets the user choose how many times it can be watched.
 * On send, it compresses the video on a background task and returns the new path, duration, watch
 * limit and a Base64 JPEG thumbnail. The picker's values 1 to 4 index the four labels, and
 * destructCounter holds the picker value. The result sends destructCounter minus 1, so the first
 * label gives 0. Saving needs write storage permission; without it saveAndSend only asks and
 * returns. A missing videoLink extra cancels at once.
 */
package com.media.share;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.media.share.custom_view.NumberPicker;
import com.ixvivel.PhotoEditorActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import sa.briletor.fadfedapp.GlideApp;
import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.util.VideoCompressor;

public class EditVideoActivity extends AppCompatActivity {
    /**
     * Set only when the extra is present; used by the preview, playback, details dialog and
     * compression.
     */
    private String videoLink;

    /**
     * Picker value from 1 to 4, starting at 1 to match the picker's initial value. The badge and
     * the result both subtract 1 from it.
     */
    private int destructCounter = 1;

    /**
     * Stays null until the first play; the null check in startVideoPlaying uses it so playback
     * starts only once.
     */
    private VideoView videoView;
    private String TAG = getClass().getSimpleName();

    /**
     * Written on the background thread in doInBackground and read in onPostExecute after it.
     */
    private String encodedImage;

    /**
     * Four labels; their count sets the picker maximum, so picker value n shows label n-1.
     */
    String[] counterArabic = new String[] {"للأبد", "مرة واحدة", "مرتين", "٣ مرات"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video);

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString(PhotoEditorActivity.RECEIVER_NAME_KEY) != null)
            ((TextView) findViewById(R.id.receiverName)).setText(getIntent().getExtras().getString(PhotoEditorActivity.RECEIVER_NAME_KEY));
        else
            ((TextView) findViewById(R.id.receiverName)).setText("Unknown");

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("videoLink") != null) {

            videoLink = getIntent().getExtras().getString("videoLink");
            ImageView videoView = findViewById(R.id.editVideoView);
            // Loads the local video path into the preview ImageView.
            GlideApp.with(this).load(videoLink).into(videoView);


            // Swaps the bottom bar for the timer panel; cancel and done swap them back.
            findViewById(R.id.addTimer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    findViewById(R.id.timerLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.bottomEditorLayout).setVisibility(View.INVISIBLE);
                }
            });

            NumberPicker numberPicker = findViewById(R.id.number_picker);
            numberPicker.setMinValue(1);
            numberPicker.setMaxValue(counterArabic.length);
            numberPicker.setDisplayedValues(counterArabic);
            numberPicker.setValue(1);
            numberPicker.setFadingEdgeEnabled(false);
            numberPicker.setScrollerEnabled(true);
            numberPicker.setWrapSelectorWheel(true);

            numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                    // i1 is the new value; picking the third label sets 3, which later sends a
                    // watch limit of 2.
                    destructCounter = i1;
                    Log.d(TAG, String.format(Locale.US, "oldVal: %d, newVal: %d", i, i1));
                }
            });

            findViewById(R.id.cancelTimer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel drops the choice back to the default before the badge is refreshed.
                    destructCounter = 1;
                    checkTimerValue();

                    findViewById(R.id.timerLayout).setVisibility(View.GONE);
                    findViewById(R.id.bottomEditorLayout).setVisibility(View.VISIBLE);
                }
            });

            findViewById(R.id.doneTimer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkTimerValue();
                    findViewById(R.id.timerLayout).setVisibility(View.GONE);
                    findViewById(R.id.bottomEditorLayout).setVisibility(View.VISIBLE);
                }
            });


        } else {
            // Without a video there is nothing to edit, so the caller gets RESULT_CANCELED.
            goBack(null);
        }

    }

    /**
     * Refreshes the timer badge from destructCounter. At 1 the text is cleared and the white icon
     * is shown. Any other value shows destructCounter - 1 in blue with the coloured icon, so 3
     * shows "2".
     */
    private void checkTimerValue() {
        RelativeLayout timerLayout = findViewById(R.id.addTimer);
        TextView timeValue = findViewById(R.id.timeValue);
        ImageView addTimerIcon = findViewById(R.id.addTimerIcon);

        if (destructCounter == 1) {
            timeValue.setText("");
            timeValue.setTextColor(Color.parseColor("#ffffff"));
            addTimerIcon.setImageResource(R.mipmap.ic_timer_white);
        } else {
            String timerTxt = "" + (destructCounter - 1);
            if (timerTxt.equals("0")) {
                addTimerIcon.setImageResource(R.mipmap.ic_timer_white);
                timerTxt = "";
            } else {
                timeValue.setTextColor(Color.parseColor("#0957EB"));
                addTimerIcon.setImageResource(R.mipmap.ic_timer);
            }
            timeValue.setText(timerTxt);
        }
    }

    private boolean isWritePermissionGranted() {
        // Permission to write phone or sd card storage
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Called from a view click. Without the permission it only asks and returns, so saving happens
     * on a later tap once access is granted.
     */
    public void saveAndSend(View view) {

        // Ask for the storage permission if missing and return
        if (!isWritePermissionGranted()) {
            // Permission for read and write storage
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    10001);
            return;
        }
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Fadfed" + "/media/videos");
        // mkdirs returns false when the folder already exists, so isDirectory lets an existing
        // folder through.
        if (mediaStorageDir.mkdirs() || mediaStorageDir.isDirectory()) {

            // A .nomedia file asks media scanners to skip this folder; createNewFile logs false
            // when the file is already there.
            File nomedia = new File(mediaStorageDir.getPath() + File.separator + ".nomedia");
            try {
                Log.i("NoMedia", "nomedia created in edit video activity : " + nomedia.createNewFile());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Argument order matters: strings[0] is the source video and strings[1] is the output
            // folder.
            new CompressVideo().execute(videoLink, mediaStorageDir.getPath());
        } else {
            Log.e(TAG, "saveAndSend Media Directory not found");
        }

    }

    public void goBack(View view) {
        Intent i = new Intent();
        setResult(RESULT_CANCELED, i);
        finish();
    }


    public class CompressVideo extends AsyncTask<String, Void, String> {
        /**
         * Filled in doInBackground before compression and read in onPostExecute only on success.
         */
        private Integer videoLength;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader is hidden again in both branches of onPostExecute.
            findViewById(R.id.loaderView).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // first strng is the local path of video saved in app's external storage
            // second String is the path where compressed video will be saved

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {

                retriever.setDataSource(strings[0]);
                // A missing metadata value makes Integer.valueOf throw; the catch below turns that
                // into a null result and a cancelled finish.
                int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                videoLength = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

                ByteArrayOutputStream outstr = new ByteArrayOutputStream();
                // A micro thumbnail is compressed to JPEG at quality 60. If createVideoThumbnail
                // returns null, the call throws and is caught below.
                ThumbnailUtils.createVideoThumbnail(strings[0], MediaStore.Video.Thumbnails.MICRO_KIND)
                        .compress(Bitmap.CompressFormat.JPEG, 60, outstr);
                ByteArrayOutputStream byteArrayBitmapStream = outstr;
                byte[] b = byteArrayBitmapStream.toByteArray();
                // NO_WRAP keeps the Base64 text on one line for the result extra.
                encodedImage = Base64.encodeToString(b, Base64.NO_WRAP);

                // Released before compression, because only the metadata and thumbnail needed the
                // retriever.
                retriever.release();

                // Width and height are divided by 1.5 and truncated, so 1920x1080 becomes
                // 1280x720. The returned string is the compressed file's path.
                return VideoCompressor
                        .with(EditVideoActivity.this)
                        .compressVideo(strings[0], strings[1], (int) (width / 1.5), (int) (height / 1.5), 400000);
            } catch (Exception e) {

                // Any failure logs, releases the retriever and falls through to return null.
                Log.i(TAG, "doInBackground: ", e);
                try {
                    retriever.release();
                } catch (Exception re) {
                    Log.i(TAG, "doInBackground: ", re);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String compressedVideoPath) {
            super.onPostExecute(compressedVideoPath);

            // The File is built only from a non-null path, so the failure branch can remove
            // whatever that path names.
            File file = compressedVideoPath != null ? new File(compressedVideoPath) : null;
            // An empty path counts as failure, just like null.
            if (compressedVideoPath != null && compressedVideoPath.length() > 0) {
                Intent i = null;
                i = new Intent();
                findViewById(R.id.loaderView).setVisibility(View.GONE);
                i.putExtra("videoPath", compressedVideoPath);
                i.putExtra("videoDuration", videoLength);
                // Converts the picker value to the watch limit, so the first label sends 0.
                i.putExtra("videoWatchLimit", destructCounter - 1);
                i.putExtra("videoThumbnail", encodedImage);
                setResult(RESULT_OK, i);
                finish();
            } else {
                if (file != null)
                    file.delete();
                findViewById(R.id.loaderView).setVisibility(View.GONE);
                Intent i = new Intent();
                setResult(RESULT_CANCELED, i);
                finish();
            }

        }
    }

    public void startVideoPlaying(View view) {

        // Repeated taps after the first do nothing, because the field is set only once.
        if (videoView != null)
            return;

        videoView = findViewById(R.id.videoView);
        videoView.setVisibility(View.VISIBLE);
        findViewById(R.id.playIcon).setVisibility(View.GONE);
        MediaController mc = new MediaController(this);
        mc.setEnabled(true);
        videoView.setMediaController(mc);
        videoView.setVideoPath(videoLink);
        videoView.start();
    }

    public void showInfo(View view) {
        showVideoDetails();
    }



    /**
     * Reads width, height and bitrate on the calling thread. The size shown is the file length
     * divided by 1024 with integer division, so 2,500,000 bytes shows 2441KB.
     */
    private void showVideoDetails() {

        String path = "";
        String height = "";
        String width = "";
        String bitrate = "";
        path = videoLink;
        MediaMetadataRetriever m = new MediaMetadataRetriever();
        m.setDataSource(videoLink);


        width = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        height = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        bitrate = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        try {
            m.release();
        } catch (Exception e) {
            Log.i(TAG, "showVideoDetails: ", e);
        }


        new AlertDialog.Builder(this, R.style.dialog_light)
                .setTitle("Video Details")
                .setMessage("path : " + path + " \n\nsize : " + new File(path).length() / 1024 + "KB \n"
                + "dimensions : " + width
                + " X " + height + " \nbitrate : " + bitrate + " \n")
                .setPositiveButton(getResources().getString(R.string.alert_close_btn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .show();

    }
}
