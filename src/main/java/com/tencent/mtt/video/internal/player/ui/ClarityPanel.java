/*
 * Plays an enter or exit animation on a floating clarity list and tracks where it is in a
 * four-value state cycle. The values move 4 → 1 → 3 → 2 → 4. playAnimation starts a transition,
 * and onAnimationEnd, which this panel receives because it registers itself as the listener of
 * both animations, completes it. An action that doesn't match the current state is ignored.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.tencent.mtt.video.internal.player.ui.floatelement.FloatListPanel;
import com.tencent.tbs.common.resources.TBSResources;

import java.util.ArrayList;

public class ClarityPanel extends FloatListPanel implements Animation.AnimationListener {
    private Animation enterAnimation = null;
    private Animation exitAnimation = null;
    /**
     * Starts at 4, the resting value from which only an enter animation may start; 1 and 2 mark an
     * animation in flight, and 3 marks the panel as shown.
     */
    private int state = 4;

    public ClarityPanel(Context context, ArrayList<String> items, ArrayList<Integer> itemIds, View.OnClickListener listener, int checkedIndex) {
        super(context, items, itemIds, listener, checkedIndex, FloatListPanel.defaultStyle, null);
        loadAnimations();
    }

    private void loadAnimations() {
        this.enterAnimation = TBSResources.getAnimation("video_clarity_showing_enter_anim");
        this.enterAnimation.setRepeatCount(0);
        this.exitAnimation = TBSResources.getAnimation("video_clarity_showing_exit_anim");
    }

    public void onAnimationStart(Animation animation) {
    }

    /**
     * Finishes whichever transition is in flight: after the exit animation the view is hidden and
     * the cycle returns to 4, and after the enter animation the state becomes 3.
     */
    public void onAnimationEnd(Animation animation) {
        if (this.state == 2) {
            setVisibility(View.INVISIBLE);
            this.state = 4;
        } else if (this.state == 1) {
            this.state = 3;
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Action 1 enters only from state 4, and action 2 exits only from state 3, so a repeated
     * request while an animation runs does nothing; any other action value is ignored.
     */
    public void playAnimation(int action) {
        if (action == 1) {
            if (this.state == 4) {
                Animation enter = this.enterAnimation;
                this.enterAnimation.setAnimationListener(this);
                this.state = 1;
                // Drops any animation still attached before attaching the new one, so only the new
                // animation drives the view.
                clearAnimation();
                setAnimation(enter);
                startAnimation(enter);
            }
        } else if (action == 2 && this.state == 3) {
            Animation exit = this.exitAnimation;
            this.exitAnimation.setAnimationListener(this);
            this.state = 2;
            clearAnimation();
            setAnimation(exit);
            startAnimation(exit);
        }
    }
}
