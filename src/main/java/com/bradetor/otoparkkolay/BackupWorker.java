package com.bradetor.otoparkkolay;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import b2.f;
import b2.m_2;

import p5.Intrinsics;

public final class BackupWorker extends Worker {
    public BackupWorker(Context ctx, WorkerParameters params) {
        super(ctx, params);
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(params, "params");
    }

    @Override
    public final m_2 f() {
        // Always reports the fixed result f.c; no backup work is done in this method.
        return new m_2(f.c);
    }
}
