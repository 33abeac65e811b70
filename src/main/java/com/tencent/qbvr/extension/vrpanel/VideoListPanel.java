/*
 * Builds a list-style panel as a scene node with no listeners. The constructor calls
 * buildVideoList, which adds one VRRelativeLayout holding three rows, each an image with a text
 * beside it. Each lower image is placed relative to the image above by id. The layout is turned by
 * the negative of VideoInfoPanel's yaw offset, taken modulo 2π. buildControls creates a separate
 * layout of six control buttons and a small extra button, replacing the rootLayout field; the
 * constructor does not call it.
 */
package com.tencent.qbvr.extension.vrpanel;

import android.content.Context;

import com.tencent.qbvr.engine.QBVREngine;
import com.tencent.qbvr.engine.node.QBVREmptyNode;
import com.tencent.qbvr.extension.vrwidget.VRImageButton;
import com.tencent.qbvr.extension.vrwidget.VRImageView;
import com.tencent.qbvr.extension.vrwidget.VRRelativeLayout;
import com.tencent.qbvr.extension.vrwidget.VRTextView;
import com.tencent.qbvr.extension.vrworld.VRWorldConfig;

public class VideoListPanel extends QBVREmptyNode {
    /**
     * Id of the third row's image; the third row's text uses ITEM_RESERVED_ID.
     */
    public static final int ITEM_IMAGE_3 =          0x36AE;

    /**
     * Same six values as VideoInfoPanel's control ids.
     */
    public static final int CONTROL_BUTTON_1 =      0x3034;
    public static final int CONTROL_BUTTON_2 =      0x3035;
    public static final int CONTROL_BUTTON_3 =      0x3036;
    public static final int CONTROL_BUTTON_4 =      0x3037;
    public static final int CONTROL_BUTTON_5 =      0x3038;
    public static final int CONTROL_BUTTON_6 =      0x3039;
    /**
     * ITEM_TITLE_1 has the same value as VideoInfoPanel.CONTENT_VIEW.
     */
    public static final int ITEM_TITLE_1 =    0x36A9;
    public static final int ITEM_IMAGE_1 =       0x36AA;
    public static final int ITEM_TITLE_2 =    0x36AB;
    public static final int ITEM_IMAGE_2 =       0x36AC;
    public static final int ITEM_RESERVED_ID =       0x36AD;




    protected QBVREngine engine;
    private Context context;
    /**
     * Holds the most recently built layout; buildControls overwrites it.
     */
    private VRRelativeLayout rootLayout;

    /**
     * Builds the list at once, so engine must already report its looking angle and world rotation.
     */
    public VideoListPanel(Context context,QBVREngine engine) {
        this.context = context;
        this.engine = engine;
        buildVideoList();
    }

    void buildVideoList(){
        rootLayout = new VRRelativeLayout(context);
        rootLayout.setPosition(0,200,VRWorldConfig.toWorldDistance(-2));
        rootLayout.rotateX(-0.5235988F);
        // The yaw offset is 6.2831855 − 1.0471976 = 5.2359879, which is 2π − π/3, against
        // VideoInfoPanel's +π/3. For example, a looking angle of 0.5 and a world rotation of 0.2
        // give 0.3 + 5.2359879 = 5.5359879.
        rootLayout.rotateY(engine.getLookingAngle()-engine.getWorldRotateY()+6.2831855F-1.0471976F);
        addChild(rootLayout);


        // The variable numbers run opposite to the ids: imageView3 gets ITEM_IMAGE_1 and forms the
        // top row, with no rule.
        VRImageView imageView3 = new VRImageView(context,300,300);
        imageView3.setId(ITEM_IMAGE_1);
        imageView3.setBackgroundColor(0xFF0000FF);
        VRRelativeLayout.LayoutParams layoutParamsImageView3 = new VRRelativeLayout.LayoutParams();
        layoutParamsImageView3.setMargins(20,5,5,5);
        rootLayout.addViewWithParams(imageView3, layoutParamsImageView3);

        VRTextView textView3 = new VRTextView(context,400,300);
        textView3.setBackgroundColor(0xFFFF0000);
        textView3.setId(ITEM_TITLE_1);
        textView3.setTextSize(40);
        textView3.setText("\u5f71\u96e8\u8272\u7684\u560e\u560e\u560e\u560e");
        VRRelativeLayout.LayoutParams layoutParamsTextView3 = new VRRelativeLayout.LayoutParams();
        // This text sits beside the first image through ITEM_IMAGE_1; unlike the lower rows, it
        // has no second rule.
        layoutParamsTextView3.setRule(1,ITEM_IMAGE_1);
        rootLayout.addViewWithParams(textView3, layoutParamsTextView3);

        VRImageView imageView2 = new VRImageView(context,300,300);
        imageView2.setId(ITEM_IMAGE_2);
        imageView2.setBackgroundColor(0xFF0000FF);
        VRRelativeLayout.LayoutParams layoutParamsImageView2 = new VRRelativeLayout.LayoutParams();
        layoutParamsImageView2.setMargins(20,5,5,5);
        // Each lower image anchors to the image above it by id, so the rows must be added from top
        // to bottom.
        layoutParamsImageView2.setRule(3,ITEM_IMAGE_1);
        rootLayout.addViewWithParams(imageView2, layoutParamsImageView2);

        VRTextView textView2 = new VRTextView(context,400,300);
        textView2.setBackgroundColor(0xFFFF0000);
        textView2.setId(ITEM_TITLE_2);
        textView2.setTextSize(40);
        textView2.setText("\u5f71\u96e8\u8272\u7684\u560e\u560e\u560e\u560e");
        VRRelativeLayout.LayoutParams layoutParamsTextView2 = new VRRelativeLayout.LayoutParams();
        layoutParamsTextView2.setRule(1,ITEM_IMAGE_2);
        // The second rule pairs this text with its image; rows two and three use the same two rule
        // codes.
        layoutParamsTextView2.setRule(6,ITEM_IMAGE_2);
        rootLayout.addViewWithParams(textView2, layoutParamsTextView2);

        // imageView1 gets ITEM_IMAGE_3 and forms the bottom row.
        VRImageView imageView1 = new VRImageView(context,300,300);
        imageView1.setId(ITEM_IMAGE_3);
        imageView1.setBackgroundColor(0xFF0000FF);
        VRRelativeLayout.LayoutParams layoutParamsImageView1 = new VRRelativeLayout.LayoutParams();
        layoutParamsImageView1.setMargins(20,5,5,5);
        layoutParamsImageView1.setRule(3,ITEM_IMAGE_2);
        rootLayout.addViewWithParams(imageView1, layoutParamsImageView1);

        VRTextView textView1 = new VRTextView(context,400,300);
        textView1.setBackgroundColor(0xFFFF0000);
        // The bottom row's text takes ITEM_RESERVED_ID rather than a title constant.
        textView1.setId(ITEM_RESERVED_ID);
        textView1.setTextSize(40);
        textView1.setText("\u5f71\u96e8\u8272\u7684\u560e\u560e\u560e\u560e");
        VRRelativeLayout.LayoutParams layoutParamsTextView1 = new VRRelativeLayout.LayoutParams();
        layoutParamsTextView1.setRule(1,ITEM_IMAGE_3);
        layoutParamsTextView1.setRule(6,ITEM_IMAGE_3);
        rootLayout.addViewWithParams(textView1, layoutParamsTextView1);
    }

    /**
     * Replaces rootLayout with a new layout at x 200, y 200, yawed 0.5 less than the looking angle
     * minus the world rotation; the layout from buildVideoList stays a child.
     */
    void buildControls(){
        rootLayout = new VRRelativeLayout(context);
        rootLayout.setPosition(200,200,VRWorldConfig.toWorldDistance(-2));
        rootLayout.rotateX(-0.5235988F);
        rootLayout.rotateY(engine.getLookingAngle()-engine.getWorldRotateY()-0.5F);
        addChild(rootLayout);

        // These buttons are 100x100, against 20x20 in VideoInfoPanel.buildButtonPanel; the rules
        // below follow the same pattern.
        VRImageButton button1 = new VRImageButton(context,100,100);
        button1.setId(CONTROL_BUTTON_1);
        button1.setBackgroundColor(0x3300FF00);
        VRImageButton button2 = new VRImageButton(context,100,100);
        button2.setId(CONTROL_BUTTON_2);
        button2.setBackgroundColor(0xFFFF0000);
        VRImageButton button3 = new VRImageButton(context,100,100);
        button3.setId(CONTROL_BUTTON_3);
        VRImageButton button4 = new VRImageButton(context,100,100);
        button4.setId(CONTROL_BUTTON_4);
        VRImageButton button5 = new VRImageButton(context,100,100);
        button5.setId(CONTROL_BUTTON_5);
        VRImageButton button6 = new VRImageButton(context,100,100);
        button6.setId(CONTROL_BUTTON_6);

        // button1 has no rules; button3 is added last, even though button4, 5 and 6 name it.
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


        // Unlike the six control buttons, this one is 20x20 and is placed below button3 with a
        // margin of 10 on each side.
        VRImageButton btnQuit = new VRImageButton(context, 20,20);
        btnQuit.setId(89898);
        VRRelativeLayout.LayoutParams layoutParamsQuit = new VRRelativeLayout.LayoutParams();
        layoutParamsQuit.setMargins(10, 10, 10, 10);
        layoutParamsQuit.setRule(3, CONTROL_BUTTON_3);
        rootLayout.addViewWithParams(btnQuit, layoutParamsQuit);

    }
}
