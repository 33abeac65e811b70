package oicq.wlogin_sdk.request;

import oicq.wlogin_sdk.tools.ErrMsg;

/**
 * QQ sign-in stand-in (not rebuilt): receives the answers to WtloginHelper's requests.
 */
public class WtloginListener {

    public void OnGetStWithPasswd(String uin, long dwSrcAppid, int dwDstAppid, long dwMainSigMap,
                                  String sKey, WUserSigInfo userSig, int ret, ErrMsg errMsg) {
    }

    public void OnGetStWithoutPasswd(String uin, long dwSrcAppid, long dwDstAppid, int dwMainSigMap,
                                     long dwSubDstAppId, WUserSigInfo userSig, int ret, ErrMsg errMsg) {
    }

    public void OnCheckPictureAndGetSt(String uin, byte[] picData, WUserSigInfo userSig, int ret,
                                       ErrMsg errMsg) {
    }

    public void OnRefreshPictureData(String uin, WUserSigInfo userSig, byte[] picData, int ret,
                                     ErrMsg errMsg) {
    }
}
