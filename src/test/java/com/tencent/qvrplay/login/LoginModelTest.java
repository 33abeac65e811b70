/*
 * Checks two byte parsers of the login code directly, without screens. The first reads a WeChat
 * identity from the ticket of the no-account identity. The second reads the picture-code prompt
 * that WtLoginProcess parses from a count followed by key-value entries.
 */
package com.tencent.qvrplay.login;

import com.tencent.qvrplay.login.model.NoneIdentityInfo;
import com.tencent.qvrplay.login.model.WXIdentityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LoginModelTest {

    /** A ticket value that holds no WeChat ticket reads as no account (handleTicket then drops to None). */
    @Test
    public void aTicketWithoutAWeChatAccountReadsAsNone() {
        assertNull(WXIdentityInfo.parseFromBytes(NoneIdentityInfo.getInstance().getTicket().value));
    }

    /** The picture prompt: a count, then 1-byte key lengths and 4-byte value lengths. */
    @Test
    public void picturePromptFindsThePicReasonAndStopsAtShortData() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Two entries: "foo" with value "x", then "pic_reason" with value "why?". DataOutputStream
        // writes the count and the value lengths as big-endian 4-byte ints.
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
        // The parser steps over the first entry by its lengths and returns the value of
        // pic_reason.
        assertEquals("why?", process.parsePicPrompt("1", prompt));
        // Dropping the last 2 bytes leaves "wh" where 4 bytes were promised, so the value is short
        // and the result is null.
        byte[] cut = new byte[prompt.length - 2];
        System.arraycopy(prompt, 0, cut, 0, cut.length);
        assertNull(process.parsePicPrompt("1", cut));
        // Two bytes cannot hold even the 4-byte count.
        assertNull(process.parsePicPrompt("1", new byte[]{0, 0}));
    }
}
