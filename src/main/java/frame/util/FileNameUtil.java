/*
 * Makes a cache file name from a URL: the MD5 of the whole URL, query included, followed by any
 * extension of its last path segment.
 */
package frame.util;

/**
 * 由URL得到本地缓存用的文件名
 */
public class FileNameUtil {

    /**
     * URL的MD5摘要, 加上URL路径末段的扩展名(有时)
     */
    public static String fromUrl(String url) {
        String path = url;
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot) : "";
        return HashUtils.hash(url) + extension;
    }
}
