package com.dorvarex.escore.scorewall;

class RefreshRunnable implements Runnable
{
	final WallLoadTask task;
	
	RefreshRunnable(WallLoadTask task)
	{
		this.task = task;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void run()
	{
		task.activity.refreshList();
		task.activity.canRefresh = true;
	}
}
