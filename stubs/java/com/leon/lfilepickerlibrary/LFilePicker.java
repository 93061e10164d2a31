package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for LFilePicker (not served by the registry): asks the system's document picker for
 * one file; its answer comes back to the activity under the request code as a content Uri.
 */
public class LFilePicker {
    private Activity activity;
    private int requestCode;
    private boolean mutilyMode = true;

    public LFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public LFilePicker withMutilyMode(boolean mutilyMode) {
        this.mutilyMode = mutilyMode;
        return this;
    }

    /** The system picker starts where it likes; the folder is not handed on. */
    public LFilePicker withMyDefualtDir(String dir) {
        return this;
    }

    public void start() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mutilyMode);
        activity.startActivityForResult(intent, requestCode);
    }
}
