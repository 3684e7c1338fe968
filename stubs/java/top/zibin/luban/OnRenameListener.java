// Stand-in for Luban's OnRenameListener (top.zibin:Luban, not served by any registry).
package top.zibin.luban;

/** Names the compressed file that Luban writes into its target directory. */
public interface OnRenameListener {
    String rename(String filePath);
}
