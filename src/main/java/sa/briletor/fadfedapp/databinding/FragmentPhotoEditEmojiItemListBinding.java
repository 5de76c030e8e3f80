/*
 * Binds the fragment_photo_edit_emoji_item_list layout: the root RelativeLayout, also exposed as
 * fragmentPhotoEditEmojiRl, and one required TextView child. Both inflate overloads feed bind,
 * which casts the root and then looks the TextView up by ID, throwing a NullPointerException with
 * the resource name if it is absent.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sa.briletor.fadfedapp.R;

public final class FragmentPhotoEditEmojiItemListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout fragmentPhotoEditEmojiRl;

  @NonNull
  public final TextView fragmentPhotoEditEmojiTv;

  private FragmentPhotoEditEmojiItemListBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout fragmentPhotoEditEmojiRl,
      @NonNull TextView fragmentPhotoEditEmojiTv) {
    this.rootView = rootView;
    this.fragmentPhotoEditEmojiRl = fragmentPhotoEditEmojiRl;
    this.fragmentPhotoEditEmojiTv = fragmentPhotoEditEmojiTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoEditEmojiItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoEditEmojiItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root rather than parent because attachToRoot is false; parent only
    // lends layout params here and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_photo_edit_emoji_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoEditEmojiItemListBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root of the wrong type fails with ClassCastException
    // instead of the missing-ID error.
    RelativeLayout fragmentPhotoEditEmojiRl = (RelativeLayout) rootView;

    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // With a single lookup, a break here always reports fragment_photo_edit_emoji_tv as the
    // missing view.
    missingId: {
      id = R.id.fragment_photo_edit_emoji_tv;
      TextView fragmentPhotoEditEmojiTv = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPhotoEditEmojiTv == null) {
        break missingId;
      }

      return new FragmentPhotoEditEmojiItemListBinding((RelativeLayout) rootView,
          fragmentPhotoEditEmojiRl, fragmentPhotoEditEmojiTv);
    }
    // Reached only through the break, so id is set; getResourceName turns the int into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
