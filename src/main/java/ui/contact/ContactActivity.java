/*
 * Contact screen with a message field and an email field. Their backgrounds turn blue when filled
 * or focused and grey when empty. Submitting pushes a ContactModel, filled from the form and from
 * device details captured at creation, as a new child under fadfed/android/tickets in Firebase
 * Realtime Database. A single read of that node then clears the form and shows a thank-you dialog.
 * The screen also signs in anonymously on creation, and its icons open Instagram, Twitter or an
 * email chooser.
 */
package ui.contact;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.util.GeneralUtils;

public class ContactActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Set by the text watchers; the focus listener reads MESSAGE_FILL so that a filled message
     * stays blue after losing focus.
     */
    private boolean MESSAGE_FILL;
    private boolean EMAIL_FILL;

    private ImageView instaIconView, twitterIconView, emailIconView;

    private FirebaseAuth mAuth;
    /**
     * Points at the ticket pushed most recently; onDestroy detaches the submit listener from it.
     */
    private DatabaseReference myRef;

    private String TAG = ContactActivity.class.getSimpleName();

    private EditText formMessageView, formEmailView;

    /**
     * Captured once in setupMessageExtraDetails and copied into every ticket sent from this screen
     * instance.
     */
    private String mOS, mUDID, mAppVersion, mDate, mDeviceDetail;


    /**
     * Shown while a ticket is written; dismissed by either listener outcome or by onDestroy.
     */
    ProgressDialog progressDialog;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isDark = GeneralUtils.isDarkMode(this);

        // setTheme must come before setContentView so the layout inflates with the dark theme.
        if (isDark) setTheme(R.style.AppTheme_DARK);


        setContentView(R.layout.activity_contact);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Safe to dereference because setSupportActionBar has just installed the toolbar as the
        // action bar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("");


        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");

        // Must run before onStart, which reads mAuth.
        setupFirebaseAuth();

        instaIconView = findViewById(R.id.instaIcon);
        twitterIconView = findViewById(R.id.twitterIcon);
        emailIconView = findViewById(R.id.emailIcon);

        instaIconView.setOnClickListener(this);
        twitterIconView.setOnClickListener(this);
        emailIconView.setOnClickListener(this);


        formMessageView = findViewById(R.id.formMessage);
        formEmailView = findViewById(R.id.formEmail);


        formMessageView.setOnFocusChangeListener((v, hasFocus) -> {

            if (hasFocus) {
                formMessageView.setBackgroundResource(R.drawable.edit_bg_blue_rounded);
            } else {
                // Losing focus greys only an empty message; the watcher below sets the colour
                // while typing. The email field has no focus listener.
                if (!MESSAGE_FILL) formMessageView.setBackgroundResource(R.drawable.edit_bg_grey_rounded);
            }
        });

        formMessageView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Example: typing the first character sets the flag and turns the field blue;
                // deleting the last one clears it and turns it grey.
                if (s.length() > 0) {
                    MESSAGE_FILL = true;
                    formMessageView.setBackgroundResource(R.drawable.edit_bg_blue_rounded);
                } else {
                    MESSAGE_FILL = false;
                    formMessageView.setBackgroundResource(R.drawable.edit_bg_grey_rounded);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        formEmailView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    EMAIL_FILL = true;
                    formEmailView.setBackgroundResource(R.drawable.edit_bg_blue_rounded);
                } else {
                    EMAIL_FILL = false;
                    formEmailView.setBackgroundResource(R.drawable.edit_bg_grey_rounded);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        setupMessageExtraDetails();

        // Only changes colours in dark mode; the light layout keeps its inflated colours.
        applyThemeOnLayout();
    }


    private void applyThemeOnLayout() {

        boolean isDark = GeneralUtils.isDarkMode(this);

        if (isDark) {
            TextView contactInfoView = findViewById(R.id.contactInfo);
            TextView privacyLinkView = findViewById(R.id.privacyLink);

            contactInfoView.setTextColor(Color.parseColor("#d6d6d6"));

            privacyLinkView.setTextColor(Color.parseColor("#ffffff"));
        }
    }


    private void setupMessageExtraDetails() {
        // The date is fixed when the screen is created, so a ticket sent later still carries that
        // day. Its month is the locale's short month name.
        mDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(Calendar.getInstance().getTime());

        mUDID = GeneralUtils.getUniqueID(this);
        // The version is a fixed string, not read from the installed package.
        mAppVersion = "3.3.88";

        mDeviceDetail = Build.MODEL;
        mOS = "Android, " + Build.VERSION.RELEASE;

    }


    private void setupFirebaseAuth() {
        mAuth = FirebaseAuth.getInstance();

        if (mAuth == null) return;

        // Sign-in completes asynchronously; a listener bound to the activity is dropped when it
        // stops, so a late result is ignored then.
        mAuth.signInAnonymously()
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "signInAnonymously:success");
                        FirebaseUser user = mAuth.getCurrentUser();

                        Log.e(TAG, user + " USER");
                    } else {
                        Log.w(TAG, "signInAnonymously:failure", task.getException());
                        Toast.makeText(this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                    }
                });
    }



    @Override
    public void onStart() {
        super.onStart();
        // Only logs the user, which may still be null because sign-in may not have finished yet.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        Log.e(TAG, currentUser + " ");
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    public void submitDetail(View v) {

        // The form is skipped only when both fields are empty; either alone is enough, and the
        // email text is not checked here.
        if (formEmailView.getText().toString().length() <= 0 && formMessageView.getText().toString().length() <= 0) return;

        progressDialog.show();

        // push() makes a child with a generated unique key, so every submit creates a separate
        // ticket instead of overwriting one.
        myRef = FirebaseDatabase.getInstance().getReference("fadfed").child("android").child("tickets").push();

        ContactModel contact = new ContactModel();

        contact.email = formEmailView.getText().toString();
        contact.message = formMessageView.getText().toString();
        contact.date = mDate;
        contact.appVersion = mAppVersion;
        contact.deviceInfo = mDeviceDetail;
        contact.OS = mOS;
        contact.udid = mUDID;

        // The Firebase mapper uses the public field names of ContactModel, which here match their
        // Gson names.
        myRef.setValue(contact);

        // Reading the new node once serves as the completion signal for the write started above.
        myRef.addListenerForSingleValueEvent(childEventListener);
    }


    /**
     * On success it closes the progress dialog, clears both fields and thanks the user; on
     * cancellation it closes the dialog, logs the error and shows its message.
     */
    ValueEventListener childEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {

            progressDialog.dismiss();

            // Clearing the text fires the watchers, which reset both fill flags and grey the
            // fields.
            formMessageView.setText("");
            formEmailView.setText("");

            showAlertDialog();
        }

        @Override
        public void onCancelled(DatabaseError error) {
            progressDialog.dismiss();
            Log.w(TAG, "submit read cancelled", error.toException());
            Toast.makeText(ContactActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    public void onClick(View v) {

        // Dispatches on view id; ids other than the three icons are ignored.
        switch (v.getId()) {
            case R.id.instaIcon:
                openInstagram();
                break;

            case R.id.twitterIcon:
                openTwitter();
                break;

            case R.id.emailIcon:
                openEmail();
                break;
        }
    }


    private void openEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app-contact.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        // The chooser lets the user pick a mail app for a message pre-addressed to support with a
        // placeholder subject.
        startActivity(Intent.createChooser(intent, "Send mail..."));
    }


    private void openTwitter() {
        Intent intent = null;
        try {
            // Tries the Twitter app scheme first; if starting it throws, for example because no
            // app handles the scheme, the web profile intent is built and started after the try.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=ExampleApp"));
            startActivity(intent);
            return;
        } catch (Exception e) {
            try {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExampleApp"));
            } catch (Exception ex) {
                Toast.makeText(this, "this link cannot be handled", Toast.LENGTH_SHORT).show();
            }
        }
        startActivity(intent);
    }


    private void openInstagram() {
        Uri uri = Uri.parse("http://instagram.com/_u/ExampleApp");
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        // Limiting the intent to the Instagram package makes it throw ActivityNotFoundException
        // when that app is absent, which falls back to the web profile in any browser.
        likeIng.setPackage("com.instagram.android");

        try {
            startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/ExampleApp")));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener keeps a late read from touching this screen's views after
        // destruction, and dismissing the dialog releases its window.
        if (myRef != null) myRef.removeEventListener(childEventListener);
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }


    /**
     * The view argument fits the layout onClick signature and is unused; the keyboard closes for
     * whichever view has focus, and nothing happens when none does.
     */
    public void hideKeyboard(View v) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        if (focused == null) return;
        inputManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }


    public void goBack(View v) {
        finish();
    }


    /**
     * Null gives false; otherwise the whole text must match the platform EMAIL_ADDRESS pattern.
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) return false;
        return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Shows a fixed Arabic thank-you title and body; the close button only dismisses the dialog.
     */
    public void showAlertDialog() {

        String body = "رسالتك وصلتنا وسنحرص على الرد عليك في أقرب فرصة";
        String title = "شكرًا لك";

        new AlertDialog.Builder(this, R.style.dialog_light)
                .setTitle(title)
                .setMessage(body)
                .setPositiveButton(getResources().getString(R.string.alert_close_btn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Opens the privacy policy address stored in the privacyPolicyLink string resource.
     */
    public void openPrivacyLink(View v) {

        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(getResources().getString(R.string.privacyPolicyLink))));
    }
}
