/*
 * Tests picture selection. requestSelectPic opens the image picker for a result, and the picked
 * file reaches the page as a scaled JPEG in base64. NATIVE graphics mode makes bitmap compression
 * and decoding real, so pixel sizes can be checked.
 */
package com.mobile.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.lcw.library.imagepicker.ImagePickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureTest extends AppTest {

    /**
     * Builds a picker result in the form the app reads, with paths under selectItems; no arguments
     * gives an empty list.
     */
    private static Intent picked(String... paths) {
        return new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(List.of(paths)));
    }

    @Test
    public void aPickedPictureReachesThePageScaledAsBase64() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The image is large enough that the app has to shrink it.
        Bitmap bitmap = Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "water.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        start();
        call("requestSelectPic");
        // The picker was started for a result; its intent both builds the picker and answers the
        // app.
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, request.intent).setup().get();
        ViewGroup scroll = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        View item = ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
        assertNotNull(item.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)); // shown by GlideLoader
        // One click already sets RESULT_OK, so the picker returns a single picture.
        item.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(List.of(new File(dir, "water.png").getPath()), result.getStringArrayListExtra("selectItems"));

        // Feeds the picker's result back to the waiting activity, which handles it in
        // onActivityResult.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        String js = lastJs(), prefix = "javascript:getSelectedPicByBase64('";
        assertTrue(js, js.startsWith(prefix) && js.endsWith("')"));
        // Drops the prefix plus the closing quote and parenthesis, which are two characters.
        byte[] jpeg = Base64.decode(js.substring(prefix.length(), js.length() - 2), Base64.DEFAULT);
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // 1200 shrinks by 0.8 while both sides exceed 600, to 491: inSampleSize 1200/491 = 2
        assertEquals(600, sent.getWidth());
        assertEquals(600, sent.getHeight());

        // Passing 7 picks the int overload, and the page then gets 7 and a comma ahead of the
        // base64.
        call("requestSelectPic", 7);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        assertTrue(lastJs().startsWith("javascript:getSelectedPicByBase64('7,/9j/"));
    }

    @Test
    public void noPictureOrAnUnreadableOneShowsItsToast() throws Exception {
        start();
        // An empty selection is refused. Request code 999 was never started by the app, yet the
        // result is still handled.
        activity.onActivityResult(999, Activity.RESULT_OK, picked());
        assertEquals("请选择一张图片！", ShadowToast.getTextOfLatestToast());
        // A file named .png but holding text fails to decode and gives its own toast.
        File text = new File(app.getFilesDir(), "not-a-picture.png");
        Files.writeString(text.toPath(), "water");
        activity.onActivityResult(999, Activity.RESULT_OK, picked(text.getPath()));
        assertEquals("获取图片失败！", ShadowToast.getTextOfLatestToast());
    }
}
