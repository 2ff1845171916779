package com.dorvarex.escore.sdk.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 积分墙列表项的显示内容 (JSON "general")
 */
public class WallGeneral implements Parcelable {
	public String iconUrl;
	public String leftFirst;
	public String leftSecond;
	public String leftThird;
	public String right;
	public String desc;
	public int score;
	public String scoreUnit;

	public WallGeneral() {
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match createFromParcel's read order exactly; a new field goes in at the
	 * same place in both.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(iconUrl);
		out.writeString(leftFirst);
		out.writeString(leftSecond);
		out.writeString(leftThird);
		out.writeString(right);
		out.writeString(desc);
		out.writeInt(score);
		out.writeString(scoreUnit);
	}

	public static final Parcelable.Creator<WallGeneral> CREATOR = new Parcelable.Creator<WallGeneral>() {
		public WallGeneral createFromParcel(Parcel in) {
			WallGeneral g = new WallGeneral();
			g.iconUrl = in.readString();
			g.leftFirst = in.readString();
			g.leftSecond = in.readString();
			g.leftThird = in.readString();
			g.right = in.readString();
			g.desc = in.readString();
			g.score = in.readInt();
			g.scoreUnit = in.readString();
			return g;
		}

		public WallGeneral[] newArray(int size) {
			return new WallGeneral[size];
		}
	};
}
