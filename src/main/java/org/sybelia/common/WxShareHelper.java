/*
 * Shares webpages, images, text, music and video to WeChat, each time wrapping a media object in a
 * WXMediaMessage and sending a SendMessageToWX.Req through the shared MyApp API. Every method maps
 * the app's scene number through toWxScene and stamps the request with a millisecond timestamp as
 * its transaction id. Thumbnails are scaled to 120x120, with the launcher icon standing in when no
 * bitmap is given, except in shareImage, which needs a bitmap and toasts otherwise. Music and
 * video pass the thumbnail as PNG bytes via bitmapToBytes, while webpage and image use
 * setThumbImage.
 */
package org.sybelia.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

import org.sybelia.MyApp;
import org.sybelia.R;
import org.sybelia.htwebview.view.ToastUtils;

/**
 * {@link WxShareHelper} 微信分享方式
 *
 */
public class WxShareHelper {

    /**
     * 分享网页
     * @param wxScene 场景，如分享给朋友还是分享到朋友圈
     * @param title 标题
     * @param description 描述
     * @param webpageUrl 目标地址链接
     * @param bitmap 分享使用的缩略图
     */
    public static void shareWebpage(int wxScene, String title, String description, String webpageUrl, Bitmap bitmap) {
        if(bitmap == null){
            bitmap = BitmapFactory.decodeResource(MyApp.getAppInstance().getResources(), R.mipmap.ic_launcher);
        }
        // Scaled to a fixed 120x120 with filtering, whatever the source aspect ratio; the caller's
        // bitmap is not recycled here.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 120, true);

        WXWebpageObject webpage = new WXWebpageObject();
        //目标地址链接
        webpage.webpageUrl = webpageUrl;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        //网页标题
        msg.title = title;
        //网页描述
        msg.description = description;
        msg.setThumbImage(thumbBmp);

        // construct a req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Two shares in the same millisecond get the same transaction id.
        req.transaction = createTransaction();
        req.message = msg;
        req.scene = toWxScene(wxScene);
        // invoke wx app
        MyApp.getWXApi().sendReq(req);
    }

    /**
     * 分享图片
     * @param wxScene 场景，如分享给朋友还是分享到朋友圈
     * @param bitmap 要分享的图片
     */
    public static void shareImage(int wxScene, Bitmap bitmap){
        if(bitmap == null){
            ToastUtils.showToast("\u83b7\u53d6\u56fe\u7247\u5931\u8d25");
            return;
        }
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage mediaMessage = new WXMediaMessage(imageObject);
        mediaMessage.mediaObject = imageObject;

        //设置缩略图
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
        // Recycles the caller's bitmap once the thumbnail is made, so the caller must not draw or
        // reuse it after this call.
        bitmap.recycle();
        mediaMessage.setThumbImage(thumb);

        // construct a req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Same timestamp scheme as createTransaction, written inline.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = mediaMessage;
        req.scene = toWxScene(wxScene);
        // invoke wx app
        MyApp.getWXApi().sendReq(req);
    }

    /**
     * 发送文本
     * @param wxScene 场景，如分享给朋友还是分享到朋友圈
     * @param text 要发送的文本
     */
    public static void shareText(int wxScene, String text) {
        //初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        //用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(textObj);
        // The full text is used as the message description too.
        msg.description = text;

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction();
        req.message = msg;
        req.scene = toWxScene(wxScene);

        //调用api接口发送数据到微信
        MyApp.getWXApi().sendReq(req);
    }

    /**
     * 分享音乐
     * @param wxScene   场景，如分享给朋友还是分享到朋友圈
     * @param musicUrl  音乐播放路径
     * @param title     标题
     * @param description 描述
     * @param bitmap    分享使用的缩略图
     */
    public static void shareMusic(int wxScene, String musicUrl, String title, String description, Bitmap bitmap){
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicUrl;

        // Unlike the other share methods, the media object is attached after construction instead
        // of through the constructor.
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = title;
        msg.description = description;

        if(bitmap == null){
            bitmap = BitmapFactory.decodeResource(MyApp.getAppInstance().getResources(), R.mipmap.ic_launcher);
        }
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
        // Only the PNG bytes are sent, so the scaled copy is recycled while encoding.
        msg.thumbData = bitmapToBytes(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction();
        req.message = msg;
        req.scene = toWxScene(wxScene);
        MyApp.getWXApi().sendReq(req);
    }

    /**
     * 分享视频
     * @param wxScene 场景，如分享给朋友还是分享到朋友圈
     * @param videoUrl 影片播放路径
     * @param title 标题
     * @param description 描述
     * @param bitmap 分享使用的缩略图
     */
    public static void shareVideo(int wxScene, String videoUrl, String title, String description, Bitmap bitmap){
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;

        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = description;

        if(bitmap == null){
            bitmap = BitmapFactory.decodeResource(MyApp.getAppInstance().getResources(), R.mipmap.ic_launcher);
        }
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
        // Same encoding as shareMusic: the scaled thumbnail becomes PNG bytes and is then
        // recycled.
        msg.thumbData = bitmapToBytes(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.transaction = createTransaction();
        req.scene = toWxScene(wxScene);
        MyApp.getWXApi().sendReq(req);

    }

    /**
     * bitmap转为PNG格式的byte数组，可选回收bitmap
     * @param bitmap 原始图像
     * @param needRecycle 是否需要回收
     * @return 转换后的byte数组
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle){
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling comes after compress has written every byte, so the returned array stays
            // valid.
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            // The stream holds only memory; a failure while closing is printed and the bytes are
            // still returned.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 以当前时间戳生成事务标识
     * @return 事务标识字符串
     */
    private static String createTransaction() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 将本APP内置的分享场景转换为微信的分享场景
     * @param wxScene 本APP内置的分享场景，0为好友，1为朋友圈
     * @return 微信的分享场景
     */
    private static int toWxScene(int wxScene){
        // 0 maps to a friend chat and 1 to Moments; any other value, such as 5, also falls back to
        // a friend chat.
        if(wxScene == 0){
            return SendMessageToWX.Req.WXSceneSession;
        }else if(wxScene == 1){
            return SendMessageToWX.Req.WXSceneTimeline;
        }
        return SendMessageToWX.Req.WXSceneSession;
    }
}
