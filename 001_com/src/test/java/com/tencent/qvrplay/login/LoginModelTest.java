package com.tencent.qvrplay.login;

import com.tencent.qvrplay.login.model.MoblieQIdentityInfo;
import com.tencent.qvrplay.login.model.NoneIdentityInfo;
import com.tencent.qvrplay.login.model.WXCodeIdentityInfo;
import com.tencent.qvrplay.login.model.WXIdentityInfo;
import com.tencent.qvrplay.protocol.qjce.TicketType;
import com.tencent.qvrplay.protocol.qjce.TicketWtLogin;
import com.tencent.qvrplay.utils.JceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LoginModelTest {

    /** The ticket in each request head names the identity with the server's ticket types. */
    @Test
    public void ticketsUseTheServerTicketTypesAndReadBack() {
        assertEquals(TicketType._TICKET_TYPE_NULL, NoneIdentityInfo.getInstance().getTicket().type);
        assertEquals(TicketType._TICKET_TYPE_WX_OAUTH2_CODE, new WXCodeIdentityInfo("c", false).getTicket().type);
        MoblieQIdentityInfo qq = new MoblieQIdentityInfo("acc", "sig".getBytes(), null, null, "skey", 10001);
        assertEquals(TicketType._TICKET_TYPE_QQ_WTLOGIN, qq.getTicket().type);
        TicketWtLogin wtLogin = (TicketWtLogin) JceUtils.decode(qq.getTicket().value, TicketWtLogin.class);
        assertEquals(10001, wtLogin.uin);
        assertEquals("skey", wtLogin.skey);

        WXIdentityInfo wx = new WXIdentityInfo("open", "token", "refresh", "union");
        assertEquals(TicketType._TICKET_TYPE_WX_OAUTH2, wx.getTicket().type);
        assertEquals(wx, WXIdentityInfo.parseFromBytes(wx.getTicket().value));
        assertNull(WXIdentityInfo.parseFromBytes(NoneIdentityInfo.getInstance().getTicket().value));
    }

    /** The picture prompt: a count, then 1-byte key lengths and 4-byte value lengths. */
    @Test
    public void picturePromptFindsThePicReasonAndStopsAtShortData() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(2);
        out.writeByte(3);
        out.writeBytes("foo");
        out.writeInt(1);
        out.writeBytes("x");
        out.writeByte(10);
        out.writeBytes("pic_reason");
        out.writeInt(4);
        out.writeBytes("why?");
        byte[] prompt = bytes.toByteArray();
        WtLoginProcess process = WtLoginProcess.getInstance();
        assertEquals("why?", process.parsePicPrompt("1", prompt));
        byte[] cut = new byte[prompt.length - 2];
        System.arraycopy(prompt, 0, cut, 0, cut.length);
        assertNull(process.parsePicPrompt("1", cut));
        assertNull(process.parsePicPrompt("1", new byte[]{0, 0}));
    }
}
