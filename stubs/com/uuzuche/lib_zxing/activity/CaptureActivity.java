// Stand-in for the lib_zxing camera scanner (com.uuzuche.lib_zxing), which no registry serves: instead of the
// camera it decodes, with zxing core, the image handed in as the Intent data Uri.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

public class CaptureActivity extends Activity {

    /**
     * Ends within onCreate and never opens the camera, so no scanner screen appears as it does in
     * the library; an unreadable image also comes back as result type 2.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1：解析成功；2：解析失败
        Intent data = new Intent();
        data.putExtra("result_type", 2);
        data.putExtra("result_string", "");
        Uri uri = getIntent().getData();
        if (uri != null) {
            try {
                InputStream in = getContentResolver().openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                int[] pixels = new int[w * h];
                bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
                String text = new MultiFormatReader().decode(binary).getText();
                data.putExtra("result_type", 1);
                data.putExtra("result_string", text);
            } catch (Exception e) {
                // 无法解析，按失败返回
            }
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
