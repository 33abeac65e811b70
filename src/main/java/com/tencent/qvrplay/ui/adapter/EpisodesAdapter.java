/*
 * Shows episode numbers as cells. It highlights the cell whose episode number equals the selected
 * number and shows a corner tag when any label on the episode has layout value 3. The host calls
 * setSelectedEpisode with the new cell's adapter position and episode number. The adapter then
 * redraws only the previously selected cell and the new one.
 */
package com.tencent.qvrplay.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.protocol.qjce.EpisodeInfo;
import com.tencent.qvrplay.protocol.qjce.LabelInfo;
import com.tencent.qvrplay.widget.BaseViewHolder;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;

public class EpisodesAdapter extends RecyclerArrayAdapter<Object>{
    private static final String logTag = "EpisodesAdapter";
    private Context context;

    /**
     * An episode number, not a position; bind compares it with getINum.
     */
    private int selectedEpisode = 0;
    /**
     * The adapter position last highlighted, kept so that cell can be redrawn plain when the
     * selection moves.
     */
    private int lastSelectedPosition = 0;


    public EpisodesAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new EpisodesHolder(parent);
    }

    /**
     * Example: moving from position 2 to position 5 for episode 6 redraws positions 2 and 5, then
     * stores 5. The highlight itself depends only on num, so the position only chooses which rows
     * get rebound.
     */
    public void setSelectedEpisode(int position, int num) {
        selectedEpisode = num;
        notifyItemChanged(lastSelectedPosition);
        notifyItemChanged(position);
        lastSelectedPosition = position;
    }

    private final class EpisodesHolder extends BaseViewHolder<EpisodeInfo> {

        public View layout;

        public TextView numText ;

        public ImageView tagView;

        public EpisodesHolder(ViewGroup parent) {
            super(parent, R.layout.episodes_num_item);
            layout = findView(R.id.episode_layout);
            numText = (TextView) findView(R.id.episode_num);
            tagView = (ImageView) findView(R.id.episode_right_top_tag);
        }

        @Override
        public void bind(final EpisodeInfo episodeInfo) {

            numText.setText(episodeInfo.getINum() + "");

            if (selectedEpisode == episodeInfo.getINum()) {
                numText.setBackground(context.getResources().getDrawable(R.drawable.episode_click_back_style));
            } else {
                numText.setBackground(context.getResources().getDrawable(R.drawable.episode_normal_back_style));
            }

            // The tag is hidden first on every bind because holders are reused. It is then shown
            // if any label has eLayout 3, so one matching label is enough.
            if (episodeInfo.getVLabel() == null || episodeInfo.getVLabel().isEmpty()) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.GONE);
                for (LabelInfo labelInfo : episodeInfo.getVLabel()) {
                    QLog.debug(logTag, "labelInfo = " + labelInfo);
                    if (labelInfo.eLayout == 3) {//右上
                        tagView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
