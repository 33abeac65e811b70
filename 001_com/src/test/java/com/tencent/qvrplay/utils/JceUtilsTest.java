package com.tencent.qvrplay.utils;

import com.tencent.qvrplay.protocol.qjce.BannerInfo;
import com.tencent.qvrplay.protocol.qjce.GetPostCommentNumberRsp;
import com.tencent.qvrplay.protocol.qjce.GetVideoByCateRsp;
import com.tencent.qvrplay.protocol.qjce.GetVideoPlayUrlRsp;
import com.tencent.qvrplay.protocol.qjce.LabelInfo;
import com.tencent.qvrplay.protocol.qjce.ReqHead;
import com.tencent.qvrplay.protocol.qjce.VideoInfo;
import com.tencent.qvrplay.protocol.qjce.VideoRecommendBlock;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The JCE codec as the app uses it (utils/JceUtils over the qjce structs). */
public class JceUtilsTest {

    private static VideoInfo video(int id, String name) {
        VideoInfo v = new VideoInfo();
        v.iId = id;
        v.sName = name;
        v.vLabel = new ArrayList<LabelInfo>();
        LabelInfo label = new LabelInfo();
        label.sText = "4K";
        v.vLabel.add(label);
        return v;
    }

    @Test
    public void nestedStructsListsAndMapsRoundTrip() {
        VideoRecommendBlock block = new VideoRecommendBlock();
        block.sHeadTitle = "Today " + new String(new char[300]).replace('\0', '\u4e2d');
        block.iTargetId = -70000;
        block.bHeadShow = true;
        block.vBanners = new ArrayList<BannerInfo>();
        BannerInfo banner = new BannerInfo();
        banner.iTargetId = 9;
        block.vBanners.add(banner);
        block.vSection = new ArrayList<VideoInfo>(Arrays.asList(video(1, "a"), video(100000, "b")));

        VideoRecommendBlock back = (VideoRecommendBlock) JceUtils.decode(JceUtils.encode(block), VideoRecommendBlock.class);
        assertEquals(block.sHeadTitle, back.sHeadTitle);
        assertEquals(-70000, back.iTargetId);
        assertEquals(true, back.bHeadShow);
        assertEquals(9, back.vBanners.get(0).iTargetId);
        assertEquals(100000, back.vSection.get(1).iId);
        assertEquals("4K", back.vSection.get(1).vLabel.get(0).sText);
        assertNull(back.vTopic);
        assertArrayEquals(JceUtils.encode(block), JceUtils.encode(back));

        GetVideoPlayUrlRsp urls = new GetVideoPlayUrlRsp();
        urls.mPlayUrl = new HashMap<Integer, String>();
        urls.mPlayUrl.put(2, "http://h/2.mp4");
        urls.mPlayUrl.put(40000, "http://h/4.mp4");
        GetVideoPlayUrlRsp urlsBack = (GetVideoPlayUrlRsp) JceUtils.decode(JceUtils.encode(urls), GetVideoPlayUrlRsp.class);
        assertEquals(urls.mPlayUrl, urlsBack.mPlayUrl);

        GetPostCommentNumberRsp counts = new GetPostCommentNumberRsp();
        counts.mPostCommentNum = new HashMap<String, Integer>();
        counts.mPostCommentNum.put("v1", 3);
        assertEquals(counts.mPostCommentNum, ((GetPostCommentNumberRsp) JceUtils.decode(JceUtils.encode(counts), GetPostCommentNumberRsp.class)).mPostCommentNum);

        GetVideoByCateRsp page = new GetVideoByCateRsp();
        page.vContextData = new byte[]{0, 1, -1};
        page.iHasNext = 1;
        GetVideoByCateRsp pageBack = (GetVideoByCateRsp) JceUtils.decode(JceUtils.encode(page), GetVideoByCateRsp.class);
        assertArrayEquals(page.vContextData, pageBack.vContextData);
        assertEquals(1, pageBack.iHasNext);

        List<VideoInfo> list = Arrays.asList(video(5, "x"), video(6, "y"));
        List<? extends com.qq.taf.jce.JceStruct> listBack = JceUtils.decodeList(JceUtils.encodeList(list), VideoInfo.class);
        assertEquals(6, ((VideoInfo) listBack.get(1)).iId);
    }

    @Test
    public void missingRequiredFieldFailsDecode() {
        // ReqHead's phoneGuid (tag 2) is required; a reply that lacks it is bad data.
        ReqHead head = new ReqHead();
        head.phoneGuid = null;
        assertNull(JceUtils.decode(JceUtils.encode(head), ReqHead.class));
    }
}
