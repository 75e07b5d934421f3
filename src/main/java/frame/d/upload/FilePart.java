package frame.d.upload;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringLookup;

import java.io.File;
import java.io.FileNotFoundException;

public class FilePart extends org.apache.commons.httpclient.a.a.a {
    String contentType = StringLookup.get("");

    /**
     * 构造文件上传参数
     */
    public FilePart(String name, File file, String type)
            throws FileNotFoundException {
        super(name, file);
        type = TextUtils.isEmpty(type) ? StringLookup.get("") : type;
        this.contentType = type;
        d(type);
    }

    @Override
    public String a() {
        return contentType;
    }
}
