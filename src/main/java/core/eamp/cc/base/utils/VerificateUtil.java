package core.eamp.cc.base.utils;

/**
 * 本地加密用的固定串：remak3 是旧协议及本地加密字符串的 DES 密钥（8 字节，兼作 CBC 向量），
 * remak2 是即时通讯加密库的口令。服务端使用同一密钥。
 */
public class VerificateUtil {
    private static final String REMAK2 = "zxy-im-db-7Kq2";
    private static final String REMAK3 = "Zx7kQ2mP";

    public static String getRemak2() {
        return REMAK2;
    }

    public static String getRemak3() {
        return REMAK3;
    }
}
