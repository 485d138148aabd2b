/*
 * Binds the app_list_headline layout, a LinearLayout header holding a title TextView and two
 * buttons. inflate creates the tree and delegates to bind, which resolves MainAddButton,
 * MainDelButton and app_list_title under the root. It throws if any of them is absent, so a
 * returned binding has all three fields non-null.
 */
package net.dravonia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.dravonia.app.R;

public final class AppListHeadlineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button MainAddButton;

  @NonNull
  public final Button MainDelButton;

  @NonNull
  public final TextView appListTitle;

  private AppListHeadlineBinding(@NonNull LinearLayout rootView, @NonNull Button MainAddButton,
      @NonNull Button MainDelButton, @NonNull TextView appListTitle) {
    this.rootView = rootView;
    this.MainAddButton = MainAddButton;
    this.MainDelButton = MainDelButton;
    this.appListTitle = appListTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppListHeadlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppListHeadlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout parameters here; with attachToParent true the view is added
    // afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.app_list_headline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppListHeadlineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first missing view, and id keeps that view's ID
      // for the message built below. For example, a layout lacking MainDelButton reports that ID
      // even if app_list_title is also absent.
      id = R.id.MainAddButton;
      Button MainAddButton = ViewBindings.findChildViewById(rootView, id);
      if (MainAddButton == null) {
        break missingId;
      }

      id = R.id.MainDelButton;
      Button MainDelButton = ViewBindings.findChildViewById(rootView, id);
      if (MainDelButton == null) {
        break missingId;
      }

      id = R.id.app_list_title;
      TextView appListTitle = ViewBindings.findChildViewById(rootView, id);
      if (appListTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new AppListHeadlineBinding((LinearLayout) rootView, MainAddButton, MainDelButton,
          appListTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
