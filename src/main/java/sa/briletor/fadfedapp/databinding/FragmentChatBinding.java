/*
 * Binds the views of the fragment_chat layout to typed fields: toolbar and app bar, message list,
 * text composer with send and media buttons, audio preview with its WaveformSeekBar, image and GIF
 * grids, a BannerView and a background image. Either inflate overload inflates the layout and
 * passes its root to bind, and bind also accepts an existing root. bind resolves each child by id,
 * stops at the first one absent and throws with its resource name, so a returned binding has every
 * field non-null. The root RelativeLayout is exposed both by getRoot() and as contentContainer.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.appodeal.ads.BannerView;
import com.giphy.sdk.ui.views.GiphyGridView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.masoudss.lib.WaveformSeekBar;

import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.components.ChatEditText;
import sa.briletor.fadfedapp.components.record_view.AudioRecordView;

public final class FragmentChatBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton addMedia;

  @NonNull
  public final ImageButton addMediaAlbum;

  @NonNull
  public final ImageButton addMediaCamera;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageButton audioDelete;

  @NonNull
  public final ImageButton audioPlay;

  @NonNull
  public final ImageButton audioSend;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final BannerView bannerView;

  @NonNull
  public final RelativeLayout composer;

  /**
   * Refers to the same RelativeLayout that getRoot() returns, because bind fills it from the root
   * itself rather than from a child lookup.
   */
  @NonNull
  public final RelativeLayout contentContainer;

  @NonNull
  public final TextView duration;

  @NonNull
  public final Button findNewMatch;

  @NonNull
  public final EditText gifQuery;

  @NonNull
  public final GiphyGridView gifsGridView;

  @NonNull
  public final LinearLayout imagePickerLayout;

  @NonNull
  public final GridLayout imagesGridView;

  @NonNull
  public final RelativeLayout input;

  @NonNull
  public final LinearLayout inputContainer;

  @NonNull
  public final ImageButton messageSend;

  @NonNull
  public final RecyclerView messagesList;

  @NonNull
  public final ChatEditText messageText;

  @NonNull
  public final TextView notFriendImages;

  @NonNull
  public final MaterialButton rbGifs;

  @NonNull
  public final MaterialButton rbImages;

  @NonNull
  public final LinearLayout recordPreview;

  @NonNull
  public final AudioRecordView recordView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final WaveformSeekBar waveformSeekBar;

  /**
   * The constructor only stores its arguments. Many parameters share a type (ImageButton,
   * RelativeLayout, LinearLayout, TextView), so the call in bind must list them in exactly this
   * order: a swap compiles silently and binds the wrong views.
   */
  private FragmentChatBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton addMedia, @NonNull ImageButton addMediaAlbum, @NonNull ImageButton addMediaCamera, @NonNull AppBarLayout appBarLayout, @NonNull ImageButton audioDelete, @NonNull ImageButton audioPlay, @NonNull ImageButton audioSend, @NonNull ImageView backgroundImage, @NonNull BannerView bannerView, @NonNull RelativeLayout composer, @NonNull RelativeLayout contentContainer, @NonNull TextView duration, @NonNull Button findNewMatch, @NonNull EditText gifQuery, @NonNull GiphyGridView gifsGridView, @NonNull LinearLayout imagePickerLayout, @NonNull GridLayout imagesGridView, @NonNull RelativeLayout input, @NonNull LinearLayout inputContainer, @NonNull ImageButton messageSend, @NonNull RecyclerView messagesList, @NonNull ChatEditText messageText, @NonNull TextView notFriendImages, @NonNull MaterialButton rbGifs, @NonNull MaterialButton rbImages, @NonNull LinearLayout recordPreview, @NonNull AudioRecordView recordView, @NonNull Toolbar toolbar, @NonNull WaveformSeekBar waveformSeekBar) {
    this.rootView = rootView;
    this.addMedia = addMedia;
    this.addMediaAlbum = addMediaAlbum;
    this.addMediaCamera = addMediaCamera;
    this.appBarLayout = appBarLayout;
    this.audioDelete = audioDelete;
    this.audioPlay = audioPlay;
    this.audioSend = audioSend;
    this.backgroundImage = backgroundImage;
    this.bannerView = bannerView;
    this.composer = composer;
    this.contentContainer = contentContainer;
    this.duration = duration;
    this.findNewMatch = findNewMatch;
    this.gifQuery = gifQuery;
    this.gifsGridView = gifsGridView;
    this.imagePickerLayout = imagePickerLayout;
    this.imagesGridView = imagesGridView;
    this.input = input;
    this.inputContainer = inputContainer;
    this.messageSend = messageSend;
    this.messagesList = messagesList;
    this.messageText = messageText;
    this.notFriendImages = notFriendImages;
    this.rbGifs = rbGifs;
    this.rbImages = rbImages;
    this.recordPreview = recordPreview;
    this.recordView = recordView;
    this.toolbar = toolbar;
    this.waveformSeekBar = waveformSeekBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lets the inflater give the root matching layout params, while attaching is always
    // done by the addView call below. With attachToParent true, parent must therefore be non-null.
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in a different order from the fields, and that order decides which view the
      // exception names when several are missing. For example, with both messageText and rbGifs
      // absent, the break happens at messageText and the message names messageText.
      id = R.id.addMedia;
      ImageButton addMedia = ViewBindings.findChildViewById(rootView, id);
      if (addMedia == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.audioDelete;
      ImageButton audioDelete = ViewBindings.findChildViewById(rootView, id);
      if (audioDelete == null) {
        break missingId;
      }

      id = R.id.audioPlay;
      ImageButton audioPlay = ViewBindings.findChildViewById(rootView, id);
      if (audioPlay == null) {
        break missingId;
      }

      id = R.id.audioSend;
      ImageButton audioSend = ViewBindings.findChildViewById(rootView, id);
      if (audioSend == null) {
        break missingId;
      }

      id = R.id.backgroundImage;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.bannerView;
      BannerView bannerView = ViewBindings.findChildViewById(rootView, id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.composer;
      RelativeLayout composer = ViewBindings.findChildViewById(rootView, id);
      if (composer == null) {
        break missingId;
      }

      // No lookup here: the root itself becomes contentContainer. Its cast to RelativeLayout sits
      // between lookups, so a root of another type throws ClassCastException only after the eight
      // views above were all found. If any of them is missing, the missing-view error comes first.
      RelativeLayout contentContainer = (RelativeLayout) rootView;

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.findNewMatch;
      Button findNewMatch = ViewBindings.findChildViewById(rootView, id);
      if (findNewMatch == null) {
        break missingId;
      }

      id = R.id.imagePickerLayout;
      LinearLayout imagePickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (imagePickerLayout == null) {
        break missingId;
      }

      id = R.id.input;
      RelativeLayout input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.inputContainer;
      LinearLayout inputContainer = ViewBindings.findChildViewById(rootView, id);
      if (inputContainer == null) {
        break missingId;
      }

      id = R.id.messageSend;
      ImageButton messageSend = ViewBindings.findChildViewById(rootView, id);
      if (messageSend == null) {
        break missingId;
      }

      id = R.id.messageText;
      // The generic lookup casts on assignment, so the view with this id must be a ChatEditText. A
      // plain EditText there throws ClassCastException rather than being reported missing.
      ChatEditText messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.messagesList;
      RecyclerView messagesList = ViewBindings.findChildViewById(rootView, id);
      if (messagesList == null) {
        break missingId;
      }

      id = R.id.recordPreview;
      LinearLayout recordPreview = ViewBindings.findChildViewById(rootView, id);
      if (recordPreview == null) {
        break missingId;
      }

      id = R.id.recordView;
      // Same typed lookup as above: the view with this id must be an AudioRecordView, or the
      // assignment throws ClassCastException.
      AudioRecordView recordView = ViewBindings.findChildViewById(rootView, id);
      if (recordView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.waveformSeekBar;
      WaveformSeekBar waveformSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (waveformSeekBar == null) {
        break missingId;
      }

      // The album and camera buttons, GIF query field, both grids, the notFriendImages text and
      // the two MaterialButtons are looked up last. They are reported missing only when every
      // earlier view exists.
      id = R.id.addMediaAlbum;
      ImageButton addMediaAlbum = ViewBindings.findChildViewById(rootView, id);
      if (addMediaAlbum == null) {
        break missingId;
      }

      id = R.id.addMediaCamera;
      ImageButton addMediaCamera = ViewBindings.findChildViewById(rootView, id);
      if (addMediaCamera == null) {
        break missingId;
      }

      id = R.id.gifQuery;
      EditText gifQuery = ViewBindings.findChildViewById(rootView, id);
      if (gifQuery == null) {
        break missingId;
      }

      id = R.id.gifsGridView;
      GiphyGridView gifsGridView = ViewBindings.findChildViewById(rootView, id);
      if (gifsGridView == null) {
        break missingId;
      }

      id = R.id.imagesGridView;
      GridLayout imagesGridView = ViewBindings.findChildViewById(rootView, id);
      if (imagesGridView == null) {
        break missingId;
      }

      id = R.id.notFriendImages;
      TextView notFriendImages = ViewBindings.findChildViewById(rootView, id);
      if (notFriendImages == null) {
        break missingId;
      }

      id = R.id.rbGifs;
      MaterialButton rbGifs = ViewBindings.findChildViewById(rootView, id);
      if (rbGifs == null) {
        break missingId;
      }

      id = R.id.rbImages;
      MaterialButton rbImages = ViewBindings.findChildViewById(rootView, id);
      if (rbImages == null) {
        break missingId;
      }

      // Every local is non-null here. The arguments follow the constructor's parameter order, not
      // the lookup order above, so edits must keep both lists aligned.
      return new FragmentChatBinding((RelativeLayout) rootView, addMedia, addMediaAlbum, addMediaCamera, appBarLayout, audioDelete, audioPlay, audioSend, backgroundImage, bannerView, composer, contentContainer, duration, findNewMatch, gifQuery, gifsGridView, imagePickerLayout, imagesGridView, input, inputContainer, messageSend, messagesList, messageText, notFriendImages, rbGifs, rbImages, recordPreview, recordView, toolbar, waveformSeekBar);
    }
    // After a break, id holds the id that failed, and getResourceName turns it into its full
    // package:type/entry name. For example, a missing R.id.toolbar gives "Missing required view
    // with ID: " followed by a name ending in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
