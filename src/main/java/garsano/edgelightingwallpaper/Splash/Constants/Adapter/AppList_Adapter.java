/*
 * Adapts three parallel lists, URLs, icon URLs and names, to a grid whose positions index all
 * three, so the lists must be the same length. The count comes from the names; getItem hands back
 * the URL for the grid's click handling. Cells are reused through convertView, and Glide loads
 * each icon into the cell's image view.
 */
package garsano.edgelightingwallpaper.Splash.Constants.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import garsano.edgelightingwallpaper.R;

/**
 * The exit screen's grid: one cell for each app, its icon and its name.
 */
public class AppList_Adapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> listUrl;
    private final ArrayList<String> listIcon;
    private final ArrayList<String> listName;

    public AppList_Adapter(Context context, ArrayList<String> listUrl, ArrayList<String> listIcon, ArrayList<String> listName) {
        this.context = context;
        this.listUrl = listUrl;
        this.listIcon = listIcon;
        this.listName = listName;
    }

    @Override
    public int getCount() {
        // If the URL or icon list were shorter, getItem or getView would throw for the last
        // positions.
        return listName.size();
    }

    @Override
    public Object getItem(int position) {
        return listUrl.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since items carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when given one; otherwise it inflates a new cell into the parent
        // without attaching it.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.app_list_item, parent, false);
        ((TextView) view.findViewById(R.id.app_name)).setText(listName.get(position));
        // Glide cancels any earlier load into the same image view, so a recycled cell doesn't end
        // up with a previous app's icon.
        Glide.with(context).load(listIcon.get(position)).into((ImageView) view.findViewById(R.id.app_icon));
        return view;
    }
}
