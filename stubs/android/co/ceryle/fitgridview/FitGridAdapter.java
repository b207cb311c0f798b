/*
 * Stand-in for FitGridView's adapter, which no registry serves: it inflates the item layout given
 * to its constructor and hands each view to onBindView.
 */
package co.ceryle.fitgridview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class FitGridAdapter extends BaseAdapter {
    private final Context context;
    private final int itemLayout;
    /** The number of cells of the FitGridView that shows this adapter. */
    int cells;

    public FitGridAdapter(Context context, int itemLayout) {
        this.context = context;
        this.itemLayout = itemLayout;
    }

    public abstract void onBindView(int position, View view);

    @Override
    public int getCount() {
        return cells;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each cell keeps the inflated layout's own size here, unlike the library's adapter, which
        // sizes cells so the grid fills the view.
        View view = LayoutInflater.from(context).inflate(itemLayout, parent, false);
        onBindView(position, view);
        return view;
    }
}
