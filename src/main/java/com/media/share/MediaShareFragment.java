/*
 * The strip always starts with camera and gallery tiles, then the video passed as an argument if
 * there is one, then the newest device media until the list holds RECENT_MEDIA entries. Taps come
 * back through MediaListAdapter's listener. Each tap starts an editor from the hosting activity
 * with one of two request codes and then pops this fragment off the back stack.
 * ShareBuddy.isMediaShareFragmentOpen is true for exactly as long as this fragment's view exists.
 */
package com.media.share;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.media.share.data.MediaModel;

import java.util.ArrayList;
import java.util.List;

import sa.briletor.fadfedapp.R;

/**
 * The media share strip: camera, gallery, the given video and the latest pictures and videos on
 * the device. A pick opens the image or video editor for the hosting activity's result (imagePath
 * or videoPath) and closes the strip.
 */
public class MediaShareFragment extends Fragment implements MediaListAdapter.MediaListListner {

    /**
     * The editors are started from the activity, so it is the activity's onActivityResult, not
     * this fragment's, that receives these codes.
     */
    public static final int REQUEST_EDIT_IMAGE = 9101;
    public static final int REQUEST_EDIT_VIDEO = 9102;
    private static final String ARG_VIDEO_URL = "videoUrl";
    /**
     * The cap counts every entry, fixed tiles included: 18 device items without the given video,
     * 17 with it.
     */
    private static final int RECENT_MEDIA = 20;

    public static MediaShareFragment newInstance(String videoUrl) {
        Bundle args = new Bundle();
        args.putString(ARG_VIDEO_URL, videoUrl);
        MediaShareFragment fragment = new MediaShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_media_share, container, false);
        List<MediaModel> mediaList = new ArrayList<>();
        mediaList.add(new MediaModel.Builder().layoutType(MediaModel.LayoutTypes.CAMERA_ICON).build());
        mediaList.add(new MediaModel.Builder().layoutType(MediaModel.LayoutTypes.MEDIA_ICON).build());
        // Null when the fragment has no arguments or was created with a null video URL.
        String videoUrl = getArguments() != null ? getArguments().getString(ARG_VIDEO_URL) : null;
        if (videoUrl != null) {
            mediaList.add(new MediaModel.Builder().layoutType(MediaModel.LayoutTypes.VIDEO).mediaLocalUrl(videoUrl).build());
        }
        addRecentMedia(mediaList);
        RecyclerView mediaListView = rootView.findViewById(R.id.mediaList);
        mediaListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mediaListView.setAdapter(new MediaListAdapter(mediaList, getActivity(), this));
        // Cleared again in onDestroyView.
        ShareBuddy.isMediaShareFragmentOpen = true;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        ShareBuddy.isMediaShareFragmentOpen = false;
        super.onDestroyView();
    }

    private void addRecentMedia(List<MediaModel> mediaList) {
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE};
        // Only image and video rows are returned, newest first by DATE_ADDED.
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN ("
                + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + "," + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";
        try (Cursor cursor = requireContext().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                projection, selection, null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC")) {
            // Columns 0 and 1 follow the projection order (path, then media type); a null cursor
            // simply adds nothing.
            while (cursor != null && cursor.moveToNext() && mediaList.size() < RECENT_MEDIA) {
                boolean video = cursor.getInt(1) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                mediaList.add(new MediaModel.Builder()
                        .layoutType(video ? MediaModel.LayoutTypes.VIDEO : MediaModel.LayoutTypes.IMAGE)
                        .mediaLocalUrl(cursor.getString(0)).build());
            }
        } catch (RuntimeException e) {
            // No access to the device's media: only camera and gallery are offered.
        }
    }

    private void openEditor(Intent intent, int requestCode) {
        // The activity keeps the result after the strip is popped, which a fragment-started
        // request would not.
        requireActivity().startActivityForResult(intent, requestCode);
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onCameraIconClicked() {
        // The boolean extra tells EditImageActivity which source to open, so these keys must match
        // the names that activity reads.
        openEditor(new Intent(getActivity(), EditImageActivity.class).putExtra("openCamera", true), REQUEST_EDIT_IMAGE);
    }

    @Override
    public void onMediaIconClicked() {
        openEditor(new Intent(getActivity(), EditImageActivity.class).putExtra("openMediaGallery", true), REQUEST_EDIT_IMAGE);
    }

    @Override
    public void onImageClicked(String imgPath) {
        openEditor(new Intent(getActivity(), EditImageActivity.class)
                .putExtra("openImageLink", true).putExtra("imageLink", imgPath), REQUEST_EDIT_IMAGE);
    }

    @Override
    public void onVideoClicked(String videoPath) {
        // Videos go to the video editor under their own request code, so the host can tell video
        // results from image results.
        openEditor(new Intent(getActivity(), EditVideoActivity.class).putExtra("videoLink", videoPath), REQUEST_EDIT_VIDEO);
    }
}
