package com.bradetor.otoparkkolay;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;


import kotlin.jvm.internal.Intrinsics;

public final class BackupWorker extends Worker {
    public BackupWorker(Context ctx, WorkerParameters params) {
        super(ctx, params);
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(params, "params");
    }

    @Override
    public final Result doWork() {
        // Always reports success; no backup work is done in this method.
        return Result.success();
    }
}
