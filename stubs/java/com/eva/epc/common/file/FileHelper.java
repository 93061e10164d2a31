package com.eva.epc.common.file;

import java.io.File;

/** Stand-in for the IM vendor's framework (not published): file-name helpers that the IM part calls. */
public class FileHelper {
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** The extension without its dot, or "" when the name has none. */
    public static String getFileExName(String fileName) {
        if (fileName == null) return "";
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    public static String getFileNameWithoutExt(String fileName) {
        if (fileName == null) return null;
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }
}
