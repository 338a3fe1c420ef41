// Stand-in for the image loader type of the ImagePicker library (com.lcw.library.imagepicker,
// not served by Maven Central): the picker shows each picture through it.
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String imagePath);
}
