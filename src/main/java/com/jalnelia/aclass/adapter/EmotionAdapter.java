/*
 * Feeds an image grid from a list of asset file names. Each cell opens its name under the Emotion
 * assets folder and decodes it into a drawable. The item is the name itself, and the item id is
 * the position.
 */
package com.jalnelia.aclass.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** The emoji grid: one image per file in the assets' Emotion folder. */
public class EmotionAdapter extends BaseAdapter {
    private final Context context;
    private final String[] names;

    public EmotionAdapter(Context context, String[] names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only when it is already an ImageView; otherwise a new one is
        // made.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        try (InputStream is = context.getAssets().open("Emotion/" + names[position])) {
            view.setImageDrawable(Drawable.createFromStream(is, names[position]));
        } catch (IOException e) {
            // A file that can't be opened leaves the cell empty, so a recycled view doesn't keep
            // showing its previous image.
            view.setImageDrawable(null);
        }
        return view;
    }
}
