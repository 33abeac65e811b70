package oicq.wlogin_sdk.request;

/**
 * QQ sign-in stand-in (not rebuilt): one signature of a signed-in account and its key.
 */
public class Ticket {
    public byte[] _sig;
    public byte[] _sig_key;

    public Ticket() {
    }

    public Ticket(byte[] sig, byte[] sigKey) {
        _sig = sig;
        _sig_key = sigKey;
    }
}
