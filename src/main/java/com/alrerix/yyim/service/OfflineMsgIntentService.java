/*
 * Declares an IntentService subclass whose constructors pass a worker name, either fixed or
 * supplied by the caller, to IntentService.
 */
package com.alrerix.yyim.service;

import android.app.IntentService;
import android.content.Intent;

public class OfflineMsgIntentService extends IntentService {

    public OfflineMsgIntentService() {
        super("OfflineMsgIntentService");
    }

    public OfflineMsgIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
