package com.eldero.android.product.base.info.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One info item of a list: an article, a video, a picture set, a link, a place or a topic. Field names are the keys
 * of the list JSON and the columns of the "info" table, which holds the favourites (mark "f") beside other rows.
 */
@Table(name = "info")
public class InfoEntity implements Parcelable {

    /**
     * autoGen lets the database assign id on insert. An object that was never saved has 0, and
     * that 0 is parcelled like any other id.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "infoid")
    private String infoid;

    @Column(name = "resourceid")
    private String resourceid;

    @Column(name = "resname")
    private String resname;

    @Column(name = "infotitle")
    private String infotitle;

    @Column(name = "titlesubtext")
    private String titlesubtext;

    @Column(name = "infotype")
    private String infotype;

    @Column(name = "listtype")
    private String listtype;

    @Column(name = "imageurl")
    private String imageurl;

    @Column(name = "url")
    private String url;

    @Column(name = "time")
    private String time;

    @Column(name = "source")
    private String source;

    /**
     * These ints and isread make up the parcel's int array, in this field order.
     */
    @Column(name = "orderid")
    private int orderid;

    @Column(name = "topid")
    private int topid;

    @Column(name = "commentcount")
    private int commentcount;

    @Column(name = "iscomment")
    private int iscomment;

    /**
     * isread is a boolean column, and in the parcel it travels as 1 or 0.
     */
    @Column(name = "isread")
    private boolean isread;

    @Column(name = "tagname")
    private String tagname;

    @Column(name = "tagcolor")
    private String tagcolor;

    @Column(name = "audiourl")
    private String audiourl;

    @Column(name = "audiotime")
    private String audiotime;

    @Column(name = "poitype")
    private String poitype;

    @Column(name = "poilocation")
    private String poilocation;

    @Column(name = "address")
    private String address;

    @Column(name = "ztid")
    private String ztid;

    @Column(name = "zname")
    private String zname;

    @Column(name = "mark")
    private String mark;

    @Column(name = "collectiontime")
    private String collectiontime;

    /** Whether the list shows this item's video player now; not stored. */
    public boolean isVideoShow;

    public InfoEntity() {
    }

    public String getInfoId() {
        return infoid;
    }

    public String getResourceId() {
        return resourceid;
    }

    public void setResourceId(String resourceid) {
        this.resourceid = resourceid;
    }

    public String getResName() {
        return resname;
    }

    public void setResName(String resname) {
        this.resname = resname;
    }

    public String getInfotitle() {
        return infotitle;
    }

    public String getTitleSubtext() {
        return titlesubtext;
    }

    public String getInfoType() {
        return infotype;
    }

    public void setInfoType(String infotype) {
        this.infotype = infotype;
    }

    public String getListType() {
        return listtype;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getUrl() {
        return url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSource() {
        return source;
    }

    public int getOrderId() {
        return orderid;
    }

    public int getTopId() {
        return topid;
    }

    public int getCommentcount() {
        return commentcount;
    }

    public int getIscomment() {
        return iscomment;
    }

    public boolean isRead() {
        return isread;
    }

    public String getTagname() {
        return tagname;
    }

    public String getTagcolor() {
        return tagcolor;
    }

    public String getAudiourl() {
        return audiourl;
    }

    public String getAudiotime() {
        return audiotime;
    }

    public String getPoitype() {
        return poitype;
    }

    public String getPoiLocation() {
        return poilocation;
    }

    public String getAddress() {
        return address;
    }

    public String getZtid() {
        return ztid;
    }

    public String getZname() {
        return zname;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setCollectionTime(String collectiontime) {
        this.collectiontime = collectiontime;
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected InfoEntity(Parcel in) {
        // id is read first, outside the arrays, matching the first write in writeToParcel.
        id = in.readInt();
        String[] texts = in.createStringArray();
        // Both arrays are read whole before any field is set. The string array holds 22 entries
        // and the int array 5.
        int[] numbers = in.createIntArray();
        infoid = texts[0];
        resourceid = texts[1];
        resname = texts[2];
        infotitle = texts[3];
        titlesubtext = texts[4];
        infotype = texts[5];
        listtype = texts[6];
        imageurl = texts[7];
        url = texts[8];
        time = texts[9];
        source = texts[10];
        tagname = texts[11];
        tagcolor = texts[12];
        audiourl = texts[13];
        audiotime = texts[14];
        poitype = texts[15];
        poilocation = texts[16];
        address = texts[17];
        ztid = texts[18];
        zname = texts[19];
        // mark and collectiontime are parcelled too, so a favourite keeps them when passed between
        // screens.
        mark = texts[20];
        collectiontime = texts[21];
        orderid = numbers[0];
        topid = numbers[1];
        commentcount = numbers[2];
        iscomment = numbers[3];
        // Any non-zero value reads as true, though writeToParcel writes only 1 or 0.
        isread = numbers[4] != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        // The index order here must equal the constructor's texts[0] to texts[21], so a new field
        // goes at the same index in both places.
        dest.writeStringArray(new String[]{infoid, resourceid, resname, infotitle, titlesubtext, infotype, listtype,
                imageurl, url, time, source, tagname, tagcolor, audiourl, audiotime, poitype, poilocation, address,
                ztid, zname, mark, collectiontime});
        // isVideoShow isn't written, so a rebuilt object always starts with it false.
        dest.writeIntArray(new int[]{orderid, topid, commentcount, iscomment, isread ? 1 : 0});
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild InfoEntity objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<InfoEntity> CREATOR = new Parcelable.Creator<InfoEntity>() {
        @Override
        public InfoEntity createFromParcel(Parcel source) {
            return new InfoEntity(source);
        }

        @Override
        public InfoEntity[] newArray(int size) {
            return new InfoEntity[size];
        }
    };
}
