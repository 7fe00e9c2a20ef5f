/*
 * Brings the image store up to date with the data server, on one new thread per updateData call.
 * That thread reads the list of names, collects the stored urls and the highest stored id, then
 * for each new name streams the file into app-private storage. A type 2 row with the next free id
 * is inserted only after that copy finishes. Any exception ends the whole run with a printed line.
 * Callers that need the result wait by joining the returned thread.
 */
package com.zalvovex.quoteshomescreen.services;

import android.content.Context;

import com.zalvovex.quoteshomescreen.R;
import com.zalvovex.quoteshomescreen.SharedPreference;
import com.zalvovex.quoteshomescreen.dao.LinksDao;
import com.zalvovex.quoteshomescreen.models.ResourceModel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Fetches new quote images from the data server into app storage and the store. The server
 * answers its image names, one a line, at "images", and an image's bytes at "images/NAME".
 */
public class DataService {

    /**
     * One instance per process, and the first caller's context is kept for every later run.
     */
    private static DataService instance;
    private final Context context;

    private DataService(Context context) {
        this.context = context;
    }

    public static DataService getInstance(Context context) {
        if (instance == null) {
            instance = new DataService(context);
        }
        return instance;
    }

    /**
     * Downloads, off the main thread, each image of the server's that is not stored yet, and
     * returns that thread.
     */
    public Thread updateData() {
        String server = SharedPreference.getData(context, "dataServer", context.getString(R.string.data_server_url));
        Thread thread = new Thread(() -> {
            try {
                List<String> names = new ArrayList<>();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                        new URL(server + "images").openStream(), StandardCharsets.UTF_8))) {
                    // Blank lines are collected here and skipped in the download loop.
                    for (String name = reader.readLine(); name != null; name = reader.readLine()) {
                        names.add(name);
                    }
                }
                // Stored images are matched by url rather than by id, so a name that is already
                // stored is not fetched again on a later run.
                Set<String> stored = new HashSet<>();
                // Id 1 is the default image's (LockScreenUtils.initializeDefaultImages).
                int nextId = 2;
                // nextId ends one past the largest stored id and is never below 2: with ids 1 and
                // 5 stored it becomes 6, and with an empty store it stays 2.
                for (ResourceModel image : LinksService.getInstance(context).getAllImages()) {
                    stored.add(image.getUrl());
                    nextId = Math.max(nextId, image.getId() + 1);
                }
                for (String name : names) {
                    // Skips empty names and names that already have a stored row.
                    if (name.isEmpty() || stored.contains(name)) {
                        continue;
                    }
                    // URLEncoder does form encoding and turns a space into +. Replacing + with %20
                    // turns that into a path escape, so "a quote.png" is fetched as
                    // images/a%20quote.png. A literal + in a name was already encoded as %2B, so
                    // the replace leaves it alone.
                    URL file = new URL(server + "images/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
                    // MODE_PRIVATE truncates an existing file of the same name, so a later run
                    // overwrites a copy that was left partial when an earlier run failed before
                    // inserting its row.
                    try (InputStream in = file.openStream(); OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
                        byte[] buffer = new byte[8192];
                        for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                            out.write(buffer, 0, read);
                        }
                    }
                    // The row is added only after the copy has closed without error, so a file
                    // exists for every row that a run inserts. Type 2 marks url as a file name,
                    // and nextId++ gives each new image its own id.
                    LinksDao.getInstance(context).insertData(nextId++, name, 2);
                }
            } catch (Exception e) {
                // A network or file error ends the run here. Images fetched before the error keep
                // both their files and their rows.
                System.out.println("No new images from " + server + ": " + e);
            }
        });
        // The thread is started before it is returned, so a caller may either ignore it or join
        // it.
        thread.start();
        return thread;
    }
}
