/*
 * Describes content to share. Gson fills flag, title, content, url and imgUrl from the JSON keys
 * named in their annotations, type defaults to 1, and img holds a Bitmap.
 */
package org.sybelia.event;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

public class ShowShareEvent {

    public int type = 1;
    @SerializedName("flag")
    public int flag;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("url")
    public String url;
    @SerializedName("imgUrl")
    public String imgUrl;
    public Bitmap img;

    @Override
    public String toString() {
        // Prints every field, with the Bitmap shown through its own toString.
        return "ShowShareEvent{" +
                "type=" + type +
                ", flag=" + flag +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", img=" + img +
                '}';
    }
}
