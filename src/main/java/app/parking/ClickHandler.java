/*
 * A single click listener whose behaviour is picked by classId, with payload cast to whatever type
 * that branch needs. The branches mark every check-in photo as skipped, close a screen, run an
 * ActionRunner, or open a message-template chooser. A payload of the wrong type for its classId
 * only fails, with ClassCastException, at click time.
 */
package app.parking;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.bradetor.otoparkkolay.CheckInActivity;
import com.bradetor.otoparkkolay.ExpensesActivity;
import com.bradetor.otoparkkolay.MainActivity;
import com.bradetor.otoparkkolay.MessageQueueActivity;
import com.bradetor.otoparkkolay.ScanActivity;

import java.util.ArrayList;
import java.util.List;

import common.Localizer;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public final class ClickHandler implements View.OnClickListener {
    public final int classId;
    /**
     * Its runtime type must match the branch: CheckInActivity for 0, ExpensesActivity for 1,
     * ActionRunner for 2, MessageQueueActivity for 3, ScanActivity for 4, any Activity otherwise.
     */
    public final Object payload;

    public ClickHandler(int i, Object obj) {
        this.classId = i;
        this.payload = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
                CheckInActivity checkInActivity = (CheckInActivity) this.payload;
                // For each side, the skip flag, the cleared file entry and the emptied preview are
                // set together, so the three per-side states stay in step.
                for (String str : checkInActivity.photoSides) {
                    checkInActivity.skippedSides.put(str, Boolean.TRUE);
                    checkInActivity.sidePhotoFiles.put(str, null);
                    checkInActivity.showSidePhoto(str, null);
                }
                Toast.makeText(checkInActivity, Localizer.text("Tüm fotoğraflar atlandı olarak işaretlendi", "All photos marked as skipped"), 0).show();
                return;
            case 1:
                ExpensesActivity expensesActivity = (ExpensesActivity) this.payload;
                List list = ExpensesActivity.expenseCategories;
                expensesActivity.finish();
                return;
            case 2:
                ActionRunner actionRunner = (ActionRunner) this.payload;
                int i = MainActivity.DEFAULT_INDEX;
                // Delegates entirely to the given ActionRunner.
                actionRunner.run();
                return;
            case 3:
                MessageQueueActivity messageQueueActivity = (MessageQueueActivity) this.payload;
                int i2 = MessageQueueActivity.DEFAULT_FLAGS;
                // Şablon başlığı ve metni
                List templates = CollectionsKt.listOf(new Pair[]{new Pair("Araç Hazır Bildirimi", "Sayın {ad}, aracınızın temizlik ve bakım işlemleri tamamlanmıştır. Teslim alabilirsiniz."), new Pair("Periyodik Hatırlatma", "Sayın {ad}, aracınızın temizlik zamanı geldi. Otopark ve yıkama hizmetlerimizle bekleriz."), new Pair("Özel Kampanya", "Sayın {ad}, bu haftaya özel pasta cila ve iç detaylı temizlikte %20 indirim fırsatını kaçırmayın!")});
                // Only each template's title, the first element of its pair, goes into the chooser
                // list; collectionSizeOrDefault yields 3 here, the template count.
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(templates, 10));
                for (Pair template : (Iterable<Pair>) templates) {
                    arrayList.add((String) template.getFirst());
                }
                // plus returns a new list: the three titles, then the localized custom-text entry,
                // prefixed with "+ ", at index 3.
                List plus = CollectionsKt.plus(arrayList, CollectionsKt.listOf("+ " + Localizer.text("Özel Metin Yaz", "Custom Text")));
                // The full title/text pairs and the activity are handed to CallbackAction, which
                // receives the chooser's pick.
                CallbackAction callbackAction = new CallbackAction(templates, 0, messageQueueActivity);
                ParkingDialogs.showChoiceDialog(messageQueueActivity, Localizer.text("Mesaj Şablonu Seçin", "Select Template"), plus, callbackAction);
                return;
            case 4:
                ScanActivity scanActivity = (ScanActivity) this.payload;
                int i3 = ScanActivity.DEFAULT_FLAGS;
                scanActivity.finish();
                return;
            default:
                ((Activity) this.payload).finish();
                return;
        }
    }
}
