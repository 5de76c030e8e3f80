/*
 * Shows the profile settings screen, where the user edits a display name and profile picture,
 * toggles dark mode and opens other settings or contact screens. A SettingPresenter created in
 * onCreateView reports the stored name and image through setUserName and setUserImage, which fill
 * a CacheSettings snapshot. isSettingsChanged compares the live name field and publicUrl against
 * that snapshot to show or hide the done icon. A picked photo goes through the storage permission
 * check and onActivityResult into a crop view; the crop button compresses the bitmap, records its
 * URL and asks the presenter to upload it. EventBus registration runs from onAttach to onDetach,
 * and upload data requests arrive on the main thread.
 */
package sa.briletor.fadfedapp.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import anonymous.chat.rating.RatingFragment;

import com.avito.android.krop.KropView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import fadfed.onboarding.WarningReBoardActivity;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sa.briletor.fadfedapp.GlideApp;
import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.data.source.DatabaseRepository;
import sa.briletor.fadfedapp.data.source.events.ForegroundState;
import sa.briletor.fadfedapp.data.source.model.SocketMessageIncoming;
import sa.briletor.fadfedapp.settings.background_image.BackgroundChangeActivity;
import sa.briletor.fadfedapp.util.GeneralUtils;

import ui.contact.ContactActivity;

/**
 * A Fragment implementing the settings view contract; the presenter calls back into the view
 * methods below, some of them from a non-main thread.
 */
public class SettingsActivity extends Fragment implements SettingContract.View {

    private String TAG = SettingsActivity.class.getSimpleName();
    private CircleImageView profilePic;
    private ProgressBar progressBar;
    /**
     * Request code that onActivityResult matches to recognise the result of the image picker.
     */
    private int REQUEST_GET_PHOTO = 9999;
    /**
     * Current profile image location. It starts empty rather than null so the length check in
     * isSettingsChanged works before the presenter reports an image. setUserImage, the crop
     * callback and updateUserProfile each replace it.
     */
    private String publicUrl = "";
    private SettingPresenter presenter;
    private EditText userName;
    private TextView charCounterTv;
    private TextView charLimitTv;
    private Switch darkModeSwitch;
    private View root;
    /**
     * Static, so one flag is shared by every instance; saveChanges sets it to true and nothing
     * here resets it.
     */
    public static boolean saveMyData = false;
    /**
     * Baseline of the values the presenter first reported, used by isSettingsChanged to decide
     * whether there are unsaved edits.
     */
    private CacheSettings cache;

    /**
     * Builds the fragment with an empty arguments bundle.
     */
    public static SettingsActivity newInstance(){
        Bundle args = new Bundle();
        SettingsActivity fragment = new SettingsActivity();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // The root view is kept because later listeners and callbacks look up views through it.
        root = inflater.inflate(R.layout.activity_settings, container, false);
        cache = new CacheSettings();
        charCounterTv = root.findViewById(R.id.charCounter_tv);
        charLimitTv = root.findViewById(R.id.charLimit_tv);
        profilePic = root.findViewById(R.id.profilePic);
        progressBar = root.findViewById(R.id.imageProgress);
        userName = root.findViewById(R.id.userName);
        root.findViewById(R.id.backgroundChangeButton).setOnClickListener(view -> startActivity(new Intent(getActivity(), BackgroundChangeActivity.class)));
        root.findViewById(R.id.notificationChangeButton).setOnClickListener(v -> startActivity(new Intent(getActivity(), NotificationSetting.class)));
        root.findViewById(R.id.cameraFabIcon).setOnClickListener(this::isStoragePermissionGranted);
        root.findViewById(R.id.profilePic).setOnClickListener(this::openProfileScreen);
        root.findViewById(R.id.backIcon).setOnClickListener(v -> getActivity().onBackPressed());
        root.findViewById(R.id.contactFormButton).setOnClickListener(this::openContactForm);

        // The presenter gets the shared repository and this device's unique ID.
        presenter = new SettingPresenter(this, DatabaseRepository.getInstance(), GeneralUtils.getUniqueID(getActivity()));

        // A freshly inflated field is normally empty, so this only runs if the layout supplies
        // text. The counter shows the limit first, e.g. a five-letter name gives "20/5", and the
        // minimum-length hint stays visible below three characters.
        if (userName.getText().length() > 0) {
            charLimitTv.setVisibility(userName.getText().length() >= 3 ? View.GONE : View.VISIBLE);
            charCounterTv.setText((20 + "/" + userName.getText().length()));
        }
        profilePic.setOnClickListener(this::openProfileScreen);
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once the text is longer than 20 characters, the counter, hint and done icon keep
                // their last state.
                if (s.length() > 20)
                    return;
                // The three-character minimum matches the check in saveChanges.
                if (s.length() >= 3)
                    root.findViewById(R.id.charLimit_tv).setVisibility(View.GONE);
                else
                    root.findViewById(R.id.charLimit_tv).setVisibility(View.VISIBLE);
                charCounterTv.setText(20 + "/" + s.length());
                // INVISIBLE rather than GONE keeps the done icon's space in the layout while it is
                // hidden.
                if (isSettingsChanged())
                    root.findViewById(R.id.doneIcon).setVisibility(View.VISIBLE);
                else
                    root.findViewById(R.id.doneIcon).setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setupDarkModeButton();
        setupCallingSetting();
        applyThemeOnLayout();
        shareIconSetup();
        root.findViewById(R.id.doneIcon).setOnClickListener(this::saveChanges);
        // Takes the cropped bitmap, hides the crop overlay and hands the bitmap to a background
        // compression task.
        root.findViewById(R.id.cropBtn).setOnClickListener(v -> {
            KropView kropView = root.findViewById(R.id.krop_view);
            Bitmap putYourCroppedImageHere = kropView.getCroppedBitmap();
            root.findViewById(R.id.cropViewLayout).setVisibility(View.GONE);
            // The callback receives the compressed image's URL. Its last path segment is used as
            // the file name, e.g. ".../abc/photo.jpg" gives "photo.jpg".
            new CompressProfileImageThreadBitmap(publicUrl -> {
                String randomId = UUID.randomUUID().toString();
                String uuid = GeneralUtils.getUniqueID(getActivity());
                String[] s = publicUrl.split("/");
                String fileNameWithExtension = s[s.length - 1];
                SettingsActivity.this.publicUrl = publicUrl;
                // With no baseline image yet, the cache gets the URL plus "Changed", so it can
                // never equal publicUrl and isSettingsChanged reports the new image as a change.
                if (cache.imageUrl == null) {
                    cache.imageUrl = publicUrl + "Changed";
                }
                // start upload
                presenter.startImageUpload(randomId, uuid, publicUrl, fileNameWithExtension);
            }).execute(putYourCroppedImageHere);
            // The preview is set right away, before compression and upload finish.
            profilePic.setImageBitmap(putYourCroppedImageHere);
        });
        return root;
    }

    // use light text colors in dark mode
    private void applyThemeOnLayout() {
        // Only dark mode changes these colours; light mode keeps the layout's own colours.
        if(GeneralUtils.isDarkMode(getActivity())){
            userName.setTextColor(getResources().getColor(R.color.white));
            ((TextView)root.findViewById(R.id.darkModeText)).setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Wires the dark-mode row and switch to the stored preference.
     */
    private void setupDarkModeButton() {
        RelativeLayout darkModeButton = root.findViewById(R.id.darkModeButton);
        darkModeSwitch = root.findViewById(R.id.darkModeSwitch);
        if (GeneralUtils.isDarkMode(getActivity())) {
            // The switch is set before its listener is attached, so restoring the saved state does
            // not trigger a recreate.
            darkModeSwitch.setChecked(true);
        }
        // Tapping anywhere on the row flips the switch, which then runs the listener below.
        darkModeButton.setOnClickListener(v -> darkModeSwitch.setChecked(!darkModeSwitch.isChecked()));
        // Each toggle stores the choice, recreates the host activity so the new theme applies, and
        // broadcasts a DarkThemeEvent.
        darkModeSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            GeneralUtils.setDarkMode(getActivity(), b);
            getActivity().recreate();
            EventBus.getDefault().post(new DarkThemeEvent(b));
        });
    }

    /**
     * Applies the dark style to the host activity when dark mode is stored. A theme set this way
     * only affects views inflated afterwards.
     */
    private void checkDarkMode() {
        if (GeneralUtils.isDarkMode(getActivity())) {
            getActivity().setTheme(R.style.AppTheme_DARK);
        }
    }

    /**
     * Announces that settings are in the foreground and registers for events. This registration is
     * paired with the unregister in onDetach, so no events reach a detached fragment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().post(new ForegroundState.Builder().settingsActivityForeground(true).build());
        setupDebug();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    private void shareIconSetup() {
    }

    private void setupDebug() {
    }

    public void goBack(View view) {
    }

    /**
     * Opens the full profile image screen, passing the current image location as an extra.
     */
    public void openProfileScreen(View view) {
        Intent intent = new Intent(getActivity(), ProfileScreenActivity.class);
        intent.putExtra(ProfileScreenActivity.IMAGE_LINK, publicUrl);
        startActivity(intent);
    }

    /**
     * Hides the done icon first. The length check uses the trimmed name, but the untrimmed text is
     * what gets sent. saveMyData is set before the update request.
     */
    public void saveChanges(View view) {
        root.findViewById(R.id.doneIcon).setVisibility(View.INVISIBLE);
        if (userName.getText().toString().trim().length() >= 3) {
            saveMyData = true;
            presenter.updateUserProfile(userName.getText().toString(), publicUrl);
        } else {
            // A too-short name shows a toast only while publicUrl is non-null.
            if (publicUrl != null)
                Toast.makeText(getActivity(), R.string.enter_minimum_unsername_characters, Toast.LENGTH_SHORT).show();
        }
    }

    public void openContactForm(View view) {
        startActivity(new Intent(getActivity(), ContactActivity.class));
    }

    @Override
    public void setPresenter(SettingContract.Presenter presenter) {

    }

    /**
     * Launches the gallery picker when write-storage access is held and returns true. Otherwise it
     * asks for access with request code 1 and returns false. The view argument is unused, so
     * onRequestPermissionsResult can pass null.
     */
    public  boolean isStoragePermissionGranted(View view) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (getActivity().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");

                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(intent, "Select File"), REQUEST_GET_PHOTO);
                return true;
            } else {
                Log.v(TAG, "Permission is revoked");
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");

            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(Intent.createChooser(intent, "Select File"), REQUEST_GET_PHOTO);
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Retries the picker only when the first requested permission was granted. A
                // denial or an empty result leaves the screen unchanged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isStoragePermissionGranted(null);
                }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_GET_PHOTO) {
                Uri selectImage = data.getData();
                // Asks the content resolver for the file-path column of the picked image.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                System.out.println( "Get the Image from data" );
                Cursor cursor = getActivity().getContentResolver().query(selectImage, filePathColumn, null, null,
                        null);

                if (cursor != null) {
                    // Reads the path from the first row, closes the cursor, then decodes that file
                    // into the crop view and shows the crop overlay.
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();

                    // The progress bar shown here is hidden by uploadSuccess, uploadError or an
                    // incoming data request event.
                    showLoadingDialog();
                    final KropView kropView = root.findViewById(R.id.krop_view);
                    kropView.setBitmap(BitmapFactory.decodeFile(picturePath));
                    root.findViewById(R.id.cropViewLayout).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void socketConnected() {

    }

    @Override
    public void socketConnectionError(String socketError) {
        // The empty-string prefix turns a null error into the text "null" instead of passing null.
        Toast.makeText(getActivity(), "" + socketError, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoadingDialog() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void uploadSuccess(String publicUrl) {
        // Skipped once the fragment is detached. runOnUiThread is used because the presenter may
        // call back from another thread.
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                // After an upload, the done icon is re-evaluated against the cached baseline.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                    if (isSettingsChanged())
                        root.findViewById(R.id.doneIcon).setVisibility(View.VISIBLE);
                    else
                        root.findViewById(R.id.doneIcon).setVisibility(View.INVISIBLE);
                }
            });
    }

    @Override
    public void uploadError(String uploadError) {
        // Only hides the progress bar; the error text is not shown.
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> progressBar.setVisibility(View.GONE));
    }

    @Override
    public void updateSuccess() {
    }

    @Override
    public void setUserImage(String imageLink) {
        // The first reported image becomes the baseline, with null stored as "". Once the baseline
        // is non-null, the "Changed" branch in the crop callback is skipped.
        if (cache.imageUrl == null) {
            if (imageLink == null)
                cache.imageUrl = "";
            else
                cache.imageUrl = imageLink;
        }
        publicUrl = imageLink;
        // Loads the image into the round avatar with a placeholder. Glide caches it in memory and
        // on disk.
        getActivity().runOnUiThread(() -> GlideApp.with(this).load(imageLink).centerCrop().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_profile_placeholder).into(profilePic));
    }

    @Override
    public void setUserName(String username) {
        // Unlike the image, the cached name is overwritten on every call. Setting the text also
        // fires the watcher, which then finds no change.
        getActivity().runOnUiThread(() -> {
            cache.username = username;
            userName.setText(username);
        });
    }

    @Override
    public void updateUserProfile(String publicUrl) {
        this.publicUrl = publicUrl;
    }

    /**
     * Delivered on the main thread. It hides the progress bar and passes the upload request on to
     * the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final SocketMessageIncoming.DataRequest dataRequest) {
        progressBar.setVisibility(View.GONE);
        presenter.uploadImageToGoogle(dataRequest);
    }

    public void resetUser(View view) {
        presenter.resetEverything();
    }

    /**
     * On confirmation it leaves the screen through the host's back handling; the negative button
     * just closes the dialog.
     */
    private void showConfirmDialog() {
        new AlertDialog.Builder(getActivity(), R.style.dialog_light)
                .setTitle(R.string.CancelProfileEditingTitle)
                .setPositiveButton(R.string.ReportAlertAcceptBtn, (dialog, which) -> getActivity().onBackPressed())
                .setNegativeButton(R.string.ReportAlertRejectBtn, null)
                .show();
    }

    /**
     * Returns true when the name or image differs from the cached baseline, including before any
     * baseline exists. E.g. with cache "Sam"/"u1" and a field of "Sam" and publicUrl "u1", it
     * returns false; after a crop sets publicUrl to "u2", it returns true.
     */
    private boolean isSettingsChanged() {
        if (cache.username == null && userName.getText().toString().length() > 0) {
            return true;
        }
        if (cache.imageUrl == null && publicUrl.length() > 0) {
            return true;
        }
        if (cache.imageUrl != null && !cache.imageUrl.equals(publicUrl)) {
            return true;
        }
        if (cache.username != null && !cache.username.equals(userName.getText().toString())) {
            return true;
        }
        return false;
    }

    public void warningClick(View view) {
        startActivity(new Intent(getActivity(), WarningReBoardActivity.class));
    }

    private void setupCallingSetting() {
    }

    /**
     * Opens the warning screen with the onboarding flag set, unlike warningClick.
     */
    public void reagreement(View view) {
        Intent intent = new Intent(getActivity(), WarningReBoardActivity.class);
        intent.putExtra(WarningReBoardActivity.ON_BOARDING_KEY, true);
        startActivity(intent);
    }

    /**
     * Event carrying either a number of minutes as text or the word "warning".
     */
    public static class TestBlock {
        public String blockTime;

        public TestBlock(final String blockTime) {
            this.blockTime = blockTime;
        }
    }

    /**
     * Dialog whose number-only field is posted as a TestBlock event. The other button posts a
     * "warning" event instead.
     */
    public void testBlock(View view) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.dialog_light);

        alert.setTitle("Block Time");
        alert.setMessage("Enter Block time in minutes");

        // Set an EditText view to get user input
        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        alert.setView(input);

        alert.setPositiveButton("Block", (dialog, whichButton) -> {
            String value = input.getText().toString();
            // An empty field keeps the dialog open and shows a toast.
            if (value.length() > 0) {
                EventBus.getDefault().post(new TestBlock(value));
                dialog.cancel();
            } else {
                Toast.makeText(getActivity(), "Enter minutes to block", Toast.LENGTH_SHORT).show();
            }
        });
        alert.setNegativeButton("Send Warning", (dialog, whichButton) -> {
            EventBus.getDefault().post(new TestBlock("warning"));
            dialog.cancel();
        });

        alert.show();
    }

    /**
     * Shows the rating dialog on the host activity's fragment manager.
     */
    public void testRating(View view) {
        RatingFragment ratingFragment = new RatingFragment();
        ratingFragment.show(getActivity().getSupportFragmentManager(), ratingFragment.getTag());
    }

    /**
     * Both fields stay null until the presenter first reports a name or an image.
     */
    class CacheSettings {
        String imageUrl;
        String username;
    }
}
