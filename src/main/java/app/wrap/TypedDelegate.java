/*
 * A single adapter that implements many unrelated callback, provider and image-reader interfaces,
 * where the int kind chosen at construction and the Object target decide what each method does.
 * Most methods cast target to the one type they need, so a delegate works only for the methods
 * that match the object it was built around, and a mismatch throws ClassCastException. Where one
 * method serves two roles, a switch on kind picks the branch, such as kind 7 for the action-bar
 * path or kind 1 for forwarding to a completer. The constructors either take the target directly
 * or build it from the kind, such as the HashMap that copyWithBoxedArrays fills or the
 * LinkedHashMap that addMigrations fills.
 */
package app.wrap;

import android.content.Context;
import android.hardware.camera2.CameraDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Size;
import android.view.MenuItem;
import android.view.Surface;
import android.view.Window;

import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk;
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk;
import androidx.fragment.app.c0_2;
import androidx.fragment.app.z_2;
import androidx.lifecycle.b0_2;
import androidx.work.impl.WorkDatabase_Impl;

import async.ImageReaderProxy;

import callback.ResultCallback;

import checks.Intrinsics;

import compat.ActionBarDelegate;
import compat.CameraHolder;

import component.CustomerRef;
import component.ValueSource;

import concurrent.CompleterHolder;

import config.ConfigWrapper;

import content.ContextHolder;

import convert.Converter;

import core.Defaults;
import core.DimensionScaler;
import core.ExecutorListener;
import core.MainUiTask;
import core.UseCase;

import device.CameraHolderImpl;

import image.FieldSpec;
import image.SurfaceInfo;

import inject.Provider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import limit.Limiter;

import mapping.Mapper;

import menu.CascadingEntry;
import menu.CascadingMenu;
import menu.CascadingRunnable;
import menu.MenuBuilder;
import menu.MenuItemImpl;
import menu.MenuPresenterCallback;
import menu.SubMenuBuilder;

import migration.SchemaMigration;

import quirks.QuirkRegistry;

import service.ServiceClient;
import service.ServiceSource;
import service.ServiceType;

import session.CaptureSession;
import session.Request;

import source.ConfigSource;

import store.Holder;

import time.Durations;

import widget.ActionBarCallback;
import widget.MenuPresenterImpl;

import work.Logs;

public final class TypedDelegate implements ImageReaderProxy, b0_2, androidx.activity.result.b_2, MenuPresenterCallback, ValueSource, ActionBarCallback, ResultCallback, MainUiTask {
   /**
    * Picks the branch in methods that switch on it and, in the one-argument constructor, which
    * object becomes target; being final, it never changes after construction.
    */
   public final int kind;
   /**
    * The wrapped object that each method casts to the type it needs; kind 22 in the one-argument
    * constructor leaves it null.
    */
   public Object target;

   /**
    * Keeps the given target as is, so the caller must pair the kind with a target of the type the
    * methods it will call expect.
    */
   public TypedDelegate(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Keeps the database as target with kind 0, so methods that switch on kind take their default
    * branch.
    */
   public TypedDelegate(WorkDatabase_Impl impl) {
      kind = 0;
      this.target = impl;
      new WorkDatabaseHelper(impl, 3);
   }

   /**
    * Copies the list, so later changes to the caller's list do not reach joinSimpleNames,
    * hasInstanceOf or findInstance, which read target as an ArrayList of UseCase.
    */
   public TypedDelegate(List list) {
      kind = 24;
      target = new ArrayList(list);
   }

   /**
    * Wraps the device in a new holder whose params start null; a null device throws
    * NullPointerException before anything is built.
    */
   public TypedDelegate(CameraDevice camera2Device) {
      kind = 17;
      if (camera2Device == null) {
         throw new NullPointerException();
      } else {
         CameraHolder cameraHolder = new CameraHolderImpl();
         if (camera2Device == null) {
            throw new NullPointerException();
         } else {
            cameraHolder.device = camera2Device;
            cameraHolder.params = null;
            target = cameraHolder;
         }
      }
   }

   public TypedDelegate(int kind) {
      this.kind = kind;
      // Builds the target from the kind alone; any kind not listed gets an empty HashMap, the form
      // copyWithBoxedArrays writes into.
      switch (kind) {
         case 5:
            // An asynchronous Handler bound to the main thread's looper.
            target = Handler.createAsync(Looper.getMainLooper());
            return;
         case 6:
            target = new Holder();
            return;
         case 8:
            Intrinsics.checkNotNullParameter(TimeUnit.MINUTES, "timeUnit");
            Limiter limiter = new Limiter(Durations.DEFAULT_DURATION);
            target = limiter;
            return;
         case 12:
            target = new LinkedHashSet();
            return;
         case 18:
            // Insertion-ordered map that addMigrations fills, keyed by start version.
            target = new LinkedHashMap();
            return;
         case 19:
            // Kinds 19 and 20 keep the registry's lookup result for one quirk class as target.
            target = (SmallDisplaySizeQuirk)QuirkRegistry.INSTANCE.find(SmallDisplaySizeQuirk.class);
            return;
         case 20:
            ExtraCroppingQuirk quirk = (ExtraCroppingQuirk)QuirkRegistry.INSTANCE.find(ExtraCroppingQuirk.class);
            target = quirk;
            return;
         // Returns early and leaves target at its default null.
         case 22:
            return;
         default:
            target = new HashMap();
      }
   }

   /**
    * Returns null for a null image; otherwise pairs the image with a Size taken from its own
    * dimensions, so a 640 by 480 image gives Size(640, 480), and with a config built from empty
    * defaults and the image info's timestamp.
    */
   public static SurfaceInfo createUseCase(FieldSpec image) {
      if (image == null) {
         return null;
      } else {
         Defaults defaults = Defaults.EMPTY;
         return new SurfaceInfo(image, new Size(image.getWidth(), image.getHeight()), new ConfigWrapper(new ConfigSource(null, defaults, image.getInfo().getTimestamp())));
      }
   }

   /**
    * Reads target as an ArrayList of UseCase and joins each element's simple class name with " |
    * ": elements of classes A and B give "A | B", and an empty list gives an empty string.
    */
   public static String joinSimpleNames(TypedDelegate delegate) {
      ArrayList names = new ArrayList();
      ArrayList items = (ArrayList)delegate.target;
      int size = items.size();
      int index = 0;

      while(index < size) {
         Object item = items.get(index);
         index++;
         names.add(((UseCase)item).getClass().getSimpleName());
      }

      return String.join(" | ", names);
   }

   /**
    * These image-reader methods all cast target to the same type and pass the call through, so
    * they work only on a delegate whose target is that object.
    */
   @Override
   public int getHeight() {
      return ((androidx.activity.l_2)this.target).a();
   }

   @Override
   public void onCloseMenu(MenuBuilder menuBuilder, boolean allMenusAreClosing) {
      // Kind 7 reports the close to the action-bar delegate; every other kind treats target as the
      // menu presenter.
      switch(this.kind) {
         case 7:
            ((ActionBarDelegate)this.target).onMenuClosed(menuBuilder);
            break;
         default:
            // Closing a submenu first closes the root of its parent's menu tree, then the close is
            // forwarded to the presenter's callback if one is set.
            if (menuBuilder instanceof SubMenuBuilder) {
               ((SubMenuBuilder)menuBuilder).parent.getRoot().close(false);
            }

            MenuPresenterCallback callback = ((MenuPresenterImpl)this.target).callback;
            if (callback != null) {
               callback.onCloseMenu(menuBuilder, allMenusAreClosing);
            }

            break;
      }
   }

   /**
    * Returns null when the target hands back no image, because createUseCase maps null to null.
    */
   @Override
   public SurfaceInfo acquireLatestImage() {
      return createUseCase(((androidx.activity.l_2)this.target).c());
   }

   @Override
   public void close() {
      ((androidx.activity.l_2)this.target).close();
   }

   @Override
   public void onSuccess(Object result) {
      switch(this.kind) {
         // Completes the holder with the result; if set itself throws, the throwable completes it
         // exceptionally instead.
         case 1:
            CompleterHolder completer = (CompleterHolder)this.target;

            try {
               completer.set(result);
            } catch (Throwable e1) {
               completer.setException(e1);
            }

            return;
         // Other kinds only cast the result to Void, so a non-null result of any other class
         // throws ClassCastException.
         default:
            Void ignored = (Void)result;
      }
   }

   @Override
   public int getWidth() {
      return ((androidx.activity.l_2)this.target).e();
   }

   /**
    * Ignores the ref and hands out the same target on every call.
    */
   @Override
   public Object create(CustomerRef ref) {
      return this.target;
   }

   @Override
   public int getImageFormat() {
      return ((androidx.activity.l_2)this.target).g();
   }

   @Override
   public Object get() {
      switch(this.kind) {
         // Reads the context from the holder in target and builds a new data store around it on
         // each call.
         case 21:
            return new DataStore((Context)((ContextHolder)this.target).context, new Converter(1), new Mapper(1), 16, false);
         // Other kinds expect a Provider in target; its get supplies the service source, which is
         // joined with a new converter and mapper and the default service type.
         default:
            Converter converter = new Converter(1);
            Mapper mapper = new Mapper(1);
            ServiceSource source = (ServiceSource)((Provider)this.target).get();
            ServiceType type = ServiceType.DEFAULT;
            return new ServiceClient(converter, mapper, type, source);
      }
   }

   @Override
   public Surface getSurface() {
      return ((androidx.activity.l_2)this.target).getSurface();
   }

   @Override
   public void clearOnImageAvailableListener() {
      ((androidx.activity.l_2)this.target).h();
   }

   @Override
   public boolean onOpenSubMenu(MenuBuilder subMenu) {
      switch (this.kind) {
         // Tells the window callback, if any, that the menu opened, and claims the event by
         // returning true even when there is no callback.
         case 7:
            Window.Callback callback = ((ActionBarDelegate) this.target).window.getCallback();
            if (callback != null) {
               // 108 is Window.FEATURE_ACTION_BAR
               callback.onMenuOpened(108, subMenu);
            }

            return true;
         // Returns false for the presenter's own menu or when no callback is set, and otherwise
         // the callback's answer.
         default:
            MenuPresenterImpl presenter = (MenuPresenterImpl) this.target;
            MenuBuilder ownMenu = presenter.menu;
            boolean handled = false;
            // Any other menu is cast to SubMenuBuilder and has its item dereferenced, so it must
            // be a submenu with a non-null item or the call throws.
            if (subMenu != ownMenu) {
               ((SubMenuBuilder) subMenu).item.getClass();
               presenter.getClass();
               MenuPresenterCallback presenterCallback = presenter.callback;
               if (presenterCallback != null) {
                  handled = presenterCallback.onOpenSubMenu(subMenu);
               }
            }

            return handled;
      }
   }

   @Override
   public int getMaxImages() {
      return ((androidx.activity.l_2)this.target).j();
   }

   @Override
   public SurfaceInfo acquireNextImage() {
      return createUseCase(((androidx.activity.l_2)this.target).k());
   }

   /**
    * Cancels only the delayed work that onItemHoverEnter posted under this menu's token.
    */
   @Override
   public void onItemHoverExit(MenuBuilder menuBuilder, MenuItem item) {
      ((CascadingMenu)this.target).handler.removeCallbacksAndMessages(menuBuilder);
   }

   /**
    * Wraps the listener together with this delegate before handing it and the executor to the
    * target.
    */
   @Override
   public void setOnImageAvailableListener(ExecutorListener listener, Executor executor) {
      ((androidx.activity.l_2)this.target).m(new androidx.camera.lifecycle.c_2(this, 12, listener), executor);
   }

   @Override
   public void onItemHoverEnter(MenuBuilder menuBuilder, MenuItemImpl item) {
      CascadingMenu cascadingMenu = (CascadingMenu)this.target;
      Handler handler = cascadingMenu.handler;
      // A null token clears every pending callback and message, so hovering a new item cancels any
      // delay still waiting from earlier items.
      handler.removeCallbacksAndMessages(null);
      ArrayList showing = cascadingMenu.showing;
      int size = showing.size();
      int index = 0;
      int found;
      // Linear search for the hovered menu among the showing entries; found stays -1 when the menu
      // is absent, and then nothing is posted.
      while(true) {
         found = -1;
         if (index >= size) {
            break;
         }
         if (menuBuilder == ((CascadingEntry)showing.get(index)).menu) {
            found = index;
            break;
         }
         index += 1;
      }
      if (found == -1) {
         return;
      } else {
         // Picks the entry after the hovered one, or null when it is the last: with showing [root,
         // sub], hovering root gives index 1 and next sub, while hovering sub gives 2 and next
         // null.
         found += 1;
         CascadingEntry next = null;
         if (found < showing.size()) {
            next = (CascadingEntry)showing.get(found);
         }
         // Posts the runnable 200 ms after now on the uptime clock, tokened with the menu so
         // onItemHoverExit can cancel it.
         handler.postAtTime(new CascadingRunnable(this, next, item, menuBuilder), menuBuilder, SystemClock.uptimeMillis() + 200L);
      }
   }

   /**
    * Throws when a non-null value arrives while the fragment's G0 flag is set; otherwise does
    * nothing.
    */
   @Override
   public void o(Object value) {
      androidx.lifecycle.r_2 owner = (androidx.lifecycle.r_2)value;
      androidx.fragment.app.j_2 fragment = (androidx.fragment.app.j_2)this.target;
      if (owner != null && fragment.G0) {
         throw new IllegalStateException("Fragment " + fragment + " did not return a View from onCreateView() or this was called before onCreateView().");
      }
   }

   /**
    * Indexes migrations by start version in target's LinkedHashMap, then by end version in a
    * sorted TreeMap. Adding 1 to 2 and 1 to 3 gives {1: {2: first, 3: second}}; a later 1 to 2
    * logs a warning and replaces the earlier one. An empty array changes nothing.
    */
   public void addMigrations(SchemaMigration... migrations) {
      Intrinsics.checkNotNullParameter(migrations, "migrations");
      int count = migrations.length;

      for(int index = 0; index < count; ++index) {
         SchemaMigration migration = migrations[index];
         int startVersion = migration.startVersion;
         int endVersion = migration.endVersion;
         LinkedHashMap byStart = (LinkedHashMap)this.target;
         Integer startKey = startVersion;
         Object existing = byStart.get(startKey);
         if (existing == null) {
            existing = new TreeMap();
            byStart.put(startKey, existing);
         }

         TreeMap byEnd = (TreeMap)existing;
         if (byEnd.containsKey(endVersion)) {
            Log.w("ROOM", "Overriding migration " + byEnd.get(endVersion) + " with " + migration);
         }

         byEnd.put(endVersion, migration);
      }

   }

   /**
    * Takes the first pending entry from the manager's C; when that poll gives null, it only logs a
    * warning.
    */
   @Override
   public void q(Object value) {
      androidx.activity.result.a_2 result = (androidx.activity.result.a_2)value;
      c0_2 manager = (c0_2)this.target;
      z_2 launched = (z_2)manager.C.pollFirst();
      if (launched == null) {
         Log.w("FragmentManager", "No IntentSenders were started for " + this);
      } else {
         // The entry's K is the name of the fragment to look up, and L is passed on with the
         // result's K and L; an unknown name only logs.
         String who = launched.K;
         int requestCode = launched.L;
         androidx.fragment.app.n_2 fragment = manager.c.e(who);
         if (fragment == null) {
            Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment " + who);
         } else {
            fragment.o(requestCode, result.K, result.L);
         }
      }
   }

   /**
    * Matches subclasses too, because isAssignableFrom accepts any element whose class extends or
    * implements type; findInstance needs the exact class, so the two can disagree for a subclass.
    */
   public boolean hasInstanceOf(Class type) {
      ArrayList items = (ArrayList)this.target;
      int size = items.size();
      int index = 0;

      while (true) {
         if (index >= size) {
            return false;
         }
         Object item = items.get(index);
         ++index;
         if (type.isAssignableFrom(((UseCase)item).getClass())) {
            return true;
         }
      }
   }

   /**
    * Returns the first element whose class is exactly type, or null if there is none.
    */
   public UseCase findInstance(Class type) {
      ArrayList items = (ArrayList)this.target;
      int size = items.size();
      int index = 0;

      while (true) {
         if (index >= size) {
            return null;
         }
         Object item = items.get(index);
         ++index;
         UseCase useCase = (UseCase)item;
         if (useCase.getClass() == type) {
            return useCase;
         }
      }
   }

   /**
    * Copies each entry into the HashMap held in target. Nulls, the allowed wrapper types, String
    * and their object arrays are kept as they are, and primitive arrays are boxed element by
    * element, so int[]{1, 2} is stored as Integer[]{1, 2}.
    */
   public void copyWithBoxedArrays(HashMap map) {
      Iterator iterator = map.entrySet().iterator();

      while (iterator.hasNext()) {
         Map.Entry entry = (Map.Entry) iterator.next();
         String key = (String) entry.getKey();
         Object value = entry.getValue();
         HashMap values = (HashMap) this.target;
         // A null value is stored as a null entry, not skipped.
         if (value == null) {
            values.put(key, null);
         } else {
            Class type = value.getClass();
            // These are exact class checks, so any type not named here, such as short[] or
            // Object[], falls through to the primitive array checks below.
            if (type != Boolean.class && type != Byte.class && type != Integer.class && type != Long.class && type != Float.class && type != Double.class && type != String.class && type != Boolean[].class && type != Byte[].class && type != Integer[].class && type != Long[].class && type != Float[].class && type != Double[].class && type != String[].class) {
               Class booleanArrayType = boolean[].class;
               int index = 0;
               if (type == booleanArrayType) {
                  boolean[] booleanArray = (boolean[]) value;
                  String tag = Logs.TAG;
                  Boolean[] boxed = new Boolean[booleanArray.length];

                  while (index < booleanArray.length) {
                     boxed[index] = booleanArray[index];
                     ++index;
                  }

                  values.put(key, boxed);
               } else if (type == byte[].class) {
                  byte[] byteArray = (byte[]) value;
                  String tag = Logs.TAG;
                  Byte[] boxed = new Byte[byteArray.length];

                  while (index < byteArray.length) {
                     boxed[index] = byteArray[index];
                     ++index;
                  }

                  values.put(key, boxed);
               } else if (type == int[].class) {
                  int[] intArray = (int[]) value;
                  String tag = Logs.TAG;
                  Integer[] boxed = new Integer[intArray.length];

                  while (index < intArray.length) {
                     boxed[index] = intArray[index];
                     ++index;
                  }

                  values.put(key, boxed);
               } else if (type == long[].class) {
                  long[] longArray = (long[]) value;
                  String tag = Logs.TAG;
                  Long[] boxed = new Long[longArray.length];

                  while (index < longArray.length) {
                     boxed[index] = longArray[index];
                     ++index;
                  }

                  values.put(key, boxed);
               } else if (type == float[].class) {
                  float[] floatArray = (float[]) value;
                  String tag = Logs.TAG;
                  Float[] boxed = new Float[floatArray.length];

                  while (index < floatArray.length) {
                     boxed[index] = floatArray[index];
                     ++index;
                  }

                  values.put(key, boxed);
               } else {
                  // Any other type throws after the entries already visited have been written, and
                  // HashMap iteration order decides which entries those are.
                  if (type != double[].class) {
                     throw new IllegalArgumentException("Key " + key + " has invalid type " + type);
                  }

                  double[] doubleArray = (double[]) value;
                  String tag = Logs.TAG;
                  Double[] boxed = new Double[doubleArray.length];

                  while (index < doubleArray.length) {
                     boxed[index] = doubleArray[index];
                     ++index;
                  }

                  values.put(key, boxed);
               }
            } else {
               values.put(key, value);
            }
         }
      }
   }

   @Override
   public void onFailure(Throwable error) {
      switch(this.kind) {
         // Completes the holder exceptionally with the error.
         case 1:
            ((CompleterHolder)this.target).setException(error);
            break;
         // Otherwise target is a capture session whose surfaces are released and dropped under its
         // lock; the list set to null makes a repeated call skip the release.
         default:
            CaptureSession session = (CaptureSession)this.target;
            synchronized (session.lock) {
               List surfaces = session.surfaces;
               if (surfaces != null) {
                  Iterator iterator = surfaces.iterator();

                  while (iterator.hasNext()) {
                     ((DimensionScaler)iterator.next()).release();
                  }

                  session.surfaces = null;
               }
            }

            // After the session lock is released, the tracker finishes, the repository is told of
            // the failure, and the session leaves the repository's set under the repository's own
            // lock, so the two locks are never held together here.
            session.tracker.finish();
            Request repository = session.repository;
            repository.onFailed(session);
            synchronized (repository.lock) {
               ((LinkedHashSet)repository.sessions).remove(session);
            }
      }
   }
}
