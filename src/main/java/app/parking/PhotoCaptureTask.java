/*
 * Callback that, unless read-only, starts a camera capture for one side of a record under the
 * "cikis" stage. It stores the side and a raw target file on the activity and asks a camera app to
 * write into that file's URI, using request code 3001. If no camera app resolves or the launch
 * throws, it instead calls saveStampedPhoto to go from the raw file into a new photo file, stores
 * that path through db.insertPhoto and refreshes the activity. Any exception ends in a toast, and
 * Unit is always returned.
 */
package app.parking;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.bradetor.otoparkkolay.RecordDetailActivity;

import java.io.File;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PhotoCaptureTask implements Function0 {
    public final /* synthetic */ boolean readOnly;
    public final /* synthetic */ RecordDetailActivity activity;
    public final /* synthetic */ ParkingRecord record;
    public final /* synthetic */ String tag;

    public /* synthetic */ PhotoCaptureTask(boolean readonly, RecordDetailActivity recorddetailactivity, ParkingRecord recordphoto, String s) {
        this.readOnly = readonly;
        this.activity = recorddetailactivity;
        this.record = recordphoto;
        this.tag = s;
    }

    @Override
    public final Object invoke() {
        RecordDetailActivity a = this.activity;
        String s = this.tag;
        ParkingRecord recordphoto = this.record;

        boolean flag = this.readOnly;
        long id = recordphoto.id;
        Unit unit = Unit.INSTANCE;
        label42:
        {
            if (!flag) {
                // The side and raw file are kept on the activity because startActivityForResult
                // returns at once and the capture finishes later.
                a.photoSide = s;
                try {
                    Pair pair = ParkingDialogs.createRawCaptureFile(a, id, s, "cikis");

                    File file = (File) pair.getFirst();
                    Uri uri = (Uri) pair.getSecond();
                    a.photoFile = file;
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // "output" is the MediaStore output extra. Flag 2 is
                    // FLAG_GRANT_WRITE_URI_PERMISSION, which lets the camera app write to the URI.
                    intent.putExtra("output", uri);

                    intent.addFlags(2);

                    // A null resolveActivity means no handler exists. A launch that throws also
                    // falls through to the fallback, and a successful launch breaks out and skips
                    // it.
                    if (intent.resolveActivity(a.getPackageManager()) != null) {
                        Intent intent1 = intent;
                        try {
                            a.startActivityForResult(intent1, 3001);
                            break label42;
                        } catch (Exception ignored) {
                        }
                    }

                    // Fallback when no camera activity could be started
                    File file1 = ParkingDialogs.createPhotoFile(a, id, s, "cikis");
                    ParkingDialogs.saveStampedPhoto(file, file1, recordphoto.plateNorm, s, "cikis");
                    // An unassigned db throws an uninitialized-property exception, which the outer
                    // catch turns into the toast.
                    ParkingRepository db = a.db;

                    if (db != null) {
                        db.insertPhoto(recordphoto.id, s, "cikis", file1.getAbsolutePath(), false);
                        a.refresh();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("db");
                        throw null;
                    }
                } catch (Exception e) {
                    // Toast duration 0 is LENGTH_SHORT.
                    Toast.makeText(a, "Foto\u011fraf hatas\u0131: " + e.getMessage(), 0).show();
                }
            } else {
                int i = RecordDetailActivity.CLASS_INIT;
            }
        }

        return unit;
    }
}
