package com.dorvarex.escore.scorewall;

import android.os.Bundle;
import android.os.Message;

import com.dorvarex.escore.sdk.SdkManager;
import com.dorvarex.escore.sdk.util.DeviceUtil;
import com.dorvarex.escore.sdk.util.Logger;

class SignAdLoader implements Runnable
{
	final ShowWallActivity activity;
	private final int isSignIn;
	
	SignAdLoader(ShowWallActivity activity,int isSignIn)
	{
		this.activity = activity;
		this.isSignIn = isSignIn;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void run()
	{
		try
		{
			if(DeviceUtil.getUuid(activity)==null || DeviceUtil.getUuid(activity).equals(""))
			{
				try{
					SdkManager sdkManager = SdkManager.getInstance(activity, new SignInCallback(this, isSignIn));
					sdkManager.startDownload("", "", "", "");
				}catch(Exception e)
				{
					ShowWallActivity.instance.handler.sendEmptyMessage(5);
				}
				
			} else
			{
				activity.signAds = activity.fetchAdList(ShowWallActivity.instance, ShowWallActivity.pageNo, 0, 1, isSignIn);
				if(activity.signAds!=null && activity.signAds.size()>0)
				{
					Message message = Message.obtain();
					message.what = 4;
					Bundle bundle = new Bundle();
					bundle.putInt("isSignIn", isSignIn);
					message.setData(bundle);
					ShowWallActivity.instance.handler.sendMessage(message);
				}
			}
		}catch(Exception e)
		{
			Logger.log("[ERR]","initWallData: "+e,e);
		}
	}
}
