// Replaces the image picker's crop view (com.lzy.imagepicker.view.CropImageView): only its frame shapes; the picker crops without a view.
package com.lzy.imagepicker.view;

public class CropImageView {

    public enum Style {
        RECTANGLE
    }
}
