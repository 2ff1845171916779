/*
 * Downloads a theme package from the item's URI into the target file on a background thread and
 * reports percent progress. download runs inside doInBackground and publishes progress after each
 * chunk. onProgressUpdate relays that progress on the UI thread to the shared ScreenStore and to
 * DetailThemeActivity. onPostExecute hands the result to onFinished, which deletes the target on
 * failure and then tells ScreenStore to hide its progress and that the download is finished.
 */
package cn.com.synefen.theme.update.task;

import android.os.AsyncTask;
import android.util.Log;

import cn.com.synefen.launcher.ScreenStore;
import cn.com.synefen.theme.update.DetailThemeActivity;
import cn.com.synefen.theme.update.model.ThemeItem;
import cn.com.synefen.util.HttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class ThemeDownloadTask extends AsyncTask<String, Integer, String> {

    private ThemeItem request;
    private File target;

    @Override
    protected String doInBackground(String... params) {
        return download(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onFinished(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    public ThemeDownloadTask(ThemeItem request, File target) {
        super();
        this.request = request;
        this.target = target;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * 从网络加载
     */
    protected String download(String... params) {
        // This sentinel stays unless a 200 response is read to the end, including when an
        // exception is thrown mid-copy. onFinished tests for exactly this string.
        String result = "网络异常";
        try {
            HttpResponse httpResp = HttpHelper.executeGet(request.getThemeUri());
            if (httpResp != null && httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = httpResp.getEntity();
                InputStream is = entity.getContent();
                long fileSize = entity.getContentLength();
                FileOutputStream fos = new FileOutputStream(target);
                int totalSize = 0;
                int len = -1;
                byte[] buffer = new byte[1024];
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    totalSize += len;
                    // The percent of the reported Content-Length read so far: for example, 51,200
                    // of 204,800 bytes gives 0.25 × 100 = 25.
                    int progress = (int) ((totalSize / (float) fileSize) * 100);
                    this.publishProgress(progress);
                }
                fos.close();
                is.close();
                result = new String(buffer);
            }
        } catch (Exception e) {
            Log.e("ThemeDownLoadTask", e.toString());
        }
        return result;
    }

    protected void onFinished(String result) {
        if ("网络异常".equals(result)) {
            target.delete(); // a failed or refused download leaves no file that the listeners' check could accept
        }
        // Runs on success and failure alike, so the progress display is always hidden once the
        // task ends.
        ScreenStore.getInstance().hideDownloadProgress();
        ScreenStore.getInstance().onDownloadFinished();
    }

    protected void updateProgress(Integer... progresses) {
        ScreenStore.getInstance().setDownloadProgress(progresses[0]);
        ScreenStore.getInstance().updateProgressText(progresses[0]);
        // Stored in a static field, where the activity can read the latest percent.
        DetailThemeActivity.loadingProgress = progresses[0];
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
