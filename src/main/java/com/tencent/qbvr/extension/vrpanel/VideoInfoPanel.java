/*
 * Builds a gaze-driven info panel as a scene node. The constructor calls buildInfoPanel, which
 * adds one VRRelativeLayout child holding a title, a wrapping content text, an image and two round
 * focus buttons, each placed by rules that point at other views' ids. Focus events from both
 * buttons reach the shared focusListener, which posts QBVRMission runnables to a main-looper
 * Handler so the work runs on the main thread. Looking events on the root layout are only logged.
 * buildButtonPanel lays out a separate grid of control buttons in a new root layout, but the
 * constructor does not call it.
 */
package com.tencent.qbvr.extension.vrpanel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.tencent.qbvr.engine.QBVREngine;
import com.tencent.qbvr.engine.anim.QBVRMoveAnimation;
import com.tencent.qbvr.engine.node.QBVREmptyNode;
import com.tencent.qbvr.engine.node.QBVRShape;
import com.tencent.qbvr.engine.util.QBVRMission;
import com.tencent.qbvr.extension.vrwidget.VRImageButton;
import com.tencent.qbvr.extension.vrwidget.VRImageView;
import com.tencent.qbvr.extension.vrwidget.VRRelativeLayout;
import com.tencent.qbvr.extension.vrwidget.VRRoundImageButton;
import com.tencent.qbvr.extension.vrwidget.VRTextView;
import com.tencent.qbvr.extension.vrwidget.VRView;
import com.tencent.qbvr.extension.vrworld.VRWorldConfig;

import java.util.HashMap;
import java.util.Map;

public class VideoInfoPanel extends QBVREmptyNode
	implements Handler.Callback{

	/**
	 * Ids for the control grid in buildButtonPanel; VideoListPanel declares the same six values,
	 * so the two panels' control buttons share ids.
	 */
	public static final int CONTROL_BUTTON_1 =      0x3034;
	public static final int CONTROL_BUTTON_2 =      0x3035;
	public static final int CONTROL_BUTTON_3 =      0x3036;
	public static final int CONTROL_BUTTON_4 =      0x3037;
	public static final int CONTROL_BUTTON_5 =      0x3038;
	public static final int CONTROL_BUTTON_6 =      0x3039;
	/**
	 * Only FOCUS_BUTTON_A has a focus action in focusListener.
	 */
	public static final int FOCUS_BUTTON_A =      0x36A6;
	public static final int FOCUS_BUTTON_B =      0x36A7;
	/**
	 * Anchor ids: the content text and image are placed relative to TITLE_VIEW, and button A
	 * relative to CONTENT_VIEW.
	 */
	public static final int TITLE_VIEW = 0x36A8;
	public static final int CONTENT_VIEW = 0x36A9;

	protected QBVREngine engine;
	private Context context;
	private VRRelativeLayout rootLayout;
	private String logTag ="VideoInfoPanel";
	/**
	 * Main-looper handler that runs the focus missions; the constructor assigns it only after
	 * buildInfoPanel has returned.
	 */
	private Handler handler;

	/**
	 * Same value as CONTENT_VIEW, and also as VideoListPanel.ITEM_TITLE_1.
	 */
	public static final int CONTENT_VIEW_ALIAS = 0x36A9;






	/**
	 * Both round buttons share this listener; each callback receives the shape whose focus changed
	 * and branches on its id.
	 */
	private QBVRShape.QBVRShapeFocusListener focusListener=new QBVRShape.QBVRShapeFocusListener() {

		@Override
		public void onShapeObtainFocus(QBVRShape view) {
			Log.d(logTag, "Obtain Focus"+ view.getId());
			// The shape reaches the posted mission through this map under the key "view" and is
			// cast back inside execute.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("view", view);
			// Posting defers the work to the main looper; it needs handler, so focus events must
			// not arrive before the constructor finishes.
			handler.post(new QBVRMission(params) {


				@Override
				public void execute(Map<String, Object> params) {
					QBVRShape v = (QBVRShape) params.get("view");

					// Only FOCUS_BUTTON_A reacts; focus on button B or any other shape falls
					// through the switch and does nothing.
					switch (v.getId()){
						case FOCUS_BUTTON_A:

							QBVRMoveAnimation ani = new QBVRMoveAnimation(1.0f, 3.0f, v);

							// The direction is set on the shape before startAnimation, so it is
							// already in place when the animation begins.
							v.setMoveDirection(0f,0f,3f);
							v.startAnimation(ani);

							break;
					}
				}
			});

		}

		@Override
		public void onShapeReleaseFocus(QBVRShape view) {
			// Release only logs; a shape moved by button A's animation is not moved back here.
			Log.d(logTag,"release Focus");

		}

		@Override
		public void onShapeLongFocus(QBVRShape view) {
			Log.d(logTag,"onShapeLongFocus"+view.getId());
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("view", view);
			// This mission's switch has no cases, so it runs on the main looper without effect.
			handler.post(new QBVRMission(params) {
				@Override
				public void execute(Map<String, Object> params) {
					QBVRShape v=(QBVRShape)(params.get("view"));

					switch (v.getId()){
					}

				}
			});

			// The click runs at once on the calling thread, not through the handler, and only for
			// shapes that are VRView instances.
			if(view instanceof VRView){(((VRView)view)).performClick();}


		}

	};

	/**
	 * Attached only to the root layout; all three callbacks just log.
	 */
	private QBVRShape.QBVRShapeLookingListener lookingListener = new QBVRShape.QBVRShapeLookingListener() {
		@Override
		public void onShapeLookingEnter(QBVRShape view) {
			Log.d(logTag, "onShapeLookingEnter");
		}

		@Override
		public void onShapeLookingMoving(QBVRShape view) {
			Log.d(logTag, "onShapeLookingMoving");
		}

		@Override
		public void onShapeLookingLeave(QBVRShape view) {
			Log.d(logTag, "onShapeLookingLeave");
		}
	};

	/**
	 * Order matters: buildInfoPanel registers focusListener, which uses handler, before handler is
	 * created on the next line.
	 */
	public VideoInfoPanel(Context context, QBVREngine engine) {
		this.context = context;
		this.engine = engine;
		buildInfoPanel();
		handler=new Handler(Looper.getMainLooper(),this);
	}


	void buildInfoPanel(){
		rootLayout = new VRRelativeLayout(context);
		// A y of 200 lifts this layout above buildButtonPanel's, which uses y 0; the depth comes
		// from VRWorldConfig for a distance of -2.
		rootLayout.setPosition(0,200,VRWorldConfig.toWorldDistance(-2));
		// -0.5235988 equals -π/6; buildButtonPanel and VideoListPanel use the same tilt.
		rootLayout.rotateX(-0.5235988F);
		// Yaw is the looking angle minus the world's own Y rotation, plus π/3 (1.0471976). For
		// example, a looking angle of 0.5 and a world rotation of 0.2 give 0.3 + 1.0471976 =
		// 1.3471976; VideoListPanel adds 2π − π/3 instead.
		rootLayout.rotateY(engine.getLookingAngle()-engine.getWorldRotateY()+1.0471976F);
		Log.d(logTag,"lookingAngle:"+engine.getLookingAngle()+" VRWorldRotateY:"+engine.getWorldRotateY());
		rootLayout.setLookingEnabled(true);
		rootLayout.setLookingListener(lookingListener);

		addChild(rootLayout);

		VRTextView title=new VRTextView(context,300,50);
		// The id must be set before any view names TITLE_VIEW in its rules.
		title.setId(TITLE_VIEW);
		title.setBackgroundColor(0xFF0000FF);
		title.setTextSize(30);
		title.setText("\u4e9a\u9a6c\u900a\u5386\u9669\u8bb0");
		rootLayout.addView(title);

		VRTextView textView = new VRTextView(context,300,300);
		textView.setBackgroundColor(0xFFFFFFFF);
		textView.setId(CONTENT_VIEW);
		textView.setTextSize(40);
		textView.setTextColor(0xFF000000);
		textView.setText("\u5f71\u96e8\u8272\u7684\u560e\u560e\u560e\u560e\u5f71\u96e8\u8272\u7684\u560e\u560e\u560e\u560e\u5f71\u96e8\u8272\u7684\u560e\u560e\u560e\u560e");

		textView.setGravity(Gravity.CENTER);
		// Multi-line, so the long content string can wrap inside the 300x300 box.
		textView.setSingleLine(false);
		VRRelativeLayout.LayoutParams layoutParamsText = new VRRelativeLayout.LayoutParams();
		// Both rules anchor to TITLE_VIEW, which is added just before; the rule codes are
		// VRRelativeLayout.LayoutParams values.
		layoutParamsText.setRule(3,TITLE_VIEW);
		layoutParamsText.setRule(5,TITLE_VIEW);
		rootLayout.addViewWithParams(textView,layoutParamsText);

		VRImageView image = new VRImageView(context,400,500);
		// Gets a generated id because no other view anchors to the image.
		image.setId(View.generateViewId());
		image.setBackgroundColor(0xFF0000FF);
		VRRelativeLayout.LayoutParams layoutParamsImage = new VRRelativeLayout.LayoutParams();
		layoutParamsImage.setRule(0,TITLE_VIEW);
		layoutParamsImage.setRule(6,TITLE_VIEW);
		layoutParamsImage.setMargins(20,5,5,5);
		rootLayout.addViewWithParams(image, layoutParamsImage);

		VRRoundImageButton btnA = new VRRoundImageButton(context,100,100);
		btnA.setId(FOCUS_BUTTON_A);
		btnA.setBackgroundColor(0xFF00FF00);
		// Focus must be enabled and the listener set, or focusListener receives no events from
		// this button.
		btnA.setFocusEnabled(true);
		btnA.setFocusListener(focusListener);
		VRRelativeLayout.LayoutParams layoutParamsBtnA = new VRRelativeLayout.LayoutParams();
		// Button A anchors to the content text through CONTENT_VIEW.
		layoutParamsBtnA.setRule(8, CONTENT_VIEW);
		rootLayout.addViewWithParams(btnA,layoutParamsBtnA);

		VRRoundImageButton btnB = new VRRoundImageButton(context,100,100);
		btnB.setId(FOCUS_BUTTON_B);

		btnB.setBackgroundColor(0xFFFFFF00);
		btnB.setFocusEnabled(true);
		btnB.setFocusListener(focusListener);
		VRRelativeLayout.LayoutParams layoutParamsBtnB = new VRRelativeLayout.LayoutParams();
		// Both rules anchor to button A, so button B is added after it.
		layoutParamsBtnB.setRule(1,FOCUS_BUTTON_A);
		layoutParamsBtnB.setRule(8,FOCUS_BUTTON_A);
		rootLayout.addViewWithParams(btnB, layoutParamsBtnB);

	}



	/**
	 * Replaces the rootLayout field with a new layout and adds it as another child; a layout built
	 * earlier stays attached but the field no longer refers to it. The yaw has no π/3 offset and y
	 * is 0.
	 */
	void buildButtonPanel(){
		rootLayout = new VRRelativeLayout(context);
		rootLayout.setPosition(0,0,VRWorldConfig.toWorldDistance(-2));
		rootLayout.rotateX(-0.5235988F);
		rootLayout.rotateY(engine.getLookingAngle()-engine.getWorldRotateY());
		addChild(rootLayout);

		VRImageButton button1 = new VRImageButton(context,20,20);
		button1.setId(CONTROL_BUTTON_1);
		button1.setBackgroundColor(0x3300FF00);
		VRImageButton button2 = new VRImageButton(context,20,20);
		button2.setId(CONTROL_BUTTON_2);
		button2.setBackgroundColor(0xFFFF0000);
		VRImageButton button3 = new VRImageButton(context,20,20);
		button3.setId(CONTROL_BUTTON_3);
		VRImageButton button4 = new VRImageButton(context,20,20);
		button4.setId(CONTROL_BUTTON_4);
		VRImageButton button5 = new VRImageButton(context,20,20);
		button5.setId(CONTROL_BUTTON_5);
		VRImageButton button6 = new VRImageButton(context,20,20);
		button6.setId(CONTROL_BUTTON_6);

		// button1 is added with no rules, and the others are placed by id relative to it or to
		// each other; button3 is added last, even though button4, 5 and 6 name CONTROL_BUTTON_3.
		rootLayout.addView(button1);

		VRRelativeLayout.LayoutParams layoutParams2 = new VRRelativeLayout.LayoutParams();
		layoutParams2.setRule(0, CONTROL_BUTTON_1);
		rootLayout.addViewWithParams(button2,layoutParams2);

		VRRelativeLayout.LayoutParams layoutParams4 = new VRRelativeLayout.LayoutParams();
		layoutParams4.setRule(0, CONTROL_BUTTON_3);
		layoutParams4.setRule(3, CONTROL_BUTTON_2);
		rootLayout.addViewWithParams(button4,layoutParams4);

		VRRelativeLayout.LayoutParams layoutParams5 = new VRRelativeLayout.LayoutParams();
		layoutParams5.setRule(1, CONTROL_BUTTON_3);
		layoutParams5.setRule(8, CONTROL_BUTTON_3);
		rootLayout.addViewWithParams(button5,layoutParams5);

		VRRelativeLayout.LayoutParams layoutParams6 = new VRRelativeLayout.LayoutParams();
		layoutParams6.setRule(0, CONTROL_BUTTON_3);
		layoutParams6.setRule(1, CONTROL_BUTTON_1);
		layoutParams6.setRule(2, CONTROL_BUTTON_1);
		rootLayout.addViewWithParams(button6,layoutParams6);

		VRRelativeLayout.LayoutParams layoutParams3 = new VRRelativeLayout.LayoutParams();
		layoutParams3.setRule(3, CONTROL_BUTTON_1);
		rootLayout.addViewWithParams(button3,layoutParams3);


		VRImageButton btnQuit = new VRImageButton(context, 20,20);
		// A fixed literal id that only btnQuit uses.
		btnQuit.setId(89898);
		VRRelativeLayout.LayoutParams layoutParamsQuit = new VRRelativeLayout.LayoutParams();
		layoutParamsQuit.setMargins(10, 10, 10, 10);
		layoutParamsQuit.setRule(3, CONTROL_BUTTON_3);
		rootLayout.addViewWithParams(btnQuit, layoutParamsQuit);

	}

	/**
	 * Returns false for every message; runnables posted to the handler run their own code without
	 * passing through this method.
	 */
	@Override
	public boolean handleMessage(Message message) {

		return false;
	}
}
