/*
 * Shows a scenic spot's name and introduction, with extra space under each paragraph of the
 * introduction. newInstance stores the ScenerySpotDetail as a Serializable argument, and onCreate
 * reads it back. initErrorContainer binds the toolbar and text views and initViews fills them, so
 * onCreate has to run before initViews. A root view that already exists is returned unchanged
 * instead of being inflated again.
 */
package com.tencent.qvrplay.ui.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LineHeightSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.base.ui.BaseFragment;
import com.tencent.qvrplay.protocol.qjce.ScenerySpotDetail;
import com.tencent.qvrplay.utils.ScreenUtils;

public class PanoramaIntroduceFragment extends BaseFragment {
	public static final String FRAGMENT_NAME = "Introduce Fragment";
	public static final String ARG_SPOT_DETAIL = "scenery_spot_detail";

	private ScenerySpotDetail spotDetail;

	private Toolbar toolbar;
	private TextView titleView;
	private TextView infoView;

	public static PanoramaIntroduceFragment newInstance(
			ScenerySpotDetail detail) {
		PanoramaIntroduceFragment fragment = new PanoramaIntroduceFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_SPOT_DETAIL, detail);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		spotDetail = (ScenerySpotDetail) getArguments().getSerializable(
				ARG_SPOT_DETAIL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return rootView != null ? rootView : super.onCreateView(inflater, container,
				savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_panorama_introduce;
	}

	@Override
	protected void initErrorContainer(View view) {
		super.initErrorContainer(view);
		toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		titleView = (TextView) view.findViewById(R.id.introduce_title);
		infoView = (TextView) view.findViewById(R.id.introduce_info);
		setupToolbar();
	}

	@Override
	protected void initViews() {
		super.initViews();
		titleView.setText(spotDetail.getSName());
		// The paragraph spacing is 6dp converted to whole pixels for the current screen.
		infoView.setText(formatParagraphs(
				spotDetail.getSIntroduce(),
				ScreenUtils.dipToPxInt(context, 6)));
	}

	private void setupToolbar() {
		toolbar.setNavigationIcon(R.drawable.icon_navi_cross);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
	}

	// Adds extra spacing below every line-feed terminated paragraph
	public static SpannableString formatParagraphs(String text, int spacing) {
		// Each span covers one paragraph plus its line feed: for "ab\ncd" one span covers indexes
		// 0 to 3, and "cd", lacking a trailing line feed, gets none. Text without any line feed
		// gets no spans.
		SpannableString string = new SpannableString(text);
		for (int index = 0;;) {
			int lineEnd = text.indexOf('\n', index);
			if (lineEnd == -1) {
				break;
			}
			string.setSpan(new ParagraphSpacingSpan(spacing), index,
					lineEnd + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			index = lineEnd + 1;
		}
		return string;
	}

	private static class ParagraphSpacingSpan implements LineHeightSpan {
		private final int spacing;

		ParagraphSpacingSpan(int spacing) {
			this.spacing = spacing;
		}

		@Override
		public void chooseHeight(CharSequence text, int start, int end,
				int spanstartv, int v, Paint.FontMetricsInt fm) {
			// Only the line that ends where this span ends gets extra descent, so lines wrapped
			// inside a paragraph keep normal height and the gap appears once below the paragraph.
			int paragraphEnd = ((Spanned) text).getSpanEnd(this);
			if (end == paragraphEnd) {
				fm.descent += spacing;
			}
		}
	}
}
