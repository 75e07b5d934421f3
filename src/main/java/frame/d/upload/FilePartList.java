/*
 * Collects file parts for a multipart upload, each added with the same fixed content type, and
 * exposes them as commons-httpclient Parts.
 */
package frame.d.upload;

import cn.pelderix.meetoftuhao.StringLookup;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件参数列表
 */
public class FilePartList {
    private ArrayList<org.apache.commons.httpclient.methods.multipart.Part> parts = new ArrayList<>();

    /**
     * 添加一个文件参数
     */
    public void addFile(String name, File path) throws FileNotFoundException {
        // The FilePart constructor throws FileNotFoundException if the file cannot be opened, and
        // in that case nothing is added to the list.
        FilePart part = new FilePart(name, path, StringLookup.get(""));
        parts.add(part);
    }

    /**
     * 获取当前所有文件参数
     */
    public List<org.apache.commons.httpclient.methods.multipart.Part> getParts() {
        // Returns the backing list itself, so changes the caller makes to it affect this object.
        return parts;
    }

    /**
     * 创建一个文件参数
     */
    public static org.apache.commons.httpclient.methods.multipart.Part createFilePart(String name, File file, String type) throws FileNotFoundException {
        // Unlike addFile, this lets the caller choose the content type and does not add the part
        // to any list.
        return new FilePart(name, file, type);
    }
}
