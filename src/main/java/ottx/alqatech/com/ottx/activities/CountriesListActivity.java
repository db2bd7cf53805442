package ottx.alqatech.com.ottx.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ottx.alqatech.com.ottx.R;

/**
 * Searchable list of the countries array. Started for result (909) by RegistrationActivity,
 * ChangeNumberActivity, ChangeNumberSelectionActivity and DeleteAccount. A pick returns RESULT_OK
 * with the extra "isFromCountrySelected" set to the chosen entry as "name:dial code:ISO code", the
 * form the callers split on ':'. Leaving without a pick returns no data, since the callers apply
 * any result that carries data.
 * Optional extras: COUNTRY_CODE (dial code of the current choice, e.g. "+44") and
 * COUNTRY_CODE_BY_LOCATION (ISO code from the device location); they mark the current country.
 */
public class CountriesListActivity extends AppCompatActivity implements View.OnClickListener {

    private final List<String[]> allCountries = new ArrayList<>();
    private final List<String[]> shownCountries = new ArrayList<>();
    private CountriesAdapter adapter;
    private ListView countriesListView;
    private TextView noResults;
    private String markedIso = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countries_list);

        ImageView backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        countriesListView = findViewById(R.id.countries_list);
        noResults = findViewById(R.id.no_results);
        EditText search = findViewById(R.id.search_country);

        readCountries();
        markedIso = findCurrentCountry(getIntent().getStringExtra("COUNTRY_CODE"),
                getIntent().getStringExtra("COUNTRY_CODE_BY_LOCATION"));

        adapter = new CountriesAdapter();
        countriesListView.setAdapter(adapter);
        countriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] country = shownCountries.get(position);
                Intent data = new Intent();
                data.putExtra("isFromCountrySelected", country[0] + ":" + country[1] + ":" + country[2]);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        filter("");
        // Opens at the current country.
        for (int i = 0; i < shownCountries.size(); i++) {
            if (shownCountries.get(i)[2].equalsIgnoreCase(markedIso)) {
                countriesListView.setSelection(i);
                break;
            }
        }
    }

    /**
     * Each entry of the countries array is "name:dial code:ISO code", as the callers read it.
     * Entries without all three parts are left out.
     */
    private void readCountries() {
        String[] entries = getResources().getStringArray(R.array.countries);
        for (String entry : entries) {
            String[] parts = entry.split(":");
            if (parts.length >= 3) {
                allCountries.add(new String[]{parts[0].trim(), parts[1].trim(), parts[2].trim()});
            }
        }
    }

    /**
     * The located country when it fits the given dial code (or no dial code is given), otherwise
     * the first country with that dial code. Returns "" when neither is known.
     */
    private String findCurrentCountry(String dialCode, String isoByLocation) {
        boolean hasDial = !TextUtils.isEmpty(dialCode) && !dialCode.equalsIgnoreCase("null");
        if (!TextUtils.isEmpty(isoByLocation)) {
            for (String[] country : allCountries) {
                if (country[2].equalsIgnoreCase(isoByLocation) && (!hasDial || country[1].equals(dialCode.trim()))) {
                    return country[2];
                }
            }
        }
        if (hasDial) {
            for (String[] country : allCountries) {
                if (country[1].equals(dialCode.trim())) {
                    return country[2];
                }
            }
        }
        return "";
    }

    /**
     * Matches the query against the name, the dial code (with or without "+") and the ISO code,
     * ignoring case.
     */
    private void filter(String query) {
        String q = query.trim().toLowerCase(Locale.getDefault());
        shownCountries.clear();
        for (String[] country : allCountries) {
            if (q.isEmpty()
                    || country[0].toLowerCase(Locale.getDefault()).contains(q)
                    || country[1].contains(q)
                    || country[1].replace("+", "").startsWith(q.replace("+", ""))
                    || country[2].equalsIgnoreCase(q)) {
                shownCountries.add(country);
            }
        }
        adapter.notifyDataSetChanged();
        noResults.setVisibility(shownCountries.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private class CountriesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shownCountries.size();
        }

        @Override
        public Object getItem(int position) {
            return shownCountries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(CountriesListActivity.this).inflate(R.layout.country_list_row, parent, false);
            }
            String[] country = shownCountries.get(position);
            TextView name = row.findViewById(R.id.country_name);
            TextView dialCode = row.findViewById(R.id.country_dial_code);
            ImageView tick = row.findViewById(R.id.country_selected);
            name.setText(country[0]);
            dialCode.setText(country[1]);
            tick.setVisibility(country[2].equalsIgnoreCase(markedIso) ? View.VISIBLE : View.INVISIBLE);
            return row;
        }
    }
}
