package com.alrerix.yyim.logic.chat_root.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 图文（或视频加文字）消息（ty=13）的内容：type（"1" 视频，其它为图片）、文字及各文件。
 */
public class MultiTypeMeta implements Serializable {
    private String type;
    private String text;
    private List<MIVTFileItem> files;

    public static class MIVTFileItem implements Serializable {
        private String fileName;
        private String fileMd5;
        private long fileLength;

        public String getFileName() { return fileName; }
        public void setFileName(String fileName) { this.fileName = fileName; }
        public String getFileMd5() { return fileMd5; }
        public void setFileMd5(String fileMd5) { this.fileMd5 = fileMd5; }
        public long getFileLength() { return fileLength; }
        public void setFileLength(long fileLength) { this.fileLength = fileLength; }
    }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public List<MIVTFileItem> getFiles() { return files; }
    public void setFiles(List<MIVTFileItem> files) { this.files = files; }

    public String toJSON() {
        return new Gson().toJson(this);
    }

    /** 解析失败时返回 null。 */
    public static MultiTypeMeta fromJSON(String json) {
        try {
            return new Gson().fromJson(json, MultiTypeMeta.class);
        } catch (Exception e) {
            return null;
        }
    }
}
