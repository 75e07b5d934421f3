package frame.util;

/**
 * 即 FileUtil
 */
public class FileUtils extends FileUtil {
}
