/*
 * Shows the search screen's mixed list, where each item is expected to be a SearchInfo. Its
 * getSectionType value picks one of five holders: section header, two footer styles, history entry
 * or hotword entry. getViewType supplies that value, onCreateItemViewHolder maps it to a holder,
 * and onBindItemViewHolder turns on item clicks for every type except hotwords.
 */
package com.tencent.qvrplay.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.model.bean.SearchInfo;
import com.tencent.qvrplay.model.bean.SearchRecord;
import com.tencent.qvrplay.widget.BaseViewHolder;
import com.tencent.qvrplay.widget.RecyclerArrayAdapter;

import java.security.InvalidParameterException;

/**
 * Items are typed as Object, so getViewType checks each one with instanceof before reading its
 * section type.
 */
public class SearchMainAdapter extends RecyclerArrayAdapter<Object> {

    Context context;

    public SearchMainAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The codes must match the values of SearchInfo.getSectionType. Any other value, including
        // the -1 that getViewType returns for a non-SearchInfo item, throws
        // InvalidParameterException.
        BaseViewHolder holder;
        switch (viewType) {
            case 4096:
                holder = new SearchSectionHeader(parent);
                break;
            case 8192:
                holder = new SearchSectionFooter(parent);
                break;
            case 28672:
                holder = new SearchSectionFooterClean(parent);
                break;
            case 24576:
                holder = new SearchHistoryHolder(parent);
                break;
            case 20480:
                holder = new SearchHotwordHolder(parent);
                break;
            default:
                throw new InvalidParameterException();
        }

        return holder;
    }

    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, int position) {
        // Base binding runs first; click handling is then turned on per holder, and only the 20480
        // hotword type is left without it.
        super.onBindItemViewHolder(holder, position);
        // hotword items are left out
        if (holder.getItemViewType() != 20480) {
            setItemClickEnabled(holder, true);
        }
    }

    @Override
    public int getViewType(int position) {
        Object object = getItem(position);
        if (object instanceof SearchInfo) {
            SearchInfo searchInfo = (SearchInfo) object;
            return searchInfo.getSectionType();
        }
        return -1;
    }

    /**
     * The header layout is static, so bind writes nothing.
     */
    private final class SearchSectionHeader extends BaseViewHolder<SearchInfo> {

        public SearchSectionHeader(ViewGroup parent) {
            super(parent, R.layout.search_history_header);
        }

        @Override
        public void bind(SearchInfo data) {

        }

    }

    /**
     * Uses the same layout as SearchSectionFooterClean but keeps the layout's text color. When
     * hasFooterFlag is false nothing changes, so the view keeps its layout defaults or whatever an
     * earlier bind of this holder set.
     */
    private final class SearchSectionFooter extends BaseViewHolder<SearchInfo> {
        public TextView footerText;
        public ImageView divider;

        public SearchSectionFooter(ViewGroup parent) {
            super(parent, R.layout.search_section_footer);
            footerText = (TextView) findView(R.id.search_footer);
            divider = (ImageView) findView(R.id.game_item_devider);
        }

        @Override
        public void bind(SearchInfo data) {
            if (data.hasFooterFlag()) {
                footerText.setText(data.getFooterTitle());
                // Passing null for all four sides removes any compound drawables from the footer
                // text.
                footerText.setCompoundDrawables(null, null, null, null);
                divider.setVisibility(View.GONE);
            }
        }
    }

    private final class SearchSectionFooterClean extends BaseViewHolder<SearchInfo> {
        public TextView footerText;
        public ImageView divider;


        public SearchSectionFooterClean(ViewGroup parent) {
            super(parent, R.layout.search_section_footer);
            footerText = (TextView) findView(R.id.search_footer);
            divider = (ImageView) findView(R.id.game_item_devider);
        }

        @Override
        public void bind(SearchInfo data) {
            if (data.hasFooterFlag()) {
                footerText.setText(data.getFooterTitle());
                // Reads the color through the adapter's context; otherwise this bind matches
                // SearchSectionFooter.
                footerText.setTextColor(SearchMainAdapter.this.context.getResources().
                        getColor(R.color.search_footer_text_color_clean));
                footerText.setCompoundDrawables(null, null, null, null);
                divider.setVisibility(View.GONE);
            }
        }
    }

    private final class SearchHistoryHolder extends BaseViewHolder<SearchInfo> {

        public TextView keywordText;

        public SearchHistoryHolder(ViewGroup parent) {
            super(parent, R.layout.search_history_item_view);
            keywordText = (TextView) findView(R.id.search_history_item_name);
        }

        @Override
        public void bind(SearchInfo data) {
            // getContent must hold a SearchRecord here; any other type makes this cast throw
            // ClassCastException.
            SearchRecord searchRecord = (SearchRecord) data.getContent();
            keywordText.setText(searchRecord.getKeyword());
        }

    }

    private final class SearchHotwordHolder extends BaseViewHolder<SearchInfo> {

        public TextView hotwordText;

        public SearchHotwordHolder(ViewGroup parent) {
            super(parent, R.layout.search_hotword_item_view);
            hotwordText = (TextView) findView(R.id.hotword_text);

        }

        @Override
        public void bind(SearchInfo data) {
            // Same SearchRecord cast as the history holder; only the layout and the view id
            // differ.
            SearchRecord searchRecord = (SearchRecord) data.getContent();
            hotwordText.setText(searchRecord.getKeyword());
        }
    }
}
