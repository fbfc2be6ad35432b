/*
 * Returns a random UUID string with its four hyphens removed, leaving 32 hex characters.
 */
package core.eamp.cc.base.uuid;

/**
 * 随机唯一串（32 位十六进制，不含连字符）。
 */
public class UUID {

    public static String uuid() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }
}
