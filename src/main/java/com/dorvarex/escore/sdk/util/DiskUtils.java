package com.dorvarex.escore.sdk.util;

import android.os.Environment;
import android.os.StatFs;

import java.text.DecimalFormat;

import com.dorvarex.escore.sdk.widget.UiTexts;

public class DiskUtils {

	/**
	 * get available storage
	 */
	public static long getAvailableStorage(Boolean external) {
		long data = 0L;
		
		// A null value for external throws a NullPointerException when it is unboxed.
		if (external) {
			StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
			
			// Keeps 4 blocks in reserve and clamps at zero. For example, 1000 free blocks of 4096
			// bytes gives 996 × 4096, which is 4,079,616 bytes.
			long availableBlocks = (long)fs.getAvailableBlocks() - 4;
			long blockSize = fs.getBlockSize();
			
			if (availableBlocks <= 0) availableBlocks = 0;
			data = (long) ((availableBlocks * (1.0) * blockSize * (1.0)));
		} else {
			StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
			
			long availableBlocks = (long)fs.getAvailableBlocks() - 4;
			long blockSize = fs.getBlockSize();
			
			if (availableBlocks <= 0) availableBlocks = 0;
			data = (long) ((availableBlocks * (1.0) * blockSize * (1.0)));
		}
		
		return data;
	}
	
	/**
	 * format percent
	 */
	public static String formatPercent(double data) {
		DecimalFormat decimalFormat = new DecimalFormat("0.0");
		String datapre = decimalFormat.format(data * 100);
		
		datapre += "%";
		datapre += UiTexts.percentSuffix;
		
		return datapre;
	}

}
