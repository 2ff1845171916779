/*
 * A dialog cancel listener that cancels the points task of the refresh task's offer, allowing
 * interruption, but only while that task is RUNNING.
 */
package com.selrorio.adwall;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class TaskCancelListener
  implements DialogInterface.OnCancelListener
{
  private ConfigRefreshTask task;

  TaskCancelListener(ConfigRefreshTask task)
  {
    this.task = task;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    if (this.task.offer.pointsTask.getStatus() == AsyncTask.Status.RUNNING)
      this.task.offer.pointsTask.cancel(true);
  }
}
