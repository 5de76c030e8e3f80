/*
 * Screen with three switches for background, foreground and server notifications, each stored
 * through GeneralUtils. A switch saves its new value as soon as it flips. Tapping a switch's
 * surrounding row flips the switch, so that path saves through the same listener. The server
 * switch also posts an EventBus event so socket code can react immediately. The done and back
 * icons only close the screen, because every change is already saved.
 */
package sa.briletor.fadfedapp.settings;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.data.source.events.SocketUIEvents;
import sa.briletor.fadfedapp.util.GeneralUtils;

public class NotificationSetting extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be applied before setContentView inflates the layout, or the dark colors
        // would not take effect.
        if (GeneralUtils.isDarkMode(this)) {
            setTheme(R.style.AppTheme_DARK);
        }
        setContentView(R.layout.activity_notification_setting);

        // Only shows a toast and closes; the values were already saved by the switch listeners.
        findViewById(R.id.doneIcon).setOnClickListener(v -> {
            Toast.makeText(this, "Done notification changes", Toast.LENGTH_SHORT).show();
            finish();
        });
        findViewById(R.id.backIcon).setOnClickListener(v -> onBackPressed());

        addToggleNotification();

    }

    private void addToggleNotification() {
        LinearLayout background = findViewById(R.id.backgroundNotificationLayout);
        LinearLayout foreground = findViewById(R.id.foregroundNotificationLayout);
        LinearLayout serverNotification = findViewById(R.id.serverNotificationsLayout);
        Switch backgroundSwitch = findViewById(R.id.backgroundNotificationSwitch);
        Switch foregroundSwitch = findViewById(R.id.foregroundNotificationSwitch);
        Switch serverSwitch = findViewById(R.id.serverNotificationsSwitch);
        // Switches are only ever checked here, never unchecked, so a disabled preference keeps the
        // state the layout gives the switch. This runs before the listeners below are attached, so
        // restoring the saved state does not write it back.
        if (GeneralUtils.isBackgroundNotificationEnabled(this)) backgroundSwitch.setChecked(true);
        if (GeneralUtils.isForegroundNotificationEnabled(this)) foregroundSwitch.setChecked(true);
        if (GeneralUtils.isServerNotificationEnabled(this)) serverSwitch.setChecked(true);
        // Flipping the switch programmatically fires its change listener, so a row tap saves
        // exactly like a direct switch tap.
        background.setOnClickListener(v -> backgroundSwitch.setChecked(!backgroundSwitch.isChecked()));
        backgroundSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> GeneralUtils.toggleBackgroundNotification(NotificationSetting.this, isChecked));
        foreground.setOnClickListener(v -> foregroundSwitch.setChecked(!foregroundSwitch.isChecked()));
        foregroundSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> GeneralUtils.toggleForegroundNotification(NotificationSetting.this, isChecked));
        serverNotification.setOnClickListener(v -> serverSwitch.setChecked(!serverSwitch.isChecked()));
        // Unlike the other two switches, this one also broadcasts ToggleServerNotification with
        // the new value.
        serverSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            GeneralUtils.toggleServerNotification(NotificationSetting.this, isChecked);
            EventBus.getDefault().post(new SocketUIEvents.ToggleServerNotification(isChecked));
        });
    }
}
