/*
 * Turns a mixed list of search results into four kinds of row: video items, game items, section
 * headers and section footers. getViewType reads each item's section type, and
 * onCreateItemViewHolder maps that number to the holder built for it. Each holder's bind casts the
 * item's content to the model it expects and fills its views. Both item holders report an exposure
 * with the item's id each time they are bound.
 */
package com.tencent.qvrplay.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.image.IconBitmapInterpolator;
import com.tencent.qvrplay.component.image.ImageLoader;
import com.tencent.qvrplay.downloader.model.SimpleAppModel;
import com.tencent.qvrplay.model.bean.SearchInfo;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.utils.BeaconActionUtil;
import com.tencent.qvrplay.utils.CommonUtil;
import com.tencent.qvrplay.utils.FileUtil;
import com.tencent.qvrplay.widget.BaseViewHolder;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;
import com.tencent.qvrplay.widget.ShapeImageView;

import java.security.InvalidParameterException;

public class SearchSuggestionAdapter extends RecyclerArrayAdapter<Object> {
	private Context context;
	private String keyword = "";
	
	public SearchSuggestionAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		// The type must be one of the four cases below. The -1 that getViewType gives to any item
		// that is not a SearchInfo falls into default and throws, as does any other section type.
		BaseViewHolder viewHolder = null;
		switch (viewType) {
			case 16384:
				viewHolder = new VideoItemViewHolder(parent);
				break;
			case 12288:
				viewHolder = new GameItemViewHolder(parent);
				break;
			case 4096:
				viewHolder = new SearchSectionHeader(parent);
				break;
			case 8192:
				viewHolder = new SearchSectionFooter(parent);
				break;
			default:
				throw new InvalidParameterException();
		}
		return viewHolder;
	}

	@Override
	public int getViewType(int position) {
		Object item = getItem(position);
		return item instanceof SearchInfo?((SearchInfo)item).getSectionType():-1;
	}
	
	@Override
	public void onBindItemViewHolder(BaseViewHolder holder, int position) {
		super.onBindItemViewHolder(holder, position);
		// everything except video items spans the full row
		if(holder.getItemViewType() != 16384){
			setFullSpan(holder, true);
		}
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;		
	}

	/**
	 * Binds a SearchInfo whose content must be a VideoInfo; any other content type fails the cast
	 * at the start of bind.
	 */
	private final class VideoItemViewHolder extends BaseViewHolder<SearchInfo> {
		public ShapeImageView previewImage;
		public TextView nameText;
		public TextView durationText;
		public TextView typeText;

		public VideoItemViewHolder(ViewGroup parent) {
			super(parent, R.layout.video_item_view);
			previewImage = (ShapeImageView) findView(R.id.video_preview_image);
			nameText = (TextView) findView(R.id.video_item_name);
			durationText = (TextView) findView(R.id.video_duration);
			typeText = (TextView) findView(R.id.video_type);
		}

		@Override
		public void bind(SearchInfo data) {
			VideoInfo info = (VideoInfo) data.getContent();
			
			ImageLoader.load(info.sPreviewPicUrl)
					.placeholder(R.color.icon_place_holder)
					.into(previewImage);
			nameText.setText(info.sName);
			// Video type 4 shows a rating instead of a duration, with the stored rating divided by
			// 10: an iRating of 85 goes into the video_rating_suffix format as 8.5. The type badge
			// is drawn as a background only, with its text cleared.
			if (info.eVideoType == 4) {
				durationText.setText(String.format(context.getString(
						R.string.video_rating_suffix),
						(float) info.getIRating() / 10));
				typeText.setText(null);
				typeText.setBackground(context.getResources().getDrawable(
						R.drawable.video_type_movie));
				typeText.setVisibility(View.VISIBLE);
			} else {
				// Hiding the badge here matters because holders are recycled; a holder last bound
				// to a type 4 video would otherwise keep its badge visible.
				typeText.setVisibility(View.GONE);
				durationText.setText(CommonUtil.formatDuration(info.iDuration));
			}
			
			// Runs on every bind, so a row that scrolls back into view reports again.
			BeaconActionUtil.videoExposure(info.getIId());
		}

	}

	 /**
	  * Content must be a SimpleAppModel; its icon passes through an IconBitmapInterpolator before
	  * it is set on the view.
	  */
	 private final class GameItemViewHolder extends BaseViewHolder<SearchInfo> {
	        public ImageView iconImage;
	        public TextView nameText;
	        public TextView sizeText;
	        public TextView briefText;

	        public GameItemViewHolder(ViewGroup parent) {
	            super(parent, R.layout.search_game_item_view);
	            iconImage = (ImageView) findView(R.id.game_item_icon);
	            nameText = (TextView) findView(R.id.game_item_name);
	            sizeText = (TextView) findView(R.id.game_item_size);
	            briefText = (TextView) findView(R.id.game_item_brief);
	        }

	        @Override
	        public void bind(SearchInfo data) {
	        	SimpleAppModel info = (SimpleAppModel) data.getContent();
	            ImageLoader.load(info.iconUrl)
	                    .placeholder(R.color.icon_place_holder)
	                    .interpolator(new IconBitmapInterpolator())
	                    .into(iconImage);
	            nameText.setText(info.title);
	            sizeText.setText(FileUtil.formatSize(info.downloadCount));
	            briefText.setText(info.sourceTag);
	            
	            BeaconActionUtil.gameExposure((int) info.sourceId);
	        }

	    }
	 
	 /**
	  * Sets the title only when the item is flagged as a header; the footer holder below works the
	  * same way with its footer flag.
	  */
	 private final class SearchSectionHeader extends BaseViewHolder<SearchInfo>{
		 public TextView titleText = null;;	
		 
		public SearchSectionHeader(ViewGroup parent) {
			super(parent, R.layout.search_section_header);
			titleText = (TextView) findView(R.id.header_title);
		}

		@Override
		public void bind(SearchInfo data) {
			if(data.isHeader()){
				titleText.setText(data.getHeaderTitle());
			}
			
		}
		 
	 }
	 
	 private final class SearchSectionFooter extends BaseViewHolder<SearchInfo>{
		 public TextView footerText = null;		 

		public SearchSectionFooter(ViewGroup parent) {
			super(parent, R.layout.search_section_footer);			
			footerText = (TextView) findView(R.id.search_footer);
		}

		@Override
		public void bind(SearchInfo data) {
			if(data.hasFooterFlag()){
				footerText.setText(data.getFooterTitle());
			}			
		}
		
	 }
}
