/*
 * Shows one local image file scaled to fit its view, with a progress container visible while the
 * image loads. onCreateView inflates the layout and looks up the image view and progress
 * container. onActivityCreated, which runs after the view exists, then starts the load. Loading
 * builds a Picasso instance with an extra request handler and fits the image inside the view.
 * Success or failure hides the progress container, and failure also hides the image and shows a
 * toast. The home menu item and handleFinish both call the host activity's finish-editing method.
 */
package com.valroro.o2.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import citrix.android.util.Log;

import com.valroro.o2.api.O2Activity;
import com.valroro.o2.api.O2File;
import com.valroro.o2.api.R;
import com.valroro.utils.ByteTransform;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ImageFragment extends Fragment implements FinishHandler {

  private ImageView imageView;
  private LinearLayout progressContainer;
  private O2File file;

  public ImageFragment() {
    super();
  }

  /**
   * Takes the file to display; it is kept only in the field, not in the fragment arguments.
   */
  @SuppressLint("ValidFragment")
  public ImageFragment(final O2File f) {
    super();
    file = f;
  }

  private void loadImage() {
    // Prefixing the raw path with the file scheme makes Picasso load it as a local file URI.
    Uri imageUri = Uri.parse("file://" + file.path());
    Log.d("ImageFragment", "loading " + imageUri);
    progressContainer.setVisibility(View.VISIBLE);
    // A new Picasso instance is built for each load so that the custom request handler is
    // registered for this request.
    Picasso.Builder builder = new Picasso.Builder(getActivity());
    builder.addRequestHandler(new ByteTransform(getActivity()));
    Picasso loading = builder.build();
    loading.load(imageUri).fit().centerInside().into(imageView, new Callback() {

      @Override
      public void onSuccess() {
        progressContainer.setVisibility(View.GONE);
      }

      @Override
      public void onError() {
        progressContainer.setVisibility(View.GONE);
        Toast.makeText(getActivity(), getString(R.string.o2__loading_image_unexpected_error), Toast.LENGTH_LONG).show();
        imageView.setVisibility(View.GONE);
      }

    });

  }

  @Override
  public boolean handleFinish() {
    // Returns false in both cases; the finish call is skipped only when no activity is attached.
    O2Activity o2 = (O2Activity) getActivity();
    if (o2 == null) {
      return false;
    }
    o2.onFinishEditing(0);
    return false;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    loadImage();
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    Log.d("ImageFragment", "onCreateView");
    View v = inflater.inflate(R.layout.o2__image_fragment, container, false);
    // Opting into the options menu lets onOptionsItemSelected receive the home button.
    setHasOptionsMenu(true);
    progressContainer = (LinearLayout) citrix.android.view.View.findViewById(v, R.id.o2__progressBarImageView);
    imageView = (ImageView) citrix.android.view.View.findViewById(v, R.id.o2__zoom_image_view);
    return v;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      return handleFinish();
    }
    // Any other menu item is left unconsumed.
    return false;
  }

}
