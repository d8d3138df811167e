/*
 * Handles taps on a customer row with one of three behaviours chosen by variant. Variant 0
 * switches message consent, 1 opens the phone dialer, and any other value opens a WhatsApp link.
 * The two-argument constructor always uses variant 1, while the three-argument one takes the
 * variant from the caller. Variant 0 needs the activity's db and etSearch to be set already.
 */
package app.parking;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bradetor.otoparkkolay.CustomersActivity;

import common.Localizer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CustomerClickListener implements View.OnClickListener {
    public final int variant;
    public final CustomersActivity activity;
    public final Customer customer;

    public CustomerClickListener(CustomersActivity activity, Customer customer) {
        this.variant = 1;
        this.activity = activity;
        this.customer = customer;
    }

    public CustomerClickListener(Customer customer, CustomersActivity activity, int i) {
        this.variant = i;
        this.customer = customer;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Context activity = this.activity;
        Customer customer = this.customer;
        // Only 0 and 1 are handled explicitly, so every other variant value reaches the WhatsApp
        // branch.
        switch (this.variant) {
            case 0:
                int i = CustomersActivity.DEFAULT_STATE;
                boolean z = customer.messageConsent;
                String str = customer.name;
                CustomersActivity activity2 = this.activity;
                // Turning consent off happens at once without a prompt, but turning it on goes
                // through the confirmation dialog below. After switching it off, the list is
                // filtered again with the current search text so the row shows the new state. If
                // db or etSearch is unset, an UninitializedPropertyAccessException is thrown
                // instead.
                if (z) {
                    ParkingRepository parkingRepository = activity2.db;
                    if (parkingRepository != null) {
                        parkingRepository.setMessageConsent(customer.id, false);
                        EditText editText = activity2.etSearch;
                        if (editText != null) {
                            activity2.filterCustomers(editText.getText().toString());
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("etSearch");
                            throw null;
                        }
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("db");
                    throw null;
                }
                // The dialog asks whether the customer explicitly agreed. Its confirm action is an
                // ActionRunner built with variant 0, so consent is only stored when the user
                // answers yes.
                ParkingDialogs.showMessageDialogWithDefaults(activity2, Localizer.localize("Mesaj izni", "Message consent"), Localizer.localize(str.concat(" kampanya ve bilgilendirme mesajı almayı açıkça kabul etti mi? Yalnızca müşteri onayladıysa evet deyin; ticari ileti onayı ve İYS yükümlülükleri işletmenize aittir."), "Did " + str + " explicitly agree to receive promotional and information messages? Say yes only if the customer agreed; commercial-message consent rules are the business's responsibility."), Localizer.localize("Evet, onayladı", "Yes, agreed"), false, null, new ActionRunner(activity2, customer, 0), 48);
                return;
            case 1:
                int i2 = CustomersActivity.DEFAULT_STATE;
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call. If no app can handle the intent, the exception is caught and
                    // a toast is shown.
                    Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + customer.phone));
                    activity.startActivity(intent);
                    return;
                } catch (Exception unused) {
                    Toast.makeText(activity, Localizer.localize("Arama başlatılamadı", "Could not start call"), 0).show();
                    return;
                }
            default:
                int i4 = CustomersActivity.DEFAULT_STATE;
                String str2 = "https://wa.me/" + StringsKt.replace(customer.phone, " ", "", false);
                try {
                    Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse(str2));
                    activity.startActivity(intent2);
                    return;
                } catch (Exception unused2) {
                    return;
                }
        }
    }
}
