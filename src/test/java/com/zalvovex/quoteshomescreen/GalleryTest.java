/*
 * Opens GalleryActivity and counts the image views it shows. A fresh store shows one item, the
 * default background; one more stored row adds one item.
 */
package com.zalvovex.quoteshomescreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvovex.quoteshomescreen.dao.LinksDao;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GalleryTest extends AppTestBase {

    private ViewGroup galleryItems() {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.recyclerView)).getChildAt(0);
    }

    @Test
    public void galleryShowsEveryStoredImageSeedingTheDefault() {
        ViewGroup items = galleryItems();
        assertEquals(1, items.getChildCount());
        ImageView seeded = (ImageView) items.getChildAt(0);
        assertEquals(R.drawable.default_background, shadowOf(seeded.getDrawable()).getCreatedFromResId());

        // missing.png has no file in storage, yet its row still counts as an item.
        LinksDao.getInstance(app).insertData(2, "missing.png", 2);
        assertEquals(2, galleryItems().getChildCount());
    }
}
