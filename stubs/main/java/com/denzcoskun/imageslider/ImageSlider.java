/*
 * Imitates the slider as a bare ViewPager: each slide becomes a FIT_CENTER ImageView set from its
 * resource id alone, setImageList swaps the list and refreshes the adapter, and page selections go
 * to the change listener.
 */
package com.denzcoskun.imageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.denzcoskun.imageslider.interfaces.ItemChangeListener;
import com.denzcoskun.imageslider.models.SlideModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the image slider library's ImageSlider: a ViewPager that shows one slide a page,
 * lets the user swipe from one to the next, and reports each change of slide to the listener.
 */
public class ImageSlider extends ViewPager {
    private final List<SlideModel> slides = new ArrayList<>();

    public ImageSlider(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return slides.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull final View view, @NonNull final Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
                final ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setImageResource(slides.get(position).imageRes);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull final ViewGroup container, final int position, @NonNull final Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setImageList(final List<SlideModel> imageList) {
        slides.clear();
        slides.addAll(imageList);
        getAdapter().notifyDataSetChanged();
    }

    public void setItemChangeListener(final ItemChangeListener listener) {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                listener.onItemChanged(position);
            }
        });
    }
}
