/*
 * Holds typed references to the home layout's views, found once by id so callers need no lookups.
 * inflate creates the layout and hands its root to bind, which looks up each required view in turn
 * and fails on the first one missing. The root is cast to LinearLayout, so the layout's root must
 * be one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import app.R;
import com.amadeus.mdp.uikit.pageheader.PageHeader;

/**
 * View binding of res/layout/home.xml, written as the view binding generator writes it.
 */
public final class HomeBinding {
  /**
   * The view that bind was given, returned by getRoot.
   */
  private final LinearLayout rootView;

  public final ImageView airlineLogo;

  public final PageHeader homeHeader;

  public final LinearLayout layoutForInjection;

  public final ScrollView parentView;

  public final TextView welcomeText1;

  public final TextView welcomeText2;

  private HomeBinding(LinearLayout rootView, ImageView airlineLogo, PageHeader homeHeader,
      LinearLayout layoutForInjection, ScrollView parentView, TextView welcomeText1,
      TextView welcomeText2) {
    this.rootView = rootView;
    this.airlineLogo = airlineLogo;
    this.homeHeader = homeHeader;
    this.layoutForInjection = layoutForInjection;
    this.parentView = parentView;
    this.welcomeText1 = welcomeText1;
    this.welcomeText2 = welcomeText2;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static HomeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching and adding by hand means bind always receives the layout's own
    // root; inflating with attach true would return the parent instead.
    View root = inflater.inflate(R.layout.home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomeBinding bind(View rootView) {
    // Holds the id being looked up, so after a break it names the view that was missing.
    int id;
    // Each failed lookup breaks out of this labelled block to the error below; the block returns
    // only when all six views are found.
    missingId: {
      id = R.id.airline_logo;
      ImageView airlineLogo = rootView.findViewById(id);
      if (airlineLogo == null) {
        break missingId;
      }
      id = R.id.home_header;
      PageHeader homeHeader = rootView.findViewById(id);
      if (homeHeader == null) {
        break missingId;
      }
      id = R.id.layout_for_injection;
      LinearLayout layoutForInjection = rootView.findViewById(id);
      if (layoutForInjection == null) {
        break missingId;
      }
      id = R.id.parent_view;
      ScrollView parentView = rootView.findViewById(id);
      if (parentView == null) {
        break missingId;
      }
      id = R.id.welcome_text_1;
      TextView welcomeText1 = rootView.findViewById(id);
      if (welcomeText1 == null) {
        break missingId;
      }
      id = R.id.welcome_text_2;
      TextView welcomeText2 = rootView.findViewById(id);
      if (welcomeText2 == null) {
        break missingId;
      }
      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new HomeBinding((LinearLayout) rootView, airlineLogo, homeHeader, layoutForInjection,
          parentView, welcomeText1, welcomeText2);
    }
    // Turns the id into its full resource name, such as one ending in id/home_header, so the error
    // shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
