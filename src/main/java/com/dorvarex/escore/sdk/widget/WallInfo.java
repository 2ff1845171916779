package com.dorvarex.escore.sdk.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvarex.escore.sdk.cache.DownloadRecord;

/**
 * 积分墙广告项. state: 0 idle, 1 downloading, 2 paused, 3 installed.
 */
public class WallInfo implements Parcelable, Cloneable {
	public int id;
	public int advId;
	public int resourceSize;
	public String title;
	public String resourceUrl;
	public String fileName;
	public String packageName;
	public String category;
	public int pageType;
	public int interval;
	public String adImageUrl;
	public int adImageWidth;
	public int adImageHeight;
	public String adUrl;
	public int adType;
	public int isDownload;
	public int delayTime;
	public String scoreMsg;
	public WallGeneral general;
	public int state;
	public int hasImage;
	public int bannerTag;
	/**
	 * -1 marks the reward as already claimed.
	 */
	public int requiredDays;
	public int taskStatus;
	public DownloadRecord record;

	public WallInfo() {
	}

	/**
	 * Shallow copy: general and record are shared with the original.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen while the class implements Cloneable.
			return null;
		}
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * record is not written, so an unparceled copy always has record null. The write order must
	 * match createFromParcel's read order field for field.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeInt(advId);
		out.writeInt(resourceSize);
		out.writeString(title);
		out.writeString(resourceUrl);
		out.writeString(fileName);
		out.writeString(packageName);
		out.writeString(category);
		out.writeInt(pageType);
		out.writeInt(interval);
		out.writeString(adImageUrl);
		out.writeInt(adImageWidth);
		out.writeInt(adImageHeight);
		out.writeString(adUrl);
		out.writeInt(adType);
		out.writeInt(isDownload);
		out.writeInt(delayTime);
		out.writeString(scoreMsg);
		out.writeParcelable(general, flags);
		out.writeInt(state);
		out.writeInt(hasImage);
		out.writeInt(bannerTag);
		out.writeInt(requiredDays);
		out.writeInt(taskStatus);
	}

	public static final Parcelable.Creator<WallInfo> CREATOR = new Parcelable.Creator<WallInfo>() {
		public WallInfo createFromParcel(Parcel in) {
			WallInfo wi = new WallInfo();
			wi.id = in.readInt();
			wi.advId = in.readInt();
			wi.resourceSize = in.readInt();
			wi.title = in.readString();
			wi.resourceUrl = in.readString();
			wi.fileName = in.readString();
			wi.packageName = in.readString();
			wi.category = in.readString();
			wi.pageType = in.readInt();
			wi.interval = in.readInt();
			wi.adImageUrl = in.readString();
			wi.adImageWidth = in.readInt();
			wi.adImageHeight = in.readInt();
			wi.adUrl = in.readString();
			wi.adType = in.readInt();
			wi.isDownload = in.readInt();
			wi.delayTime = in.readInt();
			wi.scoreMsg = in.readString();
			// WallGeneral's class loader is needed to find its CREATOR.
			wi.general = in.readParcelable(WallGeneral.class.getClassLoader());
			wi.state = in.readInt();
			wi.hasImage = in.readInt();
			wi.bannerTag = in.readInt();
			wi.requiredDays = in.readInt();
			wi.taskStatus = in.readInt();
			return wi;
		}

		public WallInfo[] newArray(int size) {
			return new WallInfo[size];
		}
	};
}
