/*
 * Shows a searchable customer directory. onCreate does nothing more when SessionGuard.intercept
 * returns true. Otherwise it gets the shared ParkingRepository and builds a search card with an
 * add button, which gets a SearchTextWatcher, plus an empty list container. It then fills the list
 * through filterCustomers(""). filterCustomers rebuilds the whole list from db.searchCustomers
 * each time it runs. db and listContainer are set in onCreate and must be set before
 * filterCustomers is called, or it throws.
 */
package com.bradetor.otoparkkolay;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ActivityAction;

import common.Localizer;

import app.parking.Customer;
import app.parking.CustomerClickListener;
import app.parking.ParkingRepository;
import app.parking.SearchTextWatcher;
import app.parking.ViewFactory;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import util.SessionGuard;

/**
 * The fields stay null until onCreate gets past the session check. Each read checks for null and
 * throws an uninitialized-property error.
 */
public final class CustomersActivity extends AppCompatActivity {
    public static final int DEFAULT_STATE = 0;
    public ParkingRepository db;
    public EditText etSearch;
    public LinearLayout listContainer;

    /**
     * Clears the list, then adds one card per customer returned by db.searchCustomers(query), or a
     * single message card when nothing matches.
     */
    public final void filterCustomers(String query) {
        ViewGroup container = this.listContainer;
        if (container == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listContainer");
            throw null;
        }
        // Removing the old views first keeps repeated searches from stacking results.
        container.removeAllViews();
        ParkingRepository db = this.db;
        if (db == null) {
            Intrinsics.throwUninitializedPropertyAccessException("db");
            throw null;
        }
        ArrayList list = db.searchCustomers(query);
        // An empty result shows a muted message card instead of a blank area.
        if (list.isEmpty()) {
            ViewGroup emptyCard = ViewFactory.createCardLayout(this);
            emptyCard.addView(ViewFactory.createTextView(this,
                    Localizer.pick("Kayıtlı müşteri bulunamadı.", "No customers found."), 14.0F,
                    ViewFactory.COLOR_MUTED_TEXT, false));
            ViewGroup container2 = this.listContainer;
            if (container2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listContainer");
                throw null;
            }
            container2.addView(emptyCard);
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Customer customer = (Customer) list.get(i);
            LinearLayout card = ViewFactory.createCardLayout(this);
            card.setLayoutParams(ViewFactory.createMarginParams(8, 0, this, 43));
            LinearLayout header = new LinearLayout(this);
            // Orientation 0 is horizontal and gravity 16 centers vertically, so the name and the
            // chip sit on one row.
            header.setOrientation(0);
            header.setGravity(16);
            String name = customer.name;
            String note = customer.note;
            String phone = customer.phone;
            boolean consent = customer.messageConsent;
            TextView nameView = ViewFactory.createTextView(this, "👤 ".concat(name), 15.0F, ViewFactory.COLOR_NAVY, true);
            // Width 0 with weight 1 lets the name take the leftover width, which pushes the
            // consent chip to the right edge.
            nameView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
            header.addView(nameView);
            // The chip appears only for customers with message consent.
            if (consent) {
                header.addView(ViewFactory.createChip(this, Localizer.pick("Mesaj İzni Var", "SMS Consent"),
                        ViewFactory.COLOR_SUCCESS));
            }
            card.addView(header);
            String consentLabel;
            String consentIcon;
            // The action label offers the opposite of the current consent state: remove when it is
            // granted, grant when it is absent.
            if (consent) {
                consentLabel = Localizer.pick("Mesaj iznini kaldır", "Remove message consent");
                consentIcon = "✖ ";
            } else {
                consentLabel = Localizer.pick("Mesaj izni verdi (müşteri onayladı)", "Customer gave message consent");
                consentIcon = "✔ ";
            }
            String consentText = consentIcon.concat(consentLabel);
            int primaryColor = ViewFactory.COLOR_PRIMARY;
            TextView consentView = ViewFactory.createTextView(this, consentText, 12.5F, primaryColor, true);
            consentView.setPadding(0, ViewFactory.dpToPx(this, 6), 0, 0);
            // The three tap targets on a card each get their own CustomerClickListener: (customer,
            // this, 0) here, (this, customer) for the phone, and (customer, this, 2) for WhatsApp.
            consentView.setOnClickListener(new CustomerClickListener(customer, this, 0));
            card.addView(consentView);
            // The phone and WhatsApp row is added only when a phone number is stored. An empty
            // phone string hides the whole row.
            if (phone.length() > 0) {
                LinearLayout phoneRow = new LinearLayout(this);
                phoneRow.setOrientation(0);
                phoneRow.setGravity(16);
                phoneRow.setPadding(0, ViewFactory.dpToPx(this, 6), 0, 0);
                TextView phoneView = new TextView(this);
                phoneView.setText("📞 ".concat(phone));
                phoneView.setTextSize(13.5F);
                phoneView.setTextColor(primaryColor);
                // The phone number and the WhatsApp label share one row. The WhatsApp label is
                // padded 16 dp from the number.
                phoneView.setOnClickListener(new CustomerClickListener(this, customer));
                phoneRow.addView(phoneView);
                TextView whatsAppView = new TextView(this);
                whatsAppView.setText("💬 WhatsApp");
                whatsAppView.setTextSize(13.5F);
                whatsAppView.setTextColor(ViewFactory.COLOR_SUCCESS);
                whatsAppView.setPadding(ViewFactory.dpToPx(this, 16), 0, 0, 0);
                whatsAppView.setOnClickListener(new CustomerClickListener(customer, this, 2));
                phoneRow.addView(whatsAppView);
                card.addView(phoneRow);
            }
            // The note line is shown only for a non-empty note, after the phone row.
            if (note.length() > 0) {
                card.addView(ViewFactory.createTextView(this, "📝 ".concat(note), 12.5F, ViewFactory.COLOR_MUTED_TEXT, false),
                        ViewFactory.createMarginParams(4, 0, this, 43));
            }
            ViewGroup container2 = this.listContainer;
            if (container2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listContainer");
                throw null;
            }
            container2.addView(card);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When intercept returns true, nothing is built and the fields stay null.
        if (!SessionGuard.intercept(this)) {
            this.db = ParkingRepository.Companion.getInstance(this);
            ViewFactory factory = ViewFactory.INSTANCE;
            LinearLayout container = ViewFactory.createColumnLayout(this);
            ViewGroup searchCard = ViewFactory.createCardLayout(this);
            LinearLayout searchLayout = new LinearLayout(this);
            searchLayout.setOrientation(0);
            searchLayout.setGravity(16);
            EditText editText = new EditText(this);
            editText.setHint(Localizer.pick("🔍 İsim veya telefon ile ara...", "🔍 Search by name or phone..."));
            editText.setTextSize(15.0f);
            editText.setSingleLine(true);
            // Weight 1 makes the search box fill the row beside the add button.
            editText.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
            this.etSearch = editText;
            searchLayout.addView(editText);
            Button btnAdd = ViewFactory.createPrimaryButton(this, "+ ".concat(Localizer.pick("Yeni", "New")), new ActivityAction(1, this));
            // Both the TextView and the View minimum heights are set to 46 dp, because either can
            // limit how short the button is drawn.
            btnAdd.setMinHeight(ViewFactory.dpToPx(this, 46));
            btnAdd.setMinimumHeight(ViewFactory.dpToPx(this, 46));
            searchLayout.addView(btnAdd);
            searchCard.addView(searchLayout);
            container.addView(searchCard);
            // etSearch was assigned above, so this check passes and the text watcher is attached.
            EditText editText2 = this.etSearch;
            if (editText2 != null) {
                editText2.addTextChangedListener(new SearchTextWatcher(this, 1));
                LinearLayout linearLayout = new LinearLayout(this);
                // Orientation 1 makes a vertical column, which filterCustomers fills with cards.
                linearLayout.setOrientation(1);
                linearLayout.setLayoutParams(ViewFactory.createMarginParams(12, 0, this, 43));
                this.listContainer = linearLayout;
                container.addView(linearLayout);
                factory.setScreenContent(this, Localizer.pick("Müşteri Rehberi", "Customers Directory"), container);
                // This runs after db and listContainer are set, which filterCustomers requires.
                filterCustomers("");
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("etSearch");
            throw null;
        }
    }
}
