/*
 * Inline control overlay for the player, built as a FrameLayout whose buttons the player adds and
 * removes. The constructor loads sizes from resources into static fields and builds the fullscreen
 * and switch-window buttons without attaching them. updatePanelVisibility attaches or detaches
 * them based on the panel state and the player's abilities. onClick routes clicks by view id to
 * the player or to the InlinePanelListener, and restarts a 5-second delayed message on each click.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.tencent.mtt.video.internal.player.PlayerUtils;
import com.tencent.mtt.video.internal.utils.VideoUrlUtils;
import com.tencent.tbs.common.resources.TBSResources;

public class VideoInlinePanel extends FrameLayout implements View.OnClickListener {
    protected String logTag = "VideoInlinePanel";
    /**
     * These static sizes are shared by every instance and are reloaded from resources by each
     * constructor, so the initial values hold only until the first panel is built.
     */
    public static int largeButtonSize = 150;
    public static int buttonSize = 120;
    public static int smallButtonSize = 0;
    public static int marginSize = 0;
    public static int panelHeight = 0;
    Handler handler = null;
    private AnimationSet animationSet;
    private Context context;
    private InlinePanelListener panelListener;
    PlayerUtils player;
    private ImageButton playButton;
    private ImageButton fullscreenButton;
    private Button switchButton;

    public VideoInlinePanel(Context context) {
        super(context);
        this.handler = new PanelHandler(this, Looper.getMainLooper());
        this.context = context;
        largeButtonSize = TBSResources.getDimensionPixelSize("video_dp_45");
        buttonSize = TBSResources.getDimensionPixelSize("video_dp_37");
        smallButtonSize = TBSResources.getDimensionPixelSize("video_dp_37");
        marginSize = TBSResources.getDimensionPixelSize("video_dp_46");
        // Derived from the reloaded button size, three buttons tall.
        panelHeight = buttonSize * 3;
        initButtons();
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setPlayer(PlayerUtils player) {
        this.player = player;
    }

    /**
     * Builds a 32 dp button centred vertically at the right edge with a 5 dp right margin; the
     * text turns blue when pressed or focused and is white otherwise.
     */
    public static Button createButton(Context context, String text, int id, OnClickListener listener) {
        Button button = new Button(context);
        int size = TBSResources.getDimensionPixelSize("video_dp_32");
        LayoutParams params = new LayoutParams(size, size);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        params.rightMargin = TBSResources.getDimensionPixelSize("video_dp_5");
        button.setLayoutParams(params);
        button.setText(text);
        button.setId(id);
        button.setBackgroundColor(Color.TRANSPARENT);
        int pressedColor = Color.rgb(36, 139, 242);
        // ColorStateList takes the first matching state set, so the empty set must come last as
        // the fallback to white.
        button.setTextColor(new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_focused}, new int[0]}, new int[]{pressedColor, pressedColor, Color.WHITE}));
        button.setOnClickListener(listener);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, TBSResources.getDimensionPixelSize("video_dp_12"));
        button.setPadding(0, 0, 0, 0);
        // Replaces the transparent background set above with the drawable, so the drawable is what
        // shows.
        button.setBackgroundDrawable(TBSResources.getDrawable("video_loading_bkg_normal"));
        return button;
    }

    void initButtons() {
        initFullscreenButton();
        // Created with id 4, which onClick routes to onSwitchWindowClick; it is attached only by
        // updatePanelVisibility.
        this.switchButton = createButton(getContext(), TBSResources.getString("video_switch_win"), 4, this);
    }

    public void initFullscreenButton() {
        this.fullscreenButton = new ImageButton(this.context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        this.fullscreenButton.setLayoutParams(params);
        // Id 5 makes a click start playback in scene 2, as routed by onClick.
        this.fullscreenButton.setId(5);
        this.fullscreenButton.setImageDrawable(TBSResources.getDrawable("video_mid_play_fullscreen"));
        this.fullscreenButton.setOnClickListener(this);
        this.fullscreenButton.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Adds only a child with no parent, so calling this again for a view that is already shown
     * does nothing instead of throwing.
     */
    void addViewIfAbsent(ViewGroup parent, View child) {
        if (child != null && child.getParent() == null && parent != null) {
            parent.addView(child);
        }
    }

    public void onClick(View view) {
        // Each click cancels and re-posts message 1 five seconds out, so the delay is measured
        // from the last click.
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessageDelayed(1, 5000);
        switch (view.getId()) {
            case 1:
                this.playButton.startAnimation(this.animationSet);
                break;
            case 2:
                this.player.switchScreen(this.player.getFullScreenMode());
                break;
            case 3:
                this.panelListener.onMoreClick();
                break;
            case 4:
                this.panelListener.onSwitchWindowClick();
                break;
            case 5:
                // The play scene is set before startPlay, so playback starts with scene 2 already
                // in effect.
                this.player.setPlayScene(2);
                this.player.startPlay(1);
                break;
        }
    }

    public void setPanelListener(InlinePanelListener listener) {
        this.panelListener = listener;
    }

    /**
     * Needs setPlayer to have been called, because the switch-button check reads the player. State
     * 0 shows the fullscreen button, and every other state removes it.
     */
    public void updatePanelVisibility(int state) {
        switch (state) {
            case 0:
                addViewIfAbsent(this, this.fullscreenButton);
                break;
            default:
                removeView(this.fullscreenButton);
                break;
        }
        // The switch button shows only when the player allows switching windows and the current
        // URL is not blocked for switching; otherwise it is removed.
        if (!this.player.canSwitchWindow() || VideoUrlUtils.isSwitchBlocked(this.player.getWebUrl())) {
            removeView(this.switchButton);
        } else {
            addViewIfAbsent(this, this.switchButton);
        }
    }
}
