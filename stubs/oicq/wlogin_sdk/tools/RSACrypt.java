package oicq.wlogin_sdk.tools;

import android.content.Context;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * QQ sign-in stand-in (not rebuilt): an RSA key pair for the quick-login exchange with the QQ
 * app, done with the JDK's RSA.
 */
public class RSACrypt {
    private KeyPair keyPair;

    public RSACrypt(Context context) {
    }

    public int GenRSAKey() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public byte[] get_pub_key() {
        return keyPair != null ? keyPair.getPublic().getEncoded() : null;
    }

    public byte[] get_priv_key() {
        return keyPair != null ? keyPair.getPrivate().getEncoded() : null;
    }

    /**
     * Decrypts with the given PKCS#8 private key, or with this object's own key when none is
     * given; null when that fails.
     */
    public byte[] DecryptData(byte[] privateKey, byte[] data) {
        try {
            PrivateKey key = privateKey != null
                    ? KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(privateKey))
                    : keyPair.getPrivate();
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
