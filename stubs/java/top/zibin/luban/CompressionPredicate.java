// Stand-in for Luban's CompressionPredicate (top.zibin:Luban, not served by any registry).
package top.zibin.luban;

/** Decides per source path whether Luban compresses it; false hands the source file back as it is. */
public interface CompressionPredicate {
    boolean apply(String path);
}
