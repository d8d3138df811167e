/*
 * Bundles the callbacks that several parking screens pass around as Kotlin functions. The form
 * cases (1, 4, 5 and 6) take the entered values as a positional list of strings and trim them.
 * They then check those values in a fixed order and return null after saving, or a localized
 * message at the first failed check. The plate cases (3 and default) take one plate string and
 * either open check-in or fill the vehicle-history search. Cases 2 and 7 convert a dp integer to
 * pixels, and case 0 renders one collection element as text.
 */
package c5;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bradetor.otoparkkolay.CheckInActivity;
import com.bradetor.otoparkkolay.CustomersActivity;
import com.bradetor.otoparkkolay.LicenseActivity;
import com.bradetor.otoparkkolay.MainActivity;
import com.bradetor.otoparkkolay.MessageQueueActivity;
import com.bradetor.otoparkkolay.ScanActivity;
import com.bradetor.otoparkkolay.SubscribersActivity;
import com.bradetor.otoparkkolay.VehicleHistoryActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import common.Localizer;

import app.receipt.FeedbackPlayer;
import app.receipt.CurrencyFormat;

import app.parking.Customer;
import app.parking.ParkingDialogs;
import app.parking.ParkingRepository;
import app.parking.PlateUtils;
import app.parking.ViewFactory;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * One function object whose behaviour is picked by kind. target holds the object each case works on
 * and is cast to the type that case expects, so a kind paired with the wrong target fails with
 * ClassCastException.
 */
public final class ActivityCallback implements Function1 {
	/**
	 * Selects the branch in invoke: 0 to 7 each have their own case, and every other value takes
	 * the VehicleHistoryActivity branch.
	 */
	public final int kind;
	public final Object target;

	public ActivityCallback(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	/**
	 * The return type depends on kind: a String or null for 0, 1, 4, 5 and 6, the result of
	 * ViewFactory.dpToPx for 2 and 7, and Unit for 3 and default.
	 */
	@Override // kotlin.jvm.functions.Function1
	public final Object invoke(Object obj) {
		Unit unit = Unit.INSTANCE;
		Object obj2 = this.target;
		switch (this.kind) {
			case 0:
				// This is an identity check, not equals: only the target collection itself gets
				// the fixed marker, while an equal but distinct collection still goes through
				// String.valueOf.
				if (obj == ((kotlin.collections.AbstractCollection) obj2)) {
					return "(this Collection)";
				}
				return String.valueOf(obj);
			case 1:
				CustomersActivity customersActivity = (CustomersActivity) obj2;
				List list = (List) obj;
				Intrinsics.checkNotNullParameter(list, "values");
				// Positions 0, 1 and 2 are name, phone and notes. A shorter list makes getOrNull
				// return null, which becomes an empty string instead of an error.
				String nameValue = (String) CollectionsKt.getOrNull(list, 0);
				String name;
				if (nameValue == null) {
					name = "";
				} else {
					name = StringsKt.trim(nameValue).toString();
				}
				String phoneValue = (String) CollectionsKt.getOrNull(list, 1);
				String phone;
				if (phoneValue == null) {
					phone = "";
				} else {
					phone = StringsKt.trim(phoneValue).toString();
				}
				String notesValue = (String) CollectionsKt.getOrNull(list, 2);
				String notes;
				if (notesValue == null) {
					notes = "";
				} else {
					notes = StringsKt.trim(notesValue).toString();
				}
				String error;
				// Only the name is required, and it is checked after trimming, so a name made only
				// of spaces is rejected. An empty phone or empty notes are saved as empty strings.
				if (name.length() == 0) {
					error = Localizer.pick("İsim boş olamaz", "Name cannot be empty");
				} else {
					ParkingRepository parkingRepository = customersActivity.db;
					if (parkingRepository == null) {
						// If db was never assigned, this throws
						// UninitializedPropertyAccessException, so the throw null after it is
						// never reached. The same guard is used before every later db or view
						// access.
						Intrinsics.throwUninitializedPropertyAccessException("db");
						throw null;
					}
					parkingRepository.findOrCreateCustomer(name, phone, notes);
					Toast.makeText(customersActivity, Localizer.pick("Müşteri kaydedildi", "Customer saved"), 0).show();
					EditText editText = customersActivity.etSearch;
					if (editText == null) {
						Intrinsics.throwUninitializedPropertyAccessException("etSearch");
						throw null;
					}
					// Re-applies the current search text, so the new customer appears if it
					// matches the active filter and the typed query is kept.
					customersActivity.filterCustomers(editText.getText().toString());
					// A null result marks success; the other branch returns the message text
					// instead.
					error = null;
				}
				return error;
			case 2:
				LicenseActivity licenseActivity = (LicenseActivity) obj2;
				int intValue = ((Integer) obj).intValue();
				return ViewFactory.dpToPx(licenseActivity, intValue);
			case 3:
				MainActivity mainActivity = (MainActivity) obj2;
				String plate = (String) obj;
				Intrinsics.checkNotNullParameter(plate, "plate");
				// Skips navigation when the screen is finishing or destroyed, so a late callback
				// does not start CheckInActivity from an activity that has already gone.
				if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
					Intent intent = new Intent(mainActivity, CheckInActivity.class);
					// The plate travels under the key extra_prefill_plate, and anything reading
					// this intent has to use the same key.
					intent.putExtra("extra_prefill_plate", plate);
					mainActivity.startActivity(intent);
				}
				return unit;
			case 4:
				MessageQueueActivity messageQueueActivity = (MessageQueueActivity) obj2;
				List list2 = (List) obj;
				Intrinsics.checkNotNullParameter(list2, "values");
				// Only the first value is used as the message template, and extra list entries are
				// ignored.
				String messageValue = (String) CollectionsKt.firstOrNull(list2);
				String text;
				if (messageValue == null) {
					text = "";
				} else {
					text = StringsKt.trim(messageValue).toString();
				}
				String message;
				if (text.length() == 0) {
					message = Localizer.pick("Metin boş olamaz", "Text cannot be empty");
				} else {
					ParkingRepository parkingRepository2 = messageQueueActivity.db;
					if (parkingRepository2 == null) {
						Intrinsics.throwUninitializedPropertyAccessException("db");
						throw null;
					}
					// searchCustomers is called with an empty query, and its results are narrowed
					// here to customers with messageConsent set and a non-blank phone.
					ArrayList customers = parkingRepository2.searchCustomers("");
					ArrayList recipients = new ArrayList();
					Iterator it = customers.iterator();
					while (it.hasNext()) {
						Object next = it.next();
						Customer customer = (Customer) next;
						if (customer.messageConsent && !StringsKt.isBlank(customer.phone)) {
							recipients.add(next);
						}
					}
					// When no customer qualifies, nothing is inserted and the message is returned
					// as an error result.
					if (recipients.isEmpty()) {
						message = Localizer.pick("Mesaj izni olan telefon numaralı müşteri bulunamadı", "No customers with message consent found");
					} else {
						Iterator it2 = recipients.iterator();
						while (it2.hasNext()) {
							Customer customer2 = (Customer) it2.next();
							// {ad} is replaced case-sensitively with each customer's name, so "Hi
							// {ad}" for a customer named N becomes "Hi N". A template without the
							// token is queued unchanged for everyone.
							String personalized = StringsKt.replace(text, "{ad}", customer2.name, false);
							ParkingRepository parkingRepository3 = messageQueueActivity.db;
							if (parkingRepository3 == null) {
								Intrinsics.throwUninitializedPropertyAccessException("db");
								throw null;
							}
							Long id = customer2.id;
							String phoneNumber = customer2.phone;
							ContentValues contentValues = new ContentValues();
							contentValues.put("musteri_id", id);
							contentValues.put("telefon", StringsKt.trim(phoneNumber).toString());
							contentValues.put("metin", StringsKt.trim(personalized).toString());
							// Each queued row starts in state BEKLIYOR, with olusturma_zamani set
							// to now and gonderilme_zamani set to 0. The phone and the text are
							// trimmed before they are stored.
							contentValues.put("durum", "BEKLIYOR");
							contentValues.put("olusturma_zamani", Long.valueOf(System.currentTimeMillis()));
							contentValues.put("gonderilme_zamani", 0L);
							parkingRepository3.getDatabase().insert("mesaj_kuyruk", null, contentValues);
						}
						// The count in the toast is recipients.size(), one queue row per
						// qualifying customer.
						Toast.makeText(messageQueueActivity, Localizer.pick(recipients.size() + " müşteri kuyruğa eklendi!", recipients.size() + " customer(s) added!"), 0).show();
						// Reloads the queue after all inserts so the new rows are listed.
						messageQueueActivity.loadQueue();
						message = null;
					}
				}
				return message;
			case 5:
				ScanActivity scanActivity = (ScanActivity) obj2;
				List list3 = (List) obj;
				Intrinsics.checkNotNullParameter(list3, "values");
				String plateValue = (String) CollectionsKt.firstOrNull(list3);
				String plateText;
				if (plateValue == null) {
					plateText = "";
				} else {
					plateText = StringsKt.trim(plateValue).toString();
				}
				// The text is trimmed and then normalized. If nothing is left, the same variable
				// is reused for the error text; otherwise the plate is delivered and null is
				// returned.
				String normalize = PlateUtils.normalize(plateText);
				if (normalize.length() <= 0) {
					normalize = Localizer.pick("Lütfen bir plaka girin", "Please enter a plate");
				} else {
					scanActivity.deliverPlate(normalize, false);
					normalize = null;
				}
				return normalize;
			case 6:
				SubscribersActivity subscribersActivity = (SubscribersActivity) obj2;
				List list4 = (List) obj;
				Intrinsics.checkNotNullParameter(list4, "values");
				// Field order: 0 plate, 1 owner name, 2 owner phone, 3 days, 4 fee, 5 payment
				// type. Any missing position counts as empty or null.
				String plateValue2 = (String) CollectionsKt.getOrNull(list4, 0);
				// Unlike the other fields, the plate is not trimmed here before
				// PlateUtils.normalize.
				String subscriberPlate = PlateUtils.normalize(plateValue2 == null ? "" : plateValue2);
				String ownerNameValue = (String) CollectionsKt.getOrNull(list4, 1);
				String ownerName;
				if (ownerNameValue == null) {
					ownerName = "";
				} else {
					ownerName = StringsKt.trim(ownerNameValue).toString();
				}
				String ownerPhoneValue = (String) CollectionsKt.getOrNull(list4, 2);
				String ownerPhone;
				if (ownerPhoneValue == null) {
					ownerPhone = "";
				} else {
					ownerPhone = StringsKt.trim(ownerPhoneValue).toString();
				}
				String daysValue = (String) CollectionsKt.getOrNull(list4, 3);
				// Days are trimmed and then parsed. Missing or non-numeric text gives null, which
				// fails the range check below.
				Integer days = daysValue == null ? null : StringsKt.toIntOrNull(StringsKt.trim(daysValue).toString());
				String feeValue = (String) CollectionsKt.getOrNull(list4, 4);
				String feeText;
				if (feeValue == null) {
					feeText = "";
				} else {
					feeText = StringsKt.trim(feeValue).toString();
				}
				// An empty fee falls back to 250000, stored as is in ucret_kurus. A non-empty
				// value goes through CurrencyFormat.parse, and a null result from it is rejected below.
				Long fee = feeText.length() == 0 ? Long.valueOf(250000L) : CurrencyFormat.parse(feeText);
				// A null result means the payment text was not accepted, and the message below
				// asks for N, K or V.
				String paymentType = ParkingDialogs.classifyPaymentType((String) CollectionsKt.getOrNull(list4, 5), true);
				String result;
				// Checks run in the order plate, days, fee, payment type, and only the first
				// failure is returned. No row is written unless all four pass.
				if (subscriberPlate.length() == 0) {
					result = Localizer.pick("Plaka boş olamaz", "Plate cannot be empty");
				} else if (days == null || 1 > days.intValue() || days.intValue() >= 3651) {
					result = Localizer.pick("Gün sayısı 1 ile 3650 arasında olmalı", "Days must be between 1 and 3650");
				} else if (fee == null || fee.longValue() < 0) {
					result = Localizer.pick("Geçerli bir ücret girin", "Enter a valid fee");
				} else if (paymentType == null) {
					result = Localizer.pick("Ödeme şeklini N (nakit), K (kart) ya da V (veresiye) olarak yazın", "Enter the payment as N (cash), K (card) or V (credit)");
				} else {
					Long customerId;
					// A customer is found or created only when a name or a phone was entered.
					// Otherwise customerId stays null and neither the vehicle nor the subscription
					// is linked to a customer.
					if (ownerName.length() > 0 || ownerPhone.length() > 0) {
						ParkingRepository parkingRepository4 = subscribersActivity.db;
						if (parkingRepository4 == null) {
							Intrinsics.throwUninitializedPropertyAccessException("db");
							throw null;
						}
						customerId = parkingRepository4.findOrCreateCustomer(ownerName, ownerPhone, "");
					} else {
						customerId = null;
					}
					ParkingRepository parkingRepository5 = subscribersActivity.db;
					if (parkingRepository5 == null) {
						Intrinsics.throwUninitializedPropertyAccessException("db");
						throw null;
					}
					long vehicleId = parkingRepository5.findOrCreateVehicle(subscriberPlate, "", "", customerId);
					long currentTimeMillis = System.currentTimeMillis();
					// The 24L forces long arithmetic: 30 days is 2,592,000,000 ms, already above
					// Integer.MAX_VALUE, and 3650 days is 315,360,000,000 ms.
					long duration = days.intValue() * 24L * 60 * 60 * 1000;
					ParkingRepository parkingRepository6 = subscribersActivity.db;
					if (parkingRepository6 == null) {
						Intrinsics.throwUninitializedPropertyAccessException("db");
						throw null;
					}
					String subscriptionNotes = days + " Günlük Abonelik";
					Intrinsics.checkNotNullParameter(subscriptionNotes, "notes");
					ContentValues contentValues2 = new ContentValues();
					contentValues2.put("arac_id", Long.valueOf(vehicleId));
					// When there is no customer, musteri_id is left out of the row entirely.
					if (customerId != null) {
						contentValues2.put("musteri_id", customerId);
					}
					// The subscription runs from now until now plus the computed duration, and it
					// is stored with aktif set to 1.
					contentValues2.put("baslangic_zamani", Long.valueOf(currentTimeMillis));
					contentValues2.put("bitis_zamani", Long.valueOf(currentTimeMillis + duration));
					contentValues2.put("ucret_kurus", fee);
					contentValues2.put("aktif", (Integer) 1);
					contentValues2.put("notlar", StringsKt.trim(subscriptionNotes).toString());
					parkingRepository6.getDatabase().insert("abone", null, contentValues2);
					// A GIRIS cash entry is written only for a positive fee paid as NAKIT or KART.
					// A zero fee, or any other accepted payment type, saves the subscription
					// without one.
					if (fee.longValue() > 0) {
						if (SetsKt.setOf(new String[]{"NAKIT", "KART"}).contains(paymentType)) {
							ParkingRepository parkingRepository7 = subscribersActivity.db;
							if (parkingRepository7 == null) {
								Intrinsics.throwUninitializedPropertyAccessException("db");
								throw null;
							}
							parkingRepository7.insertCashEntry(null, "GIRIS", paymentType, fee.longValue(), subscriberPlate + " Yeni Abonelik (" + days + " gün)", currentTimeMillis);
						}
					}
					FeedbackPlayer.playAlert(subscribersActivity);
					Toast.makeText(subscribersActivity, Localizer.pick("Abone başarıyla kaydedildi!", "Subscriber saved!"), 0).show();
					// Refreshes the list after the save so the new subscriber appears.
					subscribersActivity.refreshList();
					result = null;
				}
				return result;
			case 7:
				// Does the same conversion as case 2, but accepts any Context as the target.
				Context context = (Context) obj2;
				int intValue2 = ((Integer) obj).intValue();
				return ViewFactory.dpToPx(context, intValue2);
			default:
				VehicleHistoryActivity vehicleHistoryActivity = (VehicleHistoryActivity) obj2;
				String scannedPlate = (String) obj;
				// Puts the scanned plate into the search field before loading its history, so the
				// field and the history shown agree.
				Intrinsics.checkNotNullParameter(scannedPlate, "scannedPlate");
				TextView textView = vehicleHistoryActivity.searchField;
				if (textView != null) {
					textView.setText(scannedPlate);
					vehicleHistoryActivity.showHistoryForPlate(scannedPlate);
					return unit;
				}
				// Reached only when searchField is unset, which throws
				// UninitializedPropertyAccessException without touching the view.
				Intrinsics.throwUninitializedPropertyAccessException("etSearch");
				throw null;
		}
	}
}
