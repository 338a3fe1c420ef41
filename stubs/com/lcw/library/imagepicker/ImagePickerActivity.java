// Stand-in for the ImagePicker library's picker screen (not served by Maven Central): lists the
// pictures (and videos, when shown) of the device's Pictures folder through the configured loader;
// tapping items picks them, and the paths go back under "selectItems" once maxCount are picked.
package com.lcw.library.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ImagePickerActivity extends Activity {
    private final ArrayList<String> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImagePicker picker = ImagePicker.getInstance();
        setTitle(picker.title);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase();
                boolean image = name.matches(".*\\.(png|jpe?g|gif|webp|bmp)");
                boolean video = name.matches(".*\\.(mp4|3gp|mkv|webm)");
                if (!(picker.showImage && image || picker.showVideo && video)) {
                    continue;
                }
                ImageView item = new ImageView(this);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
                picker.imageLoader.loadImage(item, file.getPath());
                item.setOnClickListener(v -> pick(file.getPath()));
                list.addView(item);
            }
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }

    private void pick(String path) {
        selected.add(path);
        // The result goes back as soon as maxCount items are tapped, and a second tap adds the
        // path again; the library's picker instead toggles items and lets the user confirm fewer.
        if (selected.size() >= ImagePicker.getInstance().maxCount) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES, selected));
            finish();
        }
    }
}
