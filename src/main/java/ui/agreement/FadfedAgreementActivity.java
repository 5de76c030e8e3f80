/*
 * Runs the inherited agreement screen setup, then at once launches the home screen with the
 * boolean extra START_ONBOARDING set to true.
 */
package ui.agreement;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;

import sa.briletor.fadfedapp.agreement.AgreementActivity;

import ui.home.FadfedHomeActivity;

public class FadfedAgreementActivity extends AgreementActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(FadfedAgreementActivity.this, FadfedHomeActivity.class);
        intent.putExtra("START_ONBOARDING", true);
        startActivity(intent);
    }
}
