/*
 * Shows the about screen. It sets the shared title bar's text and its back button, which finishes
 * the activity, and fills the body with a fixed label followed by the installed package's
 * versionName. Analytics sessions are reported through MobclickAgent in onResume and onPause.
 */
package cn.com.synefen.desksettings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.synefen.R;

import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi") public class aboutActivity extends  Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.about_fetion_desk );
		
		FrameLayout titleFrameLayout = (FrameLayout) findViewById( R.id.back_title );
		TextView titleTextView = (TextView) titleFrameLayout.findViewById( R.id.title );
		titleTextView.setText( R.string.about_desk );
		ImageView backImageView = (ImageView) titleFrameLayout.findViewById( R.id.back_iv );
		backImageView.setOnClickListener( new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				aboutActivity.this.finish();
			}	
		} );
		
		TextView aboutTextView = (TextView) findViewById( R.id.aboutbody );
		String verNo = "";
		// If the package lookup fails, setText is skipped and the body keeps whatever text the
		// layout gave it.
		try {
			PackageInfo pi = getBaseContext().getPackageManager().getPackageInfo(getBaseContext().getPackageName(), 0);
			
			verNo = pi.versionName;
			// The version name is appended directly after the letter V with no separator.
			aboutTextView.setText("A桌面V"+verNo);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause; both calls must stay balanced across the lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
