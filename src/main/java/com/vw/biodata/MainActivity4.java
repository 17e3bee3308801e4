/*
 * Lets the user pick one of eight templates for a record and then opens MainActivity5 with that
 * choice. The record ID comes from the "ID" extra, and the image slider keeps templateIndex equal
 * to the visible slide. Slides are added from temp8 down to temp1, so the save action converts a
 * slide position p into template number 8 − p. On create it also loads a banner ad, and it deletes
 * the record's saved ".jpg" if that file cannot be decoded as a bitmap.
 */
package com.vw.biodata;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import app.biodata.support.LocalizedActivity;

import com.denzcoskun.imageslider.ImageSlider;
import com.denzcoskun.imageslider.interfaces.ItemChangeListener;
import com.denzcoskun.imageslider.models.SlideModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity4 extends LocalizedActivity
{
    public ImageSlider imageSlider;
    public Toolbar toolbar;
    /**
     * Position of the current slide, from 0 to 7. It starts at 0, which matches the first slide
     * before any change event arrives.
     */
    public int templateIndex = 0;
    public String itemId;
    public AdView adView;
    public FirebaseAnalytics analytics;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main4);
        toolbar = findViewById(R.id.newuser_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.biodata));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The launching intent must carry extras, because getExtras() returns null when it has
        // none. A missing "ID" inside the extras falls back to "0".
        itemId = getIntent().getExtras().getString("ID","0");
        analytics = FirebaseAnalytics.getInstance(this);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        imageSlider = findViewById(R.id.image_slider) ;
        List<SlideModel> slideModels=new ArrayList<>();
        // The slides are added in reverse order, so position 0 shows temp8 and position 7 shows
        // temp1. onOptionsItemSelected depends on this order.
        slideModels.add(new SlideModel((R.drawable.temp8), 3));
        slideModels.add(new SlideModel((R.drawable.temp7), 3));
        slideModels.add(new SlideModel((R.drawable.temp6), 3));
        slideModels.add(new SlideModel((R.drawable.temp5), 3));
        slideModels.add(new SlideModel((R.drawable.temp4), 3));
        slideModels.add(new SlideModel((R.drawable.temp3), 3));
        slideModels.add(new SlideModel((R.drawable.temp2), 3));
        slideModels.add(new SlideModel((R.drawable.temp1), 3));
        imageSlider.setImageList(slideModels);
        imageSlider.setItemChangeListener(new ItemChangeListener() {
            @Override
            public void onItemChanged(int position) {
                templateIndex = position;
            }
        });
        // The folder path matches the external "MyFolder" that MainActivity1 moves files into, and
        // the record's image is named after its ID, such as "12.jpg".
        File myFolder = new File(getExternalFilesDir(null) + File.separator + "MyFolder");
        File newFile = new File(myFolder, itemId + ".jpg");
        if (newFile.exists())
        {
            Bitmap myBitmap = BitmapFactory.decodeFile(newFile.getAbsolutePath());
            // decodeFile returns null when the file is not a decodable image. Such a file is
            // deleted here and does not stay on disk as the record's picture.
            if (myBitmap == null)
            {
                newFile.delete();
            }
        }
    }
    /**
     * Template numbers 1 to 8 become "template1" to "template8" with item_id "action4" and
     * content_type "action". Any other number sends empty item_id and item_name.
     */
    public final void logTemplateEvent(int which)
    {
        String itemName = "", itemId = "";
        switch (which)
        {
            case 1:
                itemName = "template1";
                itemId = "action4";
                break;
            case 2:
                itemName = "template2";
                itemId = "action4";
                break;
            case 3:
                itemName = "template3";
                itemId = "action4";
                break;
            case 4:
                itemName = "template4";
                itemId = "action4";
                break;
            case 5:
                itemName = "template5";
                itemId = "action4";
                break;
            case 6:
                itemName = "template6";
                itemId = "action4";
                break;
            case 7:
                itemName = "template7";
                itemId = "action4";
                break;
            case 8:
                itemName = "template8";
                itemId = "action4";
                break;
            default:
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putString("item_id", itemId);
        bundle.putString("item_name", itemName);
        bundle.putString("content_type", "action");
        analytics.logEvent("select_content", bundle);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.custom_menu_save, menu);
        MenuItem toHide = menu.findItem(R.id.action_delete);
        // The shared save menu also contains a delete item, which is hidden on this screen.
        toHide.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The intent is built before the item check and carries the record ID. It is only started
        // by the save/edit action.
        Intent nIntent = new Intent(MainActivity4.this, MainActivity5.class);
        nIntent.putExtra("ID", itemId);
        switch (item.getItemId())
        {
            case R.id.action_saveeditupgrade:
                // The template number is 8 minus the slide position. For example, position 2 shows
                // temp6 and so logs 6 and sends whichtemp "6". A position outside 0 to 7 starts
                // nothing, but the method still returns true.
                switch (templateIndex)
                {
                    case 0:
                        logTemplateEvent(8);
                        nIntent.putExtra("whichtemp", "8");
                        startActivity(nIntent);
                        break;
                    case 1:
                        logTemplateEvent(7);
                        nIntent.putExtra("whichtemp", "7");
                        startActivity(nIntent);
                        break;
                    case 2:
                        logTemplateEvent(6);
                        nIntent.putExtra("whichtemp", "6");
                        startActivity(nIntent);
                        break;
                    case 3:
                        logTemplateEvent(5);
                        nIntent.putExtra("whichtemp", "5");
                        startActivity(nIntent);
                        break;
                    case 4:
                        logTemplateEvent(4);
                        nIntent.putExtra("whichtemp", "4");
                        startActivity(nIntent);
                        break;
                    case 5:
                        logTemplateEvent(3);
                        nIntent.putExtra("whichtemp", "3");
                        startActivity(nIntent);
                        break;
                    case 6:
                        logTemplateEvent(2);
                        nIntent.putExtra("whichtemp", "2");
                        startActivity(nIntent);
                        break;
                    case 7:
                        logTemplateEvent(1);
                        nIntent.putExtra("whichtemp", "1");
                        startActivity(nIntent);
                        break;
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // After onCreate the ad view already exists, so normally only resume() runs. The else
        // branch looks it up again and requests a new ad if the field is null.
        if (adView != null)
        {
            adView.resume();
        }
        else
        {
            adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }
}
