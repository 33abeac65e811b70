/*
 * Shows an 80×80 loading image inside a non-interactive layout as a scene node that starts hidden.
 * show() places the node in front of the camera and registers a rotation animation with the world
 * scene's animation manager. hide() unregisters that animation and hides the node again.
 */
package com.tencent.qbvr.extension.vrpanel;

import android.content.Context;
import android.util.Log;

import com.tencent.qbvr.engine.anim.QBVRRotateAnimation;
import com.tencent.qbvr.engine.node.QBVREmptyNode;
import com.tencent.qbvr.extension.R;
import com.tencent.qbvr.extension.vrwidget.VRImageView;
import com.tencent.qbvr.extension.vrwidget.VRRelativeLayout;
import com.tencent.qbvr.extension.vrworld.VRWorld;

public class LoadingDialog extends QBVREmptyNode {
	private String logTag = LoadingDialog.class.getSimpleName();

	protected Context context;
	protected VRWorld world;
	protected VRRelativeLayout layout;
	protected VRImageView image;
	protected QBVRRotateAnimation spinAnimation;

	public LoadingDialog(Context context, VRWorld world) {
		this.context = context;
		this.world = world;
		layout = new VRRelativeLayout(this.context, 80, 80);
		layout.setInteractive(false);
		addChild(layout);
		image = new VRImageView(this.context, 80, 80);
		image.setId(Design.Id.viewId21);
		image.setImageResource(R.drawable.vr_ic_loading);
		layout.addView(image);
		// Starting hidden lets the first show() pass its isVisible check and position the node.
		setVisible(false);
	}

	public void show() {
		Log.d(logTag, "show");
		// A show() call while the node is already visible does nothing, so its position and spin
		// carry on unchanged.
		if (!isVisible()) {
			resetTransform();
			setPosition(0, 0, -Design.Meter.meterUnit * 19);
			// The yaw is the camera yaw minus the scene's base yaw, which lines the node up with
			// the current camera heading.
			setYaw(world.getScene().getCameraYaw() - world.getScene().getBaseYaw());
			setVisible(true);
			// restart the spin animation from scratch
			if (null != spinAnimation) {
				world.getScene().getAnimationManager().removeAnimation(spinAnimation);
			}
			spinAnimation = new QBVRRotateAnimation(0.0f, 1.0f, true, false);
			spinAnimation.setTarget(image);
			// 0.5235988 × 12 ≈ 6.283 radians from a start angle of 0, which is about one full
			// turn.
			spinAnimation.setEndAngle(Design.Radian.radianMax * 12.0f);
			spinAnimation.setStartAngle(0.0f);
			world.getScene().getAnimationManager().addAnimation(spinAnimation);
		}
	}

	public void hide() {
		Log.d(logTag, "hide");
		if (null != spinAnimation) {
			world.getScene().getAnimationManager().removeAnimation(spinAnimation);
			// Clearing the field means the next show() skips its removeAnimation call.
			spinAnimation = null;
		}
		setVisible(false);
	}

}
