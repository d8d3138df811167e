package com.bradetor.otoparkkolay;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import app.parking.ParkingRecord;
import app.parking.ParkingRepository;

/** A record's job card: opened with the long extra "extra_record_id". */
public final class RecordDetailActivity extends AppCompatActivity {
    public static final int NO_ID = 0;
    public static final int CLASS_INIT = 0;
    public ParkingRepository db;
    /** The side and file of the exit photo being taken (request 3001). */
    public String photoSide;
    public File photoFile;

    public final void refresh() {
    }

    public final void saveRecordField(ParkingRecord record, String status) {
    }

    public final void showCheckoutDialog(ParkingRecord record) {
    }

    public final void printReceipt(ParkingRecord record) {
    }
}
