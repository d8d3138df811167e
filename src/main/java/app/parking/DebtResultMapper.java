/*
 * Maps one input to a value chosen by kind. Kinds 0 and 1 format a DebtEntry through
 * DebtActivity.formatEntryLine, kind 2 loads the license for a Context, and any other kind returns
 * a RecordService's serviceName. The argument must match its kind's type or the cast throws
 * ClassCastException, and a null argument throws from the not-null check.
 */
package app.parking;

import android.content.Context;

import com.bradetor.otoparkkolay.DebtActivity;
import com.bradetor.otoparkkolay.VehicleHistoryActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DebtResultMapper implements Function1 {
    public final int kind;

    public DebtResultMapper(int kind) {
        this.kind = kind;
    }

    public DebtResultMapper(DebtActivity debtActivity, int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                DebtEntry debtEntry = (DebtEntry) obj;
                int requestZero = DebtActivity.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(debtEntry, "it");
                return DebtActivity.formatEntryLine(debtEntry);
            case 1:
                DebtEntry debtEntry2 = (DebtEntry) obj;
                int requestZero2 = DebtActivity.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(debtEntry2, "it");
                return DebtActivity.formatEntryLine(debtEntry2);
            case 2:
                Context context = (Context) obj;
                Intrinsics.checkNotNullParameter(context, "it");
                return LicenseClient.loadLicense(context);
            default:
                RecordService recordService = (RecordService) obj;
                int zero = VehicleHistoryActivity.ZERO;
                Intrinsics.checkNotNullParameter(recordService, "it");
                return recordService.serviceName;
        }
    }
}
