/*
 * Full-screen viewer for a profile picture. If the launching intent carries an image link under
 * IMAGE_LINK, that image is shown. Otherwise it looks up the current user's own record by device
 * unique ID and shows that user's image. Images load through Glide with a placeholder while
 * loading.
 */
package sa.briletor.fadfedapp.settings;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import sa.briletor.fadfedapp.GlideApp;
import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.data.source.DatabaseRepository;
import sa.briletor.fadfedapp.data.source.model.ContactData;
import sa.briletor.fadfedapp.util.GeneralUtils;

public class ProfileScreenActivity extends AppCompatActivity {

    /**
     * Intent extra key under which callers pass the image URL to display.
     */
    public static String IMAGE_LINK = "ImageLink";

    private ImageView profileImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the whole activity, including
        // any views created during that call.
        if (GeneralUtils.isDarkMode(this)) {
            setTheme(R.style.AppTheme_DARK);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        setupProfileImage();

    }

    private void setupProfileImage() {
        profileImage = findViewById(R.id.profileImage);
        Intent i = getIntent();
        // A link in the intent takes precedence; the local database is consulted only when the
        // extra is absent.
        if (i.getStringExtra(IMAGE_LINK) != null) {
            // skipMemoryCache(false) keeps the in-memory cache on, and DiskCacheStrategy.ALL
            // stores both the original download and the cropped result on disk.
            GlideApp.with(this).load(i.getStringExtra(IMAGE_LINK)).centerCrop().
                    skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_profile_placeholder)
                    .into(profileImage);
        } else {
            ContactData contactData = DatabaseRepository.getInstance().getUserDataByUdid(GeneralUtils.getUniqueID(this));
           // If there is no stored user or no stored link, nothing is loaded and the view keeps
           // whatever the layout gives it.
           if(contactData!=null && contactData.getUserImageLink()!=null){
               GlideApp.with(this).load(contactData.getUserImageLink()).centerCrop().
                       skipMemoryCache(false)
                       .diskCacheStrategy(DiskCacheStrategy.ALL)
                       .placeholder(R.drawable.ic_profile_placeholder)
                       .into(profileImage);
           }
        }
    }

    /**
     * Takes a View so it can serve as a click handler; it just closes the screen.
     */
    public void goBack(View view) {
        finish();
    }
}
