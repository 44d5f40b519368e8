package com.bravano.vvportal.multimedia.video;

import androidx.fragment.app.Fragment;

/**
 * The toolbar shown over the video player, added under the tag FRAG_VIDEO_TOOLBAR
 * (VideoHelper.showVideoToolbar / findVideoToolbar).
 */
public class VideoToolbarFragment extends Fragment {
}
