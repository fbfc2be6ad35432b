/*
 * Hashes passwords with a random salt and repeated SHA-1 for both JavaScript and Java callers, and
 * checks a password against a stored result. Each path HTML-unescapes the input and hashes its
 * bytes with the salt over HASH_INTERATIONS rounds. It then joins the hex salt and the hex digest,
 * so the salt can later be read back from the front of the string.
 */
package altetec.oa.com.meltano;

import com.meltano.common.security.Digests;
import com.meltano.common.utils.Encodes;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RestUtilsAndroid extends ReactContextBaseJavaModule {
    /**
     * 对输入字符串进行sha1散列.
     */
    public static final String HASH_ALGORITHM = "SHA-1";
    public static final int HASH_INTERATIONS = 1024;
    public static final int SALT_SIZE = 8;
    public RestUtilsAndroid(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Exposed to JavaScript: the salt-plus-digest string goes to successCallBack, and any
     * exception's message goes to errorCallback instead of being thrown.
     */
    @ReactMethod
    public static void entrypt(String input, Callback successCallBack, Callback errorCallback) {
        try {
            String str = Encodes.unescapeHtml(input);
            byte[] salt = Digests.generateSalt(SALT_SIZE);
            byte[] hashPassword = Digests.sha1(str.getBytes(), salt, HASH_INTERATIONS);
            successCallBack.invoke(Encodes.encodeHex(salt) + Encodes.encodeHex(hashPassword));
        }catch (Exception e){
            errorCallback.invoke(e.getMessage());
        }

    }

    public static String entrypt1(String input) {
            String str = Encodes.unescapeHtml(input);
            byte[] salt = Digests.generateSalt(SALT_SIZE);
            byte[] hashPassword = Digests.sha1(str.getBytes(), salt, HASH_INTERATIONS);
            return Encodes.encodeHex(salt) + Encodes.encodeHex(hashPassword);

    }

    /**
     * The 8-byte salt fills the first 16 hex characters of tarStr, and rehashing the input with it
     * must rebuild tarStr exactly, so a new salt on every hash does not break checking.
     */
    public static boolean validate(String input, String tarStr) {
        String str = Encodes.unescapeHtml(input);
        byte[] salt = Encodes.decodeHex(tarStr.substring(0, 16));
        byte[] hashPassword = Digests.sha1(str.getBytes(), salt, HASH_INTERATIONS);
        return tarStr.equals(Encodes.encodeHex(salt)+Encodes.encodeHex(hashPassword));
    }

    @Override
    public String getName() {
        return "RestUtilsAndroid";
    }
}
