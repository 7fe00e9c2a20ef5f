/*
 * Process-wide read access to LinksDao that exposes only the full image list, in id order.
 */
package com.zalvovex.quoteshomescreen.services;

import android.content.Context;

import com.zalvovex.quoteshomescreen.dao.LinksDao;
import com.zalvovex.quoteshomescreen.models.ResourceModel;

import java.util.List;

public class LinksService {

    private static LinksService instance;
    /**
     * The DAO is captured once, when this singleton is first built. Tests therefore reset this
     * singleton together with LinksDao's.
     */
    private final LinksDao linksDao;

    private LinksService(Context context) {
        linksDao = LinksDao.getInstance(context);
    }

    public static LinksService getInstance(Context context) {
        if (instance == null) {
            instance = new LinksService(context);
        }
        return instance;
    }

    public List<ResourceModel> getAllImages() {
        return linksDao.getAllImages();
    }
}
