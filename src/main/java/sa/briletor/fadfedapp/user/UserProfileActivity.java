/*
 * Shows a stored contact's name and picture, looked up by the udid passed in the intent, and
 * offers chatting with the contact, opening the full image or deleting the contact. The activity
 * closes at once when no contact matches the udid, so the other methods can use cd without a null
 * check. Deleting asks for confirmation, removes the contact locally, sends a finish broadcast and
 * posts a DeleteUser event. Resume and pause post foreground-state events on EventBus.
 */
package sa.briletor.fadfedapp.user;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;

import sa.briletor.fadfedapp.GlideApp;
import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.chat.ChatActivity;
import sa.briletor.fadfedapp.data.source.DatabaseRepository;
import sa.briletor.fadfedapp.data.source.events.ForegroundState;
import sa.briletor.fadfedapp.data.source.events.SocketOutgoingMessageEvents;
import sa.briletor.fadfedapp.data.source.model.ContactData;
import sa.briletor.fadfedapp.dialog.DeleteConfirmDialog;
import sa.briletor.fadfedapp.settings.ProfileScreenActivity;
import sa.briletor.fadfedapp.util.GeneralUtils;

import ui.chat.FadfedChatActivity;

public class UserProfileActivity extends AppCompatActivity {

    /**
     * Intent extra key under which the caller passes the contact's udid.
     */
    public static String UDID = "UdidKey";
    private String TAG = UserProfileActivity.class.getSimpleName();
    private TextView userName;
    private CircleImageView profilePic;
    private ContactData cd;
    int dialog_style = R.style.dialog_light;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GeneralUtils.isUserPremium(this))
            setTheme(R.style.AppPremiumTheme);

        // Dark is applied after premium, and the last setTheme call before setContentView is the
        // one used, so dark mode wins over the premium theme.
        if (GeneralUtils.isDarkMode(this)){
            setTheme(R.style.AppTheme_DARK);
            dialog_style = R.style.dialog_dark;
        }

        setContentView(R.layout.activity_user_profile);

        userName = findViewById(R.id.userNameView);
        profilePic = findViewById(R.id.profilePic);

        String udid = getIntent().getStringExtra(UDID);

        cd = DatabaseRepository.getInstance().getUserDataByUdid(udid);
        // Returning right after finish stops the rest of onCreate from using a null contact.
        if (cd == null) {
            finish();
            return;
        }
        userName.setText(cd.getUserName());

        GlideApp
                .with(UserProfileActivity.this)
                .load(cd.getUserImageLink())
                .centerCrop()
                .placeholder(R.drawable.ic_profile_placeholder)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(profilePic);

        profilePic.setOnClickListener(this::openProfileImage);

        applyThemeLayout();
    }

    private void applyThemeLayout() {
        if (GeneralUtils.isDarkMode(this)) {
            FloatingActionButton chatFloatingButton = (FloatingActionButton) findViewById(R.id.chatFloatingButton);
            chatFloatingButton.setImageResource(R.drawable.new_profile_message_ic_white);
            // Dark mode only swaps the chat button's icon and tint; light mode keeps the layout's
            // own values.
            chatFloatingButton.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
        }


    }

    public void deleteUser(View view){
        DeleteConfirmDialog deleteDialog = new DeleteConfirmDialog(this,dialog_style);
        deleteDialog.setCancelable(false);
        deleteDialog.setDeleteListner(()->{


            // A contact that is no longer valid is not deleted; the dialog just closes.
            if (cd!=null && !cd.isValid()) {
                deleteDialog.dismiss();
                return;
            }

            // The udid is read before the contact is removed so the DeleteUser event can still
            // carry it.
            sendBroadcast(new Intent("finish_chat_activity"));
            String uid = cd.getUdid();
            DatabaseRepository.getInstance().deleteContactByUdid(cd.getUdid());

            EventBus.getDefault().post(new SocketOutgoingMessageEvents.DeleteUser(uid));

            deleteDialog.dismiss();

            // Inside the lambda, super is the activity's superclass, so this leaves the profile
            // screen the plain way.
            super.onBackPressed();
        });
        deleteDialog.show();
    }

    public void openProfileImage(View view){
        Intent intent = new Intent(this,ProfileScreenActivity.class);
        intent.putExtra(ProfileScreenActivity.IMAGE_LINK,cd.getUserImageLink());
        startActivity(intent);
    }

    public void goBack(View view){
        super.onBackPressed();
    }

    public void openChatActivity(View view){

        // A chat opens only for a valid contact; REORDER_TO_FRONT brings an already open chat
        // screen forward instead of starting another one.
        if (cd.isValid()) {
            Intent i = new Intent(this, FadfedChatActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            i.putExtra(ChatActivity.UDID_INTENT_KEY, cd.getUdid());
            startActivity(i);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume and cleared in onPause, so subscribers can tell when the profile
        // screen is in front.
        EventBus.getDefault().post(new ForegroundState.Builder().userProfileForeground(true).build());
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().post(new ForegroundState.Builder().userProfileForeground(false).build());
    }
}
