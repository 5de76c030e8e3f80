/*
 * Lets the user set a chat display name of 3 to 20 characters and a profile picture, acting as the
 * SettingContract.View for a SettingPresenter. The gallery pick is started on the host activity,
 * so its result arrives at the activity, which must pass it to getProfileAvatarData. That method
 * compresses the chosen file in the background and then asks the presenter to start the upload. A
 * DataRequest event from the bus then hands the upload to the presenter, whose callbacks store the
 * resulting public URL in publicUrl. Save sends the name with that URL, and on success the host
 * adds a contact and the screen closes.
 */
package sa.briletor.fadfedapp.chat.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sa.briletor.fadfedapp.GlideApp;
import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.chat.ChatActivity;
import sa.briletor.fadfedapp.chat.ChatContract;
import sa.briletor.fadfedapp.data.source.DatabaseRepository;
import sa.briletor.fadfedapp.data.source.model.SocketMessageIncoming;
import sa.briletor.fadfedapp.settings.CompressProfileImageThread;
import sa.briletor.fadfedapp.settings.SettingContract;
import sa.briletor.fadfedapp.settings.SettingPresenter;
import sa.briletor.fadfedapp.settings.SettingsActivity;
import sa.briletor.fadfedapp.util.GeneralUtils;

public class SetupProfileFragment extends Fragment implements SettingContract.View {

    private String TAG = SetupProfileFragment.class.getSimpleName();
    private CircleImageView profilePic;
    private FloatingActionButton imageUpload;
    private Button saveButton, cancelButton;
    private EditText userName;

    private String publicUrl;
    private ProgressBar progressBar;

    private TextView charLimitTv, charCounterTv;

    private SettingPresenter presenter;
    private View root;
    /**
     * Starts as white, is replaced by colorPrimary in onCreateView, and becomes white again in
     * dark mode. It is the save button's text colour once the name has at least 3 characters.
     */
    private int buttonTextColor = Color.WHITE;
    /**
     * Set by casting the context in onAttach, so a host that does not implement ChatContract.View
     * fails there with a ClassCastException.
     */
    private ChatContract.View chatActivityView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
        chatActivityView = (ChatContract.View) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    public static SetupProfileFragment newInstance() {
        Bundle args = new Bundle();
        SetupProfileFragment fragment = new SetupProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (GeneralUtils.isDarkMode(getActivity())) {
            getActivity().setTheme(R.style.AppTheme_DARK);
        }
        root = inflater.inflate(R.layout.fragment_user_profile, container, false);

        // This must come before applyThemeLayout runs, because that call overwrites the colour in
        // dark mode. In the reverse order, dark mode would keep colorPrimary.
        buttonTextColor = getResources().getColor(R.color.colorPrimary);

        profilePic = (CircleImageView) root.findViewById(R.id.profilePic);
        imageUpload = (FloatingActionButton) root.findViewById(R.id.imageUploadButton);
        saveButton = (Button) root.findViewById(R.id.saveButton);
        cancelButton = (Button) root.findViewById(R.id.cancelButton);
        userName = (EditText) root.findViewById(R.id.userName);
        progressBar = (ProgressBar) root.findViewById(R.id.imageProgress);
        charCounterTv = (TextView) root.findViewById(R.id.charCounter_tv);
        charLimitTv = (TextView) root.findViewById(R.id.charLimit_tv);

        // The presenter gets this view, the repository singleton and the device's unique ID, and
        // it calls back into the SettingContract.View methods below.
        presenter = new SettingPresenter(this, DatabaseRepository.getInstance(), GeneralUtils.getUniqueID(getActivity()));
        setClickListner();

        // Any touch on the root hides the keyboard, even though the name field has just been given
        // focus and the keyboard forced open.
        disableKeyboardFocus(root);
        userName.requestFocus();

        //show keyboard for the name field
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        // The counter is set up here only when the field already holds text, shown as limit first
        // and then length. For example, "Sam" gives "20/3".
        if (userName.getText().length() > 0) {
            charLimitTv.setVisibility(userName.getText().length() > 3 ? View.GONE : View.VISIBLE);
            charCounterTv.setText("20/" + userName.getText().length());
        }
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once the text is longer than 20, the counter and hint stay as they were. At 21
                // characters the counter still reads "20/20".
                if (s.length() > 20) return ;

                // The minimum-length hint shows below 3 characters, matching the save check.
                if(s.length() >= 3) charLimitTv.setVisibility(View.GONE);
                else charLimitTv.setVisibility(View.VISIBLE);

                charCounterTv.setText("20/" + s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        applyThemeLayout();
        return root;
    }

    private void applyThemeLayout() {
        if (GeneralUtils.isDarkMode(getActivity())) {
            userName.setTextColor(getResources().getColor(R.color.white));
            cancelButton.setTextColor(getResources().getColor(R.color.white));
            buttonTextColor = getResources().getColor(R.color.white);
        }
    }

    /**
     * The text watcher added here is separate from the one in onCreateView, and both run on every
     * change: one updates the counter, the other the save button colour.
     */
    private void setClickListner() {
        imageUpload.setOnClickListener((view) -> {
            isStoragePermissionGranted();
        });

        saveButton.setOnClickListener((view) -> {
            // Length is checked on the trimmed text, so "  ab" counts as 2 and shows the toast,
            // but the untrimmed text is what gets sent. saveMyData is a static flag on
            // SettingsActivity and is set before the update call.
            if(userName.getText().toString().trim().length() >= 3) {
                SettingsActivity.saveMyData = true;
                // publicUrl stays null unless setUserImage or updateUserProfile has stored a URL
                // first.
                presenter.updateUserProfile(userName.getText().toString() + "", publicUrl);
            } else {
                Toast.makeText(getActivity(), R.string.enter_minimum_unsername_characters, Toast.LENGTH_SHORT).show();
            }
        });

        cancelButton.setOnClickListener((view) -> {
            getActivity().onBackPressed();
        });

        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is never disabled. Only its colour changes: buttonTextColor at 3 or
                // more characters, grey below that.
                if (s.length() >= 3) {
                    saveButton.setTextColor(buttonTextColor);
                }

                if (s.length() < 3) {
                    saveButton.setTextColor(Color.parseColor("#8e8e8e"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

    }

    /**
     * Returns whether the picker was launched. On API 23 and later without write-storage
     * permission, it asks for permission with request code 1 and returns false. The picker result
     * goes to the activity's onActivityResult under REQUEST_GET_PHOTO, not to this fragment.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (getActivity().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                Intent getContentIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                getActivity().startActivityForResult(Intent.createChooser(getContentIntent, "Select File"), ChatActivity.REQUEST_GET_PHOTO);
                return true;
            } else {

                Log.v(TAG, "Permission is revoked");
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            Intent getContentIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            getActivity().startActivityForResult(Intent.createChooser(getContentIntent, "Select File"), ChatActivity.REQUEST_GET_PHOTO);
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Code 1 matches the request made above. On a grant it calls the check again, which now
        // opens the picker. A denial or an empty result array does nothing.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isStoragePermissionGranted();
                }
                break;

        }
    }

    public void disableKeyboardFocus(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideSoftKeyboard();
                }
                // Returning false leaves the touch unconsumed, so other handling of the event
                // still runs.
                return false;
            }
        });
    }

    public void hideSoftKeyboard() {
        // If nothing has focus there is no window token to use, so the call does nothing.
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().
                    getWindowToken(), 0);
        }
    }


    @Override
    public void showLoadingDialog() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void uploadError(String ErrorMessage) {
        // The spinner is hidden on the UI thread whatever thread the presenter calls from. The
        // message is not shown.
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> progressBar.setVisibility(View.GONE));
    }

    @Override
    public void uploadSuccess(String ErrorMessage) {
        if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressBar != null) progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setUserImage(String userImageLink) {
        // The URL is stored before the image loads, so a later save sends it even if loading
        // fails.
        publicUrl = userImageLink;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlideApp.with(getActivity())
                        .load(userImageLink)
                        .centerCrop()
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_profile_placeholder)
                        .into(profilePic);
            }
        });
    }

    @Override
    public void setUserName(String userNameText) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userName.setText(userNameText);
            }
        });
    }

    @Override
    public void updateUserProfile(String publicUrl) {
        this.publicUrl = publicUrl;
    }

    @Override
    public void updateSuccess() {
        // The host adds the contact first, then a back press closes this screen.
        chatActivityView.addContact();
        if(getActivity() != null) getActivity().onBackPressed();
    }

    @Override
    public void socketConnected() {
    }

    @Override
    public void socketConnectionError(String ErrorMessage) {
    }

    @Override
    public void setPresenter(SettingContract.Presenter presenter) {
    }


    @SuppressWarnings("deprecation")
    public void getProfileAvatarData(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, requestCode + " , " + resultCode + " , " + data);
        // Any result other than RESULT_OK with REQUEST_GET_PHOTO is ignored.
        if (resultCode == Activity.RESULT_OK)
            if (requestCode == ChatActivity.REQUEST_GET_PHOTO) {
                Uri selectedImage = data.getData();
                // The file path is read from the DATA column of the picked URI. A null cursor, an
                // empty cursor or a missing column each return early without uploading, and a
                // non-null cursor is closed before that check.
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                System.out.println("Get the Image from data");
                Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                if (cursor == null) return;
                boolean hasRow = cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                //noinspection deprecation
                String CurrentFilePath = (hasRow && columnIndex >= 0) ? cursor.getString(columnIndex) : null;
                cursor.close();
                if (CurrentFilePath == null) return;
                // compress the picked image, then upload the compressed file
                CompressProfileImageThread compressProfileImageThread = new CompressProfileImageThread(newFilePath -> {
                    String requestId = UUID.randomUUID().toString();
                    String myId = GeneralUtils.getUniqueID(getActivity());
                    String photo_name[] = newFilePath.split("/");
                    presenter.startImageUpload(requestId, myId, newFilePath, photo_name[photo_name.length - 1]);
                });
                // Compression runs asynchronously, while the preview below is decoded straight
                // from the original file without waiting for it.
                compressProfileImageThread.execute(CurrentFilePath);

                Bitmap bitmap = BitmapFactory.decodeFile(CurrentFilePath);

                profilePic.setImageBitmap(bitmap);
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketMessageIncoming.DataRequest event) {
        Log.i(TAG, "onMessageEvent(" + event.publicUrl + ")");
        progressBar.setVisibility(View.GONE);
        presenter.uploadImageToGoogle(event);
    }

}
