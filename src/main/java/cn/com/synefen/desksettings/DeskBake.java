/*
 * Shows the desk layout backup screen, writes the launcher's favorites table to an XML file with
 * icon images, and starts a restore from a saved backup. onCreate picks one of three layouts based
 * on the saved backup time and on whether backup.xml exists. Each layout's buttons open a confirm
 * dialog; confirming starts a short worker thread that posts BACKUP or GOBACK to mHandler. On
 * BACKUP the handler saves grid and screen settings to the "baketime" preferences. backup() then
 * queries the favorites, and produceXml writes the file, records the new time and switches to the
 * preview layout. The two progress dialogs, the backup paths and the preview dot views are fields
 * shared by all of these steps.
 */
package cn.com.synefen.desksettings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.synefen.LauncherApplication;
import cn.com.synefen.R;
import cn.com.synefen.dialog.AlertDialogF;
import cn.com.synefen.dialog.ProgressDialogF;
import cn.com.synefen.launcher.LauncherModel;
import cn.com.synefen.launcher.ScreenStore;
import cn.com.synefen.launcher.FavoritesContract;
import cn.com.synefen.launcher.DensityUtil;
import cn.com.synefen.launcher.BackupHelper;
import cn.com.synefen.launcher.DesktopRestorer;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlSerializer;

public class DeskBake extends Activity{
	/**
	 * Full path of backup.xml, set only in onCreate; backup() and produceXml rely on onCreate
	 * having run first.
	 */
	String backupxmlPath;
	Button sbackupButton,goback,fbackupButton;
	/**
	 * Message codes for mHandler: BACKUP runs a new backup and GOBACK runs a restore.
	 */
	private static final int BACKUP=1,GOBACK = 4;
	/**
	 * Backup folder on external storage, ending in a separator; icon PNGs and the XML are written
	 * here, and isInsideBackupFolder measures containment against it.
	 */
	public String backupPath;
	TextView bakeVersion;
	/**
	 * Indeterminate, non-cancelable dialog shown during a restore; it is dismissed only by the
	 * shutdown broadcast.
	 */
	ProgressDialogF mProgressDialog;
	/**
	 * Indeterminate, non-cancelable dialog shown during a backup; dismissed by initPreBackup on
	 * success, by produceXml on an IOException, or by the shutdown broadcast.
	 */
	ProgressDialogF mBackupDialogF;
	View firstBackup,sbackup,secondBackup,preview;
	/**
	 * Holds the last preview bitmap decoded by getpic.
	 */
	Bitmap bm;
	/**
	 * Reused by every getpic call, which clears and refills it, so the pager adapter holds this
	 * same list object.
	 */
	ArrayList<Bitmap> prepicList=new ArrayList<Bitmap>();
	/**
	 * One navigation dot per preview page, built by initNaviPoiont and recolored by
	 * NaviPageListener; the two must agree on the page count.
	 */
	private ImageView[] imageViews;
	private LinearLayout naviLl;
	
	/**
	 * Lets any sender of the "shutDownDeskBake" broadcast close this screen; it is registered in
	 * onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
			public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("shutDownDeskBake")) {
				// Open dialogs are dismissed before finish() so neither stays attached to a
				// finishing activity.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (mBackupDialogF != null && mBackupDialogF.isShowing()) {
					mBackupDialogF.dismiss();
				}
				finish();
			}
        }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desk_bake);
		
		mProgressDialog = new ProgressDialogF(DeskBake.this);    
		mProgressDialog.setIndeterminate(true);    
		mProgressDialog.setCancelable(false);    
		// Progress text shown while a restore runs.
		mProgressDialog.setMessage("恢复中...");	
		
		mBackupDialogF = new ProgressDialogF(DeskBake.this);    
		mBackupDialogF.setIndeterminate(true);    
		mBackupDialogF.setCancelable(false);    
		// Progress text shown while a backup runs.
		mBackupDialogF.setMessage("备份中..."); 
		
		FrameLayout fl=(FrameLayout)findViewById(R.id.back_title);
		TextView titile=(TextView)fl.findViewById(R.id.title);
		titile.setText(R.string.bake_goback);
		ImageView iv=(ImageView)fl.findViewById(R.id.back_iv);
		iv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}});
		sbackup=findViewById(R.id.sbackup);
		fbackupButton=(Button)findViewById(R.id.backup_button);
		firstBackup = findViewById(R.id.first_backup);
		secondBackup = findViewById(R.id.second_backup);
		preview=findViewById(R.id.preview);
		bakeVersion=(TextView)findViewById(R.id.bake_version);
		sbackupButton=(Button)findViewById(R.id.sbackup_button);
		goback=(Button)findViewById(R.id.goback);
		IntentFilter filter = new IntentFilter();
		filter.addAction("shutDownDeskBake");
		// Paired with unregisterReceiver in onDestroy; every onCreate must reach this line for
		// that call to succeed.
		registerReceiver(mBroadcastReceiver, filter);
		
	     backupPath=Environment.getExternalStorageDirectory().getPath()+"/FetionLauncher/backup/";
		  backupxmlPath=backupPath+"backup.xml";
		  File f=new File(backupxmlPath);
		  SharedPreferences mSharedPreferences = getSharedPreferences(
					"baketime", MODE_PRIVATE);
		  // The "time" key is written by produceXml only after a backup finishes, so null means no
		  // backup has ever completed on this install.
		  String tim=mSharedPreferences.getString("time", null);
		 
		  if( tim== null){
			  initFirstBackup();
		  }else{
			  if(f.exists()){
	               initPreBackup(tim,false);
			  }else{
				   initSecondBackup(tim);
			  }
		  }
	}
	@SuppressLint("NewApi")
	private void initSecondBackup(String time){
		bakeVersion.setText("桌面布局备份"+time+"版");
		 sbackup.setVisibility(View.VISIBLE);
         fbackupButton.setVisibility(View.INVISIBLE);
         firstBackup.setVisibility(View.INVISIBLE);
         secondBackup.setVisibility(View.VISIBLE);
         preview.setVisibility(View.INVISIBLE);
         bakeVersion.setVisibility(View.VISIBLE);
		sbackupButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
            	new AlertDialogF.Builder(DeskBake.this)
            	.setTitle(R.string.backup_desk)
            	.setMessage(R.string.backup_desk_message)
            	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            		
            		@Override
            		public void onClick(DialogInterface dialog, int which) {
            		    // The dialog is shown on the main thread before the worker starts, so it
            		    // is already visible when the BACKUP message arrives.
            		    mBackupDialogF.show();
            			dialog.dismiss();
            			
            			// The 100 ms delay lets the progress dialog draw before the posted BACKUP
            			// message runs the backup on the main thread, because mHandler belongs to
            			// that thread.
            			new Thread(new Runnable(){
            				@Override
            				public void run() {
            					try {
            						Thread.sleep(100);
            					} catch (InterruptedException e) {
            						e.printStackTrace();
            					}
            					Message msg=new Message();
            					msg.what=BACKUP;
            					mHandler.sendMessage(msg);
            				}}).start();
            	       }
            	}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
            		
            		@Override
            		public void onClick(DialogInterface dialog, int which) {
            			  dialog.dismiss();
            		}
            	}).setOnKeyListener(new DialogInterface.OnKeyListener(){
                    @Override
                    public boolean onKey(DialogInterface dialog,
                            int keyCode, KeyEvent event) {
                        // Back closes only the dialog and consumes the key, so the activity behind
                        // it stays open.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }})
            	.create(R.style.FetionTheme_Dialog_Alert).show();								
            }
           }); 
		goback.setBackgroundResource(R.drawable.button_unenable);
	}
	@SuppressLint("NewApi")
	private void initPreBackup(String time,boolean isBackup){
		if(isBackup==true){
			Toast.makeText(getApplicationContext(), "备份成功", Toast.LENGTH_LONG).show();
			if (mBackupDialogF != null && mBackupDialogF.isShowing()) {
				mBackupDialogF.dismiss();
			}
		}
	         bakeVersion.setText("桌面布局备份"+time+"版");
	         // Gives the restore button its active look, which initSecondBackup had replaced with
	         // the disabled background.
	         goback.setBackgroundResource(R.drawable.btn_feed_commit_selector);
	         sbackup.setVisibility(View.VISIBLE);
	         fbackupButton.setVisibility(View.INVISIBLE);
	         firstBackup.setVisibility(View.INVISIBLE);
	         secondBackup.setVisibility(View.INVISIBLE);
	         preview.setVisibility(View.VISIBLE);
	         bakeVersion.setVisibility(View.VISIBLE);
	         ViewPager picVp=(ViewPager)findViewById(R.id.pic);
	         naviLl = (LinearLayout) findViewById(R.id.navi_ll);
	         String defaultdir=Environment.getExternalStorageDirectory().getPath()+"/FetionLauncher/backup/"+"previewpic/default.png";
	         File file=new File(defaultdir);
	         // default.png is taken as the sign that the preview images exist; only previewpic0..N
	         // are loaded afterwards.
	         if(!file.exists()){
	        	 Toast.makeText(this, "cannot find the backpictures please backup again", Toast.LENGTH_SHORT).show();
	         }else{
	         // getpic can return nulls for missing files; the adapter and dots are still sized to
	         // the full list.
	         ArrayList<Bitmap> list=getpic();       	
             BitmapPagerAdapter picAdapter = new BitmapPagerAdapter(list,getBaseContext());
	         picVp.setAdapter(picAdapter);
	         picVp.setOnPageChangeListener(new NaviPageListener());
	         initNaviPoiont(list);
	         }
	         							
		       sbackupButton.setOnClickListener(new View.OnClickListener() {
		            
		            @Override
		            public void onClick(View arg0) {
		            	new AlertDialogF.Builder(DeskBake.this)
		            	.setTitle(R.string.backup_desk)
		            	.setMessage("本次操作将会覆盖上次的备份,确定要进行备份吗？")
		            	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		            		
		            		@Override
		            		public void onClick(DialogInterface dialog, int which) {
		            			mBackupDialogF.show();
		            			dialog.dismiss();
		            			
		            			new Thread(new Runnable(){
		            				@Override
		            				public void run() {
		            					try {
		            						Thread.sleep(100);
		            					} catch (InterruptedException e) {
		            						e.printStackTrace();
		            					}
		            					Message msg=new Message();
		            					msg.what=BACKUP;
		            					mHandler.sendMessage(msg);
		            				}}).start();
		            	       }
		            	}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
		            		
		            		@Override
		            		public void onClick(DialogInterface dialog, int which) {
		            			  dialog.dismiss();
		            		}
		            	}).setOnKeyListener(new DialogInterface.OnKeyListener(){
                            @Override
                            public boolean onKey(DialogInterface dialog,
                                    int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    dialog.dismiss();
                                    return true;
                                }
                                return false;
                            }})
		            	.create(R.style.FetionTheme_Dialog_Alert).show();	
		            }
		        }); 
		       goback.setOnClickListener(new View.OnClickListener() {
		            
		            @Override
		            public void onClick(View arg0) {		            	
		            SharedPreferences mSharedPreferences = getSharedPreferences(
		            			"baketime", MODE_PRIVATE);
		            // The time is read when the button is clicked, so the prompt shows the latest
		            // backup even if this layout was built before it.
		            String tim=mSharedPreferences.getString("time", null);
		            String conetnt="确定要将桌面布局恢复到"+tim+"的版本吗？";	
		            		new AlertDialogF.Builder(DeskBake.this)
		            		.setTitle("恢复桌面布局")
		            		.setMessage(conetnt)
		            		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		            			
		            			@Override
		            			public void onClick(DialogInterface dialog, int which) {
		            				
		            				// This dialog is not dismissed anywhere in this class after a
		            				// restore; only the shutdown broadcast closes it.
		            				mProgressDialog.show();
		            				dialog.dismiss();
		            				
		            				new Thread(new Runnable(){
		            					@Override
		            					public void run() {
		            						try {
		            							Thread.sleep(100);
		            						} catch (InterruptedException e) {
		            							e.printStackTrace();
		            						}
		            						// GOBACK makes mHandler call backupDesk, which starts
		            						// the restore.
		            						Message msg=new Message();
		            						msg.what=GOBACK;
		            						mHandler.sendMessage(msg);
		            					}}).start();
		            			}
		            		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
		            			
		            			@Override
		            			public void onClick(DialogInterface dialog, int which) {
		            				dialog.dismiss();
		            			}
		            		}).setOnKeyListener(new DialogInterface.OnKeyListener(){
                                @Override
                                public boolean onKey(DialogInterface dialog,
                                        int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        dialog.dismiss();
                                        return true;
                                    }
                                    return false;
                                }})
		            		.create(R.style.FetionTheme_Dialog_Alert).show();
		            				
		            
		           }
		       
		        });
	}
	/**
	 * First-use layout: only the first-backup panel and button are shown, and its confirm dialog
	 * posts BACKUP just like the other layouts.
	 */
	private void initFirstBackup(){
	      fbackupButton.setVisibility(View.VISIBLE);
          firstBackup.setVisibility(View.VISIBLE);
		 fbackupButton.setOnClickListener(new View.OnClickListener(){

	            @Override
	            public void onClick(View arg0) {
	            	new AlertDialogF.Builder(DeskBake.this)
	            	.setTitle(R.string.backup_desk)
	            	.setMessage(R.string.backup_desk_message)
	            	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	            		
	            		@Override
	            		public void onClick(DialogInterface dialog, int which) {
	            			mBackupDialogF.show();
	            			dialog.dismiss();
	            			
	            			new Thread(new Runnable(){
	            				@Override
	            				public void run() {
	            					try {
	            						Thread.sleep(100);
	            					} catch (InterruptedException e) {
	            						e.printStackTrace();
	            					}
	            					Message msg=new Message();
	            					msg.what=BACKUP;
	            					mHandler.sendMessage(msg);
	            				}}).start();
	            	       }
	            	}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
	            		
	            		@Override
	            		public void onClick(DialogInterface dialog, int which) {
	            			  dialog.dismiss();
	            		}
	            	}).setOnKeyListener(new DialogInterface.OnKeyListener(){
                        @Override
                        public boolean onKey(DialogInterface dialog,
                                int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                return true;
                            }
                            return false;
                        }})
	            	.create(R.style.FetionTheme_Dialog_Alert).show();	
	            	}
	            
	        });
	}
	 @Override
	    protected void onResume() {
	        super.onResume();
	        // Reports the page resume to the analytics agent; it is paired with onPause below.
	        MobclickAgent.onResume(this);
	    }

	    @Override
	    protected void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
	    }
	    
	    @Override  
		protected void onDestroy() {
			// Matches registerReceiver in onCreate; it runs before super.onDestroy so the receiver
			// is gone before the activity is torn down.
			unregisterReceiver(mBroadcastReceiver);
			super.onDestroy();
		}  
	    @SuppressLint("HandlerLeak")
		private Handler mHandler = new Handler()

		   {
		       @Override
		       public void handleMessage(Message msg)
		       {
		           switch (msg.what)
		           {
		           case GOBACK:
		        	   backupDesk();
		                 break;
		           // Stores the grid and screen settings alongside the backup time before writing
		           // the XML, so a restore can rebuild the same layout size.
		           case BACKUP:{
		   			
		   			           SharedPreferences  mSharedPreferences=getSharedPreferences("baketime", MODE_PRIVATE);
		   			           SharedPreferences.Editor edit=mSharedPreferences.edit();
		   			           int cell;
		   			           // Packs the grid size into one int as columns*10+rows, e.g. a 4 x 5
		   			           // grid stores 45; this works only while the row count is below 10.
		   			           cell = (LauncherModel.getCellCountX() * 10 + LauncherModel.getCellCountY());
		   			           edit.putInt("cell.count.xy", cell);
		   			           SharedPreferences sharedPrefs = getSharedPreferences("ScreenData", Activity.MODE_PRIVATE);
		   			           // The screen count and default main screen are copied from the
		   			           // "ScreenData" preferences, defaulting to 3 and 1 when they were
		   			           // never stored.
		   			           edit.putInt("FETION_SCREEN_COUNT", sharedPrefs.getInt("FETION_SCREEN_COUNT", 3));
		   			           edit.putInt("defaultMain", sharedPrefs.getInt("defaultMain", 1));
		   			           edit.putInt("LastItemScreen", ScreenStore.getInstance().getLastItemScreen());
		   			           // commit() writes synchronously, so these values are on disk before
		   			           // backup() starts.
		   			           edit.commit();
		   			           backup();
		           }
		               break;
		           default:
		               break;
		           }
		       }
		   };
	/**
	 * Despite its name, this starts a restore: the GOBACK message leads here, and the work is
	 * handed to the DesktopRestorer singleton.
	 */
	private void backupDesk(){
		DesktopRestorer restorer=DesktopRestorer.getInstance();
		restorer.restore();
		//恢复
	}
	
	
	/**
	 * Serializes every favorites row into a "favorites" XML document at fileName, then records the
	 * backup time and shows the preview layout. It makes two passes over the cursor: all folders
	 * are written first, then applications, system widgets, the launcher's own widgets and
	 * shortcuts. Rows of any other type are skipped. The cursor is always closed in the finally
	 * block, and an IOException only logs and closes the backup dialog.
	 */
	private void produceXml(String fileName,Cursor c){
		try{
			
			AppWidgetManager appWidgetManager=AppWidgetManager.getInstance(this.getBaseContext());
			   OutputStream out=new FileOutputStream(fileName);
			  XmlSerializer xmlSerializer= Xml.newSerializer();
			  xmlSerializer.setOutput(out, "utf-8");
			  xmlSerializer.startDocument("utf-8", true);
			  xmlSerializer.startTag(null, "favorites");
			  xmlSerializer.attribute("", "xmlns:launcher", "http://schemas.android.com/apk/res/cn.com.synefen");
			try { 
				  
			         // getColumnIndexOrThrow throws IllegalArgumentException if a column is
			         // missing; the iconType and iconPackage lookups below keep only that check,
			         // since their indexes are unused.
			         final int idIndex = c.getColumnIndexOrThrow("_id");   
			         final int intentIndex = c.getColumnIndexOrThrow("intent");  
			         final int titleIndex = c.getColumnIndexOrThrow("title");
			         c.getColumnIndexOrThrow("iconType");
			         final int iconIndex = c.getColumnIndexOrThrow("icon");
			         c.getColumnIndexOrThrow("iconPackage");
			         final int iconResourceIndex = c.getColumnIndexOrThrow("iconResource");
			         final int containerIndex = c.getColumnIndexOrThrow("container");
			         final int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
			         final int appWidgetIdIndex = c.getColumnIndexOrThrow("appWidgetId");
			         final int screenIndex = c.getColumnIndexOrThrow("screen");
			         final int cellXIndex = c.getColumnIndexOrThrow("cellX");
			         final int cellYIndex = c.getColumnIndexOrThrow("cellY");
			         final int spanXIndex = c.getColumnIndexOrThrow("spanX");
			         final int spanYIndex = c.getColumnIndexOrThrow("spanY");
			         final int isundeleteableIndex=c.getColumnIndexOrThrow("isundeleteable");
			            
			            // Rewinds to before the first row so moveToNext visits each row, whatever
			            // position the cursor was left at.
			            c.moveToPosition(-1);
			            while(c.moveToNext())
			            {
			            	switch (c.getInt(itemTypeIndex)) {
			            	case FavoritesContract.FavoritesColumns.ITEM_TYPE_FOLDER: // folder
			            		xmlSerializer.startTag("", "folder");
			            		   xmlSerializer.attribute("","launcher:title",c.getString(titleIndex));
				            	   xmlSerializer.attribute("", "launcher:screen", Integer.toString(c.getInt(screenIndex)));
				                   xmlSerializer.attribute("","launcher:x", Integer.toString(c.getInt(cellXIndex)) );
				                   xmlSerializer.attribute("","launcher:y", Integer.toString(c.getInt(cellYIndex)));
				                   xmlSerializer.attribute("","launcher:container", Integer.toString(c.getInt(containerIndex)));
		                           xmlSerializer.attribute("","launcher:id", Long.toString(c.getLong(idIndex)));
				            	   xmlSerializer.attribute("","launcher:isundeleteable", Integer.toString(c.getInt(isundeleteableIndex)));
			            		xmlSerializer.endTag("", "folder");
			                    break;

			            	}
			            }
			            // Second pass over the same rows, so every folder element precedes every
			            // item element in the file.
			            c.moveToPosition(-1);
					    while (c.moveToNext()) {
			                switch (c.getInt(itemTypeIndex)) {
			                case FavoritesContract.FavoritesColumns.ITEM_TYPE_APPLICATION: // application
			                	// Applications without a title are left out of the backup
			                	// entirely.
			                	if(c.getString(titleIndex)!=null){
			                		String value = c.getString(intentIndex);
			                		xmlSerializer.startTag("", "favorite");
			                		xmlSerializer.attribute("", "launcher:intent", value);
			                		xmlSerializer.attribute("", "launcher:screen", Integer.toString(c.getInt(screenIndex)));
			                		xmlSerializer.attribute("", "launcher:x", Integer.toString(c.getInt(cellXIndex)));
				                    xmlSerializer.attribute("", "launcher:y", Integer.toString(c.getInt(cellYIndex)));
				                    xmlSerializer.attribute("","launcher:title",c.getString(titleIndex));
				                    xmlSerializer.attribute("","launcher:container",Integer.toString(c.getInt(containerIndex)));
				                    xmlSerializer.attribute("","launcher:isundeleteable", Integer.toString(c.getInt(isundeleteableIndex)));
				                    xmlSerializer.endTag("", "favorite");
			                	}
			                    

			                    break;
			                    
			            	case FavoritesContract.FavoritesColumns.ITEM_TYPE_APPWIDGET: // system app widget
			            		
			            		// Only the provider's package and class are stored for system
			            		// widgets. A widget id that no longer resolves is left out.
			            		AppWidgetProviderInfo appWidgetInfo = appWidgetManager.
	                           getAppWidgetInfo(c.getInt(appWidgetIdIndex));
			            		// The getAppWidgetInfo result is null when the widget id no longer
			            		// resolves; the row is then dropped.
			            		if (appWidgetInfo == null) break;
			            		xmlSerializer.startTag("", "appwidget");
			            		xmlSerializer.attribute("", "launcher:widgetid",Integer.toString(c.getInt(appWidgetIdIndex)));
			            		xmlSerializer.attribute("", "launcher:screen", Integer.toString(c.getInt(screenIndex)));
		                		xmlSerializer.attribute("", "launcher:x", Integer.toString(c.getInt(cellXIndex)));
			                    xmlSerializer.attribute("", "launcher:y", Integer.toString(c.getInt(cellYIndex)));
			                    xmlSerializer.attribute("", "launcher:spanX", Integer.toString(c.getInt(spanXIndex)));
			                    xmlSerializer.attribute("", "launcher:spanY", Integer.toString(c.getInt(spanYIndex)));
			                    xmlSerializer.attribute("","launcher:packageName", appWidgetInfo.provider.getPackageName());
			                    xmlSerializer.attribute("", "launcher:className",appWidgetInfo.provider.getClassName());
			                    xmlSerializer.attribute("", "launcher:isundeleteable", Integer.toString(c.getInt(isundeleteableIndex)));
			                    xmlSerializer.endTag("", "appwidget");
			            		break;
			            	case FavoritesContract.FavoritesColumns.ITEM_TYPE_SCREEN_WIDGET: // launcher's own widget
			            		xmlSerializer.startTag("", "fetionappwidget");
			            		// The launcher's own widgets keep only their stored widget id and
			            		// geometry; no provider is looked up for them.
			            		xmlSerializer.attribute("", "launcher:fetionwidgetid",Integer.toString(c.getInt(appWidgetIdIndex)));
			            		xmlSerializer.attribute("", "launcher:screen", Integer.toString(c.getInt(screenIndex)));
		                		xmlSerializer.attribute("", "launcher:x", Integer.toString(c.getInt(cellXIndex)));
			                    xmlSerializer.attribute("", "launcher:y", Integer.toString(c.getInt(cellYIndex)));
			                    xmlSerializer.attribute("", "launcher:spanX", Integer.toString(c.getInt(spanXIndex)));
			                    xmlSerializer.attribute("", "launcher:spanY", Integer.toString(c.getInt(spanYIndex)));
			                    xmlSerializer.attribute("", "launcher:isundeleteable", Integer.toString(c.getInt(isundeleteableIndex)));
			            		xmlSerializer.endTag("", "fetionappwidget");
			            		break;
			                case FavoritesContract.FavoritesColumns.ITEM_TYPE_SHORTCUT: // shortcut
			                	String value = c.getString(intentIndex);
			                	
				                	xmlSerializer.startTag("","shortcut");
				                	xmlSerializer.attribute("","launcher:intent",value);
				                    xmlSerializer.attribute("", "launcher:screen", Integer.toString(c.getInt(screenIndex)));
				                    xmlSerializer.attribute("","launcher:x", Integer.toString(c.getInt(cellXIndex)));
				                    xmlSerializer.attribute("","launcher:y", Integer.toString(c.getInt(cellYIndex)));
				                    xmlSerializer.attribute("","launcher:container",Integer.toString(c.getInt(containerIndex)));
				                    StringBuffer str = new StringBuffer();
                                    int k;
				                    // Copies only characters above space, which drops spaces and
				                    // control characters; e.g. "My App" becomes "MyApp". A null
				                    // title yields an empty string.
				                    for(k=0;c.getString(titleIndex)!=null&&k<c.getString(titleIndex).length();k++)
				                    {
				                    	if(c.getString(titleIndex).charAt(k)>' ') 
				                        	str.append(c.getString(titleIndex).charAt(k)); 
				                    }
				                    String keyName=str.toString();
				                    xmlSerializer.attribute("","launcher:title", keyName);
				                   
				                    // An icon resource in the launcher's own package is stored by
				                    // name; any other shortcut falls back to its stored bitmap
				                    // blob.
				                    if(c.getString(iconResourceIndex)!=null && c.getString(iconResourceIndex).contains("cn.com.synefen")){
				                    	xmlSerializer.attribute("","launcher:icon",c.getString(iconResourceIndex));
				                    }else{
				                    	byte[] blobIcon = c.getBlob(iconIndex);
				    					Bitmap userIcon;
				    					// The PNG is named after the raw title, not the stripped
				    					// keyName, and the icon attribute below stores that raw
				    					// title so a restore can find the file.
				    					String bitmapPath=backupPath+ c.getString(titleIndex)+ ".png";
				    					// The containment check keeps a title holding "../" or
				    					// separators from writing outside the backup folder. If
				    					// that check fails, or there is no icon blob or no title,
				    					// the launcher's default icon resource is stored instead.
				    					if (blobIcon != null && c.getString(titleIndex)!=null && isInsideBackupFolder(new File(bitmapPath))) {
				    						userIcon = BitmapFactory.decodeByteArray(blobIcon, 0, blobIcon.length);
				    						savaBitmap(userIcon,bitmapPath);
				    						xmlSerializer.attribute("","launcher:icon",c.getString(titleIndex));
				    					}else{
				    						xmlSerializer.attribute("", "launcher:icon", "cn.com.synefen:drawable/ic_launcher");
				    					}

				                    }
				                   
				                    
				                   xmlSerializer.attribute("","launcher:isundeleteable", Integer.toString(c.getInt(isundeleteableIndex)));
				                    xmlSerializer.endTag("","shortcut");
			                	            

			                    break;
			                    
			                }
			            }	        		
				
				
				
			} finally{
				c.close();
			}
			// These run after the cursor is closed; any IOException from them still reaches the
			// catch below.
			xmlSerializer.endTag(null, "favorites");
			xmlSerializer.endDocument();
			out.close();
			//备份时间的记录
			   SimpleDateFormat sim= new SimpleDateFormat("yyyy-MM-dd HH:mm");
			 String day=sim.format(new Date(System.currentTimeMillis()));
			SharedPreferences mSharedPreferences=this.getSharedPreferences("baketime", MODE_PRIVATE);
			SharedPreferences.Editor edit= mSharedPreferences.edit();
			
			edit.putString("time", day);
			// The exact milliseconds are stored next to the readable label.
			edit.putLong("mstime", System.currentTimeMillis());
			edit.putInt("LastItemScreen", ScreenStore.getInstance().getLastItemScreen());
			edit.commit();
			
			try {
				// This sleep runs on the main thread, so the screen is held for one second before
				// switching to the preview layout.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Switches to the preview layout with isBackup true, which shows the success toast and
			// closes the backup dialog.
			initPreBackup(day,true);
					
			}catch(IOException ex){
			ex.printStackTrace();
			mBackupDialogF.dismiss();
			}
			
			
		}




	/**
	 * Returns true only if the canonical path of file lies under the canonical backup folder. The
	 * trailing separator means a sibling such as ".../backupX/a.png" does not match ".../backup/".
	 * Canonical paths resolve ".." and symlinks, so "../x.png" in a title ends up outside and is
	 * rejected. Any IOException counts as outside.
	 */
	private boolean isInsideBackupFolder(File file) {
		try {
			String base = new File(backupPath).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Writes userIcon as a PNG to fileName. If creating or opening the file fails, it logs and
	 * returns without writing. The quality argument has no effect for lossless PNG output.
	 */
	private void savaBitmap(Bitmap userIcon,String fileName) {
		File file=new File(fileName);
		FileOutputStream fos=null;
		try {
			// Returns false when the file already exists, but the stream below then overwrites it
			// anyway.
			file.createNewFile();
			fos=new FileOutputStream(file);		
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}	
			userIcon.compress(Bitmap.CompressFormat.PNG, 100,fos);			
			try {
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
				
		
	}


	/**
	 * Runs BackupHelper's own backup first, then makes sure the backup folder exists and replaces
	 * backup.xml with an empty file. It then queries all columns of every favorites row and hands
	 * the cursor to produceXml, which writes the XML to backupxmlPath and closes the cursor.
	 */
	public void backup() {
				BackupHelper backupHelper =BackupHelper.getInstance();
				backupHelper.backup();
			backupPath=Environment.getExternalStorageDirectory().getPath()+"/FetionLauncher/backup/";
			File backupDir = new File(backupPath);
            if(!backupDir.exists()){
                backupDir.mkdirs();	
            }
            File xmlFile = new File(backupPath+"backup.xml");
            // The old file is deleted before a new one is created, so a failure during writing
            // leaves no earlier backup.xml behind.
            if(xmlFile.exists()){
                xmlFile.delete();	
            }
            try {
                xmlFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
			    // A null projection and null selection return every column of every row, which the
			    // column lookups in produceXml expect.
			    Cursor c=getContentResolver().query(FavoritesContract.FavoritesColumns.CONTENT_URI , null, null, null, null);
				produceXml(backupxmlPath,c);
			}	

		/**
		 * Loads size-1 preview images from previewpic0.png upward, where size is "backupPicsize"
		 * from the app preferences. With the default of 5, previewpic0 to previewpic3 are loaded.
		 * BitmapFactory.decodeFile returns null for a missing or unreadable file, and that null is
		 * still added, so the list length stays size-1.
		 */
		public ArrayList<Bitmap> getpic(){
			  prepicList.clear(); 
			  SharedPreferences mSharedPreferences = this.getSharedPreferences(
						LauncherApplication.getPrefsName(), MODE_PRIVATE);
			  int size=mSharedPreferences.getInt("backupPicsize", 5);
			  for(int i=0;i<size-1;i++){
				  String fileName=Environment.getExternalStorageDirectory().getPath()+"/FetionLauncher/backup/"+"previewpic/previewpic"+i+".png";
				   
				  Log.e("DeskBake", "getpic"+fileName);
				  bm= BitmapFactory.decodeFile(fileName);
	               prepicList.add(bm);
	             	      
			  }
			 
			return prepicList;
		  }
		private void initNaviPoiont(ArrayList<Bitmap> list) {
			// Cleared first so calling initPreBackup again does not pile up extra dots.
			naviLl.removeAllViews();
			// 加载底部的小圆点
            int size = list.size();
            // Rebuilt to the current page count so NaviPageListener indexes match the pager.
            imageViews = new ImageView[size];
            for (int i = 0; i < size; i++) {
                ImageView tip = new ImageView(this);
                tip.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                imageViews[i] = tip;
                if (i == 0) {
                    imageViews[i]
                            .setBackgroundResource(R.drawable.theme_update_navi_chose);
                } else {
                    imageViews[i]
                            .setBackgroundResource(R.drawable.theme_update_navi_normal);
                }
                // A 7 dp square gap between dots; only tips go into imageViews. E.g. 4 pages give
                // 4 dots and 3 spacers, 7 children in all.
                ImageView spacer = new ImageView(this);
                spacer.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil
                        .dipToPx(this, 7.0F), DensityUtil.dipToPx(this, 7.0F)));

                naviLl.addView(tip);
                // No spacer after the last dot, so the row ends on a dot.
                if (i < size - 1) {
                    naviLl.addView(spacer);
                }
            }

        }
		 /**
		  * Keeps the dot row in step with the preview pager; only page selection matters, and
		  * scroll events are ignored.
		  */
		 class NaviPageListener implements ViewPager.OnPageChangeListener {
		        @Override
		        public void onPageScrollStateChanged(int arg0) {
		        }

		        @Override
		        public void onPageScrolled(int arg0, float arg1, int arg2) {
		        }

		        @Override
		        public void onPageSelected(int pos) {
		           
		            // Marks the selected page's dot and resets every other dot; pos must be below
		            // imageViews.length, which holds while dots and pages come from the same list.
		            for (int i = 0; i < imageViews.length; i++) {
		                imageViews[pos]
		                        .setBackgroundResource(R.drawable.theme_update_navi_chose);
		                if (pos != i) {
		                    imageViews[i]
		                            .setBackgroundResource(R.drawable.theme_update_navi_normal);
		                }
		            }
		        }
		    }
}
