/*
 * newInstance stores the path, title, caption and caption visibility in the arguments and hands
 * over a bitmap loader. onCreateView fills the page from those arguments and loads the photo.
 * setCaptionsVisible writes the flag to the arguments and, once the view exists, applies it. The
 * arguments are therefore the single record of visibility.
 */
package com.mivorio.dev706873.app785572;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, and its title and caption in a panel that can be hidden.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    /** Kept in the arguments, so a page made later or rebuilt keeps the last value set. */
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * Not part of the arguments, so a fragment the system recreates has it null and onCreateView
     * makes its own.
     */
    private AssetBitmapLoader loader;
    /**
     * Null until onCreateView runs, which is how setCaptionsVisible knows whether to touch the
     * view.
     */
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionsVisible, AssetBitmapLoader loader) {
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // Applies the stored flag without animation, since the page appears already in that state.
        showCaptions(false);

        final ImageView photo = (ImageView) view.findViewById(R.id.photo);
        registerForContextMenu(photo);
        if (loader == null) {
            loader = AssetBitmapLoader.create(getActivity());
        }
        // load may hand back a ready drawable at once; otherwise the callback sets it when loading
        // finishes.
        BitmapDrawable cached = loader.load(args.getString(ASSET_PATH), new AssetBitmapLoader.LoadCallback() {
            @Override
            public void onLoaded(BitmapDrawable bitmapDrawable) {
                photo.setImageDrawable(bitmapDrawable);
            }
        });
        if (cached != null) {
            photo.setImageDrawable(cached);
        }
        return view;
    }

    public void setCaptionsVisible(boolean visible, boolean animated) {
        // Stored first, so a page whose view is not built yet still shows the new state when it
        // is.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        if (captionPanel != null) {
            showCaptions(animated);
        }
    }

    private void showCaptions(boolean animated) {
        boolean visible = getArguments().getBoolean(CAPTIONS_VISIBLE);
        if (animated) {
            captionPanel.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    visible ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        // GONE frees the panel's space in the layout, unlike INVISIBLE.
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
