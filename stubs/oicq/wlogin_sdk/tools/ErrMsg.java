package oicq.wlogin_sdk.tools;

/**
 * QQ sign-in stand-in (not rebuilt): an error of a sign-in request.
 */
public class ErrMsg {
    private final int type;
    private final String title;
    private final String message;
    private final String otherInfo;

    public ErrMsg(int type, String title, String message, String otherInfo) {
        this.type = type;
        this.title = title;
        this.message = message;
        this.otherInfo = otherInfo;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
