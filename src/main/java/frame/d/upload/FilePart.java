/*
 * Multipart file part for commons-httpclient uploads whose content type is chosen by the caller,
 * with a fixed fallback when none is given.
 */
package frame.d.upload;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringLookup;

import java.io.File;
import java.io.FileNotFoundException;

public class FilePart extends org.apache.commons.httpclient.methods.multipart.FilePart {
    String contentType = StringLookup.get("");

    /**
     * 构造文件上传参数
     */
    public FilePart(String name, File file, String type)
            throws FileNotFoundException {
        super(name, file);
        // A null or empty type falls back to the fixed default, so the field's initial value is
        // always replaced here.
        type = TextUtils.isEmpty(type) ? StringLookup.get("") : type;
        this.contentType = type;
        setContentType(type);
    }

    /**
     * Returns the stored field rather than the value kept by the superclass.
     */
    @Override
    public String getContentType() {
        return contentType;
    }
}
