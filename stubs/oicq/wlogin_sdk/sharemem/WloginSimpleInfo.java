package oicq.wlogin_sdk.sharemem;

/**
 * QQ sign-in stand-in (not rebuilt): the basic profile of a signed-in account.
 */
public class WloginSimpleInfo {
    public long _uin;
    public byte[] _face = new byte[0];
    public byte[] _age = new byte[1];
    public byte[] _nick = new byte[0];
    public byte[] _img_url = new byte[0];
}
