// Stands in for the iFlytek downloader of the voiceprint password lists (the cloud service can't be had):
// the list is read from "ivp_<pwdt>.txt" in the engine's work directory; without that file the download fails
// with the service's "network busy" error.
package com.iflytek.speech;

import android.content.Context;

import com.iflytek.msc.file.FileUtils;

class DataDownloader {

    void downloadData(Context context, ActionItem item, String params) {
        String path = FileUtils.getWorkDirectory(context) + "ivp_" + item.pwdt + ".txt";
        byte[] data = FileUtils.readBytes(path);
        if (null == data) {
            item.onError(new SpeechError(19, 0));
        } else {
            item.onData(data);
        }
    }
}
