/*
 * Robolectric tests for the customer screen, run against the shared repository. Each test seeds
 * customers through the repository and builds the activity. It then acts through the search field,
 * the list buttons or a dialog, and checks both the rendered texts and the stored rows. The saving
 * test expects an empty search to find nothing before its first valid submit, so each test relies
 * on setUp calling TestUi.freshStart before it fetches the repository. The call and WhatsApp
 * buttons are checked through the intent the shadow activity records, not by opening another app.
 */
package com.bradetor.otoparkkolay;

import static com.bradetor.otoparkkolay.TestUi.click;
import static com.bradetor.otoparkkolay.TestUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.parking.Customer;
import app.parking.ParkingRepository;

@RunWith(RobolectricTestRunner.class)
public class CustomersActivityTest {
    private ParkingRepository repo;

    @Before
    public void setUp() {
        TestUi.freshStart();
        // The repository is fetched only after freshStart, through the Kotlin companion's
        // getInstance for the test application.
        repo = ParkingRepository.Companion.getInstance(RuntimeEnvironment.getApplication());
    }

    private CustomersActivity start() {
        // setup() takes the activity through create, start and resume, so listContainer is filled
        // before any assertion reads it.
        return Robolectric.buildActivity(CustomersActivity.class).setup().get();
    }

    private static List<String> list(CustomersActivity activity) {
        // Assertions using get(0) depend on the texts coming back in display order.
        return texts(activity.listContainer);
    }

    @Test
    public void searchFindsByNameOrPhone() {
        repo.findOrCreateCustomer("Ayşe Kaya", "05321112233", "VIP");
        repo.findOrCreateCustomer("Mehmet Demir", "05449998877", "");
        CustomersActivity activity = start();
        // Each name gets the 👤 prefix, and the non-empty note shows as a line of its own.
        assertTrue(list(activity).containsAll(List.of("👤 Ayşe Kaya", "👤 Mehmet Demir", "📝 VIP")));
        // Setting the text alone refilters the list, and the assertions follow at once, so
        // filtering must run on the text change itself.
        activity.etSearch.setText("Mehmet");
        assertTrue(list(activity).contains("👤 Mehmet Demir"));
        assertFalse(list(activity).contains("👤 Ayşe Kaya"));
        // "1122" occurs only inside the first customer's digits 05321112233, so the phone match
        // works on substrings.
        activity.etSearch.setText("1122");
        assertEquals("👤 Ayşe Kaya", list(activity).get(0));
        activity.etSearch.setText("zzz");
        // With no match, the placeholder is the list's only text.
        assertEquals(List.of("No customers found."), list(activity));
    }

    @Test
    public void newCustomerIsSavedFromTheDialog() {
        CustomersActivity activity = start();
        click(activity, "+ New");
        // An empty name is rejected inside the dialog, and the dialog stays up, so the next submit
        // fills the same fields again.
        DialogForm.submit("", "0555", "");
        assertTrue(texts(TestUi.dialog()).contains("Name cannot be empty"));
        assertTrue(repo.searchCustomers("").isEmpty());
        DialogForm.submit(" Ali Veli ", "05551234567", "Beyaz Egea");
        assertFalse(DialogForm.showing());
        Customer saved = repo.searchCustomers("").get(0);
        // The name was typed with surrounding spaces and is stored trimmed.
        assertEquals("Ali Veli", saved.name);
        assertEquals("05551234567", saved.phone);
        assertEquals("Beyaz Egea", saved.note);
        // New customers start without message consent.
        assertFalse(saved.messageConsent);
        assertTrue(list(activity).contains("👤 Ali Veli"));
    }

    @Test
    public void consentIsGivenAfterConfirmingAndTakenBackAtOnce() {
        long id = repo.findOrCreateCustomer("Ayşe Kaya", "05321112233", "");
        CustomersActivity activity = start();
        click(activity.listContainer, "Customer gave message consent");
        assertFalse(repo.getCustomer(id).messageConsent);
        // -1 is AlertDialog.BUTTON_POSITIVE, so consent is stored only once the confirmation
        // dialog is accepted.
        DialogForm.press(-1);
        assertTrue(repo.getCustomer(id).messageConsent);
        assertTrue(list(activity).contains("SMS Consent"));
        // Removal needs no confirmation: the next line already sees consent cleared.
        click(activity.listContainer, "Remove message consent");
        assertFalse(repo.getCustomer(id).messageConsent);
        assertFalse(list(activity).contains("SMS Consent"));
    }

    @Test
    public void callOpensTheDialer() {
        repo.findOrCreateCustomer("Ayşe Kaya", "0532 111 2233", "");
        CustomersActivity activity = start();
        click(activity.listContainer, "📞 0532");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        // The dial URI keeps the spaces exactly as the phone was stored.
        assertEquals("tel:0532 111 2233", intent.getDataString());
    }

    @Test
    public void whatsAppOpensTheChat() {
        repo.findOrCreateCustomer("Ayşe Kaya", "0532 111 2233", "");
        CustomersActivity activity = start();
        click(activity.listContainer, "WhatsApp");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The WhatsApp link strips the spaces: "0532 111 2233" becomes 05321112233.
        assertEquals("https://wa.me/05321112233", intent.getDataString());
    }

    @Test
    public void backClosesTheScreen() {
        CustomersActivity activity = start();
        // "‹" is the text of the screen's back button.
        click(activity, "‹");
        assertTrue(activity.isFinishing());
    }
}
