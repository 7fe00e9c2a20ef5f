/*
 * Shows the stored images in a two-column, vertically scrolling staggered grid. The images come
 * from LinksService, and when that store is empty the default background record is added through
 * LockScreenUtils before the list is read for the adapter.
 */
package com.zalvovex.quoteshomescreen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.zalvovex.quoteshomescreen.adapter.GalleryAdapter;
import com.zalvovex.quoteshomescreen.models.ResourceModel;
import com.zalvovex.quoteshomescreen.services.LinksService;

import java.util.List;

public class GalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Allows the layout manager to move items between the two columns to close gaps left by
        // images of differing heights.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);

        // This first read only checks for emptiness; the list is read again below because the
        // seeding call changes the store.
        if (LinksService.getInstance(getApplicationContext()).getAllImages().size() == 0) {
            LockScreenUtils.getInstance(getApplicationContext()).initializeDefaultImages();
        }

        List<ResourceModel> images = LinksService.getInstance(getApplicationContext()).getAllImages();
        GalleryAdapter galleryAdapter = new GalleryAdapter(getApplicationContext(), images);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(galleryAdapter);
    }


}
