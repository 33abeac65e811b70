/*
 * Turns a mixed list of recommendation entries into section headers, topic cards and video cards.
 * getViewType maps each RecommendItem to one of four codes: 4096 for headers, 12288 for section
 * type 1 topics, and 8192 and 16384 for section type 2 and 3 videos. onCreateItemViewHolder builds
 * a holder for each code, and onBindItemViewHolder binds it and sets the span from the same item.
 * Each holder casts the item's content to VideoInfo or VideoTopicInfo according to its type and
 * reports exposure while binding.
 */
package com.tencent.qvrplay.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.eventbus.EventDispatcher;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.component.image.transition.DrawableTransitionOptions;
import com.tencent.qvrplay.model.bean.RecommendItem;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.protocol.qjce.VideoTopicInfo;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.CommonUtil;
import com.tencent.qvrplay.utils.JumpUtil;
import com.tencent.qvrplay.widget.BaseViewHolder;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;
import com.tencent.qvrplay.widget.ShapeImageView;

import java.security.InvalidParameterException;

import org.greenrobot.eventbus.EventBus;

public class VideoRecommendAdapter extends RecyclerArrayAdapter<Object> {
    /**
     * Used for string lookups and for opening the topic collection from a header's more link.
     */
    Context context;

    public VideoRecommendAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder;
            switch (viewType) {
                // These four codes must match the ones getViewType returns; 8192 and 16384 share
                // the video holder.
                case 4096:
                    viewHolder = new VideoSectionHeader(parent);
                    break;

                case 8192:
                    viewHolder = new VideoItemViewHolder(parent);
                    break;

                case 12288:
                    viewHolder = new VideoTopicViewHolder(parent);
                    break;

                case 16384:
                    viewHolder = new VideoItemViewHolder(parent);
                    break;

                default:
                    // getViewType returns -1 for an entry that is not a RecommendItem or has a
                    // section type other than 1, 2 or 3, and that value lands here.
                    throw new InvalidParameterException();

            }
        return viewHolder;
    }
    
    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, int position) {
        super.onBindItemViewHolder(holder, position);
        // Headers are always flagged full span. Topics are full span only with the large poster
        // (ePosterShow 0), matching the large height the topic holder sets in bind. Video holders
        // are not touched here.
        if(holder.getItemViewType() == 4096) {
            setFullSpan(holder, true);
        } else {
            if(holder.getItemViewType() == 12288) {
                // The cast to VideoTopicInfo assumes that a section type 1 item, the only kind
                // mapped to 12288, carries topic content.
                RecommendItem recommendItem = (RecommendItem) getItem(position);
                VideoTopicInfo videoTopicInfo = (VideoTopicInfo)recommendItem.getContent();
                if(videoTopicInfo.ePosterShow == 0) {
                    setFullSpan(holder, true);
                } else {
                    setFullSpan(holder, false);
                }
            }
        }
    }

    @Override
    public int getViewType(int position) {
        Object item = getItem(position);
        if (item instanceof RecommendItem) {
            // The header check runs before the section switch, so a header item becomes 4096
            // whatever its section type.
            if (((RecommendItem) item).isHeader()) {
                return 4096;
            }

            switch (((RecommendItem)item).getSectionType()) {
                case 1:
                    return 12288;
                case 2:
                    return 8192;
                case 3:
                    return 16384;
            }
        }
        // Reached for non-RecommendItem entries and unmatched section types;
        // onCreateItemViewHolder throws for this value.
        return -1;
    }

    /**
     * Subtracts one from the given position, so 3 becomes 2. In this file it is used only for the
     * index reported with section type 2 video exposure.
     */
    public int toDataPosition(int position) {
        return position - 1;
    }

    private final class VideoSectionHeader extends BaseViewHolder<RecommendItem> {
        public TextView titleView;
        public TextView moreView;

        public VideoSectionHeader(ViewGroup parent) {
            super(parent, R.layout.video_section_header);
            titleView = (TextView) findView(R.id.header_title);
            moreView = (TextView) findView(R.id.header_more);
        }

        @Override
        public void bind(final RecommendItem item) {
            titleView.setText(item.getHeaderTitle());
            // Without the more flag the text is cleared and the view made INVISIBLE, which, unlike
            // GONE, keeps its space in the layout.
            moreView.setText(item.hasHeaderMoreFlag() ? item.getHeaderMoreTitle() : "");
            moreView.setVisibility(item.hasHeaderMoreFlag() ? View.VISIBLE : View.INVISIBLE);
            // A new listener is attached on every bind and captures this item, so a recycled
            // header acts on its current item; it is attached even when the more view is hidden.
            moreView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Action 4 posts event 1060 with the target id, while 8 and 9 open the
                            // topic list. Other actions do nothing.
                            switch (item.getHeaderMoreAction()) {
                                case 4:
                                    int id = item.getHeaderMoreActionTargetId();
                                    EventBus.getDefault().post(new EventDispatcher(1060, id));
                                    break;
                                case 8:
                                    JumpUtil.startVideoTopicCollection(context);
                                    break;

                                case 9:
                                    JumpUtil.startVideoTopicCollection(context);
                                    break;

                                default:
                                    break;
                            }
                        }
                    });
        }
    }

    private final class VideoTopicViewHolder extends BaseViewHolder<RecommendItem> {
        public ShapeImageView previewImage;
        public TextView titleView;
        public TextView subtitleView;

        public VideoTopicViewHolder(ViewGroup parent) {
            super(parent, R.layout.topic_item_view);
            previewImage = (ShapeImageView) findView(R.id.video_preview_image);
            titleView = (TextView) findView(R.id.video_title);
            subtitleView = (TextView) findView(R.id.video_subtitle);
        }

        @Override
        public void bind(final RecommendItem item) {

            VideoTopicInfo videoTopicInfo = (VideoTopicInfo) item.getContent();
            ViewGroup.LayoutParams layoutParams = previewImage.getLayoutParams();
            // Width -1 is ViewGroup.LayoutParams.MATCH_PARENT. The height follows ePosterShow: 0
            // gives the large preview height and any other value the small one.
            layoutParams.width = -1;
            if (videoTopicInfo.ePosterShow == 0) {
                layoutParams.height = getItemContext().getResources().
                        getDimensionPixelOffset(R.dimen.video_topic_item_preview_image_large_height);
            } else {
                layoutParams.height = getItemContext().getResources().
                        getDimensionPixelOffset(R.dimen.video_topic_item_preview_image_small_height);
            }

            // The params are set back so the changed size takes effect on the recycled view.
            previewImage.setLayoutParams(layoutParams);

            // The poster matches the height: sPosterUrl for the large form, sPosterSmUrl for the
            // small one.
            if (videoTopicInfo.ePosterShow == 0) {
                ImageLoader.load(videoTopicInfo.sPosterUrl).placeholder(R.color.icon_place_holder).transition(DrawableTransitionOptions.defaultTransition()).into(previewImage);

            } else {
                ImageLoader.load(videoTopicInfo.sPosterSmUrl).placeholder(R.color.icon_place_holder).transition(DrawableTransitionOptions.defaultTransition()).into(previewImage);
            }

            // Hiding uses GONE so title and subtitle take no space; showing must reset VISIBLE
            // because the holder may have been hidden for an earlier item.
            if (videoTopicInfo.bTextShow == false) {
                titleView.setVisibility(View.GONE);
                subtitleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                subtitleView.setVisibility(View.VISIBLE);

                titleView.setText(videoTopicInfo.sName);

                // A zero count clears the subtitle text so a recycled row shows no old count.
                if (videoTopicInfo.iNum != 0) {
                    String videoCount = String.format(getItemContext().getResources().getString(R.string.video_topic_count), videoTopicInfo
                            .iNum);
                    subtitleView.setText(videoCount);
                } else {
                    subtitleView.setText("");
                }
            }

            // Each bind sends two exposure reports: the topic exposure and a home-recommend
            // exposure with both position arguments set to -1.
            BeaconActionUtil.videoTopicExposure(videoTopicInfo.getIId());

            BeaconActionUtil.videoHomeRecommendExposure(item.getSectionType(), 
                    -1, 
                    -1, 
                    videoTopicInfo.getIId());
        }
    }

    private final class VideoItemViewHolder extends BaseViewHolder<RecommendItem> {
        public ShapeImageView previewImage;
        public TextView nameView;
        public TextView durationView;

        public VideoItemViewHolder(ViewGroup parent) {
            super(parent, R.layout.video_item_view);
            previewImage = (ShapeImageView) findView(R.id.video_preview_image);
            nameView = (TextView) findView(R.id.video_item_name);
            durationView = (TextView) findView(R.id.video_duration);
        }

        @Override
        public void bind(RecommendItem item) {
            VideoInfo videoInfo = (VideoInfo) item.getContent();
            ImageLoader.load(videoInfo.sPreviewPicUrl).placeholder(R.color.icon_place_holder).transition(DrawableTransitionOptions.defaultTransition()).into(previewImage);

            nameView.setText(videoInfo.sName);

            // The second line depends on eVideoType: 2 shows the episode text, 4 shows the rating
            // divided by ten (85 formats as 8.5), and any other type shows the formatted duration.
            if (videoInfo.eVideoType == 2) {
                durationView.setText(videoInfo.getSEpisodes());
            } else if (videoInfo.eVideoType == 4){
                durationView.setText(String.format(context.getString(R.string.video_rating_suffix), videoInfo.getIRating() / 10.0f));
            } else {
                durationView.setText(CommonUtil.formatDuration(videoInfo.getIDuration()));
            }

            BeaconActionUtil.videoExposure(videoInfo.getIId());
            // Only section type 2 reports a position, taken as getDataPosition minus one; section
            // type 3 videos report -1 as topics do.
            if(item.getSectionType() == 2) {
                BeaconActionUtil.videoHomeRecommendExposure(item.getSectionType(), 
                        toDataPosition(getDataPosition()), 
                        -1, 
                        videoInfo.getIId());
            } else {
                BeaconActionUtil.videoHomeRecommendExposure(item.getSectionType(), 
                        -1, 
                        -1, 
                        videoInfo.getIId());
            }
        }
    }
}
