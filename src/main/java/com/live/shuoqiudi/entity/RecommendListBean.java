/*
 * A forecast list reply: data holds one page of RecommendBean items together with currentPage and
 * totalPage. Each item writes and reads its four fields through a Parcel in one fixed order.
 */
package com.live.shuoqiudi.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RecommendListBean {
    public String code;
    public String msg;
    public RecommendData data;

    public static class RecommendData {
        public ArrayList<RecommendBean> dataList;
        public int currentPage;
        public int totalPage;
    }

    /** A forecast on the match (handed to the recommend tab in its arguments). */
    public static class RecommendBean implements Parcelable {
        public int forecastId;
        public int myMatchId;
        public String title;
        public String author;

        /**
         * Empty constructor for items created without a Parcel.
         */
        public RecommendBean() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them, two ints and then two
         * strings; changing one side without the other mixes up every field.
         */
        protected RecommendBean(Parcel in) {
            forecastId = in.readInt();
            myMatchId = in.readInt();
            title = in.readString();
            author = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(forecastId);
            dest.writeInt(myMatchId);
            dest.writeString(title);
            dest.writeString(author);
        }

        /**
         * Returns 0 because none of the fields is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The platform looks up this static CREATOR by name to rebuild items, or arrays of them,
         * from a Parcel.
         */
        public static final Creator<RecommendBean> CREATOR = new Creator<RecommendBean>() {
            @Override
            public RecommendBean createFromParcel(Parcel in) {
                return new RecommendBean(in);
            }

            @Override
            public RecommendBean[] newArray(int size) {
                return new RecommendBean[size];
            }
        };
    }
}
