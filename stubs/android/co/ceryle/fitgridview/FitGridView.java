/*
 * Stand-in for FitGridView, which no registry serves: a GridView of a fixed number of rows and
 * columns, whose FitGridAdapter shows one cell for each.
 */
package co.ceryle.fitgridview;

import android.content.Context;
import android.widget.GridView;

public class FitGridView extends GridView {
    private int numRows = 1, numColumns = 1;

    public FitGridView(Context context) {
        super(context);
    }

    public void setNumRows(int numRows) {
        this.numRows = numRows;
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        this.numColumns = numColumns;
    }

    public void setFitGridAdapter(FitGridAdapter adapter) {
        adapter.cells = numRows * numColumns;
        setAdapter(adapter);
    }
}
