/*
 * Layout-less activity that, on first creation, asks the system camera app for a photo and decodes
 * a barcode from the returned bitmap with ZXing. It then finishes with RESULT_OK and the decoded
 * text under RESULT. A cancelled photo, a missing image or no barcode found each end in
 * RESULT_CANCELED.
 */
package com.torlalio.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**扫码：系统相机拍照，识别其中的二维码/条码，结果放在 RESULT*/
public class ScanCaptureActivity extends Activity {
    public static final String RESULT = "result";
    private static final int REQUEST_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera is launched only on a fresh start; after recreation, for example on rotation,
        // the earlier request is still pending and its result still arrives in onActivityResult.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without EXTRA_OUTPUT, the camera returns only a small thumbnail in the "data" extra, so
        // decoding works on that low-resolution image.
        Bitmap bitmap = resultCode == RESULT_OK && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        String text = bitmap == null ? null : decode(bitmap);
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(RESULT, text));
        }
        finish();
    }

    private static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, stored row by row; a 160x120 thumbnail needs 19200 entries.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
