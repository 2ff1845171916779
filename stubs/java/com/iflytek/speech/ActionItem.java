// Stands in for the iFlytek download job of SpeechVerify.getPasswordList: who asked, for which password type,
// and whom to tell.
package com.iflytek.speech;

import java.util.ArrayList;

class ActionItem {
    final SpeechVerify owner;
    final String pwdt;
    final SpeechVerify.DownloadListener listener;

    ActionItem(SpeechVerify owner, String pwdt, SpeechVerify.DownloadListener listener) {
        this.owner = owner;
        this.pwdt = pwdt;
        this.listener = listener;
    }

    /** Parses downloaded gb2312 text through SpeechVerify.parsePasswords and tells the listener. */
    void onData(byte[] data) {
        ArrayList<SpeechVerify.PassWord> list = owner.parsePasswords(data, pwdt);
        if (null == listener) {
            return;
        }
        if (null == list) {
            listener.onError(new SpeechError(10, 0));
        } else {
            listener.onData(list);
        }
    }

    void onError(SpeechError error) {
        if (null != listener) {
            listener.onError(error);
        }
    }
}
