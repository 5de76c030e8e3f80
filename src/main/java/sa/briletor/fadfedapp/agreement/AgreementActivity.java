/*
 * Abstract base for agreement screens: a subclass sets a content view holding agreementWebView,
 * acceptButton and rejectButton, then calls setupAgreement. That method loads the bundled Arabic
 * agreement HTML from the app assets and wires the buttons: accept opens HomeActivity, and reject
 * shows a dialog that says the agreement is required.
 */
package sa.briletor.fadfedapp.agreement;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.Button;

import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.home.HomeActivity;

/**
 * Abstract base for any activity that shows the agreement.
 */

public abstract class AgreementActivity extends AppCompatActivity {
    private String TAG = getClass().getSimpleName();
    private WebView webView;
    protected Button accptButton;
    private Button rejctdButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setupAgreement is not called here, so each subclass has to call it after setting its
        // content view.
        super.onCreate(savedInstanceState);
    }

    public void setupAgreement() {
        // findViewById returns null when the current layout lacks these ids, and the calls below
        // would then throw NullPointerException.
        webView = findViewById(R.id.agreementWebView);

        webView.loadUrl("file:///android_asset/agreement_ar.html");

        accptButton = findViewById(R.id.acceptButton);
        rejctdButton = findViewById(R.id.rejectButton);

        accptButton.setOnClickListener((view) -> {
            Intent intent = new Intent(AgreementActivity.this, HomeActivity.class);
            // This activity is not finished, so Back from HomeActivity returns to the agreement.
            startActivity(intent);
        });

        rejctdButton.setOnClickListener((view) -> showAlertDialog());
    }

    private void showAlertDialog() {
        new AlertDialog.Builder(this, R.style.dialog_light)
                .setTitle(R.string.AgreementRequiredTitle)
                .setMessage(R.string.AgreementRequiredMessage)
                .setPositiveButton(R.string.alert_close_btn, (dialog, which) -> {})
                .show();
    }
}
