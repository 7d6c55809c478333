/*
 * Holds an int icon and a name and carries them between Android components as a Parcelable.
 * CREATOR rebuilds an instance through the Parcel constructor, which reads the fields back.
 */
package com.jalnozo.app.hackerstransfer.voca.dataset;

import android.os.Parcel;
import android.os.Parcelable;

public class BookData implements Parcelable {
    public int Icon;
    public String Name;

    public BookData(int icon, String name){
        this.Icon = icon;
        this.Name = name;
    }

    public BookData(Parcel in){
        readFromParcel(in);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator(){
        public BookData createFromParcel(Parcel in) {
            return new BookData(in);
        }

        public BookData[] newArray(int size) {
            return new BookData[size];
        }
    };
    /**
     * The read order must mirror writeToParcel, string first and then int, or each field would get
     * the other's data.
     */
    private void readFromParcel(Parcel in) {

        this.Name = in.readString();
        this.Icon = in.readInt();
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Name);
        dest.writeInt(Icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
