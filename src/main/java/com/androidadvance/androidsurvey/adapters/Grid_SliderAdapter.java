/*
 * Feeds a RecyclerView of fixed-size attraction cards, each an image with a localized name, and
 * lets the user toggle cards in the shared FragmentGrid.selected list. onCreateViewHolder inflates
 * a card and sizes it in dp, and onBindViewHolder fills it from the names and drawables arrays at
 * the same position, paints the selected or unselected look from the list and attaches a click
 * toggle. A selecting click also reveals the continue button found in the view handed to the
 * constructor.
 */
package com.androidadvance.androidsurvey.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidadvance.androidsurvey.R;
import com.androidadvance.androidsurvey.fragment.FragmentGrid;

import java.util.List;

public class Grid_SliderAdapter extends RecyclerView.Adapter<Grid_SliderAdapter.MyViewHolder>
        {
            ViewGroup vei;
    private List<String> mAnimals;

    // string resources of the attraction names
    private int[] names =
            {   R.string.Aquanura,
                R.string.Baron1898,
                R.string.CarnavalFestival,
                R.string.DeOudeTufferbaan,
                R.string.DeVliegendeHollander,
                R.string.Droomvlucht,
                R.string.FataMorgana,
                R.string.GameGallery,
                R.string.Gondoletta,
                R.string.HalveMaen,
                R.string.JorisendeDraak,
                R.string.MonsieurCannibale,
                R.string.Pagode,
                R.string.fabula,
                R.string.Pirana,
                R.string.PolkaMarina,
                R.string.Python,
                R.string.Stoomcarrousel,
                R.string.Stoomtrein,
                R.string.Symbolica,
                R.string.VillaVolta,
                R.string.VogelRok,
                R.string.VolkvanLaaf,
                R.string.Raveleijn,
                R.string.Sprookjesbos };
    // images of the attractions, matching the names by index
    private int[] drawables =
            { R.drawable.aquanura,
                    R.drawable.baron,
                    R.drawable.carnivalfestival,
                    R.drawable.deoudetufferbaan,
                    R.drawable.devliegendehollander,
                    R.drawable.droomvlucht,
                    R.drawable.fatamorgena,
                    R.drawable.gamegallery,
                    R.drawable.gondella,
                    R.drawable.halvemaen,
                    R.drawable.jorisr,
                    R.drawable.monsieur,
                    R.drawable.pagode,
                    R.drawable.fabula,
                    R.drawable.pirana,
                    R.drawable.polkemarina,
                    R.drawable.python,
                    R.drawable.stoormcarousel,
                    R.drawable.stoomtrein,
                    R.drawable.symbolica,
                    R.drawable.villavolta,
                    R.drawable.vogelrok,
                    R.drawable.volkevanloaf,
                    R.drawable.raveleijn,
                    R.drawable.spookslot};

    private LayoutInflater mInflater;
    Context context;

            /**
             * Continue button looked up once in the constructor's view; clicks only ever make it
             * visible, even after every card is deselected.
             */
            Button btngo ;
    // constructor

    public Grid_SliderAdapter(Context context, View view) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        // The view passed in must contain button_continue, or btngo stays null and the first
        // selecting click fails.
        btngo = view.findViewById(R.id.button_continue) ;
    }

    // inflates a grid item with a fixed size
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.grid_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        // The screen metrics read here are only written to the verbose log; the card size below
        // does not depend on them.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        Log.v("DisplayMetrics", "Display"+displayMetrics.widthPixels+" "+displayMetrics.heightPixels);
        // Every card gets the same 135 by 190 dp size, converted to pixels so it keeps its
        // physical size across screen densities.
        int width = dpToPx(135);
        int height = dpToPx(190);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, height);
        view.setLayoutParams(layoutParams);

        return holder;
    }
    /**
     * Converts dp to pixels with the system density and truncates: at density 2.0, 135 dp gives
     * 270 px and 190 dp gives 380 px; at 1.5, 135 dp gives 202 px after the half pixel is dropped.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    // binds the data and toggles the selection on click
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Both arrays are read at the same position, so names must have at least as many entries
        // as drawables, which sets the item count.
        holder.tvname.setText(context.getResources().getString(names[position]));

        holder.iv.setImageResource(drawables[position]);
        // Holders are recycled, so the selected or unselected look must be reapplied on every
        // bind, the inner layout's border too. Otherwise a card would keep the previous item's
        // colors.
        if(FragmentGrid.selected.indexOf(context.getResources().getString(names[position])) != -1){
            // Selected look: red card, white-bordered inner layout and white text, the same as a
            // selecting click sets.
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.red_zallebex_res));
            holder.itemView.findViewById(R.id.layoutgriditem).setBackground(context.getResources().getDrawable(R.drawable.edittext_border_white));
            holder.tvname.setTextColor(context.getResources().getColor(R.color.white));
        }
        else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            // The border drawable set here replaces the white color set on the line before as the
            // card's background.
            holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.edittext_border));
            holder.itemView.findViewById(R.id.layoutgriditem).setBackground(context.getResources().getDrawable(R.drawable.edittext_border));
            holder.tvname.setTextColor(context.getResources().getColor(R.color.text));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lookups go through holder.itemView, which is the clicked view v, so they
                // reach the same card's children.
                TextView tvname = holder.itemView.findViewById(R.id.grid_item_name);
                LinearLayout layout = holder.itemView.findViewById(R.id.layoutgriditem);
                // The list holds the name as resolved for the current locale, so membership
                // depends on the string resources, not on the position.
                if (FragmentGrid.selected.indexOf(context.getResources().getString(names[position]))!=-1)
                {
                    // Removal is by the found index, so exactly the first matching entry goes.
                    FragmentGrid.selected.remove(FragmentGrid.selected.indexOf(context.getResources().getString(names[position])));
                    // Both layers get the unselected look that onBindViewHolder gives.
                    v.setBackground(context.getResources().getDrawable(R.drawable.edittext_border));
                    layout.setBackground(context.getResources().getDrawable(R.drawable.edittext_border));
                    tvname.setTextColor(context.getResources().getColor(R.color.text));
                }
                else {
                    // Shown on every selecting click; a card being deselected leaves the button as
                    // it is.
                    btngo.setVisibility(View.VISIBLE);
                    FragmentGrid.selected.add(context.getResources().getString(names[position]));
                    layout.setBackground(context.getResources().getDrawable(R.drawable.edittext_border_white));
                    v.setBackgroundColor(context.getResources().getColor(R.color.red_zallebex_res));
                    tvname.setTextColor(context.getResources().getColor(R.color.white));
                }
                }
        });

    }

    @Override
    public int getItemCount() {
        // The count comes from drawables, so adding a card means adding to both arrays at the same
        // index.
        return drawables.length;
    }

    /**
     * Caches the image and name views of a card so binding does not search the layout each time.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv;
        public TextView tvname;

        public MyViewHolder(View view) {
            super(view);

            iv   = view.findViewById(R.id.grid_item_iv);
            tvname = view.findViewById(R.id.grid_item_name);

        }
    }

            }
