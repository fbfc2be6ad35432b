/*
 * Stand-in for Luban 1.1.x (top.zibin.luban), which no reachable registry serves: decides whether a
 * file is compressed at all (false: it is handed back as it is).
 */
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
