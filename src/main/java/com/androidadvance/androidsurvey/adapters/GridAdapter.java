/*
 * Shows a fixed set of named images in a fit grid and lets the user toggle each one in or out of
 * the shared FragmentGrid.selected list. Names and drawables are parallel arrays read by the same
 * position in onBindView, and each bound cell gets a click listener that flips both its membership
 * in that list and its colors.
 */
package com.androidadvance.androidsurvey.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.ceryle.fitgridview.FitGridAdapter;

import com.androidadvance.androidsurvey.R;
import com.androidadvance.androidsurvey.fragment.FragmentGrid;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends FitGridAdapter {
    List<String> selected;

    private Context context;

    /**
     * Display labels, one per cell; these strings are also what goes into FragmentGrid.selected,
     * so the selection holds names, not positions.
     */
    private String[] names =
            {"Symbolica", "Joris en de Draak", "Baron 1898", "Droomvlucht", "Fairytale Forest",
                    "De Vliegende Hollander", "Piraña", "Python", "Carnaval Festival", "Stoomcarrousel",
                    "Fata Morgana", "Kleuterhof", "Vogel Rok", "Villa Volta", "Bob",
                    "Anton Pieck Plein", "Halve Maen", "De Oude Tufferbaan", "PandaDroom",
                    "Volk van Laaf", "Monorail", "Monsieur Cannibale", "Pagode", "Kindervreugd", "Kinderspoor",
                    "Gondoletta", "Avonturendoolhof", "Zallebex Museum", "Polka Marina", "Spookslot",
                    "Diorama", "Game Gallery", "Holle Bolle Gijs", "Stoomtrein"};
    /**
     * Image resources matched to names by index; both arrays must keep the same order and length,
     * since onBindView reads them with the same position.
     */
    private int[] drawables =
            {R.drawable.symbolica, R.drawable.jorisr, R.drawable.baron, R.drawable.droomvlucht, R.drawable.fairytaleforest,
                    R.drawable.devliegendehollander, R.drawable.pirana, R.drawable.python, R.drawable.carnivalfestival, R.drawable.stoormcarousel,
                    R.drawable.fatamorgena, R.drawable.kleuterhof, R.drawable.vogelrok, R.drawable.villavolta, R.drawable.bob,
                    R.drawable.antonpieckplein, R.drawable.halvemaen, R.drawable.deoudetufferbaan, R.drawable.pandadroom,
                    R.drawable.volkevanloaf, R.drawable.monorail, R.drawable.monsieur, R.drawable.pagode, R.drawable.kindervreuga, R.drawable.kinderspoor,
                    R.drawable.gondella, R.drawable.adventurehof, R.drawable.eftelingmuesum, R.drawable.polkemarina, R.drawable.spookslot,
                    R.drawable.diorma, R.drawable.gamegallery, R.drawable.hollebolle, R.drawable.stoomtrein};


    public GridAdapter(Context context) {
        super(context,R.layout.grid_item);
        this.context = context;
    }

    @Override
    public void onBindView(final int position, View view) {

        final ImageView iv = view.findViewById(R.id.grid_item_iv);

        TextView tvname = view.findViewById(R.id.grid_item_name);
        tvname.setText(names[position]);

        iv.setImageResource(drawables[position]);

        selected = new ArrayList<String>();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvname = v.findViewById(R.id.grid_item_name);
                LinearLayout layout = v.findViewById(R.id.layoutgriditem);
                // Membership is tested by name, so a cell counts as selected whenever its name is
                // already in the list, whichever view added it.
                if (FragmentGrid.selected.indexOf(names[position])!=-1)
                {
                   // Removes by index, taking out the matching entry, then restores the white
                   // background, the bordered inner layout and the normal text color.
                   FragmentGrid.selected.remove(FragmentGrid.selected.indexOf(names[position]));
                    v.setBackgroundColor(context.getResources().getColor(R.color.white));
                    layout.setBackground(context.getResources().getDrawable(R.drawable.edittext_border));
                    tvname.setTextColor(context.getResources().getColor(R.color.text));
                }
                else {
                    // The name is added only on this branch, where it was absent, so clicks keep
                    // each name in the list at most once; the cell turns red with white text.
                    FragmentGrid.selected.add(names[position]);
                    v.setBackgroundColor(context.getResources().getColor(R.color.red_zallebex_res));
                    tvname.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        });
    }


}
