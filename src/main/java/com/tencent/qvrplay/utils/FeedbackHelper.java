package com.tencent.qvrplay.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 腾讯appid的意见反馈
 */
public class FeedbackHelper {

	/**
	 * 构建腾讯客服url
	 * @param appid 产品id
	 * @param appKey DES密钥, 也用于生成token
	 * @param headImgUrl 用户头像地址
	 * @param nickname 用户昵称
	 * @param openid 用户openid
	 * @return 反馈页面url
	 */
    public static String buildFeedbackUrl(String appid, String appKey, String headImgUrl, String nickname, String openid) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://support.qq.com/embed/app/");
        builder.append(appid).append("?");

        try {
            StringBuilder dataBuilder = new StringBuilder();
            dataBuilder.append("headimgurl=").append(URLEncoder.encode(headImgUrl, "UTF-8")).append("&");
            dataBuilder.append("nickname=").append(URLEncoder.encode(nickname, "UTF-8")).append("&");
            dataBuilder.append("token=").append(md5(openid + appKey)).append("&");
            dataBuilder.append("openid=").append(openid).append("&");

            String data = dataBuilder.toString();
            String desEncrypt = desEncrypt(data.getBytes(), appKey);

            builder.append("data=").append(desEncrypt);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return builder.toString();
    }

    /**
     * 加密
     * @param datasource byte[]
     * @param password String
     * @return 加密结果的hex字符串, 失败时返回null
     */
    public static String desEncrypt(byte[] datasource, String password) {
        String result = null;
        try {
            SecureRandom random = new SecureRandom();
            DESKeySpec desKey = new DESKeySpec(password.getBytes());
            //创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
            SecretKey securekey = keyFactory.generateSecret(desKey);
            //Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            //用密匙初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
            //现在，获取数据并加密
            //正式执行加密操作
            byte[] src = cipher.doFinal(datasource);
            result = encryptedToHex(src);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    private static final String[] HEX_STRINGS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

       /**
     * @Description: Transform a byte into a hex string representation.(把byte转换为 HEX 字符串)
     * @param b
     * @return A string of the hex representation of byte b.
     */
    private static String byteToHex(byte b) {
        int value = b;
        if (value < 0) {
            value = 256 + value; //Java byte is -128 to 127
        }
        int d1 = value / 16;
        int d2 = value % 16;
        return HEX_STRINGS[d1] + HEX_STRINGS[d2]; 
    }

    /**
     * @Description: Transform byte[] into a hex string representation.
     * @param src
     * 要转换为hex字符串表现形式的byte[]
     * @return The hex string representation of a byte[].
     */
    private static String encryptedToHex(byte[] src) { 
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < src.length; i++) {
            b.append(byteToHex(src[i]));
        }
        return(b.toString());
    }
    private static String ALGORITHM = "DES";

       private final static char[] HEX_CHARS = "0123456789abcdef".toCharArray();

       /**
     * bytes array to hex string
     * @param  bytes to convert
     * @return Hex presentation
     */
    public static String bytesToHex(byte[] bytes) {
    	
        char[] chars = new char[bytes.length * 2];
        int i=0;
        for (i=0;i<bytes.length;i++) {
            chars[i*2] = HEX_CHARS[(bytes[i] & 0xF0) >>> 4];
            chars[i*2+1] = HEX_CHARS[(bytes[i] & 0x0F)];
        }
        return new String(chars);
    }

    /**
     * Returns the md5 hex string of a string
     * @param  str
     * @return hex string or an empty string
     */
    public static String md5(String str) {
    	String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            md5 = bytesToHex(md.digest());
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }

}
