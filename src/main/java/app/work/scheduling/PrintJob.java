package app.work.scheduling;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;
import android.widget.Toast;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.FileProvider;
import androidx.work.impl.WorkDatabase;

import com.google.mlkit.vision.text.internal.zzn;
import com.bradetor.otoparkkolay.ScanActivity;

import bluetooth.ConnectCallback;
import k0.u_2;
import app.parking.CameraController;
import app.parking.CleanupRunnable;
import app.parking.ReceiptPrinter;
import app.parking.ResultTask;
import scanner.PlateCallback;
import v.d0_2;
import v.k1_2;
import v.z0_2;
import x.e1_2;
import x.f1_2;
import x.p0_2;
import x.s0_2;
import x3.da;
import x3.u8;

import java.io.File;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Runs one of several unrelated tasks chosen by kind. The meaning and type of the four fields
 * depend on kind, so a wrong argument order fails with ClassCastException in run().
 */
public final class PrintJob implements Runnable {
   public final Object first;
   public final Object second;
   public final Object third;
   public final Object fourth;
   public final int kind;

   public PrintJob(Object first, Object second, Object third, Object fourth, int kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
      this.third = third;
      this.fourth = fourth;
   }

   @Override
   public final void run() {
      switch (kind) {
         case 0: {
            // Cancels this id on every scheduler before scheduleWork, so the database pass then
            // offers eligible specs again.
            List _schedulers = (List) first;
            k2.j_2 workInfo = (k2.j_2) second;
            b2.a_2 c = (b2.a_2) third;
            WorkDatabase _db = (WorkDatabase) fourth;
            Iterator s = _schedulers.iterator();

            while(s.hasNext()) {
               Scheduler scheduler = (Scheduler)s.next();
               scheduler.cancel(workInfo.a);
            } Schedulers.scheduleWork(c, _db, _schedulers);
            return;
         }
         case 1: {
            u_2 s = (u_2) first;
            Surface surface = (Surface) second;
            p0.k_2 callback = (p0.k_2) third;
            k1_2 sv = (k1_2) fourth;
            u8.a("TextureViewImpl", "Safe to release surface.");
            // s.l is cleared after a() so a later release does not run it twice.
            k0.f mImpl = s.l;
            
            if (mImpl != null) {
               mImpl.a();
               s.l = null;
            } 
            
            // Yüzeyi serbest bırak
            surface.release();
            // Clears s.g and s.h only while they still hold this callback and this sv, so newer
            // ones set in the meantime stay.
            if (s.g == callback) {
               s.g = null;
            } if (s.h == sv) {
               s.h = null;
            }
            return;
         }
         case 2: {
            a0.b_2 future = (a0.b_2) first;
         
            CameraController cameraController2 = (CameraController) second;
            k0.k_2 pvw = (k0.k_2) third;
            ExecutorService e = (ExecutorService) fourth;
            
            i0.a_2 directExecutor = i0.a_2.a;
      
            try {
               // get() blocks until the provider is ready. Any failure in this block leaves flag
               // false.
               ProcessCameraProvider cameraProvider = (ProcessCameraProvider) future.get();
               cameraController2.cameraProvider = cameraProvider;
               j0.j_2 cameraPreview = cameraController2.preview;
               // Closes the analyzer of the previous preview before it is replaced.
               if (cameraPreview != null) {
                  try {
                     ((zzn) cameraPreview.M).close();
                  } catch (Exception ignored) {}
               }
               j0.e_2 builder = new j0.e_2(3);
               f1_2 previewDefaultConfig = new f1_2(e1_2.d(builder.L));
               s0_2.C(previewDefaultConfig);
               z0_2 previewBuilder = new z0_2(previewDefaultConfig);
               previewBuilder.p = z0_2.w;
               previewBuilder.C(pvw.getSurfaceProvider());
               j0.j_2 preview = new j0.j_2(new PlateCallback(2, cameraController2));
               cameraController2.preview = preview;
               j0.e_2 builder2 = new j0.e_2(2);
               x.z0_2 options = builder2.L;
               // Asks for a 1280x960 analysis resolution, resolved on the direct executor.
               i0.c_2 tt = new i0.c_2(new Size(1280, 960));
               i0.b_2 strategy = new i0.b_2(directExecutor, tt);
               options.m(s0_2.w, strategy);
               options.m(p0_2.L, 0);
               p0_2 useCaseConfig = new p0_2(e1_2.d(options));
               s0_2.C(useCaseConfig);
               d0_2 barcodeScanner = new d0_2(useCaseConfig);
               ExecutorService executor = e;
               barcodeScanner.D(executor, preview);
            
               cameraProvider.f();
            
               ScanActivity scanActivity = cameraController2.activity;
               v.p_2 cameraSelector = v.p_2.c;
               p5.g_2.d(cameraSelector, "DEFAULT_BACK_CAMERA");
               // Binds to the activity's lifecycle with the default back camera. flag becomes true
               // only after binding returns.
               cameraController2.camera = cameraProvider.c(scanActivity, cameraSelector, previewBuilder, barcodeScanner);
               cameraController2.flag = true;
            } catch (Exception e1) {
               cameraController2.flag = false;
            }
            return;
         }
         case 3: {
            // Blocking Bluetooth I/O, so run this off the main thread. Results reach callback only
            // through handler.
            BluetoothDevice s = (BluetoothDevice) first;
            byte[] data = (byte[]) second;
            Handler handler = (Handler) third;
            ConnectCallback callback = (ConnectCallback) fourth;
            BluetoothSocket socket = null;
            OutputStream out2 = null;
            try {
               // Connects over RFCOMM using the SPP service UUID.
               socket = s.createRfcommSocketToServiceRecord(ReceiptPrinter.SPP_UUID);
               socket.connect();
               out2 = socket.getOutputStream();
               out2.write(data);
               out2.flush();
               // Keeps the socket open for 500 ms after flush before success is posted and the
               // socket is closed.
               Thread.sleep(500);
               handler.post(new CleanupRunnable(2, callback));
            
            } catch (Exception e) {
               handler.post(new ResultTask(callback, 2, e));
            } finally {
               // The stream is closed before the socket, and failures while closing are ignored.
               try {
                  if (out2 != null) {
                     out2.close();
                  }
               
               } catch (Exception ignored) {}
            
               try {
                  if (socket != null) {
                     socket.close();
                  }
               } catch (Exception ignored) { }
            }
         
            return;
         }
         default: {
            e.g_2 progressDialog = (e.g_2) first;
            p5.k_2 apkFile = (p5.k_2) second;
            Activity activity = (Activity) third;
            p5.k_2 errorMessage = (p5.k_2) fourth;
            // A failing dismiss must not stop the installer or the error message.
            try { progressDialog.dismiss(); } catch (Exception ignored) {}
            Object file = apkFile.L;
            // A null apkFile.L means no file was downloaded, so only errorMessage.L is shown.
            if (file != null) {
               try {
                  // The authority is the package name plus ".files" and must match the
                  // FileProvider declared for this app.
                  Uri uri = FileProvider.d(activity, (File) file, activity.getPackageName() + ".files");
                  Intent intent = new Intent("android.intent.action.VIEW");
                  intent.setDataAndType(uri, "application/vnd.android.package-archive");
                  // The read grant lets the installer open the content URI, and NEW_TASK starts it
                  // in its own task.
                  intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                  activity.startActivity(intent);
               } catch (Exception e) {
                  String remark = o.u_2.c("Y\u00FCkleme ba\u015flat\u0131lamad\u0131: ", e.getMessage());
                  Toast.makeText(activity, da.a(remark, "Could not start installer: " + e.getMessage()), Toast.LENGTH_LONG).show();
               }
            } else {
               Toast.makeText(activity, da.a("G\u00fcncelleme indirilemedi: " + errorMessage.L, "Update could not be downloaded: " + errorMessage.L), Toast.LENGTH_LONG).show();
            }
         }
      }
   }
}
