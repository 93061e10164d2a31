/*
 * Wraps a video layout and finds a placeholder panel, an icon, a progress bar and a hint text
 * inside it once, in the constructor. Every setter changes one of these views and returns this, so
 * calls can be chained. Showing the placeholder also hides the video frame, but hiding the
 * placeholder does not show the video frame again.
 */
package com.alrerix.yyim.eva.shortvideo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrerix.yyim.R;

public class NoVideoWrapper {
    /**
     * Root view that all child lookups search. It must contain every id used below.
     */
    private View videoLayout = null;

    private ViewGroup layoutOfNoVideo = null;
    private ImageView viewIcon = null;
    private ProgressBar progressForDownload = null;
    private TextView viewHint = null;

    public NoVideoWrapper(View videoLayout) {
        this.videoLayout = videoLayout;
        initViews();
    }

    /**
     * Runs once. If an id is missing, findViewById returns null and the matching setter later
     * throws a NullPointerException.
     */
    private void initViews() {
        layoutOfNoVideo = videoLayout.findViewById(R.id.common_short_video_player_ac_noVideoLL);
        viewIcon = videoLayout.findViewById(R.id.common_short_video_player_ac_viewHintIco);
        progressForDownload = videoLayout.findViewById(R.id.common_short_video_player_ac_progressBar);
        viewHint = videoLayout.findViewById(R.id.common_short_video_player_ac_viewHintText);
    }

    public NoVideoWrapper setVisible(boolean visible) {
        if (visible) {
            // The video frame is looked up on each call rather than kept in a field. No method
            // here ever makes it visible again.
            videoLayout.findViewById(R.id.common_short_video_player_ac_viewVideoFL).setVisibility(View.GONE);
            layoutOfNoVideo.setVisibility(View.VISIBLE);
        } else {
            layoutOfNoVideo.setVisibility(View.GONE);
        }

        return this;
    }

    /**
     * Progress bar visibility is set on its own after the placeholder's, so the two flags can be
     * combined freely.
     */
    public NoVideoWrapper setVisible(boolean visible, boolean isVisibleForProgress) {
        this.setVisible(visible);

        if (isVisibleForProgress) {
            progressForDownload.setVisibility(View.VISIBLE);
        } else {
            progressForDownload.setVisibility(View.GONE);
        }

        return this;
    }

    public NoVideoWrapper setProgress(int progress) {
        progressForDownload.setProgress(progress);

        return this;
    }

    public NoVideoWrapper setText(String text) {
        viewHint.setText(text);

        return this;
    }

    /**
     * Takes a drawable resource id, not a Drawable.
     */
    public NoVideoWrapper setIcon(int iconRid) {
        viewIcon.setImageResource(iconRid);

        return this;
    }
}
