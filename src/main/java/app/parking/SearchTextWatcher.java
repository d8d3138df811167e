/*
 * Search-box watcher shared by several screens; mode chooses the owning activity and how it reacts
 * to edits. Modes 0, 1, 2 and the fallback act in afterTextChanged, mode 3 acts in onTextChanged,
 * and beforeTextChanged does nothing. The owner must be the activity type for its mode, because
 * each branch casts it and a mismatch throws ClassCastException. Null text counts as empty in
 * every branch that reads it.
 */
package app.parking;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.bradetor.otoparkkolay.CheckInActivity;
import com.bradetor.otoparkkolay.CustomersActivity;
import com.bradetor.otoparkkolay.MainActivity;
import com.bradetor.otoparkkolay.SubscribersActivity;
import com.bradetor.otoparkkolay.VehicleHistoryActivity;

import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SearchTextWatcher implements TextWatcher {
    /**
     * 0 check-in, 1 customers, 2 main list, 3 subscribers, and any other value vehicle history.
     */
    public final int mode;
    public final AppCompatActivity owner;

    public SearchTextWatcher(AppCompatActivity baseActivity, int mode) {
        this.mode = mode;
        this.owner = baseActivity;
    }

    private final void afterTextSubscribers(Editable editable) {
    }

    private final void beforeTextCheckIn(int start, int count, int after, CharSequence charSequence) {
    }

    private final void beforeTextCustomers(int start, int count, int after, CharSequence charSequence) {
    }

    private final void beforeTextMain(int start, int count, int after, CharSequence charSequence) {
    }

    private final void beforeTextSubscribers(int start, int count, int after, CharSequence charSequence) {
    }

    private final void beforeTextVehicleHistory(int start, int count, int after, CharSequence charSequence) {
    }

    private final void onTextCheckIn(int start, int before, int count, CharSequence charSequence) {
    }

    private final void onTextCustomers(int start, int before, int count, CharSequence charSequence) {
    }

    private final void onTextMain(int start, int before, int count, CharSequence charSequence) {
    }

    private final void onTextVehicleHistory(int start, int before, int count, CharSequence charSequence) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int currentMode = this.mode;
        AppCompatActivity baseActivity = this.owner;
        switch (currentMode) {
            case 0:
                CheckInActivity checkInActivity = (CheckInActivity) baseActivity;
                Object letterToDigit = PlateUtils.letterToDigit;
                String str = "";
                if (editable != null) {
                    String text = editable.toString();
                    if (text != null) {
                        str = text;
                    }
                }
                // The normalized plate, not the raw input, drives both the badge and the lookup.
                String normalize = PlateUtils.normalize(str);
                ViewGroup viewGroup = checkInActivity.photoFrame;
                // A null view means the lateinit property was never set, so Kotlin's
                // uninitialized-property exception is thrown with that property's name.
                if (viewGroup == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("plateBadgeContainer");
                    throw null;
                } else {
                    // The container is cleared on every edit, so it shows at most one badge, and
                    // none when the normalized text is empty.
                    viewGroup.removeAllViews();
                    if (normalize.length() > 0) {
                        ViewGroup viewGroup2 = checkInActivity.photoFrame;
                        if (viewGroup2 != null) {
                            ViewFactory viewFactory = ViewFactory.INSTANCE;
                            viewGroup2.addView(ViewFactory.createPlateBadge(checkInActivity, normalize));
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("plateBadgeContainer");
                            throw null;
                        }
                    }
                    // Plate details are looked up from four normalized characters. A shorter text
                    // such as "34A" instead hides the warning and the subscriber badge.
                    if (normalize.length() >= 4) {
                        checkInActivity.updatePlateInfo(normalize, false);
                        return;
                    }
                    View view = checkInActivity.tvOpenRecordWarning;
                    if (view != null) {
                        // 8 is View.GONE, so the hidden views take no layout space.
                        view.setVisibility(8);
                        View view2 = checkInActivity.tvSubscriberBadge;
                        if (view2 != null) {
                            view2.setVisibility(8);
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("tvSubscriberBadge");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("tvOpenRecordWarning");
                        throw null;
                    }
                }
            case 1:
                CustomersActivity customersActivity = (CustomersActivity) baseActivity;
                String valueOf = editable != null ? String.valueOf(editable) : null;
                int requestZero = CustomersActivity.DEFAULT_STATE;
                String str2 = "";
                if (valueOf != null) {
                    str2 = valueOf;
                }
                // The raw, untrimmed text goes to the filter, with an empty string used for null.
                customersActivity.filterCustomers(str2);
                return;
            case 2:
                MainActivity mainActivity = (MainActivity) baseActivity;
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                // The edited text is not passed on; the record list is simply refreshed.
                mainActivity.refreshRecords();
                return;
            case 3:
                // Subscribers react in onTextChanged instead.
                return;
            default:
                VehicleHistoryActivity vehicleHistoryActivity = (VehicleHistoryActivity) baseActivity;
                String str3 = "";
                if (editable != null) {
                    String text2 = editable.toString();
                    if (text2 != null) {
                        String trimmed = StringsKt.trim(text2).toString();
                        if (trimmed != null) {
                            str3 = trimmed;
                        }
                    }
                }
                // Three or more trimmed characters show that plate's history, and an empty box
                // shows frequent vehicles. One or two characters leave the current list as it is,
                // so "34" changes nothing.
                if (str3.length() >= 3) {
                    int zero = VehicleHistoryActivity.ZERO;
                    vehicleHistoryActivity.showHistoryForPlate(str3);
                    return;
                } else if (str3.length() == 0) {
                    int zero = VehicleHistoryActivity.ZERO;
                    vehicleHistoryActivity.showFrequentVehicles();
                    return;
                } else {
                    return;
                }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
                return;
            case 3:
                SubscribersActivity subscribersActivity = (SubscribersActivity) this.owner;
                String text;
                // The trimmed query is stored on the activity before refreshList is called.
                String str = (charSequence == null || (text = charSequence.toString()) == null) ? "" : StringsKt.trim(text).toString();
                subscribersActivity.searchQuery = str;
                subscribersActivity.refreshList();
                return;
            default:
                return;
        }
    }
}
