/*
 * Gives typed access to the fragment_welcome_back layout: a LinearLayout root holding two text
 * views, a circular image and a LinearLayout with the ID signin. inflate builds the tree and hands
 * it to bind. bind finds all four children by ID in order and either returns a binding with every
 * field set or throws, naming the first ID it could not find.
 */
package sa.briletor.fadfedapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import sa.briletor.fadfedapp.R;

public final class FragmentWelcomeBackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ignore;

  @NonNull
  public final CircleImageView image;

  @NonNull
  public final TextView signInAs;

  @NonNull
  public final LinearLayout signin;

  private FragmentWelcomeBackBinding(@NonNull LinearLayout rootView, @NonNull TextView ignore,
      @NonNull CircleImageView image, @NonNull TextView signInAs,
      @NonNull LinearLayout signin) {
    this.rootView = rootView;
    this.ignore = ignore;
    this.image = image;
    this.signInAs = signInAs;
    this.signin = signin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWelcomeBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWelcomeBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that bind receives its root. If attachToParent is true,
    // the root is then added to parent, which must therefore be non-null.
    View root = inflater.inflate(R.layout.fragment_welcome_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWelcomeBackBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view; id then holds that view's ID.
    int id;
    // Lookups run ignore, image, signInAs, signin in that order. If image and signin are both
    // absent, only image appears in the error.
    missingId: {
      id = R.id.ignore;
      TextView ignore = ViewBindings.findChildViewById(rootView, id);
      if (ignore == null) {
        break missingId;
      }

      id = R.id.image;
      CircleImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.signInAs;
      TextView signInAs = ViewBindings.findChildViewById(rootView, id);
      if (signInAs == null) {
        break missingId;
      }

      id = R.id.signin;
      LinearLayout signin = ViewBindings.findChildViewById(rootView, id);
      if (signin == null) {
        break missingId;
      }

      // This point is reached only when all four lookups returned views. The cast requires the
      // layout root to be a LinearLayout.
      return new FragmentWelcomeBackBinding((LinearLayout) rootView, ignore, image, signInAs,
          signin);
    }
    // getResourceName maps the ID that caused the break to its package:type/name form for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
