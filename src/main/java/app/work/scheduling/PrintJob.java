/*
 * Runs one of three jobs, picked by kind, on whatever thread executes it, after casting its four
 * untyped slots to the types that branch needs. With kind 2 it fetches the camera provider,
 * replaces the controller's plate analyzer, and binds a preview plus a latest-frame-only analysis
 * to the back camera. With kind 3 it writes a byte array to a Bluetooth device over an RFCOMM
 * socket and posts success or failure to a handler. Any other kind dismisses a progress dialog and
 * then either opens a downloaded APK in the installer or shows a toast with the download error.
 */
package app.work.scheduling;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Size;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.core.resolutionselector.ResolutionSelector;
import androidx.camera.core.resolutionselector.ResolutionStrategy;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.FileProvider;

import com.bradetor.otoparkkolay.ScanActivity;
import com.google.common.util.concurrent.ListenableFuture;

import app.parking.CameraController;
import app.parking.CleanupRunnable;
import app.parking.PlateAnalyzer;
import app.parking.PlateCallback;
import app.parking.ReceiptPrinter;
import app.parking.ResultTask;
import common.Localizer;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.io.File;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;

public final class PrintJob implements Runnable {
   /**
    * The slot contents are not checked when the job is built, so values that do not match the kind
    * throw ClassCastException only once run starts.
    */
   public final Object first;
   public final Object second;
   public final Object third;
   public final Object fourth;
   /**
    * 2 selects the camera branch, 3 the Bluetooth branch, and every other value falls through to
    * the install branch.
    */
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
         case 2: {
            ListenableFuture future = (ListenableFuture) first;
         
            CameraController controller = (CameraController) second;
            PreviewView previewView = (PreviewView) third;
            ExecutorService executor = (ExecutorService) fourth;
            
      
            try {
               // get() blocks until the provider is ready. Any failure in this block leaves
               // cameraBound false.
               ProcessCameraProvider cameraProvider = (ProcessCameraProvider) future.get();
               controller.cameraProvider = cameraProvider;
               // The old analyzer's recognizer is closed before it is replaced, and a failing
               // close is ignored so that binding still goes ahead.
               PlateAnalyzer oldAnalyzer = controller.plateAnalyzer;
               if (oldAnalyzer != null) {
                  try {
                     oldAnalyzer.recognizer.close();
                  } catch (Exception ignored) {}
               }
               Preview preview = new Preview.Builder().build();
               preview.setSurfaceProvider(previewView.getSurfaceProvider());
               // The new analyzer is stored on the controller so that a later run can close its
               // recognizer.
               PlateAnalyzer analyzer = new PlateAnalyzer(new PlateCallback(2, controller));
               controller.plateAnalyzer = analyzer;
               ImageAnalysis.Builder analysisBuilder = new ImageAnalysis.Builder();
               // Asks for a 1280x960 analysis resolution.
               ResolutionStrategy resolutionStrategy = new ResolutionStrategy(new Size(1280, 960), ResolutionStrategy.FALLBACK_RULE_CLOSEST_HIGHER_THEN_LOWER);
               ResolutionSelector resolutionSelector = new ResolutionSelector.Builder().setResolutionStrategy(resolutionStrategy).build();
               analysisBuilder.setResolutionSelector(resolutionSelector);
               // Frames that arrive while the analyzer is busy are dropped, so analysis always
               // works on the newest frame and no backlog builds up.
               analysisBuilder.setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST);
               ImageAnalysis analysis = analysisBuilder.build();
               analysis.setAnalyzer(executor, analyzer);
            
               // Clearing all earlier bindings first means a repeated run replaces the use cases
               // instead of adding more to the same provider.
               cameraProvider.unbindAll();
            
               ScanActivity scanActivity = controller.activity;
               CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
               // A null selector throws NullPointerException here, and the catch below turns that
               // into cameraBound false.
               Intrinsics.checkNotNullExpressionValue(cameraSelector, "DEFAULT_BACK_CAMERA");
               // Binds to the activity's lifecycle with the default back camera. cameraBound becomes
               // true only after binding returns.
               controller.camera = cameraProvider.bindToLifecycle(scanActivity, cameraSelector, preview, analysis);
               controller.cameraBound = true;
            } catch (Exception e1) {
               controller.cameraBound = false;
            }
            return;
         }
         case 3: {
            // The handler decides which thread the callback runs on, because both outcomes are
            // posted to it and not called directly.
            BluetoothDevice device = (BluetoothDevice) first;
            byte[] data = (byte[]) second;
            Handler handler = (Handler) third;
            Function2 callback = (Function2) fourth;
            BluetoothSocket socket = null;
            OutputStream out2 = null;
            try {
               // This opens a client socket to the Serial Port Profile service, and connect blocks
               // until the link is up or it throws.
               socket = device.createRfcommSocketToServiceRecord(ReceiptPrinter.SPP_UUID);
               socket.connect();
               out2 = socket.getOutputStream();
               out2.write(data);
               out2.flush();
               // The 500 ms pause after flush keeps the socket open briefly before success is
               // posted and the finally block closes it.
               Thread.sleep(500);
               handler.post(new CleanupRunnable(2, callback));
            
            } catch (Exception e) {
               // Any exception, whether from connect, write or the sleep, skips the success post
               // and passes the exception to the callback instead.
               handler.post(new ResultTask(callback, 2, e));
            } finally {
               // The stream and the socket are closed in separate try blocks, so a failure while
               // closing the stream still lets the socket close.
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
            // The file and the error message come in Ref.ObjectRef holders, which are read here
            // through their element field.
            AlertDialog progressDialog = (AlertDialog) first;
            Ref.ObjectRef apkFile = (Ref.ObjectRef) second;
            Activity activity = (Activity) third;
            Ref.ObjectRef errorMessage = (Ref.ObjectRef) fourth;
            // A failure while dismissing is ignored, so the install or the error toast still
            // follows.
            try { progressDialog.dismiss(); } catch (Exception ignored) {}
            Object file = apkFile.element;
            // A null apkFile.element means no file was downloaded, so only errorMessage.element is
            // shown.
            if (file != null) {
               try {
                  // The authority is the package name plus ".files", for example
                  // "com.example.app.files", and it has to match a declared FileProvider or the
                  // call throws into the catch below.
                  Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", (File) file);
                  Intent intent = new Intent("android.intent.action.VIEW");
                  intent.setDataAndType(uri, "application/vnd.android.package-archive");
                  // The read grant lets the installer open the content URI, and NEW_TASK starts it
                  // in its own task.
                  intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                  activity.startActivity(intent);
               } catch (Exception e) {
                  // Localizer.localize gets a Turkish and an English message, each ending with the
                  // exception text.
                  String message = "Y\u00FCkleme ba\u015flat\u0131lamad\u0131: " + e.getMessage();
                  Toast.makeText(activity, Localizer.localize(message, "Could not start installer: " + e.getMessage()), Toast.LENGTH_LONG).show();
               }
            } else {
               // String concatenation turns a null errorMessage.element into the text "null" in
               // both messages.
               Toast.makeText(activity, Localizer.localize("G\u00fcncelleme indirilemedi: " + errorMessage.element, "Update could not be downloaded: " + errorMessage.element), Toast.LENGTH_LONG).show();
            }
         }
      }
   }
}
