package cn.com.synefen.desksettings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import cn.com.synefen.LauncherApplication;
import cn.com.synefen.R;
import cn.com.synefen.dialog.AlertDialogF;
import cn.com.synefen.dialog.ProgressDialogF;
import cn.com.synefen.launcher.DesktopRestorer;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Shows the saved backup preview images in a grid and, after confirmation, restores the desktop
 * layout from the backup.
 */
public class BackupPreview extends Activity{

	private PrepicAdapter prepicAdapter;
	GridView previewGridView;
	private static final int GOBACK=1;
	Bitmap bm;
	ProgressDialogF mProgressDialog;
	SharedPreferences mSharedPrefs;
	/**
	 * On the shutDownDeskBake broadcast the progress dialog is dismissed before finish, so it is
	 * not left showing over a finished activity.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            
            if (intent.getAction().equals("shutDownDeskBake")) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                finish();
            }
        }
    };
    /**
     * Runs on the main thread. The worker thread below posts GOBACK here after its short pause.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GOBACK:
                    DesktopRestorer desktopRestorer = DesktopRestorer.getInstance();
                    desktopRestorer.restore();

                default:
                    break;
            }
        }
    };

	
	 public ArrayList<Bitmap> prepicList=new ArrayList<Bitmap>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview);
		// Must be read before getpic, which takes the number of images from these preferences.
		mSharedPrefs = getSharedPreferences(LauncherApplication.getPrefsName(), Context.MODE_PRIVATE);
		// Fills prepicList before the adapter is built on it.
		getpic();
		prepicAdapter=new PrepicAdapter(this,prepicList);
		previewGridView=(GridView) findViewById(R.id.prepicgridview);
		previewGridView.setAdapter(prepicAdapter);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("shutDownDeskBake");
        // Unregistered in onDestroy. The sender must use the same action string, spelling
        // included.
        registerReceiver(mBroadcastReceiver, intentFilter);
        
        mProgressDialog = new ProgressDialogF(BackupPreview.this);
        mProgressDialog.setIndeterminate(true);
        // The user cannot cancel it. In this class only the shutDownDeskBake broadcast dismisses
        // it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("恢复中...");
        
        ImageView back_cancel=(ImageView)findViewById(R.id.back_imageview);
		back_cancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		
		ImageView back=(ImageView)findViewById(R.id.goback);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                SharedPreferences mSharedPrefsTime= getSharedPreferences("baketime", Context.MODE_PRIVATE);
                // Null when no backup time was saved, and the message then shows the word null.
                String time = mSharedPrefsTime.getString("time", null);
				String mMessage = "确定要将桌面布局恢复到" + time
				+ "的版本吗？";
				new AlertDialogF.Builder(BackupPreview.this)
				.setTitle("恢复桌面布局")
				.setMessage(mMessage)
				.setPositiveButton(
						"确定",new DialogInterface.OnClickListener() {
				
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Shown before the worker starts, so progress is visible while the
								// restore runs on the main thread.
								mProgressDialog.show();
								dialog.dismiss();
								new Thread(new Runnable() {
				                    
				                    @Override
				                    public void run() {
				                        try {
				                            // The 100 ms pause lets the progress dialog draw
				                            // before the restore takes over the main thread.
				                            Thread.sleep(100);
				                        } catch (InterruptedException e) {
				                            e.printStackTrace();
				                        }
				                        Message msg = new Message();
				                        msg.what = GOBACK;
				                        mHandler.sendMessage(msg);
				                    }
				                }).start();
							}
				}).
				setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(
							DialogInterface dialog,
							int keyCode,
							KeyEvent event) {
						// Back closes only the confirmation and consumes the key, so nothing is
						// restored.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							return true;
						}
						return false;
					};
				})
				.create(R.style.FetionTheme_Dialog_Alert).show();
			}
		});		
	}
	
	public void getpic(){
		// Reads backupPicsize minus one files, starting at previewpic0.png. With the default of 5,
		// that is indices 0 to 3.
		for(int i=0;i<mSharedPrefs.getInt("backupPicsize", 5)-1;i++){
			String s=Environment.getExternalStorageDirectory().getPath()+"/FetionLauncher/backup/previewpic/previewpic"+i+".png";
			Log.e("preview", "getpic"+s);
			// decodeFile returns null for a missing or undecodable file, and that null is still
			// added to the list.
			bm=BitmapFactory.decodeFile(s);
			prepicList.add(bm);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// bm holds only the last decoded bitmap, so only that one is recycled here.
		if(bm!=null&&!bm.isRecycled()){
			bm.recycle();
		}
        unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

}
