/*
 * Inflates the image-sticker page and exposes its RecyclerView through a public field. No adapter
 * or layout manager is set here, so the list stays empty until code outside this class fills it
 * in.
 */
package com.ixvivel;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sa.briletor.fadfedapp.R;

/**
 * The old photo editor's image-sticker page: its list is the panel's scrollable view.
 */
public class ImageFragment extends Fragment {

    /**
     * Null until onCreateView has run; it is replaced each time the view is created again.
     */
    public RecyclerView imageRecyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_photo_edit_image, container, false);
        imageRecyclerView = rootView.findViewById(R.id.fragment_main_photo_edit_image_rv);
        return rootView;
    }
}
