/*
 * Settings screen that applies the dark app theme when GeneralUtils reports dark mode, then
 * inflates the settings layout.
 */
package ui.setting;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.util.GeneralUtils;

public class FadfedSettingActivity extends AppCompatActivity {

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated views pick it up.
        if (GeneralUtils.isDarkMode(this))
            setTheme(R.style.AppTheme_DARK);
        setContentView(R.layout.activity_fadfed_settings);

    }

}
