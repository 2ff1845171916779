/*
 * Starts a workspace load in the launcher provider when a broadcast arrives, optionally naming
 * which XML workspace layout to use. The name in the extra is resolved to an xml resource id in
 * the cn.com.synefen package. The load runs on a new thread so that onReceive returns quickly.
 * Nothing happens if the application has no provider.
 */
package cn.com.synefen.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.com.synefen.LauncherApplication;

public class PreloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final LauncherProvider provider =
        	((LauncherApplication) context.getApplicationContext()).getProvider();
        if (provider != null) {
            final String workspace = intent.getStringExtra(
            		"cn.com.synefen.action.EXTRA_WORKSPACE_NAME");
            // Stays 0 when the extra is missing or empty; getIdentifier also returns 0 when no
            // resource has that name.
            int workspaceId = 0;
            if (!TextUtils.isEmpty(workspace)) {
            	workspaceId = context.getResources().getIdentifier(workspace, "xml", "cn.com.synefen");
            }
            Log.d("Launcher.PreloadReceiver", "workspace name: " + workspace + " id: " + workspaceId);
            // Copied into a final local because the Runnable below captures it.
            final int finalWorkspaceId = workspaceId;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    provider.loadWorkspace(finalWorkspaceId);
                }
            }).start();
        }
    }
}
