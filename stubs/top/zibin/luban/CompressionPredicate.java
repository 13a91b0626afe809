// Stand-in of the Luban image compressor (top.zibin.luban, not served by any registry), written for
// this project: it compresses through Android's Bitmap.
package top.zibin.luban;

/** Which paths are compressed; the others are handed back unchanged. */
public interface CompressionPredicate {
    boolean apply(String path);
}
