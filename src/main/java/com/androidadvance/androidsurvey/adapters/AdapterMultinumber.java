package com.androidadvance.androidsurvey.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidadvance.androidsurvey.R;
import com.androidadvance.androidsurvey.widgets.InputFilterMinMax;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One row per person: a numbered label and an age field. Typing in any row reveals the screen's
 * continue button.
 */
public class AdapterMultinumber extends ArrayAdapter<String> {
    Button btngo ;
    /**
     * The age typed for each person, by position: the ListView reuses row views while scrolling,
     * so the fields hold only the rows on screen.
     */
    public final String[] ages;
    public AdapterMultinumber(Context context, ArrayList<String> users,View rootview) {
        super(context, 0, users);
        // The button is looked up once in the hosting view, so every row's listener shares the
        // same instance.
        btngo = rootview.findViewById(R.id.button_continue) ;
        ages = new String[users.size()];
        Arrays.fill(ages, "");
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view
        boolean reused = convertView != null;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_list_multinumbers, parent, false);
        }
        // Lookup view for data population
        final TextView tvName = convertView.findViewById(R.id.txtmultinumberperson);
        final EditText editText = convertView.findViewById(R.id.txtmultinumberage);
        editText.setHint(getContext().getResources().getString(R.string.age));
        // Populate the data into the template view
        tvName.setText(getContext().getResources().getString(R.string.person)+ (position+1)+":");
        // The field shows this person's age. Its tag, the position, is set only after, so the
        // listener below ignores the change.
        editText.setTag(null);
        editText.setText(ages[position]);
        editText.setTag(position);
        // Show the continue button as soon as an age is typed. A reused row keeps its one listener.
        if (!reused) {
            editText.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {}
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Fires on any typed change, including clearing the field, and stores it under
                    // the row's current person. Nothing here hides the button again.
                    if (editText.getTag() != null) {
                        ages[(Integer) editText.getTag()] = s.toString();
                        btngo.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // setFilters replaces any filters already on the field, so a reused row ends up with
        // exactly this one.
        editText.setFilters(new InputFilter[] { new InputFilterMinMax(0, 120)});

        // Return the completed view to render on screen
        return convertView;
    }
}
