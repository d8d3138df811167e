package app.dispatch

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import skip.c_2

object AsyncHandlers {
    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // Ana looper için bağlam oluşturmayı dener; hata olursa sonuç yok sayılır.
        runCatching { c_2(createAsync(Looper.getMainLooper()), false) }.getOrNull()
    }

    // Handler.createAsync yansıma ile çağrılır.
    @JvmStatic
    fun createAsync(looper: Looper): Handler {
        // createAsync is static, so invoke gets a null receiver. Any reflection failure here is
        // swallowed by runCatching in init.
        val handler = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper)
        return handler as Handler
    }
}
