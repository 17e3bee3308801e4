package com.denzcoskun.imageslider.models;

/**
 * Stand-in for the image slider's SlideModel: one slide, a drawable resource. The second value is
 * kept as given; the stand-in always fits the image inside the slide.
 */
public class SlideModel {
    public final int imageRes;
    public final int scaleType;

    public SlideModel(final int imageRes, final int scaleType) {
        this.imageRes = imageRes;
        this.scaleType = scaleType;
    }
}
