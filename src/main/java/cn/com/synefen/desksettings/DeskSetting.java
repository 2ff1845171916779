package cn.com.synefen.desksettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.synefen.LauncherApplication;
import cn.com.synefen.R;
import cn.com.synefen.dialog.AlertDialogF;
import cn.com.synefen.dialog.ProgressDialogF;
import cn.com.synefen.launcher.DeskRefresher;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Desktop settings screen covering the default launcher choice, backup and reset, sharing, grid
 * size and version info.
 */
public class DeskSetting extends Activity{

	Resources res;
	AlertDialogF mDrawerGroupDialog;
	AlertDialogF mDeskGroupDialog;
	ProgressDialogF mProgressDialog;
	String mGroupDrawer[];
	String mGroupDesk[];
	private static final int CLICK_BACKUP = 1;
	/**
	 * Message codes for deskHandler: 21 saves a 4x4 grid and 22 a 4x5 grid.
	 */
	private static final int deskOne=21;
	private static final int deskTwo=22;
	String selectDesk;
	int selectDeskId=1;
	int selectDrawerId=1;
	/**
	 * shareDialog and startAct block repeat taps from opening the same screen twice. onResume
	 * resets both.
	 */
	Boolean showDialog=true;
	Boolean shareDialog=false;
	Boolean startAct=true;
	TextView deskText;
	TextView drawerText;
	TextView fetionDefault;
	private boolean mHasNewVersion;
	AlertDialog.Builder builder;
	AlertDialog dlg;
	AlertDialog.Builder builderDefault;
	AlertDialog dlgDefault;
	private final String PARENTINTENT = "cn.com.fetion.android.intent.SHAREMESSAGE";
	private final String SHAREMESSAGE= "1";
	private SharedPreferences mSharedPrefs;
    /**
     * Closes this screen on the shutDownDeskSetings broadcast. The sender must use this exact
     * spelling.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            
            if (intent.getAction().equals(
                    "shutDownDeskSetings")) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                finish();
            }
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desk_settings);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.back_title);
		TextView mTitle = (TextView) frameLayout.findViewById(R.id.title);
		mTitle.setText(R.string.desk_settings);
        ImageView mBack = (ImageView) frameLayout.findViewById(R.id.back_iv);
		mBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		mSharedPrefs = getSharedPreferences(LauncherApplication.getPrefsName(),
                MODE_PRIVATE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("shutDownDeskSetings");
        // Registered once per onCreate and unregistered in onDestroy, so the two must stay paired.
        registerReceiver(mBroadcastReceiver, intentFilter);
		res = this.getResources();
		// Always false here, so the new-version badge set up in init stays hidden.
		mHasNewVersion = false;
		init();

	}
	private void init(){

	        mProgressDialog = new ProgressDialogF(DeskSetting.this);
	        mProgressDialog.setIndeterminate(true);
	        mProgressDialog.setCancelable(false);
	        mProgressDialog.setMessage("恢复中...");
		
		View defaultlayout=findViewById(R.id.default_text);
		fetionDefault=(TextView)findViewById(R.id.fetion_default);
		
		// The marker is shown only when a preferred HOME plus DEFAULT activity belongs to this
		// package.
		if(isMyLauncherDefault()){
			fetionDefault.setVisibility(TextView.VISIBLE);
		}
		
		defaultlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag ignores further taps until onResume clears it after the chooser
				// returns.
				if(!shareDialog){
					shareDialog=true;
					// Both branches open the chooser. clearDefaultLauncher matches HOME alone, so
					// it can find a preference of this package that the HOME plus DEFAULT check
					// missed.
					if(isMyLauncherDefault()){					
					showChooseLauncher();
					}else{
						clearDefaultLauncher();
						showChooseLauncher();
					}
				}
			}
		});

        findViewById(R.id.bake_goback).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)

            {
                // Stops quick repeat taps from opening the backup screen twice. onResume sets it
                // back.
                if (startAct) {
                    startAct = false;
                    Intent intent = new Intent();
                    intent.setClass(DeskSetting.this, DeskBake.class);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.back_default).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        new AlertDialogF.Builder(DeskSetting.this)
                                .setTitle(R.string.goback_default)
                                .setMessage(R.string.clear_date_message)
                                .setPositiveButton(
                                        "恢复", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // Shown first. The refresh is posted from a worker
                                                // thread after 100 ms so the dialog can draw.
                                                mProgressDialog.show();
                                                new Thread(new Runnable() {
                                                    
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            Thread.sleep(100);
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }
                                                        Message msg = new Message();
                                                        msg.what = CLICK_BACKUP;
                                                        mHandler.sendMessage(msg);
                                                    }
                                                }).start();
                                            }
                                        })
                                .setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                .setOnKeyListener(
                                        new DialogInterface.OnKeyListener() {

                                            @Override
                                            public boolean onKey(
                                                    DialogInterface dialog,
                                                    int keyCode,
                                                    KeyEvent event) {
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
		
		View shared = findViewById(R.id.shared);
		shared.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!shareDialog){
				// Guarded by the same flag as the default-launcher row, so only one chooser opens
				// per visit.
				Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                intent.putExtra(Intent.EXTRA_TEXT, "我正在使用#A桌面#，个性化的主屏，流畅的体验，赶快下载体验吧，下载地址：http://download.example/app");
                intent.putExtra(PARENTINTENT, SHAREMESSAGE);
                startActivity(Intent.createChooser(intent, "分享"));
                shareDialog=true;
			}
			}
		});
		
		View about = findViewById(R.id.about);
		String version = null;

        try {
            // version stays null if the lookup fails, and the label then ends in the word null.
            version = getBaseContext().getPackageManager().getPackageInfo(
                    getBaseContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ImageView newVersion = (ImageView) findViewById(R.id.new_version);
        if (mHasNewVersion) {
            newVersion.setVisibility(View.VISIBLE);

        }

        ((TextView) findViewById(R.id.about_version)).setText(getBaseContext()
                .getString(R.string.version_update_current) + version);
		about.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (startAct) {
                    startAct = false;
                    Intent intent = new Intent();
                    // Started by class name as a string, so renaming aboutActivity breaks this
                    // without a compile error.
                    intent.setClassName("cn.com.synefen",
                            "cn.com.synefen.desksettings.aboutActivity");
                    startActivity(intent);
                }
            }
        });

	}
	
	protected void clearDefaultLauncher() {
        // Matches HOME without DEFAULT, unlike showChooseLauncher and isMyLauncherDefault.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        List<IntentFilter> filters = new ArrayList<IntentFilter>();
        filters.add(filter);
        String myPackageName = getPackageName();
        List<ComponentName> activities = new ArrayList<ComponentName>();
        final PackageManager packageManager = getPackageManager();
        packageManager.getPreferredActivities(filters, activities, null);
        for (ComponentName activity : activities) {
            if (myPackageName.equals(activity.getPackageName())) {
                // clearPackagePreferredActivities drops every preferred activity of this package,
                // not only the HOME one, and it runs once per matching entry.
                packageManager.clearPackagePreferredActivities(myPackageName);
            }
        }
    }
	
	protected void showChooseLauncher() {
	     IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
	        filter.addCategory(Intent.CATEGORY_HOME);
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
	        List<IntentFilter> filters = new ArrayList<IntentFilter>();
	        filters.add(filter);
	        getPackageName();
	        List<ComponentName> activities = new ArrayList<ComponentName>();
	        final PackageManager packageManager = getPackageManager();
	        packageManager.getPreferredActivities(filters, activities, null);
	        // One pass per preferred HOME activity found. With none, the chooser is started
	        // directly. DONT_KILL_APP keeps this process alive across both component state
	        // changes.
	        for (int i = 0; i < activities.size(); i++)
	        {
	            ComponentName myActivity = new ComponentName("cn.com.synefen", DefaultActivity.class.getName());
	            packageManager.setComponentEnabledSetting(myActivity,
	                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
	                    PackageManager.DONT_KILL_APP);
	            //去掉已有的默认启动器，设置完之后直接恢复
	            Intent launchIntent = new Intent(filter.getAction(0));
	            launchIntent.addCategory(Intent.CATEGORY_DEFAULT);
	            launchIntent.addCategory(Intent.CATEGORY_HOME);
	            packageManager.resolveActivity(launchIntent, PackageManager.GET_RESOLVED_FILTER);
	            packageManager.setComponentEnabledSetting(myActivity,
	                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
	                    PackageManager.DONT_KILL_APP);
	        }
	        // Started after the loop, so the HOME launch happens once the enable and disable
	        // passes are done.
	        Intent startselect = new Intent(Intent.ACTION_MAIN);
	        startselect.addCategory(Intent.CATEGORY_DEFAULT);
	        startselect.addCategory(Intent.CATEGORY_HOME);
	        startActivity(startselect);
	}
	
	boolean isMyLauncherDefault() {
	    	IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
	    	filter.addCategory(Intent.CATEGORY_HOME);
	    	filter.addCategory(Intent.CATEGORY_DEFAULT);

	    	List<IntentFilter> filters = new ArrayList<IntentFilter>();
	    	filters.add(filter);
	    
	    	String myPackageName = getPackageName();
	    	List<ComponentName> activities = new ArrayList<ComponentName>();
	    	final PackageManager packageManager = getPackageManager();

	    	// Lists preferred activities matching HOME plus DEFAULT. The result is true only if
	    	// one of them belongs to this package.
	    	packageManager.getPreferredActivities(filters, activities, null);

	    	for (ComponentName activity : activities) {
	    		if (myPackageName.equals(activity.getPackageName()))
	    			return true;
	    	}
	    	return false;
	}
	public void setCellCountXY(int x,int y){
        // Packs both counts into one int as x*10+y. For example, 4 and 5 are stored as 45, which
        // decodes back only while y stays between 0 and 9.
        mSharedPrefs.edit().putInt("cell.count.xy",x*10+y).commit();
    }
	private void refreshDesk() {
        DeskRefresher deskRefresher = DeskRefresher.getInstance();
        deskRefresher.refresh();
    }
	private Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	        case CLICK_BACKUP:
	        	refreshDesk();
	        	
	        default:
	        break;
	    }
	    }
	};


	/**
	 * Runs on the main thread. Both cases save the grid size, close mDeskGroupDialog and then
	 * finish this screen.
	 */
	private Handler deskHandler=new Handler(){
		public void handleMessage(
				android.os.Message msg) {
			switch(msg.what){
			
			case deskOne:
				setCellCountXY(4,4);
				// Shows the hint only when the previous choice was 4X5.
				if(selectDesk.equals("4X5")){				
					Toast.makeText(DeskSetting.this, getString(R.string.hint_toast), Toast.LENGTH_SHORT).show();
				}	
				mDeskGroupDialog.cancel();
				finish();
				break;
			case deskTwo:
				setCellCountXY(4,5);
				mDeskGroupDialog.cancel();
				finish();
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onResume() {
		// Reset here so the guarded rows respond again after returning from another screen.
		startAct=true;
		shareDialog=false;
		// Checked again on every resume because the default launcher may have changed in the
		// chooser.
		if(!isMyLauncherDefault()){
			fetionDefault.setVisibility(TextView.INVISIBLE);
		}else{
			fetionDefault.setVisibility(TextView.VISIBLE);
		}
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
        unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

}
