package com.dorvarex.escore.init;

import android.content.Context;

import com.dorvarex.escore.sdk.util.Logger;
import com.dorvarex.escore.sdk.widget.ScoreCallback;

class InitTask implements Runnable
{
	private final Context context;
	private final ScoreCallback callback;
	
	InitTask(Context context, ScoreCallback callback)
	{
		this.context = context;
		this.callback = callback;
	}
	
	@Override
	public void run()
	{
		try
		{
			InitEngine.getInstance().register(context, callback);
			InitEngine.getInstance().start();
		}catch(Exception e)
		{
			Logger.log("[ERR]","initInstance: ",e.fillInStackTrace());
		}
	}
}
