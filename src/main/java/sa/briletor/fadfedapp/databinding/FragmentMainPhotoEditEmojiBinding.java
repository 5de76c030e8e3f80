/*
 * Binds the fragment_main_photo_edit_emoji layout to typed fields: its RelativeLayout root and one
 * RecyclerView. inflate builds the layout and passes its root to bind, which looks the list up by
 * id and throws a NullPointerException naming that id when it is absent, so a returned binding
 * never holds null.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;

public final class FragmentMainPhotoEditEmojiBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView fragmentMainPhotoEditEmojiRv;

  private FragmentMainPhotoEditEmojiBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView fragmentMainPhotoEditEmojiRv) {
    this.rootView = rootView;
    this.fragmentMainPhotoEditEmojiRv = fragmentMainPhotoEditEmojiRv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainPhotoEditEmojiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainPhotoEditEmojiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's root, not the parent, is returned and bound; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_main_photo_edit_emoji, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainPhotoEditEmojiBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With only one lookup, a break here always means the RecyclerView id was not found.
    missingId: {
      id = R.id.fragment_main_photo_edit_emoji_rv;
      RecyclerView fragmentMainPhotoEditEmojiRv = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMainPhotoEditEmojiRv == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a RelativeLayout, else a ClassCastException
      // is thrown.
      return new FragmentMainPhotoEditEmojiBinding((RelativeLayout) rootView,
          fragmentMainPhotoEditEmojiRv);
    }
    // Turns the numeric id into its package:id/entry name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
