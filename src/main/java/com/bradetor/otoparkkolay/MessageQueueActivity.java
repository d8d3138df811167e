package com.bradetor.otoparkkolay;

import androidx.appcompat.app.AppCompatActivity;

import app.parking.ParkingRepository;

/** The queue of WhatsApp/SMS messages to customers who gave consent. */
public final class MessageQueueActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAGS = 0;
    public ParkingRepository db;

    public final void loadQueue() {
    }
}
