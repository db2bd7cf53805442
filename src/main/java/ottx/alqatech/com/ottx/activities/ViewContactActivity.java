package ottx.alqatech.com.ottx.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.FormattedName;
import ezvcard.property.StructuredName;
import ezvcard.property.Telephone;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.datacontainer.WClanDatabaseProvider;

/**
 * Shows a contact card received in a chat (extra "response"): its name and phone numbers, with
 * "Add to contacts" (the phone book's insert-or-edit screen) and "Message", which opens a chat when
 * one of the numbers belongs to an app user and otherwise offers an SMS invite.
 *
 * The card is the app's contact JSON ({"first_name", "last_name", "phones":[{"label","number"}]},
 * as stored with contact messages) or vCard text; both are read into an ez-vcard VCard.
 */
public class ViewContactActivity extends AppCompatActivity {

    private static final String TAG = "ViewContactActivity";

    private String contactName = "";
    private final List<Telephone> phoneNumbers = new ArrayList<>();
    // International form, without "+", of the first number that is an app user; null if none is.
    private String appUserNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_contact);

        Toolbar toolbar = findViewById(R.id.view_contact_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        VCard card = readCard(getIntent().getStringExtra("response"));
        if (card != null) {
            contactName = nameOf(card);
            for (Telephone telephone : card.getTelephoneNumbers()) {
                if (!TextUtils.isEmpty(numberOf(telephone))) {
                    phoneNumbers.add(telephone);
                }
            }
        }
        appUserNumber = findAppUserNumber();
        showCard();
    }

    /**
     * vCard text is parsed by ez-vcard; anything else is taken as the app's contact JSON and turned
     * into a VCard. Returns null when the text is neither.
     */
    private VCard readCard(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        String text = response.trim();
        if (text.toUpperCase().startsWith("BEGIN:VCARD")) {
            try {
                return Ezvcard.parse(text).first();
            } catch (Exception e) {
                Log.e(TAG, "vCard not readable: " + e);
                return null;
            }
        }
        try {
            JSONObject details = new JSONObject(text);
            VCard card = new VCard();
            String first = details.optString("first_name", "");
            String last = details.optString("last_name", "");
            String fullName = (first + " " + last).trim();
            if (!TextUtils.isEmpty(fullName)) {
                card.setFormattedName(fullName);
            }
            JSONArray phones = details.optJSONArray("phones");
            if (phones != null) {
                for (int i = 0; i < phones.length(); i++) {
                    JSONObject phone = phones.optJSONObject(i);
                    if (phone == null || TextUtils.isEmpty(phone.optString("number", ""))) {
                        continue;
                    }
                    Telephone telephone = new Telephone(phone.optString("number"));
                    String label = phone.optString("label", "");
                    if (!TextUtils.isEmpty(label)) {
                        telephone.getTypes().add(TelephoneType.get(label));
                    }
                    card.addTelephoneNumber(telephone);
                }
            }
            return card;
        } catch (Exception e) {
            Log.e(TAG, "contact card not readable: " + e);
            return null;
        }
    }

    private static String nameOf(VCard card) {
        FormattedName formattedName = card.getFormattedName();
        if (formattedName != null && !TextUtils.isEmpty(formattedName.getValue())) {
            return formattedName.getValue().trim();
        }
        StructuredName structuredName = card.getStructuredName();
        if (structuredName != null) {
            String given = structuredName.getGiven() == null ? "" : structuredName.getGiven();
            String family = structuredName.getFamily() == null ? "" : structuredName.getFamily();
            return (given + " " + family).trim();
        }
        return "";
    }

    /** The number as written on the card ("tel:" URIs included). */
    private static String numberOf(Telephone telephone) {
        if (!TextUtils.isEmpty(telephone.getText())) {
            return telephone.getText().trim();
        }
        if (telephone.getUri() != null && telephone.getUri().getNumber() != null) {
            return telephone.getUri().getNumber().trim();
        }
        return "";
    }

    /** The number as the app stores it: digits in international form, e.g. "+1 (555) 010" gives "1555010". */
    private static String appFormOf(String number) {
        return Utilities.excludeIrreleventCharacters(Utilities.getInternationalNumber(number.trim()));
    }

    /**
     * The first card number found in the phone-contacts table with is_wim set, the flag contact
     * sync sets for app users.
     */
    private String findAppUserNumber() {
        for (Telephone telephone : phoneNumbers) {
            String number = appFormOf(numberOf(telephone));
            if (TextUtils.isEmpty(number)) {
                continue;
            }
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(WClanDatabaseProvider.PHONE_CONTACTS_URI,
                        new String[]{"phone_contact_number"}, "phone_contact_number = ? AND is_wim = 1",
                        new String[]{number}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return number;
                }
            } catch (Exception e) {
                Log.e(TAG, "app user lookup failed: " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    private void showCard() {
        TextView nameView = findViewById(R.id.view_contact_name);
        LinearLayout numbersView = findViewById(R.id.view_contact_numbers);
        Button addButton = findViewById(R.id.view_contact_add);
        Button messageButton = findViewById(R.id.view_contact_message);
        TextView emptyView = findViewById(R.id.view_contact_empty);

        nameView.setText(TextUtils.isEmpty(contactName)
                ? (phoneNumbers.isEmpty() ? getString(R.string.view_contact_unknown) : numberOf(phoneNumbers.get(0)))
                : contactName);

        numbersView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (Telephone telephone : phoneNumbers) {
            View row = inflater.inflate(R.layout.view_contact_number_item, numbersView, false);
            ((TextView) row.findViewById(R.id.view_contact_number)).setText(numberOf(telephone));
            StringBuilder label = new StringBuilder();
            for (TelephoneType type : telephone.getTypes()) {
                if (label.length() > 0) {
                    label.append(", ");
                }
                label.append(type.getValue());
            }
            ((TextView) row.findViewById(R.id.view_contact_number_label)).setText(label.toString());
            numbersView.addView(row);
        }

        boolean hasNumber = !phoneNumbers.isEmpty();
        emptyView.setVisibility(hasNumber ? View.GONE : View.VISIBLE);
        addButton.setEnabled(hasNumber || !TextUtils.isEmpty(contactName));
        messageButton.setEnabled(hasNumber);
        messageButton.setText(appUserNumber != null ? R.string.favourit_messages_message : R.string.favourit_messages_invite);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToContacts();
            }
        });
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appUserNumber != null) {
                    openChat(appUserNumber);
                } else {
                    invite(numberOf(phoneNumbers.get(0)));
                }
            }
        });
    }

    /**
     * Insert-or-edit, as the app does elsewhere, so the user can make a new contact or add the
     * numbers to an existing one. Up to three numbers fit the phone book's insert extras.
     */
    private void addToContacts() {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        if (!TextUtils.isEmpty(contactName)) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, contactName);
        }
        String[] phoneKeys = {ContactsContract.Intents.Insert.PHONE,
                ContactsContract.Intents.Insert.SECONDARY_PHONE,
                ContactsContract.Intents.Insert.TERTIARY_PHONE};
        for (int i = 0; i < phoneNumbers.size() && i < phoneKeys.length; i++) {
            intent.putExtra(phoneKeys[i], numberOf(phoneNumbers.get(i)));
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.view_contact_no_app, Toast.LENGTH_SHORT).show();
        }
    }

    /** A one-to-one chat with the app user, with the JID built as the other screens build it. */
    private void openChat(String number) {
        Intent intent = new Intent(this, ChatActivityExtended.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("rcontact_jid", number + "@" + Settings.getUrls()[1] + "/clan");
        intent.putExtra("rcontact_name", TextUtils.isEmpty(contactName)
                ? Utilities.getContactName(this, number) : contactName);
        intent.putExtra("rgroup_chat", "0");
        startActivity(intent);
        finish();
    }

    /** Not an app user: an SMS invite to the number, or the share sheet when no SMS app exists. */
    private void invite(String number) {
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        smsIntent.putExtra("sms_body", getString(R.string.shared_app_text));
        try {
            startActivity(smsIntent);
        } catch (ActivityNotFoundException e) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.shared_app_text));
            try {
                startActivity(Intent.createChooser(share, getString(R.string.favourit_messages_invite)));
            } catch (ActivityNotFoundException ignored) {
                Toast.makeText(this, R.string.view_contact_no_app, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
