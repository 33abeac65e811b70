package oicq.wlogin_sdk.request;

import java.util.HashMap;
import java.util.Map;

/**
 * QQ sign-in stand-in (not rebuilt): the signatures of one account, by signature type, and the
 * buffer of a quick login handed over by the QQ app.
 */
public class WUserSigInfo {
    public byte[] _fastLoginBuf;
    public final Map<Integer, Ticket> tickets = new HashMap<>();
}
